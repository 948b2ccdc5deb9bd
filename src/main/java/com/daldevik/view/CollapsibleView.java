/*
 * Contract for a view that shows or hides and exposes its layout params and visibility.
 */
package com.daldevik.view;

import android.view.ViewGroup;

/**
 * 折叠视图
 */
public interface CollapsibleView {

    void show();

    void hide();

    ViewGroup.LayoutParams getLayoutParams();

    void setLayoutParams(ViewGroup.LayoutParams layoutParams);

    void setVisibility(int visibility);
}
