/*
 * Tests payInApp end to end against a local server started once for the class. Each test logs a
 * guest in through PaySide, calls TjGame.payInApp and then checks the requests the server
 * recorded. A SubmitOrderMonitor hook registered at class start records each SDK order id under
 * its cp trade sn in ORDERS. When payingUser is set, the same hook makes the billing client answer
 * the purchase flow with a paid purchase for that order. The @After step clears payingUser and the
 * billing test state, so each test starts with a store that does not pay.
 */
package com.tj.sdk.core.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.cysavik.rpg.kr.mobile.GameSide;
import com.tj.sdk.core.data.SdkError;
import com.welnemex.sdk.frame.monitor.SubmitOrderMonitor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/** C18: in-app purchase through payInApp, as the channel's toPay calls it. */
@RunWith(RobolectricTestRunner.class)
public class PayInAppTest {
    /**
     * Shared by every test in the class, so received(key) also returns requests left by earlier
     * tests; the PO numbers are unique per test for that reason.
     */
    private static StandInServer server;
    /** The user id the store's purchase carries; set by a test that makes the store answer paid. */
    private static volatile String payingUser;
    /** The SDK's order id for each game order (cp trade sn), as the SDK submitted it. */
    private static final Map<String, String> ORDERS = new java.util.concurrent.ConcurrentHashMap<>();

