package textstyle;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Font weight of the card, player and page texts: titles are bold, the texts beside them (names,
 * counts, time, episode, tips) keep the normal weight. Bold is drawn by the paint, so Chinese text
 * in the default font is bold as well.
 */
public class TextStyleHelper {

    private static void bold(TextView textView) {
        if (textView != null) {
            textView.setTypeface(Typeface.DEFAULT);
            textView.getPaint().setFakeBoldText(true);
        }
    }

    private static void plain(TextView textView) {
        if (textView != null) {
            textView.setTypeface(Typeface.DEFAULT);
            textView.getPaint().setFakeBoldText(false);
        }
    }

    /** A page's title */
    public static void applyTextStyle(TextView textView) {
        bold(textView);
    }

    /** The update tip above a list */
    public static void applyStyle(TextView textView) {
        plain(textView);
    }

    public static void applyTitleStyle(TextView textView) {
        bold(textView);
    }

    public static void applyUserNameStyle(TextView textView) {
        plain(textView);
    }

    public static void applyWatchCountStyle(TextView textView) {
        plain(textView);
    }

    public static void applyCountStyle(TextView textView) {
        plain(textView);
    }

    public static void styleTitle(TextView textView) {
        bold(textView);
    }

    public static void styleTime(TextView textView) {
        plain(textView);
    }

    public static void styleEpisode(TextView textView) {
        plain(textView);
    }
}
