package app.view.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import kotlinx.coroutines.launch

/**
 * A click handler that runs [action] in the composition's scope, so it may suspend; the latest
 * [action] is the one run, and leaving the composition cancels it.
 */
@Composable
fun rememberLaunchAction(action: suspend () -> Unit): () -> Unit {
    val scope = rememberCoroutineScope()
    val currentAction by rememberUpdatedState(action)
    return remember(scope) { { scope.launch { currentAction() } } }
}
