// Stands in for the volunteer server (http://203.0.113.10:8080, Api.V_HOST), which is not at hand.
// An in-memory HTTP server on 127.0.0.1 at a free port, loaded from a JSON data file (stubs/data/sample.json);
// pointAppAt() routes every http:// request of this JVM to it through the proxy setting. SMS codes are printed.
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/** The stand-in volunteer server: every answer is {"code":1|0,"msg":...,"data":...}. */
public class VolunteerServer {
    static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    /**
     * The whole data set lives only in this in-memory tree, parsed once from the sample file.
     * Registrations, applications, comments and uploaded pictures change only this tree and are
     * gone when the JVM ends; nothing is written back to the file.
     */
    private final JsonObject db;
    private final Map<String, String> codes = new HashMap<>();   // mobile -> code still valid
    private final Map<String, String> issued = new HashMap<>();  // mobile -> last code issued
    private final Map<String, byte[]> pictures = new HashMap<>(); // "headImg/x.png" -> bytes
    private final Set<String> named = new HashSet<>();           // pictures the data names
    private final Random random = new Random();
    private int seq = 1000;
    private String lastNow = "";

    /** A refused request: answered with code 0 and this message. */
    static class Fail extends RuntimeException {
        Fail(String msg) { super(msg); }
    }

    private VolunteerServer(JsonObject data) throws IOException {
        db = expand(data).getAsJsonObject();
        // Member, clock-in and comment rows that the data gives no id get one from seq, counting
        // up from 1001. The same counter also numbers rows and picture names made later, so ids
        // are unique within one run only.
        for (String list : new String[] {"activities", "associations"})
            for (JsonElement o : arr(db, list))
                for (String sub : new String[] {"members", "clockins", "comments"})
                    for (JsonElement r : arr(o.getAsJsonObject(), sub))
                        if (!r.getAsJsonObject().has("id")) r.getAsJsonObject().addProperty("id", ++seq);
        collectPictures(db);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            try { handle(ex); } catch (RuntimeException e) { e.printStackTrace(); throw e; } finally { ex.close(); }
        });
        http.start();
    }

    public static VolunteerServer start(String dataJsonPath) throws IOException {
        return new VolunteerServer(JsonParser.parseString(Files.readString(Paths.get(dataJsonPath))).getAsJsonObject());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Sends every http:// request of this JVM (Volley, Universal Image Loader) to this server. */
    public void pointAppAt() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", ""); // empty: nothing bypasses the proxy
    }

    /** The last SMS code issued to this mobile, or null. */
    public synchronized String lastCode(String mobile) {
        return issued.get(mobile);
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.startsWith("/uploadFile/")) {
            String key = path.substring("/uploadFile/".length());
            byte[] b = picture(key);
            if (b == null && key.startsWith("activityImage/sl")) b = picture("activityImage/" + key.substring(16));
            reply(ex, b == null ? 404 : 200, "image/png", b == null ? new byte[0] : b);
            return;
        }
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/")) multipart(body, ct, p, files);
        else form(new String(body, UTF_8), p);
        if (path.equals("/announcement/findById.jsp")) {
            JsonObject a = p.getOrDefault("id", "").matches("\\d+") ? byId("announcements", "id", p.get("id")) : null;
            String html = a == null ? "<html><body>公告不存在</body></html>"
                    : "<html><head><meta charset=\"utf-8\"><title>" + esc(s(a, "title")) + "</title></head><body><h3>"
                    + esc(s(a, "title")) + "</h3><p>" + s(a, "time") + "</p><div>" + esc(s(a, "content")) + "</div></body></html>";
            reply(ex, a == null ? 404 : 200, "text/html;charset=utf-8", html.getBytes(UTF_8));
            return;
        }
        JsonObject out = new JsonObject();
        try {
            JsonElement data = route(path, p, files);
            if (data == null) {
                reply(ex, 404, "text/plain", new byte[0]);
                return;
            }
            out.addProperty("code", 1);
            out.addProperty("msg", "成功");
            out.add("data", data);
        } catch (Fail f) {
            out.addProperty("code", 0);
            out.addProperty("msg", f.getMessage());
            out.add("data", JsonNull.INSTANCE);
        } catch (NumberFormatException e) { // a number param missing or not a number
            out.addProperty("code", 0);
            out.addProperty("msg", "参数错误");
            out.add("data", JsonNull.INSTANCE);
        }
        reply(ex, 200, "application/json;charset=utf-8", GSON.toJson(out).getBytes(UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private static void multipart(byte[] body, String ct, Map<String, String> p, Map<String, byte[]> files) {
        String boundary = ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            Matcher m = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            if (!m.find()) continue;
            byte[] b = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(ISO_8859_1);
            if (head.contains("filename=")) files.put(m.group(1), b);
            else p.put(m.group(1), new String(b, UTF_8));
        }
    }

    /**
     * No image files are read. The first request for a picture that the data names but nobody
     * uploaded draws a flat 64×64 PNG and caches it in pictures. Its colour is the low 24 bits of
     * the key's hash, so one key always gets the same colour. A key that is neither named nor
     * uploaded gives null, which handle answers with 404.
     */
    private byte[] picture(String key) throws IOException {
        if (!pictures.containsKey(key) && named.contains(key)) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(new Color(key.hashCode() & 0xFFFFFF));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            ImageIO.write(img, "png", o);
            pictures.put(key, o.toByteArray());
        }
        return pictures.get(key);
    }

    // ---- endpoints ----

    private JsonElement route(String path, Map<String, String> p, Map<String, byte[]> files) {
        switch (path) {
        case "/reg/sendMsg.json":
            if (userByMobile(p.get("mobile")) != null) throw new Fail("该手机号已注册");
            return issueCode(p.get("mobile"));
        case "/reg/user.json": {
            String mobile = p.get("mobile");
            if (mobile == null || !mobile.matches("\\d{11}")) throw new Fail("手机号格式不正确");
            if (userByMobile(mobile) != null) throw new Fail("该手机号已注册");
            checkCode(mobile, p.get("mobileCode"));
            int uid = 0;
            for (JsonElement u : arr(db, "users")) uid = Math.max(uid, i(u.getAsJsonObject(), "uid"));
            JsonObject u = new JsonObject();
            u.addProperty("uid", uid + 1);
            u.addProperty("mobile", mobile);
            u.addProperty("password", p.get("password"));
            u.addProperty("timeLength", 0);
            arr(db, "users").add(u);
            return userJson(u);
        }
        case "/login/userLogin.json": {
            JsonObject u = userByMobile(p.get("account"));
            if (u == null) throw new Fail("该手机号未注册");
            if (!s(u, "password").equals(p.get("password"))) throw new Fail("密码错误");
            return userJson(u);
        }
        case "/user/getMobileCoed.json":
            if (userByMobile(p.get("mobile")) == null) throw new Fail("该手机号未注册");
            return issueCode(p.get("mobile"));
        case "/user/resetPassword.json": {
            JsonObject u = userByMobile(p.get("mobile"));
            if (u == null) throw new Fail("该手机号未注册");
            checkCode(p.get("mobile"), p.get("mobileCode"));
            u.addProperty("password", p.get("password"));
            return userJson(u);
        }
        case "/user/findById.json": {
            JsonObject u = p.containsKey("id") ? byId("users", "uid", p.get("id")) : me(p);
            if (u == null) throw new Fail("用户不存在");
            return userJson(u);
        }
        case "/user/update.json": {
            JsonObject u = me(p);
            for (String k : new String[] {"name", "mobile", "birthday", "idCard", "identity", "gender", "addr", "addrCode"})
                if (p.containsKey(k)) u.addProperty(k, p.get(k));
            if (p.containsKey("skills")) u.addProperty("skills", "0".equals(p.get("skills")) ? "" : p.get("skills"));
            return userJson(u);
        }
        case "/user/updateHeadImg.json": {
            byte[] b = files.get("file");
            if (b == null || b.length == 0) throw new Fail("没有收到图片");
            String name = "h" + (++seq) + ".jpg";
            pictures.put("headImg/" + name, b);
            JsonObject u = p.containsKey("uid") ? byId("users", "uid", p.get("uid")) : null;
            if (u != null) u.addProperty("headImg", name);
            JsonObject d = new JsonObject();
            d.addProperty("headImg", name);
            return d;
        }
        case "/addr/province/list.json":
            return codes(arr(db, "provinces"));
        case "/addr/city/list.json": {
            JsonObject prov = byCode(arr(db, "provinces"), p.get("provinceCode"));
            if (prov == null) throw new Fail("省份不存在");
            return codes(arr(prov, "cities"));
        }
        case "/addr/area/list.json":
            for (JsonElement prov : arr(db, "provinces")) {
                JsonObject city = byCode(arr(prov.getAsJsonObject(), "cities"), p.get("cityCode"));
                if (city != null) return codes(arr(city, "areas"));
            }
            throw new Fail("城市不存在");
        case "/skills/list.json":
            return arr(db, "skills");

        // activities
        case "/volunteeractivities/listActivities.json":
        case "/volunteeractivities/my.json": {
            boolean byType = path.endsWith("listActivities.json");
            String want = p.get(byType ? "type" : "associationId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement a : arr(db, "activities"))
                if (i(a.getAsJsonObject(), byType ? "type" : "associationId") == Integer.parseInt(want))
                    rows.add(actJson(a.getAsJsonObject(), p));
            return page(rows, p);
        }
        case "/volunteeractivities/findById.json":
            return actJson(act(p.get("id")), p);
        case "/volunteerstoactivities/add.json":
            return apply(act(p.get("activityId")), me(p));
        case "/volunteerstoactivities/delete.json": {
            JsonObject a = act(p.get("activityId"));
            JsonObject m = member(a, me(p));
            if (m == null) throw new Fail("您没有申请该活动");
            arr(a, "members").remove(m);
            return idJson(m);
        }
        case "/volunteerstoactivities/listVolunteers.json":
            return volunteers(arr(act(p.get("activityId")), "members"), p, true);
        case "/clockin/listByActivityId.json":
            return volunteers(arr(act(p.get("activityId")), "clockins"), p, false);
        case "/volunteerstoactivities/listMyJoinActivity.json": {
            JsonObject u = me(p);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : arr(db, "activities")) {
                JsonObject a = e.getAsJsonObject(), m = member(a, u);
                if (m == null || i(m, "checkStatus") != Integer.parseInt(p.get("checkStatus"))) continue;
                JsonObject r = new JsonObject();
                r.addProperty("activitiesId", i(a, "id"));
                r.addProperty("activitiesName", s(a, "name"));
                r.addProperty("activitiesTimeLength", Duration.between(LocalDateTime.parse(s(a, "starttime"), FMT),
                        LocalDateTime.parse(s(a, "endtime"), FMT)).toHours());
                r.addProperty("associationHeadImg", s(org(i(a, "associationId") + ""), "headImg"));
                r.addProperty("time", s(m, "time"));
                rows.add(r);
            }
            return page(rows, p);
        }
        case "/volunteeractivities/show.json": {
            JsonObject a = act(p.get("id"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement c : arr(a, "comments")) rows.add(commentJson(c.getAsJsonObject()));
            if (p.containsKey("date")) return page(rows, p);
            JsonObject o = org(i(a, "associationId") + "");
            JsonObject d = new JsonObject();
            d.addProperty("id", i(a, "id"));
            d.addProperty("associationId", i(o, "uid"));
            d.addProperty("associationName", s(o, "name"));
            d.addProperty("associationHeadImg", s(o, "headImg"));
            d.addProperty("zsText", s(a, "zsText"));
            d.addProperty("zsImages", s(a, "zsImages"));
            d.add("comments", page(rows, p));
            return d;
        }
        case "/activitycomment/add.json": {
            JsonObject u = me(p), a = act(p.get("activityId"));
            if (p.getOrDefault("content", "").trim().isEmpty()) throw new Fail("评论内容不能为空");
            JsonObject c = new JsonObject();
            c.addProperty("id", ++seq);
            c.addProperty("uid", i(u, "uid"));
            c.addProperty("content", p.get("content"));
            if (p.containsKey("replayUID")) c.addProperty("replayUID", Integer.parseInt(p.get("replayUID")));
            c.addProperty("replayName", p.getOrDefault("replayName", ""));
            c.addProperty("time", now());
            arr(a, "comments").add(c);
            return idJson(c);
        }

        // associations
        case "/volunteerassociation/findById.json":
            return orgJson(org(p.get("id")), p, "serviceTime");
        case "/volunteertoassociation/add.json": {
            JsonObject u = me(p), o = org(p.get("associationId"));
            if (s(u, "name").isEmpty() || s(u, "gender").isEmpty() || s(u, "idCard").isEmpty()) throw new Fail("702");
            return apply(o, u);
        }
        case "/volunteertoassociation/listVolunteer.json":
            return volunteers(arr(org(p.get("associationId")), "members"), p, true);
        case "/volunteertoassociation/listMyAssociation.json": {
            JsonObject u = me(p);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : arr(db, "associations")) {
                JsonObject o = e.getAsJsonObject(), m = member(o, u);
                if (m == null || i(m, "checkStatus") != Integer.parseInt(p.get("checkStatus"))) continue;
                JsonObject r = new JsonObject();
                r.addProperty("associationId", i(o, "uid"));
                r.addProperty("associationName", s(o, "name"));
                r.addProperty("associationTimeLength", i(o, "serviceTime"));
                r.addProperty("associationHeadImg", s(o, "headImg"));
                r.addProperty("time", s(m, "time"));
                rows.add(r);
            }
            return page(rows, p);
        }
        case "/volunteerassociation/listByServiceTime.json":
        case "/volunteerassociation/listByServiceTimeMonth.json": {
            String key = path.contains("Month") ? "serviceTimeMonth" : "serviceTime";
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : arr(db, "associations"))
                if (s(e.getAsJsonObject(), "type").equals(p.get("type"))) rows.add(e.getAsJsonObject());
            rows.sort(Comparator.comparingInt((JsonObject o) -> i(o, key)).reversed());
            int size = Integer.parseInt(p.getOrDefault("pageSize", "15"));
            int from = (Integer.parseInt(p.getOrDefault("curPage", "1")) - 1) * size;
            JsonArray out = new JsonArray();
            for (int k = Math.max(from, 0); k < rows.size() && k < from + size; k++) out.add(orgJson(rows.get(k), p, key));
            return out;
        }

        // notices and announcements
        case "/notice/listSystem.json": {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement n : arr(db, "notices")) rows.add(n.getAsJsonObject());
            return page(rows, p);
        }
        case "/notice/listMy.json": {
            int uid = i(me(p), "uid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : arr(db, "messages")) {
                JsonObject n = e.getAsJsonObject();
                if (i(n, "uid") != uid) continue;
                JsonObject o = org(i(n, "associationId") + ""), r = new JsonObject();
                r.addProperty("associationName", s(o, "name"));
                r.addProperty("headImg", s(o, "headImg"));
                r.addProperty("timeLength", i(n, "timeLength"));
                r.addProperty("content", s(n, "content"));
                r.addProperty("time", s(n, "time"));
                rows.add(r);
            }
            return page(rows, p);
        }
        case "/announcementType/list.json":
            return arr(db, "announcementTypes");
        case "/announcement/list.json": {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : arr(db, "announcements")) {
                JsonObject a = e.getAsJsonObject();
                if (i(a, "type") != Integer.parseInt(p.get("type"))) continue;
                JsonObject r = new JsonObject();
                r.addProperty("id", i(a, "id"));
                r.addProperty("title", s(a, "title"));
                r.addProperty("time", s(a, "time"));
                rows.add(r);
            }
            return page(rows, p);
        }
        default:
            return null;
        }
    }

    // ---- the work behind the endpoints ----

    private JsonPrimitive issueCode(String mobile) {
        if (mobile == null || !mobile.matches("\\d{11}")) throw new Fail("手机号格式不正确");
        // No SMS is sent. The code is six random digits, zero-padded, so 42 becomes 000042. It is
        // printed to standard output, and lastCode hands it to Java callers in the same JVM.
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        issued.put(mobile, code);
        System.out.println("[VolunteerServer] 短信验证码 " + mobile + ": " + code);
        return new JsonPrimitive("验证码已发送");
    }

    private void checkCode(String mobile, String code) {
        // A code has no time limit here. It stays valid until one successful check removes it, or
        // until a newer issue for the same mobile replaces it.
        if (code == null || !code.equals(codes.get(mobile))) throw new Fail("验证码错误");
        codes.remove(mobile);
    }

    /** The user named by the uid param (the logged-in user), or code 0. */
    private JsonObject me(Map<String, String> p) {
        String uid = p.get("uid");
        JsonObject u = uid == null || uid.isEmpty() ? null : byId("users", "uid", uid);
        if (u == null) throw new Fail("请先登录");
        return u;
    }

    private JsonObject userByMobile(String mobile) {
        for (JsonElement u : arr(db, "users"))
            if (s(u.getAsJsonObject(), "mobile").equals(mobile)) return u.getAsJsonObject();
        return null;
    }

    private JsonObject act(String id) {
        JsonObject a = byId("activities", "id", id);
        if (a == null) throw new Fail("活动不存在");
        return a;
    }

    private JsonObject org(String id) {
        JsonObject o = byId("associations", "uid", id);
        if (o == null) throw new Fail("组织不存在");
        return o;
    }

    /** The user's row among the members of an activity or association, or null. */
    private static JsonObject member(JsonObject owner, JsonObject user) {
        for (JsonElement m : arr(owner, "members"))
            if (i(m.getAsJsonObject(), "uid") == i(user, "uid")) return m.getAsJsonObject();
        return null;
    }

    /** -1 not applied, 0 under review, 1 joined, 2 refused, 3 ended: an activity that ended (type 3), whoever asks. */
    private int isJoin(JsonObject owner, Map<String, String> p) {
        JsonObject u = p.containsKey("uid") && !p.get("uid").isEmpty() ? byId("users", "uid", p.get("uid")) : null;
        JsonObject m = u == null ? null : member(owner, u);
        return "3".equals(s(owner, "type")) ? 3 : m == null ? -1 : i(m, "checkStatus");
    }

    /** A pending application (checkStatus 0) of the user; refused ones may apply again. */
    private JsonObject apply(JsonObject owner, JsonObject u) {
        JsonObject m = member(owner, u);
        if (m != null && i(m, "checkStatus") != 2) throw new Fail(i(m, "checkStatus") == 0 ? "已申请，正在审核" : "您已加入");
        if (m == null) {
            m = new JsonObject();
            m.addProperty("id", ++seq);
            m.addProperty("uid", i(u, "uid"));
            arr(owner, "members").add(m);
        }
        m.addProperty("checkStatus", 0);
        m.addProperty("time", now());
        return idJson(m);
    }

    /** Member or clock-in rows (with the given checkStatus when filtered) as the member-state models read them. */
    private JsonArray volunteers(JsonArray rows, Map<String, String> p, boolean filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : rows) {
            JsonObject m = e.getAsJsonObject();
            if (filter && i(m, "checkStatus") != Integer.parseInt(p.get("checkStatus"))) continue;
            JsonObject u = byId("users", "uid", i(m, "uid") + ""), r = new JsonObject();
            r.addProperty("id", i(m, "id"));
            r.addProperty("volunteersId", i(m, "uid"));
            r.addProperty("volunteerName", u == null ? "" : s(u, "name"));
            r.addProperty("volunteerHeadImg", u == null ? "" : s(u, "headImg"));
            r.addProperty("time", s(m, "time"));
            out.add(r);
        }
        return page(out, p);
    }

    private JsonObject userJson(JsonObject u) {
        JsonObject r = new JsonObject();
        r.addProperty("uid", i(u, "uid"));
        for (String k : new String[] {"name", "headImg", "addr", "addrCode", "birthday", "mobile", "identity", "idCard", "gender"})
            r.addProperty(k, s(u, k));
        StringBuilder names = new StringBuilder();
        for (String id : s(u, "skills").split(","))
            for (JsonElement sk : arr(db, "skills"))
                if (s(sk.getAsJsonObject(), "id").equals(id.trim()))
                    names.append(names.length() > 0 ? "," : "").append(s(sk.getAsJsonObject(), "name"));
        r.addProperty("skillNames", names.toString());
        r.addProperty("skillIds", s(u, "skills"));
        r.addProperty("timeLength", i(u, "timeLength"));
        return r;
    }

    /** An activity row; its time is its paging key: the start time for type 1, else the end time. */
    private JsonObject actJson(JsonObject a, Map<String, String> p) {
        JsonObject o = org(i(a, "associationId") + ""), r = new JsonObject();
        r.addProperty("id", i(a, "id"));
        r.addProperty("name", s(a, "name"));
        r.addProperty("associationId", i(o, "uid"));
        r.addProperty("associationName", s(o, "name"));
        r.addProperty("associationHeadImg", s(o, "headImg"));
        r.addProperty("starttime", s(a, "starttime"));
        r.addProperty("endtime", s(a, "endtime"));
        r.addProperty("time", s(a, i(a, "type") == 1 ? "starttime" : "endtime"));
        r.addProperty("address", s(a, "address"));
        r.addProperty("content", s(a, "content"));
        r.addProperty("isJoin", isJoin(a, p));
        return r;
    }

    /** An association (organisation or business) with the user's isJoin; timeLength from the given key. */
    private JsonObject orgJson(JsonObject o, Map<String, String> p, String timeKey) {
        JsonObject r = new JsonObject();
        r.addProperty("uid", i(o, "uid"));
        for (String k : new String[] {"name", "headImg", "addr", "regTime", "boss", "mobile", "remark"}) r.addProperty(k, s(o, k));
        r.addProperty("timeLength", i(o, timeKey));
        int n = 0;
        for (JsonElement m : arr(o, "members")) if (i(m.getAsJsonObject(), "checkStatus") == 1) n++;
        r.addProperty("volunteerNum", n);
        r.addProperty("isJoin", isJoin(o, p));
        return r;
    }

    private JsonObject commentJson(JsonObject c) {
        JsonObject u = byId("users", "uid", i(c, "uid") + ""), r = new JsonObject();
        r.addProperty("id", i(c, "id"));
        r.addProperty("uid", i(c, "uid"));
        r.addProperty("name", u == null ? "" : s(u, "name"));
        r.addProperty("headImg", u == null ? "" : s(u, "headImg"));
        r.addProperty("gender", u == null ? "" : s(u, "gender"));
        r.addProperty("content", s(c, "content"));
        r.addProperty("replayName", s(c, "replayName"));
        r.addProperty("time", s(c, "time"));
        return r;
    }

    private static JsonObject idJson(JsonObject row) {
        JsonObject r = new JsonObject();
        r.addProperty("id", i(row, "id"));
        return r;
    }

    /** Newest first by "time"; with date, only rows older than it; at most pageSize rows. */
    private static JsonArray page(List<JsonObject> rows, Map<String, String> p) {
        String date = p.get("date");
        int size = Integer.parseInt(p.getOrDefault("pageSize", "15"));
        rows.sort(Comparator.comparing((JsonObject r) -> s(r, "time")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject r : rows)
            if (out.size() < size && (date == null || date.isEmpty() || s(r, "time").compareTo(date) < 0)) out.add(r);
        return out;
    }

    private static JsonArray codes(JsonArray rows) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject r = new JsonObject();
            r.addProperty("code", s(e.getAsJsonObject(), "code"));
            r.addProperty("name", s(e.getAsJsonObject(), "name"));
            out.add(r);
        }
        return out;
    }

    private static JsonObject byCode(JsonArray rows, String code) {
        for (JsonElement e : rows)
            if (s(e.getAsJsonObject(), "code").equals(code)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject byId(String list, String key, String id) {
        int want = Integer.parseInt(id == null ? "" : id.trim());
        for (JsonElement e : arr(db, list))
            if (i(e.getAsJsonObject(), key) == want) return e.getAsJsonObject();
        return null;
    }

    /** The current time, always later than the last one given, so new rows keep distinct paging keys. */
    private String now() {
        // Times come from the host clock at one-second precision. If two rows are made within the
        // same second, the second row gets the last time plus one second: 10:00:05, then 10:00:06.
        String t = LocalDateTime.now().format(FMT);
        if (t.compareTo(lastNow) <= 0) t = LocalDateTime.parse(lastNow, FMT).plusSeconds(1).format(FMT);
        return lastNow = t;
    }

    // ---- JSON helpers ----

    static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static int i(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() && !o.get(k).getAsString().isEmpty() ? o.get(k).getAsInt() : 0;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Expands {"repeat": n, "row": {...}} in any list into n rows, {i} and {i2} (two digits) replaced by 1..n. */
    private static JsonElement expand(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonObject() && x.getAsJsonObject().has("repeat")) {
                    String row = x.getAsJsonObject().get("row").toString();
                    for (int n = 1; n <= x.getAsJsonObject().get("repeat").getAsInt(); n++)
                        out.add(expand(JsonParser.parseString(row.replace("{i2}", String.format("%02d", n)).replace("{i}", "" + n))));
                } else out.add(expand(x));
            }
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) out.add(en.getKey(), expand(en.getValue()));
            return out;
        }
        return e;
    }

    /** Every picture the data names: headImg values and the names in zsImages ("a#b"). */
    private void collectPictures(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) collectPictures(x);
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            if (en.getKey().equals("headImg")) {
                named.add("headImg/" + en.getValue().getAsString());
            } else if (en.getKey().equals("zsImages")) {
                for (String n : en.getValue().getAsString().split("#")) named.add("activityImage/" + n);
            } else {
                collectPictures(en.getValue());
            }
        }
    }
}
