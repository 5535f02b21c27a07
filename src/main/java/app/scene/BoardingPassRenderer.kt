/*
 * Draws an animated split-flap departure card into a Compose DrawScope: a card with a header row,
 * then three rows that each step through a fixed flight list every five seconds. drawPass is the
 * entry point and places everything from computeBounds. For each cell it builds a list of marks
 * with buildFlipSequence and randomCharSequence, and turns the seconds since the current slot
 * began into a flip phase with computeFlapPhase. drawFlapCell then draws either a settled cell or
 * stacked halves through drawFlipHalf, and both routes end in drawCellContent, which draws text or
 * a flag. A single lazily built Paint is shared by every glyph, and its textSize is overwritten
 * before each draw.
 */
package app.scene

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import androidx.compose.ui.graphics.toArgb
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.sin

/**
 * Row r shows entry (slot + r) mod size, so list order decides which flight replaces which. Cells
 * pair characters with zip, which stops at the shorter string, so code and time strings should
 * match in length across entries.
 */
private val flights = listOf(
    MascotLabel("es", "MAD", "09:40"),
    MascotLabel("fr", "CDG", "10:15"),
    MascotLabel("ja", "HND", "11:05"),
    MascotLabel("it", "FCO", "12:30"),
    MascotLabel("de", "BER", "13:10"),
    MascotLabel("eg", "CAI", "14:45"),
    MascotLabel("pt", "LIS", "15:20")
)

/**
 * I, O and Q are left out, so they never show up as in-between glyphs on code cells.
 */
private val letters = "ABCDEFGHJKLMNPRSTUVWXYZ".toList()
private val digits = "0123456789".toList()
private val accentColor = Color(0xFFFFC447)
private val dimColor = Color(0xFF5BD28A)

/**
 * The Paint is built on the first glyph draw and then reused, so any change made to it in one draw
 * carries into the next.
 */
private val textPaint by lazy { createTextPaint() }

/**
 * The size is fixed at 82 by 47. The right edge sits 6 below dp(1f), and the top sits 74 above the
 * scene height.
 */
fun WaveScene2.computeBounds(): Rect {
    val width = 82f
    val height = 47f
    val left = dp(1f) - 6f - width
    val top = height() - 74f
    return Rect(left, top, left + width, top + height)
}

private fun WaveScene2.height(): Float = this.height

/**
 * Everything is painted in order, with later draws covering earlier ones: strips, optional glow,
 * shadow, shell, stripe, display, header, then the rows.
 */
