/*
 * Draws an animated layered scene into a Compose DrawScope as extension functions on WaveScene.
 * drawScene is the main entry: it paints a sky gradient and perspective water bands, adds a glow
 * under the sun when it is up, then draws swirls, mounds, trees, horizon spikes and the figure,
 * each layer over the ones before. drawOverlay and drawSunRays are separate entry points that draw
 * a foreground strip and a row of plant clusters. All of them read WaveScene's time, size, height,
 * palette and isNight. sunPosition feeds both the glow and computeWave, so the sway grows near the
 * sun's x.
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
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.*

private val colorStops = listOf(
    19f to Color(0xFFFF8A80),
    17.6f to Color(0xFFFFE07A),
    16.2f to Color(0xFF9BE38E),
    14.8f to Color(0xFF86C8FF),
)

/**
 * Returns a small horizontal sway used to shift the tips of blades, spikes and mounds. It adds a
 * travelling sine to a Gaussian bump centred on the sun's x, scales the sum by amplitude and
 * divides by 3. With the sun down, sunPosition gives intensity 0, so at amplitude 3 only the sine
 * is left, at most 0.35.
 */
fun WaveScene.computeWave(x: Float, amplitude: Float): Float {
    val pos = sunPosition()
    // The bump is 1 at the sun's x and about 0.37 at 36 px away.
    val bump = exp(-((x - pos.first) / 36f) * ((x - pos.first) / 36f))
    val base = (sin(time * 1.5f + x * 0.08f) * 0.35f + pos.second * 1.6f * bump) * amplitude
    return base / 3f
}

/**
 * Draws a foreground strip near the bottom: a background band, a row of overlapping rounded
 * mounds, texture clipped to them, accent dots and a thin line.
 */
fun WaveScene.drawOverlay(scope: DrawScope) {
    scope.drawPath(createRect(-10f, height - 22f, size.width + 20f, 12f), palette.background)

    val hillPath = Path()
    val grasses = mutableListOf<Offset>()
    var hillX = -8f
    var hillIndex = 0
    // Each mound is 9 plus 4 times a random value wide. It advances by w - 2, so neighbours
    // overlap by 2 px and the chain has no gaps from -8 to past the right edge.
    while (hillX < size.width + 10f) {
        val w = 9f + random(hillIndex, 11) * 4f
        val y = height - 25f - random(hillIndex, 12) * 3f
        addRoundRect(hillPath, hillX, y, w, 9f, 4.5f)
        // The dot is only added when this random value is below 0.55. Its position comes from two
        // more random values with seeds 14 and 15.
        if (random(hillIndex, 13) < 0.55f) {
            grasses.add(
                Offset(hillX + w * (0.3f + random(hillIndex, 14) * 0.4f), y + 2.4f + random(hillIndex, 15) * 2f)
            )
        }
        hillX += w - 2f
        hillIndex++
    }
    scope.drawPath(hillPath, palette.hill)

    // Texture is drawn only inside the hills.
    scope.clipPath(hillPath, ClipOp.Intersect) {
        // A copy moved up and left is filled inside the clip, so the plain hill colour shows only
        // along the lower and right edges of each mound.
        drawPath(offsetPath(hillPath, -1f, -1.6f), palette.hillTop)
        val dashes = Path()
        repeat(60) { i ->
            val px = this@drawOverlay.size.width * random(i, 16)
            val py = height - 27f + random(i, 17) * 8f
            dashes.addRect(Rect(px, py, px + 1.6f, py + 1f))
        }
        drawPath(dashes, palette.foliage.withAlpha(if (isNight) 0.25f else 0.55f))
    }

    // Accent colours cycle with i % accents.size, so the dots reuse the palette in order.
    grasses.forEachIndexed { i, point ->
        val accent = palette.accents[i % palette.accents.size]
        scope.drawPath(createCircle(point, 0.85f), accent.withAlpha(if (isNight) 0.6f else 0.95f))
    }
    scope.drawPath(createRect(-10f, height - 17.4f, size.width + 20f, 0.8f), palette.hill.withAlpha(0.6f))
}

