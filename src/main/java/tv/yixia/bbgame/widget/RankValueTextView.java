/*
 * Displays a rank number in a `CircleTextView`. Ranks 1 to 3 are shown selected, each with its own
 * paint color. Every other rank is shown unselected with painting turned off.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * 排行榜组件
 */
public class RankValueTextView extends CircleTextView {

    public RankValueTextView(Context context) {
        super(context);
    }

    public RankValueTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RankValueTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Example: rank 2 sets the text "2", selects the view and uses the second color; rank 7 sets
     * "7", then clears the selection and disables the paint.
     */
    public void setRankValue(int rank) {
        setText(rank + "");
        setSelected(true);
        if (rank == 1) {
            setPaintColor("#FD415F");
        } else if (rank == 2) {
            setPaintColor("#FFBD00");
        } else if (rank == 3) {
            setPaintColor("#FFE800");
        } else {
            setSelected(false);
            setPaintEnable(false);
        }
        // Forces a redraw so the new paint state shows even if the text did not change.
        invalidate();
    }
}