fun WaveScene2.drawPass(scope: DrawScope) {
    val bounds = computeBounds()
    val ringTop = topY
    // Each strip is this gap plus 2 long, 3.4 wide, and centred on its cx, which is 15 inside
    // bounds.i() or bounds.j().
    val ringHeight = ringTop - bounds.f()

    for (cx in listOf(bounds.i() + 15f, bounds.j() - 15f)) {
        val ringOuter = createRoundRect(cx - 1.7f, bounds.f(), 3.4f, ringHeight + 2f, 1.2f)
        scope.drawPath(ringOuter, palette7.D())
    }

    if (isNight) {
        drawGlow(
            scope = scope,
            center = bounds.h(),
            radius = (bounds.j() - bounds.i()) * 0.85f,
            color = accentColor,
            alpha = 0.16f
        )
    }

    // The shadow comes from bounds.s(0f, 3f). It is drawn before the shell so that the shell
    // covers all of it except the shifted margin.
    val shadow = createRoundRectFromRect(bounds.s(0f, 3f), 5.5f)
    scope.drawPath(shadow, palette7.f())
    val shell = createRoundRectFromRect(bounds, 5.5f)
    scope.drawPath(shell, palette7.e())

    val perf = createRoundRect(bounds.i() + 3f, bounds.l() + 0.9f, bounds.j() - bounds.i() - 6f, 1f, 0.5f)
    scope.drawPath(perf, Color.White.scaleAlpha(0.16f))

    val display = bounds.e(2.4f)
    scope.drawPath(createRoundRectFromRect(display, 3.6f), palette7.g())

    val headerText = Rect(
        display.i() + 3f,
        display.l() + 1.8f,
        display.j() - 3f,
        display.l() + 1.8f + 6.4f
    )
    val iconRect = Rect(headerText.i(), headerText.l(), headerText.i() + 7.6f, headerText.f())
    drawPlaneIcon(this, iconRect, scope)

    // Exactly one of the six segments is active at a time. It moves every half second and wraps
    // every three seconds; for example, time 1.7 gives 3, so segment 3 is bright.
    for (index in 0 until 6) {
        val active = (time * 2).toInt() % 6 == index
        val rect = createRoundRect(
            x = headerText.i() + 11f + index * 3.4f,
            // the low 32 bits of a packed offset hold its y
            y = Float.fromBits((headerText.h() and 0xffffffffL).toInt()) - 0.6f,
            width = 2.2f,
            height = 1.2f,
            radius = 0.6f
        )
        scope.drawPath(rect, accentColor.scaleAlpha(if (active) 0.95f else 0.3f))
    }

    // The dot switches with the sign of sin(4t): full alpha for half of each period of about 1.57
    // s, and 0.35 for the rest.
    val blinkHigh = sin(time * 4.0).toFloat() > 0f
    scope.drawPath(
        createCircle(
            // pack x into the high and y into the low 32 bits
            Offset(headerText.j() - 1.6f, Float.fromBits((headerText.h() and 0xffffffffL).toInt())),
            1.3f
        ),
        dimColor.scaleAlpha(if (blinkHigh) 1f else 0.35f)
    )

    // slotLocal is the number of seconds into the current five-second slot. The double modulo
    // keeps the indexes non-negative if slotIndex is negative. For example, with slot 8 and 7
    // flights, row 0 shows entry 1 and flips from entry 0, which is the flight that row showed
    // during slot 7.
    val count = flights.size
    val slotIndex = floor(elapsedTime / 5.0).toInt()
    val slotLocal = elapsedTime - slotIndex * 5.0
    repeat(3) { row ->
        val flight = flights[((slotIndex + row) % count + count) % count]
        val previous = flights[((slotIndex + row - 1) % count + count) % count]
        val rowTop = headerText.f() + 2.2f + row * 11f
        val rowHeight = 8.6f
        var cursor = display.i() + 3f

        val flagRect = Rect(cursor, rowTop, cursor + 8.4f, rowTop + rowHeight)
        // The flag is column 0 and has no in-between marks, so it flips straight from the old flag
        // to the new one.
        drawFlapCell(
            wave = this,
            rect = flagRect,
            sequence = buildFlipSequence(Mark.Flag(previous.flag), Mark.Flag(flight.flag), emptyList()),
            position = computeFlapPhase(row, 0, slotLocal),
            scope = scope
        )
        cursor = flagRect.j() + 2.6f

        // cellIndex runs on through the time cells, so the flip delay keeps growing from left to
        // right. Colons do not advance it.
        var cellIndex = 1
        for ((previousState, targetState) in previous.code.zip(flight.code)) {
            val rect = Rect(cursor, rowTop, cursor + 6.9f, rowTop + rowHeight)
            drawFlapCell(
                wave = this,
                rect = rect,
                sequence = buildFlipSequence(
                    Mark.Glyph(previousState),
                    Mark.Glyph(targetState),
                    randomCharSequence(this, letters, row, cellIndex, slotIndex)
                ),
                position = computeFlapPhase(row, cellIndex, slotLocal),
                scope = scope
            )
            // Each step is a 6.9-wide cell plus a gap of about 0.8.
            cursor += 7.7000003f
            cellIndex += 1
        }

        cursor += 3.2f

        for ((previousState, targetState) in previous.time.zip(flight.time)) {
            // A colon is drawn as two fixed dots and never flips. Only the target character is
            // checked.
            if (targetState == ':') {
                for (offset in listOf(-1.6f, 1.6f)) {
                    scope.drawPath(
                        createCircle(
                            Offset(cursor + 1.1f, rowTop + rowHeight / 2f + offset),
                            0.6f
                        ),
                        accentColor
                    )
                }
                cursor += 2.4f
            } else {
                val rect = Rect(cursor, rowTop, cursor + 5.5f, rowTop + rowHeight)
                drawFlapCell(
                    wave = this,
                    rect = rect,
                    sequence = buildFlipSequence(
                        Mark.Glyph(previousState),
                        Mark.Glyph(targetState),
                        randomCharSequence(this, digits, row, cellIndex, slotIndex)
                    ),
                    position = computeFlapPhase(row, cellIndex, slotLocal),
                    scope = scope
                )
                cursor += 6.2f
                cellIndex += 1
            }
        }

        val indicatorCenter = Offset(display.j() - 4.4f, rowTop + rowHeight / 2f)
        val primary = row == 0
        // Only row 0 blinks: it is hidden while sin(5t) is at most -0.2. While hidden it loses its
        // glow but still draws a dot at 0.3 alpha.
        val indicatorVisible = !primary || sin(time * 5.0).toFloat() > -0.2f
        val indicatorColor = if (primary) accentColor else dimColor
        if (indicatorVisible) {
            drawGlow(scope, indicatorCenter, 3.6f, indicatorColor, 0.45f)
        }
        scope.drawPath(
            createCircle(indicatorCenter, 1.5f),
            indicatorColor.scaleAlpha(if (indicatorVisible) 1f else 0.3f)
        )
    }
}

