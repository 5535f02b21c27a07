/*
 * Draws the layered scene for HeartAnimation: the arched ring over the water, the buildings, the
 * strip of stars, timed sunset and glint effects, the kites and smoke, the tower and the ground,
 * plus the geometry helpers they share. Every point travels as a packed Long, with the x float in
 * the high 32 bits and the y float in the low 32 bits. The width is read the same way from the
 * high half of size. The functions read shared state (elapsed, time2, height, lowerY, bottomY,
 * screenBottom, isNight, stage2 colours) and derive anchors from horizonY, sunPosition and
 * cloudOrigin. Within each function, paths are painted in call order, so later shapes cover
 * earlier ones.
 */
package app.scene

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin

/**
 * Paints, in order: the cloud bank, the half-ellipse under a vertical brush, and the filled hill.
 * It then draws the band, ripples and spokes inside a w/o bracket. After that come the rim stroke,
 * the marker and heart, two bars at the horizon, the roadway, the water tiles and two boats. The
 * boats and tiles come last so they sit on top of the water.
 */
fun HeartAnimation.drawLandscape(scope: DrawScope) {
    drawCloudBank(scope)

    val outline = horizonPath()
    // waterTop is the sun's y (lowerY) minus the low half of cloudOrigin, which is the top of the
    // ring's arc. For example, with lowerY 100 and a vertical radius of 18, the brush starts at y
    // 82.
    val waterTop = Float.fromBits((sunPosition() and 0xffffffffL).toInt()) -
        Float.fromBits((cloudOrigin() and 0xffffffffL).toInt())
    // Both offsets use x 0, so the brush varies only with y, running from waterTop down to lowerY.
    // The first stop uses skyTop at alpha 0.75 at night and 0.55 by day, and the second uses
    // skyBottom at 0.2.
    val waterBrush = u1.j1_2.a_2.g(
        u1.j1_2.b,
        listOf(
            u1.t1_2.k(stage2.skyTop().scaleAlpha(if (isNight()) 0.75f else 0.55f)),
            u1.t1_2.k(stage2.skyBottom().scaleAlpha(0.2f)),
        ),
        Offset(0f, waterTop),
        Offset(0f, lowerY),
        0,
        8,
        null,
    )
    scope.drawPath(outline, waterBrush)

    val inside = hillPath()
    // The hill is filled before the bracketed section so the band, ripples and spokes drawn inside
    // it land on top of the fill.
    scope.drawPath(inside, stage2.sunCore())
    val clipOp = u1.s1_2.a.b()
    val context = scope.D1()
    // The value from b is taken before w and handed back to f in the finally. Together with the o
    // call there, this runs whether or not drawing throws.
    val previousSize = context.b()
    context.e().w()
    try {
        // inside (the hill outline) is passed with clipOp to context.c().e before anything else in
        // the bracket, so every draw call up to the finally comes after it.
        context.c().e(inside, clipOp)
        // The band is 6 tall, spanning lowerY-5 to lowerY+1, across the full width.
        scope.drawPath(rect(0f, lowerY - 5, Float.fromBits((size shr 32).toInt()), 6f), stage2.glow().scaleAlpha(0.7f))
        val ripples = Path()
        // Rows start 4 below horizonY and repeat every 4.2 until they reach lowerY. For example,
        // with horizonY 56 and lowerY 70, rows fall at 60, 64.2 and 68.4, giving three rows.
        var rippleY = horizonY() + 4
        var rippleStep = 0
        while (rippleY < lowerY) {
            ripples.s(xAt(0.48f), rippleY)
            ripples.y(Float.fromBits((size shr 32).toInt()), rippleY)
            // Odd rows start their ticks 4 units further right. With ticks 8 apart, each row's
            // ticks fall halfway between the previous row's ticks, in a brick pattern.
            var x = xAt(0.5f) + if (rippleStep % 2 == 0) 0f else 4f
            while (x < Float.fromBits((size shr 32).toInt())) {
                ripples.s(x, rippleY - 4.2f)
                ripples.y(x, rippleY)
                x += 8f
            }
            rippleY += 4.2f
            rippleStep++
        }
        scope.drawPath(ripples, stage2.glow().scaleAlpha(0.75f), style = Stroke(width = 0.45f))

        // pinkCut has the same 29 angles as ringPoints() but radii 4.5 larger. So pinkCut[index]
        // lies on the same ray as ring point index, and each spoke runs outward along that ray.
        val pinkCut = ringPoints(4.5f)
        val spokes = Path()
        ringPoints().forEachIndexed { index, point ->
            val packed = point.t()
            // Only the even indices 0, 2, …, 28 get a spoke, which gives 15 spokes across the
            // half-ellipse.
            if (index % 2 == 0) {
                spokes.s(Float.fromBits((packed shr 32).toInt()), Float.fromBits((packed and 0xffffffffL).toInt()))
                val cut = pinkCut[index].t()
                spokes.y(Float.fromBits((cut shr 32).toInt()), Float.fromBits((cut and 0xffffffffL).toInt()))
            }
        }
        val pinkEdge = Path()
        val pinkStart = pinkCut[0].t()
        pinkEdge.s(Float.fromBits((pinkStart shr 32).toInt()), Float.fromBits((pinkStart and 0xffffffffL).toInt()))
        // The first point has already gone to s, so drop(1) keeps it from being passed twice.
        for (point in pinkCut.drop(1)) {
            val packed = point.t()
            pinkEdge.y(Float.fromBits((packed shr 32).toInt()), Float.fromBits((packed and 0xffffffffL).toInt()))
        }
        scope.drawPath(pinkEdge, stage2.skyTop().scaleAlpha(0.6f), style = Stroke(width = 0.6f))
        scope.drawPath(spokes, stage2.skyTop().scaleAlpha(0.5f), style = Stroke(width = 0.45f))
    } finally {
        // o and f are called in this order on every exit from the try, balancing the w call and
        // the b read made before it.
        context.e().o()
        context.f(previousSize)
    }

    // The rim is stroked after the finally, outside the bracketed section, at width 1.4 over the
    // whole arc.
    val rim = ringPoints()
    val rimPath = Path()
    val rimStart = rim[0].t()
    rimPath.s(Float.fromBits((rimStart shr 32).toInt()), Float.fromBits((rimStart and 0xffffffffL).toInt()))
    for (point in rim.drop(1)) {
        val packed = point.t()
        rimPath.y(Float.fromBits((packed shr 32).toInt()), Float.fromBits((packed and 0xffffffffL).toInt()))
    }
    scope.drawPath(rimPath, stage2.skyTop(), style = Stroke(width = 1.4f))

    // The tip is the top of the ring: the sun's x, and lowerY minus the vertical radius.
    val tipX = Float.fromBits((sunPosition() shr 32).toInt())
    val tipY = Float.fromBits((sunPosition() and 0xffffffffL).toInt()) -
        Float.fromBits((cloudOrigin() and 0xffffffffL).toInt())
    val marker = Path()
    // The marker is a trapezoid 5.2 wide at tipY-6, narrowing to 3.6 wide at tipY+0.6. The heart's
    // centre at tipY-2.8 sits inside its height.
    marker.s(tipX - 2.6f, tipY - 6)
    marker.y(tipX + 2.6f, tipY - 6)
    marker.y(tipX + 1.8f, tipY + 0.6f)
    marker.y(tipX - 1.8f, tipY + 0.6f)
    marker.close()
    scope.drawPath(marker, stage2.outline())
    val heartY = tipY - 2.8f
    scope.drawPath(heart(Offset(tipX, heartY), 2.6f), stage2.highlight().scaleAlpha(0.75f))

    // A dark outline bar 2.4 tall spans horizonY-1.6 to horizonY+0.8 from xAt(0.58) to the right
    // edge. A 0.8-tall skyTop strip follows directly below it.
    scope.drawPath(rect(xAt(0.58f), horizonY() - 1.6f, Float.fromBits((size shr 32).toInt()), 2.4f), stage2.outline())
    scope.drawPath(rect(xAt(0.58f), horizonY() + 0.8f, Float.fromBits((size shr 32).toInt()), 0.8f), stage2.skyTop().scaleAlpha(0.5f))
    drawRoadway(scope)
    drawWaves(scope)
    drawBoat(xAt(0.63f), scope)
    drawBoat(xAt(0.935f), scope)
}

