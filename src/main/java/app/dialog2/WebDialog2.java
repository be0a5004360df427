/*
 * Hosts a bulletin or face-painting layout in a dialog and supplies the WebView setup those
 * layouts use. buildLayout and enableLoading build a BulletinLayout2, useWebLayout builds a
 * BulletinLayout and withPaintingItems builds a FacePaintingView, each stored in layout.
 * configureWebView applies fixed settings and installs WebPageClient, whose load and error
 * callbacks close the loading indicator on that layout. pauseWeb, resumeWeb and destroyWeb ignore
 * a null view. onHide and onReShow restore a dialog only if it was visible when hidden.
 */
package app.dialog2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.account.ui.BulletinLayout;
import app.account.ui.BulletinLayout2;
import app.account.ui.FacePaintingView;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.base.BaseDialog;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.control.OpenUrlControl;
import com.tj.sdk.core.data.info.FacePaintingInfo;

import java.util.ArrayList;

public class WebDialog2 extends BaseDialog {
    /**
     * Static, so every instance shares it. Once any dialog builds a painting view, later
     * withPaintingItems calls on any instance do nothing until dismissIfShowing clears the flag.
     */
    public static boolean layoutInited;
    /**
     * The most recently built layout. WebPageClient calls dismissLoading on it, so a layout must
     * be built before a configured WebView finishes or fails a load.
     */
    BaseLayout layout;
    private boolean shouldReshow = true;
    /**
     * Passed to BulletinLayout2 on the next build. enableLoading sets it, and nothing in this
     * class clears it.
     */
    private boolean loadingMode = false;

    private WebDialog2(Activity activity) {
        super(activity);
        that = this;
        setCanceledOnTouchOutside(false);
    }

    public static WebDialog2 createDialog(Activity activity) {
        return new WebDialog2(activity);
    }

    protected void showPaintingLayout(ArrayList<FacePaintingInfo.FacePaintingItem> arrayList) {
        if (!layoutInited) {
            FacePaintingView facePaintingView = new FacePaintingView(this, arrayList, this.superActivity);
            this.layout = facePaintingView;
            facePaintingView.init(this);
            layoutInited = true;
        }
    }

    public WebDialog2 enableLoading() {
        this.loadingMode = true;
        // The flag is set before building because initLayout reads it when it constructs the
        // layout.
        return buildLayout();
    }

    public WebDialog2 useWebLayout() {
        initWebLayout();
        return this;
    }

    protected void initWebLayout() {
        BulletinLayout bulletinLayout = new BulletinLayout(this, this.superActivity);
        this.layout = bulletinLayout;
        bulletinLayout.init(this);
    }

    @Override // com.tj.sdk.core.base.BaseDialog
    protected void initLayout() {
        BulletinLayout2 bulletinLayout2 = new BulletinLayout2(this, this.superActivity, this.loadingMode);
        this.layout = bulletinLayout2;
        bulletinLayout2.init(this);
    }

    @Override // com.tj.sdk.core.base.BaseDialog
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override // com.tj.sdk.core.base.BaseDialog
    public void onHide() {
        super.onHide();
        // If the dialog is visible, it is hidden and marked to come back. If it is already hidden,
        // shouldReshow stays true and onReShow does nothing.
        if (isShowing()) {
            this.shouldReshow = false;
            hide();
            return;
        }
        this.shouldReshow = true;
    }

    @Override // com.tj.sdk.core.base.BaseDialog
    public void onReShow() {
        super.onReShow();
        if (!this.shouldReshow) {
            show();
            this.shouldReshow = true;
        }
    }

    @Override // com.tj.sdk.core.base.BaseDialog
    public void show() {
        super.show();
    }

    public WebDialog2 withPaintingItems(ArrayList<FacePaintingInfo.FacePaintingItem> arrayList) {
        showPaintingLayout(arrayList);
        return this;
    }

