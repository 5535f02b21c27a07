/*
 * Draws an animated scene into a Compose DrawScope through extension functions on WaveScene.
 * drawWorld paints the ground, pebbles, bands, checkerboard, an optional clipped glow, the dot
 * row, the decor, two poles and a grass strip, in that order, so later layers cover earlier ones.
 * drawBackdrop and drawCart add the sign, poles, swinging ropes, pillars and lamp post. The
 * derived values progress, isActive and scrollX all come from subPosition, and time drives the
 * sways and flickers. Small repeated shapes are collected into shared Paths and painted with one
 * drawPath call per colour.
 */
package app.scene

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin

/**
 * Lays a lane strip just above groundY and a row of dots every 3.4 units, from x = -6 until x
 * reaches the float in the upper 32 bits of size plus 8. Each dot goes into one of three Paths
 * (calm, warm or hot), and each Path is then painted in its own colour.
 */
private fun WaveScene.drawWaveRow(scope: DrawScope) {
    val left = -10f
    val right = Float.fromBits((size shr 32).toInt()) + 10f
    val lane = Rect(left, groundY - 0.6f, right, groundY - 0.6f + 2.6f)
    scope.drawPath(rect(lane.i(), lane.l(), lane.j() - lane.i(), lane.f() - lane.l()), palette2.skyColor)
    scope.drawPath(rect(lane.i(), lane.f() - 0.6f, lane.j() - lane.i(), 0.6f), palette2.horizonColor.scaleAlpha(0.5f))

    // Blink repeats five times as progress runs from 0 to 1 and is on for 55% of each cycle. For
    // example, progress 0.5 gives 2.5 % 1 = 0.5, which is under 0.55, so blink is on. Progress
    // 0.72 gives 0.6, so blink is off.
    val blink = progress > 0f && progress * 5f % 1f < 0.55f
    val calm = Path()
    val hot = Path()
    val warm = Path()

    var x = -6f
    while (x < Float.fromBits((size shr 32).toInt()) + 8f) {
        val centreY = Float.fromBits((lane.h() and 0xffffffffL).toInt()) - 0.2f
        val centre = Offset(x, centreY)
        val dot = circle(centre, 0.8f)
        // Distance is measured from the moving scrollX. With scrollX = 100, a dot at x = 108.2 has
        // distance 8.2 and goes into hot, while a dot at x = 121.8 has distance 21.8 and goes into
        // warm.
        val distance = x - scrollX

        // While blinking, every dot goes into hot, whatever its distance or isActive.
        if (blink) {
            u1.x2_2.u(hot, dot, 0L, 2, null)
        } else if (isActive && distance > -1f && distance < 30f) {
            if (distance < 12f) {
                u1.x2_2.u(hot, dot, 0L, 2, null)
            } else {
                u1.x2_2.u(warm, dot, 0L, 2, null)
            }
        } else {
            u1.x2_2.u(calm, dot, 0L, 2, null)
        }

        x += 3.4f
    }

    // The draw order matters. The hot dots first get a 1.6-wide translucent stroke as a halo, then
    // warm is painted, then hot is filled and finally darkened with a half-alpha shadow on top.
    scope.drawPath(calm, palette2.lightColor)
    scope.drawPath(hot, palette2.highlightColor.scaleAlpha(0.35f), style = Stroke(width = 1.6f))
    scope.drawPath(warm, palette2.highlightColor.scaleAlpha(0.55f))
    scope.drawPath(hot, palette2.highlightColor)
    scope.drawPath(hot, palette2.shadowColor.scaleAlpha(0.5f))
}

/**
 * Fills two columns of alternating squares, 1.7 units each, just left of and at marginX, running
 * from groundY + 2 down toward horizonY - 1.6.
 */
private fun WaveScene.drawCheckerboard(scope: DrawScope) {
    val tile = 1.7f
    val top = groundY + 2f
    // The row count is truncated by toInt. If horizonY is too close to groundY the count is zero
    // or negative, and repeat then draws nothing.
    val rows = ((horizonY - top - 1.6f) / tile).toInt()
    val light = Path()
    val dark = Path()

    repeat(rows) { row ->
        repeat(2) { col ->
            val x = marginX - tile + col * tile
            val y = top + row * tile
            val cell = Rect(x, y, x + tile, y + tile)
            // Row and column parity picks the Path, so neighbouring cells always alternate between
            // the light and dark colours.
            if ((row + col) % 2 == 0) u1.x2_2.q(light, cell, null, 2, null) else u1.x2_2.q(dark, cell, null, 2, null)
        }
    }

    scope.drawPath(dark, palette2.trackColor)
    scope.drawPath(light, palette2.accentColor.scaleAlpha(0.8f))
}

