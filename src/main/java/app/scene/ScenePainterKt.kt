/*
 * Paints an animated shoreline scene as extension functions on OceanScene. drawLandscape lays down
 * the ridge, three stems, the head, the orb on its rope, halos, bowl, grass, glyphs and shaded
 * sand strokes; drawParticles adds drifting dots at night, and drawForeground draws the moving
 * flyer. Every position is a packed Long point built with Offset, and each helper unpacks the
 * halves with Float.fromBits. Motion comes from time and from cycle: getTrajectory maps a cycle
 * moment between 13.8 and 18.9 to a Sample, and wobble swings the orb over the same windows.
 * Because the flyer's landing spot comes from orbitPosition, the orb, rope and flyer move
 * together.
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
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

// Points are packed offsets: x in the high 32 bits, y in the low 32 bits.

private fun drawHalo(ocean: OceanScene, scope: DrawScope, point: Long) {
    // The nine ovals are merged into one path, so the fill and the outline treat the flower as a
    // single shape and not as nine overlapping outlines.
    val ring = Path()
    for (index in 0 until 9) {
        // The nine dots are spread evenly around a full turn and rotated by 0.2 rad. For example,
        // index 3 gives an angle of 3·2π/9 + 0.2 ≈ 2.294.
        val angle = index * 3.1415927f * 2 / 9 + 0.2f
        val radiusX = 2.6f
        val radiusY = 2.4f
        // The ring is slightly wider (2.6) than it is tall (2.4), and each dot's radius (2.7) is
        // larger than the ring, so neighbouring ovals overlap.
        val dotX = Float.fromBits((point shr 32).toInt()) + cos(angle) * radiusX
        val dotY = Float.fromBits((point and 0xffffffffL).toInt()) + sin(angle) * radiusY
        val dotCenter = Offset(dotX, dotY)
        u1.x2_2.u(ring, ocean.ovalPath(dotCenter, 2.7f, 2.7f), 0L, 2, null)
    }
    scope.drawPath(ring, ocean.palette.haloFill)
    scope.drawPath(ring, ocean.palette.haloEdge, style = Stroke(width = 0.3f))
    scope.drawPath(ocean.circlePath(point, 1.7f), ocean.palette.haloCenter)
}

fun OceanScene.drawParticles(scope: DrawScope) {
    // Particles are only drawn at night; in daytime this function draws nothing.
    if (!isNight) return
    for (dot in 0 until 6) {
        // Dots start at x fractions 0.4, 0.5, … 0.9 of the width, each jittered by noise scaled by
        // 0.04, so every dot keeps the same base spot from frame to frame.
        val startX = xAt(0.1f * dot + 0.4f + noise(dot, 31) * 0.04f)
        val startY = groundY - 14 + noise(dot, 32) * 24
        val start = Offset(startX, startY)
        // Each dot sways at its own speed, 0.3 plus 0.2 times noise, with a phase step of 1.9 per
        // dot, so the dots never move in lockstep.
        val sway = time * (noise(dot, 33) * 0.2f + 0.3f) + 1.9f * dot
        // The horizontal swing reaches ±6, and the vertical one reaches ±3.5 at 1.7 times the
        // frequency, which traces a looping figure and not a straight line.
        val dotX = Float.fromBits((start shr 32).toInt()) + 6f * sin(sway)
        val dotY = Float.fromBits((start and 0xffffffffL).toInt()) + sin(sway * 1.7f) * 3.5f
        // Negative sine values are clamped to zero, so each dot rests at its smallest glow for
        // half of every pulse.
        val trailOffset = max(sin(time * (noise(dot, 34) + 1.2f) + dot * 2.4f), 0.0f)
        drawDot(
            this,
            scope,
            Offset(dotX, dotY),
            trailOffset
        )
    }
}

/**
 * radius only scales the glow, not the core dot. For radius 0 the glow is 5 with alpha 0.35; for
 * radius 1 it is 8 with alpha 0.75. The core (0.9) and the highlight never change.
 */
private fun drawDot(ocean: OceanScene, scope: DrawScope, point: Long, radius: Float) {
    ocean.drawGlow(scope, point, 5 + 3 * radius, ocean.palette.dot, radius * 0.4f + 0.35f)
    scope.drawPath(ocean.circlePath(point, 0.9f), ocean.palette.dot)
    // The highlight sits 0.4 right of and 0.9 above the centre, so it always falls on the
    // upper-right side of the dot.
    val highlightX = Float.fromBits((point shr 32).toInt()) + 0.4f
    val highlightY = Float.fromBits((point and 0xffffffffL).toInt()) - 0.9f
    scope.drawPath(ocean.ovalPath(
            Offset(highlightX, highlightY),
            1.4f,
            0.8f
        ), scaleAlpha(Color.White, 0.35f))
}

