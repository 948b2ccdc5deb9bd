/*
 * Activity started by a deep link that turns the link's "data" query parameter into a push message
 * for PushClient. It handles the launching intent in onCreate and later intents in onNewIntent,
 * and it finishes itself in onResume so it never stays on screen.
 */
package com.lanveto.push.hwpush;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanveto.push.IMessage;
import com.lanveto.push.PushClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class DispatchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handlerMsg(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handlerMsg(intent);
    }

    private void handlerMsg(Intent intent) {

        Uri data = intent.getData();
        if (data != null) {
            String scheme = data.getScheme();
            String authority = data.getAuthority();
            String path = data.getPath();
            if (TextUtils.equals("bbpush", scheme) && TextUtils.equals(getPackageName(), authority) && path != null && path.startsWith("/notify_detail")) {
                String data1 = data.getQueryParameter("data");
                IMessage<String> message = new HwMessage();
                message.setNowJump(true);
                // The single JSON object is wrapped in an array, so data {"a":1} becomes the
                // message body [{"a":1}].
                JSONArray array = new JSONArray();
                try {
                    JSONObject jsonObject = new JSONObject(data1);
                    array.put(jsonObject);
                    message.setMessage(array.toString());
                    PushClient.shared().onReceiverMsg(this, message);
                    finish();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }
}
