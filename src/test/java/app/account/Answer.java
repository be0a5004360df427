package app.account;

import com.tj.sdk.tjgame.TjGame;
import com.welnemex.sdk.frame.info.ErrorInfo;

/** What one SDK call answered the game: a success value, an error or a cancel (null fields when not called). */
final class Answer implements TjGame.Callback<String> {
    String success;
    ErrorInfo error;
    boolean cancelled;
    int calls;

    @Override
    public void onSuccess(String result) {
        success = result;
        calls++;
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        error = errorInfo;
        calls++;
    }

    @Override
    public void onCancel() {
        cancelled = true;
        calls++;
    }

    @Override
    public String toString() {
        return "success=" + success + " error=" + error + " cancelled=" + cancelled;
    }
}
