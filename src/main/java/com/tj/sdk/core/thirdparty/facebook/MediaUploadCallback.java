/*
 * Completion handler for gaming media uploads. On error it logs the response error; otherwise it
 * reads the new media id, from video_id for videos or id for images, and shows it in a short
 * Toast.
 */
package com.tj.sdk.core.thirdparty.facebook;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

class MediaUploadCallback implements GraphRequest.Callback {
    private static final String TAG = "MediaUploadCallback";
    private final Context context;
    private boolean publishVideo;

    public MediaUploadCallback(Context context, boolean publishVideo) {
        this.publishVideo = publishVideo;
        this.context = context;
    }

    @Override
    public void onCompleted(GraphResponse graphResponse) {
        String message;
        if (graphResponse.getError() != null) {
            message = "Media Upload Failed: " + graphResponse.getError()
                    .toString();
            Log.e(TAG, message);
        } else {
            // optString returns an empty string when the field is absent, so the toast then shows
            // no id.
            String mediaId = graphResponse.getJSONObject().optString(
                    publishVideo ? "video_id" : "id");
            message = "Upload Complete. Media ID: " + mediaId;
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

}
