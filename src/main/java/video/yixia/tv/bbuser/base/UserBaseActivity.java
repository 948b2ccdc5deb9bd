/*
 * Applies TranslucentUtils.makeTranslucentIfNeeded to every subclass activity, calling it before
 * super.onCreate so that it runs ahead of the base class's own setup.
 */
package video.yixia.tv.bbuser.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.mirovex.base.BaseFragmentActivity;
import com.mirovex.base.TranslucentUtils;

public abstract class UserBaseActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        TranslucentUtils.makeTranslucentIfNeeded(this);
        super.onCreate(savedInstanceState);
    }
}
