package com.getui.gis.gin.a;

import com.getui.gis.gin.g.j_2;
import com.getui.gis.gin.g.k_2;

class e_2 implements Runnable {
    final c_2 a;

    e_2(c_2 scheduler) {
        this.a = scheduler;
    }

    @Override
    public void run() {
        try {
            if (!k_2.a(g_2.a())) {
                j_2.b("no network, request dynamic config canceled...");
            } else {
                a_2.a().b();
            }
        } catch (Throwable th) {
            j_2.a(th);
        }
    }
}
