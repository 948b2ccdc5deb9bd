package tabtitle;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 选中时加粗的文字标题。
 */
public class ColorTabTitle extends ColorTabTitleView {

    public ColorTabTitle(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.DEFAULT);
    }
}
