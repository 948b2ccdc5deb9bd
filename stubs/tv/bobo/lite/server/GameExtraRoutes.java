package tv.bobo.lite.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Stand-in server routes computed in code for the game centre's mini games, props and invitations
 * (part of {@link StandInServer}; the index, matches and pay are in {@link GameRoutes}), and the
 * game user: the one of the app user that a request's "_token" signs in (in "users", "phoneUsers"
 * or "thirdUsers"; the first game sign-in opens a game account in "gameUsers" as "gameNewUser"
 * gives it), else, with no token, the one of its open_id. Tables of stand-in-game2.json: "gameMiniIndex" (the
 * mini-game page's title, with the places of the count of games played and its rate), "gameProps" (prop id → a prop:
 * its price in coins, what an upgrade costs per level, its top level, the level up to which its upgrades are
 * free ("free_upgrade_to", when it has one), whether it is free, the coins
 * that helping a friend unlock it earns), "gamePropsOwned" (open_id → prop id → level) and
 * "gamePropUnlocks" (open_id → prop id → the open_ids of the friends who helped unlock it). A buy
 * or an upgrade takes the coins from the user's balance and adds a record to GameRoutes'
 * "gameCoinsLog"; props are paid with the game's coins only (money goes through GameRoutes' pay,
 * which answers unpaid).
 */
final class GameExtraRoutes {

    private GameExtraRoutes() {
    }

