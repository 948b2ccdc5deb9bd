package tv.bobo.lite.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server routes computed in code for the player's questions, votes and follow cards with
 * their red packets (part of {@link StandInServer}).
 * <p>
 * Tables (stand-in-vlog.json): "vlogQuestions" (videoId to its questions as the app reads them,
 * each with its right option in "right", which never goes out) and "vlogRedpacks" (red packet id
 * to its question and the amounts it pays, one to each user who opens it, in "coinType"). Kept as
 * they come: "vlogAnswers" (questionId to the option each answerer chose; the answerer is the
 * follower key of {@link SocialRoutes}, the token or a guest's device), "vlogVotes" (questionId to
 * the count of each option) and "vlogOpened" (red packet id to the users who opened it, with what
 * they got). A packet pays into the user's gold as the daily sign-in does (RewardRoutes' "signins").
 */
final class VlogRoutes {

    private VlogRoutes() {
    }

    static void register(StandInServer server) {
        server.route("/v1/vlog/question.json", request -> questions(server, request));
        server.route("/v1/vlog/answer.json", request -> answer(server, request, false));
        server.route("/v1/vlog/vote/answer.json", request -> answer(server, request, true));
        server.route("/v1/vlog/redpack.json", request -> openRedpack(server, request));
        server.route("/v1/vlog/board.json", request -> board(server, request));
    }

    /** The video's questions, each with isUserAnswer 1 once the requester answered it (a follow card: opened its packet). */
    private static Object questions(StandInServer server, StandInServer.Request request) {
        JsonArray questions = new JsonArray();
        JsonObject table = server.table("vlogQuestions");
        String videoId = request.param("videoId");
        JsonArray given = videoId == null ? null : table.getAsJsonArray(videoId);
        if (given != null) {
            for (JsonElement element : given) {
                JsonObject question = element.getAsJsonObject().deepCopy();
                question.remove("right");
                boolean done = question.get("pointType").getAsInt() == 4
                        ? opening(server, question.getAsJsonObject("redpackId").get("questionRedpackId").getAsString(),
                        RewardRoutes.user(server, request.param("_token"))) != null
                        : answerOf(server, question.get("questionId").getAsString(), request) != null;
                question.addProperty("isUserAnswer", done ? 1 : 0);
                questions.add(question);
            }
        }
        JsonObject data = new JsonObject();
        data.add("questions", questions);
        return StandInServer.answer("A0000", "ok", data);
    }

    /**
     * An answer (questionId) or a vote (voteId), once per answerer: ret 1 for the right option or a
     * counted vote, 2 for a wrong option (the config's "anserror" as message), 0 with the reason
     * for a question that isn't there, an option it doesn't have, or a second answer.
     */
    private static Object answer(StandInServer server, StandInServer.Request request, boolean vote) {
        String questionId = request.param(vote ? "voteId" : "questionId");
        String option = request.param("answer");
        JsonObject question = question(server, request.param("videoId"), questionId);
        String key = SocialRoutes.followerKey(server, request);
        JsonObject data = new JsonObject();
        if (question == null || question.get("pointType").getAsInt() != (vote ? 1 : 2) || key == null) {
            return reply(data, "0", "题目不存在");
        }
        boolean known = false;
        for (JsonElement element : question.getAsJsonArray("options")) {
            known |= element.getAsJsonObject().get("answer").getAsString().equals(option);
        }
        if (!known) {
            return reply(data, "0", "没有这个选项");
        }
        JsonObject answers = server.table("vlogAnswers");
        synchronized (answers) {
            if (answerOf(server, questionId, request) != null) {
                return reply(data, "0", vote ? "你已经投过票了" : "你已经答过这道题了");
            }
            if (!answers.has(questionId)) {
                answers.add(questionId, new JsonObject());
            }
            answers.getAsJsonObject(questionId).addProperty(key, option);
            if (vote) {
                JsonObject votes = server.table("vlogVotes");
                if (!votes.has(questionId)) {
                    votes.add(questionId, new JsonObject());
                }
                JsonObject counts = votes.getAsJsonObject(questionId);
                int count = (counts.has(option) ? counts.get(option).getAsInt() : 0) + 1;
                counts.addProperty(option, count);
                return reply(data, "1", "投票成功，这一项已有" + count + "票");
            }
        }
        if (question.get("right").getAsString().equals(option)) {
            return reply(data, "1", "答对了");
        }
        JsonObject config = server.template("/v1/config/global", request.params).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonObject("bobo.vlog.config");
        return reply(data, "2", config.get("anserror").getAsString());
    }

