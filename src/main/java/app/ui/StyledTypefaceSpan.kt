package app.ui

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

/**
 * A [style span][android.text.style.CharacterStyle] that changes the typeface to [newType]
 * for the spanned text. It uses [StyledTypefaceSpan.Companion.applyFakeStyle] to check if the old typeface has a bold or italic effect or both and checks if
 * the [newType] has required effect or not. If not then it fakes those effects.
 */
class StyledTypefaceSpan(family: String?,newType: Typeface) :
    TypefaceSpan(family) {

    private val typeface = newType

    override fun updateMeasureState(paint: TextPaint) {
        applyFakeStyle(paint, typeface)
    }

    override fun updateDrawState(ds: TextPaint) {
        applyFakeStyle(ds, typeface)
    }

    companion object {
        /**
         * Fakes the bold or italic effect that the old typeface had but [typeface] lacks,
         * then sets [typeface] on the paint.
         */
        private fun applyFakeStyle(paint: Paint, typeface: Typeface) {
            val oldTypeface = paint.getTypeface()
            // A paint with no typeface counts as style 0 (normal), so nothing is faked.
            val oldStyle = if (oldTypeface == null) Typeface.NORMAL else oldTypeface.getStyle()
            // These are the style bits the old typeface had but the new one lacks. For example,
            // old BOLD_ITALIC (3) and new ITALIC (2) give 3 and not 2 = 1, so only bold is faked.
            val fakeStyle = oldStyle and typeface.getStyle().inv()
            if (fakeStyle and Typeface.BOLD != 0) {
                paint.isFakeBoldText = true
            }
            if (fakeStyle and Typeface.ITALIC != 0) {
                // A negative skew slants glyphs to the right to imitate italic.
                paint.textSkewX = -0.25f
            }
            paint.typeface = typeface
        }

    }


}