    static void register(final StandInServer server) {
        server.route("/v1/common/userinfo", request -> {
            Map<String, String> params = new HashMap<>(request.params);
            JsonObject user = user(server, request);
            if (user != null) {
                params.put("open_id", user.get("open_id").getAsString());
            }
            return server.template(request.path, params);
        });
        // the game centre's event pop-ups (table "gameEvents": event id → its level, picture and
        // link): those the user has not been shown yet, which "gameEventsShown" (open_id → event
        // ids) then keeps; a guest, or a user who has been shown them all, gets the route's none
        server.route("/v2/common/index-popup", request -> {
            JsonObject user = user(server, request);
            JsonArray list = new JsonArray();
            if (user != null) {
                JsonObject shown = server.table("gameEventsShown");
                synchronized (shown) {
                    JsonArray seen = shown.has(user.get("open_id").getAsString())
                            ? shown.getAsJsonArray(user.get("open_id").getAsString()) : new JsonArray();
                    for (Entry<String, JsonElement> event : server.table("gameEvents").entrySet()) {
                        if (!seen.contains(new JsonPrimitive(event.getKey()))) {
                            list.add(event.getValue());
                            seen.add(event.getKey());
                        }
                    }
                    shown.add(user.get("open_id").getAsString(), seen);
                }
            }
            if (list.size() == 0) {
                return server.template(request.path, request.params);
            }
            JsonObject popups = new JsonObject();
            popups.add("list", list);
            return answer("A0000", "", links(server, popups));
        });
        // the game that "gameAutoEnter" (open_id → game id) holds for the user to enter, named once
        // with its title and link; then, and for a guest, the route's none
        server.route("/v1/auto-enter-game", request -> {
            JsonObject user = user(server, request);
            JsonObject held = server.table("gameAutoEnter");
            JsonElement gameId;
            synchronized (held) {
                gameId = user == null ? null : held.remove(user.get("open_id").getAsString());
            }
            JsonObject game = gameId == null ? null : server.table("games").getAsJsonObject(gameId.getAsString());
            if (game == null) {
                return server.template(request.path, request.params);
            }
            JsonObject offer = new JsonObject();
            offer.add("name", game.get("title"));
            offer.add("scheme", game.get("scheme"));
            return answer("A0000", "", offer);
        });
        // the mini-game page: how many of the games the user has played, the recent ones, and a
        // label for each category
        server.route("/v1/common/mini-index", request -> {
            JsonObject user = user(server, request);
            String openId = user == null ? "" : user.get("open_id").getAsString();
            JsonObject games = server.table("games");
            JsonObject recent = server.table("gameRecent");
            JsonArray list = new JsonArray();
            synchronized (recent) {
                for (JsonElement id : recent.has(openId) ? recent.getAsJsonArray(openId) : new JsonArray()) {
                    JsonObject game = games.getAsJsonObject(id.getAsString());
                    JsonObject item = new JsonObject();
                    item.add("game_id", id);
                    item.add("scheme", game.get("scheme"));
                    item.add("icon", game.get("img"));
                    item.add("background", game.get("img"));
                    list.add(item);
                }
            }
            JsonObject params = new JsonObject();
            params.addProperty("count", String.valueOf(list.size()));
            params.addProperty("rate", (games.size() == 0 ? 0 : list.size() * 100 / games.size()) + "%");
            JsonObject recentPlay = new JsonObject();
            recentPlay.addProperty("scheme", "");
            recentPlay.add("list", list);
            JsonArray labels = new JsonArray();
            JsonObject categories = server.table("gameCategories");
            synchronized (categories) {
                for (Entry<String, JsonElement> entry : categories.entrySet()) {
                    JsonObject category = entry.getValue().getAsJsonObject();
                    JsonObject label = new JsonObject();
                    label.add("text", category.get("name"));
                    label.add("icon", category.get("banner"));
                    label.addProperty("scheme", "bobo://bb.web/game?page=categoryMore&id=" + entry.getKey()
                            + "&type=" + category.get("type").getAsString());
                    labels.add(label);
                }
            }
            JsonObject mini = new JsonObject();
            mini.add("title", server.table("gameMiniIndex").get("title"));
            mini.addProperty("scheme", "bobo://bb.web/game?page=gameCoinsLogList");
            mini.add("params", params);
            mini.add("recent_play", recentPlay);
            mini.add("labels", labels);
            return answer("A0000", "", links(server, mini));
        });
        server.route("/v1/prop/detail", request -> {
            JsonObject prop = server.table("gameProps").getAsJsonObject(String.valueOf(request.param("id")));
            if (prop == null) {
                return answer("PROP_NOT_FOUND", "道具不存在", new JsonObject());
            }
            JsonObject user = user(server, request);
            return answer("A0000", "", links(server, propData(server, prop, user == null ? "" : user.get("open_id").getAsString())));
        });
        // a buy or an upgrade, paid with the user's coins
        server.route("/v1/prop/buy", request -> payProp(server, request, false));
        server.route("/v1/prop/upgrade", request -> payProp(server, request, true));
        // an upgrade that the prop gives free, up to its level "free_upgrade_to"
        server.route("/v1/prop/free-upgrade", request -> {
            JsonObject prop = server.table("gameProps").getAsJsonObject(String.valueOf(request.param("prop_id")));
            JsonObject user = user(server, request);
            if (prop == null) {
                return answer("PROP_NOT_FOUND", "道具不存在", new JsonObject());
            }
            if (user == null) {
                return answer("NOT_LOGIN", "请先登录", new JsonObject());
            }
            JsonObject owned = server.table("gamePropsOwned");
            synchronized (owned) {
                JsonObject mine = mine(owned, user.get("open_id").getAsString());
                int level = mine.has(prop.get("id").getAsString()) ? mine.get(prop.get("id").getAsString()).getAsInt() : 0;
                if (level == 0 || level >= freeUpgradeTo(prop)) {
                    return answer("PROP_NOT_FREE_UPGRADE", level == 0 ? "请先获得该道具" : "该升级需要金币", new JsonObject());
                }
                mine.addProperty(prop.get("id").getAsString(), level + 1);
            }
            return answer("A0000", "", new JsonObject());
        });
        server.route("/v1/prop/free-receive", request -> {
            JsonObject prop = server.table("gameProps").getAsJsonObject(String.valueOf(request.param("prop_id")));
            JsonObject user = user(server, request);
            if (prop == null) {
                return answer("PROP_NOT_FOUND", "道具不存在", new JsonObject());
            }
            if (user == null) {
                return answer("NOT_LOGIN", "请先登录", new JsonObject());
            }
            if (!prop.get("free").getAsBoolean()) {
                return answer("PROP_NOT_FREE", "该道具需要购买", new JsonObject());
            }
            JsonObject owned = server.table("gamePropsOwned");
            synchronized (owned) {
                JsonObject mine = mine(owned, user.get("open_id").getAsString());
                if (mine.has(prop.get("id").getAsString())) {
                    return answer("PROP_OWNED", "已拥有该道具", new JsonObject());
                }
                mine.addProperty(prop.get("id").getAsString(), 1);
            }
            return answer("A0000", "", new JsonObject());
        });
        // a friend's invitation to help unlock a prop (page=unlock&fromWho=...&propId=...)
        server.route("/v1/prop/unlock/detail", request -> {
            JsonObject prop = server.table("gameProps").getAsJsonObject(String.valueOf(request.param("prop_id")));
            JsonObject inviter = server.table("gameUsers").getAsJsonObject(String.valueOf(request.param("invite_uid")));
            if (prop == null) {
                return answer("PROP_NOT_FOUND", "道具不存在", new JsonObject());
            }
            if (inviter == null) {
                return answer("USER_NOT_FOUND", "邀请人不存在", new JsonObject());
            }
            JsonObject user = user(server, request);
            String refusal = user == null ? null : unlockRefusal(server, prop, inviter, user);
            JsonObject unlock = new JsonObject();
            unlock.addProperty("style", "style2");
            unlock.addProperty("title", "帮 " + inviter.get("nick_name").getAsString() + " 解锁「" + prop.get("title").getAsString() + "」");
            unlock.add("brief", prop.get("brief"));
            unlock.addProperty("action", user == null ? "login" : refusal == null ? "unlock" : "game-center");
            unlock.addProperty("label", user == null ? "登录后帮TA解锁" : refusal == null ? "帮TA解锁" : refusal);
            unlock.add("user", publicInfo(inviter));
            return answer("A0000", "", links(server, unlock));
        });
        server.route("/v1/prop/unlock/check", request -> {
            JsonObject prop = server.table("gameProps").getAsJsonObject(String.valueOf(request.param("prop_id")));
            JsonObject inviter = server.table("gameUsers").getAsJsonObject(String.valueOf(request.param("invite_uid")));
            JsonObject user = user(server, request);
            JsonObject check = new JsonObject();
            check.addProperty("is_can_unlock", prop != null && inviter != null && user != null
                    && unlockRefusal(server, prop, inviter, user) == null);
            return answer("A0000", "", check);
        });
        // helping unlock gives the friend the prop and the helper the prop's reward in coins
        server.route("/v1/prop/unlock/do", request -> {
            JsonObject prop = server.table("gameProps").getAsJsonObject(String.valueOf(request.param("prop_id")));
            JsonObject users = server.table("gameUsers");
            JsonObject inviter = users.getAsJsonObject(String.valueOf(request.param("invite_uid")));
            JsonObject user = user(server, request);
            if (prop == null) {
                return answer("PROP_NOT_FOUND", "道具不存在", new JsonObject());
            }
            if (inviter == null) {
                return answer("USER_NOT_FOUND", "邀请人不存在", new JsonObject());
            }
            if (user == null) {
                return answer("NOT_LOGIN", "请先登录", new JsonObject());
            }
            String propId = prop.get("id").getAsString();
            String inviterId = inviter.get("open_id").getAsString();
            JsonObject unlocks = server.table("gamePropUnlocks");
            synchronized (users) {
                String refusal = unlockRefusal(server, prop, inviter, user);
                if (refusal != null) {
                    return answer("UNLOCK_REFUSED", refusal, new JsonObject());
                }
                synchronized (unlocks) {
                    JsonObject helped = mine(unlocks, inviterId);
                    JsonArray helpers = helped.has(propId) ? helped.getAsJsonArray(propId) : new JsonArray();
                    helpers.add(user.get("open_id"));
                    helped.add(propId, helpers);
                }
                JsonObject owned = server.table("gamePropsOwned");
                synchronized (owned) {
                    JsonObject theirs = mine(owned, inviterId);
                    if (!theirs.has(propId)) {
                        theirs.addProperty(propId, 1);
                    }
                }
                int reward = prop.get("unlock_coins").getAsInt();
                user.addProperty("balance", user.get("balance").getAsInt() + reward);
                record(server, user.get("open_id").getAsString(), "奖励", "帮好友解锁「" + prop.get("title").getAsString() + "」", "+" + reward);
            }
            JsonObject received = new JsonObject();
            received.addProperty("title", "你帮 %name% 解锁了道具");
            received.add("name", inviter.get("nick_name"));
            received.addProperty("sub_title", "获得 " + prop.get("unlock_coins").getAsInt() + " 金币");
            received.addProperty("label", "去游戏大厅");
            received.add("coins", prop.get("unlock_coins"));
            JsonArray props = new JsonArray();
            props.add(propData(server, prop, user.get("open_id").getAsString()));
            received.add("props", props);
            return answer("A0000", "", links(server, received));
        });
        // a friend's invitation to a game (page=invite&fromWho=...&gameId=...&gameType=...&gameValue=...):
        // what it costs and whether the user can play, must sign in or must recharge first
        server.route("/v1/invite/detail", request -> {
            JsonObject game = server.table("games").getAsJsonObject(String.valueOf(request.param("name")));
            JsonObject inviter = server.table("gameUsers").getAsJsonObject(String.valueOf(request.param("invite_uid")));
            if (game == null) {
                return answer("GAME_NOT_FOUND", "游戏不存在", new JsonObject());
            }
            if (inviter == null) {
                return answer("USER_NOT_FOUND", "邀请人不存在", new JsonObject());
            }
            JsonObject user = user(server, request);
            int price = "coin".equals(request.param("type")) ? Integer.parseInt(request.param("value")) : 0;
            int balance = user == null ? 0 : user.get("balance").getAsInt();
            JsonObject invite = new JsonObject();
            invite.add("user", publicInfo(inviter));
            invite.add("title", game.get("title"));
            invite.addProperty("brief", inviter.get("nick_name").getAsString() + " 邀请你来一局");
            invite.addProperty("price", price);
            invite.addProperty("balance", balance);
            invite.addProperty("prize", user == null ? server.table("gameNewUser").get("balance").getAsString() : "");
            invite.addProperty("action", user == null ? "login" : balance < price ? "recharge" : "match");
            return answer("A0000", "", links(server, invite));
        });
        // rooms of a friend's game: the inviter's room that waits for friends, and the invitee's
        // entry into it; each opens a match for the user in GameRoutes' "gameMatches", which its
        // match query then fills
        server.route("/v1/game/match/create-room", request -> room(server, request, null));
        server.route("/v1/game/match/enter-room", request -> {
            JsonObject inviter = server.table("gameUsers").getAsJsonObject(String.valueOf(request.param("invite_uid")));
            return inviter == null ? answer("USER_NOT_FOUND", "邀请人不存在", new JsonObject()) : room(server, request, inviter);
        });
        // time spent in the game centre: the app asks every "condition" minutes of the online
        // config, and each minute earns a point; a level takes ten points for each level
        server.route("/v1/level/online", request -> {
            JsonObject users = server.table("gameUsers");
            JsonObject user = user(server, request);
            if (user == null) {
                return answer("NOT_LOGIN", "请先登录", new JsonObject());
            }
            int minutes = server.table("routes").getAsJsonObject("/v1/level/online-config").getAsJsonObject("answer")
                    .getAsJsonObject("data").get("condition").getAsInt();
            JsonObject level = new JsonObject();
            synchronized (users) {
                int now = user.get("level").getAsInt();
                int experience = (user.has("experience") ? user.get("experience").getAsInt() : 0) + minutes;
                if (experience >= now * 10) {
                    experience -= now * 10;
                    now++;
                }
                user.addProperty("level", now);
                user.addProperty("experience", experience);
                user.addProperty("next_level_experience", now * 10);
                for (String key : new String[]{"level", "experience", "next_level_experience"}) {
                    level.add(key, user.get(key));
                }
            }
            return answer("A0000", "", level);
        });
        // the user's level with the points it keeps toward the next, which takes ten points for each level
        server.route("/v1/user/level", request -> {
            JsonObject user = user(server, request);
            if (user == null) {
                return answer("NOT_LOGIN", "", new JsonObject());
            }
            JsonObject level = new JsonObject();
            synchronized (server.table("gameUsers")) {
                level.add("level", user.get("level"));
                level.addProperty("experience", user.has("experience") ? user.get("experience").getAsInt() : 0);
                level.addProperty("next_level_experience", user.get("level").getAsInt() * 10);
            }
            return answer("A0000", "", level);
        });
        // the page a prepare page's invitation links to (fromWho, gameId and the way in that the
        // app adds as "id", e.g. strength1): it leads into the app's invitation to that game
        server.route("/h5/invite.html", request -> {
            String id = String.valueOf(request.param("id"));
            String type = id.replaceAll("[0-9]+$", "");
            String link = "bobo://bb.web/game?page=invite&fromWho=" + request.param("fromWho") + "&gameId="
                    + request.param("gameId") + "&gameType=" + type + "&gameValue=" + id.substring(type.length());
            request.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>邀请</title></head><body><a href=\""
                    + link + "\">进入游戏</a></body></html>";
        });
        // a prop's description page
        server.route("/h5/prop/", request -> {
            String name = request.path.substring("/h5/prop/".length());
            JsonObject prop = server.table("gameProps").getAsJsonObject(name.replace(".html", ""));
            if (prop == null) {
                return null;
            }
            request.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + prop.get("title").getAsString()
                    + "</title></head><body><p>" + prop.get("brief").getAsString() + "</p></body></html>";
        });
    }

