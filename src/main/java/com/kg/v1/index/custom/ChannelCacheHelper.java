/*
 * Converts channel settings kept under legacy preference keys into the cached
 * IndexCategoryResponse layout, merges server channel updates into that cache while marking newly
 * seen channels, and clears those marks again. loadChannelCache reads the legacy top list
 * ("KgIndexCate"), the legacy full list ("KgIndexCateFull") and the current cache. It then either
 * writes a built-in default or rebuilds the top and hidden lists, saving the cache and deleting
 * each legacy key after its stage. mergeChannelUpdate reads the stored cache as a baseline before
 * overwriting it with the update, then flags update entries the baseline lacked. resetNewFlags
 * later clears those flags.
 */
package com.kg.v1.index.custom;

import com.google.gson.Gson;
import com.kg.v1.model.IndexCategoryResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import bobo.config.BoboConfigStore;
import app.core.GsonHelper;
import app.common3.PrefsStore;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 频道编辑缓存帮助类
 */

public class ChannelCacheHelper {
    private static String TAG = "ChannelCacheHelper";

    /**
     * Acts only when the flag is 0 and the setting is not 2: it resets "auto_play_ctrl" to 2 and
     * sets the flag to 1, so later calls skip it. Any flag value other than 0 or 1 leaves both
     * untouched; both writes are asynchronous.
     */
    public static void migrateAutoPlayConfig() {
        int auto_play_conf = PrefsStore.getInstance().getInt("auto_play_ctrl", 2);
        int auto_play_ctrl_update_flag = PrefsStore.getInstance().getInt(
            "auto_play_ctrl_update_flag", 0);
        if (auto_play_conf != 2
            && auto_play_ctrl_update_flag != 1) {
            if (auto_play_ctrl_update_flag == 0) {
                PrefsStore.getInstance().putIntAsync("auto_play_ctrl", 2);
                PrefsStore.getInstance().putIntAsync("auto_play_ctrl_update_flag", 1);
            }
        }
    }

