package app.listener.task;

import app.error.ResponseCallback;

/**
 * A request to a Naver game service that runs in the background and answers on the main thread.
 */
public interface ApiTask<T> {

    /** Runs the request; the body goes to {@code listener}, a failure to {@code errorCallback}. */
    void enqueue(ResultListener<? super T> listener, ResponseCallback errorCallback);

    void cancel();
}
