/*
 * Component entry point whose only work is returning the UserServiceImpl singleton as its
 * provider; the create and destroy callbacks do nothing.
 */
package video.yixia.tv.bbuser;

import android.content.Context;

import app.component.core.ComponentAppLike;
import app.component.core.ComponentProvider;

public class UserModuleInitializer implements ComponentAppLike {
    @Override
    public void onAppCreate(Context context) {

    }

    @Override
    public ComponentProvider provider() {
        return UserServiceImpl.getInstance();
    }

    @Override
    public void onAppDestroy() {

    }



}
