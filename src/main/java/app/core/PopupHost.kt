/*
 * Holds process-wide popup state and shows content pages inside a single translucent popup dialog
 * tied to a hidden lifecycle fragment. Callers go through FramePresenter.display.showContent,
 * which creates the popup on first use, stores it in currentPopup, pushes a newly built page onto
 * its view stack and shows the dialog if needed. The dismiss listener undoes that setup and resets
 * currentPopup, so the next showContent builds a fresh popup. FeedOpener fetches feed URLs and
 * moves to the main thread before showing them.
 */
package app.core

import android.app.Activity
import android.app.Dialog
import android.app.FragmentManager
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.view.WindowManager
import app.api.ApiViewModel
import app.config.TimeoutConfig
import app.config.model.StoreType
import app.error.ResponseCallback
import app.listener.task.ApiFactory
import app.listener.task.ResultListenerAdapter
import app.ui.base.AttachViewAction
import app.ui.base.BaseFragment
import app.ui.base.LifecycleFragment
import app.ui.base.PushRecordAction
import app.ui.base.ViewEventListener
import com.navercorp.nng.android.sdk.NNGCallbackListener
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.api.entity.community.FeedId
import com.navercorp.nng.android.sdk.api.service.nng.NNGCommunityService
import com.navercorp.nng.android.sdk.ui.WebViewFragment
import com.navercorp.nng.android.sdk.ui.base.PopupFrame
import java.lang.ref.WeakReference

@Suppress("TooManyFunctions", "Complexity")
internal object PopupHost {

    /**
     * runOnMainThread posts through this from other threads, so it must be assigned before then;
     * being lateinit, reading it unset throws.
     */
    lateinit var uiHandler: Handler

    /** 콜백 리스너 참조를 보관합니다. */
    var callbackListener: NNGCallbackListener? = null

    var isInForeground = false
    /**
     * While this is false, runOnMainThread drops every body instead of queueing it.
     */
    var isMainThreadReady = false
    /**
     * openFeed and OpenUrlPopupAction set this to their activity just before showing a URL page.
     */
    var currentActivity: Activity? = null
    /**
     * Null means no popup is open. showContent creates and stores one, and the dismiss listener
     * sets it back to null.
     */
    var currentPopup: PopupFrame? = null
    var currentDialog: Dialog? = null

    val feedOpener = FeedOpener()
    var observerRef: WeakReference<ViewEventListener>? = null

    internal object FramePresenter {

        /**
         * Assigned from the activity on each showPopupFrame call. Reading it before the first
         * popup is built throws, since it is lateinit.
         */
        lateinit var fragmentManager: FragmentManager

        val display = FrameDisplay()

        class FrameDisplay {

            fun getFragmentManager(): FragmentManager {
                return fragmentManager
            }

            // Builds a new popup dialog bound to a hidden LifecycleFragment added to the activity.
            // It does not show the dialog; showContent does that.
            fun showPopupFrame(activity: Activity): PopupFrame {
                fragmentManager = activity.fragmentManager
                val popupFrame = with(activity.window) {
                    // 팝업이 떠 있는 동안 하드웨어 가속을 켜고, 닫힐 때 원래 상태로 되돌립니다.
                    val wasHardwareAccelerated =
                            attributes.flags and WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED != 0
                    // The value is captured by the dismiss listener below, so teardown clears the
                    // flag only when this call set it.
                    if (!wasHardwareAccelerated) {
                        setFlags(
                                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        )
                    }
                    // The fragment's viewStackManager becomes the dialog's stack, and the dialog
                    // observes it.
                    val lifecycleFragment = LifecycleFragment()
                    val viewStackManager = lifecycleFragment.viewStackManager
                    PopupFrame(
                            context = activity,
                            viewStackManager = viewStackManager,
                            themeResId = R.style.Theme_NNG_Android_Translucent
                    ).also { dialog ->
                        viewStackManager.addObserver(dialog)
                        lifecycleFragment.frames.add(dialog)
                        // The fragment is added under a fixed tag so the dismiss listener can find
                        // it again. commitAllowingStateLoss lets this go through even after the
                        // activity has saved its state.
                        fragmentManager
                                .beginTransaction()
                                .add(lifecycleFragment, "LIFECYCLE_FRAGMENT_TAG")
                                .hide(lifecycleFragment)
                                .commitAllowingStateLoss()
                        // Teardown acts on currentPopup, which showContent set to this dialog, so
                        // it has to run before currentPopup is cleared at the end.
                        dialog.setOnDismissListener {
                            (currentPopup?.contentView as ViewGroup).removeAllViews()
                            // Removes the view stack manager as a lifecycle observer, undoing the
                            // addObserver done when showContent first showed the popup.
                            currentPopup?.viewStackManager?.run { lifecycle.removeObserver(this) }
                            // The fragment is removed only if it is found under the tag and a
                            // popup is still current.
                            val fragment = fragmentManager.findFragmentByTag("LIFECYCLE_FRAGMENT_TAG")
                            if (fragment is LifecycleFragment && currentPopup is PopupFrame) {
                                fragmentManager
                                        .beginTransaction()
                                        .remove(fragment)
                                        .commitAllowingStateLoss()
                            }
                            if (!wasHardwareAccelerated) clearFlags(
                                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                            )
                            // Cleared last, so the next showContent builds a fresh frame.
                            currentPopup = null
                        }
                    }
                }
                return popupFrame
            }

