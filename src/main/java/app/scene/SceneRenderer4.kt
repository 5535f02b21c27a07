/*
 * Draws an animated landscape onto a DrawScope through extension functions on SkyScene3, each
 * public draw function painting one layer: a tree with a swing and canopy, cloud shapes with
 * hanging baskets, hills with fields and bushes, a meadow, a puddle, a growing rainbow and a row
 * of structures along a waterline. The profile functions surfaceLine, hillLine and waveHeight turn
 * an x into a y relative to horizonY, and several layers share them so their edges line up.
 * waveBump is a moving disturbance that many layers read, so they lean or sway together. Motion
 * comes from time, haze and hour on the scene, and the private spec lists fix the layout. The
 * public draw functions never call each other, so the caller sets the layer order.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.sin

/**
 * Turns a radian angle into degrees for DrawScope.rotate, which takes degrees; for example 0.1 rad
 * becomes about 5.73°.
 */
private fun waveHeightDeg(v: Float) = Math.toDegrees(v.toDouble()).toFloat()

/**
 * Base of the trunk drawn by drawSun: x at lerpX(0.9f), 10 units below horizonY, because screen y
 * grows downward.
 */
fun SkyScene3.sunCenter(): Offset = Offset(lerpX(0.9f), horizonY + 10f)

/**
 * Ridge of the near hills: two sines around horizonY - 9 with amplitudes 4 and 2, so the ridge
 * stays between horizonY - 15 and horizonY - 3. drawSkyline closes it at horizonY + 6, which is
 * always below it.
 */
fun SkyScene3.surfaceLine(x: Float): Float =
    horizonY - 9f -
        4f * sin(0.05f * x + 2.2f) -
        2f * sin(x * 0.12f)

/**
 * Top edge of the meadow as a parabola in x scaled to the width. It is highest (smallest y,
 * horizonY - 4) at 30% of the width. At x = 0, t = -0.3 gives horizonY - 2.02; at x = width, t =
 * 0.7 gives horizonY + 6.78.
 */
fun SkyScene3.waveHeight(x: Float): Float {
    val t = x / size.width - 0.3f
    return horizonY - 4f + 22f * t * t
}

/**
 * Drives the puddle size. drawPuddle draws nothing when this product is at most 0.01.
 */
fun SkyScene3.tideLevel(): Float =
    window(10.4, 3.5) * (1f - window(19.0, 7.0))

/**
 * Gaussian bump, 1 at its moving center, that falls to exp(-1) ≈ 0.37 at 34 units away. The center
 * moves 46 units per unit of time over a cycle width + 160 long, shifted by -80, so the bump can
 * begin and end off screen. Tufts, blades, bushes, the swing, the canopy and the harbor ripples
 * all sample it.
 */
fun SkyScene3.waveBump(x: Float): Float {
    val center = mod(time * 46f, size.width + 160f) - 80f
    val d = ((x - center) / 34f).toDouble()
    return exp(-d * d).toFloat()
}

/**
 * Ridge of the far hills: horizonY - 19 with sines of amplitude 5 and 3, so it stays between
 * horizonY - 27 and horizonY - 11. That is inside the gradient drawSkyline starts at horizonY -
 * 28.
 */
fun SkyScene3.hillLine(x: Float): Float =
    horizonY - 19f -
        5f * sin(0.034f * x + 0.6f) -
        3f * sin(x * 0.083f + 1.4f)

/**
 * One entry per cloud drawn by drawClouds. depth goes through lerpX to set x, height is the
 * distance above horizonY, size scales the whole cloud and phase offsets its drift, bob and tilt.
 * The list index also picks the palette.clouds color and the night flicker phase.
 */
private val CLOUD_LAYERS = listOf(
    CloudSpec(depth = 0.53f, height = 48f, size = 10.5f, phase = 0.0f),
    CloudSpec(depth = 0.93f, height = 60f, size = 8.0f, phase = 2.1f),
    CloudSpec(depth = 0.38f, height = 30f, size = 6.0f, phase = 4.4f),
)

/**
 * Read by drawSkyline as bushes: the first value is passed to lerpX as the position and the second
 * is the crown radius. Bushes at even indices use palette.foliage and odd ones foliageDark.
 */
private val WAVE_SPECS = listOf(
    WaveSpec(0.04f, 6.0f),
    WaveSpec(0.12f, 4.5f),
    WaveSpec(0.6f, 5.0f),
    WaveSpec(0.66f, 3.8f),
)

/**
 * Read only by drawSun as canopy ovals around the crown point. x and bob offset each oval's
 * center, and bodyW is its radius. All seven build the canopy, but only the first five get a
 * highlight circle.
 */
private val BOAT_SPECS = listOf(
    BoatSpec(x = -17f, bob = 8f, bodyW = 11f),
    BoatSpec(x = -6f, bob = -2f, bodyW = 14f),
    BoatSpec(x = 10f, bob = -4f, bodyW = 13f),
    BoatSpec(x = 18f, bob = 7f, bodyW = 10f),
    BoatSpec(x = 2f, bob = 10f, bodyW = 13f),
    BoatSpec(x = -12f, bob = -10f, bodyW = 9f),
    BoatSpec(x = 6f, bob = -14f, bodyW = 9f),
)

/**
 * Color of the night glint under each cloud and of the radial glow inside its envelope.
 */
private val SHADE_COLOR = Color(0xFFFFB45C)

/**
 * forceMoveTo = true starts the path at the arc's first point, with no line drawn from the origin.
 * Angles are in degrees with y pointing down, so start 180 with a positive sweep runs from the
 * left end over the top.
 */
private fun buildArc(center: Offset, radius: Float, start: Float, sweep: Float): Path {
    val p = Path()
    p.arcTo(
        Rect(center.x - radius, center.y - radius, center.x + radius, center.y + radius),
        start,
        sweep,
        true,
    )
    return p
}

