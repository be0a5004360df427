/*
 * Web view client that passes each navigation and each main-frame page event through a list of
 * WebHandlers and then to a PageListener host. For navigations, handlers are asked in list order,
 * and the first to return true stops the rest and keeps the web view from loading the URL; the
 * host is not asked. For page start, page finish and main-frame errors, every handler is called
 * and then the host, if one is set. Each loop runs over a copy of the list, so a handler that adds
 * or removes handlers during a callback does not disturb the loop in progress.
 */
package app.web;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.web.permission.WebHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Web view client of the Naver game pages: each page event goes first to the {@link #handlers} (in order;
 * the first that takes a navigation ends it) and then to the {@link #host}.
 */
public class CustomWebViewClient extends WebViewClient {

    /** Page events of the main frame. */
    public interface PageListener {

        void onPageStarted(WebView webView, String url);

        void onPageFinished(WebView webView, String url);

        void onPageLoadFailed(WebView view, int statusCode, boolean isHttpError);
    }

    /** Page events for a screen that moves its content when the keyboard opens. */
    public interface KeyboardListener {

        void onPageStarted(WebView webView, String url);

        void onPageFinished(WebView webView, String url);

        void onReceivedHttpError(WebView view, int statusCode, boolean isHttpError);
    }

    public PageListener host;

    public List<WebHandler> handlers = new ArrayList<>();

    public CustomWebViewClient(PageListener host) {
        this.host = host;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Newer API overload. Both overloads go through overrideUrl, so handlers always receive
        // the URL as a string.
        return overrideUrl(view, request.getUrl().toString());
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return overrideUrl(view, url);
    }

    private boolean overrideUrl(WebView view, String url) {
        for (WebHandler handler : new ArrayList<>(handlers)) {
            if (handler.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        for (WebHandler handler : new ArrayList<>(handlers)) {
            handler.onPageStarted(view, url);
        }
        if (host != null) {
            host.onPageStarted(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        for (WebHandler handler : new ArrayList<>(handlers)) {
            handler.onPageFinished(view, url);
        }
        if (host != null) {
            host.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Errors in subresources such as images or scripts are ignored. Only a main-frame failure
        // reaches the handlers and the host, with the WebView error code passed as statusCode and
        // isHttpError set to false.
        if (request.isForMainFrame()) {
            loadFailed(view, error.getErrorCode(), false);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (request.isForMainFrame()) {
            // HTTP errors pass the response status, for example 404, with isHttpError set to true,
            // so listeners can tell them apart from WebView error codes.
            loadFailed(view, errorResponse.getStatusCode(), true);
        }
    }

    private void loadFailed(WebView view, int statusCode, boolean isHttpError) {
        for (WebHandler handler : new ArrayList<>(handlers)) {
            handler.onReceivedError(view, statusCode, isHttpError);
        }
        if (host != null) {
            host.onPageLoadFailed(view, statusCode, isHttpError);
        }
    }
}
