package com.velmerel.managers

/** A message for the app's snackbar (SnackbarManager); Text is the same, named as the paywalls name it. */
open class SnackbarMessage(val text: String) {
    class Text(text: String) : SnackbarMessage(text)
}

/** What a screen's SnackbarController shows. */
sealed class SnackbarContent {
    class Message(val text: String) : SnackbarContent()
}

sealed class SnackbarEvent {
    class Message(val text: String) : SnackbarEvent()
}

/** Posts to the app's snackbar, which the next screen shows when this one closes. */
object SnackbarBus {
    fun post(message: SnackbarMessage) = SnackbarManager.postMessage(message.text)
}
