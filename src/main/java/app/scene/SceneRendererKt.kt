/*
 * Paints a panel scene and an animated dot-matrix creature onto a Compose DrawScope, reading
 * geometry, time, tick, subPosition, isNight and palette2 colours from the WaveScene receiver.
 * drawFrame is the entry point: it lays down the panel, trim band and engraving, then calls
 * drawSlots, drawControls (which ends with drawWaterline) and finally drawCreature, so each later
 * layer paints over the earlier ones. The creature is a 17 by 17 grid limited to a plus-shaped
 * cross. sampleCell picks a wave, heart, clock or ripple pattern for each cell according to
 * subPosition, and the resulting intensity sorts each dot into a rim path or one of four
 * brightness layers. isNight switches colours, alphas, glows and which details appear.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Inclusive cell indices 5 to 11, seven cells centred on index 8 of the 17-cell grid; a cell
 * belongs to the cross when its column or its row falls in this range.
 */
private val pulseRange = IntRange(5, 11)

/**
 * Seven-by-six bitmap where X marks a lit cell; heartCell offsets it by 5 on both axes, so it
 * covers columns 5–11 and rows 5–10, inside the cross.
 */
private val heartRows =
    listOf(
        ".XX.XX.",
        "XXXXXXX",
        "XXXXXXX",
        ".XXXXX.",
        "..XXX..",
        "...X...",
    )

/**
 * Three-by-five bitmaps for the only digits clockCell asks for: 1 and 8 at night, 2 and 4 by day.
 */
private val digitGlyphs =
    mapOf(
        '1' to listOf(".X.", "XX.", ".X.", ".X.", "XXX"),
        '2' to listOf("XXX", "..X", "XXX", "X..", "XXX"),
        '4' to listOf("X.X", "X.X", "XXX", "..X", "..X"),
        '8' to listOf("XXX", "X.X", "XXX", "X.X", "XXX"),
    )

/**
 * Vertical offsets per wave column, read modulo the current wave period; positive values lift the
 * line, so the 5 at index 4 makes a tall spike.
 */
private val waveTable =
    listOf(0, 1, 0, -1, 5, -2, 0, 1, 1, 0, 0, 0)

/**
 * Centre of the creature's cross; drawCreature places grid cell (8, 8) here.
 */
fun WaveScene.anchorPoint(): Offset = Offset(xAt(0.705f), height - 47f)

/**
 * Spacing between dot centres; 17 cells give a body 24.14 units wide.
 */
fun WaveScene.cellSize(): Float = 1.42f

/**
 * Left edge of the panel drawn by drawFrame, and the x where the creature's connecting bar, post
 * and tail meet it.
 */
fun WaveScene.baseX(): Float = xAt(0.765f)