/**
 * Open polyline along waveHeight, sampled every 6 units from x = -10 until x passes width + 10, so
 * the last point can overshoot by up to 6. drawMeadow closes it down to the bottom edge.
 */
fun SkyScene3.buildWaveCurve(): Path {
    val p = Path()
    val step = 6f
    var x = -10f
    p.moveTo(x, waveHeight(x))
    while (x < size.width + 10f) {
        x += step
        p.lineTo(x, waveHeight(x))
    }
    return p
}

// Closed band between the curve given by yLine and the horizontal line y0.
private fun SkyScene3.buildCurve(
    yLine: (Float) -> Float,
    y0: Float,
): Path {
    // Starts on the baseline at x = -10, samples yLine every 4 units while x ≤ width + 10, then
    // drops back to the baseline at width + 10. Callers pass a y0 below every value of yLine, so
    // the band is a filled area under the ridge.
    val p = Path()
    val step = 4f
    var x = -10f
    p.moveTo(x, y0)
    while (x <= size.width + 10f) {
        p.lineTo(x, yLine(x))
        x += step
    }
    p.lineTo(size.width + 10f, y0)
    p.close()
    return p
}

/**
 * The branch stroke is drawn before the trunk so the trunk covers its root. The trunk highlight
 * and grain are clipped to the trunk, and the swing hangs near the branch end. The canopy gets an
 * offset shadow, clipped highlights and leaves, then fruit is drawn unclipped so it can overhang
 * the edge. String lights are added only at night.
 */
fun SkyScene3.drawSun(scope: DrawScope) {
    val base = sunCenter()
    val trunk = Path()
    // The trunk flares 14 units wide at base.y and narrows through quadratic curves to 6.4 units
    // wide at horizonY - 30.
    trunk.moveTo(base.x - 7f, base.y)
    trunk.quadraticBezierTo(base.x - 3f, base.y - 8f, base.x - 3.2f, horizonY - 30f)
    trunk.lineTo(base.x + 3.2f, horizonY - 30f)
    trunk.quadraticBezierTo(base.x + 3f, base.y - 8f, base.x + 7f, base.y)
    trunk.close()

    val branch = Path()
    branch.moveTo(base.x - 1f, horizonY - 22f)
    // The branch ends at lerpX(0.74f), horizonY - 30, next to the swing anchor at lerpX(0.765f),
    // horizonY - 29.5.
    branch.quadraticBezierTo(base.x - 12f, horizonY - 30f, lerpX(0.74f), horizonY - 30f)
    scope.drawPath(branch, palette.bark, style = Stroke(2.6f, cap = StrokeCap.Round))
    scope.drawPath(trunk, palette.bark)

    scope.clipPath(trunk) {
        scope.drawPath(
            buildRect(base.x + 1.2f, horizonY - 30f, 6f, base.y - horizonY + 30f),
            scaleAlpha(palette.wood, 0.55f),
        )
        val grain = Path()
        for (i in 0 until 4) {
            val gx = base.x - 4f + i * 2.6f
            // i % 2 * 9 is (i % 2) * 9, so even strokes start at horizonY - 27 and odd ones at
            // horizonY - 18. The x positions are base.x - 4, -1.4, 1.2 and 3.8, and each stroke is
            // 7 long.
            val gy = horizonY - 27f + i % 2 * 9
            grain.moveTo(gx, gy)
            grain.quadraticBezierTo(gx - 0.8f, 3.5f + gy, gx + 0.6f, gy + 7f)
        }
        scope.drawPath(grain, scaleAlpha(palette.wood, 0.7f), style = Stroke(0.5f))
    }

    val knot = buildBlob(Offset(base.x - 1.2f, horizonY - 12f), 5.2f)
    scope.drawPath(knot, scaleAlpha(palette.wood, 0.35f))
    scope.drawPath(knot, palette.wood, style = Stroke(0.7f))

    drawSwing(Offset(lerpX(0.765f), horizonY - 29.5f), scope)

    // The crown sits 47 units above the horizon and shifts right by up to 1.2 as the wave bump
    // passes the trunk. sway adds ±0.8 of slow sine and up to 1.4 more from the bump.
    val crown = Offset(base.x - 2f + waveBump(base.x) * 1.2f, horizonY - 47f)
    val sway = sin(time * 0.7f) * 0.8f + waveBump(base.x) * 1.4f
    val canopy = Path()
    BOAT_SPECS.forEachIndexed { i, spec ->
        val wobble = sin(time * 1.1f + 1.3f * i) * 0.4f
        // Each oval's box starts at crown + (x - bodyW, bob - bodyW) with side 2 × (bodyW +
        // wobble), so the radius breathes by ±0.4. Sway is scaled by 0.6 + 0.08·i, so later ovals
        // move more: 0.6 for i = 0 and 1.08 for i = 6.
        val left = crown.x + spec.x - spec.bodyW + (i * 0.08f + 0.6f) * sway
        val top = crown.y + spec.bob - spec.bodyW
        canopy.addOval(Rect(left, top, (spec.bodyW + wobble) * 2f + left, (spec.bodyW + wobble) * 2f + top))
    }
    // The copy offset by (1.5, 2.5) is painted first, so the canopy drawn after it leaves a shade
    // rim on the lower right.
    scope.drawPath(offsetPath(canopy, 1.5f, 2.5f), palette.canopyShade)
    scope.drawPath(canopy, palette.canopy)

    scope.clipPath(canopy) {
        // Inside the canopy clip, the larger offset in shade is painted and then the canopy color
        // again at a smaller offset. Only a band of shade remains along the inner lower-right
        // edges.
        scope.drawPath(offsetPath(canopy, 2.5f, 4.0f), scaleAlpha(palette.canopyShade, 0.45f))
        scope.drawPath(offsetPath(canopy, 0.6f, 1.0f), palette.canopy)
        for (spec in BOAT_SPECS.take(5)) {
            // Highlights sit up and to the left of each oval center (0.3 and 0.35 of bodyW) with
            // radius 0.55·bodyW. They use the full sway, not the per-index factor.
            val hx = crown.x + spec.x - spec.bodyW * 0.3f + sway
            val hy = crown.y + spec.bob - spec.bodyW * 0.35f
            scope.drawPath(buildCircle(Offset(hx, hy), spec.bodyW * 0.55f), palette.canopyLight)
        }
        val leaves = Path()
        // 22 small cupped strokes, each 3.2 wide, placed with random seeds 33 and 34. These differ
        // from the fruit's 31 and 32, so leaves and fruit don't share positions.
        for (i in 0 until 22) {
            val lx = crown.x - 26f + 52f * random(i, 33) + sway
            val ly = crown.y - 20f + 36f * random(i, 34)
            val leaf = Offset(lx, ly)
            leaves.moveTo(leaf.x - 1.6f, leaf.y)
            leaves.quadraticBezierTo(leaf.x, leaf.y + 1.8f, leaf.x + 1.6f, leaf.y)
        }
        scope.drawPath(leaves, scaleAlpha(palette.canopyShade, 0.6f), style = Stroke(0.6f))
    }

    for (i in 0 until 9) {
        val fx = crown.x - 20f + 40f * random(i, 31) + sway
        val fy = crown.y - 14f + 28f * random(i, 32)
        scope.drawPath(
            buildBlob(Offset(fx, fy), (1f + haze * 0.4f * (sin(time * 3f + i) * 0.5f + 0.5f)) * 2.6f),
            palette.fruit,
        )
    }
    if (isNight) {
        drawStringLights(crown, sway, scope)
    }
}

