/*
 * Paints an animated underwater scene onto a DrawScope as extension functions of AvatarFigure,
 * reading its time, canvasSize, theme and isNight on every frame. drawOceanBackdrop fills the
 * water, then calls the other layers in back-to-front order, so each later layer covers the
 * earlier ones: light rays, reef columns, the sea floor with its props, kelp, fish, bubbles and
 * night plankton. It finishes with the wavy surface band. Vertical placement comes from three
 * helpers: getWaterLevel sets the surface line, getFloorY the sand line, and getWaveHeight the
 * sand's wavy outline. Motion comes from sin and cos of time, and per-item variety comes from
 * noise, with a different second argument for each property.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * One entry per fish school; drawFishSchool reads each entry's spacing, offset, depth, count,
 * scale and colorIndex, so the list holds six schools.
 */
private val kelpSpecs = listOf(
    StyleParams(0.08f, 7.0f, 4, 5.0f, 1, 0.0f),
    StyleParams(0.34f, -5.5f, 1, 10.0f, 0, 0.3f),
    StyleParams(0.52f, 8.5f, 3, 6.0f, 2, 0.62f),
    StyleParams(0.72f, -6.5f, 6, 4.2f, 3, 0.15f),
    StyleParams(0.9f, 3.6f, 1, 8.0f, 1, 0.85f),
    StyleParams(0.2f, -4.0f, 2, 7.0f, 2, 0.48f),
)

fun AvatarFigure.drawBubbles(scope: DrawScope) {
    val bubbles = Path()
    for (i in 0 until 12) {
        // The column positions match drawFrontKelp's seven clusters (i % 7 * 0.155 + 0.04), so
        // bubbles rise from among the kelp; bubbles 7 to 11 reuse columns 0 to 4 with other noise.
        val x = xAt(i % 7 * 0.155f + 0.04f) + 3 * noise(i, 135)
        // Distance from the sand surface up to the water line, since smaller y is higher on
        // screen.
        val rise = getWaveHeight(x) - getWaterLevel()
        // Each bubble loops from the sea floor up to the water level
        val progress = wrap(time * (noise(i, 136) * 0.05f + 0.06f) + noise(i, 137), 1.0f)
        val drift = 2 * sin(time * 2 + i) + x
        // With progress 0 the bubble sits on the sand, and with progress 1 it sits at the water
        // level; y follows x, not the swaying drift value.
        val y = getWaveHeight(x) - rise * progress
        // The radius grows by up to 0.4 as the bubble rises. All bubbles share one path, so they
        // are stroked in a single draw call.
        bubbles.addPath(circlePath(Offset(drift, y), noise(i, 138) * 1.1f + 0.6f + progress * 0.4f))
    }
    scope.drawPath(bubbles, withAlpha(theme.lightColor, if (!isNight) 0.7f else 0.4f), style = Stroke(width = 0.5f))
}

fun AvatarFigure.drawOceanBackdrop(scope: DrawScope) {
    val waterLevel = getWaterLevel()
    val width = canvasSize.width
    val depth = canvasSize.height - getWaterLevel()
    // The rectangle overshoots both sides by 10 and the bottom by 10, so wave wobble never shows a
    // gap at the edges; the gradient runs from the water level down to the canvas bottom.
    scope.drawPath(
        rectPath(-10f, waterLevel, width + 20, depth + 10),
        Brush.linearGradient(
            listOf(theme.waterTop, theme.waterBottom),
            Offset(0f, getWaterLevel()),
            Offset(0f, canvasSize.height),
        ),
    )
    // Call order is paint order, from the back layers to the front ones.
    drawLightRays(scope)
    drawReef(scope)
    drawSeaFloor(scope)
    drawFrontKelp(scope)
    drawFishSchool(scope)
    drawBubbles(scope)
    if (isNight) drawGlowingPlankton(scope)
    val surface = Path()
    surface.moveTo(-10f, getWaterLevel())
    var x = -10f
    // x grows before each lineTo, so points run from -7 to just past width + 10, spaced 3 apart,
    // with a ripple of ±0.8.
    while (x <= canvasSize.width + 10) {
        x += 3f
        surface.lineTo(x, getWaterLevel() + sin(0.3f * x + time * 1.8f) * 0.8f)
    }
    // Closing 10 above the water level turns the ripple line into a band that covers the water's
    // top edge.
    surface.lineTo(canvasSize.width + 10, getWaterLevel() - 10)
    surface.lineTo(-10f, getWaterLevel() - 10)
    surface.close()
    scope.drawPath(surface, theme.surface)
    scope.drawPath(
        rectPath(-10f, getWaterLevel() + 0.6f, canvasSize.width + 20, 1.0f),
        withAlpha(theme.foam, if (isNight) 0.25f else 0.5f),
    )
}

