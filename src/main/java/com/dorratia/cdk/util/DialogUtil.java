/*
 * Shows and hides one shared loading dialog for the whole app. Either showProgress builds the
 * dialog on first use, writes the message into its text view and shows it. dismissProgress closes
 * the dialog and drops the instance, so the next show inflates a fresh dialog with that caller's
 * context.
 */
package com.dorratia.cdk.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorratia.cdk.ResourcesUtils;

public class DialogUtil {
    /**
     * Reused between shows until dismissProgress clears it, and built with the context of the
     * first showProgress call after that.
     */
    private static Dialog sDialog;
    private static View dialogView;
    private static String text;


    public static void showProgress(Context context) {
        // The default message replaces any custom text from an earlier call.
        text ="加载中...";
        if (sDialog == null) {
            init(context);
        }
        setText(context);
        sDialog.show();
    }

    public static void showProgress(Context context, String text) {
        DialogUtil.text = text;
        if (sDialog == null) {
            init(context);
        }
        setText(context);
        sDialog.show();
    }

    /**
     * Only a non-empty message changes the label, so a null or empty text on a reused dialog keeps
     * whatever it showed last.
     */
    private static void setText(Context context) {
        TextView tv_text=dialogView.findViewById(ResourcesUtils.getId(context,"tv_text"));
        if(!TextUtils.isEmpty(text)){
            tv_text.setText(text);
        }
    }

    public static void dismissProgress() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            sDialog = null;
        }
    }

    /**
     * Must run before setText, because it assigns dialogView.
     */
    private static void init(Context context) {
        sDialog = new Dialog(context);
        Window window = sDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
       dialogView = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutId(context,"dialog_loading"), null);
        sDialog.setContentView(dialogView);
        // The back key can cancel the dialog, but touching outside it cannot.
        sDialog.setCancelable(true);
        sDialog.setCanceledOnTouchOutside(false);
    }
}
