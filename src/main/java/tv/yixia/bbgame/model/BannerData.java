/*
 * Mutable bean holding a banner image string and the scheme it opens.
 */
package tv.yixia.bbgame.model;

public class BannerData {

    private String img;
    private String scheme;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}
