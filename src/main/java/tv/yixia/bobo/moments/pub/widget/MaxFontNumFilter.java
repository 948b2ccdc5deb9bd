package tv.yixia.bobo.moments.pub.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * A length limit that tells its listener whenever input is cut at the limit.
 */
public class MaxFontNumFilter extends InputFilter.LengthFilter {

    private final OnMaxFontNumListener listener;

    public MaxFontNumFilter(int max, OnMaxFontNumListener listener) {
        super(max);
        this.listener = listener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
        // null keeps the input as typed; anything else means it was shortened or refused.
        if (result != null && listener != null) {
            listener.onMaxFontNum();
        }
        return result;
    }

    public interface OnMaxFontNumListener {
        void onMaxFontNum();
    }
}