/**
 * Draws a 4-unit-high sign between fractions 0.425 and 0.705, with 40 specks, a top highlight and
 * a small emblem. Below it are two stone posts joined by a crossbar, with a swinging rope and bead
 * hanging from two points along the crossbar, and the pillars are drawn last.
 */
fun WaveScene.drawBackdrop(scope: DrawScope) {
    val sign = Rect(
        fraction(0.425f),
        height - 20.5f,
        fraction(0.705f),
        height - 20.5f + 4f,
    )

    scope.drawPath(roundRectOf(sign.s(0f, 0.8f), 1.6f), palette2.frameColor)

    scope.drawPath(roundRectOf(sign, 1.6f), palette2.frameInnerColor)

    val flakes = Path()
    repeat(40) {
        // The speck positions come from random with distinct second arguments, 31 for x and 32 for
        // y, which keeps the specks inset from the sign's edges.
        val x = sign.i() + 1f + (sign.j() - sign.i() - 2f) * random(it, 31)
        val y = sign.l() + 0.6f + (sign.f() - sign.l() - 1.4f) * random(it, 32)
        u1.x2_2.q(flakes, Rect(x, y, 0.6f + x, y + 0.5f), null, 2, null)
    }
    scope.drawPath(flakes, palette2.frameColor)

    // Highlights, glints and rings throughout use lower white alpha when isNight is true.
    scope.drawPath(rect(sign.i() + 1.6f, sign.l(), sign.j() - sign.i() - 3.2f, 0.6f), Color.White.scaleAlpha(if (isNight) 0.08f else 0.3f))

    val signX = fraction(0.427f) + 3f
    val signY = sign.l() + 1.4f
    // Packs signX into the upper 32 bits and signY into the lower 32 bits of one Long. drawSign
    // unpacks the same layout, so both sides must change together.
    drawSign((signX.toRawBits().toLong() shl 32) or (signY.toRawBits().toLong() and 0xffffffffL), scope)

    val poleX = fraction(0.45f)
    val poleXAlt = fraction(0.6f)
    val bottom = height - 45f
    val ground = Float.fromBits((sign.h() and 0xffffffffL).toInt())

    listOf(poleX, poleXAlt).forEach { x ->
        scope.drawPath(roundRect(x - 1.3f, bottom - 1f, 2.6f, ground - bottom + 1f, 1.2f), palette2.stoneColor)
        scope.drawPath(rect(x + 0.3f, bottom, 1f, ground - bottom), palette2.stoneShadowColor.scaleAlpha(0.6f))
        scope.drawPath(roundRect(x - 2.6f, ground - 1.2f, 5.2f, 2f, 1f), palette2.stoneShadowColor)
    }

    // The crossbar spans both posts, reaching 2 units past each post centre.
    scope.drawPath(roundRect(poleX - 2f, bottom - 1.6f, poleXAlt - poleX + 4f, 2.2f, 1.1f), palette2.stoneShadowColor)

    listOf(poleX, poleXAlt).forEach { x ->
        val capY = bottom - 0.5f
        scope.drawPath(circle(Offset(x, capY), 1.8f), palette2.stoneColor)
        val glintX = x - 0.5f
        val glintY = bottom - 1f
        scope.drawPath(circle(Offset(glintX, glintY), 0.6f), Color.White.scaleAlpha(if (isNight) 0.15f else 0.5f))
    }

    scope.drawPath(rect(poleX - 1f, bottom - 1.3f, poleXAlt - poleX + 2f, 0.6f), Color.White.scaleAlpha(if (isNight) 0.12f else 0.35f))

    // Bend adds up to 0.25 rad of lean, peaking at progress 0.5 where sin(π·0.5) = 1, and it is 0
    // whenever progress is 0.
    val bend = sin(progress * PI.toFloat()) * 0.25f

    listOf(0.32f, 0.68f).forEachIndexed { index, mix ->
        val hookX = poleX + (poleXAlt - poleX) * mix
        val hookY = bottom

        // Swing angle measured from the vertical: sin gives the x offset, cos the y offset.
        val angle = sin(time * 1.7f + index * 0.9f) * 0.09f + bend
        val tipX = hookX + sin(angle) * 14f
        val tipY = hookY + cos(angle) * 14f

        val rope = Path()
        rope.s(hookX, hookY)
        rope.y(tipX, tipY)
        scope.drawPath(rope, palette2.trailColor, style = Stroke(width = 1f))

        // The tag hangs at 55% of the 14-unit rope length, on the same line as the rope.
        val dangleX = hookX + sin(angle) * 14f * 0.55f
        val dangleY = hookY + cos(angle) * 14f * 0.55f

        val tag = roundRect(
            dangleX - 0.9f,
            dangleY - 0.6f,
            1.8f,
            1.2f,
            0.3f,
        )
        scope.drawPath(tag, palette2.shadeColor)

        // The bead centre lies 2.6 units beyond the rope tip, which equals its radius, so the ring
        // touches the end of the rope.
        val beadX = tipX + sin(angle) * 2.6f
        val beadY = tipY + cos(angle) * 2.6f
        val bead = Offset(beadX, beadY)

        scope.drawPath(circle(bead, 2.6f), palette2.arcColor, style = Stroke(width = 1.2f))

        // Both ends of this arc are offset by -angle, so the accent turns with the sway. The white
        // ring below uses fixed angles instead.
        val turn = -angle.toDouble()
        val scope2 = arc(
            bead,
            2.6f,
            Math.toDegrees(1.0995574287564276 + turn).toFloat(),
            Math.toDegrees(turn + 2.0420352248333655).toFloat(),
        )
        scope.drawPath(scope2, palette2.accentColor.scaleAlpha(0.7f), style = Stroke(width = 1.3f))

        val ring = arc(
            bead,
            2.6f,
            200f,
            250f,
        )
        scope.drawPath(ring, Color.White.scaleAlpha(if (isNight) 0.15f else 0.55f), style = Stroke(width = 0.5f))
    }

    drawPillars(scope)
}

