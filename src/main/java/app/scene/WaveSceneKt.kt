/*
 * Paints an animated seaside scene onto a Compose DrawScope as extension functions on OceanScene.
 * Every shape is a Path built from fixed offsets relative to the scene's height, anchorX and
 * horizonY, then filled or stroked with theme colours. Motion comes from sines of the shared time
 * value, and the cycle value switches a timed surge on and off in curvePoint and waveHeight.
 * drawScene paints its layers in painter's order, so each later layer covers the earlier ones;
 * drawBase in turn places the badge, the stacked structure and two towers on the pier. drawCurve
 * and drawWaves are separate entry points, and isNight changes alphas and adds halo and glow
 * layers throughout.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin

// Point on the arched wave curve from the left edge to the pier anchor.
internal fun OceanScene.curvePoint(fraction: Float): Offset {
    // The curve starts 8 units left of x = 0, so the stroke runs past the left edge of the canvas.
    val start = Offset(-8f, height - 48f)
    val end = Offset(anchorX, height - 57f)
    // The Gaussian peaks at fraction 0.8 and has width 0.22. At 0.8 it is 1, and at 0.58 or 1.02
    // it is e^-1 ≈ 0.37. It only shows while bumpHeight is nonzero.
    val bump = exp(-((fraction - 0.8f) / 0.22f).pow(2))
    // The parabola is 0 at both ends and peaks at 12 when fraction is 0.5. Positive y points down
    // in Compose, so the middle of the curve sits lower on screen than a straight line would.
    val arch = 48f * fraction * (1f - fraction) + bumpHeight * bump
    // This is a straight interpolation from start to end plus the arch offset. At fraction 0 and 1
    // the parabola is zero and the bump tail is tiny, so the ends land almost exactly on start and
    // end.
    return Offset(start.x + (end.x - start.x) * fraction, start.y + (end.y - start.y) * fraction + arch)
}

/**
 * Draws a scalloped foam line from start to end, with three triangular flecks per scallop and, at
 * night, a twinkling dot beside each fleck. All scallops share one Path, so the foam costs a
 * single draw call.
 */
private fun OceanScene.drawTrail(scope: DrawScope, start: Float, end: Float) {
    val y = horizonY + 13f
    val foam = Path()
    val flecks = Path()
    val ripples = mutableListOf<Offset>()
    var x = start
    while (x < end) {
        // min clamps the last scallop so it ends exactly at end. If start is not below end, the
        // loop never runs and the paths stay empty.
        val next = min(x + 22f, end)
        val mid = (x + next) / 2f
        foam.moveTo(x, y)
        // The control point sits 8 below the endpoints, so the curve is y + 16·t(1−t). At the
        // middle it is 4 below y.
        foam.quadraticBezierTo(mid, y + 2f * 4f, next, y)
        for (index in 1 until 4) {
            val fraction = index / 4f
            val trailX = x + (next - x) * fraction
            // This uses the same formula as the Bezier above, 16·f(1−f). At f = 0.25, 0.5 and 0.75
            // it gives depths of 3, 4 and 3, so each fleck sits exactly on the foam curve.
            val trailY = y + 4f * 4f * fraction * (1f - fraction)
            val point = Offset(trailX, trailY)
            // Each fleck is a downward triangle 2.4 wide and 2.6 tall, hanging from the curve
            // point.
            flecks.moveTo(point.x - 1.2f, point.y)
            flecks.lineTo(point.x + 1.2f, point.y)
            flecks.lineTo(point.x, point.y + 2.6f)
            flecks.close()
            // Ripple centres are collected every time but drawn only at night, below.
            ripples += Offset(point.x + 2.6f, point.y + 0.6f)
        }
        x = next
    }
    scope.drawPath(path = foam, color = theme.crest.scaleAlpha(0.25f), style = Stroke(0.3f))
    scope.drawPath(path = flecks, color = theme.water.scaleAlpha(if (isNight) 0.55f else 0.45f))
    // sparkle runs from 0 to 1, so alpha runs from 0.4 to 1.0. The phase step of 2.3 per index
    // keeps neighbouring dots out of sync.
    if (isNight) for ((index, ripple) in ripples.withIndex()) {
        val sparkle = sin(time * 3f + index * 2.3f) * 0.5f + 0.5f
        scope.drawPath(circlePath(ripple, 0.6f), theme.glow.scaleAlpha(sparkle * 0.6f + 0.4f))
    }
}

/**
 * Draws two wavering foam ribbons that drop from the anchor point. It then draws three swaying
 * teardrop shapes, each tied back to the anchor by a wiggling trace.
 */
