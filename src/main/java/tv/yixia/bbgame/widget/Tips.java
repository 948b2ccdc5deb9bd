package tv.yixia.bbgame.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 游戏页的提示控件，与 com.commonview.view.Tips 相同，重试只回调 onRetry。
 */
public class Tips extends com.commonview.view.Tips {

    public interface TipCallback {
        void onRetry();
    }

    public Tips(Context context) {
        super(context);
    }

    public Tips(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTipCallback(final TipCallback callback) {
        setTipCallback(callback == null ? null : new TipsCallback() {
            @Override
            public void onRequestRetry() {
                callback.onRetry();
            }

            @Override
            public void onRequestJump() {
            }

            @Override
            public void cmd(int what, Object... params) {
            }
        });
    }
}
