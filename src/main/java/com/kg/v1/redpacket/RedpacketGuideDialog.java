/*
 * Shows a share-guide popup for the current random red packet node and logs its show, click and
 * close events. showIfEligible runs the node through an ExcuteConditionLogic chain and, when it
 * may show, calls showDialog for share nodes or RedPacketGuideDialog.showGuide for others.
 * showDialog logs red_popup_show and adds this fragment unless a visible one with the same tag
 * exists. bindViews tags the four share buttons with channels from the extra ShareConfig and loads
 * the background through GuideImageCallback. A button click shares through ShareLauncher with its
 * tagged channel, while close, cancel or a failed image load call the dismiss listener and log
 * red_popup_click.
 */
package com.kg.v1.redpacket;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import bobo.config.BoboConfigStore;
import com.kg.v1.model.RedPacketNode;
import com.kg.v1.model.ShareConfig;
import share.ShareLauncher;
import statistics.EventBuilder;
import imageloader.BitmapLoadCallback;
import imageloader.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.CollectionUtil;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * <b>红包分享引导弹窗</b>
 */
public class RedpacketGuideDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Serves both as the fragment tag that showDialog looks up and as the log tag.
     */
    private static final String TAG = "RedpacketGuideDialog";

    private static final String SEPARATOR = "_";

    /**
     * When false, every path takes the image URL from the "bb_activity_guide_imgurl" BoboConfigStore
     * key instead of the current node. showIfEligible, showDialog, bindViews, dismiss and onCancel
     * all repeat this choice and must stay in step.
     */
    private static boolean useRedPacketNode = true;

    private ImageView backgroundView;
    private ImageView closeView;
    private View wxView;
    private View pyqView;
    private View f2fView;
    private View qqView;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Area code sent with the red_popup_click log in dismiss. The close button sets it to 2, which
     * is also the starting value, so every dismiss reports 2, including one from a failed image
     * load.
     */
    private int dismissArea = 2;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any exception here, such as from a missing dialog or window, only costs the
        // Animation_Dialog window animation; the dialog still shows.
        try {
            Window win = getDialog().getWindow();
            WindowManager.LayoutParams params = win.getAttributes();
            params.windowAnimations = android.R.style.Animation_Dialog;
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    public static boolean showIfEligible(final Activity activity, final DialogInterface.OnDismissListener listener) {
        boolean result = false;

        final RedPacketNode currentNode = RedPacketConfiguration.getInstance().getCurrentRandomNode();

        if (currentNode != null || !useRedPacketNode) {

            // A share node is refused only when the extra config exists and lists no channels; a
            // null config still lets it through.
            if (currentNode.isShare()) {
                ShareConfig config = RedPacketConfiguration.getInstance().getExtraConfig();
                if (config != null && CollectionUtil.empty(config.channels)) {
                    return false;
                }
            }

            currentNode.setClientType(1);   //直接通过自己这里，ClientType都是1
            // result is whatever execute() returns, not whether onResult went on to show anything;
            // login is required only for share nodes.
            result = new ExcuteConditionLogic() {
                @Override
                void onResult(boolean canShow, RedPacketNode mRedPacketNode) {
                    if (canShow) {
                        if (currentNode.isShare()) {
                            showDialog(activity, listener);
                        } else {
                            RedPacketGuideDialog.showGuide(activity, listener);
                        }
                    }
                }
            }
                    .setNotifyConfig(true)
                    .setCurrentNode(currentNode)
                    .setLoginRequired(currentNode.isShare()).checkConditions()
                    .execute();
        }

        return result;
    }

    /**
     * Shows this dialog with no dismiss listener and without the checks that showIfEligible runs.
     */
    public static void showGuide(Activity activity) {
        showDialog(activity, null);
    }

    public static void showDialog(Activity activity, final DialogInterface.OnDismissListener listener) {

        RedPacketNode node = RedPacketConfiguration.getInstance().getCurrentRandomNode();
        if (node != null || !useRedPacketNode) {
            String imgUrl;
            if (useRedPacketNode) {
                imgUrl = node.getImageUrl();
            } else {
                imgUrl = BoboConfigStore.getInstance().getString("bb_activity_guide_imgurl", null);
            }
            // Logged before the visibility check, so a call while the dialog is already visible
            // still sends red_popup_show.
            new EventBuilder().putParam("id", StringUtils.maskNull(StringUtils.getUrlId(imgUrl)))
                    .putParam("from", "1")
                    .putParam("type", "3")
                    .setEventName("red_popup_show")
                    .send();
            // The cast needs a FragmentActivity; any other Activity throws ClassCastException.
            FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
            final Fragment fragment = manager.findFragmentByTag(TAG);
            // Only a visible instance under TAG blocks a new one; an absent or hidden one lets
            // another be added.
            if ((fragment == null) || !fragment.isVisible()) {
                RedpacketGuideDialog dialog = new RedpacketGuideDialog();
                dialog.setDismissListener(listener);
                dialog.show(manager, TAG);
            }
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_Common);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.kg_v1_red_packet_share_ui, container, false);
        bindViews(v);
        return v;
    }

    private void bindViews(View v) {
        backgroundView = (ImageView) v.findViewById(R.id.red_packet_detail_bg);
        closeView = (ImageView) v.findViewById(R.id.icon_action_close);
        wxView = v.findViewById(R.id.kg_v1_wx);
        wxView.setOnClickListener(this);
        pyqView = v.findViewById(R.id.kg_v1_pyq);
        pyqView.setOnClickListener(this);
        f2fView = v.findViewById(R.id.kg_v1_f2f);
        f2fView.setOnClickListener(this);
        qqView = v.findViewById(R.id.kg_v1_qq);
        qqView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        //WARNING 有可能为空的情况，，一般share为true的情况下都不为空
        ShareConfig config = RedPacketConfiguration.getInstance().getExtraConfig();
        // Channel ids 1, 2, 3 and 4 go to the wx, pyq, qq and f2f buttons. Null entries and other
        // ids are ignored, and a button with no matching channel keeps a null tag, which onClick
        // passes on as is.
        if (config != null) {
            List<ShareConfig.ShareChannel> channels = config.channels;
            if (!CollectionUtil.empty(channels)) {
                for (ShareConfig.ShareChannel channel : channels) {
                    if (channel != null) {
                        switch (channel.channelId) {
                            case 1:
                                wxView.setTag(channel);
                                break;
                            case 2:
                                pyqView.setTag(channel);
                                break;
                            case 3:
                                qqView.setTag(channel);
                                break;
                            case 4:
                                f2fView.setTag(channel);
                                break;
                        }
                    }
                }
            }
        }

        RedPacketNode node = RedPacketConfiguration.getInstance().getCurrentRandomNode();
        // Same image source choice as showDialog, so the background matches the id logged there.
        if (node != null || !useRedPacketNode) {
            final String imgUrl;
            if (useRedPacketNode) {
                imgUrl = node.getImageUrl();
            } else {
                imgUrl = BoboConfigStore.getInstance().getString("bb_activity_guide_imgurl", null);
            }

            // The callback holds the view and dialog only through weak references, so a pending
            // load does not keep them from being collected.
            ImageLoader.getInstance().loadBitmap(getActivity(), imgUrl, new GuideImageCallback(backgroundView, this));
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Adds the fragment with a plain commit instead of DialogFragment.show. Committing after the
     * activity has saved its state throws IllegalStateException, which is printed here and leaves
     * the dialog unshown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Sharing needs an Activity; with any other context, or none, the click is dropped, and
        // that includes the close button.
        Activity context = getContext() == null ? null : (getContext() instanceof Activity ? (Activity) getContext() : null);
        if (context == null) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, " context is null or not Activity");
            }
            return;
        }
        if (i == R.id.icon_action_close) {
            dismissArea = 2;
            dismiss();
        } else if (i == R.id.kg_v1_pyq || i == R.id.kg_v1_qq || i == R.id.kg_v1_wx || i == R.id.kg_v1_f2f) {
            // Area codes 3, 4, 5 and 6 stand for the wx, qq, pyq and f2f buttons; 2 is kept for
            // close and cancel.
            int area = -1;
            if (i == R.id.kg_v1_f2f) {
                //面对面扫一扫
                area = 6;
            } else if (i == R.id.kg_v1_pyq) {
                //朋友圈
                area = 5;
            } else if (i == R.id.kg_v1_qq) {
                //QQ
                area = 4;
            } else if (i == R.id.kg_v1_wx) {
                //微信
                area = 3;
            }

            if (area > 0) {
                new EventBuilder().putParam("from", "1")
                        .putParam("type", "3")
                        .putParam("area", "" + area)
                        .setEventName("red_popup_click")
                        .send();
            }
            // The channel is the tag bindViews set on this button; the dialog stays open after
            // sharing.
            ShareLauncher.shareItem(context, (ShareConfig.ShareChannel) v.getTag(), true, 37, 7);
        }
    }

    @Override
    public void dismiss() {
        // dismissAllowingStateLoss avoids the exception that a dismiss after state saving would
        // raise; the listener then gets null, not a DialogInterface.
        super.dismissAllowingStateLoss();
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
        RedPacketNode node = RedPacketConfiguration.getInstance().getCurrentRandomNode();
        if (node != null || !useRedPacketNode) {
            String imgUrl;
            if (useRedPacketNode) {
                imgUrl = node.getImageUrl();
            } else {
                imgUrl = BoboConfigStore.getInstance().getString("bb_activity_guide_imgurl", null);
            }
            new EventBuilder().putParam("id", StringUtils.maskNull(StringUtils.getUrlId(imgUrl)))
                    .putParam("from", "1")
                    .putParam("type", "3")
                    .putParam("area", String.valueOf(dismissArea))
                    .setEventName("red_popup_click")
                    .send();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog, for example with the back key, does not go through the dismiss
        // override, so the listener call and an area-2 click log are repeated here.
        super.onCancel(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }

        RedPacketNode node = RedPacketConfiguration.getInstance().getCurrentRandomNode();
        if (node != null || !useRedPacketNode) {
            String imgUrl;
            if (useRedPacketNode) {
                imgUrl = node.getImageUrl();
            } else {
                imgUrl = BoboConfigStore.getInstance().getString("bb_activity_guide_imgurl", null);
            }
            new EventBuilder().putParam("id", StringUtils.maskNull(StringUtils.getUrlId(imgUrl)))
                    .putParam("from", "1")
                    .putParam("type", "3")
                    .putParam("area", "2")
                    .setEventName("red_popup_click")
                    .send();
        }

    }

    /**
     * Image load callback that paints the background on success and closes the dialog on failure.
     */
    private static class GuideImageCallback extends BitmapLoadCallback {
        private WeakReference<ImageView> imageRef;
        private WeakReference<RedpacketGuideDialog> dialogRef;

        private GuideImageCallback(ImageView targetImg, RedpacketGuideDialog guideDialog) {
            if (targetImg != null) {
                imageRef = new WeakReference<ImageView>(targetImg);
            }

            if (guideDialog != null) {
                dialogRef = new WeakReference<RedpacketGuideDialog>(guideDialog);
            }
        }

        @Override
        public void onBitmapLoaded(@Nullable Bitmap bitmap) {
            ImageView i = imageRef == null ? null : imageRef.get();
            // A null bitmap counts as a failed load: the dialog, if still reachable, closes
            // through dismiss, which calls the listener and logs area 2. On success, an image view
            // that has already been collected just skips the set.
            if (bitmap == null) {
                // image 加载失败
                if (dialogRef != null && dialogRef.get() != null) {
                    dialogRef.get().dismiss();
                }

            } else {
                if (i != null) {
                    i.setImageBitmap(bitmap);
                }
            }
        }
    }
}
