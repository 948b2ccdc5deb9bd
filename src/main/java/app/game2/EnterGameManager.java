/*
 * Decides whether a game from the server can be entered, and launches it through RePlugin. Each
 * game type (h5, js, apk) is checked against two sources: the installed plugins from
 * GameCenterCooperation, and the versions and paths recorded in PluginMetaManager, whose recorded
 * version is compared with the game's version. checkEnterState builds an EnterCheckResult that
 * startGame uses to pick the plugin and activity. isReadyToEnter and needsDownload give yes/no
 * answers from the same checks, and the JS platform helpers compare the shared JS base plugin with
 * the repository's current game. An unrecognised type falls through every branch to the default
 * result.
 */
package app.game2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.game.GameRepository;
import app.gamecenter.GameCenterCooperation;
import app.plugin3.PluginMetaManager;
import app.util.Logger;

import tv.yixia.bbgame.model.GameExtraData;

public class EnterGameManager {

    private static final String TAG = "EnterGameManager";
    //游戏类型: native apk 类型
    public static final String TYPE_APK = "apk";

    //游戏类型: 外部 apk 类型
    public static final String TYPE_OUT_APK = "out_apk";

    //游戏类型: native JS 类型
    public static final String TYPE_JS = "js";

    //游戏类型: H5 类型
    public static final String TYPE_H5 = "h5";

    /**
     * JS 基础插件名称
     */
    public static final String JS_PLATFORM_PLUGIN = "cocos2dx_js_platform";

    /**
     * Activity inside the JS platform plugin that JS games start in; apk games instead start the
     * activity named by game.getEnter().
     */
    public static final String GAME_ACTIVITY_CLASS = "org.cocos2dx.bb.GameActivity";

    /**
     * Request code for both the js and the apk launch in startGame, so the caller's
     * onActivityResult can recognise a returning game.
     */
    public static final int REQUEST_CODE_GAME = 0x100;


    //游戏类型
    @Retention(RetentionPolicy.SOURCE)
    public @interface GameType {
    }

    //当前游戏的 roundId
    public static final String KEY_ROUND_ID = "roundId";

    //错误信息
    public static final String KEY_ERROR = "error";

    /**
     * 成功
     */
    public static final int RESULT_OK = 0;

    /**
     * 挂起
     */
    public static final int RESULT_PENDING = 1;

    /**
     * 下载/安装
     */
    public static final int RESULT_DOWNLOADING = 2;

    /**
     * 失败
     */
    public static final int RESULT_FAILED = 3;

    /**
     * 取消
     */
    public static final int RESULT_CANCELLED = 4;

    /**
     * 超时
     */
    public static final int RESULT_TIMEOUT = 5;


    /**
     * 插件未安装
     */
    public static final int RESULT_NOT_INSTALLED = -1;

    /**
     * 插件版本太低
     */
    public static final int RESULT_VERSION_TOO_LOW = -2;

    /**
     * 默认
     */
    public static final int RESULT_DEFAULT = 0;


    /**
     * Returns true only when a js or apk game passed checkEnterState and RePlugin reported the
     * activity started. An h5 game passes the check but still returns false here, and a null game
     * returns false before its type is read.
     */
    public static boolean startGame(Activity activity, final GameExtraData game, Bundle data) {
        boolean result = false;

        EnterCheckResult enterCheckResult = checkEnterState(game);
        if (enterCheckResult.isOk()) {
            if (TextUtils.equals(game.getType(), TYPE_H5)) {
                // H5 游戏不在此启动
            } else if (TextUtils.equals(game.getType(), TYPE_JS)) {
                // JS games run inside the shared JS platform plugin: the intent targets that
                // plugin, and dirPath tells the game activity where findLocalPath found the game's
                // files.
                Intent intent = RePlugin.createIntent(
                        enterCheckResult.getPlugin().getName(),
                        GAME_ACTIVITY_CLASS);
                intent.putExtras(data);
                intent.putExtra("dirPath", enterCheckResult.getPath());
                intent.putExtra("monkeyData", GameRepository.getInstance().getServerTag());
                result = RePlugin.startActivityForResult(activity, intent, REQUEST_CODE_GAME);
            } else if (TextUtils.equals(game.getType(), TYPE_APK)) {
                // An apk game is its own plugin, so the plugin named after the game is opened at
                // the activity class the server sent in enter.
                Intent intent = RePlugin.createIntent(
                        enterCheckResult.getPlugin().getName(),
                        game.getEnter());
                intent.putExtras(data);
                result = RePlugin.startActivityForResult(activity, intent, REQUEST_CODE_GAME);
            }
        } else {
            if (Logger.isEnabled()) {
                Logger.logWarn(TAG, "enterCheck not is ok,enter game fail");
            }
        }

        if (Logger.isEnabled()) {
            Logger.logWarn(TAG, "enterCheck result = " + result);
        }

        return result;
    }

