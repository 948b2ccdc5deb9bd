package tv.yixia.base.plugin.impl.kk;

import java.util.Map;

/**
 * Statistic events from the answer-live plugin, delivered by the host.
 */
public interface IStatistics {

    void init(IStatistics statistics);

    void sendEvent(int type, String event, Map<String, String> params);
}
