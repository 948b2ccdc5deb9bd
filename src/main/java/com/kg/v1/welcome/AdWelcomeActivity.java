/*
 * A welcome screen that returns its ad result to the caller instead of opening another screen.
 * onCreate sets the jump type to 4 and starts the base-class cleanup and timeout. showMainActivity
 * finishes with the ad in the extra paramsBoboAd, and message 16 finishes with no ad.
 */
package com.kg.v1.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mirovex.ads.model.AdBeanContract;

import java.io.Serializable;

public class AdWelcomeActivity extends BaseWelcomeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.schemeJumpType = 4;
        this.cleanExpiredAds();
        this.scheduleWaitTimeout();
    }

    @Override
    protected void showMainActivity(AdBeanContract ad) {
        // The result is skipped entirely while isNavigationPending reports true.
        if(!this.isNavigationPending()) {
            Intent intent = new Intent();
            intent.putExtra("paramsBoboAd", ((Serializable)ad));
            // Finishing with (0, 0) suppresses the close transition.
            this.setResult(RESULT_OK, intent);
            this.finish();
            this.overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void showMainNoAd() {
        this.showMainActivity((AdBeanContract) null);
    }

    @Override
    public void showVersionIntro(String version) {
    }

    @Override
    public void handleWelcomeMessage(Message message) {
        switch(message.what) {
            case 16: {
                this.showMainNoAd();
                break;
            }
        }
    }
}