fun WaveScene.drawFrame(scope: DrawScope) {
    // The panel is 42 tall, starts 58 above the bottom, and runs 8 past the scene width, so its
    // right side lies outside the drawn area.
    val panelTop = height - 58f
    val panel =
        Rect(
            left = baseX(),
            top = panelTop,
            right = size.width + 8f,
            bottom = panelTop + 42f,
        )

    // Outer fill first, then a 3-wide strip in the inner colour along the panel's left edge.
    scope.drawPath(
        path = rectPath(panel.left, panel.top, panel.right - panel.left, panel.bottom - panel.top),
        color = palette2.frameOuter,
    )
    scope.drawPath(
        path = rectPath(panel.left, panel.top, 3f, panel.bottom - panel.top),
        color = palette2.frameInner,
    )

    // Trim band 5 tall, sitting 4 above the panel and 2 wider on each side, so its lowest unit
    // overlaps the panel top.
    val dial =
        Rect(
            left = panel.left - 2f,
            top = panel.top - 4f,
            right = panel.right + 2f,
            bottom = panel.top - 4f + 5f,
        )

    // The top colour is drawn shifted down 1.2 and then mostly covered by the body colour, leaving
    // a 1.2-tall lip below the band.
    scope.drawPath(
        path =
            rectPath(
                left = dial.left,
                top = dial.top + 1.2f,
                width = dial.right - dial.left,
                height = dial.bottom - dial.top,
            ),
        color = palette2.trimTop,
    )

    scope.drawPath(
        path =
            rectPath(
                left = dial.left,
                top = dial.top,
                width = dial.right - dial.left,
                height = dial.bottom - dial.top,
            ),
        color = palette2.trimBody,
    )

    // Thin highlight along the band's top edge, much fainter at night.
    scope.drawPath(
        path =
            rectPath(
                left = dial.left,
                top = dial.top,
                width = dial.right - dial.left,
                height = 0.8f,
            ),
        color = scaleAlpha(
            alpha = if (isNight) 0.08f else 0.3f,
            color = Color.White,
        ),
    )

    // Row of 1.6 by 1.4 marks every 3.2 units, starting 1.4 in from the panel's left and 1.2 under
    // the band; only a mark's left edge is tested, so the last one may extend past panel.right.
    val engraving =
        Path()
            .apply {
                var x = panel.left + 1.4f
                while (x < panel.right) {
                    addRect(
                        Rect(
                            left = x,
                            top = dial.bottom + 1.2f,
                            right = x + 1.6f,
                            bottom = dial.bottom + 1.2f + 1.4f,
                        ),
                    )
                    x += 3.2f
                }
            }

    scope.drawPath(
        path = engraving,
        color = palette2.frameInner,
    )

    // Divider 21.5 below the panel top, 3.5 above the bezel that drawControls places at height -
    // 33.
    scope.drawPath(
        path =
            rectPath(
                left = panel.left,
                top = height - 36.5f,
                width = panel.right - panel.left,
                height = 1.2f,
            ),
        color = palette2.frameInner,
    )

    // Slots and controls go onto the panel first; the creature is drawn last so it overlaps them.
    drawSlots(
        panel = panel,
        scope = scope,
    )

    drawControls(
        panel = panel,
        scope = scope,
    )

    drawCreature(
        scope = scope,
    )
}

