/*
 * Paints a pier scene onto a Compose DrawScope through extension functions on AvatarFigure: a
 * wooden body carrying a tilting glass, an iron post with coiled rope, a lamp post, posts linked
 * by sagging rope with a swinging ring, a round sign and a perspective plank floor. Positions are
 * recomputed on each call from getBaseX, getBaseY, xAt and getSceneSize, colours come from
 * getTheme(), and motion comes from getTime(), timeSince and getPhase, so nothing is stored
 * between frames. Within each function the drawPath order is the paint order. drawSeaSurface
 * passes its transformed canvas to drawShipHull, and drawReeds passes a post position to
 * drawLifebuoy.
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
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Draws the wooden body centred on getHorizonY() and spanning 15 units from getBaseY()+1 down to
 * getBaseY()+16, then three small pools around it, then the glass via drawShipHull. The clip block
 * relies on the wedge outline, so stripes, hoops and rivets that are wider than the body are
 * trimmed to it.
 */
fun AvatarFigure.drawSeaSurface(scope: DrawScope) {
    val centerX = getHorizonY()
    val baseY = getBaseY() + 16f
    val topY = getBaseY() + 1f
    val midY = (topY + baseY) / 2f

    // Shadow
    scope.drawPath(
        path = ovalPath(Offset(1.5f + centerX, 1.2f + baseY), 24f, 3.6f),
        color = Color.Black.scaleAlpha(if (isNight()) 0.25f else 0.12f)
    )

    // Outline points sit at x offsets ±6.6 on the top and bottom edges, with ±9 at midY passed to
    // i for each side; the same Path is filled here and reused as the clip below, so the two must
    // stay identical.
    val wedge = Path()
    wedge.moveTo(centerX - 6.6f, baseY)
    wedge.i(centerX - 9f, midY, centerX - 6.6f, topY)
    wedge.lineTo(centerX + 6.6f, topY)
    wedge.i(centerX + 9f, midY, centerX + 6.6f, baseY)
    wedge.close()
    scope.drawPath(path = wedge, color = getTheme().barrelWood())

    scope.clipPath(wedge) {
        val height = baseY - topY
        // Drawn in scene coordinates and cut to the wedge, so this dark strip from centerX+3 to
        // centerX+9 only shows where it overlaps the body; the white strip below does the same on
        // the left.
        scope.drawPath(
            path = rectPath(3f + centerX, topY, 6f, height),
            color = getTheme().barrelWoodDark()
        )
        scope.drawPath(
            path = rectPath(centerX - 5.6f, topY, 1.4f, height),
            color = Color.White.scaleAlpha(0.18f)
        )

        val horizontalLines = Path()
        // Three stave lines at offsets -3.6, 0 and 3.6 run from topY to baseY; the midY point
        // passed to i is the offset times 1.3, so -3.6 gives -4.68 while the centre line stays at
        // centerX.
        val initialSpanOffsets = listOf(-3.6f, 0f, 3.6f)
        for (offset in initialSpanOffsets) {
            val posX = centerX + offset
            horizontalLines.moveTo(posX, topY)
            horizontalLines.i(offset * 1.3f + centerX, midY, posX, baseY)
        }
        scope.drawPath(horizontalLines, getTheme().barrelWoodDark(), style = Stroke(0.6f))

        val grainLines = Path()
        for ((index, offset) in listOf(-5f, -1.8f, 1.8f, 5.2f).withIndex()) {
            val posX = centerX + offset
            // Four grain lines start 4.6 below topY plus noise(index, 106) times 2 and stop 5
            // above baseY; the index feeds noise, so the start height varies per line.
            grainLines.moveTo(posX, 4.6f + topY + noise(index, 106) * 2f)
            grainLines.i(offset * 1.25f + centerX, midY, posX, baseY - 5f)
        }
        scope.drawPath(
            grainLines,
            getTheme().barrelWoodDark().scaleAlpha(0.4f),
            style = Stroke(0.35f)
        )

        // Two hoops, 2.6 below the top and 3.6 above the bottom; each is 20 wide from centerX-10,
        // wider than the ±9 of the outline, so the clip trims the ends.
        for (hoopY in listOf(2.6f + topY, baseY - 3.6f)) {
            val hoopX = centerX - 10f
            scope.drawPath(
                path = rectPath(hoopX, hoopY, 20f, 1.3f),
                color = getTheme().barrelHoop()
            )
            scope.drawPath(
                path = rectPath(hoopX, hoopY, 20f, 0.4f),
                color = Color.White.scaleAlpha(0.25f)
            )
            // Rivets sit at hoopY+0.65, the vertical middle of the 1.3-tall hoop, at three uneven
            // offsets.
            for (rivetOffset in listOf(-4.4f, 0.4f, 4.8f)) {
                scope.drawPath(
                    path = circlePath(Offset(rivetOffset + centerX, 0.65f + hoopY), 0.3f),
                    color = getTheme().ironLight().scaleAlpha(0.6f)
                )
            }
        }
    }

    // Drawn after the clip block so the top ellipse lies over the wood; the dark ellipse is larger
    // and the lighter one is raised by 0.3, leaving a dark ring as the rim.
    scope.drawPath(
        path = ovalPath(Offset(centerX, topY), 13.2f, 3.0f),
        color = getTheme().barrelWoodDark()
    )
    scope.drawPath(
        path = ovalPath(Offset(centerX, topY - 0.3f), 11.4f, 2.2f),
        color = getTheme().barrelWood()
    )

    // Three pools at fixed offsets from centerX and getBaseY(), each a dark ellipse with a smaller
    // lighter one raised by 0.3.
    for ((dx, dy) in listOf(-13f to 15.6f, 11.5f to 15.2f, 15.5f to 17.2f)) {
        val pos = Offset(centerX + dx, getBaseY() + dy)
        scope.drawPath(
            path = ovalPath(pos, 4f, 1.6f),
            color = getTheme().beerDark()
        )
        scope.drawPath(
            path = ovalPath(Offset(pos.x, pos.y - 0.3f), 3.4f, 1.1f),
            color = getTheme().beer()
        )

        // Each pool uses its own dx as phase, so they flash at different moments; since sin tops
        // out at 1, the test above 0.9 passes only about 14% of each period, and the sparkle size
        // then ranges from 1.44 to 1.6.
        val highlightStrength = max(0f, sin(getTime() * 0.9f + dx))
        if (highlightStrength > 0.9f) {
            scope.drawPath(
                path = sparklePath(Offset(pos.x + 0.8f, pos.y - 0.8f), highlightStrength * 1.6f),
                color = getTheme().beerHighlight()
            )
        }
    }

    // The glass is drawn in local coordinates whose origin is its bottom centre, so translating to
    // (centerX, topY+0.4) seats it on the body and the rotation by getSplashHeight() degrees
    // pivots it about its base.
    scope.withTransform({
        translate(centerX, topY + 0.4f)
        rotate(getSplashHeight(), Offset.Zero)
    }) {
        drawShipHull(scope)
    }
}

