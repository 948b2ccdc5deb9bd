/*
 * Base for first-level personal-center screens. onCreateView inflates the subclass layout once and
 * caches it. It then wires an optional tips view and an optional back button with a title, and
 * finally hands the root to initViews. Subclasses supply getLayoutId and initViews and override
 * the boolean hooks to opt in or out; the remaining callbacks are no-op defaults.
 */
package com.kg.v1.mine;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.base.ClientShowFragment;
import com.commonview.view.Tips;

/**
 * 个人中心一层界面共用Fragment
 */
public abstract class BaseMineFragment extends ClientShowFragment implements Tips.TipsCallback {

    protected View contentView;
    protected Tips tips;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // The root is kept across view recreation, so returning to this fragment reuses the same
        // inflated tree and initViews runs only once per instance.
        if (contentView == null) {
            contentView = View.inflate(getContext(), getLayoutId(), null);

            // When showTips returns true the layout must contain a Tips view with id tips, and
            // this fragment becomes its retry and jump callback.
            if (showTips()) {
                tips = (Tips) contentView.findViewById(R.id.tips);
                if (useDarkTips()) {
                    tips.setStyle(true);
                }
                tips.setTipCallback(this);
            } else if (tips != null) {
                tips.showTip(Tips.TipType.HideTip);
            }

            // When this returns true the layout must contain title_back_img and title, since their
            // lookups are used without null checks.
            if (showBackButton()) {
                contentView.findViewById(R.id.title_back_img).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.title_back_img).setOnClickListener(new
                        View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getActivity().onBackPressed();
                            }
                        });
                // A title id of 0 or lower leaves the layout's own title text untouched.
                if (getTitleResId() > 0) {
                    ((TextView) contentView.findViewById(R.id.title)).setText
                            (getTitleResId());
                }
            }
            initViews(contentView);
        }
        return contentView;
    }

    protected boolean showBackButton() {
        return false;
    }

    protected boolean showTips() {
        return true;
    }

    protected int getTitleResId() {
        return R.string.app_name;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    protected boolean useDarkTips() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    protected void handleMessageImpl(Message msg) {

    }

    @Override
    public void cmd(int what, Object... params) {
    }

    @Override
    public void onRequestRetry() {

    }

    @Override
    public void onRequestJump() {

    }
}