/**
 * Two groups of three blades sit at xAt(0) and xAt(1), moved 2 outward. The base is 6 below the
 * canvas, so the roots are cut off. The seed index * 3 + blade gives each of the six blades its
 * own noise.
 */
fun AvatarFigure.drawBackKelp(scope: DrawScope) {
    val baseY = canvasSize.height + 6
    listOf(0f, 1f).forEachIndexed { index, progress ->
        val anchorX = xAt(progress) + (if (index == 0) -2 else 2)
        for (blade in 0 until 3) {
            val origin = Offset(anchorX + (blade - 1) * 4.4f, baseY)
            val seed = index * 3 + blade
            scope.drawPath(
                kelpBladePath(origin, 34 + 14 * noise(seed, 142), 5 + noise(seed, 143) * 1.6f, index * 2.1f + blade * 1.2f),
                if (blade == 1) theme.kelpLight else theme.kelpDark,
            )
        }
    }
}

fun AvatarFigure.drawFrontKelp(scope: DrawScope) {
    for (cluster in 0 until 7) {
        // The cluster is offset by 8 * (noise - 0.5), which keeps it within ±4 when noise stays
        // between 0 and 1.
        val anchorX = xAt(0.155f * cluster + 0.04f) + 8 * (noise(cluster, 130) - 0.5f)
        // The base is 3 below the sand curve, so the blade appears to grow out of it.
        val base = Offset(anchorX, getWaveHeight(anchorX) + 3)
        for (blade in 0 until 3) {
            // cluster * 3 + blade gives each of the 21 blades a distinct seed, from 0 to 20.
            val seed = cluster * 3 + blade
            val height = 18 + 22 * noise(seed, 131)
            val origin = Offset(base.x + (blade - 1) * 2.6f, base.y)
            scope.drawPath(
                kelpBladePath(origin, height, noise(seed, 132) * 1.4f + 3, 1.3f * cluster + blade * 0.9f),
                if (blade == 1) theme.kelpLight else theme.kelpDark,
            )
        }
    }
}

/**
 * Builds a closed leaf shape. One cubic runs up the left edge to a swaying tip and a second cubic
 * runs back down the right edge. Only the tip moves the full ±4 sway; the lower control points
 * move 0.2 or 0.3 of it, so the base stays put.
 */
fun AvatarFigure.kelpBladePath(base: Offset, height: Float, width: Float, seed: Float): Path {
    val sway = 4 * sin(time * 0.9f + seed)
    val topPoint = Offset(base.x + sway, base.y - height)
    val blade = Path()
    val halfWidth = width / 2
    blade.moveTo(base.x - halfWidth, base.y)
    val leftBend = sway * 0.2f
    val rightBend = sway * 0.3f
    // Example: width 4, height 30, sway 0. The left edge goes from (bx-2, by) through controls
    // (bx-4, by-12) and (bx-3.6, by-22.5) to the tip (bx, by-30).
    blade.cubicTo(
        base.x - width + leftBend, base.y - 0.4f * height,
        topPoint.x - 0.9f * width - rightBend, base.y - 0.75f * height,
        topPoint.x, topPoint.y,
    )
    blade.cubicTo(
        topPoint.x + 0.6f * width - rightBend, base.y - 0.7f * height,
        base.x + width + leftBend, base.y - 0.35f * height,
        base.x + halfWidth, base.y,
    )
    blade.close()
    return blade
}