    /**
     * The game user of a request: the one of the app user its "_token" signs in (opened on the
     * first sign-in), else, with no token, the one of its open_id; null for none.
     */
    static JsonObject user(StandInServer server, StandInServer.Request request) {
        JsonObject users = server.table("gameUsers");
        synchronized (users) {
            String token = request.param("_token");
            if (token == null || token.isEmpty()) {
                return users.getAsJsonObject(String.valueOf(request.param("open_id")));
            }
            for (String table : new String[]{"users", "phoneUsers", "thirdUsers"}) {
                for (Entry<String, JsonElement> entry : server.table(table).entrySet()) {
                    JsonObject account = entry.getValue().getAsJsonObject();
                    if (account.has("token") && token.equals(account.get("token").getAsString())) {
                        JsonObject basic = account.getAsJsonObject("user").getAsJsonObject("basic");
                        String openId = basic.get("userId").getAsString();
                        if (!users.has(openId)) {
                            JsonObject opened = server.table("gameNewUser").deepCopy();
                            opened.addProperty("open_id", openId);
                            opened.add("nick_name", basic.get("nickName"));
                            opened.add("face_img", basic.get("userIcon"));
                            users.add(openId, opened);
                        }
                        return users.getAsJsonObject(openId);
                    }
                }
            }
            return null;
        }
    }

