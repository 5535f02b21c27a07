package com.velmerel.managers

import reminders.widget.IdentifiedMessage

/** The snackbar messages waiting to be shown, oldest first. */
data class SnackbarState(
    val messages: List<IdentifiedMessage<SnackbarValue>> = emptyList()
)
