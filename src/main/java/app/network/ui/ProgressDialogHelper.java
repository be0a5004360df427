/*
 * Shared state for a progress popup. It keeps a weak popup reference that does not keep the window
 * alive, a showing flag, and a handler bound to the main looper for posting UI work.
 */
package app.network.ui;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

import app.logging.Logger;

import java.lang.ref.WeakReference;

public final class ProgressDialogHelper {

    public static final ProgressDialogHelper INSTANCE = new ProgressDialogHelper();

    public static final Logger LOG = Logger.LoggerFactory.create("ProgressDialogHelper");

    public static WeakReference<PopupWindow> popupRef;

    public static boolean showing;

    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

}
