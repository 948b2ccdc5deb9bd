package feedstats;

import java.util.Map;

/**
 * Where the player modules hand their statistics to the app.
 */
public interface StatisticsCallback {

    void reportStatistics(String identify, Map<String, String> params);

    /**
     * 播放器切换了解码器
     */
    void onExCodec();
}
