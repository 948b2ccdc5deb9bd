package tv.bobo.lite.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map.Entry;

/**
 * Stand-in server routes computed in code for the home feed, feed and splash ads, statistics (part of {@link StandInServer}).
 * Tables (stand-in-feed.json): "videos" (videoId to one media item, its channel in basic.cateId, its dislike
 * keywords in "keyword", the ids of the topics it is in in "topicIds") and "ads" (view_id to one ad: a feed ad names
 * its channel in "cateId", another ad the position it is asked for in "posId"). Each item goes out with the
 * requester's like (SocialRoutes' "updowns") and favourite (UserRoutes' "favorites").
 */
final class FeedRoutes {

    /** Items in one page of a feed. */
    static final int PAGE_SIZE = 4;

    /** The recommend channel: it shows the items of every channel. */
    static final String RECOMMEND_CATE = "261";

    private FeedRoutes() {
    }

    static void register(final StandInServer server) {
        server.route("/v3/recommend/index.json", request -> recommend(server, request));
        server.route("/v3/topic/videos.json", request -> topicVideos(server, request));
        server.route("/v2/video/keyword.json", request -> keyword(server, request));
        server.route("/v3/ads/common.json", request -> ads(server, request));
        server.route("/img/", request -> image(request));
        server.route("/page/", request -> page(server, request));
    }

    /**
     * One page of a channel's items: the page is the request's pageToken, or for the home feed, which sends no
     * token, the count of its refreshes and load-mores so far; each page goes on where the last one ended, round
     * the channel's items. The answer's pageToken names the next page. The channel's ads go with its pages.
     * A topic page's hot list sends its topicId: its pages are the topic's items, most played first.
     */
    private static JsonElement recommend(StandInServer server, StandInServer.Request request) {
        String cateId = request.param("cateId");
        String topicId = request.param("topicId");
        JsonArray items = new JsonArray();
        JsonObject videos = server.table("videos");
        if (topicId != null && !topicId.isEmpty()) {
            topicItems(server, request, topicId, "hot").forEach(items::add);
        } else {
            synchronized (videos) {
                for (Entry<String, JsonElement> entry : videos.entrySet()) {
                    JsonObject basic = entry.getValue().getAsJsonObject().getAsJsonObject("basic");
                    if (RECOMMEND_CATE.equals(cateId) || basic != null && basic.has("cateId")
                            && basic.get("cateId").getAsString().equals(cateId)) {
                        items.add(entry.getValue());
                    }
                }
            }
        }
        int page = page(request);
        JsonArray medias = new JsonArray();
        for (int i = 0; i < PAGE_SIZE && i < items.size(); i++) {
            medias.add(withMarks(server, request, items.get((page * PAGE_SIZE + i) % items.size())));
        }
        JsonArray channelAds = new JsonArray();
        JsonObject feedAds = server.table("ads");
        synchronized (feedAds) {
            for (Entry<String, JsonElement> entry : feedAds.entrySet()) {
                JsonElement adCate = entry.getValue().getAsJsonObject().get("cateId");
                if (adCate != null && adCate.getAsString().equals(cateId)) {
                    channelAds.add(entry.getValue());
                }
            }
        }
        // one of the channel's ads a page, in turn
        JsonArray ads = new JsonArray();
        if (medias.size() > 0 && channelAds.size() > 0) {
            ads.add(channelAds.get(page % channelAds.size()));
        }
        JsonObject data = new JsonObject();
        data.addProperty("impressionId", "standin-" + cateId + "-" + page);
        data.addProperty("pageToken", medias.size() == 0 ? "" : String.valueOf(page + 1));
        data.add("medias", medias);
        data.add("adNew", ads);
        return answer(server, data);
    }

