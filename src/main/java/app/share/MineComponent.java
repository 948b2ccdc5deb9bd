/*
 * Contract for the component that owns share views, activity attach and detach, setup and the
 * current user; MineComponentProxy reaches an implementation through the component manager.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.component.core.ComponentProvider;

import com.kg.v1.share.ShareBean;
import com.kg.v1.share.ShareView;

import tv.yixia.bobo.plugin.foundation.User;

public interface MineComponent extends ComponentProvider {

    void setShareCallback(ShareCallback callback);

    void attachActivity(@NonNull Activity activity);

    void detachActivity(Activity activity);

    /**
     * Null when no view is made for the given type.
     */
    @Nullable
    ShareView createShareView(@NonNull Activity activity, int type, @NonNull ShareBean shareBean);

    void initComponent(@NonNull Context context);

    String getUserId();

    User getUser();
}
