/*
 * Draws the animated figures of SkyScene4 as extension functions that build Compose Paths in local
 * coordinates and fill or stroke them on a DrawScope. drawFace, drawBody and drawLimbs are the
 * public entry points. Each works out its pose from the scene's timing values (time, phase,
 * localCycle, fade, pulse) and then calls private helpers inside withTransform blocks, so those
 * helpers draw relative to the transformed origin. headPosition, blinkAmount, chinPoint and mouth
 * are shared between functions: drawBody places the cloud and the pot from headPosition, and
 * drawOutline runs a stream from mouth to chinPoint. Within each function, later draws paint over
 * earlier ones, so the order of calls sets the layering.
 */
package app.scene

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.PathMeasure
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

// Quadratic Bézier point at t.
fun SkyScene4.bezier(start: Offset, control: Offset, end: Offset, t: Float): Offset {
    // Bernstein weights for a quadratic curve; they always sum to 1. At t = 0.5 they are 0.25,
    // 0.5, 0.25, so start (0,0), control (2,4), end (4,0) give (2,2).
    val inverse = 1 - t
    val startWeight = inverse * inverse
    val controlWeight = 2 * inverse * t
    val endWeight = t * t
    return Offset(
        start.x * startWeight + control.x * controlWeight + end.x * endWeight,
        startWeight * start.y + controlWeight * control.y + endWeight * end.y
    )
}

/**
 * Draws a 21-wide, 13-high box with a 3.4, -3.6 depth offset for its side and top, in face-local
 * coordinates whose origin is the bottom centre of the front. While sparkle is above 0.01 the lid
 * is drawn open, with the head rising out; otherwise the lid is drawn closed with tape and a
 * crease.
 */
