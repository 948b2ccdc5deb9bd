/*
 * Wraps skin handling: one check asks SkinChangeHelper whether default mode is on, and the apply
 * methods pass a view, given or found in a dialog by id, to SkinManager.
 */
package com.yixia.plugin.tools.utils;

import android.app.Dialog;
import android.view.View;

import com.kg.v1.skin.SkinChangeHelper;

import org.qcode.qskinloader.SkinManager;

public class SkinUtils {

    public static boolean isDefaultSkin() {
        return SkinChangeHelper.getInstance().isDefaultMode();
    }

    public static void applySkin4(Dialog dialog, int resId, boolean ignored) {
        View decor = dialog.findViewById(resId);
        //show skin
        SkinManager.getInstance().applySkin(decor, ignored);
    }

    public static void applySkin3(View decor, boolean ignored) {
        //show skin
        SkinManager.getInstance().applySkin(decor, ignored);
    }



    public static final String srcAttr = "src";
    public static final String textColorAttr = "textColor";
    /**
     * Binds one attribute, such as srcAttr or textColorAttr, to a resource id on the view before
     * applying the skin.
     */
    public static void applyViewAttr(View decor, String attrName, int attrResId, boolean ignored) {
        //show skin
        SkinManager.with(decor).setViewAttrs(attrName,attrResId).applySkin(ignored);
    }

}
