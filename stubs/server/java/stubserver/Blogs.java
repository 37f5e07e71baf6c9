// Part of the stand-in for the app's backend: posts and their lists, comments, praise, collect, word libraries, tribes, songs, albums, logs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubserver.StubServer.*;

class Blogs {
    static void register(StubServer s) {
        s.on("GET", "v1/blog/(\\d+)/detail", r -> blog(r, s.need("blogs", r.arg(1), "帖子不存在")));
        s.on("GET", "v1/blog/(forum|video|course|article)-type", r -> obj(s.db, "categories").get(r.arg(1)));

        s.on("GET", "v1/blog/copybook", r -> list(r, b -> is(b, "COPYBOOK") && cat(r, b, "type"), false));
        s.on("GET", "v1/blog/copybook-writer", r -> list(r, b -> is(b, "COPYBOOK") && eq(b, "writerId", r.qLong("writerId")), false));
        s.on("GET", "v1/blog/article-list", r -> list(r, b -> is(b, "ARTICLE") && cat(r, b, "articleType"), false));
        s.on("GET", "v1/blog/video-list", r -> list(r, b -> is(b, "VIDEO") && !bool(b, "forum") && cat(r, b, "videoType"), false));
        s.on("GET", "v1/blog/course-list", r -> list(r, b -> is(b, "COURSE") && cat(r, b, "videoType"), false));
        s.on("GET", "v1/blog/forum-list", r -> list(r, b -> bool(b, "forum") && cat(r, b, "type"), false));
        s.on("GET", "v1/blog/tribe-blog-list", r -> list(r, b -> bool(b, "forum") && eq(b, "tribeId", r.qLong("tribeId")), false));
        s.on("GET", "v1/blog/typeface-list", r -> list(r, b -> is(b, "TYPEFACE") && cat(r, b, "type"), false));
        s.on("GET", "v1/blog/user-blogs", r -> {
            long uid = r.userOrMe();
            return list(r, b -> bool(b, "forum") && eq(b, "userId", uid), false);
        });
        s.on("GET", "v1/blog/wordlibrary-list", r -> {
            if (r.qInt("type", 0) == -1) {
                JsonObject u = r.user();
                return list(r, b -> u != null && is(b, "WORDLIBRARY") && eq(b, "userId", lng(u, "id")), false);
            }
            return list(r, b -> is(b, "WORDLIBRARY") && bool(b, "bePublic") && cat(r, b, "type"), "true".equals(r.q("order")));
        });
        s.on("GET", "v1/blog/copybook-search", r -> search(r, "COPYBOOK"));
        s.on("GET", "v1/blog/course-search", r -> search(r, "COURSE"));
        s.on("GET", "v1/blog/article-search", r -> search(r, "ARTICLE"));
        s.on("GET", "v1/blog/video-search", r -> search(r, "VIDEO"));
        s.on("GET", "v1/blog/forum-blog-search", r -> search(r, null));

        s.on("POST", "v1/blog/create", r -> {
            JsonObject u = r.login(), in = r.json();
            String type = str(in, "type");
            JsonArray items = in.has("itemList") ? in.getAsJsonArray("itemList") : new JsonArray();
            if (blank(str(in, "title"))) throw refuse("请填写标题");
            Long tribeId = lng(in, "tribeId") > 0 ? lng(in, "tribeId") : null;
            if (tribeId != null) {
                s.need("tribes", tribeId, "部落不存在");
                if (!member(s, tribeId, lng(u, "id"))) throw refuse("请先加入该部落");
            }
            String cover = str(in, "cover");
            for (JsonElement e : items) if (cover == null && lng(e.getAsJsonObject(), "type") == 1) cover = str(e.getAsJsonObject(), "content");
            return blog(r, s.add("blogs", obj("type", type, "category", "WORKS".equals(type) ? 1 : 2, "forum", true,
                    "title", str(in, "title"), "intro", str(in, "intro"), "cover", cover, "itemList", items, "tribeId", tribeId,
                    "userId", lng(u, "id"), "createDate", now(), "viewCount", 0, "downloadCount", 0)));
        });
        s.on("DELETE", "v1/blog/delete/(\\d+)", r -> {
            long uid = r.uid();
            JsonObject b = s.need("blogs", r.arg(1), "帖子不存在");
            if (!eq(b, "userId", uid)) throw new Refusal(403, "只能删除自己发布的内容");
            s.remove("blogs", x -> x == b);
            for (String n : new String[]{"comments", "praises", "collects"}) s.remove(n, x -> eq(x, "blogId", r.arg(1)));
            return "ok";
        });
        s.on("GET", "v1/blog/update-score", r -> {
            r.login();
            int score = r.qInt("score", -1);
            if (score < 0 || score > 100) throw refuse("分数应在0到100之间");
            s.need("blogs", r.qLong("blogId"), "帖子不存在").addProperty("score", score);
            return "ok";
        });
        s.on("GET", "v1/blog/blog-view-log", r -> count(s.need("blogs", r.qLong("id"), "帖子不存在"), "viewCount"));
        s.on("GET", "v1/blog/blog-download-log", r -> count(s.need("blogs", r.qLong("id"), "帖子不存在"), "downloadCount"));
        s.on("GET", "v1/song/downloadhis", r -> count(s.need("songs", r.qLong("id"), "曲目不存在"), "downloadCount"));

        s.on("GET", "v1/blog/blog-comment-list", r -> {
            s.need("blogs", r.qLong("blogId"), "帖子不存在");
            List<JsonObject> l = s.all("comments").stream().filter(c -> eq(c, "blogId", r.qLong("blogId")) && str(c, "baseCommentId") == null)
                    .sorted(Accounts.newest()).collect(Collectors.toList());
            return page(r, l, c -> comment(r, c, true));
        });
        s.on("GET", "v1/blog/comment-conversation", r -> page(r, replies(s, r.q("baseCommentId")), c -> comment(r, c, false)));
        s.on("POST", "v1/blog/create-comment", r -> {
            JsonObject u = r.login(), in = r.json();
            if (blank(str(in, "content"))) throw refuse("请输入评论内容");
            JsonObject b = s.need("blogs", str(in, "blogId"), "帖子不存在");
            JsonObject reply = str(in, "replyCommentId") == null ? null : s.need("comments", str(in, "replyCommentId"), "评论不存在");
            String base = str(in, "baseCommentId") != null ? str(in, "baseCommentId")
                    : reply == null ? null : str(reply, "baseCommentId") != null ? str(reply, "baseCommentId") : str(reply, "id");
            if (base != null && (!eq(s.need("comments", base, "评论不存在"), "blogId", lng(b, "id")))) throw refuse("评论不存在");
            JsonObject c = s.add("comments", obj("blogId", lng(b, "id"), "userId", lng(u, "id"), "content", str(in, "content"),
                    "baseCommentId", base, "replyCommentId", reply == null ? null : str(reply, "id"), "createDate", now()));
            Accounts.notify(r, lng(b, "userId"), "messageCommentOn", str(u, "nickname") + " 评论了你的帖子《" + str(b, "title") + "》：" + str(in, "content"));
            return comment(r, c, true);
        });
        s.on("POST", "v1/blog/create-praise", r -> mark(r, "praises", "您已经赞过了", "messagePraiseOn", " 赞了你的帖子《"));
        s.on("POST", "v1/blog/create-collect", r -> mark(r, "collects", "您已经收藏过了", null, " 收藏了你的帖子《"));
        s.on("GET", "v1/blog/praise-list", r -> {
            List<JsonObject> l = s.all("praises").stream().filter(x -> eq(x, "blogId", r.qLong("blogId"))).sorted(Accounts.newest())
                    .collect(Collectors.toList());
            return page(r, l, x -> withUser(r, x));
        });
        s.on("GET", "v1/blog/user-collect", r -> {
            long uid = r.userOrMe();
            List<JsonObject> l = s.all("collects").stream().filter(x -> eq(x, "userId", uid)).sorted(Accounts.newest()).collect(Collectors.toList());
            return page(r, l, x -> {
                JsonObject o = x.deepCopy();
                o.add("blog", blog(r, s.byId("blogs", str(x, "blogId"))));
                return o;
            });
        });

        s.on("POST", "v1/blog/edit-wordlibrary", r -> {
            JsonObject u = r.login(), in = r.json();
            if (blank(str(in, "title"))) throw refuse("请填写文库标题");
            if (blank(str(in, "content"))) throw refuse("请填写文库内容");
            JsonObject b;
            if (str(in, "blogId") != null) {
                b = s.need("blogs", str(in, "blogId"), "文库不存在");
                if (!is(b, "WORDLIBRARY") || !eq(b, "userId", lng(u, "id"))) throw new Refusal(403, "只能修改自己的文库");
            } else {
                b = s.add("blogs", obj("type", "WORDLIBRARY", "userId", lng(u, "id"), "createDate", now(), "viewCount", 0));
            }
            JsonArray items = new JsonArray();
            items.add(obj("type", 0, "content", str(in, "content")));
            b.add("itemList", items);
            b.addProperty("title", str(in, "title"));
            b.addProperty("bePublic", bool(in, "bePublic"));
            b.addProperty("updateDate", now());
            return blog(r, b);
        });

        s.on("GET", "v1/tribe/list", r -> page(r, s.all("tribes"), t -> tribe(r, t)));
        s.on("GET", "v1/tribe/mytribes", r -> {
            JsonObject u = r.user();
            JsonArray a = new JsonArray();
            if (u != null) s.all("tribes").stream().filter(t -> member(s, lng(t, "id"), lng(u, "id"))).forEach(t -> a.add(tribe(r, t)));
            return a;
        });
        s.on("POST", "v1/tribe/join", r -> {
            long uid = r.uid();
            JsonObject t = s.need("tribes", r.qLong("tribeId"), "部落不存在");
            if (member(s, lng(t, "id"), uid)) throw refuse("您已经加入该部落了");
            return s.add("tribeUsers", obj("tribeId", lng(t, "id"), "userId", uid));
        });
        s.on("DELETE", "v1/tribe/quit", r -> {
            long uid = r.uid();
            if (!member(s, r.qLong("tribeId"), uid)) throw refuse("您还没有加入该部落");
            s.remove("tribeUsers", x -> eq(x, "tribeId", r.qLong("tribeId")) && eq(x, "userId", uid));
            return "ok";
        });

        s.on("GET", "v1/song/blog-song", r -> {
            JsonObject song = s.all("songs").stream().filter(x -> eq(x, "blogId", r.qLong("blogid"))).findFirst()
                    .orElseThrow(() -> new Refusal(404, "该字帖暂无图片下载"));
            JsonObject o = song.deepCopy();
            JsonArray images = new JsonArray();
            JsonObject b = s.byId("blogs", str(song, "blogId"));
            if (b != null && b.has("itemList")) {
                for (JsonElement e : b.getAsJsonArray("itemList")) if (lng(e.getAsJsonObject(), "type") == 1) images.add(e);
            }
            o.add("blogItemList", images);
            return o;
        });
        s.on("GET", "v1/album/(\\d+)", r -> {
            JsonObject o = s.need("albums", r.arg(1), "专辑不存在").deepCopy();
            JsonArray l = new JsonArray();
            s.all("blogs").stream().filter(b -> eq(b, "albumId", r.arg(1)) && !bool(b, "beAlbum")).forEach(b -> l.add(blog(r, b)));
            o.add("blogList", l);
            return o;
        });
    }

