/*
 * Draws the animated parts of a small sky scene as SkyScene2 extensions, each painting into the
 * DrawScope it is given: a rocking sun, a flag with rising embers, a bush with floating strokes,
 * drifting clouds with either a night meteor or a day balloon, perspective trim lines, a bird that
 * pecks and hops between stops, and a row of dots under a curve. Motion comes from the receiver's
 * time, fed through sin and pulse. Colours come from its palette, and positions come from fixed
 * numbers and shared SkyScene2 values such as flagPos, offsets, wisps, drifters, birdStops,
 * pointA, windPos and sunRect. Functions that move or clip the canvas save it first, then restore
 * both the canvas and drawContext.size in a finally block, so later draws are untransformed even
 * after a throw. drawAnimatedBird hands off to drawSmallBird, and drawBush builds its geometry
 * through buildQuad and toScreenPoint.
 */
package app.scene

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sin
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

fun SkyScene2.drawSun(
    scope: DrawScope
) {
    // The centre rides two sine waves at different rates: x swings 34 either side of 262 and y
    // swings 16 either side of 88.
    val sunPos = Offset(
        262f + sin(time * 0.43).toFloat() * 34f,
        88f + sin(time * 0.71 + 1.0).toFloat() * 16f
    )
    // A fast flicker in 0..1 that sets rayLen: at 0 the rays sit 1.5 from the centre, and at 1
    // they sit 4.5 out.
    val flareBoost = abs(sin(time * 11).toFloat())
    // Draw the sun translated to its position and rotated around it.
    val drawContext = scope.drawContext
    // Size is saved along with the canvas so the finally block can put both back before anything
    // else is drawn.
    val previousSize = drawContext.size
    drawContext.canvas.save()
    try {
        val transform = drawContext.transform
        transform.translate(sunPos.x, sunPos.y)
        // Compose rotate takes degrees, so the sun rocks up to 12 degrees each way about
        // Offset.Zero, which the translate above has moved to sunPos; in the other order the pivot
        // would be the canvas origin.
        transform.rotate((12 * sin(time * 0.43 + 1.2)).toFloat(), Offset.Zero)

        val rayLen = 1.5f + flareBoost * 3f
        // x0 is mirrored, so one ray sits on each side and the pair stays symmetric as rayLen
        // grows; the shadow box goes first so the smaller base box, pulled in to 0.8 of x0, lands
        // on top.
        listOf(-rayLen, rayLen).forEach { x0 ->
            scope.drawPath(
                path = boxPath(x0 - 2.6f, -4.4f, 5.2f, 5.0f),
                color = palette.glow.shadow
            )
            scope.drawPath(
                path = boxPath(x0 * 0.8f - 1.8f, 0f, 3.6f, 3.6f),
                color = palette.glow.base
            )

        }
        // Painted last, so the thin ink bar lies over both rays at the centre.
        scope.drawPath(
            path = roundedBoxPath(-0.6f, -4.0f, 1.2f, 7.0f, 0.6f),
            color = palette.ink
        )
    } finally {
        drawContext.canvas.restore()
        drawContext.size = previousSize
    }

}

