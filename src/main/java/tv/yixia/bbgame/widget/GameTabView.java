/*
 * Wraps an inflated tab strip and help icon for the game start screen. It is not itself a View, so
 * callers add getRootView() to their own layout. bindTabs fills the tab layout, or hides the whole
 * strip when there are no tabs, and tab selections go to the listener passed in. Tapping the help
 * icon opens the rank help page URL from the data provider's prepare-start-game data.
 */
package tv.yixia.bbgame.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.CommonTabLayout;

import java.util.ArrayList;

import app.gamecenter.GameCenterCooperation;
import app.game3.GameStartTask;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import tv.yixia.bbgame.R;

public class GameTabView {

    @BindView(R.id.id_slideLayout)
    CommonTabLayout mTabLayout;

    private Activity activity;

    private View rootView;
    private GameStartTask dataProvider;

    public GameTabView(Activity activity, ViewGroup parent) {
        this.activity = activity;
        // The layout is inflated with attachToRoot false, so the caller must add the root to
        // parent itself.
        rootView = LayoutInflater.from(activity).inflate(R.layout.widget_bb_game_start_game_tab, parent, false);
        ButterKnife.bind(this, rootView);
    }

    public void bindTabs(ArrayList<CustomTabEntity> tabs, int currentType) {
        if (tabs == null || tabs.isEmpty()) {
            rootView.setVisibility(View.GONE);
            return;
        }
        // With a single tab the indicator width is set to zero, so no underline is drawn under it.
        if (tabs.size() == 1) {
            mTabLayout.setIndicatorWidth(0);
        }
        mTabLayout.setTabData(tabs);
        rootView.setVisibility(View.VISIBLE);
        // currentType is passed to the tab layout as the position of the tab to select.
        mTabLayout.setCurrentTab(currentType);
    }

    public void setDataProvider(GameStartTask dataProvider) {
        this.dataProvider = dataProvider;
    }

    public void setTabSelectListener(OnTabSelectListener tabSelectListener) {
        mTabLayout.setOnTabSelectListener(tabSelectListener);
    }

    @OnClick(R.id.help_img)
    public void showHelp() {
        // Nothing happens until the prepare-start-game data exists. An empty help URL is ignored
        // as well.
        if (dataProvider.getPrepareStartGame() == null){
            return;
        }
        String url = dataProvider.getPrepareStartGame().getRankHelpPage();
        if (!TextUtils.isEmpty(url)){
            GameCenterCooperation.getInstance().openUrlWithParams(activity, url, null);
        }
    }

    public View getRootView() {
        return rootView;
    }


    /**
     * Tab entry with a title and icon resource ids. The ids stay 0 unless their public fields are
     * assigned.
     */
    public static class TabItem implements CustomTabEntity {

        public String title;

        public int selectedIconRes;
        public int unselectedIconRes;

        public TabItem(String title) {
            this.title = title;
        }

        @Override
        public int getTabSelectedIcon() {
            return selectedIconRes;
        }

        @Override
        public int getTabUnselectedIcon() {
            return unselectedIconRes;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

    }
}