fun SkyScene4.drawFace(scope: DrawScope) {
    val center = Offset(sway(0.44f), groundY - 0.6f)
    val warmPulse = pulse(localCycle(17.4), 0.1f, 0.25f, 1.5f)
    val mouthPulse = pulse(localCycle(24.6), 0.05f, 0.15f, 0.4f)
    // Two wobbles, each scaled by its own pulse, so the box only rocks while one of those pulses
    // is active.
    val talk = sin(localCycle(17.4) * 24) * 0.07f * warmPulse + sin(time * 30) * 0.05f * mouthPulse
    // smile both lifts the box (subtracted from y in the transform) and narrows the ground shadow,
    // so a bigger smile reads as a hop.
    val smile = (pulse(localCycle(18.9), 0.08f, 0.2f, 0.36f) + pulse(localCycle(22.2), 0.08f, 0.22f, 0.4f)) * 2.2f +
        warmPulse * 1.2f * abs(sin(localCycle(17.4) * 12))
    // Product of a rising fade and one minus a later fade, so the open-lid state is only on
    // between about 18.9 and 22.3 on the scene clock.
    val sparkle = fade(18.9, 0.22) * (1f - fade(22.32, 0.25))
    val blush = easeOutCubic(fade(19.0, 0.4)) * (1f - fade(22.15, 0.2))

    // Ground shadow
    scope.drawPath(
        ellipse(Offset(center.x + 1.6f, center.y + 0.4f), 21f + 8f - smile, 3.4f),
        theme.sky.withAlpha(0.7f)
    )

    // Face-local coordinates
    scope.withTransform({
        // Translation comes before rotation, so the box rocks about its own bottom centre and not
        // about the scene origin.
        translate(center.x, center.y - smile)
        rotate(toDegrees(talk), Offset.Zero)
    }) {
        val left = -21f / 2f
        val right = 21f / 2f

        // Right side face: a parallelogram from the front's right edge back by the depth offset
        // (3.4, -3.6).
        val side = Path().apply {
            moveTo(right, -13f)
            lineTo(right + 3.4f, -16.6f)
            lineTo(right + 3.4f, -3.6f)
            lineTo(right, 0f)
            close()
        }
        drawPath(side, theme.boxEdge)

        // Lid outline, built here and filled later by one of the two branches below. The eyebrow
        // is drawn first so that the lid fill covers its root.
        val top = Path().apply {
            moveTo(left, -13f)
            lineTo(right, -13f)
            lineTo(right + 3.4f, -16.6f)
            lineTo(left + 3.4f, -16.6f)
            close()
        }
        drawEyebrow(Offset(right - 1.6f, -14.2f), warmPulse, scope)

        // The 0.01 threshold keeps near-zero fades on the closed-lid path and avoids a frame of
        // open flaps with almost no swing.
        if (sparkle > 0.01f) {
            // With the lid open, the top face is filled dark to show the inside. drawCheeks draws
            // the head clipped above the rim, and drawSparkles swings the flaps.
            drawPath(top, theme.ink.withAlpha(0.8f))
            drawCheeks(blush, -13f, scope)
            drawSparkles(sparkle, 21f, -13f, 3.4f, -3.6f, scope)
        } else {
            drawPath(top, theme.boxLid)
            val crease = Path().apply {
                moveTo(0f, -13f)
                lineTo(3.4f, -16.6f)
            }
            val tape = Path().apply {
                moveTo(-1.3f, -13f)
                lineTo(1.3f, -13f)
                lineTo(4.7f, -16.6f)
                // Same parallelogram slant as the top face, offset from the tape's right corner.
                lineTo(2.1000001f, -16.6f)
                close()
            }
            drawPath(tape, theme.tape)
            drawPath(crease, theme.boxEdge.withAlpha(0.5f), style = Stroke(width = 0.4f))
        }

        // Front, rim band and tape
        drawPath(rect(left, -13f, 21f, 13f), theme.boxFront)
        drawPath(rect(left, -13f, 21f, 1f), theme.boxLid)
        // The tape strip on the front fades to half strength while the lid is open.
        drawPath(rect(-1.3f, -13f, 2.6f, 4.4f), theme.tape.withAlpha(if (sparkle > 0.01f) 0.5f else 1f))

        // Dots and arrows printed on the front
        val dots = Path()
        for (dot in listOf(Offset(-6.8f, -8.6f), Offset(-4.2f, -8.6f), Offset(-5.5f, -6.4f))) {
            // Each dot is a 1.4-wide circle added to one path, so all three are filled in a single
            // draw.
            dots.addOval(Rect(dot.x - 0.7f, dot.y - 0.7f, dot.x + 0.7f, dot.y + 0.7f))
        }
        drawPath(dots, theme.ink.withAlpha(0.7f))
        val arrows = Path()
        for (x in listOf(4.6f, 7.2f)) {
            // Each arrow is a shaft from y = -3 up to -8.2, then a chevron whose arms end 1.2 to
            // either side of the tip.
            arrows.moveTo(x, -3f)
            arrows.lineTo(x, -8.2f)
            arrows.moveTo(x - 1.2f, -6.8f)
            arrows.lineTo(x, -8.2f)
            arrows.lineTo(x + 1.2f, -6.8f)
        }
        drawPath(
            arrows,
            theme.ink.withAlpha(0.45f),
            style = Stroke(width = 0.6f, cap = StrokeCap.Round, join = StrokeJoin.Bevel)
        )
        drawPath(rect(left + 1.2f, -2.2f, 18.6f, 0.5f), theme.boxEdge.withAlpha(0.5f))

        // Eyes peeking over the rim
        if (blush > 0.55f) {
            // The eyes start once blush passes 0.55 and reach the smoothstep input of 1 at blush
            // 0.85. Their height scales with open, and they rise by up to 0.6.
            val open = smoothstep((blush - 0.55f) / 0.3f)
            for (x in listOf(-3.4f, 2.8f)) {
                val eye = Offset(x, -12.6f - open * 0.6f)
                drawPath(ellipse(eye, 3.6f, 2.4f * open), theme.fur)
                drawPath(ellipse(Offset(eye.x, eye.y + 0.3f), 2.6f, 1.1f * open), theme.furLight)
            }
        }
    }
}

/**
 * Draws the head that rises out of the open box. reveal slides it upward and rim is the box's top
 * edge in face-local coordinates. Everything is clipped to a 40-wide band from rim - 30 up to rim,
 * so the parts still inside the box stay hidden.
 */
