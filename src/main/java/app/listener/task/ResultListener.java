package app.listener.task;

import app.logging.Logger;

/**
 * Listener of an {@link ApiTask}: {@link #onPreExecute()} before the request, {@link #onResponse} with the
 * answer's body, {@link #onCancel} when the request ends without a body.
 */
public interface ResultListener<T> {

    void onPreExecute();

    void onResponse(T o);

    void onCancel(boolean forceCancel);

    /** Called on the main thread when the request has finished with {@code value}. */
    @SuppressWarnings("unchecked")
    default void onComplete(Object value) {
        onResponse((T) value);
    }

    /** A listener in a running request: the runnables hand it the request's events. */
    final class Task {

        public final Logger logger;

        public final ResultListener listener;

        public Task(String name, ResultListener listener) {
            this.logger = Logger.LoggerFactory.create(name);
            this.listener = listener;
        }
    }
}