/**
 * Places five plant clusters at fixed fractions of the width. Each pair is (ratio for lerpX, extra
 * depth below height), and the list index gives each cluster its own random values and flower
 * styles.
 */
fun WaveScene.drawSunRays(scope: DrawScope) {
    listOf(
        0.07f to 14f,
        0.5f to 26f,
        0.63f to 13f,
        0.97f to 9f,
        0.72f to 31f,
    ).forEachIndexed { index, (ratio, extra) ->
        drawBlade(Offset(lerpX(ratio), height + extra), index, scope)
    }
}

/**
 * Paint order matters here: each call draws over the previous ones, so the sky and water come
 * first and the figure comes last.
 */
fun WaveScene.drawScene(scope: DrawScope) {
    val bottom = size.height + 10f
    val skyPath = createRect(-10f, horizonY(), size.width + 20f, bottom - horizonY())
    scope.drawPath(
        skyPath,
        Brush.linearGradient(
            listOf(palette.background, palette.horizon),
            start = Offset(0f, horizonY()),
            end = Offset(0f, height + 40f),
        ),
    )
    drawLayeredWaves(bottom, scope)

    val pos = sunPosition()
    val sunCenter = pos.first
    val sunPos = pos.second
    // sunPosition returns intensity 0 while the sun is down, so the glow is skipped. During day at
    // intensity 0.5, the peak alpha is 0.12 × 0.5 = 0.06.
    if (sunPos > 0f) {
        val glowLeft = sunCenter - 46f
        // The glow is 92 px wide and centred on the sun's x (left = x - 46). It runs from the
        // horizon to 6 px below the span bottom and fades to transparent at both sides.
        val glowRect = Rect(glowLeft, horizonY(), 92f + glowLeft, horizonY() + spanHeight() + 6f)
        val glow = Color.White.withAlpha((if (isNight) 0.05f else 0.12f) * sunPos)
        scope.drawPath(
            createRect(glowRect.left, glowRect.top, glowRect.right - glowRect.left, glowRect.bottom - glowRect.top),
            Brush.linearGradient(
                listOf(
                    Color.White.withAlpha(0f),
                    glow,
                    Color.White.withAlpha(0f),
                ),
                start = Offset(glowRect.left, 0f),
                end = Offset(glowRect.right, 0f),
            ),
        )
    }
    scope.drawPath(
        createEllipse(Offset(lerpX(0.06f), horizonY() + 3.5f), 50f, 6.5f),
        palette.shade.withAlpha(if (isNight) 0.3f else 0.5f),
    )

    drawSwirls(scope)
    drawHills(scope)
    drawTrees(scope)
    drawWaves(scope)
    drawCharacter(scope)
}

/**
 * Draws one plant: six curved blades over a shadow ellipse, then two stems with a flower on each.
 * The point is the blade base.
 */