/**
 * Draws an iron post at xAt(0.04) with three stacked rope coils 8.6 to its right and a short rope
 * run between them, all placed relative to foamY = getBaseY()+13.
 */
fun AvatarFigure.drawSeaFoam(scope: DrawScope) {
    val baseTime = xAt(0.04f)
    val foamY = getBaseY() + 13f

    scope.drawPath(
        path = ovalPath(Offset(baseTime + 1, foamY + 0.8f), 12f, 2.4f),
        color = Color.Black.scaleAlpha(if (isNight()) 0.25f else 0.12f)
    )

    val foamWidths = listOf(11f, 8.6f, 6.2f)
    for ((idx, width) in foamWidths.withIndex()) {
        // Coils shrink from 11 to 8.6 to 6.2 and step up 1.5 each, so idx 2 sits at foamY-3.6;
        // each coil is a dark ellipse 0.4 lower, a rope-coloured ellipse and an inner ring stroke
        // at 0.6 times the width.
        val yPos = foamY - 0.6f - (idx * 1.5f)
        val xPos = baseTime + 8.6f
        scope.drawPath(
            path = ovalPath(Offset(xPos, yPos + 0.4f), width, 2.6f),
            color = getTheme().ropeDark()
        )
        scope.drawPath(
            path = ovalPath(Offset(xPos, yPos), width, 2.4f),
            color = getTheme().rope()
        )
        scope.drawPath(
            path = ovalPath(Offset(xPos, yPos), width * 0.6f, 1.2f),
            color = getTheme().ropeDark().scaleAlpha(0.6f),
            style = Stroke(0.35f)
        )
    }

    // The post body runs from foamY-7 down to foamY, 6 wide centred on baseTime; the lighter band
    // on its right and the thin white strip on its left shade it.
    scope.drawPath(
        path = roundRectPath(baseTime - 3f, foamY - 7f, 6f, 7f, 1.4f),
        color = getTheme().ironDark()
    )
    scope.drawPath(
        path = rectPath(baseTime + 0.8f, foamY - 7f, 2f, 7f),
        color = getTheme().ironLight()
    )
    scope.drawPath(
        path = rectPath(baseTime - 2.2f, foamY - 6.4f, 0.8f, 5.6f),
        color = Color.White.scaleAlpha(0.2f)
    )

    // Two cap ellipses over the post top, the second smaller and shifted left and up.
    scope.drawPath(
        path = ovalPath(Offset(baseTime, foamY - 7.4f), 8.6f, 2.8f),
        color = getTheme().ironLight()
    )
    scope.drawPath(
        path = ovalPath(Offset(baseTime - 0.6f, foamY - 7.9f), 6f, 1.6f),
        color = getTheme().ironDark()
    )

    // The rope run starts on the post at (baseTime+2, foamY-4) and ends at baseTime+8, near the
    // coils' x of baseTime+8.6; drawn last with a round cap so it overlays the post.
    val shadowWake = Path()
    shadowWake.moveTo(baseTime + 2, foamY - 4)
    shadowWake.i(baseTime + 5, foamY - 1.6f, baseTime + 8, foamY - 3.4f)
    scope.drawPath(
        path = shadowWake,
        color = getTheme().rope(),
        style = Stroke(1.2f, cap = StrokeCap.Round)
    )
}

/**
 * Draws the glass in local coordinates with x from -7 to 7 and y from -17 up to 0 at its base, so
 * the caller's transform decides placement and tilt. A body tint goes first, then the clipped
 * liquid, then a second lighter tint, highlights and outline, so the liquid shows through a
 * translucent wall.
 */
