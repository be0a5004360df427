/*
 * Full-screen dialog that frames the screens of a ViewStackManager. It inflates the frame layout
 * and wires the back and close buttons. As the stack's observer and the web client's page
 * listener, it refreshes the back button and page indicator whenever a record is pushed or popped,
 * or a page starts or finishes loading. A back press goes to the stack first and closes the dialog
 * only when nothing can be popped. onStart and onStop tell the game through PopupHost's listener,
 * when one is set, that the popup loaded or unloaded.
 */
package com.navercorp.nng.android.sdk.ui.base

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import app.core.PopupHost
import app.logging.Logger
import app.web.CustomWebViewClient
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.ui.custom.IndicatorView

/**
 * The popup that shows the Naver game screens over the game: a frame with back and close buttons and a
 * page indicator around the screens of [viewStackManager]. The game is told when it opens and closes.
 */
class PopupFrame(
    context: Activity,
    val viewStackManager: ViewStackManager,
    themeResId: Int
) : BaseDialog(context, themeResId), ViewStackManager.StackObserver, CustomWebViewClient.PageListener {

    private val log = Logger.factory.forTag("PopupFrame")

    val rootView: ViewGroup
    val contentView: FrameLayout
    val backButton: ImageView
    val closeButton: ImageView
    val indicator: IndicatorView

    init {
        setContentView(R.layout.nng_popup_frame)
        // Each `!!` throws at construction if the layout lacks that id, so a renamed view fails at
        // once rather than later.
        rootView = findViewById<ViewGroup>(R.id.root)!!
        contentView = findViewById<FrameLayout>(R.id.content_view)!!
        backButton = findViewById<ImageView>(R.id.back_btn)!!
        closeButton = findViewById<ImageView>(R.id.close_btn)!!
        indicator = findViewById<IndicatorView>(R.id.indicator)!!
        // Both stay hidden until updateNavigation finds a stack that can go back or a top screen
        // that asks for the indicator.
        backButton.visibility = View.GONE
        indicator.visibility = View.GONE
        backButton.setOnClickListener { onBackPressed() }
        closeButton.setOnClickListener { dismiss() }
    }

    @Deprecated("Dialog.onBackPressed")
    override fun onBackPressed() {
        // goBack returns false when at most one record is left, so the last screen is never
        // popped; the whole dialog is dismissed instead.
        if (!viewStackManager.goBack()) dismiss()
    }

    fun updateNavigation() {
        // With an empty stack this returns early and leaves both views as they were. With two
        // records the back button shows; after a pop down to one it hides again.
        val fragment = viewStackManager.topRecord?.fragment ?: return
        backButton.visibility = if (viewStackManager.canGoBack()) View.VISIBLE else View.GONE
        indicator.visibility = if (fragment.shouldShowIndicator()) View.VISIBLE else View.GONE
    }

    override fun onStart() {
        super.onStart()
        PopupHost.callbackListener?.onSdkDidLoaded()
    }

    override fun onStop() {
        super.onStop()
        PopupHost.callbackListener?.onSdkDidUnloaded()
    }

    override fun onRecordPopped(stackRecord: ViewStackManager.BackStackRecord, currentStackSize: Int) {
        updateNavigation()
    }

    override fun onRecordPushed(stackRecord: ViewStackManager.BackStackRecord, currentStackSize: Int) {
        updateNavigation()
    }

    override fun onPageStarted(webView: WebView, url: String?) {
        updateNavigation()
    }

    override fun onPageFinished(webView: WebView, url: String?) {
        updateNavigation()
    }

    override fun onPageLoadFailed(view: WebView, statusCode: Int, isHttpError: Boolean) {
        // A failed load is only logged; the navigation views are not refreshed here.
        log.warn("page load failed status=%s http=%s", statusCode, isHttpError)
    }
}
