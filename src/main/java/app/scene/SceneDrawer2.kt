/*
 * Draws the animated parts of a SkyScene3 into a Compose DrawScope: two fliers, a row of blossoms
 * on stems, night fireflies, a potted emblem on a stalk, shapes rising from the ground with a
 * small constellation, and drifting shapes. Each public draw function reads the scene's time,
 * isNight, haze, size, scale, groundY and palette and computes every position from them. None of
 * these functions keeps its own state between calls, so the order in which callers invoke them
 * decides what paints over what. drawStarField runs a fixed sequence for each blossom: stem,
 * leaves, the bloom shape chosen by kind, the expanding dot ring and the sparks. The three private
 * tables hold offsets that are added to scale and groundY.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Blossom table: x and y are added to scale and groundY, size sets stem length and bloom size, one
 * integer picks the bloom drawing and the other picks the petal colour modulo the palette size.
 */
private val stars = listOf(
    StarData(-64f, 7f, 0, 0, 5.2f),
    StarData(-50f, 22f, 1, 1, 4.6f),
    StarData(-36f, 9f, 2, 2, 4.4f),
    StarData(-34f, 33f, 2, 3, 4.0f),
    StarData(28f, 10f, 0, 3, 5.0f),
    StarData(40f, 31f, 1, 1, 4.2f),
    StarData(52f, 14f, 2, 4, 4.4f),
    StarData(66f, 26f, 0, 0, 5.0f),
    StarData(82f, 12f, 1, 1, 3.8f),
    StarData(98f, 27f, 2, 2, 4.2f),
    StarData(114f, 15f, 0, 3, 4.6f),
)

// ── Two fliers with flapping wings; they move off and fade as the fade value grows ──
fun SkyScene3.drawBurst(scope: DrawScope) {
    // Fliers appear only by day.
    if (isNight) return
    val launch = window(8.4, 1.4)
    // The first window raises fade and the second multiplies it back down, so the fliers leave and
    // then return.
    val fade = launch * (1f - window(17.1, 1.6))
    // At this point alpha would be 0.01 or less, so the pair is skipped.
    if (fade >= 0.99f) return
    for (dir in 0..1) {
        val fd = dir.toFloat()
        // The two fliers sit at 0.47 and 0.80 of lerpX's range.
        var baseX = lerpX(if (dir == 0) 0.47f else 0.80f)
        var baseY = groundY - 4f
        // Only the first flier follows haze: haze 0 leaves it in place and haze 1 moves it all the
        // way to (scale + 18, groundY − 30), by linear interpolation.
        if (dir == 0) {
            baseX += (scale + 18 - baseX) * haze
            baseY += (groundY - 30 - baseY) * haze
        }
        // The 15-unit sideways wobble shrinks as haze grows, down to 6 units at haze 1.
        val wobX = 15f * sin(time * 0.5f + fd * 2.6f) * (1f - haze * 0.6f)
        val wobY = 6f * sin(time * 0.9f + fd * 1.7f)
        // abs keeps lift in 0..4, so the bob only ever moves up from the base.
        val lift = 4f * abs(sin(time * 0.37f + fd))
        val flame = Offset(baseX + wobX + 5f * sin(time * 1.3f + fd), baseY + wobY - lift)
        // As fade goes from 0 to 1 the flier moves 70 units right and 60 units up.
        val pos = flame + Offset(70f * fade, -60f * fade)
        val rocketAlpha = 1f - fade
        // flicker swings between 0.25 and 1 and scales every wing x-coordinate, which makes the
        // wings flap from narrow to full width.
        val flicker = abs(sin(time * 12f + fd * 1.3f)) * 0.75f + 0.25f
        val flameTint = palette.wings[dir % palette.wings.size]
        // Same phase as wobX, so the body tilts up to ±0.25 rad in step with its sideways sway.
        val slant = sin(time * 0.5f + fd * 2.6f) * 0.25f
        scope.withTransform({
            translate(pos.x, pos.y)
            rotate(slant.toDeg(), Offset.Zero)
        }) {
            // side mirrors each wing part across the body's vertical axis.
            listOf(-1f, 1f).forEach { side ->
                val flamePath = Path().apply {
                    moveTo(0f, -0.4f)
                    cubicTo(
                        side * 1.2f * flicker, -3.6f, side * 3.4f * flicker, -4.4f,
                        side * 4.6f * flicker, -3.2f
                    )
                    cubicTo(side * 5.6f * flicker, -1.4f, side * 2.6f * flicker, 0.4f, 0f, 0.4f)
                    close()
                }
                scope.drawPath(flamePath, flameTint.withAlpha(rocketAlpha))
                scope.drawPath(
                    ellipse(Offset(side * 2.2f * flicker, 1.8f), 3.2f * flicker, 2.6f),
                    flameTint.withAlpha(rocketAlpha)
                )
                scope.drawPath(
                    circle(Offset(side * 2.9f * flicker, -2.4f), 0.65f * flicker),
                    Color.White.withAlpha(rocketAlpha * 0.85f)
                )
                scope.drawPath(
                    circle(Offset(side * 2.2f * flicker, 1.9f), 0.45f * flicker),
                    palette.ink.withAlpha(rocketAlpha * 0.5f)
                )
                // The antenna is a thin stroke, not a fill.
                scope.drawPath(
                    Path().apply {
                        moveTo(side * 0.2f, -2.2f)
                        quadraticTo(side * 0.2f, -3.8f, side * 1.4f, -4.4f)
                    },
                    palette.ink.withAlpha(rocketAlpha),
                    style = Stroke(width = 0.3f)
                )
            }
            // The body is drawn last so it covers the inner ends of both wings.
            scope.drawPath(
                roundRect(-0.45f, -2.4f, 0.9f, 4.6f, 0.45f),
                palette.ink.withAlpha(rocketAlpha)
            )
        }
    }
}

