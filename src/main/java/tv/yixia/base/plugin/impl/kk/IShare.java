package tv.yixia.base.plugin.impl.kk;

import android.app.Activity;

/**
 * Share requests from the answer-live plugin to the host.
 */
public interface IShare {

    void init(IShare share);

    void share(Activity activity, ShareBean bean);
}
