/*
 * Serves one HTTP context on the loopback address. serve and the test hooks sentCode, add and
 * setMember are all synchronized on the server, so they never touch its maps at once. A path under
 * /img/ returns an uploaded or on-disk picture. Any other path is parsed by form, dispatched by
 * route and wrapped in a code/msg/data envelope, with data's "img/" paths turned into URLs on the
 * request's Host. A "token" header maps through tokens, filled by signIn, to a userId; paths
 * outside route's open cases need one. A Fail keeps HTTP 200 and carries its own code.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's backend server (not available here): a small HTTP server that keeps its
 * data in memory, loaded from a JSON seed file, and answers every path the presenters post to by
 * computing from that data. SMS codes are printed on the console in place of an SMS gateway.
 * It never makes a user a member: is_member and is_vip load as 0, and only setMember changes them.
 * Start: java -cp ... stubserver.StubServer SEED.json [PORT]; images are served from SEED's img/.
 */
public class StubServer {
    private final Map<String, List<JsonObject>> data = new HashMap<>();
    private final JsonObject settings;
    private final File imgDir;
    private final HttpServer http;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Long> hashes = new HashMap<>();
    /** Pictures uploaded as multipart file parts, by the name they are served under in img/. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 900000;

    public StubServer(File seed, int port) throws IOException {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getValue().isJsonArray()) {
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    list(e.getKey()).add(item.getAsJsonObject());
                }
            }
        }
        settings = root.has("settings") ? root.getAsJsonObject("settings") : new JsonObject();
        for (JsonObject user : list("users")) {
            user.addProperty("is_member", 0);
            user.addProperty("is_vip", 0);
        }
        imgDir = new File(seed.getAbsoluteFile().getParentFile(), "img");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8090);
        System.out.println("[stub server] listening on http://127.0.0.1:" + server.getPort() + "/");
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to a phone for a code type ("3" login, "4" bind), as printed. */
    public synchronized String sentCode(String phone, String type) {
        return codes.get(phone + "/" + type);
    }

    /** Adds a row (JSON, single quotes allowed) to a seed list, as another client's action would. */
    public synchronized void add(String name, String row) {
        list(name).add(JsonParser.parseString(row.replace('\'', '"')).getAsJsonObject());
    }

    /** Sets a user's membership: only a test's own call, never a request, does this. */
    public synchronized void setMember(String userId, int isMember, int isVip) {
        JsonObject user = find("users", "userId", userId);
        user.addProperty("is_member", isMember);
        user.addProperty("is_vip", isVip);
    }