// ── Blooming flowers — each kind opens completely differently ───────
// kind 0 = bud with two side petals · kind 1 = pinwheel · kind 2 = ring of six petals
fun SkyScene3.drawStarField(scope: DrawScope) {
    stars.forEachIndexed { i, star ->
        val blossomStart = 16.8 + abs(star.x) * 0.006
        val age = timeSince(blossomStart)
        val open = smoothstep(age / 0.4f)
        // proximity is 1 at x = 0 and reaches 0 at |x| ≥ 90; for example x = −64 gives about
        // 0.289.
        val proximity = max(0f, 1f - abs(star.x) / 90f)
        // This uses the scene's size, not star.size. Droop is largest for central blossoms and
        // becomes 0 once open reaches 1; with proximity 0.289 the factor is 0.502·size·(1 − open).
        val droop = size * (0.3f + 0.7f * proximity) * (1f - open)
        val petalGlow = pulseWindow(age, 0.14f, 0.50f, 0.85f) * 0.45f
        val at = Offset(scale + star.x, groundY + star.y)
        // Blossoms left of scale lean left and the others lean right.
        val dir = if (star.x < 0f) -1f else 1f
        val sway = sin(time * 1.4f + i * 1.7f) * 1.2f
        // Wind and sway are damped as droop grows, so a hanging bud swings less.
        val tilt = (sway + windSway(at.x) * 2.4f) * (1f - droop * 0.6f)
        // For example, star.size 5.2 gives a stem 13.2 units long.
        val stemLength = 8f + star.size

        // Each blossom grows its own wiggly stem from the ground up
        val stemTop = Offset(at.x + tilt + 3f * dir * droop, at.y - stemLength + 3.4f * droop)
        scope.drawPath(
            Path().apply {
                moveTo(at.x, at.y)
                // The control point sits directly above the base, so every stem leaves the ground
                // vertically before bending toward stemTop.
                quadraticTo(at.x, at.y - 0.55f * stemLength, stemTop.x, stemTop.y)
            },
            palette.leafDeep,
            style = Stroke(width = 1.0f, cap = StrokeCap.Round)
        )
        // Two small leaves climbing the stem
        listOf(-1f, 1f).forEach { lr ->
            scope.withTransform({
                // The left leaf sits 32% up the stem and the right leaf 48%, each shifted by a
                // quarter of the tilt.
                translate(at.x + 0.25f * tilt, at.y - (if (lr < 0f) 0.32f else 0.48f) * stemLength)
                // With droop 0 each leaf turns ±0.75 rad (about 43°), and droop adds up to 0.35
                // rad more.
                rotate(((0.35f * droop + 0.75f) * lr + 0.1f * tilt).toDeg(), Offset.Zero)
            }) {
                // Kind 0 gets pointed leaves; every other kind gets an oval leaf with a darker
                // vein.
                if (star.kind == 0) {
                    scope.drawPath(
                        Path().apply {
                            moveTo(0f, 0f)
                            quadraticTo(2.6f * lr, -3.4f, 6.5f * lr, -3.2f)
                            quadraticTo(4.6f * lr, 0.6f, 0f, 0f)
                        },
                        palette.leaf
                    )
                } else {
                    scope.drawPath(ellipse(Offset(lr * 2.2f, 0f), 4.4f, 1.9f), palette.leaf)
                    // The minOf start keeps the 3.6-wide vein on the leaf's own side for both
                    // values of lr.
                    scope.drawPath(
                        rect(minOf(0f, lr * 3.6f), -0.15f, 3.6f, 0.3f),
                        palette.leafDeep.withAlpha(0.6f)
                    )
                }
            }
        }

        // petalGlow enlarges the bloom, so a pulse value of 1 gives 1.45 × star.size.
        val bloomSize = star.size * (1f + petalGlow)
        val petal = palette.petals[star.colorIndex % palette.petals.size]
        scope.withTransform({
            translate(stemTop.x, stemTop.y)
            // The bloom turns toward dir by half the droop, plus a little of the tilt.
            rotate((dir * 0.5f * droop + tilt * 0.04f).toDeg(), Offset.Zero)
        }) {
            // Every shape receives 1 − droop as its openness, not open, so central blossoms open
            // visibly while outer ones start nearly open. Any kind other than 0 or 1 draws the
            // ring.
            when (star.kind) {
                0 -> drawPetals(bloomSize, 1f - droop, petal, scope)
                1 -> drawWheel(bloomSize, 1f - droop, petal, scope)
                else -> drawRing(bloomSize, 1f - droop, petal, scope)
            }
        }
        // These two helpers run outside the transform, so they work in scene coordinates around
        // stemTop.
        drawArc(stemTop, bloomSize, age, scope)
        sparkStartFlashes(stemTop, bloomSize, i, proximity, scope)
    }
}

