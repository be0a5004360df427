package com.tj.sdk.core.thirdparty;

import com.cysavik.rpg.kr.mobile.GameSide;
import com.tj.sdk.tjgame.TjGame;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

/** What the SDK answered the game on one of its callbacks: "success:<value>", "cancel" or "error:<state>". */
class Answers<T> implements TjGame.Callback<T> {
    final List<String> got = new ArrayList<>();
    T value;
    ErrorInfo error;

    @Override
    public synchronized void onSuccess(T result) {
        value = result;
        got.add("success:" + result);
    }

    @Override
    public synchronized void onError(ErrorInfo info) {
        error = info;
        got.add("error:" + (info == null ? "null" : info.getState()));
    }

    @Override
    public synchronized void onCancel() {
        got.add("cancel");
    }

    /** Waits (running the main looper) until an answer came or the time is up; returns the answers. */
    List<String> await(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            synchronized (this) {
                if (!got.isEmpty()) {
                    break;
                }
            }
            GameSide.settle(50);
        }
        synchronized (this) {
            return new ArrayList<>(got);
        }
    }

    /** The player logs in as the app's guest, the way the game asks for it (no UI); returns the user id. */
    static String guestLogin(GameSide game) {
        Answers<String> login = new Answers<>();
        TjGame.getInstance().appGuestLogin(game.activity(), login);
        List<String> got = login.await(5000);
        if (got.isEmpty() || !got.get(0).startsWith("success")) {
            throw new AssertionError("guest login answered " + got);
        }
        return com.tj.sdk.core.data.info.SdkUserInfo.getInstance().getUserId();
    }
}
