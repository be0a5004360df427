/*
 * Hosts a WebView inside a swipe-to-refresh layout, configures it, and loads a URL with client
 * headers read from the NNG app config. createView inflates the layout, applies WebView and cookie
 * settings, and wires a CustomWebViewClient with three handlers plus a chrome client. It then
 * stores the headers, sets initialized and loads firstLoadingUrl. Page callbacks come back through
 * the PageListener methods, which stop the refresh spinner, forward to pageFinishedListener and
 * persist cookies. Pause and resume do nothing until initialized is set, and detaching from the
 * window drops the listener and destroys the WebView.
 */
package com.navercorp.nng.android.sdk.ui

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.core.content.res.ResourcesCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.PopupHost
import app.api.ApiViewModel
import app.config.AppConfig
import app.config.model.StoreType
import app.ui.base.BaseFragment
import app.web.CustomWebViewClient
import app.web.WebChromeClientImpl
import app.web.permission.FileUploader
import app.web.permission.NavigationHandler
import app.web.permission.PageLoadHandler
import app.web.permission.ResourceHandler
import app.web.permission.WebHandler
import app.logging.Logger
import app.util.KeyboardDetector
import com.navercorp.nng.android.sdk.NNGConfig
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.ui.webkit.VideoEnabledWebView

/**
 * Serves as host for the web client and chrome client, as file chooser handler, and as activity
 * provider for the web handlers, so callbacks from all of them arrive in this class.
 */
