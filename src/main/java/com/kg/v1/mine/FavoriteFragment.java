/*
 * Shows a paged, editable list of media cards loaded from the URI in the page's TipsInfo and keeps
 * those cards in step with app-wide events. Deleting selected cards posts their ids to the page's
 * action endpoint and at once broadcasts an unfavorite or un-like event; the server reply only
 * decides whether to reload. Favorite, comment and up/down events arrive on the main thread while
 * the view exists; each one finds the matching card by media id, edits its counters in place and
 * refreshes the adapter. setFavoriteBean should be called before loading, because without it the
 * URI is empty and the duration is 0.
 */
package com.kg.v1.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaStat;
import com.commonview.view.Tips;
import com.kg.v1.MainActivity;
import com.kg.v1.base.AbsEditableCardFragment;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.eventbus.CommentEvent;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.model.TipsInfo;

import app.analytics.NoopAnalytics;
import app.analytics.UmengAgent;
import app.feed.card.CardParser;
import app.model.FavoriteEvent;
import statistics.AdMacroHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.qcode.qskinloader.SkinManager;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

public class FavoriteFragment extends AbsEditableCardFragment {

    private final String TAG = "FavoriteFragment";
    /**
     * Page settings: the subtitle is the list URI, the action text is the delete endpoint, the tip
     * id selects which event a delete broadcasts, and the duration feeds parsing and the statistic
     * source.
     */
    private TipsInfo mPageBean;

    public FavoriteFragment() {
        super();
    }

    public void setFavoriteBean(TipsInfo mPageBean) {
        this.mPageBean = mPageBean;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);
        SkinManager.getInstance().applySkin(mView, true);
        mView.findViewById(R.id.main_title_area).setVisibility(View.GONE);
        // Registered here and unregistered in onDestroyView, so events are delivered only while
        // the view exists.
        EventBus.getDefault().register(this);
        return mView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected int getTitle() {
        return R.string.kg_favorites;
    }

