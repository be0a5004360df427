package com.cysavik.rpg.kr.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import standin.server.StandInServer;

/**
 * Plays the game's part against the app under Robolectric: starts MainActivity the way Android does, sends the
 * game's messages to sendToNative through the stand-in engine, and reads what the app sends back on sendtojs and
 * which SDK screen is showing. The stand-in server must be started and pointed at before the app starts.
 */
public class GameSide {
    private final ActivityController<MainActivity> controller;
    private int read;

    public GameSide() {
        // the player allows what the SDK asks for at login (storage)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle(300);
    }

    public MainActivity activity() {
        return controller.get();
    }

    public EgretNativeAndroid engine() {
        return EgretNativeAndroid.current();
    }

    /** Sends one message of the game to native code, then lets the app work. */
    public void send(String json) {
        engine().deliverFromGame("sendToNative", json);
        settle(300);
    }

    /** What the app sent to the game on sendtojs since the last call. */
    public List<String> replies() {
        List<String> all = engine().getSentToGame("sendtojs");
        List<String> fresh = all.subList(Math.min(read, all.size()), all.size());
        read = all.size();
        return fresh;
    }

    /** The SDK screen on top: the dialog's class and, for the SDK's dialogs, the layout it shows. */
    public String screen() {
        Dialog dialog = topDialog();
        if (dialog == null) {
            return "game";
        }
        String name = dialog.getClass().getSimpleName();
        Object layout = layoutOf(dialog);
        return layout == null ? name : name + " / " + layout.getClass().getSimpleName();
    }

    /** The SDK dialog showing on top, or null when the game is on top. */
    public static Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Runs the main looper while background work (the app's requests to the server) comes back. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object layoutOf(Dialog dialog) {
        for (Class<?> c = dialog.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("mLayout");
                field.setAccessible(true);
                return field.get(dialog);
            } catch (NoSuchFieldException e) {
                // not this class
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    /** Starts the stand-in server and points the app's settings at it. */
    public static StandInServer startServer() {
        return StandInServer.startAndPoint();
    }
}
