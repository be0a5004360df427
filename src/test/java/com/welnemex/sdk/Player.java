/*
 * Drives the SDK from a test the way the game would. It owns a GameSide for the activity and
 * records every callback outcome as a string in results. It also finds the top dialog, clicks a
 * view by id, finds a WebView in a view tree and dismisses all shown dialogs. logIn and enterRole
 * each call TjGame, run GameSide.settle, and return this so they chain, as in new
 * Player().logIn().enterRole("r1", 10).
 */
package com.welnemex.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cysavik.rpg.kr.mobile.GameSide;
import com.tj.sdk.tjgame.TjGame;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The game's side for the SDK's pop-ups: starts the app, logs a guest in, enters a role as the channel does. */
final class Player {
    final GameSide game = new GameSide();
    final List<String> results = new ArrayList<>();

    Activity activity() {
        return game.activity();
    }

    /**
     * Outcomes are appended as name:ok, name:error:<state> or name:cancel, so a test can compare
     * results.toString(), for example [login:ok], with one string.
     */
    ISDK.Callback<String> callback(final String name) {
        return new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String s) {
                results.add(name + ":ok");
            }

            @Override
            public void onError(ErrorInfo e) {
                results.add(name + ":error:" + e.getState());
            }

            @Override
            public void onCancel() {
                results.add(name + ":cancel");
            }
        };
    }

    Player logIn() {
        TjGame.getInstance().appGuestLogin(activity(), callback("login"));
        GameSide.settle(1500);
        return this;
    }

    /** The channel's report of a role entering the game (Channel.report → TjGame.reportRoleEnter). */
    Player enterRole(String roleId, int level) {
        TjGame.getInstance().reportRoleEnter(activity(), "Game", "s1", "Server 1", roleId, "Hero", level,
                callback("enter"));
        GameSide.settle(2000);
        return this;
    }

    static Dialog top() {
        return GameSide.topDialog();
    }

    static void click(Dialog dialog, int id) {
        // Dialog.findViewById gives null for an id not in the dialog, and performClick then throws
        // NullPointerException, failing the test at the click.
        View v = dialog.findViewById(id);
        v.performClick();
        GameSide.settle(600);
    }

    /**
     * Depth-first search: the view itself first, then each child in index order, so the first
     * WebView met in that order is returned; null when the tree holds none.
     */
    static WebView webViewIn(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webViewIn(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    static void closeAll() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // WebDialog2 is closed through its own dismissIfShowing; any other dialog is dismissed
            // only when it is still showing.
            if (d instanceof app.dialog2.WebDialog2) {
                ((app.dialog2.WebDialog2) d).dismissIfShowing();
            } else if (d.isShowing()) {
                d.dismiss();
            }
        }
    }
}
