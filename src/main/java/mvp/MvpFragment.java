/*
 * Fragment base that builds its presenter in onCreate through ReflectUtil, using this fragment and
 * index 0. It attaches the presenter only when the fragment implements MvpView and detaches it in
 * onDestroy.
 */
package mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.mirovex.mvp.MvpView;
import fragment.base.BaseFragment;
import tv.yixia.bobo.moments.pub.util.ReflectUtil;

public abstract class MvpFragment<P extends BasePresenter> extends BaseFragment {

    public P presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 创建Presenter层
        presenter = (P) ReflectUtil.newGenericInstance(this, 0);
        // 随着View层的生命周期，回调Presenter层的对应生命周期
        if (this instanceof MvpView)
            presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips the detach when the presenter was never built.
        if (presenter != null)
            presenter.detachView();
    }
}
