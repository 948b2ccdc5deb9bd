/*
 * Contract for a share panel. Callers give it a ShareBean, ad or media data and an anchor view,
 * then call show(). The chosen destination comes back through ShareTypeListener, and dismissal
 * comes back through OnShareViewHideListener.
 */
package com.kg.v1.share;

import android.view.View;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.v3.model.media.BbMediaItem;

public interface ShareView {
    void setShareBean(ShareBean shareBean);

    void setShareTypeListener(ShareTypeListener shareTypeListener);

    void setHideListener(OnShareViewHideListener hideListener);

    void setAdData(AdBeanContract data);

    void setMediaItem(BbMediaItem mediaItem);

    void setAnchorView(View anchorView);

    boolean isShowing();

    void show();

    interface OnShareViewHideListener {
        void onShareViewHide();
    }

    interface ShareTypeListener {
        void onShareTypeSelected(ShareType shareType);
    }
}
