/*
 * Home screen contract fed in several pieces: paged recommended games, app items and games each
 * arrive with their page number, and it also receives the recent game, popups, user level, and
 * messages with or without a title.
 */
package app.view;

import java.util.List;

import tv.yixia.bbgame.base.ErrorCallback;
import tv.yixia.bbgame.model.AppItemData;
import tv.yixia.bbgame.model.GameData;
import tv.yixia.bbgame.model.IndexModel;
import tv.yixia.bbgame.model.MiniGameData;
import tv.yixia.bbgame.model.PopupData;
import tv.yixia.bbgame.model.RecommendGameData;
import tv.yixia.bbgame.model.UserLevelData;

public interface HomeView extends ErrorCallback{

    void showRecommendGame(int page, RecommendGameData data);

    void setItems(List<String> items);

    void showAppItem(int page, AppItemData data);

    void showGame(int page, GameData data);

    void showRecentGame(MiniGameData.RecentGameItem recentGameItem);

    /**
     * Delivers the index model together with the item list; setItems delivers the list on its own.
     */
    void showIndex(IndexModel indexModel, List<String> items);

    void addAll(List<PopupData> popups);

    void showUserLevel(UserLevelData userLevelData);

    void showMessage(String message);

    void showMessageWithTitle(String title, String message);
}
