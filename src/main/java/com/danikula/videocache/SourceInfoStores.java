package com.danikula.videocache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SourceInfoStores {

    /**
     * A store in memory, kept for the life of the proxy.
     */
    public static SourceInfoStorage create() {
        return new SourceInfoStorage() {
            private final Map<String, SourceInfo> infos = new ConcurrentHashMap<>();

            @Override
            public SourceInfo get(String url) {
                return infos.get(url);
            }

            @Override
            public void put(String url, SourceInfo sourceInfo) {
                infos.put(url, sourceInfo);
            }

            @Override
            public void release() {
                infos.clear();
            }
        };
    }
}