/**
 * Draws a two-legged board at x = base whose top leans by arc. Arc is nonzero only while
 * subPosition is between 0 and 1.6 past the value getNormalizedDistance gives for base.
 */
private fun WaveScene.drawPole(base: Float, scope: DrawScope) {
    val groundLine = horizonY - 1.6f
    val d = subPosition - getNormalizedDistance(base)
    var arc = 0f
    if (d > 0 && d < 1.6) {
        // Damped wobble shortly after the pole has been passed.
        arc = (exp(-d * 3) * sin(d * 22)).toFloat() * 1.6f
    }
    // The board also rises slightly while it wobbles, by 0.2 times the size of the lean.
    val top = groundLine - 10f - abs(arc) * 0.2f

    listOf(-1f, 1f).forEach { side ->
        val x = base + 6.5f * side
        val leg = Path()
        leg.s(x, groundLine)
        leg.y(x + arc, top)
        scope.drawPath(leg, palette2.shadeColor, style = Stroke(width = 1f))
        scope.drawPath(roundRect(x - 0.8f - side * 1.6f, groundLine - 0.6f, 4.8f, 1.2f, 0.6f), palette2.postColor)
    }

    // The board is 15.2 units wide, centred on base plus arc, and 2.8 units tall.
    val board = Rect(
        base - 7.6f + arc,
        top - 1f,
        base - 7.6f + arc + 15.2f,
        top - 1f + 2.8f,
    )
    scope.drawPath(roundRectOf(board.s(0f, 0.6f), 0.8f), palette2.boardEdgeColor)
    scope.drawPath(roundRectOf(board, 0.8f), palette2.trackColor)

    // Stripes are clipped to the rounded board outline.
    val mask = roundRectOf(board, 0.8f)
    val clipOp = u1.s1_2.a.b()
    val drawContext = scope.D1()
    val previousSize = drawContext.b()
    // The drawContext calls made before and in the finally block run even if stripe drawing
    // throws. previousSize is passed back afterwards.
    drawContext.e().w()
    try {
        drawContext.c().e(mask, clipOp)
        var x = board.i() + 1f
        // The stripes are 2.4 units wide and repeat every 4.8 units, starting 1 unit inside the
        // board's left edge.
        while (x < board.j()) {
            scope.drawPath(rect(x, board.l(), 2.4f, board.f() - board.l()), palette2.accentColor.scaleAlpha(0.85f))
            x += 4.8f
        }
    } finally {
        drawContext.e().o()
        drawContext.f(previousSize)
    }
}