private fun SkyScene3.drawSwing(anchor: Offset, scope: DrawScope) {
    // The angle in radians combines a slow ±0.1 sine, a faster sine scaled by 0.22·haze and up to
    // 0.08 from the wave bump. The two knots are drawn before the transform, so they stay still.
    val swing = sin(time * 1.5f) * 0.1f + haze * 0.22f * sin(time * 2.6f)
    val angle = swing + waveBump(anchor.x) * 0.08f
    scope.drawPath(buildCircle(Offset(anchor.x - 3.3f, anchor.y + 0.4f), 0.9f), palette.rope)
    scope.drawPath(buildCircle(Offset(anchor.x + 3.3f, anchor.y + 0.4f), 0.9f), palette.rope)
    // Translating to the anchor and then rotating about Offset.Zero makes the ropes (26 long) and
    // the seat at 25.5 pivot around the anchor point.
    scope.withTransform({
        translate(anchor.x, anchor.y)
        rotate(waveHeightDeg(angle), Offset.Zero)
    }) {
        val ropes = Path()
        ropes.addRect(Rect(-3.6f, 0f, -3.0f, 26f))
        ropes.addRect(Rect(3.0f, 0f, 3.6f, 26f))
        scope.drawPath(ropes, palette.rope)
        scope.drawPath(buildRoundRect(-5.2f, 25.5f, 10.4f, 2.2f, 0.8f), palette.seat)
        scope.drawPath(buildRect(-5f, 27.2f, 10f, 0.5f), scaleAlpha(palette.wood, 0.6f))
        scope.drawPath(buildRect(-3.2f, 26.3f, 3f, 0.4f), scaleAlpha(Color.White, 0.3f))
    }
}

/**
 * The wire is a quadratic curve whose control point is 14 below the center. At t = 0.5 its y is
 * 0.25(c+4) + 0.5(c+14) + 0.25(c+2) = c + 8.5, so it sags in the middle.
 */
private fun SkyScene3.drawStringLights(center: Offset, sway: Float, scope: DrawScope) {
    val start = Offset(center.x - 22f + sway, center.y + 4f)
    val end = Offset(center.x + 22f + sway, center.y + 2f)
    val control = Offset(center.x + sway, center.y + 14f)
    val wire = Path()
    wire.moveTo(start.x, start.y)
    wire.quadraticBezierTo(control.x, control.y, end.x, end.y)
    scope.drawPath(wire, palette.canopyShade, style = Stroke(0.5f))
    for (i in 0 until 7) {
        // Points on the quadratic curve of the wire, hanging slightly below it.
        val t = (i + 0.5f) / 7f
        val rest = 1f - t
        // Quadratic Bezier weights (1-t)², 2t(1-t) and t² always sum to 1; for t = 0.5 they are
        // 0.25, 0.5, 0.25.
        val startWeight = rest * rest
        val controlWeight = rest * 2f * t
        val endWeight = t * t
        val bulb = Offset(
            start.x * startWeight + control.x * controlWeight + end.x * endWeight,
            startWeight * start.y + controlWeight * control.y + endWeight * end.y + 1f,
        )
        // flicker ranges from 0.2 to 1.0. The glint uses half of that as alpha, and each bulb gets
        // its own phase from i.
        val flicker = sin(time * 2.2f + i * 1.3f) * 0.4f + 0.6f
        drawGlint(scope, bulb, 5f, palette.lightBulb, flicker * 0.5f)
        scope.drawPath(buildCircle(bulb, 0.9f), palette.lightBulb)
    }
}

fun SkyScene3.drawClouds(scope: DrawScope) {
    CLOUD_LAYERS.forEachIndexed { i, layer ->
        val cx = lerpX(layer.depth) + 5f * sin(time * 0.09f + layer.phase)
        val cy = horizonY - layer.height + sin(time * 0.45f + layer.phase) * 2.4f
        val offset = Offset(cx, cy)
        val tilt = sin(time * 0.45f + layer.phase + 1.2f) * 0.06f
        scope.withTransform({
            translate(offset.x, offset.y)
            rotate(waveHeightDeg(tilt), Offset.Zero)
        }) {
            // drawCloudAt works in local coordinates around the origin, so the translate and
            // rotate place and tilt the whole cloud. The index wraps with %, which requires
            // palette.clouds to be non-empty, or % by zero throws.
            drawCloudAt(layer.size, palette.clouds[i % palette.clouds.size], i, scope)
        }
    }
}

