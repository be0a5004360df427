/*
 * Builds in code a white overlay that covers a failed screen, with a centred column holding a
 * message and a retry button. showError fills in the message, wires the retry listener and makes
 * the overlay visible; getMessage returns the message text shown.
 */
package com.navercorp.nng.android.sdk.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown in place of a screen whose request failed: the error's message and a retry button.
 */
public class CommonApiErrorLayout extends FrameLayout {

    private final TextView messageView;

    private final Button retryButton;

    public CommonApiErrorLayout(Context context) {
        // Both shorter constructors chain into the three-argument one, so the views are built
        // exactly once however the layout is created.
        this(context, null);
    }

    public CommonApiErrorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonApiErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.WHITE);
        // A clickable view consumes touches, so taps on the overlay do not reach the screen
        // beneath it.
        setClickable(true);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        column.addView(messageView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        retryButton = new Button(context);
        retryButton.setText("다시 시도");
        column.addView(retryButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The column is wrap-sized and centred in the frame, while the frame itself fills whatever
        // size its parent gives it.
        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showError(String message, View.OnClickListener retryListener) {
        messageView.setText(message);
        retryButton.setOnClickListener(retryListener);
        // A null listener hides the retry button, leaving only the message.
        retryButton.setVisibility(retryListener != null ? VISIBLE : GONE);
        // Nothing in this class hides the overlay again, so the caller must change its visibility
        // once a retry succeeds.
        setVisibility(VISIBLE);
    }

    public CharSequence getMessage() {
        return messageView.getText();
    }
}
