/*
 * Paints one animated scene onto a Compose DrawScope through extension functions on ScenePainter.
 * drawScene is the entry point and calls the layer painters in a fixed back-to-front order, so
 * later layers cover earlier ones. Layout comes from a few derived properties (leftEdge, topRect,
 * headerRect, baseline) built on groundY and xAt, while motion comes from time, cycleIndex,
 * cyclePosition and the shared intensity value. Shapes are built as Paths by small helpers and
 * filled or stroked with palette4 colours; isDark adds glows, and isNight makes the blinking
 * lights flash together through barAlpha.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Six tile colours, one per icon kind; drawIcon indexes this list directly with kind, and drawSlot
 * keeps kinds within 0..5 by taking its cycle values modulo 6.
 */
private val palette = listOf(
    Color(0xFF37417EL),
    Color(0xFFF59DB4L),
    Color(0xFF5CC3B0L),
    Color(0xFF7FC3E2L),
    Color(0xFFF4D37EL),
    Color(0xFF8C7BC6L),
)

/**
 * Detail colour shared by most icon figures: sparkles, small droplets, the triangle, the ring and
 * the stroke lines.
 */
private val highlightColor: Color = Color(0xFFFFF6E2L)
/**
 * Dark colour for the bars and stems of icon kinds 3 and 4.
 */
private val shadowColor: Color = Color(0xFF2E3E5CL)

/**
 * Left x of the backdrop and the anchor for the side panel; drawPanel centres its box 9.5 units to
 * the right of it.
 */
val ScenePainter.leftEdge: Float get() = xAt(0.430f)

/**
 * Base rectangle spanning xAt(0.645)..xAt(0.775) and running 25 units down from groundY - 27 to
 * groundY - 2.
 */
val ScenePainter.topRect: Rect
    get() {
        val left = xAt(0.645f)
        return rectAt(left, groundY - 27f, xAt(0.775f) - left, 25f)
    }

/**
 * Header band 18 units tall, from groundY - 50 to groundY - 32; drawStand centres on it,
 * drawOrnaments decorates it, and its top ends the backdrop stripes.
 */
val ScenePainter.headerRect: Rect
    get() {
        val left = xAt(0.500f)
        return rectAt(left, groundY - 50f, xAt(0.985f) - left, 18f)
    }

/**
 * Product of a smoothstep of one noise value and one minus a smoothstep of another; it scales
 * speeds, glows, ray length and the all-on state of the panel. It is recomputed on every read, so
 * drawPanel and drawOrnaments copy it into a local.
 */
val ScenePainter.intensity: Float
    get() = smoothstep(noise(4.6, 0.6)) * (1f - smoothstep(noise(8.200000000000001, 0.8)))

/**
 * Top of the backdrop panel, 10 units above headerRect's top.
 */
val ScenePainter.baseline: Float get() = groundY - 60f

/**
 * Half-open window [6.0, 6.9) of cyclePosition in which barAlpha replaces the running wave with a
 * shared blink.
 */
val ScenePainter.isNight: Boolean
    get() = cyclePosition >= 6.0 && cyclePosition < 6.9

// Ночью все огни мигают вместе, в остальное время по ним бежит волна.
private fun ScenePainter.barAlpha(index: Int, count: Int, speed: Float): Float {
    // The night branch ignores index, so every light using barAlpha flashes together; the sine
    // runs at 3.3 cycles per unit of cyclePosition and counts as on whenever it is above -0.2,
    // slightly more than half of each cycle.
    if (isNight) {
        if (sin((cyclePosition - 6.0).toFloat() * PI.toFloat() * 2 * 3.3f) > -0.2f) return 1f
        return 0.1f
    }
    // With a period of 4 in index space, an index is lit while (index - time*speed) mod 4 is below
    // 1.4, so any four neighbouring indices show one or two lit lamps. For example, at time 0
    // index 1 gives 1 and is lit, while index 2 gives 2 and is dim.
    val lit = mod(index - time * speed, 4f) < 1.4f
    return if (lit) 1f else 0.22f
}

/**
 * Closed outline with its tip at center.y + 0.85*size: a cubic runs up the left side, two arcs of
 * radius size/2 centred at x - size/2 and x + size/2 round off the top, and a mirrored cubic
 * returns to the tip.
 */
private fun dropletPath(center: Offset, size: Float): Path {
    val path = Path()
    val x = center.component1()
    val y = center.component2()
    val neck = size * 0.5f
    path.moveTo(x, y + size * 0.85f)
    path.cubicTo(x - neck, y + neck, x - size, y + size * 0.25f, x - size, y - size * 0.15f)
    val topCenter = Offset(x - neck, y - size * 0.2f)
    // With forceMoveTo false, arcTo joins the arc to the current point with a straight segment, so
    // the outline stays one contour; starting at 174 degrees puts the arc's first point about (x -
    // size, y - 0.17*size), next to where the cubic ended.
    path.arcTo(
        Rect(topCenter.component1() - neck, topCenter.component2() - neck, topCenter.component1() + neck, topCenter.component2() + neck),
        174f,
        181f,
        false,
    )
    val topRight = Offset(x + neck, y - size * 0.2f)
    path.arcTo(Rect(topRight.component1() - neck, topRight.component2() - neck, topRight.component1() + neck, topRight.component2() + neck), 185f, 181f, false)
    path.cubicTo(x + size, y + size * 0.25f, x + neck, y + neck, x, y + size * 0.85f)
    path.close()
    return path
}

