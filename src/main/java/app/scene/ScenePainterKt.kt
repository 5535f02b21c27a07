package app.scene

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

// Points are packed offsets: x in the high 32 bits, y in the low 32 bits.

private fun drawHalo(ocean: OceanScene, scope: w1.f_2, point: Long) {
    val ring = u1.v0_2.a()
    for (index in 0 until 9) {
        // Nine dots sit evenly around a 2.6 × 2.4 ellipse, 2π/9 apart, starting at 0.2 rad.
        val angle = index * 3.1415927f * 2 / 9 + 0.2f
        val radiusX = 2.6f
        val radiusY = 2.4f
        val dotX = Float.fromBits((point shr 32).toInt()) + cos(angle) * radiusX
        val dotY = Float.fromBits((point and 0xffffffffL).toInt()) + sin(angle) * radiusY
        val dotCenter = t1.f_2.e((dotX.toRawBits().toLong() shl 32) or (dotY.toRawBits().toLong() and 0xffffffffL))
        u1.x2_2.u(ring, ocean.ovalPath(dotCenter, 2.7f, 2.7f), 0L, 2, null)
    }
    w1.f_2.s0(scope, ring, ocean.palette.haloFill, 0.0f, null, null, 0, 60, null)
    w1.f_2.s0(scope, ring, ocean.palette.haloEdge, 0.0f, w1.k_2(0.3f, 0.0f, 0, 0, null, 30, null), null, 0, 52, null)
    w1.f_2.s0(scope, ocean.circlePath(point, 1.7f), ocean.palette.haloCenter, 0.0f, null, null, 0, 60, null)
}

fun OceanScene.drawParticles(scope: w1.f_2) {
    if (!isNight) return
    for (dot in 0 until 6) {
        val startX = xAt(0.1f * dot + 0.4f + noise(dot, 31) * 0.04f)
        val startY = groundY - 14 + noise(dot, 32) * 24
        val start = t1.f_2.e((startY.toRawBits().toLong() and 0xffffffffL) or (startX.toRawBits().toLong() shl 32))
        val sway = time * (noise(dot, 33) * 0.2f + 0.3f) + 1.9f * dot
        val dotX = Float.fromBits((start shr 32).toInt()) + 6f * sin(sway)
        val dotY = Float.fromBits((start and 0xffffffffL).toInt()) + sin(sway * 1.7f) * 3.5f
        // The negative half of the sine is clamped, so the size factor stays in [0, 1]. That gives
        // a glow radius of 5–8 and an alpha of 0.35–0.75 in drawDot.
        val trailOffset = max(sin(time * (noise(dot, 34) + 1.2f) + dot * 2.4f), 0.0f)
        drawDot(
            this,
            scope,
            t1.f_2.e((dotX.toRawBits().toLong() shl 32) or (dotY.toRawBits().toLong() and 0xffffffffL)),
            trailOffset
        )
    }
}

private fun drawDot(ocean: OceanScene, scope: w1.f_2, point: Long, radius: Float) {
    ocean.drawGlow(scope, point, 5 + 3 * radius, ocean.palette.dot, radius * 0.4f + 0.35f)
    w1.f_2.s0(scope, ocean.circlePath(point, 0.9f), ocean.palette.dot, 0.0f, null, null, 0, 60, null)
    val highlightX = Float.fromBits((point shr 32).toInt()) + 0.4f
    val highlightY = Float.fromBits((point and 0xffffffffL).toInt()) - 0.9f
    w1.f_2.s0(
        scope,
        ocean.ovalPath(
            t1.f_2.e((highlightY.toRawBits().toLong() and 0xffffffffL) or (highlightX.toRawBits().toLong() shl 32)),
            1.4f,
            0.8f
        ),
        scaleAlpha(u1.t1_2.b.i(), 0.35f), 0.0f, null, null, 0, 60, null
    )
}