fun OceanScene.drawLandscape(scope: DrawScope) {
    // left is reused as the ridge start, the tuft and strut range start, the shade start and,
    // through dash, the first sand stroke.
    val left = xAt(0.785f)
    val ridge = Path()
    ridge.s(left, horizonY() + 2.4f)
    // The ridge's control point is also where the sand strokes start.
    var dash = left + 2
    ridge.i(dash, horizonY() - 4.4f, 14 + left, horizonY() - 4.6f)
    // The ridge's right end runs to 12 past the corner x, so it covers the scene edge.
    ridge.y(Float.fromBits((corner shr 32).toInt()) + 12, horizonY() - 5)
    ridge.y(Float.fromBits((corner shr 32).toInt()) + 12, horizonY() + 2.4f)
    ridge.close()
    scope.drawPath(ridge, palette.ground)

    val trunkBottomX = xAt(0.812f)
    val trunkBottomY = horizonY()
    val trunkBottom = Offset(trunkBottomX, trunkBottomY)
    // The trunk top sways ±0.6 with sin(time·1.2). The halo below uses exactly the same expression
    // so that it stays on the trunk tip.
    val trunkTopX = xAt(0.812f) + sin(time * 1.2f) * 0.6f
    val trunkTopY = groundY + 6
    val trunkTop = Offset(trunkTopX, trunkTopY)
    drawLine(this, scope, trunkBottom, trunkTop)

    val twigX = xAt(0.908f)
    val twigY = horizonY()
    val twigStart = Offset(twigX, twigY)
    // The twig ends at cloudPosition, so it follows the cloud's drift and dip and ends where the
    // second halo is drawn.
    drawLine(this, scope, twigStart, cloudPosition())

    val rootX = xAt(0.99f)
    val rootY = horizonY()
    val treeRootPos = Offset(rootX, rootY)
    // The root stem's top sways ±0.6·sin(time·1.4 + 1)... with amplitude 0.5 and phase +1; the
    // bowl below uses the same formula so that it sits on that tip.
    val orbitX = xAt(0.99f) + sin(time * 1.4f + 1) * 0.5f
    val orbitY = groundY + 8.4f
    drawLine(
        this,
        scope,
        treeRootPos,
        Offset(orbitX, orbitY)
    )

    // The head and the orb arc are drawn after the stems and before the halos, so halos and bowl
    // paint over the stem ends.
    drawHead(this, scope)
    drawArc(this, scope)

    val haloX = xAt(0.812f) + sin(time * 1.2f) * 0.6f
    val haloY = groundY + 6
    drawHalo(this, scope, Offset(haloX, haloY))
    drawHalo(this, scope, cloudPosition())
    val bowlX = xAt(0.99f) + sin(time * 1.4f + 1) * 0.5f
    val bowlY = groundY + 8.4f
    val treeOrbitPos = Offset(bowlX, bowlY)
    drawBowl(this, scope, treeOrbitPos)

    val tufts = Path()
    for (index in 0 until 12) {
        // Tufts are scattered between left + 6 and roughly 6 past the corner x, with noise seed 21
        // choosing the spot, seed 22 the lean and seed 23 the height.
        val tuftX = left + 6 + noise(index, 21) * (Float.fromBits((corner shr 32).toInt()) - left)
        val tuftSway = (noise(index, 22) - 0.5f) * 5
        tufts.s(tuftX - 1.6f, horizonY() - 2)
        tufts.i(tuftX - 1.8f, horizonY() - 5, tuftSway + tuftX, horizonY() - 7 - noise(index, 23) * 3)
        tufts.i(tuftX + 1.8f, horizonY() - 5, tuftX + 1.6f, horizonY() - 2)
    }
    scope.drawPath(tufts, palette.stem)

    val struts = Path()
    for (index in 0 until 12) {
        // The struts reuse noise seeds 21, 22 and 23 with the same index, so each strut lines up
        // with its tuft. Changing a seed in one loop alone separates them.
        val strutX = left + 6 + noise(index, 21) * (Float.fromBits((corner shr 32).toInt()) - left)
        val strutEnd = (noise(index, 22) - 0.5f) * 5
        struts.s(strutX, horizonY() - 2)
        struts.i(strutX, horizonY() - 4.6f, strutEnd * 0.8f + strutX, horizonY() - 6 - noise(index, 23) * 2.6f)
    }
    scope.drawPath(struts, scaleAlpha(palette.ground, 0.7f), style = Stroke(width = 0.3f))

    val glyphs = Path()
    for (index in 0 until 3) {
        // The three glyph clusters are centred at x fractions 0.83, 0.90 and 0.97, with heights
        // varied by noise seed 27.
        val cx = xAt(0.07f * index + 0.83f)
        val cy = horizonY() - 4.2f - noise(index, 27) * 1.5f
        val centerPos = Offset(cx, cy)
        for (i in 0 until 4) {
            // Each cluster puts four circles on a small ellipse (1.5 by 0.9) at steps of 1.6 rad.
            // The start angle shifts by the cluster index, so the three clusters look different.
            val angle = i * 1.6f + index
            val x = Float.fromBits((centerPos shr 32).toInt()) + cos(angle) * 1.5f
            val y = Float.fromBits((centerPos and 0xffffffffL).toInt()) + sin(angle) * 0.9f
            u1.x2_2.u(
                glyphs,
                circlePath(Offset(x, y), 0.65f),
                0L, 2, null
            )
        }
    }
    // palette.accents must hold at least five entries for index 4. The glyphs are fully opaque by
    // day and at 0.7 alpha at night.
    scope.drawPath(glyphs, scaleAlpha(palette.accents[4].y(), if (!isNight) 1.0f else 0.7f))

    val prismaStrokes = Path()
    var dashIdx = 0
    // dash starts at left + 2 and grows each pass, so strokes run until they pass 8 beyond the
    // corner x. Each stroke is 4.2 plus up to noise·1.4 wide and 2.6 tall.
    while (dash < Float.fromBits((corner shr 32).toInt()) + 8) {
        val dashY = horizonY() + 0.2f + noise(dashIdx, 24) * 0.6f
        u1.x2_2.g(
            prismaStrokes,
            Rect(dash, dashY, dash + 4.2f + noise(dashIdx, 25) * 1.4f, dashY + 2.6f),
            null, 2, null
        )
        // The step is 5 plus noise(dashIdx, 26). Strokes are at least 4.2 wide, so the gap between
        // them depends on these noise values.
        dash += 5 + noise(dashIdx, 26)
        dashIdx++
    }
    // Night and day pick different fixed colours for the sand strokes.
    scope.drawPath(prismaStrokes, u1.v1_2.d(if (isNight) 0xFF6C7390L else 0xFFF4EEE6L))

    // Shade only inside the sand strokes.
    val clipOp = u1.s1_2.a.b()
    val drawContext = scope.D1()
    // previousSize is read before the guarded drawing and handed back in finally, so the paired
    // calls on both sides run even if drawing throws.
    val previousSize = drawContext.b()
    drawContext.e().w()
    try {
        drawContext.c().e(prismaStrokes, clipOp)
        // The shade band starts 1.8 below the horizon and is 2 tall. Night uses alpha 0.15 and day
        // 0.08, so the shading is stronger after dark.
        scope.drawPath(rectPath(left, horizonY() + 1.8f, Float.fromBits((corner shr 32).toInt()), 2.0f), scaleAlpha(u1.t1_2.b.a(), if (isNight) 0.15f else 0.08f))
    } finally {
        drawContext.e().o()
        drawContext.f(previousSize)
    }

    // The crossing figure is drawn last in the landscape, so it sits over the sand strokes.
    drawCross(this, scope)
}