/**
 * Builds the reflection under the water line. A fading band and the mirrored ring are drawn into a
 * layer bounded by bounds. Then a row of small drifting dashes is drawn over them.
 */
private fun HeartAnimation.drawCloudBank(scope: DrawScope) {
    val left = xAt(0.585f)
    val bounds = Rect(left, lowerY, Float.fromBits((size shr 32).toInt()), screenBottom)
    val band = rect(bounds.i(), bounds.l(), bounds.j() - bounds.i(), bounds.f() - bounds.l())
    val ring = ringPoints()
    // The ring mirrored below the water line.
    val upper = Path()
    val ringStart = ring[0].t()
    // ring[0] is at angle 0, where the y equals lowerY. Its mirror, 2*lowerY - lowerY, is
    // therefore the same point, so the path starts exactly where the mirrored sequence begins.
    upper.s(Float.fromBits((ringStart shr 32).toInt()), Float.fromBits((ringStart and 0xffffffffL).toInt()))
    for (point in ring) {
        val packed = point.t()
        upper.y(Float.fromBits((packed shr 32).toInt()), 2 * lowerY - Float.fromBits((packed and 0xffffffffL).toInt()))
    }
    upper.close()

    // The band and the mirrored ring are drawn onto a separate layer.
    scope.D1().e().z(bounds, u1.p0_2.a())
    val clipOp = u1.s1_2.a.b()
    val context = scope.D1()
    val previousSize = context.b()
    context.e().w()
    try {
        context.c().e(band, clipOp)
        val fadeBottom = screenBottom + 2
        // The fade runs from lowerY down to screenBottom+2. It starts at the glow colour (alpha
        // 0.4 at night, 0.5 by day) and ends at the same colour with alpha 0.
        val fadeBrush = u1.j1_2.a_2.g(
            u1.j1_2.b,
            listOf(
                u1.t1_2.k(stage2.glow().scaleAlpha(if (isNight()) 0.4f else 0.5f)),
                u1.t1_2.k(stage2.glow().scaleAlpha(0f)),
            ),
            Offset(0f, lowerY),
            Offset(0f, fadeBottom),
            0,
            8,
            null,
        )
        scope.drawPath(band, fadeBrush)
        scope.drawPath(upper, u1.t1_2.b.a(), blendMode = u1.c1_2.a.j())
    } finally {
        context.e().o()
        context.f(previousSize)
    }
    scope.D1().e().o()

    val lower = Path()
    // There are 9 dashes in three rows (index % 3) at lowerY+1.6, +4.8 and +8.0. Each x is left
    // plus a value wrapped into 0..140 that grows by 3 per unit of elapsed, so the dashes drift
    // right and reappear at left. Their widths are 5 plus 4 times a random factor.
    repeat(9) { index ->
        val y = index % 3 * 3.2f + (lowerY + 1.6f)
        u1.x2_2.u(
            lower,
            roundRect(
                left + mod(random(index, 61) * 140 + elapsed * 3, 140f),
                y,
                5 + 4 * random(index, 62),
                0.6f,
                0.3f,
            ),
            0L,
            2,
            null,
        )
    }
    scope.drawPath(lower, stage2.shade().scaleAlpha(0.7f))
}

/**
 * Lays buildings left to right, starting just left of the view at xAt(-0.06). It keeps adding
 * blocks until x passes the right edge. Each block gets a body, a roof, an optional chimney,
 * balconies and windows, and x advances by that block's width.
 */
fun HeartAnimation.drawBuildings(scope: DrawScope) {
    drawMountains(scope)

    var x = xAt(-0.06f)
    var index = 0
    while (x < Float.fromBits((size shr 32).toInt())) {
        // If random returns 0..1, widths run from 15 to 27.
        val width = 15 + 12 * random(index, 21)
        val isLower = x < xAt(0.26f)
        // Blocks left of xAt(0.26) are lower and vary less. With random 0.5, a lower block's top
        // is height-40, while a taller block's top is height-47.5.
        val top = height - (if (isLower) 37 else 40) - (if (isLower) 6 else 15) * random(index, 22)
        // The right edge sits 0.8 short of the next block's x, leaving a thin gap between blocks.
        // The bottom is always bottomY.
        val block = Rect(x, top, width - 0.8f + x, bottomY)
        scope.drawPath(rect(block.i(), block.l(), block.j() - block.i(), block.f() - block.l()), if (index % 2 == 0) stage2.buildingA() else stage2.buildingB())
        // The roof rises 4.5 to 7.5 above the top. Its base overhangs the block by 0.6 on each
        // side, and its upper edge is inset by 2.4.
        val roofY = random(index, 23) * 3 + 4.5f
        val roofTop = top - roofY
        val roof = Path()
        roof.s(block.i() - 0.6f, top)
        roof.y(block.i() + 2.4f, roofTop)
        roof.y(block.j() - 2.4f, roofTop)
        roof.y(block.j() + 0.6f, top)
        roof.close()
        scope.drawPath(roof, if (index % 3 == 0) stage2.windowLit() else stage2.bushB())

        // The small rectangle sits on the roof line, at a random x kept within the block's width.
        if (random(index, 24) > 0.3f) {
            scope.drawPath(rect(block.i() + 3 + (width - 9) * random(index, 25), roofTop - 3, 2.4f, 3.4f), stage2.windowLit())
        }
        // Balcony count is width/8 truncated, so widths of 15 to 27 give 1 to 3. They are spaced 7
        // apart along the roof line.
        repeat((width / 8).toInt()) { balcony ->
            scope.drawPath(roundRect(block.i() + 4 + balcony * 7f, roofTop + 1.4f, 2f, 2.4f, 1f), stage2.tint().scaleAlpha(if (isNight()) 0.5f else 0.8f))
        }

        drawWindows(block, index, scope)
        x += width
        index++
    }
}

