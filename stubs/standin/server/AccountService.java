/*
 * Stand-in for the account server (not the product's): accounts with passwords, the SMS codes it
 * "sends" (kept as the text a phone would receive), image captchas, tokens, guest and silent login,
 * user info, recommended accounts, phone and WeChat binding, password reset and change, logout.
 * It answers LoginApi's JSON posts with {"code":0,"message":"","data":...}; a non-zero code is an error.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import app.config.HostSettings;

/**
 * Keeps every account, token, SMS record and image captcha in static maps inside this process, so
 * no SMS or WeChat request leaves it and the state lasts only as long as the process. handle turns
 * an empty body into an empty JSON object. It runs answer under the class lock with the path after
 * /member, then wraps either the result or a thrown Failure's code and message in the reply. A
 * second SMS request for the same phone needs a matching image captcha. Each SMS code and each
 * image captcha can be used only once.
 */
public final class AccountService {
    private static final long SMS_TTL_MS = 5 * 60 * 1000;
    static final int MAX_PASSWORD_FAILURES = 5;

    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();

    static final class Account {
        String memberId;
        String telephone;
        String password;
        String nickname;
        String wxOpenId;
        String wxNickname;
        String deviceId;
        boolean guest;
        int failures;
        String lastWay = "phone_login";
    }

    static final class Sms {
        int id;
        String code;
        long sentAt;
        final List<String> inbox = new ArrayList<>();
    }

    private static final Map<String, Account> accounts = new LinkedHashMap<>();   // by member id
    private static final Map<String, String> tokens = new HashMap<>();             // token -> member id
    private static final Map<String, Sms> sms = new HashMap<>();                    // by telephone
    private static final Map<Integer, String> imageCaptchas = new HashMap<>();      // id -> code
    private static final Map<String, String> lastLoginOnDevice = new HashMap<>();   // device -> member id
    private static int nextId = 1000;

    private AccountService() {
    }

    static void install(StandInServer server) {
        HostSettings.set("account.game.free", server.baseUrl());
        server.route("/member/", AccountService::handle);
    }

    // ---- what a test reads, the way the phone's user would ----

    /** The last SMS text sent to this phone, or null. */
    public static synchronized String lastSms(String telephone) {
        Sms s = sms.get(telephone);
        return s == null || s.inbox.isEmpty() ? null : s.inbox.get(s.inbox.size() - 1);
    }

    /** The text shown in an image captcha. */
    public static synchronized String imageCaptchaText(int id) {
        return imageCaptchas.get(id);
    }

    // ---- the server ----

    private static StandInServer.Response handle(StandInServer.Request request) {
        JsonObject in = request.body.length == 0 ? new JsonObject() : new JsonParser().parse(request.text()).getAsJsonObject();
        try {
            Object data;
            synchronized (AccountService.class) {
                data = answer(request.path.substring("/member".length()), in);
            }
            return reply(0, "", data);
        } catch (Failure f) {
            return reply(f.code, f.getMessage(), null);
        }
    }

    private static StandInServer.Response reply(int code, String message, Object data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", code);
        out.put("message", message);
        out.put("data", data);
        return StandInServer.Response.json(GSON.toJson(out));
    }

    static final class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static String str(JsonObject in, String key) {
        return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : "";
    }