private fun getTextPaint(): Paint = textPaint

/**
 * The weight is 900, and centre alignment makes the x passed to drawText the glyph's horizontal
 * centre.
 */
private fun createTextPaint(): Paint {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.typeface = Typeface.create(Typeface.DEFAULT, 900, false)
    paint.textAlign = Paint.Align.CENTER
    paint.color = accentColor.toArgb()
    return paint
}

/**
 * The icon is sized as fractions of rect, so it scales with the header. The value read by
 * context.b() before the try is handed back to context.f in finally, which runs even if a draw
 * throws.
 */
private fun drawPlaneIcon(wave: WaveScene2, rect: Rect, scope: DrawScope) {
    val width = rect.j() - rect.i()
    val height = rect.f() - rect.l()
    val fuselage = wave.createRoundRect(
        x = rect.i(),
        y = rect.f() - height * 0.12f,
        width = width,
        height = height * 0.12f,
        radius = height * 0.06f
    )
    scope.drawPath(fuselage, accentColor)
    val context = scope.D1()
    val previousSize = context.b()
    context.e().w()
    try {
        val transform = context.c()
        transform.d(rect.i() + width * 0.52f, rect.l() + height * 0.42f)
        transform.i(-24f, t1.f_2.b.c())
        val wing = wave.createRoundRect(
            x = -width * 0.44f,
            y = -height * 0.08f,
            width = width * 0.88f,
            height = height * 0.16f,
            radius = height * 0.08f
        )
        // Each group below ends in close(), adding three more closed subpaths to the wing path.
        // All four shapes are filled by the single drawPath call, at coordinates taken after the
        // transform calls.
        wing.s(width * 0.06f, 0f)
        wing.y(-width * 0.12f, height * 0.36f)
        wing.y(-width * 0.02f, height * 0.36f)
        wing.y(width * 0.2f, 0f)
        wing.close()
        wing.s(width * 0.06f, 0f)
        wing.y(-width * 0.08f, -height * 0.30f)
        wing.y(width * 0.0f, -height * 0.30f)
        wing.y(width * 0.18f, 0f)
        wing.close()
        wing.s(-width * 0.30f, 0f)
        wing.y(-width * 0.42f, -height * 0.24f)
        wing.y(-width * 0.35f, -height * 0.24f)
        wing.y(-width * 0.22f, 0f)
        wing.close()
        scope.drawPath(wing, accentColor)
    } finally {
        context.e().o()
        context.f(previousSize)
    }
}

/**
 * Takes the same context.b / context.f bracket as drawPlaneIcon. The rounded path of radius 0.8
 * goes to context.c().e before any stripe is drawn. A code with no stripe entry, "ja" included,
 * gets one full white stripe, and only the second when adds a circle.
 */