private fun WaveScene.drawBlade(point: Offset, index: Int, scope: DrawScope) {
    // baseY is a horizontal sway despite its name. It shifts only the blade tips and flower heads,
    // while the bases stay put.
    val baseY = computeWave(point.x, 5f)
    val blades = Path()
    repeat(6) { edge ->
        val angle = (edge - 2.5f) * 1.5f
        val lift = 5f + random(index * 7 + edge, 3) * 3f
        blades.moveTo(point.x + angle * 0.5f - 0.8f, point.y)
        blades.quadraticBezierTo(point.x + angle, point.y - lift * 0.55f, point.x + angle * 1.5f + baseY, point.y - lift)
        blades.quadraticBezierTo(point.x + angle + 0.6f, point.y - lift * 0.5f, point.x + angle * 0.5f + 0.8f, point.y)
    }
    scope.drawPath(createEllipse(Offset(point.x, point.y + 0.4f), 10f, 1.8f), palette.shade.withAlpha(0.5f))
    scope.drawPath(blades, palette.shade)

    // Tier 1 sits 6 px further right and 1.5 px higher than tier 0.
    repeat(2) { tier ->
        val berryBase = Offset(point.x - 3f + tier * 6f + baseY, point.y - 7.5f - tier * 1.5f)
        val branch = Path()
        branch.moveTo(point.x - 1.5f + tier * 3f, point.y)
        branch.quadraticBezierTo(berryBase.x - baseY * 0.5f, point.y - 3f, berryBase.x, berryBase.y)
        scope.drawPath(branch, palette.stem, style = Stroke(width = 0.5f))

        val accent = palette.accents[(index + tier) % palette.accents.size]
        // The style depends on (index + tier) % 3. For index 2, tier 0 gives 2 (five-dot flower)
        // and tier 1 gives 0 (a ring of six ellipses turning at 0.15 rad per time unit).
        when ((index + tier) % 3) {
            0 -> {
                repeat(6) { petal ->
                    val ang = petal * PI.toFloat() / 3f + time * 0.15f
                    scope.drawPath(createEllipse(Offset(berryBase.x + cos(ang) * 1.4f, berryBase.y + sin(ang) * 1.2f), 1.6f, 1.6f), accent)
                }
                scope.drawPath(createCircle(berryBase, 0.85f), palette.light)
            }
            1 -> {
                val flower = Path()
                flower.moveTo(berryBase.x - 1.6f, berryBase.y - 1.4f)
                flower.lineTo(berryBase.x - 0.6f, berryBase.y - 0.4f)
                flower.lineTo(berryBase.x, berryBase.y - 1.8f)
                flower.lineTo(berryBase.x + 0.6f, berryBase.y - 0.4f)
                flower.lineTo(berryBase.x + 1.6f, berryBase.y - 1.4f)
                flower.quadraticBezierTo(berryBase.x, berryBase.y + 2.6f, berryBase.x - 1.6f, berryBase.y - 1.4f)
                scope.drawPath(flower, palette.petal)
                scope.drawPath(createRoundRect(berryBase.x - 0.4f, berryBase.y - 1.2f, 0.8f, 1.4f, 0.4f), Color.White.withAlpha(0.35f))
            }
            else -> {
                repeat(5) { petal ->
                    val ang = petal * PI.toFloat() * 2 / 5f
                    scope.drawPath(createCircle(Offset(berryBase.x + cos(ang) * 0.9f, berryBase.y + sin(ang) * 0.9f), 0.85f), accent)
                }
                scope.drawPath(createCircle(Offset(berryBase.x - 0.3f, berryBase.y - 0.4f), 0.5f), Color.White.withAlpha(0.6f))
            }
        }
    }
}

private fun WaveScene.drawWaves(scope: DrawScope) {
    var x = -8f
    var step = 0
    val ridge = Path()
    // Builds thin spikes along the horizon. Each spike rises 0.9 to 2.6 px, its tip is swayed by
    // computeWave, and the next spike starts 1.3 plus up to 1.4 px further on. Each spike starts
    // and ends 1 px below the horizon so its base blends into the fill.
    while (x < size.width + 8f) {
        val rise = random(step, 77) * 1.7f + 0.9f
        val wave = computeWave(x, rise)
        ridge.moveTo(x - 0.8f, horizonY() + 1f)
        ridge.quadraticBezierTo(x - 0.3f, horizonY() - 0.4f * rise, wave + x, horizonY() - rise)
        ridge.quadraticBezierTo(0.3f + x, horizonY() - 0.4f * rise, 0.8f + x, horizonY() + 1f)
        x += random(step, 80) * 1.4f + 1.3f
        step += 1
    }
    scope.drawPath(ridge, palette.background)
}

