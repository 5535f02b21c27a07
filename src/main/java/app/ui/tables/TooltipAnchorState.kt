/*
 * Keeps an anchor, optional content and a visibility flag as observable Compose state with private
 * setters, so they change only through show and clear.
 */
package app.ui.tables

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import i3.h_2

class TooltipAnchorState {
    private val anchorState = mutableStateOf<t1.h_2?>(null)
    var anchor: t1.h_2? by anchorState
        private set

    private val contentState = mutableStateOf<h_2?>(null)
    var content: h_2? by contentState
        private set

    private val visibleState = mutableStateOf(true)
    var isVisible: Boolean by visibleState
        private set

    /**
     * Resets only the anchor; content and visibility keep their last values.
     */
    fun clear() {
        anchor = null
    }

    fun show(anchor: t1.h_2, content: h_2?, isVisible: Boolean) {
        this.content = content
        this.isVisible = isVisible
        this.anchor = anchor
    }
}
