// Stand-in for the library's back end (HttpUrls.http and each library's server), for runs and tests:
// requests reach it through http.proxyHost/http.proxyPort. State is loaded from stubs/server/data.json
// and changed in memory by requests; logos, covers and avatars are small generated PNGs.
package com.callerix.colorcloud.upgrade.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    static final int PAGE = 5;
    private final HttpServer server;
    private final JsonObject d;
    private final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
    private final Gson gson = new Gson();

    private StubServer(int port) throws IOException {
        Path p = Paths.get("stubs/server/data.json");
        try (Reader r = new InputStreamReader(Files.exists(p) ? Files.newInputStream(p)
                : StubServer.class.getResourceAsStream("/data.json"), UTF_8)) {
            d = gson.fromJson(r, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized int feedbackCount() {
        return d.getAsJsonArray("feedback").size();
    }

    /** A reader's stored value (lendnum, brrownum, phone, postaddr, avatar...), or null. */
    public synchronized String readerField(String rdid, String key) {
        JsonObject r = reader(rdid);
        return r == null || !r.has(key) ? null : r.get(key).getAsString();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> f = new HashMap<String, String>();
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        form(ex.getRequestURI().getRawQuery(), f);
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/")) {
            multipart(body, ct, f, files);
        } else {
            form(new String(body, UTF_8), f);
        }
        int i = path.indexOf("/device/");
        if (i < 0) {
            int a = path.indexOf("/avatar/");
            // An .apk path gets a few bytes of fixed text rather than an installable package, so a
            // downloaded upgrade will not install.
            byte[] b = path.endsWith(".apk") ? "not a signed apk".getBytes(UTF_8)
                    : a >= 0 && avatars.containsKey(path.substring(a)) ? avatars.get(path.substring(a))
                    : path.endsWith(".png") ? png(path) : null;
            send(ex, path.endsWith(".apk") ? "application/octet-stream" : "image/png", b);
            return;
        }
        JsonObject r;
        try {
            JsonObject q = f.containsKey("data") ? gson.fromJson(f.get("data"), JsonObject.class) : new JsonObject();
            r = route(path.substring(i + 8), f, q, files);
        } catch (RuntimeException e) {
            r = msg("服务器错误");
        }
        send(ex, "application/json;charset=UTF-8", r.toString().getBytes(UTF_8));
    }

    private JsonObject route(String op, Map<String, String> f, JsonObject q, Map<String, byte[]> files) {
        String rd = q.has("reader") ? str(q, "reader") : f.get("reader");
        JsonArray reviews = d.getAsJsonArray("reviews");
        JsonObject favs = d.getAsJsonObject("favorites");
        switch (op) {
        case "central-lib.do":
            return ok("provinces", d.get("provinces"));
        case "module.do": {
            JsonElement m = d.getAsJsonObject("modules").get(f.get("libcode"));
            return m == null ? msg("该馆未开通功能模块") : ok("module", m);
        }
        case "lib-store.do": {
            JsonElement s = d.getAsJsonObject("stores").get(f.get("libcode"));
            return ok("stores", s == null ? new JsonArray() : s);
        }
        case "biblios!can.do": {
            JsonElement b = d.getAsJsonObject("biblios").get(f.get("isbn"));
            return b == null ? msg("本馆暂无此书") : ok("biblios", b);
        }
        case "reader.do": {
            JsonObject r = reader(f.get("rdid"));
            if (r == null) return msg("读者不存在");
            if (!str(r, "password").equals(f.get("password"))) return msg("密码错误");
            JsonObject o = r.deepCopy();
            for (String k : new String[] {"password", "phone", "postaddr", "avatar"}) o.remove(k);
            o.addProperty("message", "success");
            return o;
        }
        case "loan-work.do": {
            if (reader(rd) == null) return msg("读者不存在");
            JsonArray a = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("2".equals(f.get("type")) ? "history" : "loans")) {
                if (str(e, "reader").equals(rd)) a.add(book(str(e, "isbn"), e.getAsJsonObject()));
            }
            return ok("book", a);
        }
        case "book-transfer.do": {
            JsonObject to = reader(f.get("to")), loan = null;
            for (JsonElement e : d.getAsJsonArray("loans")) {
                if (str(e, "barcode").equals(f.get("barcode"))) loan = e.getAsJsonObject();
            }
            if (loan == null) return msg("条码不存在");
            if (to == null) return msg("读者不存在");
            if (num(to, "brrownum") <= 0) return msg("对方可借数量不足");
            count(reader(str(loan, "reader")), -1);
            count(to, 1);
            loan.addProperty("reader", f.get("to"));
            return msg("success");
        }
        case "reader-info!personal.do": {
            JsonObject r = reader(rd);
            if (r == null) return msg("读者不存在");
            int n = 0;
            for (JsonElement e : reviews) if (str(e, "reader").equals(rd)) n++;
            JsonObject p = new JsonObject();
            p.add("avatar", r.get("avatar"));
            p.add("mayLendCount", r.get("brrownum"));
            p.add("cloudMayLendCount", r.get("brrownum"));
            p.addProperty("creatorCount", String.valueOf(n));
            p.add("phone", r.get("phone"));
            p.add("postaddr", r.get("postaddr"));
            return ok("reader", p);
        }
        case "reader-info!updateReader.do": {
            JsonObject r = reader(str(q, "code"));
            if (r == null) return msg("读者不存在");
            r.addProperty("phone", str(q, "phone"));
            r.addProperty("postaddr", str(q, "postaddr"));
            return msg("success");
        }
        case "reader-info!avatar.do": {
            JsonObject r = reader(f.get("code"));
            if (r == null) return msg("读者不存在");
            if (!files.containsKey("avatar")) return msg("请选择头像");
            String a = "/avatar/" + f.get("code") + "-" + (avatars.size() + 1) + ".png";
            avatars.put(a, files.get("avatar"));
            r.addProperty("avatar", a);
            return msg("success");
        }
        case "review!mine.do": {
            JsonArray a = new JsonArray();
            for (JsonElement e : reviews) {
                if (!str(e, "reader").equals(rd)) continue;
                JsonObject o = review(e, rd);
                o.addProperty("name", str(book(str(e, "isbn"), null), "name"));
                a.add(o);
            }
            return ok("reviews", a);
        }
        case "favorites.do": {
            JsonArray a = new JsonArray();
            if (favs.has(rd)) for (JsonElement e : favs.getAsJsonArray(rd)) a.add(book(e.getAsString(), null));
            return ok("book", a);
        }
        case "favorites!save.do":
        case "favorites!delete.do": {
            if (reader(rd) == null) return msg("读者不存在");
            if (!favs.has(rd)) favs.add(rd, new JsonArray());
            JsonPrimitive isbn = new JsonPrimitive(str(q, "isbn"));
            JsonArray a = favs.getAsJsonArray(rd);
            a.remove(isbn);
            if (op.equals("favorites!save.do")) a.add(isbn);
            return msg("success");
        }
        case "review!save.do": {
            if (reader(rd) == null) return msg("读者不存在");
            int id = 0;
            for (JsonElement e : reviews) id = Math.max(id, num(e, "id"));
            JsonObject o = q.deepCopy();
            o.addProperty("id", id + 1);
            o.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            o.add("likes", new JsonArray());
            reviews.add(o);
            return msg("success");
        }
        case "review!list.do": {
            List<JsonElement> all = new ArrayList<JsonElement>();
            int sum = 0;
            for (JsonElement e : reviews) {
                if (str(e, "isbn").equals(str(q, "isbn"))) {
                    all.add(e);
                    sum += num(e, "score");
                }
            }
            String id = str(q, "id");
            int from = "0".equals(id) ? 0 : all.size();
            for (int i = 0; i < all.size(); i++) if (str(all.get(i), "id").equals(id)) from = i + 1;
            JsonArray a = new JsonArray();
            for (int i = from; i < Math.min(from + PAGE, all.size()); i++) a.add(review(all.get(i), rd));
            JsonObject r = ok("reviews", a);
            r.addProperty("review_count", all.size());
            r.addProperty("average_score", all.isEmpty() ? 0 : sum / all.size());
            return r;
        }
        case "review!zan.do":
        case "review!unzan.do":
            for (JsonElement e : reviews) {
                if (!str(e, "id").equals(str(q, "id"))) continue;
                JsonArray likes = e.getAsJsonObject().getAsJsonArray("likes");
                likes.remove(new JsonPrimitive(rd));
                if (op.equals("review!zan.do")) likes.add(rd);
                return msg("success");
            }
            return msg("书评不存在");
        case "change-book!isbns.do": {
            JsonArray a = new JsonArray(), covers = d.getAsJsonArray("covers");
            for (JsonElement e : q.getAsJsonArray("isbn")) {
                if (!covers.contains(e)) continue;
                JsonObject o = new JsonObject();
                o.add("isbn", e);
                o.addProperty("coverimage", str(d, "base") + "/cover/" + e.getAsString() + ".png");
                a.add(o);
            }
            return ok("book", a);
        }
        case "feedback.do":
            d.getAsJsonArray("feedback").add(q);
            return msg("success");
        case "version.do": {
            JsonObject v = d.getAsJsonObject("version");
            return msg(newer(str(v, "newest"), str(q, "version")) ? str(v, "text") : "");
        }
        default:
            return msg("未知接口");
        }
    }

    private JsonObject reader(String rdid) {
        return rdid == null ? null : d.getAsJsonObject("readers").getAsJsonObject(rdid);
    }

    private static void count(JsonObject r, int n) {
        r.addProperty("lendnum", String.valueOf(num(r, "lendnum") + n));
        r.addProperty("brrownum", String.valueOf(num(r, "brrownum") - n));
    }

    /** The book record for isbn, with the loan's fields (barcode, dates) laid over it. */
    private JsonObject book(String isbn, JsonObject loan) {
        JsonElement b = d.getAsJsonObject("books").get(isbn);
        JsonObject o = b == null ? new JsonObject() : b.getAsJsonObject().deepCopy();
        o.addProperty("isbn", isbn);
        if (loan != null) {
            for (Map.Entry<String, JsonElement> e : loan.entrySet()) if (!e.getKey().equals("reader")) o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    private JsonObject review(JsonElement e, String rd) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "nickname", "review", "create_time"}) o.add(k, e.getAsJsonObject().get(k));
        JsonObject r = reader(str(e, "reader"));
        o.addProperty("avatar", r == null ? "" : str(r, "avatar"));
        JsonArray likes = e.getAsJsonObject().getAsJsonArray("likes");
        o.addProperty("zan", likes.contains(new JsonPrimitive(rd == null ? "" : rd)) ? 1 : 0);
        o.addProperty("zan_count", likes.size());
        return o;
    }

    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(part(x, i), part(y, i));
            if (c != 0) return c > 0;
        }
        return false;
    }

    private static int part(String[] s, int i) {
        String n = i < s.length ? s[i].replaceAll("\\D", "") : "";
        return n.isEmpty() ? 0 : Integer.parseInt(n);
    }

    private static String str(JsonElement o, String k) {
        JsonElement v = o.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static int num(JsonElement o, String k) {
        String s = str(o, k);
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    private static JsonObject msg(String m) {
        JsonObject o = new JsonObject();
        o.addProperty("message", m);
        return o;
    }

    private static JsonObject ok(String k, JsonElement v) {
        JsonObject o = msg("success");
        o.add(k, v);
        return o;
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(48, 64, BufferedImage.TYPE_INT_RGB);
        int c = new Color(name.hashCode() | 0x404040).getRGB();
        for (int x = 0; x < 48; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, c);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void form(String s, Map<String, String> f) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) f.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String ct, Map<String, String> f, Map<String, byte[]> files) {
        String b = "--" + ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        Pattern name = Pattern.compile("\\bname=\"([^\"]*)\"");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(b))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            byte[] v = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
            if (part.substring(0, h).contains("filename=")) files.put(m.group(1), v);
            else f.put(m.group(1), new String(v, UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, byte[] b) throws IOException {
        if (b == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
