/*
 * Public callback type for loadTarget that subclasses BitmapLoadCallback.
 */
package app.imageload;

import imageloader.BitmapLoadCallback;

public abstract class ImageTarget extends BitmapLoadCallback {

    public ImageTarget() {
        super();
    }

    public ImageTarget(int width, int height) {
        super(width, height);
    }
}
