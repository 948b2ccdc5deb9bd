package com.lanveto.push.alipush;

import android.text.TextUtils;

import com.lanveto.push.IMessage;
import com.lanveto.push.IMsgParser;
import com.kg.v1.push.PushView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a push body, a JSON object or an array holding one, into the message: "type" is the show
 * type, and a media in "extras" stands for vid ("mediaId") and informType ("mediaType"). A message
 * the app can't show (PushView.isCheckSupportMsg) is refused.
 */
public class AliPushMsgParse implements IMsgParser {

    @Override
    public boolean parse(IMessage msg) {
        String body = msg.getMsgBody();
        if (TextUtils.isEmpty(body)) {
            return false;
        }
        try {
            JSONObject json = body.trim().startsWith("[") ? new JSONArray(body).getJSONObject(0) : new JSONObject(body);
            int showType = json.optInt("type");
            if (showType <= 0) {
                return false;
            }
            msg.setShowType(showType);
            msg.setTitle(json.optString("title"));
            msg.setContent(json.optString("content"));
            msg.setImage(json.optString("img"));
            msg.setTaskId(json.optString("taskId"));
            msg.setABId(json.optString("abId"));
            msg.setContentType(json.optInt("contentType"));
            msg.setSoundType(json.optInt("soundType"));
            msg.setTime(json.optLong("time"));
            msg.setContentId(json.optString("contentId"));
            msg.setCMId(json.optString("cmId"));
            msg.setIsGoldTask(json.optInt("isGoldTask"));
            msg.setGoldNum(json.optInt("goldNum"));
            if (json.has("id")) {
                msg.setId(json.optString("id"));
            }
            JSONObject extras = json.optJSONObject("extras");
            msg.setVId(json.has("vid") || extras == null ? json.optString("vid") : extras.optString("mediaId"));
            msg.setInformType(json.has("informType") || extras == null ? json.optString("informType") : extras.optString("mediaType"));
            return PushView.isCheckSupportMsg(msg);
        } catch (Exception e) {
            return false;
        }
    }
}
