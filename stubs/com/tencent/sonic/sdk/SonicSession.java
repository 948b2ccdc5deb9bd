package com.tencent.sonic.sdk;

/**
 * Stand-in for Sonic's SonicSession: one page, which its client loads by url once it is ready.
 */
public class SonicSession {
    final String url;
    final SonicSessionConfig config;
    private SonicSessionClient client;

    SonicSession(String url, SonicSessionConfig config) {
        this.url = url;
        this.config = config;
    }

    public boolean bindClient(SonicSessionClient client) {
        this.client = client;
        client.session = this;
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return client;
    }

    public void destroy(boolean force) {
        if (client != null) {
            client.session = null;
            client = null;
        }
    }
}
