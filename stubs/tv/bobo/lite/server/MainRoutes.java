package tv.bobo.lite.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in server routes computed in code for the start and the main tabs (part of {@link StandInServer}).
 * <p>
 * Tables (stand-in-main.json): "deepLinks" (the device model as the app sends it, "deepos", to the
 * link that a web page opened for that device before the app was there; the first start's
 * firstInit takes it, once), "followChecks" (follower key to the time, in seconds, of its last
 * look for news of the users it follows), "collects" (follower key to the ids of the topics it
 * subscribed to). It reads the shared "topics" (id to {media_id, topic_name, video_num}),
 * "follows" (follower key to followed user ids) and "videos". A follower key is the token of a
 * signed-in user, else "udid:" and the device id. "pushSwitches" keeps each device's push choice
 * (device id to the option it posted). "aboutPages" holds the app's own pages (file name to its title and paragraphs).
 */
final class MainRoutes {

    /** Topics a page of the subscribed list holds when the request names no size. */
    static final int PAGE_SIZE = 20;

    private MainRoutes() {
    }

    static void register(StandInServer server) {
        server.route("/v1/basic/firstInit.json", request -> firstInit(server, request));
        server.route("/v2/follow/rec/new.json", request -> followNews(server, request));
        server.route("/v3/collect/action.json", request -> collect(server, request));
        server.route("/v3/collect/list.json", request -> collected(server, request));
        server.route("/v1/device/push/onoff/global.json", request -> pushSwitch(server, request));
        server.route("/about/", request -> aboutPage(server, request));
    }

    /** /about/NAME: the app's own page of that name in "aboutPages" (the user agreement), its title and paragraphs. */
    private static Object aboutPage(StandInServer server, StandInServer.Request request) {
        JsonElement page = server.table("aboutPages").get(request.path.substring("/about/".length()));
        if (page == null) {
            return null;
        }
        String title = page.getAsJsonObject().get("title").getAsString();
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>");
        for (JsonElement paragraph : page.getAsJsonObject().getAsJsonArray("text")) {
            html.append("<p>").append(paragraph.getAsString()).append("</p>");
        }
        request.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        return html.append("</body></html>").toString();
    }

    /** The first start: the deep link waiting for this device model, handed out once. */
    private static Object firstInit(StandInServer server, StandInServer.Request request) {
        JsonObject data = new JsonObject();
        String model = request.param("deepos");
        JsonObject links = server.table("deepLinks");
        synchronized (links) {
            if (model != null && links.has(model)) {
                data.add("deeplink", links.remove(model));
            }
        }
        return ok(data);
    }

    /** How many items the followed users added since the follower's last look; this look counts as the next. */
    private static Object followNews(StandInServer server, StandInServer.Request request) {
        String key = followerKey(server, request);
        JsonObject data = new JsonObject();
        if (key == null) {
            data.addProperty("num", 0);
            return ok(data);
        }
        JsonArray followed;
        JsonObject follows = server.table("follows");
        synchronized (follows) {
            followed = follows.has(key) ? follows.getAsJsonArray(key).deepCopy() : new JsonArray();
        }
        long now = System.currentTimeMillis() / 1000;
        long since;
        JsonObject checks = server.table("followChecks");
        synchronized (checks) {
            since = checks.has(key) ? checks.get(key).getAsLong() : 0;
            checks.addProperty(key, now);
        }
        int num = 0;
        JsonObject videos = server.table("videos");
        synchronized (videos) {
            for (Map.Entry<String, JsonElement> entry : videos.entrySet()) {
                JsonObject item = entry.getValue().getAsJsonObject();
                JsonObject user = item.getAsJsonObject("user");
                JsonObject basic = item.getAsJsonObject("basic");
                if (user != null && user.has("userId") && followed.contains(user.get("userId"))
                        && basic != null && basic.has("addTime") && basic.get("addTime").getAsLong() > since) {
                    num++;
                }
            }
        }
        data.addProperty("num", num);
        return ok(data);
    }

