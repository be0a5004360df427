/*
 * Feeds JSON messages with an action field to the app through Shell.send and checks what each one
 * causes. The effect may be a reply from shell.replies(), files under CacheManager.rootPath, an
 * activity started from the shell's activity, or the name Shell.screen() reports. The server comes
 * from StandInServer.startAndPoint, and res_update fetches from its url. Save writes are checked
 * by polling the file. The back-key test swaps the static dorratiaCallback for a proxy and
 * restores it in finally.
 */
package com.cysavik.rpg.kr.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.dorratia.cdk.AbstractSDK;
import com.dorratia.cdk.DorratiaCallback;
import com.welnemex.sdk.R;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** The game's messages that need no login: keys, cache, links, community, and the back key. */
@RunWith(RobolectricTestRunner.class)
public class GameMessagesTest {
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
    public void registerSuccGivesTheGameTheChannelKeys() throws Exception {
        Shell shell = new Shell();
        shell.send("{\"action\":\"registerSucc\"}");
        List<String> replies = shell.replies();
        // registerSucc produces exactly one reply, which carries the channel keys.
        assertEquals(1, replies.size());
        JSONObject reply = new JSONObject(replies.get(0));
        assertEquals("channel", reply.getString("action"));
        assertEquals("kr", reply.getJSONObject("data").getString("zoneKey"));
        assertEquals("tj", reply.getJSONObject("data").getString("snKey"));
    }

    @Test
    public void cleanDeletesTheCacheFolderAndTellsTheGame() throws Exception {
        Shell shell = new Shell();
        File root = new File(CacheManager.rootPath);
        File res = new File(root, "res/map.json");
        // mkdirs must return true, so the folder cannot already exist; otherwise the test fails
        // before clean is sent.
        assertTrue(res.getParentFile().mkdirs());
        Files.write(res.toPath(), "{}".getBytes(StandardCharsets.UTF_8));

        shell.send("{\"action\":\"clean\"}");

        // The whole root is gone, not just the file, and the reply echoes the action unchanged.
        assertFalse(root.exists());
        assertEquals(Collections.singletonList("{\"action\":\"clean\"}"), shell.replies());
    }

