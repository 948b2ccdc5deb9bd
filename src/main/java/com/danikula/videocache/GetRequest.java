package com.danikula.videocache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The request a player sends to the cache proxy: "GET /&lt;encoded source url&gt; HTTP/1.1" and its
 * headers, read up to the blank line that ends them.
 */
public class GetRequest {

    private static final Pattern RANGE_HEADER = Pattern.compile("[Rr]ange:\\s*bytes=(\\d+)-");

    /** The request path without its leading slash: the encoded source url. */
    public final String uri;

    /**
     * Where the player asks the answer to start (its "Range: bytes=N-" header), 0 without one.
     */
    public final long rangeOffset;

    public final boolean partial;

    private GetRequest(String uri, long rangeOffset, boolean partial) {
        this.uri = uri;
        this.rangeOffset = rangeOffset;
        this.partial = partial;
    }

    public static GetRequest read(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String requestLine = reader.readLine();
        if (requestLine == null) {
            throw new IOException("empty request");
        }
        long rangeOffset = 0;
        boolean partial = false;
        String line;
        do {
            line = reader.readLine();
            Matcher matcher = line == null ? null : RANGE_HEADER.matcher(line);
            if (matcher != null && matcher.find()) {
                rangeOffset = Long.parseLong(matcher.group(1));
                partial = true;
            }
        } while (line != null && !line.isEmpty());
        String[] parts = requestLine.split(" ");
        if (parts.length < 2) {
            throw new IOException("bad request line: " + requestLine);
        }
        String path = parts[1];
        return new GetRequest(path.startsWith("/") ? path.substring(1) : path, rangeOffset, partial);
    }

    @Override
    public String toString() {
        return "GetRequest{uri='" + uri + "', rangeOffset=" + rangeOffset + "}";
    }
}
