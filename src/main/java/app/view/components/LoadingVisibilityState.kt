package app.view.components

import androidx.compose.runtime.mutableStateOf

class LoadingVisibilityState(
    isVisible: Boolean = false,
    default: LoadState = LoadState.Loading,
) {
    private val _visibleState = mutableStateOf(isVisible)
    private val _loadState = mutableStateOf(default)

    /**
     * The cast throws if the held value is not a Boolean.
     */
    val isVisible: Boolean get() = _visibleState.value as Boolean
    /**
     * Nothing here assigns _loadState, so this stays the value passed as default.
     */
    val loadState: LoadState get() = _loadState.value as LoadState

    fun setVisible(isVisible: Boolean) {
        _visibleState.value = isVisible
    }

    fun hide() {
        setVisible(false)
    }
}