fun SkyScene2.drawScenery(
    scope: DrawScope
) {
    // sway stays within 0.965..1.035; offsets and sizes are both multiplied by it, so the rect
    // grows and shrinks about flagPos.
    val sway = 1f + sin(time * 1.7).toFloat() * 0.035f
    val flagRect = SkyScene2.createRect(
        SkyScene2.flagPos.x - 15f * sway,
        SkyScene2.flagPos.y - 13f * sway,
        30f * sway,
        13f * sway
    )

    val sparkle = pulse((time / 6).toFloat(), 1f)
    // Nonzero only while sparkle is below 0.12, where it runs one full sine cycle: sparkle 0.03 is
    // a quarter cycle and gives 6, while 0.06 brings it back to 0.
    val sparkleOffset = if (sparkle < 0.12f) {
        sin(sparkle / 0.12 * 2 * PI).toFloat() * 6f
    } else {
        0f
    }
    // A rounded stroke from just above the rect's top-right corner, curving back toward its top
    // centre; sparkleOffset moves only the end point.
    scope.drawPath(
        path = Path().apply {
            moveTo(flagRect.right - 3f, flagRect.top - 3f)
            quadraticBezierTo(
                flagRect.right + 8f,
                flagRect.top + 2f,
                flagRect.center.x + 2f + sparkleOffset,
                flagRect.top - 1f
            )
        }, color = palette.ground.base,
        style = Stroke(width = 3.4f, cap = StrokeCap.Round)

    )
    scope.drawPath(
        path = rectPath(flagRect),
        color = palette.ground.shadow
    )

    // Three small rounded bars hang below the rect, 5 apart, starting 9 in from its left edge.
    repeat(3) { index ->
        scope.drawPath(
            path = roundedBoxPath(
                flagRect.left + 9f + index * 5f,
                flagRect.bottom + 1f,
                2f,
                5f,
                1f
            ),
            color = palette.ground.base
        )
    }
    // Everything after this is placed relative to cloth, just under the rect's bottom-left corner.
    val cloth = Offset(flagRect.left + 3f, flagRect.bottom + 4f)
    // direction mirrors each triangle about cloth.x; both are drawn before the box below, so the
    // box covers their inner corners.
    for (direction in listOf(-1f, 1f)) {
        val clothPath = Path().apply {
            moveTo(cloth.x + direction * 6f, cloth.y - 2f)
            lineTo(
                cloth.x + direction * 4.5f,
                cloth.y - 10f
            )
            lineTo(cloth.x + direction * 1f, cloth.y - 5f)
            close()
        }

        scope.drawPath(
            path = clothPath,
            color = palette.ground.base,

            )
    }
    scope.drawPath(
        path = boxPath(cloth.x - 7.5f, cloth.y - 7f, 15f, 13f),
        color = palette.ground.shadow
    )
    // Two small open arcs, 3.2 either side of cloth.x, stroked over the box.
    for (direction in listOf(-1f, 1f)) {
        val triPath = Path().apply {
            val tipX = cloth.x + direction * 3.2f
            moveTo(tipX - 1.6f, cloth.y - 1f)
            quadraticBezierTo(
                tipX,
                cloth.y + 0.6f,
                tipX + 1.6f,
                cloth.y - 1f
            )
        }

        scope.drawPath(
            path = triPath, color = palette.roof,
            style = Stroke(width = 0.8f)
        )
    }
    scope.drawPath(
        path = boxPath(cloth.x - 1f, cloth.y + 1.2f, 2f, 1.4f),
        color = palette.wood.base
    )
    repeat(2) { index ->
        val rise = pulse((time / 3.2).toFloat() + index * 0.5f, 1f)
        val length = 2.4f + rise * 1.6f
        val embers = Offset(
            cloth.x + 6f + 8f * rise,
            cloth.y - 10f - 16f * rise
        )
        // An open Z shape: across the top, diagonally back, then across the bottom; it is only
        // stroked, never closed.
        val trailPath = Path().apply {
            moveTo(embers.x, embers.y)
            lineTo(embers.x + length, embers.y)
            lineTo(embers.x, embers.y + length)
            lineTo(
                embers.x + length,
                embers.y + length
            )
        }

        // The alpha factor sin(rise*π)*0.9 is 0 at rise 0 and 1 and peaks at 0.9 when rise is 0.5,
        // so each ember fades in and then out.
        scope.drawPath(
            path = trailPath,
            color = palette.trail.scaleAlpha(sin(rise * PI).toFloat() * 0.9f),
            style = Stroke(
                width = 0.9f,
                cap = StrokeCap.Round,
                join = StrokeJoin.Round
            )
        )
    }
}

