package com.cysavik.rpg.kr.mobile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import app.floatball.EditInputView2;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * The app's start on this machine: Robolectric is the Android host, the stand-in engine and server stand in for
 * Egret and the game's servers. The user plays the game's part: each line typed is a message the game sends to
 * sendToNative (e.g. {"action":"login"}); the console prints what the app sends back on sendtojs, which SDK
 * screen is showing and the views shown on it. The user plays the player's part too: "tap ID", "type ID TEXT" and
 * "back" (the device's back key). An empty line waits for the app; end of input quits.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayConsole {
    private static int toasts;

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
            System.out.println("type the game's messages to sendToNative, one JSON per line, or tap ID, type ID TEXT, back:");
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    Shell.pass(1000);
                } else if (line.startsWith("{")) {
                    game.send(line);
                } else if (!play(game, line.split("\\s+", 3))) {
                    System.out.println("not done: " + line + " (tap ID, type ID TEXT or back, with an ID shown)");
                    continue;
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
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + (intent.getComponent() != null ? intent.getComponent().flattenToShortString()
                    : intent.getAction() + " " + intent.getData()));
        }
        System.out.println("screen: " + game.screen());
        list(shown(game));
    }

    /** The player's part on the screen on top; false when the line is not one or names no view shown there. */
    private static boolean play(GameSide game, String[] words) {
        if (words.length == 1 && words[0].equals("back")) {
            Dialog dialog = GameSide.topDialog();
            Window.Callback screen = dialog != null ? dialog : game.activity();
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            View v = words.length > 1 ? find(shown(game), words[1]) : null;
            if (v != null && words[0].equals("tap") && words.length == 2 && v.hasOnClickListeners()) {
                v.performClick();
            } else if (v != null && words[0].equals("tap") && words.length == 2) {
                // a view that reads its touches (the float ball's logo) takes a finger's down and up at its centre
                int[] at = new int[2];
                v.getLocationOnScreen(at);
                long now = SystemClock.uptimeMillis();
                for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + v.getWidth() / 2f,
                            at[1] + v.getHeight() / 2f, 0));
                }
            } else if (v instanceof EditInputView2 && words[0].equals("type") && words.length == 3) {
                ((EditInputView2) v).setInputText(words[2]);
            } else if (v instanceof EditText && words[0].equals("type") && words.length == 3) {
                ((EditText) v).setText(words[2]);
            } else {
                return false;
            }
        }
        Shell.pass(600);
        return true;
    }

    /** The views shown on the SDK's dialog on top, or, with none, on the game and the windows the app added over it. */
    private static List<View> shown(GameSide game) {
        Dialog dialog = GameSide.topDialog();
        if (dialog != null) {
            return shown(dialog.getWindow().getDecorView(), new ArrayList<>());
        }
        List<View> out = new ArrayList<>();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            shown(windows.getRootView(name), out);
        }
        return out;
    }

    /** Prints each view shown that has an id of the app: its id name, its text, and whether it takes a tap. */
    private static void list(List<View> views) {
        for (View v : views) {
            // a group is seen through its views, unless it takes a tap or is a field
            if (!(v instanceof ViewGroup) || v.isClickable() || v instanceof EditInputView2) {
                String text = v instanceof EditInputView2 ? ((EditInputView2) v).getInputText()
                        : v instanceof TextView ? ((TextView) v).getText().toString() : null;
                System.out.println("  " + idName(v) + (text == null ? "" : " \"" + text + "\"")
                        + (v.isClickable() && v.isEnabled() ? " (tap)" : ""));
            }
        }
    }

    /** The first of the views shown whose id name is name. */
    private static View find(List<View> views, String name) {
        for (View v : views) {
            if (name.equals(idName(v))) {
                return v;
            }
        }
        return null;
    }

    /** The views shown under v that have an id of the app, in drawing order. */
    private static List<View> shown(View v, List<View> out) {
        if (v.isShown()) {
            if (idName(v) != null) {
                out.add(v);
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                shown(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    private static String idName(View v) {
        try {
            Resources res = v.getResources();
            return v.getId() == View.NO_ID || "android".equals(res.getResourcePackageName(v.getId())) ? null
                    : res.getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
