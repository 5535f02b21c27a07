package com.velmerel.managers

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Shows one [SnackbarItem] at a time in a screen's snackbar host.
 */
class SnackbarController(val hostState: SnackbarHostState) {

    var currentItem by mutableStateOf<SnackbarItem?>(null)
        private set

    /** Shows the item and returns once it is dismissed. */
    suspend fun showSnackbar(item: SnackbarItem) {
        currentItem = item
        hostState.showSnackbar(message = (item as? SnackbarItem.TextItem)?.title.orEmpty())
    }

    suspend fun showMessage(message: String) {
        showSnackbar(SnackbarItem.TextItem(message))
    }

    /** Shows a title item's title, as the older welcome screen hands it. */
    suspend fun show(item: ActionItem.TitleItem) = showMessage(item.title)

    // The paywalls' message forms.
    suspend fun show(content: SnackbarContent) = when (content) {
        is SnackbarContent.Message -> showMessage(content.text)
    }

    suspend fun show(message: SnackbarMessage) = showMessage(message.text)

    suspend fun showMessage(event: SnackbarEvent) = when (event) {
        is SnackbarEvent.Message -> showMessage(event.text)
    }
}

/** A [SnackbarController] over a new host state, kept across recompositions. */
@androidx.compose.runtime.Composable
fun rememberMutableSnackbarHostState(): SnackbarController =
    androidx.compose.runtime.remember { SnackbarController(SnackbarHostState()) }
