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
 * Tables (stand-in-social.json): "people" (userId to a user's public info: "basic" and "stats"; a user
 * the stand-in signs in and who is not there has a page of their basics),
 * "follows" (follower key to the array of followed user ids; the key is the user's token, or
 * "udid:" and the device id for a guest), "followRules" ("guestLimit": how many users a guest
 * follows before the server asks for a login), "followCates" (recommendation category id to its
 * name; a person's basic.channelId puts them in one), and items of the shared "videos" table.
 * A user's items are the "videos" items (and those of a "published" table, when a part adds one)
 * whose user.userId is theirs. "updowns" (follower key to the videos it liked, 1, or disliked, 2,
 * in the order marked) keeps likes; the gossip list reads "follows" and PlayerRoutes' "comments".
 * The hot topics are FeedRoutes' topics with items; a music page lists the items whose boVideo.bindAudio names its audio.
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
        server.route("/v1/video/updown.json", request -> upDown(server, request));
        server.route("/v3/video/up/list.json", request -> liked(server, request));
        server.route("/v1/video/up/dels.json", request -> unlike(server, request));
        server.route("/v3/bagua/list.json", request -> gossip(server, request));
        server.route("/v3/topic/hotList.json", request -> hotTopics(server, request));
        server.route("/v3/audio/videos.json", request -> audioVideos(server, request));
        // the fans list, deleting one's own items, the user page without the friend tab, naming one's own audio
        server.route("/v3/follow/fan/list.json", request -> fans(server, request));
        server.route("/v3/video/dels.json", request -> deleteOwnItems(server, request));
        server.route("/v3/user/info.json", request -> userInfo(server, request));
        server.route("/v3/audio/update.json", request -> nameAudio(server, request));
    }

    /** Follows (add) or unfollows the user userId for the requester. */
    private static Object follow(StandInServer server, StandInServer.Request request, boolean add) {
        String userId = request.param("userId");
        String me = userIdOfToken(server, request.param("_token"));
        String key = followerKey(server, request);
        JsonObject data = new JsonObject();
        if (key == null || person(server, userId) == null || userId.equals(me)) {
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
            JsonObject person = person(server, id.getAsString());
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
                entry.add("mediaList", itemsOf(server, request, person.getKey(), null, followed));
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
        JsonObject person = person(server, userId);
        if (person == null) {
            return error("U0002", "用户不存在");
        }
        JsonObject user = fill(server, person).getAsJsonObject();
        JsonObject stats = user.getAsJsonObject("stats");
        if (stats != null) {
            stats.addProperty("videoNum", itemsOf(server, request, userId, null, new JsonArray()).size());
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
                all.addAll(itemsOf(server, request, id.getAsString(), types, followed));
            }
        } else {
            all = itemsOf(server, request, userId, types, followed);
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
            if (item != null && reaches(server, request, item)) {
                medias.add(withRelation(server, request, item, followed));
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

    /** A topic of the topics table as its page reads it: name, subscriber and item counts (FeedRoutes' topic items), the requester's subscription (table collects). */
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
        stat.addProperty("participateNum", String.valueOf(FeedRoutes.topicItems(server, request, id, "new").size()));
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

    /** /v3/topic/hotList.json: the topics that have items, the most items first, as topic items (the home tabs' topics). */
    private static Object hotTopics(StandInServer server, StandInServer.Request request) {
        List<String> ids;
        JsonObject topics = server.table("topics");
        synchronized (topics) {
            ids = new ArrayList<>(topics.keySet());
        }
        Map<String, Integer> counts = new java.util.HashMap<>();
        for (String id : ids) {
            counts.put(id, FeedRoutes.topicItems(server, request, id, "new").size());
        }
        ids.removeIf(id -> counts.get(id) == 0);
        ids.sort((a, b) -> counts.get(b) - counts.get(a));
        JsonArray medias = new JsonArray();
        for (String id : ids) {
            medias.add(topic(server, request, id));
        }
        JsonObject data = new JsonObject();
        data.add("medias", medias);
        return ok(data);
    }

    /**
     * /v3/audio/videos.json: a page (page from 1) of the items whose boVideo binds the audio audioId, for the
     * type "hot" the most played first, else the newest first.
     */
    private static Object audioVideos(StandInServer server, StandInServer.Request request) {
        String audioId = request.param("audioId");
        List<JsonObject> items = new ArrayList<>();
        for (String name : new String[]{"videos", "published"}) {
            for (Map.Entry<String, JsonElement> entry : server.table(name).entrySet()) {
                JsonObject item = entry.getValue().getAsJsonObject();
                JsonObject video = item.getAsJsonObject("boVideo");
                JsonObject audio = video == null ? null : video.getAsJsonObject("bindAudio");
                if (audio != null && audio.has("basic") && audioId != null && audioId.equals(text(audio.getAsJsonObject("basic"), "videoId"))) {
                    items.add(item);
                }
            }
        }
        if ("hot".equals(request.param("type"))) {
            items.sort((a, b) -> Long.compare(playNum(b), playNum(a)));
        } else {
            items.sort((a, b) -> Long.compare(addTime(b), addTime(a)));
        }
        int page = Math.max(1, number(request.param("page"), 1));
        JsonArray followed = followed(server, request);
        JsonArray medias = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < items.size() && i < page * PAGE_SIZE; i++) {
            medias.add(withRelation(server, request, items.get(i), followed));
        }
        JsonObject data = new JsonObject();
        data.add("medias", medias);
        data.addProperty("pageToken", page * PAGE_SIZE < items.size() ? String.valueOf(page + 1) : "");
        return ok(data);
    }

    /** The user id of the request's _token as myinfo answers it (RewardRoutes.user), else null. */
    private static String me(StandInServer server, StandInServer.Request request) {
        JsonObject user = RewardRoutes.user(server, request.param("_token"));
        return user == null || !user.has("basic") ? null : text(user.getAsJsonObject("basic"), "userId");
    }

    /**
     * /v3/follow/fan/list.json: a page (page from 1, size) of the signed-in users who follow desUserId,
     * else the requester; each row the fan's info under "user" and their signature beside it.
     */
    private static Object fans(StandInServer server, StandInServer.Request request) {
        String userId = request.param("desUserId");
        if (userId == null || userId.isEmpty()) {
            userId = me(server, request);
        }
        List<String> fans = new ArrayList<>();
        JsonObject follows = server.table("follows");
        synchronized (follows) {
            for (Map.Entry<String, JsonElement> entry : follows.entrySet()) {
                JsonObject fan = RewardRoutes.user(server, entry.getKey());
                String fanId = fan == null || !fan.has("basic") ? null : text(fan.getAsJsonObject("basic"), "userId");
                if (fanId != null && !fans.contains(fanId) && entry.getValue().getAsJsonArray().contains(new JsonPrimitive(String.valueOf(userId)))) {
                    fans.add(fanId);
                }
            }
        }
        int size = number(request.param("size"), 30);
        int page = Math.max(1, number(request.param("page"), 1));
        JsonArray users = new JsonArray();
        for (int i = (page - 1) * size; i < fans.size() && i < page * size; i++) {
            JsonObject person = person(server, fans.get(i));
            if (person != null) {
                JsonObject row = new JsonObject();
                row.add("user", fill(server, person.get("basic")));
                row.addProperty("signature", text(person.getAsJsonObject("basic"), "signature"));
                users.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("users", users);
        data.addProperty("pageToken", page * size < fans.size() ? String.valueOf(page + 1) : "");
        return ok(data);
    }

    /** /v3/video/dels.json: removes the comma-separated videoIds that are the requester's own items; ret "0" when none is. */
    private static Object deleteOwnItems(StandInServer server, StandInServer.Request request) {
        String me = me(server, request);
        String ids = request.param("videoIds");
        int removed = 0;
        for (String id : ids == null || me == null ? new String[0] : ids.split(",")) {
            for (String name : new String[]{"videos", "published"}) {
                JsonObject table = server.table(name);
                synchronized (table) {
                    JsonObject item = table.getAsJsonObject(id.trim());
                    JsonObject user = item == null ? null : item.getAsJsonObject("user");
                    if (user != null && me.equals(text(user, "userId"))) {
                        table.remove(id.trim());
                        removed++;
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("ret", removed > 0 ? "1" : "0");
        return ok(data);
    }

    /**
     * /v3/user/info.json: the user page without the friend tab, a page (pageToken) of the user's items
     * with the user's info and counts and whether the requester follows them; an unknown user is U0002.
     */
    private static Object userInfo(StandInServer server, StandInServer.Request request) {
        String userId = request.param("userId");
        JsonObject person = person(server, userId);
        if (person == null) {
            return error("U0002", "用户不存在");
        }
        JsonArray followed = followed(server, request);
        JsonArray all = itemsOf(server, request, userId, null, followed);
        JsonObject info = fill(server, person.get("basic")).getAsJsonObject();
        info.addProperty("videoNum", String.valueOf(all.size()));
        info.addProperty("followNum", String.valueOf(followedBy(server, userId).size()));
        info.addProperty("followerNum", String.valueOf(followersOf(server, userId)));
        int from = number(request.param("pageToken"), 0);
        JsonArray medias = new JsonArray();
        for (int i = from; i < all.size() && i < from + PAGE_SIZE; i++) {
            medias.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("info", info);
        data.add("medias", medias);
        data.addProperty("follow", followed.contains(new JsonPrimitive(userId)));
        data.addProperty("pageToken", from + PAGE_SIZE < all.size() ? String.valueOf(from + PAGE_SIZE) : "");
        return ok(data);
    }

    /**
     * /v3/audio/update.json: gives the requester's own untitled audio audioId its title, on the audio and
     * on each item that binds it; ret "true", else "false".
     */
    private static Object nameAudio(StandInServer server, StandInServer.Request request) {
        String audioId = request.param("audioId");
        String title = request.param("title");
        JsonObject audio = findItem(server, audioId);
        JsonObject basic = audio == null ? null : audio.getAsJsonObject("basic");
        JsonObject user = audio == null ? null : audio.getAsJsonObject("user");
        boolean named = basic != null && user != null && title != null && !title.isEmpty()
                && text(user, "userId").equals(me(server, request)) && (text(basic, "title") == null || text(basic, "title").isEmpty());
        if (named) {
            basic.addProperty("title", title);
            for (String name : new String[]{"videos", "published"}) {
                for (Map.Entry<String, JsonElement> entry : server.table(name).entrySet()) {
                    JsonObject video = entry.getValue().getAsJsonObject().getAsJsonObject("boVideo");
                    JsonObject bound = video == null || !video.has("bindAudio") ? null : video.getAsJsonObject("bindAudio").getAsJsonObject("basic");
                    if (bound != null && audioId.equals(text(bound, "videoId"))) {
                        bound.addProperty("title", title);
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("ret", String.valueOf(named));
        return ok(data);
    }

    /**
     * Marks a video for the requester: op 1 likes, 2 dislikes, -1 and -2 take the like or the
     * dislike back; the item's like count follows. ret "0" when there is nothing to mark or take back.
     */
    private static Object upDown(StandInServer server, StandInServer.Request request) {
        String key = followerKey(server, request);
        String videoId = request.param("videoId");
        int op = number(request.param("op"), 0);
        JsonObject data = new JsonObject();
        JsonObject item = findItem(server, videoId);
        int mark = Math.abs(op);
        if (key == null || item == null || (mark != 1 && mark != 2)) {
            data.addProperty("ret", "0");
            return ok(data);
        }
        JsonObject updowns = server.table("updowns");
        synchronized (updowns) {
            JsonObject mine = updowns.has(key) ? updowns.getAsJsonObject(key) : new JsonObject();
            int old = mine.has(videoId) ? mine.get(videoId).getAsInt() : 0;
            if (op < 0 && old != mark) {
                data.addProperty("ret", "0");
                return ok(data);
            }
            mine.remove(videoId);
            if (op > 0) {
                mine.addProperty(videoId, op);
            }
            updowns.add(key, mine);
            int likes = (op == 1 ? 1 : 0) - (old == 1 ? 1 : 0);
            JsonObject stat = item.getAsJsonObject("stat");
            if (likes != 0 && stat != null) {
                stat.addProperty("upNum", String.valueOf(Math.max(0, number(text(stat, "upNum"), 0) + likes)));
            }
        }
        data.addProperty("ret", "1");
        return ok(data);
    }

    /** The ids of the videos the requester liked, latest first. */
    private static List<String> likedIds(StandInServer server, StandInServer.Request request) {
        String key = followerKey(server, request);
        List<String> ids = new ArrayList<>();
        JsonObject updowns = server.table("updowns");
        synchronized (updowns) {
            if (key != null && updowns.has(key)) {
                for (Map.Entry<String, JsonElement> entry : updowns.getAsJsonObject(key).entrySet()) {
                    if (entry.getValue().getAsInt() == 1) {
                        ids.add(0, entry.getKey());
                    }
                }
            }
        }
        return ids;
    }

    /** A page (page from 1) of the items the requester liked, latest first. */
    private static Object liked(StandInServer server, StandInServer.Request request) {
        JsonArray followed = followed(server, request);
        List<String> ids = likedIds(server, request);
        int page = Math.max(1, number(request.param("page"), 1));
        JsonArray medias = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < ids.size() && i < page * PAGE_SIZE; i++) {
            JsonObject item = findItem(server, ids.get(i));
            if (item != null) {
                JsonObject copy = withRelation(server, request, item, followed);
                copy.getAsJsonObject("relation").addProperty("updown", 1);
                medias.add(copy);
            }
        }
        JsonObject data = new JsonObject();
        data.add("medias", medias);
        data.addProperty("pageToken", page * PAGE_SIZE < ids.size() ? String.valueOf(page + 1) : "");
        return ok(data);
    }

    /** Takes back the requester's likes of the "|"-separated list; ret "0" when none of them was liked. */
    private static Object unlike(StandInServer server, StandInServer.Request request) {
        String key = followerKey(server, request);
        String list = request.param("list");
        int removed = 0;
        JsonObject updowns = server.table("updowns");
        synchronized (updowns) {
            JsonObject mine = key != null && updowns.has(key) ? updowns.getAsJsonObject(key) : new JsonObject();
            for (String id : list == null || list.isEmpty() ? new String[0] : list.split("\\|")) {
                if (mine.has(id) && mine.get(id).getAsInt() == 1) {
                    mine.remove(id);
                    removed++;
                    JsonObject item = findItem(server, id);
                    JsonObject stat = item == null ? null : item.getAsJsonObject("stat");
                    if (stat != null) {
                        stat.addProperty("upNum", String.valueOf(Math.max(0, number(text(stat, "upNum"), 0) - 1)));
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("ret", removed > 0 ? "1" : "0");
        return ok(data);
    }

    /**
     * The gossip of the users the requester follows: whom each of them follows (2010), then their
     * comments (3010) and the comments they liked (3020), newest first, a page at a time by
     * pageToken; followCnt is how many users the requester follows.
     */
    private static Object gossip(StandInServer server, StandInServer.Request request) {
        JsonArray followed = followed(server, request);
        JsonArray all = new JsonArray();
        for (JsonElement id : followed) {
            JsonArray users = new JsonArray();
            for (JsonElement theirs : followedBy(server, id.getAsString())) {
                JsonElement user = userOf(server, theirs.getAsString(), null);
                if (user != null) {
                    users.add(user);
                }
            }
            if (users.size() > 0) {
                JsonObject content = new JsonObject();
                content.add("userList", users);
                all.add(gossipItem("f" + id.getAsString(), 2010, "", userOf(server, id.getAsString(), null), content));
            }
        }
        List<JsonObject> comments = new ArrayList<>();
        JsonObject kept = server.table("comments");
        synchronized (kept) {
            for (Map.Entry<String, JsonElement> video : kept.entrySet()) {
                for (JsonElement element : video.getValue().getAsJsonArray()) {
                    JsonObject comment = element.getAsJsonObject();
                    comments.add(comment.deepCopy());
                    if (comment.has("replyList")) {
                        for (JsonElement reply : comment.getAsJsonArray("replyList")) {
                            comments.add(reply.getAsJsonObject().deepCopy());
                        }
                    }
                }
            }
        }
        comments.sort((a, b) -> Long.compare(number(text(b, "addTime"), 0), number(text(a, "addTime"), 0)));
        for (JsonObject comment : comments) {
            JsonObject item = findItem(server, text(comment, "videoId"));
            JsonObject content = new JsonObject();
            content.add("comment", comment);
            content.add("cmtUserInfo", userOf(server, text(comment, "userId"), comment));
            if (item != null) {
                content.add("video", withRelation(server, request, item, followed));
            }
            String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(number(text(comment, "addTime"), 0) * 1000L));
            if (followed.contains(comment.get("userId"))) {
                all.add(gossipItem("c" + text(comment, "cmtId"), 3010, time, content.get("cmtUserInfo"), content));
            }
            for (JsonElement up : comment.has("upUsers") ? comment.getAsJsonArray("upUsers") : new JsonArray()) {
                if (followed.contains(up) && !up.equals(comment.get("userId"))) {
                    all.add(gossipItem("u" + text(comment, "cmtId") + up.getAsString(), 3020, time, userOf(server, up.getAsString(), null), content));
                }
            }
        }
        int from = number(request.param("pageToken"), 0);
        JsonArray list = new JsonArray();
        for (int i = from; i < all.size() && i < from + PAGE_SIZE; i++) {
            list.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("pageToken", from + PAGE_SIZE < all.size() ? String.valueOf(from + PAGE_SIZE) : "");
        data.addProperty("followCnt", followed.size());
        return ok(data);
    }

    private static JsonObject gossipItem(String id, int type, String time, JsonElement user, JsonObject content) {
        JsonObject item = new JsonObject();
        item.addProperty("baguaId", id);
        item.addProperty("baguaType", type);
        item.addProperty("addTime", time);
        item.add("userInfo", user);
        item.add("content", content);
        return item;
    }

    /** A user's id, name and icon from the people table, else as the comment names them (null when neither has them). */
    private static JsonElement userOf(StandInServer server, String userId, JsonObject comment) {
        JsonObject person = userId == null ? null : server.table("people").getAsJsonObject(userId);
        if (person == null && comment == null) {
            return null;
        }
        JsonObject from = person != null ? person.getAsJsonObject("basic") : comment;
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("nickName", text(from, "nickName"));
        user.addProperty("userIcon", text(from, "userIcon"));
        return fill(server, user);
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

    /** The user's items of the videos and published tables that reach the requester, newest first, of the given types (null: all). */
    private static JsonArray itemsOf(StandInServer server, StandInServer.Request request, String userId, List<String> types, JsonArray followed) {
        List<JsonObject> items = new ArrayList<>();
        for (String name : new String[]{"videos", "published"}) {
            for (Map.Entry<String, JsonElement> entry : server.table(name).entrySet()) {
                JsonObject item = entry.getValue().getAsJsonObject();
                JsonObject user = item.getAsJsonObject("user");
                if (user != null && userId.equals(text(user, "userId"))
                        && (types == null || types.contains(text(item, "type"))) && reaches(server, request, item)) {
                    items.add(item);
                }
            }
        }
        items.sort((a, b) -> Long.compare(addTime(b), addTime(a)));
        JsonArray result = new JsonArray();
        for (JsonObject item : items) {
            result.add(withRelation(server, request, item, followed));
        }
        return result;
    }

    /** A copy of the item with its links on this server, the requester's follow of its user and whether the requester is its fan (isFan). */
    private static JsonObject withRelation(StandInServer server, StandInServer.Request request, JsonObject item, JsonArray followed) {
        JsonObject copy = fill(server, item).getAsJsonObject();
        JsonObject relation = copy.has("relation") ? copy.getAsJsonObject("relation") : relation(false);
        JsonObject user = copy.getAsJsonObject("user");
        relation.addProperty("follow", user != null && followed.contains(user.get("userId")));
        relation.addProperty("subscribe", isFan(server, request, item));
        copy.add("relation", relation);
        return copy;
    }

    /**
     * Whether the requester is a fan of the item (its relation's subscribe, which opens a friends-only item, privateType 2):
     * they follow its user, or joined the group of a topic it is in (MainRoutes' collects, the app's join of a topic group).
     */
    static boolean isFan(StandInServer server, StandInServer.Request request, JsonObject item) {
        JsonObject user = item.getAsJsonObject("user");
        if (user != null && followed(server, request).contains(user.get("userId"))) {
            return true;
        }
        String key = followerKey(server, request);
        JsonObject collects = server.table("collects");
        JsonArray joined;
        synchronized (collects) {
            joined = key != null && collects.has(key) ? collects.getAsJsonArray(key).deepCopy() : new JsonArray();
        }
        for (JsonElement topicId : joined) {
            for (JsonElement topicItem : FeedRoutes.topicItems(server, topicId.getAsString(), "new")) {
                if (text(topicItem.getAsJsonObject(), "videoId").equals(text(item, "videoId"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the item reaches the requester: a private post (publicStatus 4, PublishRoutes) only its author. */
    static boolean reaches(StandInServer server, StandInServer.Request request, JsonElement item) {
        JsonObject post = item.getAsJsonObject();
        JsonObject user = post.getAsJsonObject("user");
        return !post.has("publicStatus") || post.get("publicStatus").getAsInt() != 4
                || user != null && text(user, "userId").equals(userIdOfToken(server, request.param("_token")));
    }

    private static long addTime(JsonObject item) {
        JsonObject basic = item.getAsJsonObject("basic");
        return basic == null ? 0 : number(text(basic, "addTime"), 0);
    }

    private static long playNum(JsonObject item) {
        JsonObject stat = item.getAsJsonObject("stat");
        return stat == null ? 0 : number(text(stat, "playNum"), 0);
    }

    /** A user's entry of the people table, else one of the basics of a user the stand-in signs in (no heat yet). */
    private static JsonObject person(StandInServer server, String userId) {
        JsonObject person = userId == null ? null : server.table("people").getAsJsonObject(userId);
        if (person != null || userId == null) {
            return person;
        }
        for (String name : new String[]{"phoneUsers", "thirdUsers", "users"}) {
            for (Map.Entry<String, JsonElement> entry : server.table(name).entrySet()) {
                JsonObject user = entry.getValue().getAsJsonObject().getAsJsonObject("user");
                if (user != null && user.has("basic") && userId.equals(text(user.getAsJsonObject("basic"), "userId"))) {
                    JsonObject stats = new JsonObject();
                    stats.addProperty("userId", userId);
                    stats.addProperty("heatNum", 0);
                    person = new JsonObject();
                    person.add("basic", user.get("basic"));
                    person.add("stats", stats);
                    return person;
                }
            }
        }
        return null;
    }

    /** The ids the requester follows (empty for a request that names no follower). */
    static JsonArray followed(StandInServer server, StandInServer.Request request) {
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
    static String followerKey(StandInServer server, StandInServer.Request request) {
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