fun AvatarFigure.drawShipHull(scope: DrawScope) {
    val hullFull = Rect(-7f, -17f, 7f, 0f)
    val mainHull = roundRectPathOf(hullFull, 3.4f)
    // getWaveOffset() is a fraction of the usable height of 14.6 (17 minus 2.4): the fill line is
    // at -1 - 14.6*bob, so 0.3 gives -5.38 and 0.86 gives about -13.56, just below the top at -17.
    val bob = getWaveOffset()
    val baseWaterline = hullFull.bottom

    // Fill line rises with the current level
    val waterlineY = baseWaterline - 1f - ((hullFull.bottom - hullFull.top - 2.4f) * bob)

    scope.drawPath(
        path = mainHull,
        color = getTheme().glass().scaleAlpha(if (isNight()) 0.3f else 0.5f)
    )

    // The clip is the body shrunk by 0.8 on each side, so the liquid, bubbles and foam stay inside
    // the wall and the full-width fill rectangle never paints over the outline.
    val hullTopPart = roundRectPathOf(hullFull.deflate(0.8f), 2.8f)
    scope.clipPath(hullTopPart) {
        scope.drawPath(
            path = rectPath(
                hullFull.left, waterlineY,
                hullFull.right - hullFull.left,
                hullFull.bottom - waterlineY
            ),
            color = getTheme().beer()
        )

        val bubbles = Path()
        val foam = Path()
        // Staggered rows below the fill line, stopping at the bottom edge
        for (row in 0 until 7) {
            // Rows are 2.4 apart starting 1.4 below the fill line; with the fill line at -5.38,
            // rows land at -3.98 and -1.58 and the third at 0.82 triggers the break, so a low
            // level yields fewer rows.
            val rowY = waterlineY + 1.4f + row * 2.4f
            if (rowY >= hullFull.bottom) break
            for (column in 0 until 5) {
                // Odd rows shift right by 1.6, half the 3.2 column pitch, to stagger the bubbles;
                // centres run from -5.4 to 7.4, and anything past the wall is cut by the clip.
                val shift = if (row % 2 == 0) 0f else 1.6f
                val center = Offset(hullFull.left + 1.6f + column * 3.2f + shift, rowY)
                bubbles.g(Rect(center.x - 1.5f, center.y - 0.6f, center.x + 1.5f, center.y + 0.6f))
            }
        }
        for (column in 0 until 6) {
            // Six foam pieces 2.6 apart from x = -6.4, each 3 wide so neighbours overlap by 0.4;
            // noise(column, 90) times 0.5 lifts each one above waterlineY - 0.9.
            val lift = noise(column, 90) * 0.5f
            val foamX = hullFull.left + 0.6f + column * 2.6f
            val foamTop = waterlineY - 0.9f - lift
            foam.g(Rect(foamX, foamTop, 3f + foamX, foamTop + 1.6f))
        }

        // Bubbles are stroked before the foam is filled, so the foam covers any bubble reaching
        // above the fill line; the foam is then outlined and a highlight strip is laid along the
        // fill line.
        scope.drawPath(bubbles, getTheme().beerDark(), style = Stroke(0.4f))
        scope.drawPath(foam, getTheme().beer())
        scope.drawPath(foam, getTheme().beerDark(), style = Stroke(0.35f))
        scope.drawPath(
            path = rectPath(hullFull.left, waterlineY - 0.4f, hullFull.right - hullFull.left, 0.6f),
            color = getTheme().beerHighlight().scaleAlpha(0.8f)
        )

        // The sparkle sits at x 2.4 and 3 below the fill line so it follows the level; it appears
        // only while sin(1.1t) exceeds 0.85.
        val highlightStrength = max(0f, sin(getTime() * 1.1f))
        if (highlightStrength > 0.85f) {
            scope.drawPath(
                path = sparklePath(Offset(2.4f, waterlineY + 3), highlightStrength * 1.6f),
                color = getTheme().beerHighlight()
            )
        }
    }

    // The second, lighter tint over the liquid gives the wall its cast; night uses lower alphas
    // throughout.
    scope.drawPath(
        path = mainHull,
        color = getTheme().glass().scaleAlpha(if (isNight()) 0.12f else 0.22f)
    )
    // Tall reflection on the left: 1.5 wide from 2.4 below the top, with height 17 minus 5 = 12.
    scope.drawPath(
        path = roundRectPath(
            hullFull.left + 1.4f, hullFull.top + 2.4f,
            1.5f, hullFull.bottom - hullFull.top - 5, 0.75f
        ),
        color = Color.White.scaleAlpha(if (isNight()) 0.45f else 0.75f)
    )
    scope.drawPath(
        path = roundRectPath(hullFull.right - 2.6f, hullFull.top + 3.4f, 0.9f, 3f, 0.45f),
        color = Color.White.scaleAlpha(0.5f)
    )
    scope.drawPath(
        path = mainHull,
        color = getTheme().glassEdge().scaleAlpha(if (isNight()) 0.6f else 0.95f),
        style = Stroke(0.7f)
    )

    // The rim is 10.8 wide and 3 tall, from -19.4 to -16.4, overlapping the body's top at -17.
    val rimRect = Rect(-5.4f, hullFull.top - 2.4f, 5.4f, hullFull.top - 2.4f + 3)
    scope.drawPath(
        path = roundRectPathOf(rimRect, 1.2f),
        color = getTheme().glass().scaleAlpha(if (isNight()) 0.45f else 0.7f)
    )
    scope.drawPath(
        path = roundRectPathOf(rimRect, 1.2f),
        color = getTheme().glassEdge().scaleAlpha(if (isNight()) 0.6f else 0.95f),
        style = Stroke(0.7f)
    )
    scope.drawPath(
        path = roundRectPath(rimRect.left + 1f, rimRect.top + 0.6f, 3f, 0.7f, 0.35f),
        color = Color.White.scaleAlpha(0.6f)
    )

    val labelRect = Rect(-5.8f, -15.2f, 5.8f, -10.4f)
    // The label is 11.6 by 4.8 centred at y -12.8; translating to that centre and rotating by -3
    // degrees turns it about its own middle, which is why centeredLabel is rebuilt around y 0,
    // spanning -2.4 to 2.4.
    scope.withTransform({
        translate(0f, labelRect.center.y)
        rotate(-3f, Offset.Zero)
    }) {
        val centeredLabel = Rect(
            labelRect.left, -(labelRect.bottom - labelRect.top) / 2f,
            labelRect.right, (labelRect.bottom - labelRect.top) / 2f
        )
        scope.drawPath(
            path = roundRectPathOf(centeredLabel, 0.8f),
            color = getTheme().labelPaper()
        )
        // A faint ink strip 0.7 tall along the label's bottom edge.
        scope.drawPath(
            path = rectPath(
                centeredLabel.left, centeredLabel.bottom - 0.7f,
                centeredLabel.right - centeredLabel.left, 0.7f
            ),
            color = getTheme().labelInk().scaleAlpha(0.25f)
        )
        scope.drawLabel("#\$%!", Offset.Zero, 4.2f, getTheme().labelInk(), 900)
    }
}

