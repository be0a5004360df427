/*
 * Checks that PopupActivity picks its page from the intent's TYPE and URL extras. It also checks
 * that NNGLink.startFeed opens a feed's page in the shared popup, asking the server for the feed
 * id first when its flag is true. Each test starts the server and the lounge module in startLounge
 * and builds activities through startPopup. await lets background requests finish on the main
 * looper, and stopServer closes any popup left on the PopupHost singleton so the next test starts
 * without one.
 */
package com.navercorp.nng.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import app.api.ApiViewModel;
import app.banner.ui.ContentFragment;
import app.config.TimeoutConfig;
import app.core.PopupHost;
import app.listener.task.ApiFactory;
import app.ui.base.BaseFragment;
import app.ui.base.PopupActivity;

import com.navercorp.nng.android.sdk.api.service.moot.MootArticleService;
import com.navercorp.nng.android.sdk.ui.base.PopupFrame;
import com.navercorp.nng.android.sdk.ui.base.ViewStackManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The lounge's pages: the full-screen PopupActivity shows the page (a feed's page, an article) or the home its
 * intent names; NNGLink.startFeed opens a feed's page, looking up the game's id for it first when asked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoungePagesTest {

    /**
     * Lounge id passed to initModule; it appears in every feed URL and lookup path asserted below,
     * e.g. "/inapp_lounge/pages_lounge/now/12".
     */
    private static final String LOUNGE = "pages_lounge";

    private StandInServer server;

    /**
     * Plain activity that plays the game's part: initModule and startFeed take it as their
     * context.
     */
    private Activity game;

    @Before
    public void startLounge() {
        server = StandInServer.startAndPoint();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        NNGLink.initModule(game, LOUNGE, "client-id", "client-secret");
    }

    @After
    public void stopServer() {
        // PopupHost.INSTANCE outlives a test, so a popup opened by startFeed would still be
        // current in the next test; idling the main looper lets the dismissal run before the
        // server stops.
        PopupFrame popup = PopupHost.INSTANCE.getCurrentPopup();
        if (popup != null) {
            popup.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
    }

    /**
     * Polls the condition for up to ten seconds, running queued main-looper work every 20 ms so
     * callbacks posted from network threads get delivered. It returns quietly on timeout, which is
     * why each caller asserts the condition again afterwards; the final idle runs work queued by
     * the step that made the condition true.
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
     * Builds PopupActivity with the TYPE and URL extras it reads and takes it through setup, so
     * create, start and resume have run and the first fragment is on its view stack when this
     * returns.
     */
    private static PopupActivity startPopup(String type, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopupActivity.class)
                .putExtra("TYPE", type).putExtra("URL", url);
        return Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
    }

    private static WebView webViewOf(BaseFragment fragment) {
        return fragment.findViewById(R.id.nng_webview);
    }

    @Test
    public void popupActivityShowsTheFeedPageOrTheArticleOfItsIntent() {
        // getFeedUrl joins the server URL, the lounge and the feed id: id 12 gives server.url() +
        // "/inapp_lounge/pages_lounge/now/12".
        String feedUrl = new ApiViewModel().getFeedUrl(12L).getUrl();
        assertEquals(server.url() + "/inapp_lounge/" + LOUNGE + "/now/12", feedUrl);
        PopupActivity feedPage = startPopup("webview", feedUrl);

        ViewStackManager.BackStackRecord top = feedPage.getViewStackManager().getTopRecord();
        assertEquals("WebViewFragment", top.getTag());
        WebView page = webViewOf(top.getFragment());
        assertEquals(feedUrl, shadowOf(page).getLastLoadedUrl());
        // The page load carries the client id and secret given to initModule as extra HTTP
        // headers.
        Map<String, String> headers = shadowOf(page).getLastAdditionalHttpHeaders();
        assertEquals("client-id", headers.get("X-Naver-Client-Id"));
        assertEquals("client-secret", headers.get("X-Naver-Client-Secret"));
        // one page: no way back inside, no page dots; the close button ends the popup
        assertEquals(View.GONE, feedPage.getBackButton().getVisibility());
        assertEquals(View.GONE, feedPage.getIndicator().getVisibility());
        feedPage.getCloseButton().performClick();
        assertTrue(feedPage.isFinishing());

        // The article service puts the community name into the query form-encoded, so "game
        // community" becomes "game+community".
        String articleUrl = ApiFactory.get().create(MootArticleService.class, TimeoutConfig.DEFAULT)
                .getArticleUrl(5L, "game community").getUrl();
        assertEquals(server.url() + "/posts/5?communityNo=game+community", articleUrl);
        PopupActivity article = startPopup("webview", articleUrl);
        assertEquals(articleUrl,
                shadowOf(webViewOf(article.getViewStackManager().getTopRecord().getFragment())).getLastLoadedUrl());
        // back on the only page leaves the popup
        article.onBackPressed();
        assertTrue(article.isFinishing());
    }

    @Test
    public void popupActivityShowsTheHomeForABannerIntentAndNothingForAnUnknownType() throws Exception {
        // TYPE "banner" needs no URL; the activity shows the home's ContentFragment, which asks
        // the server for the lounge's banners once.
        PopupActivity home = startPopup("banner", null);
        final ContentFragment content = (ContentFragment) home.getViewStackManager().getTopRecord().getFragment();
        await(() -> content.getResponse() != null);
        assertNotNull(content.getResponse());
        assertEquals(1, server.received(
                "/nng_main_sdk/nng_naver_sdk/nng_main/v1/community/lounge/" + LOUNGE + "/banners").size());

        // A type the activity does not know adds no fragment, so the view stack has no top record
        // and the content view stays empty.
        PopupActivity unknown = startPopup("video", server.url() + "/static/page.html");
        assertNull(unknown.getViewStackManager().getTopRecord());
        assertEquals(0, unknown.getContentView().getChildCount());
    }

    @Test
    public void startFeedOpensTheFeedPageLookingTheGamesIdUpWhenAsked() throws Exception {
        String lookup = "/nng_main_sdk/nng_naver_sdk/nng_main/v1/community/lounge/" + LOUNGE + "/feedId/";
        // Canned lookup answers: game id 77 maps to feed 4242, and 88 answers feedId 0, which the
        // last step expects to open nothing.
        server.setAnswer(lookup + "77", "{\"code\":200,\"message\":\"OK\",\"data\":{\"feedId\":4242}}");
        server.setAnswer(lookup + "88", "{\"code\":200,\"message\":\"OK\",\"data\":{\"feedId\":0}}");

        // the game's id 77 stands for feed 4242
        NNGLink.startFeed(game, 77L, true);
        // The lookup runs off the main thread, so the popup only exists once its answer has been
        // handled.
        await(() -> PopupHost.INSTANCE.getCurrentPopup() != null);
        PopupFrame popup = PopupHost.INSTANCE.getCurrentPopup();
        assertNotNull("the feed's page opens once the id is known", popup);
        assertEquals(1, server.received(lookup + "77").size());
        WebView page = webViewOf(popup.getViewStackManager().getTopRecord().getFragment());
        assertEquals(server.url() + "/inapp_lounge/" + LOUNGE + "/now/4242", shadowOf(page).getLastLoadedUrl());

        // a feed id is opened as it is, without a lookup
        NNGLink.startFeed(game, 77L, false);
        shadowOf(Looper.getMainLooper()).idle();
        // With the flag false no request is made; the popup already showing gets a second page
        // pushed, giving a stack of 2 whose top loads now/77, while the count of lookups for 77
        // stays 1.
        assertEquals(2, popup.getViewStackManager().getSize());
        page = webViewOf(popup.getViewStackManager().getTopRecord().getFragment());
        assertEquals(server.url() + "/inapp_lounge/" + LOUNGE + "/now/77", shadowOf(page).getLastLoadedUrl());
        assertEquals(1, server.received(lookup + "77").size());

        // an id the server knows no feed for opens nothing
        NNGLink.startFeed(game, 88L, true);
        await(() -> server.received(lookup + "88").size() == 1);
        // Waiting for the request alone is not enough, since its answer is handled afterwards; the
        // sleep and idle give that handling time to push a page, so the unchanged size of 2 shows
        // nothing opened.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, popup.getViewStackManager().getSize());
    }
}
