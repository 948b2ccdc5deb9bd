package tv.bobo.lite.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in server routes computed in code for playback media and comments (part of {@link StandInServer}).
 * <p>
 * Media: /media/video/ID.mp4 and /media/audio/ID.mp3 serve a small file made here for each item of
 * the table "videos" (its length from the item's basic.duration) and each video ad of "ads" (its duration): an MP4 whose movie header holds
 * that duration, or an MP3 of silent frames of that length. HEAD answers the length,
 * a Range request the part asked for (206 with Content-Range), as the video cache proxy asks.
 * <p>
 * Comments: the table "comments" (videoId to its comments, newest first, each with its replyList
 * and the user ids in upUsers) is what the comment paths read and change; each item's comment count
 * (stat.commentNum in "videos" and "published") is the number of its comments there, as the comment
 * list counts them.
 */
final class PlayerRoutes {

    private PlayerRoutes() {
    }

    static void register(final StandInServer server) {
        server.route("/media/video/", request -> media(server, request, ".mp4"));
        server.route("/media/audio/", request -> media(server, request, ".mp3"));
        server.route("/v3/recommend/video/about.json", request -> {
            // the details page's related list: the other items of the same media type, those of the same channel first
            JsonObject videos = server.table("videos");
            JsonElement current = request.param("videoId") == null ? null : videos.get(request.param("videoId"));
            if (current == null) {
                return fail("E0003", "video not found");
            }
            String type = current.getAsJsonObject().get("type").getAsString();
            String cateId = String.valueOf(current.getAsJsonObject().getAsJsonObject("basic").get("cateId"));
            JsonArray same = new JsonArray();
            JsonArray other = new JsonArray();
            for (String videoId : videos.keySet()) {
                JsonObject item = videos.getAsJsonObject(videoId);
                if (!videoId.equals(request.param("videoId")) && type.equals(item.get("type").getAsString())) {
                    (cateId.equals(String.valueOf(item.getAsJsonObject("basic").get("cateId"))) ? same : other).add(item);
                }
            }
            same.addAll(other);
            JsonObject data = new JsonObject();
            data.addProperty("impressionId", "standin-about-" + request.param("videoId"));
            data.add("medias", same);
            return FeedRoutes.withBase(server, ok(data));
        });
        server.route("/v3/video/nextplay.json", request -> {
            // auto play's next video: the item after this one among its channel's items of its media type; none after the last
            JsonObject videos = server.table("videos");
            JsonObject current = request.param("videoId") == null ? null : videos.getAsJsonObject(request.param("videoId"));
            JsonObject data = new JsonObject();
            boolean after = false;
            for (String videoId : videos.keySet()) {
                JsonObject item = videos.getAsJsonObject(videoId);
                if (after && !data.has("media") && item.get("type").equals(current.get("type"))
                        && String.valueOf(item.getAsJsonObject("basic").get("cateId")).equals(String.valueOf(current.getAsJsonObject("basic").get("cateId")))) {
                    data.addProperty("impressionId", "standin-next-" + videoId);
                    data.add("media", FeedRoutes.withMarks(server, request, item));
                }
                after |= item == current;
            }
            return FeedRoutes.withBase(server, ok(data));
        });
        final JsonObject comments = server.table("comments");
        for (String videoId : server.table("videos").keySet()) {
            countComments(server, videoId);
        }
        server.route("/v2/comment/list.json", request -> {
            synchronized (comments) {
                JsonArray all = list(comments, request.param("videoId"));
                JsonArray hot = new JsonArray();
                JsonArray page = new JsonArray();
                int size = number(request.param("size"), 10);
                int from = (number(request.param("page"), 1) - 1) * size;
                for (int i = 0; i < all.size(); i++) {
                    JsonObject comment = all.get(i).getAsJsonObject();
                    if (i >= from && i < from + size) {
                        page.add(shown(comment, me(server, request)));
                    }
                    if (from == 0 && comment.get("up").getAsInt() >= HOT_UPS) {
                        hot.add(shown(comment, me(server, request)));
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("commentNum", all.size());
                data.add("hotComments", hot);
                data.add("comments", page);
                return ok(data);
            }
        });
        server.route("/v2/comment/reply/list.json", request -> {
            synchronized (comments) {
                JsonObject comment = find(comments, request.param("cmtId"));
                if (comment == null) {
                    return fail("E0003", "comment not found");
                }
                JsonArray replies = new JsonArray();
                int size = number(request.param("size"), 10);
                int from = (number(request.param("page"), 1) - 1) * size;
                JsonArray all = comment.getAsJsonArray("replyList");
                for (int i = from; i < Math.min(all.size(), from + size); i++) {
                    replies.add(shown(all.get(i).getAsJsonObject(), me(server, request)));
                }
                JsonObject data = new JsonObject();
                data.add("head", shown(comment, me(server, request)));
                data.add("replyList", replies);
                return ok(data);
            }
        });
        server.route("/v2/comment/info.json", request -> {
            synchronized (comments) {
                JsonObject comment = find(comments, request.param("cmtId"));
                JsonObject data = new JsonObject();
                data.addProperty("ret", comment == null ? 0 : 1);
                if (comment != null) {
                    data.add("info", shown(comment, me(server, request)));
                }
                return ok(data);
            }
        });
        server.route("/v1/comment/god.json", request -> {
            synchronized (comments) {
                JsonArray all = list(comments, request.param("videoId"));
                JsonArray picked = new JsonArray();
                for (JsonElement element : all) {
                    JsonObject comment = shown(element.getAsJsonObject(), me(server, request));
                    comment.addProperty("godStatus", comment.get("up").getAsInt() >= HOT_UPS ? 1 : 0);
                    picked.add(comment);
                }
                JsonObject data = new JsonObject();
                data.add("list", picked);
                return ok(data);
            }
        });
        server.route("/v1/comment/add.json", request -> {
            JsonObject user = user(server, request);
            String text = request.param("comment");
            String videoId = request.param("videoId");
            if (user == null) {
                return fail("E0001", "not logged in");
            }
            if (text == null || text.trim().isEmpty() || videoId == null || videoId.isEmpty()) {
                return fail("E0002", "empty comment");
            }
            synchronized (comments) {
                JsonObject added = new JsonObject();
                added.addProperty("cmtId", "c" + (++serial) + "_" + System.currentTimeMillis());
                added.addProperty("comment", text);
                added.addProperty("videoId", videoId);
                added.addProperty("userId", user.get("userId").getAsString());
                added.addProperty("nickName", user.has("nickName") ? user.get("nickName").getAsString() : "");
                added.addProperty("userIcon", user.has("userIcon") ? user.get("userIcon").getAsString() : "");
                added.addProperty("addTime", System.currentTimeMillis() / 1000);
                added.addProperty("up", 0);
                added.add("upUsers", new JsonArray());
                if (request.param("resList") != null) {
                    added.add("resList", new JsonParser().parse(request.param("resList"))); // the uploaded pictures
                }
                String cmtId = request.param("cmtId");
                JsonObject target = cmtId == null || cmtId.isEmpty() ? null : find(comments, cmtId);
                if (target == null && cmtId != null && !cmtId.isEmpty()) {
                    return fail("E0003", "comment not found");
                }
                if (target == null) {
                    added.add("replyList", new JsonArray());
                    JsonArray all = list(comments, videoId);
                    added.addProperty("floor", all.size() + 1);
                    JsonArray newest = new JsonArray();
                    newest.add(added);
                    newest.addAll(all);
                    comments.add(videoId, newest);
                    countComments(server, videoId);
                } else {
                    // a reply: under the comment it answers, naming the reply it answers if any
                    added.addProperty("replyCmtId", cmtId);
                    JsonObject answered = find(target.getAsJsonArray("replyList"), request.param("replyCmtIdReal"));
                    if (answered != null) {
                        added.addProperty("replyCmtIdReal", answered.get("cmtId").getAsString());
                        JsonObject replyUser = new JsonObject();
                        replyUser.addProperty("userId", answered.get("userId").getAsString());
                        replyUser.addProperty("replyNickName", answered.get("nickName").getAsString());
                        replyUser.addProperty("replyUserIcon", answered.get("userIcon").getAsString());
                        added.add("replyUser", replyUser);
                    }
                    target.getAsJsonArray("replyList").add(added);
                    target.addProperty("replyNum", target.getAsJsonArray("replyList").size());
                }
                JsonObject data = new JsonObject();
                data.addProperty("ret", 1);
                data.add("info", shown(added, user.get("userId")));
                return ok(data);
            }
        });
        server.route("/v1/comment/up.json", request -> {
            JsonObject user = user(server, request);
            if (user == null) {
                return fail("E0001", "not logged in");
            }
            synchronized (comments) {
                JsonObject comment = find(comments, request.param("cmtId"));
                if (comment == null) {
                    return fail("E0003", "comment not found");
                }
                JsonArray upUsers = comment.getAsJsonArray("upUsers");
                JsonElement userId = user.get("userId");
                // op 1 likes, -1 takes the like back; one like a user
                if ("1".equals(request.param("op")) && !upUsers.contains(userId)) {
                    upUsers.add(userId);
                } else if ("-1".equals(request.param("op"))) {
                    upUsers.remove(userId);
                }
                comment.addProperty("up", upUsers.size());
                JsonObject data = new JsonObject();
                data.addProperty("ret", 1);
                data.addProperty("num", upUsers.size());
                return ok(data);
            }
        });
        server.route("/v1/comment/del.json", request -> {
            JsonObject user = user(server, request);
            if (user == null) {
                return fail("E0001", "not logged in");
            }
            synchronized (comments) {
                String cmtId = request.param("cmtId");
                // only one's own comment or reply goes
                for (String videoId : comments.keySet()) {
                    JsonArray all = comments.getAsJsonArray(videoId);
                    for (JsonElement element : all) {
                        JsonObject comment = element.getAsJsonObject();
                        JsonObject reply = find(comment.getAsJsonArray("replyList"), cmtId);
                        JsonObject gone = cmtId != null && cmtId.equals(comment.get("cmtId").getAsString()) ? comment : reply;
                        if (gone != null) {
                            if (!gone.get("userId").equals(user.get("userId"))) {
                                return fail("E0004", "not your comment");
                            }
                            if (gone == comment) {
                                all.remove(comment);
                                countComments(server, videoId);
                            } else {
                                comment.getAsJsonArray("replyList").remove(reply);
                                comment.addProperty("replyNum", comment.getAsJsonArray("replyList").size());
                            }
                            JsonObject data = new JsonObject();
                            data.addProperty("ret", 1);
                            return ok(data);
                        }
                    }
                }
                return fail("E0003", "comment not found");
            }
        });
        server.route("/v1/comment/upusers.json", request -> {
            synchronized (comments) {
                JsonObject comment = find(comments, request.param("cmtId"));
                if (comment == null) {
                    return fail("E0003", "comment not found");
                }
                JsonArray list = new JsonArray();
                for (JsonElement userId : comment.getAsJsonArray("upUsers")) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("userId", userId.getAsString());
                    JsonObject known = person(server, userId.getAsString());
                    entry.addProperty("nickName", known != null && known.has("nickName") ? known.get("nickName").getAsString() : "");
                    entry.addProperty("userIcon", known != null && known.has("userIcon") ? known.get("userIcon").getAsString() : "");
                    list.add(entry);
                }
                JsonObject data = new JsonObject();
                data.addProperty("num", list.size());
                data.add("list", list);
                return ok(data);
            }
        });
    }

    /** Sets the item's comment count (in "videos" or "published") to the number of its comments. */
    private static void countComments(StandInServer server, String videoId) {
        JsonObject comments = server.table("comments");
        int count;
        synchronized (comments) {
            count = comments.has(videoId) ? comments.getAsJsonArray(videoId).size() : 0;
        }
        for (String name : new String[]{"videos", "published"}) {
            JsonObject table = server.table(name);
            synchronized (table) {
                JsonElement item = table.get(videoId);
                if (item != null && item.getAsJsonObject().has("stat")) {
                    item.getAsJsonObject().getAsJsonObject("stat").addProperty("commentNum", String.valueOf(count));
                }
            }
        }
    }

    /** Likes from which a comment counts as a hot ("god") comment. */
    private static final int HOT_UPS = 2;
    private static int serial;

    /** Bytes of media data a second: 1 KB, so a file of a minute is some tens of KB. */
    private static final int BYTES_A_SECOND = 1024;

    private static Object media(StandInServer server, StandInServer.Request request, String extension) {
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        if (!name.endsWith(extension)) {
            return null;
        }
        String id = name.substring(0, name.length() - extension.length());
        JsonElement item = server.table("videos").has(id) ? server.table("videos").get(id) : server.table("ads").get(id);
        if (item == null) {
            return null;
        }
        // the duration as the item (or the video ad) gives it: seconds, or minutes:seconds
        int seconds = 0;
        JsonObject basic = item.getAsJsonObject().has("basic") ? item.getAsJsonObject().getAsJsonObject("basic") : item.getAsJsonObject();
        for (String part : (basic.has("duration") ? basic.get("duration").getAsString() : "10").split(":")) {
            seconds = seconds * 60 + number(part, 0);
        }
        seconds = Math.max(1, seconds);
        byte[] file = extension.equals(".mp4") ? mp4(seconds) : mp3(seconds);
        request.exchange.getResponseHeaders().set("Content-Type", extension.equals(".mp4") ? "video/mp4" : "audio/mpeg");
        request.exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = request.exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", -1);
            from = number(ends[0], 0);
            int to = ends.length > 1 && !ends[1].isEmpty() ? Math.min(number(ends[1], file.length - 1), file.length - 1) : file.length - 1;
            if (from >= file.length || to < from) {
                request.status = 416;
                request.exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                return new byte[0];
            }
            request.status = 206;
            request.exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
            byte[] part = new byte[to - from + 1];
            System.arraycopy(file, from, part, 0, part.length);
            file = part;
        }
        if ("HEAD".equals(request.method)) {
            request.exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length));
        }
        return file;
    }

    /** An MP4: its file type box, a movie header box with the duration, and the media data. */
    private static byte[] mp4(int seconds) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        box(out, "ftyp", bytes("isom", 0x200, "isom", "iso2", "mp41"));
        ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
        write(mvhd, 0, 0, 0, 1000, seconds * 1000, 0x10000, 0x01000000, 0, 0);
        // unity matrix, preview and poster times, next track id
        write(mvhd, 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000, 0, 0, 0, 0, 0, 0, 2);
        ByteArrayOutputStream moov = new ByteArrayOutputStream();
        box(moov, "mvhd", mvhd.toByteArray());
        box(out, "moov", moov.toByteArray());
        box(out, "mdat", new byte[seconds * BYTES_A_SECOND]);
        return out.toByteArray();
    }

    /** An MP3: silent MPEG-2 layer III frames (8 kbit/s, 16 kHz, mono: 36 bytes, 36 ms each). */
    private static byte[] mp3(int seconds) {
        int frames = seconds * 16000 / 576;
        byte[] file = new byte[frames * 36];
        for (int i = 0; i < frames; i++) {
            file[i * 36] = (byte) 0xFF;
            file[i * 36 + 1] = (byte) 0xF3;
            file[i * 36 + 2] = (byte) 0x18;
            file[i * 36 + 3] = (byte) 0xC0;
        }
        return file;
    }

    private static void box(ByteArrayOutputStream out, String type, byte[] content) {
        write(out, 8 + content.length);
        out.write(type.getBytes(StandardCharsets.US_ASCII), 0, 4);
        out.write(content, 0, content.length);
    }

    private static byte[] bytes(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            if (part instanceof String) {
                out.write(((String) part).getBytes(StandardCharsets.US_ASCII), 0, 4);
            } else {
                write(out, (Integer) part);
            }
        }
        return out.toByteArray();
    }

    /** Big-endian 32-bit words. */
    private static void write(ByteArrayOutputStream out, int... words) {
        for (int word : words) {
            out.write(word >>> 24);
            out.write(word >>> 16);
            out.write(word >>> 8);
            out.write(word);
        }
    }

    /** The comments of a video (an empty list when it has none yet). */
    private static JsonArray list(JsonObject comments, String videoId) {
        JsonElement all = videoId == null ? null : comments.get(videoId);
        if (all == null) {
            all = new JsonArray();
            if (videoId != null) {
                comments.add(videoId, all);
            }
        }
        return all.getAsJsonArray();
    }

    /** The comment with this id among all videos' comments. */
    private static JsonObject find(JsonObject comments, String cmtId) {
        for (String videoId : comments.keySet()) {
            JsonObject found = find(comments.getAsJsonArray(videoId), cmtId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JsonObject find(JsonArray list, String cmtId) {
        if (list != null && cmtId != null) {
            for (JsonElement element : list) {
                if (cmtId.equals(element.getAsJsonObject().get("cmtId").getAsString())) {
                    return element.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A comment as a user sees it: isUp tells whether this user (null: nobody) liked it. */
    private static JsonObject shown(JsonObject comment, JsonElement userId) {
        JsonObject copy = comment.deepCopy();
        copy.remove("upUsers");
        copy.addProperty("isUp", userId != null && comment.getAsJsonArray("upUsers").contains(userId) ? 1 : 0);
        if (copy.has("replyList")) {
            JsonArray replies = new JsonArray();
            for (JsonElement reply : comment.getAsJsonArray("replyList")) {
                replies.add(shown(reply.getAsJsonObject(), userId));
            }
            copy.add("replyList", replies);
        }
        return copy;
    }

    private static JsonElement me(StandInServer server, StandInServer.Request request) {
        JsonObject user = user(server, request);
        return user == null ? null : user.get("userId");
    }

    /** The asking user's basic info (userId, nickName, userIcon), found by the request's _token. */
    private static JsonObject user(StandInServer server, StandInServer.Request request) {
        String token = request.param("_token");
        JsonObject users = server.table("users");
        synchronized (users) {
            JsonElement entry = token == null || token.isEmpty() ? null : users.get(token);
            if (entry == null || !entry.getAsJsonObject().has("user")) {
                return null;
            }
            return entry.getAsJsonObject().getAsJsonObject("user").getAsJsonObject("basic");
        }
    }

    /** A user's public info from the table "people", or from a signed-in user's basic info. */
    private static JsonObject person(StandInServer server, String userId) {
        JsonElement known = server.table("people").get(userId);
        if (known != null && known.isJsonObject()) {
            return known.getAsJsonObject();
        }
        JsonObject users = server.table("users");
        synchronized (users) {
            for (String token : users.keySet()) {
                JsonObject basic = users.getAsJsonObject(token).getAsJsonObject("user").getAsJsonObject("basic");
                if (basic != null && userId.equals(basic.get("userId").getAsString())) {
                    return basic;
                }
            }
        }
        return null;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static JsonObject ok(JsonObject data) {
        return StandInServer.answer("A0000", "ok", data);
    }

    private static JsonObject fail(String code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.addProperty("time", System.currentTimeMillis() / 1000);
        return answer;
    }
}
