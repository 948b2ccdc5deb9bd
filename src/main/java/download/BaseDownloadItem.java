package download;

import android.text.TextUtils;

import java.io.File;

/**
 * One file that the plug-in download engine fetches: where from (url), where to (savePath) and
 * what it is (download type, plug-in type, version). Subclasses decide the save path and how a
 * failed file is cleaned up.
 */
public abstract class BaseDownloadItem {

    private final int downloadType;

    protected String id;
    protected int kind;
    protected String pluginType;
    protected String url;
    protected int version;
    protected String savePath;
    protected String name;
    protected String who;
    protected int size;
    protected Object extra;
    protected String expectedMd5;

    protected BaseDownloadItem(int downloadType) {
        this.downloadType = downloadType;
    }

    public int getDownloadType() {
        return downloadType;
    }

    /**
     * What the item is for its owner, e.g. a game (0) or the game platform (1).
     */
    public int getType() {
        return kind;
    }

    public String getPluginType() {
        return pluginType;
    }

    public int getVersion() {
        return version;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getName() {
        return name;
    }

    public String getWho() {
        return who;
    }

    /**
     * What the owner handed on with the item, e.g. the launch bundle of a game.
     */
    public Object getExtras() {
        return extra;
    }

    public boolean isParamsValid() {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(savePath);
    }

    public abstract String computeSavePath();

    public void deleteSaveFile() {
        if (!TextUtils.isEmpty(savePath)) {
            new File(savePath).delete();
        }
    }
}
