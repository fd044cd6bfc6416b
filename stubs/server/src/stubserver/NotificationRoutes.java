package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in routes of the config server's profiles: the notification rules' configs
 * (notification/NotificationSource) and the online profile (core/vpn/OnlineConfigManager).
 * config.vendor.example/Max{Fixed,Temp,Imme,Online}/config.json answers the profile last published
 * under that name (404 with no body while none is), and POST /Max{Fixed,Temp,Imme,Online}/publish
 * (the profile's JSON as body) publishes one, after checking that it is a JSON object and, for a
 * notification bar, that it has an event_list.
 */
final class NotificationRoutes {

    private final Map<String, String> configs = new HashMap<>();

    static void register(StubServer server) {
        NotificationRoutes routes = new NotificationRoutes();
        for (String bar : new String[]{"MaxFixed", "MaxTemp", "MaxImme", "MaxOnline"}) {
            server.route("config.vendor.example", "/" + bar + "/config.json", routes::config);
            server.route("config.vendor.example", "/" + bar + "/publish", routes::publish);
        }
    }

    /** The bar named by the path's first segment. */
    private static String bar(StubServer.Request request) {
        return request.path.substring(1, request.path.indexOf('/', 1));
    }

    private synchronized StubServer.Response config(StubServer.Request request) {
        String config = configs.get(bar(request));
        return config == null ? new StubServer.Response(404, "application/json", new byte[0]) : StubServer.Response.json(config);
    }

    private synchronized StubServer.Response publish(StubServer.Request request) {
        JsonObject answer = new JsonObject();
        try {
            JsonObject config = JsonParser.parseString(request.text()).getAsJsonObject();
            if (!"MaxOnline".equals(bar(request))) {
                answer.addProperty("events", config.getAsJsonArray("event_list").size());
            }
            configs.put(bar(request), config.toString());
            answer.addProperty("status", 0);
        } catch (JsonParseException | IllegalStateException | NullPointerException | ClassCastException e) {
            answer.addProperty("status", 1);
            answer.addProperty("error", String.valueOf(e.getMessage()));
        }
        return StubServer.Response.json(answer.toString());
    }
}
