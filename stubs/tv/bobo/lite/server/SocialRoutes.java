package tv.bobo.lite.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server routes computed in code for follows, user and friend pages, news details (part of {@link StandInServer}).
 * The pages items link to ({base}page/ID.html) are FeedRoutes' web pages.
 * <p>
 * Tables (stand-in-social.json): "people" (userId to a user's public info: "basic" and "stats"),
 * "follows" (follower key to the array of followed user ids; the key is the user's token, or
 * "udid:" and the device id for a guest), "followRules" ("guestLimit": how many users a guest
 * follows before the server asks for a login), "followCates" (recommendation category id to its
 * name; a person's basic.channelId puts them in one), and items of the shared "videos" table.
 * A user's items are the "videos" items (and those of a "published" table, when a part adds one)
 * whose user.userId is theirs.
 */
final class SocialRoutes {

    /** Items a page of a user's list holds. */
    static final int PAGE_SIZE = 10;

    private SocialRoutes() {
    }

    static void register(StandInServer server) {
        server.route("/v1/follow/user/add.json", request -> follow(server, request, true));
        server.route("/v1/follow/user/del.json", request -> follow(server, request, false));
        server.route("/v2/follow/user/sortlist.json", request -> ok(followedUsers(server, request, Integer.MAX_VALUE)));
        server.route("/v1/follow/user/list.json", request -> ok(followedUsers(server, request, number(request.param("pageSize"), Integer.MAX_VALUE))));
        server.route("/v1/follow/rec/cate.json", request -> recommendCates(server));
        server.route("/v3/follow/rec/cate/user.json", request -> recommendUsers(server, request));
        server.route("/v3/user/home.json", request -> userHome(server, request));
        server.route("/v3/user/videos.json", request -> userVideos(server, request));
        server.route("/v3/video/infos.json", request -> videoInfos(server, request));
    }

    /** Follows (add) or unfollows the user userId for the requester. */
    private static Object follow(StandInServer server, StandInServer.Request request, boolean add) {
        String userId = request.param("userId");
        String me = userIdOfToken(server, request.param("_token"));
        String key = followerKey(server, request);
        JsonObject data = new JsonObject();
        JsonObject people = server.table("people");
        if (key == null || userId == null || !people.has(userId) || userId.equals(me)) {
            data.addProperty("ret", "0");
            return ok(data);
        }
        JsonObject follows = server.table("follows");
        synchronized (follows) {
            JsonArray list = follows.has(key) ? follows.getAsJsonArray(key) : new JsonArray();
            JsonPrimitive id = new JsonPrimitive(userId);
            if (add && !list.contains(id)) {
                int guestLimit = server.table("followRules").has("guestLimit")
                        ? server.table("followRules").get("guestLimit").getAsInt() : Integer.MAX_VALUE;
                if (me == null && list.size() >= guestLimit) {
                    // a guest who follows this many users is asked to log in first
                    data.addProperty("ret", "0");
                    data.addProperty("needLogin", "1");
                    data.addProperty("num", list.size());
                    return ok(data);
                }
                list.add(id);
            } else if (!add) {
                list.remove(id);
            }
            follows.add(key, list);
            data.addProperty("ret", "1");
            data.addProperty("num", list.size());
            if (add && "1".equals(request.param("needRecRelate"))) {
                data.add("recRelates", recommendations(server, list, me, userId, 3));
            }
        }
        return ok(data);
    }

    /** People the follower does not follow yet (not the follower, not except), as UserFriendInfo. */
    private static JsonArray recommendations(StandInServer server, JsonArray followed, String me, String except, int max) {
        JsonArray relates = new JsonArray();
        for (Map.Entry<String, JsonElement> person : server.table("people").entrySet()) {
            if (relates.size() < max && !followed.contains(new JsonPrimitive(person.getKey()))
                    && !person.getKey().equals(me) && !person.getKey().equals(except)) {
                JsonObject friend = new JsonObject();
                friend.add("user", fill(server, person.getValue().getAsJsonObject().get("basic")));
                friend.add("relation", relation(false));
                relates.add(friend);
            }
        }
        return relates;
    }

    /** The users the requester follows, at most max of them, as a UserListResponse. */
    private static JsonObject followedUsers(StandInServer server, StandInServer.Request request, int max) {
        JsonArray users = new JsonArray();
        for (JsonElement id : followed(server, request)) {
            JsonObject person = server.table("people").getAsJsonObject(id.getAsString());
            if (person != null && users.size() < max) {
                users.add(fill(server, person.get("basic")));
            }
        }
        JsonObject data = new JsonObject();
        data.add("users", users);
        data.addProperty("pageToken", "");
        return data;
    }

    private static Object recommendCates(StandInServer server) {
        JsonArray cates = new JsonArray();
        for (Map.Entry<String, JsonElement> cate : server.table("followCates").entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("channelId", cate.getKey());
            item.addProperty("name", cate.getValue().getAsString());
            cates.add(item);
        }
        return ok(cates);
    }

    /** Users of the category channelId (0: all) the requester does not follow, each with their items. */
    private static Object recommendUsers(StandInServer server, StandInServer.Request request) {
        String channelId = request.param("channelId");
        JsonArray followed = followed(server, request);
        String me = userIdOfToken(server, request.param("_token"));
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> person : server.table("people").entrySet()) {
            JsonObject basic = person.getValue().getAsJsonObject().getAsJsonObject("basic");
            boolean inCate = channelId == null || "0".equals(channelId)
                    || (basic.has("channelId") && channelId.equals(basic.get("channelId").getAsString()));
            if (inCate && !person.getKey().equals(me) && !followed.contains(new JsonPrimitive(person.getKey()))
                    && list.size() < number(request.param("size"), 30)) {
                JsonObject entry = new JsonObject();
                entry.add("userInfo", fill(server, basic));
                entry.add("mediaList", itemsOf(server, person.getKey(), null, followed));
                list.add(entry);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("pageToken", "");
        return ok(data);
    }

    /** The user page's header: the user's info and whether the requester follows them. */
    private static Object userHome(StandInServer server, StandInServer.Request request) {
        String userId = request.param("userId");
        JsonObject person = userId == null ? null : server.table("people").getAsJsonObject(userId);
        if (person == null) {
            return error("U0002", "用户不存在");
        }
        JsonObject user = fill(server, person).getAsJsonObject();
        JsonObject stats = user.getAsJsonObject("stats");
        if (stats != null) {
            stats.addProperty("videoNum", itemsOf(server, userId, null, new JsonArray()).size());
            stats.addProperty("followNum", followedBy(server, userId).size());
            stats.addProperty("followerNum", followersOf(server, userId));
        }
        JsonObject data = new JsonObject();
        data.add("user", user);
        data.add("relation", relation(followed(server, request).contains(new JsonPrimitive(userId))));
        return ok(data);
    }

    /**
     * A page of a user's items. mediaType "3" asks for what plays (video, audio, friend video);
     * other list kinds get all of the user's items. No userId: the items of the users the
     * requester follows (the follow feed).
     */
    private static Object userVideos(StandInServer server, StandInServer.Request request) {
        String userId = request.param("userId");
        JsonArray followed = followed(server, request);
        List<String> types = "3".equals(request.param("mediaType"))
                ? java.util.Arrays.asList("video", "audio", "boVideo") : null;
        JsonArray all = new JsonArray();
        if (userId == null || userId.isEmpty()) {
            for (JsonElement id : followed) {
                all.addAll(itemsOf(server, id.getAsString(), types, followed));
            }
        } else {
            all = itemsOf(server, userId, types, followed);
        }
        int from = number(request.param("pageToken"), 0);
        JsonArray medias = new JsonArray();
        for (int i = from; i < all.size() && i < from + PAGE_SIZE; i++) {
            medias.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("medias", medias);
        data.addProperty("pageToken", from + PAGE_SIZE < all.size() ? String.valueOf(from + PAGE_SIZE) : "");
        return ok(data);
    }

    /** The items of the comma-separated videoIds that exist, in that order; the first also as "media". */
    private static Object videoInfos(StandInServer server, StandInServer.Request request) {
        JsonArray followed = followed(server, request);
        JsonArray medias = new JsonArray();
        String ids = request.param("videoIds");
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JsonObject item = findItem(server, id.trim());
            if (item != null) {
                medias.add(withRelation(server, item, followed));
            } else if (server.table("topics").has(id.trim())) {
                medias.add(topic(server, request, id.trim()));
            }
        }
        JsonObject data = new JsonObject();
        data.add("medias", medias);
        if (medias.size() > 0) {
            // the single-item readers (news details) take it from "media"
            data.add("media", medias.get(0));
        }
        return ok(data);
    }

    /** A topic of the topics table as its page reads it: name, subscriber and item counts, the requester's subscription (table collects). */
    private static JsonObject topic(StandInServer server, StandInServer.Request request, String id) {
        JsonObject topic = server.table("topics").getAsJsonObject(id);
        String key = followerKey(server, request);
        int subscribers = 0;
        boolean subscribed = false;
        JsonObject collects = server.table("collects");
        synchronized (collects) {
            for (Map.Entry<String, JsonElement> entry : collects.entrySet()) {
                if (entry.getValue().getAsJsonArray().contains(new JsonPrimitive(id))) {
                    subscribers++;
                    subscribed |= entry.getKey().equals(key);
                }
            }
        }
        JsonObject basic = new JsonObject();
        basic.addProperty("videoId", id);
        basic.addProperty("title", text(topic, "topic_name"));
        JsonObject stat = new JsonObject();
        stat.addProperty("subscriberNum", String.valueOf(subscribers));
        stat.addProperty("subscriberVipNum", "0");
        stat.addProperty("participateNum", text(topic, "video_num"));
        JsonObject relation = relation(false);
        relation.addProperty("subscribe", subscribed);
        JsonObject item = new JsonObject();
        item.addProperty("videoId", id);
        item.addProperty("type", "topic");
        item.add("basic", basic);
        item.add("stat", stat);
        item.add("relation", relation);
        return item;
    }

    /** An item of the videos or published table, else of a feed, by its id. */
    private static JsonObject findItem(StandInServer server, String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        for (String name : new String[]{"videos", "published"}) {
            JsonObject table = server.table(name);
            if (table.has(id)) {
                return table.getAsJsonObject(id);
            }
        }
        for (Map.Entry<String, JsonElement> feed : server.table("feeds").entrySet()) {
            for (JsonElement item : feed.getValue().getAsJsonArray()) {
                if (item.isJsonObject() && id.equals(text(item.getAsJsonObject(), "videoId"))) {
                    return item.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The user's items of the videos and published tables, newest first, of the given types (null: all). */
    private static JsonArray itemsOf(StandInServer server, String userId, List<String> types, JsonArray followed) {
        List<JsonObject> items = new ArrayList<>();
        for (String name : new String[]{"videos", "published"}) {
            for (Map.Entry<String, JsonElement> entry : server.table(name).entrySet()) {
                JsonObject item = entry.getValue().getAsJsonObject();
                JsonObject user = item.getAsJsonObject("user");
                if (user != null && userId.equals(text(user, "userId"))
                        && (types == null || types.contains(text(item, "type")))) {
                    items.add(item);
                }
            }
        }
        items.sort((a, b) -> Long.compare(addTime(b), addTime(a)));
        JsonArray result = new JsonArray();
        for (JsonObject item : items) {
            result.add(withRelation(server, item, followed));
        }
        return result;
    }

    /** A copy of the item with its links on this server and the requester's follow of its user. */
    private static JsonObject withRelation(StandInServer server, JsonObject item, JsonArray followed) {
        JsonObject copy = fill(server, item).getAsJsonObject();
        JsonObject relation = copy.has("relation") ? copy.getAsJsonObject("relation") : relation(false);
        JsonObject user = copy.getAsJsonObject("user");
        relation.addProperty("follow", user != null && followed.contains(user.get("userId")));
        copy.add("relation", relation);
        return copy;
    }

    private static long addTime(JsonObject item) {
        JsonObject basic = item.getAsJsonObject("basic");
        return basic == null ? 0 : number(text(basic, "addTime"), 0);
    }

    /** The ids the requester follows (empty for a request that names no follower). */
    private static JsonArray followed(StandInServer server, StandInServer.Request request) {
        String key = followerKey(server, request);
        JsonObject follows = server.table("follows");
        synchronized (follows) {
            return key != null && follows.has(key) ? follows.getAsJsonArray(key).deepCopy() : new JsonArray();
        }
    }

    /** The ids the user with this id follows, through their token. */
    private static JsonArray followedBy(StandInServer server, String userId) {
        JsonObject follows = server.table("follows");
        synchronized (follows) {
            for (Map.Entry<String, JsonElement> entry : follows.entrySet()) {
                if (userId.equals(userIdOfToken(server, entry.getKey()))) {
                    return entry.getValue().getAsJsonArray().deepCopy();
                }
            }
        }
        return new JsonArray();
    }

    private static int followersOf(StandInServer server, String userId) {
        int count = 0;
        JsonObject follows = server.table("follows");
        synchronized (follows) {
            for (Map.Entry<String, JsonElement> entry : follows.entrySet()) {
                if (entry.getValue().getAsJsonArray().contains(new JsonPrimitive(userId))) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The signed-in user's token, else "udid:" and the device id for a guest, else null. */
    private static String followerKey(StandInServer server, StandInServer.Request request) {
        String token = request.param("_token");
        if (userIdOfToken(server, token) != null) {
            return token;
        }
        String udid = request.param("_udid");
        return udid == null || udid.isEmpty() ? null : "udid:" + udid;
    }

    /** The user id of a token as the sign-in that handed it out (phoneUsers, thirdUsers) gave it, else as users has it. */
    private static String userIdOfToken(StandInServer server, String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (String name : new String[]{"phoneUsers", "thirdUsers", "users"}) {
            for (Map.Entry<String, JsonElement> entry : server.table(name).entrySet()) {
                JsonObject account = entry.getValue().getAsJsonObject();
                JsonObject user = account.getAsJsonObject("user");
                if (token.equals(text(account, "token")) && user != null && user.has("basic")) {
                    return text(user.getAsJsonObject("basic"), "userId");
                }
            }
        }
        return null;
    }

    private static JsonObject relation(boolean follow) {
        JsonObject relation = new JsonObject();
        relation.addProperty("follow", follow);
        relation.addProperty("favorite", false);
        return relation;
    }

    /** A copy with "{base}" in its texts replaced by this server's base URL. */
    private static JsonElement fill(StandInServer server, JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), fill(server, entry.getValue()));
            }
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(fill(server, item));
            }
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() && element.getAsString().contains("{base}")) {
            return new JsonPrimitive(element.getAsString().replace("{base}", server.base()));
        }
        return element;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static JsonObject ok(JsonElement data) {
        return StandInServer.answer("A0000", "ok", data);
    }

    private static JsonObject error(String code, String msg) {
        return StandInServer.answer(code, msg, new JsonObject());
    }
}