private fun HeartAnimation.drawWindows(block: Rect, index: Int, scope: DrawScope) {
    // Columns are 5 wide after 3 units of margin, and rows are 6 tall after 8. For example, a
    // block 20.2 wide gives (17.2/5) = 3 columns, and one 30 tall gives 3 rows. The maxOf keeps at
    // least one of each for small blocks.
    val columns = maxOf(((block.j() - block.i() - 3) / 5).toInt(), 1)
    val rows = maxOf(((block.f() - block.l() - 8) / 6).toInt(), 1)
    // twinkle steps up once per 11 units of elapsed. Since the salt is twinkle % 3 + 26, the lit
    // pattern cycles through salts 26, 27 and 28.
    val twinkle = (elapsed / 11).toInt()
    repeat(rows) { row ->
        repeat(columns) { column ->
            val seed = index * 31 + row * 7 + column
            val pane = rect(block.i() + 2.4f + column * 5f, block.l() + 3 + row * 6f, 2.2f, 3.2f)
            if (isNight()) {
                // At night, about a third of panes (random below 0.34) use tint, and the rest use
                // windowLit at 0.6. By day, every pane uses tint at 0.75.
                val color = if (random(seed, twinkle % 3 + 26) < 0.34f) {
                    stage2.tint().scaleAlpha(0.9f)
                } else {
                    stage2.windowLit().scaleAlpha(0.6f)
                }
                scope.drawPath(pane, color)
            } else {
                scope.drawPath(pane, stage2.tint().scaleAlpha(0.75f))
            }
        }
    }
}

/**
 * Draws 16 round shapes spaced 15 apart from xAt(-0.04), each with an offset inner highlight. It
 * then draws two full-width strips along bottomY.
 */
fun HeartAnimation.drawStars(scope: DrawScope) {
    repeat(16) { index ->
        val x = xAt(-0.04f) + index * 15f + 5 * random(index, 31)
        val radius = 4 + random(index, 32) * 2.6f
        // Radii run from 4 to 6.6. Each centre sits 2 plus half the radius above bottomY, so
        // larger circles rise higher.
        val y = bottomY - 2 - 0.5f * radius
        scope.drawPath(circle(Offset(x, y), radius), stage2.ripple())
        val innerX = x - 1
        val innerY = y - 1.2f
        // The inner circle is shifted 1 left and 1.2 up, at 78% of the radius.
        scope.drawPath(circle(
                Offset(innerX, innerY),
                radius * 0.78f,
            ), stage2.waveHighlight())
    }

    // The cloudDim strip spans bottomY-2.6 to bottomY+0.2. The outline strip at bottomY-3.2 is 0.9
    // tall and overlaps its top.
    scope.drawPath(rect(0f, bottomY - 2.6f, Float.fromBits((size shr 32).toInt()), 2.8f), stage2.cloudDim())
    scope.drawPath(rect(0f, bottomY - 3.2f, Float.fromBits((size shr 32).toInt()), 0.9f), stage2.outline())
}

/**
 * Plays two timed effects driven by phaseOffset. The first moves a small shape from moonPosition
 * along an arc to a tip near xAt(0.745). The second is a splash of rings and droplets at that tip.
 */
fun HeartAnimation.drawSunset(scope: DrawScope) {
    // Dividing by 0.7 makes moonArc run from 0 to 1 while phaseOffset goes from 0 to 0.7. The
    // shape is drawn only strictly inside that window.
    val moonArc = phaseOffset(22.200000000000003) / 0.7f
    val moonX = Float.fromBits((moonPosition() shr 32).toInt()) + 1
    val moonY = Float.fromBits((moonPosition() and 0xffffffffL).toInt()) + 1
    val tipX = xAt(0.745f)
    val tipY = baseLine() - 1
    if (moonArc > 0f && moonArc < 1f) {
        val x = moonX + (tipX - moonX) * moonArc
        // x moves linearly, while y follows moonArc squared minus a bump of 10·a·(1-a), which
        // peaks at 2.5 above the path at a = 0.5. At a = 0.5, y = moonY + 0.25·(tipY - moonY) -
        // 2.5.
        val y = moonY + (tipY - moonY) * moonArc * moonArc - 10 * moonArc * (1 - moonArc)
        val context = scope.D1()
        val previousSize = context.b()
        context.e().w()
        try {
            val transform = context.c()
            transform.d(x, y)
            transform.i(toDegrees(moonArc * 9), t1.f_2.b.c())
            scope.drawPath(circle(Offset(-1.2f, 0f), 0.9f), stage2.bubble(), style = Stroke(width = 0.6f))
            scope.drawPath(rect(-0.3f, -0.3f, 2.6f, 0.6f), stage2.bubble())
            scope.drawPath(rect(1.6f, 0f, 0.5f, 1f), stage2.bubble())
        } finally {
            context.e().o()
            context.f(previousSize)
        }
        // The star is drawn after the finally at the same (x, y), so it is not affected by the d
        // and i calls inside the bracket.
        scope.drawPath(star(Offset(x, y), 1f), Color.White.scaleAlpha(0.8f))
    }

    val splashTime = phaseOffset(22.900000000000002)
    // The splash lasts while splashTime is strictly between 0 and 1.2, and fade falls linearly
    // from 1 to 0 over that time.
    if (splashTime > 0f && splashTime < 1.2f) {
        val fade = 1 - splashTime / 1.2f
        val tip = Offset(tipX, tipY)
        repeat(2) { index ->
            val t = maxOf(splashTime - index * 0.25f, 0f)
            scope.drawPath(oval(tip, 14 * t + 3, 1 + 3 * t), stage2.shade().scaleAlpha(fade), style = Stroke(width = 0.6f))
        }
        repeat(5) { index ->
            val offset = index - 2f
            // p reaches 1 at splashTime 0.5. Each droplet climbs sin(p·π)·5, peaking at p = 0.5,
            // and each step away from the centre droplet lowers the peak by 20%. The outer
            // droplets sit 4.4 to each side at full p.
            val p = minOf(splashTime / 0.5f, 1f)
            val x = tipX + 2.2f * offset * p
            val y = tipY - 5f * sin(p * Math.PI.toFloat()) * (1 - abs(offset) * 0.2f)
            // Droplets show at full alpha until splashTime 0.5 and are invisible from then on,
            // which matches when p reaches 1.
            scope.drawPath(circle(Offset(x, y), 0.6f), stage2.shade().scaleAlpha(if (splashTime < 0.5f) 1f else 0f))
        }
    }
}

