// Stand-in for Qiniu storage and the app's image host: upload tokens, Qiniu form and block uploads, zone queries, image.php, avatarGet.php, share pages and Statement.html.
package backend;

import backend.BackendServer.Reply;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * upToken.php gives an id and a Qiniu-style token whose scope is the key the app then uploads under: "avatar/&lt;id&gt;&lt;mime&gt;"
 * for type 1, "image/&lt;id&gt;&lt;mime&gt;" otherwise. The upload stores the bytes under that id, which image.php?id= and
 * avatarGet.php?aid= serve back (scaled to fit w x h).
 */
final class Uploads {
    static final String ACCESS_KEY = "jiaoji-stand-in", BUCKET = "jiaoji", UP_HOST = "upload.qiniu.example";
    private final Store s;
    private final byte[] secret = Store.random(20).getBytes(StandardCharsets.US_ASCII);
    private final Map<String, ByteArrayOutputStream> blocks = new HashMap<>();

    Uploads(Store s) {
        this.s = s;
    }

    void register(BackendServer srv) {
        srv.on("upToken", q -> {
            String ext = q.s("mime").matches("\\.[A-Za-z0-9]{1,5}") ? q.s("mime") : "";
            Store.Upload u = new Store.Upload();
            u.id = s.seqUpload++;
            u.kind = q.i("type") == 1 ? "avatar" : "image";
            u.ext = ext;
            u.key = u.kind + "/" + u.id + ext;
            s.uploads.put(u.id, u);
            String policy = Base64.getUrlEncoder().encodeToString(Store.o("scope", BUCKET + ":" + u.key, "deadline", Store.now() + 3600)
                    .toString().getBytes(StandardCharsets.UTF_8));
            String token = ACCESS_KEY + ":" + sign(policy) + ":" + policy;
            return Reply.ok(q.i("type") == 1 ? Store.o("uptoken", token, "avatarId", u.id) : Store.o("uptoken", token, "imgId", u.id));
        });
    }

    /** Answers the non-API paths; false when the path is not one of them. */
    boolean serve(HttpExchange ex, String path, String last, Map<String, String> p, byte[] body, String type) throws IOException {
        if ("image.php".equals(last) || "avatarGet.php".equals(last)) {
            synchronized (s) {
                Store.Upload u = s.uploads.get(AccountApi.parse(p.getOrDefault("image.php".equals(last) ? "id" : "aid", "")));
                if (u == null || u.bytes == null) {
                    BackendServer.send(ex, 404, "text/plain", "no such image");
                } else {
                    byte[] b = scaled(u, (int) AccountApi.parse(p.getOrDefault("w", "0")), (int) AccountApi.parse(p.getOrDefault("h", "0")));
                    BackendServer.send(ex, 200, b.length > 1 && b[0] == (byte) 0x89 ? "image/png" : "image/jpeg", b);
                }
            }
        } else if ("share.php".equals(last)) {
            synchronized (s) {
                String page = share(s.shares.get(AccountApi.parse(p.getOrDefault("id", ""))));
                BackendServer.send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", page == null ? "not found" : page);
            }
        } else if (last.equals("Statement.html")) {
            BackendServer.send(ex, 200, "text/html; charset=utf-8", s.statement);
        } else if (path.equals("/v2/query") || path.equals("/v3/query")) {
            // Every host in both zone answers is UP_HOST in this stub, and the TTL is fixed at
            // 86400. Qiniu instead lists the region's own upload, accelerated-upload, source and
            // IO domains, and these are not all the same host.
            String zone = path.startsWith("/v2") ? "{\"ttl\":86400,\"io\":{\"src\":{\"main\":[\"H\"]}},\"up\":{\"acc\":{\"main\":[\"H\"]},"
                    + "\"old_acc\":{\"main\":[\"H\"]},\"src\":{\"main\":[\"H\"]},\"old_src\":{\"main\":[\"H\"]}}}"
                    : "{\"hosts\":[{\"region\":\"z0\",\"ttl\":86400,\"io\":{\"domains\":[\"H\"]},\"up\":{\"domains\":[\"H\"],\"old\":[\"H\"]},"
                    + "\"uc\":{\"domains\":[\"H\"]},\"rs\":{\"domains\":[\"H\"]},\"rsf\":{\"domains\":[\"H\"]},\"api\":{\"domains\":[\"H\"]}}]}";
            qiniu(ex, 200, zone.replace("H", UP_HOST));
        } else if (path.equals("/") && "POST".equals(ex.getRequestMethod()) && type != null && type.startsWith("multipart/form-data")) {
            Map<String, byte[]> form = multipart(body, type);
            String token = text(form.get("token")), key = form.containsKey("key") ? text(form.get("key")) : null;
            byte[] file = form.get("file");
            if (file == null) {
                qiniu(ex, 400, "{\"error\":\"file is not specified in multipart\"}");
            } else if (form.containsKey("crc32") && !text(form.get("crc32")).equals(String.valueOf(crc(file, 0, file.length)))) {
                qiniu(ex, 406, "{\"error\":\"crc32 not match\"}");
            } else {
                store(ex, token, key, file);
            }
        } else if (path.startsWith("/mkblk/") || path.startsWith("/bput/") || path.startsWith("/mkfile/")) {
            blockUpload(ex, path, body);
        } else {
            return false;
        }
        return true;
    }