/**
 * Painting runs from back to front, backdrop first and panel last; reordering these calls changes
 * which layer covers which.
 */
fun ScenePainter.drawScene(scope: DrawScope) {
    drawBackdrop(scope)
    drawStand(scope)
    drawBase(scope)
    // Three slots at fixed width fractions; a slot's position in this list becomes its index,
    // which staggers both the icon shown and its flip timing.
    listOf(0.575f, 0.830f, 0.935f).forEachIndexed { slotIndex, fraction ->
        drawSlot(xAt(fraction), slotIndex, scope)
    }
    drawOrnaments(scope)
    drawPanel(scope)
}

private fun ScenePainter.drawPanel(scope: DrawScope) {
    // The panel box is 13 wide and 29 tall, from groundY - 64 to groundY - 35, centred 9.5 right
    // of leftEdge.
    val centerX = leftEdge + 9.5f
    val top = groundY - 64f
    val bottom = groundY - 35f

    // Two small ties sit 5 units inside the box's top and bottom edges and stick 1 unit out to the
    // left of leftEdge.
    for (tieY in listOf(top + 5f, bottom - 5f)) {
        scope.drawPath(rectPath(leftEdge - 1f, tieY, 4f, 1.4f), palette4.text.scaleAlpha(0.6f))
    }

    val box = rectAt(centerX - 6.5f, top, 13f, bottom - top)
    // The accent copy shifted 1.2 down is drawn first and acts as a drop shadow under the light
    // box; the slots and the header use the same pattern.
    scope.drawPath(roundRectFromRect(box.translate(0f, 1.2f), 3f), palette4.accent)
    scope.drawPath(roundRectFromRect(box, 3f), palette4.light)

    val glass = box.deflate(1.8f)
    scope.drawPath(roundRectFromRect(glass, 1.8f), palette4.ink)

    // The tube is inset 1.6 vertically inside the glass; with the 29-unit box, the glass is 25.4
    // tall and the tube 22.2.
    val tube = rectAt(centerX - 3.4f, glass.top + 1.6f, 6.8f, glass.bottom - glass.top - 3.2f)
    scope.drawPath(roundRectFromRect(tube, 0.8f), palette4.dim)
    val rungs = Path()
    // Rows of rungs every 2.2 units on both inner walls of the tube, stopping 1 unit short of its
    // bottom.
    var rungY = tube.top + 1f
    while (rungY < tube.bottom - 1f) {
        addRect(rungs, tube.left + 0.5f, rungY, 0.8f, 0.9f)
        addRect(rungs, tube.right - 1.3f, rungY, 0.8f, 0.9f)
        rungY += 2.2f
    }
    scope.drawPath(rungs, palette4.ink.scaleAlpha(0.5f))

    val intensityLevel = intensity
    // Four equal sections share the tube height minus 1.6; a 22.2 tube gives sections 5.15 tall,
    // and each drawn cell is 1 unit shorter.
    val sectionHeight = (tube.bottom - tube.top - 1.6f) / 4f
    // Index of the single lit section, cycling 0 to 3 at a rate of 2.2 + 4*intensity per time unit
    // (6.2 at intensity 1); toInt truncates the phase to a section number.
    val lit = mod(time * (2.2f + 4f * intensityLevel), 4f).toInt()
    for (section in 0 until 4) {
        val section0 = rectAt(
            tube.left + 2f,
            tube.top + 0.8f + section * sectionHeight + 0.5f,
            tube.right - tube.left - 4f,
            sectionHeight - 1f,
        )
        // Above intensity 0.95 every section lights at once.
        val on = section == lit || intensityLevel > 0.95f
        scope.drawPath(rectToPath(section0), if (on) palette4.glow else palette4.dim.scaleAlpha(0.4f))
        if (on && isDark) drawGlow(scope, section0.center, 5f, palette4.glow, 0.45f)
        val tone = if (on) palette4.accent else palette4.ink.scaleAlpha(0.35f)
        val shape = section0.center
        // Each section has a fixed symbol: star, droplet, circle and diamond for sections 0 to 3.
        when (section) {
            0 -> scope.drawPath(starPath(shape, 1.6f, 0.7f), tone)
            1 -> scope.drawPath(dropletPath(shape, 1.3f), tone)
            2 -> scope.drawPath(circlePath(shape, 1.3f), tone)
            else -> scope.drawPath(diamondPath(shape, 1.6f), tone)
        }
    }

    // Rows of lamps run down both glass edges. The count is the glass height divided by 3.6,
    // truncated (25.4 / 3.6 gives 7), and the rows are spread so the first sits 1.8 below the
    // glass top and the last 1.8 above its bottom, here 3.63 apart.
    val columns = ((glass.bottom - glass.top) / 3.6f).toInt()
    for (column in 0 until columns) {
        val columnY = glass.top + 1.8f + column * (glass.bottom - glass.top - 3.6f) / (columns - 1)
        // The chase speed here is the negated form of drawOrnaments' drape, so the two waves move
        // in opposite directions; both edges of a row share one alpha.
        val a = barAlpha(column, columns, -(4.5f + 9f * intensityLevel))
        drawDot(Offset(glass.left + 1.1f, columnY), a, 0.75f, scope)
        drawDot(Offset(glass.right - 1.1f, columnY), a, 0.75f, scope)
    }
    // A spinning badge sits 4.5 above the panel top.
    drawStar(Offset(centerX, top - 4.5f), scope)
}