// kind 0: bud with two side petals and a heart that shows once nearly open
private fun SkyScene3.drawPetals(size: Float, open: Float, color: Color, scope: DrawScope) {
    // Each side petal pivots 0.55·size below the bloom centre and swings outward from 0.14 rad
    // when closed to 0.64 rad when open is 1.
    for (side in listOf(-1f, 1f)) {
        scope.withTransform({
            translate(0f, size * 0.55f)
            rotate((side * (0.14f + 0.5f * open)).toDeg(), Offset.Zero)
        }) {
            val petal = ellipse(Offset(0f, -size * 0.62f), size * 0.95f, size * 1.4f)
            scope.drawPath(petal, color)
            // A 10% black pass over the same path darkens the side petals against the front one.
            scope.drawPath(petal, Color.Black.withAlpha(0.10f))
            scope.drawPath(rect(-0.2f, -size * 1.1f, 0.4f, size * 0.8f), Color.Black.withAlpha(0.12f))
        }
    }
    // The front petal is drawn after the side petals so it covers their bases. It narrows from
    // 0.95·size to 0.83·size as open goes to 1.
    scope.drawPath(ellipse(Offset(0f, -size * 0.08f), size * (0.95f - open * 0.12f), size * 1.45f), color)
    scope.drawPath(ellipse(Offset(-size * 0.18f, -size * 0.32f), size * 0.22f, size * 0.60f), Color.White.withAlpha(0.4f))
    // The heart radius grows from 0 at open 0.6 to 0.16·size at open 1; for example, open 0.8
    // gives 0.08·size.
    if (open > 0.6f) {
        scope.drawPath(
            circle(Offset(0f, -size * 0.55f), size * 0.16f * (open - 0.6f) / 0.4f),
            palette.centre
        )
    }
}