    static boolean is(JsonObject b, String type) { return eq(b, "type", type); }

    /** Category filter of the lists: absent or 0 = all. */
    private static boolean cat(StubServer.Req r, JsonObject b, String param) {
        int t = r.qInt(param, 0);
        return t == 0 || lng(b, "category") == t;
    }

    static JsonObject list(StubServer.Req r, Predicate<JsonObject> f, boolean hot) {
        Comparator<JsonObject> order = hot ? Comparator.comparingLong((JsonObject b) -> lng(b, "viewCount")).reversed() : Accounts.newest();
        List<JsonObject> l = r.s.all("blogs").stream().filter(f).sorted(order).collect(Collectors.toList());
        return page(r, l, b -> blog(r, b));
    }

    private static JsonObject search(StubServer.Req r, String type) {
        String kw = r.q("keyword") == null ? "" : r.q("keyword").toLowerCase();
        return list(r, b -> (type == null ? bool(b, "forum") : is(b, type) && !bool(b, "forum"))
                && String.valueOf(str(b, "title")).toLowerCase().contains(kw), false);
    }

    /** A post as the caller sees it: author, writer, children, counts, didPraise, didCollect. */
    static JsonObject blog(StubServer.Req r, JsonObject b) {
        StubServer s = r.s;
        JsonObject o = b.deepCopy();
        long id = lng(b, "id");
        JsonObject author = s.byId("users", str(b, "userId"));
        if (author != null) o.add("userDetail", Accounts.detail(r, author));
        if (b.has("writerId")) o.add("writer", s.byId("writers", str(b, "writerId")));
        JsonArray children = new JsonArray();
        s.all("blogs").stream().filter(c -> eq(c, "parentId", id)).forEach(c -> children.add(obj("blogId", lng(c, "id"), "title", str(c, "title"))));
        o.add("childList", children);
        o.addProperty("childCount", children.size());
        o.addProperty("praiseCount", s.all("praises").stream().filter(x -> eq(x, "blogId", id)).count());
        o.addProperty("collectCount", s.all("collects").stream().filter(x -> eq(x, "blogId", id)).count());
        o.addProperty("commentCount", s.all("comments").stream().filter(x -> eq(x, "blogId", id)).count());
        JsonObject v = r.user();
        o.addProperty("didPraise", v != null && s.all("praises").stream().anyMatch(x -> eq(x, "blogId", id) && eq(x, "userId", lng(v, "id"))));
        o.addProperty("didCollect", v != null && s.all("collects").stream().anyMatch(x -> eq(x, "blogId", id) && eq(x, "userId", lng(v, "id"))));
        return o;
    }