/**
 * Draws one fish in local coordinates centred on the origin, with the head toward +x. The
 * transform places and rotates it, and length sets every proportion.
 */
fun AvatarFigure.drawFish(center: Offset, length: Float, angle: Float, color: Color, tailWag: Float, scope: DrawScope) {
    scope.withTransform({
        translate(center.x, center.y)
        rotate(Math.toDegrees(angle.toDouble()).toFloat(), Offset.Zero)
        // Mirror fish heading left so they stay upright
        if (abs(angle) > PI.toFloat() / 2) {
            // At angle π the rotation alone would turn the fish upside down; the vertical flip
            // restores it.
            scale(1.0f, -1.0f, Offset.Zero)
        }
    }) {
        // Example for length 5: half 2.5, back -2.5, tail root at x -2, tail tip at x -3.625, and
        // tailWag 0.35 shifts the tail tips by 0.875.
        val half = length / 2
        val back = -half
        val tailRoot = Offset(0.8f * back, 0.0f)
        val tail = Path()
        tail.moveTo(tailRoot.x, tailRoot.y)
        val tailX = 1.45f * back
        val wag = tailWag * half
        tail.lineTo(tailX, back * 0.55f + wag)
        tail.quadraticBezierTo(1.2f * back, wag, tailX, 0.55f * half + wag)
        tail.close()
        drawPath(tail, withAlpha(color, 0.85f))
        val fin = Path()
        // The fin uses negative y (fractions of back), so it sits on the fish's upper side.
        fin.moveTo(back * 0.2f, 0.5f * back)
        val lift = back * 0.1f
        fin.quadraticBezierTo(lift, back * 0.95f, 0.3f * half, 0.48f * back)
        fin.close()
        drawPath(fin, withAlpha(color, 0.85f))
        val body = ovalPath(Offset.Zero, length * 0.95f, 0.56f * length)
        drawPath(body, color)
        // The clip keeps both shading strips inside the body oval: a light lower band and a faint
        // dark vertical stripe just behind the centre.
        clipPath(body) {
            drawPath(rectPath(back, half * 0.12f, length, half), withAlpha(Color.White, 0.22f))
            drawPath(rectPath(back * 0.05f, back, half * 0.2f, length), withAlpha(Color.Black, 0.1f))
        }
        // The eye sits forward at 0.46 of half, and its radius never drops below 0.45, so small
        // fish still show one.
        drawPath(circlePath(Offset(half * 0.46f, lift), max(length * 0.085f, 0.45f)), AvatarFigure.eyeColor)
    }
}

fun AvatarFigure.drawFishSchool(scope: DrawScope) {
    // The school band starts at least 14 below the surface and no more than 96 above the floor.
    val baseY = max(getWaterLevel() + 14, getFloorY() - 96)
    val loop = canvasSize.width + 90
    kelpSpecs.forEachIndexed { index, style ->
        val x = wrap(time * style.spacing + style.offset * loop, loop) - 45
        // The sign of spacing sets both the travel direction and the facing; π triggers the mirror
        // in drawFish.
        val facing = if (style.spacing > 0f) 0f else PI.toFloat()
        // depth 0 places a school at baseY and depth 1 places it 12 above the floor.
        val y = baseY + (getFloorY() - 12 - baseY) * style.depth
        val count = style.count
        for (slot in 0 until count) {
            // Followers trail behind the leader, 1.7 * scale apart. Example: scale 5 and count 4
            // give offsets 0, -8.5, -17 and -25.5 for a rightward school.
            val offsetX = style.scale * slot * 1.7f * (if (style.spacing > 0f) -1 else 1)
            val offsetY = (noise(index * 9 + slot, 133) - 0.5f) * 9
            val fishX = x + offsetX + 2 * sin(time * 0.8f + slot)
            val fishY = y + offsetY + sin(time * 1.6f + slot * 1.4f + index) * 1.4f
            val roll = 0.35f * sin(time * (8 + 3 * noise(slot, 134)) + slot * 2)
            // colorIndex must be a valid index into theme.fishColors. roll is passed in as the
            // tail wag.
            drawFish(Offset(fishX, fishY), style.scale, facing, theme.fishColors[style.colorIndex], roll, scope)
        }
    }
}