private fun drawCross(ocean: OceanScene, scope: DrawScope) {
    // The crossing figure only appears in daytime.
    if (ocean.isNight) return
    // time / 26 is folded by wrap, so the figure crosses once per 26 time units. Progress 0.5 puts
    // it midway between xAt(0.8) and xAt(0.99).
    val progress = ocean.wrap(ocean.time / 26, 1.0f)
    val baseX = ocean.xAt(0.8f) + (ocean.xAt(0.99f) - ocean.xAt(0.8f)) * progress
    val crossY = ocean.horizonY() + 0.1f + sin(ocean.time * 9) * 0.25f
    val center = Offset(baseX, crossY)
    val centerX = Float.fromBits((center shr 32).toInt())
    val centerY = Float.fromBits((center and 0xffffffffL).toInt())
    // The small ink circle is 1 to the right of the body's centre, so the figure always faces
    // right.
    val noseX = centerX + 1
    scope.drawPath(ocean.circlePath(Offset(noseX, centerY), 0.55f), ocean.palette.ink)
    scope.drawPath(ocean.ovalPath(center, 2.2f, 1.7f), ocean.palette.crossBody)
    scope.drawPath(ocean.rectPath(centerX - 1.1f, centerY - 0.05f, 2.2f, 0.15f), scaleAlpha(ocean.palette.ink, 0.7f))
    val spotX = centerX - 0.4f
    val spotY = centerY - 0.4f
    scope.drawPath(ocean.circlePath(Offset(spotX, spotY), 0.25f), ocean.palette.ink)
    val otherSpotX = centerX + 0.3f
    val otherSpotY = centerY + 0.4f
    scope.drawPath(ocean.circlePath(
            Offset(otherSpotX, otherSpotY),
            0.25f
        ), ocean.palette.ink)
}