fun OceanScene.drawLandscape(scope: w1.f_2) {
    val left = xAt(0.785f)
    val ridge = u1.v0_2.a()
    ridge.s(left, horizonY() + 2.4f)
    // The ridge's control point is also where the sand strokes start.
    var dash = left + 2
    ridge.i(dash, horizonY() - 4.4f, 14 + left, horizonY() - 4.6f)
    ridge.y(Float.fromBits((corner shr 32).toInt()) + 12, horizonY() - 5)
    ridge.y(Float.fromBits((corner shr 32).toInt()) + 12, horizonY() + 2.4f)
    ridge.close()
    w1.f_2.s0(scope, ridge, palette.ground, 0.0f, null, null, 0, 60, null)

    val trunkBottomX = xAt(0.812f)
    val trunkBottomY = horizonY()
    val trunkBottom = t1.f_2.e((trunkBottomY.toRawBits().toLong() and 0xffffffffL) or (trunkBottomX.toRawBits().toLong() shl 32))
    val trunkTopX = xAt(0.812f) + sin(time * 1.2f) * 0.6f
    val trunkTopY = groundY + 6
    val trunkTop = t1.f_2.e((trunkTopY.toRawBits().toLong() and 0xffffffffL) or (trunkTopX.toRawBits().toLong() shl 32))
    drawLine(this, scope, trunkBottom, trunkTop)

    val twigX = xAt(0.908f)
    val twigY = horizonY()
    val twigStart = t1.f_2.e((twigY.toRawBits().toLong() and 0xffffffffL) or (twigX.toRawBits().toLong() shl 32))
    // The twig ends at cloudPosition. The second halo and the day flyer's perch are both built
    // from the same point.
    drawLine(this, scope, twigStart, cloudPosition())

    val rootX = xAt(0.99f)
    val rootY = horizonY()
    val treeRootPos = t1.f_2.e((rootY.toRawBits().toLong() and 0xffffffffL) or (rootX.toRawBits().toLong() shl 32))
    val orbitX = xAt(0.99f) + sin(time * 1.4f + 1) * 0.5f
    val orbitY = groundY + 8.4f
    drawLine(
        this,
        scope,
        treeRootPos,
        t1.f_2.e((orbitX.toRawBits().toLong() shl 32) or (orbitY.toRawBits().toLong() and 0xffffffffL))
    )

    drawHead(this, scope)
    drawArc(this, scope)

    // Same point as trunkTop, so the halo sits on the trunk's swaying tip. Both formulas must stay
    // equal.
    val haloX = xAt(0.812f) + sin(time * 1.2f) * 0.6f
    val haloY = groundY + 6
    drawHalo(this, scope, t1.f_2.e((haloY.toRawBits().toLong() and 0xffffffffL) or (haloX.toRawBits().toLong() shl 32)))
    drawHalo(this, scope, cloudPosition())
    // Same point as the end of the root line, so the bowl hangs from it.
    val bowlX = xAt(0.99f) + sin(time * 1.4f + 1) * 0.5f
    val bowlY = groundY + 8.4f
    val treeOrbitPos = t1.f_2.e((bowlY.toRawBits().toLong() and 0xffffffffL) or (bowlX.toRawBits().toLong() shl 32))
    drawBowl(this, scope, treeOrbitPos)

    val tufts = u1.v0_2.a()
    for (index in 0 until 12) {
        val tuftX = left + 6 + noise(index, 21) * (Float.fromBits((corner shr 32).toInt()) - left)
        val tuftSway = (noise(index, 22) - 0.5f) * 5
        // Tufts and struts use the same noise seeds 21, 22 and 23 per index, so each strut stands
        // in its tuft and leans the same way. Change both loops together.
        tufts.s(tuftX - 1.6f, horizonY() - 2)
        tufts.i(tuftX - 1.8f, horizonY() - 5, tuftSway + tuftX, horizonY() - 7 - noise(index, 23) * 3)
        tufts.i(tuftX + 1.8f, horizonY() - 5, tuftX + 1.6f, horizonY() - 2)
    }
    w1.f_2.s0(scope, tufts, palette.stem, 0.0f, null, null, 0, 60, null)

    val struts = u1.v0_2.a()
    for (index in 0 until 12) {
        // Same x and lean as the tuft with this index.
        val strutX = left + 6 + noise(index, 21) * (Float.fromBits((corner shr 32).toInt()) - left)
        val strutEnd = (noise(index, 22) - 0.5f) * 5
        struts.s(strutX, horizonY() - 2)
        struts.i(strutX, horizonY() - 4.6f, strutEnd * 0.8f + strutX, horizonY() - 6 - noise(index, 23) * 2.6f)
    }
    w1.f_2.s0(
        scope, struts, scaleAlpha(palette.ground, 0.7f), 0.0f,
        w1.k_2(0.3f, 0.0f, 0, 0, null, 30, null), null, 0, 52, null
    )

    val glyphs = u1.v0_2.a()
    for (index in 0 until 3) {
        val cx = xAt(0.07f * index + 0.83f)
        val cy = horizonY() - 4.2f - noise(index, 27) * 1.5f
        val centerPos = t1.f_2.e((cy.toRawBits().toLong() and 0xffffffffL) or (cx.toRawBits().toLong() shl 32))
        for (i in 0 until 4) {
            val angle = i * 1.6f + index
            val x = Float.fromBits((centerPos shr 32).toInt()) + cos(angle) * 1.5f
            val y = Float.fromBits((centerPos and 0xffffffffL).toInt()) + sin(angle) * 0.9f
            u1.x2_2.u(
                glyphs,
                circlePath(t1.f_2.e((x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)), 0.65f),
                0L, 2, null
            )
        }
    }
    // Alpha is 1 by day and 0.7 at night.
    w1.f_2.s0(
        scope, glyphs, scaleAlpha(palette.accents[4].y(), if (!isNight) 1.0f else 0.7f),
        0.0f, null, null, 0, 60, null
    )

    val prismaStrokes = u1.v0_2.a()
    var dashIdx = 0
    // Strokes start at the ridge's control point and advance by 5 plus noise until they pass
    // corner x + 8.
    while (dash < Float.fromBits((corner shr 32).toInt()) + 8) {
        val dashY = horizonY() + 0.2f + noise(dashIdx, 24) * 0.6f
        u1.x2_2.g(
            prismaStrokes,
            t1.h_2(dash, dashY, dash + 4.2f + noise(dashIdx, 25) * 1.4f, dashY + 2.6f),
            null, 2, null
        )
        dash += 5 + noise(dashIdx, 26)
        dashIdx++
    }
    w1.f_2.s0(
        scope, prismaStrokes, u1.v1_2.d(if (isNight) 0xFF6C7390L else 0xFFF4EEE6L),
        0.0f, null, null, 0, 60, null
    )

    // Shade only inside the sand strokes.
    val clipOp = u1.s1_2.a.b()
    // The clip is set between the calls on e(). finally pairs them and puts back the size read
    // first, so the clip does not spill onto later drawing even if a draw throws.
    val drawContext = scope.D1()
    val previousSize = drawContext.b()
    drawContext.e().w()
    try {
        drawContext.c().e(prismaStrokes, clipOp)
        w1.f_2.s0(
            scope,
            rectPath(left, horizonY() + 1.8f, Float.fromBits((corner shr 32).toInt()), 2.0f),
            scaleAlpha(u1.t1_2.b.a(), if (isNight) 0.15f else 0.08f),
            0.0f, null, null, 0, 60, null
        )
    } finally {
        drawContext.e().o()
        drawContext.f(previousSize)
    }

    drawCross(this, scope)
}

