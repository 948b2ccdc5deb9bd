/*
 * Serves the draft and musiccollect SQLite tables through the ContentResolver interface. A
 * UriMatcher built in onCreate from the runtime authority maps each URI to a match code.
 * getQueryBuilder turns that code into a table and, for a single draft, an id and package_name
 * condition; query, update and delete all reuse it. Every write calls notifyChange2 on the request
 * URI, and query registers the cursors it returns for that URI, so observers and open cursors
 * learn of changes. Unknown URIs throw UnsupportedOperationException.
 */
package com.yixia.plugin.ui.drafts.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

import app.tools.provider.ToolsContract;
import app.tools.provider.ToolsDatabaseHelper;
import com.yixia.plugin.tools.utils.SqlQueryBuilder;

/**
 * Content provider for drafts and collected music.
 */
public class DraftProvider extends ContentProvider {

    private static final String TAG = DraftProvider.class.getSimpleName();

    /**
     * This field is static but is filled in onCreate, because the authority is read from the
     * Context at runtime; it stays null until the provider is created.
     */
    private static UriMatcher uriMatcher;

    /** The match code for all rows of the draft table. */
    private static final int MATCH_DRAFTS = 100;

    /** The match code for a single row of the draft table. */
    private static final int MATCH_DRAFT_ITEM = 101;

    /** The match code for the music collection table. */
    private static final int MATCH_MUSIC_COLLECT = 102;

    private ToolsDatabaseHelper dbHelper;

    /**
     * Builds the UriMatcher for every URI this content provider supports.
     */
    private static UriMatcher buildUriMatcher(Context context) {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = DraftAuthority.getAuthority(context);
        matcher.addURI(authority, "draft", MATCH_DRAFTS);
        // The '#' wildcard matches only a numeric segment, so draft/abc falls through to NO_MATCH.
        matcher.addURI(authority, "draft/#", MATCH_DRAFT_ITEM);
        matcher.addURI(authority, "musiccollect", MATCH_MUSIC_COLLECT);
        return matcher;
    }

    @Override
    public boolean onCreate() {
        // Creates a new database helper object
        dbHelper = ToolsDatabaseHelper.getInstance(getContext());
        uriMatcher = buildUriMatcher(getContext());
        return true;
    }

