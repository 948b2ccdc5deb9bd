package tv.yixia.bobo.plugin.foundation;

/**
 * What a plugin asks the host to share through ICooperationServer.remoteRequestShare.
 */
public class ShareBean {
}
