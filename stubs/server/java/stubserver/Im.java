// Part of the stand-in for the app's backend: the IM service (users kuqiao_<id>, one-to-one messages, read marks, unread counts) under /im/.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static stubserver.StubServer.*;

class Im {
    static void register(StubServer s) {
        s.on("POST", "/im/login", r -> {
            JsonObject in = r.json();
            JsonObject u = obj("userName", me(r), "nickName", str(in, "nickName"), "headerUrl", str(in, "headerUrl"));
            obj(s.db, "imUsers").add(me(r), u);
            return u;
        });
        s.on("PUT", "/im/header", r -> {
            JsonObject u = user(r, me(r));
            u.addProperty("headerUrl", str(r.json(), "headerUrl"));
            obj(s.db, "imUsers").add(me(r), u);
            return u;
        });
        s.on("POST", "/im/messages", r -> {
            JsonObject in = r.json();
            String to = str(in, "to");
            if (to == null || !to.startsWith("kuqiao_") || to.equals(me(r)) || s.byId("users", to.substring(7)) == null) throw new Refusal(404, "用户不存在");
            return s.add("imMessages", obj("from", me(r), "to", to, "text", str(in, "text"), "read", false, "createDate", now()));
        });
        s.on("GET", "/im/messages", r -> {
            String me = me(r), with = r.q("with");
            JsonArray a = new JsonArray();
            for (JsonObject m : s.all("imMessages")) {
                if (eq(m, "from", me) && eq(m, "to", with) || eq(m, "from", with) && eq(m, "to", me)) {
                    a.add(m.deepCopy());
                    if (eq(m, "to", me)) m.addProperty("read", true);
                }
            }
            return a;
        });
        s.on("GET", "/im/conversations", r -> {
            String me = me(r);
            Map<String, JsonObject> last = new LinkedHashMap<>();
            List<JsonObject> mine = s.all("imMessages").stream().filter(m -> eq(m, "from", me) || eq(m, "to", me)).collect(Collectors.toList());
            for (JsonObject m : mine) last.put(eq(m, "from", me) ? str(m, "to") : str(m, "from"), m);
            JsonArray a = new JsonArray();
            last.entrySet().stream().sorted((x, y) -> Long.compare(lng(y.getValue(), "id"), lng(x.getValue(), "id"))).forEach(e ->
                    a.add(obj("user", user(r, e.getKey()), "text", str(e.getValue(), "text"), "createDate", str(e.getValue(), "createDate"),
                            "unreadCount", mine.stream().filter(m -> eq(m, "from", e.getKey()) && eq(m, "to", me) && !bool(m, "read")).count())));
            return a;
        });
        s.on("GET", "/im/unread-count", r -> {
            String me = me(r);
            return obj("count", s.all("imMessages").stream().filter(m -> eq(m, "to", me) && !bool(m, "read")).count());
        });
    }

    /** The caller's IM user name, from the app's token. */
    private static String me(StubServer.Req r) {
        return "kuqiao_" + r.uid();
    }

    /** The IM profile of that user: as set at its IM login, else from its account. */
    private static JsonObject user(StubServer.Req r, String name) {
        JsonObject u = obj(r.s.db, "imUsers").getAsJsonObject(name);
        if (u != null) return u.deepCopy();
        JsonObject a = r.s.byId("users", name.substring(7));
        return obj("userName", name, "nickName", str(a, "nickname"), "headerUrl", str(a, "header") == null ? null : r.fileUrl(str(a, "header")));
    }
}
