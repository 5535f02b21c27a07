package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/** A dark bucket by the shelf: a handle meeting above it, a small pastry
 *  picture on its front and a dashed white band. */
fun DrawContext.drawBucket(scope: DrawScope) {
    val base = top - 0.2f
    val x = layout.left + 12.6f
    // Handle: two strokes leaning in toward each other above the rim.
    val bucket = Path().apply {
        // The strokes start 7.2 apart at the rim and end 0.8 apart at the top.
        moveTo(x - 3.6f, base)
        lineTo(x - 0.4f, base - 9.4f)
        moveTo(x + 3.6f, base)
        lineTo(x + 0.4f, base - 9.4f)
    }
    scope.drawPath(
        bucket, palette5.cream,
        style = Stroke(width = 0.9f, cap = StrokeCap.Round)
    )
    // Drawn after the handle, so the body hides the handle's lower ends.
    val body = Path().apply {
        moveTo(x - 2.2f, base - 8.4f)
        lineTo(x + 2.2f, base - 8.4f)
        lineTo(x + 3.2f, base - 1.6f)
        lineTo(x - 3.2f, base - 1.6f)
        close()
    }
    scope.drawPath(body, Color(0xFF34413C))
    scope.drawPath(
        body,
        palette5.sheen,
        style = Stroke(width = 0.6f)
    )
    // The picture is shrunk to 0.8 about its own origin, placed on the front of the body.
    scope.withTransform({
        translate(x, base - 4.4f)
        scale(0.8f, 0.8f, Offset.Zero)
    }) {
        drawPastry(1, Offset.Zero, scope)
    }
    // A rectangle 0.01 high, stroked with dashes, reads as a single dashed line: 0.9 drawn, then
    // 0.5 skipped.
    scope.drawPath(
        rect(x - 1.8f, base - 3.2f, 3.6f, 0.01f),
        scaleAlpha(Color.White, 0.7f),
        style = Stroke(width = 0.45f, pathEffect = PathEffect.dashPathEffect(floatArrayOf(0.9f, 0.5f)))
    )
}

/** A hanging bunch of four bananas, swaying gently. */
fun DrawContext.drawBananas(pos: Offset, scope: DrawScope) {
    scope.withTransform({
        translate(pos.x, pos.y)
        // The sway is in degrees, up to 4 each way.
        rotate(4 * sin(time * 1.1f + 2), Offset.Zero)
    }) {
        // The stem the bunch hangs from.
        scope.drawPath(
            rect(0f, 0f, 0.01f, 2.4f), palette5.cream,
            style = Stroke(width = 0.5f)
        )
        scope.drawPath(roundRect(-0.7f, 2f, 1.4f, 2.4f, 0.5f), palette5.tint.dark)
        // Four bananas fanned out below the crown, alternating in tone.
        for (k in 0 until 4) {
            // This gives -0.63, -0.21, 0.21 and 0.63 rad, which spreads the bananas evenly around
            // straight down.
            val angle = (k - 1.5f) * 0.42f
            scope.withTransform({
                translate(0f, 3.6f)
                // rotate takes degrees, so the radian angle is converted.
                rotate(toDegrees(angle), Offset.Zero)
            }) {
                val body = Path().apply {
                    moveTo(-0.4f, 0f)
                    quadraticBezierTo(-1.8f, 4.6f, 1.6f, 7.4f)
                    quadraticBezierTo(0.4f, 4.0f, 0.8f, 0f)
                    close()
                }
                scope.drawPath(
                    body, if (k % 2 == 0) palette5.stripe.light else palette5.stripe.dark
                )
                // Tip of the banana.
                scope.drawPath(circle(Offset(1.6f, 7.3f), 0.4f), palette5.cream)
            }
        }
    }
}

fun DrawContext.drawBurst(
    pos: Offset, burstProgress: Float, tone: Color,
    scope: DrawScope
) {
    // Written as a negated range test so a NaN progress also returns, since every comparison with
    // NaN is false; nothing is drawn at exactly 0 or 1.
    if (!(burstProgress > 0f && burstProgress < 1f)) return
    // The factor 3 makes the sparks finish spreading by a third of the way through, well before
    // the fade begins.
    val grow = smoothstep(3 * burstProgress)
    // Fading starts at progress 0.4: the argument runs from 0 there to 1 at the end.
    val fade = 1 - smoothstep((burstProgress - 0.4f) / 0.6f)
    // Three sparks fanning upward.
    for (i in -1..1) {
        // Minus half pi points straight up, because y grows downward; the sparks sit at that angle
        // and 0.9 rad to each side.
        val ang = i * 0.9f - PI.toFloat() / 2
        val p = Offset(
            pos.x + cos(ang) * 4.6f * grow,
            pos.y + sin(ang) * 4.6f * grow
        )
        scope.drawPath(spark(p, grow * 0.6f + 1.4f), scaleAlpha(tone, fade))
    }
}

