/*
 * Connects the plugin framework to host features: a share panel built from a bundle, mini-program
 * launch, scheme jumps, RePlugin install and lookup, the stored A/B test id, and MainActivity
 * launches for plugin entry points. Both plugin lookups go through queryPluginInfo. removePlugin
 * hands its argument to BbServerCooperationProxy for the cocos2dx client.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.kg.v1.MainActivity;
import com.ads.utils.SchemeJumpHelper;
import com.kg.v1.share.ShareBean;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;

import tv.yixia.bobo.plugin.proxy.BbServerCooperationProxy;

import video.yixia.tv.bbuser.oauth.SocialAuthManager;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

import app.common3.PrefsStore;
import app.component.game.ReplugComponent;
import app.share.MineComponentProxy;

/**
 * desc   :Plugin管理类
 */

public class RePluginBbDelegate extends BaseBbDelegate implements ReplugComponent {

    private static final String KEY_PROGRAM_PATH = "program_path";
    private static final String KEY_PROGRAM_NAME = "program_name";
    /**
     * The value 1 selects the mini-program launch in callWithContext and the A/B id in
     * getTextWithArgs.
     */
    private static final int AB_TEST_ACTION = 1;

    @Override
    public void openPage(Activity fromActivity, Bundle args) {
        if (fromActivity == null || args == null) {
            return;
        }

        String titleStr = args.getString("title");
        String contentStr = args.getString("description");
        String imgUrl = args.getString("img");
        String requestUrl = args.getString("url");

        String fromStr = args.getString("from");

        int shareWay = args.getInt("shareWay", 0);
        String bizContent = args.getString("style");
        String thumbItemHash = args.getString("iconUrl");

        // A share needs a title and at least a web URL or an image URL; otherwise nothing is
        // shown.
        if (TextUtils.isEmpty(titleStr)) {
            return;
        }

        if (TextUtils.isEmpty(requestUrl) && TextUtils.isEmpty(imgUrl)) {
            return;
        }

        // from is parsed as an int with default 0; the category 256 and share type 4 are fixed for
        // every share from this path.
        ShareBean shareBean = new ShareBean()
                .setShareImageUrl(imgUrl)
                .setShareWebUrl(requestUrl)
                .setShareTitle(titleStr)
                .setShareWay(shareWay)
                .setShareContent(contentStr)
                .setFrom(StringUtils.getInt(fromStr, 0))
                .setShareStyle(bizContent)
                .setIconUrl(thumbItemHash)
                .setFromExtraCategory(256)
                .setShareType(4);

        MineComponentProxy.getInstance().createShareView(fromActivity, 0, shareBean);
    }

    @Override
    public Bundle callWithContext(Context fromContext, int action, Bundle args) {
        // Only Activity contexts with arguments act, and the result is null in every case.
        if (fromContext instanceof Activity && args != null) {

            switch (action) {
                case AB_TEST_ACTION:
                    String programName = args.getString(KEY_PROGRAM_NAME);
                    String programPath = args.getString(KEY_PROGRAM_PATH);
                    SocialAuthManager.getInstance((Activity) fromContext).launchMiniProgram(null,
                            programName, programPath, 0);
                    break;
                default:
                    break;
            }
        }

        return null;
    }

    @Override
    public Bundle callByCode(int code, Bundle bundle) {
        return null;
    }

    @Override
    public void openUrl(Activity activity, String url) {
        SchemeJumpHelper.tryJumpScheme(activity, url, 1);
    }

    @Override
    public PluginInfo getPluginInfo(String pluginIdentify, String localPath) {
        File installedPluginFolder = new File(localPath);
        if (installedPluginFolder.exists()) {
            // The install result is only logged in debug builds. The returned info always comes
            // from a fresh lookup by identifier, so a missing folder still returns whatever that
            // lookup finds.
            PluginInfo installPluginInfo = RePlugin.install(localPath);

            if (DebugLog.isDebug()) {
                DebugLog.d("Replugin", "Replugin >>> " + installPluginInfo);
            }
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.d("Replugin", "Replugin >>> file not exist");
            }
        }

        return queryPluginInfo(pluginIdentify);
    }

    private PluginInfo queryPluginInfo(String pluginName) {
        // An empty or null name returns null without asking RePlugin.
        return TextUtils.isEmpty(pluginName) ? null : RePlugin.getPluginInfo(pluginName);
    }

    @Override
    public PluginInfo getPluginByName(String pluginIdentify) {
        return queryPluginInfo(pluginIdentify);
    }

    @Override
    public String getText(int flag) {
        return getTextWithArgs(flag, 0, null);
    }

    @Override
    public String getTextWithArgs(int flag, int arg1, String arg2) {
        String result = null;
        switch (flag) {
            case AB_TEST_ACTION:
                // Reads the id stored by BbNetBusinessImpl.saveAbId, or an empty string if none
                // was saved; other flags give null.
                result = PrefsStore.getInstance().getString("LanmeZaAbTestkey", "");
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    public void initPlugins(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK lets a non-activity context start MainActivity, and CLEAR_TOP brings an
        // existing instance to the top; updateFragment is passed as 0.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("updateFragment", 0);
        context.startActivity(intent);
    }

    @Override
    public void startPlugin(Context context, int actionBarMarginTop) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Same launch with the game-center flag and updateFragment 1; actionBarMarginTop is not
        // used.
        intent.putExtra("is_to_gamecenter", true);
        intent.putExtra("updateFragment", 1);
        context.startActivity(intent);
    }

    @Override
    public void removePlugin(String actionType) {
        Bundle bundle = new Bundle();
        // The action type travels in bb_data under the bb_userData key, the same pair
        // BbRemoteCooperation handles in remoteGeneralChannel.
        bundle.putString("bb_data", actionType);

        BbServerCooperationProxy.getInstance().outerNotifyClient("Identify_cocos2dx_platform", "bb_userData", bundle);
    }
}
