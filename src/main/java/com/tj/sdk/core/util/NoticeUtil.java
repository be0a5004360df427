package com.tj.sdk.core.util;

import android.app.Activity;

import com.tj.sdk.core.ui.MessageTip;

/**
 * Notices to the user (shown as a {@link MessageTip})
 */
public class NoticeUtil {

    private NoticeUtil() {
    }

    /**
     * @param topOffset distance from the top of the screen (dp)
     */
    public static void showNotice(Activity activity, String message, int topOffset) {
        MessageTip.show(activity, message, topOffset);
    }
}
