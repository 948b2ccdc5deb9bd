/*
 * Table and column names that DraftDatabaseHelper uses to build its CREATE statements; both
 * entries extend BaseColumns, which supplies _ID.
 */
package draft.data;

import android.provider.BaseColumns;

public final class DraftContract {

    public DraftContract() {
    }

    // image
    public interface ImageEntry extends BaseColumns {
        String TABLE_NAME = "image";
        String COLUMN_FOLDERS = "folders";
    }
    // draft
    public interface DraftEntry extends BaseColumns {
        String TABLE_NAME = "draft";
        String COLUMN_DRAFT_ID = "draft_id";
        String COLUMN_DRAFT = "draft";
    }

}
