/*
 * Caches the whole album folder list in the draft SQLite database as one Gson JSON string, kept in
 * the folders column of the image table. saveFolders serializes the list and writes it on the io
 * scheduler without waiting. loadFolders reads that string back when subscribed and parses it into
 * folders. A single shared instance, built lazily by a holder class, owns the database helper.
 */
package tv.yixia.bobo.moments.pub.data.albums;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.reflect.TypeToken;

import draft.data.DraftDatabaseHelper;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.Callable;

import app.context.AppContextHolder;

public class AlbumDbDataSource implements AlbumDataSource
{
    private final DraftDatabaseHelper dbHelper;

    private AlbumDbDataSource()
    {
        dbHelper = new DraftDatabaseHelper(AppContextHolder.getAppContext());
    }

    public static AlbumDbDataSource getInstance()
    {
        return InstanceHolder.instance;
    }

    @Override
    public Observable<List<Folder>> loadFolders()
    {
        String[] projection = {"folders"};
        // The database is opened when loadFolders is called, on the caller's thread; only the
        // query itself waits for subscription.
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        final String query = String.format("SELECT %s FROM %s", TextUtils.join(",", projection), "image");

        return Observable.fromCallable(new Callable<List<Folder>>()
        {

            @Override
            public List<Folder> call() throws Exception
            {
                Cursor c = db.rawQuery(query, new String[0]);
                try
                {
                    // When no row is stored, the stream ends with LocalDBEmptyException instead of
                    // emitting an empty list; only the first row is ever read.
                    if (c == null || !c.moveToNext())
                    {
                        throw new LocalDBEmptyException("Local Database is empty");
                    }
                    String folderTable = c.getString(c.getColumnIndexOrThrow("folders"));
                    List<Folder> folders;
                    try
                    {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<Folder>>()
                        {
                        }.getType();
                        folders = gson.fromJson(folderTable, type);
                    } catch (Exception e)
                    {
                        // Any parse failure, for example a stored field whose JSON type no longer
                        // matches Folder's fields, surfaces as LocalDataCastException.
                        throw new LocalDataCastException("Folder结构变更");
                    }
                    return folders;
                } finally
                {
                    if (c != null)
                    {
                        c.close();
                    }
                }
            }
        });
    }

    @Override
    public Observable<List<Folder>> loadLatestFolders()
    {
        return null;
    }

    @Override
    public void saveFolders(final List<Folder> folders)
    {
        // A null list fails here with an exception on the caller's thread, before any write is
        // scheduled.
        $Gson$Preconditions.checkNotNull(folders);
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The method returns before the write runs, and since subscribe() has no error callback, a
        // failed write goes to the RxJava global error handler.
        Completable.fromCallable(new Callable<Void>()
        {

            @Override
            public Void call() throws Exception
            {
                Gson gson = new Gson();
                ContentValues values = new ContentValues();
                // The fixed _id of 0 together with CONFLICT_REPLACE keeps a single row, so each
                // save overwrites the previous list.
                values.put("_id", 0);
                values.put("folders", gson.toJson(folders));

                db.insertWithOnConflict("image", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                return null;
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    private static final class InstanceHolder
    {
        public static final AlbumDbDataSource instance = new AlbumDbDataSource();
    }
}
