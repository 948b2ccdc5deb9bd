package tv.bobo.lite.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

/**
 * Stand-in server routes computed in code for search, the mine lists, the account and share (part of {@link StandInServer}).
 * Tables (stand-in-user.json): "history" and "favorites" (a user's key, the _token or else the _udid, to the video ids
 * played or favoured, latest first), "messages" (_token to the user's messages, latest first), "captchas" (phone to
 * the code last sent to it), "weiboAccounts" (Weibo uid to its user info), "weiboFriends" (Weibo uid to the uids of its friends),
 * "wechatAccounts" (WeChat open id to its user info), "wechatCodes" (a code handed out to its app and account),
 * "wechatTokens" (an access token to its open id), "friends" (_token to the type
 * of the platform to the ids of the friends the user uploaded from it), "passwords" (phone to the MD5 of its password, set or reset with a code), "searches" (keyword to the times searched), "feedback" (what was submitted, in order),
 * "shareStyles" (video id to the way to share, e.g. "wx" or "qq", to the style of its share: "img", "text", "program"; "h5" when none).
 * Search reads "videos", the users of "users", "people" and the videos, and "follows" (SocialRoutes).
 */
final class UserRoutes {

    /** Items in one page of a list. */
    static final int PAGE_SIZE = 10;

    private static final Random RANDOM = new Random();

    private UserRoutes() {
    }

    static void register(final StandInServer server) {
        server.route("/v1/search/hotwords.json", request -> hotWords(server));
        server.route("/v2/search/suggest.json", request -> suggest(server, request.param("keyword")));
        server.route("/v3/search/video.json", request -> searchVideos(server, request));
        server.route("/v3/search/user.json", request -> searchUsers(server, request));
        // the play record (the app names it a download record) and the history list
        server.route("/v1/history/video/download/add.json", request -> add(server, "history", request));
        // a play's statistics name the video and its viewer: the play goes into the viewer's history
        server.route("/collect/play/", request -> played(server, request));
        server.route("/v3/history/video/list.json", request -> list(server, "history", request));
        server.route("/v1/history/video/dels.json", request -> remove(server, "history", request, request.param("list")));
        server.route("/v1/favorite/video/add.json", request -> add(server, "favorites", request));
        server.route("/v1/favorite/video/del.json", request -> remove(server, "favorites", request, request.param("videoId")));
        server.route("/v1/favorite/video/dels.json", request -> remove(server, "favorites", request, request.param("list")));
        server.route("/v3/favorite/video/list.json", request -> list(server, "favorites", request));
        server.route("/v3/message/list.json", request -> messages(server, request));
        server.route("/v1/message/new.json", request -> newMessages(server, request));
        server.route("/v1/message/del.json", request -> deleteMessage(server, request));
        server.route("/v1/basic/feedback.json", request -> feedback(server, request));
        server.route("/v1/user/update.json", request -> update(server, request));
        server.route("/v1/user/logout.json", request -> userOf(server, request) == null
                ? answer("A1001", "token invalid", new JsonObject()) : ret(1));
        server.route("/v3/user/captcha.json", request -> captcha(server, request.param("phone")));
        server.route("/v3/user/register.json", request -> register(server, request));
        server.route("/v1/user/bind/phone.json", request -> bindPhone(server, request));
        server.route("/v1/user/bind/third.json", request -> bindThird(server, request));
        server.route("/v1/user/bind/third/remove.json", request -> unbindThird(server, request));
        server.route("/v3/user/login/third.json", request -> thirdLogin(server, request));
        server.route("/v3/user/login.json", request -> passwordLogin(server, request));
        server.route("/v1/user/setpassword.json", request -> setPassword(server, request));
        server.route("/v1/user/findpassword.json", request -> findPassword(server, request.param("phone")));
        server.route("/v1/user/resetpassword.json", request -> resetPassword(server, request));
        // the Weibo open API's user info, for the Weibo sign-in stand-in's account
        server.route("/2/users/show.json", request -> server.table("weiboAccounts").get(String.valueOf(request.param("uid"))));
        // the Weibo open API's friends of an account, uploaded to the app's server, which hands back those who use the app
        server.route("/2/friendships/friends.json", request -> weiboFriends(server, request.param("uid")));
        server.route("/v1/user/addFriend.json", request -> addFriends(server, request));
        server.route("/v1/user/getFriend.json", request -> friends(server, request));
        server.route("/v3/share/config.json", request -> shareConfig(server, request));
        // WeChat's server: a code for an app and the account the WeChat client stand-in is signed in with, the code's
        // access token, and the account's info for that token
        server.route("/connect/oauth2/authorize", request -> wechatCode(server, request));
        server.route("/sns/oauth2/access_token", request -> wechatToken(server, request));
        server.route("/sns/userinfo", request -> wechatUser(server, request));
    }

    // ---- search