private fun ScenePainter.drawDot(center: Offset, alpha: Float, radius: Float, scope: DrawScope) {
    // Alpha is only compared with 0.5, so it works as on/off. A lit dot gets a halo (a glow when
    // dark, otherwise a disc 0.7 wider at 40% alpha), a glow-coloured core and a white highlight
    // up and to the left at 40% of the radius. An unlit dot is a plain shade-coloured disc.
    if (alpha > 0.5f) {
        if (isDark) drawGlow(scope, center, 4.2f, palette4.glow, 0.55f)
        else scope.drawPath(circlePath(center, 0.7f + radius), palette4.glow.scaleAlpha(0.4f))
    }
    scope.drawPath(circlePath(center, radius), if (alpha > 0.5f) palette4.glow else palette4.shade)
    if (alpha > 0.5f) scope.drawPath(circlePath(Offset(center.component1() - 0.3f, center.component2() - 0.3f), radius * 0.4f), Color.White.scaleAlpha(0.9f))
}

// ---------------------------------------------------------------- основание

private fun ScenePainter.drawBase(scope: DrawScope) {
    val top = topRect
    // Fill alpha for the base lights: 0.75 + 0.25*intensity when dark and 0.55 + 0.3*intensity
    // otherwise, so intensity 0.4 gives 0.85 and 0.67.
    val glow = if (isDark) intensity * 0.25f + 0.75f else intensity * 0.3f + 0.55f

    // The rail backing reaches 4 units beyond each side of topRect and 3 above it.
    scope.drawPath(rectPath(top.left - 4f, top.top - 3f, (top.right - top.left + 8f), (top.bottom - top.top + 3f)), palette4.rail)
    scope.drawPath(rectToPath(rectAt(top.left, top.top - 1.6f, top.right - top.left, 4f)), palette4.warm.scaleAlpha(glow))

    // The body starts 3.4 below topRect's top, leaving room for the 4-tall strip at the top edge.
    val body = rectAt(top.left, top.top + 3.4f, top.right - top.left, top.bottom - top.top - 3.4f)
    scope.drawPath(rectToPath(body), palette4.warm.scaleAlpha(glow * 0.9f))
    if (isDark) drawGlow(scope, top.center, 34f, palette4.warm, 0.22f + 0.28f * intensity)

    // The body is split into two equal halves, each with an outline, a bulb 6.4 below its top and
    // a bar 12.6 below; a 1.2-wide divider is then drawn on the centre line.
    val half = (top.right - top.left) / 2f
    for (lobe in 0 until 2) {
        val left = top.left + lobe * half
        val area = rectAt(left, body.top, half, body.bottom - body.top)
        scope.drawPath(rectToPath(area.deflate(0.7f)), palette4.rim, style = Stroke(1.4f))
        val bulb = Offset(area.center.component1(), area.top + 6.4f)
        scope.drawPath(circlePath(bulb, 3.6f), palette4.rim)
        // In dark mode the bulb core is near-white instead of the lamp colour.
        scope.drawPath(circlePath(bulb, 2.6f), if (isDark) Color.White.scaleAlpha(0.85f) else palette4.lamp)
        scope.drawPath(rectPath(bulb.component1() - 1.6f, bulb.component2() - 1.8f, 0.9f, 2.2f), Color.White.scaleAlpha(0.7f))
        scope.drawPath(roundRectPath(area.left + 2.6f, area.top + 12.6f, half - 5.2f, 1.4f, 0.7f), palette4.mid)
    }
    scope.drawPath(rectPath(top.center.component1() - 0.6f, body.top, 1.2f, body.bottom - body.top), palette4.rim)

    // The outline and the floor strip come last so they sit over the fills; the floor strip is 12
    // wider than topRect and starts 3.4 above groundY.
    scope.drawPath(rectPath(top.left - 1.4f, top.top - 3f, top.right - top.left + 2.8f, top.bottom - top.top + 3f), palette4.mid, style = Stroke(1.2f))
    scope.drawPath(roundRectPath(top.left - 6f, groundY - 3.4f, top.right - top.left + 12f, 2.4f, 0.8f), palette4.trim)
}

