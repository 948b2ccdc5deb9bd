package com.danikula.videocache;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import tv.bobo.lite.server.StandInRule;

/**
 * The player reads a video through the local proxy: the first read fills the cache file, and a
 * later ranged read is answered from that file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpProxyCacheServerTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    private final byte[] video = new byte[50 * 1024];
    private HttpServer source;
    private HttpProxyCacheServer proxy;
    private int sourceRequests;

    @Before
    public void setUp() throws IOException {
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) (i * 31);
        }
        source = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        source.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                sourceRequests++;
                exchange.getResponseHeaders().add("Content-Type", "video/mp4");
                if ("HEAD".equals(exchange.getRequestMethod())) {
                    exchange.getResponseHeaders().add("Content-Length", String.valueOf(video.length));
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    exchange.sendResponseHeaders(200, video.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(video);
                    out.close();
                }
                exchange.close();
            }
        });
        source.start();
        proxy = new HttpProxyCacheServer.Builder(RuntimeEnvironment.getApplication())
                .setCacheDir(new File(RuntimeEnvironment.getApplication().getCacheDir(), "video-test"))
                .build();
    }

    @After
    public void tearDown() {
        proxy.shutdown();
        source.stop(0);
    }

    @Test
    public void videoIsCachedOnFirstReadAndRangesComeFromTheCache() throws IOException {
        String url = "http://127.0.0.1:" + source.getAddress().getPort() + "/clip.mp4";
        String proxyUrl = proxy.getProxyUrl(url);
        assertTrue(proxyUrl.startsWith("http://127.0.0.1:"));
        assertFalse(proxy.isCached(url));

        assertArrayEquals(video, read(proxyUrl, null, 200));
        assertTrue(proxy.isCached(url));

        int requestsBefore = sourceRequests;
        byte[] tail = read(proxy.getProxyUrl(url, false), "bytes=1000-", 206);
        assertArrayEquals(Arrays.copyOfRange(video, 1000, video.length), tail);
        assertEquals(requestsBefore, sourceRequests);
    }

    private static byte[] read(String url, String range, int expectedCode) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        assertEquals(expectedCode, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            body.write(buffer, 0, read);
        }
        connection.disconnect();
        return body.toByteArray();
    }
}