fun WaveScene2.drawFlag(code: String, rect: Rect, scope: DrawScope) {
    val clip = createRoundRectFromRect(rect, 0.8f)
    val context = scope.D1()
    val previousSize = context.b()
    context.e().w()
    try {
        context.c().e(clip, u1.s1_2.a.b())
        // first: vertical stripes, second: stripe colors with their share of the flag
        val payload = when (code) {
            "es" -> false to listOf(
                Color(0xFFC8242B) to 0.25f,
                Color(0xFFF6C52F) to 0.50f,
                Color(0xFFC8242B) to 0.25f
            )
            "fr" -> true to listOf(
                Color(0xFF2A4FA3) to 0.33333334f,
                Color.White to 0.33333334f,
                Color(0xFFE23B3B) to 0.33333334f
            )
            "de" -> false to listOf(
                Color(0xFF2B2B2B) to 0.33333334f,
                Color(0xFFD9302C) to 0.33333334f,
                Color(0xFFF5C531) to 0.33333334f
            )
            "it" -> true to listOf(
                Color(0xFF2E9B57) to 0.33333334f,
                Color.White to 0.33333334f,
                Color(0xFFD93A35) to 0.33333334f
            )
            "pt" -> true to listOf(
                Color(0xFF2E8B4F) to 0.4f,
                Color(0xFFD93A35) to 0.6f
            )
            "eg" -> false to listOf(
                Color(0xFFCE2B37) to 0.33333334f,
                Color.White to 0.33333334f,
                Color(0xFF2B2B2B) to 0.33333334f
            )
            else -> false to listOf(
                Color.White to 1f
            )
        }

        val vertical = payload.first
        var offset = 0f
        // offset sums the shares drawn so far, as a fraction of the rect. Each stripe is 0.1
        // longer, so neighbours overlap instead of leaving a seam. For example, "pt" draws 0.4
        // from 0, then 0.6 from 0.4.
        payload.second.forEach { (color, share) ->
            val stripe = if (vertical) {
                createRect(rect.i() + (rect.j() - rect.i()) * offset, rect.l(), (rect.j() - rect.i()) * share + 0.1f, rect.f() - rect.l())
            } else {
                createRect(rect.i(), rect.l() + (rect.f() - rect.l()) * offset, rect.j() - rect.i(), (rect.f() - rect.l()) * share + 0.1f)
            }
            scope.drawPath(stripe, color)
            offset += share
        }

        when (code) {
            "ja" -> scope.drawPath(createCircle(rect.h(), (rect.f() - rect.l()) * 0.28f), Color(0xFFD32F3A))
            "pt" -> scope.drawPath(
                createCircle(
                    Offset(rect.i() + (rect.j() - rect.i()) * 0.4f, Float.fromBits((rect.h() and 0xffffffffL).toInt())),
                    (rect.f() - rect.l()) * 0.22f
                ),
                Color(0xFFF5C531)
            )
            "eg" -> scope.drawPath(createCircle(rect.h(), (rect.f() - rect.l()) * 0.12f), Color(0xFFC9A23A))
        }
    } finally {
        context.e().o()
        context.f(previousSize)
    }
}

/**
 * Equal marks give a one-element list, which drawFlapCell draws settled, so an unchanged character
 * never animates. Otherwise glyph cells get four marks (two in-between) and flag cells get two.
 */
private fun buildFlipSequence(start: Mark, target: Mark, transitional: List<Mark>): List<Mark> {
    if (start == target) return listOf(target)
    val sequence = mutableListOf<Mark>()
    sequence += start
    sequence += transitional
    sequence += target
    return sequence
}

/**
 * The result counts flips, each lasting 0.075 s, after a delay of 0.16 per row and 0.045 per
 * column. For example, row 1, column 2, at 0.5 s gives (0.5 - 0.25) / 0.075 ≈ 3.33, which is past
 * 3, so a four-mark cell has settled on its target.
 */
private fun computeFlapPhase(row: Int, position: Int, elapsedTime: Double): Float {
    val total = 0.075
    val columnDelay = position * 0.045
    val rowDelay = row * 0.16
    return ((elapsedTime - (rowDelay + columnDelay)) / total).toFloat()
}

/**
 * The seed depends only on row, column, slot and step. The modulo keeps the index below size even
 * if value × size reaches size.
 */
private fun randomCharSequence(wave: WaveScene2, sourceCharacters: List<Char>, row: Int, position: Int, slotIndex: Int): List<Mark> {
    return (0 until 2).map { step ->
        val value = wave.random(row * 13 + position, slotIndex * 3 + step)
        val index = (value * sourceCharacters.size).toInt() % sourceCharacters.size
        Mark.Glyph(sourceCharacters[index])
    }
}

/**
 * A phase at or below 0 shows the first mark, and one at or above the last index shows the last.
 * In between, the integer part picks the current mark and the fraction drives one flip.
 */