private fun SkyScene4.drawCheeks(reveal: Float, rim: Float, scope: DrawScope) {
    if (reveal <= 0.01f) return
    val top = rim - 30
    scope.clipRect(-20f, top, 20f, rim) {
        val tilt = sin(localCycle(19.0) * 2.2f) * 0.12f
        withTransform({
            // At reveal 0 the head centre sits 5 below the rim, and at reveal 1 it sits 6.4 above
            // it (5 - 11.4).
            translate(0.4f, rim + 5 - 11.4f * reveal)
            rotate(toDegrees(tilt), Offset.Zero)
        }) {
            for (dir in listOf(-1f, 1f)) {
                val ear = Path().apply {
                    moveTo(dir * 2.2f, -3.6f)
                    // Only the right ear's tip (dir > 0) twitches, by up to 0.8 vertically.
                    lineTo(dir * 5, -8.6f + if (dir > 0f) sin(time * 5) * 0.8f else 0f)
                    lineTo(5.6f * dir, -2.2f)
                    close()
                }
                drawPath(ear, theme.fur)
                // The inner ear is the same triangle scaled to 0.6 and shifted by dir * 1.6 and
                // -1.6, so it sits inside the outer ear.
                drawPath(scaledCopy(ear, 0.6f, dir * 1.6f, -1.6f), theme.pink.withAlpha(0.8f))
            }
            drawPath(ellipse(Offset.Zero, 12.6f, 10.2f), theme.fur)
            val stripes = Path()
            for (x in listOf(-1.6f, 0f, 1.6f)) {
                stripes.addPath(roundRect(x - 0.4f, -5f, 0.8f, 2.4f, 0.4f))
            }
            drawPath(stripes, theme.stripe)
            drawPath(ellipse(Offset(-2.1f, 2f), 3.4f, 2.6f), theme.furLight)
            drawPath(ellipse(Offset(0.49999994f, 2f), 3.4f, 2.6f), theme.furLight)
            val nose = Path().apply {
                moveTo(-1.6f, 0.6f)
                lineTo(0f, 0.6f)
                lineTo(-0.8f, 1.5f)
                close()
            }
            drawPath(nose, theme.pink)

            val cycle = localCycle(19.0)
            // Two short closed-eye windows within the local cycle, each 0.15 long, at 1.3 to 1.45
            // and 2.35 to 2.5.
            val blinking = cycle > 1.3f && cycle < 1.45f || cycle > 2.35f && cycle < 2.5f
            for (dir in listOf(-1f, 1f)) {
                // The eyes sit at x = -3.7 and 2.1, symmetric about -0.8, the same centre line
                // used by the nose and whiskers.
                val eye = Offset(dir * 2.9f + -0.8f, -1.2f)
                if (isNight) {
                    // The glow is drawn before the eye fill, so it only shows around the edge.
                    scope.drawSoftGlow(eye, 3.4f, theme.eyeColor, 0.4f)
                }
                drawPath(ellipse(eye, 2.8f, if (blinking) 0.4f else 3.2f), theme.eyeColor)
                if (!blinking) {
                    drawPath(ellipse(Offset(eye.x - 0.6f, eye.y), 0.9f, 2.6f), theme.ink)
                    drawPath(circle(Offset(eye.x + 0.3f, eye.y - 0.8f), 0.4f), Color.White.withAlpha(0.9f))
                }
            }

            val whiskers = Path()
            for (dir in listOf(-1f, 1f)) {
                for (y in listOf(-0.4f, 0.8f)) {
                    // Whiskers run from 2.6 to 7 units out on each side of x = -0.8. The lower
                    // pair droops, and the upper pair ends slightly higher than it starts.
                    whiskers.moveTo(-0.8f + dir * 2.6f, 2 + y)
                    whiskers.lineTo(-0.8f + 7 * dir, y * 1.8f + 1.4f)
                }
            }
            drawPath(whiskers, theme.furLight.withAlpha(0.9f), style = Stroke(width = 0.35f))
        }
    }
}

