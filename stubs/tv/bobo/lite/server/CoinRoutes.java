package tv.bobo.lite.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;

/**
 * Stand-in server part for the coins of watching videos and reading articles (part of {@link StandInServer}).
 * <p>
 * Tables (stand-in-coins.json): "coinTasks" ("watch_reward": the switches, the daily counts of rewards
 * "viewLimit" and "videoLimit", the rewards of one item "perViewCount" and "perVideoCount", the daily gold
 * caps "imgTextMaxRewardGold" and "videoMaxRewardGold", and the gold tiers {gold, min, max} of the seconds
 * watched, "graphics" for an article and "video" for a video; "reward": the play reward's switch, gold, daily
 * count and seconds) and "watchGold" (userId to today's record: day, the rewards of each type and item, the
 * gold of each type). The gold credited goes into the user's gold of RewardRoutes' "signins".
 */
final class CoinRoutes {

    /** The media type the app gives an article; every other type is a video. */
    private static final int TYPE_ARTICLE = 5;

    private CoinRoutes() {
    }

    static void register(StandInServer server) {
        server.route("/collect/event/", request -> events(server, request));
    }

    /**
     * /config/app's "watch_reward" for a user (null for a guest): the table's node with the task page's link
     * ("skillURL") and the user's rewards and gold of today.
     */
    static JsonObject watchReward(StandInServer server, String userId) {
        JsonObject node = server.table("coinTasks").getAsJsonObject("watch_reward").deepCopy();
        node.addProperty("skillURL", server.base() + "h5/task?entry=watch_reward");
        JsonObject today = userId == null ? new JsonObject() : today(server, userId);
        synchronized (today) {
            node.addProperty("viewFinishNum", count(today, "viewFinishNum"));
            node.addProperty("videoFinishNum", count(today, "videoFinishNum"));
            node.addProperty("userImgTextRewardGold", count(today, "userImgTextRewardGold"));
            node.addProperty("userVideoRewardGold", count(today, "userVideoRewardGold"));
        }
        return node;
    }

    /** The user's record of today in "watchGold", started anew on another day. */
    private static JsonObject today(StandInServer server, String userId) {
        JsonObject table = server.table("watchGold");
        synchronized (table) {
            JsonObject record = table.getAsJsonObject(userId);
            if (record == null || !LocalDate.now().toString().equals(record.get("day").getAsString())) {
                record = new JsonObject();
                record.addProperty("day", LocalDate.now().toString());
                record.add("items", new JsonObject());
                table.add(userId, record);
            }
            return record;
        }
    }

    private static int count(JsonObject record, String name) {
        return record.has(name) ? record.get(name).getAsInt() : 0;
    }

    /** The event statistics: each watch reward event credits the user's gold, then answers as the template does. */
    private static Object events(StandInServer server, StandInServer.Request request) {
        JsonElement sent = request.param("data") == null ? null : new JsonParser().parse(request.param("data"));
        if (sent != null && sent.isJsonObject() && sent.getAsJsonObject().get("event") instanceof JsonArray) {
            JsonObject batch = sent.getAsJsonObject();
            String userId = batch.has("userId") ? batch.get("userId").getAsString() : "";
            for (JsonElement event : batch.getAsJsonArray("event")) {
                if (!userId.isEmpty() && event.isJsonObject() && event.getAsJsonObject().get("data") instanceof JsonObject
                        && "watch_event_reward_coins".equals(string(event.getAsJsonObject(), "eventId"))) {
                    credit(server, userId, event.getAsJsonObject().getAsJsonObject("data"));
                }
            }
        }
        return server.template(request.path, request.params);
    }

    /**
     * One reward for watching an item (mediaId, type, time in seconds): the gold of the type's tier that holds
     * the time, while the user's rewards of today, of the item and today's gold stay under the node's limits;
     * the gold is cut to what the daily cap leaves.
     */
    private static void credit(StandInServer server, String userId, JsonObject watched) {
        JsonObject node = server.table("coinTasks").getAsJsonObject("watch_reward");
        boolean article = watched.has("type") && watched.get("type").getAsInt() == TYPE_ARTICLE;
        String finished = article ? "viewFinishNum" : "videoFinishNum";
        String earned = article ? "userImgTextRewardGold" : "userVideoRewardGold";
        int time = watched.has("time") ? watched.get("time").getAsInt() : 0;
        int gold = 0;
        for (JsonElement tier : node.getAsJsonArray(article ? "graphics" : "video")) {
            JsonObject range = tier.getAsJsonObject();
            if (time >= range.get("min").getAsInt() && time <= range.get("max").getAsInt()) {
                gold = Math.max(gold, range.get("gold").getAsInt());
            }
        }
        JsonObject today = today(server, userId);
        synchronized (today) {
            JsonObject items = today.getAsJsonObject("items");
            String mediaId = string(watched, "mediaId");
            int cap = node.get(article ? "imgTextMaxRewardGold" : "videoMaxRewardGold").getAsInt();
            gold = Math.min(gold, cap - count(today, earned));
            if (gold <= 0 || count(today, finished) >= node.get(article ? "viewLimit" : "videoLimit").getAsInt()
                    || count(items, mediaId) >= node.get(article ? "perViewCount" : "perVideoCount").getAsInt()) {
                return;
            }
            today.addProperty(finished, count(today, finished) + 1);
            today.addProperty(earned, count(today, earned) + gold);
            items.addProperty(mediaId, count(items, mediaId) + 1);
        }
        RewardRoutes.credit(server, userId, gold);
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && object.get(name).isJsonPrimitive() ? object.get(name).getAsString() : "";
    }
}