/**
 * Draws one boat at x with its lamp at height-66. At night it adds glows and a shimmering wake
 * first so the hull and lamp paint over them.
 */
private fun HeartAnimation.drawBoat(x: Float, scope: DrawScope) {
    val pointY = height - 66
    val point = Offset(x, pointY)
    if (isNight()) {
        // The glow strength varies by ±0.03 around 0.34. The x term puts boats at different x out
        // of step.
        drawGlow(scope, point, 30f, stage2.glowColor(), sin(elapsed * 7 + x) * 0.03f + 0.34f)
        val glowY = horizonY() - 1
        drawGlow(
            scope,
            Offset(x, glowY),
            12f,
            stage2.glowColor(),
            0.3f,
        )
        // The wake is 3.2 wide, running from lowerY+1 to 0.5 above screenBottom.
        val wake = roundRect(x - 1.6f, lowerY + 1, 3.2f, screenBottom - lowerY - 1.5f, 1.6f)
        // shimmer runs 0..1, so the wake alpha varies between 0.25 and 0.4.
        val shimmer = sin(elapsed * 2.4f + x) * 0.5f + 0.5f
        scope.drawPath(wake, stage2.glowColor().scaleAlpha(shimmer * 0.15f + 0.25f))
    }

    val hull = Path()
    // The hull tapers from 2.8 wide at horizonY-1 to 1.2 wide at pointY+4.
    hull.s(x - 1.4f, horizonY() - 1)
    hull.y(x - 0.6f, pointY + 4)
    hull.y(x + 0.6f, pointY + 4)
    hull.y(x + 1.4f, horizonY() - 1)
    hull.close()
    scope.drawPath(hull, stage2.rock())
    scope.drawPath(roundRect(x - 2.2f, horizonY() - 4, 4.4f, 3f, 0.8f), stage2.rock())
    scope.drawPath(roundRect(x - 1.4f, 8 + pointY, 2.8f, 1.2f, 0.5f), stage2.rock())

    val lamp = Path()
    lamp.s(x - 2.2f, pointY - 3)
    lamp.y(x + 2.2f, pointY - 3)
    lamp.y(x + 1.5f, pointY + 3.6f)
    lamp.y(x - 1.5f, pointY + 3.6f)
    lamp.close()
    // The lamp fill comes first, then the night-only bulb, then the rock outline stroke. This
    // order keeps the outline on top of both.
    scope.drawPath(lamp, if (isNight()) stage2.lampOn() else stage2.lampOff())
    if (isNight()) {
        val bulbY = pointY + 0.4f
        scope.drawPath(circle(Offset(x, bulbY), 1.2f), Color.White)
    }
    scope.drawPath(lamp, stage2.rock(), style = Stroke(width = 0.6f))

    val cap = Path()
    cap.s(x - 3, pointY - 2.8f)
    cap.y(x, pointY - 6)
    cap.y(x + 3, pointY - 2.8f)
    cap.close()
    scope.drawPath(cap, stage2.rock())
    val knobY = pointY - 6.6f
    scope.drawPath(circle(Offset(x, knobY), 0.8f), stage2.rock())
    scope.drawPath(rect(x - 2.4f, pointY + 3.4f, 4.8f, 0.9f), stage2.rock())
}

/**
 * Draws one water tile at center, with a stroked handle and a body shape chosen by kind. The body
 * is filled with color and gets a small fixed highlight. Everything sits inside a w/o bracket
 * closed in the finally.
 */
private fun HeartAnimation.drawWaterTile(
    center: Long,
    color: Long,
    kind: Int,
    tilt: Float,
    scaleY: Float,
    scale: Float,
    scope: DrawScope,
) {
    val context = scope.D1()
    val previousSize = context.b()
    context.e().w()
    try {
        val transform = context.c()
        transform.d(Float.fromBits((center shr 32).toInt()), Float.fromBits((center and 0xffffffffL).toInt()))
        val degrees = toDegrees(tilt)
        transform.i(degrees, t1.f_2.b.c())
        transform.h(scale, scale, t1.f_2.b.c())
        // scaleY is used only to lift the handle: scaleY 1 gives no lift, and scaleY 0 raises its
        // points by 1.2. The base end moves only 30% as far.
        val wings = (1 - scaleY) * 1.2f
        val handle = Path()
        handle.s(-0.9f, 2 - wings)
        handle.y(-0.9f, 0.4f - wings)
        handle.i(0f, -1.2f - wings, 0.9f, 0.4f - wings)
        handle.y(0.9f, 2 - wings * 0.3f)
        scope.drawPath(handle, stage2.wingColor(), style = Stroke(width = 0.55f, cap = u1.r3_2.a.b()))
        // kind 0 draws a heart, 1 a rounded rectangle, and any other value, including negatives, a
        // circle.
        val shape = when (kind) {
            0 -> heart(Offset(0f, 3.4f), 3.6f)
            1 -> roundRect(-1.4f, 1.8f, 2.8f, 2.6f, 0.6f)
            else -> circle(Offset(0f, 3.1f), 1.45f)
        }
        scope.drawPath(shape, color)
        scope.drawPath(circle(Offset(-0.55f, 2.6f), 0.35f), Color.White.scaleAlpha(0.6f))
    } finally {
        context.e().o()
        context.f(previousSize)
    }
}

/**
 * Scatters 30 water tiles between xAt(0.61) and the right edge. It then plays a glint in which a
 * larger tile drops in at moonPosition, fades in, shakes and sparkles.
 */