private fun drawCross(ocean: OceanScene, scope: w1.f_2) {
    if (ocean.isNight) return
    val progress = ocean.wrap(ocean.time / 26, 1.0f)
    // x moves from xAt(0.8) to xAt(0.99) as progress goes from 0 to 1.
    val baseX = ocean.xAt(0.8f) + (ocean.xAt(0.99f) - ocean.xAt(0.8f)) * progress
    val crossY = ocean.horizonY() + 0.1f + sin(ocean.time * 9) * 0.25f
    val center = t1.f_2.e((baseX.toRawBits().toLong() shl 32) or (crossY.toRawBits().toLong() and 0xffffffffL))
    val centerX = Float.fromBits((center shr 32).toInt())
    val centerY = Float.fromBits((center and 0xffffffffL).toInt())
    val noseX = centerX + 1
    w1.f_2.s0(
        scope,
        ocean.circlePath(t1.f_2.e((noseX.toRawBits().toLong() shl 32) or (centerY.toRawBits().toLong() and 0xffffffffL)), 0.55f),
        ocean.palette.ink, 0.0f, null, null, 0, 60, null
    )
    w1.f_2.s0(scope, ocean.ovalPath(center, 2.2f, 1.7f), ocean.palette.crossBody, 0.0f, null, null, 0, 60, null)
    w1.f_2.s0(
        scope, ocean.rectPath(centerX - 1.1f, centerY - 0.05f, 2.2f, 0.15f),
        scaleAlpha(ocean.palette.ink, 0.7f), 0.0f, null, null, 0, 60, null
    )
    val spotX = centerX - 0.4f
    val spotY = centerY - 0.4f
    w1.f_2.s0(
        scope,
        ocean.circlePath(t1.f_2.e((spotX.toRawBits().toLong() shl 32) or (spotY.toRawBits().toLong() and 0xffffffffL)), 0.25f),
        ocean.palette.ink, 0.0f, null, null, 0, 60, null
    )
    val otherSpotX = centerX + 0.3f
    val otherSpotY = centerY + 0.4f
    w1.f_2.s0(
        scope,
        ocean.circlePath(
            t1.f_2.e((otherSpotX.toRawBits().toLong() shl 32) or (otherSpotY.toRawBits().toLong() and 0xffffffffL)),
            0.25f
        ),
        ocean.palette.ink, 0.0f, null, null, 0, 60, null
    )
}

