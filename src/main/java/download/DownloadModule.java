package download;

import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

import app.component.core.ComponentAppLike;
import app.component.core.ComponentProvider;

/**
 * 下载组件（component.bobo.download）：应用内的安装包与离线视频下载
 */
public class DownloadModule implements ComponentAppLike {

    private final DownloadComponent component = new DownloadComponent();

    @Override
    public void onAppCreate(Context context) {
        FileDownloader.setup(context);
        component.init(context);
    }

    @Override
    public void onAppDestroy() {
        component.pauseAll();
    }

    @Override
    public ComponentProvider provider() {
        return component;
    }
}
