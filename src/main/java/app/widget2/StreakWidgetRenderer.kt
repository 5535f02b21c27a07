/*
 * Draws a streak widget card into an ARGB bitmap with plain Android Canvas calls, and builds a
 * matching spoken description. renderBitmap clips to a rounded card and fills a mint header. The
 * header holds a right-aligned count beside the header text. A paper body is then laid over it,
 * showing either a message or a title above a row of day circles. buildFittedLayout sizes text by
 * shrinking a paint in steps and then cutting lines, and drawDayRow scales the circles down to the
 * width. The object holds no state and each render makes its own paints, so only the draw order
 * inside renderBitmap matters: later layers cover earlier ones.
 */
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
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.withClip
import androidx.core.graphics.withTranslation
import app.res.PluralIds
import app.res.StringIds
import app.scene.drawBubbles
import app.ui.tables.StreakDayStatus
import java.text.NumberFormat
import kotlin.math.min
import androidx.compose.ui.graphics.Canvas as ComposeCanvas

object StreakWidgetRenderer {
    fun renderBitmap(
        context: Context,
        widthPx: Int,
        heightPx: Int,
        content: ToonStreakContent,
        cornerRadiusPx: Float,
        palette: WidgetPalette = WidgetPalette(),
    ): Bitmap {
        // Bitmap.createBitmap rejects zero or negative sizes, so each side is raised to at least
        // 1px. The bounds then come from the bitmap itself, not from the requested size.
        val bitmap = Bitmap.createBitmap(widthPx.coerceAtLeast(1), heightPx.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val bounds = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        // This is pixels per dp, and every dp constant below is multiplied by it; for example,
        // 16dp becomes 32px at density 2.
        val scale = context.resources.displayMetrics.density
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val cardPath = Path().apply {
            addRoundRect(bounds, cornerRadiusPx, cornerRadiusPx, Path.Direction.CW)
        }
        // Everything is clipped to the rounded card, so the rectangles drawn later out to the
        // edges still show the card's corners.
        canvas.withClip(cardPath) {
            paint.color = palette.paperTone.face
            canvas.drawRect(bounds, paint)

            val headerRatio = 0.42f
            // The mint header reaches 20dp below the 42% line. The body starts at that line with
            // 20dp top corners, so this extra strip is what shows behind those rounded corners.
            // Example: a 200px card at density 2 puts the body top at 84px, and the mint runs down
            // to 124px.
            val headerRect = RectF(bounds.left, bounds.top, bounds.right, bounds.top + (bounds.height() * headerRatio) + 20f * scale)
            paint.color = palette.mintTone.face
            canvas.drawRect(headerRect, paint)
            // The header content uses the height without the extension, plus 16dp side padding, so
            // it centers on the visible header.
            drawCountHeader(
                context = context,
                canvas = canvas,
                rect = RectF(
                    bounds.left + (16f * scale),
                    bounds.top,
                    bounds.right - (16f * scale),
                    bounds.top + (bounds.height() * headerRatio),
                ),
                content = content,
                scale = scale,
                palette = palette,
            )

            val bodyRect = RectF(bounds.left, bounds.top + (bounds.height() * headerRatio), bounds.right, bounds.bottom)
            val bodyPath = Path().apply {
                // Radii come as x/y pairs for the top-left, top-right, bottom-right and
                // bottom-left corners. Only the top corners are rounded, because the card clip
                // already rounds the bottom.
                addRoundRect(
                    bodyRect,
                    floatArrayOf(20f * scale, 20f * scale, 20f * scale, 20f * scale, 0f, 0f, 0f, 0f),
                    Path.Direction.CW,
                )
            }
            paint.color = palette.paperTone.face
            canvas.drawPath(bodyPath, paint)
            val ribbonHeight = 4f * scale
            val ribbonRect = RectF(bodyRect.left, bodyRect.top, bodyRect.right, bodyRect.top + ribbonHeight)
            // The body outline is stroked inside a clip of its top 4dp, which draws a lip-colored
            // band along the rounded top edge. The stroke straddles the path, so only the part
            // inside that band shows.
            canvas.withClip(ribbonRect) {
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = ribbonHeight
                paint.color = palette.paperTone.lip
                canvas.drawPath(bodyPath, paint)
                paint.style = Paint.Style.FILL
            }

            drawMessageBody(
                context = context,
                canvas = canvas,
                rect = RectF(bounds.left + (16f * scale), bodyRect.top, bounds.right - (16f * scale), bounds.bottom),
                content = content,
                scale = scale,
                palette = palette,
            )
        }
        return bitmap
    }

    /**
     * Builds the spoken summary in this order: the header text, then the message or the title
     * depending on showMessage, then the plural count. When the day row is shown, one "name -
     * status" entry per day follows. Null and blank parts are dropped and the rest are joined with
     * ", ". Example: showMessage false with two days gives five parts before filtering.
     */
    fun describe(context: Context, content: ToonStreakContent): String {
        // The count is passed twice, once to pick the plural form and once as its format argument.
        val summary = context.resources.getQuantityString(
            PluralIds.streakDayCount,
            content.streakCount,
            content.streakCount,
        )
        return buildList {
            add(content.headerText)
            add(if (content.showMessage) content.message else content.title)
            add(summary)
            if (!content.showMessage) {
                content.days.forEach { day ->
                    add("${day.accessibilityName} - ${getDayStatusText(context, day)}")
                }
            }
        }.filterNotNull()
            .filter { !it.isNullOrBlank() }
            .joinToString(", ")
    }

    private fun drawCountHeader(
        context: Context,
        canvas: Canvas,
        rect: RectF,
        content: ToonStreakContent,
        scale: Float,
        palette: WidgetPalette,
    ) {
        val countPaint = createTextPaint(
            context = context,
            color = palette.primaryTextColor,
            textSizePx = 24f * scale,
            weight = 800,
        )
        // Uses the default locale's integer grouping, so 1234 may read "1,234".
        val countText = NumberFormat.getIntegerInstance().format(content.streakCount)
        val iconSize = 24f * scale
        val iconGap = 4f * scale
        // The count block is the icon, a 4dp gap and the measured text, right-aligned to rect.
        // Example: at density 2 with 40px of text it is 48+8+40=96px wide and starts 96px left of
        // rect.right.
        val countWidth = iconSize + iconGap + countPaint.measureText(countText)
        val countLeft = rect.right - countWidth
        // The icon box is 24dp wide but 30dp tall, centered on the header's vertical middle.
        val iconRect = RectF(
            countLeft,
            rect.centerY() - (30f * scale / 2f),
            countLeft + iconSize,
            rect.centerY() + (30f * scale / 2f),
        )
        drawInScaledCanvas(canvas, iconRect, scale)
        // Centers the text vertically. Ascent is negative, so an ascent of -22 and a descent of 6
        // put the baseline 8px below the center.
        val baseline = rect.centerY() - (countPaint.fontMetrics.ascent + countPaint.fontMetrics.descent) / 2f
        canvas.drawText(countText, iconRect.right + iconGap, baseline, countPaint)

        // The header text gets the space left of the count, minus a 12dp gap. It is kept at least
        // 1px wide so the layout always has a positive width, even when a long count fills the
        // header.
        val messageRect = RectF(
            rect.left,
            rect.top,
            (countLeft - (12f * scale)).coerceAtLeast(rect.left + 1f),
            rect.bottom,
        )
        // Text starts at 24dp and may shrink to half that across two lines before anything is
        // ellipsized.
        val messageLayout = buildFittedLayout(
            text = content.headerText,
            paint = createTextPaint(context, palette.mintTone.ink, 24f * scale, 800),
            width = messageRect.width(),
            height = messageRect.height(),
            maxLines = 2,
            minScale = 0.5f,
        )
        canvas.withClip(messageRect) {
            // Centers the layout vertically in messageRect, and the clip hides whatever still
            // overflows.
            canvas.withTranslation(messageRect.left, messageRect.centerY() - (messageLayout.height / 2f), messageLayout::draw)
        }
    }

    private fun drawMessageBody(
        context: Context,
        canvas: Canvas,
        rect: RectF,
        content: ToonStreakContent,
        scale: Float,
        palette: WidgetPalette,
    ) {
        // There are two modes. With showMessage, the body shows only the centered message, or
        // nothing if the message is null or blank. Otherwise a one-line title sits above the day
        // row.
        if (content.showMessage) {
            val message = content.message
            if (!message.isNullOrBlank()) {
                val layout = buildFittedLayout(
                    text = message,
                    paint = createTextPaint(context, palette.primaryTextColor, 16f * scale, 700),
                    width = rect.width(),
                    height = rect.height(),
                    maxLines = 3,
                    minScale = 0.7f,
                )
                canvas.withClip(rect) {
                    canvas.withTranslation(rect.left, rect.centerY() - (layout.height / 2f), layout::draw)
                }
            }
            return
        }

        val titleLayout = buildFittedLayout(
            text = content.title,
            paint = createTextPaint(context, palette.secondaryTextColor, 13f * scale, 500),
            width = rect.width(),
            height = rect.height(),
            maxLines = 1,
            minScale = 0.8f,
        )
        val dayPaint = createTextPaint(context, palette.secondaryTextColor, 10f * scale, 800)
        // The row height follows drawDayRow's geometry: a 22dp circle, the 2dp gap above the
        // label, and one label line from ascent to descent, all at unscaled sizes.
        val dayHeight = 22f * scale + (2f * scale) + (dayPaint.fontMetrics.descent - dayPaint.fontMetrics.ascent)
        val gap = 8f * scale
        val totalHeight = titleLayout.height + gap + dayHeight
        // Centers the title and the row as one block. coerceAtLeast(0) keeps a taller block pinned
        // to the top instead of starting above rect.
        val startY = rect.top + ((rect.height() - totalHeight) / 2f).coerceAtLeast(0f)
        canvas.withClip(rect) {
            canvas.withTranslation(rect.left, startY, titleLayout::draw)
        }
        drawDayRow(
            canvas = canvas,
            left = rect.left,
            top = startY + (titleLayout.height + gap),
            width = rect.width(),
            days = content.days,
            paint = dayPaint,
            scale = scale,
            palette = palette,
        )
    }

    private fun drawDayRow(
        canvas: Canvas,
        left: Float,
        top: Float,
        width: Float,
        days: List<ToonStreakWidgetDay>,
        paint: TextPaint,
        scale: Float,
        palette: WidgetPalette,
    ) {
        // Returning early here avoids the negative contentWidth a zero-day row would give.
        if (days.isEmpty()) {
            return
        }
        val circleSize = 22f * scale
        val gap = 6f * scale
        // The natural width is n circles plus n-1 gaps, and fitScale only ever shrinks it.
        // Example: 7 days at density 2 need 7*44+6*12=380px, so a 300px row gets fitScale of about
        // 0.79 and circles of about 34.7px.
        val contentWidth = (days.size * 22f * scale) + ((days.size - 1) * 6f * scale)
        val fitScale = min(1f, width / contentWidth)
        val renderedCircleSize = circleSize * fitScale
        val renderedGap = gap * fitScale
        val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val labelBaseSize = paint.textSize

        days.forEachIndexed { index, day ->
            val circleLeft = left + index * (renderedCircleSize + renderedGap)
            val circleRect = RectF(
                circleLeft,
                top,
                circleLeft + renderedCircleSize,
                top + renderedCircleSize,
            )
            circlePaint.style = Paint.Style.FILL
            circlePaint.color = when (day.status) {
                StreakDayStatus.Lit -> palette.litColor
                StreakDayStatus.Pending -> palette.pendingColor
                StreakDayStatus.Frozen -> palette.skyTone.face
            }
            canvas.drawOval(circleRect, circlePaint)

            // Lit days also get the icon, in a 14x17dp box centered in the circle and shrunk by
            // fitScale.
            if (day.status == StreakDayStatus.Lit) {
                val iconSize = 17f * scale * fitScale
                val flameRect = RectF(
                    circleRect.centerX() - ((14f * scale * fitScale) / 2f),
                    circleRect.centerY() - (iconSize / 2f),
                    circleRect.centerX() + ((14f * scale * fitScale) / 2f),
                    circleRect.centerY() + (iconSize / 2f),
                )
                drawInScaledCanvas(canvas, flameRect, scale)
            }

            // The ring is inset by half the stroke so the whole 2dp stroke stays inside the
            // circle. It uses strokeColor on a lit day and the coral lip otherwise.
            if (day.isToday) {
                val ringStroke = 2f * scale
                circlePaint.style = Paint.Style.STROKE
                circlePaint.strokeWidth = ringStroke
                circlePaint.color = if (day.status == StreakDayStatus.Lit) palette.strokeColor else palette.coralTone.lip
                canvas.drawOval(
                    RectF(
                        circleRect.left + (ringStroke / 2f),
                        circleRect.top + (ringStroke / 2f),
                        circleRect.right - (ringStroke / 2f),
                        circleRect.bottom - (ringStroke / 2f),
                    ),
                    circlePaint,
                )
            }

            // The label paint is shared across days, so its size is reset for each one. It then
            // drops by 5% of the base per step until the label fits the circle-plus-gap slot or
            // hits the 70% floor; a 20px base stops at 14px at the latest. ellipsize then cuts
            // whatever still overflows.
            paint.textSize = labelBaseSize
            while (paint.measureText(day.label) > renderedCircleSize + renderedGap && paint.textSize > labelBaseSize * 0.7f) {
                paint.textSize = (paint.textSize - (labelBaseSize * 0.05f)).coerceAtLeast(labelBaseSize * 0.7f)
            }
            val ellipsized = TextUtils.ellipsize(
                day.label,
                paint,
                renderedCircleSize + renderedGap,
                TextUtils.TruncateAt.END,
            ).toString()
            val labelWidth = paint.measureText(ellipsized)
            // Centers the label under the circle with its top 2dp below it. Subtracting the
            // negative ascent turns that top edge into a baseline.
            canvas.drawText(
                ellipsized,
                circleRect.centerX() - (labelWidth / 2f),
                circleRect.bottom + (2f * scale) - paint.fontMetrics.ascent,
                paint,
            )
        }
        // Hands the shared paint back to the caller at its base size.
        paint.textSize = labelBaseSize
    }

    // Draws the badge icon into rect through a Compose draw scope on the given canvas.
    private fun drawInScaledCanvas(canvas: Canvas, rect: RectF, scale: Float) {
        // Translating to the rect's top-left lets the Compose scope draw from (0,0) over a Size
        // equal to the rect, with Density(scale) for dp units. The Android canvas is wrapped as a
        // Compose canvas, so both draw into the same bitmap.
        canvas.withTranslation(rect.left, rect.top) {
            CanvasDrawScope().draw(
                Density(scale),
                LayoutDirection.Ltr,
                ComposeCanvas(this),
                Size(rect.width(), rect.height()),
            ) {
                drawBubbles(0.0)
            }
        }
    }

    // Shrinks the text size until the text fits, then drops lines until the layout fits the height.
    private fun buildFittedLayout(
        text: String,
        paint: TextPaint,
        width: Float,
        height: Float,
        maxLines: Int,
        minScale: Float,
    ): StaticLayout {
        // The given paint is changed and left at the fitted size, and every caller passes a
        // freshly created paint.
        val originalSize = paint.textSize
        val targetWidth = width.toInt().coerceAtLeast(1)
        // Each pass lays the text out with no line limit and checks three things: the line count,
        // the height, and the widest word. Words are split on spaces and newlines, so the width
        // check means no single word has to break. Each pass lowers the size by 4% of the
        // original, stopping at minScale. Example: 24px with minScale 0.5 takes at most 13
        // reductions to reach 12px.
        while (true) {
            val layout = buildStaticLayout(text, paint, targetWidth, Int.MAX_VALUE)
            val maxWordWidth = text.split(' ', '\n').maxOfOrNull { paint.measureText(it) } ?: 0f
            val fitsLines = layout.lineCount <= maxLines
            val fitsHeight = layout.height <= height
            val fitsWidth = maxWordWidth <= targetWidth
            if ((fitsLines && fitsHeight && fitsWidth) || paint.textSize <= originalSize * minScale) {
                break
            }
            paint.textSize = (paint.textSize - (originalSize * 0.04f)).coerceAtLeast(originalSize * minScale)
        }

        // With the size fixed, the line cap drops from maxLines toward 1 until the ellipsized
        // layout fits the height. A single line is returned even if it is still too tall.
        var lines = maxLines
        var bestLayout = buildStaticLayout(text, paint, targetWidth, lines)
        while (bestLayout.height > height && lines > 1) {
            lines--
            bestLayout = buildStaticLayout(text, paint, targetWidth, lines)
        }
        return bestLayout
    }

    private fun buildStaticLayout(
        text: String,
        paint: TextPaint,
        width: Int,
        maxLines: Int,
    ): StaticLayout {
        // ALIGN_NORMAL aligns to the text's starting side, and includePad false leaves out extra
        // font padding from the height. END ellipsizes the last allowed line.
        return StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setIncludePad(false)
            .setMaxLines(maxLines)
            .setEllipsize(TextUtils.TruncateAt.END)
            .build()
    }

    private fun createTextPaint(
        context: Context,
        color: Int,
        textSizePx: Float,
        weight: Int,
    ): TextPaint {
        return TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            textSize = textSizePx
            // The font is looked up by resource name at runtime. getIdentifier returns 0 when no
            // such font exists, which selects the platform fallback.
            val fontResource = getFontResourceId(context)
            if (fontResource != 0) {
                // A failed load leaves typeface null, which is the Paint default, while the 'wght'
                // variation still requests the weight from a variable font.
                typeface = runCatching {
                    ResourcesCompat.getFont(context, fontResource)
                }.getOrNull()
                fontVariationSettings = "'wght' $weight"
            } else {
                // Without the font resource, the default family is created at the requested
                // weight, not italic.
                typeface = Typeface.create(Typeface.DEFAULT, weight, false)
            }
        }
    }

    private fun getFontResourceId(context: Context): Int {
        return context.resources.getIdentifier("nunito", "font", context.packageName)
    }

    /**
     * Frozen days have a single string, while lit and pending days pick a "today" variant.
     */
    private fun getDayStatusText(context: Context, day: ToonStreakWidgetDay): String {
        return context.getString(
            when (day.status) {
                StreakDayStatus.Lit -> if (day.isToday) StringIds.streakDayLitToday else StringIds.streakDayLit
                StreakDayStatus.Pending -> if (day.isToday) StringIds.streakDayPendingToday else StringIds.streakDayPending
                StreakDayStatus.Frozen -> StringIds.streakDayFrozen
            },
        )
    }
}
