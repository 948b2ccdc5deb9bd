package com.commonview.swip;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.commonview.view.SwipeBackLayout;

import org.qcode.qskinloader.SkinManager;

import java.util.WeakHashMap;

/**
 * 给 Activity 加上右滑返回：第一次取用时把 DecorView 的内容包进 SwipeBackLayout2，滑出后结束 Activity。
 */
public class SwipeBackHelper {

    private static final WeakHashMap<Activity, SwipeBackHelper> HELPERS = new WeakHashMap<>();

    private final SwipeBackLayout2 layout;

    private SwipeBackHelper(final Activity activity) {
        layout = new SwipeBackLayout2(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() > 0) {
            View content = decor.getChildAt(0);
            if (content.getBackground() == null) {
                // the window turns transparent below, so the content keeps the theme's window background (its night one by the skin)
                TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
                int background = a.getResourceId(0, 0);
                a.recycle();
                SkinManager.with(content).setViewAttrs("background", background).applySkin(false);
            }
            decor.removeView(content);
            layout.addView(content);
        }
        decor.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layout.setOnSwipeBackListener(new SwipeBackLayout.SwipeBackListener() {
            @Override
            public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {
            }

            @Override
            public void swipeBackFinish() {
                finishSwipe(activity);
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }

            @Override
            public boolean forbiddenSwipeInSpecialStatus() {
                return false;
            }
        });
    }

    /** 该 Activity 的右滑返回，窗口尚未建立时返回 null */
    public static SwipeBackHelper getInstance(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        SwipeBackHelper helper = HELPERS.get(activity);
        if (helper == null) {
            helper = new SwipeBackHelper(activity);
            HELPERS.put(activity, helper);
        }
        return helper;
    }

    public static SwipeBackLayout2 getSwipeBackLayout(Activity activity) {
        SwipeBackHelper helper = getInstance(activity);
        return helper == null ? null : helper.layout;
    }

    /** Activity 结束时释放 */
    public static void finishSwipe(Activity activity) {
        HELPERS.remove(activity);
    }

    public void setEnabled(boolean enabled) {
        layout.setSwipeEnabled(enabled);
    }
}
