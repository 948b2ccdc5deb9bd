package tv.yixia.bobo.plugin.proxy;

/**
 * Holds the client side of the host cooperation in a game or plugin process; the main process's
 * BbServerCooperationProxy hands its notices to it.
 */
public class BbClientCooperationProxy {

    private static final BbClientCooperationProxy instance = new BbClientCooperationProxy();

    volatile ICooperationClient client;

    public static BbClientCooperationProxy getInstance() {
        return instance;
    }

    public void inject(ICooperationClient client) {
        this.client = client;
    }
}