// Lid flaps that swing open as `open` goes from 0 to 1.
private fun SkyScene4.drawSparkles(
    open: Float,
    width: Float,
    rimY: Float,
    depthX: Float,
    depthY: Float,
    scope: DrawScope
) {
    // Each flap is hinged on one top front corner. side is +1 for the left corner and -1 for the
    // right, and sets which way the flap swings.
    for ((corner, side) in listOf(Offset(-width / 2, rimY) to 1f, Offset(width / 2, rimY) to -1f)) {
        val back = Offset(corner.x + depthX, corner.y + depthY)
        val halfWidth = side * width / 2
        // reach moves from halfWidth at open 0 to -side * 3.4 at open 1. For the left flap with
        // width 21 that is 10.5 down to -3.4, so it goes from covering the left half of the lid
        // (reaching x = 0) to sticking 3.4 out past the side.
        val reach = halfWidth + (-side * 3.4f - halfWidth) * open
        // Flaps rise by up to 8.4 as open reaches 1.
        val lift = -8.4f * open + 0f
        val flap = Path().apply {
            moveTo(corner.x, corner.y)
            lineTo(back.x, back.y)
            lineTo(back.x + reach, back.y + lift)
            lineTo(corner.x + reach, corner.y + lift)
            close()
        }
        // Past the halfway point the flap shows its edge colour. Every flap also gets a 0.4-wide
        // outline.
        scope.drawPath(flap, if (open > 0.5f) theme.boxEdge else theme.boxLid)
        scope.drawPath(flap, theme.boxEdge, style = Stroke(width = 0.4f))
    }
}

/**
 * Draws a pot centred on anchor, rotated by tilt radians and scaled by faceScale. This is the same
 * transform that mouth reproduces to find the stream's start point.
 */
private fun SkyScene4.drawNose(anchor: Offset, tilt: Float, scope: DrawScope) {
    scope.withTransform({
        translate(anchor.x, anchor.y)
        rotate(toDegrees(tilt), Offset.Zero)
        scale(faceScale(), faceScale(), Offset.Zero)
    }) {
        val handle = Path().apply {
            moveTo(-1.9f, -4.8f)
            cubicTo(-6.8f, -5.4f, -7.2f, -0.4f, -4.4f, 1.4f)
        }
        drawPath(handle, theme.potBody, style = Stroke(width = 1.4f, cap = StrokeCap.Round))
        val body = Path().apply { addOval(Rect(-5.2f, -3.6f, 5.2f, 6.2000003f)) }
        drawPath(rect(-1.9f, -6f, 3.8f, 3.4f), theme.potBody)
        drawPath(body, theme.potBody)
        // Shading, band and zigzag are clipped to the body oval, so none of them spill past its
        // outline.
        clipPath(body) {
            drawPath(body.translated(-1.2f, -1.2f), theme.potShade)
            drawPath(rect(-6f, -0.2f, 12f, 1.2f), theme.potBand)
            val zigzag = Path().apply {
                moveTo(-5f, 2.6f)
                // The zigzag goes from (-5, 2.6) through x = -4 to 5 in steps of 1, with y at 1.8
                // on odd steps and 2.6 on even ones.
                for (step in 1 until 11) {
                    lineTo(step - 5f, if (step % 2 == 0) 2.6f else 1.8f)
                }
            }
            drawPath(zigzag, theme.potBand, style = Stroke(width = 0.45f))
        }
        // Two rim ellipses drawn after the body: a dark outer ring, then a lighter inner one
        // nudged up 0.2.
        drawPath(ellipse(Offset(0f, -6.4f), 6f, 2.2f), theme.potShade)
        drawPath(ellipse(Offset(0f, -6.6f), 4f, 1.1f), theme.potBody)
        drawPath(ellipse(Offset(-2.2f, -0.6f), 1.6f, 3.4f), Color.White.withAlpha(0.35f))
    }
}

/**
 * Draws the cloud only while phase is strictly between 1.2 and 9.2. The tipped pot and its stream
 * are drawn first, so the cloud covers them.
 */
