package com.kg.v1.webview;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lanveto.player.R;
import com.mirovex.base.SwipeActivity;

/**
 * Hosts one in-app web page; the intent's extras become the page's arguments.
 */
public class BbWebViewActivityV3 extends SwipeActivity {

    private BbWebViewFragment webViewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_simple_fragment_ly);
        setSwipeEnabled(getIntent().getBooleanExtra(BaseWebViewFragment.EXTRA_SWIPEABLE, true));
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_content_container);
        if (fragment instanceof BbWebViewFragment) {
            webViewFragment = (BbWebViewFragment) fragment;
        } else {
            webViewFragment = new BbWebViewFragment();
            webViewFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_content_container, webViewFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (webViewFragment != null && webViewFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Closes the page, as when an ad's scheme came back to it.
     */
    public void closePage() {
        finish();
    }
}