private fun drawHead(ocean: OceanScene, scope: DrawScope) {
    // The head sits on top of a 0.9-wide stalk that reaches from the head's centre down to the
    // horizon line.
    val center = ocean.treePosition()
    val centerX = Float.fromBits((center shr 32).toInt())
    val centerY = Float.fromBits((center and 0xffffffffL).toInt())
    scope.drawPath(ocean.rectPath(centerX - 0.45f, centerY, 0.9f, ocean.horizonY() - centerY), scaleAlpha(ocean.palette.ink, 0.6f))
    if (ocean.isNight) {
        // At night the head's glow pulses between alpha 0.44 and 0.56 over a fixed radius of 12.
        val sparkleAlpha = sin(ocean.time * 1.3f) * 0.06f + 0.5f
        ocean.drawGlow(scope, center, 12.0f, ocean.palette.headGlow, sparkleAlpha)
    }
    scope.drawPath(ocean.circlePath(center, 3.1f), ocean.palette.head)
    if (ocean.isNight) {
        // At night a large white core replaces the small offset shine used by day.
        scope.drawPath(ocean.circlePath(center, 1.8f), scaleAlpha(Color.White, 0.85f))
    } else {
        val shineX = centerX - 1
        val shineY = centerY - 1
        scope.drawPath(ocean.ovalPath(Offset(shineX, shineY), 1.4f, 1.0f), scaleAlpha(Color.White, 0.9f))
    }
    // The bar is 4.8 wide and 1.4 tall, centred on the head's x and starting 4.2 above its centre.
    val ode = Rect(
        centerX - 2.4f,
        centerY - 4.2f,
        centerX - 2.4f + 4.8f,
        centerY - 4.2f + 1.4f
    )
    scope.drawPath(ocean.roundRectPath(ode, 0.4f), scaleAlpha(ocean.palette.ink, 0.7f))
    val codeMarks = Path()
    // The loop runs for indexes 1 to 3, giving three marks 1.2 apart. Each mark is 0.2 wide, 0.8
    // tall and 0.3 below the bar's top.
    for (index in 1 until 4) {
        val left = ode.i() + index * 1.2f
        val top = ode.l() + 0.3f
        u1.x2_2.q(codeMarks, Rect(left, top, left + 0.2f, top + 0.8f), null, 2, null)
    }
    val codeAlpha = if (ocean.isNight) 0.3f else 0.6f
    scope.drawPath(codeMarks, scaleAlpha(Color(0xFF8FB7E6L), codeAlpha))
}

private fun drawArc(ocean: OceanScene, scope: DrawScope) {
    // orbit and phase both come from wobble, so the rope end, the spiral turn and the flyer's
    // landing spot all agree within one frame.
    val orbit = ocean.orbitPosition()
    val phase = ocean.wobble()
    val rope = Path()
    rope.s(
        Float.fromBits((ocean.basePosition() shr 32).toInt()),
        Float.fromBits((ocean.basePosition() and 0xffffffffL).toInt())
    )
    val orbitX = Float.fromBits((orbit shr 32).toInt())
    val orbitY = Float.fromBits((orbit and 0xffffffffL).toInt())
    rope.y(orbitX, orbitY)
    scope.drawPath(rope, ocean.palette.rope, style = Stroke(width = 0.9f, cap = u1.r3_2.a.b()))

    // The burner sits 70% of the way from the base to the orb, with two lobes 1.6 to each side and
    // a ground-coloured centre.
    val burner = ocean.lerp(ocean.basePosition(), orbit, 0.7f)
    val burnerX = Float.fromBits((burner shr 32).toInt())
    val burnerY = Float.fromBits((burner and 0xffffffffL).toInt())
    val leftLobeX = burnerX - 1.6f
    scope.drawPath(ocean.ovalPath(Offset(leftLobeX, burnerY), 2.8f, 1.6f), ocean.palette.stem)
    val rightLobeX = burnerX + 1.6f
    scope.drawPath(ocean.ovalPath(Offset(rightLobeX, burnerY), 2.8f, 1.6f), ocean.palette.stem)
    scope.drawPath(ocean.circlePath(burner, 0.6f), ocean.palette.ground)

    scope.drawPath(ocean.circlePath(orbit, 4.1f), ocean.palette.orb)

    // Spiral on the orb, turned by the wobble.
    val loops = Path()
    var cursor = 0
    for (index in 0 until 29) {
        // t runs from 0 to 1 over the 29 points. The radius grows from 0.3 to 3.9, just inside the
        // orb's 4.1, and the angle sweeps 4.4π, that is 2.2 turns, shifted by twice the wobble.
        val t = index / 28.0f
        val radius = t * 3.6f + 0.3f
        val angle = 3.1415927f * t * 4.4f + 2 * phase
        val pointX = orbitX + cos(angle) * radius
        val pointY = orbitY + sin(angle) * radius
        val point = Offset(pointX, pointY)
        // cursor marks whether the first point has been placed. Only the first point takes the
        // starting branch; every later point continues the same open path.
        if (cursor != 0) {
            loops.y(Float.fromBits((point shr 32).toInt()), Float.fromBits((point and 0xffffffffL).toInt()))
        } else {
            loops.s(Float.fromBits((point shr 32).toInt()), Float.fromBits((point and 0xffffffffL).toInt()))
            cursor = 1
        }
    }
    scope.drawPath(loops, ocean.palette.orbPattern, style = Stroke(width = 0.8f, cap = u1.r3_2.a.b()))

    val glintX = orbitX - 1.4f
    val glintY = orbitY - 1.6f
    scope.drawPath(ocean.ovalPath(Offset(glintX, glintY), 1.8f, 1.1f), scaleAlpha(Color.White, 0.7f))

    // wrap folds time into a 5-unit period and dividing by 0.5 scales it. The sparkle only shows
    // while the result is below 1, so it appears for the first half-unit of each period.
    val shipProgress = ocean.wrap(ocean.time, 5.0f) / 0.5f
    if (shipProgress < 1.0f) {
        val shipX = orbitX + 2.2f
        val shipY = orbitY - 2.4f
        // The lift peaks at 1.6 when shipProgress is 0.5 and returns to 0 at both ends.
        val shipLift = sin(shipProgress * 3.1415927f) * 1.6f
        scope.drawPath(ocean.sparklePath(Offset(shipX, shipY), shipLift), scaleAlpha(Color.White, 0.9f))
    }
}

