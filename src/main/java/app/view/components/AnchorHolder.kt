/*
 * Holds one optional layout Rect in Compose snapshot state, so composables that read getAnchor
 * recompose when updateAnchor or clear changes it.
 */
package app.view.components

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Rect

class AnchorHolder {

    private val _anchor = mutableStateOf<Rect?>(null)

    private fun setAnchor(anchor: Rect?) {
        _anchor.value = anchor
    }

    fun clear() {
        setAnchor(null)
    }

    fun getAnchor(): Rect? {
        return _anchor.value
    }

    fun updateAnchor(anchor: Rect) {
        setAnchor(anchor)
    }

}
