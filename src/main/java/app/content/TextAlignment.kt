package app.content

import android.content.Context
import android.text.Layout
import alignment.AlignmentHolder
import textalign.TextAlignHolder

/**
 * natural has no branch of its own; every conversion treats it like left.
 */
enum class TextAlignment {
    natural,
    left,
    center,
    right;

    fun toComposeAlignment() : AlignmentHolder  {
        return when(this) {
            left -> AlignmentHolder.start()
            center -> AlignmentHolder.center()
            right -> AlignmentHolder.end()
            else -> AlignmentHolder.start()
        }
    }

    /**
     * ALIGN_NORMAL and ALIGN_OPPOSITE follow paragraph direction, so in right-to-left text left
     * maps to the right edge.
     */
    fun toLayoutAlignment(context : Context) : Layout.Alignment {
        return when(this) {
            left -> Layout.Alignment.ALIGN_NORMAL
            center -> Layout.Alignment.ALIGN_CENTER
            right -> Layout.Alignment.ALIGN_OPPOSITE
            else -> Layout.Alignment.ALIGN_NORMAL
        }
    }

    fun toJustificationMode(): Int {
        return when(this) {
            left -> TextAlignHolder.justifyStart()
            center -> TextAlignHolder.justifyCenter()
            right -> TextAlignHolder.justifyEnd()
            else -> TextAlignHolder.justifyStart()
        }
    }
}
