package tv.yixia.bbgame.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the game-centre screens: a tag for their logs and whether the screen is in the
 * background (between onStop and onStart).
 */
public class BaseActivity extends FragmentActivity {

    protected String logTag = getClass().getSimpleName();

    protected boolean isActivityInBackgroundStatus;

    @Override
    protected void onStart() {
        super.onStart();
        isActivityInBackgroundStatus = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityInBackgroundStatus = true;
    }
}
