/*
 * Draws an animated fountain scene onto a Compose DrawScope: a stone basin with water, a two-tier
 * fountain with jets and droplets, and a shape that leaps across the basin. drawScene paints the
 * basin, then clips to the water surface to draw the swimming marker, ripples and a highlight, and
 * finally draws the fountain and the leap unclipped on top. drawTouchdown and drawMarker both read
 * getProgress, so the marker and the leap take turns. Every position is an offset from getAnchor
 * and moves with the scene's time.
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
import kotlin.math.sin

fun SkyScene4.drawScene(scope: DrawScope) {
    val anchor = getAnchor()
    val basinWidth = 34f
    val basinHeight = 9f

    // Shadow under the basin
    scope.drawPath(
        ovalPath(Offset(anchor.x + 1.6f, anchor.y + 7.4f), basinWidth + 6, 5f),
        scaleAlpha(theme.shadow, 0.6f)
    )

    val halfWidth = basinWidth / 2
    val wallHeight = 5f
    // Filling the rectangle together with the oval at its lower edge gives the basin wall a
    // rounded bottom.
    val wall = Path()
    wall.addRect(Rect(anchor.x - halfWidth, anchor.y, anchor.x + halfWidth, anchor.y + wallHeight))
    val halfRim = basinHeight / 2
    wall.addOval(
        Rect(
            anchor.x - halfWidth,
            anchor.y + wallHeight - halfRim,
            anchor.x + halfWidth,
            anchor.y + wallHeight + halfRim
        )
    )
    scope.drawPath(wall, theme.stone)

    val bricks = Path()
    // Marks sit 5.6 apart from 3 inside the left edge (x offsets 3 to 31 of width 34); the sine
    // lowers middle ones, giving drops of 0, 1.18, 1.90, 1.90, 1.18, 0 for columns 0 to 5.
    for (i in 0 until 6) {
        val column = i.toFloat()
        bricks.addPath(
            rect(
                anchor.x - halfWidth + 3 + 5.6f * column,
                anchor.y + 2.2f + sin(column / 5f * PI.toFloat()) * 2,
                0.5f,
                3.4f
            )
        )
    }
    scope.drawPath(bricks, scaleAlpha(theme.shadow, 0.7f))
    // The rim goes after the wall and marks so it covers their upper ends.
    scope.drawPath(ovalPath(anchor, basinWidth, basinHeight), theme.stoneLight)

    // Also reused below as the clip shape, so nothing inside the block spills past the water.
    val water = ovalPath(Offset(anchor.x, anchor.y + 0.3f), basinWidth - 4, 6.2f)
    scope.drawPath(water, theme.water)

    // Everything below stays inside the water surface
    scope.clipPath(water) {
        drawMarker(scope)

        val ripples = Path()
        for (i in 0 until 3) {
            // Rings start a third of a cycle apart, each cycle lasting 2 time units; centre stays
            // at (anchor.x, anchor.y + 0.3) as width grows from 8 to 26 and height from 1.8 to 5.
            val phase = mod(time * 0.5f + i / 3f, 1f)
            val left = anchor.x - 4 - 9 * phase
            val top = anchor.y - 0.6f - phase * 1.6f
            ripples.addOval(Rect(left, top, 8 + left + 18 * phase, 1.8f + top + phase * 3.2f))
        }
        scope.drawPath(ripples, scaleAlpha(theme.foam, 0.45f), style = Stroke(width = 0.45f))

        scope.drawPath(
            ovalPath(Offset(anchor.x - 8, anchor.y - 1), 7f, 1f),
            scaleAlpha(Color.White, if (isNight()) 0.15f else 0.4f)
        )
    }

    // Called after the clip block, so the fountain and the leap are not cut by the water outline.
    drawLander(anchor, scope)
    drawTouchdown(scope)
}

fun SkyScene4.getProgress(): Float {
    return offsetFromPhase(24.4) / 1.1f
}

fun SkyScene4.getAnchor(): Offset {
    return Offset(lerpX(0.665f), size + 1)
}

private fun SkyScene4.drawLander(anchor: Offset, scope: DrawScope) {
    // The pillar is 11 tall, so pillarTop marks the bowl's rim level.
    val pillarTop = Offset(anchor.x, anchor.y - 11)

    scope.drawPath(rect(anchor.x - 1.7f, pillarTop.y, 3.4f, 11f), theme.stone)
    scope.drawPath(
        rect(anchor.x - 1.1f, pillarTop.y, 0.8f, 11f),
        scaleAlpha(Color.White, if (isNight()) 0.08f else 0.4f)
    )
    scope.drawPath(ovalPath(Offset(anchor.x, anchor.y - 0.4f), 6f, 1.8f), theme.stone)

    val bowl = Path()
    bowl.moveTo(pillarTop.x - 6.4f, pillarTop.y)
    // The control point 5.6 below the rim bends the closed outline into the bowl's rounded
    // underside.
    bowl.quadraticTo(pillarTop.x, pillarTop.y + 5.6f, pillarTop.x + 6.4f, pillarTop.y)
    bowl.close()
    scope.drawPath(bowl, theme.stone)
    scope.drawPath(ovalPath(pillarTop, 12.8f, 2.8f), theme.stoneLight)
    scope.drawPath(ovalPath(Offset(pillarTop.x, pillarTop.y + 0.2f), 10.6f, 1.7f), theme.water)

    // Overflow running down both sides of the bowl
    for (dir in listOf(-1f, 1f)) {
        val path = Path()
        // Each stream starts at 6.2, just inside the rim's half-width of 6.4, and ends 8.6 out,
        // just above the anchor; the wide water stroke is overlaid with a thin foam stroke.
        path.moveTo(pillarTop.x + 6.2f * dir, pillarTop.y + 0.4f)
        path.quadraticTo(
            pillarTop.x + 8.4f * dir,
            pillarTop.y + 1,
            pillarTop.x + dir * 8.6f,
            anchor.y - 0.6f
        )
        scope.drawPath(
            path,
            scaleAlpha(theme.water, 0.8f),
            style = Stroke(width = 1.1f, cap = StrokeCap.Round)
        )
        scope.drawPath(path, scaleAlpha(theme.foam, 0.6f), style = Stroke(width = 0.35f))
    }

    val upperTier = Offset(pillarTop.x, pillarTop.y - 4.6f)
    val stem = Path()
    stem.moveTo(upperTier.x, upperTier.y + 2.6f)
    // The stem widens from 2.6 below the upper tier's centre down to the bowl's water level.
    stem.lineTo(upperTier.x - 2.6f, pillarTop.y + 0.2f)
    stem.lineTo(upperTier.x + 2.6f, pillarTop.y + 0.2f)
    stem.close()
    scope.drawPath(stem, theme.stone)
    scope.drawPath(ovalPath(upperTier, 3.6f, 6.4f), theme.stoneLight)
    scope.drawPath(
        circlePath(Offset(upperTier.x + 0.7f, upperTier.y - 1.4f), 0.45f),
        scaleAlpha(theme.ink, 0.6f)
    )

    val spout = Offset(upperTier.x, upperTier.y - 3.2f)
    // Jet height swings between 4.4 and 5.6, putting the curve's control point 7.04 to 8.96 above
    // the spout.
    val jetHeight = 5 + sin(time * 6) * 0.6f
    for (dir in listOf(-1f, 1f)) {
        val path = Path()
        path.moveTo(spout.x, spout.y)
        path.quadraticTo(
            spout.x + dir * 1.8f,
            spout.y - 1.6f * jetHeight,
            spout.x + dir * 5.4f,
            pillarTop.y - 0.4f
        )
        scope.drawPath(
            path,
            scaleAlpha(theme.water, 0.85f),
            style = Stroke(width = 0.9f, cap = StrokeCap.Round)
        )
    }

    // Droplets travelling along the jets
    for (i in 0 until 4) {
        // Control and end repeat the jet curve's, so drops ride the drawn streams; even i go left
        // and odd right, leaving two drops per side half a cycle apart.
        val descent = mod(time * 1.4f + i * 0.25f, 1f)
        val dir = if (i % 2 == 0) -1f else 1f
        val control = Offset(spout.x + dir * 1.8f, spout.y - jetHeight * 1.6f)
        val end = Offset(spout.x + dir * 5.4f, pillarTop.y - 0.4f)
        scope.drawPath(
            circlePath(bezierPoint(spout, control, end, descent), 0.45f),
            theme.foam
        )
    }
}

private fun SkyScene4.drawTouchdown(scope: DrawScope) {
    val progress = getProgress()
    val anchor = getAnchor()
    val spread = 9f
    // The leap runs from 9 left of the anchor to 10 right of it.
    val start = Offset(anchor.x - spread, anchor.y + 0.6f)
    val end = Offset(anchor.x + 10, anchor.y + 0.8f)

    // Splash rings where the jump leaves and re-enters the water
    for ((startTime, touchdown) in listOf(0f to start, 1f to end)) {
        // Rings play at the take-off (progress 0 to 0.6) and at re-entry (1 to 1.6), widening from
        // 4 to 13 as they fade.
        val ringProgress = (progress - startTime) / 0.6f
        if (ringProgress > 0f && ringProgress < 1f) {
            val ring = ovalPath(touchdown, 4 + spread * ringProgress, 2.4f * ringProgress + 1.4f)
            val fade = 1 - ringProgress
            scope.drawPath(ring, scaleAlpha(theme.foam, fade * 0.8f), style = Stroke(width = 0.6f))

            for (dust in 0 until 5) {
                // spreadX is -3.2, -1.6, 0, 1.6, 3.2; the lift factor shrinks to about 0.73 and
                // 0.47 for outer drops, so at ringProgress 0.5 the centre drop peaks 4.4 up.
                val spreadX = (dust - 2) * 1.6f
                val px = touchdown.x + (ringProgress + 0.6f) * spreadX
                val py = touchdown.y - sin(ringProgress * PI.toFloat()) * 4.4f * (1 - abs(spreadX) / 6)
                scope.drawPath(circlePath(Offset(px, py), 0.5f), scaleAlpha(theme.water, fade))
            }
        }
    }

    if (progress > 0f && progress < 1f) {
        val arcHeight = 15f
        val x = start.x + (end.x - start.x) * progress
        // At progress 0.5 the point is anchor.x + 0.5 and 15 above the straight line between start
        // and end.
        val y = start.y + (end.y - start.y) * progress - sin(progress * PI.toFloat()) * arcHeight
        val wiggle = sin(time * 22) * 0.25f

        scope.withTransform({
            translate(x, y)
            // Tilt sweeps from -1.05 to +1.05 radians, level at the top; the negative x-scale
            // mirrors the shape and enlarges it 1.3 times, and the wiggle turns it within its own
            // frame.
            rotate(Math.toDegrees((-1.05f + 2.1f * progress).toDouble()).toFloat(), Offset.Zero)
            scale(-1.3f, 1.3f, Offset.Zero)
            rotate(Math.toDegrees((wiggle * 0.3f).toDouble()).toFloat(), Offset.Zero)
        }) {
            scope.drawPath(buildPad(5.4f), theme.accent)
            scope.drawPath(
                ovalPath(Offset(-0.6f, 0.5f), 2.6f, 0.9f),
                scaleAlpha(theme.accentLight, 0.6f)
            )
            scope.drawPath(circlePath(Offset(-1.6f, -0.4f), 0.45f), theme.ink)
        }

        // Trail of drops behind the jump
        for (i in 0 until 3) {
            // Drops sample the same arc 0.06, 0.12 and 0.18 behind, shrinking from radius 0.6 to
            // 0.36; ones before take-off are skipped.
            val trail = progress - (i + 1) * 0.06f
            if (trail <= 0f) continue
            val px = start.x + (end.x - start.x) * trail
            val py = start.y + (end.y - start.y) * trail - sin(trail * PI.toFloat()) * arcHeight
            scope.drawPath(
                circlePath(Offset(px, py), 0.6f - i * 0.12f),
                scaleAlpha(theme.water, 0.85f)
            )
        }

        // The sparkle shows only near the top of the arc.
        if (progress > 0.35f && progress < 0.65f) {
            scope.drawPath(
                starPath(Offset(x + 4, y - 3), 1.6f),
                scaleAlpha(theme.sparkle, 0.9f)
            )
        }
    }
}

private fun SkyScene4.drawMarker(scope: DrawScope) {
    // Only swims while no jump is under way
    if (!(getProgress() < -0.15f || getProgress() > 1.3f)) return
    val anchor = getAnchor()

    // The marker circles an ellipse 11 wide and 1.8 tall in radius around the anchor, one lap per
    // 2π/0.7 time units.
    val orbitPhase = time * 0.7f
    val center = Offset(
        anchor.x + 11 * cos(orbitPhase),
        anchor.y + 0.6f + sin(orbitPhase) * 1.8f
    )

    scope.withTransform({
        translate(center.x, center.y)
        // While sin is negative x increases, so the shape is mirrored when moving right, matching
        // the leap's negative x-scale.
        scale(if (sin(orbitPhase) > 0f) 1f else -1f, 1f, Offset.Zero)
    }) {
        scope.drawPath(buildPad(5f), scaleAlpha(theme.accent, 0.85f))
    }
}

/**
 * Oval body spans -0.5·size to 0.3·size around the origin, with a forked tail reaching 0.56·size
 * on the right; the origin lies inside the body, so transforms pivot there.
 */
private fun buildPad(size: Float): Path {
    val path = Path()
    val left = -size * 0.5f
    val top = -size * 0.28f
    path.addOval(Rect(left, top, left + size * 0.8f, top + size * 0.56f))
    path.moveTo(size * 0.22f, 0f)
    path.lineTo(size * 0.56f, -size * 0.3f)
    path.quadraticTo(size * 0.44f, 0f, size * 0.56f, size * 0.3f)
    path.close()
    return path
}