    public static void loadChannelCache() {
        // 无旧频道配置且本地缓存为空时写入默认频道，否则把旧配置迁移到频道缓存
        try {
            // time0 feeds only the two timing logs, so the first one always reports roughly zero.
            long time0 = System.currentTimeMillis();
            DebugLog.e("OptimizeTest", "channelCache 00-0 onCreate:" +
                (System.currentTimeMillis() - time0));

            // Starts with empty but non-null top and hidden lists so the add calls below never hit
            // null, with code "A0000" like the built-in default.
            IndexCategoryResponse channelCache = new IndexCategoryResponse();
            IndexCategoryResponse.ChannelData data = new IndexCategoryResponse.ChannelData();
            data.setTopChannels(new ArrayList<IndexCategoryResponse.ChannelBean>());
            data.setHiddenChannels(new ArrayList<IndexCategoryResponse.ChannelBean>());
            channelCache.setData(data);
            channelCache.setCode("A0000");

            // The null checks below treat a null result as "no legacy data under this key"; the
            // existing cache is read before anything is saved here.
            ChannelConfig.ChannelResponse top_channels = ChannelConfig.parse("KgIndexCate");
            ChannelConfig.ChannelResponse full_channels = ChannelConfig.parse("KgIndexCateFull");
            IndexCategoryResponse cache = IndexCategoryResponse.loadFromCache();
            // The default is written only when there is no legacy top list and the cache has no
            // top channels; the legacy full list is ignored on this path.
            if (top_channels == null && (cache == null || cache.getData() == null ||
                cache.getData().getTopChannels() == null || cache.getData().getTopChannels().isEmpty())) {

                IndexCategoryResponse defaultFull =
                    GsonHelper.getInstance().fromJson("\n" +
                            "{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":{\"top\":[{\"id\":257,\"name\":\"关注\",\"edit\":false},{\"id\":261,\"name\":\"推荐\",\"edit\":false},{\"id\":106,\"name\":\"搞笑\",\"edit\":true},{\"id\":109,\"name\":\"影视\",\"edit\":true},{\"id\":101,\"name\":\"音乐\",\"edit\":true},{\"id\":103,\"name\":\"社会\",\"edit\":true},{\"id\":113,\"name\":\"美女\",\"edit\":true},{\"id\":201,\"name\":\"长片\",\"edit\":true},{\"id\":104,\"name\":\"小品\",\"edit\":true},{\"id\":107,\"name\":\"生活\",\"edit\":true},{\"id\":255,\"name\":\"达人\",\"edit\":true},{\"id\":203,\"name\":\"综艺\",\"edit\":true},{\"id\":256,\"name\":\"农趣\",\"edit\":true},{\"id\":102,\"name\":\"游戏\",\"edit\":true},{\"id\":110,\"name\":\"开眼\",\"edit\":true},{\"id\":204,\"name\":\"军事\",\"edit\":true},{\"id\":205,\"name\":\"野生\",\"edit\":true},{\"id\":116,\"name\":\"广场舞\",\"edit\":true},{\"id\":111,\"name\":\"萌趣\",\"edit\":true},{\"id\":200,\"name\":\"热点\",\"edit\":true},{\"id\":108,\"name\":\"娱乐\",\"edit\":true},{\"id\":115,\"name\":\"时尚\",\"edit\":true},{\"id\":114,\"name\":\"汽车\",\"edit\":true},{\"id\":105,\"name\":\"运动\",\"edit\":true},{\"id\":117,\"name\":\"财富\",\"edit\":true},{\"id\":251,\"name\":\"情感\",\"edit\":true},{\"id\":259,\"name\":\"健康\",\"edit\":true},{\"id\":9999,\"name\":\"看了又看\",\"edit\":false}],\"hide\":null},\"time\":1530338767,\"_ut\":0.004416786}",
                        IndexCategoryResponse.class);
                // A failed parse leaves the cache as it was.
                if (defaultFull != null) {
                    defaultFull.saveToCache();
                }
            } else {

                // Migrated top order is: 关注 (257) first, then the legacy entries with 小视频 (8888)
                // inserted among them, then 看了又看 (9999) last.
                if (top_channels != null && top_channels.getData() != null) {
                    //加入关注
                    IndexCategoryResponse.ChannelBean channelBeanFollow =
                        new IndexCategoryResponse.ChannelBean();
                    channelBeanFollow.setName("关注");
                    channelBeanFollow.setChannelId(257);
                    channelBeanFollow.setEditable(false);
                    channelBeanFollow.setNewChannel(false);
                    channelCache.getData().getTopChannels().add(channelBeanFollow);

                    // With a "视频" entry, 小视频 goes before legacy index 2 (关注, L0, L1, 小视频, L2…);
                    // without one, before index 1 (关注, L0, 小视频, L1…). If the legacy list is too
                    // short to reach that index, 小视频 is not added at all.
                    int position = 3;
                    boolean hasVideo = hasVideoChannel(top_channels);
                    if (!hasVideo) {
                        position = 2;
                    }

                    for (int i = 0; i < top_channels.getData().size(); i++) {
                        if (i == position - 1) {
                            IndexCategoryResponse.ChannelBean channelBeanSmallVideo =
                                new IndexCategoryResponse.ChannelBean();
                            channelBeanSmallVideo.setName("小视频");
                            channelBeanSmallVideo.setChannelId(8888);
                            channelBeanSmallVideo.setEditable(false);
                            channelBeanSmallVideo.setNewChannel(false);
                            channelCache.getData().getTopChannels().add
                                (channelBeanSmallVideo);
                        }

                        ChannelConfig.ChannelResponse.ChannelCategory category =
                            top_channels.getData().get
                                (i);
                        IndexCategoryResponse.ChannelBean channelBean =
                            new IndexCategoryResponse.ChannelBean();
                        // A non-numeric legacy id throws NumberFormatException here, which the
                        // outer catch swallows, so nothing from this stage is saved.
                        channelBean.setChannelId(Integer.parseInt(category.getId()));
                        channelBean.setName(category.getName());
                        //推荐
                        if (category.getName().equals("推荐")) {
                            // A legacy entry named 推荐 is stored with id 261 whatever id it had.
                            channelBean.setChannelId(261);
                        }
                        // Editability is decided from the legacy id string, not the remapped id:
                        // only ids "1" and "261" come out fixed.
                        channelBean.setEditable(!category.getId().equals("1") &&
                            !category.getId().equals("261"));
                        channelBean.setNewChannel(false);

                        channelCache.getData().getTopChannels().add(channelBean);
                    }

                    //加入看了又看
                    IndexCategoryResponse.ChannelBean channelBeanSeeAgain =
                        new IndexCategoryResponse.ChannelBean();
                    channelBeanSeeAgain.setName("看了又看");
                    channelBeanSeeAgain.setChannelId(9999);
                    channelBeanSeeAgain.setEditable(false);
                    channelBeanSeeAgain.setNewChannel(false);
                    channelCache.getData().getTopChannels().add(channelBeanSeeAgain);

                    // Saving before removing the legacy key means a crash in between leaves the
                    // key in place, so the migration can run again.
                    channelCache.saveToCache();

                    PrefsStore.getInstance().remove("KgIndexCate", true);

                    DebugLog.e(TAG, new Gson().toJson(channelCache));

                }

                // Hidden channels are the full list minus the legacy top list, matched by source
                // id string. Without legacy top data, the cached top list is kept and used instead.
                if (full_channels != null && full_channels.getData() != null) {
                    if ((top_channels == null || top_channels.getData() == null) && cache != null
                        && cache.getData() != null && cache.getData().getTopChannels() != null) {
                        channelCache.getData().setTopChannels(cache.getData().getTopChannels());
                    }
                    //hide channels
                    for (int i = 0; i < full_channels.getData().size(); i++) {
                        boolean exist = false;
                        if (top_channels != null && top_channels.getData() != null) {
                            for (int j = 0; j < top_channels.getData().size(); j++) {
                                if (full_channels.getData().get(i).getId().equals(top_channels
                                    .getData().get(j).getId())) {
                                    exist = true;
                                    break;
                                }
                            }
                        } else {
                            for (IndexCategoryResponse.ChannelBean topBean :
                                channelCache.getData().getTopChannels()) {
                                // Cached ids are ints, so they are converted to strings for the
                                // comparison; null cached entries are skipped.
                                if (topBean != null && String.valueOf(topBean.getChannelId())
                                    .equals(full_channels.getData().get(i).getId())) {
                                    exist = true;
                                    break;
                                }
                            }
                        }
                        if (!exist) {
                            ChannelConfig.ChannelResponse.ChannelCategory category =
                                full_channels.getData().get
                                    (i);
                            IndexCategoryResponse.ChannelBean channelBean =
                                new IndexCategoryResponse.ChannelBean();
                            // A non-numeric id here aborts the loop through the outer catch, after
                            // the top-list stage may already have been saved.
                            channelBean.setChannelId(Integer.parseInt(category.getId()));
                            channelBean.setName(category.getName());
                            // Every hidden channel is editable, unlike the fixed top entries.
                            channelBean.setEditable(true);
                            channelBean.setNewChannel(false);

                            channelCache.getData().getHiddenChannels().add(channelBean);
                        }
                    }

                    // This second save overwrites the first with the same top list plus the hidden
                    // list.
                    channelCache.saveToCache();

                    PrefsStore.getInstance().remove("KgIndexCateFull", true);

                    DebugLog.e(TAG, new Gson().toJson(channelCache));

                }

                // Logged only on the migration path, not after writing the default.
                DebugLog.e("OptimizeTest", "channelCache 01-0 onCreate:"
                    + (System.currentTimeMillis() - time0));

            }

        } catch (Exception e) {
            // Any failure is only printed; stages saved before it stay saved, and their legacy
            // keys stay removed.
            e.printStackTrace();
        }
    }

    /**
     * Scans every entry without stopping early and returns true if any name is exactly "视频"; a
     * null name throws, which loadChannelCache's catch absorbs.
     */
    private static boolean hasVideoChannel(ChannelConfig.ChannelResponse channelConfig) {
        boolean hasVideo = false;
        for (int i = 0; i < channelConfig.getData().size(); i++) {
            if (channelConfig.getData().get(i).getName().equals("视频")) {
                hasVideo = true;
            }
        }
        return hasVideo;
    }

    /**
     * Reads "location" from the JSON stored under "kk_video_cfg" and falls back to 2 when the key
     * is missing or the text is not valid JSON.
     */
    private static int getVideoLocation() {
        //视频频道位置,默认第二位
        String videoCfg = BoboConfigStore.getInstance().getString
            ("kk_video_cfg", "");
        int location = 2;
        try {
            JSONObject jo = new JSONObject(videoCfg);
            location = jo.optInt("location", 2);
        } catch (JSONException e) {

        }
        return location;
    }

    public static boolean mergeChannelUpdate(JSONObject data) {
        // Must be loaded before update.saveToCache below, because that save replaces the cache
        // this snapshot compares against.
        IndexCategoryResponse stored = IndexCategoryResponse.loadFromCache();

        boolean hasChannelUpdated = false;

        IndexCategoryResponse update = IndexCategoryResponse.fromJson(data.toString());

        if (update != null) {
            // The update is saved whether or not the comparison below runs, so a missing or
            // malformed stored cache still gets replaced.
            update.saveToCache();
        }

        // Only the update's hidden channels are checked; its top channels are never marked new.
        if (stored != null && stored.getData() != null && update != null &&
            update.getData() != null &&
            update.getData().getHiddenChannels() != null) {
            for (int i = 0; i < update.getData().getHiddenChannels().size(); i++) {

                // An entry counts as new unless its id appears in the stored top or hidden list.
                // Example: stored top [257,261], hidden [106]; update hidden [106,204] gives 106
                // false, 204 true and a result of true.
                boolean newItem = true;

                if (update.getData().getHiddenChannels() != null && stored.getData()
                    .getTopChannels() != null) {
                    for (int j = 0; j < stored.getData().getTopChannels().size(); j++) {
                        IndexCategoryResponse.ChannelBean
                            updateBean = update.getData().getHiddenChannels().get(i);

                        IndexCategoryResponse.ChannelBean
                            localBean = stored.getData().getTopChannels().get(j);

                        // Null entries on either side never match, so they leave newItem
                        // unchanged.
                        if (updateBean != null && localBean != null) {
                            if (updateBean.getChannelId() == localBean.getChannelId()) {
                                newItem = false;
                                break;
                            }
                        }
                    }
                }

                if (update.getData().getHiddenChannels() != null && stored.getData()
                    .getHiddenChannels() != null) {
                    for (int j = 0; j < stored.getData().getHiddenChannels().size(); j++) {
                        IndexCategoryResponse.ChannelBean
                            updateBean = update.getData().getHiddenChannels().get(i);

                        IndexCategoryResponse.ChannelBean
                            localBean = stored.getData().getHiddenChannels().get
                            (j);

                        if (updateBean != null && localBean != null) {
                            if (updateBean.getChannelId() == localBean.getChannelId()) {
                                newItem = false;
                                break;
                            }
                        }
                    }
                }

                if (update.getData().getHiddenChannels() != null) {
                    // The flag is written both ways, so an entry already known gets false even if
                    // the incoming JSON had it set.
                    update.getData().getHiddenChannels().get(i).setNewChannel(newItem);
                }

                if (newItem) {
                    hasChannelUpdated = true;
                }

            }

            // The second save persists the computed flags; when nothing is new, the earlier save
            // stands with whatever flags the incoming data carried.
            if (hasChannelUpdated) {
                update.saveToCache();
            }
        }

        // False also when the stored cache, the update or its hidden list is missing.
        return hasChannelUpdated;
    }

    /**
     * Clears the new mark on every top and hidden channel and saves; does nothing when there is no
     * cache or it has no data.
     */
    public static void resetNewFlags() {
        IndexCategoryResponse stored = IndexCategoryResponse.loadFromCache();
        if (stored != null && stored.getData() != null) {

            if (stored.getData().getTopChannels() != null) {
                for (IndexCategoryResponse.ChannelBean item :
                    stored.getData().getTopChannels()) {
                    item.setNewChannel(false);
                }
            }

            if (stored.getData().getHiddenChannels() != null) {
                for (IndexCategoryResponse.ChannelBean item :
                    stored.getData().getHiddenChannels()) {
                    item.setNewChannel(false);
                }
            }

            stored.saveToCache();
        }
    }

}
