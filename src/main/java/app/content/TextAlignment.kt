/*
 * Translates one alignment choice into Compose, android.text.Layout and View alignment values.
 * Each converter treats natural the same as left, mapping it to the start side.
 */
package app.content

import android.content.Context
import android.view.View
import android.text.Layout
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.style.TextAlign

/**
 * The constant names are lower-case, so name() and valueOf() work only with those exact spellings.
 */
enum class TextAlignment {
    natural,
    left,
    center,
    right;

    fun toComposeAlignment() : Alignment.Horizontal  {
        return when(this) {
            left -> Alignment.Start
            center -> Alignment.CenterHorizontally
            right -> Alignment.End
            else -> Alignment.Start
        }
    }

    /**
     * ALIGN_NORMAL and ALIGN_OPPOSITE follow the paragraph direction, so in right-to-left text
     * left and right land on the opposite physical sides.
     */
    fun toLayoutAlignment(context : Context) : Layout.Alignment {
        return when(this) {
            left -> Layout.Alignment.ALIGN_NORMAL
            center -> Layout.Alignment.ALIGN_CENTER
            right -> Layout.Alignment.ALIGN_OPPOSITE
            else -> Layout.Alignment.ALIGN_NORMAL
        }
    }

    /**
     * Returns a Compose TextAlign. Start and End follow the layout direction instead of fixed left
     * and right.
     */
    fun toJustificationMode(): TextAlign {
        return when(this) {
            left -> TextAlign.Start
            center -> TextAlign.Center
            right -> TextAlign.End
            else -> TextAlign.Start
        }
    }

    /** The View text alignment (View.TEXT_ALIGNMENT_*) for a TextView. */
    fun toTextAlignment(context : Context) : Int {
        return when(this) {
            left -> View.TEXT_ALIGNMENT_TEXT_START
            center -> View.TEXT_ALIGNMENT_CENTER
            right -> View.TEXT_ALIGNMENT_TEXT_END
            else -> View.TEXT_ALIGNMENT_TEXT_START
        }
    }
}
