package com.getui.gis.gin.a;

import android.app.Activity;
import android.content.Context;

import com.getui.gis.gin.g.j_2;
import com.getui.gis.gin.g.m_2;

public class g_2 {
    private static Context k = null;
    public static long b = 0;
    public static long c = 0;
    public static String g = String.format("http://%s/api.php?format=json&t=1", new Object[]{"c-gi.getui.com"});
    public static String h = String.format("http://%s/uploadIdBinding", new Object[]{"api-gi.getui.com"});
    public static String j;
    public static String a;
    public static String e;
    public static String f;
    public static boolean i = false;
    public static String d;

    // falls back to the current activity's application context when none was set
    public static Context a() {
        try {
            if (k == null) {
                Activity activity = m_2.b();
                if (activity != null) {
                    k = activity.getApplicationContext();
                }
            }
        } catch (Throwable th) {
            j_2.a(th);
        }
        return k;
    }

    public static void a(Context context) {
        k = context;
    }
}
