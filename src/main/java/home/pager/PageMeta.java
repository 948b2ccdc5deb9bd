/*
 * Plain holder for a page's timestamp, its label and a public counter, plus two mode constants
 * that the class itself never reads.
 */
package home.pager;

public class PageMeta {
    public final static int MODE_FIRST = 1;
    public final static int MODE_SECOND = 2;

    private long timestamp;
    private String label;
    public int count = 0;

    public long getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public String getLabel() {
        return label;
    }
}