// kind 1: pinwheel — the ten blades fan out as the flower opens
private fun SkyScene3.drawWheel(size: Float, open: Float, color: Color, scope: DrawScope) {
    val petalCount = 10
    val length = (open * 0.55f + 0.55f) * size
    for (i in 0 until petalCount) {
        // Angles above π are shifted down by 2π so the blades sit in (−π, π] around the centre;
        // for example, i = 6 gives 1.2π, which becomes −0.8π.
        var spread = i / petalCount.toFloat() * 2f * PI.toFloat()
        if (spread > PI.toFloat()) spread -= PI.toFloat() * 2f
        // When closed, the fan keeps only 25% of each angle. The −π/2 turns the middle blade to
        // point up the screen.
        val angle = spread * (0.25f + 0.75f * open) + (-PI / 2).toFloat()
        scope.withTransform({
            rotate(angle.toDeg(), Offset.Zero)
        }) {
            // Each ellipse is centred beyond the hub, so its blade starts 0.22·size out from the
            // centre.
            val blade = ellipse(
                Offset(size * 0.22f + length * 0.5f, 0f),
                length, size * 0.42f
            )
            // By day a petalsColor underlay shows below the blade, which is redrawn 0.2 higher; at
            // night both passes use the same colour.
            scope.drawPath(blade, if (isNight) color else palette.petalsColor)
            scope.drawPath(translatePath(blade, 0f, -0.2f), color)
        }
    }
    // The hub grows from 0.3·size to 0.42·size as the flower opens.
    val hubRadius = size * (0.3f + 0.12f * open)
    val hub = circle(Offset.Zero, hubRadius)
    scope.drawPath(hub, palette.centreDeep)
    scope.drawPath(circle(Offset(-0.3f, -0.3f), hubRadius * 0.8f), palette.centre)
    val dots = Path()
    // Five dots spaced 1.256 rad apart, starting at 0.4 rad. The −0.3 centres each 0.6-wide oval
    // on its point.
    for (d in 0 until 5) {
        val da = d * 1.256f + 0.4f
        val dr = hubRadius * 0.45f
        val dx = cos(da) * dr - 0.3f
        val dy = sin(da) * dr - 0.3f
        dots.addOval(Rect(dx, dy, dx + 0.6f, dy + 0.6f))
    }
    scope.drawPath(dots, palette.centreDeep)
    if (isNight) drawGlow(scope, Offset.Zero, size * 1.6f, palette.centre, 0.18f)
}

// kind 2: ring of six round petals that flattens out as it opens
private fun SkyScene3.drawRing(size: Float, open: Float, color: Color, scope: DrawScope) {
    val count = 6
    for (i in 0 until count) {
        val angle = i / count.toFloat() * 2f * PI.toFloat() + 0.3f
        // The petal ring widens from 0.2·size when closed to 0.62·size when open.
        val radius = size * (0.2f + 0.42f * open)
        val tip = Offset(
            cos(angle) * radius,
            sin(angle) * radius * (0.6f + 0.4f * open) - (1f - open) * size * 0.3f
        )
        val spike = size * (0.36f + 0.14f * open)
        scope.drawPath(circle(tip, spike), color)
        // The highlight is pushed 15% further out from the centre than its petal.
        scope.drawPath(
            circle(Offset(tip.x * 1.15f, tip.y * 1.15f), spike * 0.45f),
            Color.White.withAlpha(0.22f)
        )
    }
    scope.drawPath(circle(Offset.Zero, size * 0.24f), palette.centreDeep)
    scope.drawPath(circle(Offset(-0.2f, -0.2f), size * 0.17f), palette.centre)
}

// ── Twinkling sparks around each blossom while the spark window is active ────────
private fun SkyScene3.sparkStartFlashes(
    center: Offset, size: Float, index: Int, proximity: Float, scope: DrawScope
) {
    val alive = window(11.5, 1.5) * (1f - window(21.0, 2.0))
    // Proximity brightens the sparks up to full at 0.4 or more; for example, 0.289 × 2.5 = 0.72.
    val brightness = alive * min(1f, 2.5f * proximity)
    if (brightness <= 0.02f) return
    // Seeds index·3 + spark give every spark in every blossom its own seed (0, 1, 3, 4, …). Salts
    // 95 and 96 keep the x and y draws apart.
    for (spark in 0 until 2) {
        val offset = Offset(
            center.x + (random(index * 3 + spark, 95) * 0.5f - 0.25f) * size * 2f,
            center.y - 0.3f * size + 0.5f * size * random(index * 3 + spark, 96)
        )
        scope.drawPath(circle(offset, 0.75f), palette.palette.withAlpha(0.9f * brightness))
        val twinkle = max(0f, sin(time * 3f + (index * 2 + spark)))
        // Only the top of each sine cycle adds the white twinkle cross.
        if (twinkle > 0.7f) {
            scope.drawPath(
                star(offset + Offset(0.4f, -0.4f), twinkle * 1.8f),
                Color.White.withAlpha(brightness)
            )
        }
    }
}

