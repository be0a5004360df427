/*
 * Adapts a Kotlin no-argument function to an Android dismiss listener: each dismiss event calls
 * the function, ignores the dialog argument and discards the return value.
 */
package app.core;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

public final class DismissCallback implements DialogInterface.OnDismissListener {

    public final Function0 callback;

    public DismissCallback(Function0 callback) {
        this.callback = callback;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        callback.invoke();
    }
}
