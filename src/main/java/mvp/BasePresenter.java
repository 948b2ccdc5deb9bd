/*
 * Presenter base that holds a view between attachView and detachView, and null otherwise, plus a
 * CompositeDisposable; subclasses define start and stop.
 */
package mvp;

public abstract class BasePresenter<V> {

    protected V view;
    protected io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * 绑定视图生命周期
     */
    public void attachView(V view) {
        this.view = view;
    }

    /**
     * 解绑视图生命周期
     */
    public void detachView() {
        this.view = null;
    }

    /**
     * P层的使用开始
     */
    public abstract void start();

    /**
     * P层的使用结束
     */
    public abstract void stop();
}