private fun SkyScene3.drawCloudAt(
    cloudSize: Float,
    colors: ScenePalette.CloudColors,
    index: Int,
    scope: DrawScope,
) {
    // For cloudSize 10.5: height = 12.81 and mouth.y ≈ 6.66. The envelope narrows to 0.26·size
    // wide at the mouth, is full width at -0.08·height and domes up to about -0.66·height.
    val height = cloudSize * 1.22f
    val mouth = Offset(0f, 0.52f * height)
    val envelope = Path()
    envelope.moveTo(-cloudSize * 0.13f, mouth.y)
    envelope.cubicTo(
        -cloudSize * 0.28f, height * 0.36f,
        -cloudSize * 0.5f, 0.18f * height,
        -cloudSize * 0.5f, -height * 0.08f,
    )
    envelope.cubicTo(
        -cloudSize * 0.5f, 0.66f * -height,
        cloudSize * 0.5f, 0.66f * -height,
        cloudSize * 0.5f, -height * 0.08f,
    )
    envelope.cubicTo(
        cloudSize * 0.5f, 0.18f * height,
        cloudSize * 0.28f, height * 0.36f,
        cloudSize * 0.13f, mouth.y,
    )
    envelope.close()

    val gap = 0.32f * cloudSize
    val basketLeft = -cloudSize * 0.16f
    // The basket is gap = 0.32·size wide from -0.16·size, so it is centered on x = 0, and hangs
    // gap below the mouth. For size 10.5 it is 3.36 wide with its top at 6.66 + 3.36 = 10.02 and
    // 2.52 tall.
    val basket = Rect(basketLeft, mouth.y + gap, basketLeft + gap, mouth.y + gap + 0.24f * cloudSize)

    val ropes = Path()
    for (side in listOf(-1f, 1f)) {
        ropes.moveTo(side * cloudSize * 0.12f, mouth.y)
        // The ropes run from ±0.12·size at the mouth to ±(half the basket width - 0.4) at its top.
        // For size 10.5 that is ±1.26 to ±1.28.
        ropes.lineTo(side * ((basket.right - basket.left) / 2f - 0.4f), basket.top)
    }
    scope.drawPath(ropes, palette.rope, style = Stroke(0.45f))
    scope.drawPath(buildRoundRectFrom(basket, 0.8f), palette.basket)
    scope.drawPath(
        buildRect(basket.left - 0.3f, basket.top, basket.right - basket.left + 0.6f, 0.7f),
        palette.rope,
    )
    if (isNight) {
        // The fast flicker (frequency 9) stays between 0.3 and 0.8, with a per-cloud phase of
        // 2·index.
        val flicker = sin(time * 9f + index * 2.0f) * 0.25f + 0.55f
        drawGlint(scope, Offset(0f, mouth.y - 1f), cloudSize * 0.9f, SHADE_COLOR, flicker)
    }
    // The envelope is painted after the ropes and glint, so their upper parts are hidden behind
    // it.
    scope.drawPath(envelope, colors.main)

    // Stripes, shading and highlights stay inside the envelope.
    scope.clipPath(envelope) {
        for (offset in listOf(-2f, 0f, 2f)) {
            // Three vertical oval stripes 0.2·size wide start at -0.5, -0.1 and 0.3 times size
            // (centers at -0.4, 0 and 0.4). At 1.44·height tall from -0.72·height, they cover the
            // whole envelope.
            val left = offset * cloudSize * 0.2f - 0.1f * cloudSize
            val top = 0.72f * -height
            val stripe = Path()
            stripe.addOval(Rect(left, top, left + cloudSize * 0.2f, top + 1.44f * height))
            scope.drawPath(stripe, colors.stripe)
        }
        // Repaints a band from -0.62·height to -0.5·height in the main color over the stripes.
        scope.drawPath(buildRect(-cloudSize, 0.62f * -height, cloudSize * 2f, height * 0.12f), colors.main)
        // Darkens everything right of 0.08·size, more strongly at night (0.16 against 0.09 alpha).
        scope.drawPath(
            buildRect(cloudSize * 0.08f, -height, cloudSize, 2f * height),
            scaleAlpha(Color.Black, if (isNight) 0.16f else 0.09f),
        )
        scope.drawPath(
            buildEllipse(Offset(0.22f * -cloudSize, -height * 0.3f), cloudSize * 0.16f, height * 0.3f),
            scaleAlpha(Color.White, 0.45f),
        )
        if (isNight) {
            // The night glow is centered on the mouth with radius 0.9·height and fades to fully
            // transparent.
            scope.drawPath(
                buildRect(-cloudSize, -height, cloudSize * 2f, 2f * height),
                Brush.radialGradient(
                    listOf(scaleAlpha(SHADE_COLOR, 0.5f), scaleAlpha(SHADE_COLOR, 0.0f)),
                    mouth,
                    height * 0.9f,
                ),
            )
        }
    }
}

/**
 * Layers are painted back to front: far hills, fields clipped to them, near hills, dots, the small
 * tree and the bushes. The near band covers the lower part of the far band.
 */
