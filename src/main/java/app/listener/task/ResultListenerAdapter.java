/*
 * Gives ResultListener implementations empty onCancel and onPreExecute methods, so subclasses only
 * write the callbacks they need.
 */
package app.listener.task;

public abstract class ResultListenerAdapter<T> implements ResultListener<T> {

    @Override
    public void onCancel(boolean forceCancel) {
    }

    @Override
    public void onPreExecute() {
    }
}