internal fun OceanScene.drawWaves(scope: DrawScope) {
    val start = Offset(anchorX, height - 56f)
    val foam = Path()
    for (ribbon in 0 until 2) {
        var moved = false
        for (step in 0 until 25) {
            val progress = step / 24f
            // Over its 25 points, ribbon 0 drops 7 units and ribbon 1 drops 9 units.
            val y = start.y + 0.6f + (ribbon * 2 + 7) * progress
            // 5π across progress 0 to 1 gives 2.5 full waves along each ribbon, each wave 1.1
            // units wide.
            val waver = sin(progress * PI.toFloat() * 5f + time * 1.4f + ribbon) * 1.1f
            val x = start.x + 0.6f + ribbon * 0.9f + waver
            // moved resets for each ribbon, so each one starts with moveTo and the two polylines
            // are never joined.
            if (moved) foam.lineTo(x, y) else { foam.moveTo(x, y); moved = true }
        }
    }
    // This reads seaBrushes[0], so the list must not be empty.
    scope.drawPath(foam, theme.seaBrushes[0], style = Stroke(0.5f, cap = StrokeCap.Round))

    // Each Triple holds an x offset from the anchor, a y offset, and a size scale.
    val sails = listOf(Triple(-15f, -10f, 1f), Triple(-6f, -15f, 1.08f), Triple(-22f, -3f, 0.92f))
    // The loop runs in reverse, so entry 0 is drawn last and sits on top of the others.
    for (index in sails.indices.reversed()) {
        val (right, bottom, scale) = sails[index]
        val phase = index.toFloat()
        val sway = sin(time * 1.3f + phase * 2.1f) * 1.4f
        val lean = sin(time * 0.9f + phase) * 1.1f
        val mast = Offset(start.x + right + lean, start.y + bottom + 1f + sway)
        // This local height and width are the teardrop's size. For the rest of this loop body they
        // shadow the scene's height.
        val height = 11.4f * scale
        val width = 9.6f * scale
        // waterline is 1.2 below the teardrop's bottom point at height / 2.
        val waterline = mast.y + height / 2f + 1.2f
        val rudder = sin(time * 1.8f + phase * 1.3f) * 1.2f
        val rudderTrace = Path()
        rudderTrace.moveTo(start.x, start.y)
        // The two control points are pushed by +rudder and −rudder, so the trace bends into an S
        // shape that flips as rudder changes sign.
        rudderTrace.cubicTo(start.x + (mast.x - start.x) * 0.35f + rudder, start.y - 1f, start.x + (mast.x - start.x) * 0.7f - rudder, waterline + 3f, mast.x, waterline)
        scope.drawPath(rudderTrace, theme.reflection, style = Stroke(0.45f))
        // index % size wraps the palette when there are more shapes than brushes.
        val hullColor = theme.seaBrushes[index % theme.seaBrushes.size]
        scope.withTransform({
            // The canvas is translated to the mast first so the rotation pivots there. lean·0.06
            // radians is at most 0.066 rad, about 3.8°.
            translate(left = mast.x, top = mast.y); rotate(degrees = toDegrees(lean * 0.06f), pivot = Offset.Zero)
        }) {
            val flag = Path()
            // This small triangle hangs below the teardrop's bottom point, with its apex 0.4
            // inside the body.
            flag.moveTo(-1.2f, height / 2f + 1.3f)
            flag.lineTo(1.2f, height / 2f + 1.3f)
            flag.lineTo(0f, height / 2f - 0.4f)
            flag.close()
            drawPath(flag, hullColor)
            val hull = Path()
            hull.moveTo(0f, height / 2f)
            // The two mirrored cubics run from the bottom point (0, h/2) to the top (0, −h/2) and
            // back. Control points at ±0.62·width make the rounded sides.
            hull.cubicTo(-width * 0.62f, height * 0.36f, -width * 0.62f, -height / 2f, 0f, -height / 2f)
            hull.cubicTo(width * 0.62f, -height / 2f, width * 0.62f, height * 0.36f, 0f, height / 2f)
            hull.close()
            drawPath(hull, hullColor)
            // Clipping keeps the offset dark oval inside the body, so it only shades the lower
            // right.
            clipPath(hull) {
                val belly = ovalPath(Offset(width * 0.3f, height * 0.22f), 0.85f * width, 0.95f * height)
                drawPath(belly, Color.Black.scaleAlpha(if (isNight) 0.14f else 0.1f))
            }
            drawPath(ovalPath(Offset(-width * 0.2f, -height * 0.22f), width * 0.2f, height * 0.3f), Color.White.scaleAlpha(if (isNight) 0.3f else 0.7f))
            drawPath(circlePath(Offset(-width * 0.06f, -height * 0.38f), width * 0.05f), Color.White.scaleAlpha(if (isNight) 0.25f else 0.6f))
        }
    }
}

/**
 * Strokes the 41-point polyline of curvePoint. It then stands coloured, tilted columns along it
 * and, at night, adds glowing droplets.
 */
