/*
 * Immutable queue of the messages ToastManager has still to show, empty by default.
 */
package com.velmerel.managers

import reminders.widget.IdentifiedMessage

data class ToastState(val items: List<IdentifiedMessage<SnackbarValue>> = listOf())