    @BeforeClass
    public static void startServer() {
        server = GameSide.startServer();
        // when the SDK has its server order, the store (the test's own hook) answers with a purchase for it
        SubmitOrderMonitor.register(info -> {
            // The order is recorded before any purchase is set, so a test can look up the SDK
            // order id for a PO number even when the store never pays.
            ORDERS.put(info.getCpTradeSn(), info.getOrderId());
            // With payingUser null, the billing client keeps its reset state and the purchase flow
            // ends in an error or a cancel.
            if (payingUser != null) {
                // PaySide.purchase puts the SDK order id in the purchase's order id, token and
                // profile id and signs it "signature-" plus that id, which the delivery test
                // checks.
                BillingClient.setTestPurchaseFlowResult(BillingResponseCode.OK,
                        Collections.singletonList(PaySide.purchase(info.getProductId(), info.getOrderId(), payingUser)));
            }
        });
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void unpaidStore() {
        // Resetting both keeps a paid purchase from one test from answering a later test's order.
        payingUser = null;
        BillingClient.resetTestState();
    }

    @Test
    public void storeThatDoesNotPayGivesTheErrorOrCancelAndNothingIsDelivered() {
        PaySide player = PaySide.loggedIn();

        // billing is not available on the device: the SDK made its order, the game gets the store's error
        PaySide.Result unavailable = player.payInApp("gems_60", 10, "PO-1").await(8000);
        // After the reset no setup response is set, and the assertion expects BILLING_UNAVAILABLE;
        // only() first asserts that exactly one answer came.
        assertTrue(unavailable.only(), unavailable.only().startsWith("error " + BillingResponseCode.BILLING_UNAVAILABLE));
        // Exactly one pay.order for PO-1 shows the SDK made its order once, before the store
        // failed.
        List<Map<String, String>> orders = sent("api:pay.order", "PO-1");
        assertEquals(1, orders.size());
        assertEquals("gems_60", orders.get(0).get("third_goods_id"));
        assertEquals("google", orders.get(0).get("pay_type"));
        assertEquals("PO-1", orders.get(0).get("cp_trade_sn"));
        assertEquals(player.userId, orders.get(0).get("user_id"));
        // Kept so that the step after the cancel can check that no further error log was sent.
        int storeErrors = server.received("api:app.pay_error_log").size();
        assertTrue("the store error is reported", storeErrors > 0);
        assertTrue("the order is the SDK's: " + ORDERS, ORDERS.containsKey("PO-1"));

        // the store is there and lists the product, but the player cancels the purchase sheet
        BillingClient.setTestSetupResponse(BillingResponseCode.OK, BillingResponseCode.OK);
        BillingClient.setTestProducts(Collections.singletonList(PaySide.product("gems_60", "$1.99", 1990000, "USD")), null);
        PaySide.Result cancelled = player.payInApp("gems_60", 10, "PO-2").await(8000);
        assertEquals("cancel", cancelled.only());

        // A cancel must leave the error-log count unchanged from the failed pay.
        assertEquals("a cancel is no store error", storeErrors, server.received("api:app.pay_error_log").size());

        // Lets any late request reach the server before the test checks that nothing was
        // delivered.
        GameSide.settle(1500);
        assertEquals("the second order was made", 1, sent("api:pay.order", "PO-2").size());
        for (String cp : new String[]{"PO-1", "PO-2"}) {
            String order = ORDERS.get(cp);
            assertTrue("no purchase is sent for delivery of " + order, server.received("api:pay.callback").stream()
                    .noneMatch(p -> order.equals(p.get("order"))));
        }
    }

    @Test
    public void payIsRefusedBeforeAnyOrderForASubscriptionIdALevelZeroRoleOrAQuickSecondTap() {
        PaySide player = PaySide.loggedIn();

        // The sub_ prefix marks a subscription, so payInApp answers cancel before making any
        // request.
        assertEquals("a sub_ product is not an in-app item", "cancel",
                player.payInApp("sub_month", 10, "PO-3").await(3000).only());

        PaySide.Result level0 = player.payInApp("gems_60", 0, "PO-4").await(3000);
        level0.only();
        // A role level of 0 is refused with ERR_ROLE_LEVEL_INCONFORMITY; the preceding only()
        // ensures there was just this one answer.
        assertEquals(SdkError.ERR_ROLE_LEVEL_INCONFORMITY.getState(), level0.error.getState());

        // a second tap right after the first one is taken as a quick click
        PaySide.Result first = player.payInApp("gems_60", 10, "PO-5");
        PaySide.Result second = new PaySide.Result();
        com.tj.sdk.tjgame.TjGame.getInstance().payInApp(player.activity(), 1.99,
                java.util.Currency.getInstance("USD"), "Cysavik", "s1", "Server 1", "r1", "Hero", 10, "g1", "Gems",
                "60 gems", "gems_60", "60 Gems", "PO-6", "ext1", second);
        // The quick tap is refused with a cancel within a second.
        assertEquals("cancel", second.await(1000).only());
        // Waits for the first pay so that its request is in the server log before the counts are
        // taken.
        first.await(8000);

        // A getProductInfo request carrying the PO number marks a pay that got past the SDK's
        // checks: one for PO-5, none for the refused ones.
        assertEquals("the first good tap reached the server", 1, sent("api:config.getProductInfo", "PO-5").size());
        for (String refused : new String[]{"PO-3", "PO-4", "PO-6"}) {
            assertEquals(refused + " made no request", 0, sent("api:config.getProductInfo", refused).size());
        }
    }

    @Test
    public void purchaseSetByTheStoreIsSentToTheServerWhichDeliversIt() throws Exception {
        PaySide player = PaySide.loggedIn();
        BillingClient.setTestSetupResponse(BillingResponseCode.OK, BillingResponseCode.OK);
        BillingClient.setTestProducts(Collections.singletonList(PaySide.product("gems_60", "$1.99", 1990000, "USD")), null);
        // From here on the monitor hook answers the purchase flow with a paid purchase for this
        // user.
        payingUser = player.userId;

        // Longer wait than the other tests because delivery and the order check follow the
        // purchase.
        PaySide.Result pay = player.payInApp("gems_60", 10, "PO-7").await(20000);

        assertTrue(pay.only(), pay.only().startsWith("success "));
        // Strips the "success " prefix that Result adds, leaving the SDK's JSON answer.
        JSONObject result = new JSONObject(pay.only().substring("success ".length()));
        assertEquals("google", result.getString("pay_type"));
        assertEquals("PO-7", result.getString("cp_trade_sn"));
        assertEquals("gems_60", result.getString("third_goods_id"));

        String order = ORDERS.get("PO-7");
        List<Map<String, String>> delivered = new java.util.ArrayList<>();
        for (Map<String, String> p : server.received("api:pay.callback")) {
            if (order.equals(p.get("order"))) {
                delivered.add(p);
            }
        }
        // One callback for this order proves delivery happened on the first try, with no retry.
        assertEquals("delivered with the first callback", 1, delivered.size());
        Map<String, String> callback = delivered.get(0);
        assertEquals(order, callback.get("order"));
        assertEquals("google", callback.get("pay_type"));
        assertEquals(player.userId, callback.get("user_id"));
        assertEquals("signature-" + order, callback.get("purchase_signature"));
        // inapp_purchase_data carries the purchase JSON built by PaySide.purchase, so its
        // productId is the product paid for.
        assertEquals("gems_60", new JSONObject(callback.get("inapp_purchase_data")).getString("productId"));
        assertTrue("the SDK checks the order after delivery",
                server.received("api:pay.getOrderInfo").stream().anyMatch(p -> order.equals(p.get("order"))));
    }

    /** The requests of this key made for the game's order cpTradeSn. */
    private static List<Map<String, String>> sent(String key, String cpTradeSn) {
        List<Map<String, String>> list = new java.util.ArrayList<>();
        // Filters by cp_trade_sn because the log holds every request of this key made since the
        // class started.
        for (Map<String, String> p : server.received(key)) {
            if (cpTradeSn.equals(p.get("cp_trade_sn"))) {
                list.add(p);
            }
        }
        return list;
    }
}
