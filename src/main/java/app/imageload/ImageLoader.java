/*
 * Package-private contract for loading images into views or bitmap callbacks. The TYPE constants
 * select placeholders through PlaceholderResolver.
 */
package app.imageload;

import android.content.Context;
import android.widget.ImageView;

interface ImageLoader {

    int TYPE_NONE = 0;

    int TYPE_MEMORY = 1;

    int TYPE_DISK = 2;

    /**
     * PlaceholderResolver does not map this value, so 3 is passed on as it is.
     */
    int TYPE_ALL = 3;

    void load(Context context, ImageView imageView, String imageUrl);

    void loadWithPlaceholder(Context context, ImageView imageView, String imageUrl, int placeholderType);

    void loadTarget(Context context, String imageUrl, ImageTarget target);

}
