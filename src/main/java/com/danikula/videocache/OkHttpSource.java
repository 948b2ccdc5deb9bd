/*
 * Streams a remote resource over HTTP through OkHttp as a kind of HttpUrlSource. getLength fills
 * in a length it does not yet know by sending a HEAD probe (fetchContentInfo), which records the
 * length and mime type in sourceInfo and sourceInfoStorage. getHeaders sends a GET from a byte
 * offset, renders the reply's status and headers as a raw HTTP header block, and keeps the body
 * stream in inputStream; read then drains that stream and close releases it. openConnection
 * follows redirects itself so that the final URL can be recorded. That URL and the time spent on
 * the probe and on the first data request are exposed through addStatistics.
 */
package com.danikula.videocache;

import android.text.TextUtils;

import com.danikula.videocache.headers.HeaderInjector;
import com.danikula.videocache.headers.Status;
import com.danikula.videocache.queue.BooleanLruCache;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import video.yixia.tv.lab.io.IoUtil;

public class OkHttpSource extends HttpUrlSource {

    /**
     * This client handles data requests. Its automatic redirects are turned off, so every 3xx
     * reply comes back to the loop in openConnection, which follows it by hand and records where
     * it ended up.
     */
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .followRedirects(false)
            .followSslRedirects(false)
            .dns(okhttp3.Dns.SYSTEM)
            .retryOnConnectionFailure(true)
            .addInterceptor(new ExceptionWrappingInterceptor())
            .build();

    /**
     * This client is used only for the HEAD probe and has 4-second connect, read and write
     * timeouts. OkHttp follows redirects on its own here, so openConnection's loop normally sees
     * no redirect, and redirectUrl is not set for probes.
     */
    private static final OkHttpClient headerClient = new OkHttpClient.Builder()
            .followRedirects(true)
            .followSslRedirects(true)
            .connectTimeout(4000, TimeUnit.MILLISECONDS)
            .readTimeout(4000, TimeUnit.MILLISECONDS)
            .writeTimeout(4000, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor(new ExceptionWrappingInterceptor())
            .build();

    /**
     * This is set only when openConnection has followed at least one redirect by hand. It holds
     * the last URL that was requested.
     */
    private String redirectUrl;
    private long fetchHeadTime;
    /**
     * This keeps the time from the first getHeaders call that measured a nonzero duration. Later
     * calls leave it unchanged.
     */
    private long readDataTime;

    public OkHttpSource(String url) {
        super(url);
    }

    public OkHttpSource(String url, SourceInfoStorage sourceInfoStorage) {
        super(url, sourceInfoStorage);
    }

    public OkHttpSource(String url, SourceInfoStorage sourceInfoStorage, HeaderInjector headerInjector) {
        super(url, sourceInfoStorage, headerInjector);
    }

    public OkHttpSource(HttpUrlSource source) {
        super(source);
    }

    @Override
    public void addStatistics(Map<String, String> statistics){
        super.addStatistics(statistics);
        if (statistics != null){
            statistics.put("redirectUrl", redirectUrl == null ? "" : redirectUrl);
            statistics.put("useTimeFetchHead", String.valueOf(fetchHeadTime));
            statistics.put("useTimeReadData", String.valueOf(readDataTime));
        }
    }

    @Override
    public synchronized long getLength() throws ProxyCacheException {
        // Integer.MIN_VALUE marks a length that is not known yet. fetchContentInfo can return
        // without changing the length (blocked host, swallowed IOException), and in that case this
        // sentinel is what the method returns.
        if (sourceInfo.length == Integer.MIN_VALUE) {
            long startTime = System.currentTimeMillis();
            try {
                fetchContentInfo();
            } finally {
                // The duration is recorded in finally, so a probe that throws is still timed.
                fetchHeadTime = System.currentTimeMillis() - startTime;
                if (VideoCacheLogger.isDebug()){
                    VideoCacheLogger.logDebug(tag, "preCacheStatistic", "useTimeFetchHead = " + fetchHeadTime);
                }
            }
        }
        return sourceInfo.length;
    }

    @Override
    public String getHeaders(long offset) throws ProxyCacheException {
        StringBuilder sb = new StringBuilder(128);
        Status status = null;

        long startTime = System.currentTimeMillis();
        try {
            // The response is not closed here, because its body stays open in inputStream for read
            // until close is called.
            Response response = openConnection(offset, false, false);
            Map<String, List<String>> headers = response.headers().toMultimap();

            if (VideoCacheLogger.isDebug()){
                VideoCacheLogger.logDebug(tag, "headers: size = " + (headers == null ? 0 : headers.size()));
            }

            if (headers != null) {
                int code = response.code();
                status = Status.getStatus(code);
                if (VideoCacheLogger.isDebug()){
                    VideoCacheLogger.logDebug(tag, "headers: status code: " + status);
                }
                if (status != null) {
                    sb.append("HTTP/1.1" + " " + status.getDescription() + "\n");
                }
                // Values of a repeated header are joined with "; ". For example, two values "a"
                // and "b" become "a; b". Headers whose joined value is empty are dropped.
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    String name = entry.getKey();
                    List<String> value = entry.getValue();
                    String allValue = null;
                    if (value != null) {
                        for (String val : value) {
                            if (!TextUtils.isEmpty(allValue)) {
                                allValue += "; " + val;
                            } else {
                                allValue = val;
                            }
                        }
                    }
                    if (VideoCacheLogger.isDebug()) {
                        VideoCacheLogger.logDebug(tag, "headers: " + name + ": " + allValue);
                    }
                    if (!TextUtils.isEmpty(allValue)) {
                        sb.append(name).append(": ").append(allValue).append("\n");
                    }
                }
                // The blank line ends the header block, as HTTP requires.
                sb.append("\n");
            }

            String mime = null;
            ResponseBody body = response.body();
            MediaType type = body.contentType();
            mime = type != null ? type.toString() : null;
            // The length is computed even when mime is null. In that case it is discarded and
            // sourceInfo stays as it was.
            long length = computeLength(response, offset, response.code());
            if (mime != null) {
                sourceInfo = new SourceInfo(sourceInfo.url, length, mime);
                sourceInfoStorage.put(sourceInfo.url, sourceInfo);
            }

            if (VideoCacheLogger.isDebug()){
                VideoCacheLogger.logDebug(tag, sourceInfo.toString());
            }

            // The body stream is wrapped in a 10240-byte buffer. Any stream left from an earlier
            // call is replaced here without being closed.
            inputStream = new BufferedInputStream(response.body().byteStream(), 10240);
        } catch (IOException e) {
            e.printStackTrace();
            // IOExceptions from OkHttp, including those from the wrapping interceptor, are
            // reported with code 200.
            throw new ProxyCacheException(200, "Error opening connection for " + sourceInfo.url + " with offset " + offset, e);
        } finally {
            if (readDataTime == 0){
                readDataTime = System.currentTimeMillis() - startTime;
                if (VideoCacheLogger.isDebug()){
                    VideoCacheLogger.logDebug(tag, "preCacheStatistic", "useTimeReadData = " + readDataTime);
                }
            }
        }

        if (VideoCacheLogger.isDebug()){
            VideoCacheLogger.logDebug(tag, sb.toString());
        }
        return status == null ? null : sb.toString();
    }

