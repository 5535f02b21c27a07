/*
 * Draws one frame of an animated scene as extension functions on GraduateAvatar, filling paths
 * built by capsuleAt, rectAt, circleAt and starAt with colors from theme. Motion comes from time()
 * and phaseOffset, so the same call gives a different picture as those values change, and timed
 * layers return early outside their window. Layout is derived from groundY() and xAt. groundAt
 * gives the terrain height shared by drawTerrain and drawReeds, while anchorPoint, topY and leftX
 * place drawFrames and drawFace. drawFrames calls drawFace last, so the disc lies over the frames.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Draws a tapering pile of capsules with a pole and a waving flag; every coordinate is relative to
 * origin, so moving origin moves the whole figure.
 */
fun GraduateAvatar.drawHero(scope: DrawScope) {
    val origin = Offset(xAt(0.08f), groundY() + 8)
    scope.drawPath(
        capsuleAt(Offset(origin.x + 2, origin.y + 2.6f), 22f, 3f),
        color = ColorUtil.withAlpha(theme.primary(), 0.4f),
    )

    // Each row is x offset, y offset, width and height from origin; y grows more negative upward
    // and widths shrink from 16 to 5, so the pile narrows toward the top.
    val blocks = listOf(
        floatArrayOf(0f, 0f, 16f, 5.6f),
        floatArrayOf(-1f, -5f, 12f, 4.8f),
        floatArrayOf(0.5f, -9.4f, 8.4f, 4f),
        floatArrayOf(0f, -12.8f, 5f, 3f),
    )
    for (block in blocks) {
        val x = origin.x + block[0]
        val y = origin.y + block[1]
        val width = block[2]
        val height = block[3]
        scope.drawPath(capsuleAt(Offset(x, y), width, height), theme.secondary())
        // Highlight capsule at 70% of the block's width and half its height, shifted right by 12%
        // of the width; for the base block (16 x 5.6) that gives 11.2 x 2.8 at x + 1.92.
        scope.drawPath(
            capsuleAt(
                Offset(x + width * 0.12f, y + 0.18f * height),
                width * 0.7f,
                0.5f * height,
            ),
            color = theme.primary(),
        )
        scope.drawPath(
            capsuleAt(
                Offset(x - width * 0.2f, y - 0.22f * height),
                width * 0.35f,
                0.3f * height,
            ),
            color = theme.shadow(),
        )
    }

    // The pole's 32-tall rect runs down from 44 above origin to 12 above it, meeting the top
    // block, whose y offset is -12.8.
    val pole = Offset(origin.x + 1f, origin.y - 44f)
    scope.drawPath(rectAt(pole.x - 0.7f, pole.y, 1.4f, 32f), theme.outline())
    scope.drawPath(circleAt(pole, 1.3f), theme.hair())

    // flap swings between 0.75 and 1.25, so the flag's 18-unit length stretches and shrinks over
    // time.
    val flap = sin(time() * 0.9f) * 0.25f + 1f
    // Waving flag: upper edge out to the tip, lower edge back to the pole.
    val flag = Path().apply {
        // The wave amplitude is multiplied by x, so the edge stays fixed at the pole (x = 0) and
        // swings most at the tip.
        moveTo(pole.x + 0.7f, pole.y + 1f)
        var x = 0f
        // The 1.001 bound lets the float sum of 0.1 steps still reach the tip sample, giving
        // eleven points per edge.
        while (x <= 1.001f) {
            lineTo(
                pole.x + 0.7f + 18f * x * flap,
                pole.y + 1f + sin(5f * x - time() * 6f) * 2.4f * x,
            )
            x += 0.1f
        }
        // Resetting to exactly 1 makes the lower edge start at the same tip column where the upper
        // edge ended, whatever error the sum built up.
        x = 1f
        while (x >= -0.001f) {
            lineTo(
                pole.x + 0.7f + 18f * x * flap,
                pole.y + 11f + sin(5f * x - time() * 6f) * 2.4f * x,
            )
            x -= 0.1f
        }
        close()
    }
    scope.drawPath(flag, theme.stroke())
    // Clipping to the flag keeps the stripe and star inside the waving outline; the 24-wide stripe
    // is wider than the longest flag, 0.7 + 18 × 1.25 = 23.2.
    scope.clipPath(flag) {
        scope.drawPath(rectAt(pole.x, pole.y + 7.5f, 24f, 6f), theme.highlight())
        scope.drawPath(starAt(Offset(pole.x + 7f, pole.y + 5.6f), 2.6f), theme.window())
    }
}

