/*
 * Shows short toasts with a custom layout through one instance for the whole process. The first
 * getInstance call inflates the layout with that activity and keeps its Toast and TextView. Later
 * calls ignore their activity and return the same instance, and show reuses the single Toast with
 * new text.
 */
package com.tj.sdk.core.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welnemex.sdk.R;

/**
 *
 * Description: 浮点提示
 */
public class ToastHelper {
    private static ToastHelper instance;
    private static Toast toast;
    private final TextView textView;

    private ToastHelper(Activity activity) {
        toast = new Toast(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.tjsdk_layout_diary_toast, null);
        textView = layout.findViewById(R.id.diary_toast_tv);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
    }

    public static ToastHelper getInstance(Activity activity) {
        if (instance == null) {
            synchronized (ToastHelper.class) {
                if (instance == null) {
                    instance = new ToastHelper(activity);
                }
            }
        }
        return instance;
    }

    /**
     * Null or empty text is ignored; each call replaces the text of the same Toast and shows it
     * again.
     */
    public void show(String context) {
        if(TextUtils.isEmpty(context)) return;
        if (textView != null && toast != null) {
            textView.setText(context);
            toast.show();
        }
    }
}
