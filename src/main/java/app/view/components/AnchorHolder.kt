package app.view.components

import androidx.compose.runtime.mutableStateOf
import r0.i_2

class AnchorHolder {

    /**
     * Held in Compose state so readers of getAnchor recompose on update or clear.
     */
    private val _anchor = mutableStateOf<i_2?>(null)

    private fun setAnchor(anchor: i_2?) {
        _anchor.value = anchor
    }

    fun clear() {
        setAnchor(null)
    }

    fun getAnchor(): i_2? {
        return _anchor.value
    }

    fun updateAnchor(anchor: i_2) {
        setAnchor(anchor)
    }

}
