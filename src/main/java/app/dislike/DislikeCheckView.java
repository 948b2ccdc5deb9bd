/*
 * Shows a dimmed, anchored popup in which the user can dismiss a feed video or ad, report it,
 * block its author or hide its keywords. A single shared host owns one PopupWindow and one
 * inflated layout. Each page is a DislikeContent that reports an estimated height and fills the
 * host's row container, so moving from the reason list to a sub-list only swaps the rows and
 * updates the window already on screen. Reason rows come from JSON config strings. Keyword tags
 * for the block page are fetched in the background and cached per media id in a static map.
 * Picking an entry posts EventBus events, reports statistics and shows a toast.
 */
package app.dislike;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.pulltorefresh.PullToRefreshBase;
import com.commonview.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kg.v1.eventbus.DislikeEvent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.qcode.qskinloader.SkinManager;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.CollectionUtil;
import video.yixia.tv.lab.utils.StringUtils;

import app.context.AppContextHolder;
import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;
import app.screen.ScreenLayoutUtil;
import bobo.config.BoboConfigStore;
import com.mirovex.ads.model.AdBeanContract;
import com.commonview.prompt.ToastManager;
import feedback.DislikeEvent2;
import statistics.StatisticsDeliver;
import statistics.StatisticsReporter;

/**
 * 不感兴趣、举报反馈弹窗
 *
 */

public class DislikeCheckView {

    private static final String TAG = "DislikeCheckView";

    /**
     * Created eagerly in the static block, so every caller and every content page shares one popup
     * and its views.
     */
    private static DislikeCheckView instance;

    static {
        instance = new DislikeCheckView();
    }

    public static DislikeCheckView getInstance() {
        return instance;
    }

    /**
     * Null whenever no popup is on screen; dismissal, the back key and release() all clear it, and
     * initPopup() builds a new one on the next show.
     */
    private PopupWindow popupWindow = null;

    private View anchorView;
    private Activity activity;
    /**
     * Inflated only once, with the activity passed to the first show after a release, and reused
     * for later pages until release() drops it.
     */
    private LinearLayout dislikeLayout;
    private FrameLayout itemContainer;
    /**
     * Row container that each DislikeContent fills; it is emptied before every fill and after
     * every dismissal, so pages never stack up.
     */
    private LinearLayout reasonLayout;

    private DislikeCheckView() {

    }