fun SkyScene2.drawGrass(
    scope: DrawScope,
) {
    // Anchored 9 in from the right edge of the first offsets entry, on its bottom edge; offsets
    // must hold at least one entry.
    val bushPos = Offset(SkyScene2.offsets[0].right - 9f, SkyScene2.offsets[0].bottom)
    scope.drawPath(
        path = boxPath(
            bushPos.x - 7.5f,
            bushPos.y - 2.4f,
            15f,
            4f,
        ), color = palette.sun
    )
    scope.drawPath(
        path = boxPath(
            bushPos.x + 3f,
            bushPos.y - 8f,
            5f,
            5f
        ),
        color = palette.wood.base,
        style = Stroke(width = 1.3f)
    )
    scope.drawPath(
        path = roundedBoxPath(
            bushPos.x - 4.5f,
            bushPos.y - 10f,
            9f,
            9f,
            2f,
        ),
        color = palette.wood.shadow
    )
    // Drawn after the rounded box, so this roof-coloured strip covers that box's top edge.
    scope.drawPath(
        path = boxPath(
            bushPos.x - 4.5f,
            bushPos.y - 11.2F,
            9f,
            2.6f,
        ),
        color = palette.roof
    )
    repeat(2) { index ->
        val beepVelocity = pulse((time / 2.6).toFloat() + index * 0.5f, 1f)
        val beepSpot = Offset(
            bushPos.x - 1.5f + index * 3 + sin(time * 2.2 + index * 2.0).toFloat() * 1.8f,
            bushPos.y - 13f - 15f * beepVelocity
        )
        // A bow from 4 below beepSpot to 4 above it, bulging right through a control point 3 to
        // the right.
        val beepPath = Path().apply {
            moveTo(beepSpot.x, beepSpot.y + 4f)
            quadraticBezierTo(beepSpot.x + 3f, beepSpot.y, beepSpot.x, beepSpot.y - 4f)
        }

        // The alpha factor sin(beepVelocity*π)*0.8 is 0 at both ends of the rise and 0.8 halfway.
        scope.drawPath(
            path = beepPath,
            color = palette.birdBody.scaleAlpha(sin(beepVelocity * PI).toFloat() * 0.8f),
            style = Stroke(
                width = 1.4f,
                cap = StrokeCap.Round
            )
        )
    }
}

