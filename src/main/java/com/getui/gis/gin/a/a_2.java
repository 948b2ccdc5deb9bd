package com.getui.gis.gin.a;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.getui.gis.gin.g.h_2;
import com.getui.gis.gin.g.j_2;
import com.getui.gis.gin.g.l_2;
import com.getui.gis.gin.g.m_2;
import com.getui.gis.gin.g.o_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class a_2 {
    private static volatile a_2 a = null;

    private void a(Context context, String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                Intent intent = new Intent("com.getui.gis.action." + g_2.j);
                intent.putExtra("action", "com.getui.gis.action.GIUID_GENERATED");
                intent.putExtra("giuid", str);
                j_2.b("sendBroadcast giuid = " + str);
                context.sendBroadcast(intent);
            } catch (Exception e) {
                j_2.a(e);
            }
        }
    }

    public static a_2 a() {
        if (a == null) {
            synchronized (a_2.class) {
                if (a == null) {
                    a = new a_2();
                }
            }
        }
        return a;
    }

    private a_2() {
    }

    public synchronized void a(Context context) {
        try {
            j_2.b("thread id:" + Thread.currentThread().getId());
            List list = m_2.h(context);
            com.getui.gis.gin.d.a.b_2 requestBuilder = new com.getui.gis.gin.d.a.b_2();

            requestBuilder.h(g_2.j)
                    .k(m_2.d(context))
                    .l(m_2.e(context))
                    .m(Build.MODEL)
                    .n(context.getPackageName())
                    .i(g_2.a)
                    .j(l_2.a(g_2.a))
                    .o(Build.VERSION.RELEASE)
                    .a(Integer.valueOf(m_2.a(context)))
                    .a(0)
                    .f(m_2.c(context))
                    .a(list)
                    .g("GI-GIN-1.2.1")
                    .q(m_2.g(context))
                    .c(m_2.i(context))
                    .a(m_2.b(context))
                    .b(m_2.a());

            if (!TextUtils.isEmpty(g_2.f)) {
                requestBuilder.r(g_2.f);
            }

            try {
                requestBuilder.d(com.getui.gis.gin.g.g_2.a(context));
            } catch (Exception e) {
                j_2.a(e);
            }

            try {
                requestBuilder.e(com.getui.gis.gin.g.g_2.a());
            } catch (Exception e) {
                j_2.a(e);
            }

            try {
                if (TextUtils.isEmpty(g_2.e)) {
                    g_2.e = m_2.f(context);
                }

                if (!TextUtils.isEmpty(g_2.e)) {
                    requestBuilder.p(g_2.e);
                    if (o_2.a(context)) {
                        com.getui.gis.gin.e.a.c_2.d().j();
                    }
                }
            } catch (Exception e) {
                j_2.a(e);
            }

            com.getui.gis.gin.d.a.a_2 request = requestBuilder.a();
            j_2.b("\u3010http request\u3011 " + g_2.h + "\n" + request.b().toString());
            Map hashMap = new HashMap();
            hashMap.put("api_version", "2");
            byte[] response = h_2.a(g_2.h, request.b().toString().getBytes(), hashMap, true);
            if (response != null) {
                String str = new String(response);
                j_2.b("\u3010http response\u3011 " + str);
                JSONObject jSONObject = new JSONObject(str);
                String giuid = l_2.a(g_2.a);
                if (jSONObject.has("error_info")) {
                    JSONObject errorInfo = jSONObject.getJSONObject("error_info");
                    Log.e("GInsight", errorInfo.getString("error_msg") + ", ErrorCode:" + errorInfo.getString("error_code"));
                } else if (jSONObject.getJSONObject("data").getBoolean("result")) {
                    g_2.c = System.currentTimeMillis();
                    com.getui.gis.gin.e.a.c_2.d().h();
                    j_2.b("bind user success!");
                    if (!TextUtils.isEmpty(giuid)) {
                        a(context, giuid);
                    }
                }
            }
        } catch (Throwable th) {
            j_2.a(th);
        }
    }

    public synchronized void b() {
        try {
            j_2.b("thread id:" + Thread.currentThread().getId());

            String requestBody = new com.getui.gis.gin.d.a.d_2(g_2.j, "GI-GIN-1.2.1", g_2.a, g_2.d).b().toString();
            j_2.b("\u3010http request\u3011 " + g_2.g + "\n" + requestBody);
            byte[] response = h_2.a(g_2.g, l_2.a(requestBody.getBytes()), null);
            if (response != null) {
                byte[] decoded = l_2.b(Base64.decode(response, 0));
                j_2.b("\u3010http response\u3011 " + new String(decoded));
                com.getui.gis.gin.d.b.a_2 configResponse = new com.getui.gis.gin.d.b.a_2(decoded);
                if ("ok".equalsIgnoreCase(configResponse.a())) {
                    if (!TextUtils.isEmpty(configResponse.b())) {
                        g_2.d = configResponse.b();
                        com.getui.gis.gin.e.a.c_2.d().g();
                    }
                    if (configResponse.c() != null) {
                        com.getui.gis.gin.e.a.c_2.d().a(configResponse.c());
                    }
                }
            }
        } catch (Throwable th) {
            j_2.a(th);
        } finally {
            // the request time is recorded whether or not the request succeeded
            try {
                g_2.b = System.currentTimeMillis();
                com.getui.gis.gin.e.a.c_2.d().f();
            } catch (Throwable th) {
                j_2.a(th);
            }
        }
    }
}