/**
 * Draws a lamp post at xAt(0.93) whose foot is at getBaseY()+10 and whose lamp box sits near
 * getBaseY()-36; at night the light cone and ground pool are drawn first so the post covers them.
 */
fun AvatarFigure.drawSailboat(scope: DrawScope) {
    val centerX = xAt(0.93f)
    val boatYPos = getBaseY() + 10f
    val lightYOffset = getBaseY() - 36f

    // The sum of two sines at unrelated rates times 0.06 wanders within ±0.12 without a short
    // repeat; it modulates the cone alpha, the glow strength and the flame height.
    val waveFloat = (sin(getTime() * 7f) + sin(getTime() * 11.3f)) * 0.06f

    // Light cone at night
    if (isNight()) {
        // The cone is 5.2 wide just below the lamp and 34 wide at boatYPos+2; the gradient runs
        // from the lamp height to the foot, fading from 0.3+waveFloat to 0.03 alpha.
        val reflGradient = Path().apply {
            moveTo(centerX - 2.6f, lightYOffset + 3f)
            lineTo(centerX + 2.6f, lightYOffset + 3f)
            lineTo(centerX + 17f, boatYPos + 2f)
            lineTo(centerX - 17f, boatYPos + 2f)
            close()
        }
        scope.drawPath(
            path = reflGradient,
            brush = Brush.linearGradient(
                listOf(
                    getTheme().lampLight().scaleAlpha(0.3f + waveFloat),
                    getTheme().lampLight().scaleAlpha(0.03f)
                ),
                Offset(centerX, lightYOffset),
                Offset(centerX, boatYPos)
            )
        )

        scope.drawPath(
            path = ovalPath(Offset(centerX, boatYPos + 1f), 36f, 6.4f),
            color = getTheme().lampLight().scaleAlpha(0.14f)
        )
    }

    // Shadow
    scope.drawPath(
        path = ovalPath(Offset(centerX + 0.6f, boatYPos + 0.6f), 7f, 1.8f),
        color = Color.Black.scaleAlpha(if (isNight()) 0.25f else 0.12f)
    )

    scope.drawPath(
        path = roundRectPath(centerX - 2.4f, boatYPos - 3.4f, 4.8f, 3.8f, 0.9f),
        color = getTheme().ironDark()
    )

    // The pole runs from 5 below lightYOffset down to boatYPos, with a dark 0.7 strip on its right
    // half for shading.
    scope.drawPath(
        path = rectPath(centerX - 0.8f, lightYOffset + 5f, 1.6f, boatYPos - lightYOffset - 5f),
        color = getTheme().ironDark()
    )
    scope.drawPath(
        path = rectPath(centerX + 0.1f, lightYOffset + 5f, 0.7f, boatYPos - lightYOffset - 5f),
        color = Color.Black.scaleAlpha(0.18f)
    )

    // A collar 16 above the foot, and a plate at lightYOffset+4, the lamp box's lower edge.
    scope.drawPath(
        path = roundRectPath(centerX - 1.6f, boatYPos - 16f, 3.2f, 1.6f, 0.6f),
        color = getTheme().ironDark()
    )
    scope.drawPath(
        path = roundRectPath(centerX - 2.2f, lightYOffset + 4f, 4.4f, 1.4f, 0.6f),
        color = getTheme().ironDark()
    )

    val sailPos = Offset(centerX, lightYOffset + 1.4f)
    if (isNight()) {
        drawGlow(scope, sailPos, 22f, getTheme().lampLight(), 0.55f + waveFloat)
    }

    // The lamp box is 5.2 by 5.6, from lightYOffset-1.6 to lightYOffset+4; at night it is filled
    // opaque, by day at 0.55 alpha.
    val sailHullRect = Rect(
        centerX - 2.6f, lightYOffset - 1.6f,
        centerX - 2.6f + 5.2f, lightYOffset - 1.6f + 5.6f
    )
    scope.drawPath(
        path = rectPath(
            sailHullRect.left, sailHullRect.top,
            sailHullRect.right - sailHullRect.left,
            sailHullRect.bottom - sailHullRect.top
        ),
        color = if (isNight()) getTheme().lampLight() else getTheme().lampLight().scaleAlpha(0.55f)
    )

    // At night an oval flame whose height is 2.6 + 2.4*waveFloat, between about 2.31 and 2.89; by
    // day a white strip near the left edge instead.
    if (isNight()) {
        scope.drawPath(
            path = ovalPath(Offset(sailPos.x, sailPos.y + 0.3f), 1.6f, waveFloat * 2.4f + 2.6f),
            color = Color.White.scaleAlpha(0.9f)
        )
    } else {
        scope.drawPath(
            path = rectPath(
                sailHullRect.left + 0.6f, sailHullRect.top + 0.6f,
                1f, sailHullRect.bottom - sailHullRect.top - 1.2f
            ),
            color = Color.White.scaleAlpha(0.7f)
        )
    }

    // Frame around the box plus a vertical bar through centerX.
    val frame = Path()
    frame.q(sailHullRect)
    frame.moveTo(centerX, sailHullRect.top)
    frame.lineTo(centerX, sailHullRect.bottom)
    scope.drawPath(frame, getTheme().ironDark(), style = Stroke(0.6f))

    // Roof from ±4 at lightYOffset-1.4 up to the apex at centerX, lightYOffset-4.8, with ±2.4
    // points passed to i; the knob 0.6 above the apex finishes it.
    val sailWedge = Path()
    sailWedge.moveTo(centerX - 4f, lightYOffset - 1.4f)
    sailWedge.i(centerX - 2.4f, lightYOffset - 2.2f, centerX, lightYOffset - 4.8f)
    sailWedge.i(centerX + 2.4f, lightYOffset - 2.2f, centerX + 4f, lightYOffset - 1.4f)
    sailWedge.close()
    scope.drawPath(sailWedge, color = getTheme().ironDark())

    scope.drawPath(
        path = circlePath(Offset(centerX, lightYOffset - 5.4f), 0.9f),
        color = getTheme().ironDark()
    )
}