private fun drawHead(ocean: OceanScene, scope: w1.f_2) {
    val center = ocean.treePosition()
    val centerX = Float.fromBits((center shr 32).toInt())
    val centerY = Float.fromBits((center and 0xffffffffL).toInt())
    // The height horizonY − centerY is 12.6 (19 − 6.4), so the pole runs from the head down to the
    // horizon.
    w1.f_2.s0(
        scope,
        ocean.rectPath(centerX - 0.45f, centerY, 0.9f, ocean.horizonY() - centerY),
        scaleAlpha(ocean.palette.ink, 0.6f), 0.0f, null, null, 0, 60, null
    )
    if (ocean.isNight) {
        val sparkleAlpha = sin(ocean.time * 1.3f) * 0.06f + 0.5f
        ocean.drawGlow(scope, center, 12.0f, ocean.palette.headGlow, sparkleAlpha)
    }
    w1.f_2.s0(scope, ocean.circlePath(center, 3.1f), ocean.palette.head, 0.0f, null, null, 0, 60, null)
    if (ocean.isNight) {
        w1.f_2.s0(
            scope, ocean.circlePath(center, 1.8f), scaleAlpha(u1.t1_2.b.i(), 0.85f),
            0.0f, null, null, 0, 60, null
        )
    } else {
        val shineX = centerX - 1
        val shineY = centerY - 1
        w1.f_2.s0(
            scope,
            ocean.ovalPath(t1.f_2.e((shineX.toRawBits().toLong() shl 32) or (shineY.toRawBits().toLong() and 0xffffffffL)), 1.4f, 1.0f),
            scaleAlpha(u1.t1_2.b.i(), 0.9f), 0.0f, null, null, 0, 60, null
        )
    }
    val ode = t1.h_2(
        centerX - 2.4f,
        centerY - 4.2f,
        centerX - 2.4f + 4.8f,
        centerY - 4.2f + 1.4f
    )
    w1.f_2.s0(scope, ocean.roundRectPath(ode, 0.4f), scaleAlpha(ocean.palette.ink, 0.7f), 0.0f, null, null, 0, 60, null)
    val codeMarks = u1.v0_2.a()
    // Marks sit at 1.2, 2.4 and 3.6 from the plaque's left edge, inside its 4.8 width.
    for (index in 1 until 4) {
        val left = ode.i() + index * 1.2f
        val top = ode.l() + 0.3f
        u1.x2_2.q(codeMarks, t1.h_2(left, top, left + 0.2f, top + 0.8f), null, 2, null)
    }
    val codeAlpha = if (ocean.isNight) 0.3f else 0.6f
    w1.f_2.s0(scope, codeMarks, scaleAlpha(u1.v1_2.d(0xFF8FB7E6L), codeAlpha), 0.0f, null, null, 0, 60, null)
}

private fun drawArc(ocean: OceanScene, scope: w1.f_2) {
    val orbit = ocean.orbitPosition()
    val phase = ocean.wobble()
    val rope = u1.v0_2.a()
    rope.s(
        Float.fromBits((ocean.basePosition() shr 32).toInt()),
        Float.fromBits((ocean.basePosition() and 0xffffffffL).toInt())
    )
    val orbitX = Float.fromBits((orbit shr 32).toInt())
    val orbitY = Float.fromBits((orbit and 0xffffffffL).toInt())
    rope.y(orbitX, orbitY)
    w1.f_2.s0(
        scope, rope, ocean.palette.rope, 0.0f,
        w1.k_2(0.9f, 0.0f, u1.r3_2.a.b(), 0, null, 26, null), null, 0, 52, null
    )

    // The burner sits 70% of the way from base to orb, on the rope.
    val burner = ocean.lerp(ocean.basePosition(), orbit, 0.7f)
    val burnerX = Float.fromBits((burner shr 32).toInt())
    val burnerY = Float.fromBits((burner and 0xffffffffL).toInt())
    val leftLobeX = burnerX - 1.6f
    w1.f_2.s0(
        scope,
        ocean.ovalPath(t1.f_2.e((burnerY.toRawBits().toLong() and 0xffffffffL) or (leftLobeX.toRawBits().toLong() shl 32)), 2.8f, 1.6f),
        ocean.palette.stem, 0.0f, null, null, 0, 60, null
    )
    val rightLobeX = burnerX + 1.6f
    w1.f_2.s0(
        scope,
        ocean.ovalPath(t1.f_2.e((burnerY.toRawBits().toLong() and 0xffffffffL) or (rightLobeX.toRawBits().toLong() shl 32)), 2.8f, 1.6f),
        ocean.palette.stem, 0.0f, null, null, 0, 60, null
    )
    w1.f_2.s0(scope, ocean.circlePath(burner, 0.6f), ocean.palette.ground, 0.0f, null, null, 0, 60, null)

    w1.f_2.s0(scope, ocean.circlePath(orbit, 4.1f), ocean.palette.orb, 0.0f, null, null, 0, 60, null)

    // Spiral on the orb, turned by the wobble.
    val loops = u1.v0_2.a()
    var cursor = 0
    for (index in 0 until 29) {
        // 29 points give t = 0..1 in steps of 1/28. The radius grows from 0.3 to 3.9, and the
        // spiral spans 2.2 turns, rotated by twice the wobble.
        val t = index / 28.0f
        val radius = t * 3.6f + 0.3f
        val angle = 3.1415927f * t * 4.4f + 2 * phase
        val pointX = orbitX + cos(angle) * radius
        val pointY = orbitY + sin(angle) * radius
        val point = t1.f_2.e((pointY.toRawBits().toLong() and 0xffffffffL) or (pointX.toRawBits().toLong() shl 32))
        // The first point starts the path; every later one extends it.
        if (cursor != 0) {
            loops.y(Float.fromBits((point shr 32).toInt()), Float.fromBits((point and 0xffffffffL).toInt()))
        } else {
            loops.s(Float.fromBits((point shr 32).toInt()), Float.fromBits((point and 0xffffffffL).toInt()))
            cursor = 1
        }
    }
    w1.f_2.s0(
        scope, loops, ocean.palette.orbPattern, 0.0f,
        w1.k_2(0.8f, 0.0f, u1.r3_2.a.b(), 0, null, 26, null), null, 0, 52, null
    )

    val glintX = orbitX - 1.4f
    val glintY = orbitY - 1.6f
    w1.f_2.s0(
        scope,
        ocean.ovalPath(t1.f_2.e((glintY.toRawBits().toLong() and 0xffffffffL) or (glintX.toRawBits().toLong() shl 32)), 1.8f, 1.1f),
        scaleAlpha(u1.t1_2.b.i(), 0.7f), 0.0f, null, null, 0, 60, null
    )

    // This is drawn only while wrap(time, 5) is under 0.5. shipLift goes from 0 to 1.6 at the
    // midpoint and back to 0.
    val shipProgress = ocean.wrap(ocean.time, 5.0f) / 0.5f
    if (shipProgress < 1.0f) {
        val shipX = orbitX + 2.2f
        val shipY = orbitY - 2.4f
        val shipLift = sin(shipProgress * 3.1415927f) * 1.6f
        w1.f_2.s0(
            scope,
            ocean.sparklePath(t1.f_2.e((shipY.toRawBits().toLong() and 0xffffffffL) or (shipX.toRawBits().toLong() shl 32)), shipLift),
            scaleAlpha(u1.t1_2.b.i(), 0.9f), 0.0f, null, null, 0, 60, null
        )
    }
}

