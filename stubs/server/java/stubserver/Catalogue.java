// Part of the stand-in for the app's backend: home pages, writers, hot keywords, dictionary, app version, switches, ad positions, system configs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

import static stubserver.StubServer.*;

class Catalogue {
    static void register(StubServer s) {
        s.on("GET", "v1/home/home-data", r -> {
            JsonArray hot = s.arr("hotKeywords");
            return obj("hotKeyword", hot.size() > 0 ? hot.get(0).getAsString() : "", "bannerList", s.arr("banners"),
                    "copybookList", top(r, "COPYBOOK", 4), "articleList", top(r, "ARTICLE", 3), "videoList", top(r, "VIDEO", 4));
        });
        s.on("GET", "v1/home/typeface-home-data", r -> {
            JsonObject t = obj(s.db, "typefaceHome");
            JsonObject lib = s.byId("blogs", str(t, "defaultWordLibraryId"));
            return obj("bgUrls", t.get("bgUrls"), "defaultWordLibrary", lib == null ? null : Blogs.blog(r, lib), "wordlibTypes", t.get("wordlibTypes"));
        });
        s.on("GET", "v1/writer", r -> {
            JsonArray groups = new JsonArray();
            for (JsonObject w : s.all("writers")) {
                JsonObject g = null;
                for (JsonElement e : groups) if (eq(e.getAsJsonObject(), "title", str(w, "dynasty"))) g = e.getAsJsonObject();
                if (g == null) groups.add(g = obj("title", str(w, "dynasty"), "writerList", new JsonArray()));
                g.getAsJsonArray("writerList").add(writer(s, w));
            }
            return groups;
        });
        s.on("GET", "v1/writer/detail", r -> writer(s, s.need("writers", r.qLong("writerId"), "书法家不存在")));
        s.on("GET", "v1/search/keywords-hot", r -> s.arr("hotKeywords"));
        s.on("GET", "v1/zidian/keywords-hot", r -> s.arr("zidianHotKeywords"));
        s.on("GET", "v1/zidian/search", r -> {
            String kw = r.q("keyword") == null ? "" : r.q("keyword").substring(0, r.q("keyword").offsetByCodePoints(0, 1));
            List<JsonObject> l = s.all("zidian").stream().filter(z -> eq(z, "word", kw)
                    && (r.q("fontType") == null || eq(z, "fontType", r.q("fontType")))
                    && (r.q("zidianType") == null || eq(z, "zidianType", r.q("zidianType")))).collect(Collectors.toList());
            return page(r, l, z -> {
                JsonObject o = z.deepCopy();
                o.addProperty("imageUrl", r.fileUrl(str(z, "imageUrl")));
                return o;
            });
        });
        s.on("GET", "v1/app-version/info", r -> s.db.get("appVersion"));
        s.on("GET", "v1/(front/)?functionswitch", r -> s.arr("functionSwitches"));
        s.on("GET", "v1/adv-config", r -> s.arr("advConfigs"));
        s.on("GET", "v1/system-config/find-name", r -> s.all("systemConfigs").stream().filter(c -> eq(c, "name", r.q("name")))
                .findFirst().orElseThrow(() -> new Refusal(404, "配置不存在")));
    }

    private static JsonArray top(StubServer.Req r, String type, int n) {
        JsonArray a = new JsonArray();
        r.s.all("blogs").stream().filter(b -> Blogs.is(b, type) && !bool(b, "forum") && str(b, "parentId") == null)
                .sorted(Accounts.newest()).limit(n).forEach(b -> a.add(Blogs.blog(r, b)));
        return a;
    }

    private static JsonObject writer(StubServer s, JsonObject w) {
        JsonObject o = w.deepCopy();
        o.addProperty("copybookCount", s.all("blogs").stream().filter(b -> Blogs.is(b, "COPYBOOK") && eq(b, "writerId", lng(w, "id"))).count());
        return o;
    }
}
