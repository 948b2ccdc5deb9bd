/*
 * Bridges the feed player's statistics callbacks to the app: reported events go straight to
 * StatisticsReporter, and an exceptional-codec signal is recorded in PlayerStats.
 */
package app.bridge;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

import feedstats.StatisticsCallback;
import statistics.StatisticsReporter;

import com.mirovex.commponent.feedplayer.PlayerStats;

public class BbFeedCallback implements StatisticsCallback {
    @Override
    public void reportStatistics(@NonNull String identify, @Nullable Map<String, String> params) {
        StatisticsReporter.getInstance();
        StatisticsReporter.reportEvent(identify, params);
    }

    @Override
    public void onExCodec() {
        PlayerStats.getInstance().markExCodec();
    }
}