private fun drawLine(ocean: OceanScene, scope: DrawScope, point: Long, point1: Long) {
    val path = Path()
    val startX = Float.fromBits((point shr 32).toInt())
    val startY = Float.fromBits((point and 0xffffffffL).toInt())
    val endX = Float.fromBits((point1 shr 32).toInt())
    val endY = Float.fromBits((point1 and 0xffffffffL).toInt())
    path.s(startX, startY)
    // The bend point is the midpoint of the two ends shifted 1 to the left, so every stem bows the
    // same way whichever direction it runs.
    path.i((startX + endX) / 2 - 1, (startY + endY) / 2, endX, endY)
    scope.drawPath(path, ocean.palette.stem, style = Stroke(width = 0.9f, cap = u1.r3_2.a.b()))
}

private fun drawBowl(ocean: OceanScene, scope: DrawScope, point: Long) {
    val path = Path()
    val x = Float.fromBits((point shr 32).toInt())
    val y = Float.fromBits((point and 0xffffffffL).toInt())
    // The rim zigzags through five points from x − 2.6 to x + 2.6. The curve then returns to the
    // start through (x, y + 4.6), which forms the bowl's belly below the point.
    path.s(x - 2.6f, y - 2.4f)
    path.y(x - 1.3f, y - 0.8f)
    path.y(x, y - 2.8f)
    path.y(x + 1.3f, y - 0.8f)
    path.y(x + 2.6f, y - 2.4f)
    path.i(x, y + 4.6f, x - 2.6f, y - 2.4f)
    scope.drawPath(path, ocean.palette.bowl)
}

