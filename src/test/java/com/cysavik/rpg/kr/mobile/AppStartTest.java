/*
 * Starts the game through GameSide against the class's server and checks that the engine loaded
 * the game page. It then sends the game's login message and checks that the SDK login dialog is on
 * screen.
 */
package com.cysavik.rpg.kr.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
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
    public void startsTheGameAndShowsTheSdkLoginScreenWhenTheGameAsksToLogIn() {
        GameSide game = new GameSide();
        assertEquals("https://cdn-server.example/index_native_new.html", game.engine().getUrl());

        game.send("{\"action\":\"login\"}");

        // startsWith leaves room for anything screen() adds after the dialog name.
        assertTrue(game.screen(), game.screen().startsWith("LoginDialog"));
    }
}