fun SkyScene3.drawSkyline(scope: DrawScope) {
    // horizonY + 4 is below hillLine's lowest point (horizonY - 11), so the band closes under the
    // whole ridge.
    val back = buildCurve({ x -> hillLine(x) }, horizonY + 4f)
    scope.drawPath(
        back,
        Brush.linearGradient(
            listOf(palette.farHillTop, palette.farHillBottom),
            Offset(0f, horizonY - 28f),
            Offset(0f, horizonY),
        ),
    )
    drawFields(back, scope)

    val front = buildCurve({ x -> surfaceLine(x) }, horizonY + 6f)
    scope.drawPath(
        front,
        Brush.linearGradient(
            listOf(palette.nearHillTop, palette.nearHillBottom),
            Offset(0f, horizonY - 16f),
            Offset(0f, horizonY + 2f),
        ),
    )

    val dots = Path()
    // 22 dots of radius 0.55 are placed with seeds 91 and 92, 2 + 7·random below the near ridge.
    // Night uses palette.accents[1], so accents needs at least two entries.
    for (i in 0 until 22) {
        val x = size.width * random(i, 91)
        val y = surfaceLine(x) + 2f + 7f * random(i, 92)
        dots.addOval(Rect(x - 0.55f, y - 0.55f, x + 0.55f, y + 0.55f))
    }
    scope.drawPath(
        dots,
        scaleAlpha(if (isNight) palette.accents[1] else Color.White, if (isNight) 0.35f else 0.75f),
    )

    // The small tree stands at lerpX(0.46f), 2 units below the near ridge at that x.
    drawSmallTree(Offset(lerpX(0.46f), surfaceLine(lerpX(0.46f)) + 2f), scope)

    WAVE_SPECS.forEachIndexed { i, spec ->
        val x = lerpX(spec.position) + waveBump(lerpX(spec.position)) * 0.4f
        val y = surfaceLine(lerpX(spec.position)) - spec.radius * 1.1f
        val bush = Offset(x, y)
        scope.drawPath(buildRect(bush.x - 0.6f, bush.y, 1.2f, spec.radius * 1.2f), palette.wood)
        scope.drawPath(buildCircle(Offset(bush.x + 0.8f, bush.y + 0.8f), spec.radius), palette.foliageDark)
        scope.drawPath(
            buildCircle(bush, spec.radius),
            if (i % 2 == 0) palette.foliage else palette.foliageDark,
        )
        scope.drawPath(
            buildCircle(
                Offset(bush.x - spec.radius * 0.3f, bush.y - spec.radius * 0.3f),
                spec.radius * 0.45f,
            ),
            scaleAlpha(Color.White, if (isNight) 0.05f else 0.16f),
        )
    }
}

private fun SkyScene3.drawFields(clip: Path, scope: DrawScope) {
    // There are five colors for nine fields, so they cycle by i % 5 and nearHillTop appears twice.
    // accents[2] requires at least three accents.
    val colors = listOf(
        palette.nearHillBottom,
        palette.nearHillTop,
        palette.accents[2],
        palette.farHillBottom,
        palette.nearHillTop,
    )
    scope.clipPath(clip) {
        val marks = Path()
        for (i in 0 until 9) {
            // The lefts come from lerpX(-0.06 + 0.135·i), which gives -0.06 to 1.02 for i = 0..8,
            // plus up to 6 of jitter. Each top sits 3.5 to 5.5 below the far ridge at that left.
            // Widths are 20 to 30 and heights are 6.5.
            val left = lerpX(i * 0.135f + -0.06f) + 6f * random(i, 81)
            val rowBase = hillLine(left) + 3.5f
            val top = rowBase + random(i, 82) * 2f
            val field = Rect(left, top, 20f + left + 10f * random(i, 83), 6.5f + top)
            // Slight skew so the fields don't look perfectly aligned.
            val matrix = Matrix()
            // values[1] is row 1, column 0 of the column-major 4×4 matrix, so y' = y + k·x. The
            // shear is about the origin, so its offset grows with a field's absolute x.
            matrix.values[1] = (random(i, 84) - 0.5f) * 0.05f
            val shape = buildRoundRectFrom(field, 2.4f)
            shape.transform(matrix)
            scope.drawPath(shape, scaleAlpha(colors[i % colors.size], if (isNight) 0.24f else 0.36f))
            // Only even fields get a row of dots along their top edge, every 2.2 from left + 2 to
            // before right - 2. All the dots go into one path that is drawn once after the loop.
            if (i % 2 == 0) {
                var x = field.left + 2f
                while (x < field.right - 2f) {
                    marks.addOval(Rect(x - 0.8f, field.top - 1f, x + 0.8f, field.top + 0.6f))
                    x += 2.2f
                }
            }
        }
        scope.drawPath(marks, scaleAlpha(palette.foliageDark, if (isNight) 0.3f else 0.4f))
    }
}

private fun SkyScene3.drawSmallTree(base: Offset, scope: DrawScope) {
    // The first two fruits use fruitSize and the third uses 0.8.
    val fruitSize = 0.9f
    // A ground shadow is offset 1 right. The trunk is 7 tall and ends 0.5 below base, and the
    // crown blob is centered 11 above.
    scope.drawPath(buildEllipse(Offset(base.x + 1f, base.y + 0.2f), 9f, 2.2f), palette.nearHillBottom)
    scope.drawPath(buildRoundRect(base.x - 0.8f, base.y - 6.5f, 1.6f, 7f, 0.4f), palette.wood)
    val crown = buildBlob(Offset(base.x, base.y - 11f), 12f)
    scope.drawPath(crown, palette.foliageDark)
    scope.clipPath(crown) {
        // Inside the crown clip, a lighter copy shifted up and left leaves a darker edge on the
        // lower right.
        scope.drawPath(offsetPath(crown, -1.4f, -1.4f), palette.foliage)
    }
    // Fruit alpha is 0.5 at haze = 0 and 1.0 at haze = 1.
    val glow = haze * 0.5f + 0.5f
    for ((dx, dy, r) in listOf(
        Triple(-2.6f, -13f, fruitSize),
        Triple(2.4f, -10.5f, fruitSize),
        Triple(-0.4f, -8.4f, 0.8f),
    )) {
        scope.drawPath(buildCircle(Offset(base.x + dx, base.y + dy), r), scaleAlpha(palette.fruit, glow))
    }
}