    public void resumeWeb(WebView webView) {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void dismissIfShowing() {
        if (isShowing()) {
            // The static flag is reset only when a showing dialog is dismissed here; a plain
            // dismiss leaves it set.
            layoutInited = false;
            dismiss();
        }
    }

    /**
     * Pauses the view's page work. A null view is ignored, as in resumeWeb and destroyWeb.
     */
    public void pauseWeb(WebView webView) {
        if (webView != null) {
            webView.onPause();
        }
    }

    public WebDialog2 buildLayout() {
        initLayout();
        return this;
    }

    public void destroyWeb(WebView webView) {
        if (webView != null) {
            webView.clearHistory();
            // Loading about:blank after clearing history replaces the current page before memory
            // is freed and child views are removed.
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView.removeAllViews();
        }
    }

    public WebView configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Scripts, DOM storage and file access are enabled. JavaScript in file URLs is denied
        // access to other file URLs and to other origins.
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // -1 is WebSettings.LOAD_DEFAULT, so normal cache rules apply.
        settings.setCacheMode(-1);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // setMediaPlaybackRequiresUserGesture needs API 17; on older versions media playback keeps
        // its default.
        if (Build.VERSION.SDK_INT >= 17) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        settings.setSavePassword(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDisplayZoomControls(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Images load automatically from API 19 upward. Below that, automatic image loading is
        // turned off.
        if (Build.VERSION.SDK_INT >= 19) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        webView.setWebViewClient(new WebPageClient());
        // Layer type 2 is View.LAYER_TYPE_HARDWARE.
        webView.setLayerType(2, null);
        return webView;
    }

    /**
     * Hands clicked links to OpenUrlControl.openLinks and returns true, so the WebView never
     * navigates by itself. It closes the layout's loading indicator when a page finishes or an
     * error is reported.
     */
    public class WebPageClient extends WebViewClient {
        public WebPageClient() {
        }

        @Override
        public void onPageFinished(WebView webView, String str) {
            super.onPageFinished(webView, str);
            BlackLog.showLogD("webView = " + webView + " onPageFinished() url = " + str);
            WebDialog2.this.layout.dismissLoading();
        }

        @Override
        public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            super.onPageStarted(webView, str, bitmap);
            BlackLog.showLogD("webView = " + webView + " onPageStarted() url = " + str);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            BlackLog.showLogE("webView = " + webView + " onReceivedError errorCode = " + errorCode + " description = " + description + " failingUrl = " + failingUrl);
            WebDialog2.this.layout.dismissLoading();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            // Both branches return true, which stops the WebView from loading the URL itself. Only
            // versions above 23 pass the link to OpenUrlControl.
            if (Build.VERSION.SDK_INT <= 23) {
                return true;
            }
            OpenUrlControl.openLinks(WebDialog2.this.superActivity, webResourceRequest.getUrl().toString());
            return true;
        }

        @Override
        @Deprecated
        public boolean shouldOverrideUrlLoading(WebView webView, String str) {
            BlackLog.showLogD("webView = " + webView + " shouldOverrideUrlLoading -> url:" + str);
            OpenUrlControl.openLinks(WebDialog2.this.superActivity, str);
            return true;
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            // Acts only above API 23. On those versions every failed request, including
            // subresources, closes the loading indicator.
            if (Build.VERSION.SDK_INT > 23) {
                BlackLog.showLogE("webView = " + webView + " onReceivedError request -> [ url = " + webResourceRequest.getUrl() + " isForMainFrame = " + webResourceRequest.isForMainFrame() + " hasGesture" + " = " + webResourceRequest.hasGesture() + " ] error -> [ ErrorCode = " + webResourceError.getErrorCode() + " Description = " + webResourceError.getDescription() + " ]");
                WebDialog2.this.layout.dismissLoading();
                // Main-frame errors are also forwarded to the four-argument overload, which logs
                // them again and calls dismissLoading a second time.
                if (webResourceRequest.isForMainFrame()) {
                    onReceivedError(webView, webResourceError.getErrorCode(), webResourceError.getDescription().toString(), webResourceRequest.getUrl().toString());
                }
            }
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            // HTTP error responses close the loading indicator only above API 23.
            if (Build.VERSION.SDK_INT > 23) {
                BlackLog.showLogE("webView = " + webView + " onReceivedHttpError request -> [ url = " + webResourceRequest.getUrl() + " isForMainFrame = " + webResourceRequest.isForMainFrame() + " hasGesture" + " = " + webResourceRequest.hasGesture() + " ] response -> [ StatusCode = " + webResourceResponse.getStatusCode() + " MimeType = " + webResourceResponse.getMimeType() + " ReasonPhrase = " + webResourceResponse.getReasonPhrase() + " Encoding = " + webResourceResponse.getEncoding() + " ]");
                WebDialog2.this.layout.dismissLoading();
            }
        }
    }

    /**
     * Closes the loading indicator as soon as a page title arrives, before passing the title on to
     * the base client.
     */
    public class TitleChromeClient extends WebChromeClient {
        public TitleChromeClient() {
        }

        @Override
        public void onReceivedTitle(WebView webView, String str) {
            WebDialog2.this.layout.dismissLoading();
            super.onReceivedTitle(webView, str);
        }
    }
}