fun SkyScene2.drawClouds(
    scope: DrawScope,
) {
    // index shifts each wisp's pulse input by 210, so wisps sharing a speed still start at
    // different places across the sky.
    SkyScene2.wisps.forEachIndexed { index, wisp ->
        // Clouds wrap around from 80 left of the bounds to 80 right of them.
        val cloudX = (bounds.left - 80f) +
            pulse(
                (time * wisp.speed).toFloat() + index * 210f + 90,
                bounds.right - bounds.left + 160f
            )
        // A vertical bob of 2 either way around originY, with its phase shifted by index.
        val cloudY = wisp.originY + 2f * sin(time * 0.5 + index).toFloat()
        drawCloud(
            scope,
            Offset(
                x = cloudX,
                y = cloudY,
            ),
            wisp.scale
        )
    }

    // Night draws a meteor and day draws a balloon; the two never appear together.
    if (palette.isNight) {
        val meteorJourney = pulse((time / 34.0).toFloat(), 1f)
        // At meteorJourney 0 the meteor sits at right + 20, y -96; at 1 it reaches left - 20, y
        // -72, so it crosses leftward and slightly downward.
        val meteorStart = Offset(
            bounds.right + 20f - (bounds.right - bounds.left + 40f) * meteorJourney,
            -96f + 24f * meteorJourney,
        )
        scope.drawPath(
            path = boxPath(
                meteorStart.x - 1.2f,
                meteorStart.y - 1.2f,
                2.4f,
                2.4f,
            ),
            color = palette.moonGlow.scaleAlpha(0.8f)
        )
        // shade is recomputed from nextRandom on every call, and the glow beside the meteor is
        // drawn only when it falls below 0.18.
        val shade = pulse(nextRandom(), 1.1f)
        if (shade < 0.18f) {
            scope.drawPath(
                path = boxPath(
                    meteorStart.x + 2f,
                    meteorStart.y - 4f,
                    6f,
                    6f,
                ),
                brush = Brush.radialGradient(
                    colors = listOf(
                        palette.wood.shadow,
                        palette.wood.shadow.scaleAlpha(0.0f),
                    ),
                    center = Offset(meteorStart.x + 5f, meteorStart.y - 1f),
                    radius = 3f
                ),
            )
        }
    } else {
        val balloonJourney = pulse((time / 48.0).toFloat() + 0.3f, 1f)
        // At balloonJourney 0 the centre is at left - 30, and at 1 it is at right + 30; y bobs 4
        // either way around -104.
        val balloonCenter = Offset(
            (bounds.left - 30f) +
                (bounds.right - bounds.left + 60f) * balloonJourney,
            -104f + sin(time * 0.6).toFloat() * 4f,
        )
        // The outline is a 32 by 32 box plus a closed, tapered lower contour running from y+5 down
        // to a 10-wide bottom at y+19; the same path is filled here and then reused as the clip.
        val clipPath = boxPath(
            balloonCenter.x - 16f,
            balloonCenter.y - 20f,
            32f,
            32f,
        ).apply {
            moveTo(balloonCenter.x - 13f, (balloonCenter.y + 5f))
            quadraticBezierTo(
                balloonCenter.x - 11f,
                balloonCenter.y + 15f,
                balloonCenter.x - 5f,
                balloonCenter.y + 19f,
            )
            lineTo(balloonCenter.x + 5f, balloonCenter.y + 19f)
            quadraticBezierTo(
                balloonCenter.x + 11f,
                balloonCenter.y + 15f,
                balloonCenter.x + 13f,
                balloonCenter.y + 5f,
            )
            close()
        }
        scope.drawPath(
            path = clipPath,
            color = palette.wood.shadow,
        )
        // Stripes and shading are clipped to the balloon outline.
        val drawContext = scope.drawContext
        val previousSize = drawContext.size
        // restore in the finally block removes the clip, so the highlight, ropes and basket drawn
        // afterwards are not clipped.
        drawContext.canvas.save()
        try {
            drawContext.transform.clipPath(clipPath, ClipOp.Intersect)
            // The stripe is 44 tall, taller than the outline, so the clip alone trims its ends.
            scope.drawPath(
                path = boxPath(
                    balloonCenter.x - 6f,
                    balloonCenter.y - 21f,
                    12f,
                    44f
                ),
                color = palette.ground.shadow,
            )
            scope.drawPath(
                path = thinPath(
                    balloonCenter.x - 16f,
                    balloonCenter.y + 8f,
                    32f,
                    3f
                ),
                color = palette.ember.shadow
            )
            scope.drawPath(
                path = boxPath(balloonCenter.x + 6f, balloonCenter.y - 18f, 12f, 40f),
                color = Color.Black.scaleAlpha(0.1f)
            )
        } finally {
            drawContext.canvas.restore()
            drawContext.size = previousSize
        }
        // Drawn after the clip is gone, so this highlight keeps its full rectangle.
        scope.drawPath(
            path = boxPath(
                balloonCenter.x - 11f,
                balloonCenter.y - 14f,
                7f,
                10f,
            ),
            color = Color.White.scaleAlpha(0.35f)
        )
        // The second moveTo makes two separate segments, running from the outline's bottom corners
        // at ±5, y+19, inward to ±4 at y+26, where the basket's top sits.
        val ropesPath = Path().apply {
            moveTo(balloonCenter.x - 5f, balloonCenter.y + 19f)
            lineTo(balloonCenter.x - 4f, balloonCenter.y + 26f)
            moveTo(balloonCenter.x + 5f, balloonCenter.y + 19f)
            lineTo(balloonCenter.x + 4f, balloonCenter.y + 26f)
        }

        scope.drawPath(
            path = ropesPath,
            color = palette.roof,
            style = Stroke(width = 0.8f)
        )
        scope.drawPath(
            path = roundedBoxPath(
                balloonCenter.x - 5f,
                balloonCenter.y + 26f,
                10f,
                7f,
                1.5f
            ),
            color = palette.window
        )
        scope.drawPath(
            path = thinPath(
                balloonCenter.x - 5f,
                balloonCenter.y + 28f,
                10f,
                1f
            ),
            color = palette.roof
        )
    }
}

