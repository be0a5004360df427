/*
 * Runs a full-screen activity whose content is a stack of fragment views managed by
 * ViewStackManager, and forwards its own lifecycle callbacks into a LifecycleRegistry that the
 * stack manager receives. onCreate registers the activity in PopupHost, builds the stack manager
 * with the activity as its observer, inflates the frame and pushes a first fragment chosen by the
 * TYPE extra. Stack pushes and pops, and page start and finish events, all call updateNavigation,
 * which refreshes the back button and indicator. onViewClick lays a custom view over the root, and
 * onCancel takes it away again.
 */
package app.ui.base

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.core.PopupHost
import app.util.KeyboardDetector
import app.web.CustomWebViewClient
import app.web.WebChromeClientImpl
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.ui.base.ViewStackManager
import com.navercorp.nng.android.sdk.ui.custom.IndicatorView
import java.lang.ref.WeakReference

/**
 * Full-screen popup that hosts a stack of content views.
 */
class PopupActivity : Activity(),
   LifecycleOwner,
   ViewStackManager.StackObserver,
   CustomWebViewClient.KeyboardListener,
   ViewEventListener {

   /**
    * Passed to ViewStackManager, then moved through each lifecycle event by the matching activity
    * callback.
    */
   val lifecycleRegistry = LifecycleRegistry(this)

   lateinit var rootView: ViewGroup
   lateinit var contentView: FrameLayout

   lateinit var backButton: ImageView
   lateinit var closeButton: ImageView
   lateinit var indicator: IndicatorView

   lateinit var viewStackManager: ViewStackManager

   /**
    * Holds the overlay built by onViewClick. It stays null until the first click.
    */
   var contentContainer: ViewGroup? = null
   fun setKeyboardArea(view: View) = Unit

   /**
    * Reapplies the immersive flags on every focus change, whether focus is gained or lost.
    */
   override fun onWindowFocusChanged(hasFocus: Boolean) {
      fullScreenImmersive(window.decorView)
      super.onWindowFocusChanged(hasFocus)
   }

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)

      PopupHost.currentActivity = this
      // A weak reference, so holding the observer in PopupHost does not keep this activity from
      // being garbage collected.
      PopupHost.observerRef = WeakReference(this)

      // created only for its side effects
      KeyboardDetector()

      // Registers the activity as an observer before anything is pushed, so the first push already
      // reaches onRecordPushed.
      viewStackManager = ViewStackManager(lifecycleRegistry)
         .apply {
            observers.add(this@PopupActivity)
         }

      lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)

      // Assigns backButton and indicator, which updateNavigation reads when a stack callback
      // arrives. It has to run before the first push.
      initViews()

      getIntent().let { intent ->
         val url = intent.getStringExtra("URL")
         val type = intent.getStringExtra("TYPE")

         // Matches TYPE against lowercased enum names. "banner" selects BANNER, but "BANNER" or a
         // missing extra falls to UNKNOWN, and then nothing is pushed.
         when (AdType.values().find { it.name.lowercase() == type } ?: AdType.UNKNOWN) {
            AdType.BANNER -> {
               // The banner path ignores the URL and passes null.
               viewStackManager.pushFragment(FragmentRequest(this, ContentFragmentFactory(this), null))
            }

            AdType.WEBVIEW -> {
               viewStackManager.pushFragment(FragmentRequest(this, WebViewFragmentFactory(this), url))
            }

            else -> {

            }
         }
      }
   }

   override fun onDestroy() {
      super.onDestroy()

      // Clears the shared references so PopupHost does not keep pointing at a destroyed activity.
      PopupHost.currentActivity = null
      PopupHost.observerRef = null
      PopupHost.isInForeground = false
      lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
   }

   override fun getLifecycle(): Lifecycle {
      return lifecycleRegistry
   }

   override fun onBackPressed() {
      // If goBack returns false, the default handling runs, which finishes the activity.
      if (!viewStackManager.goBack()) {
         super.onBackPressed()
      }
   }

   fun updateNavigation() {
      // Acts only when the top record has a fragment. Otherwise both views keep their previous
      // visibility.
      viewStackManager.topRecord?.fragment?.let { fragment ->
         if (viewStackManager.canGoBack()) backButton.visibility = View.VISIBLE
         else backButton.visibility = View.GONE

         if (fragment.shouldShowIndicator()) indicator.visibility = View.VISIBLE
         else indicator.visibility = View.GONE
      }
   }

   override fun onStart() {
      super.onStart()

      PopupHost.isInForeground = true

      lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
   }

   override fun onResume() {
      super.onResume()

      lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
   }

   override fun onPause() {
      super.onPause()

      lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
   }

   override fun onStop() {
      super.onStop()

      lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
   }

   override fun onRecordPopped(stackRecord: ViewStackManager.BackStackRecord, currentStackSize: Int) {
      updateNavigation()
   }

   override fun onRecordPushed(stackRecord: ViewStackManager.BackStackRecord, currentStackSize: Int) {
      updateNavigation()
   }

   override fun onPageStarted(webView: WebView, url: String) {
      updateNavigation()
   }

   override fun onPageFinished(webView: WebView, url: String) {
      updateNavigation()
   }

   override fun onReceivedHttpError(view: WebView, statusCode: Int, isHttpError: Boolean) {
   }

   /**
    * Empties the overlay, then detaches it from the root. The field still refers to the detached
    * container.
    */
   override fun onCancel() {
      contentContainer?.removeAllViews()
      rootView.removeView(contentContainer)
   }

   /**
    * Wraps customView in a new ContentView and adds it to rootView, both with the shared default
    * layout params. Each call replaces the contentContainer reference.
    */
   override fun onViewClick(activity: Activity, customView: View) {
      val layoutParams = WebChromeClientImpl.defaultLayoutParams
      contentContainer = WebChromeClientImpl.ContentView(this)
         .apply {
            addView(customView, layoutParams)
         }
      rootView.addView(contentContainer, layoutParams)
   }

   fun initViews() {
      window.decorView.apply {
         // Uses the same flag set as fullScreenImmersive and applies it before the layout is
         // inflated.
         val uiOptions =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
               or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
               or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
               or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
               or View.SYSTEM_UI_FLAG_FULLSCREEN
               or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

         systemUiVisibility = uiOptions
      }

      setContentView(R.layout.nng_popup_frame)

      rootView = findViewById(R.id.root)
      contentView = findViewById(R.id.content_view)
      backButton = findViewById(R.id.back_btn)
      closeButton = findViewById(R.id.close_btn)
      indicator = findViewById(R.id.indicator)

      // Goes through onBackPressed, so the stack is popped first and the activity closes only when
      // nothing is left to go back to.
      backButton.setOnClickListener {
         onBackPressed()
      }

      // Finishes the activity whatever the stack holds.
      closeButton.setOnClickListener {
         finish()
      }
   }

   fun fullScreenImmersive(view: View) {
      // The immersive sticky flag exists only from API level 19, so older devices keep their
      // default system bars.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
         view.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
               or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
               or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
               or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
               or View.SYSTEM_UI_FLAG_FULLSCREEN
               or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
      }
   }
}
