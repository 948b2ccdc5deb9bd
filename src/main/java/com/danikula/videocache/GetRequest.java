package com.danikula.videocache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The request a player sends to the cache proxy: "GET /&lt;encoded source url&gt; HTTP/1.1" and its
 * headers, read up to the blank line that ends them.
 */
public class GetRequest {

    /** The request path without its leading slash: the encoded source url. */
    public final String uri;

    private GetRequest(String uri) {
        this.uri = uri;
    }

    public static GetRequest read(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String requestLine = reader.readLine();
        if (requestLine == null) {
            throw new IOException("empty request");
        }
        String line;
        do {
            line = reader.readLine();
        } while (line != null && !line.isEmpty());
        String[] parts = requestLine.split(" ");
        if (parts.length < 2) {
            throw new IOException("bad request line: " + requestLine);
        }
        String path = parts[1];
        return new GetRequest(path.startsWith("/") ? path.substring(1) : path);
    }

    @Override
    public String toString() {
        return "GetRequest{uri='" + uri + "'}";
    }
}