internal fun OceanScene.drawCurve(scope: DrawScope) {
    val arc = Path()
    val first = curvePoint(0f)
    arc.moveTo(first.x, first.y)
    for (step in 1..40) { val point = curvePoint(step / 40f); arc.lineTo(point.x, point.y) }
    scope.drawPath(arc, theme.reflection, style = Stroke(0.7f))
    val droplets = mutableListOf<Offset>()
    var index = 0
    // fraction takes 14 values, 0.06 + k·0.068 for k from 0 to 13, the last being 0.944. A droplet
    // is added for every one of them, including the skipped column.
    var fraction = 0.06f
    while (fraction < 0.97f) {
        droplets += curvePoint(fraction + 0.034f)
        // Leave a gap in the columns around the bump of the curve.
        if (abs(fraction - 0.8f) > 0.04f) {
            // Each column stands on the chord between fraction ±0.019, and base is that chord's
            // midpoint.
            val start = curvePoint(fraction - 0.019f)
            val end = curvePoint(fraction + 0.019f)
            val base = Offset((start.x + end.x) / 2f, (start.y + end.y) / 2f)
            val height = waveHeight(fraction, base.x)
            // The crest leans sideways by waveHeight and hangs 8 below the base, minus a quarter
            // of the lean. For example, height 2 puts the crest at base.x + 2, base.y + 7.5.
            val crest = Offset(base.x + height, base.y + 8f - abs(height) * 0.25f)
            val column = Path()
            column.moveTo(start.x, start.y)
            column.lineTo(end.x, end.y)
            // The two quadratic sides bow outward by 0.8 on either side of the column.
            column.quadraticBezierTo((end.x + crest.x) / 2f + 0.8f, (crest.y + end.y) / 2f, crest.x, crest.y)
            column.quadraticBezierTo((start.x + crest.x) / 2f - 0.8f, (start.y + crest.y) / 2f, start.x, start.y)
            column.close()
            // index counts only the columns actually drawn, so brush choice and pattern keep
            // alternating smoothly across the gap.
            scope.drawPath(column, theme.skyBrushes[index % theme.skyBrushes.size])
            scope.clipPath(column) {
                val shadow = Path()
                shadow.moveTo(base.x, base.y)
                shadow.lineTo(end.x, end.y)
                shadow.lineTo(crest.x + 4f, crest.y + 2f)
                shadow.lineTo(crest.x, crest.y)
                shadow.close()
                drawPath(shadow, Color.Black.scaleAlpha(if (isNight) 0.12f else 0.07f))
                // Columns cycle through three patterns: 0 gets three dots, 1 gets a band, and 2
                // gets only the shadow.
                when (index % 3) {
                    0 -> {
                        val dots = Path()
                        for (spot in listOf(Offset(-1.4f, 2.2f), Offset(1.4f, 2.4f), Offset(0f, 4.8f))) {
                            // spot.y·height/8 shears each dot along the column's lean. A dot 8
                            // down would shift by the full crest offset.
                            val spotX = base.x + spot.x + spot.y * height / 8f
                            dots.addPath(circlePath(Offset(spotX, base.y + spot.y), 0.55f))
                        }
                        drawPath(dots, Color.White.scaleAlpha(if (isNight) 0.35f else 0.8f))
                    }
                    1 -> {
                        val band = Path()
                        band.moveTo(start.x, start.y + 3f)
                        band.lineTo(end.x, end.y + 3f)
                        band.lineTo(end.x, end.y + 4.2f)
                        band.lineTo(start.x, start.y + 4.2f)
                        band.close()
                        drawPath(band, Color.White.scaleAlpha(if (isNight) 0.3f else 0.7f))
                    }
                }
            }
            val seam = Path()
            seam.moveTo(start.x, start.y + 0.9f)
            seam.lineTo(end.x, end.y + 0.9f)
            scope.drawPath(
                seam,
                Color.White.scaleAlpha(if (isNight) 0.2f else 0.55f),
                style = Stroke(0.35f, pathEffect = PathEffect.dashPathEffect(floatArrayOf(0.8f, 0.6f)))
            )
            // index is incremented only inside the column branch.
            index++
        }
        fraction += 0.068f
    }
    if (isNight) for ((dropIndex, drop) in droplets.withIndex()) {
        // Droplets left of −4 or within 3 of anchorX are skipped.
        if (drop.x <= -4f || drop.x >= anchorX - 3f) continue
        // pulse swings between 0.3 and 1.0.
        val pulse = 0.65f + 0.35f * sin(time * 2f + dropIndex * 1.7f)
        val center = Offset(drop.x, drop.y + 1.6f)
        drawDot(scope, center, 4.5f, theme.halo, 0.45f * pulse)
        scope.drawPath(ovalPath(center, 1.5f, 1.9f), theme.glow)
    }
}

/**
 * Stacks three decks upward from base, each narrower and shorter than the one below. It then adds
 * three posts with fluttering banners on top and a small brass circle.
 */
private fun OceanScene.drawStructure(scope: DrawScope, base: Offset) {
    val pivot = Offset(base.x, base.y - 0.4f)
    scope.drawPath(ovalPath(pivot, 28f, 2.4f), theme.hull)
    scope.drawPath(rectPath(base.x - 13f, base.y - 1.2f, 26f, 0.6f), Color.White.scaleAlpha(0.6f))
    // Each pair is the deck width and deck height: 22×7.5, 16×6.5 and 10.5×5.5.
    val levels = listOf(22f to 7.5f, 16f to 6.5f, 10.5f to 5.5f)
    // support is the top of the deck below. After the loop it ends at base.y − 20.5, the roof of
    // the top deck.
    var support = base.y - 1f
    val windows = Path()
    for ((index, level) in levels.withIndex()) {
        val (span, deck) = level
        val upper = support - deck
        val frame = Rect(base.x - span / 2f, upper, base.x + span / 2f, support)
        scope.drawPath(roundedRectPath(frame, 1.2f), theme.wall)
        // The right 22% of each deck is shaded.
        scope.drawPath(rectPath(frame.right - span * 0.22f, frame.top + 1f, span * 0.22f - 0.6f, deck - 1f), theme.wallShade)
        val awning = Path()
        awning.moveTo(frame.left, frame.top)
        awning.lineTo(frame.right, frame.top)
        // Whole scallops per deck are 7, 5 and 3. Dividing span by that count makes them fill the
        // width exactly, for example 22 / 7 ≈ 3.14.
        val scallops = (span / 3f).toInt()
        val scallopWidth = span / scallops
        var right = frame.right
        repeat(scallops) { scallop ->
            val drop = 1.2f + (if (scallop % 2 == 0) 1.4f else 0.4f) + index * 0.1f
            val control = right - scallopWidth / 2f
            // Walking from right to left ends at frame.left. close() then joins back to the
            // starting point at the top left.
            right -= scallopWidth
            awning.quadraticBezierTo(control, frame.top + drop * 1.6f, right, frame.top + 1f)
        }
        awning.close(); scope.drawPath(awning, theme.awning)
        scope.drawPath(rectPath(frame.left + 1f, frame.top + 0.3f, span * 0.4f, 0.4f), Color.White.scaleAlpha(0.55f))
        // Each deck gets 8, 6 or 4 window slots. The key index·10 + plank stays unique per deck
        // because no deck has 10 or more slots.
        for (plank in 0 until (span / 2.6f).toInt()) {
            val slotX = frame.left + 1.2f + noise(index * 10 + plank, 81) * (span - 2.4f)
            val slotY = frame.top + 3.2f + noise(index * 10 + plank, 82) * (deck - 4f)
            windows.addRect(Rect(slotX - 0.35f, slotY - 0.15f, slotX + 0.35f, slotY + 0.15f))
        }
        // This must run last in the loop so the next deck sits on top of this one.
        support = upper
    }
    scope.drawPath(windows, theme.sun.scaleAlpha(0.9f))
    val bow = Path()
    val prows = mutableListOf<Offset>()
    // Three posts stand at −3, 0 and +3 around the centre, above the top deck.
    for (right in -1..1) {
        val mastX = base.x + right * 3f
        bow.addPath(roundRectPath(mastX - 0.55f, support - 4.4f, 1.1f, 4.4f, 0.4f))
        prows += Offset(mastX, support - 5.6f)
    }
    scope.drawPath(bow, theme.sun)
    scope.clipPath(bow) {
        val stripes = Path()
        // The stripes span all three posts and are clipped to them, so only the parts on the posts
        // show.
        repeat(4) { stripe -> stripes.addRect(Rect(base.x - 4f, support - 4.4f + stripe * 1.2f, base.x + 4f, support - 4.4f + stripe * 1.2f + 0.45f)) }
        drawPath(stripes, Color.White.scaleAlpha(0.7f))
    }
    for ((index, prow) in prows.withIndex()) {
        // wave scales banner height between 0.85 and 1.15. waft shifts its tip sideways by up to
        // ±0.6.
        val wave = 1f + 0.15f * sin(time * 11f + index * 2.3f)
        val waft = sin(time * 7f + index) * 0.3f
        if (isNight) drawDot(scope, prow, 7f, theme.lamp, 0.5f)
        else drawDot(scope, prow, 3f, theme.sail, 0.3f)
        val banner = Path()
        banner.moveTo(prow.x + waft * 2f, prow.y - 1.4f * wave)
        banner.quadraticBezierTo(prow.x + 1.4f, prow.y, prow.x, prow.y + 1.1f)
        banner.quadraticBezierTo(prow.x - 1.4f, prow.y, prow.x + waft * 2f, prow.y - 1.4f * wave)
        scope.drawPath(banner, theme.sail); scope.drawPath(ovalPath(Offset(prow.x, prow.y + 0.3f), 0.6f, 1f), Color.White.scaleAlpha(0.85f))
    }
    val lookout = Offset(base.x + 4.2f, support - 0.6f)
    scope.drawPath(circlePath(lookout, 1.2f), theme.brass)
    scope.drawPath(circlePath(Offset(base.x + 3.8f, support - 1f), 0.35f), Color.White.scaleAlpha(0.7f))
}

