/*
 * Hands the result of the file chooser back to the registered uploader's web-view callback and
 * forwards permission results to PermissionHelper. Register an uploader before starting the
 * chooser with FILE_CHOOSER_REQUEST. Each registration serves a single result.
 */
package app.ui.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import app.util.PermissionHelper;
import app.web.permission.FileUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Headless fragment of the host activity that receives, for the popup, the results of the activities it
 * starts (the file chooser of {@link FileUploader}) and of its permission requests.
 */
public class LifecycleDelegate extends Fragment {

    public static final String TAG = "LIFECYCLE_FRAGMENT_TAG";

    /**
     * The request code that the chooser must be started with for its result to be handled here.
     */
    public static final int FILE_CHOOSER_REQUEST = 128;

    private FileUploader uploader;

    /** The uploader that gets the result of the next file choice. */
    public void register(FileUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a result that arrives with no uploader registered, are ignored.
        if (requestCode != FILE_CHOOSER_REQUEST || uploader == null) {
            return;
        }
        FileUploader target = uploader;
        // Registration is cleared before the callbacks run, so a second result for the same
        // request is ignored.
        uploader = null;
        // A cancelled chooser passes null to the callback, which ends the web page's pending file
        // request.
        Uri[] uris = resultCode == Activity.RESULT_OK ? chosenUris(target, data) : null;

        ValueCallback<Uri[]> arrayCallback = target.getUploadCallbackArray();
        ValueCallback<Uri> callback = target.getUploadCallback();
        // The array callback takes priority. The single-value callback receives only the first
        // chosen URI.
        if (arrayCallback != null) {
            arrayCallback.onReceiveValue(uris);
        } else if (callback != null) {
            callback.onReceiveValue(uris != null && uris.length > 0 ? uris[0] : null);
        }
        // Clearing the uploader's state leaves no callback or photo path for a later request to
        // reuse.
        target.setUploadCallbackArray(null);
        target.setUploadCallback(null);
        target.setCurrentPhotoPath(null);
    }

    private static Uri[] chosenUris(FileUploader uploader, Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    if (clip.getItemAt(i).getUri() != null) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        String photoPath = uploader.getCurrentPhotoPath();
        if (uris.isEmpty() && photoPath != null && new File(photoPath).exists()) {
            uris.add(Uri.fromFile(new File(photoPath)));
        }
        // Null, not an empty array, when nothing was chosen.
        return uris.isEmpty() ? null : uris.toArray(new Uri[0]);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults are forwarded without the permission names.
        PermissionHelper.instance.onRequestPermissionsResult(requestCode, grantResults);
    }
}
