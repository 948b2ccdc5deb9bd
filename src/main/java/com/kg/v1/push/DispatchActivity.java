package com.kg.v1.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.kg.v1.MainActivity;
import com.kg.v1.welcome.AdWelcomeManager;
import com.kg.v1.welcome.BaseWelcomeActivity;

import app.common3.AppPreferences;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.SystemProperty;

/**
 * Trampoline activity. It forwards the extras of each intent it receives, in onCreate and
 * onNewIntent, to MainActivity, runs some app setup when created, and finishes in onResume so it
 * does not stay on screen.
 */
@SuppressWarnings("NullableProblems")
public class DispatchActivity extends Activity {

    public final static String EXTRA_KEY = "key1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.d("Push","DispatchActivity OnCreate");
        SystemProperty.getStatusBarHeight(getApplicationContext());
        AdWelcomeManager.getInstance().register();

        // MainActivity is started before the preference write and initConfigs, which run after it
        // within the same onCreate.
        startMainWithExtras(getIntent());
        AppPreferences.getInstance().putBoolean("kg_wifi_calendar_closed",false);
        BaseWelcomeActivity.initConfigs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.d("Push","DispatchActivity onResume");
        // Finishing here ends the activity at its first resume, after MainActivity has been
        // started from onCreate or onNewIntent.
        finish();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.d("Push","DispatchActivity onNewIntent");
        startMainWithExtras(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.d("Push","DispatchActivity onDestroy");
    }

    private void startMainWithExtras(Intent intent) {
        // Intents without extras start nothing, and any exception while copying or starting is
        // swallowed.
        if (intent == null) return;
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Intent i = new Intent(this, MainActivity.class);
                i.putExtras(bundle);
                startActivity(i);
            }
        } catch (Throwable e) {
        }
    }
}
