/*
 * Stand-in for the analytics collector (not the product's): takes DataTracker's uploads,
 * {"events":[...]} posted to /v2/track (default) or /v3/track (inno), and keeps every event it got,
 * with the path it came by, for the tests to read.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import app.config.HostSettings;

public final class CollectorService {
    private static final List<JsonObject> events = new ArrayList<>();

    private CollectorService() {
    }

    static void install(StandInServer server) {
        HostSettings.set("collector.game.free", server.baseUrl());
        StandInServer.Route collect = request -> {
            JsonObject body = new JsonParser().parse(request.text()).getAsJsonObject();
            synchronized (events) {
                for (JsonElement e : body.getAsJsonArray("events")) {
                    JsonObject event = e.getAsJsonObject();
                    event.addProperty("collector_path", request.path);
                    events.add(event);
                }
            }
            return StandInServer.Response.json("{\"code\":0}");
        };
        server.route("/v2/track", collect);
        server.route("/v3/track", collect);
    }

    /** Every event received so far, oldest first. */
    public static List<JsonObject> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
