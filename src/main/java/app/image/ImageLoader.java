package app.image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.f_2;

public class ImageLoader {

    public static void loadFile(Context context, String path, ImageView imageView) {

        f_2.c(context).b(Uri.parse("file://" + path)).a(imageView);

    }
}
