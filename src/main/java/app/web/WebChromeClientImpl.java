/*
 * Chrome client that hands a page's full-screen view to whichever ViewEventListener PopupHost
 * holds weakly, and hands file inputs to the host FileChooserHandler. When no listener or no
 * activity is set, the full-screen request is refused at once by calling the callback's
 * onCustomViewHidden. Otherwise the callback is kept until the page leaves full screen; then the
 * listener is told to cancel and the callback is released.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.core.PopupHost;
import app.ui.base.ViewEventListener;
import app.web.permission.FileUploader;

import java.lang.ref.WeakReference;

/**
 * Chrome client of the Naver game pages: full-screen video goes to the popup screen that listens for it
 * ({@link PopupHost#getObserverRef()}), file inputs to the {@link #host}.
 */
public class WebChromeClientImpl extends WebChromeClient {

    public static final FrameLayout.LayoutParams defaultLayoutParams =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    public FileUploader.FileChooserHandler host;

    public Activity activity;

    private CustomViewCallback customViewCallback;

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        ViewEventListener listener = listener();
        if (listener == null || activity == null) {
            callback.onCustomViewHidden();
            return;
        }
        customViewCallback = callback;
        listener.onViewClick(activity, view);
    }

    @Override
    public void onHideCustomView() {
        ViewEventListener listener = listener();
        if (listener != null) {
            listener.onCancel();
        }
        if (customViewCallback != null) {
            // Cleared after one call, so a second onHideCustomView does not signal the page again.
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning false tells the web view that this client did not handle the file chooser
        // request.
        if (host == null) {
            return false;
        }
        return host.showFileChooser(webView, filePathCallback, fileChooserParams);
    }

    private static ViewEventListener listener() {
        WeakReference<ViewEventListener> ref = PopupHost.INSTANCE.getObserverRef();
        // The weak reference may be unset or already cleared; either case gives null.
        return ref != null ? ref.get() : null;
    }

    /** Black full-screen container of a page's full-screen video. */
    public static class ContentView extends FrameLayout {

        public ContentView(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);
            setClickable(true);
        }
    }
}