    /** The keywords searched most, then the titles of the videos; the first is the input's hint. */
    private static JsonElement hotWords(StandInServer server) {
        List<String> words = new ArrayList<>();
        JsonObject searches = server.table("searches");
        synchronized (searches) {
            List<Entry<String, JsonElement>> counts = new ArrayList<>(searches.entrySet());
            counts.sort((a, b) -> b.getValue().getAsInt() - a.getValue().getAsInt());
            for (Entry<String, JsonElement> entry : counts) {
                words.add(entry.getKey());
            }
        }
        for (JsonObject video : videos(server)) {
            String title = string(video.getAsJsonObject("basic"), "title");
            if (!title.isEmpty() && !words.contains(title)) {
                words.add(title);
            }
        }
        JsonArray hot = new JsonArray();
        for (int i = 0; i < words.size() && i < 8; i++) {
            hot.add(words.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("common", words.isEmpty() ? "" : words.get(0));
        data.add("hot", hot);
        return answer("A0000", "ok", data);
    }

    /** Titles of videos and names of users that hold the keyword. */
    private static JsonElement suggest(StandInServer server, String keyword) {
        JsonArray words = new JsonArray();
        for (JsonObject video : videos(server)) {
            String title = string(video.getAsJsonObject("basic"), "title");
            if (matches(title, keyword) && !words.contains(new JsonPrimitive(title))) {
                words.add(title);
            }
        }
        for (JsonObject user : users(server).values()) {
            if (matches(string(user, "nickName"), keyword)) {
                words.add(string(user, "nickName"));
            }
        }
        JsonObject data = new JsonObject();
        data.add("keywords", words);
        return answer("A0000", "ok", data);
    }

    /** The videos whose title or author holds the keyword, a page at a time; the first page also has the users that match. */
    private static JsonElement searchVideos(StandInServer server, StandInServer.Request request) {
        String keyword = request.param("keyword");
        int page = page(request);
        if (page == 1 && keyword != null && !keyword.trim().isEmpty()) {
            JsonObject searches = server.table("searches");
            synchronized (searches) {
                searches.addProperty(keyword, searches.has(keyword) ? searches.get(keyword).getAsInt() + 1 : 1);
            }
        }
        JsonArray found = new JsonArray();
        for (JsonObject video : videos(server)) {
            if (matches(string(video.getAsJsonObject("basic"), "title"), keyword)
                    || matches(string(video.getAsJsonObject("user"), "nickName"), keyword)) {
                found.add(video);
            }
        }
        JsonObject data = page(found, page, "medias");
        data.add("users", page == 1 ? foundUsers(server, request, keyword) : new JsonArray());
        return answer("A0000", "ok", data);
    }

    private static JsonElement searchUsers(StandInServer server, StandInServer.Request request) {
        JsonObject data = page(foundUsers(server, request, request.param("keyword")), page(request), "list");
        return answer("A0000", "ok", data);
    }

    /** The users whose name holds the keyword, each with its videos and whether the requesting user follows it. */
    private static JsonArray foundUsers(StandInServer server, StandInServer.Request request, String keyword) {
        JsonArray follows = null;
        JsonObject followTable = server.table("follows");
        synchronized (followTable) {
            JsonElement mine = followTable.get(key(request));
            if (mine != null && mine.isJsonArray()) {
                follows = mine.getAsJsonArray().deepCopy();
            }
        }
        JsonArray found = new JsonArray();
        for (JsonObject user : users(server).values()) {
            if (!matches(string(user, "nickName"), keyword)) {
                continue;
            }
            JsonArray medias = new JsonArray();
            int videoNum = 0;
            for (JsonObject video : videos(server)) {
                if (string(video.getAsJsonObject("user"), "userId").equals(string(user, "userId"))) {
                    videoNum++;
                    if (medias.size() < 3) {
                        medias.add(video);
                    }
                }
            }
            JsonObject published = server.table("published");
            synchronized (published) {
                for (Entry<String, JsonElement> entry : published.entrySet()) {
                    JsonObject author = entry.getValue().getAsJsonObject().getAsJsonObject("user");
                    videoNum += string(author, "userId").equals(string(user, "userId")) && SocialRoutes.reaches(server, request, entry.getValue()) ? 1 : 0;
                }
            }
            JsonObject relation = new JsonObject();
            relation.addProperty("follow", follows != null && follows.contains(user.get("userId")) ? "1" : "0");
            // the card's counts: the user's items (as the user page counts them) and followers, as the kept follows have them
            JsonObject stats = new JsonObject();
            stats.add("userId", user.get("userId"));
            stats.addProperty("videoNum", String.valueOf(videoNum));
            stats.addProperty("followerNum", String.valueOf(followers(server, user.get("userId"))));
            JsonObject shown = user.deepCopy();
            shown.add("Stats", stats);
            JsonObject item = new JsonObject();
            item.addProperty("position", 0);
            item.add("user", shown);
            item.add("relation", relation);
            item.add("medias", medias);
            found.add(item);
        }
        return found;
    }

    /** How many users (or guests) follow the user, as "follows" keeps them. */
    private static int followers(StandInServer server, JsonElement userId) {
        int count = 0;
        JsonObject follows = server.table("follows");
        synchronized (follows) {
            for (Entry<String, JsonElement> entry : follows.entrySet()) {
                count += entry.getValue().getAsJsonArray().contains(userId) ? 1 : 0;
            }
        }
        return count;
    }

    // ---- history and favourites

    private static JsonElement add(StandInServer server, String table, StandInServer.Request request) {
        String videoId = request.param("videoId");
        if (videoId == null || videoId.isEmpty()) {
            return answer("A0002", "no video", new JsonObject());
        }
        return add(ids(server, table, key(request)), videoId);
    }

    /** Puts the video first in a list of ids. */
    private static JsonElement add(JsonArray ids, String videoId) {
        synchronized (ids) {
            ids.remove(new JsonPrimitive(videoId));
            JsonArray latestFirst = new JsonArray();
            latestFirst.add(videoId);
            latestFirst.addAll(ids);
            while (ids.size() > 0) {
                ids.remove(0);
            }
            ids.addAll(latestFirst);
        }
        return ret(1);
    }

    /**
     * A play's statistics ("data": a JSON object with the videoId, and the viewer's userId, or else its udid): the video
     * goes first in the viewer's history. Answers as the statistics template does.
     */
    private static JsonElement played(StandInServer server, StandInServer.Request request) {
        JsonElement sent = request.param("data") == null ? null : new JsonParser().parse(request.param("data"));
        if (sent != null && sent.isJsonObject() && !string(sent.getAsJsonObject(), "videoId").isEmpty()) {
            JsonObject play = sent.getAsJsonObject();
            String viewer = "udid:" + string(play, "udid");
            JsonObject users = server.table("users");
            synchronized (users) {
                for (Entry<String, JsonElement> entry : users.entrySet()) {
                    JsonObject user = entry.getValue().getAsJsonObject().getAsJsonObject("user");
                    if (!string(play, "userId").isEmpty() && user != null
                            && string(user.getAsJsonObject("basic"), "userId").equals(string(play, "userId"))) {
                        viewer = entry.getKey();
                    }
                }
            }
            add(ids(server, "history", viewer), string(play, "videoId"));
        }
        return server.template(request.path, request.params);
    }

    /** Removes the ids of a "|"-separated list. */
    private static JsonElement remove(StandInServer server, String table, StandInServer.Request request, String list) {
        if (list == null || list.isEmpty()) {
            return ret(0);
        }
        JsonArray ids = ids(server, table, key(request));
        int removed = 0;
        synchronized (ids) {
            for (String id : list.split("\\|")) {
                removed += ids.remove(new JsonPrimitive(id)) ? 1 : 0;
            }
        }
        return ret(removed > 0 ? 1 : 0);
    }

    private static JsonElement list(StandInServer server, String table, StandInServer.Request request) {
        JsonArray ids = ids(server, table, key(request));
        JsonArray items = new JsonArray();
        JsonObject videos = server.table("videos");
        synchronized (ids) {
            for (JsonElement id : ids) {
                JsonElement video;
                synchronized (videos) {
                    video = videos.get(id.getAsString());
                }
                if (video != null) {
                    JsonObject item = filled(server, video).getAsJsonObject();
                    if ("favorites".equals(table)) {
                        JsonObject relation = item.has("relation") ? item.getAsJsonObject("relation") : new JsonObject();
                        relation.addProperty("favorite", true);
                        item.add("relation", relation);
                    }
                    items.add(item);
                }
            }
        }
        return answer("A0000", "ok", page(items, page(request), "medias"));
    }

    /** The key of the requesting user: its token, else "udid:" and its device id. */
    static String key(StandInServer.Request request) {
        String token = request.param("_token");
        return token == null || token.isEmpty() ? "udid:" + request.param("_udid") : token;
    }

    /** The list of a user (by its key) in a table, created empty. */
    private static JsonArray ids(StandInServer server, String table, String key) {
        JsonObject lists = server.table(table);
        synchronized (lists) {
            if (!lists.has(key)) {
                lists.add(key, new JsonArray());
            }
            return lists.getAsJsonArray(key);
        }
    }

    // ---- messages and feedback

    private static JsonArray messageList(StandInServer server, StandInServer.Request request) {
        JsonObject messages = server.table("messages");
        synchronized (messages) {
            String token = String.valueOf(request.param("_token"));
            if (!messages.has(token)) {
                messages.add(token, new JsonArray());
            }
            return messages.getAsJsonArray(token);
        }
    }

    private static JsonElement messages(StandInServer server, StandInServer.Request request) {
        if (userOf(server, request) == null) {
            return answer("A1001", "token invalid", new JsonObject());
        }
        JsonArray list = messageList(server, request);
        int from = 0;
        try {
            from = Integer.parseInt(request.param("pageToken"));
        } catch (NumberFormatException e) {
            // the first page
        }
        JsonArray page = new JsonArray();
        synchronized (list) {
            for (int i = from; i < list.size() && i < from + PAGE_SIZE; i++) {
                JsonObject message = filled(server, list.get(i)).getAsJsonObject();
                // the table keeps the time in seconds; the app shows the text it is sent
                if (string(message, "msgTime").matches("\\d+")) {
                    message.addProperty("msgTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                            .format(new Date(Long.parseLong(string(message, "msgTime")) * 1000)));
                }
                page.add(message);
            }
            JsonObject data = new JsonObject();
            data.add("messages", page);
            data.addProperty("pageToken", from + PAGE_SIZE < list.size() ? String.valueOf(from + PAGE_SIZE) : "");
            return answer("A0000", "ok", data);
        }
    }

    /** The count of unread messages, and the user who sent the latest. */
    private static JsonElement newMessages(StandInServer server, StandInServer.Request request) {
        JsonArray list = messageList(server, request);
        JsonObject data = new JsonObject();
        int unread = 0;
        synchronized (list) {
            for (JsonElement message : list) {
                if (!"1".equals(string(message.getAsJsonObject(), "isRead"))) {
                    if (unread++ == 0 && message.getAsJsonObject().has("content")
                            && message.getAsJsonObject().getAsJsonObject("content").has("user")) {
                        data.add("user", filled(server, message.getAsJsonObject().getAsJsonObject("content").get("user")));
                    }
                }
            }
        }
        data.addProperty("num", unread);
        data.addProperty("baguaNum", 0);
        return answer("A0000", "ok", data);
    }

    private static JsonElement deleteMessage(StandInServer server, StandInServer.Request request) {
        JsonArray list = messageList(server, request);
        synchronized (list) {
            for (int i = 0; i < list.size(); i++) {
                if (string(list.get(i).getAsJsonObject(), "msgId").equals(request.param("msgId"))) {
                    list.remove(i);
                    return ret(1);
                }
            }
        }
        return ret(0);
    }

    private static JsonElement feedback(StandInServer server, StandInServer.Request request) {
        String contents = request.param("contents");
        if (contents == null || contents.trim().isEmpty()) {
            return ret(0);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("contents", contents);
        entry.addProperty("contact", request.param("contact"));
        entry.addProperty("token", request.param("_token"));
        JsonObject feedback = server.table("feedback");
        synchronized (feedback) {
            feedback.add(String.valueOf(feedback.size() + 1), entry);
        }
        return ret(1);
    }

    // ---- account

    /** The entry of the request's _token in "users" ({token, user: {basic, ...}}), or null. */
    private static JsonObject userOf(StandInServer server, StandInServer.Request request) {
        JsonObject users = server.table("users");
        synchronized (users) {
            JsonElement user = users.get(String.valueOf(request.param("_token")));
            return user == null ? null : user.getAsJsonObject();
        }
    }

    /** Stores the nickname, signature, gender, icon or interests sent on the user, so that myinfo returns them. */
    private static JsonElement update(StandInServer server, StandInServer.Request request) {
        JsonObject entry = userOf(server, request);
        if (entry == null) {
            return answer("A1001", "token invalid", new JsonObject());
        }
        String nickName = request.param("nickName");
        if (nickName != null && nickName.trim().isEmpty()) {
            return answer("U0020", "昵称不能为空", new JsonObject());
        }
        JsonObject basic = entry.getAsJsonObject("user").getAsJsonObject("basic");
        synchronized (server.table("users")) {
            for (String[] field : new String[][]{{"nickName", "nickName"}, {"signature", "signature"}, {"sex", "sex"}, {"userIcon", "userIcon"}}) {
                if (request.param(field[0]) != null) {
                    basic.addProperty(field[1], request.param(field[0]));
                }
            }
        }
        // the interests, a flat object of cateId to name as the app sends it, kept on the user's ext for myinfo
        if (request.param("interest") != null) {
            synchronized (server.table("users")) {
                JsonObject owner = entry.getAsJsonObject("user");
                if (!owner.has("ext")) {
                    owner.add("ext", new JsonObject());
                }
                owner.getAsJsonObject("ext").addProperty("interest", request.param("interest"));
            }
        }
        // the user's whole state as myinfo holds it, flat as the app reads an update back: the public
        // fields, the counts, the phone and invitation code, the private fields and the bindings
        JsonObject user = entry.getAsJsonObject("user");
        JsonObject info = basic.deepCopy();
        JsonObject pvt = user.getAsJsonObject("pvt");
        for (JsonObject part : new JsonObject[]{user.getAsJsonObject("stats"), pvt}) {
            for (Entry<String, JsonElement> field : part == null ? new JsonObject().entrySet() : part.entrySet()) {
                info.add(field.getKey(), field.getValue());
            }
        }
        info.addProperty("phone", string(pvt, "phone"));
        JsonObject privateInfo = new JsonObject();
        privateInfo.addProperty("IDCard", string(pvt, "IDCard"));
        privateInfo.addProperty("realName", string(pvt, "realName"));
        privateInfo.addProperty("interest", string(user.getAsJsonObject("ext"), "interest"));
        info.add("private", privateInfo);
        if (user.has("binding")) {
            info.add("binding", user.get("binding").deepCopy());
        }
        JsonObject data = new JsonObject();
        data.addProperty("ret", 1);
        data.add("info", info);
        return answer("A0000", "ok", data);
    }

    /** Sends a new code to a phone: the stand-in keeps it and prints it, as the text message would show it. */
    private static JsonElement captcha(StandInServer server, String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return answer("U0030", "手机号错误", new JsonObject());
        }
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        JsonObject captchas = server.table("captchas");
        synchronized (captchas) {
            captchas.remove(phone); // the latest code last, as the phone's messages list them
            captchas.addProperty(phone, code);
        }
        System.out.println("stand-in text message to " + phone + ": code " + code);
        return ret(1);
    }

    /** Signs in with the code last sent to the phone; a phone with no account gets a new one. */
    private static JsonElement register(StandInServer server, StandInServer.Request request) {
        String phone = request.param("phone");
        if (!codeSent(server, phone, request.param("code"))) {
            return answer("U0031", "验证码错误", new JsonObject());
        }
        JsonObject phoneUsers = server.table("phoneUsers");
        JsonObject users = server.table("users");
        synchronized (users) {
            JsonElement known = phoneUsers.get(phone);
            if (known == null) {
                String token = "standin-token-" + phone;
                JsonObject entry = newUser(token, "2" + phone.substring(phone.length() - 4), "用户" + phone.substring(phone.length() - 4), "");
                JsonObject pvt = new JsonObject();
                pvt.addProperty("phone", phone);
                entry.getAsJsonObject("user").add("pvt", pvt);
                phoneUsers.add(phone, entry);
                users.add(token, entry);
                known = entry;
            }
            // the user as it stands now (a profile edit shows)
            JsonElement current = users.get(known.getAsJsonObject().get("token").getAsString());
            return answer("A0000", "ok", (current != null ? current : known).deepCopy());
        }
    }

    /** Whether the code is the one last sent to the phone; it is used up when it is. */
    private static boolean codeSent(StandInServer server, String phone, String code) {
        JsonObject captchas = server.table("captchas");
        synchronized (captchas) {
            JsonElement sent = phone == null ? null : captchas.get(phone);
            if (sent == null || !sent.getAsString().equals(code)) {
                return false;
            }
            captchas.remove(phone);
            return true;
        }
    }

    /**
     * Binds the phone that the code was sent to to the signed-in user, in place of its old one (refused for a phone
     * another user holds); a user's first phone earns the phone bind's reward in its 零钱.
     */
    private static JsonElement bindPhone(StandInServer server, StandInServer.Request request) {
        JsonObject entry = userOf(server, request);
        String phone = request.param("phone");
        if (entry == null) {
            return answer("A1001", "token invalid", new JsonObject());
        }
        if (!codeSent(server, phone, request.param("code"))) {
            return answer("U0031", "验证码错误", new JsonObject());
        }
        JsonObject phoneUsers = server.table("phoneUsers");
        synchronized (server.table("users")) {
            JsonElement known = phoneUsers.get(phone);
            if (known != null && !string(known.getAsJsonObject(), "token").equals(request.param("_token"))) {
                return answer("U0032", "该手机号已绑定其他用户", new JsonObject());
            }
            JsonObject user = entry.getAsJsonObject("user");
            if (!RewardRoutes.hasPhone(server, request.param("_token"))) {
                RewardRoutes.phoneBindReward(server, user);
            }
            if (!user.has("pvt")) {
                user.add("pvt", new JsonObject());
            }
            phoneUsers.remove(string(user.getAsJsonObject("pvt"), "phone"));
            user.getAsJsonObject("pvt").addProperty("phone", phone);
            phoneUsers.add(phone, entry);
        }
        return ret(1);
    }

    /** The platform of a source: WeChat (1), QQ (2) or Weibo (3); else null. */
    private static String platform(String source) {
        return "1".equals(source) ? "wechat" : "2".equals(source) ? "qq" : "3".equals(source) ? "weibo" : null;
    }

    /**
     * Signs in with a WeChat, QQ or Weibo account: the user that holds it ("thirdUsers" by its openId), as it stands now;
     * an account no user holds opens a new user with the account's nickname and icon, bound to it.
     */
    private static JsonElement thirdLogin(StandInServer server, StandInServer.Request request) {
        String openId = request.param("openId");
        String platform = platform(request.param("source"));
        if (platform == null || openId == null || openId.isEmpty()) {
            return answer("U0033", "账号不存在", new JsonObject());
        }
        JsonObject users = server.table("users");
        JsonObject thirdUsers = server.table("thirdUsers");
        synchronized (users) {
            JsonElement known = thirdUsers.get(openId);
            if (known == null) {
                JsonObject entry = newUser("standin-token-" + openId, String.valueOf(30000 + users.size()),
                        java.util.Objects.toString(request.param("nickName"), ""), java.util.Objects.toString(request.param("userIcon"), ""));
                JsonObject binding = new JsonObject();
                binding.add(platform, bound(request, openId));
                entry.getAsJsonObject("user").add("binding", binding);
                users.add("standin-token-" + openId, entry);
                thirdUsers.add(openId, entry);
                known = entry;
            }
            JsonElement current = users.get(string(known.getAsJsonObject(), "token"));
            return answer("A0000", "ok", (current != null ? current : known).deepCopy());
        }
    }

    /** A new user's entry as the users table keeps it: its token and a user with these basics, no signature, gender or interests. */
    private static JsonObject newUser(String token, String userId, String nickName, String userIcon) {
        JsonObject basic = new JsonObject();
        basic.addProperty("userId", userId);
        basic.addProperty("nickName", nickName);
        basic.addProperty("userIcon", userIcon);
        basic.addProperty("status", "1");
        basic.addProperty("signature", "");
        basic.addProperty("sex", "");
        JsonObject user = new JsonObject();
        user.add("basic", basic);
        JsonObject ext = new JsonObject();
        ext.addProperty("interest", "");
        user.add("ext", ext);
        JsonObject entry = new JsonObject();
        entry.addProperty("token", token);
        entry.add("user", user);
        return entry;
    }

    /** An account as a user's "binding" shows it: its source, nickname and openId. */
    private static JsonObject bound(StandInServer.Request request, String openId) {
        JsonObject source = new JsonObject();
        source.addProperty("source", Integer.parseInt(request.param("source")));
        source.addProperty("nickName", request.param("nickName"));
        source.addProperty("openId", openId);
        return source;
    }

    /** Unbinds the signed-in user's account of the source: it leaves the user's "binding" and is free for any user. */
    private static JsonElement unbindThird(StandInServer server, StandInServer.Request request) {
        JsonObject entry = userOf(server, request);
        String platform = platform(request.param("source"));
        if (entry == null) {
            return answer("A1001", "token invalid", new JsonObject());
        }
        synchronized (server.table("users")) {
            JsonObject binding = entry.getAsJsonObject("user").getAsJsonObject("binding");
            if (platform == null || binding == null || !binding.has(platform)) {
                return answer("U0042", "未绑定该账号", new JsonObject());
            }
            String openId = string(binding.getAsJsonObject(platform), "openId");
            binding.remove(platform);
            JsonElement holder = server.table("thirdUsers").get(openId);
            if (holder != null && string(holder.getAsJsonObject(), "token").equals(request.param("_token"))) {
                server.table("thirdUsers").remove(openId);
            }
        }
        return ret(1);
    }

    /**
     * Binds a WeChat (source 1), QQ (2) or Weibo (3) account to the signed-in user: the user's "binding" shows it, and a
     * sign-in with that account ("thirdUsers" by its openId) is this user's; an account bound to another user is refused.
     */
    private static JsonElement bindThird(StandInServer server, StandInServer.Request request) {
        JsonObject entry = userOf(server, request);
        String openId = request.param("openId");
        String platform = platform(request.param("source"));
        if (entry == null) {
            return answer("A1001", "token invalid", new JsonObject());
        }
        if (platform == null || openId == null || openId.isEmpty()) {
            return answer("U0040", "绑定失败", new JsonObject());
        }
        JsonObject thirdUsers = server.table("thirdUsers");
        synchronized (server.table("users")) {
            JsonElement known = thirdUsers.get(openId);
            if (known != null && !string(known.getAsJsonObject(), "token").equals(request.param("_token"))) {
                return answer("U0041", "该账号已绑定其他用户", new JsonObject());
            }
            JsonObject user = entry.getAsJsonObject("user");
            JsonObject binding = user.has("binding") ? user.getAsJsonObject("binding") : new JsonObject();
            binding.add(platform, bound(request, openId));
            user.add("binding", binding);
            thirdUsers.add(openId, entry);
        }
        return ret(1);
    }

    /** Signs in with the phone and the password (its MD5) that was set for it: U0030 for a phone with no account, U0031 for a wrong password. */
    private static JsonElement passwordLogin(StandInServer server, StandInServer.Request request) {
        JsonObject users = server.table("users");
        synchronized (users) {
            JsonElement known = server.table("phoneUsers").get(String.valueOf(request.param("phone")));
            JsonElement current = known == null ? null : users.get(known.getAsJsonObject().get("token").getAsString());
            if (current == null) {
                return answer("U0030", "手机号未注册", new JsonObject());
            }
            if (!string(server.table("passwords"), request.param("phone")).equals(request.param("password"))) {
                return answer("U0031", "密码错误", new JsonObject());
            }
            return answer("A0000", "ok", current.deepCopy());
        }
    }

    /** Sets the password of the signed-in user, with the code sent to its phone. */
    private static JsonElement setPassword(StandInServer server, StandInServer.Request request) {
        JsonObject entry = userOf(server, request);
        if (entry == null) {
            return answer("A1001", "token invalid", new JsonObject());
        }
        String phone = string(entry.getAsJsonObject("user").getAsJsonObject("pvt"), "phone");
        if (!codeSent(server, phone, request.param("code"))) {
            return answer("U0031", "验证码错误", new JsonObject());
        }
        synchronized (server.table("users")) {
            server.table("passwords").addProperty(phone, request.param("password"));
            JsonObject operate = entry.has("operate") ? entry.getAsJsonObject("operate") : new JsonObject();
            operate.addProperty("setPassword", 1);
            entry.add("operate", operate);
        }
        return ret(1);
    }

    /** A forgotten password: a phone with an account is sent a code (as {@link #captcha}); U0030 for a phone with none. */
    private static JsonElement findPassword(StandInServer server, String phone) {
        if (phone == null || !server.table("phoneUsers").has(phone)) {
            return answer("U0030", "手机号未注册", new JsonObject());
        }
        return captcha(server, phone);
    }

    /** Sets the password (its MD5) of the phone's account with the code last sent to the phone, so that it signs in. */
    private static JsonElement resetPassword(StandInServer server, StandInServer.Request request) {
        String phone = request.param("phone");
        JsonObject users = server.table("users");
        synchronized (users) {
            JsonElement known = phone == null ? null : server.table("phoneUsers").get(phone);
            if (known == null) {
                return answer("U0030", "手机号未注册", new JsonObject());
            }
            if (!codeSent(server, phone, request.param("code"))) {
                return answer("U0031", "验证码错误", new JsonObject());
            }
            server.table("passwords").addProperty(phone, request.param("password"));
            JsonElement current = users.get(known.getAsJsonObject().get("token").getAsString());
            JsonObject entry = (current != null ? current : known).getAsJsonObject();
            JsonObject operate = entry.has("operate") ? entry.getAsJsonObject("operate") : new JsonObject();
            operate.addProperty("setPassword", 1);
            entry.add("operate", operate);
        }
        return ret(1);
    }

    // ---- friends from other platforms

    /** A code for the app (appid) and the WeChat account (openid), good for one access token. */
    private static JsonElement wechatCode(StandInServer server, StandInServer.Request request) {
        String account = request.param("openid");
        if (request.param("appid") == null || account == null || !server.table("wechatAccounts").has(account)) {
            return wechatError(10003, "invalid account");
        }
        String code = "wxcode" + RANDOM.nextInt(1000000);
        JsonObject grant = new JsonObject();
        grant.addProperty("appid", request.param("appid"));
        grant.addProperty("openid", account);
        JsonObject codes = server.table("wechatCodes");
        synchronized (codes) {
            codes.add(code, grant);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("state", request.param("state"));
        return answer;
    }

    /** The access token for a code that was handed out to the same app; the code is used up. */
    private static JsonElement wechatToken(StandInServer server, StandInServer.Request request) {
        JsonObject codes = server.table("wechatCodes");
        JsonElement grant;
        synchronized (codes) {
            grant = request.param("code") == null ? null : codes.remove(request.param("code"));
        }
        if (grant == null || !grant.getAsJsonObject().get("appid").getAsString().equals(request.param("appid"))) {
            return wechatError(40029, "invalid code");
        }
        String openId = grant.getAsJsonObject().get("openid").getAsString();
        String token = "wxtoken" + RANDOM.nextInt(1000000);
        JsonObject tokens = server.table("wechatTokens");
        synchronized (tokens) {
            tokens.addProperty(token, openId);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("expires_in", 7200);
        answer.addProperty("refresh_token", "wxrefresh" + RANDOM.nextInt(1000000));
        answer.addProperty("openid", openId);
        answer.addProperty("scope", "snsapi_userinfo");
        answer.add("unionid", server.table("wechatAccounts").getAsJsonObject(openId).get("unionid"));
        return answer;
    }

    /** The info of the account that the access token was given for. */
    private static JsonElement wechatUser(StandInServer server, StandInServer.Request request) {
        JsonElement openId = request.param("access_token") == null ? null : server.table("wechatTokens").get(request.param("access_token"));
        if (openId == null || !openId.getAsString().equals(request.param("openid"))) {
            return wechatError(40001, "invalid credential, access_token is invalid");
        }
        return server.table("wechatAccounts").get(openId.getAsString());
    }

    private static JsonObject wechatError(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errcode", code);
        error.addProperty("errmsg", message);
        return error;
    }

    /** The friends of a Weibo account ("weiboFriends": uid to the uids it follows), as the Weibo API lists them. */
    private static JsonElement weiboFriends(StandInServer server, String uid) {
        JsonArray users = new JsonArray();
        JsonObject accounts = server.table("weiboAccounts");
        synchronized (accounts) {
            JsonElement friends = server.table("weiboFriends").get(String.valueOf(uid));
            for (JsonElement friend : friends == null ? new JsonArray() : friends.getAsJsonArray()) {
                JsonObject account = accounts.getAsJsonObject(friend.getAsString());
                if (account != null) {
                    JsonObject user = account.deepCopy();
                    user.addProperty("id", Long.parseLong(friend.getAsString()));
                    user.addProperty("name", string(account, "screen_name"));
                    users.add(user);
                }
            }
        }
        JsonObject page = new JsonObject();
        page.add("users", users);
        page.addProperty("next_cursor", "0");
        page.addProperty("total_number", users.size());
        return page;
    }

    /** Keeps the friends a user uploaded ("detail": [{id, name}]) under their type: "friends" (token to type to ids). */
    private static JsonElement addFriends(StandInServer server, StandInServer.Request request) {
        if (userOf(server, request) == null) {
            return answer("A1001", "token invalid", new JsonObject());
        }
        JsonArray ids = new JsonArray();
        for (JsonElement friend : new JsonParser().parse(String.valueOf(request.param("detail"))).getAsJsonArray()) {
            ids.add(string(friend.getAsJsonObject(), "id"));
        }
        JsonObject friends = server.table("friends");
        synchronized (friends) {
            if (!friends.has(request.param("_token"))) {
                friends.add(request.param("_token"), new JsonObject());
            }
            friends.getAsJsonObject(request.param("_token")).add(String.valueOf(request.param("type")), ids);
        }
        return ret(1);
    }

    /** The uploaded friends of a type who use the app: those signed up with that account ("thirdUsers" by its id). */
    private static JsonElement friends(StandInServer server, StandInServer.Request request) {
        JsonArray users = new JsonArray();
        JsonObject friends = server.table("friends");
        synchronized (friends) {
            JsonObject mine = friends.getAsJsonObject(String.valueOf(request.param("_token")));
            JsonElement ids = mine == null ? null : mine.get(String.valueOf(request.param("type")));
            for (JsonElement id : ids == null ? new JsonArray() : ids.getAsJsonArray()) {
                JsonElement user = server.table("thirdUsers").get(id.getAsString());
                if (user != null) {
                    JsonObject details = filled(server, user.getAsJsonObject().getAsJsonObject("user").get("basic")).getAsJsonObject();
                    details.add("user", details.deepCopy());
                    users.add(details);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("users", users);
        data.addProperty("pageToken", "");
        return answer("A0000", "ok", data);
    }

    // ---- share

    /**
     * What a share of a video says on each way to share, from the video: its title, author, cover and page, in the
     * style that "shareStyles" (video id to way to style) keeps for it, else a web page ("h5"). A text share carries
     * the page's link in its text. The link names the share's type, the channel the video was seen in and its media
     * type, as the request gives them.
     */
    private static JsonElement shareConfig(StandInServer server, StandInServer.Request request) {
        String videoId = request.param("videoId");
        JsonObject videos = server.table("videos");
        JsonElement video;
        synchronized (videos) {
            video = videoId == null ? null : videos.get(videoId);
        }
        if (video == null) {
            return answer("A0002", "no video", new JsonObject());
        }
        JsonObject item = filled(server, video).getAsJsonObject();
        JsonObject styles = server.table("shareStyles").getAsJsonObject(videoId);
        String page = server.base() + "page/" + videoId + ".html?shareType=" + request.param("shareType");
        for (String name : new String[]{"channelId", "mediaType"}) {
            String value = request.param(name);
            page += value == null || value.isEmpty() || "null".equals(value) ? "" : "&" + name + "=" + value;
        }
        String title = string(item.getAsJsonObject("basic"), "title");
        JsonArray cover = item.getAsJsonArray("cover");
        JsonObject channels = new JsonObject();
        for (String channel : new String[]{"wx", "wxFriend", "qq", "Qzone", "wb", "system"}) {
            String style = styles != null && styles.has(channel) ? styles.get(channel).getAsString() : "h5";
            JsonObject share = new JsonObject();
            share.addProperty("type", style);
            share.addProperty("title", title);
            share.addProperty("description", "text".equals(style) ? title + " " + page
                    : "来自 " + string(item.getAsJsonObject("user"), "nickName") + " 的分享");
            share.addProperty("imgUrl", cover == null || cover.size() == 0 ? "" : string(cover.get(0).getAsJsonObject(), "logo"));
            share.addProperty("shareUrl", page);
            channels.add(channel, share);
        }
        JsonObject data = new JsonObject();
        data.add("shareChannel", channels);
        return answer("A0000", "ok", data);
    }

    // ---- helpers

    private static JsonObject answer(String code, String msg, JsonElement data) {
        return StandInServer.answer(code, msg, data);
    }

    private static JsonObject ret(int ret) {
        JsonObject data = new JsonObject();
        data.addProperty("ret", ret);
        return answer("A0000", "ok", data);
    }

    /** An entry of a table with its "{base}" links made this server's. */
    private static JsonElement filled(StandInServer server, JsonElement entry) {
        return new JsonParser().parse(entry.toString().replace("{base}", server.base()));
    }

    /** The items of the "videos" table, links filled. */
    private static List<JsonObject> videos(StandInServer server) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject videos = server.table("videos");
        synchronized (videos) {
            for (Entry<String, JsonElement> entry : videos.entrySet()) {
                list.add(filled(server, entry.getValue()).getAsJsonObject());
            }
        }
        return list;
    }

    /** The users by id: the signed-up users' public info, the people of the user pages and the videos' authors. */
    private static Map<String, JsonObject> users(StandInServer server) {
        Map<String, JsonObject> users = new LinkedHashMap<>();
        JsonObject table = server.table("users");
        synchronized (table) {
            for (Entry<String, JsonElement> entry : table.entrySet()) {
                JsonObject basic = entry.getValue().getAsJsonObject().getAsJsonObject("user").getAsJsonObject("basic");
                users.put(string(basic, "userId"), filled(server, basic).getAsJsonObject());
            }
        }
        JsonObject people = server.table("people");
        synchronized (people) {
            for (Entry<String, JsonElement> entry : people.entrySet()) {
                JsonObject basic = entry.getValue().getAsJsonObject().getAsJsonObject("basic");
                if (basic != null && !users.containsKey(entry.getKey())) {
                    users.put(entry.getKey(), filled(server, basic).getAsJsonObject());
                }
            }
        }
        for (JsonObject video : videos(server)) {
            JsonObject user = video.getAsJsonObject("user");
            if (user != null && !users.containsKey(string(user, "userId"))) {
                users.put(string(user, "userId"), user);
            }
        }
        return users;
    }

    private static boolean matches(String text, String keyword) {
        return keyword != null && !keyword.trim().isEmpty() && text.toLowerCase().contains(keyword.trim().toLowerCase());
    }

    private static String string(JsonObject object, String name) {
        return object == null || !object.has(name) || object.get(name).isJsonNull() ? "" : object.get(name).getAsString();
    }

    private static int page(StandInServer.Request request) {
        try {
            return Math.max(1, Integer.parseInt(request.param("page")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** One page (from 1) of the items under a name, with the next page's token, empty after the last. */
    private static JsonObject page(JsonArray items, int page, String name) {
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < items.size() && i < page * PAGE_SIZE; i++) {
            slice.add(items.get(i));
        }
        JsonObject data = new JsonObject();
        data.add(name, slice);
        data.addProperty("pageToken", page * PAGE_SIZE < items.size() ? String.valueOf(page + 1) : "");
        return data;
    }
}