fun SkyScene3.drawMeadow(scope: DrawScope) {
    // The wave curve is extended to both bottom corners and closed. The gradient runs from
    // horizonY - 4 (the curve's highest point) to horizonY + 70, with the furrows clipped to the
    // same shape.
    val meadow = buildWaveCurve()
    meadow.lineTo(size.width + 10f, size.height)
    meadow.lineTo(-10f, size.height)
    meadow.close()
    scope.drawPath(
        meadow,
        Brush.linearGradient(
            listOf(palette.meadowTop, palette.meadowMid, palette.meadowBottom),
            Offset(0f, horizonY - 4f),
            Offset(0f, horizonY + 70f),
        ),
    )
    drawFurrows(meadow, scope)

    val glow = sunStrength
    // A warm patch under sunPosition fades with sunStrength and is skipped below 0.01.
    if (glow > 0.01f) {
        scope.drawPath(
            buildEllipse(Offset(sunPosition.x, horizonY + 19f), 70f, 13f),
            scaleAlpha(palette.grassLight, glow * 0.3f),
        )
    }
    drawGrassTufts(scope)
    drawGrassBlades(scope)
    for (i in 0 until 14) {
        val x = size.width * random(i, 51)
        // The 14 flowers fill the area from horizonY + 44 down to the bottom edge, scaled by a
        // random value with seed 52.
        val y = horizonY + 44f + (size.height - horizonY - 44f) * random(i, 52)
        drawFlower(Offset(x, y), i, scope)
    }
}

// Bands following the wave curve, getting wider towards the bottom.
private fun SkyScene3.drawFurrows(clip: Path, scope: DrawScope) {
    // Inside the clip lambda, the innermost receiver is the DrawScope, so size is qualified to use
    // the scene's size, while waveHeight and horizonY still resolve to the scene.
    scope.clipPath(clip) {
        val bands = Path()
        var offset = 6f
        while (offset < this@drawFurrows.size.height - horizonY + 10f) {
            // Each band is thickness thick, and the next band starts 2.1·thickness lower, leaving
            // a gap of 1.1·thickness. For offset 6: thickness = 3.38, and the next offset is 13.10
            // with thickness 4.30. Bands stop once offset reaches height - horizonY + 10.
            val thickness = 0.13f * offset + 2.6f
            bands.moveTo(-10f, waveHeight(-10f) + offset)
            var x = -10f
            while (x < this@drawFurrows.size.width + 10f) {
                x += 8f
                bands.lineTo(x, waveHeight(x) + offset)
            }
            // The return pass runs back along the lower edge from the last forward x, stepping by
            // 8. Its last point is x = -2, and close() joins it to the start at x = -10.
            while (x > -10f) {
                bands.lineTo(x, waveHeight(x) + offset + thickness)
                x -= 8f
            }
            bands.close()
            offset += thickness * 2.1f
        }
        scope.drawPath(bands, scaleAlpha(palette.meadowTop, if (isNight) 0.14f else 0.32f))
    }
}

private fun SkyScene3.drawGrassTufts(scope: DrawScope) {
    val tufts = Path()
    var x = -8f
    var i = 0
    // A tuft every 2.1 units across the top edge, each with a base 2.2 wide set 0.8 below the
    // curve. Height is 1.4 + 1.6·random, and the tip leans with the bump plus a small sine.
    while (x < size.width + 8f) {
        val base = waveHeight(x)
        val tall = random(i, 43) * 1.6f + 1.4f
        val lean = waveBump(x) * 1.4f + sin(time * 1.7f + 0.2f * x) * 0.3f
        tufts.moveTo(x - 1.1f, 0.8f + base)
        tufts.quadraticBezierTo(x - 0.4f, base - 0.4f * tall, lean + x, base - tall)
        tufts.quadraticBezierTo(0.5f + x, base - tall * 0.3f, 1.1f + x, 0.8f + base)
        x += 2.1f
        i++
    }
    scope.drawPath(tufts, palette.meadowTop)
}

private fun SkyScene3.drawGrassBlades(scope: DrawScope) {
    val layers = listOf(Path(), Path())
    for (i in 0 until 48) {
        // 48 clumps: the first 20 sit 3 to 10 below the meadow edge, and the rest spread from
        // horizonY + 14 to the bottom. Each clump has four blades spread at ±0.6 and ±1.8 times
        // scale.
        val x = -6f + (size.width + 12f) * random(i, 41)
        val y = if (i < 20) {
            waveHeight(x) + 3f + 7f * random(i, 42)
        } else {
            horizonY + 14f + (size.height - horizonY - 14f) * random(i, 42)
        }
        val lean = sin(time * 1.1f + i) * 0.6f + waveBump(x) * 2.2f
        val scale = random(i, 44) * 0.5f + 0.8f
        listOf(-1.8f, -0.6f, 0.6f, 1.8f).forEachIndexed { j, spread ->
            val tall = (3f + (if (j != 1 && j != 2) 0f else 1.4f)) * scale
            // Blades alternate by j % 2 between the two paths. layers[1] is drawn after layers[0],
            // so its blades end up on top.
            val blade = layers[j % 2]
            val dx = spread * scale
            val bx = x + dx
            blade.moveTo(bx - 0.5f, y)
            blade.quadraticBezierTo(bx, y - tall * 0.6f, dx * 1.5f + x + lean, y - tall)
            blade.quadraticBezierTo(0.3f + bx, y - tall * 0.5f, bx + 0.5f, y)
        }
    }
    scope.drawPath(layers[0], palette.grassLight)
    scope.drawPath(layers[1], palette.meadowBottom)
}