fun SkyScene4.drawBody(scope: DrawScope) {
    if (phase > 1.2 && phase < 9.2) {
        val head = headPosition()
        // The cloud shrinks by up to 35% as blinkAmount rises, times a fixed 1.02.
        val headScale = (1f - blinkAmount() * 0.35f) * 1.02f
        val rise = fade(2.9, 0.5) * (1f - fade(6.3, 0.5))
        val tilt = fade(3.5, 0.45) * (1f - fade(6.15, 0.4))
        val shake = fade(3.9, 0.25) * (1f - fade(5.9, 0.3))
        // The pot hangs 6 right of the head and sinks 11 further as rise reaches 1.
        val neck = Offset(head.x + 6, head.y + 4 + 11 * rise)
        // wiggle is the pot's tilt in radians: about 1.15 at full tilt, plus a small shake at 19
        // rad/s while shake is active.
        val wiggle = tilt * 1.15f + shake * 0.05f * sin(time * 19)
        if (rise > 0.01f) {
            drawOutline(neck, wiggle, scope)
            drawNose(neck, wiggle, scope)
        }

        // The cloud starts to fade once blinkAmount passes 0.55, and the smoothstep input reaches
        // 1 at blinkAmount 1.
        val sealAlpha = 1f - smoothstep((blinkAmount() - 0.55f) / 0.45f)
        val staticOverlay = fade(6.0, 1.0)
        val body = cloudPath(head, headScale, sin(time * 1.3f) * 0.8f)
        // The drop shadow sits 2.2 * headScale below the cloud and fades out as staticOverlay
        // rises.
        scope.drawPath(
            body.translated(0f, 2.2f * headScale),
            theme.cloudShadow.withAlpha((1f - staticOverlay) * 0.5f * sealAlpha)
        )
        scope.drawPath(body, theme.cloud.withAlpha(sealAlpha))

        // Inner shading is drawn in a layer that fades with the body
        val bounds = body.getBounds().inflate(1f)
        val canvas = scope.drawContext.canvas
        // The layer paint's alpha applies to the layer as a whole when it is composited, so the
        // overlapping shading below fades with the body without the overlaps adding up.
        val layerPaint = Paint().apply { alpha = sealAlpha.coerceIn(0f, 1f) }
        // saveLayer must stay paired with the restore after the clip block. Without it the canvas
        // state would leak into everything drawn later in the frame.
        canvas.saveLayer(bounds, layerPaint)
        scope.clipPath(body) {
            drawPath(body.translated(-1.5f * headScale, -3.4f * headScale), theme.cloudShade)
            drawPath(body, theme.cloudTint.withAlpha(0.86f * staticOverlay))
            drawPath(
                ellipse(Offset(head.x - 3 * headScale, head.y - 10 * headScale), 12 * headScale, 5 * headScale),
                Color.White.withAlpha(staticOverlay * 0.3f + 0.2f)
            )
        }
        scope.drawContext.canvas.restore()
    }
}