/** A sitting cat with a swaying tail, a slowly tilting head and blinking eyes. */
fun DrawContext.drawCat(pos: Offset, scope: DrawScope) {
    val fur = Color(if (isNight) 0xFF30333F else 0xFF4A4F5E)
    val belly = Color(if (isNight) 0xFF8D8AA6 else 0xFFF4EEE6)
    // Tail, its tip swaying.
    val swayEnv = sin(time * 1.7f) * 1.2f
    // Drawn before the body, so the body covers the root of the tail.
    val tail = Path().apply {
        moveTo(pos.x + 2, pos.y - 0.8f)
        cubicTo(
            pos.x + 5.6f, pos.y - 1.2f, pos.x + 5.4f + swayEnv, pos.y - 5.6f,
            pos.x + 3.4f + swayEnv, pos.y - 7.6f
        )
    }
    scope.drawPath(tail, fur, style = Stroke(width = 1.3f, cap = StrokeCap.Round))
    // Body and belly.
    scope.drawPath(oval(Offset(pos.x, pos.y - 2.6f), 5.4f, 5.6f), fur)
    scope.drawPath(oval(Offset(pos.x - 0.2f, pos.y - 2.2f), 2.2f, 3.2f), belly)
    // Head, tilting slowly.
    val head = Offset(
        pos.x - 0.3f + sin(time * 0.6f) * 0.3f,
        pos.y - 6.6f
    )
    for (side in listOf(-1f, 1f)) {
        // The ears are drawn before the head circle, which covers their inner bases.
        val ear = Path().apply {
            moveTo(head.x + side * 0.6f, head.y - 1.4f)
            lineTo(head.x + side * 2, head.y - 3.6f)
            lineTo(head.x + side * 2.3f, head.y - 0.6f)
            close()
        }
        scope.drawPath(ear, fur)
    }
    scope.drawPath(circle(head, 2.4f), fur)
    // Eyes; closed to slits while blinking.
    val blink = cycle(time, 4.3f) < 0.18f
    for (side in listOf(-1f, 1f)) {
        val eye = Offset(head.x + side * 0.95f, head.y - 0.2f)
        if (blink) {
            scope.drawPath(
                rect(eye.x - 0.55f, eye.y - 0.1f, 1.1f, 0.3f),
                palette5.stripe.light
            )
        } else {
            scope.drawPath(oval(eye, 0.85f, 1.05f), palette5.stripe.light)
            scope.drawPath(
                oval(eye, 0.3f, 0.8f), scaleAlpha(Color.Black, 0.8f)
            )
        }
    }
    // Nose.
    scope.drawPath(
        circle(Offset(head.x, head.y + 0.9f), 0.32f), palette5.rose.light
    )
}

/** A short puff of dust to both sides, spreading and fading as it goes. */
fun DrawContext.drawDust(
    pos: Offset, progress: Float, scope: DrawScope
) {
    // The negated range test also skips NaN. At progress 0.5 each puff is 3.6 out, 0.7 higher,
    // radius 1.6 and alpha 0.4.
    if (!(progress > 0f && progress < 1f)) return
    val alpha = (1 - progress) * 0.8f
    for (side in listOf(-1f, 1f)) {
        scope.drawPath(
            circle(
                Offset(pos.x + side * (4 * progress + 1.6f), pos.y - 0.8f - 1.4f * progress),
                (1.2f * progress + 1)
            ), scaleAlpha(palette5.dust, alpha)
        )
    }
}