private fun WaveScene.drawCreature(scope: DrawScope) {
    val center = anchorPoint()
    val cell = cellSize()
    // The full grid is 17 cells wide; half is the distance from the centre to each cross tip.
    val bodySize = 17f * cell
    val half = bodySize / 2f

    // Half the width of the cross arms, which span the cells of pulseRange.
    val armHalf = pulseRange.count() * cell / 2f

    // Horizontal bar 2.4 tall joining the right arm of the cross to baseX, running 0.5 past it so
    // it overlaps the 2-wide post drawn next.
    scope.drawPath(
        path =
            rectPath(
                left = center.x + armHalf,
                top = center.y - 1.2f,
                width = baseX() - center.x - armHalf + 0.5f,
                height = 2.4f,
            ),
        color = palette2.body,
    )

    scope.drawPath(
        path =
            rectPath(
                left = baseX() - 1f,
                top = center.y - 4f,
                width = 2f,
                height = 8f,
            ),
        color = palette2.body,
    )

    // Stroked curve from 6 below the centre at baseX back to 2 past the arm's edge, bowing toward
    // the centre line.
    val tail =
        Path()
            .apply {
                moveTo(
                    x = baseX(),
                    y = center.y + 6f,
                )
                quadraticTo(
                    x1 = baseX() - 1f,
                    y1 = center.y + 1.4f,
                    x2 = center.x + armHalf + 2f,
                    y2 = center.y + 1.2f,
                )
            }

    scope.drawPath(
        path = tail,
        color = palette2.body,
        style = Stroke(width = 0.9f),
    )

    // Cross outline 1.1 larger than the arms, used for both the offset underlay and the shadow.
    val outer =
        buildOutline(
            center = center,
            halfWidth = half + 1.1f,
            halfHeight = armHalf + 1.1f,
            radius = 1.6f,
        )

    // The glow goes down first so the body covers its centre.
    drawGlow(
        scope = scope,
        center = center,
        radius = if (isNight) 30f else 18f,
        color = palette2.ink,
        alpha = if (isNight) 0.42f else 0.14f,
    )

    // A copy shifted 1.8 right and 0.6 down in the body colour shows from under the
    // shadow-coloured outline drawn next.
    scope.drawPath(
        path =
            translatePath(
                path = outer,
                dx = 1.8f,
                dy = 0.6f,
            ),
        color = palette2.body,
    )

    scope.drawPath(
        path = outer,
        color = palette2.shadow,
    )

    // White line along the top edge of the horizontal arm of the outer outline, spanning its full
    // width of 2 × half + 2.2.
    scope.drawPath(
        path =
            rectPath(
                left = center.x - half - 1.1f,
                top = center.y - armHalf - 1.1f,
                width = 2.2f + half * 2f,
                height = 0.7f,
            ),
        color = scaleAlpha(
            alpha = 0.25f,
            color = Color.White,
        ),
    )

    // Inner outline, inset 0.3 from the arms, fills the edge colour the dots sit on.
    val body =
        buildOutline(
            center = center,
            halfWidth = half + 0.3f,
            halfHeight = armHalf + 0.3f,
            radius = 1f,
        )

    scope.drawPath(
        path = body,
        color = palette2.edge,
    )

    // rim collects unlit cells and layers[0..3] collect lit cells by brightness, so each class of
    // dot is painted with a single drawPath.
    val rim = Path()
    val layers = List(4) { Path() }
    // Dots take 80% of the cell pitch, leaving a 0.2-cell gap between neighbours.
    val dotSize = cell * 0.8f

    for (y in 0 until 17) {
        for (x in 0 until 17) {
            // Only the cells of the cross shape are drawn.
            if (x !in pulseRange && y !in pulseRange) {
                continue
            }

            // Index 8 maps to the centre; index 0 lands 8 cells left of it, 11.36 units.
            val pointX = center.x + (x - 8) * cell

            val pointY = center.y + (y - 8) * cell

            val left = pointX - dotSize / 2f
            val top = pointY - dotSize / 2f

            val intensity = sampleCell(x, y)

            // Cells at or below 0.08 become dim rim dots, including rows that sampleCell has not
            // yet revealed.
            if (intensity <= 0.08f) {
                rim.addRoundRect(
                    left,
                    top,
                    dotSize,
                    dotSize,
                    0.3f,
                )
            } else {
                // The bucket is floor(intensity × 4) capped at 3: 0.1 gives 0, 0.5 gives 2, 0.72
                // gives 2, and 1.0 gives 4, capped to 3.
                layers[min((intensity * 4f).toInt(), 3)]
                    .addRoundRect(
                        left,
                        top,
                        dotSize,
                        dotSize,
                        0.3f,
                    )
            }
        }
    }

    scope.drawPath(
        path = rim,
        color = palette2.rim,
    )

    // Layers 1–3 also get a faint stroked halo 0.55 cell wide, drawn before the fills so the fills
    // sit on top; layer 0 gets none.
    layers.drop(1).forEach { layer ->
        scope.drawPath(
            path = layer,
            color =
                scaleAlpha(
                    alpha = if (isNight) 0.28f else 0.2f,
                    color = palette2.ink,
                ),
            style = Stroke(width = cell * 0.55f),
        )
    }
    // Fill alpha rises 0.15 per layer: 0.55, 0.7, 0.85, 1.0.
    layers.forEachIndexed { index, layer ->
        scope.drawPath(
            path = layer,
            color = scaleAlpha(
                alpha = 0.55f + index * 0.15f,
                color = palette2.ink,
            ),
        )
    }

    // The brightest layer is painted again in the ground colour at 0.55, tinting the strongest
    // dots.
    scope.drawPath(
        path = layers[3],
        color = scaleAlpha(palette2.ground, 0.55f),
    )

    // A soft highlight band scrolls over the body, clipped to its outline.
    scope.clipPath(
        path =
            buildOutline(
                center = center,
                halfWidth = half + 0.3f,
                halfHeight = armHalf + 0.3f,
                radius = 1f,
            ),
    ) {
        // scroll starts 6 above the body top, so at a wrapped value of 0 the 6-tall band lies
        // wholly outside the body; the wrap span 12 + 2 × half equals the body height plus a
        // 6-unit margin at each end.
        val scroll =
            center.y -
                half +
                wrap(time * 6f, 12f + half * 2f) -
                6f

        val foam =
            rectPath(
                left = center.x - half,
                top = scroll - 3f,
                width = half * 2f,
                height = 6f,
            )

        // Vertical gradient that is transparent at both band edges and brightest on its centre
        // line.
        scope.drawPath(
            path = foam,
            brush =
                Brush.linearGradient(
                    colors =
                    listOf(
                        scaleAlpha(
                            alpha = 0f,
                            color = Color.White,
                        ),
                        scaleAlpha(
                            alpha =
                            if (isNight) {
                                0.06f
                            } else {
                                0.1f
                            },
                            color = Color.White,
                        ),
                        scaleAlpha(
                            alpha = 0f,
                            color = Color.White,
                        ),
                    ),
                    start = Offset(0f, scroll - 3f),
                    end = Offset(0f, scroll + 3f),
                ),
        )
    }

    // During the first 1.2 units of the heart phase, five dots burst out from the body.
    if (subPosition > 4.4 && subPosition < 4.4 + 1.2) {
        val exit = progress(4.4, 1.2)

        // Dots are spaced 72° apart starting at -π/2, straight up since y grows downward; as exit
        // grows they move out from half + 3 by 8 × exit, and they shrink and fade with 1 - exit.
        repeat(5) { index ->
            val distance = half + 3f + 8f * exit
            val arc = index * PI.toFloat() * 2f / 5 - PI.toFloat() / 2f
            val fade = 1f - exit

            scope.drawPath(
                path =
                    circlePath(
                        center =
                        Offset(
                            center.x + cos(arc) * distance,
                            center.y + sin(arc) * distance,
                        ),
                        radius = fade * 2.4f + 0.4f,
                    ),
                color = scaleAlpha(
                    alpha = fade,
                    color = palette2.ink,
                ),
            )
        }
    }
}