fun OceanScene.drawForeground(scope: DrawScope) {
    // Outside the 13.8 to 18.9 window getTrajectory returns null, and the foreground draws
    // nothing.
    val sample = getTrajectory(cycle) ?: return
    if (isNight) {
        // At night the flyer is just a pulsing dot whose radius runs from 0 to 1, so nothing below
        // that line runs.
        drawDot(this, scope, sample.packed, sin(time * 9) * 0.5f + 0.5f)
        return
    }
    val head = sample.packed
    val headX = Float.fromBits((head shr 32).toInt())
    val headY = Float.fromBits((head and 0xffffffffL).toInt())
    // The trail is drawn only while offset is 0, so no trail appears during the bounce, which
    // reports offset 1.
    if (sample.offset == 0.0f) {
        val trail = Path()
        var trailIndex = 1
        // The loop looks back up to six steps of 0.07 cycle. It stops at the first moment outside
        // the window or with a nonzero offset, so the trail never reaches back into the bounce.
        while (trailIndex < 7) {
            val prevSample = getTrajectory(cycle - trailIndex * 0.07)
            if (prevSample == null || prevSample.offset != 0.0f) break
            u1.x2_2.u(trail, circlePath(prevSample.packed, 0.32f), 0L, 2, null)
            trailIndex++
        }
        scope.drawPath(trail, scaleAlpha(palette.ink, 0.3f))
    }

    val launchElapsed = timeSince(17.3)
    // The beam lasts 0.35 after the launch at 17.3. At elapsed 0.175 the fade is 0.5, giving alpha
    // 0.5 and width 0.5. Width shrinks from 0.8 to 0.2 as the beam fades.
    if (launchElapsed >= 0.0f && launchElapsed < 0.35f) {
        val originX = Float.fromBits((orbitPosition() shr 32).toInt())
        // The beam starts 3.4 above the orb's centre, just under the landing point used in
        // getTrajectory, which sits 3.8 above it.
        val originY = Float.fromBits((orbitPosition() and 0xffffffffL).toInt()) - 3.4f
        val origin = Offset(originX, originY)
        val beam = Path()
        val startX = Float.fromBits((origin shr 32).toInt())
        val startY = Float.fromBits((origin and 0xffffffffL).toInt())
        beam.s(startX, startY)
        beam.i((startX + headX) / 2 + 1, (headY + startY) / 2, headX, headY)
        val fade = 1 - launchElapsed / 0.35f
        scope.drawPath(beam, scaleAlpha(palette.orb, fade), style = Stroke(width = fade * 0.6f + 0.2f, cap = u1.r3_2.a.b()))
    }

    // Draw the flyer around its own origin, mirrored by its heading.
    val drawContext = scope.D1()
    val previousSize = drawContext.b()
    drawContext.e().w()
    try {
        val transform = drawContext.c()
        // After this point, drawing coordinates are relative to the flyer's head, so every shape
        // below uses small local offsets around (0, 0).
        transform.d(headX, headY)
        // weight, scaled by 1.25, is the x factor and 1.25 is the y factor. A weight of −1 gives
        // −1.25 across, flipping the flyer sideways.
        transform.h(sample.weight * 1.25f, 1.25f, t1.f_2.b.c())
        // The flame height flickers between 1.2 and 3.0. flapRate sets the speed, so the bounce's
        // larger rate flickers faster.
        val flicker = abs(sin(time * 40 * sample.flapRate)) * 1.8f + 1.2f
        scope.drawPath(ovalPath(Offset(-0.6f, -2.2f), 2.6f, flicker), scaleAlpha(palette.flame, 0.85f))
        scope.drawPath(ovalPath(Offset(-1.8f, -1.9f), 2.2f, flicker * 0.85f), scaleAlpha(palette.flame, 0.7f))
        val shell = ovalPath(t1.f_2.b.c(), 4.8f, 3.4f)
        scope.drawPath(shell, palette.shell)

        // Stripes clipped to the shell.
        val clipOp = u1.s1_2.a.b()
        val innerContext = scope.D1()
        val innerSize = innerContext.b()
        innerContext.e().w()
        try {
            innerContext.c().e(shell, clipOp)
            scope.drawPath(rectPath(-0.5f, -2.0f, 0.9f, 4.0f), palette.ink)
            scope.drawPath(rectPath(-2.1f, -2.0f, 0.9f, 4.0f), palette.ink)
        } finally {
            innerContext.e().o()
            innerContext.f(innerSize)
        }

        scope.drawPath(circlePath(Offset(2.4f, -0.2f), 1.3f), palette.ink)
        scope.drawPath(rectPath(-3.2f, -0.2f, 0.9f, 0.4f), palette.ink)
        // Fins appear only when offset is positive, which among the Samples built in getTrajectory
        // happens only in the daytime bounce.
        if (sample.offset > 0.0f) {
            val fins = Path()
            for (index in 0 until 3) {
                // The three fins point straight up and 0.55 rad to each side. Each runs from
                // radius 4.2 to 6, shifted up 1.
                val angle = (index - 1) * 0.55f + -1.5707964f
                fins.s(cos(angle) * 4.2f, sin(angle) * 4.2f + -1)
                fins.y(cos(angle) * 6, -1 + sin(angle) * 6)
            }
            // The fin alpha swings from 0.11 to 0.55, that is 0.2 to 1.0 times 0.55.
            val finAlpha = sin(time * 12) * 0.4f + 0.6f
            scope.drawPath(fins, scaleAlpha(palette.ink, finAlpha * 0.55f), style = Stroke(width = 0.5f, cap = u1.r3_2.a.b()))
        }
    } finally {
        drawContext.e().o()
        drawContext.f(previousSize)
    }
}

/**
 * The horizon is a fixed 19 below groundY. Most ground-level shapes here are measured from it.
 */
fun OceanScene.horizonY(): Float = groundY + 19

