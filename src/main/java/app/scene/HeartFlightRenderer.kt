/*
 * Draws one frame of a trip's flight animation from a single progress value and paints its layers
 * in call order, so later layers cover earlier ones. The layers are the burst at the origin, the
 * glowing trail, the staggered sparkles, the pulse at the destination and the moving shape on top.
 * Each layer checks its own progress window and returns or skips when the value falls outside it.
 * The trip's kind picks the palette and the end shape. The path builders at the bottom make the
 * heart, notched and four-point sparkle outlines that the layers fill.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.unit.Dp
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin

/**
 * Draws the flight of a [MascotTrip]: a burst at the origin, the trail, the sparkles, the flying
 * shape while [progress] is below 0.95, and the arrival pulse after that.
 */
fun DrawScope.drawHeartFlight(
    trip: MascotTrip,
    progress: Double,
    startColor: Color,
    endColor: Color,
    toLocal: (TripPoint) -> Offset,
) {
    // Hearts use the mascot's own colors; other kinds keep the given ones.
    val sparkle = startColorOf(trip, startColor)
    val deep = endColorOf(trip, endColor)

    // Opening burst at the origin.
    drawOrbitDots(
        toLocal(trip.origin),
        progress,
        listOf(sparkle, SkinTones.bronze),
    )

    drawTrailGlow(trip, progress, toLocal)
    drawSparkles(trip, progress, toLocal)
    // Pulse time starts at 0 when progress reaches 0.95, just as the moving shape stops drawing.
    // For example, progress 1.2 gives pulse 0.25, so progress has to run past 1 for the pulse to
    // finish.
    drawPulseRings(trip, progress - 0.95, sparkle, deep, toLocal)
    drawArrival(trip, progress, sparkle, deep, toLocal)
}

private fun DrawScope.drawArrival(
    trip: MascotTrip,
    progress: Double,
    sparkle: Color,
    deep: Color,
    toLocal: (TripPoint) -> Offset,
) {
    // The moving shape exists only while progress is in [0, 0.95); outside that window nothing is
    // drawn.
    if (progress >= 0.95 || progress < 0.0) return
    val eased = trip.ease(progress)
    // The sine term rises from scale 1 to 1.4 at progress 0.11 and falls back to 1 from progress
    // 0.22 on. The second factor shrinks the shape to 0.65 of its size as the eased value reaches
    // 1.
    val unitSquash = ((sin(minOf(progress / 0.22, 1.0) * PI) * 0.4 + 1) * (1 - 0.35 * eased)).toFloat()
    val baseHeart = Dp(30.0f).toPx() * unitSquash
    val heartCenter = toLocal(trip.pointAt(eased))
    // The swing is in degrees, peaks at 14 and dies away as the eased position nears the
    // destination.
    val wobble = (14 * sin(18 * progress) * (1 - eased)).toFloat()
    // Moving the origin to the shape's center lets the shape be built around (0,0), so the
    // rotation pivots on its own center.
    translate(heartCenter.x, heartCenter.y) {
        rotate(wobble, Offset.Zero) {
            val heart = shapeFor(
                trip,
                Rect(
                    -baseHeart / 2,
                    -baseHeart / 2,
                    baseHeart / 2,
                    baseHeart / 2,
                ),
            )
            // The rim offset scales with the squash so the rim keeps its proportion at every size.
            val rimOffset = Dp(2.5f).toPx() * unitSquash
            // Darker copy just below the shape as its rim.
            translate(0f, rimOffset) {
                drawPath(heart, deep)
            }
            // The fill is drawn after the offset rim, so only a sliver of the darker copy shows
            // below it.
            drawPath(heart, sparkle)
            drawPath(
                path = heart,
                color = Color.White,
                style = Stroke(
                    width = Dp(2.4f).toPx() * unitSquash,
                ),
            )
            // A small translucent oval in the upper left acts as a highlight, sized from
            // baseHeart.
            drawOval(
                color = Color.White.copy(
                    alpha = 0.75f,
                ),
                topLeft = Offset(
                    -baseHeart * 0.28f,
                    -baseHeart * 0.24f,
                ),
                size = Size(0.18f * baseHeart, baseHeart * 0.12f),
            )
        }
    }
}

