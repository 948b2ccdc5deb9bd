package com.getui.gis.gin.a;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.getui.gis.gin.g.j_2;

public class b_2 {
    private static volatile b_2 a = null;

    public static b_2 a() {
        if (a == null) {
            synchronized (b_2.class) {
                if (a == null) {
                    a = new b_2();
                }
            }
        }
        return a;
    }

    private b_2() {
    }

    public void a(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            if (appInfo != null && appInfo.metaData != null) {
                String string = appInfo.metaData.getString("GIN_C");
                if (!TextUtils.isEmpty(string)) {
                    g_2.g = String.format("http://%s/api.php?format=json&t=1", string);
                }
                String string2 = appInfo.metaData.getString("GIN_API");
                if (!TextUtils.isEmpty(string2)) {
                    g_2.h = String.format("http://%s/uploadIdBinding", string2);
                }
                g_2.i = appInfo.metaData.getBoolean("GIN_LOG");
            }
        } catch (Throwable th) {
            j_2.a(th);
        }
    }
}
