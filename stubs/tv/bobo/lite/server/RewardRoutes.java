package tv.bobo.lite.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Map;

/**
 * Stand-in server routes computed in code for red packets, daily sign-in, tasks and push (part of
 * {@link StandInServer}). The user is the one the request's _token names; table "signins" keeps,
 * per userId, the day of the last sign-in, the days signed, the gold earned and the cash in yuan (the phone bind's reward), and the red packet
 * config ("rewardConfig" in stand-in-reward.json, with the ways to invite friends, "hot_act") is answered from that state.
 */
final class RewardRoutes {

    private RewardRoutes() {
    }

    static void register(final StandInServer server) {
        server.route("/api/userCenter/signin", request -> signIn(server, request));
        server.route("/api/user/check/entry", request -> checkEntry(server, request));
        server.route("/config/app", request -> appConfig(server, request));
        server.route("/h5/task", request -> taskPage(server, request));
        server.route("/v1/device/init.json", request -> deviceInit(server, request));
    }

    /**
     * The device init; with a push token (pushId, pushType) it binds the token to the device
     * (table "pushBindings": udid to {pushType: pushId}) and answers ret "1".
     */
    private static Object deviceInit(StandInServer server, StandInServer.Request request) {
        JsonObject answer = server.template(request.path, request.params).getAsJsonObject();
        String pushId = request.param("pushId");
        if (pushId != null && !pushId.isEmpty() && request.param("pushType") != null) {
            JsonObject bindings = server.table("pushBindings");
            synchronized (bindings) {
                String udid = String.valueOf(request.param("_udid"));
                if (!bindings.has(udid)) {
                    bindings.add(udid, new JsonObject());
                }
                bindings.getAsJsonObject(udid).addProperty(request.param("pushType"), pushId);
            }
            answer.getAsJsonObject("data").addProperty("ret", "1");
        }
        return answer;
    }

    /** The user (its "user" object) whose token the request carries, or null. */
    static JsonObject user(StandInServer server, String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (String table : new String[]{"users", "phoneUsers", "thirdUsers"}) {
            JsonObject entries = server.table(table);
            synchronized (entries) {
                for (Map.Entry<String, JsonElement> entry : entries.entrySet()) {
                    JsonObject account = entry.getValue().getAsJsonObject();
                    if (account.has("token") && token.equals(account.get("token").getAsString())) {
                        return account.getAsJsonObject("user");
                    }
                }
            }
        }
        return null;
    }

    private static String userId(JsonObject user) {
        return user.getAsJsonObject("basic").get("userId").getAsString();
    }

    /** The user's sign-in record: {day, days, gold}; empty before the first sign-in. */
    private static JsonObject record(StandInServer server, String userId) {
        JsonObject signins = server.table("signins");
        synchronized (signins) {
            if (!signins.has(userId)) {
                signins.add(userId, new JsonObject());
            }
            return signins.getAsJsonObject(userId);
        }
    }

    /** Pays gold into the user's record, as the daily sign-in does (the vlog red packets, the coins for watching). */
    static void credit(StandInServer server, String userId, int gold) {
        JsonObject record = record(server, userId);
        synchronized (record) {
            record.addProperty("gold", gold(record) + gold);
        }
    }

    private static boolean signedToday(JsonObject record) {
        return record.has("day") && LocalDate.now().toString().equals(record.get("day").getAsString());
    }

    private static int gold(JsonObject record) {
        return record.has("gold") ? record.get("gold").getAsInt() : 0;
    }

    private static JsonObject result(String code, String msg, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        result.addProperty("time", System.currentTimeMillis() / 1000);
        if (data != null) {
            result.add("data", data);
        }
        return result;
    }

    /** The sign button's texts for a user: status 0 can sign, 1 has signed today. */
    private static JsonObject signText(StandInServer server, JsonObject record) {
        int signGold = server.table("rewardConfig").get("signGold").getAsInt();
        boolean signed = signedToday(record);
        JsonObject text = new JsonObject();
        text.addProperty("butText", signed ? "已签到" : "签到");
        text.addProperty("goldText", signed ? "" : "+" + signGold);
        text.addProperty("taskText", signed ? "去赚更多金币" : "签到领" + signGold + "金币");
        text.addProperty("taskURL", server.base() + "h5/task?needLogin=1");
        text.addProperty("status", signed ? 1 : 0);
        return text;
    }

    private static double money(StandInServer server, int gold) {
        return gold / server.table("rewardConfig").get("goldPerYuan").getAsDouble();
    }

    /** The user's 零钱: the gold's worth and the cash its record keeps. */
    private static double money(StandInServer server, JsonObject record) {
        return money(server, gold(record)) + (record.has("money") ? record.get("money").getAsDouble() : 0);
    }