// Picks the cell animation for the current phase and reveals it row by row.
private fun WaveScene.sampleCell(x: Int, y: Int): Float {
    // start records where the chosen phase begins, for the row reveal below.
    val start: Double
    val value: Float
    when {
        subPosition < 4.4 -> {
            value = waveCell(x, y)
            start = 0.0
        }
        subPosition < 7.0 -> {
            value = heartCell(x, y)
            start = 4.4
        }
        subPosition < 11.0 -> {
            value = clockCell(x, y)
            start = 7.0
        }
        else -> {
            value = rippleCell(x, y)
            start = 11.0
        }
    }
    // Rows are revealed top to bottom over the first 0.3 units of each phase. At 0.15 units in the
    // limit is 8.5, so rows 0–8 show; at the phase start only row 0 passes. Hidden cells return 0
    // and therefore draw as rim dots.
    if (y <= ((subPosition - start) / 0.3).toFloat() * 17) {
        return value
    }
    return 0f
}

private fun WaveScene.clockCell(x: Int, y: Int): Float {
    // The two digits come from digitGlyphs, and which pair is used depends only on isNight.
    val digits = if (isNight) listOf('1', '8') else listOf('2', '4')
    val row = y - 6
    // A fixed 2-by-2 block at columns 11–12, rows 6–7, checked before the digits, sits right of
    // the second digit.
    if (x in 11 until 13 && y in 6 until 8) {
        return 1f
    }
    // Digit rows map to y 6–10. Digit index i occupies columns 4i + 3 to 4i + 5, which gives 3–5
    // and 7–9 with one blank column between them.
    if (row in 0 until 5) {
        digits.forEachIndexed { index, digit ->
            val column = x - (index * 4 + 3)
            val glyph = digitGlyphs[digit]
            if (column in 0 until 3 && glyph != null) {
                return if (glyph[row][column] == 'X') 1f else 0f
            }
        }
    }
    return 0f
}

private fun WaveScene.heartCell(x: Int, y: Int): Float {
    // Phase time within a 0.8-unit beat cycle; strong is true during the two pulses at 0–0.12 and
    // 0.22–0.32.
    val beat = (subPosition - 4.4) % 0.8
    val strong = beat < 0.12 || (beat > 0.22 && beat < 0.32)
    val column = x - 5
    val row = y - 5
    // Heart cells glow at 1 on a pulse (layer 3) and at 0.72 between pulses (layer 2).
    if (column >= 0 && column < 7 && row >= 0 && row < 6 && heartRows[row][column] == 'X') {
        return if (strong) 1f else 0.72f
    }
    // A ring grows 14 cells per unit from (8, 7.5), and cells within 1 of its radius light at (1 -
    // beat / 0.8) × 0.5. At beat 0.4 the radius is 5.6 and the intensity 0.25.
    val ring = beat.toFloat()
    val radius = 14 * ring
    if (abs(hypot(x - 8f, y - 7.5f) - radius) < 1f) {
        return (1 - ring / 0.8f) * 0.5f
    }
    return 0f
}