fun OceanScene.cloudDrift(): Long {
    // lift multiplies a ramp starting at 14.75 by one minus a ramp starting at 15.45, so the cloud
    // dips by up to 1.2 while the daytime flyer sits on it between 14.8 and 15.5.
    val lift = ramp(14.75, 0.15) * (1 - ramp(15.45, 0.15))
    // The horizontal drift of ±0.6 runs all the time, independent of the cycle.
    val driftX = sin(time * 1.3f + 2) * 0.6f
    val driftY = lift * 1.2f
    return Offset(driftX, driftY)
}

fun OceanScene.cloudPosition(): Long {
    val drift = cloudDrift()
    val x = xAt(0.908f) + Float.fromBits((drift shr 32).toInt())
    // The cloud hangs 7.2 below groundY at x fraction 0.908, offset by cloudDrift. The twig, a
    // halo and the daytime perch all read this position.
    val y = groundY + 7.2f + Float.fromBits((drift and 0xffffffffL).toInt())
    return Offset(x, y)
}

fun OceanScene.treePosition(): Long {
    val x = xAt(0.952f)
    val y = groundY + 6.4f
    return Offset(x, y)
}

fun OceanScene.orbitPosition(): Long {
    val phase = wobble()
    // The orb sits on a circle of radius 14.5 around the base. A phase of 0 puts it straight above
    // the base, and a positive phase tips it right.
    val x = Float.fromBits((basePosition() shr 32).toInt()) + sin(phase) * 14.5f
    val y = Float.fromBits((basePosition() and 0xffffffffL).toInt()) - cos(phase) * 14.5f
    return Offset(x, y)
}

fun OceanScene.wobble(): Float {
    val now = cycle
    // The idle sway of ±0.04 rad is always present. Both swing windows add to it and do not
    // replace it.
    val idle = sin(time * 1.1f) * 0.04f
    val amplitude: Float
    val swing: Float
    // Between 16.0 and 17.3, the bounce window, a fast sway with amplitude 0.1 fades in through
    // ramp(16.0, 0.2).
    if (now >= 16.0 && now < 17.3) {
        amplitude = sin(timeSince(16.0) * 15) * 0.1f
        swing = ramp(16.0, 0.2)
    } else {
        // Outside both windows only the idle sway is returned.
        if (!(now >= 17.3 && now < 18.6)) {
            return idle
        }
        val elapsed = timeSince(17.3)
        // After launch the swing decays. At elapsed 0.5 the amplitude is 0.22·exp(−1.6) ≈ 0.044;
        // by 18.6 it is about 0.22·exp(−4.16) ≈ 0.003.
        amplitude = exp(-elapsed * 3.2f) * 0.22f
        swing = sin(elapsed * 13)
    }
    return idle + amplitude * swing
}

fun OceanScene.basePosition(): Long {
    val x = xAt(0.86f)
    val y = horizonY()
    return Offset(x, y)
}

