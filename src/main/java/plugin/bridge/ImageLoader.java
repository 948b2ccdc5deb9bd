/*
 * Callback that shows the image at a Uri in an ImageView.
 */
package plugin.bridge;

import android.net.Uri;
import android.widget.ImageView;

public interface ImageLoader {
    void load(ImageView imageView, Uri path);
}
