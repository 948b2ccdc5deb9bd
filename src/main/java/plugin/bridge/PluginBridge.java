/*
 * FragmentComponent implementation that passes page and video opening to the PluginLoader
 * singleton. It answers isShowing and isFinished by whether a listed plugin is installed in
 * RePlugin, and it reads draft counts and change events from DraftNotifier. setImageLoader
 * installs a wrapper in ImageLoaderRegistry that reads the imageLoader field at call time, and
 * releaseImageLoader undoes both steps.
 */
package plugin.bridge;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import app.component.ui.FragmentComponent;
import app.drafts.DraftBoxFragment;
import loader.PluginLoader;

import com.mirovex.commponent.pluginload.IPluginLoaderProvider;
import com.qihoo360.replugin.RePlugin;
import com.yixia.plugin.tools.api.plugins.data.PagedPluginList;
import com.yixia.plugin.tools.api.plugins.data.PluginInfo;
import com.yixia.plugin.ui.drafts.data.DraftNotifier;

import java.util.Map;

public class PluginBridge implements FragmentComponent {

    /**
     * Set by setImageLoader and nulled by releaseImageLoader; the registered wrapper reads it on
     * each load.
     */
    private IPluginLoaderProvider.PluginImageLoader imageLoader = null;

    @Override
    public void reset() {
        PluginLoader.getInstance().reset();
    }

    @Override
    public void openVideo(Activity activity, String imagePath, String videoPath, String audioPath, final int duration) {
        PluginLoader.getInstance().openVideo(activity, imagePath, videoPath, audioPath, duration);
    }

    @Override
    public void openPage(Activity activity, final int type) {
        PluginLoader.getInstance().openPage(activity, type);
    }

    @Override
    public void openPageWithParams(Activity activity, int type, Map<String, String> params) {
        PluginLoader.getInstance().openPageWithParams(activity, type, params);
    }

    @Override
    public boolean isShowing() {
        // True only when the capture video plugin is listed and its package is installed.
        PluginInfo info = PagedPluginList.getCaptureVideoPlugin();
        return info != null && RePlugin.isPluginInstalled(info.packageName);
    }

    @Override
    public boolean isFinished() {
        // Same test for the upload video plugin.
        PluginInfo info = PagedPluginList.getUploadVideoPlugin();
        return info != null && RePlugin.isPluginInstalled(info.packageName);
    }

    @Override
    public Fragment createFragment(int type) {
        Fragment fragment = null;

        // Only type 1 maps to a fragment; any other type returns null.
        switch (type) {
            case 1:
                fragment = new DraftBoxFragment();
                break;
        }

        return fragment;
    }

    @Override
    public boolean isReady(@NonNull Context context) {
        // Ready means at least one draft exists.
        return DraftNotifier.getDraftsCount(context) > 0;
    }

    @Override
    public void registerListener(@NonNull final Context context, final ResultListener listener) {
        // A main-looper Handler is passed to the observer; each change reports the current draft
        // count to the listener, not a difference.
        DraftNotifier.registerObserver(context, new Handler(Looper.getMainLooper()), new DraftNotifier.DraftsChangedListener() {
            @Override
            public void onDraftsChanged() {
                listener.onResult(DraftNotifier.getDraftsCount(context));
            }
        });
    }

    public void startPluginWithParams(Activity activity, final int type, Map<String, ?> params) {
        PluginLoader.getInstance().startPluginWithParams(activity, type, params);
    }

    @Override
    public void prepare(@NonNull Context context) {
        // Unregisters the draft observer for this context.
        DraftNotifier.unregisterObserver(context);
    }

    public void setImageLoader(IPluginLoaderProvider.PluginImageLoader loader)
    {
        this.imageLoader = loader;

        ImageLoaderRegistry.getInstance().setLoader(new ImageLoader() {
            @Override
            public void load(ImageView imageView, Uri path) {
                // After releaseImageLoader the field is null, so this wrapper leaves the ImageView
                // untouched.
                if(imageLoader != null)
                {
                    imageLoader.loadBitmap(imageView, path);
                }
            }
        });
    }

    public void releaseImageLoader()
    {
        // The registry is cleared first, so later getLoader calls fall back to Glide.
        ImageLoaderRegistry.getInstance().setLoader(null);
        imageLoader = null;
    }
}