fun SkyScene4.drawLimbs(scope: DrawScope) {
    // The figure flies only while progress is strictly between 0 and 1, a span of 5.2 on its local
    // cycle.
    val progress = localCycle(10.6) / 5.2f
    if (progress > 0f && progress < 1f) {
        val asymmetry = sway(1.14f - 1.3f * progress)
        // 1.6 full bob cycles over one flight. poseY adds an arc that peaks 3 units higher at
        // progress 0.5.
        val angle = progress * 2 * PI.toFloat() * 1.6f
        val baseY = horizonY - 66 + sin(angle) * 3.6f
        val poseY = baseY - sin(progress * PI.toFloat()) * 3
        val pedal = sin(time * 15)

        // Trail of puffs behind the bird
        for (index in 0 until 4) {
            val shift = index.toFloat()
            val unit = ghMod(time * 3 + 0.25f * shift, 1f)
            val puffY = 1.5f + poseY + sin(unit * 3 + shift) * 2
            // Each puff drifts 16 units right as unit goes from 0 toward 1, shrinking from radius
            // 2.6 to 0.4 and fading from 0.7 alpha to 0. The four are staggered by 0.25.
            val puff = Offset(12 + asymmetry + 16 * unit, puffY)
            val fadeOut = 1 - unit
            scope.drawPath(circle(puff, 2.2f * fadeOut + 0.4f), theme.wingBack.withAlpha(fadeOut * 0.7f))
        }
        if (isNight) {
            for (index in 0 until 3) {
                val shift = index.toFloat()
                val starY = poseY - 4 + 3 * sin(time * 4 + shift)
                scope.drawPath(
                    star(Offset(9 + asymmetry + 7f * shift, starY), sin(time * 6 + shift) * 0.6f + 1.2f),
                    theme.starColor.withAlpha(0.8f)
                )
            }
        }

        scope.withTransform({
            translate(asymmetry, poseY)
            rotate(toDegrees(cos(angle) * 0.12f), Offset.Zero)
        }) {
            // The front wing is drawn first and the back wing last, so the body lies between the
            // two wing layers.
            drawHatchedLimb(Offset(2.2f, -4f), pedal, true, scope)
            val tail = Path().apply {
                moveTo(7.6f, -1.4f)
                quadraticBezierTo(10f, -0.4f, 10.2f, -3.2f)
                quadraticBezierTo(11.4f, -4.8f, 9.2f, -4.8f)
                quadraticBezierTo(8.2f, -4.8f, 8.6f, -3.4f)
            }
            drawPath(tail, theme.birdLine, style = Stroke(width = 0.9f, cap = StrokeCap.Round))
            val feet = Path()
            // Each foot bobs by up to 0.6 sideways with its own phase (index * 1.7) and is placed
            // 1 left of its listed x.
            listOf(-5.2f, -2.4f, 2.2f, 4.8f).forEachIndexed { index, x ->
                feet.addPath(roundRect(sin(time * 9 + index * 1.7f) * 0.6f + (x - 1), 2.4f, 2f, 3.6f, 1f))
            }
            drawPath(feet, theme.bird)

            val body = Path().apply { addOval(Rect(-8f, -5.2f, 8.4f, 5.2f)) }
            val head = Path().apply { addOval(Rect(-12.6f, -6.6f, -2.6000004f, 3.0000005f)) }
            for (shape in listOf(body, head)) {
                drawPath(shape, theme.bird)
                // The shade is the same shape shifted up-left and clipped to itself, leaving a lit
                // rim along the lower right.
                clipPath(shape) {
                    drawPath(shape.translated(-0.4f, -1.6f), theme.birdShade)
                }
            }
            val snout = Path().apply {
                moveTo(-8.6f, -5.4f)
                lineTo(-5.6f, pedal * 0.6f + -9.6f)
                lineTo(-4.6f, -5f)
                close()
            }
            drawPath(snout, theme.bird)
            // The inner snout is the snout scaled to 0.5 and moved by (-8.7, -9.6).
            drawPath(scaledCopy(snout, 0.5f, -8.7f, -9.6f), theme.birdLine.withAlpha(0.6f))

            val cheek = Offset(-12.6f, -1f)
            drawPath(ellipse(cheek, 3.6f, 4.2f), theme.bird)
            drawPath(ellipse(Offset(cheek.x - 0.2f, cheek.y - 0.9f), 0.8f, 1.2f), theme.birdLine)
            drawPath(ellipse(Offset(cheek.x - 0.2f, cheek.y + 0.9f), 0.8f, 1.2f), theme.birdLine)

            val eye = Offset(-9f, -3.4f)
            // The eye closes for the first 0.12 of every 2.6 of time.
            val blinking = ghMod(time, 2.6f) < 0.12f
            drawPath(ellipse(eye, 1.4f, if (blinking) 0.3f else 1.6f), theme.ink)
            if (!blinking) {
                drawPath(circle(Offset(eye.x - 0.25f, eye.y - 0.4f), 0.35f), Color.White.withAlpha(0.9f))
            }
            drawPath(ellipse(Offset(-8f, 0.2f), 2.6f, 1.4f), theme.pink.withAlpha(0.75f))
            drawHatchedLimb(Offset(0.4f, -4.6f), pedal, false, scope)
        }
    }
}

