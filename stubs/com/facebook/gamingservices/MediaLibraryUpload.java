// Stand-in helper shared by the Facebook Gaming media uploaders (not served here): the media must be
// readable, and the upload itself is refused because nothing leaves this machine.
package com.facebook.gamingservices;

import android.content.Context;
import android.net.Uri;

import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

final class MediaLibraryUpload {
    private MediaLibraryUpload() {
    }

    static void answer(Context context, Uri media, GraphRequest.Callback callback) throws FileNotFoundException {
        if (media == null) {
            throw new FileNotFoundException("No media given");
        }
        if (context != null) {
            InputStream in = context.getContentResolver().openInputStream(media);
            if (in == null) {
                throw new FileNotFoundException("Cannot open " + media);
            }
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        if (callback != null) {
            callback.onCompleted(new GraphResponse(null, null,
                    new FacebookRequestError("No Facebook account is signed in; the media was not uploaded")));
        }
    }
}
