package com.getui.gis.gin.a;

import com.getui.gis.gin.g.j_2;

class f_2 implements Runnable {
    final c_2 a;

    f_2(c_2 scheduler) {
        this.a = scheduler;
    }

    @Override
    public void run() {
        try {
            a_2.a().a(g_2.a());
        } catch (Throwable th) {
            j_2.a(th);
        }
    }
}