// 13 fireflies drifting over the hills at night
fun SkyScene3.drawGlitter(scope: DrawScope) {
    if (!isNight) return
    for (i in 0 until 13) {
        val fd = i.toFloat()
        val position = Offset(
            lerpX(random(i, 61)) + 7f * sin(time * 0.45f + fd * 1.9f),
            groundY - 28f + 62f * random(i, 62) + 4f * sin(time * 0.7f + fd * 1.3f)
        )
        // Each firefly pulses at its own rate, 0.9 plus up to 0.5 times its random value.
        val glow = max(0f, sin(time * (0.9f + random(i, 63) * 0.5f) + fd * 2.4f))
        // Clamping at 0 keeps each firefly dark for at least half of every cycle.
        if (glow <= 0.05f) continue
        // The glow is drawn before the dot so the dot sits on top.
        drawGlow(scope, position, 5.5f, palette.firefly, 0.5f * glow)
        scope.drawPath(circle(position, 0.85f), palette.firefly.withAlpha(glow))
    }
}

// Emblem on a curved stalk beside its pot; it bounces in once its start time has passed
fun SkyScene3.drawEmblem(scope: DrawScope) {
    // A larger scene size makes the emblem shorter; size 1 gives 0.88.
    val small = 1f - 0.12f * size
    val sway = sin(time * 0.7f) * 2.4f
    val bloom = timeSince(16.8)
    // A damped sine for 2 time units after 16.8. For example, bloom 0.2 gives 8·sin(1.5)·e^−0.48 ≈
    // 4.9, which lifts the crown by about 4.9 units because it is subtracted from y.
    val bounce = if (bloom > 0f && bloom < 2f) {
        8f * sin(7.5f * bloom) * exp(-bloom * 2.4f)
    } else {
        0.0f
    }
    val grown = 4f * size
    val height = 21f * small * (1f + sin(time * 1.9f) * 0.035f)
    val crown = Offset(
        scale - 37f + sway + grown + windSway(scale - 37f) * 3f,
        groundY - 25f + sin(time * 1.2f) * 1.6f + 16f * size - bounce
    )
    // The lean is 0.34 rad per unit of size, plus a ±0.09 rad sway.
    val lean = sin(time * 0.8f) * 0.09f + 0.34f * size
    val reach = height * 0.45f
    // head lies reach units from the crown along the leaned axis, plus 1.2 down; this matches the
    // point (0, reach) in the rotated frame below.
    val head = Offset(crown.x - sin(lean) * reach, crown.y + cos(lean) * reach + 1.2f)
    val pot = Offset(scale - 30f, groundY + 15f)

    // The stalk runs from the pot to head, with a control point near their midpoint that wobbles
    // with time and wind and sags by grown.
    val soil = Path().apply {
        moveTo(pot.x, pot.y)
        val control = Offset(
            (pot.x + head.x) / 2f + sin(time * 1.1f) * 4f - 3f * size + 5f * windSway(pot.x),
            (pot.y + head.y) / 2f + grown
        )
        quadraticTo(control.x, control.y, head.x, head.y)
    }
    // The stalk is drawn before the body so the body covers its end.
    scope.drawPath(soil, palette.fenceShade, style = Stroke(width = 0.7f, cap = StrokeCap.Round))

    val blossom = Path().apply {
        moveTo(head.x, head.y)
        cubicTo(
            head.x + 4.2f, head.y + 0.5f,
            head.x - 1.8f, head.y + 3.6f + sin(time * 2f) * 0.6f,
            head.x + 2.5f, head.y + 5.5f
        )
    }
    scope.drawPath(blossom, palette.blossom, style = Stroke(width = 0.9f, cap = StrokeCap.Round))
    scope.drawPath(
        roundRect(pot.x - 0.9f, pot.y - 3f, 1.8f, 6f, 0.6f),
        palette.bulb
    )
    // The night glow is drawn first so it sits behind the body.
    if (isNight) drawGlow(scope, crown, height * 1.3f, palette.trunk, 0.32f)
    scope.withTransform({
        translate(crown.x, crown.y)
        rotate(lean.toDeg(), Offset.Zero)
    }) {
        val body = trunkPath(Offset.Zero, height)
        // An offset shadow copy is placed under the body.
        scope.drawPath(translatePath(body, 0.8f, 1.4f), palette.blossom)
        scope.drawPath(body, palette.trunk)
        // Shading and details stay inside the body outline
        clipPath(body) {
            // Order matters here: the trunk copy shifted by 0.2 repaints most of this shade.
            scope.drawPath(translatePath(body, 2.2f, 2.6f), palette.blossom.withAlpha(0.5f))
            scope.drawPath(translatePath(body, 0.2f, 0.2f), palette.trunk)
            // The accent patch drifts sideways with time inside the clipped body.
            scope.drawPath(
                ellipse(
                    Offset(0.24f * -height + sin(time * 0.9f) * 0.8f, 0.16f * -height),
                    0.22f * height, 0.14f * height
                ),
                palette.accent
            )
            scope.drawPath(
                ellipse(Offset(height * 0.2f, 0.08f * height), 0.1f * height, height * 0.2f),
                palette.accent.withAlpha(0.35f)
            )
            scope.drawPath(
                circle(Offset(0.3f * -height, -height * 0.2f), 0.05f * height),
                Color.White.withAlpha(0.9f)
            )
        }
        // In this rotated frame the triangle sits at (0, reach), the point where the stalk meets
        // the body.
        val tip = Path().apply {
            moveTo(-1.4f, reach + 1.8f)
            lineTo(1.4f, reach + 1.8f)
            lineTo(0f, reach - 0.2f)
            close()
        }
        scope.drawPath(tip, palette.blossom)
    }
}