// ---------------------------------------------------------------- задник

private fun ScenePainter.drawBackdrop(scope: DrawScope) {
    val left = leftEdge
    // The right end is 10 beyond anchorPoint's x, so the backdrop width follows anchorPoint, not
    // xAt.
    val right = anchorPoint.component1() + 10f
    val floor = groundY - 2f

    // A side strip 5 wide just left of leftEdge, running from baseline + 3 down to the floor.
    scope.drawPath(rectPath(left - 5f, baseline + 3f, 5f, floor - baseline - 3f), palette4.rail)
    scope.drawPath(rectPath(left, baseline, right - left, floor - baseline), palette4.panel)

    val stripes = Path()
    // Vertical stripes every 27 units from leftEdge + 4, each running from baseline + 2 to
    // headerRect's top; with baseline at groundY - 60 and the header top at groundY - 50, they are
    // 8 tall.
    var stripeX = left + 4f
    while (stripeX < right) {
        addRect(stripes, stripeX, baseline + 2f, 3.6f, headerRect.top - baseline - 2f)
        stripeX += 27f
    }
    scope.drawPath(stripes, palette4.stripe)

    val rungs = Path()
    // Groups of three thin rungs 2.2 apart, on the same 27-unit pitch but shifted 11 to the right
    // of the stripes.
    var rungX = left + 15f
    while (rungX < right) {
        for (line in 0 until 3) addRect(rungs, rungX + line * 2.2f, baseline + 4f, 0.8f, 5f)
        rungX += 27f
    }
    scope.drawPath(rungs, palette4.rail)

    // The top trim and the rail below it start 6 left of leftEdge so they also cover the side
    // strip; the bottom rail closes the panel at the floor.
    scope.drawPath(rectPath(left - 6f, baseline - 1f, (right - left + 6f), 3f), palette4.trim)
    scope.drawPath(rectPath(left - 6f, baseline + 2f, right - left + 6f, 1f), palette4.rail)
    scope.drawPath(rectPath(left, floor - 5f, right - left, 5f), palette4.rail)
}

// ---------------------------------------------------------------- стойка

private fun ScenePainter.drawStand(scope: DrawScope) {
    val column = headerRect
    val centerX = column.center.component1()
    // A 62-wide foot with a 30-wide block on top, both centred on the header midpoint and stacked
    // just above baseline; each gets a trim line along its top edge.
    val foot = rectAt(centerX - 31f, baseline - 5f, 62f, 5f)
    val postTop = rectAt(centerX - 15f, baseline - 9f, 30f, 4f)
    scope.drawPath(rectToPath(foot), palette4.panel)
    scope.drawPath(rectToPath(postTop), palette4.panel)
    scope.drawPath(rectPath(foot.left - 1f, foot.top - 1f, (foot.right - foot.left + 2f), 1.6f), palette4.trim)
    scope.drawPath(rectPath(postTop.left - 1f, postTop.top - 1f, (postTop.right - postTop.left + 2f), 1.6f), palette4.trim)

    // One coil on each side, 27 from the centre; side 0 is the left one, which is drawn in the
    // light colour.
    for (front in listOf(-1f, 1f)) {
        drawCoil(Offset(centerX + 27f * front, foot.top - 1f), if (front > 0) 1 else 0, scope)
    }
}

private fun ScenePainter.drawCoil(anchor: Offset, side: Int, scope: DrawScope) {
    // Draws a 9-tall post with a knob on top and a band reaching 8 units right from its top. The
    // band's upper edge is traced left to right and its lower edge right to left, and both take
    // the same sine offset at a given t. This keeps the thickness fixed while the band waves; it
    // tapers from 4.2 at the post to 2.6 at the tip.
    val x = anchor.component1()
    val y = anchor.component2()
    val dropTop = y - 9f
    scope.drawPath(rectPath(x - 0.45f, dropTop, 0.9f, y - dropTop), palette4.edge)
    scope.drawPath(circlePath(Offset(x, dropTop), 0.9f), palette4.mid)

    val blade = Path()
    val segments = 6
    val width = 1.6f
    val width0 = 8f
    for (i in 0..segments) {
        val t = i / segments.toFloat()
        // The wave amplitude is 0.9*t, so the root at the post never moves and the tip swings by
        // up to 0.9; the 1.7 phase step per side keeps the two coils out of step.
        val burner = sin(time * 6f - t * 4f + side * 1.7f) * 0.9f * t
        val point = Offset(x + 0.4f + width0 * t, dropTop + 0.8f + burner)
        if (i == 0) blade.moveTo(point.component1(), point.component2()) else blade.lineTo(point.component1(), point.component2())
    }
    for (i in segments downTo 0) {
        val t = i / segments.toFloat()
        val burner = sin(time * 6f - t * 4f + side * 1.7f) * 0.9f * t
        blade.lineTo(x + 0.4f + width0 * t, dropTop + 5f - t * width + burner)
    }
    blade.close()
    scope.drawPath(blade, if (side == 0) palette4.light else palette4.mid)
}

