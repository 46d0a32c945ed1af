/*
 * Stand-in upgrade server (not the product's). It keeps the releases published for each version-admin
 * id and answers the app's update check (GET /app/update/<versionAdminId>) with the release, or
 * "no update" when none is published. The package is served at /app/package/<id>.apk, from a byte
 * offset when asked (Range), so a broken download goes on. The md5 it gives is AES-encrypted with the
 * key it shares with the app through the setting "upgrade.aes_key".
 */
package standin.server;

import app.config.HostSettings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class UpgradeService {

    /** One published package. md5 is the package's unless set otherwise. */
    public static final class Release {
        public long id;
        public String version = "";
        public String smallVersion = "";
        public String title = "";
        public String desc = "";
        public String size = "";
        public int displayMode;
        public int force;
        public int wifi;
        public int[] preload = new int[0];
        public byte[] apk = new byte[0];
        public String md5;
    }

    private static final Map<String, Release> releases = new ConcurrentHashMap<>();
    private static String aesKey;
    private static StandInServer server;

    private UpgradeService() {
    }

    static void install(StandInServer s) {
        server = s;
        HostSettings.set("api-platform.example", s.baseUrl());
        HostSettings.set("test.api-upgrade.example", s.baseUrl());
        // one key a process: every sandbox's server and the app share it
        aesKey = System.getProperty("upgrade.aes_key");
        if (aesKey == null) {
            byte[] raw = new byte[8];
            new SecureRandom().nextBytes(raw);
            StringBuilder key = new StringBuilder();
            for (byte b : raw) {
                key.append(String.format("%02x", b));
            }
            aesKey = key.toString();
            System.setProperty("upgrade.aes_key", aesKey);
        }
        s.route("/app/update/", UpgradeService::check);
        s.route("/app/package/", UpgradeService::download);
    }

    public static void publish(String versionAdminId, Release release) {
        releases.put(versionAdminId, release);
    }

    public static void withdraw(String versionAdminId) {
        releases.remove(versionAdminId);
    }

    private static StandInServer.Response check(StandInServer.Request request) throws Exception {
        Release r = releases.get(request.path.substring("/app/update/".length()));
        JSONObject data = new JSONObject();
        if (r == null) {
            data.put("update", 0);
        } else {
            String md5 = r.md5 != null ? r.md5 : md5(r.apk);
            data.put("update", 1).put("id", r.id).put("version", r.version).put("smallVersion", r.smallVersion)
                    .put("title", r.title).put("desc", r.desc).put("size", r.size).put("displayMode", r.displayMode)
                    .put("force", r.force).put("wifi", r.wifi).put("md5", encrypt(md5))
                    .put("url", server.baseUrl() + "/app/package/" + r.id + ".apk");
            JSONArray preload = new JSONArray();
            for (int p : r.preload) {
                preload.put(p);
            }
            data.put("preload", preload);
        }
        return StandInServer.Response.json(new JSONObject().put("code", 0).put("message", "").put("data", data).toString());
    }

    private static StandInServer.Response download(StandInServer.Request request) {
        String name = request.path.substring("/app/package/".length());
        for (Release r : releases.values()) {
            if (name.equals(r.id + ".apk")) {
                String range = request.header("range");
                long from = range == null ? 0 : Long.parseLong(range.replaceAll("bytes=(\\d+)-.*", "$1"));
                if (from == 0) {
                    return new StandInServer.Response(200, "application/vnd.android.package-archive", r.apk);
                }
                byte[] rest = Arrays.copyOfRange(r.apk, (int) Math.min(from, r.apk.length), r.apk.length);
                return new StandInServer.Response(206, "application/vnd.android.package-archive", rest)
                        .header("Content-Range", "bytes " + from + "-" + (r.apk.length - 1) + "/" + r.apk.length);
            }
        }
        return StandInServer.Response.text(404, "no package " + name);
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