    /** /v3/topic/videos.json: a page (page from 1) of a topic's items in the order of its list's type (hot or new). */
    private static JsonElement topicVideos(StandInServer server, StandInServer.Request request) {
        List<JsonElement> items = topicItems(server, request, String.valueOf(request.param("topicId")), request.param("type"));
        int page = Math.max(1, number(request.param("page")));
        JsonArray medias = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < items.size() && i < page * PAGE_SIZE; i++) {
            medias.add(withMarks(server, request, items.get(i)));
        }
        JsonObject data = new JsonObject();
        data.add("medias", medias);
        data.addProperty("pageToken", page * PAGE_SIZE < items.size() ? String.valueOf(page + 1) : "");
        return answer(server, data);
    }

    /**
     * The items of the videos and published tables whose topicIds name the topic, or that the topic's medias list
     * (PublishRoutes' bindMedia): for its hot list the most played first, else the newest first. Their number is the
     * topic's count of items.
     */
    static List<JsonElement> topicItems(StandInServer server, String topicId, String type) {
        List<JsonElement> items = new ArrayList<>();
        JsonObject topics = server.table("topics");
        JsonArray bound;
        synchronized (topics) {
            JsonObject topic = topics.getAsJsonObject(topicId);
            bound = topic != null && topic.has("medias") ? topic.getAsJsonArray("medias").deepCopy() : new JsonArray();
        }
        for (String name : new String[]{"videos", "published"}) {
            JsonObject table = server.table(name);
            synchronized (table) {
                for (Entry<String, JsonElement> entry : table.entrySet()) {
                    JsonElement ids = entry.getValue().getAsJsonObject().get("topicIds");
                    if (ids != null && Arrays.asList(ids.getAsString().replaceAll("[\\[\\]\\s\"]", "").split(",")).contains(topicId)
                            || bound.contains(new JsonPrimitive(entry.getKey()))) {
                        items.add(entry.getValue());
                    }
                }
            }
        }
        boolean hot = "hot".equals(type);
        items.sort(Comparator.comparingInt((JsonElement item) -> {
            JsonObject part = item.getAsJsonObject().getAsJsonObject(hot ? "stat" : "basic");
            return part == null || !part.has(hot ? "playNum" : "addTime") ? 0 : number(part.get(hot ? "playNum" : "addTime").getAsString());
        }).reversed());
        return items;
    }

    /** The topic's items that reach the requester (SocialRoutes.reaches: a private post its author's alone); their number is its count for them. */
    static List<JsonElement> topicItems(StandInServer server, StandInServer.Request request, String topicId, String type) {
        List<JsonElement> items = topicItems(server, topicId, type);
        items.removeIf(item -> !SocialRoutes.reaches(server, request, item));
        return items;
    }

    /**
     * A copy of the item with the requester's like or dislike (updown) and favourite, as SocialRoutes and UserRoutes keep them,
     * and whether the requester is its fan (SocialRoutes.isFan: subscribe, which opens a friends-only item).
     */
    static JsonElement withMarks(StandInServer server, StandInServer.Request request, JsonElement item) {
        JsonObject copy = item.deepCopy().getAsJsonObject();
        String videoId = copy.get("videoId").getAsString();
        JsonObject relation = copy.has("relation") ? copy.getAsJsonObject("relation") : new JsonObject();
        String key = SocialRoutes.followerKey(server, request);
        JsonObject updowns = server.table("updowns");
        synchronized (updowns) {
            JsonObject mine = key == null ? null : updowns.getAsJsonObject(key);
            relation.addProperty("updown", mine != null && mine.has(videoId) ? mine.get(videoId).getAsInt() : 0);
        }
        JsonObject favorites = server.table("favorites");
        JsonArray favoured;
        synchronized (favorites) {
            favoured = favorites.getAsJsonArray(UserRoutes.key(request));
        }
        if (favoured != null) {
            synchronized (favoured) {
                relation.addProperty("favorite", favoured.contains(new JsonPrimitive(videoId)));
            }
        }
        relation.addProperty("subscribe", SocialRoutes.isFan(server, request, copy));
        copy.add("relation", relation);
        return copy;
    }

    /** The keywords and the channel of a video, for the dislike list's "shield" row; an unknown video has none. */
    private static JsonElement keyword(StandInServer server, StandInServer.Request request) {
        String videoId = request.param("videoId");
        JsonObject data = new JsonObject();
        JsonElement item = videoId == null ? null : server.table("videos").get(videoId);
        if (item != null) {
            JsonObject keyword = new JsonObject();
            String cateId = item.getAsJsonObject().getAsJsonObject("basic").get("cateId").getAsString();
            keyword.addProperty("keyword", item.getAsJsonObject().get("keyword").getAsString());
            for (JsonElement channel : server.template("/v3/category/list.json", request.params)
                    .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("top")) {
                if (channel.getAsJsonObject().get("id").getAsString().equals(cateId)) {
                    keyword.addProperty("channelID", cateId);
                    keyword.addProperty("channelName", channel.getAsJsonObject().get("name").getAsString());
                }
            }
            data.add(videoId, keyword);
        }
        return answer(server, data);
    }

    /**
     * The ads of the position the request asks for (posId), each request the next of them first, so that a
     * screen that shows one ad shows them in turn.
     */
    private static JsonElement ads(StandInServer server, StandInServer.Request request) {
        String posId = String.valueOf(request.param("posId"));
        List<JsonElement> ads = new ArrayList<>();
        JsonObject table = server.table("ads");
        synchronized (table) {
            for (Entry<String, JsonElement> entry : table.entrySet()) {
                JsonElement adPos = entry.getValue().getAsJsonObject().get("posId");
                if (adPos != null && adPos.getAsString().equals(posId)) {
                    ads.add(entry.getValue());
                }
            }
            // how often each position was asked for
            JsonObject asked = server.table("adsAsked");
            int turn = asked.has(posId) ? asked.get(posId).getAsInt() : 0;
            asked.addProperty(posId, turn + 1);
            if (!ads.isEmpty()) {
                Collections.rotate(ads, -(turn % ads.size()));
            }
        }
        JsonArray list = new JsonArray();
        for (JsonElement ad : ads) {
            list.add(ad);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return answer(server, data);
    }

    private static JsonElement answer(StandInServer server, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "A0000");
        answer.addProperty("msg", "ok");
        answer.addProperty("time", System.currentTimeMillis() / 1000);
        answer.add("data", data);
        return withBase(server, answer);
    }

    private static int page(StandInServer.Request request) {
        String token = request.param("pageToken");
        if (token != null && token.matches("\\d+")) {
            return Integer.parseInt(token);
        }
        return Math.max(0, number(request.param("refreshTimes")) + number(request.param("loadMoreTimes")) - 1);
    }

    private static int number(String value) {
        return value != null && value.matches("\\d+") ? Integer.parseInt(value) : 0;
    }

    /** The links of the data files ("{base}path") on this server. */
    static JsonElement withBase(StandInServer server, JsonElement answer) {
        return new JsonParser().parse(answer.toString().replace("{base}", server.base()));
    }

    /** /img/NAME.png: one small placeholder PNG for any name. */
    private static Object image(StandInServer.Request request) throws IOException {
        if (!request.path.endsWith(".png")) {
            return null;
        }
        request.exchange.getResponseHeaders().set("Content-Type", "image/png");
        return Files.readAllBytes(new File(new File(StandInServer.DATA_FILE).getParentFile(), "placeholder.png").toPath());
    }

    /** /page/ID.html: the web page of a web-page item or an ad's landing page, by its id. */
    private static Object page(StandInServer server, StandInServer.Request request) {
        String name = request.path.substring("/page/".length());
        String id = name.contains(".html") ? name.substring(0, name.indexOf(".html")) : name;
        JsonElement item = server.table("videos").get(id);
        if (item == null) {
            item = server.table("ads").get(id);
        }
        if (item == null) {
            return null;
        }
        JsonObject basic = item.getAsJsonObject().getAsJsonObject("basic");
        String title = (basic != null ? basic.get("title") : item.getAsJsonObject().get("creative_title")).getAsString();
        request.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + id + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