/**
 * Base carries x in its upper 32 bits and y in its lower 32 bits, matching the packing in
 * drawBackdrop. The arch, disc and foot are all placed relative to that point.
 */
private fun WaveScene.drawSign(base: Long, scope: DrawScope) {
    val baseY = Float.fromBits((base and 0xffffffffL).toInt())
    val innerX = Float.fromBits((base shr 32).toInt())
    val innerY = baseY - 2.4f
    val inner = Offset(innerX, innerY)
    val archY = innerY - 1.6f
    val arch = Offset(innerX, archY)
    scope.drawPath(arc(arch, 1.6f, 180f, 0f), palette2.signFaceColor, style = Stroke(width = 0.9f))

    scope.drawPath(circle(inner, 2.5f), palette2.postColor)
    val glintX = innerX - 0.8f
    val glintY = innerY - 0.8f
    scope.drawPath(circle(Offset(glintX, glintY), 0.7f), Color.White.scaleAlpha(if (isNight) 0.12f else 0.35f))

    scope.drawPath(roundRect(innerX - 1.8f, baseY - 0.6f, 3.6f, 0.9f, 0.4f), palette2.signFaceColor)
}

/**
 * Draws a lamp post at fraction 0.375 with a curved arm and a lens-shaped lamp head. At night it
 * also draws a gradient beam, a flickering glow, two sparks and a glow pool on the ground.
 */
fun WaveScene.drawCart(scope: DrawScope) {
    val x = fraction(0.375f)
    val bottom = height - 18f
    val top = height - 52f

    scope.drawPath(roundRect(x - 0.9f, top + 4f, 1.8f, bottom - top - 4f, 0.9f), palette2.cartColor)

    scope.drawPath(roundRect(x - 2.2f, bottom - 2.4f, 4.4f, 2.6f, 1f), palette2.cartColor)

    val arm = Path()
    arm.s(x, top + 5f)
    arm.i(x + 1f, top, x + 5f, top + 3f)
    scope.drawPath(arm, palette2.cartColor, style = Stroke(width = 1.1f))

    val lampX = x + 5.4f
    val lampY = top + 5.6f
    val lamp = Offset(lampX, lampY)
    if (isNight) {
        // Light cone from the lamp down to the horizon line.
        val beam = Path()
        beam.s(lampX - 1.6f, lampY + 1f)
        beam.y(lampX + 1.6f, lampY + 1f)
        beam.y(lampX + 12f, horizonY)
        beam.y(lampX - 12f, horizonY)
        beam.close()

        val colors = listOf(
            u1.t1_2.k(palette2.glowColor.scaleAlpha(0.3f)),
            u1.t1_2.k(palette2.glowColor.scaleAlpha(0.04f)),
        )
        val beamEndY = horizonY
        scope.drawPath(beam, u1.j1_2.a_2.g(
                u1.j1_2.b,
                colors,
                lamp,
                Offset(lampX, beamEndY),
                0, 8, null,
            ))
        // The product of the sines is at most 1 in size, so flicker stays within 0.45 to 0.55.
        val flicker = (sin(time.toDouble() * 23) * 0.05 * sin(time.toDouble() * 7) + 0.5).toFloat()
        glow(scope, lamp, 13f, palette2.glowColor, flicker)

        repeat(2) { index ->
            val angle = time * (index * 0.9f + 2.6f) + index * 2
            val sparkX = lampX + cos(angle) * 5f
            val sparkY = lampY + 2f + sin(angle * 1.3f) * 3f
            // Pulse ranges from 0.5 to 1, so the spark's horizontal size varies between 0.9 and
            // 1.8.
            val pulse = abs(sin(time * 24f + index)) * 0.5f + 0.5f
            scope.drawPath(ellipse(
                    Offset(sparkX, sparkY),
                    pulse * 1.8f,
                    1.1f,
                ), palette2.glowColor.scaleAlpha(0.9f))
        }

        val poolY = groundY + 4f
        glow(
            scope,
            Offset(lampX, poolY),
            16f,
            palette2.glowColor,
            0.18f,
        )
    }

    val lens = Path()
    lens.s(lampX - 3f, lampY)
    lens.y(lampX - 1.2f, lampY - 3f)
    lens.y(lampX + 1.2f, lampY - 3f)
    lens.y(lampX + 3f, lampY)
    lens.close()

    scope.drawPath(lens, palette2.cartColor)

    val bulbY = lampY + 0.5f
    // The bulb is drawn after the lens, so it sits on top of it. It uses the glow colour at night
    // and the light colour by day.
    scope.drawPath(ellipse(Offset(lampX, bulbY), 4f, 1.8f), if (isNight) palette2.glowColor else palette2.lightColor)
}

