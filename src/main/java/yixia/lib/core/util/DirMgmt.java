package yixia.lib.core.util;

import android.content.Context;

import java.io.File;

/**
 * The working folders of the upload and publish modules, under the app's files folder.
 */
public class DirMgmt {

    public enum WorkDir {
        OTHER("other");

        private final String name;

        WorkDir(String name) {
            this.name = name;
        }
    }

    private static final DirMgmt INSTANCE = new DirMgmt();

    private File root;

    public static DirMgmt getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        File base = context.getExternalFilesDir(null);
        root = base != null ? base : context.getFilesDir();
    }

    /**
     * The folder's path, with a trailing separator; the folder is created.
     */
    public String getDir(WorkDir dir) {
        if (root == null) {
            throw new IllegalStateException("DirMgmt.init must run first");
        }
        File f = new File(root, dir.name);
        f.mkdirs();
        return FileUtils2.normalizeDir(f.getAbsolutePath());
    }
}
