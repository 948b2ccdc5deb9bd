/*
 * Plain holder for one picture entry; enabled defaults to true and description to empty.
 */
package media;

public class PhotoItem {
    public boolean enabled = true;
    public long duration;
    public String url;
    public String description = "";

    public boolean selected = false;
}