/**
 * Two passes draw the shadow copy first and the stone copy over it. The stone baseline is 1.4
 * lower and its height 1 shorter, so its top sits 2.4 below the shadow's top and the shadow edge
 * shows above it.
 */
private fun WaveScene.drawPillars(scope: DrawScope) {
    val left = fraction(0.625f)
    val right = fraction(0.69f)
    listOf(
        Triple(height - 20f, 9.6f, u1.t1_2.k(palette2.stoneShadowColor)),
        Triple(height - 18.6f, 8.6f, u1.t1_2.k(palette2.stoneColor)),
    ).forEach { (baseline, thickness, brush) ->
        val color = brush.y()
        listOf(left + 2f, right - 2f).forEach { columnX ->
            scope.drawPath(rect(columnX - 0.7f, baseline - thickness, 1.4f, thickness), color)
        }

        scope.drawPath(roundRect(left, baseline - thickness - 0.8f, right - left, 1.6f, 0.8f), color)
    }
}

/**
 * The strip is at marginX + 30. It spans from groundY + 2 to 1.6 short of horizonY, with three
 * tabs stacked 3.7 units apart.
 */
private fun WaveScene.drawGrassStrip(scope: DrawScope) {
    val strip = marginX + 30f
    scope.drawPath(rect(strip, groundY + 2f, 0.9f, horizonY - groundY - 3.6f), palette2.trackColor.scaleAlpha(0.85f))
    repeat(3) {
        scope.drawPath(roundRect(strip + 2.4f, groundY + 3f + it * 3.7f, 2.2f, 1.6f, 0.4f), palette2.trackColor.scaleAlpha(0.7f))
    }
}

fun WaveScene.drawWorld(scope: DrawScope) {
    // The ground rect reaches 10 units past both horizontal edges.
    val ground = Rect(-10f, groundY, Float.fromBits((size shr 32).toInt()) + 10f, horizonY)
    scope.drawPath(rect(ground.i(), ground.l(), ground.j() - ground.i(), ground.f() - ground.l()), palette2.backdropColor)
    scope.drawPath(rect(ground.i(), ground.f() - 1.6f, ground.j() - ground.i(), 1.6f), palette2.horizonColor)

    val pebbles = Path()
    repeat(70) {
        val pointX = Float.fromBits((size shr 32).toInt()) * random(it, 21)
        val pointY = groundY + 2f + (ground.f() - ground.l() - 3f) * random(it, 22)

        u1.x2_2.q(
            pebbles,
            Rect(
                pointX,
                pointY,
                pointX + 0.8f,
                pointY + 0.5f,
            ),
            null, 2, null,
        )
    }
    scope.drawPath(pebbles, palette2.horizonColor.scaleAlpha(0.7f))

    // The three bands get thicker with index, at 0.45, 0.6 and 0.75.
    listOf(4.6f, 8.2f, 12.1f).forEachIndexed { index, offset ->
        scope.drawPath(rect(-10f, groundY + offset, Float.fromBits((size shr 32).toInt()) + 20f, index * 0.15f + 0.45f), palette2.trackColor.scaleAlpha(0.9f))
    }
    drawCheckerboard(scope)

    // When isNight is true but isActive is false, the glow is still drawn but with alpha 0.
    if (isNight || isActive) {
        val glowAlpha = if (isNight) 0.4f else 0.22f
        // The glow is clipped to the ground area.
        val clipOp = u1.s1_2.a.b()
        val drawContext = scope.D1()
        val previousSize = drawContext.b()
        drawContext.e().w()
        try {
            drawContext.c().c(ground.i(), ground.l(), ground.j(), ground.f(), clipOp)
            val lampX = scrollX + 10f
            val lampY = groundY + 2f
            glow(
                scope,
                Offset(lampX, lampY),
                26f,
                palette2.highlightColor,
                if (isActive) glowAlpha else 0f,
            )
        } finally {
            drawContext.e().o()
            drawContext.f(previousSize)
        }
    }

    drawWaveRow(scope)
    drawDecor(scope)
    // The poles are placed at fractions 0.83 and 0.96. Their wobble timing comes from
    // getNormalizedDistance of each position.
    listOf(0.83f, 0.96f).forEach { position ->
        drawPole(fraction(position), scope)
    }
    drawGrassStrip(scope)
}

