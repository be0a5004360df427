/*
 * Drives login end to end under Robolectric. Each test builds a fresh Shell, which clears the
 * shell's remembered login, gives the game a new cache folder and starts MainActivity. The test
 * then plays the game's messages and the player's taps, and checks both what the game got back on
 * sendtojs and what StandInServer recorded for each endpoint. The server is started once for the
 * class and shared, so its records pile up across tests: checks read the latest record for a key,
 * or compare counts taken before an action. Answers changed with setAnswer are put back in
 * finally.
 */
package com.cysavik.rpg.kr.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.StandInServer;

/** Login through the SDK's screen and the platform, and the game's messages that need a logged-in player. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * Shared by every test in the class and stopped only after the last one, so records from
     * earlier tests stay in it.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.startAndPoint();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Finds the first reply whose action field equals action. optString gives an empty string for
     * a reply without one, so such replies are skipped rather than failing. A reply that is not
     * JSON makes the JSONObject constructor throw. With no match the test fails, and the message
     * lists every reply.
     */
    private static JSONObject only(List<String> replies, String action) throws Exception {
        for (String reply : replies) {
            JSONObject o = new JSONObject(reply);
            if (action.equals(o.optString("action"))) {
                return o;
            }
        }
        throw new AssertionError("no " + action + " in " + replies);
    }

    /**
     * Takes the latest request the server recorded under key, as a map of field to value. Taking
     * the last one matters because earlier tests may have sent to the same key. The test fails
     * when nothing was recorded.
     */
    private static Map<String, String> last(String key) {
        List<Map<String, String>> all = server.received(key);
        assertFalse("nothing sent to " + key, all.isEmpty());
        return all.get(all.size() - 1);
    }

    @Test
    public void guestLoginOnTheSdkScreenGivesTheGameItsPlatformIds() throws Exception {
        Shell shell = new Shell();
        shell.guestLogin();

        JSONObject login = only(shell.replies(), "login");
        String openId = login.getJSONObject("data").getString("openId");
        String snOpenId = login.getJSONObject("data").getString("snOpenId");
        // openId is the platform's snOpenId with a P in front; for example, snOpenId 123 gives
        // openId P123.
        assertEquals("P" + snOpenId, openId);
        // The SDK's login dialog has closed, so the game is on top again.
        assertEquals("game", Shell.screen());
        // the platform checked the SDK's session with the game's keys
        Map<String, String> check = last("/login/index/1001/tj/kr/android");
        assertFalse(check.get("token").isEmpty());
        assertEquals("1001", check.get("gameId"));

        // a later login from the game is answered at once with the same player
        shell.send("{\"action\":\"login\"}");
        List<String> again = shell.replies();
        // Exactly one reply, with the same content as the first login answer, and no login screen
        // opens.
        assertEquals(1, again.size());
        assertEquals(login.toString(), new JSONObject(again.get(0)).toString());
        assertEquals("game", Shell.screen());
    }

    @Test
    public void refusedPlatformCheckAsksToRetryAndReloginLogsIn() throws Exception {
        Shell shell = new Shell();
        // Makes the platform check refuse with code 1001. The finally removes the override even
        // when guestLogin throws, so the refusal does not reach later tests.
        server.setAnswer("/login/index", "{\"code\":1001,\"msg\":\"token invalid\"}");
        try {
            shell.guestLogin();
        } finally {
            server.setAnswer("/login/index", null);
        }
        // No reply mentions login at all: a refused check must not hand the game a player.
        assertTrue(shell.replies().stream().noneMatch(r -> r.contains("\"login\"")));
        // the failure went to the channel's error log
        assertEquals("10003", last("/client/report").get("type"));

        // The retry prompt appears only after some delay, so the main looper is advanced by 100 ms
        // at a time, at most 50 times, stopping at the first AlertDialog found.
        AlertDialog failed = null;
        for (int i = 0; i < 50 && failed == null; i++) {
            Shell.pass(100);
            failed = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertEquals("Try login again?", org.robolectric.Shadows.shadowOf(failed).getMessage().toString());
        // Confirming the prompt makes the app send loginCancel to the game; the test then plays
        // the game's retry itself.
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shell.pass(200);
        assertEquals("{\"action\":\"loginCancel\"}", shell.replies().get(0));

        // the game's retry opens the SDK's login screen again
        assertEquals("game", Shell.screen());
        shell.send("{\"action\":\"relogin\"}");
        assertEquals("LoginDialog", Shell.screen());
    }

    @Test
    public void roleReportsReachTheSdkServerOnlyAfterLogin() throws Exception {
        Shell shell = new Shell();
        // Role fields shared by every report; only type changes, and for the level-up report
        // replace turns level 12 into 13.
        String role = "\"areaId\":\"s7\",\"areaName\":\"Server 7\",\"roleId\":\"r42\",\"roleName\":\"Hero\","
                + "\"roleLevel\":12,\"vipGrade\":3,\"createRoleTime\":1700000000";
        // The count is taken first because the shared server may already hold user.create records;
        // a type 2 report sent before login must leave it unchanged.
        int before = server.received("api:user.create").size();
        shell.send("{\"action\":\"gameEventRePort\",\"data\":{\"type\":2," + role + "}}");
        assertEquals(before, server.received("api:user.create").size());

        shell.guestLogin();
        // After login, types 1 to 4 map to user.select, user.create, user.enter and user.levelup,
        // and type 0 with event tutorial_end maps to user.completenewbie, as the checks below read
        // them.
        shell.send("{\"action\":\"gameEventRePort\",\"data\":{\"type\":1," + role + "}}");
        shell.send("{\"action\":\"gameEventRePort\",\"data\":{\"type\":2," + role + "}}");
        shell.send("{\"action\":\"gameEventRePort\",\"data\":{\"type\":3," + role + "}}");
        shell.send("{\"action\":\"gameEventRePort\",\"data\":{\"type\":4," + role.replace("12", "13") + "}}");
        shell.send("{\"action\":\"gameEventRePort\",\"data\":{\"type\":0,\"event\":\"tutorial_end\"," + role + "}}");
        // The reports reach the server in the background, so a second of looper time passes before
        // the records are read.
        Shell.pass(1000);

        assertEquals("s7", last("api:user.select").get("server_id"));
        assertEquals("Server 7", last("api:user.select").get("server_name"));
        Map<String, String> created = last("api:user.create");
        assertEquals("r42", created.get("role_id"));
        assertEquals("Hero", created.get("role_name"));
        assertEquals("12", created.get("role_level"));
        assertFalse(created.get("user_id").isEmpty());
        assertEquals("r42", last("api:user.enter").get("role_id"));
        assertEquals("13", last("api:user.levelup").get("role_level"));
        assertEquals("r42", last("api:user.completenewbie").get("role_id"));
    }

    @Test
    public void payMakesAPlatformOrderAndTheStoreLeavesItUnpaid() throws Exception {
        Shell shell = new Shell();
        shell.guestLogin();
        // The openId from the login reply is the one the platform order must carry.
        String openId = only(shell.replies(), "login").getJSONObject("data").getString("openId");

        shell.send("{\"action\":\"pay\",\"payData\":{\"roleId\":\"r42\",\"roleName\":\"Hero\",\"roleLevel\":12,"
                + "\"vipGrade\":\"3\",\"areaId\":\"s7\",\"areaName\":\"Server 7\",\"productId\":\"gem_60\","
                + "\"productName\":\"60 gems\",\"productDescribe\":\"A pile of gems\",\"amount\":1200,"
                + "\"gameOrderNo\":\"G-1\",\"timestamp\":1700000000,\"extension\":\"{}\",\"sign\":\"s\"}}");
        // The order goes through several server round trips, so three seconds pass before the
        // checks.
        Shell.pass(3000);

        Map<String, String> order = last("/pay/create/1001/tj/kr/android");
        assertEquals(openId, order.get("openId"));
        assertEquals("gem_60", order.get("productId"));
        // The number 1200 in payData is recorded as the string "1200".
        assertEquals("1200", order.get("amount"));
        assertEquals("G-1", order.get("gameOrderNo"));
        // the SDK orders the platform's order for the role from its own server
        Map<String, String> sdkOrder = last("api:pay.order");
        assertEquals("gem_60", sdkOrder.get("third_goods_id"));
        assertEquals("r42", sdkOrder.get("role_id"));
        assertEquals("s7", sdkOrder.get("server_id"));
        // Only the presence of PO is checked, because the full order number comes from the server.
        assertTrue(sdkOrder.get("cp_trade_sn").contains("PO"));
        // the store does not take the payment: the channel logs the failure, the game is told nothing and
        // nothing is delivered
        assertEquals("10004", last("/client/report").get("type"));
        // The game gets no reply and no pay.callback is recorded.
        assertTrue(shell.replies().isEmpty());
        assertTrue(server.received("api:pay.callback").isEmpty());
    }
}
