// Part of the stand-in for the app's backend: accounts, SMS captchas, profiles, follows, settings, feedback, messages.
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import static stubserver.StubServer.*;

class Accounts {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer s) {
        s.on("POST", "v1/user/login", r -> {
            JsonObject in = r.json(), u = byPhone(s, str(in, "loginName"));
            if (u == null || !eq(u, "password", str(in, "password"))) throw refuse("用户名或密码错误");
            return login(r, u);
        });
        s.on("POST", "v1/user/register/register-captcha-sms", r -> sendCaptcha(r, "register"));
        s.on("POST", "v1/user/forget/forget-captcha-sms", r -> {
            if (byPhone(s, str(r.json(), "phone")) == null) throw refuse("该手机号未注册");
            return sendCaptcha(r, "forget");
        });
        s.on("POST", "v1/user/register", r -> {
            JsonObject in = r.json();
            String phone = str(in, "loginName");
            checkCaptcha(s, "register", phone, str(in, "captcha"));
            if (byPhone(s, phone) != null) throw refuse("该手机号已注册");
            if (blank(str(in, "password"))) throw refuse("请输入密码");
            String nickname = blank(str(in, "nickname")) ? "用户" + phone.substring(phone.length() - 4) : str(in, "nickname");
            JsonObject u = s.add("users", obj("loginName", phone, "password", str(in, "password"), "nickname", nickname,
                    "level", 1, "levelName", "童生"));
            obj(s.db, "captchas").remove(phone);
            return login(r, u);
        });
        s.on("POST", "v1/user/login-qq", r -> {
            String openId = str(r.json(), "accessToken");
            JsonObject u = s.all("users").stream().filter(x -> eq(x, "qqOpenId", openId)).findFirst().orElse(null);
            if (u != null && bool(u, "deleted")) throw refuse("该账号已注销");
            if (u == null) {
                u = s.add("users", obj("qqOpenId", openId, "nickname", "QQ用户" + Integer.toHexString(openId.hashCode() & 0xffff),
                        "level", 1, "levelName", "童生"));
            }
            return login(r, u);
        });
        s.on("POST", "v1/user/forget/validate", r -> {
            JsonObject in = r.json();
            checkCaptcha(s, "forget", str(in, "phone"), str(in, "captcha"));
            obj(s.db, "captchas").remove(str(in, "phone"));
            String resetId = UUID.randomUUID().toString();
            obj(s.db, "resets").addProperty(resetId, lng(byPhone(s, str(in, "phone")), "id"));
            return obj("resetId", resetId);
        });
        s.on("POST", "v1/user/forget/reset-password", r -> {
            JsonObject in = r.json();
            JsonObject resets = obj(s.db, "resets");
            if (str(in, "resetId") == null || !resets.has(str(in, "resetId"))) throw refuse("重置链接已失效，请重新获取验证码");
            s.byId("users", resets.remove(str(in, "resetId"))).addProperty("password", str(in, "password"));
            return "ok";
        });
        s.on("GET", "v1/user/current-user", r -> {
            JsonObject u = r.user();
            if (u == null) throw new Refusal(403, "用户未登录");
            return user(r, u);
        });
        s.on("GET", "v1/user/update-login-time", r -> {
            r.login().addProperty("loginTime", now());
            return "ok";
        });
        s.on("GET", "v1/user/delete-me", r -> {
            JsonObject u = r.login();
            u.addProperty("deleted", true);
            obj(s.db, "tokens").entrySet().removeIf(e -> e.getValue().getAsLong() == lng(u, "id"));
            return "ok";
        });
        s.on("GET", "v1/user/user-info", r -> {
            JsonObject u = s.byId("users", r.qLong("userId"));
            if (u == null || bool(u, "deleted")) throw new Refusal(404, "用户不存在");
            JsonObject v = r.user();
            if (v != null && lng(v, "id") != lng(u, "id")) {
                u.addProperty("viewCount", lng(u, "viewCount") + 1);
                s.remove("views", x -> eq(x, "userId", lng(u, "id")) && eq(x, "viewerId", lng(v, "id")));
                s.add("views", obj("userId", lng(u, "id"), "viewerId", lng(v, "id"), "createDate", now()));
            }
            return detail(r, u);
        });
        s.on("GET", "v1/user/user-view-record", r -> {
            List<JsonObject> l = s.all("views").stream().filter(x -> eq(x, "userId", r.qLong("userId")))
                    .sorted(newest()).collect(Collectors.toList());
            return page(r, l, x -> obj("createDate", str(x, "createDate"), "viewer", detail(r, s.byId("users", lng(x, "viewerId")))));
        });
        s.on("PUT", "v1/user/mine", r -> {
            JsonObject u = r.login(), in = r.json();
            if (in.has("nickname") && blank(str(in, "nickname"))) throw refuse("昵称不能为空");
            for (String k : new String[]{"nickname", "header", "cover", "description", "age", "sex", "star"}) {
                if (in.has(k) && !in.get(k).isJsonNull()) u.add(k, in.get(k));
            }
            return detail(r, u);
        });
        s.on("GET", "v1/user/search", r -> {
            String kw = r.q("keyword");
            List<JsonObject> l = s.all("users").stream().filter(u -> !bool(u, "deleted")
                    && (kw == null || String.valueOf(str(u, "nickname")).toLowerCase().contains(kw.toLowerCase()))).collect(Collectors.toList());
            return page(r, l, u -> detail(r, u));
        });

