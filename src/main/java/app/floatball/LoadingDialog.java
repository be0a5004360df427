/*
 * Shows a full-screen translucent dialog holding only a centered ProgressBar. The constructor
 * builds the layout straight away; cancelable controls cancelling with the back key, while outside
 * touches never dismiss it. isAlive tells callers whether the owning Activity is still usable
 * before they show or dismiss the dialog.
 */
package app.floatball;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 加载进度条对话框
 */
public class LoadingDialog extends Dialog {

    /**
     * Kept only so isAlive can check the owning Activity.
     */
    private final Activity activity;

    public LoadingDialog(Activity activity, boolean cancelable) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.activity = activity;
        // The views use the application context, while the dialog window itself uses the Activity.
        setupLayout(activity.getApplicationContext(), cancelable);
    }

    private ProgressBar createProgressBar(Context context) {
        ProgressBar progressBar = new ProgressBar(context);
        return progressBar;
    }

    public boolean isAlive() {
        // False once the Activity is finishing.
        return activity != null && !activity.isFinishing();
    }

    private void setupLayout(Context context, boolean cancelable) {
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);
        FrameLayout rootLayout = createRootLayout(context);
        ProgressBar progressBar = createProgressBar(context);
        rootLayout.addView(progressBar, createLayoutParams());
        setContentView(rootLayout);
    }

    private FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Centers the spinner inside the full-screen frame.
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    private FrameLayout createRootLayout(Context context) {
        FrameLayout rootLayout = new FrameLayout(context);
        // Transparent, so the screen underneath stays visible around the spinner.
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        return rootLayout;
    }
}
