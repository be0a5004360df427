// Stand-in for the game's servers (not rebuilt): the app's version check, the platform (AbstractSDK's main URL),
// the SDK's API on the hosts IConfig gives and the Naver game API. A plain stand-in on this machine (127.0.0.1,
// a free port) that lets the project's code run: it answers in the envelopes and with the fields the code reads,
// computed from the requests it was sent, and keeps its state in memory. Point the code at it with the Java system
// property server.url (startAndPoint() does so); no run or test then calls a host the code names.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One local server for all the game's servers. Paths:
 * <pre>
 *   GET  /getVer                                  version check {"native": N}
 *   POST /login/params, /login/index/..., /pay/create/..., /toSn/json/createOrder/..., /ext/getIsGamePay/...,
 *        /issueExt/addDeviceInfo/..., /innerExt/getRoleInfo/...   the platform: {"code":0,"data":{...}}
 *   POST /client/report                           the channel's error log
 *   POST /api/, /log/, /gam/, /integral/, /bulletin/, /feedback/, /ugcoin/ (+ index.php, sub/google/product.php)
 *        ?method=... or ?ct=...&amp;ac=...          the SDK's API: {"state":1,"message":"ok","data":{...}}
 *   GET  the SDK's web pages (terms, web pay, customer service, share link, web login), /static/*
 *   POST /translator/translate                    the translator the SDK is given
 *   *    .../nng_main_sdk/..., /jackpotlog.../v1/logs, banners, feeds, /inapp_lounge/..., /posts/...  Naver game API
 *   GET  /standin/codes                           the verification codes sent (a run's own check)
 * </pre>
 */
public final class StandInServer {

    /** One request: its path, the SDK host and request name when it is the SDK's, and its parameters. */
    static final class Req {
        final String verb;
        final String path;
        final String query;
        final String contentType;
        final byte[] body;
        final Map<String, String> p = new LinkedHashMap<>();
        String host = "";
        String name = "";
        JsonElement json;

        Req(String verb, String path, String query, String contentType, byte[] body) {
            this.verb = verb;
            this.path = path;
            this.query = query == null ? "" : query;
            this.contentType = contentType == null ? "" : contentType.toLowerCase();
            this.body = body;
        }

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static final class Answer {
        final int status;
        final String type;
        final byte[] body;
        final String note;

        Answer(int status, String type, String body, String note) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8), note);
        }

        Answer(int status, String type, byte[] body, String note) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.note = note;
        }
    }

    private static final String JSON = "application/json; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";
    private static final String[] SDK_HOSTS = {"api", "log", "gam", "integral", "bulletin", "feedback", "ugcoin"};
    /** 1x1 PNG for every image the answers name. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store = new Store();
    private final SdkApi sdk;
    private final Map<String, String> answers = new LinkedHashMap<>();
    private final List<Map.Entry<String, Map<String, String>>> received = new ArrayList<>();
    private final String naverUserId = "nng" + store.hex(6);
    private int nativeVersion = 1;
    private String clientSecret = System.getProperty("standin.client.secret", "");
    private boolean pointed;
    private String previousServerUrl;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        sdk = new SdkApi(this, store);
    }

    /** Starts a server on 127.0.0.1 and a free port. */
    public static StandInServer start() {
        return start(0);
    }

    private static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer(port);
            s.http.start();
            System.err.println("[stand-in] server at " + s.url());
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** Starts a server and points the code at it (the system property server.url); stop() undoes it. */
    public static StandInServer startAndPoint() {
        StandInServer s = start();
        s.point();
        return s;
    }

    /** Points the code at this server: System.setProperty("server.url", url()). */
    public void point() {
        if (!pointed) {
            previousServerUrl = System.getProperty("server.url");
            pointed = true;
        }
        System.setProperty("server.url", url());
    }

    /** "http://127.0.0.1:PORT". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        if (pointed && url().equals(System.getProperty("server.url"))) {
            if (previousServerUrl == null) {
                System.clearProperty("server.url");
            } else {
                System.setProperty("server.url", previousServerUrl);
            }
        }
        pointed = false;
    }

    /** Starts the server (on the port given, else a free one), prints its URL and runs until stopped. */
    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.url());
        for (String k : s.sdk.keys()) {
            System.err.println("[stand-in] serves " + k);
        }
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------------------------------
    // settings a run or a test may give

    /** The last verification code sent to a phone number or mail (null when none). */
    public synchronized String codeSentTo(String target) {
        return store.codes.get(target);
    }

    /** The version the check answers in "native" (1 by default: the release servers). */
    public synchronized void setNativeVersion(int version) {
        nativeVersion = version;
    }

    /** The game's client secret (GameConfig's sdk_game_client_secret; "" by default), for the signs it checks. */
    public synchronized void setClientSecret(String secret) {
        clientSecret = secret == null ? "" : secret;
    }

    synchronized String clientSecret() {
        return clientSecret;
    }

    /** Puts a product in the catalogue (products are also learnt from the orders made). */
    public synchronized void putProduct(String productId, String amount, String currency, String name) {
        store.putProduct(productId, amount, currency, name, null);
    }

    /**
     * Answers a request with this body instead: key is an SDK request ("api:user.login", "bulletin:notice.temporary")
     * or a path fragment starting with "/" (e.g. "/login/index", "/nng_main_sdk/"). A null body removes it.
     */
    public synchronized void setAnswer(String key, String body) {
        if (body == null) {
            answers.remove(key);
        } else {
            answers.put(key, body);
        }
    }

    /** The parameters of each request received under this key (an SDK key such as "api:user.login" or a path). */
    public synchronized List<Map<String, String>> received(String key) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> e : received) {
            if (e.getKey().equals(key)) {
                list.add(e.getValue());
            }
        }
        return list;
    }

    // ---------------------------------------------------------------------------------------------------------
    // HTTP

    private void exchange(HttpExchange ex) throws IOException {
        long started = System.currentTimeMillis();
        Answer a;
        String line = ex.getRequestMethod() + " " + ex.getRequestURI();
        try {
            Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
            parse(r);
            synchronized (this) {
                a = route(r);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            a = new Answer(500, JSON, SdkApi.obj("state", 0, "code", 500, "message", String.valueOf(e)).toString(),
                    "error " + e);
        }
        ex.getResponseHeaders().set("Content-Type", a.type);
        ex.sendResponseHeaders(a.status, a.body.length == 0 ? -1 : a.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(a.body);
        }
        System.err.println("[stand-in] " + line + " -> " + a.status + (a.note.isEmpty() ? "" : " " + a.note)
                + " (" + (System.currentTimeMillis() - started) + " ms)");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String str(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Parameters: the query, then a form body or the members of a JSON body; the SDK's host and request name. */
    private void parse(Req r) {
        form(r.query, r.p);
        if (r.contentType.contains("x-www-form-urlencoded")) {
            Map<String, String> body = new LinkedHashMap<>();
            form(r.text(), body);
            checkSign(r, body);
            r.p.putAll(body);
        } else if (r.contentType.contains("json") && r.body.length > 0) {
            try {
                r.json = JsonParser.parseString(r.text());
                if (r.json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : r.json.getAsJsonObject().entrySet()) {
                        r.p.put(e.getKey(), str(e.getValue()));
                    }
                }
            } catch (RuntimeException e) {
                System.err.println("[stand-in] body is not JSON: " + r.text());
            }
        }
        String[] seg = r.path.split("/", 3);
        if (seg.length >= 2) {
            for (String h : SDK_HOSTS) {
                if (h.equals(seg[1])) {
                    String rest = seg.length > 2 ? seg[2] : "";
                    r.host = h;
                    if (rest.startsWith("sub/")) {
                        r.name = rest;
                    } else if (!r.get("method").isEmpty()) {
                        r.name = r.get("method");
                    } else if (!r.get("ct").isEmpty()) {
                        r.name = r.get("ct") + (r.get("ac").isEmpty() ? "" : "." + r.get("ac"));
                    }
                }
            }
        }
    }

    /** The SDK signs its form bodies: MD5 of the sorted "k=v&..." without sign, plus the client secret. */
    private void checkSign(Req r, Map<String, String> body) {
        String sign = body.get("sign");
        if (sign == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new java.util.TreeMap<>(body).entrySet()) {
            if (!e.getKey().equals("sign")) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        if (!sign.equalsIgnoreCase(Store.md5(sb + clientSecret()))) {
            System.err.println("[stand-in] sign does not match the client secret: " + r.path + "?" + r.query);
        }
    }

    private Answer route(Req r) {
        String key = r.host.isEmpty() ? r.path : r.host + ":" + r.name;
        received.add(new AbstractMap.SimpleEntry<>(key, new LinkedHashMap<>(r.p)));
        for (Map.Entry<String, String> e : answers.entrySet()) {
            if (e.getKey().equals(key) || (e.getKey().startsWith("/") && r.path.contains(e.getKey()))) {
                return new Answer(200, e.getValue().trim().startsWith("<") ? HTML : JSON, e.getValue(), "set answer");
            }
        }
        if (!r.host.isEmpty()) {
            return sdk(r, key);
        }
        String p = r.path;
        if (p.equals("/getVer")) {
            return json(SdkApi.obj("native", nativeVersion), "");
        }
        if (p.startsWith("/login/") || p.startsWith("/pay/") || p.startsWith("/toSn/") || p.startsWith("/ext/")
                || p.startsWith("/issueExt/") || p.startsWith("/innerExt/")) {
            return platform(r);
        }
        if (p.equals("/client/report")) {
            return json(SdkApi.obj("code", 0, "msg", "ok"), "type " + r.get("type"));
        }
        if (p.startsWith("/bugly")) {
            return new Answer(200, JSON, "{}", "");
        }
        if (p.startsWith("/translator/")) {
            return translate(r);
        }
        if (p.startsWith("/static/")) {
            return p.endsWith(".png") || p.endsWith(".jpg")
                    ? new Answer(200, "image/png", PNG, "") : page("Page", "A page of the stand-in server.");
        }
        if (p.equals("/standin/codes")) {
            JsonObject o = new JsonObject();
            store.codes.forEach(o::addProperty);
            return json(o, "");
        }
        if (p.endsWith("/index_native_new.html")) {
            return page("Game", "The game's start page is not served by the stand-in server.");
        }
        Answer naver = naver(r);
        if (naver != null) {
            return naver;
        }
        return new Answer(404, JSON, SdkApi.obj("code", 404, "message", "unknown path " + p).toString(),
                "unknown path");
    }

    private static Answer json(JsonElement body, String note) {
        return new Answer(200, JSON, body.toString(), note);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Answer page(String title, String text) {
        return new Answer(200, HTML, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1><p>" + escape(text) + "</p></body></html>", "");
    }

    // ---------------------------------------------------------------------------------------------------------
    // the SDK's API and web pages

    private Answer sdk(Req r, String key) {
        switch (key) {
            case "api:index.terms":
                return page("Terms of service", "Terms of service (" + r.get("language") + ").");
            case "api:index.subterms":
                return page("Subscription terms", "Subscription terms (" + r.get("language") + ").");
            case "ugcoin:terms":
                return page("Coin terms", "Terms of the platform coin.");
            case "api:game.download":
                return page("Download the game", "Invite code: " + r.get("invite_code"));
            case "api:pay.pay_special_list":
                return page("Payment", "Product " + r.get("third_goods_id") + ", " + r.get("money") + " "
                        + r.get("money_type") + ": web payment is not available on the stand-in server.");
            case "feedback:index.customerService":
                return page("Customer service", "Role " + r.get("role_name") + " on " + r.get("server_name") + ".");
            case "api:weblogin.login":
                return page("Log in", "Web login with " + r.get("open_type")
                        + " is not available on the stand-in server.");
            default:
                break;
        }
        if (!sdk.serves(key)) {
            return envelope(0, "unknown request " + key, new JsonObject(), 404);
        }
        try {
            return envelope(1, "ok", sdk.handle(key, r), 200);
        } catch (SdkApi.Refusal e) {
            return envelope(e.state, e.getMessage(), e.data == null ? new JsonObject() : e.data, 200);
        }
    }

    private static Answer envelope(int state, String message, JsonElement data, int status) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.addProperty("message", message);
        o.add("data", data);
        return new Answer(status, JSON, o.toString(), "state " + state + (state == 1 ? "" : " " + message));
    }

    private Answer translate(Req r) {
        String to = r.get("to");
        JsonArray out = new JsonArray();
        if (r.json != null && r.json.isJsonArray()) {
            for (JsonElement e : r.json.getAsJsonArray()) {
                String text = e.isJsonObject() ? str(e.getAsJsonObject().get("Text")) : "";
                JsonArray translations = new JsonArray();
                // a plain stand-in: the text comes back as it went
                translations.add(SdkApi.obj("text", text, "to", to));
                out.add(SdkApi.obj("translations", translations));
            }
        }
        return json(out, "");
    }

    // ---------------------------------------------------------------------------------------------------------
    // the platform (AbstractSDK)

    private static Answer platformAnswer(int code, String msg, JsonElement data) {
        JsonObject o = SdkApi.obj("code", code, "msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return new Answer(200, JSON, o.toString(), "code " + code + (code == 0 ? "" : " " + msg));
    }

    private static String currencyOf(Req r) {
        String c = r.get("currencyCode");
        if (c.isEmpty()) {
            c = r.get("currency");
        }
        if (c.isEmpty()) {
            try {
                JsonObject ext = JsonParser.parseString(r.get("extension")).getAsJsonObject();
                c = ext.has("currencyCode") ? str(ext.get("currencyCode")) : str(ext.get("currency"));
            } catch (RuntimeException e) {
                c = "";
            }
        }
        if (c.isEmpty()) {
            switch (r.get("zoneKey")) {
                case "kr":
                    return "KRW";
                case "jp":
                    return "JPY";
                case "tw":
                    return "TWD";
                default:
                    return "USD";
            }
        }
        return c;
    }

    private static int toInt(String s) {
        try {
            return (int) Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private Answer platform(Req r) {
        String p = r.path;
        if (p.startsWith("/login/params")) {
            return platformAnswer(0, "ok", SdkApi.obj("gameId", r.get("gameId"), "zoneKey", r.get("zoneKey"),
                    "snKey", r.get("snKey"), "tsKey", r.get("tsKey")));
        }
        if (p.startsWith("/login/index")) {
            Store.Account a = store.tokens.get(r.get("token"));
            if (a == null) {
                return platformAnswer(1001, "token invalid", null);
            }
            String openId = "P" + a.userId;
            store.openIds.put(openId, a);
            long timestamp = Store.now();
            String info = SdkApi.obj("user_id", a.userId, "user_name", a.userName, "nick_name", a.nickName,
                    "user_type", a.userType).toString();
            return platformAnswer(0, "ok", SdkApi.obj("openId", openId, "snOpenId", a.userId,
                    "timestamp", timestamp, "sign", Store.md5(openId + a.userId + timestamp + clientSecret),
                    "snUserInfoJson", info));
        }
        if (p.startsWith("/pay/create")) {
            Store.Account a = store.openIds.get(r.get("openId"));
            if (a == null) {
                return platformAnswer(1002, "not logged in", null);
            }
            String product = r.get("productId");
            double amount;
            try {
                amount = Double.parseDouble(r.get("amount"));
            } catch (NumberFormatException e) {
                return platformAnswer(1003, "amount is not a number", null);
            }
            String currency;
            try {
                currency = Currency.getInstance(currencyOf(r)).getCurrencyCode();
            } catch (RuntimeException e) {
                return platformAnswer(1003, "unknown currency " + currencyOf(r), null);
            }
            if (product.isEmpty() || amount <= 0) {
                return platformAnswer(1003, "no product or amount", null);
            }
            String orderId = store.nextOrderId("PO");
            JsonObject data = SdkApi.obj("OrderId", orderId, "amount", amount, "currencyCode", currency,
                    "serverId", r.get("areaId"), "serverName", r.get("areaName"), "roleId", r.get("roleId"),
                    "roleName", r.get("roleName"), "roleLevel", toInt(r.get("roleLevel")),
                    "goodsId", product, "goodsName", r.get("productName"), "goodsDesc", r.get("productDescribe"),
                    "productId", product, "productName", r.get("productName"), "ext", r.get("extension"),
                    "gameOrderNo", r.get("gameOrderNo"));
            store.platformOrders.put(orderId, data);
            store.learnProduct(product, r.get("amount"), currency, r.get("productName"));
            Map<String, String> role = new LinkedHashMap<>();
            role.put("role_id", r.get("roleId"));
            role.put("role_name", r.get("roleName"));
            role.put("role_level", r.get("roleLevel"));
            role.put("server_id", r.get("areaId"));
            role.put("server_name", r.get("areaName"));
            store.seeRole(role);
            return platformAnswer(0, "ok", data);
        }
        if (p.startsWith("/toSn/json/createOrder")) {
            Store.Product product = store.products.get(r.get("chargeId"));
            if (product == null) {
                return platformAnswer(1004, "unknown product " + r.get("chargeId"), null);
            }
            Map<String, String> role = store.roles.get(r.get("roleId"));
            if (role == null) {
                role = new LinkedHashMap<>();
            }
            String game = role.containsKey("game_name") ? role.get("game_name") : "game " + r.get("gameId");
            return platformAnswer(0, "ok", SdkApi.obj("amount", toInt(product.amount),
                    "currencyCode", product.currency, "gameName", game,
                    "serverId", role.get("server_id"), "serverName", role.get("server_name"),
                    "roleId", r.get("roleId"), "roleName", role.get("role_name"),
                    "roleLevel", toInt(role.get("role_level")),
                    "goodsId", product.id, "goodsName", product.name, "goodsDesc", product.name,
                    "productId", product.id, "productName", product.name,
                    "cpTradeSn", store.nextOrderId("CP"), "extData", ""));
        }
        if (p.startsWith("/ext/getIsGamePay")) {
            return platformAnswer(0, "ok", SdkApi.obj("isGamePay", 0));
        }
        if (p.startsWith("/innerExt/getRoleInfo")) {
            Map<String, String> role = store.roles.get(r.get("roleId"));
            if (role == null) {
                return platformAnswer(1005, "unknown role " + r.get("roleId"), null);
            }
            JsonObject o = SdkApi.obj("roleId", r.get("roleId"));
            role.forEach(o::addProperty);
            return platformAnswer(0, "ok", o);
        }
        if (p.startsWith("/issueExt/addDeviceInfo")) {
            return platformAnswer(0, "ok", new JsonObject());
        }
        return platformAnswer(404, "unknown path " + p, null);
    }

    // ---------------------------------------------------------------------------------------------------------
    // the Naver game API (hosts of api.Host under server.url); routed by the paths its services name

    private static Answer naverAnswer(JsonElement data) {
        JsonObject o = SdkApi.obj("code", 200, "message", "OK");
        o.add("data", data);
        return json(o, "naver");
    }

    private static long lastNumber(Req r, String... params) {
        for (String k : params) {
            try {
                return Long.parseLong(r.get(k));
            } catch (NumberFormatException e) {
                // next
            }
        }
        String[] seg = r.path.split("/");
        for (int i = seg.length - 1; i >= 0; i--) {
            try {
                return Long.parseLong(seg[i]);
            } catch (NumberFormatException e) {
                // next
            }
        }
        return 1;
    }

    /** The files of a multipart body: name -> size. */
    private static Map<String, Integer> multipartFiles(Req r) {
        Map<String, Integer> files = new LinkedHashMap<>();
        int b = r.contentType.indexOf("boundary=");
        if (b < 0) {
            return files;
        }
        String boundary = "--" + r.contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int fn = part.indexOf("filename=\"");
            if (head < 0 || fn < 0 || fn > head) {
                continue;
            }
            String name = part.substring(fn + 10, part.indexOf('"', fn + 10));
            int size = part.length() - head - 4 - (part.endsWith("\r\n") ? 2 : 0);
            files.put(name, Math.max(size, 0));
        }
        return files;
    }

    /** The path segment after the one given ("" when none). */
    private static String segmentAfter(String path, String segment) {
        String[] seg = path.split("/");
        for (int i = 0; i + 1 < seg.length; i++) {
            if (seg[i].equals(segment)) {
                return seg[i + 1];
            }
        }
        return "";
    }

    private JsonObject feedDetail(long id, String loungeId) {
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new java.util.Date());
        return SdkApi.obj("feedId", id, "title", "Feed " + id, "loungeId", loungeId, "labelId", 1,
                "labelName", "Notice", "menuId", 1, "boardType", "FEED", "feedType", "FEED", "status", "NORMAL",
                "allowComment", "Y", "bodyExposureYN", "Y", "deviceType", "MOBILE", "pinned", false,
                "readOnlyJoinUser", "N", "repImageUrl", url() + "/static/feed.png", "createdDate", now,
                "updatedDate", now, "contents", new JsonArray(), "buff", 0, "nerf", 0);
    }

    private JsonObject banner(long id, String title, String link, String landing, int board) {
        return SdkApi.obj("bannerId", id, "title", title, "imageUrl", url() + "/static/banner" + id + ".png",
                "url", link, "landing", landing, "quickMenuId", board, "feedId", 0, "aosScheme", "");
    }

    private Answer naver(Req r) {
        String p = r.path;
        if (p.contains("/profile/getMyUserId")) {
            return naverAnswer(new com.google.gson.JsonPrimitive(naverUserId));
        }
        if (p.contains("/remote/photo/uploadToken")) {
            return naverAnswer(SdkApi.obj("sessionKey", "sk" + store.hex(8)));
        }
        if (p.contains("/remote/photo/upload")) {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Integer> f : multipartFiles(r).entrySet()) {
                list.add(SdkApi.obj("resultCode", 0, "resultMessage", "OK", "exif", new JsonObject(),
                        "fileName", f.getKey(), "fileSize", f.getValue(), "width", 1, "height", 1,
                        "imageType", "PNG", "uploaderIp", "127.0.0.1", "uploaderLogPrefix", "",
                        "url", url() + "/static/upload/" + f.getKey(), "animatedCnt", 0, "colorSpace", "RGB",
                        "dominantColor", "#FFFFFF"));
            }
            return naverAnswer(list);
        }
        if (p.contains("/jackpotlog")) {
            int events = 0;
            if (r.json != null && r.json.isJsonObject() && r.json.getAsJsonObject().has("events")
                    && r.json.getAsJsonObject().get("events").isJsonArray()) {
                events = r.json.getAsJsonObject().getAsJsonArray("events").size();
            }
            // JackpotResponse: code 0 when the logs were taken; no "data", the whole object is the answer
            return json(SdkApi.obj("code", 0, "message", "OK", "count", events), "jackpot " + events);
        }
        if (p.contains("/inapp_lounge/") && p.endsWith("/sorry")) {
            return page("Lounge", "The lounge cannot be used right now.");
        }
        if (p.contains("/inapp_lounge/")) {
            return page("Lounge", "Feed " + lastNumber(r) + " of the game's lounge.");
        }
        if (p.contains("/posts/")) {
            return page("Post", "Article " + lastNumber(r) + " of community " + r.get("communityNo") + ".");
        }
        String lower = p.toLowerCase();
        if (lower.contains("banner")) {
            // BannerResponse: a TOP group (shown as pages) and a LIST group; a tap opens a page or a board
            String page = url() + "/static/page.html";
            JsonArray top = new JsonArray();
            top.add(banner(1, "Event", page, "URL", 0));
            JsonArray list = new JsonArray();
            list.add(banner(2, "Notice", page, "URL", 0));
            list.add(banner(3, "Community", "", "BOARD", 1));
            JsonArray groups = new JsonArray();
            groups.add(SdkApi.obj("bannerType", "TOP", "bannerItems", top));
            groups.add(SdkApi.obj("bannerType", "LIST", "bannerItems", list));
            return naverAnswer(SdkApi.obj("templateType", "BASIC", "bannerGroups", groups));
        }
        if (lower.contains("feedid") || lower.contains("feed_id")) {
            return naverAnswer(SdkApi.obj("feedId", lastNumber(r, "feedId", "id")));
        }
        if (lower.contains("feed") || lower.contains("article")) {
            String lounge = segmentAfter(p, "lounge");
            JsonArray now = new JsonArray();
            String page = !r.get("page").isEmpty() ? r.get("page") : r.get("paging");
            // the list asks page 0, 1, ... until a page has no feed
            if (page.isEmpty() || toInt(page) == 0) {
                for (long id = 1; id <= 3; id++) {
                    now.add(SdkApi.obj("feed", feedDetail(id, lounge),
                            "user", SdkApi.obj("level", 1, "nickname", "GM", "officialLogo", "",
                                    "profileImageUrl", url() + "/static/profile.png", "userIdHash", "gm",
                                    "userRoleCode", "STAFF"),
                            "feedLink", SdkApi.obj("mobile", url() + "/inapp_lounge/" + lounge + "/now/" + id,
                                    "pc", url() + "/inapp_lounge/" + lounge + "/now/" + id),
                            "commentCount", 0, "likeCount", (int) id, "readCount", 10 * (int) id));
                }
            }
            return naverAnswer(SdkApi.obj(
                    "feedLabel", SdkApi.obj("labelCssCode", "notice", "labelId", 1, "labelName", "Notice"),
                    "feedListResponse", SdkApi.obj("count", now.size(), "now", now, "offset", 0,
                            "totalCount", 3)));
        }
        return null;
    }
}