// ---------------------------------------------------------------- стойка-ячейка

private fun ScenePainter.drawSlot(centerX: Float, index: Int, scope: DrawScope) {
    // A 15 by 21 frame with its top at groundY - 28, centred on the x passed in by drawScene.
    val panel = rectAt(centerX - 7.5f, groundY - 28f, 15f, 21f)
    if (isDark) drawGlow(scope, panel.center, 20f, palette4.warm, 0.2f)
    scope.drawPath(roundRectFromRect(panel.translate(0f, 1f), 1.6f), palette4.edge)
    scope.drawPath(roundRectFromRect(panel, 1.6f), palette4.mid)

    val window = panel.deflate(1.6f)
    // Flip progress for this slot; the noise argument is shifted by 0.12 for each slot index.
    val flipPhase = smoothstep(noise(10.0 + index * 0.12, 1.0999999999999999))
    // Icon kinds advance with cycleIndex, and each slot starts two kinds further on; with
    // cycleIndex 5, slot 2 shows kind 3 and brings in kind 4.
    val current = (cycleIndex + index * 2) % 6
    val next = (current + 1) % 6
    // Текущая иконка уезжает вверх, следующая въезжает снизу.
    scope.clipPath(rectToPath(window), ClipOp.Intersect) {
        // The window is 17.8 tall, so at flipPhase 0.25 the current tile is moved up 4.45 and the
        // next one sits 13.35 below the window top.
        drawIcon(current, window.translate(0f, -(window.bottom - window.top) * flipPhase), scope)
        // At flipPhase 0 the next tile lies wholly below the window, so drawing it is skipped.
        if (flipPhase > 0f) {
            drawIcon(next, window.translate(0f, (window.bottom - window.top) * (1f - flipPhase)), scope)
        }
        // A gloss gradient from the window's top edge to its centre, fading to clear, drawn over
        // the icons inside the clip.
        scope.drawPath(rectToPath(window), Brush.linearGradient(listOf(Color.White.scaleAlpha(if (isDark) 0.22f else 0.3f), Color.White.scaleAlpha(0f)), window.topCenter, window.center))
    }
}

// ---------------------------------------------------------------- иконки

