package tv.yixia.bobo.plugin.foundation;

/**
 * Constants of the host's IPC with its plugins; a screen that talks to a plugin implements it to
 * read them unqualified.
 */
public interface IBbIPCConstant {
}
