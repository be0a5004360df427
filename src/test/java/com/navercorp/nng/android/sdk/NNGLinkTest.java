/*
 * Drives NNGLink.startHome and startBoard against the server and checks what the popup shows: the
 * home's banner groups, page dots and back button, the board's paged feed list, and the error
 * layout when nothing answers. startLounge registers a listener that records load, unload and menu
 * callbacks in events, which the home test reads to see what the game was told. startServer points
 * the SDK at a fresh server for each test, and stopServer dismisses any popup left on the
 * PopupHost singleton before stopping it.
 */
package com.navercorp.nng.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import app.banner.ui.BannerAdapter;
import app.banner.ui.ContentFragment;
import app.banner.ui.FeedListFragment;
import app.core.PopupHost;

import com.navercorp.nng.android.sdk.api.entity.banner.BannerItem;
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse;
import com.navercorp.nng.android.sdk.api.entity.community.Feed;
import com.navercorp.nng.android.sdk.ui.base.PopupFrame;
import com.navercorp.nng.android.sdk.ui.base.ViewStackManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Drives the lounge's jobs through NNGLink: the home asks the NNG API for the lounge's banners and shows
 * them, a board shows its feeds page by page; entering the home is reported to the log collector. The
 * servers are the shared stand-in server, reached through the setting server.url.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NNGLinkTest {

    private static final String LOUNGE = "test_lounge";

    /**
     * Path prefix of the lounge's API on the server; the banner and board requests asserted below
     * are looked up under it.
     */
    private static final String API = "/nng_main_sdk/nng_naver_sdk/nng_main/v1/community/lounge/" + LOUNGE;

    private StandInServer server;

    /**
     * Thread-safe list, so callbacks delivered off the test thread can append while the test reads
     * it; entries are "loaded", "unloaded" and "menu " followed by the menu code.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() {
        server = StandInServer.startAndPoint();
    }

    @After
    public void stopServer() {
        // The popup singleton outlives the test, so any popup is dismissed and the looper idled
        // before the server stops.
        PopupFrame popup = PopupHost.INSTANCE.getCurrentPopup();
        if (popup != null) {
            popup.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
    }

    /**
     * Polls for up to ten seconds, idling the main looper every 20 ms; on timeout it returns
     * quietly and the caller's own assertion reports the failure.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The listener is registered after initModule and before any start call, so the "loaded"
     * callback of the first startHome is recorded.
     */
    private Activity startLounge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NNGLink.initModule(activity, LOUNGE, "client-id", "client-secret");
        NNGLink.setSdkLoadListener(new NNGCallbackListener() {
            @Override
            public void onCallInGameMenuCode(String menuCode) {
                events.add("menu " + menuCode);
            }

            @Override
            public void onSdkDidLoaded() {
                events.add("loaded");
            }

            @Override
            public void onSdkDidUnloaded() {
                events.add("unloaded");
            }
        });
        return activity;
    }

    @Test
    public void startHomeShowsTheLoungeBannersFromTheServer() throws Exception {
        Activity activity = startLounge();
        // startHome shows the popup at once, while the banners arrive later, which is why the
        // response is awaited below.
        NNGLink.startHome(activity);

        PopupFrame popup = PopupHost.INSTANCE.getCurrentPopup();
        assertNotNull("the home opens in a popup", popup);
        assertTrue(popup.isShowing());
        assertTrue(events.contains("loaded"));
        ViewStackManager.BackStackRecord top = popup.getViewStackManager().getTopRecord();
        assertEquals("ContentFragment", top.getTag());
        final ContentFragment home = (ContentFragment) top.getFragment();
        // The fragment itself is the first child of the popup's content view.
        assertEquals(home, popup.getContentView().getChildAt(0));

        await(() -> home.getResponse() != null);
        assertEquals(1, server.received(API + "/banners").size());
        BannerResponse response = home.getResponse();
        assertNotNull(response);
        assertEquals(BannerResponse.TemplateType.BASIC, response.getTemplateType());
        assertEquals(2, response.getBannerGroups().size());
        assertEquals(BannerResponse.BannerType.TOP, response.getBannerGroups().get(0).getBannerType());

        // the top group as pages, the list group below; one page needs no page dots
        assertEquals(1, home.getTopBannerCount());
        assertEquals(1, popup.getIndicator().getPageCount());
        assertFalse(home.shouldShowIndicator());
        assertEquals(View.GONE, popup.getIndicator().getVisibility());
        assertEquals(2, home.getRecyclerView().getAdapter().getItemCount());

        // entering the home is reported to the log collector, with the lounge
        await(() -> !server.received("/jackpotlog/v1/logs").isEmpty());
        // The first batch posted to the collector: its "events" field names sdk_home_banner and
        // its "client" field carries the lounge id.
        Map<String, String> log = server.received("/jackpotlog/v1/logs").get(0);
        assertTrue(log.toString(), log.get("events").contains("sdk_home_banner"));
        assertTrue(log.get("client").contains(LOUNGE));

        // a web banner opens its page over the home; back returns to the home
        BannerItem webBanner = response.getBannerGroups().get(1).getBannerItems().get(0);
        assertEquals(BannerItem.LandingType.URL, webBanner.getLanding());
        // onBannerClick returns false for a URL landing: the SDK pushes a WebViewFragment itself,
        // after which the stack has two records and the back button shows.
        assertFalse(BannerAdapter.ClickHandler.onBannerClick(webBanner));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WebViewFragment", popup.getViewStackManager().getTopRecord().getTag());
        assertEquals(View.VISIBLE, popup.getBackButton().getVisibility());
        WebView page = popup.getViewStackManager().getTopRecord().getFragment().findViewById(R.id.nng_webview);
        assertEquals(webBanner.getUrl(), shadowOf(page).getLastLoadedUrl());
        assertEquals("client-id", shadowOf(page).getLastAdditionalHttpHeaders().get("X-Naver-Client-Id"));
        // Back pops the web page and leaves only the home, so the back button hides again.
        popup.getBackButton().performClick();
        assertEquals("ContentFragment", popup.getViewStackManager().getTopRecord().getTag());
        assertEquals(View.GONE, popup.getBackButton().getVisibility());

        // a banner of an in-game menu is handed to the game
        BannerItem menuBanner = new BannerItem(9, "Shop", null, null, BannerItem.LandingType.SCHEME, 0, 0, "menu_shop");
        // For a SCHEME landing the click returns true and the banner's menu code goes to the
        // listener's onCallInGameMenuCode.
        assertTrue(BannerAdapter.ClickHandler.onBannerClick(menuBanner));
        assertTrue(events.contains("menu menu_shop"));

        // closing the popup tells the game
        popup.getCloseButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("unloaded"));
        assertNull(PopupHost.INSTANCE.getCurrentPopup());
    }

    @Test
    public void startBoardShowsTheFeedsOfTheBoardPageByPage() throws Exception {
        Activity activity = startLounge();
        NNGLink.startBoard(activity, 7);

        PopupFrame popup = PopupHost.INSTANCE.getCurrentPopup();
        assertEquals("FeedListFragment", popup.getViewStackManager().getTopRecord().getTag());
        final FeedListFragment board = (FeedListFragment) popup.getViewStackManager().getTopRecord().getFragment();
        // The board keeps asking for pages until one comes back empty, and getPagingFinished turns
        // true at that point.
        await(board::getPagingFinished);

        // page 0 has the feeds, page 1 none: the list stops there
        List<Map<String, String>> asked = server.received(API + "/board/7/feeds");
        assertEquals(2, asked.size());
        assertEquals("0", asked.get(0).get("page"));
        assertEquals("1", asked.get(1).get("page"));
        assertEquals("Notice", board.getTitleView().getText().toString());
        assertEquals(3, board.getAdapter().getItems().size());
        Feed first = board.getAdapter().getItems().get(0);
        assertEquals("Feed 1", first.getFeed().getTitle());
        assertEquals("GM", first.getUser().getNickname());
        // The feed's mobile link uses the same path as the feed URLs, ending in now/1.
        assertTrue(first.getFeedLink().getMobile().endsWith("/inapp_lounge/" + LOUNGE + "/now/1"));
    }

    @Test
    public void theHomeShowsTheErrorWhenNoServerAnswers() throws Exception {
        // ServerSocket(0) binds a free port and the try block closes it right away, so connections
        // to that port are refused; failing to bind fails the test.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        Activity activity = startLounge();
        // The property is set after initModule, so it is the home's banners request that meets the
        // closed port.
        System.setProperty("server.url", "http://127.0.0.1:" + closedPort);
        NNGLink.startHome(activity);

        PopupFrame popup = PopupHost.INSTANCE.getCurrentPopup();
        final ContentFragment home = (ContentFragment) popup.getViewStackManager().getTopRecord().getFragment();
        // With the request failing, the home shows its error layout and keeps no response.
        await(() -> home.getErrorLayout().getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.getErrorLayout().getVisibility());
        assertNull(home.getResponse());
        // Points the SDK back at the running server so the server.url property left by this test
        // does not send later requests to the closed port.
        server.point();
    }
}
