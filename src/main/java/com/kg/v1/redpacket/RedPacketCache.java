package com.kg.v1.redpacket;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import app.clip.model.ClipRegularModel;
import app.common3.AppPreferences;
import app.context.AppContextHolder;
import app.feed.card.RedPacketJsonParser;

import com.kg.v1.eventbus.ClipMatchesEvent;

import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * Holds the clipboard patterns and the red packet show chance sent by the global config, and the
 * clipboard text that last matched a pattern.
 */
public class RedPacketCache {

    private static final String TAG = "RedPacketCache";

    private List<ClipRegularModel> regularModels;
    /**
     * Percent of rollChance calls that answer true; the whole range until a config says less.
     */
    private int chance = 100;
    private String matchedText;
    private final Random random = new Random();

    private static class SingletonHolder {
        private static final RedPacketCache INSTANCE = new RedPacketCache();
    }

    private RedPacketCache() {
    }

    public static RedPacketCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Restores what the last global config saved.
     */
    public void init() {
        regularModels = RedPacketJsonParser.parseList(ClipRegularModel.class,
                AppPreferences.getInstance().getString(AppPreferences.REGULAR_EXPRESSION, ""));
        applyChanceConfig(AppPreferences.getInstance().getString(AppPreferences.HOMEPAGE_REQUEST_CHANCE_CONFIG, ""));
    }

    /**
     * @param json array of {"name", "pattern"}
     */
    public void setRegularExpression(String json) {
        AppPreferences.getInstance().putString(AppPreferences.REGULAR_EXPRESSION, json);
        regularModels = RedPacketJsonParser.parseList(ClipRegularModel.class, json);
    }

    /**
     * @param json {"chance": percent}
     */
    public void setChanceConfig(String json) {
        AppPreferences.getInstance().putString(AppPreferences.HOMEPAGE_REQUEST_CHANCE_CONFIG, json);
        applyChanceConfig(json);
    }

    private void applyChanceConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            chance = new JSONObject(json).optInt("chance", 100);
        } catch (Exception e) {
            DebugLog.w(TAG, "chance config " + e.getMessage());
        }
    }

    public boolean rollChance() {
        return random.nextInt(100) < chance;
    }

    /**
     * Matches the clipboard text against the patterns; the first match is kept and posted as a
     * ClipMatchesEvent named after its pattern.
     *
     * @param from where the check runs, for the log
     */
    public void checkClipboard(int from) {
        Context context = AppContextHolder.getAppContext();
        if (context == null || regularModels == null || regularModels.isEmpty()) {
            return;
        }
        String text = readClipboard(context);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        for (ClipRegularModel model : regularModels) {
            if (model == null || !model.isValid()) {
                continue;
            }
            try {
                Matcher matcher = Pattern.compile(model.getPattern()).matcher(text);
                if (matcher.find()) {
                    matchedText = matcher.group();
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "from " + from + " matched " + model);
                    }
                    EventBus.getDefault().post(new ClipMatchesEvent(model.getName(), matchedText));
                    return;
                }
            } catch (Exception e) {
                DebugLog.w(TAG, "pattern " + e.getMessage());
            }
        }
    }

    public String getMatchedText() {
        return matchedText;
    }

    /**
     * Forgets the matched text and empties the clipboard that held it, so it opens once.
     */
    void consumeMatchedText() {
        Context context = AppContextHolder.getAppContext();
        if (context != null && !TextUtils.isEmpty(matchedText)) {
            String text = readClipboard(context);
            if (text != null && text.contains(matchedText)) {
                ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                manager.setPrimaryClip(ClipData.newPlainText("", ""));
            }
        }
        matchedText = null;
    }

    private String readClipboard(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null || !manager.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return null;
        }
        return clip.getItemAt(0).getText().toString();
    }
}
