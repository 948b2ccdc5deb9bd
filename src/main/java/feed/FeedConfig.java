package feed;

import app.common3.PrefsStore;

/**
 * Feed switches from the server config (GlobalConfig stores them).
 */
public class FeedConfig {

    private static final FeedConfig INSTANCE = new FeedConfig();

    public static FeedConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The users' uploaded videos in the feed: the server's "friendChallenge" switch, on by
     * default.
     */
    public boolean isUploadFeedEnabled() {
        return PrefsStore.getInstance().getBoolean("bb_friend_switch", true);
    }
}
