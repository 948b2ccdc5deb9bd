/*
 * Process-wide holder for one game id, created lazily through the holder-class idiom; setGameId
 * stores the id and clear resets it to null.
 */
package app.game;

public class CurrentGameIdStore {

    private String gameId;

    private static class InstanceHolder {
        private static CurrentGameIdStore instance = new CurrentGameIdStore();
    }

    private CurrentGameIdStore() {
    }

    public static CurrentGameIdStore getInstance() {
        return InstanceHolder.instance;
    }

    public void clear() {
        gameId = null;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

}