fun AvatarFigure.drawSeaFloor(scope: DrawScope) {
    val seabed = Path()
    // The sand polygon is closed 10 below the canvas and follows getWaveHeight in steps of 4.
    seabed.moveTo(-10f, canvasSize.height + 10)
    var x = -10f
    while (x <= canvasSize.width + 10) {
        seabed.lineTo(x, getWaveHeight(x))
        x += 4f
    }
    seabed.lineTo(canvasSize.width + 10, canvasSize.height + 10)
    seabed.close()
    scope.drawPath(seabed, theme.sand)
    val ridges = Path()
    repeat(10) { index ->
        val ridgeX = canvasSize.width * noise(index, 122)
        // This recomputes the same x as ridgeX. Each ridge is a 10-wide arc that rises 1.6 and
        // sits 6 or more below the sand line.
        val ridgeY = getWaveHeight(canvasSize.width * noise(index, 122)) + 6 + 18 * noise(index, 123)
        val p = Offset(ridgeX, ridgeY)
        ridges.moveTo(p.x - 5, p.y)
        ridges.quadraticBezierTo(p.x, p.y - 1.6f, p.x + 5, p.y)
    }
    scope.drawPath(ridges, theme.sandShade, style = Stroke(0.7f, cap = StrokeCap.Round))
    repeat(7) { index ->
        val pebbleX = canvasSize.width * noise(index, 124)
        val pebbleY = getWaveHeight(pebbleX) + 3 + 12 * noise(index, 125)
        scope.drawPath(ovalPath(Offset(pebbleX, pebbleY), 2 * noise(index, 126) + 2.6f, 1.6f), theme.sandShade)
    }

    drawShell(Offset(xAt(0.3f), getWaveHeight(xAt(0.3f)) + 5), scope)
    drawShell(Offset(xAt(0.83f), getWaveHeight(xAt(0.83f)) + 9), scope)
    drawStarfish(Offset(xAt(0.62f), getWaveHeight(xAt(0.62f)) + 7), scope)
    drawCoral(scope)

    listOf(0.16f, 0.71f).forEachIndexed { index, progress ->
        val clamX = xAt(progress)
        val clamY = getWaveHeight(clamX) + 4 + index * 3
        val clam = Offset(clamX, clamY)
        scope.drawPath(ovalPath(clam, 4.4f, 1.8f), theme.clamShell)
        scope.drawPath(ovalPath(Offset(clam.x, clam.y - 0.3f), 3.6f, 1.2f), theme.clamInner)
        // The sparkle shows only while the sine is above 0.8, a short part of each cycle. The
        // second clam is offset by a phase of 2.6 and sits 3 deeper.
        val burst = max(0.0f, sin(time * 1.3f + index * 2.6f))
        if (burst > 0.8f) {
            scope.drawPath(sparklePath(Offset(clam.x + 1, clam.y - 1), burst * 1.8f), theme.sparkle)
        }
    }
}

/**
 * Draws rock columns every 78 px, starting at xAt(0.12), until x passes width + 10. Each column
 * spans from 4 above the water line (bottom, the smaller y) down to 2 below the sand (top). If top
 * is not below bottom, both edge loops do nothing.
 */
