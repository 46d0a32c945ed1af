/*
 * Stand-in for the game-center server (not the product's): it turns an account's login token into
 * the account's game ticket (one ticket per token and game, kept) and takes the deep-link
 * attribution reports. It keeps the accounts' real-name records (a minor must stop after the day's time) and
 * their answers to the user-label questions (choosing "student" marks a student). It answers {"code":0,"message":"","data":...}; a non-zero code is an error.
 * It also serves the short web pages that its real-name and teenager dialogs open (/h5/...).
 */
package standin.server;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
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

    private static final Map<String, Integer> certified = new HashMap<>();   // token -> birth year
    private static final Map<String, String> labelAnswers = new HashMap<>();   // token -> "a,b"
    private static final Map<String, String> pages = new HashMap<>();   // path -> title

    static {
        pages.put("/h5/cert/index.html", "实名认证");
        pages.put("/h5/teenager/index.html", "青少年模式");
    }

    static void install(StandInServer server) {
        server.route("/x/anti_addiction/cert/set", GameCenterService::certify);
        server.route("/x/anti_addiction/cert", GameCenterService::cert);
        server.route("/x/anti_addiction/teen_mode", GameCenterService::teenMode);
        server.route("/x/guide/collect/info", GameCenterService::labelQuestions);
        server.route("/x/guide/collect/set", GameCenterService::labelAnswer);
        HostSettings.set("game-center.example", server.baseUrl());
        server.route("/x/open/user/ticket", GameCenterService::ticket);
        server.route("/x/laxin/report", GameCenterService::deepLink);
        server.route("/h5/", GameCenterService::page);
    }

    private static StandInServer.Response page(StandInServer.Request request) {
        String title = pages.get(request.path);
        if (title == null) {
            return StandInServer.Response.text(404, "no page " + request.path);
        }
        String html = "<html><head><title>" + title + "</title></head><body>" + title + "</body></html>";
        return new StandInServer.Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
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

    /** The real-name page's form: token and an 18-digit id number (birth year at 6..10). */
    private static synchronized StandInServer.Response certify(StandInServer.Request request) {
        String token = request.param("token");
        String id = request.param("id_no");
        if (token == null || token.isEmpty() || id == null || !id.matches("\\d{17}[\\dX]")) {
            return reply(40001, "实名信息无效", null);
        }
        certified.put(token, Integer.parseInt(id.substring(6, 10)));
        return reply(0, "", null);
    }

    private static synchronized StandInServer.Response cert(StandInServer.Request request) {
        String token = request.param("token");
        if (token != null && certified.containsKey(token)) {
            return reply(0, "", dialog("off", null, null, null, null));
        }
        return reply(0, "", dialog("on", null, "实名认证", "根据国家规定，游戏用户需要进行实名认证",
                "https://game-center.example/h5/cert/index.html"));
    }

    private static synchronized StandInServer.Response teenMode(StandInServer.Request request) {
        Integer born = certified.get(request.param("token"));
        if (born == null || java.time.Year.now().getValue() - born >= 18) {
            return reply(0, "", dialog("off", null, null, null, null));
        }
        return reply(0, "", dialog("on", "day", "防沉迷提示", "今日游戏时间已用完，请明天再来",
                "https://game-center.example/h5/teenager/index.html"));
    }

    private static Map<String, Object> dialog(String show, String type, String title, String content, String url) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("showSwitch", show);
        data.put("type", type);
        data.put("title", title);
        data.put("content", content);
        data.put("url", url);
        return data;
    }

    private static synchronized StandInServer.Response labelQuestions(StandInServer.Request request) {
        String answers = labelAnswers.get(request.param("token"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("student_flag", answers != null && Arrays.asList(answers.split(",")).contains("student"));
        data.put("answer_flag", answers != null);
        data.put("title", "完善信息，获得更好的游戏体验");
        data.put("topic_list", Arrays.asList(
                topic("您的性别", "male", "男", "female", "女"),
                topic("您的身份", "student", "学生", "work", "上班族")));
        return reply(0, "", data);
    }

    private static Map<String, Object> topic(String title, String... options) {
        List<Map<String, String>> answers = new ArrayList<>();
        for (int i = 0; i < options.length; i += 2) {
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("answer", options[i]);
            answer.put("subject", options[i + 1]);
            answers.add(answer);
        }
        Map<String, Object> topic = new LinkedHashMap<>();
        topic.put("title", title);
        topic.put("answers", answers);
        return topic;
    }

    private static synchronized StandInServer.Response labelAnswer(StandInServer.Request request) {
        String token = request.param("token");
        String answer = request.param("answer");
        if (token == null || token.isEmpty()) {
            return reply(40101, "token 无效", null);
        }
        if (answer == null || answer.isEmpty()) {
            return reply(40001, "answer 缺失", null);
        }
        labelAnswers.put(token, answer);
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
