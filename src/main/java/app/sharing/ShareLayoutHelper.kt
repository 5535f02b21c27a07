/*
 * Helpers for share rendering that lay out quote text as a StaticLayout inset from the canvas
 * edges, and find a theme's stored image or video file path.
 */
package app.sharing

import android.content.Context
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import app.common.util.dpToPx
import app.ui.text.applyBreakStrategy
import com.velmerel.managers.ThemePaths
import theme.ThemeDetail

object ShareLayoutHelper {
    fun buildLayout(
        context: Context,
        text: CharSequence,
        width: Int,
        paint: TextPaint,
        alignment: Layout.Alignment = Layout.Alignment.ALIGN_CENTER,
        spacingMultiplier: Float = 1f,
        spacingAdd: Float = 0f,
        includePad: Boolean = false
    ): StaticLayout {
        val marginDp = 36
        // The 36 dp margin applies to both sides, so 72 dp in pixels is taken off the width.
        val textWidth = width - dpToPx(marginDp * 2, context)
        val builder = StaticLayout.Builder.obtain(text, 0, text.length, paint, textWidth)
            .setAlignment(alignment)
            .setLineSpacing(spacingAdd, spacingMultiplier)
            .setIncludePad(includePad)
            .applyBreakStrategy()
        return builder.build()
    }

    fun getImagePath(theme: ThemeDetail, context: Context): String {
        // A theme with no image file gives an empty path instead of null.
        return ThemePaths.loadThemeDetails(context, theme.id).imageFile?.absolutePath ?: ""
    }
    
    fun getVideoPath(theme: ThemeDetail, context: Context): String {
        return ThemePaths.loadThemeDetails(context, theme.id).videoFile?.absolutePath ?: ""
    }
}
