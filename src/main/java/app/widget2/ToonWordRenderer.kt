package app.widget2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.core.graphics.withTranslation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mascot.MascotLook
import mascot.MascotPalette
import mascot.drawMascotPose
import mascot.restingPose
import androidx.compose.ui.graphics.Canvas as ComposeCanvas

/**
 * Draws the word widget: the preset's face colour and artwork, the word over its definition in
 * the preset's font, and the mascot at the bottom end when it is shown.
 */
object ToonWordRenderer {

    /**
     * A side that is zero, negative or unbounded (Constraints.Infinity) gives null. Without
     * content only the card, its artwork and the mascot are drawn.
     */
    suspend fun render(
        context: Context,
        content: ToonWordContent?,
        preset: Preset,
        showMascot: Boolean,
        widthPx: Int,
        heightPx: Int,
    ): ImageBitmap? {
        if (widthPx <= 0 || heightPx <= 0 || widthPx == Constraints.Infinity || heightPx == Constraints.Infinity) {
            return null
        }
        val typeface = WidgetManager.loadTypeface(preset)
        return withContext(Dispatchers.Default) {
            createBitmap(context, widthPx, heightPx, content, preset, showMascot, typeface, 0f).asImageBitmap()
        }
    }

    /**
     * The widget's bitmap; cornerRadiusPx is the corner radius in pixels, outside which the bitmap
     * stays transparent. A photo artwork is decoded here, so this runs off the main thread.
     */
    fun createBitmap(
        context: Context,
        width: Int,
        height: Int,
        fields: ToonWordContent?,
        stylePreset: Preset,
        showMascot: Boolean,
        typeface: Typeface?,
        cornerRadiusPx: Float,
    ): Bitmap {
        // createBitmap rejects zero or negative sizes, so a collapsed widget still gets a 1x1
        // bitmap.
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val bounds = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        canvas.clipPath(Path().apply { addRoundRect(bounds, cornerRadiusPx, cornerRadiusPx, Path.Direction.CW) })
        val scale = context.resources.displayMetrics.density
        val palette = WidgetPalette()
        val tone = palette.toneFor(stylePreset.colorScheme)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = tone.face
        canvas.drawRect(bounds, paint)
        val artwork = stylePreset.artwork
        val artBitmap = artwork?.takeIf { it.hasBitmap }?.loadBitmap(context, maxOf(bitmap.width, bitmap.height))
        if (artwork != null) {
            WidgetArtRenderer.drawArt(canvas, bounds, artwork, tone, palette, scale, bitmap = artBitmap)
        }

        val padding = 16f * scale
        var textRight = bounds.right - padding
        if (showMascot) {
            // The mascot's 240x300 artwork is scaled to 60% of the card's height.
            val mascotScale = bounds.height() * 0.6f / 300f
            val left = bounds.right - padding - 240f * mascotScale
            val top = bounds.bottom - 300f * mascotScale
            canvas.withTranslation(left, top) {
                scale(mascotScale, mascotScale)
                CanvasDrawScope().draw(Density(1f), LayoutDirection.Ltr, ComposeCanvas(this), Size(240f, 300f)) {
                    drawMascotPose(restingPose(null), MascotPalette.shared(), MascotLook.Default)
                }
            }
            textRight = left - 8f * scale
        }
        if (fields == null) return bitmap

        val textColor = WidgetManager.getTextColor(stylePreset)
        val textWidth = (textRight - padding).toInt().coerceAtLeast(1)
        val wordPaint = createTextPaint(textColor, 24f * scale, typeface, Typeface.BOLD)
        val wordLayout = buildLayout(fields.word, wordPaint, textWidth, 2)
        val definition = fields.definition
        val definitionLayout = definition?.let {
            buildLayout(it, createTextPaint(textColor, 14f * scale, typeface, Typeface.NORMAL), textWidth, 3)
        }
        // The word and the definition are centred together in the card's height.
        val gap = if (definitionLayout != null) 6f * scale else 0f
        val blockHeight = wordLayout.height + gap + (definitionLayout?.height ?: 0)
        val top = ((bounds.height() - blockHeight) / 2f).coerceAtLeast(padding)
        canvas.withTranslation(padding, top) {
            wordLayout.draw(this)
            if (definitionLayout != null) {
                translate(0f, wordLayout.height + gap)
                definitionLayout.draw(this)
            }
        }
        return bitmap
    }

    private fun createTextPaint(color: Int, textSizePx: Float, typeface: Typeface?, style: Int): TextPaint {
        return TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            textSize = textSizePx
            // Without the preset's font the default one is used in the same style.
            this.typeface = Typeface.create(typeface ?: Typeface.DEFAULT, style)
        }
    }

    private fun buildLayout(text: String, paint: TextPaint, width: Int, maxLines: Int): StaticLayout {
        return StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setIncludePad(false)
            .setMaxLines(maxLines)
            .setEllipsize(TextUtils.TruncateAt.END)
            .build()
    }
}
