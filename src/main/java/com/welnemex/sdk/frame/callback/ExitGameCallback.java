package com.welnemex.sdk.frame.callback;

/**
 * Choice made in the exit dialog.
 */
public interface ExitGameCallback {
    void onReturnGame(boolean returnGame);

    void onExitGame();

    void onCancel();
}