private fun HeartAnimation.drawWaves(scope: DrawScope) {
    val startX = xAt(0.61f)
    val width = Float.fromBits((size shr 32).toInt()) - startX
    repeat(30) { index ->
        val step = index.toFloat()
        // Each tile gets a slot width/30 wide, plus up to half a slot of jitter. For example, with
        // width 60, index 10 and random 0.4, x = startX + 10.2·2 = startX + 20.4.
        val x = (random(index, 71) * 0.5f + step) * width / 30 + startX
        // Odd-indexed tiles within 2.2 of moonPosition's x are skipped. Even-indexed ones are
        // always drawn.
        if (abs(x - Float.fromBits((moonPosition() shr 32).toInt())) > 2.2f || index % 2 == 0) {
            // Each tile goes to one of two rows, just below groundLevel or 4.9 above horizonY,
            // picked by a separate random call.
            val y = if (random(index, 72) > 0.5f) groundLevel() + 1 else horizonY() - 4.9f
            val center = Offset(x, y)
            val color = stage2.waterColors()[index % stage2.waterColors().size].y()
            val tilt = 0.12f * sin(elapsed * 1.6f + step * 1.7f)
            // The colour cycles through waterColors by index, and the kind cycles 0, 1, 2.
            drawWaterTile(center, color, index % 3, tilt, 1f, 1f, scope)
        }
    }

    val glintTime = phaseOffset(21.6)
    val companionVisibility = 1 - phaseEase(28.6, 0.8)
    if (glintTime > 0f && companionVisibility > 0f) {
        // arc goes from 0 to 1 over the first 0.3 of glintTime, dropping the tile from 6 above
        // moonPosition onto it.
        val arc = easeOutCubic(glintTime / 0.3f)
        val positionX = Float.fromBits((moonPosition() shr 32).toInt())
        val positionY = Float.fromBits((moonPosition() and 0xffffffffL).toInt()) - 6 * (1 - arc)
        val position = Offset(positionX, positionY)
        // scaleY ramps across glintTime 0.32 to 0.40, which lowers the handle lift in
        // drawWaterTile to zero by the end of the ramp.
        val scaleY = smoothstep((glintTime - 0.32f) / 0.08f)
        // After glintTime 0.4, tilt oscillates with amplitude 0.3, shrinking linearly to nothing
        // 1.2 later. For example, at shakeTime 0.6 the envelope is 0.15.
        val shake = if (glintTime > 0.4f) {
            val shakeTime = glintTime - 0.4f
            sin(14 * shakeTime) * 0.3f * maxOf(1 - shakeTime / 1.2f, 0f)
        } else {
            0f
        }

        // The layer bounds reach 12 to each side, 10 above and 16 below the tile's position.
        val tileBounds = Rect(positionX - 12, positionY - 10, positionX + 12, positionY + 16)
        val reveal = companionVisibility * arc
        // At full reveal the layer is skipped and the tile is drawn directly. Otherwise reveal is
        // clamped into 0..1 before going to the paint.
        if (reveal >= 1f) {
            drawWaterTile(position, stage2.bubble(), 0, shake, scaleY, 1.8f, scope)
        } else {
            // Fade the tile in through a translucent layer.
            val canvas = scope.D1().e()
            val paint = u1.p0_2.a()
            paint.c(reveal.coerceIn(0f, 1f))
            canvas.z(tileBounds, paint)
            drawWaterTile(position, stage2.bubble(), 0, shake, scaleY, 1.8f, scope)
            scope.D1().e().o()
        }
        // The sparkle timing starts 0.38 after the glint, just before the shake begins.
        val sparkleTime = glintTime - 0.38f
        val sparkle = pulseBell(sparkleTime, 0.08f, 0.6f, 0.9f)
        if (sparkle > 0.01f) {
            val glowY = positionY + 5
            drawGlow(
                scope,
                Offset(positionX, glowY),
                14f,
                stage2.bubble(),
                sparkle * 0.75f,
            )
            // Six stars sit 60° apart, starting at 0.3 rad. They spread from radius 4, growing 9
            // per unit of sparkleTime, around a point 5 below the tile's position.
            repeat(6) { ring ->
                val radius = 4 + 9 * sparkleTime
                val angle = ring * Math.PI.toFloat() / 3 + 0.3f
                val x = positionX + cos(angle) * radius
                val y = positionY + 5 + radius * sin(angle)
                scope.drawPath(star(Offset(x, y), 1.9f * sparkle), Color.White.scaleAlpha(sparkle))
            }
        }
    }
}

/**
 * Draws a tall frame at xAt(0.87) from height-34 up to height-79, with an arch, two crossbars and
 * a mast. At night it adds a pulsing glow at the top and a brief burst of sparkles every 20 units
 * of elapsed.
 */
private fun HeartAnimation.drawMountains(scope: DrawScope) {
    val baseX = xAt(0.87f)
    val baseY = height - 34
    val topX = baseX
    val topY = height - 79
    val frame = Path()
    // The same two curves are added once with sign -1 and once with +1, mirroring the frame about
    // baseX.
    listOf(-1f, 1f).forEach { sign ->
        frame.s(baseX + 9f * sign, baseY)
        frame.i(baseX + 1.6f * sign, baseY - 18, topX + sign * 0.6f, topY + 4)
    }
    scope.drawPath(frame, stage2.boatColor(), style = Stroke(width = 1.6f, cap = u1.r3_2.a.b()))

    val arch = Path()
    arch.s(baseX - 7.0199995f, baseY)
    arch.i(baseX, baseY - 8, baseX + 7.0199995f, baseY)
    scope.drawPath(arch, stage2.boatColor(), style = Stroke(width = 1.1f))

    // The crossbar half-width follows (1 - f)^1.8·9 + 1.4. f = 0.42 gives about 4.8, and f = 0.66
    // about 2.7, plus 1 extra on each side.
    listOf(0.42f, 0.66f).forEach { fraction ->
        val y = baseY + (topY - baseY) * fraction
        val halfWidth = (1 - fraction).pow(1.8f) * 9f + 1.4f
        scope.drawPath(rect(baseX - halfWidth - 1, y - 0.7f, halfWidth * 2 + 2, 1.4f), stage2.boatColor())
    }

    val mast = Path()
    mast.s(topX, topY - 3)
    mast.y(topX, topY + 6)
    scope.drawPath(mast, stage2.boatColor(), style = Stroke(width = 1f))

    if (isNight()) {
        val pulse = sin(elapsed * 3) * 0.5f + 0.5f
        val glowY = topY - 2.5f
        drawGlow(
            scope,
            Offset(topX, glowY),
            6f,
            stage2.glowColor(),
            pulse * 0.6f,
        )
        // Sparkles show only during the first 4 of each 20 units, and their alpha drops linearly
        // to 0 as cycle reaches 4.
        val cycle = mod(elapsed, 20f)
        if (!(cycle >= 4f)) {
            repeat(10) { index ->
                val t = random(index, 41)
                val y = baseY + (topY - baseY) * t
                // Sparkles use the same (1 - t)^1.8·9 profile as the crossbars, with a random sign
                // and scale. This keeps them within the frame's width at each height.
                val halfWidth = (1 - t).pow(1.8f) * 9f * (random(index, 42) * 2 - 1)
                val flicker = abs(sin(elapsed.toDouble() * 9 + index * 2.1)).toFloat()
                val x = baseX + halfWidth
                scope.drawPath(star(Offset(x, y), 1.4f), Color.White.scaleAlpha(flicker * (1 - cycle / 4)))
            }
        }
    }
}

/**
 * Builds the roadway from xAt(0.6) to the right edge. The bars, ticks and rails are accumulated
 * into two paths and drawn with one call each, and then a sign with a knob is drawn at its left
 * end.
 */