    /** The prop's page for this user: its level and the two buttons, what a buy or upgrade costs. */
    private static JsonObject propData(StandInServer server, JsonObject prop, String openId) {
        String id = prop.get("id").getAsString();
        JsonObject owned = server.table("gamePropsOwned");
        int level;
        synchronized (owned) {
            level = mine(owned, openId).has(id) ? mine(owned, openId).get(id).getAsInt() : 0;
        }
        JsonObject data = new JsonObject();
        data.add("icon", prop.get("icon"));
        data.add("title", prop.get("title"));
        data.addProperty("label", level == 0 ? "未拥有" : "Lv." + level);
        data.addProperty("is_grey", level == 0);
        data.addProperty("description_url", "{base}h5/prop/" + id + ".html");
        data.addProperty("expire_date", "");
        data.addProperty("price", prop.get("price").getAsString());
        data.add("brief", prop.get("brief"));
        data.addProperty("scheme", "bobo://bb.web/game?page=buy&propId=" + id);
        JsonObject red = new JsonObject();
        if (level == 0) {
            boolean free = prop.get("free").getAsBoolean();
            red.addProperty("price", free ? "0" : prop.get("price").getAsString());
            red.addProperty("label", free ? "免费领取" : "购买");
            red.addProperty("action", free ? "free-receive" : "buy");
        } else if (level < freeUpgradeTo(prop)) {
            red.addProperty("price", "0");
            red.addProperty("label", "免费升级");
            red.addProperty("action", "free-upgrade");
        } else if (level < prop.get("max_level").getAsInt()) {
            red.addProperty("price", String.valueOf(prop.get("upgrade_price").getAsInt() * level));
            red.addProperty("label", "升级");
            red.addProperty("action", "upgrade");
        } else {
            red.addProperty("price", "0");
            red.addProperty("label", "已满级");
            red.addProperty("action", "none");
        }
        data.add("button_red", red);
        JsonObject blue = new JsonObject();
        blue.addProperty("label", "好友帮解锁");
        blue.addProperty("action", "share");
        blue.addProperty("show_icons", true);
        JsonArray icons = new JsonArray();
        JsonObject unlocks = server.table("gamePropUnlocks");
        synchronized (unlocks) {
            JsonObject helped = mine(unlocks, openId);
            for (JsonElement helper : helped.has(id) ? helped.getAsJsonArray(id) : new JsonArray()) {
                JsonObject friend = server.table("gameUsers").getAsJsonObject(helper.getAsString());
                icons.add(friend.get("face_img"));
            }
        }
        blue.add("icons", icons);
        JsonObject share = new JsonObject();
        share.addProperty("title", "帮我解锁「" + prop.get("title").getAsString() + "」");
        share.add("description", prop.get("brief"));
        share.add("img", prop.get("icon"));
        share.addProperty("url", "bobo://bb.web/game?page=unlock&fromWho=" + openId + "&propId=" + id);
        share.addProperty("from", "prop");
        blue.add("data", share);
        data.add("button_blue", blue);
        return data;
    }