private fun drawLine(ocean: OceanScene, scope: w1.f_2, point: Long, point1: Long) {
    val path = u1.v0_2.a()
    val startX = Float.fromBits((point shr 32).toInt())
    val startY = Float.fromBits((point and 0xffffffffL).toInt())
    val endX = Float.fromBits((point1 shr 32).toInt())
    val endY = Float.fromBits((point1 and 0xffffffffL).toInt())
    path.s(startX, startY)
    // The control point is the midpoint shifted 1 left, which gives every stem the same slight
    // bow.
    path.i((startX + endX) / 2 - 1, (startY + endY) / 2, endX, endY)
    w1.f_2.s0(
        scope, path, ocean.palette.stem, 0.0f,
        w1.k_2(0.9f, 0.0f, u1.r3_2.a.b(), 0, null, 26, null), null, 0, 52, null
    )
}

private fun drawBowl(ocean: OceanScene, scope: w1.f_2, point: Long) {
    val path = u1.v0_2.a()
    val x = Float.fromBits((point shr 32).toInt())
    val y = Float.fromBits((point and 0xffffffffL).toInt())
    path.s(x - 2.6f, y - 2.4f)
    path.y(x - 1.3f, y - 0.8f)
    path.y(x, y - 2.8f)
    path.y(x + 1.3f, y - 0.8f)
    path.y(x + 2.6f, y - 2.4f)
    // The final curve returns to the start, closing the rim zigzag through a control point 4.6
    // below.
    path.i(x, y + 4.6f, x - 2.6f, y - 2.4f)
    w1.f_2.s0(scope, path, ocean.palette.bowl, 0.0f, null, null, 0, 60, null)
}