private fun HeartAnimation.drawRoadway(scope: DrawScope) {
    val x = xAt(0.6f)

    val road = Path()
    // There are three horizontal bars: 1.1 tall at groundLevel, and 0.6 and 0.8 tall at
    // horizonY-5.2 and horizonY-2.2. groundLevel is horizonY-9, so the first bar is highest.
    u1.x2_2.q(road, Rect(x, groundLevel(), Float.fromBits((size shr 32).toInt()), groundLevel() + 1.1f), null, 2, null)
    u1.x2_2.q(
        road,
        Rect(x, horizonY() - 5.2f, Float.fromBits((size shr 32).toInt()), horizonY() - 5.2f + 0.6f),
        null, 2, null,
    )
    u1.x2_2.q(
        road,
        Rect(x, horizonY() - 2.2f, Float.fromBits((size shr 32).toInt()), horizonY() - 2.2f + 0.8f),
        null, 2, null,
    )
    // Ticks 0.6 wide repeat every 3.2 from x+1.6, each spanning groundLevel to horizonY-1.6.
    var tick = x + 1.6f
    while (tick < Float.fromBits((size shr 32).toInt())) {
        val tickLeft = tick - 0.3f
        u1.x2_2.q(road, Rect(tickLeft, groundLevel(), tickLeft + 0.6f, horizonY() - 1.6f), null, 2, null)
        tick += 3.2f
    }
    val rails = Path()
    // Rails repeat every 6.4 from x+3.2, twice the tick spacing, as 2.2-unit squares that are
    // stroked rather than filled.
    var rail = 3.2f + x
    while (rail < Float.fromBits((size shr 32).toInt())) {
        val railLeft = rail - 1.1f
        u1.x2_2.g(
            rails,
            Rect(railLeft, horizonY() - 4.6f, railLeft + 2.2f, horizonY() - 4.6f + 2.2f),
            null, 2, null,
        )
        rail += 6.4f
    }
    scope.drawPath(road, stage2.roadColor())
    scope.drawPath(rails, stage2.roadColor(), style = Stroke(width = 0.5f))

    val signX = x - 2.6f
    // The sign is 4.6 wide, starting 2.6 left of the road. It spans groundLevel-2.4 to
    // groundLevel+7.6, which is horizonY-1.4.
    val sign = Rect(
        signX,
        groundLevel() - 2.4f,
        signX + 4.6f,
        groundLevel() - 2.4f + (horizonY() - groundLevel() + 1),
    )
    scope.drawPath(roundRectPath(sign, 0.8f), stage2.sunCore())
    scope.drawPath(rect(sign.i(), sign.l() + 2, 1.2f, sign.f() - sign.l() - 2), stage2.glow())
    scope.drawPath(roundRect(sign.i() - 0.8f, sign.l() - 0.8f, sign.j() - sign.i() + 1.6f, 1.8f, 0.6f), stage2.outline())
    // The knob takes its x from the high half of sign.h() and sits 1.8 above the sign's top.
    val knobX = Float.fromBits((sign.h() shr 32).toInt())
    val knobY = sign.l() - 1.8f
    scope.drawPath(circle(Offset(knobX, knobY), 1.3f), stage2.outline())
}

/**
 * Draws one kite at ground inside a w/o bracket. It adds a shadow, body and ropes, then a neck
 * curve whose control points move with glide. The head is drawn in a second bracket nested inside
 * the first.
 */
private fun HeartAnimation.drawKite(ground: Long, stringAngle: Float, glide: Float, scope: DrawScope) {
    val context = scope.D1()
    val previousSize = context.b()
    context.e().w()
    try {
        val transform = context.c()
        transform.d(Float.fromBits((ground shr 32).toInt()), Float.fromBits((ground and 0xffffffffL).toInt()))
        // stringAngle comes from drawMidground as 1 - 2k for one kite and -1 + 2k for the other.
        // So the two are always mirror values, swapping from 1/-1 to -1/1 as kiteEase goes from 0
        // to 1.
        transform.h(stringAngle, 1f, t1.f_2.b.c())
        scope.drawPath(oval(Offset(0f, 0.6f), 15f, 2.2f), stage2.skyBottom().scaleAlpha(0.35f))

        val body = Path()
        body.s(-7.8f, -5.4f)
        body.i(-5.6f, -3.2f, -3f, -3.4f)
        body.i(1f, -5.8f, 4.6f, -2.6f)
        body.i(6.8f, -0.8f, 3.6f, 0.4f)
        body.y(-5f, 0.4f)
        body.i(-8.4f, -0.6f, -7.8f, -5.4f)
        body.close()
        scope.drawPath(body, stage2.roof())

        val taut = Path()
        taut.s(3f, -2.2f)
        taut.i(-1.6f, -5.4f, -6.6f, -4.6f)
        taut.i(-5.6f, -1.4f, -3.4f, -1.2f)
        taut.i(0f, -0.6f, 3f, -2.2f)
        scope.drawPath(taut, stage2.rope())
        scope.drawPath(rect(-5.2f, -0.4f, 9f, 0.8f), stage2.rope().scaleAlpha(0.8f))

        // glide 0 uses the first point of each pair and glide 1 the second, moving the neck's
        // control points and end between two poses.
        val tail = lerpPoint(
            Offset(4.8f, -11.6f),
            Offset(6.2f, -7.6f),
            glide,
        )
        val tip = lerpPoint(
            Offset(0.6f, -6.4f),
            Offset(-2.2f, -10.8f),
            glide,
        )
        val knee = lerpPoint(
            Offset(2f, -11.6f),
            Offset(5.6f, -17f),
            glide,
        )
        val neck = Path()
        neck.s(3.4f, -2.6f)
        val tailX = Float.fromBits((tail shr 32).toInt())
        val tailY = Float.fromBits((tail and 0xffffffffL).toInt())
        neck.t(
            Float.fromBits((tip shr 32).toInt()),
            Float.fromBits((tip and 0xffffffffL).toInt()),
            Float.fromBits((knee shr 32).toInt()),
            Float.fromBits((knee and 0xffffffffL).toInt()),
            tailX,
            tailY,
        )
        scope.drawPath(neck, stage2.roof(), style = Stroke(width = 2.2f, cap = u1.r3_2.a.b()))

        // The head bracket must close in its own finally before the outer finally runs, keeping
        // the w/o calls balanced in nesting order.
        val headTilt = glide * 1f
        val headContext = scope.D1()
        val headPreviousSize = headContext.b()
        headContext.e().w()
        try {
            val headTransform = headContext.c()
            headTransform.d(tailX, tailY)
            headTransform.i(toDegrees(headTilt), t1.f_2.b.c())
            scope.drawPath(oval(Offset(0.4f, 0f), 3.4f, 2.4f), stage2.roof())
            val beak = Path()
            beak.s(1.6f, -0.8f)
            beak.y(4.2f, 0.3f)
            beak.y(1.6f, 0.8f)
            beak.close()
            scope.drawPath(beak, stage2.accent())
            scope.drawPath(oval(Offset(1.5f, -0.1f), 1.2f, 1.7f), stage2.starGlow())
            scope.drawPath(circle(Offset(0.2f, -0.4f), 0.38f), stage2.starGlow())
        } finally {
            headContext.e().o()
            headContext.f(headPreviousSize)
        }
    } finally {
        context.e().o()
        context.f(previousSize)
    }
}

/**
 * Draws two expanding oval rings at x, half a cycle apart. Each grows from 12 by 1.6 to 22 by 2.8
 * as its phase goes from 0 to 1, fading out as it grows. They are brighter when hot.
 */
