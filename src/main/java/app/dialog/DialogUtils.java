/*
 * Static helpers for dialogs and images. showConfirmDialog fills a DialogBuilder with the title,
 * the message, button labels taken from string resources and the listeners, then builds and shows
 * the dialog. showTranslucentDialog puts a caller's view in a translucent themed dialog that
 * cannot be cancelled. loadImage lets Glide load a URL as a GIF or as a bitmap.
 */
package app.dialog;

import app.ui.dialog.BuiltDialog;
import app.ui.dialog.DialogBuilder;
import app.ui.dialog.ThemedDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.navercorp.nng.android.sdk.R;

import java.util.List;

import kotlin.collections.CollectionsKt;

public class DialogUtils {

    /**
     * Show confirm dialog and return
     *
     * @param positiveText String resource id
     * @param negativeText String resource id
     */
    public static Dialog showConfirmDialog(Activity activity, String title, String message,
                                           int positiveText, DialogInterface.OnClickListener positiveListener,
                                           int negativeText, DialogInterface.OnClickListener negativeListener,
                                           DialogInterface.OnCancelListener cancelListener,
                                           DialogInterface.OnDismissListener dismissListener,
                                           boolean delayShow) {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.title = title;
        builder.message = message;
        // Both labels are resource ids resolved through the activity, so an invalid id makes
        // getString throw before the dialog is built.
        builder.positiveText = activity.getString(positiveText);
        builder.positiveListener = positiveListener;
        builder.negativeText = activity.getString(negativeText);
        builder.negativeListener = negativeListener;
        builder.dismissListener = dismissListener;
        BuiltDialog dialog = builder.build();
        // When delayShow is false, back and outside touches cannot close the dialog, so only its
        // buttons do. When it is true the dialog can be cancelled, and only then is cancelListener
        // attached.
        if (!delayShow) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        } else {
            dialog.setCancelable(true);
            dialog.setOnCancelListener(cancelListener);
        }
        // The dialog is already showing when it is returned, so the caller only has to keep it in
        // order to dismiss it later.
        dialog.show();

        return dialog;
    }

    /**
     * Show Translucent dialog with given layout and return
     */
    public static Dialog showTranslucentDialog(Activity activity, View content,
                                               DialogInterface.OnDismissListener dismissListener) {
        Dialog dialog = new ThemedDialog(activity, R.style.Theme_NNG_Android_Translucent);
        dialog.setContentView(content);
        // Back cannot cancel this dialog, so only the caller can close it by dismissing it, and
        // that triggers dismissListener.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(dismissListener);
        dialog.show();

        return dialog;
    }

    /**
     * Returns Kotlin's shared read-only empty list.
     */
    public static List emptyList() {
        return CollectionsKt.emptyList();
    }

    public static void loadImage(Activity activity, String url, ImageView imageView, boolean canLoadGIF) {
        if (url != null) {
            // GIF detection is a case-insensitive substring test, so "a/B.GIF?x=1" takes the GIF
            // path when canLoadGIF is set. A null URL leaves the ImageView unchanged.
            if (canLoadGIF && url.toLowerCase().contains(".gif")) {
                Glide.with(activity).load(url).asGif().into(imageView);
            } else {
                Glide.with(activity).load(url).asBitmap().into(imageView);
            }
        }
    }
}
