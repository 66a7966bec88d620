/*
 * Stand-in for the app's server (not the real one): answers ApiService's index.php?m=app&app=tzg&c=..&a=..
 * requests, the upload host and the tzg/*.html pages from state kept in memory, seeded from seed.json.
 * Start and use: stubs/server/README.md. Approve an account under review: GET /admin/approve?phone=<phone>.
 * The buyer pays an order (status 2 -> 3): GET /admin/pay?id=<order id>.
 */
package com.lanlavo.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Server {
    static final String USER = "id status headimg name legalname outtername contacts phone emer_person emer_phone bank account "
            + "account_holder address latitude longitude areaid joinname licenseimg identitycard identitycardback inviter";
    static final String PRODUCT = "brand model spec weight typeid ratio dprice kind status repertory bigimg1 bigimg2 bigimg3 smallimg";
    static final String REMARKS = "img1_remark img2_remark img3_remark text_remark record_remark";

    static JSONObject db;                                              // the seed, then the live state
    static JSONArray users, categories, products, purchases, orders, areas;
    static final Map<String, String> smsCodes = new HashMap<>();       // phone -> code
    static final Map<String, JSONObject> sessions = new HashMap<>();   // token -> user
    static final Set<String> uploadTokens = new HashSet<>();
    static Path uploadDir;
    static int nextId = 1000;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        try (InputStream in = Server.class.getResourceAsStream("/seed.json")) {
            db = JSON.parseObject(new String(in.readAllBytes(), UTF_8));
        }
        users = db.getJSONArray("users");
        categories = db.getJSONArray("categories");
        products = db.getJSONArray("products");
        purchases = db.getJSONArray("purchases");
        orders = db.getJSONArray("orders");
        areas = db.getJSONArray("areas");
        db.put("feedback", new JSONArray());
        db.put("devices", new JSONArray());
        for (JSONObject x : list(purchases, x -> !x.containsKey("offers"))) x.put("offers", new JSONObject());
        for (JSONArray l : new JSONArray[]{users, products, purchases, orders})
            for (JSONObject x : list(l, x -> true)) nextId = Math.max(nextId, x.getIntValue("id") + 1);
        uploadDir = Files.createTempDirectory("lanlavo-uploads");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", Server::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("lanlavo stand-in server on http://127.0.0.1:" + port + "/ (uploads in " + uploadDir + ")");
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), host = "http://" + ex.getRequestHeaders().getFirst("Host");
            Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
            if (path.equals("/index.php")) {
                if (!ct.startsWith("multipart/")) p.putAll(parseForm(new String(body, UTF_8)));
                synchronized (Server.class) {
                    json(ex, 200, api(p, host));
                }
            } else if (path.equals("/upload")) {
                upload(ex, body, ct, host);
            } else if (path.startsWith("/files/")) {
                Path f = uploadDir.resolve(path.substring(7)).normalize();
                if (!f.startsWith(uploadDir) || !Files.isRegularFile(f)) send(ex, 404, "text/plain", "not found".getBytes());
                else send(ex, 200, Objects.toString(Files.probeContentType(f), "application/octet-stream"), Files.readAllBytes(f));
            } else if (path.equals("/tzg/agreement.html") || path.equals("/tzg/introduce.html")) {
                try (InputStream in = Server.class.getResourceAsStream(path)) {
                    send(ex, 200, "text/html; charset=utf-8", in.readAllBytes());
                }
            } else if (path.equals("/admin/approve")) {
                synchronized (Server.class) {
                    JSONObject u = find(users, "username", p.get("phone"));
                    boolean review = u != null && "2".equals(u.getString("status"));
                    if (review) u.put("status", "1");
                    json(ex, 200, review ? ok(null, null) : fail(500, "没有该审核中的账号"));
                }
            } else if (path.equals("/admin/pay")) {                      // the buyer pays an order: 待付款 -> 处理中
                synchronized (Server.class) {
                    JSONObject o = find(orders, "id", p.get("id"));
                    json(ex, 200, o == null ? fail(500, "订单不存在") : move(o, null, o.getIntValue("status") == 2, 3));
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    // ---- index.php
    static JSONObject api(Map<String, String> p, String host) {
        // c and a match whatever their case; a URL carrying a twice keeps the last one (parseForm).
        String c = p.getOrDefault("c", "").toLowerCase(), a = p.getOrDefault("a", "").toLowerCase();
        String phone = p.get("username");
        switch (c + "/" + a) {
            case "login/":
                return login(p);
            case "login/getauthcode": {
                if (!validPhone(phone)) return fail(407, "手机号格式错误");
                String code = String.format("%06d", new SecureRandom().nextInt(1000000));
                smsCodes.put(phone, code);
                // The code is only printed to standard output and no SMS is sent, so a tester
                // reads it from the console before calling doRegister or doFindPwd.
                System.out.println("[SMS] " + phone + " 验证码: " + code + " (authcodetype " + p.get("authcodetype") + ")");
                return ok(null, null);
            }
            case "login/doregister": {
                if (!validPhone(phone)) return fail(407, "手机号格式错误");
                if (find(users, "username", phone) != null) return fail(406, "手机号已经被注册");
                if (empty(p.get("password"))) return fail(300, "参数缺失");
                if (!checkCode(phone, p.get("authcode"))) return fail(409, "验证码错误");
                // The profile record exists from here on: empty fields, "0" for coordinates and area.
                JSONObject u = copy(new JSONObject(), USER);
                u.putAll(obj("id", String.valueOf(nextId++), "status", "0", "latitude", "0", "longitude", "0", "areaid", "0",
                        "username", phone, "password", p.get("password")));
                users.add(u);
                return ok(null, null);
            }
            case "login/dofindpwd": {
                JSONObject u = find(users, "username", phone);
                if (u == null) return fail(401, "用户名不存在");
                if (empty(p.get("password"))) return fail(300, "参数缺失");
                if (!checkCode(phone, p.get("authcode"))) return fail(409, "验证码错误");
                u.put("password", p.get("password"));
                return ok(null, null);
            }
            case "login/updatedevicetoken": {
                db.getJSONArray("devices").add(copy(p, "device_id app_key channel_id").fluentPut("time", now()));   // no token comes with it
                return ok(null, null);
            }
            case "baidu/":
                return geocode(p.getOrDefault("address", ""));
            case "version/": {
                JSONObject v = copy(db.getJSONObject("version"), "version url");
                if (v.getString("url").startsWith("/")) v.put("url", host + v.getString("url"));
                return ok(null, v);
            }
        }
        JSONObject u = sessions.get(p.getOrDefault("token", ""));
        if (u == null) return fail(400, "token无效,请重新登录");
        String t = p.get("token"), uid = u.getString("id");
        switch (c + "/" + a) {
            case "w_wholesaleinfo/updatepwd":
                if (!Objects.equals(u.getString("password"), p.get("oldPwd"))) return fail(402, "原密码错误");
                if (empty(p.get("newPwd"))) return fail(300, "参数缺失");
                u.put("password", p.get("newPwd"));
                return ok(t, null);
            case "w_wholesaleinfo/edit":
                setUserFields(u, p);
                return ok(t, null);
            case "w_wholesaledetail/get":
                return ok(t, copy(u, USER).fluentPut("token", t));
            case "w_wholesaledetail/add":
                setUserFields(u, p);
                u.put("status", "2");                                   // under review until approved
                return ok(t, copy(u, USER).fluentPut("token", t));
            case "w_service/":
                return ok(t, db.getJSONObject("service"));
            case "w_service/feedback": {
                JSONObject f = obj("uid", uid, "message", p.get("message"), "phone", p.get("phone"), "time", now());
                db.getJSONArray("feedback").add(f);
                System.out.println("[feedback] " + f);
                return ok(t, null);
            }
            case "qiniu/gettoken": {
                String ut = randomHex();
                uploadTokens.add(ut);
                return ok(t, obj("token", ut, "uploadUrl", host + "/upload", "domain", host + "/files/"));
            }
            // ---- products
            case "w_mtypelist/":
                return ok(t, categories);
            case "w_mtypelist/mtypelistbywid": {                        // the categories this wholesaler's products use
                Set<Integer> used = new HashSet<>();
                for (JSONObject m : list(products, x -> uid.equals(x.getString("wid")))) {
                    JSONObject cat = find(categories, "id", m.getString("typeid"));
                    if (cat != null) used.addAll(List.of(cat.getIntValue("id"), cat.getIntValue("parent_id")));
                }
                return ok(t, list(categories, x -> used.contains(x.getIntValue("id"))));
            }
            case "w_merchandise/": {
                JSONObject m = find(products, "id", p.get("mid"));
                if (m == null || !uid.equals(m.getString("wid"))) return fail(500, "商品不存在");
                return ok(t, product(m));
            }
            case "w_merchandise/add":
            case "w_merchandise/edit": {                                // edit also switches sale (status) and stock (repertory)
                boolean add = a.equals("add");
                JSONObject m = add ? obj("id", nextId, "wid", uid) : find(products, "id", p.get("id"));
                if (m == null || !uid.equals(m.getString("wid"))) return fail(2203, "商品不存在", "商品不存在");
                rename(p, "radio", "ratio");
                if ((add || p.containsKey("typeid")) && find(categories, "id", p.get("typeid")) == null)
                    return fail(2202, "商品类型不存在", "请选择商品类型");
                for (String k : PRODUCT.split(" ")) if (p.containsKey(k)) m.put(k, p.get(k));
                if (add) {
                    nextId++;
                    products.add(m);
                }
                return ok(t, obj("id", m.getIntValue("id")));
            }
            case "w_merchandiselist/mlistbywid": {                      // typeid: a parent covers its children, 0 all
                int typeid = intOf(p.get("typeid"));
                String kw = p.getOrDefault("keyword", "").trim();
                List<JSONObject> l = list(products, m -> {
                    JSONObject cat = find(categories, "id", m.getString("typeid"));
                    return uid.equals(m.getString("wid"))
                            && (typeid == 0 || cat != null && (cat.getIntValue("id") == typeid || cat.getIntValue("parent_id") == typeid))
                            && (m.getString("brand") + " " + m.getString("model") + " " + typeName(m)).contains(kw);
                });
                l.sort(Comparator.comparing(m -> -m.getIntValue("id")));
                return ok(t, page(l, p).stream().map(Server::product).collect(Collectors.toList()));
            }
            // ---- purchases
            case "w_purchase/": {
                String area = empty(p.get("areaid")) ? u.getString("areaid") : p.get("areaid");
                return ok(t, purchaseList(list(purchases, x -> area.equals(x.getString("areaid"))), p));
            }
            case "w_purchase/detail": {
                JSONObject x = find(purchases, "id", p.get("id"));
                if (x == null) return fail(500, "求购信息不存在");
                JSONObject o = copy(x, "id spec num address rec_name phone purchasedate " + REMARKS);
                JSONObject offer = x.getJSONObject("offers").getJSONObject(uid);   // this wholesaler's offer, if any
                if (offer != null) o.put("offer", offer);
                return ok(t, o);
            }
            case "w_purchase/take": {
                JSONObject x = find(purchases, "id", p.get("id"));
                if (x == null) return fail(500, "求购信息不存在");
                JSONObject old = x.getJSONObject("offers").getJSONObject(uid);
                if (old != null && old.getIntValue("adopted") == 1) return fail(500, "报价已被采纳");
                x.getJSONObject("offers").put(uid, copy(p, "brand model price " + REMARKS).fluentPut("adopted", 0).fluentPut("time", now()));
                return ok(t, null);
            }
            case "w_purchase/mypurchase": {                             // type 0 not adopted, 1 adopted
                int type = intOf(p.get("type"));
                return ok(t, purchaseList(list(purchases, x -> {
                    JSONObject o = x.getJSONObject("offers").getJSONObject(uid);
                    return o != null && o.getIntValue("adopted") == type;
                }), p));
            }
            // ---- orders
            case "w_order/": {                                          // type 0 all, one status, or "6|7"
                Set<Integer> st = Arrays.stream(p.getOrDefault("type", "0").split("\\|")).map(Server::intOf).collect(Collectors.toSet());
                List<JSONObject> l = list(orders, o -> uid.equals(o.getString("wid")) && (st.contains(0) || st.contains(o.getIntValue("status"))));
                l.sort(Comparator.comparing(o -> -o.getLongValue("orderdate")));
                return ok(t, page(l, p).stream().map(o -> copy(o, "id dname rec_name phone orderdate finishdate areaname address status headimg")
                        .fluentPut("ordertotal", total(o))).collect(Collectors.toList()));
            }
            case "w_order/cancelreason":
                return ok(t, db.getJSONArray("reasons"));
        }
        if (c.equals("w_order")) {
            JSONObject o = find(orders, "id", p.get("id"));
            if (o == null || !uid.equals(o.getString("wid"))) return fail(500, "订单不存在");
            int s = o.getIntValue("status");
            switch (a) {
                case "detail":
                    return ok(t, copy(o, "id rec_name phone deliveryphone areaname address lname payment orderdate finishdate ordernum status")
                            .fluentPut("wname", u.getString("name")).fluentPut("ordertotal", total(o)).fluentPut("detail",
                                    list(o.getJSONArray("items"), d -> true).stream().map(d -> copy(d, "brand model price spec quantity " + REMARKS))
                                            .collect(Collectors.toList())));
                case "receive": return move(o, t, s == 1, 2);
                case "process": return move(o, t, s == 3, 4);
                case "deliver": return move(o, t, s == 4, 5);
                case "confirm": return move(o, t, s == 5, 6);
                case "cancel":
                    if (s == 1 || s == 2) o.put("cancelreason", p.getOrDefault("msg", ""));
                    return move(o, t, s == 1 || s == 2, 8);
            }
        }
        return fail(404, "未知接口 " + c + "/" + a);
    }

    static JSONObject login(Map<String, String> p) {
        String name = p.get("username"), pwd = p.get("password");
        if (empty(name) || empty(pwd)) return fail(300, "参数缺失");
        JSONObject u = find(users, "username", name);
        if (u == null) return fail(401, "用户名不存在");
        if (!pwd.equals(u.getString("password"))) return fail(402, "用户名密码错误");
        sessions.values().removeIf(x -> x == u);                        // one session per account
        String token = randomHex();
        sessions.put(token, u);
        return ok(token, obj("status", u.getIntValue("status"), "id", u.getString("id")));
    }

    /** Geocodes "province city district" (spaces, 省 and 市 ignored) from the seed's area table. */
    static JSONObject geocode(String address) {
        String key = address.replaceAll("[\\s|省市]", "");
        JSONObject area = list(areas, x -> x.getString("joinname").replaceAll("[\\s|省市]", "").equals(key)).stream().findFirst().orElse(null);
        if (area == null || key.isEmpty()) return ok(null, obj("status", 1, "msg", "未知地址"));
        JSONObject loc = obj("lng", area.getFloatValue("lng"), "lat", area.getFloatValue("lat"));
        return ok(null, obj("status", 0, "result", obj("location", loc)));
    }

    static void setUserFields(JSONObject u, Map<String, String> p) {
        rename(p, "identitycardabck", "identitycardback");              // the names the app sends
        rename(p, "inviterphone", "inviter");
        for (String k : USER.split(" ")) if (p.containsKey(k) && !List.of("id", "status", "joinname").contains(k)) u.put(k, p.get(k));
        if (p.containsKey("areaid")) {
            JSONObject area = find(areas, "areaid", p.get("areaid"));
            u.put("joinname", area == null ? "" : area.getString("joinname"));
        }
    }

    static JSONObject product(JSONObject m) {
        JSONObject o = copy(m, PRODUCT).fluentPut("id", m.getIntValue("id")).fluentPut("type", typeName(m));
        for (String k : "typeid kind status repertory".split(" ")) o.put(k, number(o.getString(k)));
        return o;
    }

    static String typeName(JSONObject m) {                              // "parent" or "parent|child"
        JSONObject cat = find(categories, "id", m.getString("typeid"));
        if (cat == null) return "";
        JSONObject parent = find(categories, "id", cat.getString("parent_id"));
        return parent == null ? cat.getString("type") : parent.getString("type") + "|" + cat.getString("type");
    }

    static List<JSONObject> purchaseList(List<JSONObject> l, Map<String, String> p) {
        l.sort(Comparator.comparing(x -> -x.getLongValue("purchasedate")));
        return page(l, p).stream().map(x -> copy(x, "id spec city num rec_name phone purchasedate img1_remark"))
                .collect(Collectors.toList());
    }

    static String total(JSONObject o) {
        return String.format("%.2f", list(o.getJSONArray("items"), d -> true).stream()
                .mapToDouble(d -> d.getDoubleValue("price") * d.getIntValue("quantity")).sum());
    }

    static JSONObject move(JSONObject o, String token, boolean allowed, int to) {
        if (!allowed) return fail(500, "订单状态不允许此操作");
        o.put("status", to);
        o.put("finishdate", now());
        return ok(token, null);
    }

    // ---- upload host
    /*
     * Upload contract (com.lanlavo.upload.FileUploadHelper follows it):
     * 1. POST index.php?m=app&app=tzg&c=qiniu&a=getToken (group, token) -> obj {token, uploadUrl, domain}:
     *    an upload token, "http://<host>/upload" and "http://<host>/files/" (host as the app called it).
     * 2. multipart/form-data POST to uploadUrl with parts "token" (the upload token) and "file" (the bytes;
     *    an optional part "key" names the stored file) -> HTTP 200 {"key": "<key>", "url": "<domain><key>"};
     *    HTTP 401 {"error":"bad token"} for an unknown token, HTTP 400 {"error":"no file"} without a file part.
     * 3. GET <url> serves the stored file back.
     */
    static void upload(HttpExchange ex, byte[] body, String ct, String host) throws IOException {
        Map<String, String> parts = new HashMap<>();                   // bytes as ISO-8859-1 chars, one for one
        String b = new String(body, ISO_8859_1), filename = "";
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        String delim = bm.find() ? "--" + bm.group(1) : "\0";
        for (int pos = b.indexOf(delim), next, headEnd; pos >= 0; pos = next) {
            next = b.indexOf(delim, pos + delim.length());
            headEnd = b.indexOf("\r\n\r\n", pos);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            Matcher nm = Pattern.compile(" name=\"([^\"]*)\"(; filename=\"([^\"]*))?").matcher(b.substring(pos, headEnd));
            if (!nm.find()) continue;
            parts.put(nm.group(1), b.substring(headEnd + 4, Math.max(headEnd + 4, next - 2)));
            if (nm.group(3) != null) filename = nm.group(3);
        }
        String token = parts.getOrDefault("token", "").trim(), key = parts.getOrDefault("key", "").trim();
        synchronized (Server.class) {
            if (!uploadTokens.contains(token)) {
                json(ex, 401, obj("error", "bad token"));
                return;
            }
        }
        if (!parts.containsKey("file")) {
            json(ex, 400, obj("error", "no file"));
            return;
        }
        if (!key.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*"))
            key = randomHex() + (filename.matches(".*\\.[A-Za-z0-9]{1,5}") ? filename.substring(filename.lastIndexOf('.')) : "");
        Files.write(uploadDir.resolve(key), parts.get("file").getBytes(ISO_8859_1));
        System.out.println("[upload] " + key + " (" + parts.get("file").length() + " bytes)");
        json(ex, 200, obj("key", key, "url", host + "/files/" + key));
    }

    // ---- helpers
    static JSONObject ok(String token, Object obj) {
        JSONObject r = obj("event", 200, "msg", "成功", "token", token == null ? "" : token);
        return obj == null ? r : r.fluentPut("obj", obj);
    }

    static JSONObject fail(int event, String msg) {
        return obj("event", event, "msg", msg);
    }

    /** A failure whose obj carries a msg too (2202/2203: ProductActionCreator reads obj.msg). */
    static JSONObject fail(int event, String msg, String objMsg) {
        return fail(event, msg).fluentPut("obj", obj("msg", objMsg));
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static void rename(Map<String, String> p, String from, String to) {
        if (p.containsKey(from)) p.put(to, p.get(from));
    }

    /** The fields of src named in keys (space-separated), "" for the absent ones. */
    static JSONObject copy(Map<String, ?> src, String keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys.split(" ")) o.put(k, src.get(k) == null ? "" : src.get(k));
        return o;
    }

    static JSONObject find(JSONArray l, String key, String value) {
        return value == null ? null : list(l, x -> value.equals(x.getString(key))).stream().findFirst().orElse(null);
    }

    static List<JSONObject> list(JSONArray l, Predicate<JSONObject> keep) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < l.size(); i++) if (keep.test(l.getJSONObject(i))) out.add(l.getJSONObject(i));
        return out;
    }

    static List<JSONObject> page(List<JSONObject> l, Map<String, String> p) {   // currentpage from 1
        int size = intOf(p.get("pagesize")) > 0 ? intOf(p.get("pagesize")) : 10;
        int from = Math.min(l.size(), (Math.max(1, intOf(p.get("currentpage"))) - 1) * size);
        return l.subList(from, Math.min(l.size(), from + size));
    }

    static boolean checkCode(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone)) && smsCodes.remove(phone) != null;
    }

    static boolean validPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static int intOf(String s) {
        return number(s).intValue();
    }

    static Number number(String s) {
        String v = s == null ? "" : s.trim();
        return v.matches("-?\\d{1,9}") ? (Number) Integer.parseInt(v) : v.matches("-?\\d*\\.\\d+") ? (Number) Double.parseDouble(v) : 0;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String randomHex() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            int i = pair.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return m;
    }

    static void json(HttpExchange ex, int code, JSONObject o) throws IOException {
        send(ex, code, "application/json; charset=utf-8", o.toJSONString().getBytes(UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        boolean head = ex.getRequestMethod().equals("HEAD") || data.length == 0;
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, head ? -1 : data.length);
        if (!head) ex.getResponseBody().write(data);
        ex.close();
    }
}