    @Override
    public @Nullable
    Cursor query(@NonNull Uri uri,
            @Nullable String[] projection,
            @Nullable String selection,
            @Nullable String[] selectionArgs,
            @Nullable String sortOrder) {
        SQLiteDatabase db = openDatabase();
        int match = uriMatcher.match(uri);

        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "uri=" + uri + " match=" + match + " proj=" + Arrays.toString(projection)
                    + " selection=" + selection + " args=" + Arrays.toString(selectionArgs) + ")");
        }
        final SqlQueryBuilder builder = getQueryBuilder(uri);
        // Any non-empty value of the distinct query parameter turns on DISTINCT, for example
        // ?distinct=1.
        final boolean distinct = !TextUtils.isEmpty(uri.getQueryParameter("distinct"));
        String limit = uri.getQueryParameter("limit");
        String offset = uri.getQueryParameter("offset");
        // Builds SQLite's 'offset,limit' form: limit=20&offset=40 becomes "40,20". An offset
        // without a limit is ignored, and a non-numeric value throws IllegalArgumentException.
        if (limit != null) {
            limit = parseLimitValue("limit", limit);
            if (offset != null) {
                limit = parseLimitValue("offset", offset) + "," + limit;
            }
        } else {
            limit = null;
        }
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "limit clause is: " + limit + ", selection clause is: " + selection + ", selectionArgs is: "
                    + Arrays.toString(selectionArgs));
        }

        Cursor c = builder.where(selection, selectionArgs).query(
                db, distinct, projection, sortOrder, limit);

        Context context = getContext();
        if (context != null) {
            // Ties the cursor to the request URI, so it is told of notifyChange2 calls on that
            // URI.
            c.setNotificationUri(context.getContentResolver(), uri);
        }

        return c;
    }

    @Override
    public @Nullable
    String getType(@NonNull Uri uri) {
        switch (uriMatcher.match(uri)) {
        case MATCH_DRAFTS:
            return "vnd.android.cursor.dir/vnd.plugin.draft";
        case MATCH_DRAFT_ITEM:
            return "vnd.android.cursor.item/vnd.plugin.draft";
        // Only the two draft codes have MIME types; the musiccollect URI also ends up here and
        // throws.
        default:
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public @Nullable
    Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "insert(uri=" + uri + ", values=" + (values == null ? "empty" : values));
        }
        if(values == null){
            throw new IllegalArgumentException("content values cannot be null!");
        }
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        String value;
        Uri result;
        switch (uriMatcher.match(uri)) {
        case MATCH_DRAFTS:
            // insertOrThrow raises SQLException on a constraint failure instead of returning -1,
            // so no notification is sent in that case. The returned item URI is built from the
            // inserted id and package_name.
            db.insertOrThrow("draft", null, values);
            notifyChange2(uri);
            result = ToolsContract.DraftUris.buildItemUri(DraftAuthority.getBaseUri(getContext()),
                    values.getAsString("id"), values.getAsString("package_name"));
            break;
        case MATCH_MUSIC_COLLECT:
            value = values.getAsString("media_id");
            // Works as an upsert keyed by media_id: an existing row is updated through this
            // provider's own update, which also notifies; otherwise a new row is inserted.
            Cursor cursor = query(uri, null, "media_id =? ", new String[]{value}, null);
            if (cursor != null && cursor.moveToNext()) {
                update(uri, values, "media_id =? ", new String[]{value});
            } else {
                db.insertOrThrow("musiccollect", null, values);
            }
            notifyChange2(uri);
            // The cursor is closed only after the write, since it served just to test whether a
            // match exists.
            if (cursor != null) {
                cursor.close();
            }
            result = ToolsContract.DraftUris.buildItemUri(DraftAuthority.getBaseUri(getContext()),
                    values.getAsString("_id"), values.getAsString("media_id"));
            break;
        default:
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return result;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        SqlQueryBuilder sqlQueryBuilder = getQueryBuilder(uri);
        uriMatcher.match(uri);

        // For a single-draft URI the builder already carries the id and package_name condition,
        // and the caller's selection is passed to where() on that same builder.
        int count = sqlQueryBuilder.where(selection, selectionArgs).delete(db);
        notifyChange2(uri);
        return count;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
            @Nullable String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        uriMatcher.match(uri);

        // Follows the same builder path as delete. It returns the affected row count from
        // SqlQueryBuilder and notifies even when that count is zero.
        int count = getQueryBuilder(uri).where(selection, selectionArgs).update(db, values);
        notifyChange2(uri);
        return count;
    }

    /**
     * Normalizes a numeric query parameter: " 20 " becomes "20", while "abc" or an out-of-range
     * number becomes an IllegalArgumentException naming the parameter.
     */
    private static String parseLimitValue(String name, String value) {
        try {
            return String.valueOf(Long.parseLong(value.trim()));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid " + name + ": " + value);
        }
    }

    /**
     * Passes a null observer, so no registered observer is excluded from the notification,
     * including the one that made the change.
     */
    private void notifyChange2(Uri uri) {
        Context context = getContext();
        if (context != null) {
            context.getContentResolver().notifyChange(uri, null);
        }
    }

    private SqlQueryBuilder getQueryBuilder(Uri uri) {
        SqlQueryBuilder builder = new SqlQueryBuilder();
        switch (uriMatcher.match(uri)) {
        case MATCH_DRAFTS:
            builder = builder.from("draft");
            break;
        case MATCH_DRAFT_ITEM:
            // The two URI segments are read by ToolsContract helpers and bound as the id and
            // package_name parameters.
            final String firstSegment = ToolsContract.DraftUris.getDraftFirstSegment(uri);
            final String secondSegment = ToolsContract.DraftUris.getDraftSecondSegment(uri);
            final String[] args = new String[] { firstSegment, secondSegment };
            builder = builder.from("draft")
                    .where("id=? AND package_name=?", args);
            break;
        case MATCH_MUSIC_COLLECT:
            builder = builder.from("musiccollect");
            break;
        default:
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return builder;
    }

    private SQLiteDatabase openDatabase() {
        SQLiteDatabase db;
        // If getReadableDatabase throws SQLiteException, a writable handle is tried instead, and
        // any failure of that second attempt propagates.
        try {
            db = dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            db = dbHelper.getWritableDatabase();
        }
        return db;
    }
}
