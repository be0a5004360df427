/*
 * WebHandler that opens a link in another app with ACTION_VIEW when the link's path ends in one of
 * the listed extensions, ignoring case. Only the URI path is checked, so query strings do not
 * count: "/a/report.PDF?x=1" matches, but "/view?file=a.pdf" does not.
 */
package app.web.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.util.Locale;

/**
 * Links to files the web view cannot show (packages, documents, archives, media files) are handed to the
 * apps that open them.
 */
public class ResourceHandler extends WebHandler {

    private static final String[] FILE_EXTENSIONS = {
            ".apk", ".pdf", ".zip", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".hwp", ".mp3", ".mp4"
    };

    public ResourceHandler(ActivityProvider provider) {
        super(provider);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (path == null || !isFile(path.toLowerCase(Locale.US))) {
            return false;
        }
        Activity activity = activity();
        if (activity == null) {
            // When there is no activity, or no app opens the file, returning false lets the web
            // view load the link itself.
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private static boolean isFile(String path) {
        for (String extension : FILE_EXTENSIONS) {
            if (path.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