    /**
     * 检测游戏进入状态
     *
     * @param game 远程服务器下发的游戏数据
     * @return 检测结果 {@link EnterCheckResult}
     */
    public static EnterCheckResult checkEnterState(final GameExtraData game) {

        // A fresh result has ok false, code 0 (RESULT_DEFAULT), needDownload false and no path or
        // plugin; that is what a null game or an unrecognised type gets.
        EnterCheckResult result = new EnterCheckResult();
        if (game == null) {
            result.ok = false;
            return result;
        }
        if (TextUtils.equals(game.getType(), TYPE_H5)) {
            //h5 游戏
            if (TextUtils.isEmpty(game.getDownload_url())) { //地址为空可以直接进入
                // With no download URL there is nothing local to look for, so path stays null.
                result.ok = true;
            } else { //有地址说明需要下载
                String path = getLocalPath(game);
                if (!TextUtils.isEmpty(path)) { //path 有值说明可以进入
                    result.ok = true;
                    result.path = path;
                } else { //否则需要下载
                    result.ok = false;
                    result.needDownload = true;
                }
            }
        } else if (TextUtils.equals(game.getType(), TYPE_JS)) {
            //js 游戏
            int code = getJsPluginState(game);
            // Both checks always run: code reflects the JS platform plugin, while path reflects
            // this game's own cached files.
            String path = findLocalPath(game);
            if (code == RESULT_OK && !TextUtils.isEmpty(path)) {
                result.ok = true;
                result.path = path;
                result.plugin = GameCenterCooperation.getInstance().getPluginByName(JS_PLATFORM_PLUGIN);
            } else {
                // needDownload is true only when the game's files are missing. If the files are
                // present but the platform plugin is missing or too old, needDownload stays false
                // and code carries -1 or -2, so the caller can tell the cases apart.
                result.ok = false;
                result.code = code;
                result.needDownload = TextUtils.isEmpty(path);
            }
        } else if (TextUtils.equals(game.getType(), TYPE_APK)) { //apk游戏
            // An outdated or unrecorded apk is treated like a missing one: not ok and needing a
            // download. Every apk branch leaves code at RESULT_DEFAULT.
            if (isApkOutdated(game)) {
                result.ok = false;
                result.code = RESULT_DEFAULT;
                result.needDownload = true;
            } else {
                PluginInfo plugin = GameCenterCooperation.getInstance().getPluginByName(game.getName());
                if (plugin == null) {
                    result.ok = false;
                    result.code = RESULT_DEFAULT;
                    result.needDownload = true;
                } else {
                    result.ok = true;
                    result.code = RESULT_DEFAULT;
                    result.plugin = plugin;//传递到游戏
                }
            }
        }
        return result;
    }