    @Override
    protected void executeDelete(List<CardDataItemForMain> waitDelList) {
        //提交删除
        if (waitDelList != null && !waitDelList.isEmpty()) {
            // Cards without a display media item are skipped, and duplicate ids collapse in the
            // map but stay in the list.
            final List<String> ids = new ArrayList<>(waitDelList.size());
            HashMap<String, String> videoIds = new HashMap<>(waitDelList.size());
            for (CardDataItemForMain item : waitDelList) {
                if (item.getDisplayMediaItem() != null) {
                    ids.add(item.getDisplayMediaItem().getMediaId());
                    videoIds.put(item.getDisplayMediaItem().getMediaId(), "");
                }
            }
            OperationResultCallback callback = new OperationResultCallback();
            if (mPageBean != null) {
                // The map's keys carry the ids; its values are empty strings.
                PlayerExtras.postVideoList(mPageBean.getActionText(), videoIds, callback);
            }
            // The local event is posted without waiting for the server. Tip id 0 broadcasts an
            // unfavorite, tip id 1 an up/down event with op -1, and any other id nothing.
            if (mPageBean != null) {
                if (mPageBean.getTipId() == 0) {
                    EventBus.getDefault().post(new FavoriteEvent(false, ids));
                } else if (mPageBean.getTipId() == 1) {
                    EventBus.getDefault().post(new VideoUpDownEvent(ids, -1));
                }
            }

        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with pageStart in onResume under the same page name for both trackers.
        UmengAgent.pageEnd("favorite");
        NoopAnalytics.pageEnd("favorite");
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengAgent.pageStart("favorite");
        NoopAnalytics.pageStart("favorite");
    }

    @Override
    protected boolean isCanRetry() {
        return true;
    }

    @Override
    protected boolean isCanLoadMore() {
        return true;
    }

    @Override
    protected List<CardDataItemForMain> parse(String body) {
        // The same duration feeds both card parsing and the statistic source, and it is 0 when no
        // page bean is set.
        List<CardDataItemForMain> ret = CardParser.parseCardList(body, mPageBean == null ? 0 : mPageBean.duration);
        AdMacroHelper.setStatisticSourceForList(ret, mPageBean != null ? mPageBean.duration : 0);
        return ret;
    }

    @Override
    public void onRequestJump() {
        // Returns to MainActivity, asking it to show fragment 0, without a transition animation.
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("updateFragment", 0);
        getActivity().startActivity(intent);
    }

    @Override
    protected Tips.TipType getTipType() {
        return mPageBean != null ? mPageBean.getTipType() : null;
    }

    @Override
    protected View createHeaderView() {
        View view = new View(getContext());
        // Spacer header 8 dp tall.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dipToPx(getContext(), 8));
        view.setLayoutParams(param);
        return view;
    }

    @Override
    public Map<String, Object> getRequestParams() {
        return null;
    }

    @Override
    public String getRequestUri() {
        // A null bean or a null subtitle gives an empty URI.
        return mPageBean != null && mPageBean.getSubtitle() != null ? mPageBean.getSubtitle() : "";
    }

    @Override
    public String getRequestCid() {
        return null;
    }

    /**
     * Both outcomes go to one handler; a failure passes null.
     */
    private class OperationResultCallback extends StringCallback {
        @Override
        public void onSuccess(NetResponse<String> response) {
            dealWithOperationResult(response.getBody());
        }

        @Override
        public void onFailure(NetException e) {
            dealWithOperationResult(null);
        }
    }

    private void dealWithOperationResult(String result) {
        DebugLog.d(TAG, "result = " + result);
        // The reply can arrive after the fragment is detached, in which case it is ignored.
        if (!isAdded()) {
            return;
        }
        if (CardParser.isSuccessResult(result)) {
            //操作成功
            if (mCardAdapter != null) {
                // Reloads only when fewer than 8 cards remain; for example, 5 left after a delete
                // triggers a refill, but 12 left does not.
                if (mCardAdapter.getCount() < 8) {
                    reloadData();
                }
            }
        }
    }

    /**
     * Main thread mode, so the adapter can be refreshed here. Only events with an extra id
     * update the card.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteEvent(FavoriteEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        if (!TextUtils.isEmpty(event.getExtraId())) {
            updateFavoriteView(event.isFavorite(), event.getExtraId());
        }
    }

    /**
     * Builds a probe card holding only the id; the Merger maps each card to its display media id
     * so the search can compare ids.
     */
    private void updateFavoriteView(boolean isFavorite, String id) {
        if (mCardAdapter != null) {
            List<CardDataItemForMain> list = mCardAdapter.getItems();
            final CardDataItemForMain data = new CardDataItemForMain(CardType.Friends_Music_Item);
            BbMediaItem item = new BbMediaItem();
            item.setMediaId(id);
            data.setMediaItem(item);

            // Cards without a display media item give a null id.
            final CardDataItemForMain findData = CollectionUtil.search(list, data, new CollectionUtil.Merger() {

                @Override
                public Object getId(Object o) {
                    return getMediaIdOf((CardDataItemForMain) o);
                }

                public Object getMediaIdOf(CardDataItemForMain o) {
                    return o.getDisplayMediaItem() != null ? o.getDisplayMediaItem().getMediaId() : null;
                }
            });

            if (findData != null) {
                BbMediaItem displayMediaItem = findData.getDisplayMediaItem();
                if (displayMediaItem != null) {
                    BbMediaStat stat = displayMediaItem.getBbMediaStat();
                    BbMediaRelation relation = displayMediaItem.getBbMediaRelation();
                    if (stat != null) {
                        int num = 0;
                        try {
                            // An unparsable count is treated as 0, so "" becomes "1" on favorite.
                            num = Integer.parseInt(stat.getFavoriteNum());
                        } catch (Exception e) {
                            //ignore
                        }
                        int delta = isFavorite ? 1 : -1;
                        stat.setFavoriteNum(String.valueOf(num + delta));
                    }
                    if (relation != null) {
                        relation.setFavorite(isFavorite);
                    }
                    // Refreshes only when a card with a display item was found.
                    mCardAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(final CommentEvent event) {
        if (!isAdded()) {
            return;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        boolean isInc = event.isAdd();
        String videoId = event.getVideoId();
        //增加评论
        if (TextUtils.isEmpty(videoId) && event.getNewCommentBean() != null) {
            // A new comment with no event video id counts as an addition to that comment's video.
            videoId = event.getNewCommentBean().getVideoId();
            isInc = true;
        }
        if (!TextUtils.isEmpty(videoId)) {
            List<CardDataItemForMain> list = mCardAdapter.getItems();
            final CardDataItemForMain data = new CardDataItemForMain(CardType.Friends_Music_Item);
            BbMediaItem item = new BbMediaItem();
            item.setMediaId(videoId);
            data.setMediaItem(item);

            final CardDataItemForMain findData = CollectionUtil.search(list, data, new CollectionUtil.Merger() {

                @Override
                public Object getId(Object o) {
                    return getMediaIdOf((CardDataItemForMain) o);
                }

                public Object getMediaIdOf(CardDataItemForMain o) {
                    return o.getDisplayMediaItem() != null ? o.getDisplayMediaItem().getMediaId() : null;
                }
            });

            // Needs the card, its display item and its stat; otherwise nothing changes.
            if (findData != null && findData.getDisplayMediaItem() != null && findData.getDisplayMediaItem().getBbMediaStat() != null) {
                BbMediaStat stat = findData.getDisplayMediaItem().getBbMediaStat();
                //一样的对象不再进行操作
                if (event.getMediaHashCode() != findData.getDisplayMediaItem().hashCode()) {
                    //对评论的增减操作
                    int num = 0;
                    try {
                        // Negative counts are read as 0, and the result is stored at 0 or above;
                        // for example, "0" with a decrement stays "0".
                        num = Math.max(Integer.parseInt(stat.getCommentNum()), 0);
                    } catch (Exception e) {
                        //ignore
                    }
                    if (isInc) {
                        num++;
                    } else {
                        num--;
                    }
                    stat.setCommentNum(String.valueOf(num >= 0 ? num : 0));
                }
                // Refreshes even when the same object was skipped.
                if (mCardAdapter != null) {
                    mCardAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoUpDownEvent(VideoUpDownEvent event) {
        // Events from sources 2, 3 and 4 are ignored.
        if (!isAdded() || event.source == 2
                || event.source == 4 || event.source == 3) {
            return;
        }
        // A single id takes priority over the id list; with a list, the same op is applied to each
        // id.
        if (!TextUtils.isEmpty(event.getVideoId())) {
            updateVideoUpDownView(event.getVideoId(), event.getOp());
        } else if (event.getVideoIds() != null && !event.getVideoIds().isEmpty()) {
            int op = event.getOp();
            for (String id : event.getVideoIds()) {
                updateVideoUpDownView(id, op);
            }
        }
    }

    private void updateVideoUpDownView(String videoId, int op) {
        if (mCardAdapter != null) {
            List<CardDataItemForMain> list = mCardAdapter.getItems();
            final CardDataItemForMain data = new CardDataItemForMain(CardType.Friends_Music_Item);
            BbMediaItem item = new BbMediaItem();
            item.setMediaId(videoId);
            data.setMediaItem(item);

            final CardDataItemForMain findData = CollectionUtil.search(list, data, new CollectionUtil.Merger() {

                @Override
                public Object getId(Object o) {
                    return getMediaIdOf((CardDataItemForMain) o);
                }

                public Object getMediaIdOf(CardDataItemForMain o) {
                    return o.getDisplayMediaItem() != null ? o.getDisplayMediaItem().getMediaId() : null;
                }
            });

            if (findData != null && findData.getDisplayMediaItem() != null && findData.getDisplayMediaItem().getBbMediaRelation() != null && findData.getDisplayMediaItem().getBbMediaStat() != null) {
                BbMediaItem item2 = findData.getDisplayMediaItem();
                BbMediaStat stat = item2.getBbMediaStat();
                BbMediaRelation relation = item2.getBbMediaRelation();

                // haveLikeOrUnLike is 0 for neither, 1 for up and 2 for down. Op 1 sets up and
                // undoes any earlier down: with up "10", down "3" and state 2, down becomes "2",
                // up becomes "11", and the state becomes 1.
                if (op == 1) {
                    if (relation.getHaveLikeOrUnLike() == 2) {
                        String num = stat.getDownNum();
                        try {
                            int dNum = Integer.parseInt(num) - 1;
                            stat.setDownNum(String.valueOf(dNum));
                        } catch (Exception e) {
                            //ignore
                        }
                    }
                    relation.setHaveLikeOrUnLike(1);
                    String num2 = stat.getUpNum();//点赞
                    try {
                        int upNum = Integer.parseInt(num2) + 1;
                        findData.getDisplayMediaItem().getBbMediaStat().setUpNum(String.valueOf(upNum));
                    } catch (Exception e) {
                        //ignore
                    }
                } else if (op == -1) {
                    // Op -1 clears the state and lowers the up count, not below 0.
                    relation.setHaveLikeOrUnLike(0);
                    String num3 = stat.getUpNum();
                    try {
                        int upNum = Integer.parseInt(num3) - 1;
                        stat.setUpNum(String.valueOf(upNum >= 0 ? upNum : 0));
                    } catch (Exception e) {
                        //ignore
                    }
                } else if (op == 2) {
                    // Op 2 mirrors op 1: any earlier up is undone before the down count rises.
                    if (relation.getHaveLikeOrUnLike() == 1) {
                        String num3 = stat.getUpNum();//点赞
                        try {
                            int upNum = Integer.parseInt(num3) - 1;
                            stat.setUpNum(String.valueOf(upNum >= 0 ? upNum : 0));
                        } catch (Exception e) {
                            //ignore
                        }
                    }
                    relation.setHaveLikeOrUnLike(2);
                    String num = stat.getDownNum();
                    try {
                        int dNum = Integer.parseInt(num) + 1;
                        stat.setDownNum(String.valueOf(dNum));
                    } catch (Exception e) {
                        //ignore
                    }
                } else if (op == -2) {
                    // Op -2 clears the state and lowers the down count, not below 0.
                    relation.setHaveLikeOrUnLike(0);
                    String num = stat.getDownNum();
                    try {
                        int dNum = Integer.parseInt(num) - 1;
                        stat.setDownNum(String.valueOf(dNum < 0 ? 0 : dNum));
                    } catch (Exception e) {
                        //ignore
                    }
                } else {
                    // Other ops change nothing and skip the refresh.
                    return;
                }
                if (mCardAdapter != null) {
                    mCardAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