/**
 * Draws a ring hanging from a point 4.2 above position, swinging ±4 degrees as 4·sin(1.1t); with
 * no sway the ring centre lands on position itself, because the pivot is moved up 4.2 and the ring
 * is placed 4.2 below it locally.
 */
fun AvatarFigure.drawLifebuoy(position: Offset, scope: DrawScope) {
    val sway = 4f * sin(getTime() * 1.1f)

    scope.withTransform({
        translate(position.x, position.y - 4.2f)
        rotate(sway, Offset.Zero)
    }) {
        val ringCenter = Offset(0f, 4.2f)

        val rope = Path()
        rope.moveTo(0f, 0f)
        // The rope stops at y 1.0, the ring's radius 3.2 above its centre.
        rope.lineTo(0f, ringCenter.y - 3.2f)
        scope.drawPath(rope, getTheme().ropeDark(), style = Stroke(0.6f))

        scope.drawPath(
            path = circlePath(Offset(ringCenter.x + 0.4f, ringCenter.y + 0.5f), 3.2f),
            color = Color.Black.scaleAlpha(0.15f),
            style = Stroke(2.2f)
        )
        scope.drawPath(
            path = circlePath(ringCenter, 3.2f),
            color = getTheme().paintWhite(),
            style = Stroke(2.2f)
        )
        // Only segments 0 and 2 are drawn, with bounds 20 to 70 and 200 to 250, giving two
        // opposite red bands on the white ring.
        for (segment in 0 until 4) {
            if (segment % 2 == 0) {
                val segmentPath = Path()
                val startAngle = segment * 90f
                addArcTo(segmentPath, ringCenter, 3.2f, startAngle + 20, startAngle + 70)
                scope.drawPath(segmentPath, getTheme().buoyRed(), style = Stroke(2.2f))
            }
        }

        val glint = Path()
        // The glint uses radius 3.6, inside the 2.2-wide ring stroke around radius 3.2 (2.1 to
        // 4.3), over the same 200 to 250 span as the second red band.
        addArcTo(glint, ringCenter, 3.6f, 200f, 250f)
        scope.drawPath(
            glint,
            Color.White.scaleAlpha(0.6f),
            style = Stroke(0.5f, cap = StrokeCap.Round)
        )
    }
}

/**
 * Draws a plank floor from getWaterLevel() down to getBottomY(), widening in perspective, then a
 * front band with dots. Each plank is filled as it is visited, while seams, grain, knots and nails
 * are gathered into four shared paths and stroked once after the loop so they lie over every
 * plank.
 */
