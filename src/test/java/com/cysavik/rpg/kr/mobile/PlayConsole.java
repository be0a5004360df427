package com.cysavik.rpg.kr.mobile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * The app's start on this machine: Robolectric is the Android host, the stand-in engine and server stand in for
 * Egret and the game's servers. The user plays the game's part: each line typed is a message the game sends to
 * sendToNative (e.g. {"action":"login"}); the console prints what the app sends back on sendtojs and which SDK
 * screen is showing. An empty line waits for the app; end of input quits.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayConsole {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(PlayConsole.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws IOException {
        StandInServer server = GameSide.startServer();
        try {
            GameSide game = new GameSide();
            System.out.println("game started: " + game.engine().getUrl());
            show(game);
            System.out.println("type the game's messages to sendToNative, one JSON per line:");
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    GameSide.settle(1000);
                } else {
                    game.send(line.trim());
                }
                show(game);
            }
        } finally {
            server.stop();
        }
    }

    private static void show(GameSide game) {
        for (String reply : game.replies()) {
            System.out.println("sendtojs: " + reply);
        }
        System.out.println("screen: " + game.screen());
    }
}