private fun WaveScene.waveCell(x: Int, y: Int): Float {
    // amplitude both shortens the period and speeds the scroll: with amplitude 1 the period is 12
    // - 5 = 7 and the shift grows 15 columns per unit of subPosition, against 12 and 9 at
    // amplitude 0.
    val amplitude = progress(0.2, 4.2)
    val period = 12 - (5 * amplitude).toInt()
    val shift = (subPosition * (9 + 6.0 * amplitude)).toInt()
    val levelAt = { column: Int -> waveOffset(shift, period, column) }
    // Row of the wave at this column, counted from row 8; an offset of 5 gives row 3.
    val level = 8 - levelAt(x)
    // Using the previous column's row lets each column fill the vertical run between the two rows,
    // which keeps the line connected; column 0 has no neighbour and uses its own row.
    val previous =
        if (x > 0) {
            8 - levelAt(x - 1)
        } else {
            level
        }
    if (y >= min(level, previous) && y <= max(level, previous)) {
        // Brightness rises left to right from 0.4 at x = 0 to 1.0 at x = 16; x = 8 gives 0.7.
        return x * 0.6f / 16 + 0.4f
    }
    return 0f
}

private fun waveOffset(shift: Int, period: Int, column: Int): Int {
    // For a non-negative column + shift the index is below period, which is at most 12, so only
    // the first period entries of waveTable are read; a period of 7 reads indices 0–6 and keeps
    // the spike.
    val index = (column + shift) % period
    if (index < waveTable.size) {
        return waveTable[index]
    }
    return 0
}

/**
 * Concentric cosine rings around (8, 8) that move outward as subPosition grows; the result spans
 * 0.1 to 1.0, so no revealed cell drops to the 0.08 rim threshold.
 */
private fun WaveScene.rippleCell(x: Int, y: Int): Float =
    cos(hypot(x - 8f, y - 8f) * 0.85f - subPosition.toFloat() * 7) * 0.45f + 0.55f

/**
 * Builds a plus sign from two rounded rectangles sharing a centre: one halfWidth by halfHeight,
 * the other the same rectangle turned 90°.
 */
private fun WaveScene.buildOutline(
    center: Offset,
    halfWidth: Float,
    halfHeight: Float,
    radius: Float,
): Path {
    val cx = center.x
    val cy = center.y

    return Path()
        .apply {
            addRoundRect(
                left = cx - halfWidth,
                top = cy - halfHeight,
                width = halfWidth * 2f,
                height = halfHeight * 2f,
                radius = radius,
            )

            addRoundRect(
                left = cx - halfHeight,
                top = cy - halfWidth,
                width = halfHeight * 2f,
                height = halfWidth * 2f,
                radius = radius,
            )
        }
}