    private static List<JsonObject> replies(StubServer s, String baseId) {
        return s.all("comments").stream().filter(c -> eq(c, "baseCommentId", baseId))
                .sorted(Accounts.newest().reversed()).collect(Collectors.toList());
    }

    /** A comment with its author and the author it answers; a root also gets replyCount and its first two replies. */
    private static JsonObject comment(StubServer.Req r, JsonObject c, boolean root) {
        JsonObject o = withUser(r, c);
        JsonObject replied = r.s.byId("comments", str(c, "replyCommentId"));
        if (replied != null) o.add("replyUserDetial", Accounts.detail(r, r.s.byId("users", str(replied, "userId"))));
        if (root && str(c, "baseCommentId") == null) {
            List<JsonObject> l = replies(r.s, str(c, "id"));
            o.addProperty("replyCount", l.size());
            for (int i = 0; i < Math.min(2, l.size()); i++) {
                o.add("latest" + (i + 1), comment(r, l.get(i), false));
                o.addProperty("latest" + (i + 1) + "Id", str(l.get(i), "id"));
            }
        }
        return o;
    }

    private static JsonObject withUser(StubServer.Req r, JsonObject x) {
        JsonObject o = x.deepCopy();
        o.add("userDetail", Accounts.detail(r, r.s.byId("users", str(x, "userId"))));
        return o;
    }