    /** An answer other than success: its code and message go back in the envelope. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/img/")) {
            String name = path.substring(5);
            File file = new File(imgDir, name);
            byte[] bytes = uploads.containsKey(name) ? uploads.get(name)
                    : name.matches("[A-Za-z0-9._-]+") && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            send(ex, bytes == null ? 404 : 200, name.endsWith(".png") ? "image/png" : "image/jpeg",
                    bytes == null ? new byte[0] : bytes);
            return;
        }
        JsonObject reply = new JsonObject();
        int status = 200;
        try {
            Map<String, String> p = form(ex);
            JsonElement result = route(path.substring(1), p, tokens.get(ex.getRequestHeaders().getFirst("token")));
            reply.addProperty("code", 200);
            reply.addProperty("msg", "ok");
            reply.add("data", absolute(result, "http://" + ex.getRequestHeaders().getFirst("Host") + "/"));
        } catch (Fail f) {
            reply.addProperty("code", f.code);
            reply.addProperty("msg", f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            reply.addProperty("code", 500);
            reply.addProperty("msg", String.valueOf(e));
        }
        send(ex, status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement route(String path, Map<String, String> p, String me) {
        switch (path) {
            case "api/sms/code":
                return smsCode(p);
            case "api/login":
                return signIn(p, "3", false);
            case "api/wx/bind":
                return signIn(p, "4", true);
            case "api/class/list":
                return array(list("classes"));
            case "api/banner/list":
                return array(where(where(list("banners"), "type", p.get("type")), "class_id", p.get("class_id")));
            case "api/notice/list":
                return array(list("notices"));
            case "api/zizhi/list":
                return array(list("zizhi"));
            case "api/index/img":
                return settings;
            case "api/shop/list":
                return page(where(where(list("users"), "role", "shop"), "class_id", p.get("class_id")), p);
            case "api/dk/list":
                return page(where(where(list("users"), "role", "dk"), "class_id", p.get("class_id")), p);
            case "api/trend/list":
                return trends(search(where(list("trends"), "class_id", p.get("class_id")), p.get("content")), p);
            case "api/trend/user":
                return trends(search(where(list("trends"), "user_id", need(p, "user_id")), p.get("content")), p);
            case "api/prize/join":
                return joins(p);
            case "api/prize/rank":
                return rank(need(p, "task_id"), me, p);
            default:
                if (me == null) {
                    throw new Fail(401, "请先登录");
                }
                return signedIn(path, p, me);
        }
    }

    private JsonElement signedIn(String path, Map<String, String> p, String me) {
        switch (path) {
            case "api/attention/list":
                List<JsonObject> users = new ArrayList<>();
                for (String id : follows(me)) {
                    users.add(find("users", "userId", id));
                }
                return page(users, p);
            case "api/trend/attention":
                List<JsonObject> trends = new ArrayList<>();
                Set<String> ids = follows(me);
                for (JsonObject t : list("trends")) {
                    if (ids.contains(str(t, "user_id"))) {
                        trends.add(t);
                    }
                }
                return trends(trends, p);
            case "api/collect/list":
                List<JsonObject> packets = new ArrayList<>();
                for (JsonObject c : where(list("collects"), "user_id", me)) {
                    JsonObject v = c.deepCopy();
                    v.addProperty("count", where(list("favorites"), "collect_id", str(c, "id")).size());
                    packets.add(v);
                }
                return page(packets, p);
            case "api/collect/add":
                JsonObject packet = new JsonObject();
                packet.addProperty("id", UUID.randomUUID().toString());
                packet.addProperty("user_id", me);
                packet.addProperty("name", need(p, "name"));
                list("collects").add(packet);
                return packet;
            case "api/favorite/add":
                return addFavorite(p, me);
            case "api/prize/list":
                List<JsonObject> prizes = new ArrayList<>();
                for (JsonObject t : where(where(list("prizes"), "user_id", me), "status", p.get("status"))) {
                    JsonObject v = t.deepCopy();
                    v.addProperty("join_count", where(list("joins"), "task_id", str(t, "id")).size());
                    prizes.add(v);
                }
                return page(prizes, p);
            case "api/prize/close":
                JsonObject prize = mine(find("prizes", "id", need(p, "id")), "user_id", me);
                if (!where(list("joins"), "task_id", str(prize, "id")).isEmpty()) {
                    throw new Fail(400, "该抽奖已有人参与,无法关闭");
                }
                prize.addProperty("status", 0);
                return JsonNull.INSTANCE;
            case "api/prize/manager":
                return orders(p, me);
            case "api/prize/receive":
                JsonObject order = mine(find("orders", "id", need(p, "id")), "user_id", me);
                if (!"2".equals(str(order, "status"))) {
                    throw new Fail(400, "奖品尚未发货");
                }
                order.addProperty("status", 3);
                return JsonNull.INSTANCE;
            case "api/shop/setting":
                return shopSetting(me);
            case "api/shop/setting/save":
                JsonObject setting = shopSetting(me);
                for (String key : new String[]{"content", "market_name"}) {
                    if (p.containsKey(key)) {
                        setting.addProperty(key, p.get(key));
                    }
                }
                return setting;
            case "api/shop/count":
                JsonObject count = new JsonObject();
                List<JsonObject> visits = where(list("visits"), "user_id", me);
                count.addProperty("today_count", where(visits, "days_ago", "0").size());
                count.addProperty("yesterday_count", where(visits, "days_ago", "1").size());
                count.addProperty("total_count", visits.size());
                return count;
            case "api/shop/message":
                List<JsonObject> messages = where(list("messages"), "user_id", me);
                return messages.isEmpty() ? new JsonObject() : messages.get(0);
            default:
                throw new Fail(404, "没有这个接口: " + path);
        }
    }

    private JsonElement smsCode(Map<String, String> p) {
        String phone = need(p, "phone");
        String type = need(p, "type");
        if (!phone.matches("1\\d{10}") || !(type.equals("3") || type.equals("4"))) {
            throw new Fail(400, "手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "/" + type, code);
        System.out.println("[stub server] SMS code for " + phone + " (type " + type + "): " + code);
        return JsonNull.INSTANCE;
    }

    /** Login and WeChat bind: the code sent to the phone must match; a new phone gets a new user. */
    private JsonElement signIn(Map<String, String> p, String codeType, boolean bind) {
        String phone = need(p, "phone");
        String sent = codes.get(phone + "/" + codeType);
        if (sent == null || !sent.equals(p.get("code"))) {
            throw new Fail(400, "验证码错误");
        }
        codes.remove(phone + "/" + codeType);
        List<JsonObject> found = where(list("users"), "mobile", phone);
        JsonObject user;
        if (found.isEmpty()) {
            user = new JsonObject();
            user.addProperty("userId", String.valueOf(nextId++));
            user.addProperty("mobile", phone);
            user.addProperty("nickName", "用户" + phone.substring(7));
            user.addProperty("role", "user");
            user.addProperty("is_member", 0);
            user.addProperty("is_vip", 0);
            list("users").add(user);
        } else {
            user = found.get(0);
        }
        if (bind) {
            user.addProperty("openid", need(p, "openid"));
            if (p.get("wx_nickname") != null) {
                user.addProperty("nickName", p.get("wx_nickname"));
            }
            if (p.get("head_img") != null) {
                user.addProperty("headImg", p.get("head_img"));
            }
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, str(user, "userId"));
        JsonObject out = user.deepCopy();
        out.addProperty("token", token);
        return out;
    }

