/*
 * Shows a bottom-anchored share panel for a ShareBean, built through the static showShareDialog,
 * whose constructor derives the share link in setShareBean and then builds the views in
 * createContentView, which calls initShareItems to fill the horizontal list of share targets. Taps
 * on share targets reach onItemClick through the adapter, while taps on the action buttons reach
 * onClick. onTouch records gesture timing and raw coordinates that reportShareEvent writes into ad
 * tracking. The topic entry chains an upload through TopicBindListener, bindTopic and
 * TopicBindCallback, each holding the dialog weakly, and dismiss releases any ShareAdController
 * created in show.
 */
package video.yixia.tv.bbuser.share;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.account.UserHelper;
import app.account.UserSession;
import app.common3.AppPreferences;
import app.common3.PrefsStore;
import app.component.core.ComponentManager;
import app.component.upload.ProgressListener;
import app.component.upload.PublishListener;
import app.component.upload.UploadComponentImpl;
import app.context.AppContextHolder;
import app.endpoints.AppEndpoints;
import app.flavor.FlavorManager;
import app.model.FavoriteEvent;
import app.model.ListState;
import app.model.TextState;
import app.screen.ScreenLayoutUtil;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.commponent.download.DownloadCallback;
import com.mirovex.commponent.download.DownloadController;
import com.mirovex.commponent.feedplayer.PlayerStats;
import com.mirovex.commponent.feedplayer.VideoType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.prompt.DialogHelper;
import com.commonview.prompt.ToastManager;
import com.commonview.view.CommonDialog;
import com.kg.v1.share.ShareBean;
import com.kg.v1.share.ShareType;
import com.kg.v1.share.ShareView;
import com.kg.v1.skin.SkinChangeHelper;
import com.tencent.open.utils.SystemUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.qcode.qskinloader.SkinManager;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.SocialLoginAvailability;
import video.yixia.tv.bbuser.UserServiceImpl;
import video.yixia.tv.bbuser.UserStatisticReporter;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.UIHandlerUtils;

/**
 * 分享弹窗
 */

