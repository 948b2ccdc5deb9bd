package fp;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Stand-in for DBFlow's FlowCursor (obfuscated name j_2): a cursor that reads columns by name and
 * gives null or 0 for a column that is missing or null.
 */
public class j_2 extends CursorWrapper {

    public j_2(Cursor cursor) {
        super(cursor);
    }

    /** String of the named column, or null (getStringOrDefault). */
    public String a(String columnName) {
        int index = getColumnIndex(columnName);
        return index == -1 || isNull(index) ? null : getString(index);
    }

    /** Int of the named column, or 0 (getIntOrDefault). */
    public int b(String columnName) {
        int index = getColumnIndex(columnName);
        return index == -1 || isNull(index) ? 0 : getInt(index);
    }

    /** Long of the named column, or 0 (getLongOrDefault). */
    public long e(String columnName) {
        int index = getColumnIndex(columnName);
        return index == -1 || isNull(index) ? 0 : getLong(index);
    }

    /** Boolean of a column index: any non-zero int (getBoolean). */
    public boolean i(int index) {
        return getInt(index) != 0;
    }

    public String getString(String columnName) {
        return a(columnName);
    }

    public int getInt(String columnName) {
        return b(columnName);
    }

    public long getLong(String columnName) {
        return e(columnName);
    }
}