    /** The level up to which the prop's upgrades are free, within its top level (0: none). */
    private static int freeUpgradeTo(JsonObject prop) {
        return prop.has("free_upgrade_to") ? Math.min(prop.get("free_upgrade_to").getAsInt(), prop.get("max_level").getAsInt()) : 0;
    }

    /** A buy (level 0 to 1) or an upgrade (one level up), paid with the user's coins. */
    private static JsonObject payProp(StandInServer server, StandInServer.Request request, boolean upgrade) {
        JsonObject prop = server.table("gameProps").getAsJsonObject(String.valueOf(request.param("prop_id")));
        JsonObject users = server.table("gameUsers");
        JsonObject user = user(server, request);
        if (prop == null) {
            return answer("PROP_NOT_FOUND", "道具不存在", new JsonObject());
        }
        if (user == null) {
            return answer("NOT_LOGIN", "请先登录", new JsonObject());
        }
        String id = prop.get("id").getAsString();
        JsonObject owned = server.table("gamePropsOwned");
        synchronized (users) {
            synchronized (owned) {
                JsonObject mine = mine(owned, user.get("open_id").getAsString());
                int level = mine.has(id) ? mine.get(id).getAsInt() : 0;
                if (!upgrade && level > 0) {
                    return answer("PROP_OWNED", "已拥有该道具", new JsonObject());
                }
                if (upgrade && (level == 0 || level >= prop.get("max_level").getAsInt())) {
                    return answer("PROP_NOT_UPGRADABLE", level == 0 ? "请先购买该道具" : "道具已满级", new JsonObject());
                }
                int price = upgrade ? prop.get("upgrade_price").getAsInt() * level : prop.get("price").getAsInt();
                if (user.get("balance").getAsInt() < price) {
                    return answer("E90030", "金币不足", new JsonObject());
                }
                user.addProperty("balance", user.get("balance").getAsInt() - price);
                mine.addProperty(id, level + 1);
                record(server, user.get("open_id").getAsString(), "消费",
                        (upgrade ? "升级道具「" : "购买道具「") + prop.get("title").getAsString() + "」", "-" + price);
            }
        }
        return answer("A0000", "", new JsonObject());
    }