fun AvatarFigure.drawReef(scope: DrawScope) {
    var x = xAt(0.12f)
    var index = 0

    while (x < canvasSize.width + 10) {
        val top = getWaveHeight(x) + 2
        val bottom = getBottomY(this) + 4

        val reefPath = Path()
        reefPath.moveTo(x - 3.8f, bottom)
        var y = bottom
        // The left edge walks down in steps of 6, clamped to top, with a 0.5 wobble; the next loop
        // walks the right edge back up.
        while (y < top) {
            y = min(y + 6, top)
            reefPath.lineTo(sin(0.15f * y + time * 1.4f) * 0.5f + (x - 3.8f), y)
        }
        while (y > bottom) {
            reefPath.lineTo(x + 3.8f + sin(y * 0.15f + time * 1.4f) * 0.5f, y)
            y = max(y - 6, bottom)
        }
        reefPath.lineTo(x + 3.8f, bottom)
        reefPath.close()
        scope.drawPath(reefPath, theme.rock)

        scope.clipPath(reefPath) {
            val span = top - bottom
            // This shading strip starts at x + 1, so the clip trims it at the right edge, x + 3.8.
            drawPath(rectPath(1 + x, bottom, 4.0f, span), theme.rockShade)
            drawPath(rectPath(x - 2.8f, bottom, 0.9f, span), withAlpha(Color.White, 0.12f))
            // This tints only the underwater part of the column, from the water level down to top,
            // with semi-transparent water colours.
            drawPath(
                rectPath(x - 5, getWaterLevel(), 10.0f, top - getWaterLevel()),
                Brush.linearGradient(
                    listOf(
                        withAlpha(theme.waterTop, 0.25f),
                        withAlpha(theme.waterBottom, 0.6f),
                    ),
                    Offset(0.0f, getWaterLevel()),
                    Offset(0.0f, top),
                ),
            )

            val teeth = Path()
            var toothY = top - 26
            val edgeX = x - 6
            teeth.moveTo(edgeX, top)
            teeth.lineTo(edgeX, toothY)
            var tooth = 0
            while (toothY < top) {
                val height = noise(index * 20 + tooth, 127) * 2.6f + 2.2f
                val controlY = toothY - height * 0.6f
                // Tooth ends alternate between x - 6 and x + 6, with the control point at x. Each
                // step adds a height of 2.2 or more, until the strip, which starts 26 above top,
                // reaches top.
                val endX = tooth % 2 * 12 + edgeX
                toothY += height
                teeth.quadraticBezierTo(x, controlY, endX, toothY)
                tooth++
            }
            teeth.lineTo(6 + x, top)
            teeth.close()
            drawPath(teeth, withAlpha(theme.kelpDark, 0.9f))
        }

        val creep = Path()
        for (clump in 0 until 4) {
            // Four moss clumps alternate 3 left and 3 right of the column, stepping 3.2 further
            // down from just below the water line.
            val fx = (if (clump % 2 == 0) -1.0f else 1.0f) * 3 + x
            val fy = getWaterLevel() + 3 + clump * 3.2f + noise(index * 4 + clump, 121) * 2
            creep.addPath(ovalPath(Offset(fx, fy), 1.9f, 1.4f))
        }
        scope.drawPath(creep, withAlpha(theme.moss, if (isNight) 0.5f else 0.85f))

        // A thin foam outline marks where the column crosses the water line.
        scope.drawPath(
            rectPath(x - 4.3f, getWaterLevel() - 0.4f, 8.6f, 0.9f),
            withAlpha(theme.foam, 0.6f),
            style = Stroke(width = 0.5f),
        )

        x += 78f
        index++
    }
}

fun AvatarFigure.drawGlowingPlankton(scope: DrawScope) {
    for (i in 0 until 18) {
        val x = canvasSize.width * noise(i, 139) + 3 * sin(time * 0.4f + i)
        val y = getWaterLevel() + 10 + (getFloorY() - getWaterLevel() - 10) * noise(i, 140) + 2 * cos(time * 0.3f + i)
        // glow ranges from 0.25 to 1, so a dot dims but never vanishes; its alpha therefore ranges
        // from 0.2 to 0.8.
        val glow = max(0.0f, sin(time * (noise(i, 141) + 0.7f) + i * 1.7f)) * 0.75f + 0.25f
        scope.drawPath(circlePath(Offset(x, y), 0.6f), withAlpha(theme.plankton, glow * 0.8f))
    }
}