// Stream from the mouth to the chin, revealed between `end` and `start` along its length.
private fun SkyScene4.drawOutline(anchor: Offset, wiggle: Float, scope: DrawScope) {
    // The stream is shown between the fractions end and start of its length. Both grow over time,
    // so it draws in from the mouth and later empties from the mouth end.
    val start = fade(3.9, 0.28)
    val end = fade(5.95, 0.3)
    // Nothing is drawn unless start is more than 0.01 ahead of end.
    if (!(start <= 0.01f + end)) {
        val fromPoint = mouth(anchor, wiggle)
        val toPoint = Offset(chinPoint().x + sin(time * 7) * 0.4f, chinPoint().y)
        val control = Offset(fromPoint.x + 3.6f, fromPoint.y + 3)
        val path = Path().apply {
            moveTo(fromPoint.x, fromPoint.y)
            quadraticBezierTo(control.x, control.y, toPoint.x, toPoint.y)
        }
        val measure = PathMeasure()
        measure.setPath(path, false)
        val length = measure.length
        val partial = Path()
        // Extracts the visible piece by arc length. With length 20, start 1 and end 0.3, it keeps
        // distances 6 to 20, starting a new contour there.
        measure.getSegment(end * length, length * start, partial, true)
        scope.drawPath(partial, theme.stream.withAlpha(0.92f), style = Stroke(width = 3.2f, cap = StrokeCap.Round))
        scope.drawPath(
            partial.translated(-0.5f, 0f),
            theme.streamHighlight.withAlpha(0.8f),
            style = Stroke(width = 0.7f, cap = StrokeCap.Round)
        )
        for (index in 0 until 5) {
            val p = ghMod(time * 2.6f + index * 0.2f, 1f)
            // Bubbles use the same end/start window, with p as the curve parameter passed to
            // bezier.
            if (p > end && p < start) {
                val point = bezier(fromPoint, control, toPoint, p)
                scope.drawPath(circle(Offset(point.x + 0.6f, point.y), 0.55f), theme.streamHighlight)
            }
        }
        // Splash droplets once the stream is fully drawn
        if (start > 0.98f && end < 0.9f) {
            for (index in 0 until 7) {
                val p = ghMod(time * 2.1f + index / 7f, 1f)
                val side = if (index % 2 == 0) -1f else 1f
                val spread = (randomAt(index, 4) * 3.6f + 2.4f) * p
                // Each drop arcs up to 4.2 at p = 0.5 and spreads outward linearly, alternating
                // sides by index. Its radius falls from 0.6 to 0.3 and its alpha from 1 to 0 as p
                // nears 1.
                val drop = Offset(toPoint.x + side * spread, toPoint.y - sin(PI.toFloat() * p) * 4.2f + 0.6f)
                scope.drawPath(circle(drop, (1 - 0.5f * p) * 0.6f), theme.stream.withAlpha(1 - p))
            }
        }
    }
}

private fun SkyScene4.drawEyebrow(origin: Offset, energy: Float, scope: DrawScope) {
    // The swing rate grows with energy: 2.4 rad/s at energy 0 and 11.4 at energy 1.
    val speed = 9 * energy + 2.4f
    val sway = sin(time * speed)
    // The tip moves on an ellipse around origin + (4.6, -8.6), 1.8 wide and 1.2 tall.
    val tip = Offset(origin.x + 4.6f + 1.8f * sway, origin.y - 8.6f + cos(time * speed) * 1.2f)
    val line = Path().apply {
        moveTo(origin.x, origin.y)
        cubicTo(origin.x + 4.4f, origin.y - 1.2f, tip.x - 3 * sway - 1.6f, tip.y + 3.6f, tip.x, tip.y)
    }
    scope.drawPath(line, theme.fur, style = Stroke(width = 2.3f, cap = StrokeCap.Round))
    // A second stroke of the same width, dashed 1.1 on and 1.7 off, paints stripes over the
    // fur-coloured base.
    scope.drawPath(
        line,
        theme.stripe,
        style = Stroke(
            width = 2.3f,
            cap = StrokeCap.Butt,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(1.1f, 1.7f), 0.6f)
        )
    )
    scope.drawPath(circle(tip, 1.15f), theme.stripe)
}

private fun SkyScene4.drawHatchedLimb(offset: Offset, pedal: Float, front: Boolean, scope: DrawScope) {
    scope.withTransform({
        translate(offset.x, offset.y)
        // The angle is in radians before conversion. With pedal in -1..1 the back limb swings over
        // -0.9..0.5 and the front limb sits 0.35 further back.
        rotate(toDegrees(0.7f * pedal + -0.2f + if (front) -0.35f else 0f), Offset.Zero)
    }) {
        val limb = Path().apply {
            moveTo(0f, 0f)
            quadraticBezierTo(1f, -8f, 7.4f, -7.6f)
            quadraticBezierTo(8.6f, -6f, 6.6f, -4.6f)
            quadraticBezierTo(7.6f, -3.2f, 6f, -2.2f)
            quadraticBezierTo(3.6f, -0.2f, 0.6f, 0.8f)
            close()
        }
        drawPath(limb, if (front) theme.wingFront else theme.wingBack)
        if (!front) {
            val feathers = Path().apply {
                moveTo(1.6f, -1.2f)
                lineTo(6.2f, -4.4f)
                moveTo(1.2f, -2.4f)
                lineTo(6f, -6.8f)
            }
            drawPath(feathers, theme.wingFront, style = Stroke(width = 0.5f))
        }
    }
}

/**
 * withTransform's rotate takes degrees, while angles here are kept in radians.
 */
private fun toDegrees(radians: Float): Float = Math.toDegrees(radians.toDouble()).toFloat()