fun OceanScene.drawForeground(scope: w1.f_2) {
    val sample = getTrajectory(cycle) ?: return
    if (isNight) {
        // At night only a pulsing dot is drawn; its size factor runs from 0 to 1.
        drawDot(this, scope, sample.packed, sin(time * 9) * 0.5f + 0.5f)
        return
    }
    val head = sample.packed
    val headX = Float.fromBits((head shr 32).toInt())
    val headY = Float.fromBits((head and 0xffffffffL).toInt())
    if (sample.offset == 0.0f) {
        val trail = u1.v0_2.a()
        var trailIndex = 1
        // This collects up to 6 earlier positions, 0.07 apart. The walk stops at the first moment
        // with no sample or a nonzero offset, so the dotted trail never reaches back into the
        // bounce.
        while (trailIndex < 7) {
            val prevSample = getTrajectory(cycle - trailIndex * 0.07)
            if (prevSample == null || prevSample.offset != 0.0f) break
            u1.x2_2.u(trail, circlePath(prevSample.packed, 0.32f), 0L, 2, null)
            trailIndex++
        }
        w1.f_2.s0(scope, trail, scaleAlpha(palette.ink, 0.3f), 0.0f, null, null, 0, 60, null)
    }

    val launchElapsed = timeSince(17.3)
    // The beam shows for 0.35 after launch. fade goes from 1 to 0, and the first k_2 value shrinks
    // from 0.8 to 0.2.
    if (launchElapsed >= 0.0f && launchElapsed < 0.35f) {
        val originX = Float.fromBits((orbitPosition() shr 32).toInt())
        val originY = Float.fromBits((orbitPosition() and 0xffffffffL).toInt()) - 3.4f
        val origin = t1.f_2.e((originY.toRawBits().toLong() and 0xffffffffL) or (originX.toRawBits().toLong() shl 32))
        val beam = u1.v0_2.a()
        val startX = Float.fromBits((origin shr 32).toInt())
        val startY = Float.fromBits((origin and 0xffffffffL).toInt())
        beam.s(startX, startY)
        beam.i((startX + headX) / 2 + 1, (headY + startY) / 2, headX, headY)
        val fade = 1 - launchElapsed / 0.35f
        w1.f_2.s0(
            scope, beam, scaleAlpha(palette.orb, fade), 0.0f,
            w1.k_2(fade * 0.6f + 0.2f, 0.0f, u1.r3_2.a.b(), 0, null, 26, null), null, 0, 52, null
        )
    }

    // Draw the flyer around its own origin, mirrored by its heading.
    val drawContext = scope.D1()
    val previousSize = drawContext.b()
    drawContext.e().w()
    try {
        val transform = drawContext.c()
        transform.d(headX, headY)
        // A negative sample.weight mirrors the flyer horizontally. All shapes below are in
        // flyer-local units, scaled 1.25 around the head.
        transform.h(sample.weight * 1.25f, 1.25f, t1.f_2.b.c())
        val flicker = abs(sin(time * 40 * sample.flapRate)) * 1.8f + 1.2f
        w1.f_2.s0(
            scope,
            ovalPath(t1.f_2.e(((-0.6f).toRawBits().toLong() shl 32) or ((-2.2f).toRawBits().toLong() and 0xffffffffL)), 2.6f, flicker),
            scaleAlpha(palette.flame, 0.85f), 0.0f, null, null, 0, 60, null
        )
        w1.f_2.s0(
            scope,
            ovalPath(t1.f_2.e(((-1.8f).toRawBits().toLong() shl 32) or ((-1.9f).toRawBits().toLong() and 0xffffffffL)), 2.2f, flicker * 0.85f),
            scaleAlpha(palette.flame, 0.7f), 0.0f, null, null, 0, 60, null
        )
        val shell = ovalPath(t1.f_2.b.c(), 4.8f, 3.4f)
        w1.f_2.s0(scope, shell, palette.shell, 0.0f, null, null, 0, 60, null)

        // Stripes clipped to the shell.
        val clipOp = u1.s1_2.a.b()
        val innerContext = scope.D1()
        val innerSize = innerContext.b()
        innerContext.e().w()
        try {
            innerContext.c().e(shell, clipOp)
            w1.f_2.s0(scope, rectPath(-0.5f, -2.0f, 0.9f, 4.0f), palette.ink, 0.0f, null, null, 0, 60, null)
            w1.f_2.s0(scope, rectPath(-2.1f, -2.0f, 0.9f, 4.0f), palette.ink, 0.0f, null, null, 0, 60, null)
        } finally {
            innerContext.e().o()
            innerContext.f(innerSize)
        }

        w1.f_2.s0(
            scope,
            circlePath(t1.f_2.e((2.4f.toRawBits().toLong() shl 32) or ((-0.2f).toRawBits().toLong() and 0xffffffffL)), 1.3f),
            palette.ink, 0.0f, null, null, 0, 60, null
        )
        w1.f_2.s0(scope, rectPath(-3.2f, -0.2f, 0.9f, 0.4f), palette.ink, 0.0f, null, null, 0, 60, null)
        // The fins point upward at angles −π/2 ± 0.55. They run from radius 4.2 to 6 and are
        // shifted 1 up.
        if (sample.offset > 0.0f) {
            val fins = u1.v0_2.a()
            for (index in 0 until 3) {
                val angle = (index - 1) * 0.55f + -1.5707964f
                fins.s(cos(angle) * 4.2f, sin(angle) * 4.2f + -1)
                fins.y(cos(angle) * 6, -1 + sin(angle) * 6)
            }
            val finAlpha = sin(time * 12) * 0.4f + 0.6f
            w1.f_2.s0(
                scope, fins, scaleAlpha(palette.ink, finAlpha * 0.55f), 0.0f,
                w1.k_2(0.5f, 0.0f, u1.r3_2.a.b(), 0, null, 26, null), null, 0, 52, null
            )
        }
    } finally {
        drawContext.e().o()
        drawContext.f(previousSize)
    }
}

/**
 * The horizon is groundY + 19. Most landscape heights are offsets from it.
 */
fun OceanScene.horizonY(): Float = groundY + 19