fun SkyScene2.drawBush(
    scope: DrawScope,
) {
    val trimPath = Path().apply {
        // A highlighted drifter adds two adjacent quads, 287..313 and 313..339; any other drifter
        // adds one quad, 300..326. All of them are centred on 313 and gathered into one path that
        // is stroked once.
        SkyScene2.drifters.forEach { drifter ->
            if (drifter.highlighted) {
                addPath(buildQuad(287f, 313f, drifter.start, drifter.end))
                addPath(buildQuad(313f, 339f, drifter.start, drifter.end))
            } else {
                addPath(buildQuad(300f, 326f, drifter.start, drifter.end))
            }
        }
    }

    // drifters[0] is read directly, so drifters must not be empty; these three points span
    // 300..326 on its start row.
    val leftAnchor = toScreenPoint(313f, SkyScene2.drifters[0].start)
    val leafStart = toScreenPoint(300f, SkyScene2.drifters[0].start)
    val leafEnd = toScreenPoint(326f, SkyScene2.drifters[0].start)
    // moveTo starts a separate subpath: an arch over that span with its control point 18 above the
    // projected 313 point.
    trimPath.moveTo(leafStart.x, leafStart.y)
    trimPath.quadraticBezierTo(
        leftAnchor.x,
        leftAnchor.y - 18f,
        leafEnd.x,
        leafEnd.y
    )
    scope.drawPath(
        path = trimPath,
        color = palette.trail.scaleAlpha(if (palette.isNight) 0.3f else 0.6f),
        style = Stroke(
            width = 1.3f,
            cap = StrokeCap.Round,
            join = StrokeJoin.Round
        )
    )
    val loopCenter = toScreenPoint(313f, 375f)
    // Two mirrored cubics leave from 4 below loopCenter, pass through 2 above it and meet back at
    // the start, forming a two-lobed outline.
    val bushPath = Path().apply {
        moveTo(loopCenter.x, loopCenter.y + 4f)
        cubicTo(
            loopCenter.x - 7f,
            loopCenter.y - 1f,
            loopCenter.x - 3f,
            loopCenter.y - 6f,
            loopCenter.x,
            loopCenter.y - 2f,
        )
        cubicTo(
            loopCenter.x + 3f,
            loopCenter.y - 6f,
            loopCenter.x + 7f,
            loopCenter.y - 1f,
            loopCenter.x,
            loopCenter.y + 4f,
        )
    }

    scope.drawPath(
        path = bushPath,
        color = palette.wood.shadow.scaleAlpha(if (palette.isNight) 0.4f else 0.7f),
        style = Stroke(width = 1.2f)
    )
}

/**
 * Builds a closed four-corner outline between x values start and end on rows midY and lift. Each
 * corner is projected through toScreenPoint, so the sides lean toward windPos; start1 only holds
 * the most recently projected corner.
 */
private fun buildQuad(
    start: Float,
    end: Float,
    midY: Float,
    lift: Float
): Path {
    val path = Path()
    var start1 = toScreenPoint(start, midY)
    path.moveTo(start1.x, start1.y)
    start1 = toScreenPoint(end, midY)
    path.lineTo(start1.x, start1.y)
    start1 = toScreenPoint(end, lift)
    path.lineTo(start1.x, start1.y)
    start1 = toScreenPoint(start, lift)
    path.lineTo(start1.x, start1.y)
    path.close()
    return path
}

// Projects x towards the vanishing point so that it converges at y = 216.
private fun toScreenPoint(
    horizon: Float,
    slope: Float
): Offset {
    // x moves toward windPos.x in proportion to how close slope is to windPos.y: at slope 216 it
    // equals horizon, at windPos.y it equals windPos.x, and halfway between them it lands halfway;
    // y is slope unchanged. windPos.y must differ from 216, or the division yields infinity or
    // NaN.
    val scale = (horizon - SkyScene2.windPos.x) * (slope - SkyScene2.windPos.y) / (216f - SkyScene2.windPos.y)
    return Offset(
        x = SkyScene2.windPos.x + scale,
        y = slope,
    )
}

