/*
 * In-memory, process-wide store of the game catalogue, the current platform entry, mall data and a
 * few server-supplied values. Games are found by name with a linear scan. setCurrentGame rewrites
 * the given object's type, entry activity and name to fixed values, so whatever object is passed
 * becomes the platform entry.
 */
package app.game;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.MallData;

public class GameRepository {

    private static class InstanceHolder {
        private static GameRepository instance = new GameRepository();
    }

    private GameRepository() {
    }

    public static GameRepository getInstance() {
        return InstanceHolder.instance;
    }

    private boolean enabled = true;
    private String version = "1.0.0";
    private String extraInfo;
    private String serverTag;
    private List<GameExtraData> gameList = new ArrayList<>();
    private GameExtraData currentGame;
    private List<MallData> mallList;

    public String getVersion() {
        return version;
    }

    /**
     * Changes the passed object itself, so every holder of that reference sees the new type, entry
     * and name.
     */
    public void setCurrentGame(GameExtraData data) {
        currentGame = data;
        if (null != currentGame) {
            currentGame.setType("apk");
            currentGame.setEnter("org.cocos2dx.bb.GameActivity");
            currentGame.setName("cocos2dx_js_platform");
        }
    }

    public GameExtraData getCurrentGame() {
        return currentGame;
    }

    /**
     * Returns the first game whose name equals the argument, or null for an empty name or no
     * match.
     */
    public GameExtraData findGameByName(String gameName) {
        if (!TextUtils.isEmpty(gameName)) {
            for (GameExtraData data : gameList) {
                if (TextUtils.equals(gameName, data.getName())) {
                    return data;
                }
            }
        }
        return null;
    }

    public void addGame(GameExtraData data) {
        if (data != null) {
            gameList.add(data);
        }
    }

    /**
     * A null or empty list is ignored, keeping the current catalogue instead of clearing it.
     */
    public void setGameList(List<GameExtraData> list) {
        if (list != null && list.size() > 0) {
            gameList.clear();
            gameList.addAll(list);
        }
    }

    public List<MallData> getMallList() {
        return mallList;
    }

    public void setMallList(List<MallData> mallList) {
        this.mallList = mallList;
    }

    /**
     * An unset value is returned as an empty string rather than null.
     */
    public String getExtraInfo() {
        return extraInfo == null ? "" : extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setServerTag(String serverTag) {
        this.serverTag = serverTag;
    }

    public String getServerTag() {
        return serverTag;
    }
}
