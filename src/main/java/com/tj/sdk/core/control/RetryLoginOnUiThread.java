/*
 * Runs on the UI thread and calls doFacebookLogin again with the activity and callback held by the
 * closure that the delay refers to.
 */
package com.tj.sdk.core.control;

class RetryLoginOnUiThread implements Runnable {

    final RetryLoginDelay delay;

    RetryLoginOnUiThread(RetryLoginDelay d) {
        delay = d;
    }

    @Override
    public void run() {
        final LoginControlLoginClientClosure facebookCallback = delay.facebookCallback;
        facebookCallback.loginClient.doFacebookLogin(
                facebookCallback.activity,
                facebookCallback.callback
        );
    }

}
