/*
 * Holds one int index, fixed at construction, plus the constant FLAG_ONE.
 */
package app.model;

public class IndexHolder {

    public static final int FLAG_ONE = 1;

    private final int index;

    public IndexHolder(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
