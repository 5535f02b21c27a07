/*
 * Holds a popup's visibility and placement as Compose state, so readers recompose when show or
 * dismiss changes them; the optional hooks run after each change.
 */
package app.view.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class PopupState(
    initialVisibility: Boolean,
    private val onShow: (() -> Unit)?,
    private val onDismiss: (() -> Unit)?
) {
    var isVisible by mutableStateOf(initialVisibility)

    var alignment by mutableStateOf(ToastPosition.TopCenter)

    val alpha: Float
        get() = if (isVisible) 1f else 0f

    /**
     * The alignment is set before isVisible, so the popup appears in its new position.
     */
    fun show(alignment: ToastPosition = ToastPosition.TopCenter) {
        this.alignment = alignment
        isVisible = true
        onShow?.invoke()
    }

    fun dismiss() {
        isVisible = false
        onDismiss?.invoke()
    }
}