/**
 * While isActive is true, it draws a glow, a 46-unit gradient beam fading to transparent, six
 * drifting sparks and three streaks, all tied to scrollX. Droplets are added only while progress
 * is positive.
 */
private fun WaveScene.drawDecor(scope: DrawScope) {
    if (isActive) {
        val lampX = scrollX + 2f
        val lampY = groundY + 0.7f
        glow(
            scope,
            Offset(lampX, lampY),
            if (isNight) 14f else 10f,
            palette2.highlightColor,
            if (isNight) 0.85f else 0.6f,
        )

        val beam = Rect(
            scrollX,
            groundY + 2.4f,
            scrollX + 46f,
            groundY + 2.4f + 3.2f,
        )

        scope.drawPath(roundRectOf(beam, 1.6f), u1.j1_2.a_2.g(
                u1.j1_2.b,
                listOf(
                    u1.t1_2.k(palette2.highlightColor.scaleAlpha(if (isNight) 0.6f else 0.45f)),
                    u1.t1_2.k(palette2.highlightColor.scaleAlpha(0f)),
                ),
                Offset(beam.i(), 0f),
                Offset(beam.j(), 0f),
                0, 8, null,
            ))

        repeat(6) { index ->
            val phase = wave(time * 2.2f + index * 0.17f, 1f)
            val sparkX = scrollX + 4f + phase * 30f
            val sparkY = groundY - 1f - phase * 5f * random(index, 27)
            val spark = Offset(sparkX, sparkY)
            // Each spark shrinks and fades together, since both its radius and alpha scale by 1 -
            // phase.
            scope.drawPath(circle(spark, 0.6f * (1f - phase)), palette2.highlightColor.scaleAlpha(1f - phase))
        }

        repeat(3) { index ->
            val width = 10f + 8f * random(index, 26)
            scope.drawPath(rect(scrollX + 6f + index * 5, groundY + 6f + index * 2.6f, width, 0.6f), palette2.trackColor.scaleAlpha(0.7f))
        }
    }

    if (progress <= 0f) return
    // As progress nears 1, the droplets grow while they fade toward transparent.
    val alpha = 1f - progress
    repeat(6) { index ->
        val size = 4f + 14f * progress * (0.6f + 0.4f * random(index, 24))
        val pointX = marginX - 7f + index * 3
        val pointY = groundY - size
        val point = Offset(pointX, pointY)
        // Even and odd indices alternate between the highlight and trail colours.
        scope.drawPath(dropletPath(point, random(index, 25) + 1.8f), (if (index % 2 == 0) palette2.highlightColor else palette2.trailColor).scaleAlpha(alpha))
    }
}

val WaveScene.progress: Float
    get() {
        // Progress is 0 outside the open interval (4.4, 5.6). For example, subPosition 5.0 gives
        // local 0.6 and progress 0.5.
        val local = subPosition - 4.4
        if (local <= 0.0 || local >= 1.2) return 0f
        return (local / 1.2).toFloat()
    }

val WaveScene.isActive: Boolean
    get() = subPosition > 0.2 && subPosition < 4.4

val WaveScene.scrollX: Float
    get() {
        val elapsed = intervalProgress(0.2, 4.2)
        val start = Float.fromBits((size shr 32).toInt()) + 18f
        // At elapsed 0, the scroll starts 18 units beyond the float in size's upper 32 bits and
        // then moves toward marginX. The exponent 1.18 makes it start slowly, so elapsed 0.5
        // covers about 44% of the way.
        return start - (start - marginX) * elapsed.pow(1.18f)
    }

val WaveScene.marginX: Float
    get() = fraction(0.075f)

val WaveScene.groundY: Float
    get() = height - 17f

// Inverse of scrollX: the sub position at which the scroll reaches baseX.
private fun WaveScene.getNormalizedDistance(baseX: Float): Double {
    val startX = Float.fromBits((size shr 32).toInt()) + 18f
    val endX = marginX
    // The ratio is clamped to [0, 1], so bases beyond the start map to 0.2 and bases past marginX
    // map to 4.4.
    val normalizedPos = max(min((startX - baseX) / (startX - endX), 1f), 0f)

    // The exponent is 1/1.18, which undoes the power applied in scrollX. For example,
    // normalizedPos 0.5 gives about 0.556, which returns about 2.53.
    val elapsedProg = normalizedPos.pow(0.84745765f)

    return 0.2 + elapsedProg * 4.2
}