    /**
     * A friend's room for the user: refused when the user has too little strength or coins for the
     * game's way in (type and value), else a match opened for the user.
     */
    private static JsonObject room(StandInServer server, StandInServer.Request request, JsonObject inviter) {
        JsonObject game = server.table("games").getAsJsonObject(String.valueOf(request.param("name")));
        JsonObject user = user(server, request);
        if (game == null) {
            return answer("GAME_NOT_FOUND", "游戏不存在", new JsonObject());
        }
        if (user == null) {
            return answer("NOT_LOGIN", "请先登录", new JsonObject());
        }
        if (inviter != null && inviter.get("open_id").equals(user.get("open_id"))) {
            return answer("INVITE_SELF", "不能进入自己邀请的房间", new JsonObject());
        }
        int value = Integer.parseInt(request.param("value"));
        boolean coins = "coin".equals(request.param("type"));
        int has = user.get(coins ? "balance" : "strength").getAsInt();
        if (has < value) {
            JsonObject lack = new JsonObject();
            lack.addProperty("price", value);
            lack.addProperty("balance", user.get("balance").getAsInt());
            return answer(coins ? "USER_COINS_NOT_ENOUGH" : "USER_STRENGTH_NOT_ENOUGH", coins ? "金币不足" : "体力不足", lack);
        }
        JsonObject matches = server.table("gameMatches");
        JsonObject match = new JsonObject();
        synchronized (matches) {
            match.addProperty("match_id", "m" + (matches.size() + 1));
            match.add("name", game.get("name"));
            match.add("open_id", user.get("open_id"));
            match.addProperty("queries", 0);
            match.addProperty("type", request.param("type"));
            match.addProperty("value", request.param("value"));
            matches.add(match.get("match_id").getAsString(), match);
        }
        JsonObject self = publicInfo(user);
        self.add("match_id", match.get("match_id"));
        JsonArray users = new JsonArray();
        users.add(self);
        JsonObject room = new JsonObject();
        room.add("title", game.get("title"));
        room.addProperty("tip", inviter == null ? "等待好友加入" : "进入 " + inviter.get("nick_name").getAsString() + " 的房间");
        room.addProperty("status", "waiting");
        room.add("users", users);
        return answer("A0000", "", links(server, room));
    }