        s.on("POST", "v1/sociality/create", r -> {
            JsonObject me = r.login(), him = s.need("users", r.qLong("relationUserId"), "用户不存在");
            if (lng(me, "id") == lng(him, "id")) throw refuse("不能关注自己");
            if (!cares(s, lng(me, "id"), lng(him, "id"))) {
                s.add("socialities", obj("userId", lng(me, "id"), "relationUserId", lng(him, "id"), "createDate", now()));
                notify(r, lng(him, "id"), "messageCareOn", str(me, "nickname") + " 关注了你");
            }
            return "ok";
        });
        s.on("DELETE", "v1/sociality/cancel", r -> {
            long me = r.uid();
            s.remove("socialities", x -> eq(x, "userId", me) && eq(x, "relationUserId", r.qLong("relationUserId")));
            return "ok";
        });
        s.on("GET", "v1/sociality/list", r -> {
            long uid = r.userOrMe();
            boolean fans = "FANS".equals(r.q("relationType"));
            List<JsonObject> l = s.all("socialities").stream().filter(x -> eq(x, fans ? "relationUserId" : "userId", uid))
                    .sorted(newest()).collect(Collectors.toList());
            return page(r, l, x -> {
                long other = lng(x, fans ? "userId" : "relationUserId");
                boolean both = fans ? cares(s, uid, other) : cares(s, other, uid);
                return obj("relationUserId", other, "relationStatus", both ? "CARE_BOTH" : fans ? "CARE_ME" : "CARE_HIM",
                        "relationUserDetail", detail(r, s.byId("users", other)));
            });
        });

        s.on("GET", "v1/setting/mine", r -> setting(s, r.uid()));
        s.on("PUT", "v1/setting/(\\d+)/edit", r -> {
            JsonObject mine = setting(s, r.uid()), in = r.json();
            if (!mine.get("id").getAsString().equals(r.arg(1))) throw new Refusal(403, "无权修改该设置");
            for (String k : SETTINGS) if (in.has(k)) mine.addProperty(k, bool(in, k));
            return mine;
        });
        s.on("POST", "v1/feedback/commit-feedback", r -> {
            JsonObject in = r.json(), u = r.user();
            if (blank(str(in, "content"))) throw refuse("请填写您的意见或建议");
            s.add("feedbacks", obj("content", str(in, "content"), "appVersion", str(in, "appVersion"), "appType", str(in, "appType"),
                    "userId", u == null ? null : lng(u, "id"), "createDate", now()));
            return "ok";
        });