/**
 * Draws a tapered shaft, a cap made of two ovals filled with the lantern colour, and small rungs
 * and a knob. All offsets are measured from base, which sits at the pier top.
 */
private fun OceanScene.drawTower(scope: DrawScope, base: Offset, lantern: Color) {
    val shaft = Path()
    shaft.moveTo(base.x - 2.6f, base.y - 4f)
    shaft.lineTo(base.x + 2.6f, base.y - 4f)
    shaft.lineTo(base.x + 1.9f, base.y)
    shaft.lineTo(base.x - 1.9f, base.y)
    shaft.close(); scope.drawPath(shaft, theme.wood)
    // Each line's bottom end is pulled 3% toward base.x, so the five lines lean in slightly to
    // follow the taper.
    scope.clipPath(shaft) { val lines = Path(); repeat(5) { line -> val lineX = base.x - 2f + line; lines.moveTo(lineX, base.y - 4f); lines.lineTo(lineX * 0.97f + base.x * 0.03f, base.y) }; drawPath(lines, theme.rope, style = Stroke(0.35f)) }
    val cap = Path()
    cap.addOval(Rect(base.x - 3.1f, base.y - 6.6f, base.x - 3.1f + 6.2f, base.y - 6.6f + 3.4f))
    cap.addOval(Rect(base.x - 2.1f, base.y - 8.4f, base.x - 2.1f + 4.2f, base.y - 8.4f + 2.8f))
    scope.drawPath(cap, lantern)
    scope.drawPath(ovalPath(Offset(base.x - 1f, base.y - 7.6f), 1.6f, 0.6f), Color.White.scaleAlpha(0.5f))
    // rung % 2 is an Int 0 or 1, so alternate rungs sit one unit higher.
    val ladder = Path(); for (rung in 0 until 4) { val rungX = base.x - 2f + rung * 1.3f; val rungY = base.y - 5.6f - rung % 2; ladder.addRect(Rect(rungX - 0.3f, rungY - 0.12f, rungX - 0.3f + 0.6f, rungY - 0.12f + 0.25f)) }
    scope.drawPath(ladder, theme.brass.scaleAlpha(0.8f)); scope.drawPath(circlePath(Offset(base.x, base.y - 8.8f), 0.8f), theme.brass)
}

/**
 * Draws a stone arch from the horizon down to near the bottom, narrowing at a hinge 30 above the
 * bottom. A lintel sits at the hinge, with a rope and a swinging triangle hanging from it.
 */
private fun OceanScene.drawFrame(scope: DrawScope) {
    val hinge = Offset(anchorX + 2.2f, height - 30f)
    val arch = Path()
    arch.moveTo(anchorX - 1f, horizonY + 3f); arch.lineTo(anchorX + 15f, horizonY + 3f)
    arch.quadraticBezierTo(anchorX + 6f, height - 38f, hinge.x + 1.4f, hinge.y); arch.quadraticBezierTo(hinge.x + 1f, height - 16f, anchorX + 6f, height - 2f)
    arch.lineTo(anchorX - 3f, height - 2f); arch.quadraticBezierTo(anchorX - 2f, height - 16f, hinge.x - 2.6f, hinge.y); arch.close(); scope.drawPath(arch, theme.stone)
    // Four strokes follow the arch's shape through the hinge. Clipping trims them to the arch.
    scope.clipPath(arch) { val lines = Path(); repeat(4) { line -> val top = Offset(anchorX - 2f + line * 4.4f, horizonY + 3f); lines.moveTo(top.x, top.y); lines.quadraticBezierTo(top.x - 1f, height - 38f, hinge.x - 1f + line * 0.8f, hinge.y); lines.quadraticBezierTo(hinge.x - 1f, height - 14f, anchorX - 3f + line * 3, height - 2f) }; drawPath(lines, theme.water.scaleAlpha(0.85f), style = Stroke(1.8f)) }
    val lintel = ovalPath(hinge, 6.4f, 2.4f); scope.drawPath(lintel, theme.wood)
    scope.clipPath(lintel) { val cloth = Path(); repeat(5) { line -> cloth.moveTo(hinge.x - 3f + line * 1.5f, hinge.y - 1.4f); cloth.lineTo(hinge.x - 3f + line * 1.5f + 1f, hinge.y + 1.4f) }; drawPath(cloth, theme.rope, style = Stroke(0.5f)) }
    // One sway value drives both the rope end and bannerAnchor, so the banner stays attached to
    // the rope as it moves.
    val sway = sin(time * 1.5f) * 0.6f
    scope.drawPath(Path().apply { moveTo(hinge.x + 2.2f, hinge.y + 0.6f); lineTo(hinge.x + 2.4f + sway * 0.5f, hinge.y + 2.8f) }, theme.rope, style = Stroke(0.5f))
    val bannerAnchor = Offset(hinge.x + 2.4f + sway * 0.5f, hinge.y + 3.2f)
    scope.drawPath(Path().apply {
        moveTo(bannerAnchor.x, bannerAnchor.y); lineTo(bannerAnchor.x + 1.3f + sway, bannerAnchor.y + 4.4f); lineTo(bannerAnchor.x - 1.3f + sway, bannerAnchor.y + 4.4f); close()
    }, theme.rope)
    scope.drawPath(circlePath(bannerAnchor, 0.9f), theme.wood)
}

