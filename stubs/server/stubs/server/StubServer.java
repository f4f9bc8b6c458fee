/*
 * Runs a local HTTP server and a websocket server over one in-memory store, which the test
 * accessors read and change directly. Every HTTP request passes through handle, which merges query
 * and form parameters, parses multipart uploads and calls route while holding this object's lock.
 * So route and its helpers (screen, transfer, bill, store) never run concurrently, and the
 * synchronized accessors take the same lock. Websocket connections are kept per user in concurrent
 * collections outside that lock, and notice pushes JSON to them. start must run first: it sets the
 * ports and the base URL that store uses.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the app's own servers: the HTTP API under /BiaoQian/ (app.network.ApiService) and the
 * chat websocket /BiaoQian/websocket/{userId} (web_socket.WebSocketService), both on 127.0.0.1 with an
 * in-memory store. Payments (zfb_* / wx_*) only create orders; an order is paid only when a test calls
 * {@link #markPaid(String)}.
 */
public final class StubServer {

    /**
     * Library names indexed by library id: only ids 5 to 8 have a name, which is the range
     * checkTag accepts. tagArray and the recommended-tag list index this array directly, so a
     * library id outside 0 to 8 throws there.
     */
    static final String[] LIBRARY = {null, null, null, null, null, "生活类", "娱乐类", "工作类", "需求类"};
    /** Server data: recommended search words and recommended tags (library id, tag). */
    static final String[] RECOMMEND_WORDS = {"读书爱好者", "养宠物", "爱唱歌", "上班族", "摄影", "健身", "旅行", "美食"};
    /**
     * Each row is {library id as a boxed Long, tag}; the Long is cast back when the list is
     * answered, so the id must stay a Long literal.
     */
    static final Object[][] RECOMMEND_TAGS = {
            {5L, "读书爱好者"}, {5L, "养宠物"}, {5L, "有车一族"}, {6L, "爱唱歌"}, {6L, "打游戏"}, {6L, "看电影"},
            {7L, "上班族"}, {7L, "内容爱好者"}, {7L, "程序员"}, {8L, "找搭子"}, {8L, "求推荐"}, {8L, "租房"}};
    /**
     * Indexed by the plan number 1 to 3 that zfb_hy and wx_hy accept; index 0 is never used since
     * plans below 1 are rejected. Plan 2, for example, costs 58.0 and markPaid adds 3 months for
     * it.
     */
    static final double[] PLAN_PRICE = {0, 20.0, 58.0, 199.0};
    static final int[] PLAN_MONTHS = {0, 1, 3, 12};

    /**
     * A registered user as stored; identification starts at "0" and becomes "1" after
     * Tag/CycleAdd, and token is replaced on every login.
     */
    static final class U {
        long id; String phone, nickname, image, sex, province, city, lng, lat, wxhao, identification = "0", token;
        Integer age; double balance; long registrationTime, lastLandingTime;
    }

    /**
     * A tag held by one user. created is a nanoTime stamp used only for ordering and creationTime
     * is the display text; stars collects each evaluation's score and feeds praise.
     */
    static final class T {
        long id, userId, libId; String tag, creationTime; double price; long created; int clickTimes;
        List<Integer> stars = new ArrayList<>();
    }

    /**
     * A payment order: kind is "balance" or "member", plan is the plan number as text for member
     * orders, and paid turns true once markPaid runs.
     */
    static final class Order {
        String no, kind, plan; long userId; double total; boolean paid;
    }

    /**
     * Source for login codes, login tokens, file names and order-number suffixes.
     */
    final SecureRandom random = new SecureRandom();
    /**
     * Phone to the last code sendMs issued; a later sendMs overwrites it and a successful login
     * removes it.
     */
    final Map<String, String> codes = new HashMap<>();
    /**
     * Keyed by user id; insertion order keeps the scans in userByPhone and User/login in
     * registration order.
     */
    final Map<Long, U> users = new LinkedHashMap<>();
    final List<T> tags = new ArrayList<>();
    /**
     * Insertion-ordered so lastOrderNo can take the last match as the newest order.
     */
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<JsonObject> bills = new ArrayList<>();
    /**
     * User id to membership record; its deadline in epoch milliseconds decides vip and the
     * answered state field.
     */
    final Map<Long, JsonObject> members = new HashMap<>();
    /**
     * Keyed by phone, not user id: Cash/add checks the user's phone here.
     */
    final Map<String, JsonObject> authentications = new HashMap<>();
    final Map<Long, JsonObject> merchants = new HashMap<>();
    /**
     * Users who paid through AnnualFee/add.
     */
    final Set<Long> annualFees = new HashSet<>();
    final List<JsonObject> commodities = new ArrayList<>();
    /**
     * User id to collected commodity ids; only the test accessor collect fills it.
     */
    final Map<Long, List<Long>> collects = new HashMap<>();
    final List<JsonObject> evaluations = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final Map<Long, JsonObject> questionnaires = new HashMap<>();
    /**
     * Red envelopes by msgId; an envelope stays after it is received, with received set to true,
     * so a msgId can never be reused.
     */
    final Map<String, JsonObject> envelopes = new HashMap<>();
    final Map<Long, String> rongTokens = new HashMap<>();
    /**
     * Request counts keyed by the path with its "BiaoQian/" prefix.
     */
    final Map<String, Integer> requests = new HashMap<>();
    final Map<Long, List<JsonObject>> pushTokens = new HashMap<>();
    /**
     * Uploaded bytes keyed by generated file name, served back under BiaoQian/file/.
     */
    final Map<String, byte[]> files = new HashMap<>();
    /**
     * The only store touched outside the object's lock (by websocket callbacks and connected),
     * hence the concurrent map and the copy-on-write sets that Ws.onOpen creates.
     */
    final Map<Long, Set<WebSocket>> sockets = new ConcurrentHashMap<>();
    /**
     * nextId is one counter shared by tags, bills, commodities, memberships and notices, so ids
     * are unique across all of them but not consecutive within one kind; user ids start at 10001
     * and count separately.
     */
    long nextUserId = 10001, nextId = 1;

    HttpServer http;
    Ws ws;
    String base;