private fun SkyScene3.drawFlower(center: Offset, index: Int, scope: DrawScope) {
    // Indices not divisible by 3 get three petals 2.1 rad apart, starting straight up at -π/2, and
    // return early. Indices 0, 3, 6, 9 and 12 get five petals 1.256 rad apart and a center dot.
    if (index % 3 != 0) {
        for (petal in 0 until 3) {
            val angle = petal * 2.1f - 1.5707964f
            val px = center.x + cos(angle) * 1.4f
            val py = center.y + sin(angle) * 1.4f
            scope.drawPath(buildCircle(Offset(px, py), 1.3f), scaleAlpha(palette.grassLight, 0.8f))
        }
        return
    }
    for (petal in 0 until 5) {
        val angle = petal * 1.256f
        val px = center.x + cos(angle) * 1.5f
        val py = center.y + sin(angle) * 1.5f
        scope.drawPath(buildCircle(Offset(px, py), 1.1f), scaleAlpha(palette.accents[1], 0.9f))
    }
    scope.drawPath(buildCircle(center, 0.9f), palette.flowerCenter)
}

fun SkyScene3.drawPuddle(scope: DrawScope) {
    val level = tideLevel()
    // The puddle is skipped at tideLevel ≤ 0.01. Otherwise rx runs 10 to 54 and ry 3 to 10 as
    // level goes 0 to 1; at level 0.5, rx = 32 and ry = 6.5.
    if (level <= 0.01f) {
        return
    }
    val center = Offset(tideX + 3f, horizonY + 21f)
    val rx = 10f + 44f * level
    val ry = 3f + 7f * level
    val puddle = buildEllipse(center, rx, ry)
    scope.drawPath(offsetPath(puddle, 0f, 0.8f), scaleAlpha(palette.puddleEdge, level * 0.8f + 0.2f))
    scope.drawPath(puddle, scaleAlpha(palette.puddle, 0.75f * level + 0.25f))
    // Everything inside the clip stays within the ellipse: the vertical shine gradient over the
    // middle half of its height, the rainbow stripes, a pulsing highlight that slides 1.2 right,
    // and a small fixed glint.
    scope.clipPath(puddle) {
        scope.drawPath(
            puddle,
            Brush.linearGradient(
                listOf(scaleAlpha(palette.puddleShine, 0.35f), scaleAlpha(palette.puddleShine, 0.0f)),
                Offset(center.x, center.y - ry / 2f),
                Offset(center.x, center.y + ry / 2f),
            ),
        )
        val fade = 1f - window(26.0, 2.0)
        val rainbow = window(16.2, 1.2)
        val strength = rainbow * fade
        if (strength > 0.01f) {
            // One stripe 1.6 wide per rainbow color, starting 4 right of center and spanning the
            // full ellipse height. They show only while window(16.2, 1.2)·(1 - window(26.0, 2.0))
            // exceeds 0.01.
            palette.rainbow.forEachIndexed { i, color ->
                scope.drawPath(
                    buildRect(center.x + 4f + i * 1.6f, center.y - ry, 1.6f, ry * 2f),
                    scaleAlpha(color, 0.55f * strength),
                )
            }
        }
        val pulse = sin(time * 2.6f) * 0.5f + 0.5f
        scope.drawPath(
            buildEllipse(
                Offset(center.x - rx * 0.2f + 1.2f * pulse, center.y - ry * 0.2f),
                0.3f * rx,
                0.22f * ry,
            ),
            scaleAlpha(palette.puddleShine, pulse * 0.25f + 0.4f),
        )
        val small = 0.12f * ry
        scope.drawPath(
            buildEllipse(Offset(center.x + 0.26f * rx, center.y + small), 0.1f * rx, small),
            scaleAlpha(palette.puddleShine, 0.35f),
        )
    }
    // The outline is stroked last, over the clipped content, with alpha 0.6·level.
    scope.drawPath(puddle, scaleAlpha(palette.puddleEdge, level * 0.6f), style = Stroke(0.6f))
}

fun SkyScene3.rainbowCenter(): Offset = Offset(lerpX(0.7f), horizonY + 4f)

fun SkyScene3.drawRainbow(scope: DrawScope) {
    // Before saturate, the ratio is 0 at hour 15.8, 0.5 at 16.6 and 1 at 17.4. The sweep of
    // progress·180° grows the arc from its left end over the top.
    val progress = saturate(((hour - 15.8) / 1.6).toFloat())
    val fade = 1f - window(26.0, 2.0)
    if (progress > 0f && fade > 0f) {
        val center = rainbowCenter()
        val alpha = palette.rainbowOpacity * fade
        val sweep = progress * 180f
        // A wide halo (stroke 24.3) at radius 57.25 is drawn under the colored bands, using
        // rainbowNight at night.
        scope.drawPath(
            buildArc(center, 57.25f, 180f, sweep),
            scaleAlpha(if (isNight) palette.rainbowNight else Color.White, (if (isNight) 0.12f else 0.22f) * fade),
            style = Stroke(9 * 2.7f),
        )
        palette.rainbow.forEachIndexed { i, color ->
            scope.drawPath(
                buildArc(center, 64f - i * 2.7f, 180f, sweep),
                scaleAlpha(color, alpha),
                style = Stroke(3.1000001f),
            )
        }
        // A thin white line at radius 65.2, near the outer edge of the outermost ring.
        scope.drawPath(
            buildArc(center, 65.2f, 180f, sweep),
            scaleAlpha(Color.White, 0.35f * alpha),
            style = Stroke(0.8f),
        )
        for (i in 0 until 6) {
            // Sparkle positions t = 0.1, 0.26, ..., 0.9 appear only once the arc has grown past
            // them. The angle (1 + t)·π follows the arc, and the radius cycles through five ring
            // radii by i % 5. A sparkle shows only while its twinkle is above 0.2.
            val t = 0.16f * i + 0.1f
            if (t < progress) {
                val twinkle = max(0f, sin(time * 2.2f + i * 2.3f))
                if (twinkle > 0.2f) {
                    val r = 64f - i % 5 * 2.7f
                    val angle = (1f + t) * 3.1415927f
                    val px = center.x + cos(angle) * r
                    val py = center.y + r * sin(angle)
                    scope.drawPath(
                        buildSparkle(Offset(px, py), twinkle * 2.8f),
                        scaleAlpha(Color.White, 0.9f * fade),
                    )
                }
            }
        }
        // Glowing tip at the growing end of the arc.
        if (progress < 1f) {
            // The tip is at angle π + progress·π on the halo radius 57.25, so it tracks the arc's
            // end. It is drawn only while progress < 1.
            val angle = progress * 3.1415927f + 3.1415927f
            val tip = Offset(center.x + 57.25f * cos(angle), center.y + 57.25f * sin(angle))
            drawGlint(scope, tip, 9f, Color.White, fade * 0.6f)
            scope.drawPath(buildSparkle(tip, 4.5f), scaleAlpha(Color.White, fade * 0.95f))
        }
    }
}

