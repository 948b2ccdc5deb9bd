package format;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.lanmeza.commonview.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Counts and times as the lists show them: counts from ten thousand as "1.2万" (from a hundred
 * million as "1.2亿"); times as "just now", minutes or hours ago, yesterday, days ago, then the
 * date.
 */
public class NumberFormatter {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    public static String format(Context context, String count) {
        long n;
        try {
            n = Long.parseLong(count == null ? "0" : count.trim());
        } catch (NumberFormatException e) {
            return count == null ? "0" : count;
        }
        if (n < 10000) {
            return String.valueOf(Math.max(n, 0));
        }
        if (n < 100000000L) {
            return context.getString(R.string.comment_wan, oneDecimal(n / 10000d));
        }
        return context.getString(R.string.comment_yi, oneDecimal(n / 100000000d));
    }

    public static String formatCount(Context context, String count) {
        return format(context, count);
    }

    public static String formatNumber(Context context, String count) {
        return format(context, count);
    }

    /**
     * One decimal, without a trailing ".0".
     */
    private static String oneDecimal(double value) {
        String s = String.format(Locale.ENGLISH, "%.1f", Math.floor(value * 10) / 10);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    /**
     * The time of an item (ms) as seen at now (ms).
     */
    public static String formatTime(Context context, long now, long time) {
        long diff = now - time;
        if (diff < MINUTE) {
            return context.getString(R.string.just_now);
        }
        if (diff < HOUR) {
            return context.getString(R.string.minute_before, (int) (diff / MINUTE));
        }
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (time >= today.getTimeInMillis()) {
            return context.getString(R.string.hour_before, (int) (diff / HOUR));
        }
        long days = (today.getTimeInMillis() - time) / (24 * HOUR) + 1;
        if (days == 1) {
            return context.getString(R.string.yesterday);
        }
        if (days < 7) {
            return context.getString(R.string.day_before, (int) days);
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern = then.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Shows a tag in tagSizeSp before the text in textSizeSp; the text is cut to maxLength.
     */
    public static void setTagText(Context context, TextView textView, String tag, String text, int tagSizeSp,
                                  int textSizeSp, int maxLength) {
        String body = text == null ? "" : text;
        if (body.length() > maxLength) {
            body = body.substring(0, maxLength);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(tag)) {
            builder.append(tag);
            builder.setSpan(new AbsoluteSizeSpan(tagSizeSp, true), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(' ');
        }
        int start = builder.length();
        builder.append(body);
        builder.setSpan(new AbsoluteSizeSpan(textSizeSp, true), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }
}
