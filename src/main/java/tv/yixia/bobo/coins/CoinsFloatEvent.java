package tv.yixia.bobo.coins;

/**
 * Posted when a coins float view settles, so the float views of other pages move to the same
 * margins. The hash code tells the sender apart.
 */
public class CoinsFloatEvent {

    private int sourceHashCode;
    private int leftMargin;
    private int topMargin;

    public CoinsFloatEvent(int sourceHashCode, int leftMargin, int topMargin) {
        this.sourceHashCode = sourceHashCode;
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
    }

    public int getSourceHashCode() {
        return sourceHashCode;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }
}
