/*
 * Prepares ad and feed data for statistics reporting. replaceMacros fills placeholder tokens in an
 * ad URL with device, network, time, app and click-position values. fillClickId writes a click id
 * into an ad's monitoring URL arrays in place. The setStatistic methods stamp a source code onto
 * the media items, ad, comment and nested media of each feed cell. The list variant also assigns
 * running positions or pinned flags depending on that source.
 */
package statistics;

import android.text.TextUtils;

import app.context.AppContextHolder;
import app.common3.DeviceInfo;
import app.core.NewsUtils;
import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.ads.model.BbAdMonitorInfo;
import com.mirovex.v1.databases.model.FeedArticleModel;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.model.VideoWithUser;

import java.util.List;
import java.util.Locale;

import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.utils.StringUtils;
import clock.ClockUtils;

public class AdMacroHelper {

    private AdMacroHelper() {

    }

    private static class InstanceHolder {
        private static AdMacroHelper INSTANCE = new AdMacroHelper();
    }

    /**
     * Class initialisation of the holder already creates the instance, so the locked null check
     * only acts if INSTANCE has been cleared.
     */
    public static AdMacroHelper getInstance() {
        if (InstanceHolder.INSTANCE == null) {
            synchronized (AdMacroHelper.class) {
                if (InstanceHolder.INSTANCE == null) {
                    InstanceHolder.INSTANCE = new AdMacroHelper();
                }
            }
        }
        return InstanceHolder.INSTANCE;
    }

    /**
     * A null or empty URL is returned unchanged; otherwise bbAdWeb must be non-null. Each token is
     * replaced literally wherever it occurs, and no token is a substring of another, so the order
     * of replacements does not change the result. Tokens missing from the URL are simply skipped.
     */
    public static String replaceMacros(String downUrl, AdBeanContract bbAdWeb) {
        String newUrl = downUrl;
        if (!TextUtils.isEmpty(downUrl)) {
            // The identifiers come in pairs: __IMEI__ and __ANDROIDID__ get the MD5 hash, while
            // the tokens ending in 1 get the raw value.
            newUrl = downUrl
                    .replace("__OS__", String.valueOf(0))
                    .replace("__OS1__", "ANDROID")
                    .replace("__IP__", CommonUtils.getIpAddressString())
                    .replace("__IMEI__", StringUtils.calcMd5(CommonUtils.getAndroidDeviceId(AppContextHolder.getAppContext())))
                    .replace("__IMEI1__", CommonUtils.getAndroidDeviceId(AppContextHolder.getAppContext()))
                    .replace("__ANDROIDID1__",
                            CommonUtils.getAndroidID(AppContextHolder.getAppContext()))
                    .replace("__ANDROIDID__", StringUtils.calcMd5(CommonUtils.getAndroidID(AppContextHolder.getAppContext())))
                    ;

            // The MAC address is upper-cased first. __MAC__ hashes it with the colons removed and
            // __MAC1__ hashes it with the colons kept. For example, aa:bb:cc:dd:ee:ff is hashed as
            // AABBCCDDEEFF for __MAC__ and as AA:BB:CC:DD:EE:FF for __MAC1__.
            String macStr = DeviceInfo.getMacAddress(AppContextHolder.getAppContext())
                    .toUpperCase(Locale.ENGLISH);
            // __CKP__ joins the press-down coordinates with an asterisk, so a press at (120, 340)
            // gives 120*340. __TERM__ and __APP__ go through StringUtils.encoding before
            // insertion, and __WIFI__ is 1 on Wi-Fi and 0 otherwise.
            newUrl =
                    newUrl.replace("__MAC__",
                            StringUtils.calcMd5(macStr.replace(":", "")))
                            .replace("__MAC1__", StringUtils.calcMd5(macStr))
                            .replace("__TERM__", StringUtils.encoding(DeviceInfo.getDeviceModel()))
                            .replace("__TS__", String.valueOf(ClockUtils.getTimestamp()))
                            .replace("__WIFI__", (NetWorkTypeUtils.judgeWifi(AppContextHolder.getAppContext()) ? "1" : "0"))
                            .replace("__APP__", StringUtils.encoding(CommonUtils.getAppName(AppContextHolder.getAppContext())))
                            .replace("__CKP__", bbAdWeb.getDownPosX() + "*" + bbAdWeb.getDownPosY())
                            .replace("__DOWN_X__", String.valueOf(bbAdWeb.getDownPosX()))
                            .replace("__DOWN_Y__", String.valueOf(bbAdWeb.getDownPosY()))
                            .replace("__UP_X__", String.valueOf(bbAdWeb.getUpPosX()))
                            .replace("__UP_Y__", String.valueOf(bbAdWeb.getUpPosY()))
                            .replace("__AD_WIDTH__", String.valueOf(bbAdWeb.getAdWidth()))
                            .replace("__AD_HEIGHT__", String.valueOf(bbAdWeb.getAdHeight()))
            ;
        }
        return newUrl;
    }

    /**
     * Changes the ad's four monitoring URL arrays in place, replacing __CLICK_ID__ in each.
     * Nothing happens when the ad, its monitor info or the click id is missing.
     */
    public static void fillClickId(AdBeanContract bbAdWeb, String clickId) {
        if (bbAdWeb != null) {
            BbAdMonitorInfo monitorInfo = bbAdWeb.getMonitor_info();
            if (monitorInfo != null && !TextUtils.isEmpty("__CLICK_ID__") && !TextUtils.isEmpty(clickId)) {
                replaceInArray(monitorInfo.getApp_start_download_url(), "__CLICK_ID__", clickId);
                replaceInArray(monitorInfo.getApp_download_url(), "__CLICK_ID__", clickId);
                replaceInArray(monitorInfo.getApp_start_install_url(), "__CLICK_ID__", clickId);
                replaceInArray(monitorInfo.getApp_install_url(), "__CLICK_ID__", clickId);
            }
        }
    }