/**
 * Places two BoatPart panels standing on floor, centred on xAt of their fraction. Each gets a
 * right-side shade and a cross of accent bars, and a pair of leaves tops the second.
 */
private fun OceanScene.drawPanels(scope: DrawScope) {
    val floor = height - 2f
    val specs = listOf(BoatPart(0.975f, 11f, 8f, 0f, theme.flag, theme.flagTrim), BoatPart(0.968f, 7f, 5.6f, 8f, theme.boatBrushes[1], theme.wood))
    for ((index, spec) in specs.withIndex()) {
        val left = xAt(spec.fraction) - spec.width / 2f
        // Each panel's bottom edge sits spec.bottom above floor.
        val top = floor - spec.bottom - spec.height
        val panel = Rect(left, top, left + spec.width, top + spec.height)
        val outline = roundedRectPath(panel, 0.8f)
        scope.drawPath(outline, spec.fill)
        scope.clipPath(outline) {
            if (index == 0) {
                val panes = Path()
                // pane % 3 picks one of three columns 3.8 apart, and pane / 3 picks one of two
                // rows 4 apart.
                repeat(6) { pane -> val gx = panel.left + 1.6f + (pane % 3) * 3.8f; val gy = panel.top + 2f + (pane / 3) * 4f; panes.addPath(circlePath(Offset(gx, gy), 0.55f)) }
                drawPath(panes, Color.White.scaleAlpha(0.6f))
            }
            drawPath(rectPath(panel.right - spec.width * 0.25f, panel.top, spec.width * 0.25f, spec.height), Color.Black.scaleAlpha(0.08f))
        }
        scope.drawPath(rectPath(panel.center.x - 0.7f, panel.top, 1.4f, spec.height), spec.accent)
        scope.drawPath(rectPath(panel.left, panel.center.y - 0.6f, spec.width, 1.2f), spec.accent)
    }
    // The roof shares x with the second panel, whose fraction is also 0.968.
    val roof = Offset(xAt(0.968f), floor - 13.8f)
    for (side in listOf(-1f, 1f)) {
        scope.drawPath(Path().apply {
            moveTo(roof.x, roof.y); quadraticBezierTo(roof.x + side * 2.4f, roof.y - 2.6f, roof.x + side * 2.6f, roof.y + 0.6f); close()
        }, theme.wood)
    }
    scope.drawPath(circlePath(roof, 0.7f), theme.rope)
}

/**
 * Draws two hanging lanterns that each rotate about a point 4 below horizonY. At night each gets a
 * flickering halo and an inner glow.
 */
private fun OceanScene.drawMarkers(scope: DrawScope) {
    for ((index, fraction) in listOf(0.675f, 0.955f).withIndex()) {
        // index·2 is an Int phase offset. The amplitude of 0.08 rad swings each lantern about
        // ±4.6°.
        val sway = sin(time * 1.2f + index * 2) * 0.08f
        val jumpY = horizonY + 4f
        val center = Offset(xAt(fraction), jumpY)
        scope.withTransform({
            translate(left = center.x, top = center.y)
            rotate(degrees = toDegrees(sway), pivot = Offset.Zero)
        }) {
            val bell = Offset(0f, 11f)
            drawPath(rectPath(-0.25f, 0f, 0.5f, 6f), theme.crest.scaleAlpha(0.5f))
            // flame flickers between 0.7 and 1.0 at night. During the day it is 0 and only the
            // night-only draws read it.
            val flame = if (isNight) sin(time * 7f + index * 3) * 0.15f + 0.85f else 0f
            if (isNight) drawDot(scope, bell, 13f, theme.lamp, flame * 0.55f)
            val shade = ovalPath(bell, 9.6f, 9f)
            drawPath(shade, theme.boatBrushes[index % theme.boatBrushes.size])
            clipPath(shade) {
                val braces = Path()
                // Three outlined ovals, with left edges at −4.2, −1.6 and 1.0, form the ribs.
                for (strand in -1 until 2) { val bx = strand * 2.6f - 1.6f; braces.addOval(Rect(bx, bell.y - 4.5f, bx + 3.2f, bell.y - 4.5f + 9f)) }
                drawPath(braces, Color.White.scaleAlpha(if (isNight) 0.5f else 0.4f), style = Stroke(0.4f))
                drawPath(ovalPath(Offset(2.6f, bell.y + 1f), 6f, 9f), Color.Black.scaleAlpha(if (isNight) 0.05f else 0.1f))
                if (isNight) drawPath(ovalPath(bell, 5f, 5f), theme.lamp.scaleAlpha(flame * 0.6f))
            }
            drawPath(roundRectPath(-2f, bell.y - 5.6f, 4f, 1.4f, 0.5f), theme.crest.scaleAlpha(0.55f))
            drawPath(roundRectPath(-2f, bell.y + 4.2f, 4f, 1.4f, 0.5f), theme.crest.scaleAlpha(0.55f))
            val clapper = sin(time * 1.9f + index) * 0.5f
            drawPath(Path().apply { moveTo(0f, bell.y + 5.6f); lineTo(0.9f + clapper, bell.y + 9f); lineTo(-0.9f + clapper, bell.y + 9f); close() }, theme.water)
        }
    }
}

