// Stand-in for the Facebook Messenger share dialog (not served here): like the share dialog, every share
// ends in a user cancel.
package com.facebook.share.widget;

import android.app.Activity;

public class MessageDialog extends ShareDialog {

    public MessageDialog(Activity activity) {
        super(activity);
    }

    public static boolean canShow(Class<?> contentType) {
        return ShareDialog.canShow(contentType);
    }
}
