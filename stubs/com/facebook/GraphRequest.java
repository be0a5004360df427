// Stand-in for the Facebook SDK Graph request (not served here): only its callback types are used;
// no request is ever sent from this machine.
package com.facebook;

public final class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface OnProgressCallback extends Callback {
        void onProgress(long current, long max);
    }

    private GraphRequest() {
    }
}