/** A hanging string of garlic, swaying. */
fun DrawContext.drawGarlic(pos: Offset, scope: DrawScope) {
    // Swing of up to 3.4 degrees about the knot.
    scope.withTransform({
        translate(pos.x, pos.y)
        rotate(sin(time * 1.2f + 4) * 3.4f, Offset.Zero)
    }) {
        // Zigzag stem, with the bulbs along it.
        val stem = Path().apply {
            moveTo(0f, 0f)
            // The stem zigzags 0.6 to each side every 1.6 down, ending at y 9.6.
            for (i in 1..6) lineTo(if (i % 2 == 0) 0.6f else -0.6f, i * 1.6f)
        }
        scope.drawPath(
            stem,
            palette5.leaf.light,
            style = Stroke(width = 0.9f, cap = StrokeCap.Round, join = StrokeJoin.Round)
        )
        // Drawn in list order, so each bulb overlaps the one above it.
        for (bulb in listOf(
            Offset(-1.6f, 3.6f), Offset(1.6f, 5.2f), Offset(-1.4f, 7.2f),
            Offset(1.2f, 9f), Offset(0f, 10.8f)
        )) {
            scope.drawPath(oval(bulb, 2.8f, 2.5f), palette5.outline)
            scope.drawPath(
                rect(bulb.x, bulb.y - 1, 0.01f, 2f),
                scaleAlpha(palette5.rose.light, 0.6f),
                style = Stroke(width = 0.35f)
            )
            scope.drawPath(circle(bulb + Offset(0f, -1.3f), 0.35f), palette5.leaf.dark)
        }
    }
}

/** A pigeon sitting on the lamp by day, facing left; during one stretch of the
 *  cycle it flaps and bobs up. */
fun DrawContext.drawLampPigeon(pos: Offset, scope: DrawScope) {
    if (isNight) return
    val pa = phaseAngle.toFloat()
    // Only between phase 8.6 and 9.3 is the lift nonzero, and it then flaps quickly through the
    // absolute sine.
    val appear = if (pa > 8.6f && pa < 9.3f) abs(sin(24 * pa)) else 0f
    // Rises and falls once over that 0.7 window, 1.6 at most at phase 8.95.
    val sink = if (appear > 0f) sin((pa - 8.6f) / 0.7f * PI.toFloat()) * 1.6f else 0f
    val blink = if (cycle(time, 1.9f) < 0.25f) 0.35f else 0f
    val spot = Offset(pos.x, pos.y - sink)
    drawPigeon(DrawContext.PigeonState(spot, -1f, blink, appear), 0.78f, scope)
}

/** Two moths circling a point at night, each with a soft glow. */
fun DrawContext.drawMoths(pos: Offset, scope: DrawScope) {
    if (!isNight) return
    for (i in 0 until 2) {
        // Different speeds and phase offsets keep the two moths from moving together.
        val drift = time * (2.1f + i * 0.7f) + i * 2.4f
        // The y frequency is 1.3 times the x frequency, so the loop never closes on itself.
        val mp = pos + Offset(
            cos(drift) * 6.4f,
            sin(drift * 1.3f) * 3.6f
        )
        drawGlow(scope, mp, 2.4f, palette5.haze, 0.6f)
        scope.drawPath(circle(mp, 0.45f), Color.White)
    }
}

/** Draws a pigeon at its pose: [scale] sizes it, the pose's facing mirrors
 *  it, its blink value lowers the head and its lift value spreads and
 *  flaps the wings. */