    /** Qiniu's resumable upload: mkblk/&lt;size&gt; opens a block, bput/&lt;ctx&gt;/&lt;offset&gt; appends, mkfile/&lt;size&gt;[/key/&lt;b64&gt;] joins the blocks named in the body. */
    private void blockUpload(HttpExchange ex, String path, byte[] body) throws IOException {
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        String token = auth.startsWith("UpToken ") ? auth.substring(8) : "";
        synchronized (s) {
            if (verify(token, null) == null) {
                qiniu(ex, 401, "{\"error\":\"bad token\"}");
                return;
            }
            String[] seg = path.substring(1).split("/");
            if (seg[0].equals("mkfile")) {
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                    ByteArrayOutputStream b = blocks.remove(ctx.trim());
                    if (b == null) {
                        qiniu(ex, 701, "{\"error\":\"invalid ctx\"}");
                        return;
                    }
                    all.write(b.toByteArray());
                }
                String key = null;
                for (int i = 2; i + 1 < seg.length; i += 2) {
                    key = seg[i].equals("key") ? new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8) : key;
                }
                store(ex, token, key, all.toByteArray());
                return;
            }
            // The ctx returned from mkblk is random hex kept only in this in-memory map, and
            // mkfile removes it after one use. Qiniu's answer also carries a block checksum, but
            // this stub always sends that checksum as an empty string.
            String ctx = seg[0].equals("mkblk") ? Store.random(12) : seg.length > 1 ? seg[1] : "";
            ByteArrayOutputStream b = seg[0].equals("mkblk") ? new ByteArrayOutputStream() : blocks.get(ctx);
            if (b == null) {
                qiniu(ex, 701, "{\"error\":\"invalid ctx\"}");
                return;
            }
            // Nothing here limits a block's size, so mkblk and bput accept a body of any length.
            // Qiniu's resumable upload caps each block at 4 MB, with only the last block of a file
            // allowed to be smaller.
            b.write(body);
            blocks.put(ctx, b);
            qiniu(ex, 200, Store.o("ctx", ctx, "checksum", "", "crc32", crc(body, 0, body.length), "offset", b.size(),
                    "host", "http://" + UP_HOST, "expired_at", Store.now() + 86400).toString());
        }
    }

    private void store(HttpExchange ex, String token, String key, byte[] file) throws IOException {
        synchronized (s) {
            String k = verify(token, key);
            Store.Upload u = k == null ? null : s.uploads.values().stream().filter(x -> x.key.equals(k)).findFirst().orElse(null);
            if (u == null) {
                qiniu(ex, 401, "{\"error\":\"bad token\"}");
                return;
            }
            u.bytes = file;
            qiniu(ex, 200, Store.o("key", u.key, "hash", etag(file)).toString());
        }
    }

    private static void qiniu(HttpExchange ex, int status, String json) throws IOException {
        ex.getResponseHeaders().set("X-Reqid", Store.random(8));
        BackendServer.send(ex, status, "application/json", json);
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The key a token allows (key must match the token's scope when both are given), or null for a forged or expired token. */
    private String verify(String token, String key) {
        String[] t = token == null ? new String[0] : token.split(":");
        if (t.length != 3 || !t[0].equals(ACCESS_KEY) || !sign(t[2]).equals(t[1])) {
            return null;
        }
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        String scope = policy.get("scope").getAsString(), allowed = scope.substring(scope.indexOf(':') + 1);
        if (policy.get("deadline").getAsLong() < Store.now() || (key != null && !key.equals(allowed))) {
            return null;
        }
        return allowed;
    }

    static long crc(byte[] b, int off, int len) {
        CRC32 c = new CRC32();
        c.update(b, off, len);
        return c.getValue();
    }

    /** Qiniu's etag: 0x16 + sha1 for up to 4 MB, else 0x96 + sha1 of the 4 MB blocks' sha1s; URL-safe Base64. */
    static String etag(byte[] data) {
        try {
            int block = 4 << 20;
            byte[] out;
            if (data.length <= block) {
                out = concat(new byte[] {0x16}, MessageDigest.getInstance("SHA-1").digest(data));
            } else {
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (int i = 0; i < data.length; i += block) {
                    all.write(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(data, i, Math.min(data.length, i + block))));
                }
                out = concat(new byte[] {(byte) 0x96}, MessageDigest.getInstance("SHA-1").digest(all.toByteArray()));
            }
            return Base64.getUrlEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static String text(byte[] b) {
        return b == null ? "" : new String(b, StandardCharsets.UTF_8);
    }

    /** Fields of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(byte[] body, String type) {
        Map<String, byte[]> out = new HashMap<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!bm.find()) {
            return out;
        }
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) {
                break;
            }
            Matcher m = name.matcher(new String(body, start, headEnd - start, StandardCharsets.UTF_8));
            if (m.find()) {
                out.put(m.group(1), Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2)));
            }
            pos = next;
        }
        return out;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The stored image scaled down to fit w x h (as stored when it is smaller, not decodable, or no size is asked). */
    private static byte[] scaled(Store.Upload u, int w, int h) {
        try {
            BufferedImage src = w > 0 && h > 0 ? ImageIO.read(new ByteArrayInputStream(u.bytes)) : null;
            if (src == null || (src.getWidth() <= w && src.getHeight() <= h)) {
                return u.bytes;
            }
            double f = Math.min((double) w / src.getWidth(), (double) h / src.getHeight());
            boolean png = u.bytes[0] == (byte) 0x89;
            BufferedImage dst = new BufferedImage(Math.max(1, (int) (src.getWidth() * f)), Math.max(1, (int) (src.getHeight() * f)),
                    png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
            Graphics2D g = dst.createGraphics();
            g.drawImage(src.getScaledInstance(dst.getWidth(), dst.getHeight(), java.awt.Image.SCALE_SMOOTH), 0, 0, null);
            g.dispose();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            return ImageIO.write(dst, png ? "png" : "jpg", bos) ? bos.toByteArray() : u.bytes;
        } catch (IOException | RuntimeException e) {
            return u.bytes;
        }
    }

    /** Draws a seed channel's icon (its colour with a mark for the channel type) and stores it as an uploaded image. */
    static long icon(Store s, String color, int type) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, 160, 160);
        g.setColor(Color.WHITE);
        if (type == 1) {
            g.fillRect(36, 44, 88, 64);
            g.setColor(Color.decode(color));
            g.fillOval(48, 56, 20, 20);
        } else if (type == 2) {
            for (int y = 48; y <= 104; y += 28) {
                g.fillRect(36, y, y == 104 ? 56 : 88, 12);
            }
        } else {
            g.fillOval(36, 52, 52, 52);
            g.fillOval(76, 60, 48, 48);
        }
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", bos);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Store.Upload u = new Store.Upload();
        u.id = s.seqUpload++;
        u.kind = "image";
        u.ext = ".png";
        u.key = "image/" + u.id + ".png";
        u.bytes = bos.toByteArray();
        s.uploads.put(u.id, u);
        return u.id;
    }

    private String share(String target) {
        if (target == null) {
            return null;
        }
        long id = AccountApi.parse(target.substring(1));
        Store.Record r = target.startsWith("r") ? s.records.get(id) : null;
        Store.Channel c = r != null ? s.channels.get(r.channelid) : target.startsWith("c") ? s.channels.get(id) : null;
        if (c == null) {
            return null;
        }
        StringBuilder body = new StringBuilder("<h1>").append(esc(c.name)).append("</h1><p>").append(esc(r != null ? s.content(r) : c.desc)).append("</p>");
        if (r != null) {
            body.append("<p>").append(esc(s.users.get(r.uid).uname)).append("</p>");
            for (String img : r.imgIds.isEmpty() ? new String[0] : r.imgIds.split(",")) {
                body.append("<img src=\"").append(Store.IMAGE_URL).append(img).append("&w=1000&h=1000\">");
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(c.name) + "</title></head><body>" + body + "</body></html>";
    }

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
