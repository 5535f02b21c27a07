/*
 * Queues snackbar messages in one StateFlow and shows them on whichever ComponentActivity is
 * resumed. addMessage and its wrappers append to the queue. For each created ComponentActivity,
 * onActivityCreated starts a collector that, while the activity is resumed, waits 500 ms on each
 * state, takes the head message and hands it to MessageSink. MessageSink shows the message and
 * then removes it by id. That new state makes the collector pick the next message, so messages
 * appear one at a time, and they wait in the queue while no activity is resumed.
 */
package com.velmerel.managers

import android.app.Activity
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.util.showSnackbar
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.lifecycle.AppLifecycleCallbacks
import reminders.widget.IdentifiedMessage

object SnackbarManager : AppLifecycleCallbacks {

    /**
     * A StateFlow skips equal states, so the collector only wakes when the queue really changes.
     */
    private val messages = MutableStateFlow(SnackbarState())


    /**
     * update retries on contention, so appends from several threads are not lost.
     */
    fun addMessage(value: SnackbarValue): Unit =
        messages.update {
            it.copy(messages = it.messages + IdentifiedMessage(snackbar = value))
        }

    fun postMessage(message: String): Unit =
        addMessage(SnackbarValue(message))

    /**
     * Only the message's text is queued. The SnackbarValue gets its other fields from its
     * defaults.
     */
    fun show(message: SnackbarMessage) = postMessage(message.text)

    /** A screen's own snackbar over [hostState], as the paywalls make one. */
    operator fun invoke(hostState: androidx.compose.material3.SnackbarHostState) = SnackbarController(hostState)

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        if (activity is ComponentActivity) {
            activity.lifecycleScope.launch {
                // The collector is cancelled on pause and restarted on resume. The current queue
                // is replayed then, so a message that was showing but not yet removed comes back.
                activity.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    // Shows queued messages one at a time while the activity is resumed
                    messages
                        .onEach { delay(500) }
                        .map { it.messages.firstOrNull() }
                        .filterNotNull()
                        .collect(MessageSink(activity))
                }
            }
        }
    }

    /**
     * Only onActivityCreated adds behaviour. These overrides just forward to the interface
     * defaults.
     */
    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
        super.onActivitySaveInstanceState(activity, bundle)
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
    }

    private class MessageSink(private val activity: Activity) : FlowCollector<IdentifiedMessage<SnackbarValue>> {
        override suspend fun emit(value: IdentifiedMessage<SnackbarValue>) {
            // The one-argument onAction is wrapped in a closure bound to this activity.
            activity.showSnackbar(
                value.snackbar.message,
                icon = value.snackbar.icon,
                image = value.snackbar.image,
                actionText = value.snackbar.actionMessage,
                action = value.snackbar.onAction?.let { { it.invoke(activity) } },
                caption = value.snackbar.emphasis
            )
            // Removes by id instead of dropping the head, so messages added while this one was
            // showing are kept.
            messages.update { state ->
                state.copy(messages = state.messages.filterNot { it.id == value.id })
            }
        }
    }
}