    /** A user's first phone bind: the reward of rewardConfig's "phoneBindMoney" (yuan) goes into the user's cash. */
    static void phoneBindReward(StandInServer server, JsonObject user) {
        JsonObject record = record(server, userId(user));
        synchronized (record) {
            record.addProperty("money", (record.has("money") ? record.get("money").getAsDouble() : 0)
                    + server.table("rewardConfig").get("phoneBindMoney").getAsDouble());
        }
    }

    /** One sign-in a day per user, adding the day's gold; again the same day answers -2001. */
    private static Object signIn(StandInServer server, StandInServer.Request request) {
        JsonObject user = user(server, request.param("_token"));
        if (user == null) {
            return result("A1001", "请先登录", null);
        }
        JsonObject record = record(server, userId(user));
        int signGold = server.table("rewardConfig").get("signGold").getAsInt();
        synchronized (record) {
            if (signedToday(record)) {
                return result("-2001", "今天已经签到过了，明天再来", null);
            }
            record.addProperty("day", LocalDate.now().toString());
            record.addProperty("days", (record.has("days") ? record.get("days").getAsInt() : 0) + 1);
            record.addProperty("gold", gold(record) + signGold);
            JsonObject data = new JsonObject();
            data.addProperty("goldAmount", gold(record));
            data.addProperty("receiveGold", String.valueOf(signGold));
            data.add("signText", signText(server, record));
            return result("0", "ok", data);
        }
    }

    /**
     * The red dots, gold and money of the token's user with the welcome after a login, and the
     * login popup's figures of today.
     */
    private static Object checkEntry(StandInServer server, StandInServer.Request request) {
        JsonObject user = user(server, request.param("_token"));
        JsonObject data = new JsonObject();
        data.addProperty("code", 0);
        JsonArray list = new JsonArray();
        if (user != null) {
            JsonObject record = record(server, userId(user));
            data.addProperty("goldAmount", gold(record));
            data.addProperty("moneyAmount", money(server, record));
            data.add("signText", signText(server, record));
            JsonObject task = new JsonObject();
            // the daily task entry's id, a number as the entry check's list has it
            task.add("entryId", server.table("rewardConfig").getAsJsonObject("nodes").getAsJsonObject("my_task").get("entryId"));
            task.addProperty("redDot", signedToday(record) ? 0 : 1);
            list.add(task);
            // the welcome after a login: the gold today's sign-in still holds for the user
            int signGold = server.table("rewardConfig").get("signGold").getAsInt();
            JsonObject welcome = new JsonObject();
            welcome.addProperty("title", "欢迎回来，" + user.getAsJsonObject("basic").get("nickName").getAsString());
            welcome.addProperty("todayGold", signedToday(record) ? 0 : signGold);
            welcome.addProperty("subTitle", "已有金币 " + gold(record));
            welcome.addProperty("buttonText", "去赚更多金币");
            JsonArray taskList = new JsonArray();
            JsonObject signTask = new JsonObject();
            signTask.addProperty("title", signedToday(record) ? "今日已签到" : "每日签到");
            signTask.addProperty("gold", "+" + signGold);
            taskList.add(signTask);
            welcome.add("taskList", taskList);
            data.add("welcome", welcome);
        }
        data.add("list", list);
        // today's sign-ins of all users, for the login popup
        int number = 0;
        int gold = 0;
        JsonObject signins = server.table("signins");
        synchronized (signins) {
            for (Map.Entry<String, JsonElement> entry : signins.entrySet()) {
                if (signedToday(entry.getValue().getAsJsonObject())) {
                    number++;
                    gold += gold(entry.getValue().getAsJsonObject());
                }
            }
        }
        JsonObject layer = new JsonObject();
        layer.addProperty("todayWithdrawTotalMoney", money(server, gold));
        layer.addProperty("todayWithdrawTotalNumber", number);
        layer.addProperty("loginTitle", "登录领取新人红包");
        layer.addProperty("buttonText", "立即领取");
        data.add("loginLayer", layer);
        return result("0", "ok", data);
    }

    private static JsonObject node(StandInServer server, JsonObject given, int onOff) {
        JsonObject node = given.deepCopy();
        String id = node.get("entryId").getAsString();
        node.remove("login");
        node.addProperty("onOff", onOff);
        node.addProperty("imageUrl", server.base() + "img/redpacket_" + id + ".png");
        node.addProperty("jumpUrl", server.base() + "h5/task?entry=" + id);
        node.addProperty("showNumber", 1);
        node.addProperty("interval", 1);
        node.addProperty("status", 1);
        return node;
    }

    private static JsonArray nodes(StandInServer server, JsonArray given) {
        JsonArray nodes = new JsonArray();
        for (JsonElement element : given) {
            nodes.add(node(server, element.getAsJsonObject(), 1));
        }
        return nodes;
    }

