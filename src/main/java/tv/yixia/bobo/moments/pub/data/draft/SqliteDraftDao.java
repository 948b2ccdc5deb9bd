/*
 * Keeps drafts in the SQLite table "draft", one row per draft, with a draft_id key column and a
 * draft column holding the Gson JSON of the whole Draft. A single instance owns one
 * DraftDatabaseHelper. save and delete start their own subscriptions on the RxJava io scheduler
 * and return at once, and their outcome is only logged on the main thread. load and loadAll return
 * cold Observables that subscribe on io and do nothing until the caller subscribes. save works as
 * an upsert: a count query decides whether to update or insert.
 */
package tv.yixia.bobo.moments.pub.data.draft;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import draft.data.DraftDatabaseHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.context.AppContextHolder;

/**
 * sqlite
 *
 */
public class SqliteDraftDao implements DraftRepository {
    private final DraftDatabaseHelper database;
    private static final String TAG = SqliteDraftDao.class.getSimpleName();

    /**
     * The holder class is only initialized on the first getInstance call, so INSTANCE is created
     * lazily, and the JVM's class initialization rules make that creation thread-safe.
     */
    private static final class SingletonHolder {
        public static final SqliteDraftDao INSTANCE = new SqliteDraftDao();
    }

    public static SqliteDraftDao getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SqliteDraftDao() {
        database = new DraftDatabaseHelper(AppContextHolder.getAppContext());
    }

    @Override
    public void save(final Draft draft) {
        // The count of rows with this id decides the write. For example, an existing row for id
        // "a" gives count 1, so the row is updated; no row gives 0, so a new row is inserted.
        final String sql = String.format("SELECT count(*) FROM %s WHERE %s=?", "draft", "draft_id");
        // The database is opened on the calling thread when save is called. Only the query and the
        // write run later on the io thread.
        final SQLiteDatabase db = database.getWritableDatabase();
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(sql, new String[]{draft.getId()});
                    if (cursor != null && cursor.moveToNext()) {
                        // count(*) always yields one row, so the else path to false is reached
                        // only when the cursor is null.
                        return cursor.getInt(0) > 0;
                    }
                    return false;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).doOnNext(new Consumer<Boolean>() {
            // doOnNext runs on the io thread, because observeOn only takes effect further down the
            // chain.
            @Override
            public void accept(Boolean b) throws Exception {
                ContentValues values = new ContentValues();
                values.put("draft_id", draft.getId());
                // The whole Draft is stored as one JSON string, including images and link. load
                // and loadAll rebuild drafts only from this column.
                values.put("draft", new Gson().toJson(draft));
                if (b) {
                    db.update("draft", values, "draft_id=?", new String[]{draft.getId()});
                } else {
                    db.insert("draft", null, values);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {

            }

            // A failure in the query or the write ends up here. It is printed and not passed back
            // to the caller.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                // Runs on the main thread after the one update or insert has finished.
                Log.d(TAG, "save draft success id = " + draft.getId());
            }
        });
    }

    @Override
    public void delete(final String id) {
        // Fire-and-forget: the caller gets no signal, and every terminal event below is ignored.
        final SQLiteDatabase db = database.getWritableDatabase();
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Removes every row whose draft_id equals id. When no row matches, nothing is
                // removed and no error is raised.
                db.delete("draft", "draft_id=?", new String[]{id});
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

        });


    }

    @Override
    public Observable<Draft> load(final String id) {
        // The cursor is emitted only when it holds at least one row, so a missing draft makes the
        // Observable complete with no item. Once the cursor is emitted, the map step owns it and
        // closes it.
        return Observable.create(new ObservableOnSubscribe<Cursor>() {
            @Override
            public void subscribe(ObservableEmitter<Cursor> emitter) throws Exception {
                String sql = String.format("SELECT %s FROM %s WHERE %s=?",
                        TextUtils.join(",", new String[]{
                                "draft_id",
                                "draft"}),
                        "draft", "draft_id");
                Cursor cursor = database.getReadableDatabase().rawQuery(sql,
                        new String[]{id});
                if (cursor != null && cursor.getCount() > 0) {
                    emitter.onNext(cursor);
                } else if (cursor != null) {
                    cursor.close();
                }
                emitter.onComplete();
            }
        }).map(new Function<Cursor, Draft>() {
            @Override
            public Draft apply(Cursor cursor) throws Exception {
                try {
                    // Only the first matching row is parsed; any further rows with the same id are
                    // ignored.
                    if (cursor != null && cursor.moveToNext()) {
                        String id = cursor.getString(cursor
                                .getColumnIndexOrThrow("draft_id"));
                        String draftJson = cursor.getString(cursor
                                .getColumnIndexOrThrow("draft"));
                        return new Gson().fromJson(draftJson, Draft.class);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return null;
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<Draft>> loadAll() {
        final String sql = String.format("SELECT * FROM %s", "draft");
        // The database is opened when loadAll is called, but the query waits until subscription.
        // Columns are then looked up by name, so SELECT * is not tied to the table's column order.
        final SQLiteDatabase db = database.getReadableDatabase();
        return Observable.fromCallable(new Callable<List<Draft>>() {
            @Override
            public List<Draft> call() throws Exception {
                List<Draft> result = new ArrayList<Draft>();
                Cursor cursor = db.rawQuery(sql, new String[]{});
                try {
                    // An empty table yields an empty list, not an Observable that completes with
                    // no item.
                    while (cursor.moveToNext()) {
                        String id = cursor.getString(cursor
                                .getColumnIndexOrThrow("draft_id"));
                        String draftJson = cursor.getString(cursor
                                .getColumnIndexOrThrow("draft"));
                        // Each row is parsed on its own, and a row whose JSON cannot be parsed
                        // throws, so the whole list fails through onError.
                        result.add(new Gson().fromJson(draftJson, Draft.class));
                    }

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return result;
            }
        }).subscribeOn(Schedulers.io());
    }
}
