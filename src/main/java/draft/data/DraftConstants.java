/*
 * Shared constants for draft and media code: names, directories, a key, a selection limit and a
 * millisecond delay.
 */
package draft.data;

import android.os.Environment;

import java.io.File;

public interface DraftConstants {
    String FILE_PREFIX = "Bobo_";
    String DRAFT_DATA_DIR = "draft_data";
    String MOMENTS_DIR = "bobo_moments";
    String SELECTED_COUNT_KEY = "count_of_select_pic";
    /**
     * Built once, when the interface is initialized.
     */
    String DCIM_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM";
    int MAX_SELECTED_COUNT = 9;
    int DELAY_MILLIS = 3000;
}