    /** Praise or collect: once per user and post; tells the author. */
    private static JsonObject mark(StubServer.Req r, String list, String again, String setting, String text) {
        JsonObject u = r.login(), b = r.s.need("blogs", r.qLong("blogId"), "帖子不存在");
        if (r.s.all(list).stream().anyMatch(x -> eq(x, "blogId", lng(b, "id")) && eq(x, "userId", lng(u, "id")))) throw refuse(again);
        JsonObject x = r.s.add(list, obj("blogId", lng(b, "id"), "userId", lng(u, "id"), "createDate", now()));
        Accounts.notify(r, lng(b, "userId"), setting, str(u, "nickname") + text + str(b, "title") + "》");
        return withUser(r, x);
    }

    private static JsonObject tribe(StubServer.Req r, JsonObject t) {
        JsonObject o = t.deepCopy(), u = r.user();
        long id = lng(t, "id");
        o.addProperty("blogCount", r.s.all("blogs").stream().filter(b -> eq(b, "tribeId", id)).count());
        o.addProperty("memberCount", r.s.all("tribeUsers").stream().filter(x -> eq(x, "tribeId", id)).count());
        o.addProperty("isJoined", u != null && member(r.s, id, lng(u, "id")));
        return o;
    }

    private static boolean member(StubServer s, Long tribeId, long uid) {
        return s.all("tribeUsers").stream().anyMatch(x -> eq(x, "tribeId", tribeId) && eq(x, "userId", uid));
    }

    private static String count(JsonObject o, String counter) {
        o.addProperty(counter, lng(o, counter) + 1);
        return "ok";
    }
}
