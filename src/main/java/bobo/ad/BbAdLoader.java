package bobo.ad;

import android.text.TextUtils;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.ads.model.AdListResponse;
import com.mirovex.ads.model.BbAdBean;
import com.mirovex.model.ServerDataResult;

import app.common3.AppPreferences;
import app.context.AppContextHolder;
import app.endpoints.AppEndpoints;

import java.util.ArrayList;
import java.util.List;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

public class BbAdLoader {

    private static final int CODE_0 = 0;
    private static final int CODE_1 = 1;
    private static final int CODE_2 = 2;
    private static final int CODE_3 = 3;
    private static final int CODE_4 = 4;
    private static final int CODE_5 = 5;
    private static final int CODE_6 = 6;
    private static final int CODE_7 = 7;
    private static final int CODE_8 = 8;
    private static final int CODE_9 = 9;
    private static final int CODE_10 = 10;
    private static final int CODE_11 = 11;
    private static final int CODE_12 = 12;

    String mediaId;
    int posId;
    private String taskKey = "task_request_common_ad";

    /**
     * The same type is passed to cancel, so it must not change between a request and its cancel.
     */
    int requestType = 0;
    AdLoadListener listener;

    public BbAdLoader(int posId, int type, AdLoadListener l) {
        this.posId = posId;
        requestType = type;
        listener = l;
    }

    public BbAdLoader(int posId, AdLoadListener l) {
        this(posId, 0, l);
    }

    public void loadAds() {
        loadAds("");
    }

    public void loadAds(String filterMediaId) {
        requestAds(filterMediaId, 0, 0);
    }

    public void loadWithFlags(int adTag, int interactiveAdTag) {
        requestAds("", adTag, interactiveAdTag);
    }

    private void requestAds(String mid, int adTag, int interactiveAdTag) {
        // Stored before the request is built, so the tag sent with it and a later cancel produce
        // the same string.
        mediaId = mid;
        NetGo.<ServerDataResult<AdListResponse>>post(AppEndpoints.V3ApiPaths.V3_ADS_COMMON)
                .addParams("mediaId", TextUtils.isEmpty(mid) ? "" : mid)
                .addParams("posId", mapPosId(posId))
                .addParams("webViewUserAgent",CommonUtils.getUserAgent(AppContextHolder.getAppContext()))
                .tag(taskTag())
                .requestType(requestType)
                .enqueue(new JavaBeanCallback<ServerDataResult<AdListResponse>>() {
                    @Override
                    public void onSuccess(NetResponse<ServerDataResult<AdListResponse>> response) {
                        ServerDataResult<AdListResponse> t = response.getBody();

                        // A null body, null data or null list all collapse to a null ad list.
                        List<BbAdBean> ads = t == null || t.getData() == null ? null : t.getData().getAdList();

                        List<AdBeanContract> result = null;
                        if (ads != null && !ads.isEmpty()) {
                            result = new ArrayList<>();
                            for (AdBeanContract adInfo : ads) {
                                // Only ads that pass the check are kept, and each is stamped with
                                // its creative id and with the client posId as its source.
                                if (adInfo.checkAvailable()) {
                                    adInfo.setVaildCreativeId();
                                    adInfo.setStatisticFromSource(posId);
                                    result.add(adInfo);
                                }
                            }
                        }
                        if (listener != null) {
                            // The listener gets null when the response has no ads, and an empty
                            // list when every ad fails checkAvailable.
                            listener.onAdsLoaded(result);
                        }

                        if (!CollectionUtil.empty(result)) {
                            // Keyed by the client posId, not the mapped one. The previous cached
                            // value stays as it is when the check finds no ads.
                            AppPreferences.getInstance().putString("bb_ad_request_show_" + posId, GsonUtils.toJson(result));
                        }
                    }

                    @Override
                    public void onFailure(NetException e) {
                        if (listener != null) {
                            listener.onAdsFailed(e);
                        }
                    }
                });
    }

    public void cancelRequest() {
        NetGo.cancel(taskTag(),requestType);
    }

    public void release() {
        // The listener is cleared before cancelling, so a callback arriving during or after the
        // cancel reaches no one.
        listener = null;
        cancelRequest();
    }

    private String taskTag() {
        // Built from the mediaId of the latest request, so cancelRequest only matches that
        // request. Before any request mediaId is null and the tag contains "null".
        return taskKey + "_" + mediaId + "_" + mapPosId(posId);
    }


    public interface AdLoadListener {
        void onAdsLoaded(List<AdBeanContract> ads);

        void onAdsFailed(NetException e);
    }

    /**
     * 将客户端的posId转换为广告请求接口使用的posId，未知的posId返回-1。
     */
    private int mapPosId(int posId) {
        if (posId == 100) {
            return CODE_0;
        } else if (posId == 37) {
            return CODE_3;
        } else if (posId == 103) {
            return CODE_5;
        } else if (posId == 106) {
            return CODE_10;
        } else if (posId == 107) {
            return CODE_11;
        } else if (posId == 13) {
            return CODE_12;
        }
        return -1;
    }

}