private fun SkyScene3.drawArc(center: Offset, size: Float, age: Float, scope: DrawScope) {
    // The ring shows only while 0 < age < 0.7.
    if (age <= 0f || age >= 0.7f) return
    val span = age / 0.7f
    // The radius starts at size + 2 and grows by 7·easeOutCubic(span).
    val low = size + 2f + 7f * easeOutCubic(span)
    val arc = Path()
    for (d in 0 until 6) {
        // Six dots, the first at the top (−π/2). Each 1.4-wide oval is centred on its point.
        val ca = d / 6f * 2f * PI.toFloat() - PI.toFloat() / 2f
        val dotX = center.x + cos(ca) * low - 0.7f
        val dotY = center.y + sin(ca) * low - 0.7f
        arc.addOval(Rect(dotX, dotY, dotX + 1.4f, dotY + 1.4f))
    }
    // Alpha falls linearly with span; for example, age 0.35 gives span 0.5 and alpha 0.5.
    scope.drawPath(arc, (if (isNight) palette.glow else palette.centre).withAlpha(1f - span))
}

// ── Shapes rising from the ground after 16.8 s, each after its own delay ──
fun SkyScene3.drawTrail(scope: DrawScope) {
    // Three tints; fly.kind picks one modulo 3.
    val trailing = listOf(
        palette.trunk,
        palette.petals[3],
        palette.petals[2],
    )
    trail.forEach { fly ->
        val age = timeSince(16.8) - fly.speed
        if (age <= 0f || age >= 3f) return@forEach
        // The shape rises 40 units over its 3-unit life.
        val birth = easeOutCubic(age / 3f)
        // The horizontal drift finishes faster than the rise, over 1.6 units instead of 3.
        val drift = easeOutCubic(age / 1.6f)
        val weave = 3f * sin(3.2f * age + fly.dirX)
        val at = Offset(
            scale + fly.dirX + fly.drift * drift + weave,
            groundY + fly.dirY - 40f * birth
        )
        // The shape grows in over the first 0.42 units and fades out from 2.3 to 3.0.
        val fade = easeOutBack(age / 0.42f) * (1f - smoothstep((age - 2.3f) / 0.7f))
        if (fade <= 0.01f) return@forEach
        val tint = trailing[fly.kind % trailing.size]
        if (isNight) drawGlow(scope, at, fly.weight * 1.8f, tint, 0.45f * fade)
        // The body is scaled by fade, so the shapes grow in and shrink away rather than only
        // fading.
        val body = trunkPath(at, fly.weight * fade)
        scope.drawPath(translatePath(body, 0f, 0.7f), Color.Black.withAlpha(0.08f))
        scope.drawPath(body, tint)
        scope.drawPath(
            circle(
                Offset(at.x - fly.weight * 0.2f * fade, at.y - fly.weight * 0.15f * fade),
                fly.weight * 0.1f * fade
            ),
            Color.White.withAlpha(0.85f)
        )
    }
    // Constellation twinkling in around the same time
    val formed = pulseWindow(timeSince(16.8), 0.2f, 0.8f, 2.6f)
    if (formed > 0.01f) {
        // Each triple is an x offset, a y offset and a size; the twinkle scales the star between
        // 40% and 100% of its size.
        sparks.forEachIndexed { i, (sx, sy, sz) ->
            val tw = max(0f, sin(time * 9f + i * 1.9f))
            scope.drawPath(
                star(Offset(scale + sx, groundY + sy), sz * (0.4f + 0.6f * tw)),
                (if (isNight) palette.glow else Color.White).withAlpha(formed)
            )
        }
    }
}

