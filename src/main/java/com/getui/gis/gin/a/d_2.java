package com.getui.gis.gin.a;

import android.text.TextUtils;

import com.getui.gis.gin.g.j_2;

class d_2 implements com.getui.gis.gin.g.e_2 {
    final c_2 a;

    d_2(c_2 scheduler) {
        this.a = scheduler;
    }

    @Override
    public void a() {
        j_2.b("get advertising id failed.");
    }

    @Override
    public void a(com.getui.gis.gin.g.f_2 result) {
        try {
            String advertisingId = result.a();
            j_2.b("get advertsing id:" + advertisingId);
            if (!TextUtils.isEmpty(advertisingId)) {
                g_2.f = advertisingId;
                com.getui.gis.gin.e.a.c_2.d().i();
            }
        } catch (Throwable th) {
            j_2.a(th);
        }
    }
}
