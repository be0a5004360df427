/*
 * Hosts a web-page layout in a translucent full-screen dialog and reports how it ended through a
 * string callback. Each with* builder stores the url and callback and then builds the matching
 * layout. show, onHide, onReShow and dismiss forward to that layout's resume, pause and destroy
 * hooks. dismiss reports a success when a result string was set, an error when an ErrorInfo was
 * set, and a cancel otherwise. configureWebView applies the WebView settings and installs two
 * clients. ProtocolWebViewClient drives the loading indicator, swaps in a local error page and
 * routes custom-scheme URLs to JSInterface. ChromeWebClient shows native alert and confirm dialogs
 * and starts file picking, whose result onActivityResult hands back to the page.
 */
package app.dialog2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.account.ui.EventLayout;
import layouts.GiftWebLayout;
import app.account.ui.PopupBrowser;
import app.account.ui.RedPacketPopup;
import layouts.WebLayout;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.RawUtils;
import com.tj.sdk.core.base.BaseDialog;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.control.WebViewJsControl;
import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.core.util.StringUtil;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.AppPackageInfo;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.Locale;

public class WebDialog extends BaseDialog {
    /**
     * Log tag used by the JS bridge, the chrome client and the file-chooser logging.
     */
    private final String tag = "CZ";

    // File Chooser
    private static final int FILE_CHOOSER_REQUEST_CODE = 1826;
    /**
     * Only one of these callbacks is filled per file request: the single-Uri one by the
     * openFileChooser* methods, the Uri[] one by onShowFileChooser. Each is passed a value once in
     * onActivityResult and then cleared.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * The layout built by the most recent with* call, also stored in mLayout. The web clients call
     * its showLoading and dismissLoading.
     */
    private BaseLayout layout;
    private String url;
    private ISDK.Callback<String> callback;
    /**
     * 是否置为成功
     */
    String result = null;
    /**
     * dismiss reads both fields: a non-null result takes priority over errorInfo, and if both are
     * null the callback gets onCancel.
     */
    ErrorInfo errorInfo = null;