/**
 * Draws a 7-unit pole with a curved pennant whose tip rises and falls by 1.2. A clipped dark
 * rectangle shades the pennant's lower part.
 */
private fun OceanScene.drawSign(scope: DrawScope, anchor: Offset) {
    scope.drawPath(rectPath(anchor.x - 0.4f, anchor.y - 7f, 0.8f, 7f), theme.pole)
    val tip = Offset(anchor.x + 0.4f, anchor.y - 7f)
    val sway = sin(time * 3.4f) * 1.2f
    val pennant = Path(); pennant.moveTo(tip.x, tip.y); pennant.quadraticBezierTo(tip.x + 4f, tip.y - 0.6f + sway, tip.x + 8f, tip.y + 2f + sway); pennant.quadraticBezierTo(tip.x + 4f, tip.y + 3.6f + sway * 0.6f, tip.x, tip.y + 4f); pennant.close(); scope.drawPath(pennant, theme.water)
    scope.clipPath(pennant) { drawPath(rectPath(tip.x, tip.y + 1.6f + sway * 0.5f, 9f, 4f), Color.Black.scaleAlpha(0.12f)) }
}

private fun OceanScene.drawBadge(scope: DrawScope, anchor: Offset) {
    scope.drawPath(roundRectPath(anchor.x - 2f, anchor.y - 2.4f, 4f, 2.4f, 0.6f), theme.hull)
    // The control point 10 below the rim makes the quadratic's middle reach anchor.y − 4, because
    // 0.25·(−9) + 0.5·1 + 0.25·(−9) = −4.
    val cabin = Path(); cabin.moveTo(anchor.x - 7f, anchor.y - 9f); cabin.quadraticBezierTo(anchor.x, anchor.y + 1f, anchor.x + 7f, anchor.y - 9f); cabin.close(); scope.drawPath(cabin, theme.deck)
    val rim = Offset(anchor.x, anchor.y - 9f)
    scope.drawPath(ovalPath(rim, 14f, 2.6f), theme.deck.scaleAlpha(0.85f))
    // As bloom goes from 0 to 1, the ring widens from 6 to 11 while its alpha fades from 0.35 to
    // 0. This makes a repeating expanding pulse.
    val bloom = 0.5f + 0.5f * sin(time * 2f)
    scope.drawPath(ovalPath(rim, 6f + bloom * 5f, 1f + bloom * 0.8f), Color.White.scaleAlpha((1f - bloom) * 0.35f), style = Stroke(0.35f))
    val bob = sin(time * 1.8f) * 0.3f
    val spark = Offset(anchor.x - 2.4f, rim.y + bob)
    // An arc starting at 180° and sweeping 180° runs through 270°, the top in Compose's clockwise
    // angles, so this fills the upper half-disc.
    scope.drawPath(Path().apply { arcTo(Rect(spark.x - 1.4f, spark.y - 1.4f, spark.x + 1.4f, spark.y + 1.4f), 180f, 180f, true); close() }, theme.ember)
    scope.drawPath(roundRectPath(anchor.x + 0.6f, rim.y - 0.9f - bob, 1.6f, 1.4f, 0.3f), Color.White.scaleAlpha(0.75f))
    scope.drawPath(circlePath(Offset(anchor.x + 3.6f, rim.y - 0.3f + bob), 0.9f), theme.brass)
    scope.drawPath(cabin, Color.White.scaleAlpha(0.55f), style = Stroke(0.5f))
    scope.drawPath(ovalPath(Offset(anchor.x - 4f, anchor.y - 6.6f), 1.2f, 2.4f), Color.White.scaleAlpha(0.45f))
    val standard = Path(); standard.moveTo(anchor.x + 3f, anchor.y - 9f); standard.lineTo(anchor.x + 6.5f, anchor.y - 14f); scope.drawPath(standard, theme.pole, style = Stroke(0.8f, cap = StrokeCap.Round))
    // Two small tapered shapes stand 9.6 and 7.2 left of the anchor.
    repeat(2) { index -> val base = Offset(anchor.x - 9.6f + index * 2.4f, anchor.y); scope.drawPath(Path().apply {
        moveTo(base.x - 1.1f, base.y - 3.4f); lineTo(base.x + 1.1f, base.y - 3.4f); lineTo(base.x + 0.8f, base.y); lineTo(base.x - 0.8f, base.y); close()
    }, theme.hull.scaleAlpha(0.8f)); scope.drawPath(rectPath(base.x - 0.9f, base.y - 2f, 1.8f, 2f), theme.deck.scaleAlpha(0.8f)) }
}

/**
 * Builds the pier between xAt(0.685) and xAt(0.965), extended 2 on each side. It draws a shadow,
 * poles, a scalloped board face, seams, trim and post caps, then places the badge, the stacked
 * structure and two towers on top.
 */
