/*
 * Defines the intent extra key string used for monkey data.
 */
package tv.yixia.bbgame.monkeywidget;

public class MonkeyConstants {
    public static final String INTENT_EXTRA_KEY_MONKEYDATA = "monkeyData";
}
