/*
 * Keeps the game being played, and the moment it was set, in a lazily created singleton, so that
 * reportAndClear can later send a duration event for it.
 */
package app.game2;

import app.report.EventReporter;

import tv.yixia.bbgame.model.GameExtraData;

/**
 * 游戏信息的持有者，专门用来存储游戏信息和上报游戏时长
 */
public class GameInfoHolder {
    private GameExtraData gameData;
    private long updateTime;

    public static GameInfoHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setGameData(GameExtraData gameData) {
        this.gameData = gameData;
        // The timestamp taken here is what reportAndClear hands to the reporter as the session's
        // start.
        updateTime = System.currentTimeMillis();
    }

    public void reportAndClear() {
        // Reports only after a setGameData since the last clear. Both fields are then reset, so a
        // second call sends nothing.
        if (gameData != null && updateTime > 0L) {
            EventReporter.reportGameDuration(gameData.getName(), gameData.getVersion() + "", "", updateTime);
        }
        gameData = null;
        updateTime = 0L;
    }

    private GameInfoHolder() {}

    /**
     * Holder-class idiom: the JVM creates INSTANCE on the first getInstance, and class
     * initialization ensures it is created once even with concurrent callers.
     */
    private static class SingletonHolder {
        static GameInfoHolder INSTANCE = new GameInfoHolder();
    }
}
