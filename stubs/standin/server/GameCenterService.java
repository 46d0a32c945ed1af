/*
 * Stand-in for the game-center server (not the product's): it turns an account's login token into
 * the account's game ticket (one ticket per token and game, kept) and takes the deep-link
 * attribution reports. It answers {"code":0,"message":"","data":...}; a non-zero code is an error.
 */
package standin.server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.config.HostSettings;

public final class GameCenterService {
    private static final Gson GSON = new Gson();
    private static final Map<String, String> tickets = new HashMap<>();   // app id + token -> ticket
    /** The deep-link reports taken, in order: act_str and type. */
    public static final List<Map<String, String>> deepLinkReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    static void install(StandInServer server) {
        HostSettings.set("game-center.example", server.baseUrl());
        server.route("/x/open/user/ticket", GameCenterService::ticket);
        server.route("/x/laxin/report", GameCenterService::deepLink);
    }

    private static synchronized StandInServer.Response ticket(StandInServer.Request request) {
        String token = request.param("token");
        String appId = request.param("app_id");
        if (token == null || token.isEmpty()) {
            return reply(40101, "token 无效", null);
        }
        if (appId == null || appId.isEmpty()) {
            return reply(40001, "app_id 缺失", null);
        }
        String key = appId + "\n" + token;
        String ticket = tickets.get(key);
        if (ticket == null) {
            ticket = UUID.randomUUID().toString().replace("-", "");
            tickets.put(key, ticket);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ticket", ticket);
        return reply(0, "", data);
    }

    private static StandInServer.Response deepLink(StandInServer.Request request) {
        String link = request.param("act_str");
        if (link == null || link.isEmpty()) {
            return reply(40001, "act_str 缺失", null);
        }
        Map<String, String> report = new LinkedHashMap<>();
        report.put("act_str", link);
        report.put("type", request.param("type"));
        deepLinkReports.add(report);
        return reply(0, "", null);
    }

    private static StandInServer.Response reply(int code, String message, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        body.put("data", data);
        return StandInServer.Response.json(GSON.toJson(body));
    }
}
