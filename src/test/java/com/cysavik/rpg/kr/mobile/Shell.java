package com.cysavik.rpg.kr.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.floatball.TermsCheckView;

import com.welnemex.sdk.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app as Android starts it, with its controller kept (lifecycle, launch intents) and the game's side: the
 * messages the game sends, what it gets back, the SDK's views a player taps, and time that passes on the main
 * thread. Each start forgets what the shell remembered of an earlier game (login) and keeps the game's cache in a
 * folder of its own.
 */
final class Shell {
    final ActivityController<MainActivity> controller;
    private int read;

    Shell() {
        this(null);
    }

    Shell(Intent launch) {
        forgetShellState();
        try {
            CacheManager.rootPath = Files.createTempDirectory("egretGame").toFile().getAbsolutePath() + File.separator;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        controller = (launch == null ? Robolectric.buildActivity(MainActivity.class)
                : Robolectric.buildActivity(MainActivity.class, launch)).setup();
        pass(300);
    }

    MainActivity activity() {
        return controller.get();
    }

    EgretNativeAndroid engine() {
        return EgretNativeAndroid.current();
    }

    void send(String json) {
        engine().deliverFromGame("sendToNative", json);
        pass(300);
    }

    List<String> replies() {
        List<String> all = engine().getSentToGame("sendtojs");
        List<String> fresh = all.subList(Math.min(read, all.size()), all.size());
        read = all.size();
        return fresh;
    }

    /** The view with this id in the SDK dialog on top that shows it, or null. */
    static View view(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            View v = dialog.isShowing() ? dialog.findViewById(id) : null;
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** Class name of the dialog on top, "game" when none shows. */
    static String screen() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i).getClass().getSimpleName();
            }
        }
        return "game";
    }

    /** Lets millis of main-thread time pass (delayed work and animations run) while the server answers. */
    static void pass(long millis) {
        for (long t = 0; t <= millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The player logs in as a guest on the SDK's login screen the game asked for. */
    void guestLogin() {
        send("{\"action\":\"login\"}");
        ((TermsCheckView) view(R.id.layout_login_term_tsv)).check();
        View guest = view(R.id.layout_login_playnow_iv);
        if (guest == null) {
            guest = view(R.id.layout_login_icon_playnow_iv);
        }
        guest.performClick();
        pass(6000);
    }

    static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object getStatic(Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The shell keeps its login in static fields; a new process starts without them. */
    private static void forgetShellState() {
        setStatic(GameToNative.class, "loginResponse", null);
        for (String flag : new String[]{"needReLogin", "sdkInit", "hadLogin", "isSwitch", "callLogin"}) {
            setStatic(GameToNative.class, flag, false);
        }
    }
}
