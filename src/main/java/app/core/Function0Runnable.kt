/*
 * Wraps a Kotlin function as a Runnable so it can be posted to a Handler.
 */
package app.core

internal class Function0Runnable(private val body: () -> Unit) : Runnable {
    override fun run() {
        body()
    }
}