fun GraduateAvatar.drawReeds(scope: DrawScope) {
    val lifespan = 14.6
    // Nothing is drawn until this offset turns positive, and the whole layer stops once fade is
    // 0.01 or less.
    val age = phaseOffset(10.700000000000001)
    if (age <= 0f) return
    val fade = 1f - phaseFraction(lifespan, 1.0)
    if (fade <= 0.01f) return

    // Each of the 26 pieces takes its delay, x, height and landing depth from random(index, k)
    // with a different k, so these traits vary independently.
    for (index in 0 until 26) {
        val localAge = age - random(index, 11) * 0.5f
        if (localAge <= 0f) continue
        val x = xAt(random(index, 12) * 0.55f + 0.3f)
        val maxHeight = 26f + 14f * random(index, 13)
        val terrainY = groundAt(x)
        val floorY = terrainY + 3f + random(index, 14) * 10f
        val growth = maxHeight * localAge
        // y starts 92 above groundY() and moves down by maxHeight per unit of local age until it
        // is clamped at floorY; with maxHeight 30 and localAge 2, y = groundY() - 32.
        val y = min(groundY() - 92f + growth, floorY)
        // Once clamped, the piece counts as landed: sway stops and tilt freezes at index radians,
        // so landed pieces keep a fixed angle.
        val broken = y >= floorY
        val sway = if (broken) 0f else 5f * sin((2f * random(index, 15) + 3f) * localAge + index)
        // The random drift grows with age only up to 2 units, after which each piece keeps its
        // drift.
        val reedX = x + sway + 10f * (random(index, 16) - 0.5f) * min(localAge, 2f)
        val tilt = if (broken) index.toFloat() else (4f + 3f * random(index, 17)) * localAge

        scope.withTransform({
            translate(reedX, y)
            rotate(toDegrees(tilt), Offset.Zero)
        }) {
            // Width flutters through |cos| while falling; the max below keeps a drawn width of at
            // least 0.4. The palette index is taken modulo its size, so the palette must be
            // non-empty.
            val width = if (broken) 2.6f else 2.6f * abs(cos(localAge * 5f + index))
            scope.drawPath(
                rectAt(-width / 2f, -1f, max(width, 0.4f), 2f),
                color = ColorUtil.withAlpha(theme.palette()[index % theme.palette().size], fade),
            )
        }
    }
}

