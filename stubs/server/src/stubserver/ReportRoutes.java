package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the reporting servers: crash uploads (crash.example), the statistics post
 * (startup.stats-host.example), the startup and device-registration pings
 * (startup.pingserver.example, dds.pingserver.example), the province lookup (geo.example), the
 * page that the network check fetches (m.baidu.com) and the turbo proxy's /ping that the GeoIP poll
 * sends to the cluster host. The server keeps every request; each answer checks what arrived.
 */
public final class ReportRoutes {

    /**
     * The province of each caller address, as the geo lookup's address table holds it. The turbo
     * proxy serves only callers located in it and answers the others 503 (GeoIP blocked).
     */
    public static final Map<String, String> PROVINCES = new ConcurrentHashMap<>();

    private ReportRoutes() {
    }

    static void register(StubServer server) {
        server.route("crash.example", "/", ReportRoutes::crashReport);
        server.route("startup.stats-host.example", "/ddz/statistics.php", ReportRoutes::statistics);
        server.route("startup.pingserver.example", "/ddz/stat.php", ReportRoutes::ping);
        server.route("dds.pingserver.example", "/gather", ReportRoutes::ping);
        server.route("geo.example", "/query/geo", ReportRoutes::geo);
        server.route("m.baidu.com", "/", request -> StubServer.Response.text(200,
                "stand-in page of " + request.host + request.path));
        server.route("*", "/ping", request -> PROVINCES.containsKey(request.remote)
                ? StubServer.Response.text(200, "pong") : StubServer.Response.text(503, "GeoIP blocked"));
    }

    /** One multipart/form-data part named "file" that holds a crash log; 400 for anything else. */
    private static StubServer.Response crashReport(StubServer.Request request) {
        String type = String.valueOf(request.header("content-type"));
        int at = type.indexOf("boundary=");
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        if (!"POST".equals(request.method) || at < 0) {
            return StubServer.Response.text(400, "not a multipart upload");
        }
        String boundary = type.substring(at + "boundary=".length());
        int head = body.indexOf("\r\n\r\n");
        boolean wellFormed = body.startsWith("--" + boundary + "\r\n") && head > 0
                && body.substring(0, head).contains("name=\"file\"")
                && body.startsWith("APP-CRASHLOG V1 ", head + 4)
                && body.endsWith("\r\n--" + boundary + "--\r\n");
        return wellFormed ? StubServer.Response.text(200, "report " + boundary + " accepted")
                : StubServer.Response.text(400, "malformed crash report");
    }

    /** A JSON array whose first record names the device and the app; the answer counts its events. */
    private static StubServer.Response statistics(StubServer.Request request) {
        JsonArray records = parse(request).getAsJsonArray();
        JsonObject first = records.get(0).getAsJsonObject();
        if (!first.has("uid") || !first.has("app_key")) {
            return StubServer.Response.text(400, "uid and app_key missing");
        }
        return StubServer.Response.json("{\"status\":0,\"events\":" + (first.size() - 2) + "}");
    }

    /** A JSON object that names the device. */
    private static StubServer.Response ping(StubServer.Request request) {
        JsonObject ping = parse(request).getAsJsonObject();
        return ping.has("uid") ? StubServer.Response.json("{\"status\":0,\"fields\":" + ping.size() + "}")
                : StubServer.Response.text(400, "uid missing");
    }

    private static StubServer.Response geo(StubServer.Request request) {
        String province = PROVINCES.get(request.remote);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", province != null ? 0 : 1);
        if (province != null) {
            answer.addProperty("p", province);
        }
        return StubServer.Response.json(answer.toString());
    }

    private static JsonElement parse(StubServer.Request request) {
        return JsonParser.parseString(request.text());
    }
}