fun OceanScene.cloudDrift(): Long {
    val lift = ramp(14.75, 0.15) * (1 - ramp(15.45, 0.15))
    val driftX = sin(time * 1.3f + 2) * 0.6f
    val driftY = lift * 1.2f
    return t1.f_2.e((driftX.toRawBits().toLong() shl 32) or (driftY.toRawBits().toLong() and 0xffffffffL))
}

fun OceanScene.cloudPosition(): Long {
    val drift = cloudDrift()
    val x = xAt(0.908f) + Float.fromBits((drift shr 32).toInt())
    val y = groundY + 7.2f + Float.fromBits((drift and 0xffffffffL).toInt())
    return t1.f_2.e((x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL))
}

fun OceanScene.treePosition(): Long {
    val x = xAt(0.952f)
    val y = groundY + 6.4f
    return t1.f_2.e((x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL))
}

fun OceanScene.orbitPosition(): Long {
    val phase = wobble()
    // phase is the angle from straight up. Phase 0 puts the orb 14.5 units directly above
    // basePosition, and positive phase swings it to larger x.
    val x = Float.fromBits((basePosition() shr 32).toInt()) + sin(phase) * 14.5f
    val y = Float.fromBits((basePosition() and 0xffffffffL).toInt()) - cos(phase) * 14.5f
    return t1.f_2.e((x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL))
}

fun OceanScene.wobble(): Float {
    val now = cycle
    val idle = sin(time * 1.1f) * 0.04f
    val amplitude: Float
    val swing: Float
    // 16.0–17.3 builds an oscillating push. 17.3–18.6 damps it by exp(−3.2·elapsed); at elapsed
    // 1.3 the amplitude is 0.22·e^−4.16 ≈ 0.0034. Because swing is sin(0) = 0 at 17.3, the second
    // window starts with no kick. Outside both windows only the idle sway is left.
    if (now >= 16.0 && now < 17.3) {
        amplitude = sin(timeSince(16.0) * 15) * 0.1f
        swing = ramp(16.0, 0.2)
    } else {
        if (!(now >= 17.3 && now < 18.6)) {
            return idle
        }
        val elapsed = timeSince(17.3)
        amplitude = exp(-elapsed * 3.2f) * 0.22f
        swing = sin(elapsed * 13)
    }
    return idle + amplitude * swing
}

fun OceanScene.basePosition(): Long {
    val x = xAt(0.86f)
    val y = horizonY()
    return t1.f_2.e((x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL))
}