    private JsonElement addFavorite(Map<String, String> p, String me) {
        String trendId = str(find("trends", "id", need(p, "dynamic_id")), "id");
        String collectId = str(mine(find("collects", "id", need(p, "collect_id")), "user_id", me), "id");
        if (!where(where(list("favorites"), "user_id", me), "dynamic_id", trendId).isEmpty()) {
            throw new Fail(400, "已收藏过该动态");
        }
        JsonObject fav = new JsonObject();
        fav.addProperty("user_id", me);
        fav.addProperty("collect_id", collectId);
        fav.addProperty("dynamic_id", trendId);
        list("favorites").add(fav);
        return JsonNull.INSTANCE;
    }

    /** Trends with their author's name, head image and contacts. */
    private JsonArray trends(List<JsonObject> trends, Map<String, String> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : trends) {
            JsonObject v = t.deepCopy();
            JsonObject user = find("users", "userId", str(t, "user_id"));
            v.addProperty("nickname", str(user, "nickName"));
            v.addProperty("head_img", str(user, "headImg"));
            for (String key : new String[]{"wx", "tel", "qq"}) {
                v.addProperty(key, str(user, key));
            }
            out.add(v);
        }
        return page(out, p);
    }

    /** Keeps the trends whose title holds the text, or, for a Base64 image, whose pictures look alike. */
    private List<JsonObject> search(List<JsonObject> trends, String content) {
        if (content == null || content.isEmpty()) {
            return trends;
        }
        long query = hash(decodeImage(content));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : trends) {
            if (query == -1 ? str(t, "dynamic_title").toLowerCase().contains(content.toLowerCase()) : looksLike(t, query)) {
                out.add(t);
            }
        }
        return out;
    }

    private boolean looksLike(JsonObject trend, long query) {
        for (String url : str(trend, "dynamic_img").split("\\|")) {
            String name = url.startsWith("img/") ? url.substring(4) : null;
            if (name != null && !hashes.containsKey(name)) {
                try {
                    hashes.put(name, hash(ImageIO.read(new File(imgDir, name))));
                } catch (IOException e) {
                    hashes.put(name, -1L);
                }
            }
            if (name != null && hashes.get(name) != -1 && Long.bitCount(hashes.get(name) ^ query) <= 10) {
                return true;
            }
        }
        return false;
    }

    private static BufferedImage decodeImage(String base64) {
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        } catch (IllegalArgumentException | IOException e) {
            return null;
        }
    }

    /** A 64-bit difference hash: each bit says whether a pixel of a 9x8 grey copy is brighter than its right neighbour. */
    private static long hash(BufferedImage image) {
        if (image == null) {
            return -1;
        }
        BufferedImage small = new BufferedImage(9, 8, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = small.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, 9, 8, null);
        g.dispose();
        long bits = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                bits = bits << 1 | (small.getRaster().getSample(x, y, 0) > small.getRaster().getSample(x + 1, y, 0) ? 1 : 0);
            }
        }
        return bits & Long.MAX_VALUE;
    }

    /** The entries of one prize draw, each shown with its entrant. */
    private JsonArray joins(Map<String, String> p) {
        JsonObject task = find("prizes", "id", need(p, "task_id"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject j : where(list("joins"), "task_id", str(task, "id"))) {
            JsonObject v = task.deepCopy();
            JsonObject user = find("users", "userId", str(j, "user_id"));
            v.addProperty("id", str(j, "id"));
            v.addProperty("nickname", str(user, "nickName"));
            v.addProperty("head_img", str(user, "headImg"));
            out.add(v);
        }
        return page(out, p);
    }

    private JsonObject rank(String taskId, String me, Map<String, String> p) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject j : where(list("joins"), "task_id", taskId)) {
            Integer n = counts.get(str(j, "user_id"));
            counts.put(str(j, "user_id"), n == null ? 1 : n + 1);
        }
        List<JsonObject> rows = new ArrayList<>();
        JsonObject myRow = null;
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject user = find("users", "userId", e.getKey());
            JsonObject row = new JsonObject();
            row.addProperty("head_img", str(user, "headImg"));
            row.addProperty("nickname", str(user, "nickName"));
            row.addProperty("count", e.getValue());
            rows.add(row);
            myRow = e.getKey().equals(me) ? row : myRow;
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("count").getAsInt() - a.get("count").getAsInt();
            }
        });
        JsonObject out = new JsonObject();
        out.add("my_data", myRow);
        out.add("data", page(rows, p));
        return out;
    }

    /** Prizes won: type "1" those I won, "2" those my draws gave; by status and keyword. */
    private JsonArray orders(Map<String, String> p, String me) {
        String key = p.get("content");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : where(list("orders"), "status", p.get("status"))) {
            JsonObject task = find("prizes", "id", str(o, "task_id"));
            JsonObject winner = find("users", "userId", str(o, "user_id"));
            JsonObject merchant = find("users", "userId", str(task, "user_id"));
            boolean own = "2".equals(p.get("type")) ? str(merchant, "userId").equals(me) : str(winner, "userId").equals(me);
            if (!own || key != null && !key.isEmpty() && !(str(task, "title") + str(winner, "nickName")).contains(key)) {
                continue;
            }
            JsonObject v = o.deepCopy();
            v.addProperty("title", str(task, "title"));
            v.addProperty("img_url", str(task, "img_url"));
            for (String side : new String[]{"user", "merchant"}) {
                JsonObject u = side.equals("user") ? winner : merchant;
                v.addProperty(side + "_head_img", str(u, "headImg"));
                v.addProperty(side + "_nickname", str(u, "nickName"));
                for (String c : new String[]{"wx", "tel", "qq"}) {
                    v.addProperty(side + "_" + c, str(u, c));
                }
            }
            v.addProperty("merchant_id", str(merchant, "userId"));
            out.add(v);
        }
        return page(out, p);
    }

    private JsonObject shopSetting(String me) {
        List<JsonObject> found = where(list("shop_settings"), "user_id", me);
        if (!found.isEmpty()) {
            return found.get(0);
        }
        JsonObject setting = new JsonObject();
        setting.addProperty("user_id", me);
        setting.addProperty("content", "");
        setting.addProperty("market_name", "");
        list("shop_settings").add(setting);
        return setting;
    }

    private Set<String> follows(String me) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject f : where(list("follows"), "user_id", me)) {
            ids.add(str(f, "follow_id"));
        }
        return ids;
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> l = data.get(name);
        if (l == null) {
            data.put(name, l = new ArrayList<>());
        }
        return l;
    }

    /** The items whose key equals value; all of them when value is null or empty. */
    private static List<JsonObject> where(List<JsonObject> items, String key, String value) {
        if (value == null || value.isEmpty()) {
            return items;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            if (value.equals(str(o, key))) {
                out.add(o);
            }
        }
        return out;
    }

    private JsonObject find(String name, String key, String value) {
        for (JsonObject o : list(name)) {
            if (str(o, key).equals(value)) {
                return o;
            }
        }
        throw new Fail(404, "记录不存在: " + name + " " + value);
    }

    private static JsonObject mine(JsonObject o, String ownerKey, String me) {
        if (!str(o, ownerKey).equals(me)) {
            throw new Fail(404, "记录不存在");
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) {
            throw new Fail(400, "缺少参数: " + key);
        }
        return v;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    /** One page of the items by "page" (from 1) and "limit". */
    private static JsonArray page(List<JsonObject> items, Map<String, String> p) {
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        int limit = Math.max(1, Integer.parseInt(p.getOrDefault("limit", "10")));
        int from = Math.min(items.size(), (page - 1) * limit);
        return array(items.subList(from, Math.min(items.size(), from + limit)));
    }

    /** A copy where each held picture path "img/…" (also inside '|' lists) becomes a full URL. */
    private static JsonElement absolute(JsonElement e, String base) {
        if (e == null) {
            return JsonNull.INSTANCE;
        } else if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(absolute(x, base));
            }
            return a;
        } else if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                o.add(x.getKey(), absolute(x.getValue(), base));
            }
            return o;
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("img/")) {
            return new JsonPrimitive(e.getAsString().replaceAll("(^|\\|)img/", "$1" + base + "img/"));
        }
        return e;
    }

    /**
     * The request's fields: URL-encoded, or multipart, where each file part is kept in uploads and
     * its field holds the "img/…" path it is served under.
     */
    private Map<String, String> form(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        Map<String, String> p = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            // ISO-8859-1 keeps one char a byte, so file parts come back unchanged.
            String all = body.toString("ISO-8859-1");
            for (String part : all.split("--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"))) {
                int end = part.indexOf("\r\n\r\n");
                String name = part.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
                if (end < 0 || name.equals(part) || part.length() < end + 6) {
                    continue;
                }
                byte[] value = part.substring(end + 4, part.length() - 2).getBytes("ISO-8859-1");
                if (part.substring(0, end).contains("filename=")) {
                    String file = "up" + (nextId++) + ".png";
                    uploads.put(file, value);
                    p.put(name, "img/" + file);
                } else {
                    p.put(name, new String(value, StandardCharsets.UTF_8));
                }
            }
            return p;
        }
        String query = ex.getRequestURI().getRawQuery();
        String all = body.toString("UTF-8") + (query == null ? "" : "&" + query);
        for (String pair : all.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