fun SkyScene2.drawSmallBird(
    scope: DrawScope,
    at: Offset,
    tilt: Float,
    bob: Float,
    tone: OnboardingCascadeStyle.Curtain,
) {
    // Local y 0 is where the two tailPath strokes end. The translate moves that origin to at, and
    // tilt scales x about it, so a negative tilt mirrors the bird and its beak, which points
    // toward +x, faces left; a tilt of 0 collapses the bird.
    val drawContext = scope.drawContext
    val previousSize = drawContext.size
    drawContext.canvas.save()
    try {
        val transform = drawContext.transform
        transform.translate(at.x, at.y)
        transform.scale(tilt, 1f, Offset.Zero)

        // A closed triangle reaching back from x -4 to -9, behind the body boxes.
        val bodyPath = Path().apply {
            moveTo(-4f, -5f)
            lineTo(-9f, -7.5f)
            lineTo(-8f, -4f)
            close()
        }

        val tailPath = Path().apply {
            moveTo(-1f, 0f)
            lineTo(-1f, -2.5f)
            moveTo(1.2f, 0f)
            lineTo(1.2f, -2.5f)
        }

        // These strokes go first so the body boxes drawn afterwards overlap their tops.
        scope.drawPath(
            path = tailPath,
            color = palette.wood.base,
            style = Stroke(
                width = 0.7f
            )
        )
        scope.drawPath(bodyPath, color = tone.base)
        scope.drawPath(
            path = boxPath(-5.5f, -9.0f, 10f, 7f),
            color = tone.shadow,
        )

        // An inset base-coloured box over the larger shadow box; the draw order sets the layering.
        scope.drawPath(
            path = boxPath(-3.5f, -7.5f, 5f, 3.6f),
            color = tone.base,
        )
        // bob from drawAnimatedBird lies in 0..1 and lowers the head by up to 3, since y grows
        // downward.
        val head = Offset(3.5f, -9.5f + bob * 3f)
        scope.drawPath(
            path = boxPath(
                head.x - 3f,
                head.y - 3f,
                6f,
                6f,
            ),
            color = tone.shadow,
        )
        scope.drawPath(
            path = boxPath(
                head.x + 0.4f,
                head.y - 1.6f,
                1.4f,
                1.4f,
            ),
            color = palette.ink
        )
        // The beak tip sits 5 right of head.x, beyond the eye.
        val beakPath = Path().apply {
            moveTo(head.x + 2.6f, head.y - 0.8f)
            lineTo(head.x + 5f, head.y + 0.4f)
            lineTo(head.x + 2.6f, head.y + 1f)
            close()
        }

        scope.drawPath(
            path = beakPath,
            color = palette.ground.base
        )
    } finally {
        drawContext.canvas.restore()
        drawContext.size = previousSize
    }
}

fun SkyScene2.drawAnimatedBird(
    scope: DrawScope,
) {
    val animPhase = pulse((time / 6.5).toFloat(), 1f)
    // Scaling by 4 splits a cycle into segments: segment picks the stop being left and
    // segmentBlend the progress within it, so animPhase 0.6 gives animPoint 2.4, segment 2 and
    // blend 0.4.
    val animPoint = animPhase * 4f
    val segment = animPoint.toInt()
    val segmentBlend = animPoint - segment
    // The modulo wraps to the first stop after the last one, and it also keeps segment 4 in range
    // if animPhase ever reaches 1.
    val anchorA = SkyScene2.birdStops[segment % SkyScene2.birdStops.size]
    val anchorB = SkyScene2.birdStops[(segment + 1) % SkyScene2.birdStops.size]
    // Travel happens only in the last 30 percent of a segment: blend 0.85 gives anchorProgress 0.5
    // and lift sin(0.5π)*4 = 4, the top of the hop. Below 0.7, anchorProgress is negative and
    // glide is whatever ease returns for it.
    val anchorProgress = (segmentBlend - 0.7f) / 0.3f
    val glide = ease(anchorProgress)
    val lift = if (segmentBlend > 0.7f) {
        sin(anchorProgress * PI).toFloat() * 4f
    } else {
        0f
    }
    val peck = if (segmentBlend < 0.6f) {
        // Pecking fills only the first 60 percent of a segment; over that span sin(blend*30) runs
        // through almost three cycles, and the clamp at 0 keeps only the positive dips.
        max(0f, sin(segmentBlend * 30.0).toFloat())
    } else {
        0f
    }

    // birdStops hold offsets from pointA.x, not absolute positions; glide blends from anchorA to
    // anchorB.
    val screenX = SkyScene2.pointA.x + anchorA + (anchorB - anchorA) * glide
    // Equal stops count as facing right.
    val facingRight = anchorB >= anchorA
    val shadowPath = boxPath(
        screenX - 5f,
        SkyScene2.pointA.y + 0.5f,
        10f,
        2.6f,
    )
    // The ground shadow stays at pointA.y and fades as the bird lifts: lift 4 gives 0.08*(1-1) =
    // 0.
    scope.drawPath(
        path = shadowPath,
        color = Color.Black.scaleAlpha(0.08f * (1.0f - lift / 4.0f))
    )
    // Raised by lift, and mirrored by ±1 toward the direction of travel.
    drawSmallBird(
        scope,
        Offset(screenX, SkyScene2.pointA.y - lift),
        if (facingRight) 1.0f else -1.0f,
        peck,
        palette.birdTone,
    )
}

