// Stand-in for the game's servers (not rebuilt): the SDK's API on the hosts IConfig gives (api, log, gam, integral,
// bulletin, feedback, ugcoin), answered by a plain stand-in that lets the project's code run. Each request is a form
// POST; the answer is the envelope {"state":1,"message":"ok","data":{...}} with the fields the entities read.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's API: one handler per request name, keyed "host:name" where name is the request's {@code method}
 * (e.g. "api:user.login") or its {@code ct.ac} (e.g. "api:config.loginType"). A handler answers the envelope's
 * "data", or refuses with a state other than 1 and a message.
 */
final class SdkApi {

    /** Refuses a request: the envelope carries this state, the message and (rarely) data. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        final int state;
        final JsonElement data;

        Refusal(int state, String message) {
            this(state, message, null);
        }

        Refusal(int state, String message, JsonElement data) {
            super(message);
            this.state = state;
            this.data = data;
        }
    }

    interface Handler {
        JsonElement handle(StandInServer.Req r);
    }

    static final int ERR = 0;
    static final int BIND_EXISTS = 102;
    static final int WRONG_PASSWORD = 101;
    static final int EXISTS = 103;
    static final int NOT_FOUND = 104;
    static final int BAD_TOKEN = 105;
    static final int PHONE_BOUND = 106;
    static final int WRONG_CODE = 107;
    static final int ENTER_GAME_FIRST = 2006;

    /** Login kinds: open_type -> user_type. */
    private static final Map<String, Integer> USER_TYPES = new HashMap<>();

    static {
        USER_TYPES.put("facebook", 2);
        USER_TYPES.put("google", 3);
        USER_TYPES.put("guest", 4);
        USER_TYPES.put("twitter", 5);
        USER_TYPES.put("wechat", 6);
        USER_TYPES.put("amazon", 7);
        USER_TYPES.put("naver", 9);
        USER_TYPES.put("fbcloud", 10);
        USER_TYPES.put("hms", 11);
    }

    /** Marketing events and their items: {item id, task, prize, target}. */
    private static final String[][] GAM_ITEMS = {
            {"like", "like_1", "Follow the game's page", "Gold x100", "1"},
            {"share", "share_1", "Share the game", "Gold x100", "1"},
            {"fivestar", "fivestar_1", "Rate the game", "Gold x200", "1"},
            {"invite", "invite_1", "Invite 1 friend", "Gold x100", "1"},
            {"invite", "invite_3", "Invite 3 friends", "Gold x300", "3"},
            {"invite", "invite_5", "Invite 5 friends", "Gold x500", "5"},
    };

    /** Points store: {gift id, name, content, point, real point, send type (1 code, 2 in game), times}. */
    private static final String[][] GIFTS = {
            {"g1", "Gold pack", "Gold x500", "50", "50", "1", "1"},
            {"g2", "Equipment box", "Delivered to the role in game", "100", "80", "2", "0"},
            {"g3", "Welcome gift", "Gold x100", "30", "0", "1", "1"},
    };

    private final StandInServer server;
    private final Store store;
    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private final Map<String, Integer> giftRemain = new HashMap<>();
    private final long giftUpdateTime = Store.now();

    SdkApi(StandInServer server, Store store) {
        this.server = server;
        this.store = store;
        for (String[] g : GIFTS) {
            giftRemain.put(g[0], 100);
        }
        accounts();
        codes();
        takeOver();
        config();
        payments();
        logs();
        bulletins();
        gam();
        points();
    }

    boolean serves(String key) {
        return handlers.containsKey(key);
    }

    JsonElement handle(String key, StandInServer.Req r) {
        store.seeRole(r.p);
        return handlers.get(key).handle(r);
    }

    private void on(String key, Handler h) {
        handlers.put(key, h);
    }

    /** Requests whose answer is only the state (reports and logs). */
    private void noted(String... keys) {
        for (String k : keys) {
            on(k, r -> new JsonObject());
        }
    }

