package app.module2;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 插件配置(plugin_config)里的动态 zip 列表: {"result": {"文件名": {"url": .., "version": .., "crc": ..}}}
 */
public class ZipConfigManager {

    public static class ZipInfo {
        public String url;
        public int version;
        public String crc;
    }

    private static final ZipConfigManager INSTANCE = new ZipConfigManager();

    private volatile Map<String, ZipInfo> zipInfos = Collections.emptyMap();
    private volatile boolean configReady;

    public static ZipConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * 解析失败时保留上一次的配置并返回 false
     */
    public boolean parseConfig(String json) {
        try {
            JSONObject result = new JSONObject(json).getJSONObject("result");
            Map<String, ZipInfo> infos = new HashMap<>();
            Iterator<String> names = result.keys();
            while (names.hasNext()) {
                String name = names.next();
                JSONObject item = result.optJSONObject(name);
                if (item == null || item.optString("url").isEmpty()) {
                    continue;
                }
                ZipInfo info = new ZipInfo();
                info.url = item.optString("url");
                info.version = item.optInt("version");
                info.crc = item.optString("crc");
                infos.put(name, info);
            }
            zipInfos = infos;
            configReady = true;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isConfigReady() {
        return configReady;
    }

    public Map<String, Integer> getZipVersions() {
        Map<String, Integer> versions = new HashMap<>();
        for (Map.Entry<String, ZipInfo> entry : zipInfos.entrySet()) {
            versions.put(entry.getKey(), entry.getValue().version);
        }
        return versions;
    }

    public int getExpectedCount() {
        return zipInfos.size();
    }

    public Map<String, ZipInfo> getZipInfos() {
        return zipInfos;
    }
}