private fun WaveScene.drawLayeredWaves(bottom: Float, scope: DrawScope) {
    // The vanishing point sits at 42% of the width and 120 px above height.
    val vanish = Offset(size.width * 0.42f, height - 120f)
    val project = { x: Float, y: Float -> perspectiveX(vanish, bottom, x, y) }
    val ridge = Path()
    // Quads 46 px wide repeat every 92 px, giving alternating bands. The projection narrows their
    // top edges toward the vanishing point, so the loop starts 440 px before the left edge and
    // runs 440 past the right edge to keep the outer bands on screen.
    var x = -440f
    while (x < size.width + 440f) {
        ridge.moveTo(project(x, horizonY()), horizonY())
        val next = 46f + x
        ridge.lineTo(project(next, horizonY()), horizonY())
        ridge.lineTo(next, bottom)
        ridge.lineTo(x, bottom)
        ridge.close()
        x += 92f
    }
    scope.drawPath(ridge, palette.water.withAlpha(0.85f))
}

// Projects x at height y along the line from (x, baseY) towards the vanishing point.
private fun perspectiveX(vanish: Offset, baseY: Float, x: Float, y: Float): Float {
    // At y = baseY it returns x, and at y = vanish.y it returns vanish.x. For example, vanish
    // (100, 0), baseY 200, x 300 and y 100 give 200. baseY must differ from vanish.y.
    return vanish.x + (x - vanish.x) * (y - vanish.y) / (baseY - vanish.y)
}

private fun WaveScene.drawHills(scope: DrawScope) {
    val backRange = Path()
    val frontRange = Path()

    // Builds 110 small peaked mounds. Deeper ones sit lower, are taller and wider, and get more
    // sway.
    repeat(110) { index ->
        val x = -6f + (size.width + 12f) * random(index, 75)
        // A power above 1 pulls fractions toward 0: 0.5 becomes about 0.42, which gives height ≈
        // 2.59 and spread ≈ 0.81.
        val depth = random(index, 76).pow(1.25f)
        val y = horizonY() + 3f + (spanHeight() - 2f) * depth
        val height = 2.6f * depth + 1.5f
        val spread = depth * 0.5f + 0.6f
        val crest = computeWave(x, height)
        val ridge = Path()
        ridge.moveTo(x - spread, y)
        ridge.quadraticBezierTo(x - spread * 0.3f, y - 0.5f * height, x + crest, y - height)
        ridge.quadraticBezierTo(x + spread * 0.3f + crest * 0.3f, y - height * 0.45f, spread + x, y)
        ridge.close()
        // Indices 0, 3, …, 108 (37 mounds) go to the front range. It is drawn after the back
        // range, so those mounds cover any they overlap.
        if (index % 3 == 0) frontRange.addPath(ridge) else backRange.addPath(ridge)
    }

    scope.drawPath(backRange, palette.shade)
    scope.drawPath(frontRange, palette.foliage.withAlpha(if (isNight) 0.35f else 0.8f))
}

/**
 * Draws 8 clusters of 5 three-lobed swirls, 120 circles in all, as one path.
 */
private fun WaveScene.drawSwirls(scope: DrawScope) {
    val swirlPath = Path()
    repeat(8) { cluster ->
        val base = Offset(
            size.width * random(cluster, 71),
            horizonY() + 7f + (spanHeight() - 6f) * random(cluster, 72),
        )
        repeat(5) { swirl ->
            val center = Offset(
                base.x + (random(cluster * 5 + swirl, 73) - 0.5f) * 11f,
                base.y + (random(cluster * 5 + swirl, 74) - 0.5f) * 4f,
            )
            repeat(3) { lobe ->
                val angle = lobe * PI.toFloat() * 2 / 3f - PI.toFloat() / 2f
                swirlPath.addPath(
                    createCircle(
                        Offset(center.x + cos(angle) * 0.8f, center.y + sin(angle) * 0.6f),
                        0.75f,
                    ),
                )
            }
        }
    }
    scope.drawPath(swirlPath, palette.shade.withAlpha(0.8f))
}

