/*
 * Keeps a loading indicator's visibility and load state in Compose snapshot state. Composables
 * that read isVisible or loadState recompose when the values change.
 */
package app.view.components

import androidx.compose.runtime.mutableStateOf

class LoadingVisibilityState(
    isVisible: Boolean = false,
    default: LoadState = LoadState.Loading,
) {
    private val _visibleState = mutableStateOf(isVisible)
    private val _loadState = mutableStateOf(default)

    val isVisible: Boolean get() = _visibleState.value
    val loadState: LoadState get() = _loadState.value

    fun setVisible(isVisible: Boolean) {
        _visibleState.value = isVisible
    }

    fun hide() {
        setVisible(false)
    }
}