    /** Whether a phone account (table phoneUsers) has the token. */
    static boolean hasPhone(StandInServer server, String token) {
        JsonObject phoneUsers = server.table("phoneUsers");
        synchronized (phoneUsers) {
            for (Map.Entry<String, JsonElement> entry : phoneUsers.entrySet()) {
                JsonObject account = entry.getValue().getAsJsonObject();
                if (account.has("token") && account.get("token").getAsString().equals(token)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The red packet entries for the token's user: the new-user popup while logged out; signed in,
     * the phone bind while no phone is bound, then the invitation code until one is given (its
     * record's "inviteCode"), then the sign popup until today's sign-in.
     */
    private static Object appConfig(StandInServer server, StandInServer.Request request) {
        JsonObject config = server.table("rewardConfig");
        JsonObject user = user(server, request.param("_token"));
        JsonObject record = user == null ? new JsonObject() : record(server, userId(user));
        boolean hasPhone = user != null && hasPhone(server, request.param("_token"));
        boolean hasCode = record.has("inviteCode");
        JsonObject entry = new JsonObject();
        JsonArray homePop = new JsonArray();
        for (JsonElement element : config.getAsJsonArray("home_pop")) {
            JsonObject given = element.getAsJsonObject();
            int type = given.get("clientType").getAsInt();
            boolean open = given.get("login").getAsBoolean() == (user != null);
            if (type == 3) {
                open &= hasPhone && hasCode && !signedToday(record);
            } else if (type == 4) {
                open &= !hasPhone;
            } else if (type == 5) {
                open &= hasPhone && !hasCode;
            }
            homePop.add(node(server, given, open ? 1 : 0));
        }
        entry.add("home_pop", homePop);
        for (Map.Entry<String, JsonElement> given : config.getAsJsonObject("nodes").entrySet()) {
            entry.add(given.getKey(), node(server, given.getValue().getAsJsonObject(), 1));
        }
        entry.add("my_popup", nodes(server, config.getAsJsonArray("my_popup")));
        entry.add("my_broadcast", nodes(server, config.getAsJsonArray("my_broadcast")));
        entry.add("home_tag_dbhb_new", nodes(server, config.getAsJsonArray("home_tag_dbhb_new")));
        // the ways to invite friends (wechat, moments, qq, nearby): a share of the invitation page, whose
        // {userId} and {udid} the app fills with the inviter's
        JsonObject hotAct = new JsonObject();
        for (Map.Entry<String, JsonElement> given : config.getAsJsonObject("hot_act").entrySet()) {
            JsonObject channel = given.getValue().getAsJsonObject().deepCopy();
            channel.addProperty("onOff", "1");
            channel.addProperty("type", "h5");
            channel.addProperty("imageUrl", server.base() + "img/hot_act_" + given.getKey() + ".png");
            channel.addProperty("jumpUrl", server.base() + "h5/task?entry=invite&inviter={userId}&udid={udid}");
            hotAct.add(given.getKey(), channel);
        }
        entry.add("hot_act", hotAct);
        // coins for watching videos and reading articles, and the play reward (CoinRoutes)
        entry.add("watch_reward", CoinRoutes.watchReward(server, user == null ? null : userId(user)));
        entry.add("reward", server.table("coinTasks").get("reward"));
        if (user != null) {
            JsonObject gold = new JsonObject();
            gold.addProperty("goldAmount", gold(record));
            gold.addProperty("goldURL", server.base() + "h5/task?entry=gold");
            JsonObject money = new JsonObject();
            money.addProperty("moneyAmount", money(server, record));
            money.addProperty("moneyURL", server.base() + "h5/task?entry=money");
            money.addProperty("withdrawURL", server.base() + "h5/task?entry=withdraw");
            JsonObject reward = new JsonObject();
            reward.add("gold", gold);
            reward.add("money", money);
            entry.add("myReward", reward);
            entry.add("signText", signText(server, record));
        }
        JsonObject data = new JsonObject();
        data.add("entry", entry);
        return result("0", "ok", data);
    }

    /** The task page the entries and the task tab open: the user's gold and today's sign-in. */
    private static Object taskPage(StandInServer server, StandInServer.Request request) {
        request.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        JsonObject user = user(server, request.param("_token"));
        String body = "";
        if (user == null) {
            body = "<p>登录后做任务领金币</p>";
        } else {
            JsonObject record = record(server, userId(user));
            String code = request.param("code");
            if ("pop_invite_code".equals(request.param("entry")) && code != null && !code.isEmpty()) {
                synchronized (record) {
                    record.addProperty("inviteCode", code);
                }
                body = "<p>邀请码 " + code + " 已填写</p>";
            }
            body = body + "<p>金币 " + gold(record) + "</p><p>" + (signedToday(record) ? "今日已签到" : "今日未签到") + "</p>";
        }
        return ("<html><head><title>任务中心</title></head><body><h3>任务中心</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
