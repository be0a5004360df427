// Stand-in for the Facebook cloud gaming daemon request (not served here): only its callback type is used.
package com.facebook.gamingservices.cloudgaming;

import com.facebook.GraphResponse;

public final class DaemonRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private DaemonRequest() {
    }
}