fun GraduateAvatar.drawPickups(scope: DrawScope) {
    val lifespan = 2.6f
    // Each stop gets its own 2.6-long window that starts when phaseOffset(stop.offset + 10.4)
    // turns positive: a rising tracer for the first 0.45, then a burst.
    GraduateAvatar.DEFAULT_STOPS.forEachIndexed { stopIndex, stop ->
        val age = phaseOffset(stop.offset + 10.4)
        if (age <= 0f || age >= lifespan) return@forEachIndexed

        // x comes from stop.opacity passed to xAt, and height is stop.size above groundY(); the
        // burst and ring colors are neighboring palette entries picked by stop.index.
        val source = Offset(xAt(stop.opacity), groundY() - stop.size)
        val petalBurst = theme.flowerPalette()[stop.index % theme.flowerPalette().size]
        val petalRing = theme.flowerPalette()[(stop.index + 1) % theme.flowerPalette().size]
        if (age < 0.45f) {
            // Rising tracer before the burst.
            val sprout = age / 0.45f
            val wobble = sin(age * 26f + stopIndex) * 1.4f
            // The wobble is scaled by 1 - sprout, so the tracer lands exactly on source.x.
            val traceX = source.x + (1f - sprout) * wobble
            // The tracer eases from 6 below groundY() up to source.y; at age 0.225, sprout is 0.5.
            val traceY = groundY() + 6f - (groundY() + 6f - source.y) * easeOut(sprout)
            val trace = Offset(traceX, traceY)
            val beanstalk = Path().apply {
                moveTo(trace.x, trace.y)
                lineTo(trace.x - wobble * 0.5f, trace.y + 10f)
            }
            // A 10-long tail below the tracer fades from 0.85 alpha to transparent.
            scope.drawPath(
                beanstalk,
                Brush.linearGradient(
                    listOf(
                        ColorUtil.withAlpha(petalBurst, 0.85f),
                        ColorUtil.withAlpha(petalBurst, 0f),
                    ),
                    trace,
                    Offset(trace.x, trace.y + 10f),
                ),
                style = Stroke(width = 1f),
            )
            scope.drawPath(circleAt(trace, 1.2f), Color.Companion.i())
            return@forEachIndexed
        }

        val burstAge = age - 0.45f
        // phase reaches 1 after 1.45 of burst time and holds there, while the burst radius eases
        // out to 21.
        val phase = min(burstAge / 1.45f, 1f)
        val burst = easeOut(phase) * 21f
        // The smoothstep input runs from 0 to 1 as phase goes from 0.45 to 1, so the burst stays
        // opaque for the first part.
        val fade = 1f - smoothstep((phase - 0.45f) / 0.55f)
        // The flash lasts 0.18; at burstAge 0.09 it is 0.5, giving the large glow an alpha of
        // 0.06.
        val flash = max(0f, 1f - burstAge / 0.18f)
        if (flash > 0f) drawGlow(scope, source, 44f, petalBurst, flash * 0.12f)
        drawGlow(scope, source, 18f * (1f - phase) + 5f, petalBurst, fade * 0.26f)
        // drop = 6·phase² pulls everything down by up to 6; the trails take 0.6 of it and the ring
        // takes 0.7, so the shapes sag unevenly.
        val drop = phase * (6f * phase)
        for (index in 0 until 14) {
            // 14 rays spaced 2π/14 apart and turned 0.2 rad; each ray is a segment from 62% of the
            // radius to the full radius, with a dot at its end.
            val angle = index * 6.2831855f / 14 + 0.2f
            val point = Offset(
                source.x + cos(angle) * burst,
                source.y + sin(angle) * burst + drop,
            )
            val trail = Offset(
                source.x + cos(angle) * burst * 0.62f,
                source.y + sin(angle) * burst * 0.62f + 0.6f * drop,
            )
            val trailPath = Path().apply {
                moveTo(trail.x, trail.y)
                lineTo(point.x, point.y)
            }
            scope.drawPath(
                trailPath,
                ColorUtil.withAlpha(petalBurst, fade),
                style = Stroke(width = 1.2f, cap = StrokeCap.Companion.b()),
            )
            scope.drawPath(circleAt(point, 0.9f), ColorUtil.withAlpha(Color.Companion.i(), fade))
        }

        // Eight dots on half the burst radius, turned 0.6 rad so they fall between the rays.
        for (index in 0 until 8) {
            val ringRadius = burst * 0.5f
            val angle = index * 6.2831855f / 8 + 0.6f
            val withTail = Offset(
                source.x + cos(angle) * ringRadius,
                source.y + sin(angle) * ringRadius + 0.7f * drop,
            )
            scope.drawPath(circleAt(withTail, 1.1f), ColorUtil.withAlpha(petalRing, fade))
        }

        // Sparkles begin 0.9 into the window, which is 0.45 into the burst, and can run for up to
        // 1.7 before the window ends.
        val smallAge = age - 0.9f
        if (smallAge <= 0f) return@forEachIndexed

        // Twinkling sparkles that drift down after the burst.
        val softFade = 1f - smoothstep(smallAge / 1.7f)
        for (index in 0 until 12) {
            val angle = index * 6.2831855f / 12 + random(index, stopIndex + 51) * 0.5f
            val distance = 21f * (random(index, stopIndex + 61) * 0.35f + 0.75f)
            val fall = 9f * smallAge
            val point = Offset(
                source.x + cos(angle) * distance,
                source.y + sin(angle) * distance + 6f + fall,
            )
            val twinkle = max(0f, sin(14f * smallAge + index * 1.9f))
            // Negative sine values are cut to 0, and stars are drawn only when twinkle × softFade
            // exceeds 0.05, so tiny stars are skipped.
            if (twinkle * softFade > 0.05f) scope.drawPath(starAt(point, twinkle * 1.6f), ColorUtil.withAlpha(theme.spark(), softFade))
        }
    }
}

