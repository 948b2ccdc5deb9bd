/*
 * Shows a local image file in an ImageView through Glide, which loads it asynchronously into the
 * view.
 */
package app.image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    public static void loadFile(Context context, String path, ImageView imageView) {

        Glide.with(context).load(Uri.parse("file://" + path)).into(imageView);

    }
}
