package app.web.permission;

import android.app.Activity;
import android.webkit.WebView;

/**
 * One concern of the Naver game web view ({@code CustomWebViewClient} hands it the page events); the
 * screen that holds the web view provides the activity to start other apps from.
 */
public abstract class WebHandler {

    public interface ActivityProvider {

        Activity getParentActivity();
    }

    protected final ActivityProvider provider;

    protected WebHandler(ActivityProvider provider) {
        this.provider = provider;
    }

    /** True when the handler took the navigation to {@code url}, which the web view then does not load. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int statusCode, boolean isHttpError) {
    }

    protected Activity activity() {
        try {
            return provider != null ? provider.getParentActivity() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