    /**
     * 不需要下载。（已安装 并且是最新版本） 或者 （已下载 并且 是最新版本 ）
     *
     * @param game 游戏信息
     * @return true 可以进入游戏
     */
    public static boolean isReadyToEnter(final GameExtraData game) {
        // Starts false, so an unknown type is never ready; each known type starts true, and any
        // failed condition turns it off.
        boolean result = false;
        if (TextUtils.equals(game.getType(), TYPE_H5)) {
            result = true;
            // An h5 game without a download URL is always ready. With a URL, it also needs a
            // recorded version no older than the game and a cached path that exists on disk.
            if (hasDownloadUrl(game) && (isPluginOutdated(game) || !hasCachedPath(game))) {
                result = false;
            }
        } else if (TextUtils.equals(game.getType(), TYPE_JS)) {
            result = true;
            // hasCachedPath ignores the recorded version, and isPluginOutdated supplies that check
            // separately; together they match the test in findLocalPath.
            if (!isJsVersionOk(game) || isPluginOutdated(game) || !hasCachedPath(game)) {
                result = false;
            }
        } else if (TextUtils.equals(game.getType(), TYPE_APK)) {
            result = true;
            // Ready only when the apk plugin is installed and its recorded version is neither zero
            // nor older than the game's version.
            if (isApkOutdated(game) || !isApkInstalled(game)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * @param game 远程服务器下发的游戏数据
     * @return true 需要下载
     */
    public static boolean needsDownload(final GameExtraData game) {
        // This is not the negation of isReadyToEnter: for js it ignores the JS platform plugin. A
        // js game with current files but a missing platform plugin therefore needs no download,
        // yet is not ready.
        boolean result = false;
        if (TextUtils.equals(game.getType(), TYPE_H5)) {
            result = true;
            if (!hasDownloadUrl(game) || (!isPluginOutdated(game) && hasCachedPath(game))) {
                //无下载地址或者插件未过期并且有可用的缓存
                result = false;
            }
        } else if (TextUtils.equals(game.getType(), TYPE_JS)) {
            if (isPluginOutdated(game) || !hasCachedPath(game)) {
                //插件过期或者没有缓存需要下载
                result = true;
            }
        } else if (TextUtils.equals(game.getType(), TYPE_APK)) {
            if (isApkOutdated(game) || !isApkInstalled(game)) {
                //apk 过期需要下载
                //apk 没有安装过需要下载
                result = true;
            }
        }

        Logger.logDebug(TAG, "need = " + result);
        return result;
    }

    public static boolean isJsGame(GameExtraData game) {
        return TextUtils.equals(game.getType(), TYPE_JS);
    }

    /**
     * True when the JS platform plugin is not installed or is older than the current game's
     * version, as judged by getJsPlatformState.
     */
    public static boolean isJsPlatformInvalid() {
        int state = getJsPlatformState();
        return state == RESULT_NOT_INSTALLED || state == RESULT_VERSION_TOO_LOW;
    }

    /**
     * The lower bound comes from the repository's current game, not from the argument. The result
     * is true only when that version is positive and the JS platform's recorded version lies in
     * [current version, argument's compatible_version). Example: compatible 5, recorded 4, current
     * 3 gives 5 > 4 and 4 >= 3, so true; a recorded 5 gives false.
     */
    public static boolean canUseJsPlatform(GameExtraData game) {
        boolean result = false;

        if (null != game && TextUtils.equals(game.getType(), TYPE_JS)) {

            final int compatibleVersion = game.getCompatible_version();
            final int pluginVersion = PluginMetaManager.getInstance().getNewVersion(JS_PLATFORM_PLUGIN);
            final GameExtraData currentGame = GameRepository.getInstance().getCurrentGame();

            int gameVersion = 0;
            if (currentGame != null) {
                gameVersion = GameRepository.getInstance().getCurrentGame().getVersion();
            }

            if (gameVersion > 0 && compatibleVersion > pluginVersion && pluginVersion >= gameVersion) {
                result = true;
            }
        }
        return result;
    }


    //----------------------------------------------------------
    // Version

    /**
     * @param game 远程服务器下发的游戏数据
     * @return 0 - 有效 ； -1 - 插件未安装 ； -2 - 版本过旧
     */
    private static int getJsPluginState(GameExtraData game) {
        // The installed JS platform plugin must be at least the game's compatible_version.
        // Installed 3 with compatible 4 gives RESULT_VERSION_TOO_LOW (-2); no installed plugin
        // gives -1.
        int type = RESULT_OK;
        final PluginInfo plugin = GameCenterCooperation.getInstance().getPluginByName(JS_PLATFORM_PLUGIN);
        if (plugin == null) {
            type = RESULT_NOT_INSTALLED;
        } else if (plugin.getVersion() < game.getCompatible_version()) {
            type = RESULT_VERSION_TOO_LOW;
        }
        return type;
    }

    /**
     * Same installed-plugin test as getJsPluginState, but against the current game's version
     * instead of a compatible_version. With no current game, any installed plugin counts as
     * RESULT_OK.
     */
    public static int getJsPlatformState() {
        int type = RESULT_OK;
        final PluginInfo plugin = GameCenterCooperation.getInstance().getPluginByName(JS_PLATFORM_PLUGIN);
        if (plugin == null) {
            type = RESULT_NOT_INSTALLED;
        } else {
            GameExtraData game = GameRepository.getInstance().getCurrentGame();
            if (game != null) {
                if (plugin.getVersion() < game.getVersion()) {
                    type = RESULT_VERSION_TOO_LOW;
                }
            }
        }
        return type;
    }

    /**
     * Reads the version recorded in PluginMetaManager, not the installed plugin. Returns true when
     * nothing positive is recorded or the recorded version is below the current game's version,
     * and false when there is no current game.
     */
    public static boolean isJsPlatformOutdated() {
        boolean result = false;

        GameExtraData game = GameRepository.getInstance().getCurrentGame();

        if (null != game) {
            final int version = PluginMetaManager.getInstance().getNewVersion(JS_PLATFORM_PLUGIN);

            if (version <= 0 || version < game.getVersion()) {
                //无插件 || 版本小于当前游戏版本
                result = true;
            }
        }

        return result;
    }

    /**
     * A recorded version of zero or less counts as not outdated, so a never-recorded plugin is not
     * reported here. Recorded 3 with game version 5 returns true.
     */
    private static boolean isPluginOutdated(GameExtraData game) {
        final int version = PluginMetaManager.getInstance().getNewVersion(game.getName());
        return version > 0 && version < game.getVersion();
    }

    private static boolean hasDownloadUrl(GameExtraData game) {
        return !TextUtils.isEmpty(game.getDownload_url());
    }


    private static boolean isApkInstalled(GameExtraData game) {
        return GameCenterCooperation.getInstance().getPluginByName(game.getName()) != null;
    }

    /**
     * Unlike isPluginOutdated, a recorded version of exactly zero counts as outdated, so an apk
     * with no recorded version needs a download; a negative version counts as current.
     */
    private static boolean isApkOutdated(GameExtraData game) {
        final int version = PluginMetaManager.getInstance().getNewVersion(game.getName());
        //无插件标识 || 有新版本并且小于当前版本
        return version == 0 || version > 0 && version < game.getVersion();
    }

    private static boolean isJsVersionOk(GameExtraData game) {
        return getJsPluginState(game) == RESULT_OK;
    }


    //----------------------------------------------------------
    // Path

    /**
     * 本地补丁包缓存路径
     *
     * @param game 游戏信息
     * @return path
     */
    public static String getLocalPath(final GameExtraData game) {
        return findLocalPath(game);
    }

    /**
     * Returns a path only if the recorded version is unset (zero or less) or at least the game's
     * version, and the recorded path exists on disk. Recorded 5 with game version 6 yields null
     * even when the files exist.
     */
    private static String findLocalPath(GameExtraData game) {
        String path = null;
        //插件无标识或版本不低于当前版本时才取缓存路径
        int version = PluginMetaManager.getInstance().getNewVersion(game.getName());
        if (version <= 0 || version >= game.getVersion()) {
            path = PluginMetaManager.getInstance().getPluginPath(game.getName());
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                path = null;
            }
        }
        return path;
    }

    /**
     * Same existence check as findLocalPath but without the version gate, so stale files still
     * count; isReadyToEnter and needsDownload pair it with isPluginOutdated.
     */
    private static String findCachedPath(GameExtraData game) {
        String path = PluginMetaManager.getInstance().getPluginPath(game.getName());
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            path = null;
        }
        return path;
    }

    private static boolean hasCachedPath(GameExtraData game) {
        return !TextUtils.isEmpty(findCachedPath(game));
    }
}