fun AvatarFigure.drawLightRays(scope: DrawScope) {
    // Rays reach at most 260 below the water level.
    val depth = min(canvasSize.height - getWaterLevel(), 260.0f)
    for (i in 0 until 4) {
        // The four rays sit at xAt of 0.12, 0.39, 0.66 and 0.93, each swaying ±10.
        val x = xAt(0.27f * i + 0.12f) + 10 * sin(time * 0.2f + i)
        val width = 9 + 6 * noise(i, 120)
        val strength = if (isNight) 0.05f else 0.12f
        // The pulse factor ranges from 0.2 to 1.0, so by day alpha peaks at 0.12.
        val alpha = strength * (sin(time * 0.5f + i * 1.9f) * 0.4f + 0.6f)
        val ray = Path()
        ray.moveTo(x, getWaterLevel())
        val rightX = width + x
        ray.lineTo(rightX, getWaterLevel())
        // The lower edge runs from x + 14 to rightX + 26, so each ray slants right and widens; the
        // gradient fades it to zero at full depth.
        ray.lineTo(rightX + 26, getWaterLevel() + depth)
        ray.lineTo(14 + x, getWaterLevel() + depth)
        ray.close()
        scope.drawPath(
            ray,
            Brush.linearGradient(
                listOf(withAlpha(theme.lightColor, alpha), withAlpha(theme.lightColor, 0.0f)),
                Offset(x, getWaterLevel()),
                Offset(x, getWaterLevel() + depth),
            ),
        )
    }
}

fun AvatarFigure.drawCoral(scope: DrawScope) {
    val x = xAt(0.42f) + 34 * sin(time * 0.22f)
    // x moves as 34 * sin(0.22t), so its speed follows cos. stretched is true while moving fast;
    // near each turning point (|cos| ≤ 0.25) the limbs stop and the pinch animates instead.
    val stretched = abs(cos(time * 0.22f)) > 0.25f
    val baseY = getWaveHeight(x) + 9
    val sway = if (stretched) sin(time * 14) else 0.0f
    // The crown rises by up to 0.3 as the fast sway peaks.
    val crown = Offset(x, baseY - 3.2f - abs(sway) * 0.3f)
    scope.drawPath(ovalPath(Offset(x, baseY + 0.4f), 9.0f, 1.6f), withAlpha(theme.sandShade, 0.7f))

    val branches = Path()
    for (side in listOf(-1.0f, 1.0f)) {
        for (limb in 0 until 3) {
            // Adjacent limbs bend in opposite directions.
            val bend = (if (limb % 2 == 0) 1 else -1) * sway * 0.8f
            val start = Offset(crown.x + (0.9f * limb + 1.6f) * side, crown.y + 0.8f)
            branches.moveTo(start.x, start.y)
            branches.quadraticBezierTo(
                start.x + side * 2.4f, start.y - 1.2f,
                start.x + (limb * 0.4f + 2.4f) * side + bend, baseY,
            )
        }
    }
    scope.drawPath(branches, theme.crabLimb, style = Stroke(0.6f, cap = StrokeCap.Round))

    for (side in listOf(-1.0f, 1.0f)) {
        // pinch ranges from 0 to 0.4 and opens the feeler up and outward.
        val pinch = if (stretched) 0.0f else max(0.0f, sin(time * 6 + side)) * 0.4f
        val tip = Offset(crown.x + 5.2f * side, crown.y - 1.6f)
        val frond = Path()
        frond.moveTo(crown.x + side * 2.4f, crown.y)
        frond.quadraticBezierTo(crown.x + 4.6f * side, crown.y + 0.6f, tip.x, tip.y)
        scope.drawPath(frond, theme.crabLimb, style = Stroke(0.7f, cap = StrokeCap.Round))
        scope.drawPath(ovalPath(tip, 2.6f, 2.0f), theme.crabBody)
        val feeler = Path()
        feeler.moveTo(tip.x, tip.y - 0.2f)
        feeler.lineTo(tip.x + side * (pinch + 1.6f), tip.y - 1.2f - pinch)
        scope.drawPath(feeler, theme.crabLimb, style = Stroke(0.6f, cap = StrokeCap.Round))
    }

    scope.drawPath(ovalPath(crown, 6.4f, 3.8f), theme.crabBody)
    scope.drawPath(ovalPath(Offset(crown.x - 0.8f, crown.y - 0.8f), 2.6f, 1.1f), withAlpha(Color.White, 0.3f))
    for (side in listOf(-1.0f, 1.0f)) {
        val nubCenter = Offset(crown.x + side * 1.2f, crown.y - 3)
        scope.drawPath(rectPath(nubCenter.x - 0.2f, nubCenter.y, 0.4f, 1.4f), theme.crabLimb)
        scope.drawPath(circlePath(nubCenter, 0.6f), AvatarFigure.eyeColor)
    }
}

