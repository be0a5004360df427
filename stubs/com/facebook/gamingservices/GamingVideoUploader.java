// Stand-in for the Facebook Gaming video uploader (not served here): nothing leaves this machine, so the
// upload answers an error once the video is found readable.
package com.facebook.gamingservices;

import android.content.Context;
import android.net.Uri;

import com.facebook.GraphRequest;

import java.io.FileNotFoundException;

public class GamingVideoUploader {
    private final Context context;

    public GamingVideoUploader(Context context) {
        this.context = context;
    }

    public void uploadToMediaLibrary(String caption, Uri videoUri, GraphRequest.OnProgressCallback callback)
            throws FileNotFoundException {
        MediaLibraryUpload.answer(context, videoUri, callback);
    }
}
