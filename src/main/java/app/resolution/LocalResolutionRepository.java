/*
 * Stores device preview sizes and capture support in the SQLite table devices_resolution, opened
 * through ToolsDatabaseHelper. A lookup by device name is a deferred Maybe turned into an
 * Observable. Saves insert each entry on an I/O thread, replacing rows that conflict.
 */
package app.resolution;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.internal.$Gson$Preconditions;

import app.device.model.DeviceInfo;
import app.device.model.DeviceListResponse;
import app.device.model.DeviceResponse;
import app.tools.provider.ToolsDatabaseHelper;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.Callable;

import app.context.AppContextHolder;

/**
 * 机型分辨率存储，读取数据存储于本地sqlite中，存取分辨率，支持能力
 */
public class LocalResolutionRepository implements ResolutionRepository {

    private ToolsDatabaseHelper dbHelper;

    public static LocalResolutionRepository getInstance() {
        return InstanceHolder.instance;
    }

    private LocalResolutionRepository() {
        // The helper is obtained with the app context when the singleton is first built.
        dbHelper = ToolsDatabaseHelper.getInstance(AppContextHolder.getContext());
    }

    private static final class InstanceHolder {
        public static final LocalResolutionRepository instance = new LocalResolutionRepository();
    }

    /**
     * @return null
     */
    @Override
    public Observable<DeviceListResponse> fetchResolutionConfig() {
        return null;
    }

    /**
     * @return null
     */
    @Override
    public Observable<DeviceResponse> fetchDeviceInfo(String deviceName) {
        return null;
    }

    @Override
    public Observable<DeviceInfo> queryDevice(final String deviceName) {
        String[] columns = {"device_name", "camera_preview_width", "camera_preview_height", "support_capture"};
        // The database is opened when queryDevice is called, but the query itself runs only on
        // subscription.
        final SQLiteDatabase database = dbHelper.getReadableDatabase();
        // The device name is bound as a ? argument rather than joined into the text, giving SELECT
        // device_name,camera_preview_width,camera_preview_height,support_capture FROM
        // devices_resolution WHERE device_name=?.
        final String sql = String.format("SELECT %s FROM %s WHERE %s=?",
                TextUtils.join(",", columns), "devices_resolution", "device_name");

        // Maybe.fromCallable completes empty when call returns null, so an unknown device gives an
        // Observable that completes without emitting an item.
        return Maybe.fromCallable(new Callable<DeviceInfo>() {
            @Override
            public DeviceInfo call() throws Exception {
                Cursor cursor = database.rawQuery(sql, new String[]{deviceName});
                DeviceInfo res = null;
                try {
                    if (null != cursor) {
                        while (cursor.moveToNext()) {
                            String name = cursor.getString(cursor.getColumnIndexOrThrow("device_name"));
                            int width = cursor.getInt(cursor.getColumnIndexOrThrow("camera_preview_width"));
                            int height = cursor.getInt(cursor.getColumnIndexOrThrow("camera_preview_height"));
                            int supportCapture = cursor.getInt(cursor.getColumnIndexOrThrow("support_capture"));
                            // Only the first row is read. A zero width or height means there is no
                            // usable size, so null is returned and the stream completes empty.
                            if (0 == width || 0 == height) {
                                return res;
                            }
                            res = new DeviceInfo();
                            res.setDeviceName(name);
                            res.setWidth(width);
                            res.setHeight(height);
                            res.setSupportCapture(supportCapture);
                            return res;
                        }
                    }
                    return res;
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }
            }
        }).toObservable();

    }

    @Override
    public void saveDevices(List<DeviceInfo> configs) {
        // Throws NullPointerException for a null list before any database work.
        $Gson$Preconditions.checkNotNull(configs);
        final SQLiteDatabase database = dbHelper.getWritableDatabase();
        // The inserts run on Schedulers.io after this method has returned, one row per entry.
        // CONFLICT_REPLACE replaces an existing row that clashes on a table constraint.
        Observable.fromIterable(configs)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<DeviceInfo>() {
                    @Override
                    public void accept(DeviceInfo config) throws Exception {
                        ContentValues cv = new ContentValues();
                        cv.put("device_name", config.getDeviceName());
                        cv.put("camera_preview_width", config.getWidth());
                        cv.put("camera_preview_height", config.getHeight());
                        cv.put("support_capture", config.getSupportCapture());
                        database.insertWithOnConflict("devices_resolution", null, cv,
                                SQLiteDatabase.CONFLICT_REPLACE);
                    }
                });
    }


}