fun DrawContext.drawPigeon(
    pigeon: DrawContext.PigeonState,
    scale: Float, scope: DrawScope
) {
    val body = Color(if (isNight) 0xFF7A7E96 else 0xFFAEB3C4)
    val shade = Color(if (isNight) 0xFF5D6078 else 0xFF8C92A6)
    val chest = if (isNight) palette5.petal.dark else palette5.petal.light
    scope.withTransform({
        translate(pigeon.position.x, pigeon.position.y)
        // Here "this." calls the transform's scale, not the Float parameter of the same name. A
        // facing of -1 mirrors the pigeon horizontally.
        this.scale(pigeon.facing * scale, scale, Offset.Zero)
    }) {
        // Legs.
        val legs = Path().apply {
            moveTo(-0.6f, 0f)
            lineTo(-0.3f, -2.0f)
            moveTo(0.8f, 0f)
            lineTo(0.6f, -2.0f)
        }
        scope.drawPath(
            legs, palette5.plum.light,
            style = Stroke(width = 0.5f, cap = StrokeCap.Round)
        )
        // Tail.
        val tail = Path().apply {
            moveTo(-2.6f, -4.2f)
            lineTo(-5.6f, -5.0f)
            lineTo(-5.2f, -3.2f)
            close()
        }
        scope.drawPath(tail, shade)
        scope.drawPath(oval(Offset(0f, -3.8f), 6.4f, 4.2f), body)
        // The head moves forward and down with the pose's blink value.
        val peck = pigeon.blink
        // At blink 0 the head is at (2.4, -6.6). At blink 1 it is at (3.8, -2.6), lowered to peck.
        val head = Offset(peck * 1.4f + 2.4f, 4 * peck - 6.6f)
        val neck = Path().apply {
            moveTo(0.8f, -5.2f)
            quadraticBezierTo(2.6f + peck, -5.4f + peck, head.x, head.y)
        }
        scope.drawPath(neck, body, style = Stroke(width = 2.6f, cap = StrokeCap.Round))
        scope.drawPath(
            oval(Offset(peck * 0.8f + 1.4f, peck * 1.4f - 4.9f), 2.2f, 1.6f),
            scaleAlpha(chest, 0.85f)
        )
        scope.drawPath(circle(head, 1.45f), shade)
        // Beak and eye.
        val beak = Path().apply {
            moveTo(head.x + 1.1f, head.y - 0.3f)
            lineTo(head.x + 2.4f, head.y + 0.2f)
            lineTo(head.x + 1.1f, head.y + 0.5f)
            close()
        }
        scope.drawPath(beak, palette5.rose.light)
        scope.drawPath(circle(Offset(head.x + 0.4f, head.y - 0.3f), 0.32f), palette5.plum.dark)
        if (pigeon.lift > 0f) {
            // Both wings raised about the shoulder, the far one a little less.
            for (side in listOf(-1f, 1f)) {
                scope.withTransform({
                    translate(-0.4f, -4.6f)
                    // In radians before conversion. At lift 1 the near wing turns to -1.6 and the
                    // far one to -1.27.
                    rotate(
                        toDegrees(-0.5f - pigeon.lift * 1.1f * (if (side > 0f) 1f else 0.7f)),
                        Offset.Zero
                    )
                }) {
                    scope.drawPath(
                        oval(Offset(-2.4f, 0f), 5.0f, 2.2f),
                        if (side > 0f) shade else body
                    )
                }
            }
        } else {
            // Folded wing with two bars.
            scope.drawPath(
                oval(Offset(-0.8f, -3.9f), 4.4f, 2.4f),
                shade
            )
            scope.drawPath(rect(-1.8f, -4.1f, 0.5f, 1.6f), scaleAlpha(palette5.ink, 0.5f))
            scope.drawPath(rect(-0.8f, -4.1f, 0.5f, 1.6f), scaleAlpha(palette5.ink, 0.5f))
        }
    }
}

/** Crumbs on the ground, the pigeon's shadow and the pigeon at its current pose. */
fun DrawContext.drawPigeonWithCrumbs(scope: DrawScope) {
    val spot = Offset(lerpX(0.515f), groundY + 6)
    for (i in 0 until 4) {
        val crumb = Offset(spot.x + 4 + i * 1.7f, spot.y - 0.4f + i % 2 * 0.9f)
        scope.drawPath(circle(crumb, 0.45f), palette5.crumb.dark)
    }
    val pigeon = pigeonPose()
    // The shadow stays on the ground unless the pigeon is more than 7 above it.
    val shadowY = max(
        pigeon.position.y,
        min(groundY + 6, pigeon.position.y + 7)
    ) + 0.4f
    scope.drawPath(
        oval(Offset(pigeon.position.x, shadowY), 6.0f, 1.2f),
        scaleAlpha(Color.Black, if (isNight) 0.2f else 0.1f)
    )
    drawPigeon(pigeon, 1f, scope)
}

/** The pigeon's pose over the cycle: it pecks on the ground, hops up to the
 *  perch, pecks there, walks back down and pecks again. */
fun DrawContext.pigeonPose(): DrawContext.PigeonState {
    val pa = phaseAngle.toFloat()
    val midCloud = Offset(lerpX(0.515f), groundY + 6)
    val perch = Offset(lerpX(0.6f), groundY + 1.4f)
    // Each branch relies on the ones before it for its lower bound, so the thresholds must stay in
    // ascending order.
    return when {
        pa < 2.85f -> DrawContext.PigeonState(
            midCloud, facing = 1f,
            blink = pulse(pa, 0f), lift = 0f
        )
        pa < 3.45f -> {
            // Hop along an arc, flapping.
            val t = (pa - 2.85f) / 0.6f
            // The 28*t*(1-t) term is 0 at both ends and 7 at mid-hop, which lifts the pigeon above
            // the straight line between the two spots.
            val at = Offset(
                midCloud.x + (perch.x - midCloud.x) * t,
                midCloud.y + (perch.y - midCloud.y) * t -
                        28 * t * (1 - t)
            )
            DrawContext.PigeonState(
                at, facing = 1f, blink = 0f,
                lift = abs(sin(pa * 26))
            )
        }
        pa < 7.6f -> DrawContext.PigeonState(
            perch, facing = -1f, blink = if (pa < 4.6f) 0f else pulse(pa, 0.6f),
            lift = 0f
        )
        pa < 10.4f -> {
            // Walk back down with a bobbing step.
            val t = smoothstep((pa - 7.6f) / 2.8f)
            // The bob is subtracted from y, so it always raises the pigeon and never lowers it.
            val lift = abs(sin(pa * 9)) * 0.5f
            val at = Offset(
                perch.x + (midCloud.x - perch.x) * t,
                perch.y + (midCloud.y - perch.y) * t -
                        lift
            )
            DrawContext.PigeonState(
                at, facing = -1f, blink = abs(sin(pa * 9)) * 0.18f,
                lift = 0f
            )
        }
        else -> DrawContext.PigeonState(
            midCloud, facing = 1f,
            blink = pulse(pa, 0.3f), lift = 0f
        )
    }
}

