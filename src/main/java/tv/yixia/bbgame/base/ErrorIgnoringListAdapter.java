package tv.yixia.bbgame.base;

import com.mirovex.base.BaseFragment;

/**
 * A game-centre list page that shows what it is given and ignores request errors.
 */
public class ErrorIgnoringListAdapter extends BaseFragment {

    public void onError(String tag, Throwable e) {
    }
}
