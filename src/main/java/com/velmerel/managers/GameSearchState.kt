/*
 * Shows an ActionItem through a snackbar host and publishes it as Compose state for the snackbar
 * content to render.
 */
package com.velmerel.managers

import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

class GameSearchState(
    val hostState: SnackbarHostState
) {
    var currentItem by mutableStateOf<ActionItem?>(null)

    suspend fun show(item: ActionItem): SnackbarResult {
        currentItem = item
        val result = hostState.showSnackbar("")
        // Runs once showSnackbar has returned, whatever result it gave.
        item.action?.invoke()
        return result
    }
}

/** A GameSearchState over its own snackbar host, kept across recompositions. */
@Composable
fun rememberGameSearchState(): GameSearchState = remember { GameSearchState(SnackbarHostState()) }
