/*
 * Stand-in for the carriers' one-tap login servers (not the carriers' code): the China Mobile SDK stand-in's
 * server (cmcc.CmccClient) and the China Unicom precheck service that the app's own Unicom chain GETs
 * (britevik.request.RequestMonitor). A carrier knows each of its subscribers by the SIM's IMSI; the IMSI's
 * MCC+MNC tells the carrier. Tokens and access codes are single-use; the account server redeems them.
 */
package standin.server;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.config.HostSettings;
import cmcc.CmccClient;

import com.google.gson.Gson;

public final class CarrierService {
    private static final Gson GSON = new Gson();
    private static final Map<String, String> subscribers = new HashMap<>();   // IMSI -> telephone
    private static final Map<String, String> tokens = new HashMap<>();        // token or access code -> telephone

    private CarrierService() {
    }

    static void install(StandInServer server) {
        HostSettings.set("onekey.cmcc.standin", server.baseUrl());
        HostSettings.set("opencloud.wostore.cn", server.baseUrl());
        server.route("/cmcc/", CarrierService::cmcc);
        server.route("/openapi/britevik/precheck/", CarrierService::unicomPrecheck);
    }

    /** The carrier's record of a SIM: its IMSI and the number it serves. */
    public static synchronized void addSubscriber(String imsi, String telephone) {
        subscribers.put(imsi, telephone);
    }

    /** The number behind a carrier login token or access code; null if unknown or used. */
    static synchronized String redeem(String token) {
        return token == null ? null : tokens.remove(token);
    }

    private static int carrierOf(String imsi) {
        return imsi == null ? 0 : CmccClient.operatorOf(imsi.length() >= 5 ? imsi.substring(0, 5) : imsi);
    }

    private static String mask(String telephone) {
        return telephone.substring(0, 3) + "****" + telephone.substring(7);
    }

    private static synchronized StandInServer.Response cmcc(StandInServer.Request request) {
        boolean token = request.path.endsWith("/token");
        String imsi = request.param("imsi");
        String telephone = subscribers.get(imsi);
        Map<String, Object> out = new LinkedHashMap<>();
        String descKey = token ? "resultDesc" : "desc";
        if (telephone == null || carrierOf(imsi) != 1) {
            out.put("resultCode", 103102);
            out.put(descKey, "非移动用户或号码未开通");
        } else if (token) {
            String t = "CM" + UUID.randomUUID().toString().replace("-", "");
            tokens.put(t, telephone);
            out.put("resultCode", 103000);
            out.put(descKey, "成功");
            out.put("token", t);
        } else {
            out.put("resultCode", 103000);
            out.put(descKey, "true");
            out.put("securityphone", mask(telephone));
        }
        return StandInServer.Response.json(GSON.toJson(out));
    }

    /** {"code":"0","msg","data": hex AES/CBC/PKCS5 (IV 16 '0', the client's key) of URL-encoded {mobile, accessCode}}. */
    private static synchronized StandInServer.Response unicomPrecheck(StandInServer.Request request) throws Exception {
        String imsi = request.param("imsi");
        String key = request.param("key");
        String telephone = subscribers.get(imsi);
        Map<String, Object> out = new LinkedHashMap<>();
        if (key == null || key.length() != 16) {
            out.put("code", "1");
            out.put("msg", "参数错误");
            out.put("data", request.param("sessionId"));
        } else if (telephone == null || carrierOf(imsi) != 2) {
            out.put("code", "1");
            out.put("msg", "非联通用户或号码未开通");
            out.put("data", request.param("sessionId"));
        } else {
            String accessCode = "CU" + UUID.randomUUID().toString().replace("-", "");
            tokens.put(accessCode, telephone);
            Map<String, String> result = new LinkedHashMap<>();
            result.put("mobile", mask(telephone));
            result.put("accessCode", accessCode);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                    new IvParameterSpec("0000000000000000".getBytes("UTF-8")));
            byte[] data = cipher.doFinal(URLEncoder.encode(GSON.toJson(result), "UTF-8").getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : data) {
                hex.append(String.format("%02X", b));
            }
            out.put("code", "0");
            out.put("msg", "取号成功");
            out.put("data", hex.toString());
        }
        return StandInServer.Response.json(GSON.toJson(out));
    }
}
