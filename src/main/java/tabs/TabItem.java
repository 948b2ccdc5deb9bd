package tabs;

import android.support.annotation.p_2;

/**
 * A tab entry: a name plus an icon resource id and a label resource id.
 */
public interface TabItem {

    String getName();

    @p_2
    int getIconRes();

    @p_2
    int getLabelRes();
}