    @Test
    public void cacheSetupNamesTheSaveFileAndSendToSaveFillsIt() throws Exception {
        Shell shell = new Shell();
        shell.send("{\"action\":\"cache_setup\",\"filename\":\"save/slot1.json\"}");
        JSONObject first = new JSONObject(shell.replies().get(0));
        assertEquals("cache_setup", first.getString("action"));
        assertEquals("save/slot1.json", first.getJSONObject("data").getString("filename"));
        // No save exists yet, so the reply's data is the empty string.
        assertEquals("", first.getJSONObject("data").getString("data"));

        assertTrue(shell.engine().deliverFromGame("sendToSave", "{\"gold\":42}"));
        File saved = new File(CacheManager.rootPath, "save/slot1.json");
        // The write may finish after deliverFromGame returns, so the test polls up to 100 times at
        // 20 ms, about 2 s.
        for (int i = 0; i < 100 && !saved.isFile(); i++) {
            Thread.sleep(20);
        }
        assertEquals("{\"gold\":42}", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        shell.send("{\"action\":\"cache_setup\",\"filename\":\"save/slot1.json\"}");
        // Reading get(0) only works because replies() holds what came after the latest send, since
        // the first reply had empty data.
        assertEquals("{\"gold\":42}", new JSONObject(shell.replies().get(0)).getJSONObject("data").getString("data"));

        // a name leading out of the cache folder is refused: no answer, the save file stays
        shell.send("{\"action\":\"cache_setup\",\"filename\":\"../outside.json\"}");
        // A name leading out of the folder gets no reply at all.
        assertTrue(shell.replies().isEmpty());
        shell.engine().deliverFromGame("sendToSave", "{\"gold\":7}");
        Thread.sleep(200);
        assertFalse(new File(new File(CacheManager.rootPath).getParentFile(), "outside.json").exists());
        // The save still lands in slot1, so the refused name did not replace the earlier target.
        assertEquals("{\"gold\":7}", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void resUpdateFetchesTheResourceIntoTheCache() throws Exception {
        Shell shell = new Shell();
        shell.send("{\"action\":\"res_update\",\"url\":\"" + server.url() + "/static/img/hero.png\"}");
        JSONObject done = awaitReply(shell, "res_update");
        assertEquals(0, done.getJSONObject("data").getInt("code"));
        File file = new File(done.getJSONObject("data").getString("path"));
        // Both sides are canonical paths, so the comparison does not depend on how the root path
        // is written.
        assertEquals(new File(CacheManager.rootPath, "static/img/hero.png").getCanonicalPath(), file.getPath());
        assertTrue(file.length() > 0);

        // a resource the server does not have: code -1, nothing kept
        shell.send("{\"action\":\"res_update\",\"url\":\"" + server.url() + "/missing/a.png\"}");
        JSONObject failed = awaitReply(shell, "res_update");
        assertEquals(-1, failed.getJSONObject("data").getInt("code"));
        // A failed fetch leaves no file behind.
        assertFalse(new File(CacheManager.rootPath, "missing/a.png").exists());
    }

    @Test
    public void fbsubAndDcsubOpenTheGamesPagesInTheBrowser() {
        Shell shell = new Shell();
        shell.send("{\"action\":\"fbsub\"}");
        // getNextStartedActivity takes each started intent off the queue, so each send is checked
        // against its own intent.
        Intent facebook = shadowOf(shell.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://www.facebook.com/examplegamepage", facebook.getDataString());

        shell.send("{\"action\":\"dcsub\"}");
        Intent discord = shadowOf(shell.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, discord.getAction());
        assertEquals("https://discord.gg/exampleinvite", discord.getDataString());
    }

    @Test
    public void surveyOpensTheUrlTheGameGives() {
        Shell shell = new Shell();
        shell.send("{\"action\":\"surveyQuestionnaire\",\"data\":{\"url\":\"https://survey.example/q1\"}}");
        assertEquals("https://survey.example/q1", shadowOf(shell.activity()).getNextStartedActivity().getDataString());

        // data may also come as a JSON string
        shell.send("{\"action\":\"surveyQuestionnaire\",\"data\":\"{\\\"url\\\":\\\"https://survey.example/q2\\\"}\"}");
        assertEquals("https://survey.example/q2", shadowOf(shell.activity()).getNextStartedActivity().getDataString());

        // without a url nothing opens and the app goes on
        shell.send("{\"action\":\"surveyQuestionnaire\",\"data\":{}}");
        // Without a url, no activity starts.
        assertNull(shadowOf(shell.activity()).getNextStartedActivity());
        shell.send("{\"action\":\"registerSucc\"}");
        // registerSucc still answers once, showing that message handling carries on after the
        // url-less survey.
        assertEquals(1, shell.replies().size());
    }

    @Test
    public void associationOpensTheCommunityInAnInAppPage() {
        Shell shell = new Shell();
        shell.send("{\"action\":\"association\"}");
        assertEquals("WebDialog", Shell.screen());
        // The community opens in an in-app dialog, and no browser activity is started.
        assertNull(shadowOf(shell.activity()).getNextStartedActivity());
    }

    @Test
    public void backKeyAsksBeforeLeavingAndExitsOnlyOnConfirm() {
        Shell shell = new Shell();
        // The original callback is kept so it can be restored and receive every call except
        // onExit.
        DorratiaCallback game = (DorratiaCallback) Shell.getStatic(AbstractSDK.class, "dorratiaCallback");
        AtomicInteger exits = new AtomicInteger();
        // the shell's own exit ends the process; here the confirmation is counted instead
        Shell.setStatic(AbstractSDK.class, "dorratiaCallback", Proxy.newProxyInstance(
                DorratiaCallback.class.getClassLoader(), new Class<?>[]{DorratiaCallback.class},
                (proxy, method, args) -> {
                    // Only onExit is counted; every other method is passed to the saved callback.
                    if (method.getName().equals("onExit")) {
                        exits.incrementAndGet();
                        return null;
                    }
                    return method.invoke(game, args);
                }));
        try {
            // onKeyDown returning true shows the back key was handled, so the activity does not
            // simply finish.
            assertTrue(shell.activity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            Shell.pass(300);
            assertEquals("ExitGameDialog", Shell.screen());

            Shell.view(R.id.layout_exitgame_return_game_tv).performClick();
            Shell.pass(300);
            assertEquals("game", Shell.screen());
            // Returning to the game closes the dialog without calling onExit.
            assertEquals(0, exits.get());

            shell.activity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            Shell.pass(300);
            assertNotNull(Shell.view(R.id.layout_exitgame_exit_game_tv));
            Shell.view(R.id.layout_exitgame_exit_game_tv).performClick();
            Shell.pass(300);
            // Only the exit button's confirmation reaches onExit, and it does so once.
            assertEquals(1, exits.get());
        } finally {
            // Restoring in finally keeps the static callback intact for later tests, even when an
            // assertion fails.
            Shell.setStatic(AbstractSDK.class, "dorratiaCallback", game);
        }
    }

    /**
     * Each round scans all replies for the action, for up to 50 rounds with Shell.pass(100)
     * between them, about 5 s. If none matches, it fails with the action named.
     */
    private static JSONObject awaitReply(Shell shell, String action) throws Exception {
        for (int i = 0; i < 50; i++) {
            for (String reply : shell.replies()) {
                JSONObject o = new JSONObject(reply);
                if (action.equals(o.optString("action"))) {
                    return o;
                }
            }
            Shell.pass(100);
        }
        throw new AssertionError("no " + action + " reply");
    }
}
