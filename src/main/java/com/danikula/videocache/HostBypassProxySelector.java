/*
 * Wraps the process-wide default ProxySelector so that URIs for one host and port connect
 * directly, while every other URI and every connect-failure report goes to the previous selector.
 * install swaps the global default, so it affects all later connections made through
 * ProxySelector.
 */
package com.danikula.videocache;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

class HostBypassProxySelector extends ProxySelector {

    private final ProxySelector mDelegate;

    private final static List<Proxy> NO_PROXY_LIST = Arrays.asList(Proxy.NO_PROXY);

    private final String host;

    private final int port;

    HostBypassProxySelector(ProxySelector delegate, String host, int port) {
        mDelegate = Preconditions.checkNotNull(delegate);
        this.host = Preconditions.checkNotNull(host);
        this.port = port;
    }

    /**
     * Each call wraps whatever is currently installed, so calling it twice chains two wrappers and
     * both bypass rules stay active.
     */
    static void install(String host, int port) {
        ProxySelector original = ProxySelector.getDefault();
        ProxySelector hostBypassProxySelector = new HostBypassProxySelector(original, host, port);
        ProxySelector.setDefault(hostBypassProxySelector);
    }

    // connections to the given host and port never go through a proxy
    @Override
    public List<Proxy> select(URI uri) {
        // URI.getPort() returns -1 when the URI has no explicit port, so such a URI matches only
        // if port is -1 too.
        return host.equals(uri.getHost()) && port == uri.getPort() ?
                NO_PROXY_LIST : mDelegate.select(uri);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        mDelegate.connectFailed(uri, sa, ioe);
    }
}