            // Reuses the open popup or creates one. Then, in one view-stack transaction, it builds
            // the page with the popup as its dialog, hands it the data and queues attaching its
            // view and recording its tag. Null data skips delivery.
            fun showContent(
                    activity: Activity,
                    data: Any?,
                    makeFragmentBody: (Dialog) -> BaseFragment
            ) {
                // The elvis operator with also stores a newly created frame only when none exists
                // yet.
                currentPopup ?: this@FrameDisplay.showPopupFrame(activity).also { currentPopup = it }
                currentPopup?.run {
                    with(viewStackManager) {
                        transact {
                            val fragment = makeFragmentBody.invoke(this@run)
                            if (data != null) {
                                // A page that is not ready keeps the data in pendingData instead
                                // of receiving it now.
                                if (fragment.isReady) {
                                    fragment.deliverData(data)
                                } else {
                                    fragment.pendingData = data
                                }
                            }
                            // Web view pages get the popup as their page-finished listener.
                            if (fragment is WebViewFragment) fragment.pageFinishedListener = this@run
                            fragment.indicator = indicator
                            fragment.tagName
                            // Both actions are handed to onCommitted inside the transaction block
                            // rather than being run here.
                            onCommitted(AttachViewAction(this, fragment, contentView))
                            onCommitted(PushRecordAction(this, fragment.tagName))
                        }
                        // Only the first showContent on a popup registers the observer and shows
                        // it. Later calls just push pages, and show is skipped while the dialog
                        // has no window.
                        if (!this@run.isShowing) {
                            lifecycle.addObserver(this)
                            if (this@run.window != null) this@run.show()
                        }
                    }
                }
            }
        }
    }

    internal class FeedOpener {

        /**
         * Runs body at once on the main thread, or posts it through uiHandler from any other
         * thread.
         */
        fun runOnMainThread(body: () -> Unit) {
            if (!isMainThreadReady) return
            val main = Looper.getMainLooper()
            val current = Thread.currentThread()
            // Threads are compared by identity against the main looper's thread.
            if (current !== main.thread) {
                uiHandler.post(Function0Runnable(body))
            } else {
                body.invoke()
            }
        }

        /**
         * 피드의 모바일 URL 을 가져와 웹뷰 팝업으로 띄웁니다.
         * @param id 피드 ID
         * @param isOverride true 이면 피드 ID 를 먼저 조회한 뒤 해당 피드의 URL 을 가져옵니다.
         */
        fun openFeed(activity: Activity, id: Long, isOverride: Boolean) {
            when {
                // Asynchronous path: the feed ID lookup is enqueued, and the feed URL is fetched
                // inside its response.
                isOverride -> {
                    with(ApiViewModel()) {
                        // The service uses the default timeout, and the zone comes from the NNG
                        // store config.
                        ApiFactory.get().create(
                                NNGCommunityService::class.java, TimeoutConfig.DEFAULT
                        )
                                .getFeedId(
                                config.get(StoreType.NNG).zone, id
                        ).run {
                            // If the call is null, nothing is enqueued and no popup appears.
                            this?.enqueue(object : ResultListenerAdapter<Any>() {
                                override fun onResponse(o: Any) {
                                    val body = o as FeedId
                                    // A feed ID of zero or below is ignored, so no popup opens.
                                    if (body.feedId > 0) this@with.getFeedUrl(
                                            body.feedId
                                    ).run {
                                        // Only the popup work moves to the main thread; getFeedUrl
                                        // has already been called on the response thread.
                                        this@FeedOpener.runOnMainThread {
                                            this.url.run {
                                                currentActivity = activity
                                                // The URL goes both as the delivered data and as the
                                                // web view's first loading URL.
                                                FramePresenter.display.showContent(activity, this) {
                                                    WebViewFragment(activity).apply {
                                                        this.firstLoadingUrl = this@run
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }, object : ResponseCallback() {})
                        }
                    }
                }

                else -> {
                    // getFeedUrl is called on the calling thread, before the switch to the main
                    // thread.
                    val feedUrl = ApiViewModel().getFeedUrl(id)
                    runOnMainThread {
                        feedUrl.url.run {
                            currentActivity = activity
                            FramePresenter.display.showContent(activity, this) {
                                WebViewFragment(activity).apply {
                                    this.firstLoadingUrl = this@run
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