private fun drawFlapCell(wave: WaveScene2, rect: Rect, sequence: List<Mark>, position: Float, scope: DrawScope) {
    val maxPosition = (sequence.size - 1).toFloat()
    if (sequence.size == 1 || position <= 0f || position >= maxPosition) {
        val mark = when {
            sequence.size == 1 -> sequence.last()
            position < maxPosition -> sequence.first()
            else -> sequence.last()
        }
        drawCellContent(wave, mark, rect, scope)
    } else {
        val index = position.toInt()
        val fraction = position - index
        val current = sequence[index]
        val next = sequence[index + 1]
        // The next mark's upper half and the current mark's lower half are drawn at full scale as
        // the backdrop for the moving half.
        drawFlipHalf(wave, next, rect, true, 1f, 0f, scope)
        drawFlipHalf(wave, current, rect, false, 1f, 0f, scope)
        // In the first half of a flip, the current upper half goes from scale 1 to 0 while its
        // shade rises to 0.35. In the second half, the next lower half goes from 0 back to 1 as
        // the shade falls. For example, position 1.25 gives scale 0.5 and shade 0.175.
        if (fraction < 0.5f) {
            drawFlipHalf(wave, current, rect, true, 1f - fraction * 2f, fraction * 0.7f, scope)
        } else {
            drawFlipHalf(wave, next, rect, false, fraction * 2f - 1f, (1f - fraction) * 0.7f, scope)
        }
    }
    // The hinge bar is 0.5 tall, centred on the y from the packed centre, and drawn over every
    // cell whether it is settled or flipping.
    val hinge = wave.createRect(rect.i(), Float.fromBits((rect.h() and 0xffffffffL).toInt()) - 0.25f, rect.j() - rect.i(), 0.5f)
    scope.drawPath(hinge, u1.t1_2.b.a().scaleAlpha(0.6f))
}

private fun drawCellContent(wave: WaveScene2, mark: Mark, rect: Rect, scope: DrawScope) {
    val cell = wave.createRoundRectFromRect(rect, 1.3f)
    scope.drawPath(cell, wave.palette7.d())

    when (mark) {
        is Mark.Glyph -> {
            val paint = getTextPaint()
            // The glyph is 84% of the cell height. The baseline subtracts the mean of ascent and
            // descent, where ascent is negative, which centres the glyph vertically, then adds
            // 0.2.
            paint.textSize = (rect.f() - rect.l()) * 0.84f
            val metrics = paint.fontMetrics
            val baseline = Float.fromBits((rect.h() and 0xffffffffL).toInt()) + 0.2f - (metrics.ascent + metrics.descent) / 2f
            // the high 32 bits of a packed offset hold its x
            u1.f0_2.d(scope.D1().e()).drawText(mark.value.toString(), Float.fromBits((rect.h() shr 32).toInt()), baseline, paint)
        }
        is Mark.Flag -> {
            val inset = 1f
            // The flag is inset by 1 horizontally and 1.9 vertically inside the cell background.
            wave.drawFlag(mark.value, Rect(rect.i() + inset, rect.l() + 1.9f, rect.j() - inset, rect.f() - 1.9f), scope)
        }
    }
}

private fun drawFlipHalf(wave: WaveScene2, mark: Mark, rect: Rect, upper: Boolean, verticalScale: Float, shade: Float, scope: DrawScope) {
    // Scaling uses this y as its pivot, so both halves meet at the centre line.
    val pivotY = Float.fromBits((rect.h() and 0xffffffffL).toInt())
    val context = scope.D1()
    val previousSize = context.b()
    context.e().w()
    try {
        val transform = context.c()
        // The scale is never lower than 0.02, so the transform never collapses to zero height.
        val scale = max(verticalScale, 0.02f)
        transform.h(1f, scale, Offset(0f, pivotY))
        // The half starts at rect.l() for the upper half and at the pivot for the lower one, and
        // is half the cell height tall.
        val half = Rect(rect.i(), if (upper) rect.l() else pivotY, rect.j(), (if (upper) rect.l() else pivotY) + (rect.f() - rect.l()) / 2f)
        val clipContext = scope.D1()
        val clipPreviousSize = clipContext.b()
        clipContext.e().w()
        try {
            clipContext.c().c(half.i(), half.l(), half.j(), half.f(), u1.s1_2.a.b())
            drawCellContent(wave, mark, rect, scope)
            // The shade overlay is drawn only when positive, so settled backdrop halves get no
            // overlay.
            if (shade > 0f) {
                scope.i1(u1.t1_2.b.a().scaleAlpha(shade), half.m(), half.k())
            }
        } finally {
            clipContext.e().o()
            clipContext.f(clipPreviousSize)
        }
    } finally {
        context.e().o()
        context.f(previousSize)
    }
}