private fun ScenePainter.drawIcon(kind: Int, tile: Rect, scope: DrawScope) {
    // Fills the tile with the kind's palette colour, draws that kind's figure around a point 40%
    // down the tile, then adds two white bars near the bottom. Kinds 0 to 4 each have their own
    // branch, and any other value uses the last branch.
    scope.drawPath(rectToPath(tile), palette[kind])
    val cx = tile.center.component1()
    val cy = tile.top + (tile.bottom - tile.top) * 0.4f
    val c = Offset(cx, cy)
    val light = highlightColor
    when (kind) {
        0 -> {
            scope.drawPath(circlePath(c, 3.4f), Color(0xFFF4C64EL))
            scope.drawPath(ellipsePath(c, 10.5f, 3f), light, style = Stroke(0.9f))
            scope.drawPath(circlePath(Offset(c.component1() - 1f, c.component2() - 1.2f), 1.1f), Color.White.scaleAlpha(0.5f))
            for (line in 0 until 3) {
                // Three small diamonds along the top, 4.6 apart; line % 2 gives offsets of 0, 2.4
                // and 0, so the middle one sits lower.
                val sparkle = Offset(tile.left + 2f + line * 4.6f, tile.top + 2.4f + (line % 2) * 2.4f)
                scope.drawPath(diamondPath(sparkle, 1.1f), light)
            }
        }
        1 -> {
            // One large droplet with two small ones, up-right and down-left of it.
            scope.drawPath(dropletPath(c, 5f), Color(0xFFE5415FL))
            scope.drawPath(dropletPath(Offset(c.component1() + 4.6f, c.component2() - 4.2f), 1.8f), light)
            scope.drawPath(dropletPath(Offset(c.component1() - 4.4f, c.component2() + 3.8f), 1.4f), light)
        }
        2 -> {
            scope.drawPath(circlePath(Offset(cx + 3.4f, cy - 3.2f), 2f), Color(0xFFFFE27AL))
            val jaw = Path()
            // The jagged polygon reaches 1 unit beyond both tile sides; the tile is as wide as the
            // slot window, so the clip trims the overhang.
            jaw.moveTo(tile.left - 1f, cy + 5f)
            jaw.lineTo(cx - 2.6f, cy - 3f)
            jaw.lineTo(cx + 1f, cy + 1.6f)
            jaw.lineTo(cx + 3.6f, cy - 0.8f)
            jaw.lineTo(tile.right + 1f, cy + 5f)
            jaw.close()
            scope.drawPath(jaw, Color(0xFF2F7F74L))
            val slit = Path()
            // A small light triangle shares its apex with the polygon's left peak at (cx - 2.6, cy
            // - 3).
            slit.moveTo(cx - 4.3f, cy - 0.8f)
            slit.lineTo(cx - 2.6f, cy - 3f)
            slit.lineTo(cx - 0.9f, cy - 0.8f)
            slit.close()
            scope.drawPath(slit, light)
        }
        3 -> {
            val shaft = Path()
            shaft.moveTo(cx, cy - 5.4f)
            shaft.lineTo(cx, cy + 2f)
            shaft.lineTo(cx - 4.4f, cy + 2f)
            shaft.close()
            scope.drawPath(shaft, light)
            val brushPad = Path()
            brushPad.moveTo(cx + 0.8f, cy - 3.6f)
            brushPad.lineTo(cx + 0.8f, cy + 2f)
            brushPad.lineTo(cx + 3.8f, cy + 2f)
            brushPad.close()
            scope.drawPath(brushPad, Color(0xFFF0866DL))
            scope.drawPath(roundRectPath(cx - 4.6f, cy + 2.6f, 9f, 1.8f, 0.9f), shadowColor)
            val bristles = Path()
            // A scalloped stroke of four quadratic arcs, each 3 wide, starting at the tile's left
            // edge, with control points 1.2 above the ends.
            bristles.moveTo(tile.left, cy + 5.2f)
            for (tuft in 0 until 4) {
                val base = tile.left + tuft * 3f
                bristles.quadraticBezierTo(base + 1.5f, cy + 4f, base + 3f, cy + 5.2f)
            }
            scope.drawPath(bristles, light, style = Stroke(0.8f))
        }
        4 -> {
            // Two ellipses offset in opposite directions, each with a 6.4-tall stem on its right;
            // the slanted band drawn next sits between the stem tops.
            for ((dx, dy) in listOf(-2.4f to 1.2f, 2.4f to -0.6f)) {
                val tooth = Offset(c.component1() + dx, c.component2() + 3f + dy)
                scope.drawPath(ellipsePath(tooth, 3f, 2.2f), shadowColor)
                scope.drawPath(rectPath(tooth.component1() + 0.9f, tooth.component2() - 6.4f, 0.8f, 6.4f), shadowColor)
            }
            val bridge = Path()
            bridge.moveTo(c.component1() - 1.1f, c.component2() - 2.2f)
            bridge.lineTo(c.component1() + 3.7f, c.component2() - 4f)
            bridge.lineTo(c.component1() + 3.7f, c.component2() - 2.6f)
            bridge.lineTo(c.component1() - 1.1f, c.component2() - 0.8f)
            bridge.close()
            scope.drawPath(bridge, shadowColor)
        }
        else -> {
            // The ring and the round-capped diagonal stroke that leads down and to the right from
            // it are shifted 1 up and 1 left of the anchor point.
            val burst = Offset(c.component1() - 1f, c.component2() - 1f)
            scope.drawPath(circlePath(burst, 3.3f), light, style = Stroke(1.4f))
            scope.drawPath(circlePath(burst, 2.6f), Color.White.scaleAlpha(0.25f))
            val stem = Path()
            stem.moveTo(burst.component1() + 2.4f, burst.component2() + 2.4f)
            stem.lineTo(burst.component1() + 5.6f, burst.component2() + 5.6f)
            scope.drawPath(stem, light, style = Stroke(1.6f, cap = StrokeCap.Round))
        }
    }
    // Two white bars, 4.6 and 2.4 above the tile bottom; the lower one is narrower and fainter.
    val shine = roundRectPath(tile.left + 2f, tile.bottom - 4.6f, tile.right - tile.left - 4f, 1.5f, 0.75f)
    scope.drawPath(shine, Color.White.scaleAlpha(0.92f))
    scope.drawPath(roundRectPath(tile.left + 3.4f, tile.bottom - 2.4f, tile.right - tile.left - 6.8f, 0.9f, 0.45f), Color.White.scaleAlpha(0.6f))
}

private fun ScenePainter.drawStar(center: Offset, scope: DrawScope) {
    val x = center.component1()
    val y = center.component2()
    // Concentric discs: a darker copy 0.9 lower as a shadow, then alternating mid and edge rings
    // down to radius 4.6.
    scope.drawPath(circlePath(Offset(x, y + 0.9f), 6.4f), palette4.edge)
    scope.drawPath(circlePath(center, 6.4f), palette4.mid)
    scope.drawPath(circlePath(center, 5.2f), palette4.edge)
    scope.drawPath(circlePath(center, 4.6000004f), palette4.mid)

    // Five dots orbit at radius 2.9, 72 degrees apart; their angle advances by 1.1 + 5*intensity
    // per time unit.
    val spin = time * (1.1f + intensity * 5f)
    for (point in 0 until 5) {
        val angle = spin + point * PI.toFloat() * 2f / 5f
        scope.drawPath(circlePath(Offset(x + cos(angle) * 2.9f, y + sin(angle) * 2.9f), 1.25f), palette4.accent)
    }
    scope.drawPath(circlePath(center, 1.0f), palette4.trim)
    scope.drawPath(ellipsePath(Offset(x - 2.2f, y - 3f), 3.4f, 1.4f), Color.White.scaleAlpha(0.45f))
}