fun GraduateAvatar.drawFace(scope: DrawScope) {
    val anchor = anchorPoint()
    val turn = sin(time() * 1.2f) * 0.05f
    val postBottom = topY() - 15.5f
    // anchor.y - 7.5 is the top of the 7.5-radius disc, and the posts start 7 above it. With
    // anchor.y = topY() - 25, postTop = groundY() - 27.5 and postHeight = 24.
    val postTop = anchor.y - 7.5f - 7f
    val postHeight = postBottom - postTop
    val cap = Path().apply {
        addPath(rectAt(anchor.x - 8.5f, postTop, 1f, postHeight))
        addPath(rectAt(anchor.x + 7.5f, postTop, 1f, postHeight))
        addPath(roundRectAt(anchor.x - 9.5f, postTop - 0.7f, 19f, 1.5f, 0.7f))
    }
    scope.drawPath(cap, theme.body())
    scope.drawPath(circleAt(Offset(anchor.x - 9.5f, postTop), 1f), theme.hair())
    scope.drawPath(circleAt(Offset(anchor.x + 9.5f, postTop), 1f), theme.hair())

    // This shape spans from the disc's top to 6 above it, narrowing to 3.2 wide at the bottom with
    // a notch at the center. It is drawn before the transform, so it does not rotate.
    val eyeLeft = Path().apply {
        moveTo(anchor.x - 4.5f, anchor.y - 7.5f - 6f)
        lineTo(anchor.x - 1.6f, anchor.y - 7.5f + 1f)
        lineTo(anchor.x + 1.6f, anchor.y - 7.5f + 1f)
        lineTo(anchor.x + 4.5f, anchor.y - 7.5f - 6f)
        lineTo(anchor.x + 1.6f, anchor.y - 7.5f - 6f)
        lineTo(anchor.x, anchor.y - 7.5f - 3f)
        lineTo(anchor.x - 1.6f, anchor.y - 7.5f - 6f)
        close()
    }
    scope.drawPath(eyeLeft, theme.eye())
    scope.drawPath(rectAt(anchor.x - 0.4f, anchor.y - 7.5f - 6f, 0.8f, 6f), theme.pupil())

    // Inside this block, coordinates are local to the disc center and rotated by turn, which stays
    // within ±0.05 rad.
    scope.withTransform({
        translate(anchor.x, anchor.y)
        rotate(toDegrees(turn), Offset.Zero)
    }) {
        scope.drawPath(circleAt(Offset(0.9f, 1.1f), 7.5f), theme.body())

        // Shifting the gradient center up and left of the disc center makes the upper left side
        // look lit.
        scope.drawPath(
            circleAt(Offset.Zero, 7.5f),
            Brush.radialGradient(
                listOf(
                    theme.window(),
                    theme.hair(),
                    theme.body(),
                ),
                Offset(-2.4f, -2.6f),
                10.5f,
            ),
        )
        scope.drawPath(
            circleAt(Offset.Zero, 5.55f),
            color = ColorUtil.withAlpha(theme.body(), 0.8f),
            style = Stroke(0.8f),
        )

        val noose = Path().apply {
            for (spoke in 0 until 10) {
                val angle = spoke * PI.toFloat() / 5f - PI.toFloat() / 2f
                // Ten vertices alternate between radius 3.9 and 1.8 at steps of π/5, starting at
                // -π/2, so the first point of the star is straight up.
                val length = if (spoke % 2 == 0) 3.8999999f else 1.8f
                val point = Offset(cos(angle) * length, sin(angle) * length)
                if (spoke == 0) moveTo(point.x, point.y) else lineTo(point.x, point.y)
            }
            close()
        }
        // The offset copy is drawn first as a shadow under the star.
        scope.drawPath(offsetPath(noose, 0.4f, 0.5f), theme.body())
        scope.drawPath(noose, theme.window())

        // Shine sweeping across the medal.
        val success = phaseOffset(9.4) / 0.7f
        if (success > 0f && success < 1f) {
            val oval = circleAt(Offset.Zero, 7.5f)
            scope.clipPath(oval) {
                // Rotating by 0.6 rad tilts the band; its height of 30 keeps it covering the clip
                // after rotation.
                scope.rotate(toDegrees(0.6f), Offset.Zero) {
                    scope.drawPath(
                        rectAt(-12f + 24f * success, -7.5f * 2, 2.6f, 4 * 7.5f),
                        ColorUtil.withAlpha(Color.Companion.i(), 0.7f),
                    )
                }
            }
        }
    }
}

