/*
 * Runs one page load through a CachedPluginListLoader and maps its page callback onto the task
 * callback. A loaded page becomes a PluginListResult holding the page number and the plugin list.
 * The total count reported with the page is dropped, and an error becomes onFailed. The loader is
 * supplied at construction, so pages are cached exactly as that loader does it.
 */
package app.plugin.task;

import android.support.annotation.NonNull;

import com.yixia.plugin.tools.api.plugins.data.PluginInfo;

import app.plugin2.CachedPluginListLoader;
import app.plugin2.PluginListLoader;
import app.task.TaskBase;

import java.util.List;

public class PluginListTask extends TaskBase<PluginListTask.PluginListParams, PluginListTask.PluginListResult> {
    private final CachedPluginListLoader loader;

    public PluginListTask(@NonNull CachedPluginListLoader loader) {
        this.loader = loader;
    }

    @Override
    protected void execute(PluginListParams params) {
        loader.loadPluginPage(params.getPage(), new PluginListLoader.PluginPageCallback() {

            @Override
            public void onPageLoaded(int page, int total, @NonNull List<PluginInfo> plugins) {
                // The page number passed on is the one the loader reports. With PluginListFetcher
                // underneath, that number is derived from the cache size rather than from the
                // requested page.
                PluginListResult result = new PluginListResult(page, plugins);
                getCallback().onSuccess(result);
            }

            @Override
            public void onError() {
                getCallback().onFailed();
            }
        });
    }

    public static final class PluginListParams implements TaskParams {
        private int page;

        public PluginListParams(int page) {
            this.page = page;
        }

        public int getPage() {
            return page;
        }
    }

    public static final class PluginListResult implements TaskResult {
        private final List<PluginInfo> list;

        private final int page;

        public PluginListResult(int page, @NonNull List<PluginInfo> list) {
            this.page = page;
            this.list = list;
        }

        public List<PluginInfo> getPluginList() {
            return list;
        }

        public int getPage() {
            return page;
        }
    }
}
