/*
 * Shows a reward tip in a transparent, focusable popup two thirds of the screen wide, whose whole
 * content is one TextView inflated from a layout.
 */
package tv.yixia.bobo.coins;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.screen.ScreenLayoutUtil;

import video.yixia.tv.bbfeedplayer.R;

public class CoinTipPopup extends PopupWindow {

    protected Context context;
    private View contentView;
    private TextView tipText;

    public CoinTipPopup(Context context) {
        super(context);
        this.context = context;
        contentView = createContentView();
        // Multiplies before dividing: a 1080 px screen gives 2160 / 3 = 720.
        setWidth(2 * ScreenLayoutUtil.getScreenWidth()/3);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);
        // Outside-touchable and focusable, so a touch outside the popup dismisses it.
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(0);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private View createContentView(){
        // The layout's root must be the TextView, because the inflated view is cast and used as
        // the whole content.
        tipText = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.bb_coins_float_tip_window_ly,null);
        return tipText;
    }

    public void setTipText(String tip){
        tipText.setText(tip);
    }

    public int getContentHeight(){
        // measure(0, 0) passes UNSPECIFIED specs, so this is the content's natural height, not
        // limited by the popup width.
        contentView.measure(0,0);
        int measuredHeight = contentView.getMeasuredHeight();
        return measuredHeight;
    }

}
