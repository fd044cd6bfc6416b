package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in routes of the More menu's servers:
 * - config.vendor.example/MaxUpdate: the update profile (UpdateConfigUrl) of the release last
 *   published, the release's APK (with Range for a resumed download), and /MaxUpdate/publish, where
 *   a release is published (POST, the APK as body, versionCode, title, description and showCancel
 *   as query parameters).
 * - collector.example/traffic/collect: LogUploader's event records (a JSON array), kept; the
 *   answer's status 0 confirms them.
 * - feedback.umeng.example/feedback: the feedback conversations (/sync, from the Umeng feedback
 *   stand-in) and the developer's side (/reply, POST, the reply as body, to the conversation named
 *   by the query parameter conversation or else the last one that synced).
 */
final class MenuRoutes {

    /** A published release. */
    private static final class Release {
        int versionCode;
        String title;
        String description;
        boolean showCancel;
        byte[] apk;
        String md5;
    }

    /** One conversation: the user's replies and the developer's, oldest first. */
    private static final class Conversation {
        final List<JsonObject> user = new ArrayList<>();
        final List<JsonObject> developer = new ArrayList<>();
    }

    private Release release;
    private final List<JsonObject> logRecords = new ArrayList<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private String lastConversation;

    static void register(StubServer server) {
        MenuRoutes routes = new MenuRoutes();
        server.route("config.vendor.example", "/MaxUpdate/config.json", routes::profile);
        server.route("config.vendor.example", "/MaxUpdate/publish", routes::publish);
        server.route("config.vendor.example", "/MaxUpdate/apk/", routes::apk);
        server.route("collector.example", "/traffic/collect", routes::collect);
        server.route("feedback.umeng.example", "/feedback/sync", routes::sync);
        server.route("feedback.umeng.example", "/feedback/reply", routes::reply);
    }

    private synchronized StubServer.Response profile(StubServer.Request request) {
        if (release == null) {
            return StubServer.Response.text(404, "no release published");
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("updateTitle", release.title);
        profile.addProperty("description", release.description);
        profile.addProperty("notification", release.description);
        profile.addProperty("url", "http://" + request.host + "/MaxUpdate/apk/" + release.versionCode + ".apk");
        profile.addProperty("versionCode", release.versionCode);
        profile.addProperty("showCancel", release.showCancel);
        profile.addProperty("allowUpgrade", 1);
        profile.addProperty("apkMd5", release.md5);
        profile.addProperty("pingInterval", 24 * 60);
        return StubServer.Response.json(profile.toString());
    }

    private synchronized StubServer.Response publish(StubServer.Request request) throws Exception {
        Map<String, String> params = request.params();
        Release published = new Release();
        published.versionCode = Integer.parseInt(params.get("versionCode"));
        published.title = params.getOrDefault("title", "");
        published.description = params.getOrDefault("description", "");
        published.showCancel = !"false".equals(params.get("showCancel"));
        published.apk = request.body;
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(request.body)) {
            md5.append(String.format("%02x", b));
        }
        published.md5 = md5.toString();
        release = published;
        JsonObject answer = new JsonObject();
        answer.addProperty("versionCode", published.versionCode);
        answer.addProperty("apkMd5", published.md5);
        answer.addProperty("size", published.apk.length);
        return StubServer.Response.json(answer.toString());
    }

    private synchronized StubServer.Response apk(StubServer.Request request) {
        if (release == null || !request.path.endsWith("/" + release.versionCode + ".apk")) {
            return StubServer.Response.text(404, "no such release: " + request.path);
        }
        String range = request.header("range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            from = Math.min(Integer.parseInt(range.substring(6, range.indexOf('-'))), release.apk.length);
        }
        return new StubServer.Response(from > 0 ? 206 : 200, "application/vnd.android.package-archive",
                Arrays.copyOfRange(release.apk, from, release.apk.length));
    }

    private synchronized StubServer.Response collect(StubServer.Request request) {
        JsonObject answer = new JsonObject();
        try {
            JsonArray records = JsonParser.parseString(request.text()).getAsJsonArray();
            for (int i = 0; i < records.size(); i++) {
                logRecords.add(records.get(i).getAsJsonObject());
            }
            answer.addProperty("status", 0);
            answer.addProperty("received", records.size());
            answer.addProperty("total", logRecords.size());
        } catch (JsonParseException | IllegalStateException e) {
            answer.addProperty("status", 1);
            answer.addProperty("error", String.valueOf(e.getMessage()));
        }
        return StubServer.Response.json(answer.toString());
    }

    private synchronized StubServer.Response sync(StubServer.Request request) {
        JsonObject sync = JsonParser.parseString(request.text()).getAsJsonObject();
        String id = sync.get("conversation").getAsString();
        Conversation conversation = conversations.computeIfAbsent(id, key -> new Conversation());
        lastConversation = id;
        JsonArray replies = sync.has("replies") ? sync.getAsJsonArray("replies") : new JsonArray();
        for (int i = 0; i < replies.size(); i++) {
            conversation.user.add(replies.get(i).getAsJsonObject());
        }
        JsonArray fresh = new JsonArray();
        int seen = sync.has("dev_seen") ? sync.get("dev_seen").getAsInt() : 0;
        for (int i = Math.max(0, seen); i < conversation.developer.size(); i++) {
            fresh.add(conversation.developer.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("received", replies.size());
        answer.add("dev_replies", fresh);
        return StubServer.Response.json(answer.toString());
    }

    private synchronized StubServer.Response reply(StubServer.Request request) {
        String id = request.params().getOrDefault("conversation", lastConversation);
        Conversation conversation = id == null ? null : conversations.get(id);
        if (conversation == null) {
            return StubServer.Response.text(404, "no such conversation: " + id);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("content", new String(request.body, StandardCharsets.UTF_8));
        reply.addProperty("datetime", System.currentTimeMillis());
        conversation.developer.add(reply);
        JsonObject answer = new JsonObject();
        answer.addProperty("conversation", id);
        answer.addProperty("dev_replies", conversation.developer.size());
        return StubServer.Response.json(answer.toString());
    }
}
