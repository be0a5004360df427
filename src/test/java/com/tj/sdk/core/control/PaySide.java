package com.tj.sdk.core.control;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.cysavik.rpg.kr.mobile.GameSide;
import com.tj.sdk.tjgame.TjGame;
import com.welnemex.sdk.frame.info.ErrorInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

/**
 * The player's side of the payment tests: the app started with GameSide and a guest logged in, and the channel's
 * calls to the SDK (TjGame) as com.dorratia.Channel makes them. The store stays unpaid unless a test sets a
 * purchase through the billing stand-in's test hooks.
 */
final class PaySide {
    /** What a callback of the SDK was given, in order. */
    static final class Result implements TjGame.Callback<String> {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        volatile ErrorInfo error;

        @Override
        public void onSuccess(String s) {
            events.add("success " + s);
        }

        @Override
        public void onError(ErrorInfo e) {
            error = e;
            events.add("error " + e.getState() + " " + e.getMsg());
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }

        /** Lets the app work until the callback has an answer (or the time is up). */
        Result await(long millis) {
            long end = System.currentTimeMillis() + millis;
            while (events.isEmpty() && System.currentTimeMillis() < end) {
                GameSide.settle(100);
            }
            return this;
        }

        String only() {
            assertTrue("one answer: " + events, events.size() == 1);
            return events.get(0);
        }
    }

    /** The SDK refuses a second pay within 2 s (seconds of the clock): pays here keep apart. */
    private static long lastPay;

    final GameSide game;
    final String userId;

    private PaySide(GameSide game, String userId) {
        this.game = game;
        this.userId = userId;
    }

    /** Starts the app and logs a guest in through the SDK, as the channel does before a pay. */
    static PaySide loggedIn() {
        BillingClient.resetTestState();
        GameSide game = new GameSide();
        Result login = new Result();
        TjGame.getInstance().appGuestLogin(game.activity(), login);
        login.await(5000);
        assertTrue("guest logged in: " + login.events, login.only().startsWith("success "));
        GameSide.settle(500);
        return new PaySide(game, com.tj.sdk.core.data.info.SdkUserInfo.getInstance().getUserId());
    }

    Activity activity() {
        return game.activity();
    }

    /** Channel.toPay's call: payInApp with the platform's order fields. */
    Result payInApp(String productId, int roleLevel, String cpTradeSn) {
        keepApart();
        Result pay = new Result();
        TjGame.getInstance().payInApp(activity(), 1.99, Currency.getInstance("USD"), "Cysavik", "s1", "Server 1",
                "r1", "Hero", roleLevel, "g1", "Gems", "60 gems", productId, "60 Gems", cpTradeSn, "ext1", pay);
        return pay;
    }

    Result paySubs(String productId) {
        keepApart();
        Result pay = new Result();
        TjGame.getInstance().paySubs(activity(), 4.99, Currency.getInstance("USD"), "Cysavik", "s1", "Server 1",
                "r1", "Hero", 10, "g2", "Monthly card", "30 days", productId, "Monthly card", "PO-SUB", "ext2", pay);
        return pay;
    }

    private static void keepApart() {
        long wait = lastPay + 2100 - System.currentTimeMillis();
        if (wait > 0) {
            GameSide.settle(wait);
        }
        lastPay = System.currentTimeMillis();
    }

    /** The store's product as Play lists it (the catalogue, not a purchase). */
    static ProductDetails product(String id, String price, long micros, String currency) {
        try {
            return new ProductDetails(new JSONObject().put("productId", id).put("type", "inapp")
                    .put("name", id).put("title", id + " (Cysavik)").put("description", id)
                    .put("oneTimePurchaseOfferDetails", new JSONObject().put("formattedPrice", price)
                            .put("priceAmountMicros", micros).put("priceCurrencyCode", currency)).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A purchase as Play gives it back: the SDK's order id in the obfuscated profile id the app set. */
    static Purchase purchase(String productId, String sdkOrder, String userId) {
        try {
            return new Purchase(new JSONObject().put("orderId", "GPA.3301-0000-" + sdkOrder)
                    .put("packageName", "com.cysavik.rpg.kr.mobile").put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", "token-" + sdkOrder).put("quantity", 1).put("acknowledged", false)
                    .put("obfuscatedAccountId", b64(userId)).put("obfuscatedProfileId", b64(sdkOrder)).toString(),
                    "signature-" + sdkOrder);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }
}