private fun OceanScene.drawBase(scope: DrawScope) {
    val west = xAt(0.685f)
    val east = xAt(0.965f)
    val pierTop = height - 17f
    val span = Offset((west + east) / 2f, height - 2.6f)
    scope.drawPath(ovalPath(span, east - west + 10f, 3f), Color.Black.scaleAlpha(if (isNight) 0.14f else 0.08f))
    scope.drawPath(rectPath(west + 2f, pierTop, 1.4f, 15f), theme.pole); scope.drawPath(rectPath(east - 3.4f, pierTop, 1.4f, 15f), theme.pole)
    // The board face is divided into 8 equal widths, so the 8 scallops below end exactly at west −
    // 2.
    val boardWidth = (east - west + 4f) / 8f
    val boards = Path(); var right = east + 2f; boards.moveTo(west - 2f, pierTop); boards.lineTo(right, pierTop); boards.lineTo(right, pierTop + 7f)
    // Each scallop dips from pierTop + 7 toward pierTop + 10 under its control point. right walks
    // leftward one board width per scallop.
    repeat(8) { boards.quadraticBezierTo(right - boardWidth / 2f, pierTop + 10f, right - boardWidth, pierTop + 7f); right -= boardWidth }
    boards.close(); scope.drawPath(boards, theme.planks)
    scope.clipPath(boards) { val seams = Path(); repeat(8) { index -> val seamX = west - 2f + boardWidth * index; seams.addRect(Rect(seamX - 0.6f, pierTop + 1.4f, seamX - 0.6f + 1.2f, pierTop + 1.4f + 9f)) }; drawPath(seams, theme.trim.scaleAlpha(0.45f)) }
    scope.drawPath(rectPath(west - 2f, pierTop, east - west + 4f, 1.4f), theme.trim)
    scope.drawPath(rectPath(west - 2f, pierTop - 0.4f, east - west + 4f, 0.5f), Color.White.scaleAlpha(if (isNight) 0.2f else 0.5f))
    // Post caps sit at the centre of each board width.
    val posts = Path(); repeat(8) { index -> posts.addPath(circlePath(Offset(west - 2f + boardWidth * (index + 0.5f), pierTop + 8.6f), 0.7f)) }; scope.drawPath(posts, theme.rail)
    drawBadge(scope, Offset(xAt(0.725f), pierTop)); drawStructure(scope, Offset(xAt(0.82f), pierTop))
    // Both towers use the same shape and differ only in the cap colour passed in.
    drawTower(scope, Offset(xAt(0.905f), pierTop), theme.awning); drawTower(scope, Offset(xAt(0.94f), pierTop), theme.sun)
}

/**
 * Gives each drawCurve column its sideways lean. A ripple of amplitude 1.1 is lowered by the tide
 * slope, weighted by a Gaussian of width 30 around the tide centre: the weight is 1 at the centre
 * and e^-1 at 30 units away.
 */
internal fun OceanScene.waveHeight(fraction: Float, x: Float): Float {
    val tide = getTideState()
    val spread = (x - tide.center) / 30f
    val lift = sin(time * 2.6f + fraction * 19f) * 1.1f - tide.slope * 2.6f * exp(-spread * spread)
    // Outside the cycle window [6.85, 11.2) only the base lift is returned. This window runs
    // longer than bumpHeight's [6.85, 10.6).
    if (cycle < 6.85 || cycle >= 11.2) return lift
    // The surge term is a Gaussian of width 0.12 centred at fraction 0.8. It is a decaying wobble
    // with amplitude 2.4·e^(−2.6·lag), which shrinks to about 0.18 once lag reaches 1.
    val run = exp(-((fraction - 0.8f) / 0.12f).pow(2))
    val lag = timeSince(6.85)
    return lift + run * 2.4f * exp(-lag * 2.6f) * sin(lag * 15f)
}

// Top edge of the pier deck.
val OceanScene.horizonY: Float get() = height - 54f

// Extra lift of the wave curve while the surge between 6.85 and 10.6 plays.
val OceanScene.bumpHeight: Float
    get() {
        if (cycle < 6.85 || cycle >= 10.6) return 0f
        val lag = timeSince(6.85)
        // At lag 0 this gives 2.6 + 1.4 = 4.0. The oscillating part then dies away toward 1.4, and
        // the value drops to 0 once cycle reaches 10.6.
        return exp(-lag * 3f) * 2.6f * cos(lag * 11f) + 1.4f
    }

/**
 * Everything drawn from the anchor rightward uses this x.
 */
val OceanScene.anchorX: Float get() = xAt(0.62f)

/**
 * Paints the right-hand part of the scene from the anchor to 16 past the canvas edge. The layers
 * go in order: backdrop, stripes, trail, pier, panels, sign, a raised triangle with its fan
 * pattern, a band of rollers, the arch frame, the anchor pole, and finally the lanterns on top.
 */
