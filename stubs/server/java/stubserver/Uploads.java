// Part of the stand-in for the app's backend: the file base URL (/files/) and the Qiniu storage upload API (form and resumable v1).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static stubserver.StubServer.*;

class Uploads {
    private static final byte[] SECRET = "stubserver-qiniu".getBytes(StandardCharsets.UTF_8);

    static void register(StubServer s) {
        s.on("GET", "v1/core/qiniu-uptoken", r -> {
            String policy = b64(("{\"scope\":\"calligraphy\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 7 * 86400) + "}")
                    .getBytes(StandardCharsets.UTF_8));
            return obj("token", "stub:" + sign(policy) + ":" + policy);
        });
        s.on("GET", "/files/(.+)", Uploads::serve);
        s.on("POST", "/", r -> {
            Map<String, byte[]> form = multipart(r.body, r.contentType);
            checkToken(form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : null);
            if (!form.containsKey("file")) throw refuse("没有上传文件");
            return save(s, form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : null, form.get("file"));
        });
        // The block size in the path is ignored here, while Qiniu's mkblk reads it as the size of
        // the block being created.
        s.on("POST", "/mkblk/(\\d+)", r -> {
            upToken(r);
            String ctx = "blk" + s.blocks.size() + "x" + System.nanoTime();
            s.blocks.put(ctx, new ByteArrayOutputStream());
            return chunk(s, ctx, 0, r.body);
        });
        s.on("POST", "/bput/([^/]+)/(\\d+)", r -> {
            upToken(r);
            return chunk(s, r.arg(1), Long.parseLong(r.arg(2)), r.body);
        });
        s.on("POST", "/mkfile/(\\d+)(/.*)?", r -> {
            upToken(r);
            Matcher key = Pattern.compile("/key/([^/]+)").matcher(r.arg(2) == null ? "" : r.arg(2));
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (String ctx : new String(r.body, StandardCharsets.UTF_8).split(",")) {
                ByteArrayOutputStream b = s.blocks.remove(ctx.trim());
                if (b == null) throw refuse("上传块不存在");
                all.write(b.toByteArray());
            }
            if (all.size() != Long.parseLong(r.arg(1))) throw refuse("文件大小不符");
            return save(s, key.find() ? new String(Base64.getUrlDecoder().decode(key.group(1)), StandardCharsets.UTF_8) : null, all.toByteArray());
        });
    }

    /** Serves a seeded or uploaded file; a name with a Qiniu style suffix gets the file its name starts with. */
    private static Object serve(StubServer.Req r) throws Exception {
        for (Path base : new Path[]{r.s.uploadDir, r.s.filesDir}) {
            Path p = base.resolve(r.arg(1)).normalize();
            if (!p.startsWith(base) || !Files.isDirectory(p.getParent())) continue;
            if (!Files.isRegularFile(p)) {
                String name = p.getFileName().toString();
                try (Stream<Path> l = Files.list(p.getParent())) {
                    p = l.filter(f -> Files.isRegularFile(f) && name.startsWith(f.getFileName().toString()))
                            .max((a, b) -> a.getFileName().toString().length() - b.getFileName().toString().length()).orElse(null);
                }
            }
            if (p != null) {
                String type = URLConnection.guessContentTypeFromName(p.getFileName().toString());
                return new Reply(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(p));
            }
        }
        throw new Refusal(404, "文件不存在");
    }

    private static Object chunk(StubServer s, String ctx, long offset, byte[] data) throws Exception {
        ByteArrayOutputStream b = s.blocks.get(ctx);
        if (b == null || b.size() != offset) throw refuse("上传块不存在");
        b.write(data);
        CRC32 crc = new CRC32();
        crc.update(data);
        // The checksum here is just the ctx, and no host or expired_at field is returned, whereas
        // Qiniu gives the block's SHA-1 in checksum along with those fields.
        return qiniu(obj("ctx", ctx, "checksum", ctx, "crc32", crc.getValue(), "offset", b.size()));
    }

    private static Object save(StubServer s, String key, byte[] data) throws Exception {
        // The hash is plain url-safe Base64 of the SHA-1 digest, not Qiniu's etag of the file, so
        // it will not match a hash from Qiniu's own etag tool.
        String hash = b64(MessageDigest.getInstance("SHA-1").digest(data));
        if (key == null) key = hash;
        Path p = s.uploadDir.resolve(key).normalize();
        if (!p.startsWith(s.uploadDir)) throw refuse("文件名不合法");
        Files.createDirectories(p.getParent());
        Files.write(p, data);
        return qiniu(obj("key", key, "hash", hash));
    }

    /** The upload SDK reads replies typed exactly application/json. */
    private static Reply qiniu(Object json) {
        return new Reply(200, "application/json", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void upToken(StubServer.Req r) {
        checkToken(r.token == null ? null : r.token.replaceFirst("^UpToken ", ""));
    }

    private static void checkToken(String t) {
        String[] p = t == null ? new String[0] : t.split(":");
        // Only the signature and the deadline are checked here: the access key before the first
        // colon and the policy's scope are ignored, unlike Qiniu, which rejects unknown access
        // keys and scopes that do not cover the target bucket or key.
        if (p.length != 3 || !p[1].equals(sign(p[2]))) throw new Refusal(401, "上传凭证无效");
        String policy = new String(Base64.getUrlDecoder().decode(p[2]), StandardCharsets.UTF_8);
        if (Long.parseLong(policy.replaceAll(".*\"deadline\":(\\d+).*", "$1")) < System.currentTimeMillis() / 1000) {
            throw new Refusal(401, "上传凭证已过期");
        }
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
            return b64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] b) { return Base64.getUrlEncoder().encodeToString(b); }

    /** Fields of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) return parts;
        byte[] sep = ("--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2, headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (start > body.length || headEnd < 0) break;
            int next = indexOf(body, sep, headEnd + 4);
            if (next < 0) break;
            Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(new String(body, start, headEnd - start, StandardCharsets.UTF_8));
            if (m.find()) parts.put(m.group(1), Arrays.copyOfRange(body, headEnd + 4, next - 2));
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
