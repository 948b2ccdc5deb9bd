package video.yixia.tv.lab.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.Serializable;

/**
 * Reads extras without throwing on a null or broken intent or bundle, and starts activities
 * without throwing when none matches.
 */
public class IntentUtils {

    public static boolean safeStartActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean callPhone(Context context, Uri uri) {
        return safeStartActivity(context, new Intent(Intent.ACTION_DIAL, uri));
    }

    public static void callSystemCameraPage(Fragment fragment, Uri output, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // no camera app
        }
    }

    private static Bundle extras(Intent intent) {
        try {
            return intent == null ? null : intent.getExtras();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getStringExtra(Intent intent, String key) {
        return getStringExtra(extras(intent), key);
    }

    public static String getStringExtra(Bundle bundle, String key) {
        return getStringExtra(bundle, key, null);
    }

    public static String getStringExtra(Bundle bundle, String key, String def) {
        try {
            return bundle == null ? def : bundle.getString(key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean def) {
        return getBooleanExtra(extras(intent), key, def);
    }

    public static boolean getBooleanExtra(Bundle bundle, String key, boolean def) {
        try {
            return bundle == null ? def : bundle.getBoolean(key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static int getIntExtra(Intent intent, String key, int def) {
        return getIntExtra(extras(intent), key, def);
    }

    public static int getIntExtra(Bundle bundle, String key, int def) {
        try {
            return bundle == null ? def : bundle.getInt(key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static Serializable getSerializableExtra(Intent intent, String key) {
        return getSerializableExtra(extras(intent), key);
    }

    public static Serializable getSerializableExtra(Bundle bundle, String key) {
        try {
            return bundle == null ? null : bundle.getSerializable(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String key) {
        try {
            return intent == null ? null : intent.<T>getParcelableExtra(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bundle getBundleExtra(Intent intent, String key) {
        return getBundleExtra(extras(intent), key);
    }

    public static Bundle getBundleExtra(Bundle bundle, String key) {
        try {
            return bundle == null ? null : bundle.getBundle(key);
        } catch (Exception e) {
            return null;
        }
    }
}