private fun DrawScope.drawPulseRings(
    trip: MascotTrip,
    pulse: Double,
    sparkle: Color,
    deep: Color,
    toLocal: (TripPoint) -> Offset,
) {
    val emphasized = trip.emphasized
    // Emphasized trips pulse over a longer window, 0.60 of pulse time instead of 0.45.
    val doneAt = if (emphasized) 0.60 else 0.45
    if (pulse < 0.0 || pulse >= doneAt) return
    val heartCenter = toLocal(trip.destination)
    // The second ring of an emphasized trip starts 0.10 of pulse time after the first.
    val starts = if (emphasized) listOf(0.0, 0.10) else listOf(0.0)
    starts.forEachIndexed { index, start ->
        val local = (pulse - start) / (doneAt - start)
        if (local < 0.0 || local >= 1.0) return@forEachIndexed
        val remaining = 1 - local
        // The radius grows fast and then slows, from 8dp up to 8dp plus the ring's reach. At local
        // 0.5 the first emphasized ring is 52*0.75+8 = 47dp.
        val radius = Dp(
            (if (emphasized) (if (index == 0) 52.0f else 34.0f) else 26.0f) *
                (1 - remaining.pow(2)).toFloat() + 8.0f,
        ).toPx()
        drawCircle(
            color = (if (index == 0) SkinTones.bronze else sparkle).copy(
                alpha = remaining.toFloat(),
            ),
            radius = radius,
            center = heartCenter,
            style = Stroke(
                width = Dp(((if (emphasized) 6 else 4) * remaining + 1).toFloat()).toPx(),
            ),
        )
    }
    // The burst at the destination reuses the pulse clock, so its dots are gone once pulse reaches
    // 0.4.
    drawOrbitDots(
        heartCenter,
        pulse,
        listOf(SkinTones.bronze, SkinTones.cream),
    )
    // Emphasized trips add a ring of puffs in the trip's own colors.
    if (emphasized) {
        // The puffs run over the whole window rather than per ring, so t goes from 0 to 1 across
        // doneAt.
        val t = pulse / doneAt
        val remaining = 1 - t
        val puffOrbit = Dp((18 + 48 * (1 - remaining.pow(3))).toFloat()).toPx()
        for (i in 0 until 7) {
            // The seven puffs are evenly spaced, starting at the top (-π/2) and turned by 0.4 rad.
            val angle = 2 * (i.toDouble() / 7) * PI - PI / 2 + 0.4
            val px = heartCenter.x + cos(angle).toFloat() * puffOrbit
            // Puffs drift up by 10dp over the window while their orbit widens from 18dp to 66dp.
            val py = heartCenter.y + sin(angle).toFloat() * puffOrbit - Dp((10 * t).toFloat()).toPx()
            val puffCenter = Offset(px, py)
            val puffSize = Dp((14 * remaining + 4).toFloat()).toPx()
            val color = if (i % 2 == 0) sparkle else deep.copy(alpha = 0.9f)
            val half = puffSize / 2
            val puff = shapeFor(
                trip,
                Rect(
                    puffCenter.x - half,
                    puffCenter.y - half,
                    puffCenter.x + half,
                    puffCenter.y + half,
                ),
            )
            // The alpha falls to 20% of each color's own alpha at t = 1.
            drawPath(
                puff,
                color.copy(alpha = color.alpha * (1 - 0.8 * t).toFloat()),
            )
        }
    }
}