    private WebDialog(Activity context) {
        super(context);
        Window dialogWindow = this.getWindow();
        // ADJUST_RESIZE shrinks the window when the keyboard opens so inputs stay visible, and
        // STATE_HIDDEN keeps the keyboard closed when the dialog first appears.
        if (dialogWindow != null) {
            dialogWindow.setFormat(PixelFormat.TRANSLUCENT);
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        that = this;
    }

    @Override
    protected void initLayout() {

    }

    private void createWebLayout() {
        // Every create* method reads the url field, so each builder must assign url before calling
        // it.
        layout = new WebLayout(this,superActivity, url);
        layout.init(this);
        mLayout = layout;
    }

    private void createPopupBrowser() {
        layout = new PopupBrowser(this,superActivity, url);
        layout.init(this);
        mLayout = layout;
    }

    private void createRedPacketPopup() {
        layout = new RedPacketPopup(this,superActivity, url);
        layout.init(this);
        mLayout = layout;
    }

    private void createGiftWebLayout() {
        layout = new GiftWebLayout(this, superActivity, url);
        layout.init(this);
        mLayout = layout;
    }

    private void createEventLayout() {
        layout = new EventLayout(this, superActivity, url);
        layout.init(this);
        mLayout = layout;
    }

    public static WebDialog create(Activity activity) {
        return new WebDialog(activity);
    }

    /**
     * Calling another builder later replaces the url, the callback and the layout, so only the
     * last builder's callback is told the outcome.
     */
    public WebDialog withWebLayout(String url, ISDK.Callback<String> callback) {
        this.url = url;
        this.callback = callback;
        createWebLayout();
        return this;
    }

    public WebDialog withRedPacketPopup(String url, ISDK.Callback<String> callback) {
        this.url = url;
        this.callback = callback;
        createRedPacketPopup();
        return this;
    }

    public WebDialog withPopupBrowser(String url, ISDK.Callback<String> callback) {
        this.url = url;
        this.callback = callback;
        createPopupBrowser();
        return this;
    }

    public WebDialog withGiftWebLayout(String url, ISDK.Callback<String> callback) {
        this.url = url;
        this.callback = callback;
        createGiftWebLayout();
        return this;
    }

    public WebDialog withEventLayout(String url, ISDK.Callback<String> callback) {
        this.url = url;
        this.callback = callback;
        createEventLayout();
        return this;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setError(ErrorInfo error) {
        this.errorInfo = error;
    }

    @Override
    public void onHide() {
        // The layout is paused before the base class handles the hide.
        pauseLayout();
        super.onHide();
    }

    public void pauseLayout() {
        BlackLog.showLogD("onPause()");
        if (layout != null) {
            layout.onPause();
        }
    }

    @Override
    public void onReShow() {
        super.onReShow();
        resumeLayout();
    }

    @Override
    public void show() {
        // The window is shown first, then resumeLayout resumes the layout and sets fullscreen
        // flags on the now-attached decor view.
        super.show();
        resumeLayout();
    }

    @Override
    public void dismiss() {
        // Order: destroy the layout, report once to the callback, then close the window. Example:
        // after setResult("ok") and setError(e), the callback gets onSuccess("ok") only.
        destroyLayout();
        if (callback != null) {
            if (result != null) {
                callback.onSuccess(result);
            } else {
                if (errorInfo != null) {
                    callback.onError(errorInfo);
                } else {
                    callback.onCancel();
                }
            }
        }
        super.dismiss();
    }

    public void resumeLayout() {
        BlackLog.showLogD("onResume()");
        layout.onResume();
        // 全屏
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Hiding both the navigation and the status bars is reapplied on every show, reshow and
        // activity result.
        uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        that.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    public void destroyLayout() {
        BlackLog.showLogD("onDestroy()");
        if(layout != null){
            layout.onDestroy();
        }
    }


    /******************************
     * 以下是WebView相关的方法和代码
     */

    public void pauseWebView(WebView mWebView){
        // These helpers forward the pause and resume to the given WebView and ignore null.
        if(mWebView != null){
            mWebView.onPause();
        }
    }

    public void resumeWebView(WebView mWebView){
        if(mWebView != null){
            mWebView.onResume();
        }
    }

    public void resetWebView(WebView mWebView){
        // Loading about:blank stops the current page after its history is cleared, then memory is
        // freed and child views are removed.
        if(mWebView != null){
            mWebView.clearHistory();
            mWebView.loadUrl( "about:blank" );
            mWebView.freeMemory();
            mWebView.removeAllViews();
        }
    }

    public WebView configureWebView(WebView mWebView, JSInterface jsInterface) {
        // Enables JavaScript and DOM storage, turns off zoom and file-URL cross access, and
        // appends the SDK user-agent suffix. It also stores jsInterface, which filterProtocolUrl
        // needs before scheme URLs can be dispatched.
        WebSettings webSettings = mWebView.getSettings();

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // setMediaPlaybackRequiresUserGesture exists from API 17, so older devices skip it; with
        // false, media can start without a tap.
        if(Build.VERSION.SDK_INT >= 17){
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        webSettings.setSavePassword(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDisplayZoomControls(false);
        // userAgentString 取得原始userAgent
        String userAgentString = webSettings.getUserAgentString();

        // generateUserAgent starts with a space, so the suffix is appended straight after the
        // original agent without an extra separator.
        BlackLog.showLogW("userAgentString:" + userAgentString);

        // 在原始 userAgent 后追加 SDK 信息
        webSettings.setUserAgentString(
                userAgentString
                + generateUserAgent()
        );

        BlackLog.showLogW("userAgentString New:" + webSettings.getUserAgentString());

        mWebView.setHorizontalScrollBarEnabled(false);

        // 如当前 api 大于等于 Android 4.4 KitKat  开启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }

        // This is the bridge that filterProtocolUrl calls into and that checkAndInjectJsInterface
        // compares against the loading WebView.
        this.jsInterface = jsInterface;

        // 设置WebViewClient
        mWebView.setWebViewClient(new ProtocolWebViewClient());
        mWebView.setWebChromeClient(new ChromeWebClient());

        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        return mWebView;
    }



    // 生成通用的userAgent
    private String generateUserAgent() {
        // Example, using placeholder values: " VSDK-bridge/1.0 (targetSdkVersion 30; PackageName
        // a.b; VersionCode 5; VersionName 1.2; ) ". The fixed 1.0 is the bridge version, and the
        // trailing space is part of the suffix.
        String uniqueUserAgent = " "

                // VSDK
                + "VSDK-"
                // VSDK Web和App的桥接名
                + IConfig.getSdkWebJSInterfaceExposeName()
                + "/"
                + "1.0 "

                + "(targetSdkVersion "
                + AppPackageInfo.getTargetSdkVersion()
                + "; "

                // App PackageName
                + "PackageName "
                + AppPackageInfo.getPackageName()
                + "; "

                // App VersionCode
                + "VersionCode "
                + AppPackageInfo.getVersionCode()
                + "; "

                // App VersionName
                + "VersionName "
                + AppPackageInfo.getVersionName()
                + "; "

                + ") "
        ;

        BlackLog.showLogI("generateUniqueUserAgent:" + uniqueUserAgent);

        return uniqueUserAgent;
    }


    // jsInterface


    /**
     * define a JavascriptInterface used by JS code.
     */
    public class JSInterface {
        /**
         * The WebView this bridge acts on; every navigation call is posted to it.
         */
        WebView webView;
        ErrorInfo errorInfo = SdkError.ERR_RESPONSE_NULL;

        public JSInterface(WebView webView) {
            this.webView = webView;
        }

        /**
         * 通过 webView 加载的 URL 展示的页面接收到相关 回调 后 主动调用 该接口 webview_close 以关闭当前弹窗
         */
        @JavascriptInterface
        public void webview_close() {
            BlackLog.showLogD(tag, "JSInterface : webview_close ");
            // Methods marked @JavascriptInterface are called on a WebView background thread, so
            // the dismiss is posted to the UI thread. The same post also works when
            // filterProtocolUrl calls it from the UI thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Checking isShowing means repeated close calls dismiss once, so the callback
                    // is told the outcome only once.
                    if(isShowing()){
                        dismiss();
                    }
                }
            });
        }

        /**
         * 返回到 通过 webView 加载的 URL 展示的 上一个页面
         */
        @JavascriptInterface
        public void webview_goback() {
            BlackLog.showLogD(tag, "JSInterface : webview_goback");
            // goBack is posted to the UI thread because the bridge runs on a background thread.
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.goBack();
                    }
                });
            }
        }


        /**
         * 使用外部系统默认浏览器 打开当前 URL
         */
        @JavascriptInterface
        public void webview_jump_external_link() {
            BlackLog.showLogD(tag, "JSInterface : webview_jump_external_link");
            if (webView == null) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // This opens the dialog's original url, not the page now displayed, and only
                    // if StringUtil.isHttpUrl accepts it. It goes through a PromptDialog instead
                    // of leaving directly.
                    if (StringUtil.isHttpUrl(url)) {
                        PromptDialog.create(superActivity)
                                .showExternalLink(url)
                                .show();
                    }
                }
            });
        }

        /**
         * 使用外部系统默认浏览器 打开入参中的 URL
         *
         * @param external_newlink 链接
         */
        @JavascriptInterface
        public void webview_jump_external_newlink(final String external_newlink) {
            BlackLog.showLogD(tag, "JSInterface : webview_jump_external_newlink externalNewlink = " + external_newlink);
            if (webView == null) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // The same as webview_jump_external_link, but for the URL the page supplies;
                    // URLs that isHttpUrl rejects are dropped silently.
                    if (StringUtil.isHttpUrl(external_newlink)) {
                        PromptDialog.create(superActivity)
                                .showExternalLink(external_newlink)
                                .show();
                    }
                }
            });
        }

        /**
         * 重新加载 当前的 webView 页面
         */
        @JavascriptInterface
        public void webview_reload_link() {
            BlackLog.showLogD(tag, "JSInterface : webview_reload_link ");
            if (webView != null) {
                // This reloads the url given to the builder, so any navigation made inside the
                // page is discarded.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // 重新加载原始传入的url
                        webView.loadUrl(url);
                    }
                });
            }
        }

        /**
         * 在当前 webView 中加载入参中的 URL
         *
         * @param new_url 链接
         */
        @JavascriptInterface
        public void webview_reload_newlink(final String new_url) {
            BlackLog.showLogD(tag, "JSInterface : webview_reload_newlink new_url = " + new_url);
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only URLs that pass isHttpUrl are loaded; any other scheme is ignored
                        // without a message.
                        if (StringUtil.isHttpUrl(new_url)) {
                            webView.loadUrl(new_url);
                        }
                    }
                });
            }
        }

        @Override
        @JavascriptInterface
        public String toString() {
            // Being annotated, toString can also be called from page script, and it returns a
            // fixed label.
            return "JSInterface:[No-Null]";
        }
    }

    /**
     * Null until configureWebView runs; filterProtocolUrl checks for this.
     */
    private JSInterface jsInterface;

    // 重写的WebViewClient
    public class ProtocolWebViewClient extends WebViewClient {

        /**
         * The bridge expose name doubles as the custom URL scheme, read once when the client is
         * created.
         */
        public String scheme = IConfig.getSdkWebJSInterfaceExposeName();

        public void checkAndInjectJsInterface(WebView view, String url, JSInterface jsInterface) {
            // Nothing is injected for a null view, a bridge with no WebView, or a different
            // WebView; WebViewJsControl decides by url whether to inject.
            if (view != null) {
                if (jsInterface.webView != null) {
                    if (view == jsInterface.webView) {
                        // 根据url需要导入 WebViewJsControl
                        WebViewJsControl.checkUrlAndInjectJsInterface(view, url, jsInterface);
                    }
                }
            }
        }

        /**
         * 页面加载完成
         */
        @Override
        public void onPageFinished(WebView webView, String url) {
            // This pairs with showLoading in onPageStarted; error callbacks and onReceivedTitle
            // also dismiss the loading indicator.
            super.onPageFinished(webView, url);
            BlackLog.showLogD("webView = " + webView + " onPageFinished() url = " + url);
            // 手机app loading结束
            layout.dismissLoading();
        }

        /**
         * 页面开始加载
         */
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            BlackLog.showLogD("webView = " + webView + " onPageStarted() url = " + url);
            // 手机app loading开始
            layout.showLoading();
        }

        /**
         * 页面加载出错，部分网络错误时展示本地错误页
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            BlackLog.showLogE("webView = " + view + " onReceivedError errorCode = " + errorCode + " description = " + description
                    + " failingUrl = " + failingUrl);
            layout.dismissLoading();
            // Only timeout, connect, proxy-auth, host-lookup and unknown failures swap in the
            // local error page; other codes only stop the indicator. Example: offline,
            // ERROR_HOST_LOOKUP (-2) leads to showErrorPage(view, "-2").
            if (errorCode == ERROR_TIMEOUT || errorCode == ERROR_CONNECT || errorCode == ERROR_PROXY_AUTHENTICATION
                    || errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_UNKNOWN) {
                showErrorPage(view, "" + errorCode);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Above API 23 this logs the failure and, for main-frame requests only, forwards to
            // the legacy overload. A failing image or script therefore does not replace the page
            // with the error page.
            if (Build.VERSION.SDK_INT > 23) {
                BlackLog.showLogE("webView = " + view + " onReceivedError request -> [ url = " + request.getUrl() + " isForMainFrame = " + request.isForMainFrame() + " hasGesture = " + request.hasGesture() + " ]"
                        + " error -> [ ErrorCode = " + error.getErrorCode() + " Description = " + error.getDescription() + " ]");
                layout.dismissLoading();

                // 在主界面的请求失败的情况下执行
                if (request.isForMainFrame()) {
                    onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                }
            }
        }

        /**
         * @param view 触发该方法的WebView对象
         * @param request 从wewbview中加载的资源请求
         * @param errorResponse 从web服务器加载的资源响应
         */
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // HTTP error statuses only stop the loading indicator; no error page is shown for
            // them.
            if (Build.VERSION.SDK_INT > 23) {
                BlackLog.showLogE("webView = " + view + " onReceivedHttpError request -> [ url = " + request.getUrl() + " isForMainFrame = " + request.isForMainFrame() + " hasGesture = " + request.hasGesture() + " ]"
                        + " response -> [ StatusCode = " + errorResponse.getStatusCode() + " MimeType = " + errorResponse.getMimeType() + " ReasonPhrase = " + errorResponse.getReasonPhrase() + " Encoding = " + errorResponse.getEncoding() + " ]");
                layout.dismissLoading();
            }
        }

        /**
         * 拦截处理 Web页面中的请求
         *
         * @param view WebView
         * @param request WebResourceRequest
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Above API 23 the request URL is passed to the String overload so both paths share
            // the injection and protocol filtering; otherwise the base class decides.
            if (Build.VERSION.SDK_INT > 23) {
                String requestUrl = request.getUrl().toString();
                BlackLog.showLogD("webView = " + view + " shouldOverrideUrlLoading -> requestUrl:" + requestUrl);

                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            } else {
                return super.shouldOverrideUrlLoading(view, request);
            }
        }

        /**
         * 拦截处理 Web页面中的请求
         *
         * @param view WebView
         * @param url 链接
         */
        @Override
        @Deprecated
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            BlackLog.showLogD("webView = " + view + " shouldOverrideUrlLoading -> url:" + url);
            // 根据url需要导入 WebViewJsControl
            checkAndInjectJsInterface(view, url, jsInterface);

            // filterProtocolUrl returns TRUE or null for scheme URLs and FALSE for anything else.
            // Since !FALSE.equals(x) is true for both TRUE and null, every scheme URL is consumed
            // and never loaded, even one naming an unknown method.
            if (!Boolean.FALSE.equals(filterProtocolUrl(url))) {
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        public Boolean filterProtocolUrl(String url) {
            BlackLog.showLogD("vsdkProtocolFilter url = " + url);
            // 协议前缀为 JSInterface expose name 指定的内容
            if (url.startsWith(scheme + "://")) {
                // Before configureWebView sets jsInterface, scheme URLs are still consumed but do
                // nothing.
                if (jsInterface == null) {
                    // 未准备好的情况下直接返回true
                    return true;
                }

                if (url.equals(scheme + "://webview/?method=webview_close")) {
                    jsInterface.webview_close();
                } else if (url.equals(scheme + "://webview/?method=webview_goback")) {
                    jsInterface.webview_goback();
                } else if (url.equals(scheme + "://webview/?method=webview_reload_link")) {
                    jsInterface.webview_reload_link();
                } else if (url.equals(scheme + "://webview/?method=webview_jump_external_link")) {
                    jsInterface.webview_jump_external_link();
                } else {
                    return null;
                }
                return true;
            } else {
                return false;
            }
        }
    }

    // 重写的WebChromeClient
    public class ChromeWebClient extends WebChromeClient {
        /**
         * @param view WebView
         * @param customViewCallback WebChromeClient . CustomViewCallback
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            BlackLog.showLogD(tag, "WebChromeClient -> onShowCustomView()");
            super.onShowCustomView(view, customViewCallback);
        }

        /**
         * @param view WebView
         * @param i int
         * @param customViewCallback WebChromeClient . CustomViewCallback
         */
        @Override
        public void onShowCustomView(View view, int i, CustomViewCallback customViewCallback) {
            BlackLog.showLogD(tag, "WebChromeClient -> onShowCustomView2()");
            super.onShowCustomView(view, i, customViewCallback);
        }

        /**
         * alert(警报)方法的回调
         *
         * @param view WebView
         * @param url the URL of the page requesting the dialog.
         * @param message the message to be displayed in the dialog.
         * @param result a JsResult used to send the user's response to javascript.
         *
         * @return <b>true</b> if this message handled by client;
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The native alert is built on the UI thread, and returning true tells the WebView the
            // client owns the dialog. The dialog cannot be cancelled, so OK is the only way to
            // call result.confirm and let the page's script continue.
            view.post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(superActivity);
                    builder.setTitle("Alert from \"" + url + "\" :");
                    builder.setMessage(message);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
                    builder.setCancelable(false);
                    builder.create().show();
                }
            });
            return true;
        }

        /**
         * confirm(确认)方法的回调
         *
         * @param view WebView
         * @param url the URL of the page requesting the dialog.
         * @param message the message to be displayed in the dialog.
         * @param result a JsResult used to send the user's response to javascript.
         *
         * @return <b>true</b> if this message handled by client;
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // OK confirms; Cancel and a back-press cancel call result.cancel, so each way out
            // resolves the JsResult once.
            view.post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(superActivity);
                    builder.setTitle("Confirm from \"" + url + "\":");
                    builder.setMessage(message);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    });
                    builder.create().show();
                }
            });
            return true;
        }

        /**
         * 监听当前网页标题
         *
         * @param view WebView
         * @param title String
         * 
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // 手机app loading结束
            layout.dismissLoading();
            super.onReceivedTitle(view, title);

            // Below API 23 the page title is checked for failures; "404" is tested first, then
            // "500", then "Error". Example: the title "Error 500" has no "404" but contains "500",
            // so the 500 page is shown.
            if (Build.VERSION.SDK_INT < 23) {
                if (title.contains("404")) {
                    showErrorPage(view,"404");
                } else if (title.contains("500")) {
                    showErrorPage(view,"500");
                } else if (title.contains("Error")) {
                    showErrorPage(view,"404");
                }
            }
        }

        /**
         * API 5.0 以及以上的文件选择
         *
         * @param view WebView
         * @param filePathCallback ValueCallback<Uri[]>
         * @param fileChooserParams WebChromeClient . FileChooserParams
         *
         * @return <b>true</b> if this message handled by client;
         * 
         */
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            BlackLog.showLogD(tag, "onShowFileChooser For Android API >= 21 (5.0 OS) called -> WebView ValueCallback<Uri[]> WebChromeClient.FileChooserParams");
            // The WebView waits for this callback until onActivityResult hands it a value;
            // returning true says the client will deliver that value.
            uploadMessageAboveL = filePathCallback;
            WebDialog.this.openFileChooser();
            return true;
        }

        /**
         * API >= 4.1
         *
         * @param uploadMsg ValueCallback < Uri >
         * @param acceptType String
         * @param capture String
         * 
         */
        @SuppressWarnings("unused")
        public void openFileChooserCapture(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            BlackLog.showLogD(tag, "openFileChooser For Android API >= 11 (4.1 OS) called -> ValueCallback<Uri>"
                                    + " acceptType: " + acceptType
                                    + " capture: " + capture);
            // These openFileChooser* methods store the single-Uri callback and open the same
            // picker; its result is delivered in onActivityResult.
            uploadMessage = uploadMsg;
            WebDialog.this.openFileChooser();
        }

        /**
         * API >= 3.0
         *
         * @param uploadMsg ValueCallback < Uri >
         * @param acceptType String
         * 
         */
        @SuppressWarnings("unused")
        public void openFileChooserAcceptType(ValueCallback uploadMsg, String acceptType) {
            BlackLog.showLogD(tag, "openFileChooser For Android API >= 11 (3.0 OS) called -> ValueCallback<Uri>" + "  acceptType: " + acceptType);
            uploadMessage = uploadMsg;
            WebDialog.this.openFileChooser();
        }

        /**
         * API < 3.0
         *
         * @param uploadMsg ValueCallback < Uri >
         * 
         */
        @SuppressWarnings("unused")
        public void openFileChooserLegacy(ValueCallback<Uri> uploadMsg) {
            BlackLog.showLogD(tag, "openFileChooser For Android API < 11 (3.0 OS) called -> ValueCallback<Uri>");
            uploadMessage = uploadMsg;
            WebDialog.this.openFileChooser();
        }

        /**
         * WebChromeClient
         *
         * @param view WebView
         * @param dialog boolean
         * @param userGesture boolean
         * @param resultMsg Message
         *
         * @return <b>true</b> if this message handled by client;
         * 
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            BlackLog.showLogD(tag, "WebChromeClient -> onCreateWindow()");
            return super.onCreateWindow(view, dialog, userGesture, resultMsg);
        }

        /**
         * WebChromeClient
         *
         * @param window WebView
         * 
         */
        @Override
        public void onCloseWindow(WebView window) {
            BlackLog.showLogD(tag, "WebChromeClient -> onCloseWindow()");
            super.onCloseWindow(window);
        }
    }

    private void showErrorPage(WebView view, String errorCode){
        // A fresh bridge is attached to the view so the local error page can call the webview_*
        // methods. The error code is appended as the error_code query parameter.
        WebViewJsControl.addJavascriptInterface(view, new JSInterface(view));

        // Locale strings with a region, such as "zh_CN" or "zh_TW", contain "zh_" and get the
        // Chinese page; a bare "zh" or any other locale gets the English one.
        if(Locale.getDefault().toString().toLowerCase().contains("zh_")){
            // Zh region
            view.loadUrl(
                    RawUtils.getRawCacheUri(getContext(), R.raw.error_zh, "error_zh.html")
                    + "?error_code=" + errorCode
            );
        } else {
            // En region
            view.loadUrl(
                    RawUtils.getRawCacheUri(getContext(), R.raw.error_en, "error_en.html")
                    + "?error_code=" + errorCode
            );
        }
    }

    /**
     * 打开Web界面的文件选择界面
     */
    private void openFileChooser() {
        BlackLog.showLogD(tag, "openImageChooserActivity");
        // Any openable file of any MIME type is offered through a system chooser. The pick comes
        // back in onActivityResult under FILE_CHOOSER_REQUEST_CODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        superActivity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_REQUEST_CODE);
    }

    /**
     * Web界面打开的文件选择界面的回调处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        BlackLog.showLogD(tag, "onActivityResult -> requestCode: " + requestCode + " resultCode: " + resultCode);
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            // When no file request is pending, this returns early and also skips the resumeLayout
            // at the end.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // A cancelled pick or a missing intent yields null, which tells the page that nothing
            // was chosen.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            // When both callbacks are set, the Uri[] one is served and the single-Uri callback is
            // left pending.
            if (uploadMessageAboveL != null) {
                handleActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }

        // Any activity result, not just file picks, resumes the layout and reapplies the
        // fullscreen flags after the other activity returns.
        resumeLayout();
    }

    /**
     * 适用于 API 5.0 以及以上的文件选择回调处理
     *
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param intent Intent
     */
    private void handleActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        BlackLog.showLogD(tag, "onActivityResultAboveL -> requestCode: " + requestCode + " resultCode: " + resultCode);
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || uploadMessageAboveL == null) return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // ClipData holds multiple selections, one Uri per item. Example: three files
                // picked with no data URI give a three-element array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When the intent also carries a data URI, it replaces any ClipData list with a
                // single-element array.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Results stay null when the pick was not RESULT_OK. The callback is cleared afterwards so
        // the next chooser request starts fresh.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
        BlackLog.showLogD(tag, "onActivityResultAboveL -> uploadMessageAboveL.onReceiveValue END requestCode: " + requestCode + " resultCode: " + resultCode);
    }
}