fun SkyScene3.drawHarbor(scope: DrawScope) {
    // It draws two shade strips, a row of arched shapes with bars every 6.4 units, a wavy line, 16
    // tilted ellipses along that line and six clusters of ellipses and circles. All of it runs
    // from lerpX(0.42f) to 8 past the right edge.
    val pierLeft = lerpX(0.42f)
    val pierRight = size.width + 8f
    val shareHeight = horizonY - 11f
    val bottom = horizonY + 8f

    val shade = Path()
    // Two strips 1.8 tall, at 4 and 11 below shareHeight.
    shade.addRect(Rect(pierLeft - 2f, 4f + shareHeight, pierRight, 4f + shareHeight + 1.8f))
    shade.addRect(Rect(pierLeft - 2f, 11f + shareHeight, pierRight, 11f + shareHeight + 1.8f))
    scope.drawPath(shade, palette.pierShade)

    val pier = Path()
    val boats = Path()
    val pitch = 6.4f
    val boatLength = 3.6f
    var x = pierLeft
    // Each step adds an arched shape 3.6 wide, rising from bottom to shareHeight + 1.6 with a
    // quadratic hump, plus a bar 1 wide starting 2.6 to its right.
    while (x < pierRight) {
        val boat = Path()
        boat.moveTo(x, bottom)
        boat.lineTo(x, shareHeight + 1.6f)
        boat.quadraticBezierTo(x + 1.8f, shareHeight - 1.6f, x + boatLength, shareHeight + 1.6f)
        boat.lineTo(x + boatLength, bottom)
        boat.close()
        boats.addPath(boat)
        pier.addRect(
            Rect(
                left = x + 2.6f,
                top = shareHeight + 1.2f,
                right = x + 2.6f + 1f,
                bottom = bottom - shareHeight + (shareHeight + 1.2f),
            ),
        )
        x += pitch
    }
    scope.drawPath(boats, palette.hull)
    scope.drawPath(pier, palette.pierShade)

    val lineY = shareHeight + 5f
    val waterline = Path()
    waterline.moveTo(pierLeft - 2f, lineY)
    var lx = pierLeft
    while (lx < pierRight) {
        // The line sits 5 below shareHeight with y = lineY + 1.8·sin(0.21x), sampled every 2
        // units.
        waterline.lineTo(lx, sin(0.21f * lx) * 1.8f + lineY)
        lx += 2f
    }
    scope.drawPath(waterline, palette.seaSurface, style = Stroke(0.7f))

    val ripples = 16
    for (i in 0 until ripples) {
        // Ripples sit at (i + 0.3)/16 of the span, with y on the same sine as the line. Rotation
        // alternates -0.7 and 0.6 rad plus a sway that grows with the wave bump. The ellipse is
        // offset 1.8 along the rotated x, so it pivots about one end.
        val rx = pierLeft + (pierRight - pierLeft) * (0.3f + i) / ripples
        val ry = sin(rx * 0.21f) * 1.8f + lineY
        val sway = waveBump(rx) * 0.4f * sin(time * 6f + i)
        scope.withTransform({
            translate(rx, ry)
            rotate(waveHeightDeg((if (i % 2 == 0) -0.7f else 0.6f) + sway), Offset.Zero)
        }) {
            val riple = buildEllipse(Offset(1.8f, 0f), 3.4f, 1.7f)
            scope.drawPath(riple, palette.leaf)
        }
    }

    for ((j, bx) in listOf(0.46f, 0.55f, 0.63f, 0.72f, 0.80f, 0.97f).withIndex()) {
        val ax = lerpX(bx)
        // Each of the six clusters sits on the line plus 1.5·random(j, 21). Its three ellipses are
        // 2.1 rad apart, starting at a random angle of up to 3 rad.
        val ay = sin(lerpX(bx) * 0.21f) * 1.8f + lineY + random(j, 21) * 1.5f
        val center = Offset(ax, ay)
        for (k in 0 until 3) {
            val ang = k * 2.1f + random(j, 22) * 3f
            val ox = center.x + cos(ang) * 3.4f
            val oy = center.y + sin(ang) * 2.4f
            val oval = buildEllipse(Offset(ox, oy), 3.6f, 2f)
            scope.drawPath(oval, palette.leaf)
        }
        // The circle size grows by up to 25% with haze. It is drawn as a shadow circle offset
        // (0.4, 0.5), then the main circle, then a 280° arc from 20°. Even clusters also get a
        // small circle 4.2 right and 3 down.
        val s = 1f + haze * 0.25f
        val shadow = Offset(center.x + 0.4f, center.y + 0.5f)
        val wing = s * 2.1f
        scope.drawPath(buildCircle(shadow, wing), palette.miniWhite)
        scope.drawPath(buildCircle(center, wing), palette.wakeWhite)
        scope.drawPath(buildArc(center, 1.1f * s, 20f, 280f), palette.miniWhite, style = Stroke(0.6f))
        if (j % 2 == 0) {
            scope.drawPath(
                buildCircle(Offset(center.x + 4.2f, center.y + 3f), 1.4f),
                palette.wakeWhite,
            )
        }
    }
}
