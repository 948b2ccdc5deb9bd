/*
 * Builds share settings from a JSON object keyed by channel name. parse walks every key and passes
 * each value through parseChannel. parseChannel keeps a channel only when its onOff is "1" and it
 * has a non-empty jump URL. parse then files each kept channel by its key: "act" becomes the
 * single actChannel, while wechat, moments, qq and nearby join the channels list with their
 * numeric id. Unknown keys and switched-off channels are dropped.
 */
package com.kg.v1.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ShareConfig {
    public static final int CHANNEL_WECHAT = 1;
    public static final int CHANNEL_MOMENTS = 2;
    public static final int CHANNEL_QQ = 3;
    public static final int CHANNEL_NEARBY = 4;
    public static final int CHANNEL_ACT = 5;

    /**
     * Never null after parse. It is empty when none of the four listed channels is enabled.
     */
    public List<ShareChannel> channels;
    public ShareChannel actChannel;

    /**
     * Returns null only for null input. Any other object yields a config, even one with no
     * channels and a null actChannel.
     */
    public static ShareConfig parse(final JSONObject json) {
        if (json == null) {
            return null;
        }
        List<ShareChannel> channelList = new ArrayList<>();
        ShareConfig config = new ShareConfig();
        Iterator<String> ite = json.keys();
        if (ite != null) {
            while (ite.hasNext()) {
                String name = ite.next();
                // optJSONObject returns null for a value that is not an object. parseChannel then
                // returns null, so that key is skipped.
                ShareChannel channel = parseChannel(json.optJSONObject(name));
                if (channel != null) {
                    // act is kept apart and never added to channels. Example:
                    // {"act":{"onOff":"1","jumpUrl":"a"},"qq":{"onOff":"1","jumpUrl":"b"}} gives
                    // actChannel with id 5 and channels holding qq with id 3.
                    if (TextUtils.equals(name, "act")) {
                        channel.channelId = CHANNEL_ACT;
                        config.actChannel = channel;
                    } else if (TextUtils.equals(name, "wechat")) {
                        channel.channelId = CHANNEL_WECHAT;
                        channelList.add(channel);
                    } else if (TextUtils.equals(name, "moments")) {
                        channel.channelId = CHANNEL_MOMENTS;
                        channelList.add(channel);
                    } else if (TextUtils.equals(name, "qq")) {
                        channel.channelId = CHANNEL_QQ;
                        channelList.add(channel);
                    } else if (TextUtils.equals(name, "nearby")) {
                        channel.channelId = CHANNEL_NEARBY;
                        channelList.add(channel);
                    }
                }
            }
        }
        config.channels = channelList;
        return config;
    }

    private static ShareChannel parseChannel(final JSONObject json) {
        if (json == null) {
            return null;
        }
        ShareChannel channel = new ShareChannel();
        // optString returns "" for a missing key, so these fields end up as empty strings, never
        // null.
        channel.title = json.optString("title");
        channel.desc = json.optString("desc");
        channel.imageUrl = json.optString("imageUrl");
        channel.jumpUrl = json.optString("jumpUrl");
        channel.onOff = json.optString("onOff");
        channel.channelType = json.optString("type");
        // optString turns a numeric 1 into "1", so onOff works as either a number or a string.
        // Values such as "true" do not count, and {"onOff":"1","jumpUrl":""} is rejected because
        // the URL is empty.
        if (TextUtils.equals("1", channel.onOff) &&
                !TextUtils.isEmpty(channel.jumpUrl)) {
            return channel;
        } else {
            return null;
        }
    }

    /**
     * channelId stays 0 until parse assigns one of the CHANNEL_ constants.
     */
    public static class ShareChannel {
        public String title;
        public String desc;
        public String imageUrl;
        public String jumpUrl;
        public String onOff;
        public String channelType;
        public int channelId;
    }
}
