/*
 * A fragment base class that requires its hosting activity to implement BackHandledInterface. It
 * stores that activity in backHandler during onCreate and registers itself with it from onStart,
 * so the activity holds the fragment that most recently started. Messages posted to handler reach
 * the subclass's onHandleMessage through a static handler that holds the fragment only weakly, and
 * they are dropped once the fragment has been collected. Subclasses must implement onBackPressed;
 * isHandlingBack and isBackEnabled return fixed defaults that subclasses can override.
 */
package video.yixia.tv.bbuser.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * 处理back事件的Fragment
 */
public abstract class BackHandledFragment extends StatFragment {
    protected BackHandledInterface backHandler;

    /**
     * The handler is static, so it carries no implicit reference to the fragment; queued messages
     * therefore cannot keep a finished fragment alive.
     */
    private static class FragmentHandler extends Handler {

        WeakReference<BackHandledFragment> fragmentRef;

        FragmentHandler(BackHandledFragment fragment) {
            fragmentRef = new WeakReference<BackHandledFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            BackHandledFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onHandleMessage(msg);
            }
        }
    }

    protected Handler handler = new FragmentHandler(this);

    protected abstract void onHandleMessage(Message msg);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This check fails fast, before backHandler is assigned. onStart dereferences backHandler,
        // so it depends on this check having succeeded.
        if (!(getActivity() instanceof BackHandledInterface)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            this.backHandler = (BackHandledInterface) getActivity();
        }
    }

    protected void setExtras(Bundle bundle) {
        this.extras = bundle;
    }

    protected Bundle getExtras() {
        return extras;
    }

    private Bundle extras;


    @Override
    public void onStart() {
        super.onStart();
        // Mark this fragment as the selected Fragment.
        backHandler.setSelectedFragment(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drop the child fragment manager so a stale one is not reused after detach.
        try {
            // The reflected field name must exist in the support Fragment class being used; if it
            // does not, the exception is rethrown as a RuntimeException from onDetach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * onBackPressed is redeclared abstract so that every concrete subclass must supply its own
     * back handling instead of inheriting StatFragment's false.
     */
    @Override
    public abstract boolean onBackPressed();

    public boolean isHandlingBack() {
        return false;
    }

    public boolean isBackEnabled() {
        return true;
    }

}
