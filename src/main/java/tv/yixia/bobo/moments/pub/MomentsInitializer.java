/*
 * Prepares the moments module: init stores the application context and starts helper libraries,
 * while installErrorHandler gives RxJava one global handler for errors that no subscriber
 * receives, logging them only in debug builds.
 */
package tv.yixia.bobo.moments.pub;

import android.content.Context;

import com.yixia.plugin.tools.utils.PluginStubs;

import com.liulishuo.filedownloader.FileDownloader;

import io.reactivex.functions.Consumer;

import app.mediasync.MediaIdSyncer;

import io.reactivex.plugins.RxJavaPlugins;

import video.yixia.tv.lab.logger.DebugLog;

import app.context.AppContextHolder;

public class MomentsInitializer
{
    public static void init(Context context)
    {
        // Runs first because the album data sources fetch the context back through
        // AppContextHolder.getAppContext().
        AppContextHolder.init(context);
        FileDownloader.setup(context.getApplicationContext());
        PluginStubs.init(context);
        MediaIdSyncer.getInstance();
    }

    public static void installErrorHandler()
    {
        // Also receives failures from the fire-and-forget save in AlbumDbDataSource, which
        // subscribes without an error callback.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>()
        {
            @Override
            public void accept(Throwable throwable) throws Exception
            {
                if (DebugLog.isDebug())
                {
                    DebugLog.i("RxJava", "unHandler Error: " + throwable);
                }
            }
        });
    }
}
