package com.kg.v1.skin;

import android.content.Context;

/**
 * 当前皮肤类型
 */
public class SkinConfigHelper {

    public enum SkinType {
        Default, Night
    }

    public static SkinType getSkinType(Context context) {
        return SkinChangeHelper.getInstance().isDefaultMode() ? SkinType.Default : SkinType.Night;
    }
}
