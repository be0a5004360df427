/*
 * Opens the lounge the way the game does, through TjGame.openNaverHome on the activity GameSide
 * creates. It checks that the popup sits over that activity and that the home fetches the banners
 * of the lounge id the SDK read when that activity was created. The server is started once for the
 * class and stopped after all its tests, while closeLounge dismisses each test's popup.
 */
package com.navercorp.nng.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.banner.ui.ContentFragment;
import app.config.AppConfig;
import app.core.PopupHost;

import com.cysavik.rpg.kr.mobile.GameSide;
import com.navercorp.nng.android.sdk.ui.base.PopupFrame;
import com.tj.sdk.tjgame.TjGame;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * The game opens the Naver game lounge through the SDK (ISDK.openNaverHome -> NaverGameApi -> NNGLink) of the
 * lounge that the manifest names.
 */
@RunWith(RobolectricTestRunner.class)
public class NaverLoungeFromGameTest {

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
    public void closeLounge() {
        // PopupHost keeps the popup across tests, so it is dismissed here and the looper idled to
        // finish the dismissal.
        PopupFrame popup = PopupHost.INSTANCE.getCurrentPopup();
        if (popup != null) {
            popup.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void openNaverHomeShowsTheLoungeOfTheManifestOverTheGame() {
        GameSide game = new GameSide();

        // the SDK started the lounge module with the manifest's lounge when the game's activity was created
        assertEquals("cysavik_rpg", AppConfig.instance.current().loungeId);

        TjGame.getInstance().openNaverHome(game.activity());
        PopupFrame popup = PopupHost.INSTANCE.getCurrentPopup();
        assertNotNull("the lounge opens in a popup over the game", popup);
        assertTrue(popup.isShowing());
        // PopupHost records the game's activity as the one the popup belongs to.
        assertSame(game.activity(), PopupHost.INSTANCE.getCurrentActivity());
        final ContentFragment home = (ContentFragment) popup.getViewStackManager().getTopRecord().getFragment();

        // Waits up to ten seconds for the banners, letting GameSide.settle run pending work in 50
        // ms steps; the assertion below reports a timeout.
        long end = System.currentTimeMillis() + 10_000;
        while (home.getResponse() == null && System.currentTimeMillis() < end) {
            GameSide.settle(50);
        }
        assertNotNull("the home shows the lounge's banners", home.getResponse());
        assertEquals(1, server.received(
                "/nng_main_sdk/nng_naver_sdk/nng_main/v1/community/lounge/cysavik_rpg/banners").size());
    }
}
