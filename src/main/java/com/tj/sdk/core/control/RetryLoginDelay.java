/*
 * Waits 1000 ms on its own thread, then posts a RetryLoginOnUiThread to the stored activity's UI
 * thread; an interrupt during the wait skips the retry.
 */
package com.tj.sdk.core.control;

class RetryLoginDelay implements Runnable {

    final LoginControlLoginClientClosure facebookCallback;

    RetryLoginDelay(LoginControlLoginClientClosure callback) {
        facebookCallback = callback;
    }

    @Override
    public void run() {

        try {
            Thread.sleep(1000);

            facebookCallback.activity.runOnUiThread(new RetryLoginOnUiThread(this));

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