fun SkyScene2.drawWaveTrail(
    scope: DrawScope,
){

    // Both ends sit 4 inside sunRect's sides on row 105.
    val start =
        Offset(
            SkyScene2.sunRect.left + 4f,
            105f,
        )
    val end =
        Offset(
            SkyScene2.sunRect.right - 4f,
            105f
        )
    val pathPath = Path().apply {
        moveTo(start.x, start.y)
        // A control point 12 below the ends puts the curve's middle at 105 + 6 = 111, since a
        // quadratic reaches half its control offset at t = 0.5.
        quadraticBezierTo(
            (start.x + end.x) / 2f,
            start.y + 6f * 4f * 0.5f,
            end.x,
            end.y,
        )
    }

    scope.drawPath(
        path = pathPath,
        color = palette.ink.scaleAlpha(0.7f),
        style = Stroke(
            width = 0.8f
        )
    )
    val dotColors = listOf(
        palette.ground,
        palette.wood,
        palette.ember,
        palette.glow
    )
    // wave = index/14 runs from 0 to 1 over the 15 dots, hitting both ends. The control x is the
    // midpoint, so x is linear in the curve parameter and 24*wave*(1-wave) equals the curve's sag;
    // each dot therefore hangs 3 below the curve, for example y 105+6+3 = 114 at wave 0.5.
    repeat(15) { index ->
        val wave = index / 14f
        val dot = Offset(
            start.x + (end.x - start.x) * wave,
            start.y + 4f * 6f * wave * (1.0f - wave) + 3f
        )

        // Colours cycle through the four palette pairs by index and are used only in the day
        // branch.
        val color = dotColors[index % dotColors.size]
        if (palette.isNight) {
            // dotPulse swings from 0.2 to 1.0, so the glow strength passed to gradientFor ranges
            // from 0.11 to 0.55; index shifts each dot's phase by 1.1.
            val dotPulse = (0.6 + sin(time * 1.8 + index * 1.1) * 0.4).toFloat()
            scope.drawPath(
                path = boxPath(
                    dot.x - 7f,
                    dot.y - 7f,
                    14f,
                    14f,
                ),
                brush = gradientFor(
                    palette.lamp,
                    0.55f * dotPulse,
                    dot,
                    7f,
                )
            ,
            )

            scope.drawPath(
                path = boxPath(
                    dot.x - 2f,
                    dot.y - 2.4f,
                    4f,
                    4.8f,
                ),
                color = palette.lamp
            )

            // Skips the day drawing for this dot only; repeat carries on with the next index.
            return@repeat
        }
        scope.drawPath(
            path = boxPath(
                dot.x - 2f,
                dot.y - 2.4f,
                4f,
                4.8f,
            ),
            color = color.shadow
        )
        // A small white highlight toward the upper left of the shadow box.
        scope.drawPath(
            path = boxPath(
                dot.x - 1.2f,
                dot.y - 1.8f,
                1.4f,
                1.6f,
            ),
            color = Color.White.scaleAlpha(0.6f)
        )
    }

}