private fun WaveScene.drawSlots(
    panel: Rect,
    scope: DrawScope,
) {
    // Two slots 22 apart, each 11 by 12, set 9 in from the panel's left edge and 6 down from its
    // top.
    repeat(2) { slotIndex ->
        val slotLeft = panel.left + 9f + slotIndex * 22f
        val slot =
            Rect(
                left = slotLeft,
                top = panel.top + 6f,
                right = 11f + slotLeft,
                bottom = panel.top + 6f + 12f,
            )

        // A 3-wide post stands on each side, 1.6 clear of the slot and 1 taller than it at top and
        // bottom; the left post starts 4.6 before the slot, so it ends 1.6 before it.
        for (postX in listOf(slot.left - 4.6f, slot.right + 1.6f)) {
            val post =
                Rect(
                    left = postX,
                    top = slot.top - 1f,
                    right = 3f + postX,
                    bottom = slot.top - 1f + (slot.bottom - slot.top) + 2f,
                )

            scope.drawPath(
                path = roundedPath(post, 0.6f),
                color = palette2.base,
            )

            val grille =
                Path()
                    .apply {
                        var y = post.top + 1.4f
                        while (y < post.bottom - 1f) {
                            addRect(
                                Rect(
                                    left = post.left + 0.5f,
                                    top = y,
                                    right = post.left + 0.5f + (post.right - post.left - 1f),
                                    bottom = y + 0.5f,
                                ),
                            )
                            y += 1.6f
                        }
                    }

            scope.drawPath(
                path = grille,
                color = scaleAlpha(
                    alpha = 0.55f,
                    color = palette2.grille,
                ),
            )
        }

        // A frame 1.4 larger than the slot goes down first, then the slot itself on top.
        scope.drawPath(
            path = roundedPath(slot.inflate(1.4f), 2f),
            color = palette2.panel,
        )

        // Only night slots can light; the random roll takes tick * 3 + slotIndex as input, giving
        // each slot its own input per tick.
        val lit = isNight && random(tick * 3 + slotIndex, 41) < 0.6f

        scope.drawPath(
            path = roundedPath(slot, 1.2f),
            color = if (lit) palette2.lampOn else palette2.lampOff,
        )

        if (lit) {
            drawGlow(
                scope = scope,
                center = slot.center,
                radius = 12f,
                color = palette2.lampOn,
                alpha = 0.25f,
            )

            // Small figure at the slot's lower left, made of two ovals and a base rectangle, drawn
            // in the dimmed off colour against the lit lamp.
            val figure =
                Path()
                    .apply {
                        addOval(
                            Rect(
                                left = slot.left + 1.6f,
                                top = slot.bottom - 4.6f,
                                right = slot.left + 1.6f + 3.4f,
                                bottom = slot.bottom - 4.6f + 3.2f,
                            ),
                        )
                        addOval(
                            Rect(
                                left = slot.left + 3f,
                                top = slot.bottom - 6f,
                                right = slot.left + 3f + 2.8f,
                                bottom = slot.bottom - 6f + 2.8f,
                            ),
                        )
                        addRect(
                            Rect(
                                left = slot.left + 2f,
                                top = slot.bottom - 2f,
                                right = slot.left + 2f + 2.8f,
                                bottom = slot.bottom,
                            ),
                        )
                    }

            scope.drawPath(
                path = figure,
                color = scaleAlpha(
                    alpha = 0.55f,
                    color = palette2.lampOff,
                ),
            )
        } else {
            // Unlit slots show a 2-wide vertical glint near the left edge, strong by day and faint
            // at night.
            scope.drawPath(
                path =
                    rectPath(
                        left = slot.left + 2f,
                        top = slot.top + 1.5f,
                        width = 2f,
                        height = slot.bottom - slot.top - 3f,
                    ),
                color = scaleAlpha(
                    alpha = if (isNight) 0.08f else 0.5f,
                    color = Color.White,
                ),
            )
        }

        // sway changes the wing bulge by up to ±0.6, and the two slots are 2 radians out of phase.
        val sway = sin(time * 0.9f + slotIndex * 2) * 0.6f

        // side is -1 for the left edge and 1 for the right. Subtracting 4.4 × side and the control
        // offset points both wings inward, so each hangs from a top corner and returns to the edge
        // 2 above the bottom.
        for (side in listOf(-1f, 1f)) {
            val edgeX = if (side < 0f) slot.left else slot.right

            val wing =
                Path()
                    .apply {
                        moveTo(
                            x = edgeX,
                            y = slot.top,
                        )
                        lineTo(
                            x = edgeX - 4.4f * side,
                            y = slot.top,
                        )
                        quadraticTo(
                            x1 = edgeX - side * (sway + 1.2f),
                            y1 = slot.center.y,
                            x2 = edgeX,
                            y2 = slot.bottom - 2f,
                        )
                        close()
                    }

            scope.drawPath(
                path = wing,
                color = scaleAlpha(
                    alpha = if (lit) 0.5f else 0.95f,
                    color = if (lit) palette2.trimBody else palette2.finShade,
                ),
            )
        }

        // Centre divider drawn over the wings.
        scope.drawPath(
            path =
                rectPath(
                    left = slot.center.x - 0.4f,
                    top = slot.top,
                    width = 0.8f,
                    height = slot.bottom - slot.top,
                ),
            color = palette2.panel,
        )

        val tray =
            Rect(
                left = slot.left - 2f,
                top = slot.bottom + 1.2f,
                right = slot.right + 2f,
                bottom = slot.bottom + 1.2f + 3f,
            )

        // Four bubbles 3.6 apart along the tray bob 0.4 up and down, and each gets an offset
        // highlight whose stripe colour cycles with bubbleIndex + slotIndex.
        repeat(4) { bubbleIndex ->
            val step = bubbleIndex.toFloat()
            val bubbleCenter =
                Offset(
                    x = tray.left + 2f + 3.6f * step,
                    y = tray.top - 0.6f + sin(time * 1.2f + step) * 0.4f,
                )

            scope.drawPath(
                path = dotPath(bubbleCenter, 1.5f),
                color = palette2.bubble,
            )

            scope.drawPath(
                path = dotPath(bubbleCenter + Offset(0.4f, -0.6f), 0.9f),
                color = palette2.stripes[(bubbleIndex + slotIndex) % palette2.stripes.size],
            )
        }

        // The tray is drawn after the bubbles and hides their lower part, because bubble centres
        // sit only 0.6 above its top.
        scope.drawPath(
            path = roundedPath(tray, 1f),
            color = palette2.trimBody,
        )
    }
}

