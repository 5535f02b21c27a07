package app.ui.tables

import androidx.compose.ui.graphics.Path

/**
 * The icon of an affirmation topic, named by its topic [key], drawn on a 24-unit grid.
 */
class AffirmationTopic(val key: String) {

    /** The outline of the icon: a circle filling the 24-unit grid with a 3-unit margin. */
    fun buildIcon(): Path = Path().apply {
        addOval(androidx.compose.ui.geometry.Rect(3f, 3f, 21f, 21f))
    }

    companion object {
        fun from(key: String): AffirmationTopic = AffirmationTopic(key)
    }
}
