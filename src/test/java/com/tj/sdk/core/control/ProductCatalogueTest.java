/*
 * Tests the product catalogue that the game asks for through getGoogleProducts and getProducts.
 * The billing client's test hooks list the store's products, either as product details or, for an
 * older store, as sku details. Each call reports to a Products callback, whose await runs the main
 * looper for up to 5 s until a map or an error arrives. The server is shared by the class, and the
 * billing state is reset after each test.
 */
package com.tj.sdk.core.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.SkuDetails;
import com.cysavik.rpg.kr.mobile.GameSide;
import com.tj.sdk.tjgame.TjGame;
import com.welnemex.sdk.frame.info.ErrorInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import standin.server.StandInServer;

/** C20: the product catalogue the game asks for (getGoogleProducts / getProducts). */
@RunWith(RobolectricTestRunner.class)
public class ProductCatalogueTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = GameSide.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void unpaidStore() {
        BillingClient.resetTestState();
    }

    /**
     * Holds the last map or error. onCancel records nothing, so a cancel leaves both null and
     * await runs its full 5 s.
     */
    static final class Products implements TjGame.Callback<HashMap<String, String>> {
        volatile HashMap<String, String> map;
        volatile ErrorInfo error;

        @Override
        public void onSuccess(HashMap<String, String> m) {
            map = m;
        }

        @Override
        public void onError(ErrorInfo e) {
            error = e;
        }

        @Override
        public void onCancel() {
        }

        /**
         * Stops at the first map or error. On timeout both stay null, which is why callers assert
         * on map and print error.
         */
        Products await() {
            long end = System.currentTimeMillis() + 5000;
            while (map == null && error == null && System.currentTimeMillis() < end) {
                GameSide.settle(100);
            }
            return this;
        }
    }

    @Test
    public void storeProductsComeBackByIdWithPricesAndTaiwanDollarsMarked() throws Exception {
        PaySide player = PaySide.loggedIn();
        BillingClient.setTestSetupResponse(BillingResponseCode.OK, BillingResponseCode.OK);
        // Two listed products in different currencies; gems_unknown, asked for below, is not
        // listed.
        BillingClient.setTestProducts(Arrays.asList(PaySide.product("gems_60", "$1.99", 1990000, "USD"),
                PaySide.product("gems_300", "$150", 150000000, "TWD")), null);

        Products products = new Products();
        TjGame.getInstance().getGoogleProducts(player.activity(),
                new ArrayList<>(Arrays.asList("gems_60", "gems_300", "gems_unknown")), products);

        HashMap<String, String> map = products.await().map;
        assertNotNull("products: " + products.error, map);
        // An id the store does not list is left out rather than failing the call, so only the 2
        // listed products come back.
        assertEquals(2, map.size());
        assertFalse(map.containsKey("gems_unknown"));
        // Each value is a JSON string using the price_currency_code and price_amount_micros field
        // names, even though the store answered with product details.
        JSONObject usd = new JSONObject(map.get("gems_60"));
        assertEquals("gems_60", usd.getString("productId"));
        assertEquals("USD", usd.getString("price_currency_code"));
        assertEquals(1990000, usd.getLong("price_amount_micros"));
        assertEquals("$1.99", usd.getString("price"));
        // The store's "$150" priced in TWD comes back as "NT$150", so the SDK rewrites the price
        // for Taiwan dollars.
        assertEquals("NT$150", new JSONObject(map.get("gems_300")).getString("price"));
    }

    @Test
    public void olderStoresAnswerWithSkuDetailsAndAnUnknownListIsAnError() throws Exception {
        PaySide player = PaySide.loggedIn();
        // a store without product details: the SDK asks for the older sku details
        BillingClient.setTestSetupResponse(BillingResponseCode.OK, BillingResponseCode.FEATURE_NOT_SUPPORTED);
        // Product details are null and only sku details are given, so the answer can only come
        // from the older query.
        BillingClient.setTestProducts(null, Collections.singletonList(new SkuDetails(
                "{\"productId\":\"gems_300\",\"type\":\"inapp\",\"price\":\"$150\",\"price_amount_micros\":150000000,"
                        + "\"price_currency_code\":\"TWD\",\"title\":\"300 Gems\"}")));

        Products products = new Products();
        TjGame.getInstance().getProducts(player.activity(), new ArrayList<>(Collections.singletonList("gems_300")),
                "inapp", products);
        HashMap<String, String> map = products.await().map;
        assertNotNull("products: " + products.error, map);
        assertEquals("NT$150", new JSONObject(map.get("gems_300")).getString("price"));

        Products none = new Products();
        TjGame.getInstance().getProducts(player.activity(), new ArrayList<>(Collections.singletonList("gems_unknown")),
                "inapp", none);
        // A list with no known product gives onError, not an empty map.
        assertTrue("no product is an error", none.await().error != null && none.map == null);
    }
}
