/*
 * Stand-in for the H5 servers (not the product's): the web host h5.example with its pages (the
 * game, news, and the privacy and agreement pages that the manifest's protocol links name), the
 * offline module list (static-assets.example/strategy/...), the device report that answers which
 * packages to fetch (h5pkg[-test].example/api/v1/app/offline/geth5pkg), the package zips, packed
 * from the host's files under each module's path, and the performance script (static-oss.example).
 */
package standin.server;

import app.config.HostSettings;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class H5Service {

    static final String HOST = "h5.example";

    /** The web host's files by path. */
    private static final Map<String, String> SITE = new LinkedHashMap<>();
    /** The offline modules: id, path and version; each is preloaded and online. */
    private static final Object[][] MODULES = {{101, "/game", 3L}};

    static {
        SITE.put("/game/index.html", "<html><head><script src=\"js/app.js\"></script></head><body>game</body></html>");
        SITE.put("/game/js/app.js", "document.title = 'game';");
        SITE.put("/news/index.html", "<html><body>news</body></html>");
        SITE.put("/privacy/index.html", "<html><head><title>隐私政策</title></head><body>隐私政策</body></html>");
        SITE.put("/protocol/user.html", "<html><head><title>用户协议</title></head><body>用户协议</body></html>");
        SITE.put("/protocol/cmcc.html", "<html><head><title>中国移动认证服务条款</title></head><body>中国移动认证服务条款</body></html>");
        SITE.put("/protocol/cucc.html", "<html><head><title>联通统一认证服务条款</title></head><body>联通统一认证服务条款</body></html>");
        SITE.put("/protocol/ctcc.html", "<html><head><title>天翼账号服务条款</title></head><body>天翼账号服务条款</body></html>");
    }

    private static final String SCRIPT = "window.h5Performance = {start: Date.now()};";

    private H5Service() {
    }

    static void install(final StandInServer s) {
        for (String host : new String[]{"static-assets.example", "h5pkg.example", "h5pkg-test.example", "static-oss.example", HOST}) {
            HostSettings.set(host, s.baseUrl());
        }
        s.route("/strategy/", r -> StandInServer.Response.json(moduleList().toString()));
        s.route("/api/v1/app/offline/geth5pkg", r -> StandInServer.Response.json(report(s, r.text()).toString()));
        s.route("/pkg/", H5Service::zip);
        s.route("/offline/performance/performance.js",
                r -> new StandInServer.Response(200, "application/javascript", SCRIPT.getBytes(StandardCharsets.UTF_8)));
        s.route("/game/", H5Service::page);
        s.route("/news/", H5Service::page);
        s.route("/privacy/", H5Service::page);
        s.route("/protocol/", H5Service::page);
    }

    private static JsonObject module(Object[] m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", (Integer) m[0]);
        o.addProperty("type", "online");
        o.addProperty("host", HOST);
        o.addProperty("path", (String) m[1]);
        o.addProperty("version", (Long) m[2]);
        o.addProperty("platform", 1);
        o.addProperty("delay", 0);
        o.addProperty("preload", true);
        return o;
    }

    private static JsonObject moduleList() {
        JsonArray list = new JsonArray();
        for (Object[] m : MODULES) {
            list.add(module(m));
        }
        JsonObject o = new JsonObject();
        o.add("module", list);
        return o;
    }

    /** Each module the device holds at an older version gets its package; an unknown id a miss. */
    private static JsonObject report(StandInServer s, String body) throws Exception {
        JsonArray data = new JsonArray();
        for (JsonElement e : new JsonParser().parse(body).getAsJsonObject().getAsJsonArray("offline")) {
            int id = e.getAsJsonObject().get("id").getAsInt();
            long held = Long.parseLong(e.getAsJsonObject().get("version").getAsString());
            Object[] m = find(id);
            if (m == null) {
                JsonObject miss = new JsonObject();
                miss.addProperty("id", id);
                miss.addProperty("hit", false);
                data.add(miss);
            } else if (held < (Long) m[2]) {
                JsonObject p = module(m);
                p.addProperty("type", held == 0 ? "online" : "update");
                p.addProperty("hit", true);
                p.addProperty("complete_bag_url", s.baseUrl() + "/pkg/" + id + "-" + m[2] + ".zip");
                p.addProperty("complete_md5", PlayerService.md5(pack((String) m[1])));
                p.addProperty("patch_bag_url", "");
                p.addProperty("patch_md5", "");
                data.add(p);
            }
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    private static Object[] find(int id) {
        for (Object[] m : MODULES) {
            if ((Integer) m[0] == id) {
                return m;
            }
        }
        return null;
    }

    /** GET /pkg/<id>-<version>.zip, from a byte offset when a Range asks for one. */
    private static StandInServer.Response zip(StandInServer.Request r) throws IOException {
        String name = r.path.substring("/pkg/".length()).replace(".zip", "");
        String[] idVersion = name.split("-");
        Object[] m = find(Integer.parseInt(idVersion[0]));
        if (m == null || !String.valueOf(m[2]).equals(idVersion[1])) {
            return StandInServer.Response.text(404, "no package " + name);
        }
        byte[] zip = pack((String) m[1]);
        String range = r.header("range");
        if (range != null && range.startsWith("bytes=")) {
            int from = Integer.parseInt(range.substring(6).split("-")[0]);
            if (from >= zip.length) {
                return StandInServer.Response.text(416, "bytes */" + zip.length);
            }
            return new StandInServer.Response(206, "application/zip", Arrays.copyOfRange(zip, from, zip.length))
                    .header("Content-Range", "bytes " + from + "-" + (zip.length - 1) + "/" + zip.length);
        }
        return new StandInServer.Response(200, "application/zip", zip);
    }

    /** The host's files under the module path, named relative to it. */
    private static byte[] pack(String modulePath) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> e : SITE.entrySet()) {
                if (e.getKey().startsWith(modulePath + "/")) {
                    ZipEntry entry = new ZipEntry(e.getKey().substring(modulePath.length() + 1));
                    entry.setTime(0);
                    out.putNextEntry(entry);
                    out.write(e.getValue().getBytes(StandardCharsets.UTF_8));
                    out.closeEntry();
                }
            }
        }
        return bytes.toByteArray();
    }

    private static StandInServer.Response page(StandInServer.Request r) {
        String file = SITE.get(r.path);
        if (file == null) {
            return StandInServer.Response.text(404, "no page " + r.path);
        }
        String type = r.path.endsWith(".js") ? "application/javascript" : "text/html; charset=utf-8";
        return new StandInServer.Response(200, type, file.getBytes(StandardCharsets.UTF_8));
    }
}
