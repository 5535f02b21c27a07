/*
 * Queues snackbar messages in one shared state flow and shows them on whichever ComponentActivity
 * is resumed. addMessage and its wrappers append to the list held in ToastState. Each created
 * ComponentActivity starts a collector that runs only while resumed. It shows the last queued
 * item, then removes that item by id. The removal emits a new state, which drives the display of
 * the next message.
 */
package com.velmerel.managers

import android.app.Activity
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import reminders.widget.IdentifiedMessage
import app.common.util.showSnackbar
import app.lifecycle.AppLifecycleCallbacks
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

object ToastManager : AppLifecycleCallbacks {

    /**
     * update performs an atomic read-modify-write, so appends and removals from different threads
     * don't overwrite each other.
     */
    val messages = MutableStateFlow(ToastState())

    fun addMessage(value: SnackbarValue) {
        messages.update { it.copy(items = it.items + IdentifiedMessage(snackbar = value)) }
    }

    /**
     * The context is ignored; this behaves exactly like showMessage.
     */
    fun showToast(context: android.content.Context, message: String) = showMessage(message)

    fun showMessage(message: String) {
        addMessage(
            SnackbarValue(
                message = message
            )
        )
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Other activities never show queued messages.
        if (activity is ComponentActivity) {
            activity.lifecycleScope.launch {
                // While resumed, show the newest queued message and then remove it from the queue.
                activity.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    // Each state waits 500 ms before being read, and newest messages show first:
                    // with a queue of [A, B], B is shown and removed, then after 500 ms A is
                    // shown, and the empty list maps to null and is filtered out.
                    messages.onEach { delay(500) }
                        .map { it.items.lastOrNull() }
                        .filterNotNull()
                        .collect { msg ->
                            activity.showSnackbar(message = msg.snackbar.message,
                                icon = msg.snackbar.icon,
                                iconBadge = msg.snackbar.image)
                            // Removing by id, not by position, keeps a message appended during the
                            // delay in the queue.
                            messages.update {
                                it.copy(items = it.items.filter { msgFilter -> msgFilter.id != msg.id })
                            }
                        }
                }
            }
        }
    }
}