/**
 * Each entry gives offsets from scale and groundY, a start delay, a horizontal drift, a size, and
 * a kind that picks the tint.
 */
private val trail = listOf(
    Trail(-3f, -42f, 0f, -6f, 9f, 0),
    Trail(8f, -44f, 0.20f, 12f, 7.4f, 1),
    Trail(-12f, -38f, 0.38f, -16f, 6.6f, 2),
    Trail(28f, -2f, 0.10f, 4f, 7.0f, 0),
    Trail(-36f, -4f, 0.26f, -4f, 6.4f, 1),
    Trail(52f, 2f, 0.42f, 5f, 6.4f, 2),
    Trail(66f, 12f, 0.58f, -3f, 5.6f, 0),
    Trail(-50f, 12f, 0.50f, 3f, 5.6f, 1),
    Trail(82f, 4f, 0.72f, 4f, 5.2f, 2),
)
/**
 * Constellation stars as (x, y, size), placed relative to scale and groundY.
 */
private val sparks = listOf(
    Triple(-22f, -42f, 3.2f), Triple(24f, -48f, 3.8f),
    Triple(-28f, -18f, 2.4f), Triple(30f, -22f, 2.8f),
)

// Ten shapes drifting down and to the left from the anchor; all but the first three follow the haze
fun SkyScene3.drawDrifters(scope: DrawScope) {
    // The drifters start 4 units left of the anchor and 44 units above groundY.
    val origin = Offset(anchor().x - 4f, groundY - 44f)
    for (i in 0 until 10) {
        val fd = i.toFloat()
        // The first three are always drawn; the other seven scale with haze and are skipped when
        // haze is 0.02 or less.
        val weight = if (i < 3) 1f else haze
        if (weight <= 0.02f) continue
        // Each shape gets its own cycle length, 6 plus up to 3 times its random value.
        val period = random(i, 71) * 3f + 6f
        // As phase goes from 0 to 1 the shape travels 150 units left and 62 units down.
        val phase = wrap(time / period + random(i, 72), 1f)
        val at = Offset(
            origin.x - 10f + 16f * random(i, 73) - 150f * phase + sin(time * 1.6f + fd) * 6f,
            origin.y + 6f * random(i, 74) + 62f * phase + sin(time * 2.1f + 1.4f * fd) * 4f
        )
        // Alpha fades in over the first 12% of the cycle and out over the last 20%, scaled by
        // weight.
        val alpha = smoothstep(phase / 0.12f) * (1f - smoothstep((phase - 0.8f) / 0.2f)) * weight
        scope.withTransform({
            translate(at.x, at.y)
            rotate((time * 2.4f + fd).toDeg(), Offset.Zero)
            // The x scale pulses between 0.35 and 1, narrowing and widening the shape as it spins.
            scale(abs(sin(time * 3f + fd)) * 0.65f + 0.35f, 1f, Offset.Zero)
        }) {
            scope.drawPath(trunkPath(Offset.Zero, 2.8f), palette.drifter.withAlpha(alpha))
        }
    }
}

/**
 * Angles here are in radians, but DrawScope rotate expects degrees.
 */
private fun Float.toDeg(): Float = Math.toDegrees(this.toDouble()).toFloat()