private fun WaveScene.drawControls(
    panel: Rect,
    scope: DrawScope,
) {
    // Bezel 17 tall at height - 33, starting 4 inside the panel's left edge.
    val bezel =
        Rect(
            left = panel.left + 4f,
            top = height - 33f,
            right = panel.right,
            bottom = height - 33f + 17f,
        )

    scope.drawPath(
        path =
            rectPath(
                left = bezel.left,
                top = bezel.top,
                width = bezel.right - bezel.left,
                height = bezel.bottom - bezel.top,
            ),
        color = palette2.panel,
    )

    val lamp = bezel.deflate(1.6f)

    // The lamp face sits 1.6 inside the bezel, in the lit colour at night and the off colour by
    // day.
    scope.drawPath(
        path =
            rectPath(
                left = lamp.left,
                top = lamp.top,
                width = lamp.right - lamp.left,
                height = lamp.bottom - lamp.top,
            ),
        color =
            if (isNight) {
                scaleAlpha(
                    alpha = 0.85f,
                    color = palette2.lampOn,
                )
            } else {
                palette2.lampOff
            },
    )

    val switchBody =
        Rect(
            left = lamp.left + 2f,
            top = lamp.top + 1f,
            right = lamp.left + 2f + 9f,
            bottom = lamp.bottom,
        )

    // The switch is drawn over a frame 0.8 larger in the panel colour.
    val switchShadow =
        switchBody.inflate(0.8f)

    scope.drawPath(
        path =
            rectPath(
                left = switchShadow.left,
                top = switchShadow.top,
                width = switchShadow.right - switchShadow.left,
                height = switchShadow.bottom - switchShadow.top,
            ),
        color = palette2.panel,
    )

    scope.drawPath(
        path =
            rectPath(
                left = switchBody.left,
                top = switchBody.top,
                width = switchBody.right - switchBody.left,
                height = switchBody.bottom - switchBody.top,
            ),
        color =
            if (isNight) {
                palette2.lampOn
            } else {
                scaleAlpha(
                    alpha = 0.9f,
                    color = palette2.lampOn,
                )
            },
    )

    // A horizontal 4 × 1.3 bar and a vertical 1.3 × 4.6 bar are both centred 4.65 below the switch
    // top, forming a plus mark.
    scope.drawPath(
        path =
            rectPath(
                left = switchBody.center.x - 2f,
                top = switchBody.top + 4f,
                width = 4f,
                height = 1.3f,
            ),
        color = scaleAlpha(
            alpha = 0.9f,
            color = palette2.ink,
        ),
    )

    scope.drawPath(
        path =
            rectPath(
                left = switchBody.center.x - 0.65f,
                top = switchBody.top + 2.35f,
                width = 1.3f,
                height = 4.6f,
            ),
        color = scaleAlpha(
            alpha = 0.9f,
            color = palette2.ink,
        ),
    )

    // The chart fills the lamp to the right of the switch after a 3-unit gap.
    val chartWell =
        Rect(
            left = switchBody.right + 3f,
            top = lamp.top,
            right = lamp.right,
            bottom = lamp.bottom,
        )

    // Two rows with baselines 6 and 12.5 below the well top; bars rise above each baseline line.
    repeat(2) { row ->
        val rowTop = chartWell.top + 6f + row * 6.5f

        scope.drawPath(
            path =
                rectPath(
                    left = chartWell.left,
                    top = rowTop,
                    width = chartWell.right - chartWell.left,
                    height = 0.9f,
                ),
            color = scaleAlpha(
                alpha = 0.9f,
                color = palette2.stripe,
            ),
        )

        // Bars are laid left to right with 1.1 gaps until x reaches right - 2; row 1 starts its
        // index at 9, so its random sizes and colours differ from row 0.
        var x = chartWell.left + 1.5f
        var index = row * 9

        while (x < chartWell.right - 2f) {
            val barHeight = 2.6f + random(index, 43) * 2f
            val barWidth = 1.8f + random(index, 44) * 1.2f

            var color = palette2.stripes[index % palette2.stripes.size]

            val bar =
                roundRectPath(
                    left = x,
                    top = rowTop - barHeight,
                    width = barWidth,
                    height = barHeight,
                    radius = 0.6f,
                )

            // Every third index overrides the stripe colour with the accent.
            if (index % 3 == 0) {
                color = palette2.accent
            }

            scope.drawPath(
                path = bar,
                color = color,
            )

            x += barWidth + 1.1f
            index++
        }
    }

    // Small plus-shaped pendant near the chart's left end, with a glow behind it at night.
    val pendantCenter =
        Offset(
            x = chartWell.left + 9f,
            y = chartWell.top + 2.6f,
        )

    if (isNight) {
        drawGlow(
            scope = scope,
            center = pendantCenter,
            radius = 6f,
            color = palette2.ink,
            alpha = 0.6f,
        )
    }

    scope.drawPath(
        path =
            buildOutline(
                center = pendantCenter,
                halfWidth = 2.1f,
                halfHeight = 0.7f,
                radius = 0.4f,
            ),
        color = palette2.ink,
    )

    // By day a slanted translucent strip sits near the lamp's right end; its bottom edge spans
    // right - 14 to right - 11 and its top edge right - 9 to right - 6. At night a wide glow at
    // the lamp's bottom centre appears instead.
    if (!isNight) {
        val sticker =
            Path()
                .apply {
                    moveTo(
                        x = lamp.right - 14f,
                        y = lamp.bottom,
                    )
                    lineTo(
                        x = lamp.right - 9f,
                        y = lamp.top,
                    )
                    lineTo(
                        x = lamp.right - 6f,
                        y = lamp.top,
                    )
                    lineTo(
                        x = lamp.right - 11f,
                        y = lamp.bottom,
                    )
                    close()
                }

        scope.drawPath(
            path = sticker,
            color = scaleAlpha(
                alpha = 0.4f,
                color = Color.White,
            ),
        )
    } else {
        drawGlow(
            scope = scope,
            center =
            Offset(
                x = lamp.center.x,
                y = lamp.bottom,
            ),
            radius = 24f,
            color = palette2.lampOn,
            alpha = 0.3f,
        )
    }

    // The bezel is passed as panel, so the waterline is placed against the bezel and not the
    // drawFrame panel.
    drawWaterline(
        panel = bezel,
        scope = scope,
    )
}

