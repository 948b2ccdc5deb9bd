/*
 * Installs a game plugin through RePlugin and starts its game activity. launchGame first checks
 * the storage permissions. If they are missing, it requests them and returns, so it must be called
 * again after they are granted. It then copies the plugin apk from the PluginMetaManager path into
 * the app's files directory, replacing any old copy, and installs it. When installation yields a
 * PluginInfo, it starts org.cocos2dx.bb.GameActivity with request code 2000, passing a resource
 * directory "game6" on external storage and a JSON string of fixed game data.
 */
package app.gamecenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;

import app.game2.EnterGameManager;
import app.plugin3.PluginMetaManager;

import video.yixia.tv.lab.file.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转游戏工具类
 */
public class PluginGameLauncher {

    // 存储游戏资源包路径
    public static final String EXTRA_DIR_PATH = "dirPath";
    public static final String EXTRA_GAME_DATA = "gameData";
    private static final int REQUEST_CODE_STORAGE = 1;
    /**
     * Both permissions are requested together under REQUEST_CODE_STORAGE.
     */
    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void launchGame(Activity context) {
        //动态分配SDcard读写权限，申请结果异步返回，授权后再次启动
        if (!requestStoragePermissions(context)) {
            return;
        }

        String pluginPath = PluginMetaManager.getInstance().getPluginPath(EnterGameManager.JS_PLATFORM_PLUGIN)
                + EnterGameManager.JS_PLATFORM_PLUGIN + ".apk";
        String dstPluginPath = context.getFilesDir().getAbsolutePath() + File.separator
                + EnterGameManager.JS_PLATFORM_PLUGIN + ".apk";
        File file = new File(dstPluginPath);
        // The old copy is deleted first so that, if the copy below fails, the exists check before
        // install finds no file and no stale apk gets installed.
        if (file.exists()) {
            FileUtils.deleteFile(file);
        }
        try {
            FileUtils.copyFiles(pluginPath, dstPluginPath);
        } catch (Exception e) {
            // A failed copy is only printed, and installation is then skipped because the
            // destination file is absent.
            e.printStackTrace();
        }
        PluginInfo info = null;
        if (file.exists()) {
            info = RePlugin.install(dstPluginPath);
        }

        Log.d("PluginInfo", String.valueOf(info));
        // Nothing is launched when no PluginInfo was obtained.
        if (info != null) {
            String jsonData = null;
            // If a put throws JSONException, jsonData stays null and the intent carries a null
            // game-data extra.
            try {
                JSONObject data = new JSONObject();
                data.put("gameId", "tiaotiaoniao");
                data.put("gameCoin", "300");
                data.put("roomId", "1");
                data.put("openId", "");
                data.put("userId", "1024");
                data.put("mineId", "512");
                data.put("userHeadUrl", "http://images.example/kkv/in/6301234567891000066.jpg");
                data.put("mineHeadUrl", "http://images.example/kkv/in/6301234567891000066.jpg");
                data.put("userCoin", "1024");
                data.put("mineCoin", "521");
                data.put("userId", "");
                data.put("mineName", "");
                jsonData = data.toString();
            } catch (JSONException e) {
            }


            // 游戏资源包路径,SD卡根目录下的game6文件夹
            String gamePath = new File(Environment.getExternalStorageDirectory(), "game6")
                    .getPath() + File.separator;
            // The activity is addressed by class name inside the plugin named by info.getName().
            Intent intent = RePlugin.createIntent(info.getName(),
                    "org.cocos2dx.bb.GameActivity");
            intent.putExtra(EXTRA_DIR_PATH, gamePath);
            intent.putExtra(EXTRA_GAME_DATA, jsonData);
            //启动游戏
            RePlugin.startActivityForResult(context, intent, 2000);
        }
    }

    /**
     * 动态申请SDcard读写权限
     *
     * @return 是否已有权限
     */
    public static boolean requestStoragePermissions(Activity activity) {
        // Returns true only when both permissions are granted. Otherwise it starts the
        // asynchronous request, whose result the activity receives under request code 1.
        int pm2 = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int pm1 = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (pm2 != PackageManager.PERMISSION_GRANTED ||
                pm1 != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, storagePermissions, REQUEST_CODE_STORAGE);
            return false;
        }
        return true;
    }
}
