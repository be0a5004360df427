package com.tj.sdk.core.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.cysavik.rpg.kr.mobile.GameSide;
import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.core.data.entity.RechargeEntity;
import com.tj.sdk.core.thirdparty.google.billing.GooglePayResultDb;
import com.welnemex.sdk.frame.monitor.SubmitOrderMonitor;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/** D8: a purchase the server did not take stays on the device and the order re-issue sends it again. */
@RunWith(RobolectricTestRunner.class)
public class OrderReissueTest {
    private static StandInServer server;
    private static volatile String payingUser;
    private static volatile String sdkOrder;

    @BeforeClass
    public static void startServer() {
        server = GameSide.startServer();
        SubmitOrderMonitor.register(info -> {
            if (payingUser != null) {
                sdkOrder = info.getOrderId();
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
        payingUser = null;
        server.setAnswer("api:pay.callback", null);
        BillingClient.resetTestState();
    }

    @Test
    public void purchaseTheServerDidNotTakeIsKeptAndSentAgainByTheReissueAtTheNextStart() throws Exception {
        PaySide player = payingWhileTheServerIsBusy();

        PaySide.Result pay = player.payInApp("gems_60", 10, "PO-R1").await(20000);

        pay.only();
        assertEquals(SdkError.ERR_PAY_CALLBACK_RESPONSE_FAIL.getState(), pay.error.getState());
        assertTrue("tried twice", callbacksFor(sdkOrder).size() >= 2);
        assertTrue("the failure is logged", server.received("api:paylog.google").stream()
                .anyMatch(p -> sdkOrder.equals(p.get("order"))));
        assertEquals("kept on the device", 1, stored(player).size());
        assertEquals(sdkOrder, stored(player).get(0).getOrderId());

        // the next start of the app: the server takes callbacks again and the re-issue starts with the SDK
        server.setAnswer("api:pay.callback", null);
        int before = callbacksFor(sdkOrder).size();
        freshProcess();
        RechargeControl.startOrderReissueHandler(player.activity().getApplication());
        long end = System.currentTimeMillis() + 8000;
        while (!stored(player).isEmpty() && System.currentTimeMillis() < end) {
            GameSide.settle(200);
        }

        assertTrue("sent again", callbacksFor(sdkOrder).size() > before);
        assertEquals("delivered, so no longer kept", 0, stored(player).size());
    }

    @Test
    public void aPurchasesUpdatedBroadcastAfterTheStartSendsAStoredOrderAgain() throws Exception {
        PaySide player = payingWhileTheServerIsBusy();
        player.payInApp("gems_60", 10, "PO-R2").await(20000).only();
        // the pay tried twice and left the order to the re-issue, which tried once and now waits 90 s
        long end = System.currentTimeMillis() + 5000;
        while (callbacksFor(sdkOrder).size() < 3 && System.currentTimeMillis() < end) {
            GameSide.settle(100);
        }
        assertEquals("kept on the device", 1, stored(player).size());

        // later, when no re-issue is working (as in a new run): the server takes callbacks again, Play still lists
        // the purchase and broadcasts that purchases changed
        server.setAnswer("api:pay.callback", null);
        BillingClient.setTestOwned(Collections.singletonList(PaySide.purchase("gems_60", sdkOrder, payingUser)), null);
        int before = callbacksFor(sdkOrder).size();
        freshProcess();
        player.activity().sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        end = System.currentTimeMillis() + 10000;
        while (!stored(player).isEmpty() && System.currentTimeMillis() < end) {
            GameSide.settle(200);
        }

        assertTrue("sent again", callbacksFor(sdkOrder).size() > before);
        assertEquals("delivered, so no longer kept", 0, stored(player).size());
    }

    /** A guest logged in at the app's start whose store takes the pay; the server does not take its callback. */
    private static PaySide payingWhileTheServerIsBusy() throws Exception {
        freshProcess();
        PaySide player = PaySide.loggedIn();
        BillingClient.setTestSetupResponse(BillingResponseCode.OK, BillingResponseCode.OK);
        BillingClient.setTestProducts(Collections.singletonList(PaySide.product("gems_60", "$1.99", 1990000, "USD")), null);
        payingUser = player.userId;
        server.setAnswer("api:pay.callback", "{\"state\":0,\"message\":\"busy\",\"data\":{}}");
        return player;
    }

    private static List<RechargeEntity.IabPayResultRequest> stored(PaySide player) {
        return new GooglePayResultDb(player.activity()).loadGoogleResults();
    }

    private static List<Map<String, String>> callbacksFor(String order) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> p : server.received("api:pay.callback")) {
            if (order.equals(p.get("order"))) {
                list.add(p);
            }
        }
        return list;
    }

    /** A new process has no re-issue handler yet (the one of an earlier test holds that test's context). */
    private static void freshProcess() throws Exception {
        Field instance = Class.forName(RechargeControl.class.getName() + "$OrderReissueHandler")
                .getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
