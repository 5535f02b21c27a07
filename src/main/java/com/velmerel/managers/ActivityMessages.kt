package com.velmerel.managers

/** A message for the screen shown next, once this one closes. */
class ActivityMessage(val text: String)

/** Shows a closing screen's message on the next one, through the app's snackbar (SnackbarManager). */
object ActivityMessagesManager {
    fun show(message: ActivityMessage) = SnackbarManager.postMessage(message.text)
}

/** The outside pages under the name the winback paywall uses. */
typealias BrowserManager = ExternalLinks