// Copy of `source` scaled uniformly and then moved by (dx, dy).
private fun scaledCopy(source: Path, scale: Float, dx: Float, dy: Float): Path {
    val copy = Path()
    copy.addPath(source)
    val matrix = Matrix()
    // In the column-major 4x4 layout, indices 0 and 5 hold the x and y scale and 12 and 13 hold
    // the x and y translation. So each point maps to p * scale + (dx, dy). For example, (2.2,
    // -3.6) with scale 0.6 and offset (1.6, -1.6) becomes (2.92, -3.76).
    matrix.values[0] = scale
    matrix.values[5] = scale
    matrix.values[12] = dx
    matrix.values[13] = dy
    copy.transform(matrix)
    return copy
}

// Rounded base with three puffs on top.
private fun cloudPath(center: Offset, scale: Float, bob: Float): Path {
    val cloud = Path()
    val left = center.x - 23 * scale
    val top = center.y - 2 * scale
    val baseHeight = 11 * scale
    val radius = 5.5f * scale
    // The base is a 46 by 11 rounded bar starting 2 above the centre, with radius 5.5 (all times
    // scale).
    cloud.addRoundRect(RoundRect(left, top, 46 * scale + left, top + baseHeight, CornerRadius(radius, radius)))
    val wide = 21 * scale
    val step = 9 * scale
    val puff = 17 * scale
    cloud.addOval(Rect(center.x - wide, center.y - step, center.x - wide + puff, center.y - step + 15 * scale))
    val rise = 16 * scale
    val bigPuff = 20 * scale
    // Only the centre puff moves with bob, so the cloud's top bobs while its base stays fixed.
    cloud.addOval(
        Rect(center.x - step, center.y - rise - bob, center.x - step + bigPuff, center.y - rise - bob + bigPuff)
    )
    val inset = 5 * scale
    cloud.addOval(
        Rect(center.x + inset, center.y - baseHeight, center.x + inset + puff, center.y - baseHeight + rise)
    )
    return cloud
}

fun SkyScene4.headPosition(): Offset {
    val lift = 74
    val rest = Offset(chinPoint().x - 15, horizonY - lift)
    // arrival's input runs from 0 at phase 1.2 to 1 at phase 2.8, easing x from sway(1.32) to the
    // rest point.
    val arrival = easeOutCubic(((phase - 1.2) / 1.5999999999999999).toFloat())
    val startX = sway(1.32f)
    val jitter = sin(time * 31) * 0.5f * pulse(localCycle(3.0), 0.1f, 0.2f, 0.8f)
    // As blinkAmount rises, the head moves left by up to 74 (lift).
    val x = startX + (rest.x - startX) * arrival - lift * blinkAmount() + jitter
    // The upward drift grows with the square of blinkAmount: 6.5 at blinkAmount 0.5 and 26 at 1.
    // It is layered over a slow 1.2 bob.
    val y = rest.y - 26 * blinkAmount() * blinkAmount() + sin(time * 1.5f) * 1.2f
    return Offset(x, y)
}

fun SkyScene4.blinkAmount(): Float = fade(6.9, 2.299999999999999)

fun SkyScene4.faceScale(): Float = 1.4f

fun SkyScene4.chinPoint(): Offset {
    val pose = stage
    // The chin target is 1.2 above the top centre of faceFrame, passed through mapToStage with the
    // current stage.
    return mapToStage(pose, Offset(faceFrame().center.x, faceFrame().top - 1.2f))
}

// Mouth position relative to `anchor`, rotated by `angle` radians.
fun SkyScene4.mouth(anchor: Offset, angle: Float): Offset {
    // (0, -6.6) is the centre of the pot's rim ellipse in unscaled pot space. Scaling by
    // faceScale and rotating by the same tilt as drawNose puts the stream start on the opening. At
    // angle 0 the result is anchor + (0, -9.24).
    val local = Offset(faceScale() * 0f, faceScale() * -6.6f)
    // Standard 2D rotation of the local offset. At angle π/2, the local (0, -9.24) becomes (9.24,
    // 0), so the mouth point lands 9.24 right of anchor.
    val x = anchor.x + local.x * cos(angle) - local.y * sin(angle)
    val y = anchor.y + local.x * sin(angle) + local.y * cos(angle)
    return Offset(x, y)
}
