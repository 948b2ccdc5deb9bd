/*
 * Shows a one-image red packet guide popup and reports its show and click events. showIfAvailable
 * takes the current random node from RedPacketConfiguration and runs it through
 * ExcuteConditionLogic. When every check passes, it hands off to RedpacketGuideDialog.showDialog
 * for share nodes or to showGuide otherwise. The popup's image and jump link come from that node,
 * or from BoboConfigStore keys when useRemoteConfig is false, and they are looked up again at each
 * step rather than stored. clickArea is set by onClick and read by dismiss, which sends the click
 * event.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import bobo.config.BoboConfigStore;

import com.kg.v1.model.RedPacketNode;
import com.kg.v1.webview.WebViewLauncher;

import java.lang.ref.WeakReference;

import imageloader.BitmapLoadCallback;
import imageloader.ImageLoader;

import statistics.EventBuilder;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 红包-引导弹框
 */
public class RedPacketGuideDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "RedpacketGuideDialog";
    private static final String SEPARATOR = "_";

    private ImageView cancelImage;
    private ImageView entranceImage;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Area reported by dismiss: 1 once the entrance opened a link, 2 otherwise. It starts at 2, so
     * a dismiss caused by a failed image load, or by an entrance click with an empty link, reports
     * 2.
     */
    private int clickArea = 2;

    // 是否使用当前红包节点的配置，否则读取 bb_activity_guide_imgurl 等配置
    private static boolean useRemoteConfig = true;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() can be null, and the empty catch absorbs that along with any other failure,
        // leaving the window at its theme defaults.
        try {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.getAttributes().windowAnimations = android.R.style.Animation_Dialog;
                // Full width with content height, so the guide spans the screen horizontally.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Same checks, with no dismiss listener.
     */
    public static boolean showIfAvailable(final Activity activity) {
        return showIfAvailable(activity, null);
    }

    /**
     * @return 是否符合条件
     */
    public static boolean showIfAvailable(final Activity activity, final DialogInterface.OnDismissListener listener) {
        // Returns the result of execute(). It returns false at once when there is no current node
        // while remote config is in use, so callers can tell that nothing was shown.
        final RedPacketNode node = RedPacketConfiguration.getInstance().getCurrentRandomNode();
        if (node == null && useRemoteConfig) {
            return false;
        }
        // Client type 1 is set on this node before the same node is handed to the condition
        // checks.
        node.setClientType(1);
        // onResult acts only when every condition succeeded. node.isShare() picks which dialog
        // opens, and the same flag, passed to setLoginRequired, decides whether login is one of
        // the conditions.
        return new ExcuteConditionLogic() {
            @Override
            void onResult(boolean isAllSuccess, RedPacketNode redPacketNode) {
                if (isAllSuccess) {
                    if (node.isShare()) {
                        RedpacketGuideDialog.showDialog(activity, listener);
                    } else {
                        RedPacketGuideDialog.showGuide(activity, listener);
                    }
                }
            }
        }.setNotifyConfig(true).setCurrentNode(node).setLoginRequired(node.isShare()).checkConditions().execute();
    }

    /**
     * 展示红包引导弹框
     */
    public static void showGuide(Activity activity) {
        showGuide(activity, null);
    }

    /**
     * Shows the guide without running any conditions. It first sends red_popup_show with the image
     * id, from 1 and type 2, then adds a new dialog unless a visible one is already under TAG. The
     * show event is sent even when no new dialog is added.
     */
    public static void showGuide(Activity activity, DialogInterface.OnDismissListener listener) {
        final RedPacketNode node = RedPacketConfiguration.getInstance().getCurrentRandomNode();
        if (node == null && useRemoteConfig) {
            return;
        }
        String imageUrl = useRemoteConfig ? node.getImageUrl()
                : BoboConfigStore.getInstance().getString("bb_activity_guide_imgurl", null);
        new EventBuilder().putParam("id", StringUtils.maskNull(StringUtils.getUrlId(imageUrl)))
                .putParam("from", "1")
                .putParam("type", "2")
                .setEventName("red_popup_show").send();
        // The cast requires a FragmentActivity; any other Activity throws ClassCastException here.
        FragmentManager fm = ((FragmentActivity) activity)
                .getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag(TAG);
        // Only a visible instance found under TAG blocks adding another.
        if (f == null || !f.isVisible()) {
            RedPacketGuideDialog newFragment = new RedPacketGuideDialog();
            newFragment.setDismissListener(listener);
            newFragment.show(fm, TAG);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL,
                video.yixia.tv.bbfeedplayer.R.style.Dialog_Common);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.redpacket_guide_dialog, container, false);
        bindViews(rootView);
        return rootView;
    }

    /**
     * Wires both images to onClick, then starts loading the entrance bitmap. The dialog stays open
     * or closes depending on that load's result.
     */
    private void bindViews(View rootView) {
        entranceImage = (ImageView) rootView.findViewById(R.id.iv_redpacket_guide_entrance);
        cancelImage = (ImageView) rootView.findViewById(R.id.iv_redpacket_guide_cancel);

        entranceImage.setOnClickListener(this);
        cancelImage.setOnClickListener(this);


        // Without a node in remote-config mode, no image is requested and the entrance stays
        // blank, while the click listeners are already set.
        final RedPacketNode node = RedPacketConfiguration.getInstance().getCurrentRandomNode();
        if (node == null && useRemoteConfig) {
            return;
        }
        String imageUrl = useRemoteConfig ? node.getImageUrl()
                : BoboConfigStore.getInstance().getString("bb_activity_guide_imgurl", null);
        // The callback holds the view and this dialog weakly. A null bitmap dismisses the dialog,
        // and that dismiss also sends the click event with the current clickArea.
        ImageLoader.getInstance().loadBitmap(getActivity(), imageUrl, new GuideImageCallback(entranceImage, this));
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Adds the fragment in a plain transaction. commit throws IllegalStateException once the host
     * has saved its state; in that case the dialog is simply not shown and only the stack trace is
     * printed.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager
                    .beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_redpacket_guide_entrance) {  // 入口
            // The link is looked up at click time from the same source the image came from.
            final RedPacketNode node = RedPacketConfiguration.getInstance().getCurrentRandomNode();
            if (node == null && useRemoteConfig) {
                dismiss();
                return;
            }
            String linkUrl = useRemoteConfig ? node.getJumpUrl()
                    : BoboConfigStore.getInstance().getString("bb_activity_guide_linkurl", null);
            // With an empty link the click only dismisses, and clickArea keeps its value, so the
            // event reports 2 unless something set it earlier.
            if (!TextUtils.isEmpty(linkUrl)) {
                clickArea = 1;
                new WebViewLauncher.Builder(getActivity()).setUrl(linkUrl)
                        .setCacheEnabled(true).setBusinessType(4).build().launch();
            }
            dismiss();
        } else if (id == R.id.iv_redpacket_guide_cancel) {
            clickArea = 2;
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Allowing state loss avoids the exception a plain dismiss throws after the host has saved
        // its state.
        super.dismissAllowingStateLoss();
        // The listener receives null rather than a DialogInterface, so it must not rely on its
        // argument.
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
        final RedPacketNode node = RedPacketConfiguration.getInstance().getCurrentRandomNode();
        if (node == null && useRemoteConfig) {
            return;
        }
        String imageUrl = useRemoteConfig ? node.getImageUrl()
                : BoboConfigStore.getInstance().getString("bb_activity_guide_imgurl", null);
        // Reports red_popup_click with the same id, from and type as the show event, plus the area
        // chosen in onClick.
        new EventBuilder().putParam("id", StringUtils.maskNull(StringUtils.getUrlId(imageUrl)))
                .putParam("from", "1")
                .putParam("type", "2")
                .putParam("area", String.valueOf(clickArea))
                .setEventName("red_popup_click").send();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog, for example with the back key, goes through here rather than the
        // overridden dismiss(). The listener call and click event are therefore repeated here,
        // with the area fixed at 2.
        super.onCancel(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
        final RedPacketNode node = RedPacketConfiguration.getInstance().getCurrentRandomNode();
        if (node == null && useRemoteConfig) {
            return;
        }
        String imageUrl = useRemoteConfig ? node.getImageUrl()
                : BoboConfigStore.getInstance().getString("bb_activity_guide_imgurl", null);
        new EventBuilder().putParam("id", StringUtils.maskNull(StringUtils.getUrlId(imageUrl)))
                .putParam("from", "1")
                .putParam("type", "2")
                .putParam("area", "2")
                .setEventName("red_popup_click").send();
    }

    /**
     * Weak references let the view and dialog be collected if the dialog goes away before the
     * bitmap arrives. Either reference stays null when a null argument was passed.
     */
    private static class GuideImageCallback extends BitmapLoadCallback {

        private WeakReference<ImageView> imageRef;
        private WeakReference<RedPacketGuideDialog> dialogRef;

        private GuideImageCallback(ImageView imageView, RedPacketGuideDialog dialog) {
            if (imageView != null) {
                imageRef = new WeakReference<>(imageView);
            }
            if (dialog != null) {
                dialogRef = new WeakReference<>(dialog);
            }
        }

        @Override
        public void onBitmapLoaded(@Nullable Bitmap resource) {
            ImageView image = null;
            if (imageRef != null) {
                image = imageRef.get();
            }
            // A failed load dismisses the dialog instead of leaving an empty popup on screen.
            if (resource == null) {
                if (dialogRef != null && dialogRef.get() != null) {
                    dialogRef.get().dismiss();
                }
            } else {
                if (image != null) {
                    image.setImageBitmap(resource);
                }
            }
        }
    }

}
