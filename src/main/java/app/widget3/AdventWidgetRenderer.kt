/*
 * Draws advent widget content into off-screen bitmaps for a home-screen widget. The constructor
 * turns the widget span into a pixel size and resolves colors and fonts once. Each render call
 * then starts from a fresh bitmap that has a rounded background and places text by hand, using
 * baselines derived from text sizes. renderCalendar draws a seven-column grid of 27 day cells,
 * each colored by that day's status, beside a three-line text block. renderDay shows either a
 * diamond and headline when there is no advent day, or the day's wrapped verse and its reference.
 */
package app.widget3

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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.res.ResourcesCompat

import com.velmerel.advent.DayStatus

import java.util.Locale

import design.createColorScheme
import app.res.AnimatorResources
import app.res.StringIds

internal class AdventWidgetRenderer(
    private val context: Context,
    spanX: Int,
    spanY: Int,
) {
    private val density = context.resources.displayMetrics.density
    /**
     * The span is clamped before density scaling: a span of 500 at density 2 gives 420 * 2 = 840
     * px, and a span of 100 gives 220 * 2 = 440 px.
     */
    private val width = (spanX.coerceIn(220, 420) * density).toInt()
    /**
     * The height is clamped to 100..220 the same way, so the bitmap is never smaller than 100 *
     * density pixels tall.
     */
    private val height = (spanY.coerceIn(100, 220) * density).toInt()

    private val theme = createColorScheme(true)
    private val backgroundColor = theme.background
    private val primaryColor = theme.textPrimary
    private val accentColor = theme.primaryContainer
    private val highlightColor = theme.inkSecondary

    /**
     * getFont can return null, in which case the platform serif or default typeface is used
     * instead.
     */
    private val serifTypeface: Typeface =
        ResourcesCompat.getFont(context, AnimatorResources.serifFont) ?: Typeface.SERIF
    private val sansTypeface: Typeface =
        ResourcesCompat.getFont(context, AnimatorResources.sansFont) ?: Typeface.DEFAULT

    private val horizontalPadding = 18 * density

    /**
     * Every call allocates a new ARGB_8888 bitmap, which starts transparent, so the corners
     * outside the 24dp rounded rectangle stay see-through.
     */
    private fun createBitmapAndCanvas(): Pair<Bitmap, Canvas> {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = backgroundColor.toArgb()
        }
        canvas.drawRoundRect(
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            24f * density,
            24f * density,
            backgroundPaint,
        )
        return Pair(bitmap, canvas)
    }

    /**
     * The text is cut to fit maxWidth with a trailing ellipsis and drawn as a single line, with
     * baseline as the y coordinate.
     */
    private fun Canvas.drawEllipsizedText(
        text: String,
        paint: TextPaint,
        startX: Float,
        baseline: Float,
        maxWidth: Float,
    ) {
        val ellipsized =
            TextUtils.ellipsize(text, paint, maxWidth, TextUtils.TruncateAt.END).toString()
        drawText(ellipsized, startX, baseline, paint)
    }

    /**
     * The shape joins the top, right, bottom and left points with quadratic curves. Each control
     * point sits at 18% of half from the centre, so the sides bow inward; with half at 18 px,
     * inset is 3.24 px.
     */
    private fun Canvas.drawDiamond(cx: Float, cy: Float, half: Float, color: Color) {
        val inset = half * 0.18f
        val path = Path().apply {
            moveTo(cx, cy - half)
            quadTo(cx + inset, cy - inset, cx + half, cy)
            quadTo(cx + inset, cy + inset, cx, cy + half)
            quadTo(cx - inset, cy + inset, cx - half, cy)
            quadTo(cx - inset, cy - inset, cx, cy - half)
            close()
        }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color.toArgb()
        }
        drawPath(path, paint)
    }

    private fun createTextPaint(
        color: Color,
        textSizeSp: Float,
        typeface: Typeface,
        letterSpacing: Float = 0f,
    ): TextPaint {
        return TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color.toArgb()
            // The size is multiplied by display density only, so 11f at density 3 gives 33 px.
            this.textSize = textSizeSp * density
            this.typeface = typeface
            this.letterSpacing = letterSpacing
        }
    }

    fun renderCalendar(snapshot: AdventSnapshot): Bitmap {
        val (bitmap, canvas) = createBitmapAndCanvas()
        // The grid is 7 columns by 4 rows of 12dp cells with 5dp gaps, which gives 7*12 + 6*5 =
        // 114dp wide and 4*12 + 3*5 = 63dp tall. It is right-aligned inside the padding and
        // centred vertically.
        val cell = 12 * density
        val gap = 5 * density
        val gridWidth = cell * 7 + gap * 6
        val gridHeight = cell * 4 + gap * 3
        val startX = width - horizontalPadding - gridWidth
        val startY = (height - gridHeight) / 2f

        val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val todayStroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 2f * density
            color = highlightColor.toArgb()
        }

        // Days map row-major: day 27 has index 26, which is column 5 of row 3, so the last row
        // holds only six cells.
        for (day in 1..27) {
            val index = day - 1
            val col = index % 7
            val row = index / 7
            val left = startX + col * (cell + gap)
            val top = startY + row * (cell + gap)
            val rect = RectF(left, top, left + cell, top + cell)
            val radius = 4 * density

            // One fill paint is shared across cells, so each filled branch sets its color before
            // drawing.
            when (snapshot.dayStatus(day)) {
                DayStatus.Opened -> {
                    fillPaint.color = highlightColor.toArgb()
                    canvas.drawRoundRect(rect, radius, radius, fillPaint)
                }
                DayStatus.Missed -> {
                    fillPaint.color = accentColor.copy(alpha = 0.6f).toArgb()
                    canvas.drawRoundRect(rect, radius, radius, fillPaint)
                }
                DayStatus.Today -> {
                    // The 2dp stroke is centred on the rectangle edge, so a 1dp inset keeps its
                    // outer edge on the cell bounds.
                    rect.inset(density, density)
                    canvas.drawRoundRect(rect, radius, radius, todayStroke)
                }
                DayStatus.Locked -> {
                    fillPaint.color = primaryColor.copy(alpha = 0.10f).toArgb()
                    canvas.drawRoundRect(rect, radius, radius, fillPaint)
                }
            }
        }

        // Text block left of the grid: eyebrow, title and subtitle, centred vertically
        val textWidth = startX - horizontalPadding * 2
        // The text width computed above spans from the left padding to the grid, less one more
        // padding, so the text never runs into the cells.
        val eyebrowPaint = createTextPaint(highlightColor, 11f, sansTypeface, 0.12f)
        val titlePaint = createTextPaint(primaryColor, 26f, serifTypeface)
        val subtitlePaint = createTextPaint(accentColor, 12f, sansTypeface)
        // The block height is estimated from text sizes plus two 6dp gaps rather than from font
        // metrics.
        val totalHeight =
            eyebrowPaint.textSize + density * 6 + titlePaint.textSize + density * 6 + subtitlePaint.textSize
        // For example, at density 2 the sizes 22, 52 and 24 px plus two 12 px gaps make 122 px. In
        // a 200 px bitmap the top lands at 39 and the baseline at 39 + 18.7 = 57.7.
        val eyebrowBaseline = (height - totalHeight) / 2f + eyebrowPaint.textSize * 0.85f
        canvas.drawEllipsizedText(
            text = context.getString(StringIds.adventEyebrow),
            paint = eyebrowPaint,
            startX = horizontalPadding,
            baseline = eyebrowBaseline,
            maxWidth = textWidth,
        )
        val titleBaseline = eyebrowBaseline + (density * 6 + titlePaint.textSize * 0.9f)
        // When displayName is null, the fallback title string is used instead.
        val title = snapshot.displayName ?: context.getString(StringIds.adventTitleFallback)
        canvas.drawEllipsizedText(
            text = title,
            paint = titlePaint,
            startX = horizontalPadding,
            baseline = titleBaseline,
            maxWidth = textWidth,
        )
        // The subtitle baseline steps down by its full text size, while the title baseline steps
        // down by 0.9 of its size.
        val subtitleBaseline = titleBaseline + (6 * density + subtitlePaint.textSize)
        canvas.drawEllipsizedText(
            text = snapshot.subtitle,
            paint = subtitlePaint,
            startX = horizontalPadding,
            baseline = subtitleBaseline,
            maxWidth = textWidth,
        )

        return bitmap
    }

    fun renderDay(snapshot: AdventSnapshot): Bitmap {
        val (bitmap, canvas) = createBitmapAndCanvas()
        val contentWidth = width - horizontalPadding * 2

        val eyebrowPaint = createTextPaint(highlightColor, 11f, sansTypeface, 0.12f)
        val day = snapshot.displayName
        // When displayName is present, it is uppercased in the default locale and inserted into
        // the format string; otherwise the plain eyebrow is used.
        val eyebrowText = day?.let {
            context.getString(StringIds.adventEyebrowFormat, it.uppercase(Locale.getDefault()))
                ?: context.getString(StringIds.adventEyebrow)
        } ?: context.getString(StringIds.adventEyebrow)

        val advent = snapshot.adventDay
        // Without an advent day, a placeholder is drawn whose headline depends on whether
        // nextUnlock is set, and the method returns early.
        if (advent == null) {
            val headlinePaint = createTextPaint(primaryColor, 22f, serifTypeface)
            val headline = context.getString(
                if (snapshot.nextUnlock == null) StringIds.adventHeadlineNoUpcoming else StringIds.adventHeadlineUpcoming
            )
            // The 9dp half makes the diamond 18dp wide; the eyebrow starts a further 8dp to its
            // right, and its width shrinks by the same amount.
            val diamondHalf = 9 * density
            val totalHeight = eyebrowPaint.textSize + density * 8 + headlinePaint.textSize
            val startY = (height - totalHeight) / 2f
            val eyebrowBaseline = startY + eyebrowPaint.textSize * 0.85f
            canvas.drawDiamond(
                cx = horizontalPadding + diamondHalf,
                cy = eyebrowBaseline - eyebrowPaint.textSize * 0.35f,
                half = diamondHalf,
                color = highlightColor,
            )
            canvas.drawEllipsizedText(
                text = eyebrowText,
                paint = eyebrowPaint,
                startX = horizontalPadding + diamondHalf * 2 + 8 * density,
                baseline = eyebrowBaseline,
                maxWidth = contentWidth - diamondHalf * 2 - 8 * density,
            )
            canvas.drawEllipsizedText(
                text = headline,
                paint = headlinePaint,
                startX = horizontalPadding,
                baseline = eyebrowBaseline + 8 * density + headlinePaint.textSize * 0.9f,
                maxWidth = contentWidth,
            )
            return bitmap
        }

        val verseTextPaint = createTextPaint(primaryColor, 15f, serifTypeface)
        val referencePaint = createTextPaint(highlightColor, 12f, sansTypeface)
        // The verse wraps to contentWidth, is capped at three lines with an end ellipsis, and uses
        // 1.1x line spacing. Its real height feeds totalHeight, so the whole block is centred on
        // the wrapped size.
        val verseLayout = StaticLayout.Builder.obtain(
            advent.verse,
            0,
            advent.verse.length,
            verseTextPaint,
            contentWidth.toInt(),
        )
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setMaxLines(3)
            .setEllipsize(TextUtils.TruncateAt.END)
            .setLineSpacing(0f, 1.1f)
            .build()

        val totalHeight =
            eyebrowPaint.textSize + density * 6 + verseLayout.height + density * 6 + referencePaint.textSize
        val startY = (height - totalHeight) / 2f
        val eyebrowBaseline = startY + eyebrowPaint.textSize * 0.85f
        canvas.drawEllipsizedText(
            text = eyebrowText,
            paint = eyebrowPaint,
            startX = horizontalPadding,
            baseline = eyebrowBaseline,
            maxWidth = contentWidth,
        )
        val verseTop = startY + (eyebrowPaint.textSize + density * 6)
        // A StaticLayout draws at the origin, so the canvas is translated to the verse position
        // and then restored, which keeps later text in widget coordinates.
        canvas.save()
        canvas.translate(horizontalPadding, verseTop)
        verseLayout.draw(canvas)
        canvas.restore()
        // The reference sits 6dp below the verse, and its baseline is 0.85 of its size below that
        // top.
        val referenceTop = verseTop + (verseLayout.height + 6 * density)
        val referenceBaseline = referenceTop + referencePaint.textSize * 0.85f
        canvas.drawEllipsizedText(
            text = advent.reference,
            paint = referencePaint,
            startX = horizontalPadding,
            baseline = referenceBaseline,
            maxWidth = contentWidth,
        )

        return bitmap
    }

}