fun OceanScene.getTrajectory(moment: Double): OceanScene.Sample? {
    // Outside [13.8, 18.9) there is no flyer. drawForeground draws nothing on null, and its trail
    // walk stops at the first null.
    if (moment < 13.8 || moment >= 18.9) {
        return null
    }
    val startX: Float
    val startY: Float
    val drop: Float
    if (isNight) {
        startX = Float.fromBits((treePosition() shr 32).toInt()) + 5.4f
        startY = Float.fromBits((treePosition() and 0xffffffffL).toInt())
        drop = 3.4f
    } else {
        startX = Float.fromBits((cloudPosition() shr 32).toInt())
        startY = Float.fromBits((cloudPosition() and 0xffffffffL).toInt())
        drop = 2.4f
    }
    // The perch is drop units above the start point: 2.4 above the cloud by day, 3.4 at night.
    val perchY = startY - drop
    val perch = t1.f_2.e((perchY.toRawBits().toLong() and 0xffffffffL) or (startX.toRawBits().toLong() shl 32))
    val landingX = Float.fromBits((orbitPosition() shr 32).toInt())
    val landingY = Float.fromBits((orbitPosition() and 0xffffffffL).toInt()) - 3.8f
    var landing = t1.f_2.e((landingX.toRawBits().toLong() shl 32) or (landingY.toRawBits().toLong() and 0xffffffffL))

    // Arrival from off screen to the perch.
    if (moment < 14.8) {
        val progress = ease(((moment - 13.8) / 1.0).toFloat())
        val fromX = Float.fromBits((corner shr 32).toInt()) + 8
        val fromY = groundY - 14
        val flight = lerp(
            t1.f_2.e((fromY.toRawBits().toLong() and 0xffffffffL) or (fromX.toRawBits().toLong() shl 32)),
            perch,
            progress
        )
        val flightX = Float.fromBits((flight shr 32).toInt())
        // The 3-unit sway fades with (1 − progress), so it is gone when the flyer reaches the
        // perch at 14.8.
        val flightY = Float.fromBits((flight and 0xffffffffL).toInt()) + 3f * sin(moment.toFloat() * 9) * (1 - progress)
        return OceanScene.Sample(
            t1.f_2.e((flightX.toRawBits().toLong() shl 32) or (flightY.toRawBits().toLong() and 0xffffffffL)),
            -1.0f, 1.0f, 0.0f
        )
    }

    if (isNight) {
        // Circling the head.
        if (moment < 17.3) {
            // The angle advances 2.6 rad per second around a 6 × 4 ellipse. The heading flips with
            // the sign of sin(angle).
            val angle = (moment - 14.8).toFloat() * 2.6f
            val circleX = Float.fromBits((treePosition() shr 32).toInt()) + 6f * cos(angle)
            val circleY = Float.fromBits((treePosition() and 0xffffffffL).toInt()) - 1 + 4f * sin(angle)
            val heading = if (sin(angle) > 0.0f) 1.0f else -1.0f
            return OceanScene.Sample(
                t1.f_2.e((circleX.toRawBits().toLong() shl 32) or (circleY.toRawBits().toLong() and 0xffffffffL)),
                heading, 1.0f, 0.0f
            )
        }
    } else {
        // By day the flyer rests on the perch until 15.5.
        if (moment < 15.5) {
            return OceanScene.Sample(perch, -1.0f, 0.3f, 0.0f)
        }
        // Hop from the perch onto the orb.
        if (moment < 16.0) {
            val progress = ((moment - 15.5) / 0.5).toFloat()
            val hop = lerp(perch, landing, ease(progress))
            val hopX = Float.fromBits((hop shr 32).toInt())
            // The lift 5·sin(progress·π) is 0 at both ends. The hop therefore leaves the perch and
            // lands on the landing point without a jump, peaking 5 units up halfway.
            val hopY = Float.fromBits((hop and 0xffffffffL).toInt()) - 5f * sin(progress * 3.1415927f)
            return OceanScene.Sample(
                t1.f_2.e((hopX.toRawBits().toLong() shl 32) or (hopY.toRawBits().toLong() and 0xffffffffL)),
                -1.0f, 1.0f, 0.0f
            )
        }
        // Bouncing on the orb.
        if (moment < 17.3) {
            // abs keeps the offset one-sided, so the flyer only rises above the landing point, by
            // up to 1.1. At 14 rad/s that is about 4.5 bounces per second. This is the only phase
            // built with a last Sample argument of 1.
            val bounce = abs(sin((moment - 16).toFloat() * 14))
            val bounceX = Float.fromBits((landing shr 32).toInt())
            val bounceY = Float.fromBits((landing and 0xffffffffL).toInt()) - bounce * 1.1f
            return OceanScene.Sample(
                t1.f_2.e((bounceY.toRawBits().toLong() and 0xffffffffL) or (bounceX.toRawBits().toLong() shl 32)),
                -1.0f, 1.6f, 1.0f
            )
        }
    }

    // Launch with a loop towards the top right.
    val progress = ((moment - 17.3) / 1.5999999999999979).toFloat()
    if (isNight) {
        // At night the launch starts from the circle's point at angle 0 (6 right of and 1 above
        // the head), not from the orb.
        val launchX = Float.fromBits((treePosition() shr 32).toInt()) + 6
        val launchY = Float.fromBits((treePosition() and 0xffffffffL).toInt()) - 1
        landing = t1.f_2.e((launchY.toRawBits().toLong() and 0xffffffffL) or (launchX.toRawBits().toLong() shl 32))
    }
    val targetX = Float.fromBits((corner shr 32).toInt()) + 12
    val targetY = groundY - 44
    // Launch progress is 0 at 17.3 and reaches 1 at 18.9, because the divisor is 18.9 − 17.3
    // computed in double. The eased path therefore ends at the target just as the window closes.
    val flight = lerp(
        landing,
        t1.f_2.e((targetY.toRawBits().toLong() and 0xffffffffL) or (targetX.toRawBits().toLong() shl 32)),
        ease(progress)
    )
    val flightX = Float.fromBits((flight shr 32).toInt())
    val flightY = Float.fromBits((flight and 0xffffffffL).toInt())
    // The arc peaks at progress 0.25 (10 units before fade) and is flat from progress 0.5 on.
    val arc = 10f * sin(min(progress * 2, 1.0f) * 3.1415927f)
    val fade = 1 - progress
    // One full turn, finished at progress 1/2.2 ≈ 0.45. After that sin(spin) and 1 − cos(spin) are
    // 0, and only the eased line remains.
    val spin = min(progress * 2.2f, 1.0f) * 3.1415927f * 2
    val loopX = flightX + sin(spin) * 5 * fade
    // The loop offset reaches up to 10 units (1 − cos peaks at 2) and is scaled by fade. The minus
    // sign lifts the flyer. At progress 0 every offset is 0, so the launch starts exactly at the
    // landing point.
    val loopY = flightY - arc * fade + 5 * (1 - cos(spin)) * fade * -1
    return OceanScene.Sample(
        t1.f_2.e((loopX.toRawBits().toLong() shl 32) or (loopY.toRawBits().toLong() and 0xffffffffL)),
        1.0f, 1.2f, 0.0f
    )
}
