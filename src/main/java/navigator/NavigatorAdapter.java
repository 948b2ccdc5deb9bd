package navigator;

import android.content.Context;

import indicator.IndicatorView;
import tabtitle.TabTitleView;

/**
 * 为 CommonNavigator 提供标题与指示器。
 */
public abstract class NavigatorAdapter {

    public abstract int getCount();

    public abstract TabTitleView getTitleView(Context context, int position);

    /** 可返回 null 表示不要指示器 */
    public abstract IndicatorView getIndicator(Context context);
}