fun AvatarFigure.drawWaterGrid(scope: DrawScope) {
    val padding = 10f
    val topScale = 1.22f
    val centerX = getSceneSize().width / 2f
    // The range is getBottomY() - getWaterLevel() = 65; project maps depth t from 0 at the water
    // level to 1 at the bottom and scales x about centerX by 1 + 0.22t, so x = centerX+8.4 at t =
    // 1 lands at centerX+10.248.
    val heightRange = getBottomY() - getWaterLevel()

    val grid = Path()
    val minorGrid = Path()
    val dotPaths = Path()
    val lifeBuoyPaths = Path()

    // Maps (x, depth fraction) into the perspective plane: rows widen towards the bottom
    val project = { x: Float, t: Float ->
        val screenY = getWaterLevel() + heightRange * t
        Offset(centerX + (x - centerX) * (1f + (topScale - 1f) * t), screenY)
    }

    // Columns cover the scene plus 10 of padding each side in 8.4-wide planks, but never fewer
    // than -16 to 24; with width 200 the computed -14 and 14 give way to those bounds, 41 planks.
    val startCol = min(-16, floor((-padding - centerX) / 8.4f).toInt())
    val endCol = max(24, ceil((getSceneSize().width + padding - centerX) / 8.4f).toInt())

    for (col in startCol..endCol) {
        val left = centerX + col * 8.4f
        val right = left + 8.4f

        val tilePath = Path()
        moveToPoint(tilePath, project(left, 0f))
        lineToPoint(tilePath, project(right, 0f))
        lineToPoint(tilePath, project(right, 1f))
        lineToPoint(tilePath, project(left, 1f))
        tilePath.close()

        // noise(col + 40, 100) picks the plank colour: below 0.4 light, below 0.75 dark, else
        // light at 0.92 alpha.
        val shade = noise(col + 40, 100)
        scope.drawPath(
            tilePath,
            color = if (shade < 0.4f) {
                getTheme().plankLight()
            } else if (shade < 0.75f) {
                getTheme().plankDark()
            } else {
                getTheme().plankLight().scaleAlpha(0.92f)
            }
        )

        // One seam per plank along its left edge; the next plank's left edge is this one's right
        // seam.
        moveToPoint(grid, project(left, 0f))
        lineToPoint(grid, project(left, 1f))

        for (i in 0 until 2) {
            // col*2 + i is distinct for every plank and grain pair, so no two grain lines share
            // seeds; the end depth is capped at 0.98 to stay above the front edge.
            val seed = col * 2 + i
            val grainX = left + 2.4f + i * 3.4f + noise(seed, 101) * 1.2f
            val grainT = noise(seed, 102) * 0.3f + 0.08f
            moveToPoint(minorGrid, project(grainX, grainT))
            lineToPoint(
                minorGrid,
                project(grainX + 0.4f, min(grainT + 0.35f + noise(seed, 103) * 0.3f, 0.98f))
            )
        }

        // A knot appears only where noise(col, 104) exceeds 0.62, at depth 0.2 plus up to 0.6
        // times noise.
        if (noise(col, 104) > 0.62f) {
            val knotT = noise(col, 105) * 0.6f + 0.2f
            dotPaths.addPath(ovalPath(project(left + 4.2f, knotT), 1.6f, 0.9f))
        }

        for (t in listOf(0.06f, 0.94f)) {
            val nailPos = project(left + 2f, t)
            // Nails near the back and front of each plank at x offsets 2 and 6.4; the radius
            // follows the perspective scale, 0.38*1.0132 ≈ 0.385 at t 0.06 and 0.38*1.2068 ≈ 0.459
            // at t 0.94.
            val radius = (1f + (topScale - 1f) * t) * 0.38f
            lifeBuoyPaths.addPath(circlePath(nailPos, radius))
            lifeBuoyPaths.addPath(circlePath(project(left + 6.4f, t), radius))
        }
    }

    scope.drawPath(
        minorGrid,
        getTheme().plankSeam().scaleAlpha(0.35f),
        style = Stroke(0.4f, cap = StrokeCap.Round)
    )
    scope.drawPath(
        dotPaths,
        getTheme().plankSeam().scaleAlpha(0.6f),
        style = Stroke(0.4f)
    )
    scope.drawPath(grid, getTheme().plankSeam(), style = Stroke(0.6f))
    scope.drawPath(lifeBuoyPaths, getTheme().plankSeam())

    // Edge strips start at -10 and are 20 wider than the scene so they reach past both sides; the
    // dark band below the water level is stronger at night.
    scope.drawPath(
        path = rectPath(-10f, getWaterLevel() - 1, getSceneSize().width + 20f, 1.4f),
        color = getTheme().pierEdge()
    )
    scope.drawPath(
        path = rectPath(-10f, getWaterLevel() + 0.4f, getSceneSize().width + 20f, 2.4f),
        color = Color.Black.scaleAlpha(if (isNight()) 0.14f else 0.06f)
    )

    // The front band is 5 tall below getBottomY(), with a light top line and a dark line along its
    // bottom.
    val farBandRect = Rect(-10f, getBottomY(), getSceneSize().width + padding, getBottomY() + 5f)
    scope.drawPath(
        path = rectPath(
            farBandRect.left, farBandRect.top,
            farBandRect.right - farBandRect.left,
            farBandRect.bottom - farBandRect.top
        ),
        color = getTheme().pierFace()
    )
    scope.drawPath(
        path = rectPath(-10f, getBottomY(), getSceneSize().width + 20f, 0.8f),
        color = getTheme().plankLight().scaleAlpha(0.8f)
    )
    scope.drawPath(
        path = rectPath(-10f, farBandRect.bottom - 1.2f, getSceneSize().width + 20f, 1.2f),
        color = getTheme().pierEdge()
    )

    val dots = Path()
    // Dots every 23 along the band, 2.4 below getBottomY(), from xAt(0.02) until past width+10; if
    // xAt(0.02) already lies beyond that, no dots are drawn.
    var dotX = xAt(0.02f)
    while (dotX < getSceneSize().width + padding) {
        val farPos = Offset(dotX, getBottomY() + 2.4f)
        dots.addPath(circlePath(farPos, 0.6f))
        dotX += 23f
    }
    scope.drawPath(dots, getTheme().pierEdge())
}

