/*
 * Opens a SQLite database with one image table and one draft table, whose names come from
 * DraftContract; onCreate runs both CREATE statements once, when the database file is first made.
 */
package draft.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DraftDatabaseHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "bobo_moments.db";
    private static final String TYPE_INTEGER = " INTEGER";
    private static final String TYPE_TEXT = " TEXT";
    private static final String COMMA_SEP = ",";
    /**
     * An insert that reuses an existing _ID replaces that row instead of failing.
     */
    private static final String SQL_CREATE_IMAGE =
            "CREATE TABLE " + DraftContract.ImageEntry.TABLE_NAME + " (" +
                    DraftContract.ImageEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    DraftContract.ImageEntry.COLUMN_FOLDERS + TYPE_TEXT +
                    ",UNIQUE (" + DraftContract.ImageEntry._ID + ") ON CONFLICT REPLACE)";
    /**
     * draft_id is a text key, so saving a draft with an existing draft_id overwrites the stored
     * draft.
     */
    private static final String SQL_CREATE_DRAFT = "CREATE TABLE " + DraftContract.DraftEntry.TABLE_NAME + " (" +
            DraftContract.DraftEntry.COLUMN_DRAFT_ID + " TEXT PRIMARY KEY" + COMMA_SEP +
            DraftContract.DraftEntry.COLUMN_DRAFT + TYPE_TEXT +
            ",UNIQUE (" + DraftContract.DraftEntry.COLUMN_DRAFT_ID + ") ON CONFLICT REPLACE)";

    public DraftDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_IMAGE);
        db.execSQL(SQL_CREATE_DRAFT);
    }

    /**
     * With no body, raising DB_VERSION changes no tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
