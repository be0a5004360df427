package com.navercorp.nng.android.sdk.ui.base

import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.ui.base.AttachViewAction
import app.ui.base.BaseFragment
import app.ui.base.FragmentRequest
import app.ui.base.PushRecordAction

/**
 * The stack of screens of a popup: the top screen is shown, the others are hidden under it. Screens are
 * pushed in transactions ([transact]) and popped by [goBack]; the stack passes the [lifecycle] of its host
 * on to the top screen and tells its observers about every push and pop.
 */
class ViewStackManager(val lifecycle: Lifecycle) : LifecycleEventObserver {

    val observers: MutableList<StackObserver> = ArrayList()

    private val records = ArrayList<BackStackRecord>()

    val topRecord: BackStackRecord?
        get() = records.lastOrNull()

    val size: Int
        get() = records.size

    init {
        lifecycle.addObserver(this)
    }

    fun addObserver(observer: StackObserver) {
        if (!observers.contains(observer)) observers.add(observer)
    }

    fun canGoBack(): Boolean = records.size > 1

    /**
     * Runs [body] on a new transaction, then its committed actions in order; the record they leave (or
     * one for the fragment they attached) is pushed on the stack.
     */
    fun transact(body: StackTransaction.() -> Unit) {
        val transaction = StackTransaction()
        transaction.body()
        transaction.commit()
        val record = transaction.record
            ?: transaction.fragment?.let { BackStackRecord(it.tagName, it) }
            ?: return
        push(record)
    }

    /** Makes the requested screen in the request's container and pushes it with the request's data. */
    fun pushFragment(request: FragmentRequest) {
        transact {
            val fragment = request.factory.invoke(request.container)
            request.data?.let { data ->
                if (fragment.isReady) fragment.deliverData(data) else fragment.pendingData = data
            }
            onCommitted(AttachViewAction(this, fragment, request.container))
            onCommitted(PushRecordAction(this, fragment.tagName))
        }
    }

    /** Closes the top screen; false when it is the last one. */
    fun goBack(): Boolean {
        if (records.size <= 1) return false
        val popped = records.removeAt(records.size - 1)
        popped.fragment?.let { fragment ->
            fragment.onPause()
            fragment.onStop()
            fragment.onDestroy()
            (fragment.parent as? ViewGroup)?.removeView(fragment)
        }
        topRecord?.fragment?.let { fragment ->
            fragment.onShown()
            fragment.resumeWebView()
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) fragment.onResume()
        }
        for (observer in ArrayList(observers)) observer.onRecordPopped(popped, records.size)
        return true
    }

    private fun push(record: BackStackRecord) {
        topRecord?.fragment?.let { previous ->
            if (previous !== record.fragment) {
                previous.onPause()
                previous.onHidden()
            }
        }
        records.add(record)
        record.fragment?.let { fragment ->
            fragment.onShown()
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) fragment.onResume()
        }
        for (observer in ArrayList(observers)) observer.onRecordPushed(record, records.size)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        val top = topRecord?.fragment
        when (event) {
            Lifecycle.Event.ON_RESUME -> top?.onResume()
            Lifecycle.Event.ON_PAUSE -> top?.onPause()
            Lifecycle.Event.ON_STOP -> top?.onStop()
            Lifecycle.Event.ON_DESTROY -> {
                for (record in records.asReversed()) record.fragment?.onDestroy()
                records.clear()
            }
            else -> Unit
        }
    }

    /** A screen on the stack under its tag. */
    class BackStackRecord(val tag: String, val fragment: BaseFragment?)

    /** What a transaction attaches ([fragment]) and records ([record]), and the actions that do it. */
    class StackTransaction {
        var fragment: BaseFragment? = null
        var record: BackStackRecord? = null

        private val actions = ArrayList<() -> Unit>()

        fun onCommitted(action: () -> Unit) {
            actions.add(action)
        }

        internal fun commit() {
            for (action in actions) action.invoke()
            actions.clear()
        }
    }

    interface StackObserver {
        fun onRecordPopped(stackRecord: BackStackRecord, currentStackSize: Int)

        fun onRecordPushed(stackRecord: BackStackRecord, currentStackSize: Int)
    }
}
