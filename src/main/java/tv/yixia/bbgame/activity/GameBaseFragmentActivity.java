package tv.yixia.bbgame.activity;

import tv.yixia.bbgame.base.BaseActivity;

/**
 * Game base Fragment activity
 */

public class GameBaseFragmentActivity extends BaseActivity {
}