private fun HeartAnimation.drawSmoke(x: Float, hot: Boolean, scope: DrawScope) {
    repeat(2) { puff ->
        val phase = mod(elapsed * 0.5f + puff * 0.5f, 1f)
        val y = baseLine() + 0.4f
        scope.drawPath(oval(
                Offset(x, y),
                12 + 10 * phase,
                1.2f * phase + 1.6f,
            ), stage2.shade().scaleAlpha((1 - phase) * (if (hot) 0.8f else 0.45f)), style = Stroke(width = 0.5f))
    }
}

/**
 * Drives the two kites, their smoke and a heart burst from time2, elapsed and phase helpers. The
 * kites move toward positions 6.8 either side of xAt(0.775) and then back.
 */
fun HeartAnimation.drawMidground(scope: DrawScope) {
    val chimneyX = xAt(0.775f)
    // dock ramps while time2 goes from 14.0 to 17.4, and sail from 20.8 to 25.0.
    val dock = smoothstep(((time2 - 14.0) / 3.3999999999999986).toFloat())
    val sail = smoothstep(((time2 - 20.8) / 4.199999999999999).toFloat())
    val kiteEase = phaseEase(20.8, 0.5) * (1 - phaseEase(25.0, 0.6))
    val field = phaseEase(16.9, 0.8) * (1 - phaseEase(20.3, 0.5))

    val portChimney = xAt(0.6f) + sin(elapsed * 0.35f) * 1.6f
    val starChimney = xAt(0.95f) + sin(elapsed * 0.3f + 2) * 1.6f
    // blend rises with dock and falls again with sail, so the kites move in during the first
    // window and out during the second.
    val blend = (1 - sail) * dock
    val portX = portChimney + (chimneyX - 6.8f - portChimney) * blend
    val starX = starChimney + (6.8f + chimneyX - starChimney) * blend
    // Smoke is hot only while either ramp is strictly between 0 and 1.
    val hot = dock > 0f && dock < 1f || sail > 0f && sail < 1f

    drawSmoke(portX, hot, scope)
    drawSmoke(starX, hot, scope)

    val portY = baseLine() + sin(elapsed * 1.3f) * 0.4f
    val portGround = Offset(portX, portY)
    drawKite(portGround, stringAngle = 1 - 2 * kiteEase, glide = field, scope = scope)

    // The 1.4 phase offset keeps the second kite's bob out of step with the first.
    val starY = baseLine() + sin(elapsed * 1.3f + 1.4f) * 0.4f
    val starGround = Offset(starX, starY)
    drawKite(starGround, stringAngle = -1 + 2 * kiteEase, glide = field, scope = scope)

    val loft = phaseOffset(17.5)
    // The burst is skipped while hang is 0.01 or less. The heart rises up to 6 over loft 0 to 2.8
    // from 21 above baseLine.
    val hang = pulseBell(loft, 0.25f, 0.6f, 2.8f)
    if (!(hang <= 0.01f)) {
        val loftY = 6 * easeOutCubic(loft / 2.8f)
        val anchorY = baseLine() - 21 - loftY
        fillHeart(
            scope,
            Offset(chimneyX, anchorY),
            6.4f * easeOutBack(2.2f * loft),
            hang,
        )
        repeat(5) { index ->
            val fade = loft / 1.2f
            // Stars travel outward from 5 to 12 as fade goes from 0 to 1, with vertical spread
            // scaled by 0.8. Their alpha reaches 0 at loft 1.2 and stays there.
            val travel = 5 + 7 * easeOutCubic(fade)
            // Five stars sit 72° apart, the first at -π/2, which points straight up since y grows
            // downward.
            val angle = index * 2 * Math.PI.toFloat() / 5 - Math.PI.toFloat() / 2
            val x = cos(angle) * travel + chimneyX
            val y = baseLine() - 21 - loftY + travel * sin(angle) * 0.8f
            scope.drawPath(star(Offset(x, y), 1.3f), Color.White.scaleAlpha(maxOf(1 - fade, 0f)))
        }
    }
}

/**
 * Draws a swaying shaft from bottomY-1.5 up to height-53 with two stroked side curves. A cloud of
 * seven circles sits at its top, and the shadow and dots inside it are drawn in a w/o bracket
 * after smoke is passed to context.c().e.
 */
fun HeartAnimation.drawTower(scope: DrawScope) {
    val baseX = xAt(0.445f)
    val baseY = bottomY - 1.5f
    // The top sways ±0.9 around baseX+1, while the base stays fixed.
    val sway = sin(elapsed * 0.7f) * 0.9f
    val topX = baseX + 1 + sway
    val topY = height - 53
    val shaft = Path()
    shaft.s(baseX - 2, baseY)
    shaft.i(baseX + 1.6f, baseY - 12, topX - 0.8f, topY + 6)
    shaft.y(topX + 1, topY + 6)
    shaft.i(baseX + 3.6f, baseY - 12, baseX + 2, baseY)
    shaft.close()
    scope.drawPath(shaft, stage2.towerColor())

    val beacon = Path()
    beacon.s(topX, topY + 7)
    beacon.i(topX - 5, topY + 5, topX - 9, topY - 1)
    beacon.s(topX + 0.4f, topY + 5)
    beacon.i(topX + 6, topY + 4, topX + 10, topY - 2)
    scope.drawPath(beacon, stage2.towerColor(), style = Stroke(width = 1.2f, cap = u1.r3_2.a.b()))

    val smoke = Path()
    // Each triple is an (x offset, y offset, radius) from the top, added to the single smoke path
    // as a square bounding rectangle.
    listOf(
        Triple(-10f, 1f, 6.5f),
        Triple(-5f, -6f, 7.5f),
        Triple(3f, -8f, 8f),
        Triple(10f, -2f, 7f),
        Triple(6f, 3.5f, 6.5f),
        Triple(-2f, 2f, 7f),
        Triple(-12f, -5f, 5f),
    ).forEach { (dx, dy, radius) ->
        u1.x2_2.g(
            smoke,
            Rect(topX + dx - radius, topY + dy - radius, topX + dx + radius, topY + dy + radius),
            null, 2, null,
        )
    }
    scope.drawPath(smoke, stage2.cloud())

    val clipOp = u1.s1_2.a.b()
    val context = scope.D1()
    val previousSize = context.b()
    context.e().w()
    try {
        context.c().e(smoke, clipOp)
        // The shadow is the same smoke path offset by -1.4 and -1.8 and drawn before the dots, so
        // the dots paint over it.
        scope.drawPath(translatePath(smoke, -1.4f, -1.8f), stage2.cloudShadow())
        repeat(16) { index ->
            val x = topX - 15 + 30 * random(index, 81)
            val y = topY - 15 + 22 * random(index, 82)
            scope.drawPath(circle(
                    Offset(x, y),
                    random(index, 83) * 0.8f + 1.1f,
                ), stage2.treeColor())
        }
        repeat(10) { index ->
            val x = topX - 14 + 28 * random(index, 84)
            val y = topY - 10 + 20 * random(index, 85)
            scope.drawPath(circle(Offset(x, y), 0.7f), stage2.cloud())
        }
    } finally {
        context.e().o()
        context.f(previousSize)
    }
}