    /** Why this user may not help unlock the friend's prop (null when they may). */
    private static String unlockRefusal(StandInServer server, JsonObject prop, JsonObject inviter, JsonObject user) {
        if (inviter.get("open_id").getAsString().equals(user.get("open_id").getAsString())) {
            return "不能为自己解锁";
        }
        JsonObject unlocks = server.table("gamePropUnlocks");
        synchronized (unlocks) {
            JsonObject helped = mine(unlocks, inviter.get("open_id").getAsString());
            String id = prop.get("id").getAsString();
            return helped.has(id) && helped.getAsJsonArray(id).contains(user.get("open_id")) ? "已帮TA解锁过" : null;
        }
    }

    /** What a friend sees of a game user: the name, face and VIP level. */
    private static JsonObject publicInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"open_id", "nick_name", "face_img", "vip_level"}) {
            info.add(key, user.get(key));
        }
        return info;
    }

    /** The user's entry of a table by open_id, created empty. */
    private static JsonObject mine(JsonObject table, String openId) {
        if (!table.has(openId)) {
            table.add(openId, new JsonObject());
        }
        return table.getAsJsonObject(openId);
    }

    /** Adds a record to the user's coin records (GameRoutes' "gameCoinsLog"), newest first. */
    static void record(StandInServer server, String openId, String category, String body, String amount) {
        JsonObject log = server.table("gameCoinsLog");
        synchronized (log) {
            JsonArray records = new JsonArray();
            JsonObject record = new JsonObject();
            record.addProperty("pay_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            record.addProperty("body", body);
            record.addProperty("category", category);
            record.addProperty("amount", amount);
            records.add(record);
            if (log.has(openId)) {
                records.addAll(log.getAsJsonArray(openId));
            }
            log.add(openId, records);
        }
    }

    private static JsonObject answer(String code, String msg, JsonElement data) {
        return StandInServer.answer(code, msg, data);
    }

    /** The tables' image links, "{base}img/...", on this server. */
    private static JsonElement links(StandInServer server, JsonElement data) {
        return new JsonParser().parse(data.toString().replace("{base}", server.base()));
    }
}