internal class WebViewFragment : BaseFragment, FileUploader.FileChooserHandler, WebHandler.ActivityProvider,
    CustomWebViewClient.PageListener {
    lateinit var root: View
    lateinit var swipeLayout: SwipeRefreshLayout
    lateinit var webView: VideoEnabledWebView
    lateinit var webChromeClient: WebChromeClientImpl
    lateinit var webViewClient: CustomWebViewClient
    lateinit var webViewFileUploader: FileUploader
    /**
     * Optional downstream receiver; each page callback is forwarded to it after local work, and it
     * is cleared on detach.
     */
    var pageFinishedListener: CustomWebViewClient.PageListener? = null
    /**
     * Headers sent by loadContent; createView replaces this with the config headers, so any value
     * set before createView is overwritten.
     */
    var headerMap: Map<String, String>? = null
    /**
     * Every String passed to loadContent is stored here, so after later loads it holds the last
     * requested URL rather than the first; set it before createView to have it loaded then.
     */
    var firstLoadingUrl: String? = null
    /**
     * Guards onPause and resumeWebView, because the lateinit webView is unassigned until
     * createView runs.
     */
    var initialized = false
    private val logger: Logger = Logger.factory.forTag("WegView")

    var apiServiceViewModel = ApiViewModel()

    /**
     * Name under which SwipeRefreshBridge is exposed to page scripts; it only takes effect if
     * changed before createView.
     */
    var JAVASCRIPT_INTERFACE_ANDROID = "NngSdk"

    /**
     * Read in createView, onPause, resumeWebView and onPageFinished, so changing it after
     * createView leaves cookie setup and sync out of step.
     */
    var useCookieManager = true

    constructor(context: Context, attrs: AttributeSet?) :
            super(context, attrs)

    constructor(context: Context) : super(context)

    override fun createView(inflater: LayoutInflater): View {
        root = inflater.inflate(R.layout.nng_frag_webview, this, true)
        swipeLayout = root.findViewById(R.id.nng_refresh_layout)
        webView = root.findViewById(R.id.nng_webview)
        webView.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Case-sensitive replace of " wv" with "wv nng-<versionName>", which also drops the
        // leading space: "; wv)" becomes ";wv nng-<versionName>)"; a user agent without " wv" is
        // left unchanged.
        webView.settings.userAgentString = webView.settings.userAgentString.replace(
            " wv", "wv nng-${NNGConfig.versionName}",
            false
        )
        webView.setVerticalScrollbarOverlay(true)
        webView.setHorizontalScrollbarOverlay(true)
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webView.requestFocus()

        val bridge = SwipeRefreshBridge(context, swipeLayout)
        // Lets page JavaScript call enableSwipeRefresh(true or false) on the object registered
        // under this name.
        webView.addJavascriptInterface(bridge, JAVASCRIPT_INTERFACE_ANDROID)

        val sdkVersion = Build.VERSION.SDK_INT
        if (sdkVersion >= VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode =
                WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        if (sdkVersion >= VERSION_CODES.HONEYCOMB) {
            webView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            webView.settings.setAppCacheEnabled(true)
            webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            webView.settings.layoutAlgorithm =
                WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            webView.settings.useWideViewPort = true
            webView.settings.setEnableSmoothTransition(true)
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
        webView.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.NNG_g_d8, null))
        // Replaces the instance created by the field initializer, so each createView starts with a
        // fresh view model.
        apiServiceViewModel = ApiViewModel()

        //Cookie 설정을 가능하게 한다
        if (useCookieManager) {
            // Before Lollipop, cookie persistence needs the CookieSyncManager singleton, which
            // onPause, resumeWebView and onPageFinished later fetch with getInstance.
            if (sdkVersion < VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(context)
            }
            // Any exception from cookie setup is caught, so the WebView still loads without these
            // cookie settings.
            try {
                val cookies = CookieManager.getInstance()
                cookies.setAcceptCookie(true)
                if (sdkVersion >= VERSION_CODES.LOLLIPOP) {
                    webView.settings.mixedContentMode =
                        WebSettings.MIXED_CONTENT_NEVER_ALLOW
                    cookies.setAcceptThirdPartyCookies(webView, true)
                }
            } catch (e: Exception) {
            }
        }

        // Each handler is inserted at index 0, so the final order is resource, navigation, then
        // page-load; the last added comes first. The list is assumed non-null.
        webViewClient = CustomWebViewClient(this)
        val pageLoadHandler = PageLoadHandler(this)
        webViewClient.handlers!!.add(0, pageLoadHandler)
        val navigationHandler = NavigationHandler(this)
        webViewClient.handlers!!.add(0, navigationHandler)
        val resourceHandler = ResourceHandler(this)
        webViewClient.handlers!!.add(0, resourceHandler)
        // The uploader and the chrome client take the activity current at this moment;
        // setParentActivityForFullscreen can later replace the chrome client's activity.
        webViewFileUploader = FileUploader(PopupHost.currentActivity)
        webViewClient.host = this

        webChromeClient = WebChromeClientImpl()
        webChromeClient.host = this
        webChromeClient.activity = PopupHost.currentActivity
        webView.webViewClient = webViewClient
        webView.setWebChromeClient(webChromeClient)
        // A pull gesture reloads the page; onPageStarted then clears the spinner.
        swipeLayout.setOnRefreshListener {
            webView.reload()
        }
        // This local map shadows the field; setHeader copies it into the field before the first
        // load so that load carries these headers.
        val headerMap = LinkedHashMap<String, String>()
        val clientId =
            AppConfig.configStore.getConfig(StoreType.NNG).clientId
        headerMap["X-Naver-Client-Id"] = clientId

        val clientSecret =
            AppConfig.configStore.getConfig(StoreType.NNG).clientSecret
        headerMap["X-Naver-Client-Secret"] = clientSecret

        this.setHeader(headerMap)
        // Set before loading; if firstLoadingUrl is null, loadContent does nothing and the WebView
        // stays blank.
        initialized = true
        loadContent(this.firstLoadingUrl)
        return root
    }

    override fun onPause() {
        logger.log("onPause")
        if (initialized) {
            // pauseTimers affects all WebViews in the process, not only this one.
            if (useCookieManager && Build.VERSION.SDK_INT < VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().stopSync()
            }
            webView.onPause()
            webView.pauseTimers()
        }
    }

    /**
     * Real resume path for the WebView, undoing onPause in reverse order; the onResume override
     * below only logs.
     */
    override fun resumeWebView() {
        logger.log("onResume")
        if (initialized) {
            if (useCookieManager && Build.VERSION.SDK_INT < VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().startSync()
            }
            webView.resumeTimers()
            webView.onResume()
        }
    }

    override fun getParentActivity(): Activity {
        // Throws if PopupHost has no current activity.
        return PopupHost.currentActivity!!
    }

    fun setParentActivityForFullscreen(activity: Activity) {
        webChromeClient.activity = activity
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // The anchor is always swipeLayout, so the keyboard detector is always attached.
        getAnchorViewUsingByKeyboardDetector()?.let {
            KeyboardDetector().attach(it, BaseFragment.KeyboardListener(it, this))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        logger.log("onCreate")
    }

    override fun onPageLoadFailed(view: WebView, statusCode: Int, isHttpError: Boolean) {
        logger.log("onPageLoadFailed ${view.originalUrl} statusCode = $statusCode")
        pageFinishedListener?.onPageLoadFailed(webView, statusCode, isHttpError)
    }

    /**
     * Once each page finishes, cookies are written to storage: sync before Lollipop, flush on
     * later versions.
     */
    override fun onPageFinished(webView: WebView, url: String?) {
        logger.log("onPageFinished $url")
        pageFinishedListener?.onPageFinished(webView, url)
        if (useCookieManager) {
            if (Build.VERSION.SDK_INT < VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync()
            } else {
                CookieManager.getInstance().flush()
            }
        }
    }

    override fun onPageStarted(webView: WebView, url: String?) {
        logger.log("onPageStarted $url")
        // Stops the spinner from a pull-to-refresh as soon as the reload begins.
        swipeLayout.isRefreshing = false
        pageFinishedListener?.onPageStarted(webView, url)
    }

    /**
     * Non-String arguments are ignored. Calling this before createView fails, because webView is
     * lateinit.
     */
    override fun loadContent(obj: Any?) {
        if (obj is String) {
            firstLoadingUrl = obj
            firstLoadingUrl?.let {
                if (headerMap != null) {
                    webView.loadUrl(it, headerMap!!)
                } else {
                    webView.loadUrl(it)
                }
            }
        }
    }

    override fun showFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        // Returning true tells the WebView the chooser is handled, so the uploader is responsible
        // for invoking filePathCallback.
        webViewFileUploader.handleFileChooser(filePathCallback, fileChooserParams)
        return true
    }

    override fun onDestroy() {
        logger.log("onDestroy")
    }

    override fun onResume() {
        logger.log("onResume")
    }

    override fun onStop() {
        logger.log("onStop")
    }

    override fun getAnchorViewUsingByKeyboardDetector(): View {
        return swipeLayout
    }

    override fun getTagName(): String {
        return "WebViewFragment"
    }

    /**
     * The WebView is destroyed here, so it must not be used after this view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pageFinishedListener = null
        webView.destroy()
    }

    /**
     * JavaScript interface methods run on a WebView background thread, so changes to the layout
     * are posted to its UI thread.
     */
    class SwipeRefreshBridge(mContext: Context?, swipeRefreshLayout: SwipeRefreshLayout) {
        private var swipeRefreshLayout: SwipeRefreshLayout = swipeRefreshLayout

        @JavascriptInterface
        fun enableSwipeRefresh(enable: Boolean) {
            swipeRefreshLayout.post { swipeRefreshLayout.isEnabled = enable }
        }
    }

    /**
     * Replaces the whole map rather than merging; passing null makes loadContent load without
     * extra headers.
     */
    fun setHeader(additionalHeader: Map<String, String>?) {
        headerMap = additionalHeader
    }
}
