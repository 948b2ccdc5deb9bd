/*
 * Immutable pair of a type and a count. isTypeTwo is true only for type 2, and the source-only
 * PairFlag marks the type argument.
 */
package app.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PairHolder {

    private final int type;
    private final int count;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PairFlag {
    }

    public PairHolder(@PairFlag int type, int count) {
        this.type = type;
        this.count = count;
    }

    public boolean isTypeTwo() {
        return this.type == 2;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

}