private fun DrawScope.drawSparkles(
    trip: MascotTrip,
    progress: Double,
    toLocal: (TripPoint) -> Offset,
) {
    for (n in 0 until 12) {
        val index = n.toDouble()
        // The twelve sparkles start spread across progress 0 to about 0.83 (11/12*0.9025).
        val stagger = index / 12 * 0.95 * 0.95
        val local = progress - stagger
        // Each sparkle lives for 0.5 of progress after its own start.
        if (local <= 0.0 || local >= 0.5) continue
        val p = local / 0.5
        // Each sparkle turns 2.399 rad from the previous one, so neighbours point in scattered
        // directions.
        val angle = index * 2.399
        // A sparkle is anchored where the shape was at the sparkle's start time, so it stays
        // behind as the shape moves on.
        val start = toLocal(trip.pointAt(trip.ease(stagger)))
        val orbit = Dp((10 + 18 * p).toFloat()).toPx()
        val cx = start.x + cos(angle).toFloat() * orbit
        val cy = start.y + sin(angle).toFloat() * orbit - Dp((8 * p).toFloat()).toPx()
        // The size rises from 0 and falls back to 0 over the sparkle's life, and every third
        // sparkle is 1.3 times larger.
        val size = Dp((9 * sin(p * PI)).toFloat()).toPx() *
            (if (n % 3 == 0) 1.3f else 1f)
        val color = if (n % 2 == 0) SkinTones.bronze else SkinTones.cream
        drawPath(
            path = sparklePath(
                center = Offset(cx, cy),
                radius = size / 2,
            ),
            color = color,
        )
    }
}

private fun DrawScope.drawTrailGlow(
    trip: MascotTrip,
    progress: Double,
    toLocal: (TripPoint) -> Offset,
) {
    // Trail behind the flight.
    for (j in 1 until 19) {
        // The eighteen trail samples sit 0.02 of progress apart behind the current position.
        val point = progress - j * 0.02
        // Samples very near the origin or past the end of the flight are skipped.
        if (point <= 0.04 || point >= 0.95) continue
        // The fade runs from 18/19 for the nearest sample down to 1/19 for the farthest.
        val factor = 1 - j.toFloat() / 19
        val center = toLocal(trip.pointAt(trip.ease(point)))
        // The core radius is 2 to 9dp, with a 5dp halo that the gradient fades to transparent at
        // its edge.
        val glow = Dp(2 + 7 * factor).toPx()
        val outer = glow + Dp(5.0f).toPx()
        drawCircle(
            brush = Brush.radialGradient(
                0f to SkinTones.bronze.copy(
                    alpha = factor * 0.55f,
                ),
                glow / outer to SkinTones.bronze.copy(
                    alpha = factor * 0.3f,
                ),
                1f to Color.Transparent,
                center = center,
                radius = outer,
            ),
            radius = outer,
            center = center,
        )
        // A bright core is drawn over the halo at 55% of the glow radius.
        drawCircle(
            color = SkinTones.cream.copy(
                alpha = factor,
            ),
            radius = glow * 0.55f,
            center = center,
        )
    }
}

private fun DrawScope.drawOrbitDots(
    heartCenter: Offset,
    progress: Double,
    colors: List<Color>,
) {
    // The burst is visible only for progress in [0, 0.4). colors must not be empty because dots
    // index it by modulo.
    if (progress < 0.0 || progress >= 0.4) return
    val remaining = 1 - progress / 0.4
    // The orbit widens from 12dp to 46dp with a cubic ease-out while the dots shrink from 10dp
    // across to 0.
    val orbit = Dp((12 + 34 * (1 - remaining.pow(3))).toFloat()).toPx()
    for (i in 0 until 8) {
        // The eight dots are evenly spaced, offset by 0.3 rad, and their colors cycle through the
        // list.
        val a = i.toDouble() / 8 * 2 * PI + 0.3
        val center = Offset(
            heartCenter.x + cos(a).toFloat() * orbit,
            heartCenter.y + sin(a).toFloat() * orbit,
        )
        drawPath(
            path = sparklePath(
                center = center,
                radius = Dp((10 * remaining).toFloat()).toPx() / 2,
            ),
            color = colors[i % colors.size],
        )
    }
}


// ── the trip's own palette and end shapes ──────────────────────────
//
// Hearts use the mascot's own colors and heart shape; the other kinds keep the given colors
// and use the notched shape.