/**
 * Draws posts 37 apart from xAt(0.03) across the scene plus 20, joins each neighbouring pair with
 * a sagging rope, and hangs the ring from one post. Posts run from getBaseY()-13 down to
 * getWaterLevel(); the ropes are drawn first so the posts cover their ends.
 */
fun AvatarFigure.drawReeds(scope: DrawScope) {
    val topY = getBaseY() - 13f
    val bottomY = getWaterLevel()

    val strandSubdiv = 37f
    val reedXs = mutableListOf<Float>()
    var reedCurX = xAt(0.03f)
    while (reedCurX < getSceneSize().width + 20f) {
        reedXs.add(reedCurX)
        reedCurX += strandSubdiv
    }

    val reedStems = Path()
    for ((startX, endX) in reedXs.zipWithNext()) {
        // zipWithNext pairs neighbours, so n posts give n-1 spans and one post gives none; sag is
        // 5 ± 0.6 with a phase of 0.05 per unit x, and the middle point passed to i lies 2*sag
        // below the end height, 8.8 to 11.2.
        val sag = 5f + sin(getTime() * 0.9f + startX * 0.05f) * 0.6f
        reedStems.moveTo(startX + 1.3f, topY + 1.6f)
        reedStems.i((startX + endX) / 2f, topY + 1.6f + sag * 2f, endX - 1.3f, topY + 1.6f)
    }

    // Three passes: a ropeDark underlay 1.3 wide from shiftedPath(reedStems, 0f, 0.5f), the 1.1
    // rope, then a ropeDark dash pattern of 0.5 on and 1.1 off over it for texture.
    scope.drawPath(
        shiftedPath(reedStems, 0f, 0.5f),
        getTheme().ropeDark(),
        style = Stroke(1.3f, cap = StrokeCap.Round)
    )
    scope.drawPath(
        reedStems,
        getTheme().rope(),
        style = Stroke(1.1f, cap = StrokeCap.Round)
    )
    scope.drawPath(
        reedStems,
        getTheme().ropeDark().scaleAlpha(0.7f),
        style = Stroke(
            1.1f,
            cap = StrokeCap.Butt,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(0.5f, 1.1f))
        )
    )

    for (reedX in reedXs) {
        val reedW = 3f
        val reedH = bottomY - topY
        // Each post is 3 wide centred on its x and 1 longer than topY to bottomY; a lighter stripe
        // right of centre, a dark band 1.2 below the top, then cap ellipses.
        scope.drawPath(
            path = roundRectPath(reedX - 1.5f, topY, reedW, reedH + 1f, 0.8f),
            color = getTheme().postWood()
        )
        scope.drawPath(
            path = rectPath(reedX + 0.3f, topY + 1f, 1.2f, bottomY - topY),
            color = getTheme().postWoodLight()
        )
        scope.drawPath(
            path = rectPath(reedX - 1.5f, topY + 1.2f, 3f, 1.2f),
            color = getTheme().ropeDark()
        )

        scope.drawPath(
            path = ovalPath(Offset(reedX, topY), 3.8f, 1.6f),
            color = getTheme().ironDark()
        )
        scope.drawPath(
            path = ovalPath(Offset(reedX - 0.4f, topY - 0.3f), 2.2f, 0.8f),
            color = Color.White.scaleAlpha(0.25f)
        )
    }

    // The buoy hangs from the post closest to 76% of the scene width
    val nearestX = reedXs.minByOrNull { abs(it - xAt(0.76f)) }
    // nearestX is null only when no post was placed; on equal distances minByOrNull keeps the
    // first. drawLifebuoy lifts its pivot by 4.2, so passing topY+5.4 ties the rope at topY+1.2,
    // the top of the dark band.
    if (nearestX != null) {
        val buoyPos = Offset(nearestX, topY + 5.4f)
        drawLifebuoy(buoyPos, scope)
    }
}

/**
 * Draws a round sign on a pole at xAt(0.55), foot at getBaseY()+11 and centre at getBaseY()-17;
 * the pole runs from that centre to the foot, so the disc covers its top end.
 */