private fun WaveScene.drawTrees(scope: DrawScope) {
    val trunkPath = Path()
    val crownPath = Path()
    repeat(16) { index ->
        val base = Offset(
            size.width * random(index, 78),
            horizonY() + 5f + (spanHeight() - 6f) * random(index, 79),
        )
        // Scale grows with depth below the horizon. A base halfway down the span gets 0.5 × 0.5 +
        // 0.7 = 0.95.
        val scale = (base.y - horizonY()) * 0.5f / spanHeight() + 0.7f

        // Five circles on an ellipse around the base, plus a centre circle, make up each shape.
        repeat(5) { segment ->
            val angle = segment * PI.toFloat() * 2 / 5f
            trunkPath.addPath(
                createCircle(
                    Offset(base.x + cos(angle) * 0.75f * scale, base.y + sin(angle) * 0.5f * scale),
                    scale * 0.55f,
                ),
            )
        }
        crownPath.addPath(createCircle(base, 0.4f * scale))
    }
    scope.drawPath(trunkPath, palette.accents[0].withAlpha(if (isNight) 0.55f else 0.95f))
    scope.drawPath(crownPath, palette.light)
}

private fun WaveScene.drawCharacter(scope: DrawScope) {
    // The figure is anchored at sunCenter() rather than at the moving sun.
    val focus = sunCenter()
    // tilt swings between -0.55 and 0.55. It moves the shadow, the hat and, through drawLegs, the
    // arcs.
    val tilt = sin(time * 0.9f) * 0.55f
    if (!isNight) {
        scope.drawPath(
            createEllipse(Offset(focus.x + 8f * tilt, focus.y + 1.2f), 52f, 9f),
            palette.shade.withAlpha(0.4f),
        )
    }

    val body = Path()
    body.moveTo(focus.x + 4f, focus.y)
    // The stroke runs from just right of the figure to 12 px past the right edge.
    body.cubicTo(focus.x + 14f, 2f + focus.y, focus.x + 14f, focus.y + 13f, size.width + 12f, focus.y + 12f)
    scope.drawPath(body, palette.outline, style = Stroke(width = 1.4f, cap = StrokeCap.Round))

    scope.drawPath(createRoundRect(focus.x - 5f, focus.y - 1.2f, 10f, 2.4f, 1.2f), palette.light)
    scope.drawPath(createRoundRect(focus.x - 1.4f, focus.y - 3.4f, 2.8f, 2.6f, 0.8f), palette.dark)
    // Translating first and then rotating about Offset.Zero turns the hat about (focus.x, focus.y
    // - 3.4). At the largest tilt the angle is 0.275 rad, about 15.8°.
    scope.withTransform({
        translate(focus.x, focus.y - 3.4f)
        rotate(degrees = Math.toDegrees((0.5f * tilt).toDouble()).toFloat(), pivot = Offset.Zero)
    }) {
        drawPath(createRoundRect(-4.6f, -1f, 9.2f, 2f, 1f), palette.hat)
    }

    if (!isNight) {
        drawLegs(Offset(focus.x, focus.y - 4.4f), tilt, scope)
    }
}

/**
 * Draws five spray arcs fanning from origin, foam dots moving along them, flickering droplets at
 * their ends, and tinted arcs with a blinking star.
 */