    /** Subscribes to (op 1) or leaves (op -1) the topics of targetIds: ret "1", or "0" when a topic is not there. */
    private static Object collect(StandInServer server, StandInServer.Request request) {
        String key = followerKey(server, request);
        String ids = request.param("targetIds");
        JsonObject topics = server.table("topics");
        JsonObject data = new JsonObject();
        data.addProperty("ret", "0");
        if (key == null || ids == null || !"subscribe".equals(request.param("action"))) {
            return ok(data);
        }
        JsonArray targets = new JsonArray();
        for (String id : ids.split(",")) {
            if (!topics.has(id.trim())) {
                return ok(data);
            }
            targets.add(id.trim());
        }
        JsonObject collects = server.table("collects");
        synchronized (collects) {
            JsonArray list = collects.has(key) ? collects.getAsJsonArray(key) : new JsonArray();
            for (JsonElement topic : targets) {
                if (!"1".equals(request.param("op"))) {
                    list.remove(topic);
                } else if (!list.contains(topic)) {
                    list.add(topic);
                }
            }
            collects.add(key, list);
            data.addProperty("ret", "1");
            data.addProperty("num", list.size());
        }
        return ok(data);
    }

    /** A page of the follower's subscribed topics, latest first, as topic cards. */
    private static Object collected(StandInServer server, StandInServer.Request request) {
        String key = followerKey(server, request);
        JsonArray ids = new JsonArray();
        JsonObject collects = server.table("collects");
        synchronized (collects) {
            if (key != null && collects.has(key)) {
                ids = collects.getAsJsonArray(key).deepCopy();
            }
        }
        int from = number(request.param("pageToken"), 0);
        int size = number(request.param("size"), PAGE_SIZE);
        JsonObject topics = server.table("topics");
        JsonArray medias = new JsonArray();
        for (int i = ids.size() - 1 - from; i >= 0 && i > ids.size() - 1 - from - size; i--) {
            String id = ids.get(i).getAsString();
            JsonObject topic = topics.getAsJsonObject(id);
            if (topic == null) {
                continue; // a topic that is gone
            }
            JsonObject basic = new JsonObject();
            basic.addProperty("videoId", id);
            basic.addProperty("title", topic.get("topic_name").getAsString());
            JsonObject relation = new JsonObject();
            relation.addProperty("subscribe", true);
            JsonObject item = new JsonObject();
            item.addProperty("videoId", id);
            item.addProperty("type", "topic");
            item.add("basic", basic);
            item.add("relation", relation);
            medias.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("medias", medias);
        data.addProperty("pageToken", from + size < ids.size() ? String.valueOf(from + size) : "");
        return ok(data);
    }

    /**
     * The settings' push choice for the device (option 0 on, 1 off, 2 quiet at night, as the app
     * sends them): ret "1", or "0" for another option or a request without a device id.
     */
    private static Object pushSwitch(StandInServer server, StandInServer.Request request) {
        String udid = request.param("_udid");
        int option = number(request.param("option"), -1);
        JsonObject data = new JsonObject();
        data.addProperty("ret", "0");
        if (udid == null || udid.isEmpty() || option < 0 || option > 2) {
            return ok(data);
        }
        JsonObject switches = server.table("pushSwitches");
        synchronized (switches) {
            switches.addProperty(udid, option);
        }
        data.addProperty("ret", "1");
        return ok(data);
    }

    /** The token of a signed-in user (of the users, phoneUsers or thirdUsers tables), else "udid:" and the device id. */
    private static String followerKey(StandInServer server, StandInServer.Request request) {
        String token = request.param("_token");
        for (String name : new String[]{"users", "phoneUsers", "thirdUsers"}) {
            for (Map.Entry<String, JsonElement> entry : server.table(name).entrySet()) {
                JsonElement given = entry.getValue().getAsJsonObject().get("token");
                if (token != null && !token.isEmpty() && given != null && token.equals(given.getAsString())) {
                    return token;
                }
            }
        }
        String udid = request.param("_udid");
        return udid == null || udid.isEmpty() ? null : "udid:" + udid;
    }

    private static int number(String text, int otherwise) {
        try {
            return text == null || text.isEmpty() ? otherwise : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static JsonObject ok(JsonElement data) {
        return StandInServer.answer("A0000", "ok", data);
    }
}