    private static Object answer(String path, JsonObject in) throws Failure {
        String phone = str(in, "telephone");
        String device = str(in, "device_id");
        switch (path) {
            case "/captcha/image": {
                int id = ++nextId;
                String text = String.format("%04d", RANDOM.nextInt(10000));
                imageCaptchas.put(id, text);
                Map<String, Object> image = new LinkedHashMap<>();
                image.put("id", id);
                image.put("format", "png");
                image.put("base64", drawDigits(text));
                return image;
            }
            case "/captcha/sms":
                return sendSms(phone, in);
            case "/login/sms": {
                checkSms(phone, str(in, "code"));
                Account account = byPhone(phone);
                if (account == null) {
                    account = create(phone, false);
                }
                return login(account, "phone_login", device);
            }
            case "/login/password": {
                Account account = byPhone(phone);
                if (account == null) {
                    throw new Failure(40121, "该手机号尚未注册，可使用验证码免注册登录");
                }
                if (account.failures >= MAX_PASSWORD_FAILURES) {
                    throw new Failure(40122, "密码错误次数过多，账号已被锁定，请联系客服");
                }
                if (account.password == null || !account.password.equals(str(in, "password"))) {
                    account.failures++;
                    throw new Failure(40105, "账号或密码错误");
                }
                account.failures = 0;
                return login(account, "phone_login", device);
            }
            case "/login/fast": {
                String telephone = CarrierService.redeem(str(in, "token"));
                if (telephone == null) {
                    throw new Failure(40150, "一键登录已失效，请使用其他方式登录");
                }
                Account account = byPhone(telephone);
                return login(account == null ? create(telephone, false) : account, "fast_login", device);
            }
            case "/login/silent": {
                Account account = accounts.get(lastLoginOnDevice.get(device));
                if (account == null || account.guest) {
                    throw new Failure(40100, "本设备没有可静默登录的账号");
                }
                return login(account, account.lastWay, device);
            }
            case "/login/guest": {
                for (Account a : accounts.values()) {
                    if (a.guest && device.equals(a.deviceId)) {
                        return login(a, "guest", device);
                    }
                }
                Account guest = create("", true);
                guest.deviceId = device;
                return login(guest, "guest", device);
            }
            case "/login/wechat":
            case "/wechat/info": {
                String openId = wechatOpenId(str(in, "code"));
                Account account = null;
                for (Account a : accounts.values()) {
                    if (openId.equals(a.wxOpenId)) {
                        account = a;
                    }
                }
                boolean login = path.equals("/login/wechat");
                if (account == null && login) {
                    account = create("", false);
                    account.wxOpenId = openId;
                    account.wxNickname = account.nickname = "微信用户" + openId.substring(openId.length() - 4);
                }
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("Unionid", "u" + openId);
                info.put("OpenID", openId);
                info.put("Nickname", account != null ? account.wxNickname : "微信用户" + openId.substring(openId.length() - 4));
                info.put("Sex", 0);
                info.put("HeadImgURL", "");
                Map<String, Object> result = new LinkedHashMap<>();
                if (login) {
                    result.put("token", ((Map<?, ?>) login(account, "weixin_login", device)).get("token"));
                    result.put("member_id", account.memberId);
                }
                result.put("user_info", info);
                return result;
            }
            case "/info":
                return user(authorised(in), null);
            case "/recommend": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Account a : accounts.values()) {
                    if (!a.guest && device.equals(a.deviceId) || !phone.isEmpty() && phone.equals(a.telephone)) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("avatar", "");
                        item.put("telephone", a.telephone);
                        item.put("nickname", a.nickname);
                        item.put("recommend_way", a.lastWay);
                        item.put("tip", "上次登录");
                        list.add(item);
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("list", list);
                return data;
            }
            case "/logout":
                authorised(in);
                tokens.remove(str(in, "token"));
                return null;
            case "/bind/telephone": {
                Account account = authorised(in);
                if (account.telephone != null && !account.telephone.isEmpty()) {
                    throw new Failure(40503, "该账号已绑定手机号");
                }
                if (byPhone(phone) != null) {
                    throw new Failure(40502, "该手机号已绑定其他账号");
                }
                checkSms(phone, str(in, "code"));
                account.telephone = phone;
                account.guest = false;
                return null;
            }
            case "/bind/wechat": {
                Account account = authorised(in);
                String openId = wechatOpenId(str(in, "code"));
                for (Account a : accounts.values()) {
                    if (openId.equals(a.wxOpenId) && a != account) {
                        throw new Failure(40504, "该微信已绑定其他账号");
                    }
                }
                account.wxOpenId = openId;
                account.wxNickname = "微信用户" + openId.substring(openId.length() - 4);
                return null;
            }
            case "/password/reset":
            case "/password/modify": {
                Account account = path.equals("/password/modify") ? authorised(in) : byPhone(phone);
                if (account == null || !phone.equals(account.telephone)) {
                    throw new Failure(40121, "该手机号尚未注册");
                }
                String password = str(in, "password");
                if (password.length() < 6) {
                    throw new Failure(40107, "密码至少6位");
                }
                checkSms(phone, str(in, "code"));
                account.password = password;
                account.failures = 0;
                return null;
            }
            default:
                throw new Failure(404, "未知接口 " + path);
        }
    }

    /** Issues a 4-digit code; a phone that already got one must answer an image captcha (40171). */
    private static Object sendSms(String phone, JsonObject in) throws Failure {
        if (!phone.matches("1\\d{10}")) {
            throw new Failure(40101, "请输入正确的手机号");
        }
        Sms s = sms.get(phone);
        if (s != null) {
            int imgId = in.has("img_id") ? in.get("img_id").getAsInt() : 0;
            String expected = imageCaptchas.remove(imgId);
            if (expected == null || !expected.equalsIgnoreCase(str(in, "img_code"))) {
                throw new Failure(40171, "请输入图片验证码");
            }
        } else {
            s = new Sms();
            sms.put(phone, s);
        }
        s.id = ++nextId;
        s.code = String.format("%04d", RANDOM.nextInt(10000));
        s.sentAt = System.currentTimeMillis();
        s.inbox.add("【Slidey】验证码" + s.code + "，5分钟内有效，请勿告诉他人。");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", s.id);
        return data;
    }

    /** A code is good once, for five minutes. */
    private static void checkSms(String phone, String code) throws Failure {
        Sms s = sms.get(phone);
        if (s == null || s.code == null || !s.code.equals(code)) {
            throw new Failure(40104, "验证码错误");
        }
        if (System.currentTimeMillis() - s.sentAt > SMS_TTL_MS) {
            s.code = null;
            throw new Failure(-125, "验证码已过期，请重新获取");
        }
        s.code = null;
    }

    private static Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (!phone.isEmpty() && phone.equals(a.telephone)) {
                return a;
            }
        }
        return null;
    }

    private static Account create(String phone, boolean guest) {
        Account a = new Account();
        a.memberId = String.valueOf(++nextId);
        a.telephone = phone;
        a.guest = guest;
        a.nickname = guest ? "游客" + a.memberId : phone.isEmpty() ? "用户" + a.memberId
                : "用户" + phone.substring(phone.length() - 4);
        accounts.put(a.memberId, a);
        return a;
    }

    private static Object login(Account account, String way, String device) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.memberId);
        account.lastWay = way.equals("guest") ? account.lastWay : way;
        account.deviceId = device;
        lastLoginOnDevice.put(device, account.memberId);
        return user(account, token);
    }

    private static Account authorised(JsonObject in) throws Failure {
        Account account = accounts.get(tokens.get(str(in, "token")));
        if (account == null) {
            throw new Failure(-126, "登录已失效，请重新登录");
        }
        return account;
    }

    private static Map<String, Object> user(Account a, String token) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("token", token);
        u.put("member_id", a.memberId);
        u.put("nickname", a.nickname);
        u.put("avatar", "");
        u.put("telephone", a.telephone);
        u.put("is_bind_tel", a.telephone != null && !a.telephone.isEmpty() ? 1 : 0);
        u.put("is_bind_wx", a.wxOpenId != null ? 1 : 0);
        u.put("wx_nickname", a.wxNickname);
        u.put("member_name", a.telephone);
        u.put("token_guest_mode", a.guest);
        return u;
    }

    /** The stand-in cannot ask WeChat: the authorisation code stands for the WeChat user. */
    private static String wechatOpenId(String code) throws Failure {
        if (code.isEmpty()) {
            throw new Failure(40140, "微信授权码无效");
        }
        return "o" + Integer.toHexString(code.hashCode() & 0xfffffff | 0x10000000);
    }

    /** A small PNG of the captcha's digits, drawn as seven-segment figures (no fonts needed). */
    private static String drawDigits(String text) {
        int[] segments = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
        int[][] rects = {{2, 0, 8, 2}, {10, 2, 2, 8}, {10, 12, 2, 8}, {2, 20, 8, 2}, {0, 12, 2, 8}, {0, 2, 2, 8}, {2, 10, 8, 2}};
        BufferedImage image = new BufferedImage(16 * text.length() + 4, 26, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, 0xffffff);
            }
        }
        for (int i = 0; i < text.length(); i++) {
            int mask = segments[text.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((mask & (1 << s)) == 0) {
                    continue;
                }
                int[] r = rects[s];
                for (int y = r[1]; y < r[1] + r[3]; y++) {
                    for (int x = r[0]; x < r[0] + r[2]; x++) {
                        image.setRGB(4 + 16 * i + x, 2 + y, 0x333333);
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