    /**
     * Replaces in place and skips null or empty elements. An empty oldStr or newStr, or a null or
     * empty array, leaves the array untouched.
     */
    public static void replaceInArray(String[] strArray, String oldStr, String newStr) {
        if (!TextUtils.isEmpty(newStr) && !TextUtils.isEmpty(oldStr) && null != strArray && strArray.length > 0) {
            for (int i = 0; i < strArray.length; i++) {
                if (!TextUtils.isEmpty(strArray[i])) {
                    strArray[i] = strArray[i].replace(oldStr, newStr);
                }
            }
        }
    }

    /**
     * 设置来源
     */
    public static void setStatisticSourceForList(List<CardDataItemForMain> datas, int fromSource) {
        // Every cell gets the source. pos counts cells, not media items, so a cell without media
        // still uses up a position. For sources 1, 5 and 31, only media items get the position,
        // plus a pinned flag for recommended media already stored in FeedArticleModel. For 3, 51,
        // 52 and 120, both the cell and its media get it. For 4 it goes through itemIndex. Other
        // sources assign no positions. Example: three cells under source 3, with the middle one
        // lacking media, give cell positions 0, 1, 2 and media positions 0 and 2.
        if (datas != null && !datas.isEmpty()) {
            int pos = 0;
            for (CardDataItemForMain cell : datas) {
                setStatisticSource(cell, fromSource);
                switch (fromSource) {
                    case 1:
                    case 5:
                    case 31:
                        if (cell.getMediaItem() != null) {
                            cell.getMediaItem().setPosition(pos);//设置position
                        }

                        pos++;
                        //加载数据后check已读状态
                        if (cell.getMediaItem() != null && NewsUtils.isRecommendSource(cell.getMediaItem())) {
                            cell.setPinned(FeedArticleModel
                                    .exists(cell.getMediaItem().getMediaId()));
                        }
                        break;
                    case 3:
                    case 51:
                    case 52:
                    case 120:
                        if (cell.getMediaItem() != null) {
                            cell.getMediaItem().setPosition(pos);
                        }
                        cell.setPosition(pos);
                        pos++;
                        break;
                    case 4:
                        cell.setItemIndex(pos++);
                        if (cell.getMediaItem() != null) {
                            cell.getMediaItem().setPosition(cell.getItemIndex());
                        }
                        break;
                }
            }
        }
    }

    /**
     * The first present of media item, ad creative or activity card is stamped, in that order of
     * priority. The comment, the recommended user's music media and the activity's audio media are
     * stamped in addition whenever they are present.
     */
    public static void setStatisticSource(CardDataItemForMain cell, int fromSource) {
        if (cell != null) {
            if (cell.getMediaItem() != null) {
                setMediaStatisticSource(cell.getMediaItem(), fromSource);
            } else if (cell.getAdCreative() != null) {
                setAdStatisticSource(cell.getAdCreative(), fromSource);
            } else if (cell.getActivityCard() != null && cell.getActivityCard().getActivityData() != null) {
                setMediaStatisticSource(cell.getActivityCard().getActivityData().getMainMedia(), fromSource);
                List<VideoWithUser> videos = cell.getActivityCard().getActivityData().getVideoList();
                if (videos != null && !videos.isEmpty()) {
                    for (VideoWithUser v : videos) {
                        // A null video is skipped by setMediaStatisticSource.
                        setMediaStatisticSource(v.getVideo(), fromSource);
                    }
                }
            }

            if (cell.getComment() != null) {
                setCommentStatisticSource(cell.getComment(), fromSource);
            }

            if (cell.getUserRecommendCard() != null && cell.getUserRecommendCard().getUserData() != null && null != cell
                    .getUserRecommendCard().getUserData().getMusicMedia()) {
                setMediaStatisticSource(cell.getUserRecommendCard().getUserData().getMusicMedia(),
                        fromSource);
            }

            if (cell.getActivityCard() != null && cell.getActivityCard().getActivityData() != null && cell
                    .getActivityCard().getActivityData().getAudioMedia() != null) {
                setMediaStatisticSource(cell
                        .getActivityCard().getActivityData().getAudioMedia(), fromSource);
            }

        }
    }

    public static void setMediaStatisticSource(BbMediaItem media, int fromSource) {
        if (media != null) {
            media.setStatisticFromSource(fromSource);
        }
    }

    public static void setAdStatisticSource(AdBeanContract webAd, int fromSource) {
        if (webAd != null) {
            webAd.setStatisticFromSource(fromSource);
        }
    }

    /**
     * Applies setMediaStatisticSource to each element; a null or empty list does nothing.
     */
    private static void setMediaListStatisticSource(List<BbMediaItem> medias, int fromSource) {
        if (medias != null && !medias.isEmpty()) {
            for (BbMediaItem bbMediaItem : medias) {
                setMediaStatisticSource(bbMediaItem, fromSource);
            }
        }
    }

    public static void setCommentStatisticSource(CommentBean comment, int fromSource) {
        if (comment != null) {
            // Comments store the source as a string, so 31 becomes "31".
            comment.setStatisticFromSource(String.valueOf(fromSource));
        }
    }

}
