/*
 * Shows a drop-down menu of publish entries under an anchor view through one process-wide
 * instance. show stores the activity, inflates the menu once, builds a popup when none exists and
 * shows it just below the anchor. Each entry is made visible and clickable only when its
 * MenuParser flag is set. Dismissing and the back key both clear the popup so the next show builds
 * a fresh one, while release also drops the activity and content view. Tapping an entry closes the
 * menu first, then opens the publish screen or a plugin page and reports a click event.
 */
package com.kg.v1.friends.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.kg.v1.friends.MenuParser;

import statistics.StatisticsReporter;

import app.component.ui.FragmentComponent;
import app.component.core.ComponentManager;

import java.util.HashMap;
import java.util.Map;

import org.qcode.qskinloader.SkinManager;

import tv.yixia.bobo.moments.pub.ui.PublishMsgActivity;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

import app.util.ScreenUtils;

public class FriendPublishDialog implements View.OnClickListener {
    private static final String TAG = "FriendPublishDialog";
    /**
     * Created eagerly and shared. It keeps its activity, views and listener across calls until
     * release clears them.
     */
    private static FriendPublishDialog instance = new FriendPublishDialog();
    private Activity activity;
    private PopupWindow popupWindow = null;

    private LinearLayout contentView;
    public FriendPublishDialog.OnEnterPublishListener listener;

    private FriendPublishDialog() {
    }

    public static FriendPublishDialog getInstance() {
        return instance;
    }

    public void dismiss() {
        // Acts only on a popup that is showing. The dismiss listener clears the field as well.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (popupWindow != null) {
                popupWindow = null;
            }
        }
    }

    public void show(Activity activity, View v) {
        // Any Throwable from building or showing the menu is logged and swallowed.
        try {
            this.activity = activity;
            preparePopup();
            // The negative 5 dp y offset moves the popup up, so it overlaps the anchor's bottom
            // edge by 5 dp.
            popupWindow.showAsDropDown(v, 0, -(int) ScreenUtils.dpToPx(5f));
        } catch (Throwable e) {
            DebugLog.d(TAG, "======err:" + e.toString());
        }
    }

    public void release() {
        // Dropping the cached content view makes the next show inflate with the new activity, not
        // the released one.
        if(activity!=null){
            activity = null;
            popupWindow = null;
            contentView = null;
        }
        dismiss();
        listener = null;
    }

    private void preparePopup() {
        // The menu is inflated once and reused across shows until release clears it. Entry
        // visibility is therefore decided only on that first build.
        if (contentView == null) {
            contentView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.boyou_menu_create_tooltip, null);
            View ll_upload_image = contentView.findViewById(R.id.ll_upload_image);
            View ll_capture = contentView.findViewById(R.id.ll_capture);
            View ll_upload_video = contentView.findViewById(R.id.ll_upload_video);
            if (MenuParser.getInstance().hasCapture()) {
                ll_capture.setVisibility(View.VISIBLE);
                ll_capture.setOnClickListener(this);
            }

            if (MenuParser.getInstance().hasPhoto()) {
                ll_upload_video.setVisibility(View.VISIBLE);
                ll_upload_video.setOnClickListener(this);
            }

            if (MenuParser.getInstance().hasArticle()) {
                ll_upload_image.setVisibility(View.VISIBLE);
                ll_upload_image.setOnClickListener(this);
            }
        }
        // The skin is applied on every show because onDismiss cleans the skin attributes each
        // time.
        SkinManager.with(contentView).applySkin(true);
        // A new popup is built after every dismiss, since both dismissal paths set this field to
        // null.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.common_dislike_pop_anim);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("")));
        }
        // Both listeners are attached again on every show, which also covers a freshly built
        // popup.
        popupWindow.setOnDismissListener(dismissListener);
        contentView.setOnKeyListener(keyListener);
    }

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Clears the skin attributes and forgets the popup, so the next show re-skins and
            // rebuilds it.
            SkinManager.with(contentView).cleanAttrs(true);
            if (popupWindow!=null) {
                popupWindow = null;
            }
        }
    };
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean handlered = false;
            DebugLog.i(TAG, "KeyEvent = " + event);
            // Every back key event, down or up, closes the popup and is consumed. Other keys are
            // left unhandled.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (popupWindow != null) {
                    try {
                        popupWindow.dismiss();
                    } catch (Exception e) {
                    }
                    popupWindow = null;
                }
                handlered = true;
            }
            return handlered;
        }
    };

    @Override
    public void onClick(View v) {
        // The menu is closed before any entry acts, whichever entry was tapped.
        dismiss();
        if (v.getId() == R.id.ll_upload_image) {
            // The enter-publish listener is told before the publish activity starts. Nothing
            // happens at all without a stored activity.
            if (activity != null) {

                if (listener != null) {
                    listener.onEnterPublish();
                }

                Intent intent = PublishMsgActivity.createIntent(activity);
                activity.startActivity(intent);
                StatisticsReporter.onEvent("friend_button_click",buildEventParams("",""));
            }
        } else if (v.getId() == R.id.ll_capture) {
            Map<String, String> extras = new HashMap<>();
            // The capture entry opens plugin page 1 with source 61. When no plugin provider is
            // registered, the tap does nothing and reports nothing.
            extras.put("source", String.valueOf(61));
            FragmentComponent captureProxy = (FragmentComponent) ComponentManager.getInstance().getProvider("component.bobo.plugin.load");
            if (captureProxy != null) {
                captureProxy.openPageWithParams(activity, 1, extras);
                if (captureProxy.isShowing()) {
                    StatisticsReporter.onEvent("friend_button_click",buildEventParams("",""));
                } else {
                    StatisticsReporter.onEvent("friend_button_click",buildEventParams("",""));
                }
            }
        } else if (v.getId() == R.id.ll_upload_video) {
            Map<String, String> extras = new HashMap<>();
            // The video entry opens plugin page 2 with source 65, and is likewise skipped when no
            // provider exists.
            extras.put("source", String.valueOf(65));
            FragmentComponent uploadProxy = (FragmentComponent) ComponentManager.getInstance().getProvider("component.bobo.plugin.load");
            if (uploadProxy != null) {
                uploadProxy.openPageWithParams(activity, 2, extras);
                if (uploadProxy.isFinished()) {
                    StatisticsReporter.onEvent("friend_button_click",buildEventParams("",""));
                } else {
                    StatisticsReporter.onEvent("friend_button_click",buildEventParams("",""));
                }
            }
        }
    }

    /**
     * "type" is always put, even when empty. "installState" is added only when non-empty.
     */
    private Map<String,String> buildEventParams(String type, String installstate){
        Map<String,String> map = new HashMap<>();
        map.put("type", type);
        if (!TextUtils.isEmpty(installstate))
        map.put("installState", installstate);
        return map;
    }

    public interface OnEnterPublishListener {
        void onEnterPublish();
    }

    public void setEnterPublishListener(FriendPublishDialog.OnEnterPublishListener listener) {
        this.listener = listener;
    }
}
