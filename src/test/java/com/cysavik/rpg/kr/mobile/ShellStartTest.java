/*
 * Checks the app's start under Robolectric: building a Shell runs process start, MainActivity and
 * the engine. Afterwards the tests read the channel SDK's ids, the engine's URL, its root layout,
 * toasts and LaunchState, along with what StandInServer recorded. Many of these are static and
 * outlive a Shell. Tests that change them (server answers, native version, debug mode, launch
 * info) put them back in finally or at the end. The server is shared by every test and keeps its
 * records between them.
 */
package com.cysavik.rpg.kr.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorratia.cdk.AbstractSDK;
import com.dorratia.cdk.DorratiaHwOpenSDK;
import com.dorratia.cdk.bean.HtInfoConstants;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.tjgame.TjGame;

import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** The app's start: process, SDK core, main activity, engine state, lifecycle and launch intents. */
@RunWith(RobolectricTestRunner.class)
public class ShellStartTest {
    /**
     * Started once before the first test and stopped after the last, so its records accumulate
     * across tests.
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

    @Test
    public void processStartGivesTheChannelTheGameIdsAndStartsTheSdkCore() {
        new Shell();

        AbstractSDK channel = DorratiaHwOpenSDK.getInstance();
        // Game id 1001 with zone, sn and ts keys kr, tj and android; zone_key joins them in that
        // order, giving kr.tj.android.
        assertEquals(Integer.valueOf(1001), channel.getGameId());
        assertEquals("kr", channel.getZoneKey());
        assertEquals("tj", channel.getSnKey());
        assertEquals("android", channel.getTsKey());
        assertEquals("1001", HtInfoConstants.game);
        assertEquals("kr.tj.android", HtInfoConstants.zone_key);
        // the core's start asks the SDK servers for its settings and reports the device
        assertFalse(server.received("api:config.init").isEmpty());
        assertFalse(server.received("api:config.loginType").isEmpty());
        assertFalse(server.received("api:user.init").isEmpty());
    }

    @Test
    public void versionCheckChoosesTheReleaseOrTheDevServers() {
        // Each new Shell runs the version check against the server again, so one test can try
        // three answers in turn.
        try {
            Shell release = new Shell();
            assertEquals("https://cdn-server.example/index_native_new.html", release.engine().getUrl());
            // isNormal true marks the release servers chosen by the check.
            assertTrue(AbstractSDK.isNormal);
            List<Map<String, String>> params = server.received("/login/params");
            assertFalse(params.isEmpty());
            // Reads the last /login/params request, since earlier Shells may have sent others.
            assertEquals("1001", params.get(params.size() - 1).get("gameId"));
            assertEquals("kr", params.get(params.size() - 1).get("zoneKey"));

            // an answer that is no version: the game still starts, on the servers already chosen
            server.setAnswer("/getVer", "not a version");
            assertEquals("https://cdn-server.example/index_native_new.html", new Shell().engine().getUrl());
            server.setAnswer("/getVer", null);

            // the server's native version is below this build's: the game runs on the dev servers
            server.setNativeVersion(ConstData.LOCAL_MINI - 1);
            // Built after setNativeVersion, so this start sees a native version one below
            // ConstData.LOCAL_MINI.
            Shell dev = new Shell();
            assertEquals("https://dev-server.example/index_native_new.html", dev.engine().getUrl());
            assertEquals("https://dev-server.example/", ConstData.HOST_USE);
            assertFalse(AbstractSDK.isNormal);
        } finally {
            server.setAnswer("/getVer", null);
            server.setNativeVersion(1);
            DorratiaHwOpenSDK.getInstance().setEnvironmentRelease(true);
            ConstData.GAME_PATH_USE = "https://cdn-server.example/index_native_new.html";
            ConstData.HOST_USE = "https://cdn-server.example/";
            ConstData.isNormal = true;
        }
    }

    @Test
    public void loadingImageStaysUntilTheEngineRenders() {
        Shell shell = new Shell();
        // One child in the root layout: the loading image.
        assertEquals(1, shell.engine().getRootFrameLayout().getChildCount());

        // A starting state, a body that is not JSON and both error messages all leave the image in
        // place; each error delivery returns true.
        shell.engine().deliverFromGame("@onState", "{\"state\":\"starting\"}");
        shell.engine().deliverFromGame("@onState", "not json");
        assertTrue(shell.engine().deliverFromGame("@onError", "{\"error\":\"load\"}"));
        assertTrue(shell.engine().deliverFromGame("@onJSError", "{\"message\":\"x is undefined\"}"));
        assertEquals(1, shell.engine().getRootFrameLayout().getChildCount());

        // Only the running state removes the image.
        shell.engine().deliverFromGame("@onState", "{\"state\":\"running\"}");
        assertEquals(0, shell.engine().getRootFrameLayout().getChildCount());
        // a second "running" finds nothing left to remove
        shell.engine().deliverFromGame("@onState", "{\"state\":\"running\"}");
        assertEquals(0, shell.engine().getRootFrameLayout().getChildCount());
    }

    @Test
    public void debugSwitchShowsTheDebugNoticeWhenTheGameComesBack() {
        Shell shell = new Shell();
        try {
            TjGame.getInstance().setDebug(true);
            // A full trip to the background and back; with debug on, the return shows the notice
            // as a toast.
            shell.controller.pause().stop().restart().start().resume();
            Shell.pass(200);
            assertEquals("当前为调测模式，请在正式上线前进行调整~", ShadowToast.getTextOfLatestToast());

            // Toasts are reset so the count below covers only this pause and resume; with debug
            // off, none appears.
            ShadowToast.reset();
            TjGame.getInstance().setDebug(false);
            shell.controller.pause().resume();
            Shell.pass(200);
            assertEquals(0, ShadowToast.shownToastCount());
        } finally {
            // Debug mode is static, so it is switched off even when an assertion fails.
            TjGame.getInstance().setDebug(false);
        }
    }

    @Test
    public void notificationLaunchKeepsTheWindowToJumpTo() {
        // launchInfo is static and may hold an earlier launch, so it is cleared before the intents
        // are tried.
        Shell.setStatic(LaunchState.class, "launchInfo", null);
        Intent unknown = new Intent(Intent.ACTION_MAIN)
                .putExtra("event_type", "JumpWindow")
                .putExtra("jump_type", "Elsewhere")
                .putExtra("jump_value", "x");
        new Shell(unknown);
        // A JumpWindow with an unknown jump_type leaves no launch info.
        assertNull(LaunchState.getLaunchInfo());

        Intent jump = new Intent(Intent.ACTION_MAIN)
                .putExtra("event_type", "JumpWindow")
                .putExtra("jump_type", "InGameWindow")
                .putExtra("jump_value", "shop")
                .putExtra("jump_details", "gems")
                .putExtra("jump_loading_desc", "Opening the shop");
        new Shell(jump);
        // InGameWindow keeps every jump extra: type, value, details and loading text.
        assertEquals("InGameWindow", LaunchState.getLaunchInfo().getJumpType());
        assertEquals("shop", LaunchState.getLaunchInfo().getJumpValue());
        assertEquals("gems", LaunchState.getLaunchInfo().getJumpDetails());
        assertEquals("Opening the shop", LaunchState.getLaunchInfo().getJumpLoadingDesc());
        // Cleared again so later tests do not see this launch.
        Shell.setStatic(LaunchState.class, "launchInfo", null);
    }
}
