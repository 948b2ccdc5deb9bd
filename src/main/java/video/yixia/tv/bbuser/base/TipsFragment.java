/*
 * Inflates the content view once from getLayoutRes and returns the same view on later onCreateView
 * calls, so onContentViewCreated runs only on the first inflation. Overridable flags decide
 * whether the Tips view is wired to this fragment as its callback, whether a back image is shown
 * that forwards clicks to the activity's onBackPressed, and whether a title is set. The Tips
 * callbacks, cmd and onHandleMessage are empty so that subclasses can override them.
 */
package video.yixia.tv.bbuser.base;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.commonview.view.Tips;

import video.yixia.tv.bbuser.R;

public abstract class TipsFragment extends HandlerFragment implements Tips.TipsCallback {

    protected Tips tips;
    protected View contentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = View.inflate(getContext(), getLayoutRes(), null);
            if (usesTips()) {
                // The layout must contain a Tips view with id tips; otherwise tips is null and the
                // setStyle or setTipCallback call throws.
                tips = (Tips) contentView.findViewById(R.id.tips);
                if (isTipsStyled()) {
                    tips.setStyle(true);
                }
                tips.setTipCallback(this);
            } else {
                // This method assigns tips only in the other branch, so here tips is non-null only
                // if it was assigned elsewhere.
                if (tips != null) {
                    tips.showTip(Tips.TipType.HideTip);
                }
            }
            if (hasBackButton()) {
                // When hasBackButton returns true, the layout must contain title_back_img, and
                // also title if getTitleRes is positive.
                contentView.findViewById(R.id.title_back_img).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.title_back_img).setOnClickListener(new
                        View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getActivity().onBackPressed();
                            }
                        });
                // A title is set only when the back button is shown and the id is positive; by
                // default that id is app_name.
                if (getTitleRes() > 0) {
                    TextView title = (TextView) contentView.findViewById(R.id
                            .title);
                    title.setText(getTitleRes());
                }
            }
            onContentViewCreated(contentView);
        }
        return contentView;
    }

    protected boolean isTipsStyled() {
        return false;
    }

    protected abstract void onContentViewCreated(View content);

    protected abstract int getLayoutRes();

    @Override
    public void onRequestRetry() {

    }

    @Override
    public void onRequestJump() {

    }

    @Override
    public void cmd(int what, Object... extras) {

    }

    protected boolean hasBackButton() {
        return false;
    }

    protected boolean usesTips() {
        return true;
    }

    protected int getTitleRes() {
        return R.string.app_name;
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