/** Two quick pecks at the start of every 2.3-long period, zero otherwise. */
private fun DrawContext.pulse(phase: Float, offset: Float): Float {
    // The offset shifts when the pecks fall within the period.
    val t = cycle(phase + offset, 2.3f)
    if (t >= 0.7f) return 0f
    // The sine makes two full humps over the first 0.7, peaking at 0.175 and 0.525. That gives two
    // pecks, then rest until 2.3.
    return abs(sin(t / 0.7f * PI.toFloat() * 2))
}

/** A hanging price card. */
fun DrawContext.drawPriceTag(pos: Offset, tone: Color, scope: DrawScope) {
    // String, card face, hole and accent band.
    scope.drawPath(rect(pos.x - 0.2f, pos.y, 0.4f, 3.2f), palette5.cream)
    scope.drawPath(roundRect(pos.x - 2, pos.y - 2.2f, 4f, 2.6f, 0.5f), palette5.paper)
    scope.drawPath(circle(Offset(pos.x - 0.8f, pos.y - 0.9f), 0.5f), tone)
    scope.drawPath(
        rect(pos.x - 0.1f, pos.y - 1.1f, 1.3f, 0.4f),
        scaleAlpha(palette5.ink, 0.6f)
    )
}

/** A swaying hanging scale: a dial with a trembling needle, chains and a pan
 *  holding two apples. */
fun DrawContext.drawScale(pos: Offset, scope: DrawScope) {
    scope.withTransform({
        translate(pos.x, pos.y)
        rotate(3 * sin(time * 1.3f + 0.8f), Offset.Zero)
    }) {
        scope.drawPath(rect(0f, 0f, 0.01f, 2.4f), palette5.ink, style = Stroke(width = 0.5f))
        val nozzle = Offset(0f, 4.8f)
        scope.drawPath(circle(nozzle, 2.7f), palette5.ink)
        scope.drawPath(circle(nozzle, 2.1f), palette5.paper)
        // Needle, trembling about the dial's centre.
        scope.withTransform({
            translate(nozzle.x, nozzle.y)
            // The needle rests at 0.5 rad and trembles 0.18 rad either way.
            rotate(toDegrees(sin(time * 2.3f) * 0.18f + 0.5f), Offset.Zero)
        }) {
            scope.drawPath(rect(-0.2f, -1.7f, 0.4f, 1.9f), palette5.plum.dark)
        }
        val chains = Path().apply {
            moveTo(0f, 7.5f)
            lineTo(-3.6f, 11.4f)
            moveTo(0f, 7.5f)
            lineTo(3.6f, 11.4f)
        }
        scope.drawPath(
            chains,
            scaleAlpha(palette5.ink, 0.8f),
            style = Stroke(width = 0.4f)
        )
        scope.drawPath(rect(-0.3f, 7.2f, 0.6f, 0.8f), palette5.ink)
        drawApple(Offset(-1.2f, 10f), radius = 1.7f, spin = 3, scope = scope)
        drawApple(Offset(1.4f, 10.2f), radius = 1.6f, spin = 1, scope = scope)
        // The pan, drawn over the lower halves of the apples.
        val bowl = Path().apply {
            moveTo(-4.2f, 11.2f)
            lineTo(4.2f, 11.2f)
            // The curve's lowest point is y 12.8, halfway from the rim line to the control point.
            quadraticBezierTo(0f, 14.4f, -4.2f, 11.2f)
            close()
        }
        scope.drawPath(
            bowl, if (isNight) Color(0xFF8A8FA8) else Color(0xFFC3CBD8)
        )
    }
}