private fun startColorOf(trip: MascotTrip, defaultColor: Color): Color =
    if (trip.kind == MascotTrip.TripKind.Heart) SkinTones.sand else defaultColor

/**
 * Same rule as the start color: hearts take the mascot's darker tone.
 */
private fun endColorOf(trip: MascotTrip, defaultColor: Color): Color =
    if (trip.kind == MascotTrip.TripKind.Heart) SkinTones.tan else defaultColor

/**
 * Heart trips get the heart outline and every other kind gets the notched shape, both fitted to
 * rect.
 */
private fun shapeFor(trip: MascotTrip, rect: Rect): Path =
    if (trip.kind == MascotTrip.TripKind.Heart) heartPath(rect) else teardropPath(rect)

/** A shape with rounded top corners, straight sides and a notch cut up into its lower edge. */
fun teardropPath(rect: Rect): Path {
    val path = Path()
    // The body is 70% of rect's width and centered, and it spans the full height.
    val width = (rect.right - rect.left) * 0.7f
    val left = rect.center.x - width / 2
    val right = rect.center.x + width / 2
    // The top corners are curves that reach 18% of the body width in from each side and down from
    // the top.
    val shoulder = width * 0.18f
    path.moveTo(left, rect.top + shoulder)
    path.quadraticBezierTo(left, rect.top, left + shoulder, rect.top)
    path.lineTo(right - shoulder, rect.top)
    path.quadraticBezierTo(right, rect.top, right, rect.top + shoulder)
    path.lineTo(right, rect.bottom)
    // The notch apex sits at 72% of the height. In a 100-tall rect, the sides end at the bottom
    // and the notch rises 28 units into the lower edge.
    path.lineTo(
        rect.center.x,
        rect.top + (rect.bottom - rect.top) * 0.72f,
    )
    path.lineTo(left, rect.bottom)
    path.close()
    return path
}

fun heartPath(rect: Rect): Path {
    val path = Path()
    val w = rect.right - rect.left
    val h = rect.bottom - rect.top
    val left = rect.left
    val top = rect.top
    val cx = rect.center.x
    val right = rect.right
    // The outline starts at the point, 92% of the way down, and is traced counterclockwise on
    // screen through the left lobe.
    val tip = top + 0.92f * h
    path.moveTo(cx, tip)
    val bulge = w * 0.28f
    val lowY = 0.74f * h + top
    val midY = 0.56f * h + top
    val highY = top + 0.32f * h
    // The left lower side bulges from the point out to the left edge, reaching it at 32% height.
    path.cubicTo(
        left + bulge,
        lowY,
        left,
        midY,
        left,
        highY,
    )
    // The lobe tops use control points near the very top (2% height). The cleft between them lands
    // at 20% height on the center line.
    val lobeY = top + 0.02f * h
    val dip = w * 0.06f
    path.cubicTo(
        left,
        lobeY,
        cx - dip,
        lobeY,
        cx,
        top + h * 0.2f,
    )
    path.cubicTo(
        cx + dip,
        lobeY,
        right,
        lobeY,
        right,
        highY,
    )
    // This mirrors the first curve, bringing the right side back down to the point.
    path.cubicTo(
        right,
        midY,
        right - bulge,
        lowY,
        cx,
        tip,
    )
    path.close()
    return path
}

/**
 * Builds a four-point star. Each side is a curve whose control point sits inner*radius from the
 * center on the diagonal, so lower inner values give thinner, sharper points.
 */
fun sparklePath(center: Offset, radius: Float, inner: Float = 0.22f): Path {
    val path = Path()
    val r = radius
    val ir = inner * radius
    path.moveTo(center.x, center.y - r)
    path.quadraticBezierTo(center.x + ir, center.y - ir, center.x + r, center.y)
    path.quadraticBezierTo(center.x + ir, center.y + ir, center.x, center.y + r)
    path.quadraticBezierTo(center.x - ir, center.y + ir, center.x - r, center.y)
    path.quadraticBezierTo(center.x - ir, center.y - ir, center.x, center.y - r)
    path.close()
    return path
}
