// Stand-in for the game's servers (not rebuilt): the in-memory state of the plain stand-in server
// (accounts, tokens, codes sent, orders, products, points, marketing events). Nothing is kept on disk.
package standin.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Accounts, tokens, verification codes, orders and products of one stand-in server. */
final class Store {

    /** One player account of the SDK's API. */
    static final class Account {
        final String userId;
        final long registerTime;
        String userName = "";
        String passwordMd5 = "";
        int userType;
        String nickName = "";
        String bindPhone = "";
        String bindMail = "";
        /** Guest token (Base64 of the device's guest id) the account was made with; empty for others. */
        String guestToken = "";
        /** Third parties the account logs in with: open_type -> token. */
        final Map<String, String> thirds = new LinkedHashMap<>();
        /** Take-over: third parties connected to the account, and the take-over id and password. */
        final Map<String, String> connects = new LinkedHashMap<>();
        String takeOverName = "";
        String takeOverPasswordMd5 = "";
        String certToken = "";
        String bindGiftCert = "";
        /** Bind rewards received: event (bind_phone / bind_mail / bind_uid) -> gift code. */
        final Map<String, String> bindGiftCodes = new HashMap<>();
        /** Points store. */
        int points;
        long signTime;
        long payTime;
        final List<JsonObject> pointHistory = new ArrayList<>();
        final List<JsonObject> rewards = new ArrayList<>();
        final Map<String, Integer> giftExchanges = new HashMap<>();
        /** Marketing events: done tasks (like / share / fivestar), item ids claimed, invite state. */
        final Map<String, Boolean> gamDone = new HashMap<>();
        final Map<String, String> gamClaimed = new HashMap<>();
        String inviteCode = "";
        String invitedCode = "";
        int inviteState;
        int invites;
        /** Paid orders. */
        int paidCount;
        double paidTotal;

        Account(String userId, long registerTime) {
            this.userId = userId;
            this.registerTime = registerTime;
        }
    }

    /** A verification code sent to a phone or mail, and the token that stands for the step. */
    static final class Ticket {
        final String token;
        final Account account;
        final String target;
        final String code;
        final boolean verified;

        Ticket(String token, Account account, String target, String code, boolean verified) {
            this.token = token;
            this.account = account;
            this.target = target;
            this.code = code;
            this.verified = verified;
        }
    }

    /** An order of the SDK's API (pay.order / pay.subOrder). */
    static final class Order {
        final String id;
        final Account account;
        final Map<String, String> params;
        final boolean sub;
        boolean paid;
        String purchaseData = "";

        Order(String id, Account account, Map<String, String> params, boolean sub) {
            this.id = id;
            this.account = account;
            this.params = params;
            this.sub = sub;
        }

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    /** A product of the catalogue: learnt from the orders made, or put by a test. */
    static final class Product {
        final String id;
        final String amount;
        final String currency;
        final String name;
        final String gold;

        Product(String id, String amount, String currency, String name, String gold) {
            this.id = id;
            this.amount = amount;
            this.currency = currency;
            this.name = name;
            this.gold = gold;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 100001;
    /** Order numbers go on across the servers started in one process: an order id is never given twice. */
    private static final java.util.concurrent.atomic.AtomicInteger NEXT_ORDER =
            new java.util.concurrent.atomic.AtomicInteger(1);

    final Map<String, Account> byId = new HashMap<>();
    final Map<String, Account> byName = new HashMap<>();
    final Map<String, Account> byPhone = new HashMap<>();
    /** "open_type:token" -> account. */
    final Map<String, Account> byThird = new HashMap<>();
    final Map<String, Account> byGuestToken = new HashMap<>();
    final Map<String, Account> byInviteCode = new HashMap<>();
    /** Login tokens issued -> account. */
    final Map<String, Account> tokens = new HashMap<>();
    final Map<String, Account> certTokens = new HashMap<>();
    final Map<String, Ticket> tickets = new HashMap<>();
    /** Last code sent to each phone number or mail. */
    final Map<String, String> codes = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, String> purchaseTokens = new HashMap<>();
    final Map<String, Product> products = new LinkedHashMap<>();
    /** Roles seen in requests: role id -> their fields. */
    final Map<String, Map<String, String>> roles = new HashMap<>();
    /** Platform: open ids given at /login/index -> account, and the platform's orders. */
    final Map<String, Account> openIds = new HashMap<>();
    final Map<String, JsonObject> platformOrders = new LinkedHashMap<>();
    /** Device ids -> uuid given by AdjustConfig.event_install. */
    final Map<String, String> deviceUuids = new HashMap<>();

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    Account newAccount(int userType) {
        Account a = new Account(String.valueOf(nextUserId++), now());
        a.userType = userType;
        a.inviteCode = "INV" + a.userId + digits(2);
        byId.put(a.userId, a);
        byInviteCode.put(a.inviteCode, a);
        return a;
    }

    /** Issues a new login token (and auto-login token) for the account. */
    String issueToken(Account a) {
        String token = "tk" + hex(16);
        tokens.put(token, a);
        if (!a.certToken.isEmpty()) {
            certTokens.remove(a.certToken);
        }
        a.certToken = "ct" + hex(16);
        certTokens.put(a.certToken, a);
        return token;
    }

    String nextOrderId(String prefix) {
        // the SDK's order ids begin with their day (yyyyMMdd): the order re-issue reads it to drop old orders
        return new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + prefix
                + String.format("%06d", NEXT_ORDER.getAndIncrement());
    }

    /** Sends a code to a phone or mail: keeps it as the last code of that target, gives the step's token. */
    Ticket sendCode(Account a, String target) {
        String code = digits(6);
        codes.put(target, code);
        Ticket t = new Ticket("vc" + hex(12), a, target, code, false);
        tickets.put(t.token, t);
        System.err.println("[stand-in] code " + code + " sent to " + target);
        return t;
    }

    /** A step passed: a verified ticket for the same account and target. */
    Ticket verified(Ticket from) {
        Ticket t = new Ticket("vt" + hex(12), from.account, from.target, from.code, true);
        tickets.put(t.token, t);
        return t;
    }

    void putProduct(String id, String amount, String currency, String name, String gold) {
        if (id == null || id.isEmpty()) {
            return;
        }
        products.put(id, new Product(id, amount, currency, name == null ? id : name, gold == null ? "" : gold));
    }

    /** A product seen in an order: kept when the catalogue has none by that id. */
    void learnProduct(String id, String amount, String currency, String name) {
        if (id == null || id.isEmpty() || products.containsKey(id)) {
            return;
        }
        products.put(id, new Product(id, amount, currency, name == null || name.isEmpty() ? id : name, ""));
    }

    void seeRole(Map<String, String> p) {
        String roleId = p.get("role_id");
        if (roleId == null || roleId.isEmpty()) {
            return;
        }
        Map<String, String> r = roles.get(roleId);
        if (r == null) {
            r = new HashMap<>();
            roles.put(roleId, r);
        }
        for (String k : new String[]{"role_name", "role_level", "server_id", "server_name", "game_name"}) {
            String v = p.get(k);
            if (v != null && !v.isEmpty()) {
                r.put(k, v);
            }
        }
    }
}
