package com.tj.sdk.core.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.cysavik.rpg.kr.mobile.GameSide;
import com.dorratia.cdk.DorratiaHwOpenSDK;
import com.dorratia.cdk.RoleInfo;
import com.tj.sdk.core.data.info.IabOrderInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/**
 * C21: a promo-code purchase needs a game order; the SDK asks the channel (Channel.submitRequestSync, set at the
 * channel's init), which creates it on the platform (/toSn/json/createOrder) for the role that entered last.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoOrderTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = GameSide.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void channelMakesTheGameOrderForTheEnteredRoleAndNoneForAnUnknownProduct() {
        PaySide player = PaySide.loggedIn();
        server.putProduct("gems_60", "2", "USD", "60 Gems");
        RoleInfo role = new RoleInfo();
        role.setAreaId("s1");
        role.setAreaName("Server 1");
        role.setRoleId("r77");
        role.setRoleName("Hero");
        role.setRoleLevel(12);
        DorratiaHwOpenSDK.getInstance().report(player.activity(), 3, role);
        GameSide.settle(1500);

        // what RedeemPromoFetchTask does off the main thread when the player takes a redeemed promo code
        IabOrderInfo order = RechargeControl.makeIabOrderInfo("gems_60");

        // the platform's path carries the channel's keys: /toSn/json/createOrder/{game}/{sn}/{zone}/{ts}
        List<Map<String, String>> asked = server.received("/toSn/json/createOrder/1001/tj/kr/android");
        assertEquals(1, asked.size());
        assertEquals("r77", asked.get(0).get("roleId"));
        assertEquals("gems_60", asked.get(0).get("chargeId"));
        assertNotNull("the platform's order", order);
        assertEquals("gems_60", order.getProductId());
        assertEquals("r77", order.getRoleId());
        assertEquals("s1", order.getServerId());
        assertEquals("12", order.getRoleLevel());
        assertEquals("USD", order.getMoneyType());
        assertEquals(2.0, Double.parseDouble(order.getMoney()), 0.0);
        assertNotNull(order.getCpTradeSn());

        assertNull("the platform knows no such product", RechargeControl.makeIabOrderInfo("gems_unknown"));
    }
}
