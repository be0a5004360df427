/*
 * Runnable that logs "onPreExecute" through the task's logger and then calls the task listener's
 * onPreExecute, so that notice can run wherever the runnable is executed.
 */
package app.listener.task;

public final class PreExecuteRunnable implements Runnable {

    public final ResultListener.Task receiver;

    @Override
    public final void run() {
        receiver.logger.log("onPreExecute");
        receiver.listener.onPreExecute();
    }

    public PreExecuteRunnable(ResultListener.Task receiver) {
        this.receiver = receiver;
    }
}
