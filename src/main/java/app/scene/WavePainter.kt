/*
 * Draws the animated props of the mascot scene into a DrawScope as extension functions on
 * MascotScene, each recomputing its geometry every frame from the scene's time together with
 * groundY, pondX, night and palette. Shapes are mostly built in local coordinates and placed with
 * withTransform, translating to an anchor and then rotating, so sway and tilt angles act around
 * that anchor. Timed effects repeat over a fixed period, either via mod on time or via
 * offsetFromPhase with a per-effect offset. waveSurface draws nothing and returns a height built
 * from a slow sine plus damped bumps.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.sin

// Phase offsets and amplitudes of the damped bumps added to the surface wave.
private val bumps =
    listOf(
        4.2 to 0.20f,
        7.800000000000001 to -0.17f,
        12.4 to -0.20f,
        16.0 to 0.17f,
    )

fun MascotScene.crest(scope: DrawScope) {
    val start = Offset(lerpX(0.81f) + 1, groundY - 11)
    val poleTop = Offset(lerpX(0.95f) - 14, groundY - 7)
    scope.drawPath(
        rectPath(poleTop.x - 0.5f, poleTop.y, 1.0f, groundY + 7 - poleTop.y),
        palette.pole,
    )
    // Control point of the sagging line between the two anchors.
    val control = Offset((start.x + poleTop.x) / 2, max(start.y, poleTop.y) + 4)

    val bgpath = Path()

    bgpath.moveTo(start.x, start.y)
    bgpath.quadraticBezierTo(
        control.x,
        control.y,
        poleTop.x,
        poleTop.y,
    )
    scope.drawPath(
        bgpath,
        palette.outline.withAlpha(0.45f),
        style = Stroke(width = 0.4f),
    )
    listOf(
        PaywallHeroStyle(0.28f, 5.0f, 6.5f, palette.primary),
        PaywallHeroStyle(0.56f, 2.2f, 4.4f, palette.secondary),
        PaywallHeroStyle(0.76f, 2.2f, 4.0f, palette.tertiary),
    ).forEachIndexed { i, item ->
        // Point on the quadratic curve at the item's position along the line.
        val t = item.centerX
        val u = 1 - t
        val uu = u * u
        val ut2 = u * 2 * t
        val tt = t * t
        val c = Offset(
            start.x * uu + control.x * ut2 + poleTop.x * tt,
            uu * start.y + ut2 * control.y + tt * poleTop.y,
        )

        val xAngle = time * 2.6f + 1.7f * i
        // Sway in radians lies between -0.14 and 0.30, and the 1.7 * i phase keeps the three items
        // from moving in step.
        val xansineCoord = sin(xAngle) * 0.22f + 0.08f

        scope.withTransform({
            translate(c.x, c.y)
            rotate(radiansToDegrees(xansineCoord), Offset.Zero)
        }) {
            val p = Path()
            p.moveTo(-item.widthFraction / 2, 0f)
            p.lineTo(item.widthFraction / 2, 0f)
            // Only the bottom corners get the sin(time * 5 + i) offset, so each item flutters
            // while its top edge stays on the line.
            p.lineTo(
                item.widthFraction / 2 + sin(time * 5 + i) * 0.6f,
                item.height,
            )
            p.lineTo(
                -item.widthFraction / 2 + sin(time * 5 + i + 1) * 0.6f,
                item.height,
            )
            p.close()
            drawPath(p, item.color)
            // Translucent black over the lower 40% of the item shades its hem.
            drawPath(
                rectPath(-item.widthFraction / 2, item.height * 0.6f, item.widthFraction, item.height * 0.4f),
                Color.Black.withAlpha(0.1f),
            )
            drawPath(createCircle(Offset.Zero, 0.5f), palette.clothespin)
        }
    }
}

fun MascotScene.risingSmoke(scope: DrawScope) {
    val prog = mod(time, 3.1f)
    // Each 3.1-unit period shows a 0.9-unit burst and nothing for the remaining 2.2.
    if (prog >= 0.9f) return
    val cycle = floor(time / 3.1f).toInt()
    val origin = Offset(anchorPoint(this).x, anchorPoint(this).y - 6)

    for (goggle in 0 until 7) {
        // The index 7 * cycle + goggle is distinct for every particle of every burst; for cycle 2
        // and particle 3 it is 17, so each new burst draws new velocities.
        val fortIntMultiplier = 7 * cycle + goggle
        val vx = (random(fortIntMultiplier, 91) - 0.5f) * 44
        val vy = -(26 + 18 * random(fortIntMultiplier, 92))
        val cx = origin.x + vx * prog
        // The 40 * prog² term pulls particles back down after their upward launch, tracing a
        // parabola.
        val cy = origin.y + vy * prog + 40 * prog * prog
        val center = Offset(cx, cy)
        // Fade goes from 1 at launch to 0 when prog reaches 0.9; at prog 0.45 it is 0.5.
        val fade = 1 - prog / 0.9f
        scope.drawPath(createCircle(center, 0.7f), palette.highlight.withAlpha(fade))
        drawGlow(scope, center, 2.4f, palette.sparkGlow, fade * 0.4f)
    }
}

fun MascotScene.halo(scope: DrawScope) {
    val base = bodyOffset(this).value
    val heart = heartbeat(offsetFromPhase(8.6), 0.7f, 0.9f, 1.8f)
    scope.drawPath(
        createEllipse(Offset(base.x + 6, groundY + 22), 12 + 6 * heart, 2 + heart),
        palette.shadow.withAlpha(heart * 0.18f + 0.12f),
    )
}

fun MascotScene.bubbles(scope: DrawScope) {
    val origin = Offset(anchorPoint(this).x, anchorPoint(this).y - 26)
    for (curLengthPath in 0 until 5) {
        // The offsets curLengthPath / 5 space the five bubbles 0.2 apart in their shared 0..1
        // cycle, so one is always starting while another is ending.
        val v = mod(time * 0.28f + curLengthPath / 5.0f, 1.0f)
        val cx = origin.x - 2 + 12 * v + sin(time * 0.8f + curLengthPath * 1.3f) * 2.5f
        val cy = origin.y - 30 * v
        val thickness = if (night) 0.18f else 0.3f
        // Radius grows from 1.8 to 6.4 as v runs 0 to 1 while opacity drops to zero; at v = 0.4
        // the radius is 3.64 and the bubble sits 12 units above origin.
        scope.drawPath(
            createCircle(Offset(cx, cy), 4.6f * v + 1.8f),
            palette.bubble.withAlpha(thickness * (1 - v)),
        )
    }
}

fun MascotScene.sunset(scope: DrawScope) {
    val phase = offsetFromPhase(6.4)
    val leftmost = Offset(pondX - 7, groundY + 1)
    val NightMaxY = Offset(pondX + 9, groundY + 1)
    listOf(
        0f to leftmost,
        1f to NightMaxY,
    ).forEach { (delay, offset) ->
        val localPhase = phase - delay
        if (localPhase > 0f && localPhase < 0.7f) {
            // Each ripple is visible for 0.7 phase units and widens as particleProgress runs 0 to
            // 1.
            val particleProgress = localPhase / 0.7f
            scope.drawPath(
                createEllipse(offset, 4 + 10 * particleProgress, 2.4f * particleProgress + 1.2f),
                palette.ripple.withAlpha((1 - particleProgress) * 0.8f),
                style = Stroke(width = 0.6f),
            )
        }
    }
    if (phase > 0f && phase < 1f) {
        val t = phase / 1f
        // Parabolic jump from the left point to the right point.
        val farX = leftmost.x + (NightMaxY.x - leftmost.x) * t

        // Height 52 * t * (1 - t) is 0 at both ends and peaks at 13 units when t = 0.5.
        val apexY = leftmost.y - 52 * t * (1 - t)
        val jumpPos = Offset(farX, apexY)
        // The arguments are the derivatives of y and x with respect to t, so the body points along
        // its flight path: nose up at t = 0, level at t = 0.5 and nose down at t = 1.
        val dip = atan2(
            -52 * (1 - 2 * t),
            NightMaxY.x - leftmost.x,
        )
        scope.withTransform({
            translate(jumpPos.x, jumpPos.y)
            rotate(radiansToDegrees(dip), Offset.Zero)
        }) {
            val tail = Path()
            tail.moveTo(-2.4f, 0f)
            tail.lineTo(-4.4f, -1.6f)
            tail.lineTo(-4.4f, 1.6f)
            tail.close()
            drawPath(tail, palette.fin)
            drawPath(createEllipse(Offset.Zero, 5.6f, 2.6f), palette.tertiary)
            drawPath(
                createEllipse(Offset(-0.4f, -0.5f), 3.4f, 0.8f),
                Color.White.withAlpha(0.45f),
            )
            drawPath(createCircle(Offset(1.7f, -0.3f), 0.35f), palette.outline)

            // Droplets trail behind the body only during the middle 70% of the jump.
            if (t > 0.15f && t < 0.85f) {
                for (vfu in 0 until 3) {
                    drawPath(
                        createCircle(Offset(-3 - vfu * 1.6f, vfu * 0.9f + 0.8f), 0.45f),
                        palette.droplet.withAlpha(0.8f),
                    )
                }
            }
        }
    }
}

fun MascotScene.banner(scope: DrawScope) {
    val s = lerpX(0.81f) - 9
    val h = groundY - 9
    // Swing angle stays within ±0.12 radians.
    val wave = sin(time * 1.9f) * 0.12f
    scope.withTransform({
        translate(s, h)
        rotate(radiansToDegrees(wave), Offset.Zero)
    }) {
        drawPath(rectPath(-0.3f, 0f, 0.6f, 2.6f), palette.outline.withAlpha(0.6f))
        val square = Rect(-1.8f, 2.6f, 1.8f, 6.8f)
        // The radial glow is skipped entirely when lanternGlow is zero or below, and its opacity
        // scales with lanternGlow otherwise.
        if (palette.lanternGlow > 0f) {
            drawPath(
                createCircle(Offset(0f, 4.6f), 9f),
                Brush.radialGradient(
                    listOf(
                        palette.highlight.withAlpha(palette.lanternGlow * 0.7f),
                        palette.highlight.withAlpha(0f),
                    ),
                    Offset(0f, 4.6f),
                    9f,
                ),
            )
        }

        // The body is filled first and outlined afterwards, so the stroke sits on top of the fill.
        drawPath(
            roundRectPath(square, 0.8f),
            if (night) palette.highlight else palette.lanternBody,
        )

        drawPath(
            roundRectPath(square, 0.8f),
            palette.outline.withAlpha(0.6f),
            style = Stroke(width = 0.5f),
        )
        drawPath(
            createRoundRect(-2.2f, 1.8f, 4.4f, 1f, 0.4f),
            palette.outline.withAlpha(0.7f),
        )
        drawPath(
            createRoundRect(-2.2f, 6.6f, 4.4f, 1f, 0.4f),
            palette.outline.withAlpha(0.7f),
        )
    }
}

fun MascotScene.pride(scope: DrawScope) {
    // Hidden at night.
    if (night) return
    val center = Offset(pondX + 3, groundY + 4)
    val h0 = listOf(palette.secondary, palette.highlight, palette.primary, palette.accent)
    // Pulse factor ranges over 0.5..1.0, so arc opacity moves between 0.16 and 0.32.
    val wave = (sin(time * 0.7) * 0.25 + 0.75).toFloat()
    h0.forEachIndexed { i, color ->
        val path = Path()
        // Radii step down 1.5 per colour, giving concentric arcs at 18, 16.5, 15 and 13.5.
        addArc(path, center, 18 - i * 1.5f, 198f, 342f, false, true)
        scope.drawPath(path, color.withAlpha(0.32f * wave), style = Stroke(width = 1.4f))
    }
}

fun MascotScene.drawWheel(center: Offset, scope: DrawScope) {
    scope.withTransform({
        translate(center.x, center.y - 3.4f)
        // spin is scaled by 46 before conversion, so a small change in spin turns the wheel
        // visibly.
        rotate(radiansToDegrees(spin * 46), Offset.Zero)
    }) {
        val rim = Path()
        rim.addOval(Rect(-3f, -3f, 3f, 3f))
        drawPath(
            rim,
            palette.wheelRim,
            style = Stroke(width = 0.9f),
        )
        val spoke = Path()
        // Lines at 0, 60 and 120 degrees each span the full diameter, giving six spoke ends around
        // the rim.
        for (i in 0 until 3) {
            val a = i * PI.toFloat() / 3f
            spoke.moveTo(cos(a) * -3f, -3f * sin(a))
            spoke.lineTo(cos(a) * 3f, 3f * sin(a))
        }
        drawPath(
            spoke,
            palette.wheelRim,
            style = Stroke(width = 0.5f),
        )
        drawPath(createCircle(Offset.Zero, 0.8f), palette.wheelHub)
    }
}

fun MascotScene.waveSurface(): Float {
    var h = sin(time * 1.3f) * 0.03f
    for ((delay, height) in bumps) {
        val t = offsetFromPhase(delay)
        // Past t = 4.5 the envelope exp(-1.4 * 4.5) is about 0.0018, so dropping the bump there
        // makes no visible jump.
        if (t > 0f && t < 4.5f) {
            // Each bump is a sine at 0.85 cycles per phase unit, damped exponentially and signed
            // by its entry in bumps, on top of the base ripple of amplitude 0.03.
            h += height * exp(-1.4f * t) * sin(t * 2 * PI.toFloat() * 0.85f)
        }
    }
    return h
}
