package com.getui.gis.gin.a;

import android.text.TextUtils;

import com.getui.gis.gin.g.j_2;

import java.util.concurrent.ScheduledFuture;

public class c_2 {
    private static volatile c_2 a = null;
    private Runnable d = new e_2(this);
    private Runnable e = new f_2(this);
    private ScheduledFuture c;
    private ScheduledFuture b;

    public static c_2 a() {
        if (a == null) {
            synchronized (c_2.class) {
                if (a == null) {
                    a = new c_2();
                }
            }
        }
        return a;
    }

    private c_2() {
    }

    public void b() {
        try {
            com.getui.gis.gin.e.a.c_2.d().e();
            b_2.a().a(g_2.a());
            d();
            e();
            c();
        } catch (Throwable th) {
            j_2.a(th);
        }
    }

    private void d() {
        if (TextUtils.isEmpty(g_2.f)) {
            try {
                com.getui.gis.gin.g.a_2.a(g_2.a(), new d_2(this));
            } catch (Exception e) {
                j_2.a(e);
            }
        }
    }

    // both tasks repeat every 12 hours (43200000 ms), counted from their last run
    private void e() {
        try {
            long lastTime = g_2.b;
            long currentTimeMillis = System.currentTimeMillis() - lastTime;
            j_2.b("request dynamic config---offset:" + currentTimeMillis + "," + (currentTimeMillis >= 43200000));
            try {
                if (this.c != null) {
                    this.c.cancel(true);
                    this.c = null;
                }
            } catch (Throwable th) {
                j_2.a(th);
            }
            if (currentTimeMillis < 0 || currentTimeMillis >= 43200000) {
                this.c = com.getui.gis.gin.f.d_2.a().a(this.d, 0, 43200000);
            } else {
                this.c = com.getui.gis.gin.f.d_2.a().a(this.d, 43200000 - currentTimeMillis, 43200000);
            }
        } catch (Throwable th) {
            j_2.a(th);
        }
    }

    public synchronized void c() {
        try {
            long lastTime = g_2.c;
            long currentTimeMillis = System.currentTimeMillis() - lastTime;
            j_2.b("bind user---offset:" + currentTimeMillis + "," + (currentTimeMillis >= 43200000));
            try {
                if (this.b != null) {
                    this.b.cancel(true);
                    this.b = null;
                }
            } catch (Throwable th) {
                j_2.a(th);
            }
            if (currentTimeMillis < 0 || currentTimeMillis >= 43200000) {
                this.b = com.getui.gis.gin.f.d_2.a().a(this.e, 10, 43200000);
            } else {
                this.b = com.getui.gis.gin.f.d_2.a().a(this.e, (43200000 - currentTimeMillis) + 10, 43200000);
            }
        } catch (Throwable th) {
            j_2.a(th);
        }
    }
}
