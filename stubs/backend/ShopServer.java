// Stands in for the shop's backend API, which can't be had here: a small in-memory HTTP server
// that the launcher and the tests start on a free loopback port (see the shop.server setting).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShopServer {
    /** Public coupons (GET /api/coupons); tests may clear or change it. */
    public final List<JSONObject> coupons = new CopyOnWriteArrayList<>();
    /** Reported by GET /api/shipping/config. */
    public volatile boolean shippingEnabled = true;

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final SecureRandom random = new SecureRandom();
    // All state below is guarded by "this".
    private final JSONArray categories = new JSONArray();
    private final List<JSONObject> products = new ArrayList<>();
    private final Map<String, JSONObject> usersByEmail = new HashMap<>();
    private final Map<String, JSONObject> usersById = new HashMap<>();
    private final Map<String, String> pendingCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final Map<String, Boolean> paid = new HashMap<>();
    private int nextUserId = 1;
    private int orderCounter = 0;

    private ShopServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        seed();
    }

    public static ShopServer start() {
        try {
            ShopServer server = new ShopServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("ShopServer failed to start", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- test hooks ----

    /** The last code made for that email, or null. */
    public synchronized String codeFor(String email) {
        return lastCodes.get(norm(email));
    }

    public synchronized void markPaid(String orderNo) {
        JSONObject order = order(orderNo);
        if (order == null) throw new IllegalArgumentException("no order " + orderNo);
        paid.put(orderNo, true);
        if (order.optString("status").equals("pending")) put(order, "status", "paid");
    }

    public synchronized void ship(String orderNo, String trackingNumber) {
        JSONObject order = order(orderNo);
        if (order == null) throw new IllegalArgumentException("no order " + orderNo);
        put(order, "status", "shipped");
        put(order, "tracking_number", trackingNumber);
        put(order, "shipped_at", now("yyyy-MM-dd HH:mm"));
    }

    // ---- seed data ----

    private void seed() {
        String[][] cats = {{"1", "热水器 Water Heaters"}, {"2", "水泵 Pumps"}, {"3", "净水器 Purifiers"}};
        for (String[] c : cats) categories.put(obj("id", Integer.parseInt(c[0]), "name", c[1]));

        products.add(obj("id", 1, "category_id", 1, "name", "即热式电热水器 Instant Water Heater", "price", "1299.00",
                "features", "8500W 即开即热 恒温", "subtitle", "Hot water in 3 seconds",
                "detail", "Tankless heater for kitchen and shower. 220V/380V.",
                "image_url", "/images/p1.png", "images", "/images/p1.png,/images/p1_2.png,/images/p1_3.png",
                "brand", "NordHeat", "origin", "Guangdong", "install_type", "delivery", "video_url", "/videos/demo.mp4"));
        products.add(obj("id", 2, "category_id", 1, "name", "储水式热水器 60L Storage Water Heater", "price", "899.00",
                "features", "60L 速热 节能", "subtitle", "Big tank for the family",
                "image_url", "/images/p2.png", "images", "/images/p2.png,/images/p2_2.png",
                "brand", "NordHeat", "origin", "Zhejiang", "install_type", "self", "video_url", ""));
        products.add(obj("id", 3, "category_id", 2, "name", "家用增压泵 Booster Pump", "price", "459.00",
                "features", "静音 自动启停", "subtitle", "Steady water pressure",
                "detail", "Quiet booster pump for homes, auto start and stop.",
                "image_url", "/images/p3.png", "images", "/images/p3.png,/images/p3_2.png,/images/p3_3.png",
                "video_url", ""));
        products.add(obj("id", 4, "category_id", 2, "name", "深井潜水泵 Deep Well Pump", "price", "1580.00",
                "features", "不锈钢 扬程80米", "subtitle", "For wells up to 80 m",
                "detail", "Stainless steel submersible pump.",
                "image_url", "", "images", "",
                "brand", "AquaLift", "origin", "Jiangsu", "install_type", "delivery", "video_url", ""));
        products.add(obj("id", 5, "category_id", 3, "name", "反渗透净水器 RO Water Purifier", "price", "2399.00",
                "features", "RO反渗透 五级过滤", "subtitle", "Clean drinking water",
                "detail", "Five-stage reverse osmosis purifier.",
                "image_url", "/images/p5.png", "images", "/images/p5.png,/images/p5_2.png",
                "brand", "PureFlow", "origin", "Shanghai", "install_type", "self", "video_url", ""));

        coupons.add(obj("id", 1, "title", "满100减10", "image_url", "", "discount", 10, "min_amount", 100));
        coupons.add(obj("id", 2, "title", "满500减50", "image_url", "/images/coupon1.png", "discount", 50, "min_amount", 500));
        coupons.add(obj("id", 3, "title", "新人有礼 Welcome gift"));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String lower = path.toLowerCase(Locale.ROOT);
            // Any non-/api path ending in .png or .jpg, whether or not the seed lists it, gets a
            // generated PNG coloured from the path's hash, so the same path always shows the same
            // colour; other unknown paths, the seeded video included, get 404.
            if (!path.startsWith("/api/") && (lower.endsWith(".png") || lower.endsWith(".jpg"))) {
                send(ex, 200, "image/png", png(path.hashCode()));
                return;
            }
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            JSONObject body;
            try {
                byte[] raw = ex.getRequestBody().readAllBytes();
                String text = new String(raw, StandardCharsets.UTF_8).trim();
                body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            } catch (Exception e) {
                // Bad JSON and every error that route returns go out with HTTP 200, with the
                // failure only in the body's code field; only unknown paths (404) and exceptions
                // (500) change the HTTP status.
                sendJson(ex, 200, error(400, "请求格式错误"));
                return;
            }
            String reply;
            synchronized (this) {
                JSONObject result = route(ex.getRequestMethod(), path, query, body);
                reply = result == null ? null : result.toString();
            }
            if (reply == null) sendJson(ex, 404, error(404, "Not found").toString());
            else sendJson(ex, 200, reply);
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, error(500, "服务器错误: " + e.getMessage()).toString());
        } finally {
            ex.close();
        }
    }

    /** Returns the reply, or null for an unknown path. Called with the lock held. */
    private JSONObject route(String method, String path, Map<String, String> q, JSONObject b) throws Exception {
        boolean get = method.equals("GET"), post = method.equals("POST");
        if (get && path.equals("/api/categories")) return ok(categories);
        if (get && path.equals("/api/products")) return products(q.get("category_id"), q.get("search"));
        if (get && path.startsWith("/api/products/")) {
            JSONObject p = find(products, "id", path.substring("/api/products/".length()));
            return p != null ? ok(p) : error(404, "商品不存在");
        }
        if (get && path.equals("/api/coupons")) return ok(new JSONArray(coupons));
        if (get && path.equals("/api/shipping/config")) return ok(obj("shipping_enabled", shippingEnabled));
        if (post && path.equals("/api/send_code")) return sendCode(b);
        if (post && path.equals("/api/verify_code")) return verifyCode(b);
        if (post && path.equals("/api/user/register")) return register(b);
        if (post && path.equals("/api/user/login")) return login(b);
        if (post && path.equals("/api/user/update")) return updateUser(b);
        if (get && path.equals("/api/order/available-coupons")) return availableCoupons(q.get("total"));
        if (post && path.equals("/api/orders")) return createOrder(b);
        if (get && path.equals("/api/orders")) return listOrders(q.get("email"), q.get("status"));
        if (post && path.equals("/api/payment/alipay/qrcode")) return qrcode(b);
        if (get && path.equals("/api/payment/status")) {
            String no = str(q.get("order_no"));
            if (order(no) == null) return error(404, "订单不存在");
            return ok(obj("order_no", no, "status", paid.containsKey(no) ? "paid" : "pending"));
        }
        if (get && path.startsWith("/api/tracking/")) return tracking(path.substring("/api/tracking/".length()));
        return null;
    }

    // ---- endpoints ----

    private JSONObject products(String categoryId, String search) {
        JSONArray out = new JSONArray();
        String kw = str(search).toLowerCase(Locale.ROOT);
        for (JSONObject p : products) {
            if (!str(categoryId).isEmpty() && !p.optString("category_id").equals(categoryId)) continue;
            if (!kw.isEmpty() && !p.optString("name").toLowerCase(Locale.ROOT).contains(kw)
                    && !p.optString("features").toLowerCase(Locale.ROOT).contains(kw)) continue;
            out.put(p);
        }
        return ok(out);
    }

    private JSONObject sendCode(JSONObject b) {
        String email = norm(b.optString("email"));
        if (email.isEmpty()) return error(400, "请输入邮箱");
        String code = String.format("%06d", random.nextInt(1_000_000));
        pendingCodes.put(email, code);
        lastCodes.put(email, code);
        // The code is only printed and kept for codeFor; nothing is mailed, so tests read it back
        // through codeFor.
        System.out.println("[ShopServer] code for " + email + ": " + code);
        return ok(obj("sent", true));
    }

    private JSONObject verifyCode(JSONObject b) {
        String email = norm(b.optString("email"));
        String code = b.optString("code").trim();
        if (email.isEmpty() || code.isEmpty() || !code.equals(pendingCodes.get(email))) return error(400, "验证码错误");
        pendingCodes.remove(email);
        JSONObject user = usersByEmail.get(email);
        // A user created here has no password, so login gives 401 for that email and register
        // gives 409.
        if (user == null) user = newUser(email, null, "");
        return ok(userReply(user));
    }

    private JSONObject register(JSONObject b) {
        String email = norm(b.optString("email"));
        String password = b.optString("password");
        if (email.isEmpty() || password.isEmpty()) return error(400, "邮箱和密码不能为空");
        if (usersByEmail.containsKey(email)) return error(409, "邮箱已注册");
        return ok(userReply(newUser(email, password, b.optString("name").trim())));
    }

    private JSONObject login(JSONObject b) {
        JSONObject user = usersByEmail.get(norm(b.optString("email")));
        String password = b.optString("password");
        if (user == null || !user.has("password") || !user.optString("password").equals(password)) {
            return error(401, "邮箱或密码错误");
        }
        return ok(userReply(user));
    }

    private JSONObject updateUser(JSONObject b) {
        String id = b.optString("user_id").trim();
        if (id.isEmpty()) return error(400, "缺少用户ID");
        JSONObject user = usersById.get(id);
        // An unknown id gets a record in usersById only, with no email, so login and verifyCode
        // never find it.
        if (user == null) usersById.put(id, user = obj("user_id", id));
        for (String key : new String[] {"name", "phone", "address"}) {
            if (b.has(key)) put(user, key, b.optString(key));
        }
        return ok(obj("user_id", user.opt("user_id"), "address", user.optString("address")));
    }

    private JSONObject availableCoupons(String total) {
        double amount;
        try {
            amount = Double.parseDouble(str(total));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        JSONArray out = new JSONArray();
        for (JSONObject c : coupons) {
            double discount = c.optDouble("discount", 0), min = c.optDouble("min_amount", 0);
            if (discount > 0 && min <= amount) {
                int id = c.optInt("id");
                // E.g. total=600 returns coupons 1 and 2 as user_coupon_id 1001 and 1002; coupon 3
                // has no discount and never appears, and a missing or unparsable total counts as
                // 0.
                out.put(obj("id", id, "user_coupon_id", 1000 + id, "title", c.optString("title"),
                        "discount", c.opt("discount"), "min_amount", c.opt("min_amount")));
            }
        }
        return ok(out);
    }

    private JSONObject createOrder(JSONObject b) throws Exception {
        JSONArray items = b.optJSONArray("items");
        if (items == null && b.opt("items") instanceof String) {
            try {
                items = new JSONArray(b.optString("items"));
            } catch (Exception ignored) { }
        }
        if (b.optString("user_name").trim().isEmpty()) return error(400, "请填写收货人");
        if (b.optString("user_phone").trim().isEmpty()) return error(400, "请填写手机号");
        if (b.optString("address").trim().isEmpty()) return error(400, "请填写收货地址");
        if (items == null || items.length() == 0) return error(400, "订单没有商品");
        // The counter is padded to three digits, so the first order ends in 001; from 1000 on it
        // grows to four digits.
        String orderNo = "TV" + now("yyyyMMddHHmmss") + String.format("%03d", ++orderCounter);
        JSONObject order = new JSONObject(b.toString());
        order.put("items", items);
        order.put("order_no", orderNo);
        order.put("status", "pending");
        order.put("created_at", now("yyyy-MM-dd HH:mm"));
        order.put("tracking_number", "");
        for (String key : new String[] {"total_amount", "shipping_fee", "shipping_method_name", "buyer_email"}) {
            if (!order.has(key)) order.put(key, "");
        }
        orders.add(order);
        return ok(order);
    }

    private JSONObject listOrders(String email, String status) {
        String e = norm(email);
        JSONArray out = new JSONArray();
        // Newest first; an absent email matches only orders whose buyer_email is empty or blank.
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject o = orders.get(i);
            if (!norm(o.optString("buyer_email")).equals(e)) continue;
            if (!str(status).isEmpty() && !o.optString("status").equals(status)) continue;
            out.put(o);
        }
        return ok(out);
    }

    private JSONObject qrcode(JSONObject b) throws Exception {
        String no = b.optString("order_no").trim();
        if (order(no) == null) return error(404, "订单不存在");
        byte[] hash = MessageDigest.getInstance("SHA-1").digest(no.getBytes(StandardCharsets.UTF_8));
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 10; i++) code.append(String.format("%02x", hash[i]));
        // The code is the first 10 SHA-1 bytes of the order number in hex, the same on every call
        // for that order; the status endpoint turns paid only after markPaid.
        return ok(obj("order_no", no, "qr_code", "https://qr.alipay.com/" + code));
    }

    private JSONObject tracking(String number) {
        // Found only after ship has set that tracking number on an order.
        JSONObject o = number.isEmpty() ? null : find(orders, "tracking_number", number);
        if (o == null) return error(404, "未找到物流信息");
        return ok(obj("tracking_number", number, "carrier", "顺丰速运", "status", "运输中",
                "message", "快件已发出 订单 " + o.optString("order_no"), "updated_at", o.optString("shipped_at")));
    }

    // ---- helpers ----

    private JSONObject newUser(String email, String password, String name) {
        int id = nextUserId++;
        JSONObject user = obj("user_id", id, "email", email, "name", name.isEmpty() ? email.split("@")[0] : name);
        if (password != null) put(user, "password", password);
        usersByEmail.put(email, user);
        usersById.put(String.valueOf(id), user);
        return user;
    }

    private static JSONObject userReply(JSONObject user) {
        return obj("user_id", user.opt("user_id"), "email", user.optString("email"), "name", user.optString("name"));
    }

    private JSONObject order(String orderNo) {
        return orderNo == null ? null : find(orders, "order_no", orderNo.trim());
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) if (o.optString(key).equals(value)) return o;
        return null;
    }

    private static JSONObject ok(Object data) {
        return obj("code", 200, "data", data);
    }

    private static JSONObject error(int code, String message) {
        return obj("code", code, "message", message);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String str(String s) {
        return s == null ? "" : s.trim();
    }

    private static String norm(String email) {
        return str(email).toLowerCase(Locale.ROOT);
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            try {
                q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                q.put(k, v);
            }
        }
        return q;
    }

    private static void sendJson(HttpExchange ex, int status, Object json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A 16x16 solid-colour RGB PNG, its colour taken from seed. */
    private static byte[] png(int seed) throws IOException {
        int size = 16;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                z.write(0); // filter: none
                for (int x = 0; x < size; x++) {
                    z.write(0x40 | (seed >> 16 & 0x3f));
                    z.write(0x80 | (seed >> 8 & 0x3f));
                    z.write(0xc0 | (seed & 0x3f));
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[] {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(int32(data.length));
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) {
        return new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }
}