internal fun OceanScene.drawScene(scope: DrawScope) {
    val trailEnd = size.width + 16f

    // ship sits 17 above horizonY and is the apex of the raised triangle.
    val ship = Offset(xAt(0.86f), height - 71f)

    // The backdrop spans from horizonY + 2 to height − 2, a height of 50.
    val backdrop = rectPath(anchorX, horizonY + 2f, trailEnd - anchorX, height - horizonY - 4f)
    if (isNight) {
        scope.drawPath(backdrop, Brush.linearGradient(listOf(theme.sky, theme.horizon), start = Offset(0f, horizonY), end = Offset(0f, height)))
    } else {
        scope.drawPath(backdrop, theme.sky)
    }
    val wakeLines = Path()
    var waveX = anchorX + 4f
    // Vertical stripes 5 wide repeat every 10 units, starting 4 right of the anchor.
    while (waveX < trailEnd) {
        wakeLines.addRect(Rect(waveX, horizonY + 2f, waveX + 5f, horizonY + 2f + (height - horizonY - 4f)))
        waveX += 10f
    }
    scope.drawPath(wakeLines, theme.horizon.scaleAlpha(0.7f))
    // This 14-unit band fades from a light shadow to transparent just under the horizon.
    val glow = rectPath(anchorX, horizonY + 2f, trailEnd - anchorX, 14f)
    scope.drawPath(glow, Brush.linearGradient(listOf(Color.Black.scaleAlpha(if (isNight) 0.14f else 0.1f), Color.Black.scaleAlpha(0f)), start = Offset(0f, horizonY + 2f), end = Offset(0f, horizonY + 16f)))
    drawTrail(scope, anchorX + 3f, trailEnd)
    drawBase(scope)
    drawPanels(scope)
    drawSign(scope, ship)
    // The triangle runs from 6 left of the anchor at the horizon, up to the ship point, and down
    // to trailEnd + 4.
    val hull = Path()
    hull.moveTo(anchorX - 6f, horizonY); hull.lineTo(ship.x, ship.y)
    hull.lineTo(trailEnd + 4f, horizonY); hull.close()
    scope.drawPath(hull, theme.stone)
    scope.clipPath(hull) {
        val planks = Path(); var slatX = anchorX - 6f; var slat = 0
        // Slivers 9 wide fan out from the apex. Only even slats are added, so every other sliver
        // is filled and the gaps show stone.
        while (slatX < trailEnd + 4f) { if (slat % 2 == 0) { planks.moveTo(ship.x, ship.y); planks.lineTo(slatX, horizonY + 1f); planks.lineTo(slatX + 9f, horizonY + 1f); planks.close() }
            slatX += 9f; slat++ }
        drawPath(planks, theme.water); drawPath(planks, Color.White.scaleAlpha(if (isNight) 0.08f else 0.22f), style = Stroke(0.4f))
        // A horizontal gradient lightens the left side and darkens the right. A dark strip along
        // the base follows.
        drawPath(
            rectPath(anchorX - 6f, ship.y, trailEnd - anchorX + 10f, horizonY - ship.y + 2f),
            Brush.linearGradient(
                listOf(Color.White.scaleAlpha(if (isNight) 0.04f else 0.14f), Color.Transparent, Color.Black.scaleAlpha(if (isNight) 0.16f else 0.1f)),
                start = Offset(anchorX - 6f, 0f),
                end = Offset(trailEnd, 0f)
            )
        )
        drawPath(rectPath(anchorX - 6f, horizonY - 2.5f, trailEnd - anchorX + 10f, 2.5f), Color.Black.scaleAlpha(if (isNight) 0.12f else 0.07f))
    }
    val ladder = ovalPath(Offset(ship.x, ship.y + 0.8f), 7f, 2.4f)
    scope.drawPath(ladder, theme.water)
    scope.drawPath(circlePath(Offset(ship.x, ship.y - 1f), 1.6f), theme.wood)
    scope.drawPath(circlePath(Offset(ship.x - 0.5f, ship.y - 1.5f), 0.5f), Color.White.scaleAlpha(0.7f))
    // The roller band covers the same x span as the triangle's base.
    drawBlock(scope, anchorX - 6f, trailEnd + 4f)
    drawFrame(scope)
    // The anchor pole starts 3 above horizonY. With a height of 55 it reaches height − 2.
    scope.drawPath(roundRectPath(anchorX - 1.1f, horizonY - 3f, 2.2f, height - horizonY + 1f, 1.1f), theme.pier)
    scope.drawPath(rectPath(anchorX + 0.3f, horizonY - 3f, 0.8f, height - horizonY + 1f), theme.pole)
    scope.drawPath(circlePath(Offset(anchorX, horizonY - 4f), 1.8f), theme.wood)
    drawMarkers(scope)
}

/**
 * Draws a 4-unit strip along the horizon, then a row of 7-unit ovals in two alternating colours.
 * These are clipped to a 6-unit band so only their middles show. Below that run a scalloped ridge
 * and a row of glow dots.
 */
private fun OceanScene.drawBlock(scope: DrawScope, start: Float, end: Float) {
    val deck = horizonY - 0.6f
    scope.drawPath(rectPath(start, deck, end - start, 4f), theme.water)
    val light = Path()
    val stripes = Path()
    val rollers = mutableListOf<Offset>()
    var spray = 0
    var slab = start
    while (slab < end) {
        val plank = Path()
        plank.addOval(Rect(slab, horizonY + 0.4f, slab + 7f, horizonY + 0.4f + 7f))
        // spray parity sends even ovals to the water-coloured path and odd ovals to the
        // stone-coloured one.
        if (spray % 2 == 0) light.addPath(plank) else stripes.addPath(plank)
        rollers += Offset(slab + 3.5f, horizonY + 8.4f)
        spray++
        slab += 7f
    }
    // The ovals cover horizonY + 0.4 to horizonY + 7.4. The clip keeps only horizonY + 3 to
    // horizonY + 9.
    scope.clipRect(left = start, top = horizonY + 3f, right = end, bottom = horizonY + 3f + 6f) {
        drawPath(stripes, theme.stone); drawPath(light, theme.water)
    }
    scope.drawPath(rectPath(start, horizonY + 2.6f, end - start, 0.8f), theme.wood)
    val ridge = Path()
    var bead = 0
    for (roller in rollers) {
        // The first roller only starts the ridge. Each later one adds a quadratic whose control is
        // 1.6 lower, so every span sags 0.8 at its middle.
        if (bead == 0) ridge.moveTo(roller.x, roller.y - 1.6f)
        else ridge.quadraticBezierTo(roller.x - 3.5f, roller.y - 1.6f + 1.6f, roller.x, roller.y - 1.6f)
        bead++
    }
    scope.drawPath(ridge, theme.crest.scaleAlpha(0.4f), style = Stroke(0.4f))
    for ((index, roller) in rollers.withIndex()) {
        // Roller glows are skipped at or left of anchorX − 3.
        if (roller.x <= anchorX - 3f) continue
        val twinkle = if (isNight) 0.7f + 0.3f * sin(time * 2.2f + index * 1.3f) else 0f
        if (isNight) drawDot(scope, roller, 5f, theme.halo, 0.45f * twinkle)
        scope.drawPath(ovalPath(roller, 1.8f, 2.3f), if (isNight) theme.glow else theme.glow.scaleAlpha(0.85f))
    }
}

/**
 * Converts through Double because Math.toDegrees takes and returns a Double.
 */
private fun toDegrees(radians: Float): Float = Math.toDegrees(radians.toDouble()).toFloat()