fun AvatarFigure.drawFishSchool(scope: DrawScope) {
    val baseTime = xAt(0.55f)
    val boatYPos = getBaseY() + 11f
    val lightYOffset = getBaseY() - 17f

    val keelPos = Offset(baseTime, lightYOffset)

    scope.drawPath(
        path = ovalPath(Offset(baseTime + 0.6f, boatYPos + 0.6f), 6f, 1.6f),
        color = Color.Black.scaleAlpha(if (isNight()) 0.25f else 0.12f)
    )
    scope.drawPath(
        path = rectPath(baseTime - 0.8f, lightYOffset, 1.6f, boatYPos - lightYOffset),
        color = getTheme().ironDark()
    )
    scope.drawPath(
        path = rectPath(baseTime + 0.1f, lightYOffset, 0.7f, boatYPos - lightYOffset),
        color = Color.Black.scaleAlpha(0.18f)
    )
    scope.drawPath(
        path = roundRectPath(baseTime - 1.4f, boatYPos - 1.6f, 2.8f, 1.8f, 0.5f),
        color = getTheme().ironDark()
    )

    scope.withTransform({
        translate(keelPos.x, keelPos.y)
        // The tilt rests at -4 degrees and shakes with amplitude 3*getSteamAmount() at rate 40:
        // steam 0 holds -4, steam 1 swings between -7 and -1.
        rotate(3 * getSteamAmount() * sin(getTime() * 40f) - 4f, Offset.Zero)
    }) {
        scope.drawPath(
            path = circlePath(Offset(0.6f, 0.8f), 7.8f),
            color = Color.Black.scaleAlpha(0.12f)
        )
        scope.drawPath(
            path = circlePath(Offset.Zero, 7.8f),
            color = getTheme().ironDark()
        )
        // Disc layers: dark edge radius 7.8, white 7.2, then a red ring stroked 1.6 wide around
        // 6.3, covering 5.5 to 7.1.
        scope.drawPath(
            path = circlePath(Offset.Zero, 7.2f),
            color = getTheme().paintWhite()
        )
        scope.drawPath(
            path = circlePath(Offset.Zero, 6.3f),
            color = getTheme().signRed(),
            style = Stroke(1.6f)
        )

        scope.drawLabel(
            "#\$%!",
            Offset.Zero,
            4.4f,
            AvatarFigure.textColor().scaleAlpha(0.85f),
            900
        )

        // The slash from (-4.5,-4.5) to (4.5,4.5) is drawn after the label, so it crosses over the
        // text.
        val slashPath = Path()
        slashPath.moveTo(-4.5f, -4.5f)
        slashPath.lineTo(4.5f, 4.5f)
        scope.drawPath(
            slashPath,
            color = getTheme().signRed(),
            style = Stroke(1.5f, cap = StrokeCap.Round)
        )

        val glintPath = Path()
        addArcTo(glintPath, Offset.Zero, 5.4f, 200f, 240f)
        scope.drawPath(
            glintPath,
            color = Color.White.scaleAlpha(0.7f),
            style = Stroke(0.6f, cap = StrokeCap.Round)
        )

        // Two bolts on the vertical axis at ±6.6, within the red ring, tilting with the sign.
        scope.drawPath(
            path = circlePath(Offset(0f, -6.6f), 0.4f),
            color = getTheme().ironDark()
        )
        scope.drawPath(
            path = circlePath(Offset(0f, 6.6f), 0.4f),
            color = getTheme().ironDark()
        )
    }
}

/**
 * Returns the glass fill fraction for drawShipHull. getPhase() % 4 of 0 to 3 gives baseWave 0.3,
 * 0.44, 0.58, 0.72, and 0.14 times ease(timeSince(5.2)/0.3) is added. In the fourth phase a second
 * ease over 0.7 from timeSince(5.6) scales fourthFactor = 0.72 + 0.14 - 0.3 = 0.56; once both
 * eases reach 1, 0.86 - 0.56 = 0.3, the phase-0 level.
 */
fun AvatarFigure.getWaveOffset(): Float {
    val baseWave = (getPhase() % 4 * 0.14f) + 0.3f
    val modWave = baseWave + ease(timeSince(5.2) / 0.3f) * 0.14f

    if (!isFourthPhase()) return modWave

    val fall = ease(timeSince(5.6) / 0.7f)
    val fourthFactor = (baseWave + 0.14f) - 0.3f
    return modWave - fourthFactor * fall
}

/**
 * The glass centre x, 18.5 above getBaseY(); with the glass origin at getBaseY()+1.4 and its rim
 * top at -19.4 locally, this lies 0.5 above the untilted rim.
 */
fun AvatarFigure.getPhaseOffsetCenter(): Offset = Offset(getHorizonY(), getBaseY() - 18.5f)

/**
 * Tilt in degrees for the glass. From timeSince(5.2), a 4-unit wave at 26 rad/s decays as exp(-5t)
 * and is cut off at t = 1, when the envelope is about 0.0067; at t = 0.06 it gives
 * 4·sin(1.56)·exp(-0.3) ≈ 2.96. In the fourth phase a 3.4-unit wave at 40 rad/s from
 * timeSince(5.5) fades linearly to zero at 0.9 and is added, about 3.25 at t2 = 0.04.
 */
fun AvatarFigure.getSplashHeight(): Float {
    val t = timeSince(5.2)
    val val1 = if (t > 0f && t < 1f) 4 * sin(6.5f * 4f * t) * exp(-5f * t) else 0f

    val t2 = timeSince(5.5)
    val val2 = if (isFourthPhase() && t2 > 0f && t2 < 0.9f)
        val1 + sin(10f * 4f * t2) * (1f - t2 / 0.9f) * 3.4f
    else
        val1

    return val2
}

/**
 * Used as the x centre of the body and glass, 34 right of getBaseX().
 */
fun AvatarFigure.getHorizonY(): Float = getBaseX() + 34f

/**
 * 3 above getBaseY(): top of the plank floor and foot of the rope posts.
 */
fun AvatarFigure.getWaterLevel(): Float = getBaseY() - 3f

/**
 * Front edge of the plank floor, 62 below getBaseY().
 */
fun AvatarFigure.getBottomY(): Float = getBaseY() + 62f

/**
 * True for phases 3, 7, 11 and so on; switches getWaveOffset and getSplashHeight to their
 * fourth-phase terms.
 */
fun AvatarFigure.isFourthPhase(): Boolean = getPhase() % 4 == 3
