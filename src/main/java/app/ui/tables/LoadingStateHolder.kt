/*
 * Keeps an enabled flag and a LoadState in Compose mutable state, so reads during composition
 * subscribe and writes through either property or disable() trigger recomposition. By default it
 * starts disabled and in Loading.
 */
package app.ui.tables

import androidx.compose.runtime.mutableStateOf
import app.view.components.LoadState as LoadingState

class LoadingStateHolder(
    enabled: Boolean = false,
    default: LoadingState = LoadingState.Loading,
) {
    private val enabledHolder = mutableStateOf(enabled)
    private val loadingStateHolder = mutableStateOf(default)

    var enabled: Boolean
        get() = enabledHolder.value
        set(value) {
            enabledHolder.value = value
        }

    var loadingState: LoadingState
        get() = loadingStateHolder.value
        set(value) {
            loadingStateHolder.value = value
        }

    fun disable() {
        enabled = false
    }
}
