package com.kg.v1.redpacket;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.endpoints.AppEndpoints;

import com.kg.v1.webview.WebViewLauncher;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 红包-邀请码输入框: the code entered opens the page of node entry 5 with the code in its query.
 */
public class InvitationCodeInputDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "InvitationCodeInputDialog";
    private EditText codeInput;

    /**
     * Shows only when entry 5 of the node array has a jump URL, as RedPacketSignDialog does for
     * entry 3.
     */
    public static void show2(Activity activity) {
        if (RedPacketConfiguration.getInstance().getNodeArray() != null
                && RedPacketConfiguration.getInstance().getNodeArray().get(5) != null
                && !TextUtils.isEmpty(RedPacketConfiguration.getInstance().getNodeArray().get(5).getJumpUrl())) {
            try {
                FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                Fragment f = fm.findFragmentByTag(TAG);
                if (f == null || !f.isVisible()) {
                    new InvitationCodeInputDialog().show(fm, TAG);
                }
            } catch (IllegalStateException e) {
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
        View rootView = inflater.inflate(R.layout.ui_redpacket_invitation_dialog, container, false);
        codeInput = (EditText) rootView.findViewById(R.id.et_invitation_code);
        rootView.findViewById(R.id.tv_btn).setOnClickListener(this);
        rootView.findViewById(R.id.icon_action_close).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        String code = codeInput.getText().toString().trim();
        if (view.getId() == R.id.tv_btn) {
            if (TextUtils.isEmpty(code)) {
                return;
            }
            String url = Uri.parse(RedPacketConfiguration.getInstance().getNodeArray().get(5).getJumpUrl()).buildUpon()
                    .appendQueryParameter(AppEndpoints.KEY_CODE, code).build().toString();
            new WebViewLauncher.Builder(getActivity()).setUrl(url)
                    .setCacheEnabled(true).setBusinessType(4).build().launch();
        }
        dismiss();
    }
}