private fun WaveScene.drawLegs(origin: Offset, tilt: Float, scope: DrawScope) {
    val ridge = Path()
    val foam = Path()
    repeat(5) { band ->
        val step = band.toFloat()
        // For band 0..4, offset is -1, -0.5, 0, 0.5 and 1, so the anchors are spaced 10.5 px apart
        // and centred on origin plus the tilt shift.
        val offset = (step - 2f) / 2f
        val anchor = Offset(origin.x + 21f * offset + 16f * tilt, origin.y + 5.4f)
        // The middle arc is highest: amp is 21 there and 17 at the outer arcs, and the control
        // point rises 2 × amp above origin.
        val amp = 17f + 4f * (1f - abs(offset))
        val mid = Offset(origin.x + (anchor.x - origin.x) * 0.5f + 5f * tilt, origin.y - amp * 2f)
        ridge.moveTo(origin.x, origin.y)
        ridge.quadraticBezierTo(mid.x, mid.y, anchor.x, anchor.y)

        repeat(4) { segment ->
            val r = mod(time * 1.3f + 0.137f * step + segment * 0.25f, 1f)
            // Point on the quadratic curve at parameter r
            val inv = 1f - r
            // These are the quadratic Bézier weights. Because they use the same origin, mid and
            // anchor as the ridge, each dot lands on its drawn arc.
            val startWeight = inv * inv
            val midWeight = inv * 2f * r
            val endWeight = r * r
            val point = Offset(
                origin.x * startWeight + mid.x * midWeight + anchor.x * endWeight,
                startWeight * origin.y + midWeight * mid.y + endWeight * anchor.y,
            )
            // Dots grow from 0.45 toward 0.8 radius as they near the anchor.
            foam.addPath(createCircle(point, r * 0.35f + 0.45f))
        }
    }
    scope.drawPath(ridge, palette.spray.withAlpha(0.35f), style = Stroke(width = 1.6f))
    scope.drawPath(ridge, palette.sprayEdge.withAlpha(0.55f), style = Stroke(width = 0.6f))
    scope.drawPath(foam, palette.spray.withAlpha(0.95f))
    scope.drawPath(foam, palette.sprayEdge.withAlpha(0.8f), style = Stroke(width = 0.35f))

    repeat(5) { wing ->
        val step = wing.toFloat()
        // Uses the same formula as anchor above, so each pair of droplets sits at the end of its
        // arc.
        val base = Offset(origin.x + (step - 2f) / 2f * 21f + 16f * tilt, origin.y + 5.4f)
        // lift rises and falls once per cycle, and the alpha 1 - progress fades the droplets as
        // they go.
        val progress = mod(time * 3f + step * 0.31f, 1f)
        val lift = sin(PI.toFloat() * progress)
        val left = Offset(base.x - 1.2f, base.y - lift * 1.6f)
        scope.drawPath(createCircle(left, 0.4f), palette.spray.withAlpha(1f - progress))
        val right = Offset(base.x + 1.2f, base.y - lift * 1.2f)
        scope.drawPath(createCircle(right, 0.35f), palette.spray.withAlpha(1f - progress))
    }
    val arcCenter = Offset(origin.x + 9f * tilt, origin.y + 4f)
    // Alpha swings between 0.08 and 0.18 and is shared by all four tinted arcs.
    val glow = (sin(time * 1.7) * 0.05 + 0.13).toFloat()
    colorStops.forEach { (radius, tint) ->
        scope.drawPath(createArc(arcCenter, radius, 205f, 335f), tint.withAlpha(glow), style = Stroke(width = 1.4f))
    }
    // Clamping at 0 gives the star size 0 for half of each sine period, so it blinks.
    val sparkle = max(0f, sin(time * 3.1f))
    scope.drawPath(createStar(Offset(arcCenter.x - 6f, origin.y - 15f), sparkle * 1.8f), Color.White.withAlpha(0.9f))
}

// The sun crosses the sky during the first 3.4 units of every 9-unit cycle.
fun WaveScene.sunPosition(): Pair<Float, Float> {
    val cycle = 9
    val span = 3.4
    // At elapsed 1.7, roll is 0.5, so x = -60 + (width + 120) × 0.5 = width / 2 and intensity is
    // sin(π/2) = 1. The sun moves from -60 to width + 60 across the crossing.
    val elapsed = elapsedTime % cycle
    val roll = (elapsed / span).toFloat()
    // The off-screen x of -200 with intensity 0 disables the glow and the sun term in computeWave.
    if (roll >= 1f) return -200f to 0f
    return (-60f + (size.width + 120f) * roll) to sin(roll * PI.toFloat())
}

/**
 * With horizonY = height - 5, this is always 41.
 */
fun WaveScene.spanHeight(): Float = height + 36 - horizonY()

fun WaveScene.horizonY(): Float = height - 5

fun WaveScene.sunCenter(): Offset = Offset(lerpX(0.85f), height + 17f)
