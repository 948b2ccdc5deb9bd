package tv.yixia.bobo.moments.pub.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

/**
 * Text field whose length limit reports reaching its maximum to a listener.
 */
public class SuperEditText extends AppCompatEditText {

    public SuperEditText(Context context) {
        super(context);
    }

    public SuperEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Turns the field's length filters into ones with the same maximum that call the listener.
     */
    public void setOnMaxFontNumListener(MaxFontNumFilter.OnMaxFontNumListener listener) {
        InputFilter[] filters = getFilters().clone();
        for (int i = 0; i < filters.length; i++) {
            if (filters[i] instanceof InputFilter.LengthFilter) {
                filters[i] = new MaxFontNumFilter(((InputFilter.LengthFilter) filters[i]).getMax(), listener);
            }
        }
        setFilters(filters);
    }
}
