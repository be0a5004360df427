/*
 * Lays out a confirm dialog in code from the builder's fields. The views are stacked vertically as
 * title, message and a right-aligned row of two buttons. An element with empty text is hidden, and
 * each button gets a click listener wrapping the builder's listener.
 */
package app.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Confirm dialog made from a {@link DialogBuilder}: title, message, and a cancel and a confirm button that
 * call their listeners and close the dialog.
 */
public class BuiltDialog extends ThemedDialog {

    public final TextView titleView;

    public final TextView messageView;

    public final Button positiveButton;

    public final Button negativeButton;

    public BuiltDialog(Activity activity, DialogBuilder builder) {
        super(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        float density = activity.getResources().getDisplayMetrics().density;
        // Padding is 20 dp converted to pixels. Example: density 2.0 gives 40 px on three sides
        // and 20 px at the bottom.
        int padding = (int) (20 * density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);

        titleView = new TextView(activity);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setText(builder.title);
        // A null or empty title hides the view, so the message becomes the top element.
        titleView.setVisibility(TextUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);
        root.addView(titleView);

        messageView = new TextView(activity);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setText(builder.message);
        // Half the padding above and below separates the message from the title and the buttons.
        messageView.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // END follows layout direction, so in right-to-left locales the buttons sit on the left.
        buttons.setGravity(Gravity.END);
        negativeButton = new Button(activity);
        negativeButton.setText(builder.negativeText);
        // The cancel button is added first, so it sits before the confirm button. Empty text hides
        // it.
        negativeButton.setVisibility(TextUtils.isEmpty(builder.negativeText) ? View.GONE : View.VISIBLE);
        negativeButton.setOnClickListener(new CancelClickListener(this, builder.negativeListener));
        buttons.addView(negativeButton);
        positiveButton = new Button(activity);
        positiveButton.setText(builder.positiveText);
        positiveButton.setVisibility(TextUtils.isEmpty(builder.positiveText) ? View.GONE : View.VISIBLE);
        positiveButton.setOnClickListener(new ConfirmClickListener(this, builder.positiveListener));
        buttons.addView(positiveButton);
        root.addView(buttons);

        setContentView(root);
        // The dismiss listener is set only when the builder has one.
        if (builder.dismissListener != null) {
            setOnDismissListener(builder.dismissListener);
        }
    }
}
