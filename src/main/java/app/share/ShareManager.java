package app.share;

import video.yixia.tv.bbuser.share.ShareConfigManager;

/**
 * The game centre's shares go to the host's share page (a share bundle through
 * GameCenterCooperation.openPage); when the application starts this sets up the host's share
 * config that those shares use.
 */
public class ShareManager {

    private static final ShareManager instance = new ShareManager();

    public static ShareManager getInstance() {
        return instance;
    }

    public void onApplicationCreate() {
        ShareConfigManager.getInstance();
    }
}
