package tabs;

import android.support.annotation.AnyRes;

/**
 * A tab entry: a name plus an icon resource id and a label resource id.
 */
public interface TabItem {

    String getName();

    @AnyRes
    int getIconRes();

    @AnyRes
    int getLabelRes();
}