    public static StubServer start() {
        StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // One context for every path; handle does its own routing.
            s.http.createContext("/", s::handle);
            s.http.start();
            // Ws is an inner class, so its callbacks reach this instance's sockets map.
            s.ws = s.new Ws();
            s.ws.setReuseAddr(true);
            s.ws.start();
            if (!s.ws.started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("websocket did not start");
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // base ends with "/" so that API paths and the file URLs made by store are appended
        // without a separator.
        s.base = "http://127.0.0.1:" + s.port() + "/";
        System.setProperty("qianqian.api.url", s.base);
        System.setProperty("qianqian.ws.url", "ws://127.0.0.1:" + s.ws.getPort() + "/");
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /**
     * Stops HTTP without waiting for running exchanges, then gives the websocket server up to 1000
     * ms to close its connections; an interrupt during that wait is set again on the thread
     * instead of being thrown.
     */
    public void stop() {
        http.stop(0);
        try {
            ws.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- accessors for tests ----

    /** The last code sendMs issued to this phone (null once used by a login). */
    public synchronized String lastCode(String phone) { return codes.get(phone); }

    /** The user with this phone as the API answers it (User JSON with tags), or null. */
    public synchronized JsonObject userByPhone(String phone) {
        // Linear scan; login reuses the existing user for a phone, so the first match is the only
        // one.
        for (U u : users.values()) if (phone.equals(u.phone)) return userJson(u, tagsOf(u.id));
        return null;
    }

    /**
     * Same shape as userByPhone, with all of the user's tags.
     */
    public synchronized JsonObject user(long userId) {
        U u = users.get(userId);
        return u == null ? null : userJson(u, tagsOf(userId));
    }

    /** Number of the user's newest recharge/membership order, as sent in out_trade_no / prepayid. */
    public synchronized String lastOrderNo(long userId) {
        String no = null;
        // orders keeps insertion order, so the last match is this user's newest order; null if the
        // user has none.
        for (Order o : orders.values()) if (o.userId == userId) no = o.no;
        return no;
    }

    /** Marks an order paid: a balance order credits the balance, a membership order extends the membership. */
    public synchronized boolean markPaid(String orderNo) {
        // Unknown and already-paid orders answer false and change nothing, so paying an order
        // twice never credits twice.
        Order o = orders.get(orderNo);
        if (o == null || o.paid) return false;
        o.paid = true;
        U u = users.get(o.userId);
        long now = System.currentTimeMillis();
        if ("balance".equals(o.kind)) {
            u.balance += o.total;
            bill(u.id, "充值", "账户余额充值", "+", o.total);
        } else {
            JsonObject m = members.get(u.id);
            Calendar c = Calendar.getInstance();
            // The extension starts from the current deadline while the membership is still
            // running, otherwise from now. Example: a 3-month plan bought with 1 month left ends 4
            // months from now.
            c.setTimeInMillis(m != null && m.get("deadline").getAsLong() > now ? m.get("deadline").getAsLong() : now);
            c.add(Calendar.MONTH, PLAN_MONTHS[Integer.parseInt(o.plan)]);
            // A missing or expired membership gets a fresh record with a new id and openingTime; a
            // running one keeps both, and only its deadline and total change.
            if (m == null || m.get("deadline").getAsLong() <= now) {
                m = new JsonObject();
                m.addProperty("id", String.valueOf(nextId++));
                m.addProperty("user_id", String.valueOf(u.id));
                m.addProperty("openingTime", now);
                members.put(u.id, m);
            }
            m.addProperty("deadline", c.getTimeInMillis());
            m.addProperty("total", String.valueOf(o.total));
            bill(u.id, "会员", "开通会员", "-", o.total);
        }
        return true;
    }

    /** Adds a commodity to the user's collection (the app has no collect call of its own). */
    public synchronized void collect(long userId, long commodityId) {
        // Duplicates are kept, but CollectGoods only tests whether an id is contained, so a
        // commodity collected twice is listed once.
        collects.computeIfAbsent(userId, k -> new ArrayList<>()).add(commodityId);
    }

    public synchronized String rongToken(long userId) { return rongTokens.get(userId); }

    /**
     * Answers a copy of the list, and an empty list for a user without tokens.
     */
    public synchronized List<JsonObject> pushTokens(long userId) { return new ArrayList<>(pushTokens.getOrDefault(userId, new ArrayList<>())); }

    /** How many requests reached this path (e.g. "BiaoQian/sendMs"). */
    public synchronized int requests(String path) { return requests.getOrDefault(path, 0); }

    /** Test data the app has no call for: a user's sex, region and position. */
    public synchronized void profile(long userId, String sex, String province, String city, String lng, String lat) {
        // An unknown user id throws NullPointerException.
        U u = users.get(userId);
        u.sex = sex; u.province = province; u.city = city; u.lng = lng; u.lat = lat;
    }

    /** Test data: a tag the user holds (as Tag/add stores it), with the stars its evaluations gave. */
    public synchronized void seedTag(long userId, long libId, String name, double price, Integer... stars) {
        // Goes through addTag without checkTag, so duplicates and any library id are accepted; a
        // library id outside 0 to 8 makes tagArray throw when the tag is answered. The stars go to
        // the tag just added, which is the last in tags.
        addTag(userId, libId, name, price);
        tags.get(tags.size() - 1).stars.addAll(java.util.Arrays.asList(stars));
    }

    public synchronized List<JsonObject> reports() { return new ArrayList<>(reports); }

    public synchronized List<JsonObject> evaluations() { return new ArrayList<>(evaluations); }

    /** The questionnaire Questionnaire/add stored for the user, or null. */
    public synchronized JsonObject questionnaire(long userId) { return questionnaires.get(userId); }

    public synchronized List<JsonObject> bills(long userId) {
        List<JsonObject> list = new ArrayList<>();
        // Filters the shared bill list in insertion order, oldest first; Details/page reverses it.
        for (JsonObject b : bills) if (b.get("user_id").getAsLong() == userId) list.add(b);
        return list;
    }

    /**
     * The operator's notice to a user, in the shape of a system message (web_socket.ChatReceiver), sent to
     * every websocket the user has open; answers how many got it.
     */
    public synchronized int notice(long userId, String name, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("id", String.valueOf(nextId++));
        m.addProperty("name", name);
        m.addProperty("content", content);
        m.addProperty("receiveId", String.valueOf(userId));
        // Local time to the second, formatted with Locale.ROOT so the digits never depend on the
        // default locale.
        m.addProperty("timeDeparture", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        int n = 0;
        // Sockets still in the set but no longer open are skipped and not counted; a user with no
        // sockets gives 0.
        for (WebSocket c : sockets.getOrDefault(userId, new HashSet<>())) {
            if (c.isOpen()) { c.send(m.toString()); n++; }
        }
        return n;
    }

    /**
     * Not synchronized: sockets is a concurrent map and nothing here touches the locked store.
     */
    public boolean connected(long userId) {
        for (WebSocket c : sockets.getOrDefault(userId, new HashSet<>())) if (c.isOpen()) return true;
        return false;
    }

    // ---- HTTP ----

    void handle(HttpExchange ex) throws IOException {
        try {
            // Leading slashes are stripped, so "/BiaoQian/sendMs" becomes "BiaoQian/sendMs", the
            // form that requests counts.
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            // Form fields are merged over the query, so a field sent both ways takes the body's
            // value.
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) q.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
            // Uploaded files are served before counting and routing, so fetching them never shows
            // in requests; only the map lookup holds the lock. The content type is always
            // image/jpeg, whatever the extension.
            if (path.startsWith("BiaoQian/file/") && "GET".equals(ex.getRequestMethod())) {
                byte[] data;
                synchronized (this) { data = files.get(path.substring("BiaoQian/file/".length())); }
                if (data == null) { ex.sendResponseHeaders(404, -1); return; }
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                ex.sendResponseHeaders(200, data.length);
                ex.getResponseBody().write(data);
                return;
            }
            // Multipart bodies are parsed outside the lock since parsing touches no shared state.
            List<Part> parts = type != null && type.startsWith("multipart/") ? parseMultipart(body, type) : new ArrayList<>();
            JsonObject answer;
            synchronized (this) {
                // Counted with the full path before routing, so unknown paths and requests that
                // later fail are counted too.
                requests.merge(path, 1, Integer::sum);
                // route sees the path without "BiaoQian/" (9 characters); a path without that
                // prefix is routed as it stands.
                answer = route(path.startsWith("BiaoQian/") ? path.substring(9) : path, q, new String(body, StandardCharsets.UTF_8), parts, ex);
            }
            // route answers null for an unknown path, which becomes a 404 with a JSON error body.
            byte[] out = (answer == null ? "{\"errno\":\"404\",\"errmsg\":\"not found\"}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(answer == null ? 404 : 200, out.length);
            ex.getResponseBody().write(out);
        } catch (RuntimeException e) {
            byte[] out = ("{\"errno\":\"500\",\"errmsg\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, out.length);
            ex.getResponseBody().write(out);
        } finally {
            // Closing the exchange in every case ends the response, including after the 404 for a
            // missing file.
            ex.close();
        }
    }

    /**
     * Answers the JSON reply for one API path, or null for an unknown one. It runs under the
     * object's lock taken in handle, so each case may read and change the store freely. Replies
     * are built from ok() or err(); err always carries errno "1", except for a failed login, which
     * overrides it with "-2".
     */
    JsonObject route(String p, Map<String, String> q, String body, List<Part> parts, HttpExchange ex) {
        switch (p) {
            case "sendMs": {
                String phone = q.get("phone");
                if (empty(phone)) return err("手机号不能为空");
                // Six digits with leading zeros kept, so 42 becomes "000042"; a new code replaces
                // the previous one.
                codes.put(phone, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
                return ok();
            }
            case "User/login": {
                String phone = q.get("phone"), code = q.get("code");
                // Failure covers a missing phone, a missing code, and a code that was never issued
                // or was already used.
                if (empty(phone) || code == null || !code.equals(codes.get(phone))) {
                    JsonObject r = err("验证码错误");
                    r.addProperty("errno", "-2");
                    return r;
                }
                // The code is single-use: it is removed first, so a second login with it fails.
                codes.remove(phone);
                U u = null;
                for (U x : users.values()) if (phone.equals(x.phone)) u = x;
                long now = System.currentTimeMillis();
                if (u == null) {
                    u = new U();
                    u.id = nextUserId++;
                    u.phone = phone;
                    // A new user is named from the last four characters of the phone, so
                    // "13800001234" gives a name ending in "1234"; shorter phones are used whole.
                    u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
                    u.registrationTime = now;
                    users.put(u.id, u);
                }
                u.lastLandingTime = now;
                // A fresh 32-hex-digit token on every login, sent only as a cookie.
                u.token = hex(16);
                ex.getResponseHeaders().add("Set-Cookie", "token=" + u.token);
                JsonObject r = ok();
                r.add("loginUser", userJson(u, tagsOf(u.id)));
                r.addProperty("Identification", u.identification);
                return r;
            }
            case "User/personal": {
                U u = users.get(lng(q.get("user_id")));
                if (u == null) return err("用户不存在");
                JsonObject r = ok();
                r.add("user", userJson(u, tagsOf(u.id)));
                return r;
            }
            case "User/updateAge": case "User/updateSex": case "User/updateName": case "User/updateWX": {
                U u = users.get(lng(q.get("user_id")));
                if (u == null) return err("用户不存在");
                // A missing age clears it to null; a non-numeric age throws and handle answers
                // 500.
                if (p.endsWith("Age")) u.age = q.get("age") == null ? null : Integer.valueOf(q.get("age"));
                else if (p.endsWith("Sex")) u.sex = q.get("sex");
                else if (p.endsWith("Name")) { if (empty(q.get("nickname"))) return err("昵称不能为空"); u.nickname = q.get("nickname"); }
                else u.wxhao = q.get("wxhao");
                return ok();
            }
            case "User/photoupload": case "Chat_Send/photo": {
                // Only User/photoupload needs an existing user; Chat_Send/photo just stores the
                // file and answers its URL.
                U u = p.startsWith("User") ? users.get(lng(q.get("user_id"))) : null;
                if (p.startsWith("User") && u == null) return err("用户不存在");
                List<String> urls = store(parts);
                // Every file in the request is stored, but only the first becomes the profile
                // image and the answered src.
                if (urls.isEmpty()) return err("没有图片");
                if (u != null) u.image = urls.get(0);
                JsonObject r = ok();
                r.addProperty("src", urls.get(0));
                return r;
            }
            case "Tag/Management": {
                JsonObject r = ok();
                // A missing or non-numeric user_id gives an empty TagList rather than an error.
                r.add("TagList", tagArray(tagsOf(lng(q.get("user_id")))));
                return r;
            }
            case "Tag/add": {
                Long userId = lng(q.get("user_id"));
                // checkTag answers an error message or null; no self is passed since the tag is
                // new.
                String e = checkTag(userId, lng(q.get("taglibrary_id")), q.get("tag"), null);
                if (e != null) return err(e);
                addTag(userId, lng(q.get("taglibrary_id")), q.get("tag"), dbl(q.get("price")));
                return ok();
            }
            case "Tag/update": {
                T t = tag(lng(q.get("id")));
                if (t == null) return err("标签不存在");
                // Missing fields keep the tag's current library and name; passing the tag itself
                // as self lets it keep its own name without counting as a duplicate.
                Long lib = q.get("taglibrary_id") == null ? t.libId : lng(q.get("taglibrary_id"));
                String name = q.get("tag") == null ? t.tag : q.get("tag");
                String e = checkTag(t.userId, lib, name, t);
                if (e != null) return err(e);
                t.libId = lib;
                t.tag = name;
                if (q.get("price") != null) t.price = dbl(q.get("price"));
                return ok();
            }
            case "Tag/delete": {
                T t = tag(lng(q.get("id")));
                if (t == null) return err("标签不存在");
                // The tag's collected stars go with it, while the stored evaluations remain.
                tags.remove(t);
                return ok();
            }
            case "Tag/CycleAdd": {
                // The body must be a JSON array of tag objects; anything else throws and handle
                // answers 500.
                JsonArray array = JsonParser.parseString(body).getAsJsonArray();
                Long userId = null;
                // Every entry is checked before any is added, so one failing entry leaves the
                // store unchanged.
                for (JsonElement el : array) {
                    JsonObject o = el.getAsJsonObject();
                    userId = o.get("user_id").getAsLong();
                    String e = checkTag(userId, o.get("taglibrary_id").getAsLong(), str(o, "tag"), null);
                    if (e != null) return err(e);
                }
                for (JsonElement el : array) {
                    JsonObject o = el.getAsJsonObject();
                    addTag(o.get("user_id").getAsLong(), o.get("taglibrary_id").getAsLong(), str(o, "tag"),
                            o.has("price") && !o.get("price").isJsonNull() ? o.get("price").getAsDouble() : 0);
                }
                // Identification is set only for the user of the last entry; an empty array
                // changes nothing.
                if (userId != null && users.containsKey(userId)) users.get(userId).identification = "1";
                return ok();
            }
            // Each screening route maps its own parameters onto screen's filters; the All routes
            // pass no keyword and the Seek routes pass tag as the keyword. Parameters a route does
            // not map are ignored.
            case "Screening/ComprehensiveAll": return screen(null, null, null, null, null, null, null, null, null, null, "comprehensive", q);
            case "Screening/LatestAll": return screen(null, null, null, null, null, null, null, null, null, null, "latest", q);
            // NearbyAll's distance is already in metres and is passed on unchanged.
            case "Screening/NearbyAll": return screen(null, null, null, null, null, lng(q.get("id")), null, q.get("lng"), q.get("lat"), dbl(q.get("distance")), "nearby", q);
            // state filters by membership, "1" or "0"; the requester is left out of its own
            // results.
            case "Screening/CommunicationAll": return screen(null, null, null, null, null, lng(q.get("user_id")), q.get("state"), null, null, null, "comprehensive", q);
            case "Screening/ClassificationAll": return screen(null, lng(q.get("taglibrary_id")), null, null, null, null, null, null, null, null, "comprehensive", q);
            case "Screening/SexAll": return screen(null, null, q.get("sex"), null, null, null, null, null, null, null, "comprehensive", q);
            case "Screening/CityAll": return screen(null, null, null, q.get("Province"), q.get("City"), null, null, null, null, null, "comprehensive", q);
            case "Screening/SeekComprehensive": return screen(q.get("tag"), null, null, null, null, null, null, null, null, null, "comprehensive", q);
            case "Screening/SeekLatest": return screen(q.get("tag"), null, null, null, null, null, null, null, null, null, "latest", q);
            // SeekNearby sends its distance in km ("5"), NearbyAll in metres ("5000").
            case "Screening/SeekNearby": return screen(q.get("tag"), null, null, null, null, lng(q.get("id")), null, q.get("lng"), q.get("lat"), q.get("distance") == null ? null : dbl(q.get("distance")) * 1000, "nearby", q);
            case "Screening/SeekCommunication": return screen(q.get("tag"), null, null, null, null, lng(q.get("user_id")), q.get("state"), null, null, null, "comprehensive", q);
            case "Screening/SeekClassification": return screen(q.get("tag"), lng(q.get("taglibrary_id")), null, null, null, null, null, null, null, null, "comprehensive", q);
            case "Screening/SeekSex": return screen(q.get("tag"), null, q.get("sex"), null, null, null, null, null, null, null, "comprehensive", q);
            case "Screening/SeekCity": return screen(q.get("tag"), null, null, q.get("Province"), q.get("City"), null, null, null, null, null, "comprehensive", q);
            case "Recommend/IosAndAndroid": {
                JsonArray a = new JsonArray();
                // Ids are positions counted from 1, so they follow the array order.
                for (int i = 0; i < RECOMMEND_WORDS.length; i++) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", i + 1);
                    o.addProperty("words", RECOMMEND_WORDS[i]);
                    a.add(o);
                }
                JsonObject r = ok();
                r.add("RecommendList", a);
                return r;
            }
            case "RecommendTag/IosAndAndroid": {
                JsonArray a = new JsonArray();
                for (int i = 0; i < RECOMMEND_TAGS.length; i++) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", i + 1);
                    o.addProperty("taglibrary_id", (Long) RECOMMEND_TAGS[i][0]);
                    o.addProperty("taglibrary_name", LIBRARY[((Long) RECOMMEND_TAGS[i][0]).intValue()]);
                    o.addProperty("tag", (String) RECOMMEND_TAGS[i][1]);
                    // Every recommended tag is answered at the fixed price 0.2.
                    o.addProperty("price", 0.2);
                    a.add(o);
                }
                JsonObject r = ok();
                r.add("RecommendTagList", a);
                return r;
            }
            case "Trending/IosAndAndroid": {
                // Groups stored tags by name; a set of user ids makes a user count once per name.
                Map<String, Set<Long>> holders = new LinkedHashMap<>();
                Map<String, Long> libs = new HashMap<>();
                for (T t : tags) {
                    holders.computeIfAbsent(t.tag, k -> new HashSet<>()).add(t.userId);
                    libs.put(t.tag, t.libId);
                }
                List<String> names = new ArrayList<>(holders.keySet());
                // Most distinct holders first, ties by name, and only the top 20 are answered;
                // three holders rank a name above one with two. When one name appears in several
                // libraries, the last such tag in tags gives the library id.
                names.sort(Comparator.comparing((String n) -> -holders.get(n).size()).thenComparing(n -> n));
                JsonArray a = new JsonArray();
                for (int i = 0; i < Math.min(20, names.size()); i++) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", i + 1);
                    o.addProperty("tagName", names.get(i));
                    o.addProperty("number", holders.get(names.get(i)).size());
                    o.addProperty("taglibrary_id", libs.get(names.get(i)));
                    a.add(o);
                }
                JsonObject r = ok();
                r.add("TrendingList", a);
                return r;
            }
            case "Member/IosAndAndroid": {
                JsonObject m = members.get(lng(q.get("user_id")));
                if (m == null) return err("未开通会员");
                JsonObject r = ok();
                // The stored record is deep-copied so the added user and state fields never enter
                // the store; an expired membership is still answered, with state "0".
                JsonObject copy = m.deepCopy();
                copy.addProperty("user", users.get(lng(q.get("user_id"))).nickname);
                copy.addProperty("state", m.get("deadline").getAsLong() > System.currentTimeMillis() ? "1" : "0");
                r.add("MemberList", copy);
                return r;
            }
            case "zfb_hy": case "wx_hy": case "zfb_balan": case "wx_balan": {
                U u = users.get(lng(q.get("user_id")));
                if (u == null) return err("用户不存在");
                Order o = new Order();
                // 14 digits of local time to the second plus 8 random hex digits, 22 characters in
                // all; the random part keeps two orders made in the same second apart.
                o.no = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + hex(4);
                o.userId = u.id;
                if (p.endsWith("_hy")) {
                    // state is the plan number: missing, 0 and anything above 3 are rejected, and
                    // non-numeric text throws.
                    int plan = q.get("state") == null ? 0 : Integer.parseInt(q.get("state"));
                    if (plan < 1 || plan > 3) return err("会员类型错误");
                    o.kind = "member";
                    o.plan = String.valueOf(plan);
                    o.total = PLAN_PRICE[plan];
                } else {
                    Double total = dbl(q.get("total"));
                    // Missing, non-numeric, zero and negative amounts are all rejected.
                    if (total == null || total <= 0) return err("充值金额错误");
                    o.kind = "balance";
                    o.total = total;
                }
                // The order is only recorded; nothing is credited until markPaid.
                orders.put(o.no, o);
                JsonObject r = ok();
                if (p.startsWith("zfb")) {
                    // An Alipay-style order string built from the order; its sign is the MD5 of
                    // the order number followed by the amount, so a total of 20.0 signs the number
                    // followed by "20.0".
                    r.addProperty("success", "app_id=stub&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                            + "{\"out_trade_no\":\"" + o.no + "\",\"total_amount\":\"" + o.total + "\",\"subject\":\""
                            + ("member".equals(o.kind) ? "会员" : "余额充值") + "\"}&sign=" + md5(o.no + o.total));
                } else {
                    JsonObject pay = new JsonObject();
                    String nonce = hex(16), time = String.valueOf(System.currentTimeMillis() / 1000);
                    pay.addProperty("appid", "stub-wx-app");
                    pay.addProperty("partnerid", "stub-partner");
                    pay.addProperty("prepayid", o.no);
                    pay.addProperty("noncestr", nonce);
                    pay.addProperty("timestamp", time);
                    pay.addProperty("package", "Sign=WXPay");
                    // The sign is the upper-case MD5 of prepay id, nonce and seconds timestamp,
                    // joined in that order.
                    pay.addProperty("sign", md5(o.no + nonce + time).toUpperCase(Locale.ROOT));
                    r.add("payInfo", pay);
                }
                return r;
            }
            case "Details/page": {
                List<JsonObject> list = bills(lng(q.get("user_id")));
                JsonArray a = new JsonArray();
                // bills are in insertion order, so walking backwards answers the newest first.
                for (int i = list.size() - 1; i >= 0; i--) a.add(list.get(i));
                JsonObject r = ok();
                r.add("DetailsList", a);
                return r;
            }
            case "Cash/add": {
                U u = users.get(lng(q.get("user_id")));
                Double money = dbl(q.get("money"));
                if (u == null) return err("用户不存在");
                // A withdrawal needs a real-name record under the user's phone
                // (Authentication/add), checked after the user exists and before the amount.
                if (!authentications.containsKey(u.phone)) return err("请先实名认证");
                if (money == null || money <= 0) return err("提现金额错误");
                if (money > u.balance) return err("余额不足");
                u.balance -= money;
                // Writes a "-" bill whose text includes account and name as sent; missing ones
                // appear as "null".
                bill(u.id, "提现", "提现到" + q.get("account") + "（" + q.get("name") + "）", "-", money);
                return ok();
            }
            case "Authentication/Real": {
                // Looked up by phone, as Authentication/add stores it.
                JsonObject a = authentications.get(q.get("phone"));
                if (a == null) return err("未实名认证");
                JsonObject r = ok();
                r.add("Authentication", a);
                return r;
            }
            case "Authentication/add": {
                // All three fields are required; a second add with the same phone replaces the
                // earlier record.
                if (empty(q.get("name")) || empty(q.get("IDcard")) || empty(q.get("phone"))) return err("信息不完整");
                JsonObject a = new JsonObject();
                a.addProperty("name", q.get("name"));
                a.addProperty("phone", q.get("phone"));
                a.addProperty("idcard", q.get("IDcard"));
                authentications.put(q.get("phone"), a);
                return ok();
            }
            case "MerchantAuthentication/Real": {
                Long id = lng(q.get("user_id"));
                if (!users.containsKey(id)) return err("用户不存在");
                JsonObject r = ok();
                // Answers 1 or 0 flags, not the records themselves.
                r.addProperty("Merchant", merchants.containsKey(id) ? 1 : 0);
                r.addProperty("AnnualFee", annualFees.contains(id) ? 1 : 0);
                return r;
            }
            case "MerchantAuthentication/add": {
                Long id = lng(q.get("user_id"));
                if (!users.containsKey(id)) return err("用户不存在");
                // phone is optional and stored as sent; a second add for the same user replaces
                // the earlier record.
                if (empty(q.get("name")) || empty(q.get("idNumber"))) return err("信息不完整");
                JsonObject m = new JsonObject();
                m.addProperty("name", q.get("name"));
                m.addProperty("phone", q.get("phone"));
                m.addProperty("idNumber", q.get("idNumber"));
                merchants.put(id, m);
                return ok();
            }
            case "AnnualFee/add": {
                U u = users.get(lng(q.get("user_id")));
                Double money = dbl(q.get("money"));
                if (u == null) return err("用户不存在");
                if (money == null || money <= 0) return err("金额错误");
                if (money > u.balance) return err("余额不足");
                // The fee comes out of the balance, so it fails like a withdrawal when the balance
                // is short; paying again debits again, while the mark is just a set entry.
                u.balance -= money;
                annualFees.add(u.id);
                bill(u.id, "保证金", "商家保证金", "-", money);
                return ok();
            }
            case "Commodity/add": {
                Long id = lng(q.get("user_id"));
                if (!users.containsKey(id)) return err("用户不存在");
                if (empty(q.get("title"))) return err("标题不能为空");
                Double price = dbl(q.get("price"));
                // Zero is a valid price here, unlike recharge amounts.
                if (price == null || price < 0) return err("价格错误");
                JsonObject c = new JsonObject();
                c.addProperty("id", nextId++);
                c.addProperty("user_id", id);
                c.addProperty("title", q.get("title"));
                c.addProperty("content", q.get("content"));
                c.addProperty("origin", q.get("origin"));
                c.addProperty("link", q.get("link"));
                c.addProperty("price", price);
                // Every uploaded file becomes an image URL; a commodity without files gets an
                // empty list.
                c.add("images", strings(store(parts)));
                c.addProperty("time", System.currentTimeMillis());
                commodities.add(c);
                return ok();
            }
            case "Commodity/IosAndAndroid": case "CollectGoods/IosAndAndroid": {
                Long id = lng(q.get("user_id"));
                JsonArray a = new JsonArray();
                for (JsonObject c : commodities) {
                    // Commodity answers the user's own commodities and CollectGoods those whose id
                    // the user has collected, both in the order they were added.
                    if (p.startsWith("Commodity") ? c.get("user_id").getAsLong() == id : collects.getOrDefault(id, new ArrayList<>()).contains(c.get("id").getAsLong())) a.add(c);
                }
                JsonObject r = ok();
                r.add("CommodityList", a);
                return r;
            }
            case "Evaluation/AndroidAdd": {
                int star = q.get("star") == null ? 0 : Integer.parseInt(q.get("star"));
                // A missing or out-of-range star is rejected before anything is stored;
                // non-numeric text throws.
                if (star < 1 || star > 5) return err("请选择评分");
                JsonObject e = new JsonObject();
                // Fields are copied as sent; absent ones are stored as JSON null.
                for (String k : new String[]{"send_id", "receive_id", "tag_id", "tag_name", "taglibrary_id", "content", "contentBlock"}) e.addProperty(k, q.get(k));
                e.addProperty("star", star);
                e.add("images", strings(store(parts)));
                evaluations.add(e);
                T t = tag(lng(q.get("tag_id")));
                // The star also goes to the tag, changing its praise and so its rank in
                // comprehensive screenings; an unknown tag_id still keeps the evaluation.
                if (t != null) t.stars.add(star);
                return ok();
            }
            case "RedEnvelope/reward": {
                String s = q.get("senderId"), rc = q.get("receiveId"), price = q.get("price"), t = q.get("tafId");
                // Three digests join the sender id with, in turn, the sender id, the receiver id
                // and the price, each followed by tafId; a fourth covers the sender id and the
                // three digests. Each sent value must match its digest as signed checks.
                String a = md5(s + s + t), b = md5(s + rc + t), c = md5(s + price + t);
                if (!signed(q.get("xxx"), a) || !signed(q.get("yyy"), b) || !signed(q.get("zzz"), c) || !signed(q.get("sss"), md5(s + a + b + c))) return err("签名错误");
                JsonObject r = transfer(lng(s), lng(rc), dbl(price), "打赏");
                T tag = tag(lng(t));
                // clickTimes counts only rewards whose transfer succeeded.
                if (tag != null && "0".equals(r.get("errno").getAsString())) tag.clickTimes++;
                return r;
            }
            case "RedEnvelope/add": {
                String msgId = q.get("msgId");
                // A msgId can be used only once, even after the envelope is received.
                if (empty(msgId) || envelopes.containsKey(msgId)) return err("红包已存在");
                U s = users.get(lng(q.get("senderId")));
                Double price = dbl(q.get("price"));
                if (s == null || !users.containsKey(lng(q.get("receiveId")))) return err("用户不存在");
                if (price == null || price < 0) return err("金额错误");
                if (price > s.balance) return err("余额不足");
                // The sender is debited at once; the receiver is credited only on
                // RedEnvelope/receive. A price of 0 is allowed.
                s.balance -= price;
                bill(s.id, "红包", "发出红包", "-", price);
                JsonObject e = new JsonObject();
                e.addProperty("senderId", s.id);
                e.addProperty("receiveId", lng(q.get("receiveId")));
                e.addProperty("msgFirstTime", q.get("msgFirstTime"));
                e.addProperty("price", price);
                e.addProperty("received", false);
                envelopes.put(msgId, e);
                return ok();
            }
            case "RedEnvelope/receive": {
                String msgId = q.get("msgId");
                if (empty(msgId)) return err("红包不存在");
                JsonObject e = envelopes.get(msgId);
                if (e == null) return err("红包不存在");
                // A second receive is refused, so the money is credited once.
                if (e.get("received").getAsBoolean()) return err("红包已领取");
                U u = users.get(e.get("receiveId").getAsLong());
                u.balance += e.get("price").getAsDouble();
                bill(u.id, "红包", "领取红包", "+", e.get("price").getAsDouble());
                e.addProperty("received", true);
                return ok();
            }
            case "Report/add": {
                if (!users.containsKey(lng(q.get("senderId"))) || !users.containsKey(lng(q.get("receiveId")))) return err("用户不存在");
                if (empty(q.get("content"))) return err("举报内容不能为空");
                JsonObject o = new JsonObject();
                for (String k : new String[]{"senderId", "receiveId", "content", "InitiationTime"}) o.addProperty(k, q.get(k));
                reports.add(o);
                return ok();
            }
            case "Questionnaire/add": {
                Long id = lng(q.get("user_id"));
                if (!users.containsKey(id)) return err("用户不存在");
                JsonObject o = new JsonObject();
                // Every request parameter, user_id included, is stored as text; a new
                // questionnaire replaces the user's previous one.
                for (Map.Entry<String, String> en : q.entrySet()) o.addProperty(en.getKey(), en.getValue());
                questionnaires.put(id, o);
                return ok();
            }
            case "RongYunCertificate/add": {
                Long id = lng(q.get("user_id"));
                if (!users.containsKey(id)) return err("用户不存在");
                // Made on the first call and reused afterwards; the first user gets "rc_10001_"
                // followed by 32 hex digits.
                String token = rongTokens.computeIfAbsent(id, k -> "rc_" + k + "_" + hex(16));
                JsonObject r = ok();
                r.addProperty("token", token);
                return r;
            }
            case "Tokens/add": {
                Long id = lng(q.get("user_id"));
                if (!users.containsKey(id)) return err("用户不存在");
                if (empty(q.get("tokens"))) return err("token不能为空");
                List<JsonObject> list = pushTokens.computeIfAbsent(id, k -> new ArrayList<>());
                // An entry with the same token is dropped before the new one is appended, so
                // registering a token again moves it to the end with the new app and manufacturer.
                list.removeIf(o -> q.get("tokens").equals(str(o, "tokens")));
                JsonObject o = new JsonObject();
                for (String k : new String[]{"tokens", "app", "manufacturer"}) o.addProperty(k, q.get(k));
                list.add(o);
                return ok();
            }
            default:
                return null;
        }
    }

    // ---- logic helpers ----

    List<T> tagsOf(Long userId) {
        // A null user id gives an empty list; the order is the order of tags, which is creation
        // order.
        List<T> list = new ArrayList<>();
        for (T t : tags) if (userId != null && t.userId == userId) list.add(t);
        return list;
    }

    T tag(Long id) {
        // Linear scan; a null or unknown id gives null.
        for (T t : tags) if (id != null && t.id == id) return t;
        return null;
    }

    /**
     * Answers the first failing rule's message, or null when the tag may be stored. self is the
     * tag being updated and is skipped in the duplicate check; names are compared exactly, so case
     * or spacing differences make different tags.
     */
    String checkTag(Long userId, Long lib, String name, T self) {
        if (userId == null || !users.containsKey(userId)) return "用户不存在";
        // Only library ids 5 to 8, the ones LIBRARY names.
        if (lib == null || lib < 5 || lib > 8) return "标签分类错误";
        if (empty(name)) return "标签不能为空";
        for (T t : tagsOf(userId)) if (t != self && t.tag.equals(name)) return "该标签已存在";
        return null;
    }

    void addTag(long userId, long lib, String name, Double price) {
        T t = new T();
        t.id = nextId++;
        t.userId = userId;
        t.libId = lib;
        t.tag = name;
        // A missing price is stored as 0.
        t.price = price == null ? 0 : price;
        // nanoTime only orders tags made in this process; screen sorts on it because creationTime
        // has only second precision.
        t.created = System.nanoTime();
        t.creationTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        tags.add(t);
    }

    /** The user cards of a screening: one card per user holding a tag that passes the filters, that tag first. */
    JsonObject screen(String keyword, Long lib, String sex, String province, String city, Long requester, String state,
                      String lngText, String latText, Double maxMetres, String sort, Map<String, String> q) {
        // The distance filter applies only when both lng and lat parse; otherwise maxMetres is
        // ignored and no distance is answered.
        Double lng0 = dbl(lngText), lat0 = dbl(latText);
        // A requester sending a valid position has it saved first, so later nearby screenings by
        // others see it.
        if (requester != null && users.containsKey(requester) && lng0 != null && lat0 != null) {
            users.get(requester).lng = lngText;
            users.get(requester).lat = latText;
        }
        List<Object[]> rows = new ArrayList<>();
        for (U u : users.values()) {
            if (requester != null && u.id == requester) continue;
            if (sex != null && !sex.equals(u.sex)) continue;
            if (city != null && !city.equals(u.city)) continue;
            if (province != null && !province.equals(u.province)) continue;
            // state "1" keeps only users with a running membership, "0" only the others.
            if (state != null && !state.equals(vip(u) ? "1" : "0")) continue;
            Double metres = null;
            if (lng0 != null && lat0 != null) {
                // Users without a stored position drop out of any screening that has a position.
                if (dbl(u.lng) == null || dbl(u.lat) == null) continue;
                metres = distance(lat0, lng0, dbl(u.lat), dbl(u.lng));
                if (maxMetres != null && metres > maxMetres) continue;
            }
            List<T> held = new ArrayList<>();
            for (T t : tagsOf(u.id)) {
                if (lib != null && t.libId != lib) continue;
                // The keyword matches any part of the tag name, case-sensitively; a blank keyword
                // matches every tag.
                if (!empty(keyword) && !t.tag.contains(keyword)) continue;
                held.add(t);
            }
            // Users with no matching tag are left out, so each card has at least one tag, and its
            // first tag decides the row order.
            if (held.isEmpty()) continue;
            // Within a card, the newest tag comes first for latest; otherwise the highest average
            // stars come first, with ties broken by tag id.
            if ("latest".equals(sort)) held.sort(Comparator.comparingLong((T t) -> -t.created));
            else held.sort(Comparator.comparingDouble((T t) -> -praise(t)).thenComparingLong(t -> t.id));
            rows.add(new Object[]{u, held, metres});
        }
        // Rows go by ascending distance for nearby and by their newest tag for latest. Otherwise
        // they go by the first tag's praise, then by more matching tags, then by lower user id.
        // For example, praise 4.5 with one tag ranks above praise 4.0 with three.
        if ("nearby".equals(sort)) rows.sort(Comparator.comparingDouble(r -> (Double) r[2]));
        else if ("latest".equals(sort)) rows.sort(Comparator.comparingLong(r -> -((List<T>) r[1]).get(0).created));
        else rows.sort(Comparator.comparingDouble((Object[] r) -> -praise(((List<T>) r[1]).get(0)))
                .thenComparingInt(r -> -((List<T>) r[1]).size()).thenComparingLong(r -> ((U) r[0]).id));
        // Without limit every row is answered. With limit 10 and page 2, rows 20 to 29 are
        // answered; pages count from 0, negative pages count as 0, and a page past the end gives
        // an empty list.
        int from = 0, to = rows.size();
        if (q.get("limit") != null) {
            int limit = Integer.parseInt(q.get("limit")), page = q.get("page") == null ? 0 : Math.max(0, Integer.parseInt(q.get("page")));
            from = Math.min(rows.size(), page * limit);
            to = Math.min(rows.size(), from + limit);
        }
        JsonArray a = new JsonArray();
        for (Object[] r : rows.subList(from, to)) {
            JsonObject o = userJson((U) r[0], (List<T>) r[1]);
            // Distance is answered in whole metres as text, so 1234.6 becomes "1235".
            if (r[2] != null) o.addProperty("distance", String.valueOf(Math.round((Double) r[2])));
            a.add(o);
        }
        JsonObject r = ok();
        r.add("UserList", a);
        return r;
    }

    /**
     * Moves money between two users and writes a bill for each side, or answers an error with
     * nothing changed. A price of 0 passes and still writes both bills.
     */
    JsonObject transfer(Long from, Long to, Double price, String title) {
        U s = from == null ? null : users.get(from), r = to == null ? null : users.get(to);
        if (s == null || r == null) return err("用户不存在");
        if (price == null || price < 0) return err("金额错误");
        // All checks come before any change, so a failed transfer leaves both balances and the
        // bills untouched.
        if (price > s.balance) return err("余额不足");
        s.balance -= price;
        r.balance += price;
        bill(s.id, title, title + "给" + r.nickname, "-", price);
        bill(r.id, title, "收到" + s.nickname + "的" + title, "+", price);
        return ok();
    }

    /**
     * Appends one history entry; symbol "+" or "-" gives the direction while money stays as
     * passed.
     */
    void bill(long userId, String title, String describe, String symbol, double money) {
        JsonObject b = new JsonObject();
        b.addProperty("id", nextId++);
        b.addProperty("user_id", userId);
        b.addProperty("titleName", title);
        b.addProperty("describeText", describe);
        b.addProperty("symbol", symbol);
        b.addProperty("money", money);
        b.addProperty("time", System.currentTimeMillis());
        bills.add(b);
    }

    /**
     * A membership counts only while its deadline is in the future; expired records stay in
     * members.
     */
    boolean vip(U u) {
        JsonObject m = members.get(u.id);
        return m != null && m.get("deadline").getAsLong() > System.currentTimeMillis();
    }

    /**
     * Average of the stars, or 0 when there are none; stars 4 and 5 give 4.5, which tagArray
     * rounds to "5".
     */
    static double praise(T t) {
        if (t.stars.isEmpty()) return 0;
        double sum = 0;
        for (int s : t.stars) sum += s;
        return sum / t.stars.size();
    }

    /**
     * Accepts the digest in any letter case, followed by 10 more characters and a final "="; for a
     * 32-character MD5 digest the value must be 43 characters long. The 10 extra characters are
     * not checked.
     */
    static boolean signed(String value, String digest) {
        return value != null && value.length() == digest.length() + 11 && value.endsWith("=")
                && value.substring(0, digest.length()).equalsIgnoreCase(digest);
    }

    /**
     * Great-circle distance in metres by the haversine formula on a sphere of radius 6371000 m;
     * one degree of latitude comes out near 111195 m.
     */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /**
     * The User JSON the API answers. held decides which tags appear: screenings pass only the
     * matching ones, while profile calls pass all of them. state is worked out from the membership
     * at the time of answering.
     */
    JsonObject userJson(U u, List<T> held) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("nickname", u.nickname);
        o.addProperty("phone", u.phone);
        o.addProperty("state", vip(u) ? "1" : "0");
        o.addProperty("balance", u.balance);
        o.addProperty("image", u.image);
        o.addProperty("sex", u.sex);
        o.addProperty("age", u.age);
        o.addProperty("province", u.province);
        o.addProperty("city", u.city);
        o.addProperty("lng", u.lng);
        o.addProperty("lat", u.lat);
        o.addProperty("wxhao", u.wxhao);
        o.addProperty("Identification", u.identification);
        o.addProperty("registrationTime", u.registrationTime);
        o.addProperty("lastLandingTime", u.lastLandingTime);
        o.add("tags", tagArray(held));
        return o;
    }

    JsonArray tagArray(List<T> list) {
        JsonArray a = new JsonArray();
        for (T t : list) {
            JsonObject o = new JsonObject();
            o.addProperty("id", t.id);
            o.addProperty("user_id", t.userId);
            o.addProperty("taglibrary_id", t.libId);
            // Indexes LIBRARY directly, so libId must lie in 0 to 8.
            o.addProperty("taglibrary_name", LIBRARY[(int) t.libId]);
            o.addProperty("tag", t.tag);
            o.addProperty("price", t.price);
            // praise is null until the tag has a star; after that it is the rounded average as
            // text.
            o.addProperty("praise", t.stars.isEmpty() ? null : String.valueOf(Math.round(praise(t))));
            o.addProperty("clickTimes", t.clickTimes);
            o.addProperty("creationTime", t.creationTime);
            a.add(o);
        }
        return a;
    }

    /** Stores the uploaded files (parts with a file name and content) and answers their URLs. */
    List<String> store(List<Part> parts) {
        List<String> urls = new ArrayList<>();
        for (Part p : parts) {
            // Parts without a file name, such as plain form fields, and empty files are skipped.
            if (p.filename == null || p.data.length == 0) continue;
            // Keeps the extension from the last dot, or ".jpg" when there is none; characters
            // other than letters, digits and dots are removed, so ".p n g" becomes ".png".
            String ext = p.filename.lastIndexOf('.') >= 0 ? p.filename.substring(p.filename.lastIndexOf('.')) : ".jpg";
            // 16 random hex digits plus the extension, so two names match only by chance.
            String name = hex(8) + ext.replaceAll("[^A-Za-z0-9.]", "");
            files.put(name, p.data);
            // Absolute URLs on this server, fetched back through handle.
            urls.add(base + "BiaoQian/file/" + name);
        }
        return urls;
    }

    static JsonArray strings(List<String> list) {
        JsonArray a = new JsonArray();
        for (String s : list) a.add(s);
        return a;
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("errno", "0");
        o.addProperty("errmsg", "成功");
        return o;
    }

    static JsonObject err(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", "1");
        o.addProperty("errmsg", msg);
        return o;
    }

    /**
     * Blank text counts as empty, so a value of only spaces is treated as missing.
     */
    static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null; }

    /**
     * Null and non-numeric text both give null, so callers cannot tell a missing id from a
     * malformed one; surrounding spaces are ignored.
     */
    static Long lng(String s) {
        try { return s == null ? null : Long.valueOf(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    static Double dbl(String s) {
        try { return s == null ? null : Double.valueOf(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    /**
     * Two lower-case hex digits per byte, so hex(4) gives 8 characters.
     */
    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            // Padded to 32 digits because BigInteger drops leading zeros.
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- request parsing ----

    static Map<String, String> parseQuery(String raw) {
        // Keeps the parameter order. A repeated key keeps the last value, and a key without "="
        // maps to the empty string. Keys and values are URL-decoded as UTF-8, so "+" becomes a
        // space.
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads until the end of the stream, holding the whole body in memory.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * One multipart section: the file name from its Content-Disposition header (null for plain
     * fields) and its raw bytes.
     */
    static final class Part {
        String filename;
        byte[] data;
    }

    static List<Part> parseMultipart(byte[] body, String type) {
        List<Part> parts = new ArrayList<>();
        String boundary = null;
        // The boundary parameter may be quoted; the quotes are dropped.
        for (String s : type.split(";")) if (s.trim().startsWith("boundary=")) boundary = s.trim().substring(9).replace("\"", "");
        if (boundary == null) return parts;
        // ISO-8859-1 maps each char to one byte, so the delimiter compares byte for byte with the
        // body.
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            // A delimiter followed by "--" is the closing one and ends the parse.
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            // A section with no blank line after its headers, or no following delimiter, ends the
            // parse; the sections already parsed are kept.
            if (headerEnd < 0 || next < 0) break;
            Part p = new Part();
            for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    // Only the file name is read; a header with no filename parameter leaves it
                    // null.
                    p.filename = param(line, "filename");
                }
            }
            int dataEnd = next - 2; // CRLF before the next delimiter
            // Data runs from after the blank line to the CRLF before the next delimiter; Math.max
            // turns an empty or malformed section into zero bytes instead of a negative range.
            p.data = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, dataEnd));
            parts.add(p);
            // The next delimiter becomes the start of the next section.
            pos = next;
        }
        return parts;
    }

    /**
     * Splits on ";" and answers the first parameter that starts with key and "=", with quotes
     * removed; "name=" does not start with "filename=", so a field's name is never taken as its
     * file name.
     */
    static String param(String header, String key) {
        for (String s : header.split(";")) {
            s = s.trim();
            if (s.startsWith(key + "=")) return s.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    /**
     * Plain byte search starting at from; -1 when the pattern is absent or longer than the data
     * left.
     */
    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- websocket ----

    /** The notice socket: path .../BiaoQian/websocket/{userId}; the app sends nothing over it. */
    final class Ws extends WebSocketServer {
        /**
         * Counted down in onStart so that start can wait until the server listens and its port is
         * known.
         */
        final CountDownLatch started = new CountDownLatch(1);

        Ws() {
            // Port 0 lets the system pick a free port, which start reads back with getPort.
            super(new InetSocketAddress("127.0.0.1", 0));
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String path = handshake.getResourceDescriptor();
            int i = path.lastIndexOf("/websocket/");
            // The user id is whatever follows the last "/websocket/" (11 characters), so
            // ".../BiaoQian/websocket/10001" gives 10001; anything that is not a number is
            // refused.
            Long id = i < 0 ? null : lng(path.substring(i + 11));
            if (id == null) {
                // 1008 is the websocket close code for a policy violation.
                conn.close(1008, "unknown user");
                return;
            }
            // The id travels with the connection so onClose can find its set without the path.
            conn.setAttachment(id);
            // A user may hold several sockets; notice sends to each open one.
            sockets.computeIfAbsent(id, k -> new CopyOnWriteArraySet<>()).add(conn);
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            Long id = conn.getAttachment();
            // An emptied set stays in the map; connected and notice then simply find no open
            // socket.
            if (id != null && sockets.containsKey(id)) sockets.get(id).remove(conn);
        }

        /**
         * Incoming messages are ignored.
         */
        @Override
        public void onMessage(WebSocket conn, String message) {
        }

        /**
         * Errors are ignored here.
         */
        @Override
        public void onError(WebSocket conn, Exception ex) {
        }
    }
}