private fun ScenePainter.drawOrnaments(scope: DrawScope) {
    val top = headerRect

    // The chase speed for every header lamp; it is positive here, while drawPanel negates the same
    // expression.
    val drape = 4.5f + 9f * intensity
    // Two ropes end 10 inside each end of the header; their lower ends at baseline + 3 are moved 5
    // outward, left for the left rope and right for the right one.
    for (anchorX in listOf(top.left + 10f, top.right - 10f)) {
        val rope = Path()
        rope.moveTo(anchorX - if (anchorX < top.center.component1()) 5f else -5f, baseline + 3f)
        rope.lineTo(anchorX, top.top)
        scope.drawPath(rope, palette4.text.scaleAlpha(0.55f), style = Stroke(0.9f))
    }

    // A hem strip 4 tall overlaps the header bottom by 1, with a lamp every 14 units from left + 9
    // until 6 short of the right end.
    val hem = rectAt(top.left + 2f, top.bottom - 1f, top.right - top.left - 4f, 4f)
    scope.drawPath(rectToPath(hem), palette4.accent)
    var stripeX = top.left + 9f
    while (stripeX < top.right - 6f) {
        val tip = Offset(stripeX, hem.bottom - 0.6f)
        // In dark mode a light cone hangs from each hem lamp; it is 2.4 wide at the lamp and 12
        // wide at groundY - 2, and fades to clear at the bottom.
        if (isDark) {
            val ray = Path()
            ray.moveTo(tip.component1() - 1.2f, tip.component2())
            ray.lineTo(tip.component1() - 6f, groundY - 2f)
            ray.lineTo(tip.component1() + 6f, groundY - 2f)
            ray.lineTo(tip.component1() + 1.2f, tip.component2())
            ray.close()
            val fade = Brush.linearGradient(
                listOf(palette4.glow.scaleAlpha(0.28f), palette4.glow.scaleAlpha(0f)),
                tip,
                Offset(tip.component1(), groundY - 2f),
            )
            scope.drawPath(ray, fade)
        }
        scope.drawPath(circlePath(tip, 0.8f), palette4.glow)
        stripeX += 14f
    }

    val hub = Offset(top.center.component1(), top.top + 1f)
    val intensityLevel = intensity
    // Rays are skipped when intensity is near zero. Twelve wedges 30 degrees apart, each 0.2
    // radians wide, turn at 0.5 radians per time unit around a point 4.2 above the hub.
    if (intensityLevel > 0.01f) {
        val rayCenter = Offset(hub.component1(), hub.component2() - 4.2f)
        // Ray length grows with intensity: 10 at 0, 23 at 0.5 and 36 at 1.
        val burst = 10f + 26f * intensityLevel
        val rays = 12
        for (ray in 0 until rays) {
            val angle0 = time * 0.5f + ray * PI.toFloat() / 6f
            val wedge = Path()
            wedge.moveTo(rayCenter.component1(), rayCenter.component2())
            wedge.lineTo(rayCenter.component1() + cos(angle0 - 0.1f) * burst, rayCenter.component2() + sin(angle0 - 0.1f) * burst)
            wedge.lineTo(rayCenter.component1() + cos(angle0 + 0.1f) * burst, rayCenter.component2() + sin(angle0 + 0.1f) * burst)
            wedge.close()
            val alpha = intensityLevel * if (isDark) 0.5f else 0.7f
            val rayColor = palette4.mid.scaleAlpha(alpha)
            // The colour stays solid for the first 3 units (stop 3/burst, about 0.13 when burst is
            // 23) and then fades to clear at the wedge tip.
            val fade = Brush.radialGradient(0f to rayColor, 3f / burst to rayColor, 1f to palette4.mid.scaleAlpha(0f), center = rayCenter, radius = burst)
            scope.drawPath(wedge, fade)
        }
    }

    val cap = Path()
    // The arc starts at 180 degrees and sweeps 180 through 270, which points up because y grows
    // downward; these are upper half-discs of radius 11 and 8.6, closed along the hub line.
    cap.addArc(Rect(hub.component1() - 11f, hub.component2() - 11f, hub.component1() + 11f, hub.component2() + 11f), 180f, 180f)
    cap.close()
    scope.drawPath(cap, palette4.light)
    val crown = Path()
    crown.addArc(Rect(hub.component1() - 8.6f, hub.component2() - 8.6f, hub.component1() + 8.6f, hub.component2() + 8.6f), 180f, 180f)
    crown.close()
    scope.drawPath(crown, palette4.ink)

    // The header body is drawn after the rays and half-discs, so it hides the parts of them that
    // overlap it.
    scope.drawPath(roundRectFromRect(top.translate(0f, 1.2f), 3f), palette4.accent)
    scope.drawPath(roundRectFromRect(top, 3f), palette4.light)
    // The lamp area lies 2.2 inside the header; in dark mode its glow radius is 62% of its width.
    val lamp = top.deflate(2.2f)
    scope.drawPath(roundRectFromRect(lamp, 1.6f), palette4.ink)
    if (isDark) drawGlow(scope, lamp.center, (lamp.right - lamp.left) * 0.62f, palette4.ink, 0.14f * intensityLevel + 0.18f)

    // An inner screen inset 5.6 horizontally and 3.4 vertically, with rows of ticks every 2.6
    // along its top and bottom edges.
    val diode = Rect(lamp.left + 5.6f, lamp.top + 3.4f, lamp.right - 5.6f, lamp.bottom - 3.4f)
    scope.drawPath(roundRectFromRect(diode, 1f), palette4.dim)
    val bars = Path()
    var barX = diode.left + 2f
    while (barX < diode.right - 1.5f) {
        addRect(bars, barX, diode.top + 0.7f, 1.1f, 0.9f)
        addRect(bars, barX, diode.bottom - 1.6f, 1.1f, 0.9f)
        barX += 2.6f
    }
    scope.drawPath(bars, palette4.ink.scaleAlpha(0.45f))

    val motes = 5
    for (mote in 0 until motes) {
        // Five motes at the centres of five equal cells across the screen, at fractions 0.1, 0.3,
        // 0.5, 0.7 and 0.9 of its width.
        val at = Offset(diode.left + (diode.right - diode.left) * (mote + 0.5f) / motes, diode.center.component2())
        val growth = smoothstep(noise(4.85 + mote * 0.24, 0.18)) * (1f - smoothstep(noise(8.4 + mote * 0.06, 0.5)))
        // Size swells as sin(growth*PI): 1.35 at growth 0.5, 1 at growth 0, and held at 1 once
        // growth reaches 1.
        val size = 1f + 0.35f * sin(growth * PI.toFloat()) * if (growth < 1f) 1f else 0f
        val lens = starPath(at, 3.3f * size, 1.4f * size)
        // Fill and glow appear only above growth 0.05; the outline is always drawn, with alpha
        // rising from 0.6 to 1 as growth goes up.
        if (growth > 0.05f) {
            if (isDark) drawGlow(scope, at, 6f, palette4.mid, 0.6f * growth)
            scope.drawPath(lens, palette4.mid.scaleAlpha(growth))
        }
        scope.drawPath(lens, palette4.mid.scaleAlpha(0.6f + 0.4f * growth), style = Stroke(0.6f))
    }

    // Lamp rows run along the lamp's top and bottom. The gap count is (width - 3)/4.2, truncated,
    // and the loop runs one extra step so dots land on both ends; a width of 40 gives 8 gaps and 9
    // dots per row, 4.625 apart.
    val dotsPerSide = ((lamp.right - lamp.left - 3f) / 4.2f).toInt()
    for (side in 0 until dotsPerSide + 1) {
        val dx = lamp.left + 1.5f + side * (lamp.right - lamp.left - 3f) / dotsPerSide
        drawDot(Offset(dx, lamp.top + 1.4f), barAlpha(side, dotsPerSide, drape), 1.05f, scope)
        // The bottom row mirrors x, so it runs right to left, and its indices continue from
        // dotsPerSide + 1, so the chase runs around the frame as one loop.
        drawDot(Offset(lamp.right - (dx - lamp.left), lamp.bottom - 1.4f), barAlpha(side + dotsPerSide + 1, dotsPerSide, drape), 1.05f, scope)
    }
    val arc = 7
    for (bulb in 0 until arc) {
        // Seven bulbs on the upper half-circle of radius 9.8, placed at the centres of seven equal
        // angular steps from PI to 2*PI, so none sits at either end.
        val bang = PI.toFloat() + (bulb + 0.5f) * PI.toFloat() / arc
        val point = Offset(hub.component1() + cos(bang) * 9.8f, hub.component2() + sin(bang) * 9.8f)
        drawDot(point, barAlpha(bulb, arc, drape), 0.85f, scope)
    }

    // The centre star sits on the ray point; its fourth starPath argument swings within ±0.15 with
    // sin(starSpin).
    val starSpin = time * 0.6f + 4f * intensityLevel
    val starAt = Offset(hub.component1(), hub.component2() - 4.2f)
    if (isDark) drawGlow(scope, starAt, 8f, palette4.mid, 0.5f)
    scope.drawPath(starPath(starAt, 4.2f, 1.8f, sin(starSpin) * 0.15f), palette4.mid)
    scope.drawPath(circlePath(Offset(starAt.component1() - 0.9f, starAt.component2() - 1f), 0.8f), Color.White.scaleAlpha(0.8f))
}