private fun WaveScene.drawWaterline(
    panel: Rect,
    scope: DrawScope,
) {
    // Baseline 5 above the given top; drift moves the lower edge by up to ±0.5 over time.
    val baseline = panel.top - 5f
    val drift = sin(time * 2.1f) * 0.5f

    val basin =
        Path()
            .apply {
                moveTo(
                    x = panel.left - 1f,
                    y = baseline,
                )
                lineTo(
                    x = panel.right + 2f,
                    y = baseline,
                )
                lineTo(
                    x = panel.right + 2f,
                    y = baseline + 5f + drift,
                )

                // Scallops 4.4 wide are added right to left, each with its control point 7.6 below
                // the baseline; the last one can run up to 4.4 past the left end before close()
                // returns to the start.
                var x = panel.right + 2f

                while (x > panel.left - 1f) {
                    quadraticTo(
                        x1 = x - 2.2f,
                        y1 = baseline + 7.6f + drift,
                        x2 = x - 4.4f,
                        y2 = baseline + 5f + drift,
                    )
                    x -= 4.4f
                }

                close()
            }

    scope.drawPath(
        path = basin,
        color = palette2.base,
    )

    // Foam stripes 2.2 wide every 4.4 and 9 tall, clipped to the basin so their lower ends follow
    // the scallops.
    scope.clipPath(
        path = basin,
    ) {
        var x = panel.left - 1f

        while (x < panel.right + 2f) {
            scope.drawPath(
                path =
                rectPath(
                    left = x,
                    top = baseline,
                    width = 2.2f,
                    height = 9f,
                ),
                color = palette2.foam,
            )

            x += 4.4f
        }
    }
}
