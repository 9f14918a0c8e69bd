/*
 * Stand-in for the app's backend, which can't be had: a small in-memory HTTP server that answers
 * every path under /api/ that http/HttpClient calls (form POSTs in, {"success","msg","result"} out),
 * with its fixed data in catalogue.json beside this class. Runs in tests and from main(); not part
 * of the app.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * 后台接口的替身：内存中的用户、地址、订单、优惠券、消息等，静态数据来自 catalogue.json。
 */
public class ApiServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String PHONE = "1[3-9]\\d{9}";
    /** Product types whose orders always take the special price (the shop cart's rule). */
    private static final List<String> SHOP_TYPES = Arrays.asList("ditan", "qingjie");

    private final HttpServer http;
    private final JsonObject cat;
    private final Random random = new Random();
    private final Map<String, String> smsCodes = new HashMap<>();          // phone -> last code
    private final Map<String, JsonObject> users = new LinkedHashMap<>();   // uid -> user
    private final Map<String, String> tokens = new HashMap<>();            // uid -> live token
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();  // number -> order, recharge or activity order
    private final Map<String, byte[]> files = new HashMap<>();             // path -> uploaded image
    private final List<JsonObject> addresses = new ArrayList<>();
    private final List<JsonObject> userCoupons = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> records = new ArrayList<>();
    private final List<JsonObject> suggestions = new ArrayList<>();
    private final Set<String> usedInvites = new HashSet<>();
    private int seq;
    private volatile String down;                                          // test-only, see down()
    private volatile String empty;                                         // test-only, see empty()

    private ApiServer(int port) throws IOException {
        try (Reader r = new InputStreamReader(ApiServer.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)) {
            cat = JsonParser.parseReader(r).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on the loopback address; port 0 takes any free port. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Test-only: sets one value that sys/config answers (e.g. last_version_code); returns the old one. */
    public synchronized JsonElement setConfig(String key, Object value) {
        JsonElement old = cat.getAsJsonObject("config").get(key);
        cat.getAsJsonObject("config").add(key, GSON.toJsonTree(value));
        return old;
    }

    /**
     * Test-only: from now on every API path that starts with prefix (e.g. "user/msg") answers
     * HTTP 500 with an error object, as a failing backend; null ends it.
     */
    public void down(String prefix) {
        down = prefix;
    }

    /** Test-only: every API path that starts with prefix answers success with an empty list; null ends it. */
    public void empty(String prefix) {
        empty = prefix;
    }

    /** Test-only: the feedback that user has sent (sys/suggest), oldest first, as "content|phone". */
    public synchronized List<String> suggestions(String uid) {
        List<String> out = new ArrayList<>();
        for (JsonObject o : suggestions) {
            if (s(o, "uid").equals(uid)) out.add(s(o, "content") + "|" + s(o, "phone"));
        }
        return out;
    }

    /** The last code sent to that phone (null once used by a login). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.port();
        System.out.println("ApiServer at " + base + "  (app: -Dyuexi.api=" + base + ")");
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/api/")) {
            Map<String, String> f = form(ex);
            System.out.println("[api] " + path + " " + logText(f));
            JsonObject answer;
            try {
                String prefix = down, none = empty;
                boolean isDown = prefix != null && path.startsWith("/api/" + prefix);
                synchronized (this) {
                    answer = isDown ? fail("server_error") : none != null && path.startsWith("/api/" + none)
                            ? ok(new JsonArray()) : route(path.substring(5), f);
                }
                if (isDown) {
                    status = 500;
                } else if (answer == null) {
                    status = 404;
                    answer = fail("not_found");
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                answer = fail("server_error");
            }
            body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        } else {
            synchronized (this) {
                body = files.get(path);
            }
            System.out.println("[file] " + path + (body == null ? " not found" : ""));
            type = "image/jpeg";
            if (body == null) {
                status = 404;
                body = new byte[0];
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query string and form body (x-www-form-urlencoded, UTF-8) as one map. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        String text = bytes.toString("UTF-8");
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            text = query + "&" + text;
        }
        Map<String, String> f = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            f.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return f;
    }

    private static String logText(Map<String, String> f) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) {
            String v = e.getValue();
            sb.append(e.getKey()).append('=').append(v.length() > 60 ? "(" + v.length() + " chars)" : v).append(' ');
        }
        return sb.toString();
    }

    // ---- endpoints ----

    private JsonObject route(String path, Map<String, String> f) {
        switch (path) {
            case "sendSms": {
                String phone = arg(f, "phone");
                if (!phone.matches(PHONE)) return fail("error_phone");
                int low = (int) Math.pow(10, 3 + random.nextInt(3));   // 4 to 6 digits
                String code = String.valueOf(low + random.nextInt(9 * low));
                smsCodes.put(phone, code);
                System.out.println("[sms] " + phone + " 验证码 " + code);
                return ok(null);
            }
            case "user/login":
                return login(arg(f, "phone"), arg(f, "code"));
            case "sys/suggest": {
                if (arg(f, "content").isEmpty()) return fail("error_content");
                JsonObject u = user(f);
                suggestions.add(obj("uid", u == null ? "" : s(u, "uid"), "type", arg(f, "type"),
                        "content", arg(f, "content"), "phone", arg(f, "phone"), "createTime", now()));
                return ok(null);
            }
            case "sys/config":
                return ok(cat.get("config"));
            case "sys/allCity": {
                if (!f.containsKey("name")) return ok(cat.get("cities"));
                String name = arg(f, "name").replaceAll("市$", "");   // as located ("上海市") or as listed ("上海")
                List<JsonObject> served = new ArrayList<>();
                for (JsonObject c : list("cities")) {
                    if (s(c, "name").equals(name) && "1".equals(s(c, "status"))) served.add(c);
                }
                return ok(arr(served));
            }
            case "sys/index": {   // by page ("index") or by ad type ("mall_banner", "mall_hot", ...)
                String type = arg(f, "type");
                List<JsonObject> ads = new ArrayList<>();
                for (JsonObject a : list("ads")) {
                    if (type.equals(s(a, "type")) || type.equals(s(a, "page"))) ads.add(a);
                }
                return ok(arr(ads));
            }
            case "sys/coupons":   // "money" = the member (recharge) tiers
                return ok("money".equals(arg(f, "type")) ? cat.get("tiers") : new JsonArray());
            case "sys/help": {
                List<JsonObject> help = new ArrayList<>();
                for (JsonObject h : list("help")) {
                    if (arg(f, "cid").isEmpty() || arg(f, "cid").equals(s(h, "cid"))) help.add(h);
                }
                return ok(arr(help));
            }
            case "category/list": {   // children of cid ("" = top level)
                List<JsonObject> children = new ArrayList<>();
                for (JsonObject c : list("categories")) {
                    if (s(c, "cid").equals(arg(f, "cid"))) children.add(c);
                }
                return ok(arr(children));
            }
            case "category/project/list": {
                List<JsonObject> projects = new ArrayList<>();
                for (JsonObject p : list("projects")) {
                    JsonObject bean = project(p, arg(f, "city"));
                    if (bean != null && s(p, "categoryId").equals(arg(f, "cid"))) projects.add(bean);
                }
                return ok(arr(projects));
            }
            case "category/product/list": {
                String type = arg(f, "type"), hot = arg(f, "isHot");
                List<JsonObject> products = new ArrayList<>();
                for (JsonObject p : list("products")) {
                    if ((type.isEmpty() || type.equals(s(p, "type"))) && (hot.isEmpty() || hot.equals(s(p, "isHot")))) {
                        products.add(p);
                    }
                }
                return page(products, arg(f, "pageNo"));
            }
            case "category/product/get": {
                JsonObject p = find("products", "id", arg(f, "pid"));
                return p == null ? fail("error_product") : ok(p);
            }
            case "acts/list":
                return ok(cat.get("acts"));
            case "pay/notify":   // the payment service's callback (Alipay / WeChat); the app never calls it
                return notifyPaid(arg(f, "orderNumber"), arg(f, "payType"));
        }
        if (!path.startsWith("user/") && !path.equals("order/save") && !path.equals("upload/image")
                && !path.equals("acts/insact")) {
            return null;
        }
        JsonObject user = user(f);
        return user == null ? fail("token_validate_error") : userRoute(path, user, f);
    }

    private JsonObject login(String phone, String code) {
        if (!phone.matches(PHONE)) return fail("error_phone");
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) return fail("error_code");
        smsCodes.remove(phone);
        JsonObject user = null;
        for (JsonObject u : users.values()) {
            if (s(u, "phone").equals(phone)) user = u;
        }
        if (user == null) {
            String uid = String.valueOf(10001 + users.size());
            user = obj("uid", uid, "name", phone, "username", "约洗用户" + phone.substring(7), "phone", phone,
                    "image", "", "money", 0.0, "vip", "0", "pushId", "", "createDate", now());
            users.put(uid, user);
            message(user, "欢迎使用约洗", "欢迎您！下单前请先添加服务地址。");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(s(user, "uid"), token);
        return ok(obj("uid", s(user, "uid"), "token", token, "createDate", s(user, "createDate")));
    }

    /** The endpoints that need a live uid + token. */
    private JsonObject userRoute(String path, JsonObject user, Map<String, String> f) {
        String uid = s(user, "uid");
        switch (path) {
            case "user/self":
                return ok(user);
            case "user/loginOut":
                tokens.remove(uid);
                return ok(null);
            case "user/profile/save":
                for (String k : new String[]{"username", "image", "pushId"}) {
                    if (f.containsKey(k)) user.addProperty(k, arg(f, k));
                }
                return ok(user);
            case "upload/image": {
                byte[] bytes;
                try {
                    bytes = Base64.getMimeDecoder().decode(arg(f, "imageData"));
                } catch (IllegalArgumentException e) {
                    bytes = new byte[0];
                }
                if (bytes.length == 0) return fail("error_image");
                String url = "/upload/" + uid + "_" + id() + ".jpg";
                files.put(url, bytes);
                JsonObject answer = ok(null);
                answer.addProperty("fileUrl", url);
                return answer;
            }
            case "user/address/save": {   // no id = new address; id = edit (set-default sends id + isDefault=1)
                JsonObject a;
                if (arg(f, "id").isEmpty()) {
                    if (arg(f, "name").isEmpty() || arg(f, "phone").isEmpty() || arg(f, "address").isEmpty()) {
                        return fail("error_param");
                    }
                    a = obj("id", id(), "uid", uid, "city", "", "isDefault", mine(addresses, user, null).isEmpty() ? "1" : "0");
                    addresses.add(a);
                } else if ((a = one(addresses, user, arg(f, "id"))) == null) {
                    return fail("error_address");
                }
                for (String k : new String[]{"city", "name", "phone", "address", "lng", "lat"}) {
                    if (f.containsKey(k)) a.addProperty(k, arg(f, k));
                }
                String cityName = s(find("cities", "pinyin", s(a, "city")), "name");
                a.addProperty("cityName", cityName);
                a.addProperty("area", cityName);
                if ("1".equals(arg(f, "isDefault"))) {
                    for (JsonObject o : mine(addresses, user, null)) o.addProperty("isDefault", o == a ? "1" : "0");
                }
                return ok(a);
            }
            case "user/address/del": {
                JsonObject a = one(addresses, user, arg(f, "id"));
                if (a == null) return fail("error_address");
                addresses.remove(a);
                List<JsonObject> left = mine(addresses, user, null);
                if ("1".equals(s(a, "isDefault")) && !left.isEmpty()) left.get(0).addProperty("isDefault", "1");
                return ok(null);
            }
            case "user/address/list": {   // isDefault=1 = default only; id = that one; neither = all
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject a : mine(addresses, user, arg(f, "id"))) {
                    if (!"1".equals(arg(f, "isDefault")) || "1".equals(s(a, "isDefault"))) list.add(a);
                }
                return ok(arr(list));
            }
            case "user/coupons/change": {
                String code = arg(f, "code");
                JsonObject tpl = find("coupons", "code", code);
                if (tpl == null) return fail("code_error");
                for (JsonObject c : mine(userCoupons, user, null)) {
                    if (code.equals(s(c, "code"))) return fail("code_used");
                }
                JsonObject coupons = tpl.deepCopy();
                coupons.remove("code");
                JsonObject c = obj("id", id(), "uid", uid, "code", code, "used", "0", "createTime", now(), "coupons", coupons);
                userCoupons.add(c);
                message(user, "优惠券到账", "兑换码 " + code + " 已兑换成优惠券。");
                return ok(c);
            }
            case "user/coupons/list": {
                List<JsonObject> list = mine(userCoupons, user, arg(f, "id"));
                return list.isEmpty() && !arg(f, "id").isEmpty() ? fail("error_coupon") : ok(arr(list));
            }
            case "user/msg/list": {   // id without pageNo = mark read; read = filter (total = that count)
                if (!arg(f, "id").isEmpty() && !f.containsKey("pageNo")) {
                    JsonObject m = one(messages, user, arg(f, "id"));
                    if (m == null) return fail("error_id");
                    m.addProperty("isRead", "1");
                    return ok(m);
                }
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject m : mine(messages, user, null)) {
                    if (arg(f, "read").isEmpty() || arg(f, "read").equals(s(m, "isRead"))) list.add(m);
                }
                return page(list, arg(f, "pageNo"));
            }
            case "order/save":
                return saveOrder(user, f);
            case "acts/insact":
                return saveActsOrder(user, f);
            case "user/recharge": {
                double money = num(arg(f, "money"));
                if (!(money > 0)) return fail("error_money");
                JsonObject o = newOrder(user, "recharge", new JsonArray(), money);
                return ok(obj("number", s(o, "number"), "money", d(o, "money")));
            }
            case "user/qianbao_app":
            case "user/alipay_app":
            case "user/wepay_app": {
                JsonObject o = orders.get(arg(f, "orderNumber"));
                if (o == null || !uid.equals(s(o, "uid"))) return fail("order_not_exist");
                if (o.get("paid").getAsBoolean()) return fail("order_paid");
                if (path.equals("user/alipay_app")) return ok(alipayData(o));
                if (path.equals("user/wepay_app")) return ok(wepayData(o));
                if ("recharge".equals(s(o, "type"))) return fail("recharge_by_wallet");
                if (d(user, "money") < d(o, "money")) return fail("money_not_enough");
                user.addProperty("money", round(d(user, "money") - d(o, "money")));
                settle(o, "qianbao");
                return ok(obj("number", s(o, "number"), "money", d(o, "money"), "balance", d(user, "money")));
            }
            case "user/charge/list": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject r : mine(records, user, null)) {
                    if (arg(f, "type").isEmpty() || arg(f, "type").equals(s(r, "type"))) list.add(r);
                }
                return ok(arr(list));
            }
            case "user/comment/goods/list": {   // what the order still has to comment; none left = success false
                JsonObject o = orders.get(arg(f, "orderId"));
                if (o == null || !uid.equals(s(o, "uid"))) return fail("order_not_exist");
                List<JsonObject> todo = pending(o);
                return todo.isEmpty() ? fail("no_goods") : ok(arr(todo));
            }
            case "user/comment/save": {
                JsonObject o = orders.get(arg(f, "orderId"));
                if (o == null || !uid.equals(s(o, "uid"))) return fail("order_not_exist");
                boolean open = false;
                for (JsonObject g : pending(o)) open |= s(g, "categoryId").equals(arg(f, "linkedId"));
                if (!open) return fail("error_linked");
                JsonObject c = obj("id", id(), "uid", uid, "orderId", s(o, "number"), "createTime", now());
                for (String k : new String[]{"type", "linkedId", "content", "images", "serveQuality", "serveAttitude", "serveAppearance"}) {
                    c.addProperty(k, arg(f, k));
                    if (k.startsWith("serve") && !(num(arg(f, k)) >= 1 && num(arg(f, k)) <= 5)) return fail("error_score");
                }
                comments.add(c);
                return ok(null);
            }
        }
        return null;
    }

    /** order/save: the total from the catalogue prices, the amounts and the coupon. */
    private JsonObject saveOrder(JsonObject user, Map<String, String> f) {
        String type = arg(f, "type"), city = arg(f, "city");
        String[] gids = arg(f, "gids").split(","), amounts = arg(f, "amounts").split(",");
        if (arg(f, "gids").isEmpty() || gids.length != amounts.length) return fail("gids_and_amount_number_not_match");
        if (one(addresses, user, arg(f, "aid")) == null) return fail("error_address");
        boolean vip = "1".equals(s(user, "vip"));
        double total = 0;
        JsonArray items = new JsonArray();
        for (int i = 0; i < gids.length; i++) {
            int amount = (int) num(amounts[i]);
            if (amount <= 0) return fail("error_amount");
            JsonObject bean;
            String categoryId, categoryName;
            double unitPrice;
            if ("project".equals(type)) {   // services: member price for members
                JsonObject p = find("projects", "id", gids[i]);
                if (p == null) return fail("error_project");
                if ((bean = project(p, city)) == null) return fail("not_this_city_project");
                unitPrice = d(bean, vip ? "special" : "price");
                categoryId = s(bean, "categoryId");
                categoryName = s(bean, "categoryName");
            } else if ("product".equals(type)) {   // shop products: special price; other goods: member rule
                if ((bean = find("products", "id", gids[i])) == null) return fail("error_product");
                unitPrice = d(bean, vip || SHOP_TYPES.contains(s(bean, "type")) ? "special" : "price");
                categoryId = s(bean, "id");
                categoryName = s(bean, "name");
            } else {
                return fail("error_type");
            }
            total += unitPrice * amount;
            items.add(obj("gid", gids[i], "name", s(bean, "name"), "amount", amount, "price", unitPrice,
                    "categoryId", categoryId, "categoryName", categoryName));
        }
        JsonObject coupon = null;
        if (!arg(f, "cid").isEmpty()) {
            coupon = one(userCoupons, user, arg(f, "cid"));
            if (coupon == null || !"0".equals(s(coupon, "used"))) return fail("error_coupon");
            JsonObject c = coupon.getAsJsonObject("coupons");
            if (total < d(c, "conditions")) return fail("coupon_condition");
            total = "2".equals(s(c, "discountType")) ? total * d(c, "discount") : total - d(c, "money");
            coupon.addProperty("used", "1");
        }
        JsonObject o = newOrder(user, type, items, Math.max(total, 0));
        for (String k : new String[]{"aid", "city", "time", "cid"}) o.addProperty(k, arg(f, k));
        return ok(obj("number", s(o, "number"), "money", d(o, "money")));
    }

    /** acts/insact: one activity order per user; a given invite code must be known and unused. */
    private JsonObject saveActsOrder(JsonObject user, Map<String, String> f) {
        for (JsonObject o : orders.values()) {
            if ("acts".equals(s(o, "type")) && s(o, "uid").equals(s(user, "uid"))) return fail("codeone");
        }
        String invite = arg(f, "inviteCode");
        boolean known = invite.isEmpty();
        for (JsonElement e : cat.getAsJsonArray("inviteCodes")) known |= e.getAsString().equals(invite);
        if (!known) return fail("codeill");
        if (usedInvites.contains(invite)) return fail("codeused");
        String[] gids = arg(f, "gids").split(","), amounts = arg(f, "amounts").split(",");
        if (arg(f, "gids").isEmpty() || gids.length != amounts.length) return fail("gids_and_amount_number_not_match");
        if (one(addresses, user, arg(f, "aid")) == null) return fail("error_address");
        double total = 0;
        JsonArray items = new JsonArray();
        for (int i = 0; i < gids.length; i++) {
            JsonObject act = find("acts", "id", gids[i]);
            int amount = (int) num(amounts[i]);
            if (act == null || amount <= 0) return fail("error_goods");
            total += d(act, "sale_price") * amount;
            items.add(obj("gid", gids[i], "amount", amount, "price", d(act, "sale_price"),
                    "categoryId", gids[i], "categoryName", s(act, "description")));
        }
        if (!invite.isEmpty()) usedInvites.add(invite);
        JsonObject o = newOrder(user, "acts", items, total);
        for (String k : new String[]{"aid", "inviteCode", "remarks", "codes"}) o.addProperty(k, arg(f, k));
        return ok(obj("number", s(o, "number"), "total", d(o, "money")));
    }

    private JsonObject newOrder(JsonObject user, String type, JsonArray items, double money) {
        String number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++seq);
        JsonObject o = obj("number", number, "uid", s(user, "uid"), "type", type, "items", items,
                "money", round(money), "paid", false, "createTime", now());
        orders.put(number, o);
        return o;
    }

    private JsonObject notifyPaid(String number, String payType) {
        JsonObject o = orders.get(number);
        if (o == null) return fail("order_not_exist");
        if (o.get("paid").getAsBoolean()) return fail("order_paid");
        settle(o, payType.isEmpty() ? "alipay" : payType);
        return ok(obj("number", number, "money", d(o, "money")));
    }

    /** Marks an order paid and writes the charge record; a recharge adds money (+ tier bonus, vip). */
    private void settle(JsonObject o, String payType) {
        JsonObject user = users.get(s(o, "uid"));
        double money = d(o, "money");
        boolean recharge = "recharge".equals(s(o, "type"));
        o.addProperty("paid", true);
        String text = "订单 " + s(o, "number") + " 已支付 " + money + " 元。";
        if (recharge) {
            double bonus = 0;
            for (JsonObject tier : list("tiers")) {
                if (money >= d(tier, "conditions")) {
                    bonus = Math.max(bonus, d(tier, "money"));
                    user.addProperty("vip", "1");
                }
            }
            user.addProperty("money", round(d(user, "money") + money + bonus));
            text = "充值 " + money + " 元已到账" + (bonus > 0 ? "，返现 " + bonus + " 元。" : "。");
        }
        records.add(0, obj("id", id(), "uid", s(user, "uid"), "number", s(o, "number"), "type", recharge ? "充值" : "消费",
                "remark", (recharge ? "充值 " : "消费 ") + s(o, "number"), "payType", payType, "money", recharge ? money : -money, "createTime", now()));
        message(user, recharge ? "充值成功" : "支付成功", text);
    }

    /** What a payment service's app SDK needs; nothing is paid here. */
    private JsonElement alipayData(JsonObject o) {
        String info = "app_id=2000000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + s(o, "number")
                + "&total_amount=" + String.format("%.2f", d(o, "money")) + "&subject=" + enc("约洗订单" + s(o, "number"));
        return GSON.toJsonTree(info + "&sign_type=MD5&sign=" + md5(info));
    }

    private JsonObject wepayData(JsonObject o) {
        JsonObject w = obj("appid", "wx0000000000000000", "noncestr", UUID.randomUUID().toString().replace("-", ""),
                "package", "Sign=WXPay", "partnerid", "1000000000", "prepayid", "wx" + s(o, "number"),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder sb = new StringBuilder();   // keys above are in sign order
        for (Map.Entry<String, JsonElement> e : w.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue().getAsString()).append('&');
        w.addProperty("sign", md5(sb + "key=standin"));
        return w;
    }

    /** The order's projects/products (by category) not yet commented. */
    private List<JsonObject> pending(JsonObject order) {
        Map<String, JsonObject> todo = new LinkedHashMap<>();
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            todo.put(s(i, "categoryId"), obj("categoryId", s(i, "categoryId"), "categoryName", s(i, "categoryName"), "imgUrl", ""));
        }
        for (JsonObject c : comments) {
            if (s(c, "orderId").equals(s(order, "number"))) todo.remove(s(c, "linkedId"));
        }
        return new ArrayList<>(todo.values());
    }

    /** A project as ProjectBean with that city's prices, or null where it is not offered. */
    private JsonObject project(JsonObject p, String city) {
        JsonElement prices = p.getAsJsonObject("prices").get(city);
        if (prices == null) return null;
        JsonObject bean = p.deepCopy();
        bean.remove("prices");
        bean.addProperty("price", prices.getAsJsonArray().get(0).getAsDouble());
        bean.addProperty("special", prices.getAsJsonArray().get(1).getAsDouble());
        bean.addProperty("count", "0");
        bean.addProperty("categoryName", s(find("categories", "id", s(p, "categoryId")), "name"));
        return bean;
    }

    private void message(JsonObject user, String title, String content) {
        messages.add(0, obj("id", id(), "uid", s(user, "uid"), "title", title, "content", content,
                "createTime", now(), "isRead", "0"));
    }

    // ---- helpers ----

    private JsonObject user(Map<String, String> f) {
        String token = arg(f, "token");
        return !token.isEmpty() && token.equals(tokens.get(arg(f, "uid"))) ? users.get(arg(f, "uid")) : null;
    }

    /** The user's entries of a list, all or (id non-empty) only that one. */
    private static List<JsonObject> mine(List<JsonObject> list, JsonObject user, String id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            if (s(o, "uid").equals(s(user, "uid")) && (id == null || id.isEmpty() || id.equals(s(o, "id")))) out.add(o);
        }
        return out;
    }

    private static JsonObject one(List<JsonObject> list, JsonObject user, String id) {
        List<JsonObject> found = id.isEmpty() ? new ArrayList<JsonObject>() : mine(list, user, id);
        return found.isEmpty() ? null : found.get(0);
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject find(String key, String field, String value) {
        for (JsonObject o : list(key)) {
            if (s(o, field).equals(value)) return o;
        }
        return null;
    }

    private static JsonObject page(List<JsonObject> list, String pageNo) {   // ten a page; no pageNo = all
        int from = 0, to = list.size();
        if (!pageNo.isEmpty()) {
            from = Math.min(to, (Math.max(1, (int) num(pageNo)) - 1) * 10);
            to = Math.min(to, from + 10);
        }
        JsonObject answer = ok(arr(list.subList(from, to)));
        answer.addProperty("total", list.size());
        return answer;
    }

    private static JsonObject ok(Object result) {
        return obj("success", true, "msg", "", "result", result);
    }

    private static JsonObject fail(String msg) {
        return obj("success", false, "msg", msg);
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonArray arr(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    private static String arg(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v.trim();
    }

    private static String s(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static double d(JsonObject o, String key) {
        return o.get(key).getAsDouble();
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private String id() {
        return String.valueOf(++seq);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
