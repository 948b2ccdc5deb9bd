/*
 * Mutable int box. The field is package-private, so code in app.model can change it without going
 * through setValue.
 */
package app.model;

public class ValueHolder {

    public static final int VALUE_ONE = 1;
    public static final int VALUE_TWO = 2;

    int value;

    public ValueHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