fun GraduateAvatar.drawSparks(scope: DrawScope) {
    val success = phaseOffset(9.4)
    // Sparks show only while the offset is within (0, 4.5).
    if (success <= 0f || success >= 4.5f) return
    val anchor = anchorPoint()
    for (i in 0 until 4) {
        // Four points a quarter turn apart, starting at -π/4 + 0.3, on an ellipse with radii 12
        // and 11 around the anchor.
        val angle = -PI.toFloat() / 4f + PI.toFloat() * i / 2f + 0.3f
        val point = Offset(anchor.x + cos(angle) * 12f, anchor.y + sin(angle) * 11f)
        // Each spark lags the previous one by 0.25, and all fade from 3.5 to 4.5. For i = 0 at
        // success 0.5, sin(1.6) ≈ 1, so pulse ≈ 2.6.
        val pulse = max(0f, sin((success - i * 0.25f) * 3.2f)) * 2.6f * (1f - smoothstep((success - 3.5f) / 1f))
        if (pulse > 0.2f) {
            scope.drawPath(starAt(point, pulse), theme.spark())
        }
    }
}

fun GraduateAvatar.drawTerrain(scope: DrawScope) {
    // The top edge samples groundAt every 3 units out to 40 past xAt(0.66), where the pit term
    // adds 34·(40/30)² ≈ 60; the path then drops along slanted edges and closes back at anchor().
    val ground = Path().apply {
        moveTo(-10f, anchor().y)
        val end = xAt(0.66f) + 40f
        var x = -10f
        while (x <= end) {
            lineTo(x, groundAt(x))
            x += 3f
        }
        lineTo(end + 5f, groundY() + 76f)
        lineTo(end + 13f, groundY() + 84f)
        lineTo(anchor().x + 10f, groundY() + 150f)
        lineTo(anchor().x + 10f, anchor().y)
        close()
    }
    scope.drawPath(
        ground,
        Brush.linearGradient(
            listOf(
                theme.shadow(),
                theme.secondary(),
                theme.primary(),
            ),
            Offset(0f, groundY() - 2f),
            Offset(0f, groundY() + 50f),
        ),
    )

    // A band whose top follows the ground 0.5 above it and whose bottom runs 3 below, plus a sine
    // ripple; the return pass restarts at exactly xAt(0.62).
    val ridge = Path().apply {
        moveTo(-10f, groundAt(-10f) - 0.5f)
        var x = -10f
        while (x <= xAt(0.62f)) {
            lineTo(x, groundAt(x) - 0.5f)
            x += 3f
        }
        x = xAt(0.62f)
        while (x >= -10f) {
            lineTo(x, groundAt(x) + 3f + sin(0.21f * x) * 1.4f)
            x -= 3f
        }
        close()
    }
    scope.drawPath(ridge, theme.ridge())

    // Seven open two-segment marks, stroked rather than filled because the subpaths are never
    // closed.
    val stones = Path().apply {
        for (i in 0 until 7) {
            val x = xAt(i * 0.09f + 0.05f) + random(i, 31) * 4f
            val y = groundY() + 10f + 22f * random(i, 32)
            moveTo(x, y)
            lineTo(x + 4f, y + 2.5f)
            lineTo(x + 7f, y + 1.5f)
        }
    }
    scope.drawPath(
        stones,
        ColorUtil.withAlpha(theme.primary(), 0.7f),
        style = Stroke(width = 0.6f),
    )
}

