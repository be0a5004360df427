/*
 * Carries one task result so it can be delivered wherever this runnable runs: it logs the value
 * through the task's logger, then passes it to the task listener's onComplete.
 */
package app.listener.task;

public final class CompleteRunnable implements Runnable {

    public final ResultListener.Task receiver;
    public final Object value;

    @Override
    public final void run() {
        receiver.logger.log("onComplete::%s", value);
        receiver.listener.onComplete(value);
    }

    public CompleteRunnable(ResultListener.Task receiver, Object value) {
        this.receiver = receiver;
        this.value = value;
    }
}
