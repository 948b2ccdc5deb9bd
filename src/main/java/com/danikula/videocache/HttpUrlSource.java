package com.danikula.videocache;

import com.danikula.videocache.headers.EmptyHeadersInjector;
import com.danikula.videocache.headers.HeaderInjector;

import java.io.InputStream;
import java.util.Map;

/**
 * What every http source shares: its source info, where that is kept, the request headers and
 * the open stream. OkHttpSource does the requests.
 */
public abstract class HttpUrlSource implements Source {

    protected final String tag = "VideoCache";
    protected final SourceInfoStorage sourceInfoStorage;
    protected final HeaderInjector headerInjector;
    protected SourceInfo sourceInfo;
    protected InputStream inputStream;

    public HttpUrlSource(String url) {
        this(url, SourceInfoStores.create());
    }

    public HttpUrlSource(String url, SourceInfoStorage sourceInfoStorage) {
        this(url, sourceInfoStorage, new EmptyHeadersInjector());
    }

    public HttpUrlSource(String url, SourceInfoStorage sourceInfoStorage, HeaderInjector headerInjector) {
        this.sourceInfoStorage = Preconditions.checkNotNull(sourceInfoStorage);
        this.headerInjector = Preconditions.checkNotNull(headerInjector);
        SourceInfo stored = sourceInfoStorage.get(url);
        this.sourceInfo = stored != null ? stored : new SourceInfo(url, Integer.MIN_VALUE, MediaSource.MIME_TYPE);
    }

    public HttpUrlSource(HttpUrlSource source) {
        this.sourceInfo = source.sourceInfo;
        this.sourceInfoStorage = source.sourceInfoStorage;
        this.headerInjector = source.headerInjector;
    }

    @Override
    public void addStatistics(Map<String, String> statistics) {
        if (statistics != null) {
            statistics.put("videoLength", String.valueOf(sourceInfo.length));
            statistics.put("mime", sourceInfo.mime == null ? "" : sourceInfo.mime);
        }
    }
}