        s.on("GET", "v1/message/mine", r -> {
            long uid = r.uid();
            List<JsonObject> l = s.all("messages").stream().filter(x -> eq(x, "userId", uid)).sorted(newest()).collect(Collectors.toList());
            return page(r, l, x -> {
                JsonObject o = x.deepCopy();
                x.addProperty("isRead", true);
                return o;
            });
        });
        s.on("GET", "v1/message/notread-count", r -> {
            JsonObject u = r.user();
            return obj("count", u == null ? 0 : s.all("messages").stream().filter(x -> eq(x, "userId", lng(u, "id")) && !bool(x, "isRead")).count());
        });
    }

    static final String[] SETTINGS = {"messageCommentOn", "messagePraiseOn", "messageAtMeOn", "messageCareOn", "messageCareBlogOn"};

    static Comparator<JsonObject> newest() {
        return Comparator.comparing((JsonObject x) -> String.valueOf(str(x, "createDate"))).thenComparing(x -> Long.parseLong(str(x, "id"))).reversed();
    }

    private static JsonObject login(StubServer.Req r, JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        obj(r.s.db, "tokens").addProperty(token, lng(u, "id"));
        u.addProperty("loginTime", now());
        r.as = u;
        return obj("token", token, "user", user(r, u));
    }

    static JsonObject user(StubServer.Req r, JsonObject u) {
        return obj("id", lng(u, "id"), "userDetail", detail(r, u));
    }

    /** UserDetail of u as the caller sees it (mine, cared). */
    static JsonObject detail(StubServer.Req r, JsonObject u) {
        StubServer s = r.s;
        long id = lng(u, "id");
        JsonObject d = obj("userId", id, "appType", 0, "level", lng(u, "level"), "viewCount", lng(u, "viewCount"));
        for (String k : new String[]{"nickname", "header", "cover", "qqHeader", "description", "age", "sex", "star", "levelName", "loginTime"}) {
            if (u.has(k)) d.add(k, u.get(k));
        }
        d.addProperty("blogCount", s.all("blogs").stream().filter(b -> bool(b, "forum") && eq(b, "userId", id)).count());
        d.addProperty("collectCount", s.all("collects").stream().filter(c -> eq(c, "userId", id)).count());
        d.addProperty("careCount", s.all("socialities").stream().filter(c -> eq(c, "userId", id)).count());
        d.addProperty("fansCount", s.all("socialities").stream().filter(c -> eq(c, "relationUserId", id)).count());
        JsonObject v = r.user();
        d.addProperty("mine", v != null && lng(v, "id") == id);
        d.addProperty("cared", v != null && cares(s, lng(v, "id"), id));
        return d;
    }

    static boolean cares(StubServer s, long who, long whom) {
        return s.all("socialities").stream().anyMatch(x -> eq(x, "userId", who) && eq(x, "relationUserId", whom));
    }

    /** Makes a message for user `to` from the caller, unless it is the caller or their setting turns it off. */
    static void notify(StubServer.Req r, long to, String settingKey, String content) {
        long from = r.uid();
        if (to == from || to == 0 || (settingKey != null && !bool(setting(r.s, to), settingKey))) return;
        r.s.add("messages", obj("userId", to, "content", content, "isRead", false, "createDate", now()));
    }

    static JsonObject setting(StubServer s, long uid) {
        JsonObject st = s.all("settings").stream().filter(x -> eq(x, "userId", uid)).findFirst().orElse(null);
        if (st == null) {
            st = obj("userId", uid);
            for (String k : SETTINGS) st.addProperty(k, true);
            s.add("settings", st);
        }
        return st;
    }

    private static JsonObject byPhone(StubServer s, String phone) {
        return s.all("users").stream().filter(u -> eq(u, "loginName", phone) && !bool(u, "deleted")).findFirst().orElse(null);
    }

    private static String sendCaptcha(StubServer.Req r, String kind) {
        String phone = str(r.json(), "phone");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        obj(r.s.db, "captchas").add(phone, obj("code", code, "kind", kind));
        System.out.println("[SMS] " + phone + " 验证码 " + code + " (" + kind + ")");
        return "ok";
    }

    private static void checkCaptcha(StubServer s, String kind, String phone, String code) {
        JsonObject c = phone == null ? null : obj(s.db, "captchas").getAsJsonObject(phone);
        if (c == null || !eq(c, "kind", kind) || !eq(c, "code", code)) throw refuse("验证码错误");
    }
}