    /**
     * The total resource length depends on the reply status. A 200 reply carries the whole
     * resource, so its body length is the total. A 206 reply carries only what follows the offset;
     * for example, offset 1000 with a body length of 4000 gives 5000. Any other code keeps the
     * length already known. OkHttp reports -1 when the body length is unknown, and that value
     * flows into the result.
     */
    private long computeLength(Response response, long offset, int statusCode)  throws IOException{
        long contentLength = getContentLength(response);

        long length;
        switch (statusCode) {
            case 200:
                length = contentLength;
                break;
            case 206:
                length = offset + contentLength;
                break;
            default:
                length = sourceInfo.length;
                break;
        }

        return length;
    }

    private long getContentLength(Response response){
        return response.body().contentLength();
    }

    @Override
    public void close() throws ProxyCacheException {
        IoUtil.closeQuietly(inputStream);
    }

    @Override
    public int read(byte[] buffer) throws ProxyCacheException {
        if (inputStream == null) {
            throw new ProxyCacheException(202, "Error reading data from " + sourceInfo.url + ": connection is absent!");
        }
        try {
            return inputStream.read(buffer, 0, buffer.length);
        } catch (InterruptedIOException e){
            throw new InterruptedProxyCacheException(201, "Reading source " + sourceInfo.url + " is interrupted", e);
        } catch (IOException e) {
            throw new ProxyCacheException(201, "Error reading data from " + sourceInfo.url, e);
        }
    }

