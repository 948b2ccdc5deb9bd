/*
 * Lock-screen feed page built on BasePageFragmentV3 that loads the recommend index for a
 * configurable category. It tells the activity when loading starts and finishes through
 * ScreenLockEvent 8 and 9. It reloads once its view is created and again on resume when
 * ScreenLockState.needReload allows, calling markRefreshed each time. It also gives the activity
 * pull-refresh, scroll-to-top and reload hooks for its event handler.
 */
package com.kg.v1.screen_lock;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.player.R;
import com.mirovex.model.PageDataModel;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.index.base.BasePageFragmentV3;

import app.endpoints.AppEndpoints;
import bobo.config.BoboConfigStore;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.qcode.qskinloader.SkinManager;

import tv.yixia.component.third.net.NetGo;

public class ScreenLockFragment extends BasePageFragmentV3 {

    /**
     * Tag whose pending requests onDestroyView cancels.
     */
    private final String TAG_REQUESTVIDEOPLAYURL = "tag_requestvideoplayurl";   // 网络请求tag


    @Override
    protected int getLayoutResId() {
        return R.layout.screen_lock_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SkinManager.getInstance().applySkin(mView, true);
        setNeedRequest(false);
        setHomeRecommendPage(true);
        super.onCreateView();
        super.onCreateViewForPlayer();

        // Marks the refresh before the first load, the same call onResume makes after its own
        // check.
        ScreenLockState.markRefreshed();
        reloadData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initParams runs before the base view is built and fills pageDataModel and mRequestParams
        // only while they are null, so a recreated view keeps earlier values.
        initParams();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected List<CardDataItemForMain> parse(String s) {
        return super.parse(s);
    }

    @Override
    public void onResume() {
        super.onResume();
        super.setUserVisibleHint(true);
        // Reloads only when ScreenLockState asks; markRefreshed runs either way.
        if (ScreenLockState.needReload()) {
            reloadData();
        }
        ScreenLockState.markRefreshed();
    }


    @Override
    protected View createHeaderView() {
        return null;
    }

    @Override
    public boolean isMainFeedShowTopItem() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NetGo.cancel(TAG_REQUESTVIDEOPLAYURL, 0);//取消获取playurl的网络请求
    }

    @Override
    public boolean needSuperOnCreateView() {
        return false;
    }

    @Override
    public int getFromSource() {
        // Source code 74; getClientShowPage returns the same number as a string.
        return 74;
    }

    @Override
    protected String getClientShowPage() {
        return String.valueOf(74);
    }


    /**
     * 缓存数据时区分文件的前缀
     */
    @Override
    protected String getCachePrefix() {
        return "sc_";
    }

    @Override
    protected void initParams() {
        if (pageDataModel == null) {
            pageDataModel = new PageDataModel();
            // The category falls back to "261" when the config store has no
            // bobo_screen_lock_channel_id.
            pageDataModel.cateId = BoboConfigStore.getInstance().getString("bobo_screen_lock_channel_id", "261");
            pageDataModel.pageTitle = "推荐";
            pageDataModel.setPageUrl(AppEndpoints.V3ApiPaths.V3_RECOMMEND_INDEX);
        }
        if (mRequestParams == null) {
            mRequestParams = new HashMap<String, Object>();
        }
    }

    @Override
    protected void onRequestDataStart() {
        // Posted before the base call so the activity resets its refresh view as the load begins;
        // type 9 below stops its rotation.
        EventBus.getDefault().post(new ScreenLockEvent(8));
        super.onRequestDataStart();
    }

    @Override
    protected void onRequestDataFinish(List cardDataItems) {
        EventBus.getDefault().post(new ScreenLockEvent(9));
        super.onRequestDataFinish(cardDataItems);
    }

    public void setPullRefreshEnable(boolean enable) {
        // mListView comes from the base class; the activity calls this for event types 1 and 2.
        mListView.setPullRefreshEnabled(enable);
    }

    public void scrollBack() {
        mListView.scrollToPosition(0);
    }

    public void reloadData() {
        // Runs the base pull-down refresh, which the activity triggers for event type 7 and this
        // fragment runs on create and on resume.
        clickToPullDownRefresh(true);
    }
}
