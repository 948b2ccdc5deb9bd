/*
 * Shows a floating, non-focusable, non-dimming notification strip that plays queued push messages
 * and closes itself once playback completes. While attached to a window it listens on an event bus
 * for "notificationPosInGameUpdate", which moves the strip to a new percentage of the host screen
 * height. Tapping the strip reports the click and opens the scheme link of the message shown at
 * that moment, in the host activity. Every constructor runs the same window and content setup,
 * which places the strip at 70% by default.
 */
package tv.yixia.bbgame.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

import app.event.DataObserver;
import app.event.EventBus2;
import app.report.EventReporter;
import app.util.GameUtils;
import app.util.SchemeLauncher;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.NoticePushMessageModel;
import tv.yixia.bbgame.widget.GlobalNotificationTextView;

public class GlobalNotificationDialog extends Dialog implements View.OnClickListener, DataObserver, GlobalNotificationTextView.OnCompleteListener {
    private GlobalNotificationTextView notificationView;
    /**
     * Holds the window's top offset in pixels. It keeps its last value when no host activity is
     * found.
     */
    private int offsetY;
    /**
     * Set only between attach and detach, and onComplete uses it to avoid cancelling a dialog that
     * is not on screen.
     */
    private boolean attached = false;

    public GlobalNotificationDialog(Context context) {
        super(context);
        init();
    }

    public GlobalNotificationDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    public GlobalNotificationDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        setupWindow();
        setupContent();
    }

    private void setupWindow() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Requests the no-title feature here, before setupContent calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawableResource(R.drawable.transparent_drawable);
        // Not focusable, so keys and input focus stay with the window behind the strip.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void setupContent(){
        setContentView(R.layout.global_notification_dlg);
        notificationView = (GlobalNotificationTextView) findViewById(R.id.global_notification_textview);
        notificationView.setOnCompleteListener(this);
        notificationView.setOnClickListener(this);
        setPositionPercent(70.0f);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Listens on the event bus only while attached, and onDetachedFromWindow removes the
        // listener again.
        EventBus2.getInstance().addListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        EventBus2.getInstance().removeListener(this);
        attached = false;
        super.onDetachedFromWindow();
    }

    public boolean isAttached(){
        return attached;
    }

    public void showNotice(NoticePushMessageModel gameMessageModel) {
        // Queues the message on the view, which plays it and reports back through onComplete.
        notificationView.enqueue(gameMessageModel);
    }

    @Override
    public void doFilters(List<String> matches) {
        // Subscribes only to this key, which update() then handles.
        matches.add("notificationPosInGameUpdate");
    }

    @Override
    public void update(String key, Object value) {
        if( key.equals("notificationPosInGameUpdate") ) {
            // The value must be a Float: a different type throws ClassCastException, and a null
            // one throws NullPointerException on unboxing.
            setPositionPercent( (Float) value );
        }
    }

    public void setPositionPercent(float positionPercent) {
        updateTopOffset(positionPercent);
        applyWindowPosition();
    }

    private void updateTopOffset(float positionPercent) {
        Activity host = GameUtils.getActivity(getContext());
        if (host != null) {
            // With a display height of 1920 and 70 percent, the offset is 1920 * 70 / 100 = 1344
            // px from the top.
            offsetY = (int) (host.getWindowManager().getDefaultDisplay().getHeight() * positionPercent / 100.0f);
        }
    }

    private void applyWindowPosition(){
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Top gravity makes y a distance down from the top edge of the screen.
        wl.gravity = Gravity.TOP;
        wl.y = offsetY;
        window.setAttributes(wl);
    }

    @Override
    public void onComplete(){
        if( isAttached() ) {
            cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Reports the click even when no scheme is then opened.
        EventReporter.reportNotifyClick(getContext());
        openScheme();
    }

    private void openScheme() {
        // Uses the message showing at the moment of the tap, which may be null.
        NoticePushMessageModel messageModel = notificationView.getCurMessageModel();
        if( messageModel != null ) {
            String scheme = messageModel.getScheme();
            if (!TextUtils.isEmpty(scheme)) {
                // Needs an Activity to launch the scheme, so the tap does nothing when the context
                // resolves to none.
                Activity host = GameUtils.getActivity(getContext());
                if (host != null) {
                    SchemeLauncher.openScheme(host, scheme, false);
                }
            }
        }
    }
}