/**
 * Fills the ground from bottomY to one past screenBottom with a three-stop vertical brush, then
 * adds a thin top edge and drifting mist dashes. In daytime it also draws twinkling stars.
 */
fun HeartAnimation.drawGround(scope: DrawScope) {
    val band = rect(0f, bottomY, Float.fromBits((size shr 32).toInt()), screenBottom - bottomY + 1)
    val groundBrush = u1.j1_2.a_2.g(
        u1.j1_2.b,
        listOf(
            u1.t1_2.k(stage2.shade()),
            u1.t1_2.k(stage2.mist()),
            u1.t1_2.k(stage2.skyBottom()),
        ),
        Offset(0f, bottomY),
        Offset(0f, screenBottom),
        0,
        8,
        null,
    )
    scope.drawPath(band, groundBrush)
    scope.drawPath(rect(0f, bottomY, Float.fromBits((size shr 32).toInt()), 1.6f), stage2.skyBottom().scaleAlpha(0.35f))

    val mist = Path()
    repeat(26) { index ->
        val rowPhase = (index % 5).toFloat()
        val span = Float.fromBits((size shr 32).toInt()) + 40
        // Each dash wraps within a span 40 wider than the view and is shifted 20 left, so it
        // enters and leaves 20 beyond each edge. Row r moves at 2 + 0.8·r per unit of elapsed, and
        // odd indices move left.
        val x = mod(
            random(index, 51) * span + elapsed * (2 + rowPhase * 0.8f) * (if (index % 2 == 0) 1 else -1),
            span,
        ) - 20
        // index % 5 puts the 26 dashes into five rows 3.6 apart, starting 3 below bottomY.
        val y = bottomY + 3 + 3.6f * rowPhase
        u1.x2_2.u(mist, roundRect(x, y, 3 + 5 * random(index, 52), 0.7f, 0.35f), 0L, 2, null)
    }
    scope.drawPath(mist, stage2.shade().scaleAlpha(if (isNight()) 0.45f else 0.85f))

    if (!isNight()) {
        repeat(6) { index ->
            val twinkle = sin(elapsed * 1.7 + index * 2.3).toFloat()
            // A star shows only while its sine exceeds 0.6, which gives a peak alpha of 0.4·2.2 =
            // 0.88.
            if (!(twinkle <= 0.6f)) {
                val x = xAt(index * 0.17f + 0.04f)
                val y = bottomY + 4 + 10 * random(index, 53)
                scope.drawPath(star(Offset(x, y), 1.6f), Color.White.scaleAlpha((twinkle - 0.6f) * 2.2f))
            }
        }
    }
}

/**
 * Returns 29 points on the upper half of an ellipse centred at sunPosition, from angle 0 (right
 * end) to π (left end). The high and low halves of cloudOrigin, each plus lift, serve as the
 * horizontal and vertical radii. Step 14 is the top, at centre y minus the vertical radius.
 */
fun HeartAnimation.ringPoints(lift: Float = 0f): List<t1.f_2> {
    val center = sunPosition()
    val origin = cloudOrigin()
    return (0..28).map { step ->
        val angle = step / 28f * Math.PI.toFloat()
        val x = Float.fromBits((center shr 32).toInt()) +
            (Float.fromBits((origin shr 32).toInt()) + lift) * cos(angle)
        val y = Float.fromBits((center and 0xffffffffL).toInt()) -
            (Float.fromBits((origin and 0xffffffffL).toInt()) + lift) * sin(angle)
        Offset(x, y)
    }
}

/**
 * Returns the point (xAt(0.77), lowerY) packed into a Long. ringPoints, drawLandscape and
 * drawCloudBank all use it as the centre of the ring.
 */
fun HeartAnimation.sunPosition(): Long {
    val x = xAt(0.77f)
    val y = lowerY
    return Offset(x, y)
}

/**
 * Joins the 29 ring points and closes the path. This adds a straight edge along lowerY from the
 * left end back to the right end, giving a filled half-ellipse.
 */
fun HeartAnimation.horizonPath(): u1.x2_2 {
    val points = ringPoints()
    val path = Path()
    val start = points[0].t()
    path.s(Float.fromBits((start shr 32).toInt()), Float.fromBits((start and 0xffffffffL).toInt()))
    for (point in points.drop(1)) {
        val packed = point.t()
        path.y(Float.fromBits((packed shr 32).toInt()), Float.fromBits((packed and 0xffffffffL).toInt()))
    }
    path.close()
    return path
}

/**
 * Packs the horizontal radius, the gap from xAt(0.77) to xAt(0.92), into the high 32 bits and 18
 * into the low 32 bits, then passes the result to t1.l_2.d.
 */
fun HeartAnimation.cloudOrigin(): Long =
    t1.l_2.d(((xAt(0.92f) - xAt(0.77f)).toRawBits().toLong() shl 32) or ((18f).toRawBits().toLong() and 0xffffffffL))

/**
 * Traces from (xAt(0.5), bottomY-1) with a curve up to horizonY at xAt(0.6), runs to 6 past the
 * right edge, and drops to lowerY. It then follows the ring from its right end over the top to its
 * left end, returns along lowerY to xAt(0.56), and closes back near the start.
 */
fun HeartAnimation.hillPath(): u1.x2_2 {
    val start = xAt(0.5f)
    val end = Float.fromBits((size shr 32).toInt()) + 6
    val knee = xAt(0.6f)
    val path = Path()
    path.s(start, bottomY - 1)
    path.i((knee - start) * 0.45f + start, horizonY(), knee, horizonY())
    path.y(end, horizonY())
    path.y(end, lowerY)
    for (point in ringPoints()) {
        val packed = point.t()
        path.y(Float.fromBits((packed shr 32).toInt()), Float.fromBits((packed and 0xffffffffL).toInt()))
    }
    path.y(xAt(0.56f), lowerY)
    path.y(start + 2, bottomY - 1)
    path.close()
    return path
}

fun HeartAnimation.horizonY(): Float = height - 44

/**
 * This point is the drop target in drawWaves, the start of the arc in drawSunset, and the x used
 * to thin the tiles near it.
 */
fun HeartAnimation.moonPosition(): Long {
    val x = xAt(0.715f)
    val y = horizonY() - 4.9f
    return Offset(x, y)
}

/**
 * groundLevel sits 9 above horizonY, the upper limit of the roadway ticks and sign.
 */
fun HeartAnimation.groundLevel(): Float = horizonY() - 9

/**
 * baseLine is where the kites, smoke and splash tip are anchored.
 */
fun HeartAnimation.baseLine(): Float = height - 11.5f
