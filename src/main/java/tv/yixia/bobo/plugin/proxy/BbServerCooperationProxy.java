package tv.yixia.bobo.plugin.proxy;

import android.os.Bundle;

import tv.yixia.bobo.plugin.foundation.User;

/**
 * Holds the host's side of the cooperation in the main process and passes its notices on to the
 * client that BbClientCooperationProxy holds; with no client injected they go nowhere.
 */
public class BbServerCooperationProxy {

    private static final BbServerCooperationProxy instance = new BbServerCooperationProxy();

    private volatile ICooperationServer server;

    public static BbServerCooperationProxy getInstance() {
        return instance;
    }

    public void inject(ICooperationServer server) {
        this.server = server;
    }

    /**
     * Sends data under a key to the client with the given identity, through its general channel.
     */
    public void outerNotifyClient(String identify, String key, Bundle data) {
        ICooperationClient client = BbClientCooperationProxy.getInstance().client;
        if (client != null) {
            client.generalChannel(null, identify, key, data);
        }
    }

    /**
     * Tells the client that the user logged in, with the stored user JSON, or logged out.
     */
    public void outerNotifyServiceUserLoginEvent(boolean isLogin, User user, String userJson) {
        ICooperationClient client = BbClientCooperationProxy.getInstance().client;
        if (client != null) {
            client.updateUserInfo(isLogin, userJson);
        }
    }
}