    private void fetchContentInfo() throws ProxyCacheException {
        URL url = null;
        try {
            // A URL that fails to parse leaves url null, and then the per-host block check and
            // marking are skipped.
            url = new URL(sourceInfo.url);
        } catch (Exception e) {
            // do nothing
        }
        if (url != null) {
            Boolean nonetwork = BooleanLruCache.getInstance().get(url.getHost());
            // A host marked true by an earlier zero-length probe is not probed again. sourceInfo,
            // and so the length, stays unchanged.
            if (nonetwork != null && nonetwork) {
                if (VideoCacheLogger.isDebug()) {
                    VideoCacheLogger.logWarn(tag, "watchPreCache", "fetchContentInfo ignore because no used: " + sourceInfo.url);
                }
                return;
            }
        }

        long startTime = 0;
        if (VideoCacheLogger.isDebug()){
            startTime = System.currentTimeMillis();
            VideoCacheLogger.logDebug(tag, "watchPreCache", "fetchContentInfo start: from " + sourceInfo.url);
        }

        Response response = null;
        try {
            response = openConnection(0, true, true);
            if (response != null && response.isSuccessful()) {
                ResponseBody body = response.body();
                long contentLength = 0;
                String mime = "";
                if (body != null){
                    // A HEAD answer has no body, so its length is only in the header.
                    String lengthHeader = response.header("Content-Length");
                    contentLength = lengthHeader != null ? Long.parseLong(lengthHeader) : body.contentLength();
                    MediaType type = body.contentType();
                    mime = type == null ? "" : type.toString();
                }
                // An empty mime type from the probe keeps the mime type that was already stored.
                sourceInfo = new SourceInfo(sourceInfo.url, contentLength, TextUtils.isEmpty(mime) ? sourceInfo.mime : mime);
                sourceInfoStorage.put(sourceInfo.url, sourceInfo);
                // A zero length marks the host, so later probes to that host return early.
                if (contentLength == 0 && url != null) {
                    BooleanLruCache.getInstance().put(url.getHost(), true);
                }
                if (VideoCacheLogger.isDebug()){
                    VideoCacheLogger.logDebug(tag, "watchPreCache", "fetchContentInfo Source info fetched: " + sourceInfo);
                }
            } else {
                if (VideoCacheLogger.isDebug()){
                    VideoCacheLogger.logWarn(tag, "watchPreCache", "fetchContentInfo Source info fail");
                }
                // This ProxyCacheException is not an IOException, so it passes through the catch
                // below to the caller. Network failures, by contrast, are only logged, and the
                // length is left untouched.
                throw new ProxyCacheException(200, "Fail to fetchContentInfo: " + sourceInfo.url);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (VideoCacheLogger.isDebug()){
                VideoCacheLogger.logError(tag, "watchPreCache", "fetchContentInfo Error fetching info from " + sourceInfo.url + ";\n" + e);
            }
        } finally {
            if (response != null) {
                response.close();
            }
        }

        if (VideoCacheLogger.isDebug()){
            long useTime = System.currentTimeMillis() - startTime;
            VideoCacheLogger.logDebug(tag, "watchPreCache", "fetchContentInfo finish:  time = " + useTime);
        }
    }

    /**
     * isFastCheck selects the client with short timeouts, and isForHeader selects HEAD instead of
     * GET. The caller owns the returned response and must close it.
     */
    private Response openConnection(long offset, boolean isFastCheck, boolean isForHeader) throws IOException, ProxyCacheException {
        OkHttpClient currentClient = isFastCheck ? headerClient : client;
        Response response;
        String url = sourceInfo.url;
        int redirectCount = 0;
        do {
            if (VideoCacheLogger.isDebug()){
                VideoCacheLogger.logDebug(tag, "Open connection onlyForHeader = " + isForHeader + "; " + (offset > 0 ? " with offset " + offset : "") + " to " + url);
            }
            Request.Builder builder = new Request.Builder().url(url);
            if (isForHeader){
                builder.head();
            } else {
                builder.get();
            }
            if (offset > 0) {
                // The offset becomes an open-ended range. For example, offset 1000 becomes
                // "bytes=1000-".
                builder.addHeader("Range", "bytes=" + offset + "-");
            }
            // Custom headers are chosen per URL, so they are applied again for each hop of a
            // redirect.
            applyCustomHeaders(builder, url);

            response = currentClient.newCall(builder.build()).execute();
            if (VideoCacheLogger.isDebug()){
                VideoCacheLogger.logDebug(tag, "Open connection code = " + response.code());
            }

            if (response.isRedirect()) {
                String location = response.header("Location");
                // Location may be relative, so it is resolved against the URL that was actually
                // requested. A missing or unresolvable Location throws.
                HttpUrl resolved = location == null ? null : response.request().url().resolve(location);
                redirectCount++;
                // Each intermediate reply is closed before the next request so that its connection
                // is released.
                response.close();
                if (resolved == null) {
                    throw new ProxyCacheException("Invalid redirect location: " + location);
                }
                url = resolved.toString();
            }

            // Up to 8 redirects are followed. The ninth makes the count 9, and that throws.
            if (redirectCount > 8) {
                throw new ProxyCacheException("Too many redirects: " + redirectCount);
            }
        } while (response.isRedirect());
        if (redirectCount > 0) {
            redirectUrl = url;
        }

        return response;
    }

    private void applyCustomHeaders(Request.Builder builder, String url) {
        // addHeader appends, so an injected header with the same name as Range adds a second value
        // rather than replacing it.
        for (Map.Entry<String, String> header : headerInjector.getHeaders(url).entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
    }

    @Override
    public synchronized String getMime() throws ProxyCacheException {
        // This falls back to "video/mp4" when no mime type has been learned.
        return TextUtils.isEmpty(sourceInfo.mime) ? "video/mp4" : sourceInfo.mime;
    }

    @Override
    public String getUrl() {
        return sourceInfo.url;
    }

    @Override
    public String toString() {
        return "OkHttpSource{" +
                "sourceInfo='" + sourceInfo + '}';
    }
}
