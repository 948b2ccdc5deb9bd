package com.commonview.prompt;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Android 7.1 上 Toast 所在窗口已失效时会抛 BadTokenException，此处包住 Toast 内部的 Handler 吞掉该异常。
 */
public class ToastCompat {

    public static void applyCompat(Toast toast, Context context) {
        if (toast == null || Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            return;
        }
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            handlerField.set(tn, new SafeHandler((Handler) handlerField.get(tn)));
        } catch (Exception ignore) {
            // 取不到内部字段时保持原样
        }
    }

    private static class SafeHandler extends Handler {
        private final Handler target;

        SafeHandler(Handler target) {
            this.target = target;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                target.handleMessage(msg);
            } catch (WindowManager.BadTokenException ignore) {
                // 窗口已失效，丢弃这条提示
            }
        }
    }
}
