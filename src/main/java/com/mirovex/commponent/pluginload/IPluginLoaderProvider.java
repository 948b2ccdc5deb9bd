package com.mirovex.commponent.pluginload;

import android.net.Uri;
import android.widget.ImageView;

/**
 * The plug-in load component's services that the host hands to plug-ins.
 */
public interface IPluginLoaderProvider {

    /**
     * Loads the plug-ins' pictures with the host's image loader.
     */
    interface PluginImageLoader {
        void loadBitmap(ImageView imageView, Uri uri);
    }
}