/**
 * The base capsule is drawn first, then frames at offsets -15, 15 and 0, so the tallest, center
 * frame overlaps the other two.
 */
fun GraduateAvatar.drawFrames(scope: DrawScope) {
    val top = topY()
    val path = capsuleAt(Offset(leftX() + 3f, 1f + top), 54f, 4f)
    scope.drawPath(path, ColorUtil.withAlpha(theme.primary(), 0.4f))

    // Horizontal offset, height and dot count of each frame.
    for ((offset, height, dotCount) in listOf(Triple(-15f, 9f, 2), Triple(15f, 6f, 3), Triple(0f, 14f, 1))) {
        drawFrame(scope, Rect(leftX() + offset - 7.5f, top - height, leftX() + offset + 7.5f, top), dotCount)
    }
    drawFace(scope)
}

/**
 * Gives a box look by drawing a top face and a right face shifted 3 up and right before the front
 * rect, which covers their inner edges.
 */
fun GraduateAvatar.drawFrame(scope: DrawScope, frame: Rect, dotCount: Int) {
    val topEdge = Path().apply {
        moveTo(frame.left, frame.top)
        lineTo(frame.left + 3f, frame.top - 3f)
        lineTo(frame.right + 3f, frame.top - 3f)
        lineTo(frame.right, frame.top)
        close()
    }
    scope.drawPath(topEdge, theme.door())
    val sideEdge = Path().apply {
        moveTo(frame.right, frame.top)
        lineTo(frame.right + 3f, frame.top - 3f)
        lineTo(frame.right + 3f, frame.bottom - 3f)
        lineTo(frame.right, frame.bottom)
        close()
    }
    scope.drawPath(sideEdge, theme.windowFrame())
    scope.drawPath(rectAt(frame.left, frame.top, frame.right - frame.left, frame.bottom - frame.top), theme.framePane())

    val center = Offset(frame.center.x, frame.center.y + 0.4f)
    for (i in 0 until dotCount) {
        // Dots are centered 2.6 apart: three dots sit at -2.6, 0 and 2.6, and two dots at ±1.3.
        val point = Offset(center.x + (i - (dotCount - 1) / 2f) * 2.6f, center.y)
        scope.drawPath(circleAt(point, 0.9f), theme.frame())
    }
}

fun GraduateAvatar.anchorPoint(): Offset = Offset(leftX(), topY() - 25f)

fun GraduateAvatar.topY(): Float = groundY() + 12f

fun GraduateAvatar.leftX(): Float = xAt(0.52f)

/**
 * The ground is a ±1.6 sine around groundY() - 1. Past the x stored in pitDepth, it adds
 * 34·(d/30)², so 30 units past that x the ground is 34 lower.
 */
fun GraduateAvatar.groundAt(x: Float): Float {
    val pitDepth = xAt(0.66f)
    val base = groundY() - 1f + sin(0.07f * x + 0.4f) * 1.6f
    if (x <= pitDepth) return base
    val distance = (x - pitDepth) / 30f
    return base + 34f * distance * distance
}

/**
 * Angles are worked out in radians, but rotate takes degrees.
 */
private fun toDegrees(value: Float): Float = Math.toDegrees(value.toDouble()).toFloat()