fun OceanScene.getTrajectory(moment: Double): OceanScene.Sample? {
    // The window is half-open, so 13.8 is inside and 18.9 is outside. 18.9 is also where launch
    // progress reaches 1.
    if (moment < 13.8 || moment >= 18.9) {
        return null
    }
    val startX: Float
    val startY: Float
    val drop: Float
    if (isNight) {
        // At night the perch is 5.4 right of the head and 3.4 above it. By day it is 2.4 above the
        // cloud, so it moves with the cloud's drift.
        startX = Float.fromBits((treePosition() shr 32).toInt()) + 5.4f
        startY = Float.fromBits((treePosition() and 0xffffffffL).toInt())
        drop = 3.4f
    } else {
        startX = Float.fromBits((cloudPosition() shr 32).toInt())
        startY = Float.fromBits((cloudPosition() and 0xffffffffL).toInt())
        drop = 2.4f
    }
    val perchY = startY - drop
    val perch = Offset(startX, perchY)
    val landingX = Float.fromBits((orbitPosition() shr 32).toInt())
    // The landing point is 3.8 above the orb's centre. It is recomputed from orbitPosition, so it
    // follows the wobble.
    val landingY = Float.fromBits((orbitPosition() and 0xffffffffL).toInt()) - 3.8f
    var landing = Offset(landingX, landingY)

    // Arrival from off screen to the perch.
    if (moment < 14.8) {
        // Arrival maps 13.8–14.8 to a progress of 0–1, eased. It starts 8 past the corner x at
        // groundY − 14.
        val progress = ease(((moment - 13.8) / 1.0).toFloat())
        val fromX = Float.fromBits((corner shr 32).toInt()) + 8
        val fromY = groundY - 14
        val flight = lerp(
            Offset(fromX, fromY),
            perch,
            progress
        )
        val flightX = Float.fromBits((flight shr 32).toInt())
        // The vertical wiggle of amplitude 3 shrinks with 1 − progress, so the flyer arrives level
        // at the perch.
        val flightY = Float.fromBits((flight and 0xffffffffL).toInt()) + 3f * sin(moment.toFloat() * 9) * (1 - progress)
        return OceanScene.Sample(
            Offset(flightX, flightY),
            -1.0f, 1.0f, 0.0f
        )
    }

    if (isNight) {
        // Circling the head.
        if (moment < 17.3) {
            // Circling runs from 14.8 to 17.3 at 2.6 rad per cycle unit on a 6 by 4 ellipse
            // centred 1 above the head. At 14.8 the angle is 0, the point right of the head.
            val angle = (moment - 14.8).toFloat() * 2.6f
            val circleX = Float.fromBits((treePosition() shr 32).toInt()) + 6f * cos(angle)
            val circleY = Float.fromBits((treePosition() and 0xffffffffL).toInt()) - 1 + 4f * sin(angle)
            // The heading flips with the sign of sin(angle), so the flyer faces the other way on
            // the two halves of the loop.
            val heading = if (sin(angle) > 0.0f) 1.0f else -1.0f
            return OceanScene.Sample(
                Offset(circleX, circleY),
                heading, 1.0f, 0.0f
            )
        }
    } else {
        if (moment < 15.5) {
            // From 14.8 to 15.5 the daytime flyer sits still on the cloud, which matches the
            // cloud's dip in cloudDrift.
            return OceanScene.Sample(perch, -1.0f, 0.3f, 0.0f)
        }
        // Hop from the perch onto the orb.
        if (moment < 16.0) {
            // The hop takes 0.5. At progress 0.5 the arc lifts the flyer 5 above the straight line
            // between perch and landing.
            val progress = ((moment - 15.5) / 0.5).toFloat()
            val hop = lerp(perch, landing, ease(progress))
            val hopX = Float.fromBits((hop shr 32).toInt())
            val hopY = Float.fromBits((hop and 0xffffffffL).toInt()) - 5f * sin(progress * 3.1415927f)
            return OceanScene.Sample(
                Offset(hopX, hopY),
                -1.0f, 1.0f, 0.0f
            )
        }
        // Bouncing on the orb.
        if (moment < 17.3) {
            // abs(sin) keeps the bounce at or above the landing point, rising up to 1.1 and
            // touching down 14/π ≈ 4.5 times per unit.
            val bounce = abs(sin((moment - 16).toFloat() * 14))
            val bounceX = Float.fromBits((landing shr 32).toInt())
            val bounceY = Float.fromBits((landing and 0xffffffffL).toInt()) - bounce * 1.1f
            return OceanScene.Sample(
                Offset(bounceX, bounceY),
                -1.0f, 1.6f, 1.0f
            )
        }
    }

    // Launch with a loop towards the top right.
    val progress = ((moment - 17.3) / 1.5999999999999979).toFloat()
    // The night launch starts from the circle's angle-0 point, 6 right of the head and 1 above it.
    // By day the flyer starts from the orb's landing point.
    if (isNight) {
        val launchX = Float.fromBits((treePosition() shr 32).toInt()) + 6
        val launchY = Float.fromBits((treePosition() and 0xffffffffL).toInt()) - 1
        landing = Offset(launchX, launchY)
    }
    val targetX = Float.fromBits((corner shr 32).toInt()) + 12
    // Both launches head for 12 past the corner x and 44 above groundY.
    val targetY = groundY - 44
    val flight = lerp(
        landing,
        Offset(targetX, targetY),
        ease(progress)
    )
    val flightX = Float.fromBits((flight shr 32).toInt())
    val flightY = Float.fromBits((flight and 0xffffffffL).toInt())
    // The arc peaks at 10 when progress is 0.25 and is 0 from progress 0.5 onward.
    val arc = 10f * sin(min(progress * 2, 1.0f) * 3.1415927f)
    val fade = 1 - progress
    // The spin completes one turn by progress 1/2.2 ≈ 0.45. At progress 0.5, sin(spin) is 0,
    // cos(spin) is 1 and the arc is 0, so the point sits exactly on the eased straight flight.
    val spin = min(progress * 2.2f, 1.0f) * 3.1415927f * 2
    val loopX = flightX + sin(spin) * 5 * fade
    // Both loop offsets are scaled by fade, so the loop shrinks to nothing as progress approaches
    // 1.
    val loopY = flightY - arc * fade + 5 * (1 - cos(spin)) * fade * -1
    return OceanScene.Sample(
        Offset(loopX, loopY),
        1.0f, 1.2f, 0.0f
    )
}
