/*
 * Video upload callback that also turns upload progress into a whole percentage on the given
 * ProgressBar.
 */
package com.tj.sdk.core.thirdparty.facebook;

import android.content.Context;
import android.widget.ProgressBar;

import com.facebook.GraphRequest;

class VideoUploadProgressCallback extends MediaUploadCallback  implements GraphRequest.OnProgressCallback {
    private ProgressBar progressBar;
    public VideoUploadProgressCallback(Context context, ProgressBar progressBar) {
        super(context, true);
        this.progressBar = progressBar;
    }
    @Override
    public void onProgress(long current, long max) {
        // Rounds to the nearest percent: 250 of 1000 gives 25, and 333 of 1000 gives 33.
        int percent = (int)Math.round(((double)current/(double)max)*100);
        progressBar.setProgress(percent);
    }
}
