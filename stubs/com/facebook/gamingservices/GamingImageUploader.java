// Stand-in for the Facebook Gaming image uploader (not served here): nothing leaves this machine, so the
// upload answers an error once the image is found readable.
package com.facebook.gamingservices;

import android.content.Context;
import android.net.Uri;

import com.facebook.GraphRequest;

import java.io.FileNotFoundException;

public class GamingImageUploader {
    private final Context context;

    public GamingImageUploader(Context context) {
        this.context = context;
    }

    public void uploadToMediaLibrary(String caption, Uri imageUri, boolean shouldLaunchMediaDialog,
                                     GraphRequest.Callback callback) throws FileNotFoundException {
        MediaLibraryUpload.answer(context, imageUri, callback);
    }
}
