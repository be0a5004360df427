// Stand-in for the Facebook share dialog (not served here): like its base, every share ends in a user cancel.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {

    public enum Mode {
        AUTOMATIC
    }

    public ShareDialog(Activity activity) {
        super(activity);
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType != null && ShareContent.class.isAssignableFrom(contentType);
    }

    public void show(ShareContent content, Mode mode) {
        show(content);
    }
}
