package app

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.core.Function0Runnable
import app.core.PopupHost
import app.logging.Logger
import com.navercorp.nng.android.sdk.NNGCallbackListener

/**
 * State of the Naver game module as the banner screens see it: it is the state [PopupHost] keeps.
 */
internal object SdkCore {

    private val log = Logger.create("SdkCore")

    var activity: Activity?
        get() = PopupHost.currentActivity
        set(value) {
            PopupHost.currentActivity = value
        }

    val initialized: Boolean
        get() = PopupHost.isMainThreadReady

    val uiHandler: Handler
        get() = PopupHost.uiHandler

    val callbackListener: NNGCallbackListener?
        get() = PopupHost.callbackListener

    /** Opens a banner's address: web pages through the callback (on the main thread), other links in their app. */
    object UrlLauncher {

        fun open(activity: Activity, url: String, callback: (String) -> Unit) {
            when (Uri.parse(url).scheme?.lowercase()) {
                "http", "https" -> {
                    if (Thread.currentThread() !== Looper.getMainLooper().thread) {
                        uiHandler.post(Function0Runnable { callback(url) })
                    } else {
                        callback(url)
                    }
                }
                else -> try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: ActivityNotFoundException) {
                    log.warn("no app for %s", url)
                }
            }
        }
    }
}