    /**
     * Does nothing unless the window is showing. PopupWindow.dismiss() also runs dismissListener,
     * which restores the window alpha.
     */
    public void dismiss() {
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();


            // Cleared so that the next show() goes through initPopup() and builds a fresh window.
            if (popupWindow != null) {
                popupWindow = null;
            }

            if (reasonLayout != null) {
                reasonLayout.removeAllViews();
            }
        }
    }

    /**
     * 展示所有的选项
     */
    public void show(Activity act, View anchor, DislikeContent content) {

        // Any failure while inflating, measuring or showing is only logged, so a bad page leaves
        // no popup rather than crashing the feed.
        try {
            activity = act;
            anchorView = anchor;

            // initPopup() must run first: it inflates the layout on first use and empties
            // reasonLayout, so the new page's rows replace the previous page's.
            initPopup();
            // Rows are added before calculatePosition() measures dislikeLayout, so the measured
            // size includes them.
            content.fillContainer(reasonLayout);

            // The content's own height estimate decides between above and below the anchor; the
            // measured layout height is used only for the update call.
            int[] position = calculatePosition(anchorView, dislikeLayout, content.getContentHeight());


            WindowManager.LayoutParams lp = activity.getWindow()
                    .getAttributes();
            // Dims the whole activity window while the popup is open; dismissListener puts the
            // alpha back to 1.
            lp.alpha = 0.8f;
            activity.getWindow().setAttributes(lp);

            // When a page switches to another page, for example reasons to feedback, the window is
            // still open, so it is updated in place with the new y and the height measured in
            // calculatePosition() instead of being shown a second time.
            if (popupWindow.isShowing()) {
                popupWindow.update(ViewGroup.LayoutParams.MATCH_PARENT, position[1], ViewGroup.LayoutParams.MATCH_PARENT, dislikeLayout.getMeasuredHeight());
            } else {
                popupWindow.showAtLocation(dislikeLayout, Gravity.NO_GRAVITY, position[0], position[1]);
            }
        } catch (Throwable e) {
            // Only the message is logged; the stack trace is dropped.
            DebugLog.d(TAG, "======err:" + e.toString());
        }
    }

    /**
     * Drops every view and activity reference so the singleton does not keep a finished activity
     * alive. The next show() re-inflates the layout with the new activity. It does nothing when no
     * activity was ever set.
     */
    public void release() {
        if (activity != null) {
            activity = null;
            anchorView = null;
            popupWindow = null;
            dislikeLayout = null;
            itemContainer = null;
            reasonLayout = null;

        }

    }

    /**
     * Builds the layout and window lazily and reuses them across pages; the focusable,
     * outside-touchable window lets taps outside or the back key close it.
     */
    private void initPopup() {
        if (dislikeLayout == null) {
            dislikeLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.comom_dislike_dialog_view, null);
            itemContainer = (FrameLayout) dislikeLayout.findViewById(R.id.item_container);
            reasonLayout = (LinearLayout) dislikeLayout.findViewById(R.id.kg_dislike_ll);
        }

        // Runs on every call, even when the layout already exists, so each page starts from an
        // empty row container.
        reasonLayout.removeAllViews();

        if (popupWindow == null) {

            popupWindow = new PopupWindow(dislikeLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            //启动动画
            popupWindow.setAnimationStyle(R.style.common_dislike_pop_anim);
            // A fully transparent background drawable is set so outside touches and the animation
            // style take effect without painting a visible frame.
            ColorDrawable cd = new ColorDrawable(Color.parseColor("#00000000"));
            popupWindow.setBackgroundDrawable(cd);
        }

        // Listeners are attached again on every show because popupWindow may be a new instance
        // after a dismissal.
        popupWindow.setOnDismissListener(dismissListener);
        dislikeLayout.setOnKeyListener(keyListener);

    }


    /**
     * The main tab bar height in pixels; -1 means not yet read. It is fetched once and then kept
     * for the process lifetime.
     */
    private int cachedOffset = -1;

    /**
     * 自动计算弹窗位置，默认在锚点下方；当下方空间不足时显示在上方
     * 返回值[0] : X坐标
     * 返回值[1] : Y坐标
     */
    private int[] calculatePosition(View anchorView, View popupView, int height) {


        // Returns {x, y} in screen pixels and, as a side effect, sets reasonLayout's margins,
        // padding and background to match the chosen side.
        if (cachedOffset == -1) {
            cachedOffset = ScreenLayoutUtil.getMainTabHeight(AppContextHolder.getAppContext());
        }
        int[] windowPos = new int[2];
        final int[] anchorLoc = new int[2];

        // 获取控件在屏幕中的位置
        anchorView.getLocationOnScreen(anchorLoc);
        DebugLog.i(TAG, "anchorLoc[0] = " + anchorLoc[0] + " ,anchorLoc[1]=" + anchorLoc[1]);
        // The anchor's top edge plus its height gives the y just below it, used when the popup
        // opens downward.
        final int anchorHeight = anchorView.getHeight();
        final int screenHeight = UIUtils.getScreenHeight(anchorView.getContext());
        final int screenWidth = UIUtils.getScreenWidth(anchorView.getContext());
        // 计算控件的宽高
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // Measured with UNSPECIFIED specs, so this is the layout's natural width, and the later
        // update() call reads getMeasuredHeight() from this same pass.
        final int popupWidth = popupView.getMeasuredWidth();

        // Free space below the anchor is the screen height less one and a half tab heights, the
        // anchor's top and its height. With a 1920 px screen, a 100 px tab, an anchor at y 1500
        // and 200 px tall, the space is 1920-150-1500-200 = 70, so a 280 px page opens upward.
        final boolean isNeedShowUp = (screenHeight - cachedOffset * 3 / 2 - anchorLoc[1] - anchorHeight) < height;

        if (isNeedShowUp) {
            // X is the same in both branches: the popup's right edge lines up with the screen's
            // right edge.
            windowPos[0] = screenWidth - popupWidth;
            // Places the popup's bottom 13 dp above the anchor's top, using the estimated content
            // height rather than the measured one.
            windowPos[1] = anchorLoc[1] - UIUtils.dipToPx(AppContextHolder.getAppContext(), 13) - height;


            int topBarHeight = ScreenLayoutUtil.getTopBarHeight(AppContextHolder.getAppContext());
            // If opening upward would push the popup under the top bar, it is pinned to one and a
            // half top bar heights instead, with the bottom padding used in that layout.
            if (windowPos[1] < topBarHeight) {
                windowPos[1] = 3 * topBarHeight / 2;
                // Upward layout with room to spare gets a 5 dp bottom margin and a 5 dp top
                // padding; the pinned case above clears the margin and pads the bottom.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) reasonLayout.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                reasonLayout.setPadding(0, 0, 0, UIUtils.dipToPx(AppContextHolder.getAppContext(), 5));
                reasonLayout.setLayoutParams(layoutParams);

                SkinManager.with(itemContainer)
                        .setViewAttrs("background", R.drawable.kg_dislike_check_bg_dmodel)
                        .applySkin(false);
            } else {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) reasonLayout.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, UIUtils.dipToPx(AppContextHolder.getAppContext(), 5));
                reasonLayout.setPadding(0, UIUtils.dipToPx(AppContextHolder.getAppContext(), 5), 0, 0);
                reasonLayout.setLayoutParams(layoutParams);
                SkinManager.with(itemContainer)
                        .setViewAttrs("background", R.drawable.kg_dislike_check_bg_dmodel)
                        .applySkin(false);
            }


        } else {
            // Downward layout: a 5 dp top margin and a 5 dp bottom padding. The same skinned
            // background is applied in every branch.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) reasonLayout.getLayoutParams();
            reasonLayout.setPadding(0, 0, 0, UIUtils.dipToPx(AppContextHolder.getAppContext(), 5));
            layoutParams.setMargins(0, UIUtils.dipToPx(AppContextHolder.getAppContext(), 5), 0, 0);
            reasonLayout.setLayoutParams(layoutParams);
            SkinManager.with(itemContainer)
                    .setViewAttrs("background", R.drawable.kg_dislike_check_bg_dmodel)
                    .applySkin(false);
            windowPos[0] = (screenWidth - popupWidth);
            // Directly below the anchor with no extra gap, unlike the 13 dp gap used when opening
            // upward.
            windowPos[1] = (anchorLoc[1] + anchorHeight);
        }

        DebugLog.i(TAG, "windowPos[0] = " + windowPos[0] + " ,windowPos[1]=" + windowPos[1]);

        return windowPos;
    }

    /**
     * Runs on every kind of dismissal (outside tap, back key, dismiss()): restores the activity
     * window to full opacity, clears skin attributes registered on the layout, and forgets the
     * window so the next show builds a new one.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            // Skipped after release() has cleared the activity, so the alpha is restored only
            // while an activity is still referenced.
            if (activity != null) {
                WindowManager.LayoutParams lp = activity.getWindow()
                        .getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
            SkinManager.with(dislikeLayout)
                    .cleanAttrs(true);

            if (popupWindow != null) {
                popupWindow = null;
            }


            // Empties the rows so a later show() cannot briefly display the previous page.
            if (reasonLayout != null) {
                reasonLayout.removeAllViews();
            }
        }
    };
    /**
     * Handles the back key on the popup layout. Any other key returns false and is left to the
     * default handling.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            DebugLog.i(TAG, "KeyEvent = " + event);
            boolean consumed = false;
            // Both down and up events of the back key are consumed, but only the first one finds a
            // non-null window to dismiss.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (popupWindow != null) {
                    try {
                        popupWindow.dismiss();
                    } catch (Exception e) {
                        // if the window is not attached then this could throw
                        // an exception, but there is nothing we can do here
                    }
                    // Also cleared by dismissListener; clearing it here covers the case where
                    // dismiss() threw before the listener ran.
                    popupWindow = null;
                }

                consumed = true;
            }
            return consumed;
        }
    };

    /**
     * First page of the popup. It builds the reason rows from config, binds one row view per
     * reason, and routes each click to an immediate action or to a sub-page that reuses the shared
     * popup.
     */
    public static class DislikeReasonContent implements DislikeContent {

        private Activity activity;

        private View anchorView;

        /**
         * Rebuilt on each showReasons call and reused in place. The row order is fixed by
         * buildReasons(), and the type field set by parseReason() picks the icon and the click
         * action.
         */
        private List<DislikeData> reasons;

        private

        AdBeanContract adModel;

        private BbMediaItem mediaItem;

        public static DislikeReasonContent create() {
            return new DislikeReasonContent();
        }


        /**
         * Either adModel or media may be null. When a media item is present and its keyword tags
         * are already cached, they are passed on so the keyword row needs no network request.
         */
        public void show(Activity act, AdBeanContract model, BbMediaItem media, View anchor) {
            activity = act;
            adModel = model;
            mediaItem = media;
            anchorView = anchor;
            if (mediaItem != null) {
                List<DislikeTag> cache = keywordCache.get(mediaItem.getMediaId());
                if (cache != null) {
                    showReasons(cache);
                    return;
                }
            }

            // A null tag list makes bindItem() start the keyword request for the keyword row.
            showReasons((List<DislikeTag>) null);
        }

        /**
         * Estimated height: the row count times the margin_70 dimension, read once and cached. For
         * example, 4 rows at 210 px give 840 px; no reasons give 0.
         */
        @Override
        public int getContentHeight() {
            if (cachedItemHeight == -1) {
                cachedItemHeight = (int) activity.getResources().getDimension(R.dimen.margin_70);
            }
            return reasons != null ? reasons.size() * cachedItemHeight : 0;
        }

        /**
         * Each row is inflated, skinned and added to the container before binding; the last row
         * gets needDivider false so no line hangs below the list.
         */
        @Override
        public void fillContainer(ViewGroup viewGroup) {
            if (reasons != null) {
                int reasonCount = reasons.size();
                for (int i = 0; i < reasonCount; i++) {
                    View dislikeView = View.inflate(activity, R.layout.comom_dislike_dialog_item_view, null);
                    SkinManager.with(dislikeView.findViewById(R.id.common_dislike_bg))
                            .setViewAttrs("background", R.drawable.card_item_bg_selector_dmodel)
                            .applySkin(false);
                    SkinManager.with(dislikeView.findViewById(R.id.common_dislike_more_right))
                            .setViewAttrs("src", R.mipmap.mine_arrow_black_right_dmodel)
                            .applySkin(false);
                    SkinManager.with(dislikeView.findViewById(R.id.common_dislike_line))
                            .setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel)
                            .applySkin(false);
                    SkinManager.with(dislikeView.findViewById(R.id.common_dislike_line1))
                            .setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel)
                            .applySkin(false);
                    SkinManager.with(dislikeView.findViewById(R.id.common_dislike_line2))
                            .setViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel)
                            .applySkin(false);
                    viewGroup.addView(dislikeView);
                    bindItem(dislikeView, reasons.get(i), i != reasons.size() - 1);
                }
            }
        }


        private void showReasons(List<DislikeTag> resultTags) {
            // A finishing activity gets no popup, so a delayed back-navigation cannot attach a
            // window to a closing screen.
            if (activity != null && !activity.isFinishing()) {
                // The block-author and keyword rows are only built for media items, since both
                // read the media item's author and id.
                boolean isAdd = mediaItem != null;
                buildReasons(isAdd, resultTags);
                DislikeCheckView.getInstance().show(activity, anchorView, this);
            }
        }

        //构造下拉项
        private void buildReasons(boolean isAdd, List<DislikeTag> resultTags) {
            // The list is cleared rather than replaced, so the same instance is refilled on
            // repeated calls.
            if (reasons == null) {
                reasons = new ArrayList<>();
            } else {
                reasons.clear();
            }
            //不感兴趣
            String _str = BoboConfigStore.getInstance().getString("Feedback_DislikeReason",
                    "{\"title\":\"\u4e0d\u611f\u5174\u8da3\",\"subtitle\":\"\u5c06\u51cf\u5c11\u63a8\u8350\u7c7b\u4f3c\u5185\u5bb9\",\"type\":\"1\"}");
            // Each reason comes from a config key, with the inline JSON as the fallback; if
            // parsing fails, that row is left out and the rest still show.
            DislikeData data = parseReason(_str, 1);
            if (data != null) {
                reasons.add(data);
            }

            //反馈垃圾

            String _str2 = BoboConfigStore.getInstance().getString("feedbackReportReason",
                    "{\"title\":\"\u53cd\u9988\u5783\u573e\u5185\u5bb9\",\"subtitle\":\"\u4f4e\u4fd7\u8272\u60c5,\u6807\u9898\u515a\u7b49\",\"list\":[{\"id\":\"1\",\"text\":\"\u4f4e\u4fd7\u8272\u60c5\",\"type\":\"3\"},{\"id\":\"2\",\"text\":\"\u6807\u9898\u515a\u3001\u5c01\u9762\u515a\",\"type\":\"3\"},{\"id\":\"3\",\"text\":\"\u5185\u5bb9\u4e0d\u5b9e\",\"type\":\"3\"},{\"id\":\"4\",\"text\":\"\u65e7\u95fb\u91cd\u590d\",\"type\":\"3\"},{\"id\":\"5\",\"text\":\"\u5783\u573e\u5185\u5bb9\",\"type\":\"3\"},{\"id\":\"6\",\"text\":\"\u53cd\u52a8\u8fdd\u6cd5\",\"type\":\"3\"},{\"id\":\"7\",\"text\":\"\u6076\u610f\u5e7f\u544a\",\"type\":\"3\"}],\"type\":\"2\"}");

            // Type 2 rows open the report sub-list built from this JSON's entry list.
            DislikeData data2 = parseReason(_str2, 2);
            if (data2 != null) {
                reasons.add(data2);
            }

            if (isAdd) {
                //拉黑作者

                String _str3 = BoboConfigStore.getInstance().getString("FeedbackBlackListReason",
                        "{\"title\":\"\u62c9\u9ed1\u4f5c\u8005\",\"subtitle\":\"\",\"type\":\"4\"}");

                DislikeData data3 = parseReason(_str3, 3);
                if (data3 != null) {
                    // Type 3 title gets ": " plus the author's nickname appended, so the row names
                    // the user being blocked.
                    data3.title = data3.title + ": " + mediaItem.getBbMediaUser().getNickName();
                    reasons.add(data3);
                }

                //屏蔽关键字
                String _str4 = BoboConfigStore.getInstance().getString("Feedback_ShieldReason",
                        "{\"title\":\"\u5c4f\u853d\",\"subtitle\":\"\u4e0d\u60f3\u770b\u6b64\u7c7b\u5173\u952e\u8bcd\",\"type\":\"5\"}");

                DislikeData data4 = parseReason(_str4, 4);
                if (data4 != null) {
                    // The tags stay null when none were cached; bindItem() then fetches them and
                    // fills them in later through the callback.
                    data4.options = resultTags;
                    reasons.add(data4);
                }
            }


        }

        /**
         * Deserializes one reason with the shared card Gson instance. Any exception, including a
         * null result from blank JSON, is swallowed and yields null, which makes the caller skip
         * that row.
         */
        private DislikeData parseReason(String jsonStr, int type) {
            if (jsonStr != null) {
                try {
                    Gson gson = CardParser.getGson();
                    Type type1 = new TypeToken<DislikeData>() {
                    }.getType();
                    DislikeData data = gson.fromJson(jsonStr, type1);
                    // The caller's type (1 to 4) overwrites whatever type the JSON holds, so click
                    // and icon handling follow row position, not config.
                    data.type = type;
                    return data;
                } catch (Throwable err) {

                }
            }
            return null;
        }

        /**
         * Static, so tags survive across popup instances. Keys are media ids. Once more than 10
         * entries exist the whole map is emptied before the next insert, which bounds its size.
         */
        private static Map<String, List<DislikeTag>> keywordCache = new HashMap<>();

        /**
         * -1 means the row height has not been read from resources yet.
         */
        private int cachedItemHeight = -1;

        /**
         * Fills one row's icon, title and subtitle, may start the keyword fetch, and installs the
         * click action for the reason's type. The divider shows on every row but the last.
         */
        private void bindItem(@NonNull View view, @NonNull final DislikeData reason, boolean needDivider) {
            ImageView iconImg = (ImageView) view.findViewById(R.id.common_dislike_icon);
            setIcon(iconImg, reason);
            TextView lineView = (TextView) view.findViewById(R.id.common_dislike_line1);
            setTextOrHide(lineView, reason.title);

            TextView lineView2 = (TextView) view.findViewById(R.id.common_dislike_line2);
            setTextOrHide(lineView2, reason.subtitle);

            // For the keyword row the config subtitle is replaced by up to the first two tag texts
            // joined by one space: tags [a, b, c] give "a b", a single tag gives "a", and an empty
            // list hides the line.
            if (reason.type == 4) {
                if (reason.options != null) {
                    StringBuilder result = new StringBuilder();
                    if (reason.options.size() >= 1) {
                        result.append(reason.options.get(0).text);
                    }
                    if (reason.options.size() >= 2) {
                        result.append(" ");
                        result.append(reason.options.get(1).text);
                    }
                    lineView2 = (TextView) view.findViewById(R.id.common_dislike_line2);
                    setTextOrHide(lineView2, result.toString());
                } else {

                    // Without a network connection no request is made, and the row keeps its
                    // config subtitle with options still null.
                    if (NetWorkTypeUtils.NetworkStatus.OFF != NetWorkTypeUtils.getNetworkStatus(AppContextHolder.getAppContext())) {
                        // The callback gets the reason itself, so it can fill reason.options in
                        // place once the tags arrive, and the media id to use as the cache key.
                        KeywordRequestCallback callback = new KeywordRequestCallback(reason, view, lineView2, mediaItem.getMediaId());
                        Map<String, String> parms = new HashMap<>();
                        parms.put("videoId", mediaItem.getMediaId());
                        // Tagged with TAG so the request can be grouped under this class's tag.
                        NetGo.post(AppEndpoints.V2ApiPaths.V2_VIDEO_KEYWORD)
                                .requestType(2)
                                .addParams(parms)
                                .tag(TAG)
                                .enqueue(callback);
                    }
                }
            }


            // The right arrow only shows on rows that open a sub-page (types 2 and 4); types 1 and
            // 3 act at once.
            View moreView = view.findViewById(R.id.common_dislike_more_right);
            setVisibilityForType(moreView, reason);

            View divider = view.findViewById(R.id.common_dislike_line);
            divider.setVisibility(needDivider ? View.VISIBLE : View.GONE);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Type 1 acts immediately. Ads post both dislike events with the ad's ids and
                    // send ad statistics with action 201; media posts a dislike event and reports
                    // action 1. Both then toast and close the popup.
                    if (reason.type == 1) {
                        if (adModel != null) {
                            //不喜欢
                            DislikeEvent event = new DislikeEvent(adModel.getCreative_id(), null, null,
                                    adModel.getUnit_id(), adModel.getCampaign_id(), adModel.getAd_user_id(), adModel.getView_id(), 2);
                            EventBus.getDefault().post(event);
                            DislikeEvent2 event2 = new DislikeEvent2(adModel.getCreative_id(), "", 0, 1);
                            EventBus.getDefault().post(event2);

                            //打埋点
                            StatisticsDeliver.sendAdDislikeClickStatistics(adModel.getView_id()
                                    , adModel.getViewTime()
                                    , adModel.getPosition()
                                    , 2, 201, null, adModel.getSource());
                        } else {
                            DislikeEvent event = new DislikeEvent(mediaItem.getMediaId(), null, null,
                                    null, null, null, null, mediaItem != null ? 0 : 2);
                            EventBus.getDefault().post(event);

                            StatisticsReporter.getInstance().report(mediaItem, null, null, null, 1, null);
                        }

                        ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_share_video_dislike_tip);
                        DislikeCheckView.getInstance().dismiss();
                    } else if (reason.type == 2) {
                        // Type 2 swaps the popup to the report list. Action 202 is sent for ads
                        // and report action 2 for media.
                        new DislikeFeedbackContent().show(activity, reason, adModel, mediaItem, anchorView);
                        if (mediaItem != null) {
                            StatisticsReporter.getInstance().report(mediaItem, null, null, null, 2, null);
                        } else {
                            //打埋点
                            StatisticsDeliver.sendAdDislikeClickStatistics(adModel.getView_id()
                                    , adModel.getViewTime()
                                    , adModel.getPosition()
                                    , 2, 202, null, adModel.getSource());
                        }
                    } else if (reason.type == 3) {
                        // Type 3 posts a dislike event for the media item, shows the second toast
                        // text, closes the popup and reports action 4.
                        DislikeEvent event = new DislikeEvent(mediaItem.getMediaId(), null, null,
                                null, null, null, null, 0);
                        EventBus.getDefault().post(event);
                        ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_share_video_dislike_tip2);
                        DislikeCheckView.getInstance().dismiss();
                        StatisticsReporter.getInstance().report(mediaItem, null, null, null, 4, null);
                    } else if (reason.type == 4) {
                        // Type 4 swaps to the block list, which shows whatever reason.options
                        // holds at the moment of the click.
                        new DislikeBlackListContent().show(activity, reason, adModel, mediaItem, anchorView);
                        StatisticsReporter.getInstance().report(mediaItem, null, null, null, 5, null);
                    }
                }
            });
        }

        private void setVisibilityForType(@NonNull View view, @NonNull DislikeData data) {
            view.setVisibility(data.type == 2 || data.type == 4 ? View.VISIBLE : View.GONE);
        }

        /**
         * Null or empty text hides the view entirely rather than leaving a blank line in the row.
         */
        private void setTextOrHide(@NonNull TextView textView, @NonNull String text) {
            if (!TextUtils.isEmpty(text)) {
                textView.setText(StringUtils.maskNull(text));
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        /**
         * Types outside 1 to 4 keep the icon from the row layout.
         */
        private void setIcon(@NonNull ImageView imageView, @NonNull DislikeData data) {
            if (data.type == 1) {
                SkinManager.with(imageView)
                        .setViewAttrs("src", R.mipmap.common_dislike_close_dmodel)
                        .applySkin(false);
            } else if (data.type == 2) {
                SkinManager.with(imageView)
                        .setViewAttrs("src", R.mipmap.common_dislike_feedback_dmodel)
                        .applySkin(false);
            } else if (data.type == 3) {
                SkinManager.with(imageView)
                        .setViewAttrs("src", R.mipmap.common_dislike_block_dmodel)
                        .applySkin(false);
            } else if (data.type == 4) {
                SkinManager.with(imageView)
                        .setViewAttrs("src", R.mipmap.common_dislike_block_key_dmodel)
                        .applySkin(false);
            }
        }

        /**
         * Parses the keyword response off the UI path, then hands the tags to a handler that
         * updates the subtitle and the shared cache. The row's views are held weakly, so a closed
         * popup can be collected before the response arrives.
         */
        public static class KeywordRequestCallback extends StringCallback {
            private String         keywordKey;
            private WeakReference<View>     viewRef;
            private WeakReference<TextView> textRef;

            private DislikeData reason;

            public KeywordRequestCallback(DislikeData reason, View view, TextView subText, String key) {
                keywordKey = key;
                viewRef = new WeakReference<>(view);
                textRef = new WeakReference<>(subText);

                this.reason = reason;
            }

            @Override
            public void onSuccess(NetResponse<String> response) {
                // Any parse error, including a body that is not a JSON object, is caught below and
                // only printed; the row then keeps its current text.
                String body = response.getBody();
                try {
                    JSONObject contentJson = (JSONObject) new JSONTokener(body).nextValue();
                    String code = contentJson.optString("code");
                    // Only a response whose code is "A0000" is used; any other code is ignored
                    // silently.
                    if ("A0000".equals(code)) {
                        JSONObject dataJson = contentJson.optJSONObject("data");
                        if (dataJson != null) {
                            DebugLog.d("keykey", "===data===" + body);
                            // The data object is keyed by the media id that was sent as videoId.
                            JSONObject keywordJson = dataJson.optJSONObject(keywordKey);
                            if (keywordJson != null) {
                                //解析关键词
                                String keywordStr = keywordJson.optString("keyword", null);
                                List<DislikeTag> cache = new ArrayList<>();
                                if (!TextUtils.isEmpty(keywordStr)) {
                                    // Keywords come as one whitespace-separated string; "a  b"
                                    // becomes two keyword tags, "a" and "b".
                                    String keywordArr[] = keywordStr.split("\\s+");

                                    if (keywordArr != null && keywordArr.length > 0) {
                                        for (String sub : keywordArr) {
                                            cache.add(new DislikeTag(DislikeTag.TYPE_KEYWORD, sub, null));
                                        }
                                    }
                                }

                                String id = keywordJson.optString("channelID", null);
                                String name = keywordJson.optString("channelName", null);

                                // A channel tag is added after the keywords only when both its id
                                // and name are non-empty, so it is always last.
                                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                                    cache.add(new DislikeTag(DislikeTag.TYPE_CHANNEL, name, id));
                                }


                                // An empty tag list is neither shown nor cached, so the next popup
                                // for this media item asks again.
                                if (!CollectionUtil.empty(cache)) {
                                    Message msg = handler.obtainMessage();
                                    msg.obj = cache;
                                    handler.sendMessage(msg);
                                }
                            }
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            @Override
            public void onFailure(NetException error) {

            }

            /**
             * Built when the callback is constructed in bindItem(), so it is bound to that
             * thread's looper and the view updates below run there.
             */
            private Handler handler = new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {

                    Object obj = msg.obj;
                    // The check on msg.obj guards the unchecked cast below.
                    if (obj != null && obj instanceof List) {

                        // If the popup has gone and the text view was collected, the tags are
                        // neither stored on the reason nor cached.
                        TextView textView = textRef.get();
                        if (textView != null) {
                            List<DislikeTag> result = (List<DislikeTag>) obj;

                            // Storing on the shared reason lets a later click on this row open the
                            // block list with these tags.
                            reason.options = result;

                            StringBuilder content = new StringBuilder();
                            if (reason.options.size() >= 1) {
                                content.append(reason.options.get(0).text);
                            }

                            if (reason.options.size() >= 2) {
                                content.append(" ");
                                content.append(reason.options.get(1).text);
                            }

                            textView.setText(content.toString());

                            // With more than 10 entries the whole cache is dropped before
                            // inserting, so it never holds more than 11 media ids.
                            if (keywordCache.size() > 10) {
                                keywordCache.clear();
                            }
                            keywordCache.put(keywordKey, result);
                        }
                    }
                    return false;
                }

            });
        }


    }

    /**
     * Report sub-page: shows the report reason's entries in a list view whose height is fixed from
     * the entry count.
     */
    public static class DislikeFeedbackContent implements DislikeContent {

        private Activity activity;

        private View anchorView;

        private DislikeData reasonInfo;

        private

        AdBeanContract adModel;

        private BbMediaItem mediaItem;

        /**
         * Passes itself to the shared host, which empties the rows and fills them through
         * fillContainer().
         */
        public void show(Activity act, DislikeData data, AdBeanContract model, BbMediaItem media, View anchor) {
            activity = act;
            reasonInfo = data;
            anchorView = anchor;
            adModel = model;
            mediaItem = media;

            DislikeCheckView.getInstance().show(act, anchor, this);
        }

        @Override
        public int getContentHeight() {
            List<DislikeData.DislikeEntry> entryList = reasonInfo.getEntries();
            int height;
            // Up to 5 rows of 46 dp, an extra 23 dp when more exist, plus 50 dp. At 3 px per dp, 7
            // entries give 690 + 69 + 150 = 909 px.
            height = (entryList.size() > 5 ? 5 : entryList.size()) * UIUtils.dipToPx(AppContextHolder.getAppContext(), 46);
            if (entryList.size() > 5) {
                height += UIUtils.dipToPx(AppContextHolder.getAppContext(), 23);
            }
            height += UIUtils.dipToPx(AppContextHolder.getAppContext(), 50);
            return height;
        }

        @Override
        public void fillContainer(ViewGroup viewGroup) {
            // The same height formula as getContentHeight() is repeated here and set as the view's
            // fixed height; the two must stay in step, or the above/below choice will use a
            // different size than the one drawn.
            DislikeFeedbackView result = new DislikeFeedbackView(activity, reasonInfo, adModel, mediaItem, anchorView);
            List<DislikeData.DislikeEntry> entryList = reasonInfo.getEntries();
            int height;
            height = (entryList.size() > 5 ? 5 : entryList.size()) * UIUtils.dipToPx(AppContextHolder.getAppContext(), 46);
            if (entryList.size() > 5) {
                height += UIUtils.dipToPx(AppContextHolder.getAppContext(), 23);
            }
            height += UIUtils.dipToPx(AppContextHolder.getAppContext(), 50);
            viewGroup.addView(result, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        }


    }

    /**
     * Block-author and keyword sub-page: lists the tags held in reasonInfo.options.
     */
    public static class DislikeBlackListContent implements DislikeContent {
        private Activity activity;

        private View anchorView;

        private DislikeData reasonInfo;

        private

        AdBeanContract adModel;

        private BbMediaItem mediaItem;

        public void show(Activity act, DislikeData data, AdBeanContract model, BbMediaItem media, View anchor) {
            activity = act;
            reasonInfo = data;
            anchorView = anchor;
            adModel = model;
            mediaItem = media;

            DislikeCheckView.getInstance().show(act, anchor, this);
        }

        /**
         * The host uses this estimate to choose the side, and fillContainer() must produce the
         * same value.
         */
        @Override
        public int getContentHeight() {

            List<DislikeTag> tags = reasonInfo.options;

            // With no tags, one 46 dp row plus 50 dp is reserved.
            if (tags == null) {
                int height;
                height = 1 * UIUtils.dipToPx(AppContextHolder.getAppContext(), 46);
                height += UIUtils.dipToPx(AppContextHolder.getAppContext(), 50);
                return height;
            } else {
                int height;
                // Row count is the tag count plus one, capped at 5 once there are more than 4
                // tags. Two tags at 3 px per dp give 3 × 138 + 150 = 564 px.
                height = (tags.size() > 4 ? 5 : tags.size() + 1) * UIUtils.dipToPx(AppContextHolder.getAppContext(), 46);
                height += UIUtils.dipToPx(AppContextHolder.getAppContext(), 50);
                return height;
            }


        }

        @Override
        public void fillContainer(ViewGroup viewGroup) {
            DislikeBlackListView result = new DislikeBlackListView(activity, reasonInfo, adModel, mediaItem, anchorView);
            List<DislikeTag> tags = reasonInfo.options;
            int height;
            if (tags == null) {

                height = 1 * UIUtils.dipToPx(AppContextHolder.getAppContext(), 46);

            } else {
                height = (tags.size() > 4 ? 5 : tags.size() + 1) * UIUtils.dipToPx(AppContextHolder.getAppContext(), 46);

            }
            height += UIUtils.dipToPx(AppContextHolder.getAppContext(), 50);
            // Fixed height from the formula above, matching getContentHeight().
            viewGroup.addView(result, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        }
    }


    /**
     * Block list page with a back button that rebuilds the reason page and a feedback row that
     * binds a DislikeFeedbackDialog and closes the popup.
     */
    public static class DislikeBlackListView extends FrameLayout implements View.OnClickListener {
        private Activity activity;
        private TextView                 titleView;
        private PullToRefreshListView    listView;
        private DislikeReasonAdapter     adapter;
        private DislikeData              reasonInfo;
        private BbMediaItem mediaItem;

        private
        AdBeanContract adModel;

        private final View anchorView; //用于拉起返回页面


        public DislikeBlackListView(@NonNull Activity activity, DislikeData reasonInfo, AdBeanContract model, BbMediaItem media, View anchor) {
            super(activity);
            this.activity = activity;
            this.reasonInfo = reasonInfo;
            mediaItem = media;
            adModel = model;
            anchorView = anchor;
            // Inflated straight into this FrameLayout, and each view is skinned before the click
            // listeners are set.
            View view = View.inflate(activity, R.layout.comom_dislike_dialog_black_view, this);
            SkinManager.with(view.findViewById(R.id.common_dislike_back_img))
                    .setViewAttrs("src", R.mipmap.c_arrow_black_left_dmodel)
                    .applySkin(false);
            SkinManager.with(view.findViewById(R.id.common_dislike_title))
                    .setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel)
                    .applySkin(false);
            SkinManager.with(view.findViewById(R.id.splite_line_view))
                    .setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel)
                    .applySkin(false);
            SkinManager.with(view.findViewById(R.id.common_dislike_feedback_ll))
                    .setViewAttrs("background", R.drawable.common_dislike_feedback_edit_bg_dmodel)
                    .applySkin(false);
            SkinManager.with(view.findViewById(R.id.common_feenback_txt))
                    .setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel)
                    .applySkin(false);
            SkinManager.with(view.findViewById(R.id.common_dislike_feedback_edit_img))
                    .setViewAttrs("src", R.mipmap.common_dislike_feedback_edit_icon_dmodel)
                    .applySkin(false);
            findViewById(R.id.common_dislike_back_img).setOnClickListener(this);
            findViewById(R.id.common_dislike_feedback_ll).setOnClickListener(this);
            titleView = (TextView) findViewById(R.id.common_dislike_title);

            listView = (PullToRefreshListView) findViewById(R.id.list_view);
            // Pull-to-refresh is turned off; the list is used only as a plain scrolling list.
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            listView.getRefreshableView().setDivider(null);

            titleView.setText(R.string.kg_black);
            // The adapter reads options at construction time, so tags that arrive after this page
            // opens are not added here.
            adapter = new DislikeReasonAdapter(this.activity, adModel, mediaItem, reasonInfo);
            listView.setAdapter(adapter);
        }

        @Override
        public void onClick(View v) {
            // Back creates a new reason page with the same ad, media item and anchor. It reads the
            // keyword cache again, so the tags fetched meanwhile appear.
            if (v.getId() == R.id.common_dislike_back_img) {
                new DislikeReasonContent().show(activity, adModel, mediaItem, anchorView);
            } else if (v.getId() == R.id.common_dislike_feedback_ll) {
                // The popup is dismissed after the dialog is bound, and statistics action 7 is
                // reported.
                DislikeFeedbackDialog dialog = new DislikeFeedbackDialog(activity);
                dialog.bind(adModel, mediaItem);
                DislikeCheckView.getInstance().dismiss();

                StatisticsReporter.getInstance().report(mediaItem, null, null, null, 7, null);
            }
        }
    }

    /**
     * Report list page. Its only extra control is the back button to the reason page.
     */
    public static class DislikeFeedbackView extends FrameLayout implements View.OnClickListener {
        private Activity activity;
        private TextView                 titleView;
        private PullToRefreshListView    listView;
        private DislikeReasonAdapter     adapter;
        private DislikeData              reasonInfo;
        private
        AdBeanContract adModel;

        private BbMediaItem mediaItem;


        private final View anchorView; //用于拉起返回页面


        /**
         * Built by DislikeFeedbackContent.fillContainer() each time the report page is shown, so a
         * page never keeps stale entries.
         */
        public DislikeFeedbackView(@NonNull Activity activity, DislikeData reasonInfo, AdBeanContract model, BbMediaItem media, View anchor) {
            super(activity);
            this.activity = activity;
            this.reasonInfo = reasonInfo;
            adModel = model;
            mediaItem = media;
            anchorView = anchor;
            View view = View.inflate(this.activity, R.layout.comom_dislike_dialog_feedback_view, this);
            SkinManager.with(view.findViewById(R.id.common_dislike_back_img))
                    .setViewAttrs("src", R.mipmap.c_arrow_black_left_dmodel)
                    .applySkin(false);
            SkinManager.with(view.findViewById(R.id.common_dislike_title))
                    .setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel)
                    .applySkin(false);
            SkinManager.with(view.findViewById(R.id.splite_line_view))
                    .setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel)
                    .applySkin(false);
            findViewById(R.id.common_dislike_back_img).setOnClickListener(this);
            titleView = (TextView) findViewById(R.id.common_dislike_title);

            listView = (PullToRefreshListView) findViewById(R.id.list_view);
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            listView.getRefreshableView().setDivider(null);


            titleView.setText(R.string.kg_feedback);
            adapter = new DislikeReasonAdapter(this.activity, adModel, mediaItem, reasonInfo);
            listView.setAdapter(adapter);

        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.common_dislike_back_img) {
                new DislikeReasonContent().show(activity, adModel, mediaItem, anchorView);
            }
        }
    }


    public static interface SimpleCallback {
        void invoke();
    }

    /**
     * Contract each popup page implements: getContentHeight() is called after fillContainer(), and
     * only to pick the popup's side and y.
     */
    public static interface DislikeContent {
        int getContentHeight();

        void fillContainer(ViewGroup viewGroup);
    }

    /**
     * Cached on each row view through setTag, so recycled rows skip findViewById.
     */
    public static class DislikeItemHolder {
        public TextView textView;
        public View     divider;
    }

    /**
     * Serves both sub-lists: type 4 reasons list DislikeTag options, and every other type lists
     * the reason's entries. Any tap closes the popup and records the choice.
     */
    public static class DislikeReasonAdapter extends BaseAdapter {

        private Context           context;
        private DislikeData       reasonInfo;
        private
        AdBeanContract adModel;

        private BbMediaItem mediaItem;

        public DislikeReasonAdapter(Activity context, AdBeanContract model, BbMediaItem media, DislikeData reasonInfo) {
            this.context = context;
            adModel = model;
            mediaItem = media;
            this.reasonInfo = reasonInfo;
        }

        /**
         * Type 4 with null options gives an empty list instead of failing.
         */
        @Override
        public int getCount() {
            if (reasonInfo.type == 4) {
                return reasonInfo.options != null ? reasonInfo.options.size() : 0;
            } else {
                return reasonInfo.getEntries().size();
            }

        }

        @Override
        public Object getItem(int position) {
            if (reasonInfo.type == 4) {
                return reasonInfo.options != null?reasonInfo.options.get(position):null;
            } else {
                return reasonInfo.getEntries().get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the holder pattern. Convert views come from the same row layout, so the tag cast is
         * safe within this adapter.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DislikeItemHolder viewHolder;
            if (convertView == null) {
                viewHolder = new DislikeItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.comom_dislike_dialog_feedback_item, null);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.kg_dislike_check_item_tx);
                viewHolder.divider = convertView.findViewById(R.id.common_dislike_line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (DislikeItemHolder) convertView.getTag();
            }

            // Keyword and channel tags get the same fixed prefix before their text; entries show
            // their own text.
            if (reasonInfo.type == 4) {
                DislikeTag tag = (DislikeTag) getItem(position);
                viewHolder.textView.setText("屏蔽：" + tag.text);
            } else {
                DislikeData.DislikeEntry item = (DislikeData.DislikeEntry) getItem(position);
                viewHolder.textView.setText(item.text);
            }

            // A new listener is set on every bind because a recycled view may now stand for a
            // different position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes first, before any events are posted; getItem() still works
                    // because the adapter's data is unchanged.
                    DislikeCheckView.getInstance().dismiss();

                    // Ads always post both dislike events, but ad statistics with action 203 and
                    // the entry id are sent only from the report list.
                    if (adModel != null) {
                        //不喜欢
                        DislikeEvent event = new DislikeEvent(adModel.getCreative_id(), null, null,
                                adModel.getUnit_id(), adModel.getCampaign_id(), adModel.getAd_user_id(), adModel.getView_id(), 2);
                        EventBus.getDefault().post(event);
                        DislikeEvent2 event2 = new DislikeEvent2(adModel.getCreative_id(), "", 0, 1);
                        EventBus.getDefault().post(event2);

                        if (reasonInfo.type == 2) {
                            //反馈垃圾内容

                            //打埋点
                            DislikeData.DislikeEntry item = (DislikeData.DislikeEntry) getItem(position);
                            StatisticsDeliver.sendAdDislikeClickStatistics(adModel.getView_id()
                                    , adModel.getViewTime()
                                    , adModel.getPosition()
                                    , 2, 203, item.getId(), adModel.getSource());


                        }
                    } else {
                        DislikeEvent event = new DislikeEvent(mediaItem.getMediaId(), null, null,
                                null, null, null, null, mediaItem != null ? 0 : 2);
                        EventBus.getDefault().post(event);


                        // Media items report action 3 with the entry id for reports, or action 6
                        // with the tag text for keyword picks.
                        if (reasonInfo.type == 2) {
                            //反馈垃圾内容
                            DislikeData.DislikeEntry item = (DislikeData.DislikeEntry) getItem(position);
                            StatisticsReporter.getInstance().report(mediaItem, item.id, null, null, 3, null);
                        } else if (reasonInfo.type == 4) {
                            //屏蔽（黑）关键字
                            DislikeTag item = (DislikeTag) getItem(position);
                            // Keyword tags report only their text; channel tags also pass the
                            // channel id as the last argument.
                            if (item.type == DislikeTag.TYPE_KEYWORD) {
                                StatisticsReporter.getInstance().report(mediaItem, null, item.text, null, 6, null);
                            } else {
                                StatisticsReporter.getInstance().report(mediaItem, null, item.text, null, 6, item.id);

                            }
                        }
                    }

                    // Every pick ends with the same toast, whether an ad or a media item.
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_share_video_dislike_tip);


                }
            });

            SkinManager.with(viewHolder.textView)
                    .setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel)
                    .applySkin(false);
            SkinManager.with(viewHolder.divider)
                    .setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel)
                    .applySkin(false);
            return convertView;
        }


    }

    /**
     * One entry on the block page: either a keyword from the split keyword string or the video's
     * channel.
     */
    public static class DislikeTag {

        public final static int TYPE_KEYWORD = 0;
        public final static int TYPE_CHANNEL = 1;
        public int type = TYPE_KEYWORD;
        public String text;

        /**
         * Set from channelID for channel tags; keyword tags carry null.
         */
        public String id;

        public DislikeTag(int type, String name, String id) {
            this.type = type;
            text = name;
            this.id = id;
        }
    }


}
