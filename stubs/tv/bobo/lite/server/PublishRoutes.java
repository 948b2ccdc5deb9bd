package tv.bobo.lite.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server routes computed in code for publishing, topics, uploads, plugins, downloads and
 * the update check (part of {@link StandInServer}).
 * <p>
 * Moments upload: "/upload/configPicture" hands out a scid and one file key and upload token per
 * picture (kept in table "uploads"); "/upload/cloud" takes the cloud SDK's form upload of a file
 * under a key with its token, keeps the bytes and serves them at "/upload/file/KEY";
 * "/upload/pictureArticleAdd" publishes the text and the uploaded pictures of the scid as an item
 * of table "published" (videoId → a media item of type boArticle, with the topics it is put in and its
 * publicStatus as the app's privateType: public 0, friends only 2, private 0 to its author alone), which the user pages list.
 * The avatar's and a comment picture's upload config (channel uploadHead or uploadComment of
 * "/v1/config/custom") hands out one such key and token for "/upload/cloud" with the address the
 * file will be served at.
 * <p>
 * Topics: table "topics" (id → topic); "/topic/list" and "/topic/search" page through them (most
 * used first; the search by keyword), "/topic/add" adds one, "/topic/checkExists" answers those of
 * the given ids that exist, "/topic/bindMedia" and a publish naming topics put a media in them; a
 * topic's count is the number of its items (FeedRoutes' topic items).
 * <p>
 * Update check and plugins: the version channel of "/v1/config/custom" answers the newest entry of
 * table "appVersions"; "/plugin/list" pages through table "plugins" (a
 * plugin's "resources", name → version, become its plugin_config of resource zips, served at
 * "/plugin/res/NAME.zip": a folder NAME with a file and the meta.data naming it with its md5); the
 * APKs both hand out are table "apks" entries, served at "/apk/NAME.apk", and those of the download
 * ads (an ad's download_url) at "/download/NAME.apk". Sign-in's sync of the plug-in's media
 * ("/plugin/media/delete") takes the ids out of the user's list in table "pluginMedia".
 */
final class PublishRoutes {

    /** Uploaded files by key. */
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    /** The APKs built, by their entry of table apks. */
    private static final Map<String, byte[]> APKS = new ConcurrentHashMap<>();

    private PublishRoutes() {
    }

    static void register(StandInServer server) {
        server.route("/upload/configPicture", request -> configPicture(server, request));
        server.route("/upload/cloud", request -> cloudUpload(server, request));
        server.route("/upload/pictureArticleAdd", request -> pictureArticleAdd(server, request));
        server.route("/topic/list", request -> topicPage(server, request, null));
        server.route("/topic/search", request -> topicPage(server, request, request.param("keyword")));
        server.route("/topic/checkExists", request -> topicsExisting(server, request));
        server.route("/topic/add", request -> topicAdd(server, request));
        server.route("/topic/bindMedia", request -> topicBind(server, request));
        server.route("/v1/config/custom", request -> "version".equals(request.param("channel"))
                ? versionCheck(server, request) : "uploadHead".equals(request.param("channel"))
                || "uploadComment".equals(request.param("channel")) ? uploadConfig(server, request) : server.template(request.path, request.params));
        server.route("/plugin/list", request -> pluginPage(server, request));
        server.route("/plugin/media/delete", request -> pluginMediaDelete(server, request));
        server.route("/plugin/res/", request -> resourceZip(request.path.substring(request.path.lastIndexOf('/') + 1).replace(".zip", "")));
        for (Map.Entry<String, JsonElement> apk : server.table("apks").entrySet()) {
            server.route("/apk/" + apk.getKey() + ".apk", request -> apk(apk.getValue().getAsJsonObject()));
        }
        // the download ads' APKs (their download_url): those of table apks by name, others 404
        server.route("/download/", request -> {
            String name = request.path.substring(request.path.lastIndexOf('/') + 1).replace(".apk", "");
            JsonElement apk = server.table("apks").get(name);
            return apk == null ? null : apk(apk.getAsJsonObject());
        });
    }

    // ---------------------------------------------------------------- uploads and publishing

    /** The upload tasks send {"common": JSON text, "params": JSON text}. */
    private static JsonObject part(StandInServer.Request request, String name) {
        String text = request.param(name);
        JsonElement json = text == null ? null : new JsonParser().parse(text);
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    /** The signed-in user of the upload's token (table users), or null. */
    private static JsonObject uploader(StandInServer server, StandInServer.Request request) {
        JsonObject common = part(request, "common");
        String token = common.has("_token") ? common.get("_token").getAsString() : request.param("_token");
        JsonObject users = server.table("users");
        synchronized (users) {
            return token == null || !users.has(token) ? null : users.getAsJsonObject(token);
        }
    }

    private static JsonObject uploadAnswer(int code, String msg, JsonObject result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        if (result != null) {
            answer.add("result", result);
        }
        return answer;
    }

    private static Object configPicture(StandInServer server, StandInServer.Request request) {
        if (uploader(server, request) == null) {
            return uploadAnswer(-2001, "token invalid", null);
        }
        JsonArray exts = part(request, "params").has("pictureExts")
                ? part(request, "params").getAsJsonArray("pictureExts") : new JsonArray();
        JsonObject uploads = server.table("uploads");
        JsonObject result = new JsonObject();
        synchronized (uploads) {
            String scid = "scid" + (uploads.size() + 1) + "_" + System.currentTimeMillis();
            JsonObject upload = new JsonObject();
            JsonObject files = new JsonObject();
            JsonArray data = new JsonArray();
            for (int i = 0; i < exts.size(); i++) {
                String key = "moments/" + scid + "/" + i + "." + exts.get(i).getAsString();
                // the cloud SDK reads the token as access key, sign and put policy (scope, deadline)
                String policy = "{\"scope\":\"moments:" + key + "\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
                String token = "standin:" + Integer.toHexString((scid + key).hashCode()) + ":"
                        + java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
                files.addProperty(key, token);
                JsonObject config = new JsonObject();
                config.addProperty("file_key", key);
                config.addProperty("upload_id", scid + "-" + i);
                config.addProperty("token", token);
                data.add(config);
            }
            upload.add("files", files);
            uploads.add(scid, upload);
            result.addProperty("_t", System.currentTimeMillis() / 1000);
            result.addProperty("scid", scid);
            result.addProperty("storage", "cloud");
            result.add("data", data);
        }
        return uploadAnswer(200, "ok", result);
    }

    /** An avatar's or comment picture's upload config: the form upload's url and fields (a new key and its token) and the file's address. */
    private static Object uploadConfig(StandInServer server, StandInServer.Request request) {
        JsonObject uploads = server.table("uploads");
        JsonObject head = new JsonObject();
        synchronized (uploads) {
            String folder = request.param("channel").substring(6).toLowerCase();
            String id = folder + (uploads.size() + 1) + "_" + System.currentTimeMillis();
            String key = folder + "/" + id + "." + (request.param("fileExt") == null ? "jpg" : request.param("fileExt"));
            String token = "standin:" + Integer.toHexString(key.hashCode());
            JsonObject files = new JsonObject();
            files.addProperty(key, token);
            JsonObject upload = new JsonObject();
            upload.add("files", files);
            uploads.add(id, upload);
            JsonObject body = new JsonObject();
            body.addProperty("key", key);
            body.addProperty("token", token);
            head.addProperty("url", server.base() + "upload/cloud");
            head.addProperty("method", "POST");
            head.add("body", body);
            head.addProperty("expire", 3600);
            head.addProperty("addressUrl", server.base() + "upload/file/" + key);
        }
        JsonObject data = new JsonObject();
        data.add(request.param("channel"), head);
        return StandInServer.answer("A0000", "ok", data);
    }

    /** The cloud SDK's form upload: multipart fields token, key and file. */
    private static Object cloudUpload(StandInServer server, StandInServer.Request request) {
        Map<String, byte[]> form = multipart(request);
        String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : "";
        String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : "";
        byte[] file = form.get("file");
        String expected = null;
        JsonObject uploads = server.table("uploads");
        synchronized (uploads) {
            for (Map.Entry<String, JsonElement> upload : uploads.entrySet()) {
                JsonObject files = upload.getValue().getAsJsonObject().getAsJsonObject("files");
                if (files.has(key)) {
                    expected = files.get(key).getAsString();
                }
            }
        }
        if (expected == null || !expected.equals(token) || file == null) {
            return null; // refused: no such key, another token or no file
        }
        JsonObject answer = new JsonObject();
        FILES.put(key, file);
        request.exchange.getResponseHeaders().set("X-Reqid", "standin" + System.nanoTime());
        server.route("/upload/file/" + key, fileRequest -> FILES.get(key));
        answer.addProperty("key", key);
        answer.addProperty("hash", Integer.toHexString(java.util.Arrays.hashCode(file)));
        answer.addProperty("fsize", file.length);
        return answer;
    }

    private static Object pictureArticleAdd(StandInServer server, StandInServer.Request request) {
        JsonObject user = uploader(server, request);
        if (user == null) {
            return uploadAnswer(-2001, "token invalid", null);
        }
        JsonObject params = part(request, "params");
        String scid = text(params, "scid");
        String order = text(params, "pictureOrder");
        String content = text(params, "content");
        JsonArray pictures = new JsonArray();
        for (String key : order.isEmpty() ? new String[0] : order.split(",")) {
            if (!FILES.containsKey(key) || !key.startsWith("moments/" + scid + "/")) {
                JsonObject failed = new JsonObject();
                failed.addProperty("code", 400);
                failed.addProperty("msg", "picture not uploaded: " + key);
                return uploadAnswer(200, "ok", failed);
            }
            pictures.add(server.base() + "upload/file/" + key);
        }
        if (content.trim().isEmpty() && pictures.size() == 0) {
            JsonObject failed = new JsonObject();
            failed.addProperty("code", 400);
            failed.addProperty("msg", "empty content");
            return uploadAnswer(200, "ok", failed);
        }
        JsonObject basicUser = user.getAsJsonObject("user").getAsJsonObject("basic");
        JsonObject published = server.table("published");
        String mediaId;
        synchronized (published) {
            mediaId = "p" + (10001 + published.size());
            published.add(mediaId, publishedItem(mediaId, basicUser, content, pictures, params));
        }
        // the topics it is put in, as the app reads them (the item's first one is its share's topicId)
        JsonArray bindTopics = new JsonArray();
        for (String topicId : text(params, "topicIds").replaceAll("[\\[\\]\\s]", "").split(",")) {
            if (bind(server, topicId, mediaId)) {
                JsonObject topic = new JsonObject();
                JsonObject topicBasic = new JsonObject();
                topicBasic.addProperty("videoId", topicId);
                topicBasic.addProperty("title", text(server.table("topics").getAsJsonObject(topicId), "topic_name"));
                topic.add("basic", topicBasic);
                bindTopics.add(topic);
            }
        }
        synchronized (published) {
            published.getAsJsonObject(mediaId).getAsJsonObject("boArticle").add("bindTopics", bindTopics);
        }
        JsonObject data = new JsonObject();
        data.addProperty("media_id", mediaId);
        JsonObject result = new JsonObject();
        result.addProperty("code", 200);
        result.addProperty("msg", "ok");
        result.add("data", data);
        return uploadAnswer(200, "ok", result);
    }

    /** A published moment in the shape of the feeds' media items (type boArticle). */
    private static JsonObject publishedItem(String mediaId, JsonObject basicUser, String content, JsonArray pictures,
                                            JsonObject params) {
        JsonObject item = new JsonObject();
        item.addProperty("videoId", mediaId);
        item.addProperty("type", "boArticle");
        JsonObject basic = new JsonObject();
        basic.addProperty("videoId", mediaId);
        basic.addProperty("userId", text(basicUser, "userId"));
        basic.addProperty("title", content);
        basic.addProperty("summary", content);
        basic.addProperty("addTime", String.valueOf(System.currentTimeMillis() / 1000));
        basic.addProperty("coverType", pictures.size() == 0 ? 3 : 1);
        // the publish page's publicStatus (2 public, the default; 3 friends only; 4 private) as the app reads
        // privateType (0 open to all, 2 to the author and fans); a private item is open, but reaches its author
        // alone (SocialRoutes.reaches keeps it from others' lists and infos)
        int status = params.has("publicStatus") ? params.get("publicStatus").getAsInt() : 2;
        basic.addProperty("privateType", status == 3 ? 2 : 0);
        item.addProperty("publicStatus", status);
        basic.addProperty("displayUrl", text(params, "displayUrl"));
        item.add("basic", basic);
        JsonObject user = new JsonObject();
        user.addProperty("userId", text(basicUser, "userId"));
        user.addProperty("nickName", text(basicUser, "nickName"));
        user.addProperty("userIcon", text(basicUser, "userIcon"));
        item.add("user", user);
        JsonObject stat = new JsonObject();
        stat.addProperty("playNum", "0");
        stat.addProperty("commentNum", "0");
        stat.addProperty("upNum", "0");
        stat.addProperty("favoriteNum", "0");
        item.add("stat", stat);
        JsonObject relation = new JsonObject();
        relation.addProperty("favorite", false);
        relation.addProperty("follow", false);
        item.add("relation", relation);
        JsonArray cover = new JsonArray();
        JsonArray playUrl = new JsonArray();
        for (int i = 0; i < pictures.size(); i++) {
            JsonObject logo = new JsonObject();
            logo.add("logo", pictures.get(i));
            logo.addProperty("type", 1);
            if (i == 0) {
                cover.add(logo);
            }
            JsonObject sizes = new JsonObject();
            sizes.add("1", logo);
            JsonObject picture = new JsonObject();
            picture.add("basePictures", sizes);
            picture.addProperty("description", "");
            picture.addProperty("orderId", String.valueOf(i));
            playUrl.add(picture);
        }
        item.add("cover", cover);
        JsonObject wrapper = new JsonObject();
        wrapper.add("playUrl", playUrl);
        item.add("boArticle", wrapper);
        item.addProperty("topicIds", text(params, "topicIds"));
        return item;
    }

    // ---------------------------------------------------------------- topics

    /**
       * Table "topics": id → {type, media_id, topic_name, medias: [bound media ids]}. A page
     * of all topics, most used first, or of those whose name holds the keyword (display marks it).
     */
    private static Object topicPage(StandInServer server, StandInServer.Request request, String keyword) {
        int page = Math.max(number(request.param("page"), 1), 1);
        int size = Math.max(number(request.param("page_size"), 20), 1);
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        JsonObject topics = server.table("topics");
        synchronized (topics) {
            for (Map.Entry<String, JsonElement> entry : topics.entrySet()) {
                JsonObject topic = entry.getValue().getAsJsonObject();
                if (keyword == null || text(topic, "topic_name").contains(keyword)) {
                    found.add(topicEntity(server, request, topic, keyword));
                }
            }
        }
        found.sort((a, b) -> Long.compare(b.get("video_num").getAsLong(), a.get("video_num").getAsLong()));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            list.add(found.get(i));
        }
        return topicAnswer(list);
    }

    /** The topics of the comma-separated ids that exist. */
    private static Object topicsExisting(StandInServer server, StandInServer.Request request) {
        JsonArray list = new JsonArray();
        JsonObject topics = server.table("topics");
        synchronized (topics) {
            for (String id : String.valueOf(request.param("media_ids")).split(",")) {
                if (topics.has(id.trim())) {
                    list.add(topicEntity(server, request, topics.getAsJsonObject(id.trim()), null));
                }
            }
        }
        return topicAnswer(list);
    }

    /** A new topic of the signed-in user, or the id of the topic of that name. */
    private static Object topicAdd(StandInServer server, StandInServer.Request request) {
        String title = request.param("title") == null ? "" : request.param("title").trim();
        JsonObject answer = new JsonObject();
        if (title.isEmpty() || request.param("userId") == null || request.param("userId").isEmpty()) {
            answer.addProperty("code", 400);
            answer.addProperty("msg", title.isEmpty() ? "empty title" : "not signed in");
            return answer;
        }
        JsonObject topics = server.table("topics");
        String id = null;
        synchronized (topics) {
            for (Map.Entry<String, JsonElement> entry : topics.entrySet()) {
                if (title.equals(text(entry.getValue().getAsJsonObject(), "topic_name"))) {
                    id = entry.getKey();
                }
            }
            if (id == null) {
                id = String.valueOf(20000001 + topics.size());
                JsonObject topic = new JsonObject();
                topic.addProperty("type", 2);
                topic.addProperty("media_id", Long.parseLong(id));
                topic.addProperty("topic_name", title);
                topic.addProperty("description", String.valueOf(request.param("description")));
                topic.addProperty("userId", request.param("userId"));
                topic.add("medias", new JsonArray());
                topics.add(id, topic);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("media_id", Long.parseLong(id));
        answer.addProperty("code", 200);
        answer.add("result", result);
        return answer;
    }

    private static Object topicBind(StandInServer server, StandInServer.Request request) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", bind(server, String.valueOf(request.param("topicId")), request.param("mediaId")) ? 200 : 404);
        return answer;
    }

    /** Lists the media in the topic once; false when there is no such topic. */
    private static boolean bind(StandInServer server, String topicId, String mediaId) {
        JsonObject topics = server.table("topics");
        synchronized (topics) {
            JsonObject topic = topics.getAsJsonObject(topicId);
            if (topic == null || mediaId == null || mediaId.isEmpty()) {
                return false;
            }
            JsonArray medias = topic.has("medias") ? topic.getAsJsonArray("medias") : new JsonArray();
            if (!medias.contains(new com.google.gson.JsonPrimitive(mediaId))) {
                medias.add(mediaId);
                topic.add("medias", medias);
            }
            return true;
        }
    }

    /** A topic as the topic pages read it; its video_num is the number of its items that reach the requester (FeedRoutes' topic items). */
    private static JsonObject topicEntity(StandInServer server, StandInServer.Request request, JsonObject topic, String keyword) {
        JsonObject entity = new JsonObject();
        for (String name : new String[]{"type", "media_id", "topic_name"}) {
            entity.add(name, topic.get(name));
        }
        entity.addProperty("video_num", FeedRoutes.topicItems(server, request, topic.get("media_id").getAsString(), "new").size());
        String name = text(topic, "topic_name");
        entity.addProperty("display", keyword == null || keyword.isEmpty() ? name
                : name.replace(keyword, "<font color='#FF5A3C'>" + keyword + "</font>"));
        return entity;
    }

    private static JsonObject topicAnswer(JsonArray list) {
        JsonObject result = new JsonObject();
        result.add("list", list);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.add("result", result);
        return answer;
    }

    // ---------------------------------------------------------------- plugins

    /**
     * Removes the media ids of "media_ids" (comma separated) from the plug-in's media of the user "userId" in table
     * "pluginMedia" (userId → media ids), as sign-in syncs them; answers those removed and how many stay.
     */
    private static JsonObject pluginMediaDelete(StandInServer server, StandInServer.Request request) {
        JsonObject media = server.table("pluginMedia");
        JsonArray deleted = new JsonArray();
        JsonObject data = new JsonObject();
        synchronized (media) {
            String user = String.valueOf(request.param("userId"));
            JsonArray kept = media.has(user) ? media.getAsJsonArray(user) : new JsonArray();
            for (String id : String.valueOf(request.param("media_ids")).split(",")) {
                if (kept.remove(new JsonPrimitive(id.trim()))) {
                    deleted.add(id.trim());
                }
            }
            data.add("deleted", deleted);
            data.addProperty("remaining", kept.size());
        }
        return StandInServer.answer("A0000", "ok", data);
    }

    /**
     * A page of table "plugins" (package name → plugin info) for the app id and Android version
     * asked for; each plugin's url is its APK on this server, its size and md5 those of the APK.
     */
    private static Object pluginPage(StandInServer server, StandInServer.Request request) throws java.io.IOException {
        int page = Math.max(number(request.param("page"), 1), 1);
        int size = Math.max(number(request.param("page_size"), 60), 1);
        int system = number(request.param("system_version"), 0);
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        JsonObject plugins = server.table("plugins");
        synchronized (plugins) {
            for (Map.Entry<String, JsonElement> entry : plugins.entrySet()) {
                JsonObject plugin = entry.getValue().getAsJsonObject().deepCopy();
                if (!plugin.has("min_system") || plugin.get("min_system").getAsInt() <= system) {
                    String apk = text(plugin, "apk");
                    byte[] bytes = apk(server.table("apks").getAsJsonObject(apk));
                    plugin.addProperty("plugin_url", server.base() + "apk/" + apk + ".apk");
                    plugin.addProperty("size", bytes.length);
                    plugin.addProperty("md5", md5(bytes));
                    if (plugin.has("resources")) {
                        JsonObject config = new JsonObject();
                        for (Map.Entry<String, JsonElement> resource : plugin.remove("resources").getAsJsonObject().entrySet()) {
                            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
                            crc.update(resourceZip(resource.getKey()));
                            JsonObject zip = new JsonObject();
                            zip.addProperty("url", server.base() + "plugin/res/" + resource.getKey() + ".zip");
                            zip.add("version", resource.getValue());
                            zip.addProperty("crc", Long.toHexString(crc.getValue()));
                            config.add(resource.getKey(), zip);
                        }
                        plugin.add("plugin_config", config);
                    }
                    found.add(plugin);
                }
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            list.add(found.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", found.size());
        result.add("list", list);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("msg", "ok");
        answer.add("result", result);
        return answer;
    }

    /** A plugin's resource zip: the folder NAME with NAME.dat and the meta.data line "NAME.dat#md5". */
    private static byte[] resourceZip(String name) throws java.io.IOException {
        byte[] data = ("resource " + name).getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (String[] file : new String[][]{{name + ".dat", null}, {"meta.data", name + ".dat#" + md5(data)}}) {
                java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry(name + "/" + file[0]);
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(file[1] == null ? data : file[1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- update check and APKs

    /**
     * The update check: the newest entry of table "appVersions", which the app compares with its
     * own version (the server's current release); its download is an APK of table "apks" here.
     */
    private static Object versionCheck(StandInServer server, StandInServer.Request request) {
        JsonObject newest = null;
        JsonObject versions = server.table("appVersions");
        synchronized (versions) {
            for (Map.Entry<String, JsonElement> entry : versions.entrySet()) {
                JsonObject version = entry.getValue().getAsJsonObject();
                if (newest == null || version.get("version").getAsInt() > newest.get("version").getAsInt()) {
                    newest = version;
                }
            }
        }
        JsonObject data = new JsonObject();
        if (newest != null) {
            JsonObject version = newest.deepCopy();
            version.addProperty("download", server.base() + "apk/" + text(newest, "apk") + ".apk");
            version.addProperty("time", System.currentTimeMillis() / 1000);
            data.add("version", version);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "0");
        answer.addProperty("msg", "ok");
        answer.add("data", data);
        return answer;
    }

    /**
     * An APK of table "apks" (name → {packageName, versionCode, label}): its binary manifest made
     * by aapt (which the build uses), so that the package manager reads the package and version;
     * a plain zip with those values as properties where aapt is missing.
     */
    private static synchronized byte[] apk(JsonObject apk) throws java.io.IOException {
        String key = apk.toString();
        if (!APKS.containsKey(key)) {
            APKS.put(key, buildApk(apk));
        }
        return APKS.get(key);
    }

    private static byte[] buildApk(JsonObject apk) throws java.io.IOException {
        String manifest = "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + text(apk, "packageName") + "\" android:versionCode=\"" + text(apk, "versionCode")
                + (apk.has("versionName") ? "\" android:versionName=\"" + text(apk, "versionName") : "") + "\">"
                + "<application android:label=\"" + text(apk, "label") + "\"/></manifest>";
        java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("standin-apk");
        try {
            java.nio.file.Files.write(dir.resolve("AndroidManifest.xml"), manifest.getBytes(StandardCharsets.UTF_8));
            Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", "AndroidManifest.xml", "-I",
                    "/usr/share/android-framework-res/framework-res.apk", "-F", "out.apk")
                    .directory(dir.toFile()).redirectErrorStream(true).start();
            if (aapt.waitFor() == 0) {
                return java.nio.file.Files.readAllBytes(dir.resolve("out.apk"));
            }
        } catch (java.io.IOException | InterruptedException e) {
            // no aapt: the plain zip below
        } finally {
            for (String name : new String[]{"AndroidManifest.xml", "out.apk"}) {
                java.nio.file.Files.deleteIfExists(dir.resolve(name));
            }
            java.nio.file.Files.deleteIfExists(dir);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            java.util.zip.ZipEntry properties = new java.util.zip.ZipEntry("assets/package.properties");
            properties.setTime(0);
            zip.putNextEntry(properties);
            zip.write(("package=" + text(apk, "packageName") + "\nversionCode=" + text(apk, "versionCode")
                    + "\nlabel=" + text(apk, "label") + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** The fields of a multipart/form-data body, by name. */
    private static Map<String, byte[]> multipart(StandInServer.Request request) {
        Map<String, byte[]> fields = new ConcurrentHashMap<>();
        String type = request.exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return fields;
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = request.body;
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                ByteArrayOutputStream value = new ByteArrayOutputStream();
                value.write(body, headersEnd + 4, next - 2 - (headersEnd + 4));
                fields.put(name, value.toByteArray());
            }
            start = next;
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
