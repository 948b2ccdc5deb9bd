package org.qcode.qskinloader;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the QSkinLoader library (org.qcode.qskinloader), which no registry serves.
 * Views register skin attributes (background, src, textColor, textColorHint, drawableLeft,
 * drawableRight, alpha, view_draw_paint_color) with a resource id or a plain value; applySkin sets them. In night mode a
 * resource named X_dmodel is replaced by X_night of the same type where the app has one. A
 * mode switch re-applies the attributes of every registered view and window view.
 */
public class SkinManager {

    private static final String DAY_SUFFIX = "_dmodel";
    private static final String NIGHT_SUFFIX = "_night";

    private static final SkinManager INSTANCE = new SkinManager();

    private final WeakHashMap<View, Map<String, Object>> viewAttrs = new WeakHashMap<>();

    private final WindowViewManager windowViewManager = new WindowViewManager();

    private boolean nightMode;

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public static ViewAttrs with(View view) {
        return new ViewAttrs(view);
    }

    public static WindowViewManager getWindowViewManager() {
        return INSTANCE.windowViewManager;
    }

    /** Switches between the day and the night attribute sets and re-applies them everywhere. */
    public void setNightMode(boolean night) {
        if (nightMode == night) {
            return;
        }
        nightMode = night;
        for (View view : new ArrayList<>(viewAttrs.keySet())) {
            if (view != null) {
                applyAttrs(view);
            }
        }
        windowViewManager.applySkinForViews(true);
    }

    /** Applies the registered attributes of the view and, if asked, of all its descendants. */
    public void applySkin(View view, boolean applyChild) {
        if (view == null) {
            return;
        }
        applyAttrs(view);
        if (applyChild && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applySkin(group.getChildAt(i), true);
            }
        }
    }

    private void cleanAttrs(View view, boolean clearChild) {
        if (view == null) {
            return;
        }
        viewAttrs.remove(view);
        if (clearChild && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                cleanAttrs(group.getChildAt(i), true);
            }
        }
    }

    private void applyAttrs(View view) {
        Map<String, Object> attrs = viewAttrs.get(view);
        if (attrs == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : attrs.entrySet()) {
            applyAttr(view, entry.getKey(), entry.getValue());
        }
    }

    /** The resource to use for resId in the current mode. */
    public int resolve(Resources res, int resId) {
        if (!nightMode || resId == 0) {
            return resId;
        }
        try {
            String name = res.getResourceEntryName(resId);
            if (!name.endsWith(DAY_SUFFIX)) {
                return resId;
            }
            String nightName = name.substring(0, name.length() - DAY_SUFFIX.length()) + NIGHT_SUFFIX;
            int nightId = res.getIdentifier(nightName, res.getResourceTypeName(resId),
                    res.getResourcePackageName(resId));
            return nightId != 0 ? nightId : resId;
        } catch (Resources.NotFoundException e) {
            return resId;
        }
    }

    private void applyAttr(View view, String name, Object value) {
        if (value instanceof String) {
            if ("alpha".equals(name)) {
                view.setAlpha(Float.parseFloat((String) value));
            }
            return;
        }
        Resources res = view.getResources();
        int resId = resolve(res, (Integer) value);
        switch (name) {
            case "background":
                view.setBackgroundResource(resId);
                break;
            case "src":
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(resId);
                }
                break;
            case "textColor":
                if (view instanceof TextView && resId != 0) {
                    ((TextView) view).setTextColor(colors(res, resId));
                }
                break;
            case "textColorHint":
                if (view instanceof TextView && resId != 0) {
                    ((TextView) view).setHintTextColor(colors(res, resId));
                }
                break;
            case "drawableLeft":
            case "drawableRight":
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    Drawable[] drawables = textView.getCompoundDrawables();
                    Drawable drawable = resId == 0 ? null : res.getDrawable(resId);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    }
                    if ("drawableLeft".equals(name)) {
                        drawables[0] = drawable;
                    } else {
                        drawables[2] = drawable;
                    }
                    textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
                }
                break;
            case "alpha":
                view.setAlpha(res.getFraction(resId, 1, 1));
                break;
            case "view_draw_paint_color":
                // 自绘控件的画笔颜色，由控件的 setDrawPaintColor(int) 接收
                try {
                    view.getClass().getMethod("setDrawPaintColor", int.class).invoke(view, res.getColor(resId));
                } catch (Exception ignore) {
                    // 控件不支持时不处理
                }
                break;
            default:
                break;
        }
    }

    private static ColorStateList colors(Resources res, int resId) {
        return res.getColorStateList(resId);
    }

    /** The attributes that one view registers. */
    public static class ViewAttrs {

        private final View view;

        ViewAttrs(View view) {
            this.view = view;
        }

        /** Registers only this attribute for the view, dropping the ones set before. */
        public ViewAttrs setViewAttrs(String name, int resId) {
            return set(name, resId);
        }

        public ViewAttrs setViewAttrs(String name, String value) {
            return set(name, value);
        }

        /** Adds this attribute to those the view holds. */
        public ViewAttrs addViewAttrs(String name, int resId) {
            return add(name, resId);
        }

        public ViewAttrs addViewAttrs(String name, String value) {
            return add(name, value);
        }

        public ViewAttrs cleanAttrs(boolean clearChild) {
            INSTANCE.cleanAttrs(view, clearChild);
            return this;
        }

        public void applySkin(boolean applyChild) {
            INSTANCE.applySkin(view, applyChild);
        }

        private ViewAttrs set(String name, Object value) {
            if (view != null) {
                INSTANCE.viewAttrs.remove(view);
            }
            return add(name, value);
        }

        private ViewAttrs add(String name, Object value) {
            if (view != null) {
                Map<String, Object> attrs = INSTANCE.viewAttrs.get(view);
                if (attrs == null) {
                    attrs = new LinkedHashMap<>();
                    INSTANCE.viewAttrs.put(view, attrs);
                }
                attrs.put(name, value);
            }
            return this;
        }
    }

    /** Root views of windows (dialogs, popups) that follow the skin while they show. */
    public static class WindowViewManager {

        private final WeakHashMap<View, Boolean> windowViews = new WeakHashMap<>();

        public WindowViewManager addWindowView(View view) {
            if (view != null) {
                windowViews.put(view, Boolean.TRUE);
            }
            return this;
        }

        public WindowViewManager removeWindowView(View view) {
            windowViews.remove(view);
            return this;
        }

        public void applySkinForViews(boolean applyChild) {
            for (View view : new ArrayList<>(windowViews.keySet())) {
                INSTANCE.applySkin(view, applyChild);
            }
        }
    }
}
