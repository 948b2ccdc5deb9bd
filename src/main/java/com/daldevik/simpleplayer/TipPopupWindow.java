/*
 * Base for small popup windows whose content a subclass builds; each has a fixed width, wraps its
 * height and can be dismissed by touching outside it.
 */
package com.daldevik.simpleplayer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import video.yixia.tv.bbfeedplayer.R;

public abstract class TipPopupWindow extends PopupWindow {

    protected Context           context;
    protected CodeRateHost      host;

    private   View              contentView;


    public TipPopupWindow(final Context context, CodeRateHost host) {
        super(context);
        this.context = context;
        this.host = host;
        // The subclass hook runs inside this constructor, after context and host are set but
        // before any subclass field initializers.
        this.contentView = createContentView();
        this.setWidth((int) (context.getResources().getDimension(R.dimen.margin_170)));
        this.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(contentView);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setAnimationStyle(0);

        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    protected abstract View createContentView();


}