    // ---------------------------------------------------------------------------------------------------------
    // helpers

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = String.valueOf(kv[i]);
            if (v == null) {
                o.addProperty(k, "");
            } else if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else {
                o.addProperty(k, String.valueOf(v));
            }
        }
        return o;
    }

    private static String need(StandInServer.Req r, String key) {
        String v = r.get(key);
        if (v.isEmpty()) {
            throw new Refusal(ERR, "missing parameter " + key);
        }
        return v;
    }

    private static boolean sameMd5(String a, String b) {
        return !a.isEmpty() && a.equalsIgnoreCase(b);
    }

    private static String base64Text(String s) {
        try {
            return new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new Refusal(ERR, "not Base64: " + s);
        }
    }

    /** The player of a request: by its login token, else by its user_id. */
    private Store.Account player(StandInServer.Req r) {
        Store.Account a = store.tokens.get(r.get("token"));
        if (a == null) {
            a = store.byId.get(r.get("user_id"));
        }
        if (a == null) {
            throw new Refusal(BAD_TOKEN, "not logged in or token expired");
        }
        return a;
    }

    private Store.Account byToken(String token) {
        Store.Account a = store.tokens.get(token);
        if (a == null) {
            throw new Refusal(BAD_TOKEN, "token invalid or expired");
        }
        return a;
    }

    private static int userType(String openType) {
        Integer t = USER_TYPES.get(openType);
        if (t == null) {
            throw new Refusal(ERR, "unknown open_type " + openType);
        }
        return t;
    }

    /** The user fields every login answers; a new login token each time. */
    private JsonObject loggedIn(Store.Account a, boolean registered) {
        String token = store.issueToken(a);
        long now = Store.now();
        // registration is told by user_game_time == time
        long time = registered ? a.registerTime : Math.max(now, a.registerTime + 1);
        return obj("user_id", a.userId, "nick_name", a.nickName, "token", token, "user_name", a.userName,
                "user_type", String.valueOf(a.userType), "bind_uid", a.userType == 1 ? a.userName : "",
                "bind_mail", a.bindMail, "bind_phone", a.bindPhone, "bind_gift_cert", a.bindGiftCert,
                "user_game_time", String.valueOf(a.registerTime), "time", String.valueOf(time),
                "google_bindurl", "", "facebook_bindurl", "", "cert_token", a.certToken);
    }

    private Store.Account checkPassword(Store.Account a, String passwordMd5) {
        if (a == null) {
            throw new Refusal(NOT_FOUND, "account does not exist");
        }
        if (!sameMd5(a.passwordMd5, passwordMd5)) {
            throw new Refusal(WRONG_PASSWORD, "wrong password");
        }
        return a;
    }

    // ---------------------------------------------------------------------------------------------------------
    // accounts and login

    private void accounts() {
        on("api:user.thirdLogin", r -> {
            String type = need(r, "open_type");
            String token = need(r, "token");
            int userType = userType(type);
            boolean created = false;
            Store.Account a;
            if (userType == 4) {
                a = store.byGuestToken.get(token);
                if (a == null) {
                    a = store.newAccount(4);
                    a.guestToken = token;
                    a.nickName = "Guest" + a.userId;
                    store.byGuestToken.put(token, a);
                    created = true;
                }
            } else {
                a = store.byThird.get(type + ":" + token);
                if (a == null) {
                    a = store.newAccount(userType);
                    a.nickName = type + "_" + a.userId;
                    a.thirds.put(type, token);
                    store.byThird.put(type + ":" + token, a);
                    created = true;
                }
            }
            return loggedIn(a, created);
        });
        on("api:user.register", r -> {
            String name = need(r, "user_name");
            String password = need(r, "password");
            if (store.byName.containsKey(name)) {
                throw new Refusal(EXISTS, "account already exists");
            }
            Store.Account a = store.newAccount(1);
            a.userName = name;
            a.nickName = name;
            a.passwordMd5 = password;
            store.byName.put(name, a);
            return loggedIn(a, true);
        });
        on("api:user.login", r -> {
            String name = need(r, "user_name");
            Store.Account a = store.byName.get(name);
            if (a == null) {
                a = store.byId.get(name);
            }
            return loggedIn(checkPassword(a, need(r, "password")), false);
        });
        on("api:user.loginUID", r -> {
            String id = need(r, "user_id");
            Store.Account a = store.byId.get(id);
            if (a == null) {
                a = store.byName.get(id);
            }
            return loggedIn(checkPassword(a, need(r, "password")), false);
        });
        on("api:user.loginPhone", r -> {
            String phone = need(r, "phone_number");
            String password = need(r, "password");
            Store.Account a = store.byPhone.get(phone);
            String code = store.codes.get(phone);
            boolean byCode = code != null && sameMd5(Store.md5(code), password);
            if (!byCode) {
                checkPassword(a, password);
            } else {
                store.codes.remove(phone);
            }
            boolean created = false;
            if (a == null) {
                a = newPhoneAccount(phone);
                created = true;
            }
            return loggedIn(a, created);
        });
        on("api:user.loginPhoneSMS", r -> {
            String phone = need(r, "phone_number");
            String code = need(r, "code");
            if (!code.equals(store.codes.get(phone))) {
                throw new Refusal(WRONG_CODE, "wrong verification code");
            }
            store.codes.remove(phone);
            Store.Account a = store.byPhone.get(phone);
            boolean created = false;
            if (a == null) {
                a = newPhoneAccount(phone);
                created = true;
            }
            // the register screen sends the new password in "token"; a code step's token is not a password
            String token = r.get("token");
            if (!token.isEmpty() && !store.tickets.containsKey(token)) {
                a.passwordMd5 = Store.md5(token);
            }
            return loggedIn(a, created);
        });
        on("api:user.tokenLogin", r -> {
            Store.Account a = store.certTokens.get(need(r, "token"));
            if (a == null) {
                throw new Refusal(BAD_TOKEN, "login token expired, log in again");
            }
            return loggedIn(a, false);
        });
        on("api:user.bindRegister", r -> {
            String name = need(r, "user_name");
            String password = need(r, "password");
            Store.Account a = byToken(need(r, "token"));
            if (a.userType != 4) {
                throw new Refusal(ERR, "the account is not a guest");
            }
            if (store.byName.containsKey(name)) {
                throw new Refusal(EXISTS, "account already exists");
            }
            a.userName = name;
            a.nickName = name;
            a.passwordMd5 = password;
            a.userType = 1;
            store.byName.put(name, a);
            return loggedIn(a, false);
        });
        on("api:user.bindLogin", r -> {
            Store.Account guest = byToken(need(r, "token"));
            Store.Account a = checkPassword(store.byName.get(need(r, "user_name")), need(r, "password"));
            if (guest != a && !guest.guestToken.isEmpty()) {
                // the device's guest now logs in to the account
                store.byGuestToken.put(guest.guestToken, a);
            }
            return loggedIn(a, false);
        });
        on("api:user.thirdBindGuest", r -> {
            String type = need(r, "open_type");
            String token = need(r, "token");
            int userType = userType(type);
            Store.Account a = byToken(need(r, "guest_token"));
            Store.Account other = store.byThird.get(type + ":" + token);
            if (other != null && other != a) {
                throw new Refusal(ERR, "this " + type + " account is already bound to another player");
            }
            a.thirds.put(type, token);
            store.byThird.put(type + ":" + token, a);
            if (a.userType == 4) {
                a.userType = userType;
            }
            return loggedIn(a, false);
        });
        on("api:user.appGuest", r -> {
            String token = need(r, "token");
            Store.Account a = store.byGuestToken.get(token);
            // signed when the app's own guest is no longer a plain guest: the app may forget its guest id
            String sign = a != null && a.userType != 4 ? Store.md5(base64Text(token) + server.clientSecret()) : "";
            return obj("sign", sign);
        });
        on("api:index.refreshToken", r -> {
            String old = need(r, "token");
            Store.Account a = byToken(old);
            store.tokens.remove(old);
            String token = "tk" + store.hex(16);
            store.tokens.put(token, a);
            return obj("token", token);
        });
        String[] roleEvents = {"create", "select", "enter", "quit", "levelup", "completenewbie", "completealldaily",
                "joingameguild"};
        for (String e : roleEvents) {
            noted("api:user." + e);
        }
        noted("api:user.active", "api:user.init");
    }

    private Store.Account newPhoneAccount(String phone) {
        Store.Account a = store.newAccount(12);
        a.bindPhone = phone;
        a.nickName = "phone_" + a.userId;
        store.byPhone.put(phone, a);
        return a;
    }

    // ---------------------------------------------------------------------------------------------------------
    // codes: send, check, change

    /** A code step: the ticket of the token given, else the newest unverified one with that code. */
    private Store.Ticket codeTicket(String token, String code, String target) {
        Store.Ticket t = store.tickets.get(token);
        if (t == null || t.verified) {
            t = null;
            for (Store.Ticket x : store.tickets.values()) {
                if (!x.verified && x.code.equals(code) && (target.isEmpty() || x.target.equals(target))) {
                    t = x;
                }
            }
        }
        if (t == null) {
            throw new Refusal(BAD_TOKEN, "send the verification code first");
        }
        if (!t.code.equals(code) || (!target.isEmpty() && !t.target.equals(target))) {
            throw new Refusal(WRONG_CODE, "wrong verification code");
        }
        return t;
    }

    /** A step that needs a code checked before. */
    private Store.Ticket verifiedTicket(String token) {
        Store.Ticket t = store.tickets.get(token);
        if (t == null || !t.verified || t.account == null) {
            throw new Refusal(BAD_TOKEN, "verification expired, check the code again");
        }
        return t;
    }

    /** The code sent to a target for the player: by the token given (a code step or the login token). */
    private Store.Ticket codeFor(StandInServer.Req r, String target, String code) {
        Store.Ticket t = store.tickets.get(r.get("token"));
        if (t != null && !t.verified) {
            return codeTicket(t.token, code, target);
        }
        Store.Account a = player(r);
        String last = store.codes.get(target);
        if (last == null) {
            throw new Refusal(BAD_TOKEN, "send the verification code first");
        }
        if (!last.equals(code)) {
            throw new Refusal(WRONG_CODE, "wrong verification code");
        }
        return new Store.Ticket("", a, target, code, false);
    }

    private Store.Account accountWithMail(String mail) {
        for (Store.Account a : store.byId.values()) {
            if (mail.equalsIgnoreCase(a.bindMail)) {
                return a;
            }
        }
        return null;
    }

    private Store.Account accountWithPhone(String phone) {
        for (Store.Account a : store.byId.values()) {
            if (phone.equals(a.bindPhone)) {
                return a;
            }
        }
        return null;
    }

    private void codes() {
        // phone login / registration
        on("api:user.sendLoginPhoneSMS", r -> {
            String phone = need(r, "phone_number");
            return obj("token", store.sendCode(store.byPhone.get(phone), phone).token);
        });
        // forgotten password by phone
        on("api:user.sendBackPhoneSMS", r -> {
            String phone = need(r, "phone_number");
            Store.Account a = store.byPhone.get(phone);
            if (a == null) {
                a = accountWithPhone(phone);
            }
            if (a == null) {
                throw new Refusal(NOT_FOUND, "no account has this phone number");
            }
            return obj("type", 2001, "token", store.sendCode(a, phone).token);
        });
        on("api:user.checkBackPhoneCode", r ->
                obj("token", store.verified(codeTicket(r.get("token"), need(r, "code"), "")).token));
        on("api:user.sendBackPhonePasswordSMS", r -> {
            Store.Ticket t = verifiedTicket(need(r, "token"));
            t.account.passwordMd5 = need(r, "password");
            return obj("user_id", t.account.userId);
        });
        // change the password by the bound phone
        on("api:user.send_code_phone", r -> {
            Store.Account a = player(r);
            if (a.bindPhone.isEmpty()) {
                throw new Refusal(ERR, "no phone number bound");
            }
            return obj("token", store.sendCode(a, a.bindPhone).token);
        });
        on("api:user.checkPhoneCode", r ->
                obj("token", store.verified(codeTicket(r.get("token"), need(r, "code"), "")).token));
        on("api:user.send_phone_edit_password", r -> {
            Store.Ticket t = verifiedTicket(need(r, "token"));
            t.account.passwordMd5 = need(r, "password");
            return obj("user_id", t.account.userId);
        });
        // forgotten / changed password by mail
        on("api:user.sendMail", r -> {
            JsonObject t;
            try {
                t = JsonParser.parseString(base64Text(need(r, "token"))).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Refusal(ERR, "token is not the signed mail");
            }
            String mail = t.has("bind_mail") ? t.get("bind_mail").getAsString() : "";
            String sign = t.has("sign") ? t.get("sign").getAsString() : "";
            if (!sign.equalsIgnoreCase(Store.md5(mail + server.clientSecret()))) {
                System.err.println("[stand-in] sendMail: sign of " + mail + " does not match the client secret");
            }
            Store.Account a = accountWithMail(mail);
            if (a == null) {
                throw new Refusal(NOT_FOUND, "no account has this mail");
            }
            return obj("type", 2001, "token", store.sendCode(a, mail).token);
        });
        on("api:user.sendMailCode", r -> {
            Store.Account a = player(r);
            if (a.bindMail.isEmpty()) {
                throw new Refusal(ERR, "no mail bound");
            }
            return obj("type", 2001, "token", store.sendCode(a, a.bindMail).token);
        });
        on("api:user.checkMailCode", r -> {
            Store.Ticket t = store.verified(codeTicket(r.get("token"), need(r, "code"), ""));
            return obj("type", 2002, "token", t.token, "user_id", t.account == null ? "" : t.account.userId);
        });
        on("api:user.editPassword", r -> {
            Store.Ticket t = verifiedTicket(need(r, "token"));
            t.account.passwordMd5 = need(r, "password");
            return obj("type", 2003, "token", "", "user_id", t.account.userId);
        });
        // bind a phone / a safety mail
        on("api:user.sendCodeBindPhone", r -> {
            Store.Account a = player(r);
            String phone = need(r, "bind_phone");
            if (!a.bindPhone.isEmpty()) {
                throw new Refusal(BIND_EXISTS, "a phone number is already bound");
            }
            Store.Account other = accountWithPhone(phone);
            if (other != null && other != a) {
                throw new Refusal(PHONE_BOUND, "this phone number is bound to another account");
            }
            return obj("type", 2004, "token", store.sendCode(a, phone).token);
        });
        on("api:user.bindPhone", r -> {
            String phone = need(r, "bind_phone");
            Store.Ticket t = codeFor(r, phone, need(r, "code"));
            Store.Account a = t.account;
            a.bindPhone = phone;
            if (!store.byPhone.containsKey(phone)) {
                store.byPhone.put(phone, a);
            }
            return bound(t);
        });
        on("api:user.send_code_mail", r -> {
            Store.Account a = player(r);
            String mail = need(r, "bind_mail");
            if (!a.bindMail.isEmpty()) {
                throw new Refusal(BIND_EXISTS, "a mail is already bound");
            }
            Store.Account other = accountWithMail(mail);
            if (other != null && other != a) {
                throw new Refusal(ERR, "this mail is bound to another account");
            }
            return obj("type", 2004, "token", store.sendCode(a, mail).token);
        });
        on("api:user.send_bind_safemail", r -> {
            String mail = need(r, "bind_mail");
            Store.Ticket t = codeFor(r, mail, need(r, "code"));
            t.account.bindMail = mail;
            return bound(t);
        });
        // change the bound phone / mail: code to the old one, checked, code to the new one, changed
        on("api:user.sendCodeSecurityPhone", r -> {
            Store.Account a = player(r);
            if (a.bindPhone.isEmpty()) {
                throw new Refusal(ERR, "no phone number bound");
            }
            return obj("token", store.sendCode(a, a.bindPhone).token);
        });
        on("api:user.checkCodeSecurityPhone", r ->
                obj("token", store.verified(codeTicket(r.get("token"), need(r, "code"), "")).token));
        on("api:user.sendCodeSecurityMail", r -> {
            Store.Account a = player(r);
            String mail = r.get("bind_mail");
            if (a.bindMail.isEmpty() || (!mail.isEmpty() && !mail.equalsIgnoreCase(a.bindMail))) {
                throw new Refusal(ERR, "this is not the bound mail");
            }
            return obj("token", store.sendCode(a, a.bindMail).token);
        });
        on("api:user.sendCheckCodeSecurityMail", r ->
                obj("token", store.verified(codeTicket(r.get("token"), need(r, "code"), "")).token));
        on("api:user.sendCodeChangePhone", r -> {
            Store.Ticket t = verifiedTicket(need(r, "token"));
            String phone = need(r, "bind_phone");
            Store.Account other = accountWithPhone(phone);
            if (other != null && other != t.account) {
                throw new Refusal(PHONE_BOUND, "this phone number is bound to another account");
            }
            return obj("token", store.sendCode(t.account, phone).token);
        });
        on("api:user.changePhone", r -> {
            String phone = need(r, "bind_phone");
            Store.Ticket t = codeTicket(r.get("token"), need(r, "code"), phone);
            Store.Account a = t.account;
            if (store.byPhone.get(a.bindPhone) == a) {
                store.byPhone.remove(a.bindPhone);
            }
            a.bindPhone = phone;
            if (!store.byPhone.containsKey(phone)) {
                store.byPhone.put(phone, a);
            }
            return obj("token", "", "bind_phone", phone);
        });
        on("api:user.sendCodeChangeMail", r -> {
            Store.Ticket t = verifiedTicket(need(r, "token"));
            return obj("token", store.sendCode(t.account, need(r, "bind_mail")).token);
        });
        on("api:user.changeMail", r -> {
            String mail = need(r, "bind_mail");
            Store.Ticket t = codeTicket(r.get("token"), need(r, "code"), mail);
            t.account.bindMail = mail;
            return obj("token", "", "bind_mail", mail);
        });
    }

    private JsonObject bound(Store.Ticket t) {
        Store.Account a = t.account;
        if (a.bindGiftCert.isEmpty()) {
            a.bindGiftCert = "bg" + store.hex(8);
        }
        return obj("type", 2005, "bind_gift_cert", a.bindGiftCert, "token", store.verified(t).token);
    }

    // ---------------------------------------------------------------------------------------------------------
    // take-over (moving a guest to another device)

    private JsonObject takenOver(Store.Account a) {
        JsonObject o = loggedIn(a, false);
        o.addProperty("guest_token", a.guestToken);
        return o;
    }

    private Store.Account connected(String type, String token) {
        for (Store.Account a : store.byId.values()) {
            if (token.equals(a.connects.get(type))) {
                return a;
            }
        }
        return null;
    }

    private void takeOver() {
        on("api:user.citationRegister", r -> {
            Store.Account a = byToken(need(r, "guest_token"));
            String password = need(r, "password");
            if (a.takeOverName.isEmpty()) {
                a.takeOverName = "TO" + a.userId + store.digits(4);
            }
            a.takeOverPasswordMd5 = password;
            return obj("user_name", a.takeOverName, "password", Store.md5(password));
        });
        on("api:user.citationLogin", r -> {
            String name = r.get("user_name");
            String password = need(r, "password");
            Store.Account found = null;
            int matches = 0;
            for (Store.Account a : store.byId.values()) {
                if (a.takeOverName.isEmpty() || (!name.isEmpty() && !name.equals(a.takeOverName))) {
                    continue;
                }
                if (!name.isEmpty()) {
                    if (!sameMd5(a.takeOverPasswordMd5, password)) {
                        throw new Refusal(WRONG_PASSWORD, "wrong password");
                    }
                    found = a;
                    matches = 1;
                    break;
                }
                if (sameMd5(a.takeOverPasswordMd5, password)) {
                    found = a;
                    matches++;
                }
            }
            if (found == null || matches != 1) {
                throw new Refusal(NOT_FOUND, "take-over account does not exist");
            }
            return takenOver(found);
        });
        on("api:user.thirdConnectGuestLoign", r -> {
            Store.Account a = connected(need(r, "open_type"), need(r, "token"));
            if (a == null) {
                throw new Refusal(NOT_FOUND, "no account is connected with this login");
            }
            return takenOver(a);
        });
        on("api:user.thirdConnectGuestBund", r -> {
            String type = need(r, "open_type");
            String token = need(r, "token");
            Store.Account a = byToken(need(r, "guest_token"));
            Store.Account other = connected(type, token);
            if (other != null && other != a) {
                throw new Refusal(ERR, "this " + type + " account is connected to another player");
            }
            a.connects.put(type, token);
            return obj("user_id", a.userId, "open_type", type);
        });
        on("api:user.thirdConnectGuestUnbund", r -> {
            String type = need(r, "open_type");
            Store.Account a = byToken(need(r, "guest_token"));
            if (a.connects.remove(type) == null) {
                throw new Refusal(ERR, type + " is not connected");
            }
            return obj("user_id", a.userId, "open_type", type);
        });
        on("api:user.thirdConnectGuestState", r -> {
            Store.Account a = byToken(need(r, "guest_token"));
            return obj("user_name", a.takeOverName, "twitter", a.connects.containsKey("twitter") ? 1 : 0);
        });
    }

    // ---------------------------------------------------------------------------------------------------------
    // configuration

    private void config() {
        on("api:config.init", r -> obj(
                "cdn_resources_request_control", 1, "cdn_resources_slow_request_control", 1,
                "subs_term_url", server.url() + "/api/index.php?ct=index&ac=subterms",
                "user_term_url", server.url() + "/api/index.php?ct=index&ac=terms",
                "privacy_term_url", server.url() + "/static/privacy.html",
                "auto_login", "0", "country_area_code_state", 0, "country_area_code_list", new JsonArray()));
        on("api:config.loginType", r -> obj(
                "login_type_data", obj("facebook", 1, "google", 1, "twitter", 1, "naver", 1, "guest", 1,
                        "wechat", 0, "amazon", 1, "hms", 0),
                "login_web_data", obj("facebook", 0, "google", 0, "twitter", 0, "naver", 0, "wechat", 0,
                        "amazon", 0, "hms", 0)));
        on("api:config.notice", r -> obj("login_status", "0", "login_title", "", "login_tip", "",
                "pay_status", "0", "pay_title", "", "pay_tip", "", "app_url", ""));
        on("api:AdjustConfig.event_install", r -> {
            String device = r.get("device_id").isEmpty() ? r.get("uuid") : r.get("device_id");
            String uuid = store.deviceUuids.get(device);
            if (uuid == null) {
                uuid = java.util.UUID.randomUUID().toString();
                store.deviceUuids.put(device, uuid);
            }
            return obj("uuid", uuid);
        });
        on("api:AdjustConfig.event_token", r -> {
            JsonObject o = new JsonObject();
            String[] events = {"RegisterGameAccount", "CompleteNewbieTask", "LoginAfter7DaysFromActivation",
                    "LoginTwiceWithin5DaysFromActivation", "FiveLoginsInDay", "OnlineOver90MinutesInDay",
                    "NumberOfSuccessfulPayment", "CompleteAllDailyTask", "JoinGameGuild",
                    "AccumulatedThreeTimesSuccessfulPayment", "AccumulatedTenTimesSuccessfulPayment"};
            for (String e : events) {
                o.addProperty(e, Store.md5(e).substring(0, 6));
            }
            return o;
        });
        on("api:appAdvert.getExitResources", r -> obj("type", "image",
                "image_url", server.url() + "/static/exit.png", "jump_link", server.url() + "/static/page.html"));
        on("api:Translate.translate", r -> obj(
                "translate_api_url", server.url() + "/translator/translate?api-version=3.0",
                "subscription_key", "stand-in"));
        on("api:Config.guibin", r -> {
            Store.Account a = player(r);
            if (a.paidCount == 0) {
                throw new Refusal(ERR, "the role has no VIP level");
            }
            return new JsonObject();
        });
        on("api:advert.advert", r -> {
            if ("advert_channel".equals(r.get("advert_type"))) {
                return obj("ads_type", "unity", "ads_position", "reward");
            }
            return new JsonObject();
        });
        on("api:problem.feedback", r -> {
            need(r, "problem_content");
            return new JsonObject();
        });
        noted("api:push.token", "api:push.callback_token", "api:Sdklog.google", "api:Sdklog.cleanLogData",
                "api:app.login_error_log", "api:app.pay_error_log", "api:RecordScreen.record_android_log");
    }

    // ---------------------------------------------------------------------------------------------------------
    // payments

    private static String validCurrency(String code) {
        try {
            return Currency.getInstance(code).getCurrencyCode();
        } catch (RuntimeException e) {
            throw new Refusal(ERR, "unknown currency " + code);
        }
    }

    private Store.Order order(StandInServer.Req r) {
        Store.Order o = store.orders.get(need(r, "order"));
        if (o == null) {
            throw new Refusal(NOT_FOUND, "order does not exist");
        }
        return o;
    }

    private static JsonObject purchase(StandInServer.Req r) {
        try {
            return JsonParser.parseString(need(r, "inapp_purchase_data")).getAsJsonObject();
        } catch (Refusal e) {
            throw e;
        } catch (RuntimeException e) {
            throw new Refusal(ERR, "purchase data is not JSON");
        }
    }

    private static String text(JsonObject o, String... keys) {
        for (String k : keys) {
            if (o.has(k) && o.get(k).isJsonPrimitive()) {
                return o.get(k).getAsString();
            }
        }
        return "";
    }

    /** The state that tells "delivered already, consume the purchase" for each store. */
    private static int deliveredState(String payType) {
        switch (payType) {
            case "onestore":
                return 106;
            case "amazon":
                return 102;
            case "samsung":
                return 108;
            default:
                return 107;
        }
    }

    private void payments() {
        on("api:config.getProductInfo", r -> {
            String payUrl = server.url() + "/api/?ct=pay&ac=pay_special_list";
            String authorize = obj("key", "md5", "encrypt",
                    Base64.getEncoder().encodeToString(payUrl.getBytes(StandardCharsets.UTF_8))).toString();
            return obj("authorize", Base64.getEncoder().encodeToString(authorize.getBytes(StandardCharsets.UTF_8)));
        });
        on("api:config.getThirdUrl", r -> obj("pay_url", server.url() + "/api/?ct=pay&ac=pay_special_list",
                "is_open_ugc", 0, "is_open_ugc_new", 2));
        Handler newOrder = r -> {
            Store.Account a = player(r);
            String product = need(r, "third_goods_id");
            String money = need(r, "money");
            String currency = validCurrency(need(r, "money_type"));
            try {
                Double.parseDouble(money);
            } catch (NumberFormatException e) {
                throw new Refusal(ERR, "money is not a number: " + money);
            }
            boolean sub = r.name.equals("pay.subOrder");
            Store.Order o = new Store.Order(store.nextOrderId(sub ? "SS" : "SO"), a, new HashMap<>(r.p), sub);
            store.orders.put(o.id, o);
            store.learnProduct(product, money, currency, r.get("third_goods_name"));
            return obj("order", o.id);
        };
        on("api:pay.order", newOrder);
        on("api:pay.subOrder", newOrder);
        Handler callback = r -> {
            Store.Order o = order(r);
            JsonObject p = purchase(r);
            String product = text(p, "productId", "sku", "productID", "itemId");
            if (!product.equals(o.get("third_goods_id"))) {
                throw new Refusal(ERR, "the purchase is for another product: " + product);
            }
            String purchaseToken = text(p, "purchaseToken", "receiptId", "purchaseId", "orderId");
            String usedBy = store.purchaseTokens.get(purchaseToken);
            if (!purchaseToken.isEmpty() && usedBy != null && !usedBy.equals(o.id)) {
                throw new Refusal(ERR, "the purchase was used for order " + usedBy);
            }
            if (o.paid) {
                throw new Refusal(deliveredState(r.get("pay_type")), "order already delivered");
            }
            o.paid = true;
            o.purchaseData = p.toString();
            if (!purchaseToken.isEmpty()) {
                store.purchaseTokens.put(purchaseToken, o.id);
            }
            o.account.paidCount++;
            o.account.paidTotal += Double.parseDouble(o.get("money"));
            o.account.payTime = Store.now();
            return obj("order", o.id);
        };
        on("api:pay.callback", callback);
        on("api:pay.subCallback", callback);
        Handler orderInfo = r -> {
            Store.Order o = order(r);
            if (!o.paid) {
                throw new Refusal(ERR, "order not paid yet");
            }
            return obj("order", o.id, "user_id", o.account.userId);
        };
        on("api:pay.getOrderInfo", orderInfo);
        on("api:pay.getSubOrderInfo", orderInfo);
        Handler orderAmount = r -> {
            Store.Order o = order(r);
            return obj("third_goods_id", o.get("third_goods_id"), "amount", o.get("money"),
                    "amount_type", o.get("money_type"));
        };
        on("api:pay.product.getProductInfo", orderAmount);
        on("api:pay.product.getSubProductInfo", orderAmount);
        on("api:sub/google/product.php", r -> {
            JsonObject p = purchase(r);
            long bought;
            try {
                bought = Long.parseLong(text(p, "purchaseTime"));
            } catch (NumberFormatException e) {
                bought = System.currentTimeMillis();
            }
            long expiry = bought + 30L * 24 * 3600 * 1000;
            boolean renewing = "true".equals(text(p, "autoRenewing"));
            boolean acknowledged = "true".equals(text(p, "acknowledged"));
            return obj("autoRenewing", renewing ? 1 : 0, "isAcknowledged", acknowledged ? 1 : 0,
                    "isExpiryTime", System.currentTimeMillis() > expiry ? 1 : 0,
                    "expiryTimeMillis", String.valueOf(expiry));
        });
        on("api:pay.getProductData", r -> {
            JsonArray ids;
            try {
                ids = JsonParser.parseString(base64Text(need(r, "products"))).getAsJsonArray();
            } catch (Refusal e) {
                throw e;
            } catch (RuntimeException e) {
                throw new Refusal(ERR, "products is not a list");
            }
            JsonObject o = new JsonObject();
            for (JsonElement id : ids) {
                Store.Product p = store.products.get(id.getAsString());
                if (p != null) {
                    o.add(p.id, obj("product_id", p.id, "amount", p.amount, "amount_type", p.currency,
                            "product_name", p.name, "gold", p.gold));
                }
            }
            return o;
        });
        noted("api:paylog.google", "api:paylog.google_sub", "api:paylog.google_order");
    }

    // ---------------------------------------------------------------------------------------------------------
    // logs host

    private void logs() {
        noted("log:user.click_login", "log:user.click_authorize", "log:UserOnline.android_online",
                "log:user.role_vip_task", "log:user.role_click_vip_task", "log:user.role_pay_card_task");
    }

    // ---------------------------------------------------------------------------------------------------------
    // bulletins and face-painting pop-ups

    private void bulletins() {
        on("bulletin:notice.normal", r -> {
            JsonArray list = new JsonArray();
            list.add(obj("bulletin_id", "1", "bulletin_type", 1, "bulletin_title", "Notice",
                    "bulletin_url", server.url() + "/static/bulletin.html", "bulletin_desc", "Welcome."));
            // 1: listed, not popped up by itself (2 would pop it up after each login)
            return obj("bulletin_state", 1, "bulletin_list", list);
        });
        // 0: no maintenance notice (2 would show it and hold every login)
        on("bulletin:notice.temporary", r -> obj("bulletin_state", 0, "bulletin_id", "", "bulletin_type", 0,
                "bulletin_title", "", "bulletin_url", "", "bulletin_desc", ""));
        on("bulletin:notice.graphicBulletin", r -> {
            JsonArray list = new JsonArray();
            list.add(obj("img", server.url() + "/static/event.png", "link", server.url() + "/static/page.html"));
            return obj("show_count", 1, "list", list);
        });
        on("bulletin:facePainting.getList", r -> {
            JsonArray pics = new JsonArray();
            pics.add(obj("img_id", "1", "img_title", "Event", "img", server.url() + "/static/painting.png",
                    "link", server.url() + "/static/page.html", "btn_img", "", "jump_type", "outside",
                    "jump_page", "", "level_type", "", "start_level", 0, "end_level", 0));
            return obj("pic_list", pics, "level_pic_list", new JsonArray());
        });
        noted("bulletin:facePainting.uploadReport");
    }

    // ---------------------------------------------------------------------------------------------------------
    // float ball, marketing events (GAM), bind rewards

    private static String[] gamItem(String event, String id) {
        for (String[] i : GAM_ITEMS) {
            if (i[0].equals(event) && i[1].equals(id)) {
                return i;
            }
        }
        return null;
    }

    private JsonObject gamItemJson(Store.Account a, String[] i) {
        int target = Integer.parseInt(i[4]);
        int value = "invite".equals(i[0]) ? a.invites : (Boolean.TRUE.equals(a.gamDone.get(i[0])) ? 1 : 0);
        String code = a.gamClaimed.get(i[1]);
        int state = code != null ? 2 : (value >= target ? 1 : 0);
        return obj("item_event_id", i[1], "item_event_state", state, "item_event_task", i[2],
                "item_event_prize", i[3], "item_event_image", server.url() + "/static/gift.png",
                "item_event_target", target, "item_event_value", value,
                "item_event_cert", Store.md5(a.userId + ":" + i[1]).substring(0, 16),
                "item_event_gift_code", code == null ? "" : code);
    }

    private JsonObject gamEvent(Store.Account a, String event, String desc) {
        JsonArray list = new JsonArray();
        for (String[] i : GAM_ITEMS) {
            if (i[0].equals(event)) {
                list.add(gamItemJson(a, i));
            }
        }
        return obj("desc", desc, "list", list);
    }

    private JsonObject bindGiftState(Store.Account a) {
        JsonObject o = new JsonObject();
        String[][] events = {{"bind_phone", "phone"}, {"bind_mail", "mail"}, {"bind_uid", "uid"}};
        for (String[] e : events) {
            String code = a.bindGiftCodes.get(e[0]);
            o.addProperty("bind_" + e[1] + "_gift_state", code != null ? 2 : 0);
            o.addProperty("bind_" + e[1] + "_gift_code", code == null ? "" : code);
        }
        return o;
    }

    private void gam() {
        on("gam:floatball.getInfo", r -> {
            JsonArray sort = new JsonArray();
            String[] items = {"user_center", "gam_gift", "notice", "game_event", "customer_service",
                    "game_website", "facebook_page", "fivestar_praise", "naver_game", "user_bind_account",
                    "hide_floatball"};
            for (String s : items) {
                sort.add(s);
            }
            String page = server.url() + "/static/page.html";
            return obj("floatball_show_state", 1, "user_center_state", 1, "game_website_state", 1,
                    "ug_coin_state", 0, "facebook_page_state", 1, "fivestar_praise_state", 1, "gam_gift_state", 1,
                    "customer_service_state", 1, "hide_floatball_state", 1, "notice_state", 1,
                    "game_event_state", 1, "red_bag_state", 0, "naver_game_state", 1, "point_state", 1,
                    "user_bind_account_state", 1, "game_website_url", page, "facebook_page_url", page,
                    "game_event_url", page, "red_bag_url", page, "naver_game_url", page,
                    "floatball_restrict_level", 1, "fivestar_reviews_restrict_level", 10,
                    "user_account_center_popup_level", -1, "ug_coin_recharge_url", page,
                    "ug_coin_order_list_url", page, "ug_coin_course_url", page, "sort", sort);
        });
        on("gam:activityRedPacket.getReceiveState", r -> {
            throw new Refusal(ERR, "no red packet to receive");
        });
        on("gam:gamActivity.getInfo", r -> {
            Store.Account a = player(r);
            String share = server.url() + "/api/index.php?ct=game&ac=download&share_type=native&invite_code="
                    + a.inviteCode;
            return obj("fb_like_url", server.url() + "/static/page.html", "share_url", share,
                    "share_title", "Play with me", "share_desc", "Join the game", "invite_url", share,
                    "invite_title", "Play with me", "invite_desc", "Enter my invite code " + a.inviteCode,
                    "invite_state", a.inviteState, "invite_code", a.inviteCode, "invited_code", a.invitedCode,
                    "like_event", gamEvent(a, "like", "Follow the game's page"),
                    "share_event", gamEvent(a, "share", "Share the game"),
                    "invite_event", gamEvent(a, "invite", "Invite friends"),
                    "fivestar_event", gamEvent(a, "fivestar", "Rate the game"));
        });
        on("gam:gamActivity.report", r -> {
            Store.Account a = player(r);
            String event = need(r, "event");
            if ("complete".equals(r.get("type")) && !"invite".equals(event)) {
                a.gamDone.put(event, true);
            }
            return new JsonObject();
        });
        on("gam:gamActivity.invite", r -> {
            Store.Account a = player(r);
            String code = need(r, "invite_code");
            Store.Account inviter = store.byInviteCode.get(code);
            if (inviter == null) {
                throw new Refusal(NOT_FOUND, "invite code does not exist");
            }
            if (inviter == a) {
                throw new Refusal(ERR, "this is your own invite code");
            }
            if (!a.invitedCode.isEmpty()) {
                throw new Refusal(ERR, "an invite code is already bound");
            }
            a.invitedCode = code;
            a.inviteState = 1;
            inviter.invites++;
            return new JsonObject();
        });
        on("gam:gamActivity.bindInvitePrize", r -> {
            Store.Account a = player(r);
            if (a.inviteState != 1) {
                throw new Refusal(ERR, a.inviteState == 2 ? "prize already received" : "bind an invite code first");
            }
            a.inviteState = 2;
            return obj("gift_code", "INVP" + store.hex(4).toUpperCase());
        });
        on("gam:gamActivity.prizeExchange", r -> {
            Store.Account a = player(r);
            String event = need(r, "event");
            String[] i = gamItem(event, need(r, "event_id"));
            if (i == null) {
                throw new Refusal(NOT_FOUND, "event item does not exist");
            }
            JsonObject item = gamItemJson(a, i);
            if (!item.get("item_event_cert").getAsString().equals(r.get("event_cert"))) {
                throw new Refusal(ERR, "event certificate does not match");
            }
            int state = item.get("item_event_state").getAsInt();
            if (state != 1) {
                throw new Refusal(ERR, state == 2 ? "prize already received" : "task not completed");
            }
            a.gamClaimed.put(i[1], "GAM" + store.hex(4).toUpperCase());
            JsonObject o = gamItemJson(a, i);
            o.addProperty("event", event);
            return o;
        });
        on("gam:bindGift.bindGiftState", r -> bindGiftState(player(r)));
        on("gam:bindGift.bindRewardReceive", r -> {
            Store.Account a = player(r);
            String event = need(r, "event");
            if (r.get("role_id").isEmpty()) {
                throw new Refusal(ENTER_GAME_FIRST, "enter the game with a role first");
            }
            boolean done;
            switch (event) {
                case "bind_phone":
                    done = !a.bindPhone.isEmpty();
                    break;
                case "bind_mail":
                    done = !a.bindMail.isEmpty();
                    break;
                case "bind_uid":
                    done = !a.userName.isEmpty();
                    break;
                default:
                    throw new Refusal(ERR, "unknown event " + event);
            }
            if (!done) {
                throw new Refusal(ERR, "bind first");
            }
            String cert = r.get("bind_gift_cert");
            if (!cert.isEmpty() && !a.bindGiftCert.isEmpty() && !cert.equals(a.bindGiftCert)) {
                throw new Refusal(ERR, "bind certificate does not match");
            }
            if (a.bindGiftCodes.containsKey(event)) {
                throw new Refusal(ERR, "reward already received");
            }
            a.bindGiftCodes.put(event, "BIND" + store.hex(4).toUpperCase());
            return bindGiftState(a);
        });
    }

    // ---------------------------------------------------------------------------------------------------------
    // points store

    private static boolean sameDay(long a, long b) {
        Calendar x = Calendar.getInstance();
        x.setTimeInMillis(a * 1000);
        Calendar y = Calendar.getInstance();
        y.setTimeInMillis(b * 1000);
        return x.get(Calendar.YEAR) == y.get(Calendar.YEAR)
                && x.get(Calendar.DAY_OF_YEAR) == y.get(Calendar.DAY_OF_YEAR);
    }

    private static String[] gift(String id) {
        for (String[] g : GIFTS) {
            if (g[0].equals(id)) {
                return g;
            }
        }
        throw new Refusal(NOT_FOUND, "gift does not exist");
    }

    private void history(Store.Account a, String name, int point, int type) {
        a.pointHistory.add(0, obj("gift_id", "", "gift_name", name, "point", String.valueOf(point),
                "time", Store.now(), "type", type));
    }

    /** Exchanges a gift for points: checks the send type, the points, the stock and the times per player. */
    private String exchange(Store.Account a, String[] g, String sendType) {
        if (!g[5].equals(sendType)) {
            throw new Refusal(ERR, "this gift is not exchanged this way");
        }
        int cost = Integer.parseInt(g[4]);
        if (a.points < cost) {
            throw new Refusal(ERR, "not enough points");
        }
        int remain = giftRemain.get(g[0]);
        if (remain <= 0) {
            throw new Refusal(ERR, "gift sold out");
        }
        int times = Integer.parseInt(g[6]);
        int done = a.giftExchanges.containsKey(g[0]) ? a.giftExchanges.get(g[0]) : 0;
        if (times > 0 && done >= times) {
            throw new Refusal(ERR, "gift already exchanged");
        }
        a.points -= cost;
        giftRemain.put(g[0], remain - 1);
        a.giftExchanges.put(g[0], done + 1);
        String code = "1".equals(sendType) ? "PT" + store.hex(5).toUpperCase() : "";
        history(a, g[1], cost, 2);
        a.rewards.add(0, obj("gift_id", g[0], "gift_name", g[1], "gift_content", g[2], "point", g[4],
                "time", String.valueOf(Store.now()), "status", 1, "gift_code", code));
        return code;
    }

    private void points() {
        on("integral:PPoint.init", r -> {
            Store.Account a = player(r);
            long now = Store.now();
            return obj("user_point", String.valueOf(a.points), "cur_time", String.valueOf(now),
                    "point_clear_time", String.valueOf(now + 30L * 24 * 3600), "sign_time", String.valueOf(a.signTime),
                    "pay_time", String.valueOf(a.payTime), "hot_dot", String.valueOf(giftUpdateTime),
                    "description", "Sign in every day for 10 points; exchange points for gifts.");
        });
        on("integral:PPoint.getDaySign", r -> {
            Store.Account a = player(r);
            long now = Store.now();
            if (sameDay(a.signTime, now)) {
                throw new Refusal(2, "already signed in today", obj("sign_time", String.valueOf(a.signTime),
                        "cur_time", String.valueOf(now), "point", String.valueOf(a.points)));
            }
            a.signTime = now;
            a.points += 10;
            history(a, "Daily sign-in", 10, 1);
            return obj("sign_time", String.valueOf(now), "cur_time", String.valueOf(now),
                    "point", String.valueOf(a.points));
        });
        on("integral:PPoint.getPointOrderList", r -> {
            JsonArray list = new JsonArray();
            player(r).pointHistory.forEach(list::add);
            return list;
        });
        on("integral:PPoint.getPPointRewardList", r -> {
            JsonArray list = new JsonArray();
            player(r).rewards.forEach(list::add);
            return list;
        });
        on("integral:PPoint.giftList", r -> {
            Store.Account a = player(r);
            long now = Store.now();
            JsonArray list = new JsonArray();
            for (String[] g : GIFTS) {
                int times = Integer.parseInt(g[6]);
                int done = a.giftExchanges.containsKey(g[0]) ? a.giftExchanges.get(g[0]) : 0;
                list.add(obj("gift_id", g[0], "gift_name", g[1], "gift_content", g[2],
                        "gift_use_time", String.valueOf(now + 90L * 24 * 3600), "gift_point", Integer.parseInt(g[3]),
                        "real_point", Integer.parseInt(g[4]), "cur_time", String.valueOf(now),
                        "discount_start_time", String.valueOf(giftUpdateTime - 24 * 3600),
                        "discount_end_time", String.valueOf(giftUpdateTime + 7L * 24 * 3600),
                        "remain_number", String.valueOf(giftRemain.get(g[0])),
                        "goods_send_type", Integer.parseInt(g[5]),
                        "is_exchange", times > 0 && done >= times ? 1 : 0, "times", times, "red_status", 1,
                        "update_time", giftUpdateTime));
            }
            return list;
        });
        on("integral:point.giftExchangeCode", r ->
                obj("gift_code", exchange(player(r), gift(need(r, "goods_id")), "1")));
        on("integral:point.giftExchangeGame", r -> {
            exchange(player(r), gift(need(r, "goods_id")), "2");
            return new JsonObject();
        });
    }

    /** Every name served, for the list the server prints. */
    List<String> keys() {
        return new ArrayList<>(handlers.keySet());
    }
}
