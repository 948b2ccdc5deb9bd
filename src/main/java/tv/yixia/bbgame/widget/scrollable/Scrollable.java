package tv.yixia.bbgame.widget.scrollable;

import android.view.View;

/**
 * A scrollable page of the game centre's tabbed lists.
 */
public interface Scrollable {

    /**
     * A tab's page: its scrolling view, whether it scrolls and its title.
     */
    interface ScrollableChild {

        View clear();

        boolean getItems();

        String getTitle();
    }
}