public class CommonShareDialog extends CommonDialog implements DialogInterface.OnDismissListener, View.OnClickListener,
        View.OnTouchListener, ShareView, ShareAdapter.ShareItemListener {

    private static final String TAG = "KgCommonShareDialog";
    private TextView titleView;
    private TextView descriptionView;
    private RecyclerView recyclerView;
    private LinearLayout msmView;
    private LinearLayout deleteView;
    private LinearLayout emailView;
    private LinearLayout linkView;
    private LinearLayout reportView;
    private LinearLayout likeView;
    private LinearLayout dislikeView;
    private LinearLayout videoDislikeView;
    private LinearLayout favView;
    private LinearLayout downloadView;
    private ImageView downImg;
    private TextView cancelView;
    private ImageView likeImg;
    private ImageView dislikeImg;
    private ImageView favImg;
    private TextView upNumView;
    private TextView downNumView;
    private View contentView;
    /**
     * Set through setMediaItem after construction and read by the delete confirmation and the
     * video-dislike action, so both see null if the caller never set it.
     */
    private BbMediaItem mediaItem;
    private AdBeanContract adModel;
    private View anchorView;
    /**
     * 短时间内对share的多次点击
     */
    private long lastClickTime;

    /**
     * Host activity from which every intent, dialog and toast here is launched; dismiss checks
     * isFinishing on it before closing the window.
     */
    private Activity activity;
    /**
     * Replaced by a new empty list on every setShareBean call and filled by initShareItems; the
     * adapter is handed this same list instance.
     */
    private List<ShareItem> shareItems;
    private ShareAdapter shareAdapter;
    private ShareBean shareBean;

    /**
     * Created in show only when ShareAdController.supportsAd accepts the share type, then released
     * and nulled in dismiss, so each showing gets its own controller.
     */
    private ShareAdController statHelper;
    private ShareTypeListener shareListener;
    private OnShareViewHideListener dismissListener;

    private View splitLine;
    private HorizontalScrollView secondColumnContainer;

    /**
     * Link derived in setShareBean; the link action in onClick replaces the {source} placeholder
     * on this stored copy, not on the bean's current URL.
     */
    private String shareUrl;

    /**
     * Gesture data for ad tracking: onTouch fills these for the action buttons and onItemClick
     * overwrites the duration and down point with the adapter's values. upX and upY are written
     * only in onTouch, so a share-target tap passes the up point of the last action-button touch,
     * or zero if there was none.
     */
    private int touchDuration = 0;
    private int downX;
    private int downY;
    private int upX;
    private int upY;
    private long downTime;

    @Override
    public void show() {
        // The controller is created here rather than in the constructor, so each show pairs with
        // the release in dismiss; with no bean or an unsupported type, statHelper stays null.
        if (shareBean != null && ShareAdController.supportsAd(shareBean.getShareType())) {
            statHelper = new ShareAdController(this);
        }

        super.show();
    }

    /***
     * 构造器私有化
     * 1-设置对话框基础属性
     * 2-绘制弹窗
     */
    private CommonShareDialog(@NonNull Activity activity, @NonNull final ShareBean shareBean) {
        // Private: instances come only from showShareDialog.
        super(activity);
        // With a null bean nothing below runs, so activity stays null and no content view is set.
        if (shareBean != null) {
            this.activity = activity;
            setShareBean(shareBean);

            // requestFeature has to come before setContentView, otherwise the framework throws;
            // this is why the window is configured first.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            getWindow().setWindowAnimations(R.style.dialog_enter_exit_anim);

            //调用私有化createContentView
            setContentView(createContentView());
            // The layout is set after setContentView so the panel spans the full width at the
            // bottom with a height that wraps its content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The dialog listens to its own dismissal so that onDismiss can clean the skin
            // attributes and notify the hide listener.
            setOnDismissListener(this);
        }
    }

    /**
     * Picks the base link by share type: types 1, 9 and 2 read stored preferences that fall back
     * to a default, type 6 falls back to an empty string, and any other type keeps the bean's own
     * web URL.
     */
    @Override
    public void setShareBean(ShareBean shareBean) {
        if (shareBean == null) {
            return;
        }
        this.shareBean = shareBean;

        shareItems = new ArrayList<>();
        if (shareBean.getShareType() == 1 || shareBean.getShareType() == 9) {
            //视频分享
            shareUrl = PrefsStore.getInstance().getString("lanmeZaShareVideoUri", "https://a.app.qq.com/o/simple.jsp?pkgname=tv.yixia.bobo&ckey=CK1379352072782");

        } else if (shareBean.getShareType() == 2) {
            //个人页面分享
            shareUrl = PrefsStore.getInstance().getString("lanmeZaShareUserUri", "https://a.app.qq.com/o/simple.jsp?pkgname=tv.yixia.bobo&ckey=CK1379352072782");
        } else if (shareBean.getShareType() == 6) {
            shareUrl = PrefsStore.getInstance().getString("lanmeZaShareCommentUri", "");
        } else {
            shareUrl = shareBean.getShareWebUrl();
        }
        // An empty URL skips both steps below, so the bean keeps whatever web URL it already had;
        // for type 6 with nothing stored, shareUrl stays empty.
        if (!TextUtils.isEmpty(shareUrl)) {
            // Appends mediaType only when the URL does not already contain that text. For example,
            // media type 2 on a URL without it adds the query parameter mediaType=2, while a media
            // type of 0 adds nothing.
            if (shareBean.getMediaType() > 0 && !shareUrl.contains("mediaType")) {
                shareUrl = Uri.parse(shareUrl).buildUpon().appendQueryParameter("mediaType", String.valueOf(shareBean.getMediaType())).build().toString();
            }
            // Placeholders are filled before the result is written back to the bean, so the share
            // helpers read the finished link; the link, email and SMS actions still replace a
            // {source} token themselves at click time.
            shareUrl = ShareHelper.replaceUrlPlaceholders(shareUrl, shareBean);
            shareBean.setShareWebUrl(shareUrl);
        }

    }

    @Override
    public void setMediaItem(BbMediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    @Override
    public void setAdData(AdBeanContract ad) {
        this.adModel = ad;
    }

    @Override
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    @Override
    public void setShareTypeListener(ShareTypeListener listener) {
        this.shareListener = listener;
    }

    @Override
    public void setHideListener(OnShareViewHideListener listener) {
        this.dismissListener = listener;
    }

    /**
     * 分享面板消失时清理换肤属性并回调
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // contentView was registered with the skin manager in createContentView; cleaning its
        // attributes here pairs with that applySkin call.
        SkinManager.with(contentView).cleanAttrs(true);
        DebugLog.i(TAG, "onDismiss callback = " + dismissListener);
        if (dismissListener != null) {
            dismissListener.onShareViewHide();
        }
    }

    /***
     * 创建弹窗具体的UI
     */
    private View createContentView() {
        // Reads shareBean for the download state, the visibility rules and the guide texts, so it
        // depends on setShareBean having run first.
        contentView = View.inflate(activity, R.layout.kg_v1_common_share_dialog, null);
        SkinManager.getInstance().applySkin(contentView, true);
        // The root is a click target too; its id matches none of the action ids, so a tap outside
        // the buttons falls to the last branch of onClick and closes the panel.
        contentView.setOnClickListener(this);
        titleView = (TextView) contentView.findViewById(R.id.share_title_view);
        descriptionView = (TextView) contentView.findViewById(R.id.share_description_view);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.share_recycler_view);
        msmView = (LinearLayout) contentView.findViewById(R.id.share_msm);
        emailView = (LinearLayout) contentView.findViewById(R.id.share_email);
        linkView = (LinearLayout) contentView.findViewById(R.id.share_link);
        reportView = (LinearLayout) contentView.findViewById(R.id.share_report);
        deleteView  = (LinearLayout) contentView.findViewById(R.id.share_delete);
        likeView = (LinearLayout) contentView.findViewById(R.id.share_like);
        dislikeView = (LinearLayout) contentView.findViewById(R.id.share_dislike);
        videoDislikeView = (LinearLayout) contentView.findViewById(R.id.share_video_dislike);
        favView = (LinearLayout) contentView.findViewById(R.id.share_fav);
        downloadView = (LinearLayout) contentView.findViewById(R.id.share_download);
        downImg = (ImageView) contentView.findViewById(R.id.share_down_img);

        // The download component is looked up by a string key and may be absent; when it is
        // present, the download icon starts selected if isPaused reports true for this share id.
        DownloadController downloadController = ((DownloadController) ComponentManager.getInstance().getProvider("component.bobo.download"));
        if (downloadController != null) {
            downImg.setSelected(downloadController.isPaused(shareBean.getShareId()));
        }

        cancelView = (TextView) contentView.findViewById(R.id.share_cancel);
        likeImg = (ImageView) contentView.findViewById(R.id.share_like_img);
        dislikeImg = (ImageView) contentView.findViewById(R.id.share_dislike_img);
        favImg = (ImageView) contentView.findViewById(R.id.share_fav_img);
        upNumView = (TextView) contentView.findViewById(R.id.share_up_num);
        downNumView = (TextView) contentView.findViewById(R.id.share_down_num);

        //second column
        splitLine = contentView.findViewById(R.id.second_column_split_line);
        secondColumnContainer = (HorizontalScrollView) contentView.findViewById(R.id.second_column_container);

        // initShareItems sets the like, dislike, fav and other visibilities from the bean's flags;
        // the type and source checks below run afterwards and win. For example, type 3 hides fav
        // even when isShowFav is true.
        initShareItems();

        // SMS and email entries are hidden and, unlike the other entries, get no click or touch
        // listener.
        msmView.setVisibility(View.GONE);
        emailView.setVisibility(View.GONE);
        linkView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        likeView.setOnClickListener(this);
        dislikeView.setOnClickListener(this);
        videoDislikeView.setOnClickListener(this);
        favView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // These feed onTouch, which records gesture data and swallows a second press within 200
        // ms; the cancel button gets no touch listener.
        linkView.setOnTouchListener(this);
        reportView.setOnTouchListener(this);
        deleteView.setOnTouchListener(this);
        likeView.setOnTouchListener(this);
        dislikeView.setOnTouchListener(this);
        videoDislikeView.setOnTouchListener(this);
        favView.setOnTouchListener(this);
        downloadView.setOnTouchListener(this);

        // The second-column container and its divider are hidden for local videos, source 5, share
        // type 6 or function limit type 1, and shown otherwise.
        if (shareBean.getVideoType() == VideoType.LocalVideo || shareBean.getFrom() == 5 || shareBean.getShareType() == 6 ||
                shareBean.getFunctionLimitType() == 1) {
            splitLine.setVisibility(View.GONE);
            secondColumnContainer.setVisibility(View.GONE);
        } else {
            splitLine.setVisibility(View.VISIBLE);
            secondColumnContainer.setVisibility(View.VISIBLE);
        }

        // Source 3 hides fav, like and dislike whatever the bean's show flags say.
        if (shareBean.getFrom() == 3) {
            favView.setVisibility(View.GONE);
            likeView.setVisibility(View.GONE);
            dislikeView.setVisibility(View.GONE);
        }

        if (shareBean.getShareType() == 3) {
            // 如果是广告，隐藏一些按钮
            favView.setVisibility(View.GONE);
            downloadView.setVisibility(View.GONE);
            likeView.setVisibility((View.GONE));
            dislikeView.setVisibility((View.GONE));
            // Report stays available for an ad share only when the source is 18.
            if (shareBean.getFrom() != 18) {
                reportView.setVisibility(View.GONE);
            }
            msmView.setVisibility(View.GONE);
            emailView.setVisibility(View.GONE);
        } else if (shareBean.getShareType() == 4) {
            msmView.setVisibility(View.GONE);
            emailView.setVisibility(View.GONE);
            reportView.setVisibility(View.GONE);
            likeView.setVisibility(View.GONE);
            dislikeView.setVisibility(View.GONE);
            videoDislikeView.setVisibility(View.GONE);
            favView.setVisibility(View.GONE);
            downloadView.setVisibility(View.GONE);
        }

        // The guide title and description are each shown only when non-empty, so a bean without
        // them gives a panel with just the icons and buttons.
        if (!TextUtils.isEmpty(shareBean.getShareGuideTitle())) {
            titleView.setText(shareBean.getShareGuideTitle());
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(shareBean.getShareGuideDescription())) {
            descriptionView.setText(shareBean.getShareGuideDescription());
            descriptionView.setVisibility(View.VISIBLE);
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        return contentView;
    }

    /**
     * 填充分享的[微信、朋友圈]等按钮
     */
    private void initShareItems() {
        // Builds one ShareItem for each configured type that passes its availability check; the
        // icon resource id is stored in the field named order. A null type list leaves only the
        // possible topic entry.
        List<ShareType> itemTypes = ShareConfigManager.getInstance().getShareTypes(shareBean.getShareType());
        if (itemTypes != null) {
            for (ShareType type : itemTypes) {
                ShareItem item = new ShareItem();
                item.shareType = type;

                switch (type) {
                    case WEIXIN_FRIEND:
                        // continue moves to the next type in the for loop rather than leaving the
                        // switch, so a disabled channel is dropped from the list.
                        if (!SocialLoginAvailability.isWechatLoginEnabled()) {
                            continue;
                        }

                        item.label = AppContextHolder.getAppContext().getString(R.string.kg_share_wx_friend);
                        item.order = R.mipmap.kg_v1_weixin_share;
                        shareItems.add(item);
                        break;
                    case WEIXIN_PYQ:
                        if (!SocialLoginAvailability.isWechatLoginEnabled()) {
                            continue;
                        }

                        item.label = AppContextHolder.getAppContext().getString(R.string.kg_share_wx_pyq);
                        item.order = R.mipmap.kg_v1_pyq_share;
                        shareItems.add(item);
                        break;
                    case QQ_FRIEND:
                        // The QQ_FRIEND and QQ_KJ checks are wrapped so that an exception from the
                        // install check drops that item and logs it, instead of aborting the whole
                        // list.
                        try {
                            if (!SocialLoginAvailability.isQqLoginEnabled() || !SystemUtils.checkMobileQQ(AppContextHolder.getAppContext())) {
                                continue;
                            }

                            item.label = AppContextHolder.getAppContext().getString(R.string.kg_share_qq_friend);
                            item.order = R.mipmap.kg_v1_qq_share;
                            shareItems.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case QQ_KJ:
                        try {
                            if (!SocialLoginAvailability.isQqLoginEnabled() || !SystemUtils.checkMobileQQ(AppContextHolder.getAppContext())) {
                                continue;
                            }

                            item.label = AppContextHolder.getAppContext().getString(R.string.kg_share_qq_kj);
                            item.order = R.mipmap.kg_v1_qqkj_share;
                            shareItems.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case SINA:
                        if (!SocialLoginAvailability.isSinaLoginEnabled()) {
                            continue;
                        }

                        // SINA and MORE replace the prepared item with a new one and set shareType
                        // again; the added item carries the same type as the loop value.
                        item = new ShareItem();
                        item.label = AppContextHolder.getAppContext().getString(R.string.kg_share_sina);
                        item.order = R.mipmap.kg_v1_sina_share;
                        item.shareType = ShareType.SINA;
                        shareItems.add(item);
                        break;
                    case MORE:
                        if (shareBean.getFunctionLimitType() == 1) {
                            continue;
                        }

                        // The MORE icon follows the current skin: default mode picks one mipmap,
                        // and any other mode picks the night variant.
                        boolean isDModel = SkinChangeHelper.getInstance().isDefaultMode();
                        item = new ShareItem();
                        item.label = AppContextHolder.getAppContext().getString(R.string.kg_share_more);
                        item.order = isDModel ? R.mipmap.kg_v1_share_more_dmodel : R.mipmap.kg_v1_share_more_night;
                        item.shareType = ShareType.MORE;
                        shareItems.add(item);
                        break;
                    default:
                        break;
                }
            }
        }

        // The topic entry is added only for the lite flavor and share type 11, and only when the
        // stored switch, the bean's flag and a function limit type other than 1 all allow it.
        // Inserting at index 0 puts it before every channel.
        if (FlavorManager.getInstance().isBoboLite() && shareBean.getShareType() == 11) {
            //添加话题组入口
            boolean topicSwitch = AppPreferences.getInstance().getBoolean("bb_topic_show_label", false);
            if (topicSwitch && shareBean.isShowTopicGroup() && shareBean.getFunctionLimitType() != 1) {
                ShareItem item = new ShareItem();
                item.label = AppContextHolder.getAppContext().getString(R.string.kg_share_topic_group);
                item.order = R.mipmap.kg_v1_share_topic_group;
                item.shareType = ShareType.TOPIC;
                shareItems.add(0, item);
            }
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter is created once and reused if this runs again; the listener and data are set
        // on every call, and notifyDataSetChanged refreshes the list.
        if (shareAdapter == null) {
            shareAdapter = new ShareAdapter(activity);
        }
        shareAdapter.setItemListener(this);
        recyclerView.setAdapter(shareAdapter);
        shareAdapter.setData(shareItems, shareBean.getShareType());
        shareAdapter.notifyDataSetChanged();

        // The initial selection and counts come straight from the bean; onClick later updates
        // these same views and the bean's counters together.
        likeImg.setSelected(shareBean.isUp());
        dislikeImg.setSelected(shareBean.isDown());
        favImg.setSelected(shareBean.isFav());
        likeView.setVisibility(shareBean.isShowUp() ? View.VISIBLE : View.GONE);
        dislikeView.setVisibility(shareBean.isShowDown() ? View.VISIBLE : View.GONE);
        favView.setVisibility(shareBean.isShowFav() ? View.VISIBLE : View.GONE);
        deleteView.setVisibility(shareBean.isShowDelete() ? View.VISIBLE : View.GONE);
        reportView.setVisibility(shareBean.isShowReport() ? View.VISIBLE : View.GONE);
        // Download is shown only when both the global switch in UserServiceImpl and the bean's own
        // flag allow it.
        downloadView.setVisibility(UserServiceImpl.getInstance().isShareEnabled() && shareBean.isShowDownLoad() ? View.VISIBLE : View.GONE);
        videoDislikeView.setVisibility(!shareBean.isShowDisLike() ? View.GONE : View.VISIBLE);
        upNumView.setText(String.valueOf(shareBean.getUpNum()));
        downNumView.setText(String.valueOf(shareBean.getDownNum()));
    }

    /***
     * 确认删除过程中二次确认
     */
    private void showDeleteConfirm() {
        // The click is reported before the confirmation opens; only the positive button sends the
        // delete request with the share id, and the negative button does nothing.
        UserStatisticReporter.reportCardDeleteClick(mediaItem);
        DialogHelper.show(activity, activity.getString(R.string.kg_confirm_clear_friend),
                activity.getString(R.string.kg_sex_selector_submit),
                activity.getString(R.string.kg_sex_selector_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, Object> params = new HashMap<>();
                        // DeleteCallback captures mediaItem at this point, so a later setMediaItem
                        // call does not change which item is announced as deleted.
                        params.put("videoIds", shareBean.getShareId());
                        NetGo.<String>post(AppEndpoints.V3ApiPaths.V3_VIDEO_DELS).
                                addObjectParams(params).
                                tag("tag_deleteMediaItem").
                                requestType(0).
                                enqueue(new DeleteCallback(mediaItem));
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_delete) {
            // The delete request itself is sent only from the confirmation's positive button,
            // after this panel has already closed.
            showDeleteConfirm();
            dismiss();
        } else if (id == R.id.share_msm) {
            shareBySms();

            PlayerStats.getInstance().markShared();

            // The first two elements returned by parseShareIds are passed to the report as the
            // range bounds.
            Long[] playTimeRange = UserServiceImpl.getInstance().parseShareIds(shareBean.getVideoId());
            UserStatisticReporter.reportShareClickWay(shareBean, 6, playTimeRange[0], playTimeRange[1]);

            dismiss();
        } else if (id == R.id.share_email) {
            shareByEmail();

            PlayerStats.getInstance().markShared();

            Long[] playTimeRange = UserServiceImpl.getInstance().parseShareIds(shareBean.getVideoId());
            UserStatisticReporter.reportShareClickWay(shareBean, 5, playTimeRange[0], playTimeRange[1]);

            dismiss();
        } else if (id == R.id.share_link) {
            //广告分享直接复制原链接并上报
            if (shareBean.getShareType() == 3) {
                copyLink(shareBean.getShareWebUrl());
                reportShareEvent(308);
            } else {
                // For other types, the {source} placeholder in the stored shareUrl is replaced
                // with 9 and written back to the bean before copying; with an empty shareUrl, the
                // bean's current URL is copied unchanged.
                if (!TextUtils.isEmpty(shareUrl)) {
                    shareBean.setShareWebUrl(shareUrl.replace("{source}", "9"));
                }
                copyLink(shareBean.getShareWebUrl());
            }

            PlayerStats.getInstance().markShared();

            dismiss();
        } else if (id == R.id.share_report) {
            UserServiceImpl.getInstance().onShareStart(activity, shareBean);
            dismiss();
        } else if (id == R.id.share_like) {

            // Like uses step 1 to add and -1 to undo, and dislike uses 2 and -2. Example: liking
            // while disliked sends step 1, selects like, clears dislike, lowers the down count by
            // 1 and then raises the up count by 1.
            int step = likeImg.isSelected() ? -1 : 1;
            UserServiceImpl.getInstance().onShareResult(step, shareBean);
            likeImg.setSelected(!likeImg.isSelected());
            if (likeImg.isSelected() && dislikeImg.isSelected()) {
                dislikeImg.setSelected(false);
                shareBean.setDownNum(shareBean.getDownNum() - 1);
                downNumView.setText(String.valueOf(shareBean.getDownNum()));
            }
            // The counter follows the new selection, so an up count of 10 becomes 11 on like and
            // returns to 10 on undo.
            shareBean.setUpNum(shareBean.getUpNum() + (likeImg.isSelected() ? 1 : -1));
            upNumView.setText(String.valueOf(shareBean.getUpNum()));

            Long[] playTimeRange = UserServiceImpl.getInstance().parseShareIds(shareBean.getVideoId());
            UserStatisticReporter.reportVideoUpDown(
                    true,
                    "1",
                    String.valueOf(step),
                    shareBean.getVideoId(),
                    shareBean.getMediaType(),
                    shareBean.getCardType(),
                    shareBean.getChannelId(),
                    shareBean.getImpressionId(),
                    shareBean.getStatisticFromSource(),
                    playTimeRange[0], playTimeRange[1],
                    shareBean.getTopicId());

        } else if (id == R.id.share_dislike) {
            // Mirrors the like branch: turning dislike on clears an active like and lowers the up
            // count, and the down count moves by one in the direction of the new state.
            int step = dislikeImg.isSelected() ? -2 : 2;
            UserServiceImpl.getInstance().onShareResult(step, shareBean);
            dislikeImg.setSelected(!dislikeImg.isSelected());
            if (dislikeImg.isSelected() && likeImg.isSelected()) {
                likeImg.setSelected(false);
                shareBean.setUpNum(shareBean.getUpNum() - 1);
                upNumView.setText(String.valueOf(shareBean.getUpNum()));
            }
            shareBean.setDownNum(shareBean.getDownNum() + (dislikeImg.isSelected() ? 1 : -1));
            downNumView.setText(String.valueOf(shareBean.getDownNum()));

            Long[] playTimeRange = UserServiceImpl.getInstance().parseShareIds(shareBean.getVideoId());
            UserStatisticReporter.reportVideoUpDown(
                    false,
                    "1",
                    String.valueOf(step),
                    shareBean.getVideoId(),
                    shareBean.getMediaType(),
                    shareBean.getCardType(),
                    shareBean.getChannelId(),
                    shareBean.getImpressionId(),
                    shareBean.getStatisticFromSource(),
                    playTimeRange[0], playTimeRange[1],
                    shareBean.getTopicId());

        } else if (id == R.id.share_fav) {
            // The new state is the inverse of the icon's selection; it goes to the service, a
            // posted FavoriteEvent and PlayerStats, and the report reads the icon after it has
            // been flipped.
            boolean oldState = favImg.isSelected();

            UserServiceImpl.getInstance().onShareToggle(shareBean, !oldState);
            FavoriteEvent event = new FavoriteEvent(!oldState, shareBean.getShareId());
            favImg.setSelected(!oldState);
            EventBus.getDefault().post(event);
            PlayerStats.getInstance().setFavorited(!oldState);

            UserStatisticReporter.reportFavoriteClick(shareBean.getFrom(),
                    shareBean.getVideoId(),
                    shareBean.getChannelId(),
                    shareBean.getMediaType(),
                    shareBean.getCardType(),
                    favImg.isSelected(),
                    shareBean.getImpressionId(),
                    shareBean.getStatisticFromSource());
        } else if (id == R.id.share_cancel) {

            dismiss();
        } else if (id == R.id.share_download) {

            // The dialog closes before the download request; the callback later selects the
            // download icon on the dismissed view and posts a ListState for the video.
            dismiss();
            UserServiceImpl.getInstance().onShareDialog(activity, 13, shareBean, new DownloadCallback() {
                @Override
                public void onResult(Object o) {
                    downImg.setSelected(true);
                    ListState listState = new ListState(shareBean.getVideoId(), true);
                    EventBus.getDefault().post(listState);
                }
            });
        } else if (id == R.id.share_video_dislike) {
            // Without an anchor view, nothing is sent or reported, but the dialog still closes.
            if (anchorView != null) {
                UserServiceImpl.getInstance().onAdShare(activity, adModel, mediaItem, anchorView);
                UserStatisticReporter.reportUninterestedButtonClick(2, mediaItem);
            }
            dismiss();
        } else {
            // Any other id, including the root content view, just closes the panel.
            dismiss();
        }
    }

    /**
     * Returns false so the button's click listener still runs, except for a down event within 200
     * ms of the last accepted one, which is consumed. Example: with presses at 1000 ms and 1150
     * ms, the second is swallowed; a third at 1250 ms is accepted because lastClickTime stayed at
     * 1000.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                //防止短时间内点击shareview多次
                if (downTime - lastClickTime < 0) {
                    // A negative difference means the wall clock moved backwards; the timestamp is
                    // reset and the press is accepted, so taps are not blocked until the clock
                    // catches up.
                    lastClickTime = downTime;
                } else if (downTime - lastClickTime < 200) {
                    return true;
                }

                lastClickTime = downTime;

                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // The duration and up point are taken only on up events, so a cancelled gesture
                // keeps the previous values.
                touchDuration = (int) (System.currentTimeMillis() - downTime);
                upX = (int) event.getRawX();
                upY = (int) event.getRawY();
                break;

        }
        return false;
    }

    /**
     * Only ad shares (type 3) with ad data are reported; the recorded gesture and the screen width
     * and video height are written into the ad model first, and then the event code is passed to
     * onAdResult.
     */
    private void reportShareEvent(int eventCode) {
        if (shareBean.getShareType() == 3 && adModel != null) {
            adModel.setTrackReplaceForXy(touchDuration, downX, downY, upX, upY, ScreenLayoutUtil.getScreenWidth(), ScreenLayoutUtil.getVideoHeight());
            UserServiceImpl.getInstance().onAdResult(adModel, eventCode);
        }
    }

    /**
     * Stores the adapter's gesture data for reportShareEvent, notifies the type listener, then
     * maps the target to a share way and a report type. For example, WEIXIN_PYQ sets way 2 and
     * report type 2, while SINA sets way 5 and report type 7.
     */
    @Override
    public void onItemClick(ShareItem item, int touchDuration, int downX, int downY) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "onItemClick shareTitle = " + item.label);
        }
        boolean shouldDismiss = true;
        int reportType = 0;

        this.touchDuration = touchDuration;
        this.downX = downX;
        this.downY = downY;

        if (shareListener != null) {
            shareListener.onShareTypeSelected(item.shareType);
        }

        // Types are compared by ordinal; a type matching no branch keeps report type 0 and is
        // still marked, reported and dismissed.
        if (item.shareType.ordinal() == ShareType.WEIXIN_PYQ.ordinal()) {//微信朋友圈分享
            shareBean.setShareWay(2);
            ShareHelper.share(activity, shareBean);
            reportShareEvent(310);
            reportType = 2;
        } else if (item.shareType.ordinal() == ShareType.WEIXIN_FRIEND.ordinal()) {//微信好友分享
            shareBean.setShareWay(1);
            ShareHelper.share(activity, shareBean);
            reportShareEvent(309);
            reportType = 1;
        } else if (item.shareType.ordinal() == ShareType.QQ_FRIEND.ordinal()) {
            shareBean.setShareWay(3);
            ShareHelper.share(activity, shareBean);
            reportShareEvent(311);
            reportType = 3;
        } else if (item.shareType.ordinal() == ShareType.QQ_KJ.ordinal()) {
            shareBean.setShareWay(4);
            ShareHelper.share(activity, shareBean);
            reportShareEvent(312);
            reportType = 4;
        } else if (item.shareType.ordinal() == ShareType.SINA.ordinal()) {
            shareBean.setShareWay(5);
            ShareHelper.share(activity, shareBean);
            reportType = 7;
            reportShareEvent(313);
        } else if (item.shareType.ordinal() == ShareType.MORE.ordinal()) {
            shareBean.setShareWay(6);
            ShareHelper.share(activity, shareBean);
            reportType = 8;
            reportShareEvent(306);
        } else if (item.shareType.ordinal() == ShareType.TOPIC.ordinal()) {
            //将该视频投稿至话题组
            if (UserSession.getInstance().isLoggedIn()) {
                // The topic path uploads instead of sharing and passes the session's phone string
                // as topicName. The dialog stays open so TopicBindCallback can show the result and
                // dismiss it, and a logged-out user gets the login dialog instead.
                String topicName = UserSession.getInstance().getPhone();

                shareBean.setShareWay(7);
                UploadComponentImpl.getInstance().uploadFile(activity, topicName, new TopicBindListener(this));
            } else {
                UserHelper.getInstance().startUserDialog(getContext());
            }
            shouldDismiss = false;
            reportType = 9;
        }

        // Every item click, including the topic path and a logged-out tap, is marked as shared and
        // reported with its report type.
        PlayerStats.getInstance().markShared();

        Long[] playTimeRange = UserServiceImpl.getInstance().parseShareIds(shareBean.getVideoId());
        UserStatisticReporter.reportShareClickWay(shareBean, reportType, playTimeRange[0], playTimeRange[1]);

        if (shouldDismiss) {
            dismiss();
        }
    }

    /**
     * The only way to create the dialog, since the constructor is private; show runs at once, so
     * the caller gets back a visible ShareView.
     */
    public static ShareView showShareDialog(@NonNull Activity activity, @NonNull ShareBean shareBean) {
        ShareView shareView = new CommonShareDialog(activity, shareBean);
        shareView.show();
        return shareView;
    }

    @Override
    public void dismiss() {
        //Activity 已被 finish 时不再调用 super.dismiss
        if (activity != null && !activity.isFinishing()) {
            super.dismiss();
        }
        // Ad cleanup runs even when the activity is finishing, so the controller is released
        // whether or not the window was closed; nulling it makes a second dismiss skip this block.
        if (statHelper != null) {
            statHelper.hideAd();
            statHelper.unregister();
            statHelper = null;
        }
    }


    /**
     * 分享到邮件
     */
    private void shareByEmail() {
        // The subject is the share text and the body is the web URL with {source} set to 5; when
        // no activity handles the intent, a not-installed toast is shown.
        if (shareBean != null) {
            Intent email = new Intent(android.content.Intent.ACTION_SEND);
            email.setType("plain/text");

            String text = ShareHelper.getShareText(activity, shareBean);
            //视频地址
            String url = shareBean.getShareWebUrl().replace("{source}", "5");
            // 设置邮件默认标题
            email.putExtra(android.content.Intent.EXTRA_SUBJECT, text);
            // 设置要默认发送的内容
            email.putExtra(android.content.Intent.EXTRA_TEXT, "" + url);
            // 调用系统的邮件系统
            try {
                activity.startActivity(email);
            } catch (ActivityNotFoundException e) {
                ToastManager.getInstance().showToast((Context) activity, activity.getString(R.string.app_not_install));
            }
        }
    }

    /**
     * 短息分享
     */
    private void shareBySms() {
        // The body is the share text, a newline, then the URL with {source} set to 6; any
        // exception from starting the activity ends in the same not-installed toast.
        if (shareBean != null) {
            String uri = shareBean.getShareWebUrl();
            String text = ShareHelper.getShareText(activity, shareBean);
            //分享到短信的数据
            String url = uri.replace("{source}", "6");

            Uri smsToUri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
            intent.putExtra("sms_body", text + "\n" + url);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                ToastManager.getInstance().showToast((Context) activity, activity.getString(R.string.app_not_install));
            }
        }
    }

    /**
     * An empty URL or a missing activity copies nothing and shows no toast. API 11 and later use
     * ClipData with a fixed label, and older versions use the deprecated text clipboard.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressWarnings({"deprecation", "Unchecked"})
    public void copyLink(String url) {

        if (!TextUtils.isEmpty(url) && activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {  //实例化ClipboardManager
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("label", url);          //将ClipData内容放到系统剪贴板里。

                clipboard.setPrimaryClip(clipData);
            } else {  //实例化剪贴板，得到剪贴板管理器
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(url);
            }
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_share_copy_success);
        }
    }

    /**
     * A non-static inner callback holding its own mediaItem: success posts a TextState with the
     * media id, and failure shows a fixed toast.
     */
    private class DeleteCallback extends StringCallback {

        private BbMediaItem mediaItem;

        public DeleteCallback(BbMediaItem mediaItem) {
            this.mediaItem = mediaItem;
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            // With no media item set, a successful delete posts nothing.
            if (mediaItem != null) {
                EventBus.getDefault().post(new TextState(mediaItem.getMediaId()));
            }
        }

        @Override
        public void onFailure(NetException e) {
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "删除失败");

        }
    }

    /**
     * Second step of the topic flow, called from TopicBindListener.onResult with the uploaded path
     * and the topic name; it submits the video id and media type with a TopicBindCallback.
     */
    private void bindTopic(String url, String topicName) {
        UploadComponentImpl.getInstance().uploadVideo(url, shareBean.getVideoId(), shareBean.getMediaType(), new TopicBindCallback(this, topicName));
    }

    /**
     * Holds the dialog weakly so that a pending upload does not keep a closed dialog and its
     * activity reachable; if the dialog was collected, the callbacks do nothing.
     */
    private static class TopicBindCallback implements PublishListener {
        WeakReference<CommonShareDialog> dialogRef;
        private String topicName;

        TopicBindCallback(CommonShareDialog dialog, String topicName) {
            dialogRef = new WeakReference<>(dialog);
            this.topicName = topicName;
        }

        @Override
        public void onComplete() {
            // The toast is posted to the main thread, while the success report and dismiss run on
            // the calling thread; the toast uses the group message only when a topic name is
            // given.
            final CommonShareDialog dialog = dialogRef.get();
            if (dialog != null) {
                UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.activity != null && dialog.shareBean != null) {
                            String ok = TextUtils.isEmpty(topicName) ? dialog.activity.getString(R.string.bb_topic_bind_success) :
                                    dialog.activity.getString(R.string.bb_topic_bind_group_success, topicName);
                            ToastManager.getInstance().showToast((Context) dialog.activity, ok);
                        }
                    }
                });
                //投稿成功时,发送一次话题组上报
                UserStatisticReporter.reportShareSuccessWay(dialog.shareBean, 9);
                dialog.dismiss();
            }
        }

        @Override
        public void onProgress(int progress) {
            final CommonShareDialog dialog = dialogRef.get();
            if (dialog != null) {
                UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.activity != null) {
                            ToastManager.getInstance().showToast(dialog.activity, R.string.bb_topic_bind_fail);
                        }
                    }
                });
            }
        }
    }

    /**
     * First step of the topic flow, handed to uploadFile; once a video path and topic name arrive,
     * it passes them to bindTopic on the dialog if the dialog is still referenced.
     */
    private static class TopicBindListener implements ProgressListener {
        WeakReference<CommonShareDialog> dialogRef;

        TopicBindListener(CommonShareDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onResult(String videoPath, String topicName) {
            // A collected dialog ends the flow here, and no bind request is sent.
            final CommonShareDialog dialog = TopicBindListener.this.dialogRef.get();
            if (dialog != null) {
                dialog.bindTopic(videoPath, topicName);
            }
        }

        @Override
        public void onProgress(int progress) {
            final CommonShareDialog dialog = dialogRef.get();
            if (dialog != null) {
                UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastManager.getInstance().showToast(dialog.activity, R.string.bb_topic_bind_fail);
                    }
                });
            }
        }
    }

}
