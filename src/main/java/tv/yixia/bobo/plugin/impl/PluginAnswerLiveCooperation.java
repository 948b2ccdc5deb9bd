package tv.yixia.bobo.plugin.impl;

import tv.yixia.base.plugin.impl.kk.ILogin;
import tv.yixia.base.plugin.impl.kk.IPluginBusinessHostImpl;
import tv.yixia.base.plugin.impl.kk.IShare;
import tv.yixia.base.plugin.impl.kk.IStatistics;
import tv.yixia.base.plugin.impl.kk.User;

/**
 * Holds the host's implementations that the answer-live plugin works through, and passes login
 * changes on to the bound login implementation.
 */
public class PluginAnswerLiveCooperation {

    private static final PluginAnswerLiveCooperation instance = new PluginAnswerLiveCooperation();

    private ILogin login;
    private IShare share;
    private IStatistics statistics;
    private IPluginBusinessHostImpl businessHost;

    public static PluginAnswerLiveCooperation getInstance() {
        return instance;
    }

    public void bindHostImpl(ILogin login, IShare share, IStatistics statistics, IPluginBusinessHostImpl businessHost) {
        this.login = login;
        this.share = share;
        this.statistics = statistics;
        this.businessHost = businessHost;
    }

    public void login(int code) {
        if (login != null) {
            login.login(code);
        }
    }

    public void onLogin(int code, User user) {
        if (login != null) {
            login.onLogin(code, user);
        }
    }

    public void onLogout() {
        if (login != null) {
            login.onLogout();
        }
    }
}
