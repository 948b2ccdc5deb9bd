package app.common3;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import video.yixia.tv.lab.io.IoUtil;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.utils.StringUtils;
import yixia.lib.core.util.Device;

/**
 * The app's device id and the small files kept on external storage (the channel). The id is
 * made once from the Android id and the hardware, else a random UUID, and kept in PrefsStore.
 */
public class DeviceIdProvider {

    private static final String KEY_DEVICE_ID = "kg_device_id";

    /**
     * The PrefsStore key under which the id is kept; a reset clears the value there.
     */
    public static String createDeviceId(boolean reset) {
        return KEY_DEVICE_ID;
    }

    public static String fetchDeviceId(Context context) {
        return fetchDeviceId(context, false);
    }

    /**
     * The stored id; a new one is made and stored when there is none or when renew.
     */
    public static synchronized String fetchDeviceId(Context context, boolean renew) {
        String id = PrefsStore.getInstance().getString(KEY_DEVICE_ID, null);
        if (renew || TextUtils.isEmpty(id)) {
            String androidId = CommonUtils.getAndroidID(context);
            id = TextUtils.isEmpty(androidId)
                    ? UUID.randomUUID().toString().replace("-", "")
                    : StringUtils.calcMd5(androidId + Device.SystemInfo.getHardwareSignature());
            PrefsStore.getInstance().putString(KEY_DEVICE_ID, id);
        }
        return id;
    }

    public static String fetchMacAddress(Context context) {
        return Device.Info.getMacAddress(context);
    }

    /**
     * The app's folder on external storage, with a trailing separator.
     */
    public static String getStorageDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), ".kgbb");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * A value read back from a file or a preference: not empty, at most 64 letters, digits,
     * dots, dashes or underscores.
     */
    public static boolean isValid(String data) {
        return !TextUtils.isEmpty(data) && data.length() <= 64 && data.matches("[A-Za-z0-9._-]+");
    }

    public static String readFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[(int) Math.min(file.length(), 4096)];
            int n = in.read(buffer);
            return n <= 0 ? null : new String(buffer, 0, n, "UTF-8").trim();
        } catch (IOException e) {
            return null;
        } finally {
            IoUtil.closeQuietly(in);
        }
    }

    public static boolean writeFile(String data, String dir, String fileName) {
        OutputStream out = null;
        try {
            new File(dir).mkdirs();
            out = new FileOutputStream(new File(dir, fileName));
            out.write(data.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtil.closeQuietly(out);
        }
    }
}
