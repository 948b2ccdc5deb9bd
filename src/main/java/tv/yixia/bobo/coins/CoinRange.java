/*
 * Holds one reward tier read by Gson: an amount of gold and a min/max pair, with no setters.
 * Sorting a list of these puts larger gold first, because the ordering compares gold only and in
 * reverse.
 */
package tv.yixia.bobo.coins;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CoinRange implements Comparable {

    @Expose
    @SerializedName("gold")
    private int gold;

    @Expose
    @SerializedName("min")
    private int min;

    @Expose
    @SerializedName("max")
    private int max;

    @Override
    public int compareTo(@NonNull Object o) {
        // Any argument that is not a CoinRange fails this cast with ClassCastException.
        CoinRange otherRange = (CoinRange) o;
        return compareGold(otherRange);
    }

    public int getGold() {
        return gold;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int compareGold(@NonNull CoinRange anotherRange) {
        // Gives other minus this, so for this=10 and other=30 the result is 20 and this sorts
        // after other. Min and max play no part in the order.
        return anotherRange.getGold() - this.gold;
    }
}
