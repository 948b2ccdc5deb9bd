package tv.bobo.lite.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in server routes computed in code for the game centre (part of {@link StandInServer}). The
 * game server itself is not rebuilt: the index, a category's page and the pay gateway answer from
 * the tables "games" (game_id → a game, as the index lists it and as the game's launch data),
 * "gamePlatform" (the JS game platform), "gameRecent" (open_id → the game ids that user last
 * played, newest first; a play changes it), "gameCoinSkus" (the coin packs a recharge offers) and
 * "gameCategories" (id → a category and its game ids), "gameStoreTabs" (key → an activity store tab: its name, page
 * and goods, stand-in-game3.json), "gameStrength" (a strength batch and the
 * coins each of its points costs; a buy takes them from the user in "gameUsers") and "gameCoinsLog" (open_id → the
 * user's coin records) of stand-in-game.json; the matches that
 * starts open are kept in "gameMatches" (match_id → the match), the rooms they match into in
 * "gameRooms" (room_id → the players, the stake and the rounds won, lost and tied; whether the
 * user left it and whether the opponent did) and the rounds played in "gameRounds" (game_round_id
 * → the round's result). The game packages are made here: each JS game's zip with its script, and
 * the JS game platform's zip with its APK plug-in (built by aapt) and the list of its files; their
 * md5 goes into the games' data as the downloads check it. A round is played by the game platform's
 * stand-in (org.cocos2dx.bb.GameActivity), which tells the game server at the room's server_ip (this
 * server) how it ended; the stand-in opponent leaves a room after a round it lost, and stays for
 * another after one it won or tied. An H5 game's page sends its score to "/h5/ID/score" for a ticket,
 * kept in "gameTickets" (ticket → the game, the user and the score), which the H5 result answers
 * by. A game's share reward, "gameShareCoins" (game id → coins) of stand-in-game3.json, is offered on its
 * prepare page and results until a share pays it once per user ("gameSharesPaid": open_id → game ids; the game
 * a share pays for is the one whose page the user last loaded, "gameShareOffered"). A prepare page's ranking tabs rank the users of "gameUsers" by the game's results there (a
 * battle game's rounds, another game's scores). Billing is not rebuilt either: a trade or its query always
 * answers unpaid.
 */
final class GameRoutes {

    private GameRoutes() {
    }

    /** The JS game platform's plug-in (its APK's name), whose game screen runs every JS game. */
    private static final String PLATFORM = "cocos2dx_js_platform";

    static void register(final StandInServer server) {
        for (Entry<String, JsonElement> entry : server.table("games").entrySet()) {
            JsonObject game = entry.getValue().getAsJsonObject();
            if ("js".equals(game.get("type").getAsString())) {
                pack(server, game, zip("main.js", ("// " + game.get("title").getAsString() + "\n").getBytes(StandardCharsets.UTF_8)));
            }
        }
        JsonObject platform = server.table("gamePlatform");
        byte[] apk = apk("org.cocos2dx.jsplatform", platform.get("version").getAsInt());
        pack(server, platform, zip("meta.data", (PLATFORM + ".apk#" + md5(apk)).getBytes(StandardCharsets.UTF_8), PLATFORM + ".apk", apk));
        server.route("/v3/common/index", request -> answer("A0000", "", links(server, index(server, openId(GameExtraRoutes.user(server, request))))));
        // an entry of the index's "icon-5" row was opened: it is no longer new to the user, so its
        // red dot (table "gameRedDots", open_id → the keys of the entries new to that user) goes
        server.route("/v1/common/click-notify", request -> {
            JsonObject redDots = server.table("gameRedDots");
            String user = openId(GameExtraRoutes.user(server, request));
            synchronized (redDots) {
                if (redDots.has(user)) {
                    JsonArray left = new JsonArray();
                    for (JsonElement key : redDots.getAsJsonArray(user)) {
                        if (!key.getAsString().equals(request.param("key"))) {
                            left.add(key);
                        }
                    }
                    redDots.add(user, left);
                }
            }
            return answer("A0000", "", new JsonObject());
        });
        server.route("/v1/index-category", request -> {
            JsonObject category = server.table("gameCategories").getAsJsonObject(String.valueOf(request.param("id")));
            return category == null ? answer("CATEGORY_NOT_FOUND", "分类不存在", new JsonObject())
                    : answer("A0000", "", links(server, categoryDetail(server, category)));
        });
        server.route("/v1/game/node", request -> {
            JsonObject game = server.table("games").getAsJsonObject(String.valueOf(request.param("name")));
            return game == null ? answer("GAME_NOT_FOUND", "游戏不存在", new JsonObject())
                    : answer("A0000", "", links(server, game));
        });
        server.route("/v1/game/play", request -> {
            JsonObject game = server.table("games").getAsJsonObject(String.valueOf(request.param("name")));
            if (game == null) {
                return answer("GAME_NOT_FOUND", "游戏不存在", new JsonObject());
            }
            JsonObject recent = server.table("gameRecent");
            String user = openId(GameExtraRoutes.user(server, request));
            synchronized (recent) {
                JsonArray played = recent.has(user) ? recent.getAsJsonArray(user) : new JsonArray();
                JsonArray now = new JsonArray();
                now.add(request.param("name"));
                for (JsonElement id : played) {
                    if (!id.getAsString().equals(request.param("name"))) {
                        now.add(id);
                    }
                }
                recent.add(user, now);
            }
            return answer("A0000", "", new JsonObject());
        });
        server.route("/v1/game/recent-play", request -> {
            JsonArray list = new JsonArray();
            JsonObject recent = server.table("gameRecent");
            String user = openId(GameExtraRoutes.user(server, request));
            synchronized (recent) {
                for (JsonElement id : recent.has(user) ? recent.getAsJsonArray(user) : new JsonArray()) {
                    JsonObject game = server.table("games").getAsJsonObject(id.getAsString());
                    JsonObject item = new JsonObject();
                    item.add("icon", game.get("img"));
                    item.add("title", game.get("title"));
                    item.add("label", game.get("brief"));
                    item.add("scheme", game.get("scheme"));
                    item.add("tags", new JsonArray());
                    list.add(item);
                }
            }
            return answer("A0000", "", links(server, list));
        });
        server.route("/v1/game/navigate", request -> {
            JsonObject game = server.table("games").getAsJsonObject(String.valueOf(request.param("name")));
            if (game == null) {
                return answer("GAME_NOT_FOUND", "游戏不存在", new JsonObject());
            }
            JsonObject nav = new JsonObject();
            nav.add("title", game.get("title"));
            nav.add("icon", game.get("img"));
            nav.add("scheme", game.get("scheme"));
            nav.add("share_data", share(game));
            return answer("A0000", "", links(server, nav));
        });
        // a game's prepare page: the ways to start it (its "types"), the user's strength and coins
        server.route("/v2/game/prepare-info", request -> {
            JsonObject game = server.table("games").getAsJsonObject(String.valueOf(request.param("name")));
            if (game == null) {
                return answer("GAME_NOT_FOUND", "游戏不存在", new JsonObject());
            }
            JsonObject user = GameExtraRoutes.user(server, request);
            JsonObject prepare = new JsonObject();
            prepare.add("types", game.get("types"));
            prepare.add("game_type", game.get("game_type"));
            prepare.addProperty("strength", user == null ? "5" : user.get("strength").getAsString());
            prepare.addProperty("balance", user == null ? "0" : user.get("balance").getAsString());
            prepare.add("tip_title", game.get("title"));
            prepare.add("tip_sub_title", game.get("brief"));
            prepare.add("rank_list", new JsonArray());
            // one ranking tab per way the game's results rank its users, each with its rows
            JsonArray tabs = new JsonArray();
            for (Ranking ranking : rankings(server, game)) {
                JsonObject tab = new JsonObject();
                tab.addProperty("title", ranking.title);
                JsonArray rows = new JsonArray();
                for (String openId : ranking.ordered()) {
                    JsonObject known = server.table("gameUsers").getAsJsonObject(openId);
                    JsonObject row = new JsonObject();
                    row.addProperty("rank", ranking.rank(openId));
                    row.add("nick_name", known.get("nick_name"));
                    row.addProperty("label", ranking.label);
                    row.addProperty("count", String.valueOf(ranking.counts.get(openId)));
                    row.addProperty("face_img", server.base() + "img/face_" + openId + ".png");
                    row.add("vip_level", known.get("vip_level"));
                    rows.add(row);
                }
                tab.add("list", rows);
                tabs.add(tab);
            }
            prepare.add("ranking_list", tabs);
            prepare.addProperty("rank_help_page", server.base() + "h5/rank/" + request.param("name") + ".html");
            prepare.add("docs", new JsonArray());
            prepare.add("share_data", links(server, share(game)));
            prepare.addProperty("share_coins", shareCoins(server, user, game));
            // a game played against friends can be shared as an invitation to the user's room
            if (game.has("game_type") && "two-battle".equals(game.get("game_type").getAsString())) {
                JsonObject invite = new JsonObject();
                invite.addProperty("title", "来和我玩一局" + game.get("title").getAsString());
                invite.add("description", game.get("brief"));
                invite.add("img", game.get("img"));
                invite.addProperty("url", "{base}h5/invite.html?fromWho=" + openId(user) + "&gameId=" + request.param("name"));
                invite.addProperty("from", "invite");
                prepare.add("invite_share_data", links(server, invite));
            }
            return answer("A0000", "", prepare);
        });
        // the user's own place in each of the prepare page's ranking tabs (0: not ranked)
        server.route("/v1/game/user-ranking-list", request -> {
            JsonObject user = GameExtraRoutes.user(server, request);
            JsonObject game = server.table("games").getAsJsonObject(String.valueOf(request.param("name")));
            JsonObject ranking = new JsonObject();
            ranking.addProperty("nick_name", user == null ? "" : user.get("nick_name").getAsString());
            ranking.addProperty("face_img", "{base}img/face_" + openId(user) + ".png");
            JsonArray list = new JsonArray();
            for (Ranking tab : game == null ? new ArrayList<Ranking>() : rankings(server, game)) {
                JsonObject row = new JsonObject();
                row.addProperty("rank", tab.rank(openId(user)));
                row.addProperty("label", tab.label);
                row.addProperty("score", String.valueOf(tab.counts.containsKey(openId(user)) ? tab.counts.get(openId(user)) : 0));
                list.add(row);
            }
            ranking.add("list", list);
            return answer("A0000", "", links(server, ranking));
        });
        // matching: a start opens a match for the user; the first query finds it still matching,
        // the next one matches the stand-in's opponent into a room
        server.route("/v1/game/match/start", request -> {
            JsonObject game = server.table("games").getAsJsonObject(String.valueOf(request.param("name")));
            if (game == null) {
                return answer("GAME_NOT_FOUND", "游戏不存在", new JsonObject());
            }
            JsonObject matches = server.table("gameMatches");
            JsonObject match = new JsonObject();
            String user = openId(GameExtraRoutes.user(server, request));
            synchronized (matches) {
                match.addProperty("match_id", "m" + (matches.size() + 1));
                match.addProperty("name", request.param("name"));
                match.addProperty("open_id", user);
                match.addProperty("queries", 0);
                match.addProperty("type", String.valueOf(request.param("type")));
                match.addProperty("value", String.valueOf(request.param("value")));
                matches.add(match.get("match_id").getAsString(), match);
            }
            JsonObject started = new JsonObject();
            started.addProperty("timeout", 30);
            started.addProperty("query_frequency_time", 1);
            started.add("title", game.get("title"));
            started.add("user", matchUser(server, match.get("open_id").getAsString(), match.get("match_id").getAsString()));
            return answer("A0000", "", started);
        });
        server.route("/v1/game/match/query", request -> {
            JsonObject matches = server.table("gameMatches");
            synchronized (matches) {
                JsonObject match = matches.getAsJsonObject(String.valueOf(request.param("match_id")));
                if (match == null) {
                    return answer("MATCH_NOT_FOUND", "匹配已失效", new JsonObject());
                }
                int queries = match.get("queries").getAsInt() + 1;
                match.addProperty("queries", queries);
                if (queries < 2) {
                    return answer("MATCHING", "", new JsonObject());
                }
                String matchId = match.get("match_id").getAsString();
                JsonObject room = new JsonObject();
                room.addProperty("room_id", "r" + matchId.substring(1));
                JsonArray users = new JsonArray();
                users.add(matchUser(server, match.get("open_id").getAsString(), matchId));
                JsonObject opponent = new JsonObject();
                opponent.addProperty("open_id", "opponent");
                opponent.addProperty("nick_name", "对手");
                opponent.addProperty("match_id", matchId + "-opponent");
                users.add(opponent);
                room.add("users", users);
                room.addProperty("server_ip", server.base());
                JsonObject rooms = server.table("gameRooms");
                synchronized (rooms) {
                    if (!rooms.has(room.get("room_id").getAsString())) {
                        JsonObject kept = room.deepCopy();
                        for (String key : new String[]{"name", "type", "value"}) {
                            kept.add(key, match.get(key));
                        }
                        for (String key : new String[]{"wins", "losses", "ties"}) {
                            kept.addProperty(key, 0);
                        }
                        kept.addProperty("exited", false);
                        kept.addProperty("opponent_left", false);
                        rooms.add(room.get("room_id").getAsString(), kept);
                    }
                }
                return answer("A0000", "", room);
            }
        });
        // a cancel drops the user's open matches
        server.route("/v1/game/match/cancel", request -> {
            JsonObject matches = server.table("gameMatches");
            String user = openId(GameExtraRoutes.user(server, request));
            synchronized (matches) {
                List<String> ids = new ArrayList<>();
                for (Entry<String, JsonElement> entry : matches.entrySet()) {
                    if (entry.getValue().getAsJsonObject().get("open_id").getAsString().equals(user)) {
                        ids.add(entry.getKey());
                    }
                }
                for (String id : ids) {
                    matches.remove(id);
                }
            }
            return answer("A0000", "", new JsonObject());
        });
        // the game server of a room (its server_ip): the game platform tells it how a round ended
        // ("win", "failed" or "tie" for the player); it keeps the round and settles the stake
        server.route("/game-server/round", request -> {
            JsonObject rooms = server.table("gameRooms");
            synchronized (rooms) {
                JsonObject room = rooms.getAsJsonObject(String.valueOf(request.param("room_id")));
                String result = String.valueOf(request.param("result"));
                if (room == null || room.get("exited").getAsBoolean()) {
                    return answer("ROOM_NOT_FOUND", "房间不存在", new JsonObject());
                }
                if (!result.equals("win") && !result.equals("failed") && !result.equals("tie")) {
                    return answer("BAD_RESULT", "结果无效", new JsonObject());
                }
                return answer("A0000", "", round(server, room, result));
            }
        });
        server.route("/v1/game/result", request -> {
            JsonObject rounds = server.table("gameRounds");
            synchronized (rounds) {
                JsonElement round = rounds.get(String.valueOf(request.param("game_round_id")));
                if (round == null) {
                    return answer("ROUND_NOT_FOUND", "对局不存在", new JsonObject());
                }
                // the requester's row offers the game's share reward while it is unclaimed
                JsonObject result = round.deepCopy().getAsJsonObject();
                JsonObject user = GameExtraRoutes.user(server, request);
                for (JsonElement player : result.getAsJsonArray("users")) {
                    boolean self = player.getAsJsonObject().get("open_id").getAsString().equals(openId(user));
                    player.getAsJsonObject().addProperty("share_coins", self ? shareCoins(server, user,
                            server.table("games").getAsJsonObject(result.get("name").getAsString())) : 0);
                }
                return answer("A0000", "", links(server, result));
            }
        });
        // a room is over for the user once either player has left it
        server.route("/v1/game/room/status", request -> {
            JsonObject rooms = server.table("gameRooms");
            synchronized (rooms) {
                JsonObject room = rooms.getAsJsonObject(String.valueOf(request.param("room_id")));
                if (room == null) {
                    return answer("ROOM_NOT_FOUND", "房间不存在", new JsonObject());
                }
                JsonObject status = new JsonObject();
                status.addProperty("is_exit", room.get("exited").getAsBoolean() || room.get("opponent_left").getAsBoolean());
                status.addProperty("text", room.get("opponent_left").getAsBoolean() ? "对手已离开" : "");
                return answer("A0000", "", status);
            }
        });
        server.route("/v1/game/exit-room", request -> {
            JsonObject rooms = server.table("gameRooms");
            synchronized (rooms) {
                JsonObject room = rooms.getAsJsonObject(String.valueOf(request.param("room_id")));
                if (room == null) {
                    return answer("ROOM_NOT_FOUND", "房间不存在", new JsonObject());
                }
                room.addProperty("exited", true);
                return answer("A0000", "", new JsonObject());
            }
        });
        // another round in the same room: the opponent agrees while it is still there
        server.route("/v1/game/continue", request -> continueFight(server, request, false));
        server.route("/v1/game/query-continue", request -> continueFight(server, request, true));
        // strength: what a batch costs in coins; a buy takes the coins from the user's balance
        server.route("/v1/strength/config", request -> answer("A0000", "", links(server, server.table("gameStrength"))));
        server.route("/v1/strength/buy", request -> {
            JsonObject users = server.table("gameUsers");
            synchronized (users) {
                JsonObject user = GameExtraRoutes.user(server, request);
                if (user == null) {
                    return answer("NOT_LOGIN", "请先登录", new JsonObject());
                }
                JsonObject strength = server.table("gameStrength");
                // a batch costs its price for each of its points, as the buy button shows it
                int price = strength.get("price").getAsInt() * strength.get("batch_count").getAsInt();
                if (user.get("balance").getAsInt() < price) {
                    return answer("E90030", "金币不足", new JsonObject());
                }
                user.addProperty("balance", user.get("balance").getAsInt() - price);
                user.addProperty("strength", user.get("strength").getAsInt() + strength.get("batch_count").getAsInt());
                return answer("A0000", "", new JsonObject());
            }
        });
        // the user's coin records, newest first
        // a share from a game's page pays the game's share reward (table "gameShareCoins") once:
        // the game whose prepare page or result the user last loaded
        server.route("/v1/common/share-success", request -> {
            JsonObject users = server.table("gameUsers");
            synchronized (users) {
                JsonObject user = GameExtraRoutes.user(server, request);
                if (user == null) {
                    return answer("NOT_LOGIN", "请先登录", new JsonObject());
                }
                JsonElement name = server.table("gameShareOffered").get(openId(user));
                JsonObject game = name == null ? null : server.table("games").getAsJsonObject(name.getAsString());
                int coins = game == null ? 0 : shareCoins(server, user, game);
                JsonObject reward = new JsonObject();
                reward.addProperty("share_coins", coins);
                if (coins > 0) {
                    JsonObject paid = server.table("gameSharesPaid");
                    synchronized (paid) {
                        JsonArray games = paid.has(openId(user)) ? paid.getAsJsonArray(openId(user)) : new JsonArray();
                        games.add(name);
                        paid.add(openId(user), games);
                    }
                    user.addProperty("balance", user.get("balance").getAsInt() + coins);
                    GameExtraRoutes.record(server, openId(user), "奖励", "分享「" + game.get("title").getAsString() + "」", "+" + coins);
                }
                reward.addProperty("tip", coins > 0 ? "分享成功，获得 " + coins + " 金币" : "分享成功，奖励已领取过");
                return answer("A0000", "", reward);
            }
        });
        server.route("/v1/coins-log/query", request -> {
            JsonObject log = server.table("gameCoinsLog");
            JsonObject page = new JsonObject();
            String user = openId(GameExtraRoutes.user(server, request));
            synchronized (log) {
                page.add("list", log.has(user) ? log.get(user) : new JsonArray());
            }
            page.addProperty("max_id", 0);
            page.addProperty("is_end", true);
            return answer("A0000", "", page);
        });
        // each game's H5 page: a page with the game's title and no script of the game itself
        for (Entry<String, JsonElement> entry : server.table("games").entrySet()) {
            final String title = entry.getValue().getAsJsonObject().get("title").getAsString();
            server.route("/h5/" + entry.getKey() + ".html", request -> {
                request.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                        + "</title></head><body><h1>" + title + "</h1></body></html>";
            });
        }
        // an activity store tab's page: its goods and their prices in coins, for the activity the
        // store was opened for (the app's "tabid")
        server.route("/h5/store/", request -> {
            JsonObject tab = server.table("gameStoreTabs").getAsJsonObject(request.path.substring("/h5/store/".length()).replace(".html", ""));
            if (tab == null) {
                return null;
            }
            StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                    .append(tab.get("name").getAsString()).append("</title></head><body>");
            if (request.param("tabid") != null) {
                page.append("<p>活动 ").append(request.param("tabid")).append("</p>");
            }
            for (JsonElement goods : tab.getAsJsonArray("goods")) {
                page.append("<p>").append(goods.getAsJsonArray().get(0).getAsString()).append("：")
                        .append(goods.getAsJsonArray().get(1).getAsInt()).append(" 金币</p>");
            }
            request.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            return page.append("</body></html>").toString();
        });
        // what a game's ranking tabs count, opened from the prepare page's 说明
        for (Entry<String, JsonElement> entry : server.table("games").entrySet()) {
            final JsonObject game = entry.getValue().getAsJsonObject();
            server.route("/h5/rank/" + entry.getKey() + ".html", request -> {
                request.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>排行说明</title></head><body><h1>")
                        .append(game.get("title").getAsString()).append(" 排行说明</h1>");
                for (String[] tab : TWO_BATTLE.equals(game.get("game_type")) ? BATTLE_RANKINGS : SCORE_RANKINGS) {
                    page.append("<p>").append(tab[0]).append("：").append(tab[2]).append("</p>");
                }
                return page.append("</body></html>").toString();
            });
        }
        // an H5 game's page sends its score at the end to its server (here, beside the page) and
        // gets the ticket it hands the app; the app asks for the result by that ticket
        for (Entry<String, JsonElement> entry : server.table("games").entrySet()) {
            final String name = entry.getKey();
            server.route("/h5/" + name + "/score", request -> {
                JsonObject tickets = server.table("gameTickets");
                String user = openId(GameExtraRoutes.user(server, request));
                synchronized (tickets) {
                    JsonObject ticket = new JsonObject();
                    ticket.addProperty("name", name);
                    ticket.addProperty("open_id", user);
                    ticket.addProperty("score", Integer.parseInt(String.valueOf(request.param("score"))));
                    String id = "t" + (tickets.size() + 1);
                    tickets.add(id, ticket);
                    JsonObject answer = new JsonObject();
                    answer.addProperty("ticket", id);
                    return answer("A0000", "", answer);
                }
            });
        }
        // an H5 game's result: the score and its rank among the game's scores
        server.route("/v1/game/stand-alone/query-result", request -> {
            JsonObject tickets = server.table("gameTickets");
            synchronized (tickets) {
                JsonObject ticket = tickets.getAsJsonObject(String.valueOf(request.param("ticket")));
                if (ticket == null) {
                    return answer("TICKET_NOT_FOUND", "成绩不存在", new JsonObject());
                }
                // the rank's change: places won since the user's last earlier score in this game
                int rank = rank(tickets, ticket);
                int change = 0;
                for (Entry<String, JsonElement> other : tickets.entrySet()) {
                    JsonObject played = other.getValue().getAsJsonObject();
                    if (played == ticket) {
                        break;
                    }
                    if (played.get("name").equals(ticket.get("name")) && played.get("open_id").equals(ticket.get("open_id"))) {
                        change = rank(tickets, played) - rank;
                    }
                }
                JsonObject result = new JsonObject();
                JsonObject game = server.table("games").getAsJsonObject(ticket.get("name").getAsString());
                result.add("title", game.get("title"));
                result.addProperty("brief", "本局排名");
                result.addProperty("rank", rank);
                result.addProperty("rank_change_value", change);
                result.addProperty("face_img", server.base() + "img/face_" + ticket.get("open_id").getAsString() + ".png");
                result.add("score", ticket.get("score"));
                result.addProperty("unit", "分");
                result.addProperty("share_coins", shareCoins(server, GameExtraRoutes.user(server, request), game));
                result.add("share_data", links(server, share(game)));
                return answer("A0000", "", result);
            }
        });
        // what a recharge offers: the user's balance, the coin packs and the ways to pay
        server.route("/v1/pay/config", request -> {
            JsonObject user = GameExtraRoutes.user(server, request);
            JsonObject config = new JsonObject();
            config.addProperty("balance", user == null ? 0 : user.get("balance").getAsInt());
            JsonArray skus = new JsonArray();
            for (Entry<String, JsonElement> entry : server.table("gameCoinSkus").entrySet()) {
                skus.add(entry.getValue());
            }
            config.add("skus", skus);
            JsonArray payTypes = new JsonArray();
            payTypes.add("alipay");
            payTypes.add("wechat");
            config.add("pay_types", payTypes);
            return answer("A0000", "", config);
        });
        // how a game's order may be paid: the user's coins, or money
        server.route("/pay-gateway/v1/pay-types", request -> {
            if (server.table("games").get(String.valueOf(request.param("name"))) == null) {
                return answer("GAME_NOT_FOUND", "游戏不存在", new JsonObject());
            }
            JsonObject user = GameExtraRoutes.user(server, request);
            JsonArray payTypes = new JsonArray();
            payTypes.add(payType("coins", "金币", user == null ? 0 : user.get("balance").getAsInt()));
            payTypes.add(payType("alipay", "支付宝", 0));
            payTypes.add(payType("wechat", "微信", 0));
            JsonObject types = new JsonObject();
            types.add("pay_types", payTypes);
            types.addProperty("desc", "");
            return answer("A0000", "", types);
        });
        StandInServer.Route unpaid = request -> answer("PAY_UNPAID", "未支付", new JsonObject());
        server.route("/pay-gateway/v1/trade", unpaid);
        server.route("/pay-gateway/v1/query", unpaid);
        server.route("/v1/pay/confirm", unpaid);
        server.route("/v1/pay/query", unpaid);
    }

    /**
     * The coins a share of the game still pays the user (0 for a guest, or once paid), and the
     * game is the one a share now pays for.
     */
    private static int shareCoins(StandInServer server, JsonObject user, JsonObject game) {
        if (user == null) {
            return 0;
        }
        JsonObject offered = server.table("gameShareOffered");
        synchronized (offered) {
            offered.add(openId(user), game.get("name"));
        }
        JsonObject paid = server.table("gameSharesPaid");
        synchronized (paid) {
            JsonElement coins = server.table("gameShareCoins").get(game.get("name").getAsString());
            return coins == null || paid.has(openId(user)) && paid.getAsJsonArray(openId(user)).contains(game.get("name")) ? 0 : coins.getAsInt();
        }
    }

    /** The open_id of a request's game user (GameExtraRoutes.user), "" for none. */
    private static String openId(JsonObject user) {
        return user == null ? "" : user.get("open_id").getAsString();
    }

    private static JsonObject matchUser(StandInServer server, String openId, String matchId) {
        JsonObject known = server.table("gameUsers").getAsJsonObject(openId);
        JsonObject user = new JsonObject();
        user.addProperty("open_id", openId);
        user.addProperty("nick_name", known == null ? "游客" : known.get("nick_name").getAsString());
        user.addProperty("match_id", matchId);
        return user;
    }

    private static JsonObject payType(String type, String title, int balance) {
        JsonObject payType = new JsonObject();
        payType.addProperty("type", type);
        payType.addProperty("title", title);
        payType.addProperty("balance", balance);
        payType.addProperty("ratio", 100);
        payType.addProperty("rate", 1);
        return payType;
    }

    private static JsonObject answer(String code, String msg, JsonElement data) {
        return StandInServer.answer(code, msg, data);
    }

    /** What a game's share sends (its title bar's, its prepare page's, its results'): the game with a link to its page, else to its scheme. */
    private static JsonObject share(JsonObject game) {
        JsonObject share = new JsonObject();
        share.addProperty("title", "来玩" + game.get("title").getAsString());
        share.add("description", game.get("brief"));
        share.add("img", game.get("img"));
        share.add("url", game.get("url").getAsString().isEmpty() ? game.get("scheme") : game.get("url"));
        share.addProperty("from", "game");
        return share;
    }

    /** The tables' image links, "{base}img/...", on this server. */
    private static JsonElement links(StandInServer server, JsonElement data) {
        return new JsonParser().parse(data.toString().replace("{base}", server.base()));
    }

    /**
     * A "recent-play" module of the user's last games (when there are any), the "icon-5" row of
     * entries, one "category" module per category, then an "image-9" module of every game.
     */
    private static JsonObject index(StandInServer server, String user) {
        JsonArray modules = new JsonArray();
        JsonObject recent = server.table("gameRecent");
        synchronized (recent) {
            if (recent.has(user) && recent.getAsJsonArray(user).size() > 0) {
                JsonArray items = new JsonArray();
                for (JsonElement id : recent.getAsJsonArray(user)) {
                    JsonObject game = server.table("games").getAsJsonObject(id.getAsString());
                    JsonObject item = new JsonObject();
                    item.add("game_id", id);
                    item.add("icon", game.get("img"));
                    item.add("scheme", game.get("scheme"));
                    items.add(item);
                }
                modules.add(module("recent-play", items));
            }
        }
        // the entries of table "gameAppItems", each with a red dot while it is new to the user
        JsonObject redDots = server.table("gameRedDots");
        synchronized (redDots) {
            JsonArray items = new JsonArray();
            for (Entry<String, JsonElement> entry : server.table("gameAppItems").entrySet()) {
                JsonObject item = entry.getValue().getAsJsonObject().deepCopy();
                item.addProperty("red_dot", redDots.has(user) && redDots.getAsJsonArray(user).contains(new JsonPrimitive(entry.getKey())));
                items.add(item);
            }
            modules.add(module("icon-5", items));
        }
        JsonObject categories = server.table("gameCategories");
        synchronized (categories) {
            for (Entry<String, JsonElement> entry : categories.entrySet()) {
                JsonObject category = entry.getValue().getAsJsonObject();
                JsonObject data = new JsonObject();
                for (String key : new String[]{"id", "name", "type", "banner", "scheme", "is_show_more", "is_show_banner"}) {
                    data.add(key, category.get(key));
                }
                JsonArray list = new JsonArray();
                for (JsonElement id : category.getAsJsonArray("games")) {
                    JsonObject game = server.table("games").getAsJsonObject(id.getAsString());
                    JsonObject node = new JsonObject();
                    node.addProperty("name", id.getAsString());
                    node.add("title", game.get("title"));
                    node.add("icon", game.get("img"));
                    node.add("scheme", game.get("scheme"));
                    list.add(node);
                }
                data.add("list", list);
                modules.add(module("category", data));
            }
        }
        JsonArray games = new JsonArray();
        for (Entry<String, JsonElement> entry : server.table("games").entrySet()) {
            games.add(entry.getValue());
        }
        modules.add(module("image-9", games));
        JsonObject config = new JsonObject();
        config.add("preload", new JsonArray());
        config.add("game", games);
        config.add("js_platform", server.table("gamePlatform"));
        // the activity store's tabs (table "gameStoreTabs"), each with its page
        JsonArray tabs = new JsonArray();
        for (Entry<String, JsonElement> entry : server.table("gameStoreTabs").entrySet()) {
            JsonObject tab = new JsonObject();
            for (String key : new String[]{"name", "key", "url"}) {
                tab.add(key, entry.getValue().getAsJsonObject().get(key));
            }
            tabs.add(tab);
        }
        config.add("tabs_config", tabs);
        JsonObject index = new JsonObject();
        index.add("modules", modules);
        index.add("config", config);
        return index;
    }

    private static JsonObject module(String type, JsonElement data) {
        JsonObject module = new JsonObject();
        module.addProperty("type", type);
        module.add("data", data);
        return module;
    }

    /** A category's page: its name and banner, and a row for each of its games. */
    private static JsonObject categoryDetail(StandInServer server, JsonObject category) {
        JsonObject detail = new JsonObject();
        detail.add("name", category.get("name"));
        detail.add("banner", category.get("banner"));
        detail.add("scheme", category.get("scheme"));
        detail.add("is_show_banner", category.get("is_show_banner"));
        JsonArray list = new JsonArray();
        for (JsonElement id : category.getAsJsonArray("games")) {
            JsonObject game = server.table("games").getAsJsonObject(id.getAsString());
            JsonObject item = new JsonObject();
            item.add("icon", game.get("img"));
            item.add("title", game.get("title"));
            item.add("label", game.get("brief"));
            item.add("scheme", game.get("scheme"));
            item.add("author", game.get("author"));
            list.add(item);
        }
        detail.add("list", list);
        return detail;
    }

    /** A score's place among its game's scores. */
    private static int rank(JsonObject tickets, JsonObject ticket) {
        int rank = 1;
        for (Entry<String, JsonElement> other : tickets.entrySet()) {
            JsonObject played = other.getValue().getAsJsonObject();
            if (played.get("name").equals(ticket.get("name")) && played.get("score").getAsInt() > ticket.get("score").getAsInt()) {
                rank++;
            }
        }
        return rank;
    }

    /** A battle game's ranking tabs (title, label, what they count), then another game's. */
    private static final String[][] BATTLE_RANKINGS = {{"胜场榜", "胜场", "按对局胜的局数排名"}, {"对局榜", "对局", "按下过的局数排名"}};
    private static final String[][] SCORE_RANKINGS = {{"最高分榜", "最高分", "按一局的最高得分排名"}, {"对局榜", "对局", "按玩过的局数排名"}};
    private static final JsonElement TWO_BATTLE = new JsonPrimitive("two-battle");

    /** One ranking of a game's users: each game user with results and its count, most first. */
    private static final class Ranking {
        final String title;
        final String label;
        final Map<String, Integer> counts = new LinkedHashMap<>();

        Ranking(String[] tab) {
            title = tab[0];
            label = tab[1];
        }

        /** The place of the user: one more than the users with a greater count; 0 without results. */
        int rank(String openId) {
            if (!counts.containsKey(openId)) {
                return 0;
            }
            int rank = 1;
            for (int count : counts.values()) {
                if (count > counts.get(openId)) {
                    rank++;
                }
            }
            return rank;
        }

        List<String> ordered() {
            List<String> users = new ArrayList<>(counts.keySet());
            users.sort((a, b) -> counts.get(b) - counts.get(a));
            return users;
        }
    }

    /**
     * The game's rankings of the users of "gameUsers" by its results, the tabs that have any: a battle game's
     * rounds won and rounds played in "gameRounds", another game's best score and plays in "gameTickets".
     */
    private static List<Ranking> rankings(StandInServer server, JsonObject game) {
        boolean battle = TWO_BATTLE.equals(game.get("game_type"));
        String[][] tabs = battle ? BATTLE_RANKINGS : SCORE_RANKINGS;
        Ranking first = new Ranking(tabs[0]);
        Ranking plays = new Ranking(tabs[1]);
        JsonObject users = server.table("gameUsers");
        JsonObject results = server.table(battle ? "gameRounds" : "gameTickets");
        synchronized (results) {
            for (Entry<String, JsonElement> entry : results.entrySet()) {
                JsonObject result = entry.getValue().getAsJsonObject();
                if (!result.get("name").equals(game.get("name"))) {
                    continue;
                }
                for (JsonElement player : battle ? result.getAsJsonArray("users") : new JsonArray()) {
                    String openId = player.getAsJsonObject().get("open_id").getAsString();
                    if (users.has(openId)) {
                        plays.counts.merge(openId, 1, Integer::sum);
                        first.counts.merge(openId, "win".equals(player.getAsJsonObject().get("result").getAsString()) ? 1 : 0, Integer::sum);
                    }
                }
                if (!battle && users.has(result.get("open_id").getAsString())) {
                    plays.counts.merge(result.get("open_id").getAsString(), 1, Integer::sum);
                    first.counts.merge(result.get("open_id").getAsString(), result.get("score").getAsInt(), Math::max);
                }
            }
        }
        first.counts.values().removeIf(count -> count == 0);
        List<Ranking> rankings = new ArrayList<>();
        for (Ranking ranking : new Ranking[]{first, plays}) {
            if (!ranking.counts.isEmpty()) {
                rankings.add(ranking);
            }
        }
        return rankings;
    }

    /** A room's round as the player ended it, kept in "gameRounds" and settled: a coin or strength stake goes to the winner. */
    private static JsonObject round(StandInServer server, JsonObject room, String result) {
        String counter = result.equals("win") ? "wins" : result.equals("failed") ? "losses" : "ties";
        room.addProperty(counter, room.get(counter).getAsInt() + 1);
        int played = room.get("wins").getAsInt() + room.get("losses").getAsInt() + room.get("ties").getAsInt();
        boolean coin = "coin".equals(room.get("type").getAsString());
        int stake = coin || "strength".equals(room.get("type").getAsString()) ? Integer.parseInt(room.get("value").getAsString()) : 0;
        int won = result.equals("win") ? stake : result.equals("failed") ? -stake : 0;
        int coins = coin ? won : 0;
        room.addProperty("opponent_left", result.equals("win"));
        JsonObject game = server.table("games").getAsJsonObject(room.get("name").getAsString());
        JsonObject round = new JsonObject();
        round.add("name", room.get("name"));
        round.add("game_id", game.get("game_id"));
        round.addProperty("game_round_id", room.get("room_id").getAsString() + "-" + played);
        round.add("room_id", room.get("room_id"));
        round.add("type", room.get("type"));
        round.add("value", room.get("value"));
        round.addProperty("continue_enable", !result.equals("win"));
        JsonArray users = new JsonArray();
        for (JsonElement player : room.getAsJsonArray("users")) {
            boolean self = users.size() == 0;
            JsonObject user = player.getAsJsonObject().deepCopy();
            user.addProperty("result", self || result.equals("tie") ? result : result.equals("win") ? "failed" : "win");
            user.addProperty("score", room.get(self ? "wins" : "losses").getAsInt());
            user.addProperty("unit", "胜");
            user.addProperty("win_coins", self ? coins : -coins);
            user.addProperty("face_img", "{base}img/face_" + user.get("open_id").getAsString() + ".png");
            user.add("share_data", share(game));
            users.add(user);
        }
        round.add("users", users);
        JsonObject gameUsers = server.table("gameUsers");
        synchronized (gameUsers) {
            JsonObject user = gameUsers.getAsJsonObject(users.get(0).getAsJsonObject().get("open_id").getAsString());
            if (user != null && won != 0) {
                String kept = coin ? "balance" : "strength";
                user.addProperty(kept, user.get(kept).getAsInt() + won);
            }
        }
        JsonObject rounds = server.table("gameRounds");
        synchronized (rounds) {
            rounds.add(round.get("game_round_id").getAsString(), round);
        }
        return round;
    }

    /** A request for another round, or the query whether the opponent agreed: both while it is still in the room. */
    private static JsonObject continueFight(StandInServer server, StandInServer.Request request, boolean query) {
        JsonObject rooms = server.table("gameRooms");
        synchronized (rooms) {
            JsonObject room = rooms.getAsJsonObject(String.valueOf(request.param("room_id")));
            if (room == null || room.get("exited").getAsBoolean() || room.get("opponent_left").getAsBoolean()) {
                return answer("OPPONENT_LEFT", "对手已离开", new JsonObject());
            }
            JsonObject answer = new JsonObject();
            if (query) {
                answer.addProperty("request_id", request.param("room_id") + "/" + request.param("game_round_id"));
            } else {
                answer.addProperty("timeout", 5);
            }
            return answer("A0000", "", answer);
        }
    }

    /** Serves a game package at its download_url and gives the item the package's md5. */
    private static void pack(StandInServer server, JsonObject item, byte[] zip) {
        item.addProperty("md5_file", md5(zip));
        server.route("/" + item.get("download_url").getAsString().replace("{base}", ""), request -> zip);
    }

    /** A zip of the given names and contents, the same bytes on each start. */
    private static byte[] zip(Object... entries) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                ZipEntry entry = new ZipEntry((String) entries[i]);
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write((byte[]) entries[i + 1]);
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** An APK plug-in with just its binary manifest (package and version), made by aapt as the build does. */
    private static byte[] apk(String packageName, int version) {
        try {
            Path dir = Files.createTempDirectory("standin-game");
            Files.write(dir.resolve("AndroidManifest.xml"), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                    + packageName + "\" android:versionCode=\"" + version + "\"><application/></manifest>").getBytes(StandardCharsets.UTF_8));
            Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", "AndroidManifest.xml", "-I",
                    "/usr/share/android-framework-res/framework-res.apk", "-F", "out.apk").directory(dir.toFile()).inheritIO().start();
            if (aapt.waitFor() != 0) {
                throw new IOException("aapt failed");
            }
            return Files.readAllBytes(dir.resolve("out.apk"));
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
