package app.bitmap

import android.graphics.Bitmap
import app.common.util.shrinkByPercent

/**
 * The images a quote widget is drawn from: the background and, over it, the rendered quote. The
 * colour filter overlay (the border) shows when showBorder is set, tinted in the text colour.
 */
class WidgetBitmaps(
    val backgroundBitmap: Bitmap,
    val quoteBitmap: Bitmap? = null,
    val showBorder: Boolean,
    val textColor: Int,
) {
    val isColorFilterEnabled: Boolean
        get() = showBorder

    val colorFilterColor: Int
        get() = textColor

    /**
     * The same images made smaller by the given percent of each side, for a launcher that
     * rejects views whose bitmaps are too large.
     */
    fun downscale(percent: Int): WidgetBitmaps =
        WidgetBitmaps(
            backgroundBitmap.shrinkByPercent(percent),
            quoteBitmap?.shrinkByPercent(percent),
            showBorder,
            textColor,
        )
}
