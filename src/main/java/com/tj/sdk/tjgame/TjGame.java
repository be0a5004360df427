package com.tj.sdk.tjgame;

import android.app.Application;

import com.welnemex.sdk.frame.ISDK;

/**
 * The SDK as the game and its channel call it: the one ISDK of the app. Its nested callback types are ISDK's
 * (TjGame.Callback, TjGame.ExitGameCallback, ...).
 */
public class TjGame extends ISDK {
    private static volatile TjGame instance;

    private TjGame() {
        super();
    }

    public static TjGame getInstance() {
        if (instance == null) {
            synchronized (TjGame.class) {
                if (instance == null) {
                    instance = new TjGame();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the SDK for the process; to be called from Application.onCreate before any other call.
     */
    @Override
    public void applicationOnCreate(Application application) {
        super.applicationOnCreate(application);
    }
}
