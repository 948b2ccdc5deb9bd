/*
 * Runs housekeeping and replays cached statistics on a pool thread. scheduleUpload posts
 * uploadStatistics, which first clears today's reward rows, resets the coin daily count, trims a
 * search-history table, reports WebP support and prunes old dynamic resource files. Only when the
 * network is not OFF does it read every PendingStatRecord, hand each record's data and id to the
 * sender for its type, and then prune the table.
 */
package com.kg.v1.logic;

import com.mirovex.v1.databases.model.IdTextModel;
import com.mirovex.v1.databases.model.PendingStatRecord;
import com.mirovex.v1.databases.model.SearchModelAdapter;
import com.mirovex.v1.databases.model.StatisticsDeliverModelAdapter;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.HashMap;
import java.util.List;

import app.context.AppContextHolder;
import app.plugin4.DynamicResourceStore;
import statistics.AdMonitorDeliver;
import statistics.StatisticsDeliver;
import statistics.StatisticsReporter;
import tv.yixia.bobo.coins.CoinRewardManager;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.WebPUtils;
import video.yixia.tv.lab.thread.ThreadPools;

/**
 * 待上传到后台的缓存数据表上传
 */

public class StatisticCacheUploader {

    /**
     * 介入待上传数据表的数据上传
     */
    public static void scheduleUpload() {
        // Keeps the database and network work off the calling thread.
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                uploadStatistics();
            }
        });
    }

    private static void uploadStatistics() {
        // These housekeeping steps run before the network check, so they happen even when offline.
        RewardManager.getInstance().clearTodayRecords();
        CoinRewardManager.getInstance().initDailyCount();
        SQLite
                .delete()
                .from(IdTextModel.class)
                .where(SearchModelAdapter.id
                        .eq(SQLite
                                .select(SearchModelAdapter.id)
                                .from(IdTextModel.class)
                                .orderBy(SearchModelAdapter.id, false)
                                .limit(5)))
                .executeUpdateDelete();
        int supportResult = WebPUtils.checkWebpSupported(AppContextHolder.getAppContext());
        // Only a nonzero result is reported; 0 sends no event.
        if (supportResult != 0) {
            HashMap<String, String> map = new HashMap<>();
            map.put("support", String.valueOf(supportResult));
            StatisticsReporter.reportEvent("webp_support_check", map);
        }
        DynamicResourceStore.getInstance().clearOldFiles();
        NetWorkTypeUtils.NetworkStatus netStatus = NetWorkTypeUtils.getNetworkStatus(AppContextHolder.getAppContext());
        if (netStatus != NetWorkTypeUtils.NetworkStatus.OFF) {
            // The whole table is read in one query, so records added while the loop runs are not
            // seen.
            List<PendingStatRecord> deliverModelList = SQLite
                    .select()
                    .from(PendingStatRecord.class)
                    .queryList();
            if (DebugLog.isDebug()) {
                DebugLog.w("statistic_cache", "deliverModelList size " + deliverModelList.size());
            }
            boolean needClearSubtable = false;
            for (PendingStatRecord deliverModel : deliverModelList) {
                // The type code picks the sender. Types 7 and 8 share one sender, passing 0 for
                // clicks and 1 for impressions. Unknown types are skipped and left in the table.
                switch (deliverModel.getType()) {
                    case 2://事件统计延迟
                        StatisticsDeliver.sendEventStatisticsFromDB(deliverModel.getData(), deliverModel.getId());
                        break;
                    case 3://退出统计延迟
                        StatisticsDeliver.sendExitStatisticsFromDB(deliverModel.getData(), deliverModel.getId());
                        break;
                    case 4://启动统计延迟
                        StatisticsDeliver.sendStartStatisticsFromDB(deliverModel.getData(), deliverModel.getId());
                        break;
                    case 5://推送上报延迟
                        PlayerExtras.retryStatUpload(deliverModel.getData(), deliverModel.getId());
                        break;
                    case 6://播放统计延迟
                        StatisticsDeliver.sendPlayStatisticsFromDB(deliverModel.getData(), deliverModel.getId());
                        break;
                    case 7://广告点击延迟
                        StatisticsDeliver.sendAdStatisticsFromDB(deliverModel.getData(), deliverModel.getId(), 0);
                        break;
                    case 8://广告展示延迟
                        StatisticsDeliver.sendAdStatisticsFromDB(deliverModel.getData(), deliverModel.getId(), 1);
                        break;
                    case 9://广告监控延迟
                        AdMonitorDeliver.sendMonitorFromDB(deliverModel.getData(), deliverModel.getId());
                        break;
                    // Type 1 rows are markers, not data; they only request that all type 1 rows be
                    // deleted after the loop.
                    case 1://清除统计数据表
                        needClearSubtable = true;
                        break;
                    default:
                        break;
                }
            }

            // At 200 or more rows, the whole table is wiped after every row has been handed to its
            // sender; for example, 250 rows are all sent and then all deleted. Below 200, only the
            // marker rows are removed.
            if (deliverModelList.size() >= 200) {
                SQLite.delete().from(PendingStatRecord.class).execute();
                if (DebugLog.isDebug()) {
                    DebugLog.w("statistic_cache", "clear table");
                }
            }
            // Runs after the size check, so when the table was just wiped it removes nothing.
            if (needClearSubtable) {
                SQLite.delete()
                        .from(PendingStatRecord.class)
                        .where(StatisticsDeliverModelAdapter.type.eq(1))
                        .execute();
            }
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.w("statistic_cache", "net not allowed");
            }
        }
    }
}
