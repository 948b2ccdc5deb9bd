package tv.bobo.lite.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in server route for sharing a friends-only post of a topic (part of {@link StandInServer}): the app
 * shares it through a group link, the global config's "bobo.share.group" url with {groupId} (stand-in-share.json).
 * "/v3/group/init.json" opens a group for the post mediaId in its topic topicId and answers its GroupId, the same
 * group again for the same pair (table "shareGroups": "mediaId:topicId" to the group id). A post that is not in
 * the topic (FeedRoutes' topic items), or does not reach the requester, gets no group.
 */
final class ShareGroupRoutes {

    private ShareGroupRoutes() {
    }

    static void register(StandInServer server) {
        server.route("/v3/group/init.json", request -> groupInit(server, request));
    }

    private static Object groupInit(StandInServer server, StandInServer.Request request) {
        String mediaId = request.param("mediaId");
        String topicId = request.param("topicId");
        boolean inTopic = false;
        for (JsonElement item : FeedRoutes.topicItems(server, request, String.valueOf(topicId), "new")) {
            inTopic |= item.getAsJsonObject().get("videoId").getAsString().equals(mediaId);
        }
        if (!inTopic) {
            return StandInServer.answer("V0001", "no such post in the topic", new JsonObject());
        }
        JsonObject groups = server.table("shareGroups");
        JsonObject data = new JsonObject();
        synchronized (groups) {
            String key = mediaId + ":" + topicId;
            if (!groups.has(key)) {
                groups.addProperty(key, "g" + (30001 + groups.size()));
            }
            data.add("GroupId", groups.get(key));
        }
        return StandInServer.answer("A0000", "ok", data);
    }
}
