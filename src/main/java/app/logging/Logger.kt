/*
 * Sends messages for one fixed tag to android.util.Log, with debug output gated by the shared
 * enabled flag while warn and error always write. Every creation path, from Java or Kotlin, goes
 * through the single shared LoggerFactory2 instance. The log and invoke overloads forward to debug
 * or error.
 */
package app.logging

import java.util.concurrent.atomic.AtomicBoolean

class Logger(val tag: String) {
  class LoggerFactory2 {
    fun forTag(tag: String): Logger {
      return Logger(tag)
    }
  }

  /** Java callers: `Logger.LoggerFactory.create(tag)`. */
  object LoggerFactory {
    @JvmStatic
    fun create(tag: String): Logger = factory.forTag(tag)
  }

  companion object {
    val factory: LoggerFactory2 = LoggerFactory2()
    /**
     * Shared by all instances and false until set, so debug prints nothing by default.
     */
    val enabled: AtomicBoolean = AtomicBoolean(false)

    fun create(tag: String): Logger = factory.forTag(tag)

    fun getLogger(tag: String): Logger = factory.forTag(tag)
  }

  /** Same as [debug]. */
  fun log(msg: String?, vararg params: Any?) = debug(msg, *params)

  fun log(msg: String?, t: Throwable) = error(msg, t)

  fun log(t: Throwable) = error(t)

  operator fun invoke(msg: String?, vararg params: Any?) = debug(msg, *params)

  fun error(msg: String?) {
    android.util.Log.e(tag, msg ?: "")
  }

  fun debug(msg: String?, vararg params: Any?) {
    if (enabled.get()) {
      var msg: String = msg ?: ""
      msg = msg ?: ""
      if (params.isNotEmpty()) {
        // A pattern that does not match its arguments makes String.format throw
        // IllegalFormatException.
        msg = String.format(msg, *params)
      }

      // Long messages are split into 3000-character chunks between separator lines
      if (msg.length > 3000) {
        android.util.Log.d(
          tag,
          "--------------------------------------------------------------",
        )
        // Exactly 3000 characters takes the else branch; 7000 logs two 3000-character chunks here,
        // then the last 1000 below.
        while (msg.length > 3000) {
          val logStep = msg.substring(0, 3000)
          android.util.Log.d(tag, logStep)
          msg = msg.substring(3000)
        }
        android.util.Log.d(tag, msg)
        android.util.Log.d(
          tag,
          "--------------------------------------------------------------",
        )
      } else {
        android.util.Log.d(tag, msg)
      }
    }
  }

  fun warn(msg: String?, vararg params: Any?) {
    var msg = msg
    if (msg != null && params.isNotEmpty()) {
      msg = String.format(msg, *params)
    }

    // A null msg appears as "null" here, unlike debug's empty string.
    val wrappedMsg = String.format("[WARN] %s", msg)
    android.util.Log.w(tag, wrappedMsg)
  }

  fun error(msg: String?, t: Throwable) {
    android.util.Log.e(tag, msg, t)
  }

  fun error(e: Throwable) {
    error(e.message, e)
  }
}
