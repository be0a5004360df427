package com.navercorp.nng.android.sdk

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.analytics.AnalyticsTracker
import app.analytics.InitEvent
import app.api.ApiViewModel
import app.config.AppConfig
import app.core.OpenUrlPopupAction
import app.core.PopupHost
import app.core.ShowDefaultPopupAction
import app.core.ShowIntPopupAction
import app.logging.Logger
import app.util.CountryDetector
import app.util.ScreenInfo

/**
 * The game's way into the Naver game lounge: [initModule] once with the lounge and the client keys, then
 * the lounge's screens open over the game's activity in a popup: the home with its banners, a board, a
 * feed or the page shown while the lounge cannot be used.
 */
object NNGLink {

    private val log = Logger.create("NNGLink")

    @JvmStatic
    fun initModule(activity: Activity, loungeId: String, clientId: String, clientSecret: String) {
        AppConfig.init(activity, NNGConfig(loungeId, clientId, clientSecret))
        ScreenInfo.instance = ScreenInfo(activity.applicationContext)
        CountryDetector.instance.detectCountry(activity.applicationContext)
        PopupHost.uiHandler = Handler(Looper.getMainLooper())
        PopupHost.isMainThreadReady = true
        PopupHost.currentActivity = activity
        log.debug("initModule lounge=%s", loungeId)
        AnalyticsTracker.trackEvent(InitEvent.INIT_TRACKING, HashMap(), false)
    }

    @JvmStatic
    fun setSdkLoadListener(listener: NNGCallbackListener?) {
        PopupHost.callbackListener = listener
    }

    /** Opens the lounge home. */
    @JvmStatic
    fun startHome(activity: Activity) {
        if (!ready(activity)) return
        PopupHost.feedOpener.runOnMainThread(ShowDefaultPopupAction(activity))
    }

    /** Opens the board with the given id. */
    @JvmStatic
    fun startBoard(activity: Activity, boardId: Int) {
        if (!ready(activity)) return
        PopupHost.feedOpener.runOnMainThread(ShowIntPopupAction(activity, boardId))
    }

    /**
     * Opens a feed's page; with [isOverride] the id is first looked up as the id the game knows the feed
     * by.
     */
    @JvmStatic
    fun startFeed(activity: Activity, feedId: Long, isOverride: Boolean) {
        if (!ready(activity)) return
        PopupHost.feedOpener.openFeed(activity, feedId, isOverride)
    }

    /** Opens the page shown while the lounge cannot be used. */
    @JvmStatic
    fun startSorry(activity: Activity) {
        if (!ready(activity)) return
        val url = ApiViewModel().sorryUrl.url
        PopupHost.feedOpener.runOnMainThread { OpenUrlPopupAction(activity).invoke(url) }
    }

    private fun ready(activity: Activity): Boolean {
        if (AppConfig.instance.current() == null || !PopupHost.isMainThreadReady) {
            log.warn("initModule first")
            return false
        }
        PopupHost.currentActivity = activity
        return true
    }
}
