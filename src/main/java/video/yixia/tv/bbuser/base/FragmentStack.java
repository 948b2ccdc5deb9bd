package video.yixia.tv.bbuser.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 在一个容器里叠放页面：新页面盖住当前页面并进入返回栈，根页面不进返回栈
 */
public class FragmentStack {

    private final Activity activity;
    private final int containerId;
    private final FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private int enter, exit, popEnter, popExit;
    private boolean restored;

    private FragmentStack(Activity activity, int containerId, FragmentManager fragmentManager) {
        this.activity = activity;
        this.containerId = containerId;
        this.fragmentManager = fragmentManager;
    }

    public static FragmentStack create(Activity activity, int containerId, FragmentManager fragmentManager) {
        return new FragmentStack(activity, containerId, fragmentManager);
    }

    /**
     * 页面由 FragmentManager 自己恢复；已有页面时，重建的界面随后再加的根页面不再叠加一份
     */
    public void restoreState(Bundle savedInstanceState) {
        restored = fragmentManager.findFragmentById(containerId) != null;
    }

    public void setAnimations(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }

    /**
     * 界面状态未保存、页面未结束时才能改动页面
     */
    public boolean canPop() {
        return !activity.isFinishing() && !fragmentManager.isStateSaved();
    }

    public void pop() {
        fragmentManager.popBackStack();
    }

    public void addFragment(Class<? extends Fragment> fragmentClass, String tag, Bundle args) {
        if (restored) {
            restored = false;
            return;
        }
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        Fragment current = fragmentManager.findFragmentById(containerId);
        if (current != null) {
            transaction.hide(current);
            transaction.addToBackStack(tag);
        }
        transaction.add(containerId, Fragment.instantiate(activity, fragmentClass.getName(), args), tag);
    }

    public void commit() {
        if (transaction != null) {
            transaction.commit();
            transaction = null;
        }
    }
}
