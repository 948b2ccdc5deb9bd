/*
 * Lets the player drive the page around it: detail panel visibility, content reset, pull listener
 * binding, the back key, the ad landing page, video info loading, status changes and a pending
 * comment detail display.
 */
package com.daldevik.module.primaryplayer;

import com.daldevik.simpleplayer.PlayerControlLogic;
import com.daldevik.view.RefreshListView;
import com.kg.v1.player.model.VideoModel;

public interface PlayerPageCallback {

    /**
     * Tab indexes run 0 to 6 without gaps, and the extra tabs continue after TAB_SHARE.
     */
    int TAB_INFO = 0;
    int TAB_COMMENT = 1;
    int TAB_RELATED = 2;
    int TAB_SHARE = 3;

    //追加扩展页面
    int TAB_EXTRA_1 = 4;
    int TAB_EXTRA_2 = 5;
    int TAB_EXTRA_3 = 6;

    //设置播放器跟用户协作边界(如滚动列表页面)
    void setPlayerDetailsCooperation(PlayerControlLogic playerDetails);

    //显示或隐藏下面界面
    void onShowOrHidePlayerDetails(boolean isFullScreen);

    //重置并且获取新的内容
    void resetAndGetNewContent(boolean isFullScreen);

    void bindRefreshListPullListener(RefreshListView.PullDownListener pullListener);

    //自动播放标识
    boolean allowAutoPlayNextVideo();

    //键盘返回事件
    boolean keyBack();

    //选择前往第一个广告落地页
    void onShowAdWebView();

    //显示视频信息请求加载
    boolean showVideoInfoLoading(VideoModel videoModel);

    //播放器的状态变化通知
    void onPlayerStatusChange(int status);

    void setCommentDetailIdShowLater(String commentDetailId);

    void checkCommentPosition();


}
