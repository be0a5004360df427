/*
 * Tests subscriptions: paySubs, the Play subscriptions page and the subscription terms dialog.
 * Each test logs a guest in through PaySide. The billing state is reset after each test, so the
 * store never pays and only the refused and failed paths of paySubs run. Delivery is judged from
 * the server's request log.
 */
package com.tj.sdk.core.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.cysavik.rpg.kr.mobile.GameSide;
import com.tj.sdk.tjgame.TjGame;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** C19: subscriptions (paySubs, the Play subscriptions page, the subscription terms). */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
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

    @Test
    public void subscriptionThatTheStoreDoesNotPayEndsInTheErrorAndOnlySubIdsAreTaken() {
        PaySide player = PaySide.loggedIn();

        // An id without the sub_ prefix is refused with a cancel. PaySide.keepApart then holds the
        // next paySubs 2.1 s back, so the SDK's quick-tap check does not refuse it.
        assertEquals("an in-app item is no subscription", "cancel", player.paySubs("gems_60").await(3000).only());

        PaySide.Result unavailable = player.paySubs("sub_month").await(8000);
        // With no setup response set after the reset, billing answers BILLING_UNAVAILABLE.
        assertTrue(unavailable.only(), unavailable.only().startsWith("error " + BillingResponseCode.BILLING_UNAVAILABLE));

        // Gives any late request time to arrive before the test checks that no subscription
        // callback or order check was sent.
        GameSide.settle(1000);
        assertEquals("nothing is sent for delivery", 0, server.received("api:pay.subCallback").size());
        assertEquals(0, server.received("api:pay.getSubOrderInfo").size());
    }

    @Test
    public void playSubscriptionsPageAndTermsOpenForTheSubscription() {
        PaySide player = PaySide.loggedIn();

        // No page is opened for gems_60, so the next started activity below comes from the
        // sub_month call.
        assertFalse("only sub_ products have a page",
                TjGame.getInstance().jumpGooglePlaySubsPage(player.activity(), "gems_60"));
        assertTrue(TjGame.getInstance().jumpGooglePlaySubsPage(player.activity(), "sub_month"));
        Intent page = shadowOf(player.activity()).getNextStartedActivity();
        assertNotNull(page);
        // The page URL carries the sku and the app's package name.
        assertEquals("https://play.google.com/store/account/subscriptions?sku=sub_month&package="
                + player.activity().getPackageName(), page.getDataString());

        TjGame.getInstance().subsServiceTermPopUp(player.activity(), new PaySide.Result());
        GameSide.settle(1000);
        Dialog terms = ShadowDialog.getLatestDialog();
        // screen() is the message on failure and must name a WebDialog as the current screen.
        assertTrue(player.game.screen(), player.game.screen().startsWith("WebDialog"));
        WebView web = find(terms.getWindow().getDecorView(), WebView.class);
        assertNotNull(web);
        String url = shadowOf(web).getLastLoadedUrl();
        // The terms page is loaded from the test server with ac=subterms and a language parameter.
        assertTrue(url, url.startsWith(server.url()) && url.contains("ac=subterms") && url.contains("language="));
    }

    /**
     * Depth-first search of the view tree: returns the first view of the type, checking a parent
     * before its children, or null if there is none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