    /**
     * Opens a red packet for the signed-in user: ret 1 with the next of its amounts, paid into the
     * user's gold; 4 when they opened it before, 3 when it is empty; 0 with the reason for a guest,
     * an unknown packet, or a user who hasn't earned it (answered its question right, voted, or
     * followed the video's author for a follow card).
     */
    private static Object openRedpack(StandInServer server, StandInServer.Request request) {
        String redpackId = request.param("redpackId");
        JsonObject user = RewardRoutes.user(server, request.param("_token"));
        JsonObject packet = redpackId == null ? null : server.table("vlogRedpacks").getAsJsonObject(redpackId);
        JsonObject data = new JsonObject();
        if (user == null) {
            return reply(data, "0", "请先登录");
        }
        if (packet == null) {
            return reply(data, "0", "红包不存在");
        }
        String questionId = packet.get("questionId").getAsString();
        String[] video = new String[1];
        JsonObject question = question(server, questionId, video);
        int type = question.get("pointType").getAsInt();
        String answer = answerOf(server, questionId, request);
        if (type == 4 ? !SocialRoutes.followed(server, request).contains(new JsonPrimitive(author(server, video[0])))
                : answer == null || type == 2 && !answer.equals(question.get("right").getAsString())) {
            return reply(data, "0", type == 4 ? "关注作者后才能领取" : type == 1 ? "投票后才能领取" : "答对题目才能领取");
        }
        JsonObject opened = server.table("vlogOpened");
        synchronized (opened) {
            if (opening(server, redpackId, user) != null) {
                return reply(data, "4", "不能重复领取哦");
            }
            JsonArray openings = opened.has(redpackId) ? opened.getAsJsonArray(redpackId) : new JsonArray();
            JsonArray amounts = packet.getAsJsonArray("amounts");
            if (openings.size() >= amounts.size()) {
                return reply(data, "3", "来晚了，被抢光了");
            }
            int reward = amounts.get(openings.size()).getAsInt();
            String coinType = packet.get("coinType").getAsString();
            JsonObject basic = user.getAsJsonObject("basic");
            JsonObject opening = new JsonObject();
            opening.add("userinfo", basic.deepCopy());
            opening.addProperty("reward", String.valueOf(reward));
            opening.addProperty("coinType", coinType);
            openings.add(opening);
            opened.add(redpackId, openings);
            RewardRoutes.credit(server, basic.get("userId").getAsString(), reward);
            data.addProperty("reward", String.valueOf(reward));
            data.addProperty("coinType", coinType);
            return reply(data, "1", "ok");
        }
    }

    /** The packet's board: its author and total (redpackInfo), and its openers, the most paid first. */
    private static Object board(StandInServer server, StandInServer.Request request) {
        String redpackId = request.param("redpackId");
        JsonObject packet = redpackId == null ? null : server.table("vlogRedpacks").getAsJsonObject(redpackId);
        if (packet == null) {
            return StandInServer.answer("A0001", "红包不存在", null);
        }
        String[] video = new String[1];
        question(server, packet.get("questionId").getAsString(), video);
        int total = 0;
        for (JsonElement amount : packet.getAsJsonArray("amounts")) {
            total += amount.getAsInt();
        }
        JsonObject info = new JsonObject();
        info.addProperty("userId", author(server, video[0]));
        info.addProperty("rewardTotal", String.valueOf(total));
        info.add("coinType", packet.get("coinType"));
        List<JsonElement> list = new ArrayList<>();
        JsonObject opened = server.table("vlogOpened");
        synchronized (opened) {
            if (opened.has(redpackId)) {
                opened.getAsJsonArray(redpackId).forEach(list::add);
            }
        }
        list.sort((a, b) -> b.getAsJsonObject().get("reward").getAsInt() - a.getAsJsonObject().get("reward").getAsInt());
        JsonArray users = new JsonArray();
        list.forEach(users::add);
        JsonObject data = new JsonObject();
        data.add("redpackInfo", info);
        data.add("list", users);
        return StandInServer.answer("A0000", "ok", data);
    }

    private static JsonObject reply(JsonObject data, String ret, String message) {
        data.addProperty("ret", ret);
        data.addProperty("message", message);
        return StandInServer.answer("A0000", "ok", data);
    }

    /** The question of that id among the video's, else null. */
    private static JsonObject question(StandInServer server, String videoId, String questionId) {
        JsonArray questions = videoId == null ? null : server.table("vlogQuestions").getAsJsonArray(videoId);
        if (questions != null) {
            for (JsonElement element : questions) {
                if (element.getAsJsonObject().get("questionId").getAsString().equals(questionId)) {
                    return element.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The question of that id in any video, whose id goes into video[0]. */
    private static JsonObject question(StandInServer server, String questionId, String[] video) {
        for (Map.Entry<String, JsonElement> entry : server.table("vlogQuestions").entrySet()) {
            JsonObject question = question(server, entry.getKey(), questionId);
            if (question != null) {
                video[0] = entry.getKey();
                return question;
            }
        }
        throw new IllegalStateException("no question " + questionId);
    }

    /** The option the requester chose, as a user or before on this device as a guest, else null. */
    private static String answerOf(StandInServer server, String questionId, StandInServer.Request request) {
        JsonObject answers = server.table("vlogAnswers");
        synchronized (answers) {
            JsonObject chosen = answers.getAsJsonObject(questionId);
            String key = SocialRoutes.followerKey(server, request);
            String device = "udid:" + request.param("_udid");
            for (String answerer : new String[]{key, device}) {
                if (chosen != null && answerer != null && chosen.has(answerer)) {
                    return chosen.get(answerer).getAsString();
                }
            }
        }
        return null;
    }

    /** The user's opening of the packet, else null (always for a guest). */
    private static JsonObject opening(StandInServer server, String redpackId, JsonObject user) {
        JsonObject opened = server.table("vlogOpened");
        synchronized (opened) {
            if (user == null || !opened.has(redpackId)) {
                return null;
            }
            for (JsonElement element : opened.getAsJsonArray(redpackId)) {
                JsonObject opening = element.getAsJsonObject();
                if (opening.getAsJsonObject("userinfo").get("userId").equals(user.getAsJsonObject("basic").get("userId"))) {
                    return opening;
                }
            }
        }
        return null;
    }

    private static String author(StandInServer server, String videoId) {
        return server.table("videos").getAsJsonObject(videoId).getAsJsonObject("basic").get("userId").getAsString();
    }
}
