/*
 * Mutable min and max pair, stored exactly as given with no check that min stays at or below max.
 */
package app.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RangeHolder {

    private int min, max;

    /**
     * The constants 0 to 3 are declared inside the annotation and are read as
     * RangeHolder.RangeMode.MODE_ZERO and so on.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RangeMode {
        int MODE_ZERO = 0;
        int MODE_ONE = 1;
        int MODE_TWO = 2;
        int MODE_THREE = 3;
    }

    public RangeHolder(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