fun AvatarFigure.drawShell(origin: Offset, scope: DrawScope) {
    val anchor = Offset(origin.x, origin.y + 1.4f)
    val mouth = Path()
    mouth.moveTo(anchor.x, anchor.y)
    // The shape starts at anchor and closes back to it, forming a filled fan.
    appendArc(mouth, anchor, 3.4f, 200.0f, 340.0f)
    mouth.close()
    scope.drawPath(mouth, theme.shell)

    val rays = Path()
    for (index in 0 until 4) {
        // The angles are 215, 251, 287 and 323 degrees. Their sines are negative, so with y
        // pointing down the rays fan upward, each 3 long.
        val angle = Math.toRadians(index * 36 + 215.0).toFloat()
        rays.moveTo(anchor.x, anchor.y)
        rays.lineTo(origin.x + cos(angle) * 3, origin.y + 1.4f + 3 * sin(angle))
    }
    scope.drawPath(rays, theme.sandShade, style = Stroke(width = 0.4f))
}

fun AvatarFigure.drawStarfish(origin: Offset, scope: DrawScope) {
    val star = Path()
    for (step in 0 until 10) {
        // Alternate outer points and inner notches
        val radius = if (step % 2 == 0) 4.0f else 1.7f
        // Vertices are π/5 apart, starting at the top, turned 0.2 rad; y is squashed to 0.62 of
        // the radius.
        val angle = step * PI.toFloat() / 5 - PI.toFloat() / 2 + 0.2f
        val pointX = origin.x + cos(angle) * radius
        val pointY = origin.y + sin(angle) * radius * 0.62f
        if (step == 0) star.moveTo(pointX, pointY) else star.lineTo(pointX, pointY)
    }
    star.close()
    scope.drawPath(star, theme.starfish)
    // Stroking the same path with round joins blunts the sharp points.
    scope.drawPath(star, theme.starfish, style = Stroke(1.2f, join = StrokeJoin.Round))
    scope.drawPath(circlePath(Offset(origin.x - 0.6f, origin.y - 0.6f), 0.45f), withAlpha(theme.shell, 0.8f))
}

fun AvatarFigure.getFloorY(): Float = canvasSize.height - 24

fun AvatarFigure.getWaterLevel(): Float = getBottomY(this) + 8

/**
 * The sand line lies up to 3.8 above getFloorY. Example: at x = 0, sin(0.8) ≈ 0.717, giving
 * getFloorY() - 1.72.
 */
fun AvatarFigure.getWaveHeight(x: Float): Float = getFloorY() - sin(x / 31 + 0.8f) * 2.4f - sin(x / 13) * 1.4f
