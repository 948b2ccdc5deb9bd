/*
 * Daily sign-in popup whose button opens a web page; its show and clicks are reported as events of
 * type 4. showSignDialog adds it only when the configuration's node array returns an entry for
 * get(3) with a non-empty jump URL. onActivityCreated reads that same URL into linkUrl, and a
 * click on the sign button launches it in a web view. Any other click, or the back key, counts as
 * a close.
 */
package com.kg.v1.redpacket;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kg.v1.webview.WebViewLauncher;

import statistics.EventBuilder;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 红包-每日签到
 */
public class RedPacketSignDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "RedPacketSignDialog";
    private TextView signButton;
    private ImageView closeButton;
    private String linkUrl;

    /**
     * The node array is fetched from RedPacketConfiguration on each access: three times in this
     * check and once more in onActivityCreated.
     */
    public static void showSignDialog(Activity activity) {
        if (RedPacketConfiguration.getInstance().getNodeArray() != null
                && RedPacketConfiguration.getInstance().getNodeArray().get(3) != null
                && !TextUtils.isEmpty(RedPacketConfiguration.getInstance().getNodeArray().get(3).getJumpUrl())) {
            try {
                FragmentManager fm = ((FragmentActivity) activity)
                        .getSupportFragmentManager();
                Fragment f = fm.findFragmentByTag(TAG);
                DialogFragment newFragment = null;
                // Only a visible instance under TAG blocks a new one. An IllegalStateException
                // from show, such as after state saving, is swallowed and nothing appears.
                if (f == null || !f.isVisible()) {
                    newFragment = new RedPacketSignDialog();
                    newFragment.show(fm, TAG);
                }
            } catch (IllegalStateException e) {
            }
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The back key sends the close area (2) and then calls the Dialog's own dismiss, which the
        // fragment observes through its dismiss listener.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                new EventBuilder()
                        .putParam("from", "2")
                        .putParam("type", "4")
                        .putParam("area", "2")
                        .setEventName("red_popup_click").send();
                dismiss();
            }
        };

        return dialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL,
                R.style.Dialog_Common);
        new EventBuilder()
                .putParam("from", "2")
                .putParam("type", "4")
                .setEventName("red_popup_show").send();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any exception here leaves linkUrl unset. The URL is read at this point, after the check
        // in showSignDialog, so it reflects the configuration at the time the dialog is created.
        try {
            getDialog().getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
            // 活动Url
            linkUrl = RedPacketConfiguration.getInstance().getNodeArray().get(3).getJumpUrl();
        } catch (Exception e) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.ui_redpacket_sign_dialog, container, false);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        signButton = (TextView) rootView.findViewById(R.id.redpacket_sign_btn);
        closeButton = (ImageView) rootView.findViewById(R.id.icon_action_close);

        signButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Sign click: reports area 1, opens linkUrl with caching on and business type 4, the same
        // setup the guide dialog uses, then dismisses.
        if (view.getId() == R.id.redpacket_sign_btn) {
            new EventBuilder()
                    .putParam("from", "2")
                    .putParam("type", "4")
                    .putParam("area", "1")
                    .setEventName("red_popup_click").send();
            new WebViewLauncher.Builder(getActivity()).setUrl(linkUrl)
                    .setCacheEnabled(true).setBusinessType(4).build().launch();
            dismiss();
        } else {
            // 关闭动作
            new EventBuilder()
                    .putParam("from", "2")
                    .putParam("type", "4")
                    .putParam("area", "2")
                    .setEventName("red_popup_click").send();
            dismiss();
        }
    }

}
