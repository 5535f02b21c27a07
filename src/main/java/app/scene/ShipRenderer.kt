/*
 * Paints a layered ship scene onto a Compose DrawScope. Each function is an extension on
 * HeartAnimation and reads its shared state: time, isNight, baseY, headY, horizonY, size,
 * packedTop and the stage2 palette. The public draw functions each paint one layer and hand
 * sub-parts to private helpers. Inside each function, shapes are painted in call order, so later
 * shapes cover earlier ones. Motion comes from sin of time at different rates and phases, and
 * isNight adds glows and swaps some colours. getShipX, getBobOffset and getWaterline give the
 * anchors that several layers share so that their parts line up.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.PI
import kotlin.math.min
import kotlin.math.sin

/**
 * Paints a band at deckY that runs from x = -6 to railEnd, which is 2.4 past getShipX(). It fills
 * alternate posts clipped inside the band, hangs swaying drapes below it and lays a shadow strip
 * under the drapes.
 */
private fun HeartAnimation.drawDeckRail(deckY: Float, scope: DrawScope) {
    val railEnd = getShipX() + 2.4f
    // Every drape uses this one sway value, but its sign flips with the drape index, so
    // neighbouring drapes move in opposite directions by up to 0.4.
    val sway = sin(time * 2.1f) * 0.4f
    val railBottom = deckY + 7f
    // The top edge stops 1.6 short of railEnd while the bottom edge reaches it, which gives the
    // 7-tall band a raked right end.
    val railPath = Path().apply {
        moveTo(-6f, deckY)
        lineTo(railEnd - 1.6f, deckY)
        lineTo(railEnd, railBottom)
        lineTo(-6f, railBottom)
        close()
    }
    scope.drawPath(railPath, stage2.railDark)

    // This is the distance from the fixed left edge -6 to railEnd, that is railEnd + 6, and both
    // full-length strips reuse it.
    val railWidth = railEnd - -6f

    // Clipping to the band lets the posts and the top strip run past its slanted end without
    // showing outside it.
    scope.clipPath(railPath, ClipOp.Intersect) {
        var postIndex = 0
        var x = -6f
        // Posts step every 4 units and only even indices are filled, so railLight blocks alternate
        // with railDark gaps. For example, railEnd 10 visits x = -6, -2, 2 and 6 and fills only -6
        // and 2.
        while (x < railEnd) {
            if (postIndex % 2 == 0) {
                scope.drawPath(
                    rectPath(x, deckY, 4f, 7f),
                    stage2.railLight,
                )
            }
            x += 4f
            postIndex++
        }
        scope.drawPath(
            rectPath(-6f, deckY, railWidth, 1.4f),
            stage2.deckShade.sa(0.5f),
        )
    }

    // Sagging drapes hung below the rail, alternating colours
    var i = 0
    var px = -6f
    // The 0.5 margin skips a drape that would be under half a unit wide. min keeps the last drape
    // inside railEnd: with railEnd 9, drapes start at -6, -2, 2 and 6, and the last one is only 3
    // wide.
    while (px < railEnd - 0.5f) {
        val w = min(4f, railEnd - px)
        // Starting 0.2 above the band's bottom edge overlaps the drape with the band so that no
        // seam shows.
        val topY = railBottom - 0.2f
        val curve = Path().apply {
            moveTo(px, topY)
            // Both endpoints of the quadratic sit at topY and close() joins them into a filled
            // lens. The control point is 4.4 below the band, plus or minus sway, so the sag depth
            // moves between 4.0 and 4.8.
            quadraticTo(w / 2 + px, railBottom + 4.4f + (if (i % 2 == 0) 1 else -1) * sway, w + px, topY)
            close()
        }
        scope.drawPath(
            curve,
            if (i % 2 == 0) stage2.railLight else stage2.railDark,
        )
        px += 4f
        i++
    }

    // The shadow is drawn last so it lies over the tops of the drapes. It starts 2.2 below the
    // band bottom and spans the full rail width.
    scope.drawPath(
        rectPath(-6f, railBottom + 2.2f, railWidth, 2.4f),
        stage2.hullDark.sa(0.6f),
    )
}

/**
 * Paints the ship body to the left of getShipX(). The deck line sits 47 above baseY and the hull
 * reaches 3 below horizonY. The order is: hull, dark edges, trim at the deck line, the cabin with
 * its hatch and block, then the sail rig, the deck rail and the tiller post, so each later part
 * covers the earlier ones.
 */
fun HeartAnimation.drawShipSuperstructure(scope: DrawScope) {
    val yDeck = baseY - 47
    val hullTop = horizonY
    val hullBottom = hullTop + 3f

    val hull = Rect(-6f, yDeck, getShipX(), hullBottom)
    scope.drawPath(rectPath(hull.left, hull.top, hull.width, hull.height), stage2.hullMain)

    // A dark band covers the rightmost 2.6 units of the hull, across its full height.
    scope.drawPath(
        rectPath(getShipX() - 2.6f, yDeck, 2.6f, hull.height),
        stage2.hullDark,
    )

    // The strip is getShipX()+6 wide from -6, so it ends exactly at getShipX() like the hull. Its
    // top is hullBottom-3, which equals hullTop, so it covers the hull's lowest 3 units.
    scope.drawPath(
        rectPath(-6f, hullBottom - 3f, getShipX() + 6, 3f),
        stage2.hullDark,
    )

    // The trim spans yDeck-2.2 to yDeck+0.4 and ends 1.5 past getShipX(). The dark line below it
    // starts at yDeck+0.4, exactly where the trim ends.
    scope.drawPath(
        rectPath(-6f, yDeck - 2.2f, getShipX() + 7.5f, 2.6f),
        stage2.trim,
    )
    scope.drawPath(
        rectPath(-6f, 0.4f + yDeck, getShipX() + 7.5f, 0.8f),
        stage2.hullDark,
    )

    val cabinTop = 2.4f + yDeck
    // The right edge works out to getShipX()-3. The cabin is 5 tall and starts 2.4 below the deck
    // line.
    val cabin = Rect(-6f, cabinTop, getShipX() + 3f + -6f, cabinTop + 5f)
    scope.drawPath(rectPath(cabin.left, cabin.top, cabin.width, cabin.height), stage2.mid)

    // Hatch and block are placed 11 and 5 in from the cabin's right edge on its vertical centre,
    // so they follow the cabin when getShipX moves.
    drawHatch(Offset(cabin.right - 11, cabin.center.y), scope)
    drawBlock(scope, Offset(cabin.right - 5f, cabin.center.y + 0.2f), 3f)

    drawSailRig(scope)

    // The rail band runs from yDeck+8 to yDeck+15.
    drawDeckRail(yDeck + 8, scope)

    // The post sits 4.6 left of getShipX() and 28 above baseY.
    drawTillerPost(Offset(getShipX() - 4.6f, baseY - 28), scope)
}

/**
 * Paints the sail, which runs from x = 1 to xAt(0.125) and is 21 tall starting 30 above baseY. It
 * then adds a backing, decoration that depends on isNight, a centre seam, the lamp, a spar
 * underneath and seven bobbing beads on the spar.
 */
private fun HeartAnimation.drawSailRig(scope: DrawScope) {
    val mastConsoleY = baseY - 30
    val sail = Rect(
        1f,
        mastConsoleY,
        xAt(0.125f),
        mastConsoleY + 21,
    )

    val sailPath = rectPath(sail.left, sail.top, sail.width, sail.height)

    // The backing is the sail grown by 1.4 on every side and drawn first, so it shows as a border
    // around the cloth.
    scope.drawPath(
        lowerPath(sail.inflate(1.4f), 1.2f),
        stage2.mid,
    )

    // Both gradient ends have x = 0, so the colour changes only with y, from the sail top to the
    // sail bottom.
    val sailGradient = Brush.linearGradient(
        listOf(stage2.sailCloth, stage2.lampDark),
        start = Offset(0f, sail.top),
        end = Offset(0f, sail.bottom),
    )

    if (isNight) {
        drawGlow(scope, sail.center, 34f, stage2.glow, 0.34f)
        scope.drawPath(sailPath, sailGradient)
        // At night the sail gets two seams, 6 and 13 below its top, and each seam has four small
        // tabs resting on it.
        repeat(2) { row ->
            val yRow = sail.top + 6f + row * 7f
            scope.drawPath(
                rectPath(sail.left, yRow, sail.width, 0.7f),
                stage2.mid.sa(0.5f),
            )
            val stitches = 4
            repeat(stitches) { s ->
                val sx = sail.left + 3f + s * (sail.width - 6f) / 3f - 1
                scope.drawPath(
                    roundRectPath(sx, yRow - 2.2f, 2f, 2.2f, 0.5f),
                    stage2.mid.sa(0.4f),
                )
            }
        }
    } else {
        scope.drawPath(sailPath, sailGradient)
        // By day a white diagonal band is drawn. It spans left+4..left+8 at the bottom and
        // left+12..left+16 at the top, so the clip only trims it when the sail is narrower than
        // 16.
        scope.clipPath(sailPath, ClipOp.Intersect) {
            val teethPath = Path().apply {
                moveTo(sail.left + 4, sail.bottom)
                lineTo(sail.left + 12, sail.top)
                lineTo(sail.left + 16, sail.top)
                lineTo(sail.left + 8, sail.bottom)
                close()
            }
            scope.drawPath(teethPath, Color.White.sa(0.45f))
        }
    }

    // The seam is drawn after the night or day decoration, so it lies on top of it.
    scope.drawPath(
        rectPath(sail.center.x - 0.5f, sail.top, 1f, sail.height),
        stage2.mid,
    )

    drawLamp(Offset(sail.center.x, sail.top + 9), scope)

    // The spar is 3.2 wider than the sail, 1.6 on each side, and 2.8 tall. It sits 1.4 below the
    // sail bottom.
    val spar = Rect(
        sail.left - 1.6f, sail.bottom + 1.4f,
        sail.left - 1.6f + (sail.width + 3.2f), sail.bottom + 1.4f + 2.8f,
    )
    scope.drawPath(lowerPath(spar, 0.8f), stage2.mid)

    val riffCount = 7
    val riffLeft = spar.left + 2f
    // t runs from 0 to 6 and t/6 reaches 1, so the beads spread from 2 inside the spar's left edge
    // to 2 inside its right edge. Each bead uses t as its sin phase, so all bob at one rate but
    // out of step.
    for (i in 0 until riffCount) {
        val t = i.toFloat()
        val rx = riffLeft + (spar.width - 4) * t / 6
        val sway = sin(time * 1.4f + t) * 0.3f
        scope.drawPath(
            circlePath(Offset(rx, spar.top - 0.9f + sway), 1.4f),
            stage2.sparkle,
        )
        scope.drawPath(
            circlePath(Offset(rx + 0.6f, spar.top - 1.6f + sway), 1.0f),
            if (i % 2 == 0) stage2.accent else stage2.accentAlt,
        )
    }
}

/**
 * Paints a chair whose seat centre is at xAt(0.585), 7.4 below baseY. It draws four legs down to
 * headY, a ring on the floor, a curled back with three spindles on the right, and then the seat.
 * Shapes that lie further back are drawn first.
 */
fun HeartAnimation.drawChair(scope: DrawScope) {
    val seat = Offset(xAt(0.585f), baseY + 7.4f)

    // The outer pair of legs splays out to headY. The inner pair is shorter and ends 1.6 above
    // headY.
    val legs = Path().apply {
        moveTo(seat.x - 4.6f, seat.y + 0.6f)
        lineTo(seat.x - 5.6f, headY)
        moveTo(seat.x + 4.4f, seat.y + 0.6f)
        lineTo(seat.x + 5.8f, headY)
        moveTo(seat.x - 2, seat.y + 1)
        lineTo(seat.x - 2.4f, headY - 1.6f)
        moveTo(seat.x + 2.2f, seat.y + 1)
        lineTo(seat.x + 2.8f, headY - 1.6f)
    }
    scope.drawPath(legs, stage2.woodDark, style = Stroke(0.9f, cap = StrokeCap.Round))

    scope.drawPath(
        ellipsePath(Offset(seat.x, seat.y + 6), 9f, 1.6f),
        stage2.woodDark.sa(0.8f),
        style = Stroke(0.5f),
    )

    // The outline climbs from the right of the seat to a curl 16 to 18.6 above it, then comes back
    // down to seat.x+6. It is stroked, not filled.
    val back = Path().apply {
        moveTo(seat.x + 4.6f, seat.y)
        cubicTo(seat.x + 6.4f, seat.y - 6, seat.x + 6.6f, seat.y - 15, seat.x + 2.4f, seat.y - 16)
        quadraticTo(seat.x + 6, seat.y - 18.6f, seat.x + 9.6f, seat.y - 14)
        cubicTo(seat.x + 10, seat.y - 8, 8 + seat.x, seat.y - 3, seat.x + 6, seat.y)
    }
    scope.drawPath(
        back,
        stage2.wood,
        style = Stroke(1.2f, cap = StrokeCap.Round, join = StrokeJoin.Round),
    )

    // The spindles stand 5.4, 6.7 and 8.0 right of the seat centre. Each rises 12.9 units and
    // leans 0.3 to the right.
    val spindles = Path().apply {
        for (i in 0 until 3) {
            val sx = seat.x + 5.4f + i * 1.3f
            moveTo(sx, seat.y - 1.5f)
            lineTo(sx + 0.3f, seat.y - 14.4f)
        }
    }
    scope.drawPath(spindles, stage2.woodDark, style = Stroke(0.55f))

    scope.drawPath(lowerPathFromWidth(Offset(seat.x + 6.1f, seat.y - 13.2f), 3.2f), stage2.woodDark)
    // The seat is drawn twice: first a dark copy 0.8 lower, then the lighter one over it, so a
    // dark rim shows only along the bottom. The white ellipse drawn last is a highlight left of
    // centre.
    scope.drawPath(ellipsePath(Offset(seat.x, seat.y + 0.8f), 13f, 3.6f), stage2.woodDark)
    scope.drawPath(ellipsePath(Offset(seat.x, seat.y), 13f, 3.6f), stage2.wood)
    scope.drawPath(
        ellipsePath(Offset(seat.x - 2.4f, seat.y - 0.5f), 5f, 1.2f),
        Color.White.sa(0.3f),
    )
}

/**
 * Paints a cannon on a base ellipse centred at pos, with the barrel standing between 0.6 and 5.4
 * above pos. isLeft decides which side the ring goes on and how the opening at the top is drawn.
 */
private fun HeartAnimation.drawCannon(pos: Offset, isLeft: Boolean, scope: DrawScope) {
    scope.drawPath(ellipsePath(pos, 10f, 2.6f), stage2.cannonMetal)

    scope.drawPath(
        ellipsePath(Offset(pos.x, pos.y - 0.4f), 9.4f, 2.2f),
        stage2.cannon,
    )

    // The barrel has a flat top 6.8 wide at pos.y-5.4. Its curved sides narrow to 4 wide at
    // pos.y-0.6, and the path ends back at its first corner.
    val barrel = Path().apply {
        moveTo(pos.x - 3.4f, pos.y - 5.4f)
        lineTo(pos.x + 3.4f, pos.y - 5.4f)
        quadraticTo(pos.x + 3.4f, pos.y - 1.2f, pos.x + 2, pos.y - 0.6f)
        lineTo(pos.x - 2, pos.y - 0.6f)
        quadraticTo(pos.x - 3.4f, pos.y - 1.2f, pos.x - 3.4f, pos.y - 5.4f)
        close()
    }
    // side mirrors the ring: -1 puts it 3.8 left of centre for the left cannon, and +1 puts it 3.8
    // right.
    val side = if (isLeft) -1f else 1f
    scope.drawPath(
        ellipsePath(Offset(pos.x + side * 3.8f, pos.y - 3.4f), 2.6f, 2.6f),
        stage2.cannon,
        style = Stroke(0.9f),
    )
    // The barrel is filled after the ring, so it covers whatever part of the ring overlaps it.
    scope.drawPath(barrel, stage2.cannon)

    // Clipping to the barrel makes the 8-wide band and the right-hand strip take the barrel's
    // curved outline.
    scope.clipPath(barrel, ClipOp.Intersect) {
        scope.drawPath(
            rectPath(pos.x - 4, pos.y - 3.6f, 8f, 1.1f),
            stage2.cannonBand,
        )
        scope.drawPath(
            rectPath(pos.x + 1.2f, pos.y - 6, 3f, 6f),
            stage2.cannonMetal.sa(0.45f),
        )
    }

    // Two nested ellipses at the barrel top form the rim of the opening.
    val carriage = Offset(pos.x, pos.y - 5.4f)
    scope.drawPath(ellipsePath(carriage, 6.8f, 2.2f), stage2.cannon)
    scope.drawPath(ellipsePath(carriage, 5.8f, 1.7f), stage2.cannonRim)
    // On the left cannon the opening is drawn under a transform that moves the origin to the
    // carriage and scales y by 0.42, which squashes the lowerPathFromWidth shape to fit the rim.
    // The right cannon uses two plain ellipses instead.
    if (isLeft) {
        scope.withTransform({
            translate(carriage.x, carriage.y)
            scale(1f, 0.42f, Offset.Zero)
        }) {
            scope.drawPath(lowerPathFromWidth(Offset(0f, 0.2f), 3.6f), stage2.cannonCore)
        }
    } else {
        scope.drawPath(ellipsePath(carriage, 3.6f, 1.0f), stage2.cannonCore)
        scope.drawPath(
            ellipsePath(Offset(carriage.x + 0.3f, carriage.y), 1.6f, 0.5f),
            stage2.cannonRim.sa(0.6f),
        )
    }
}

/**
 * Paints a bowl whose top spans 4 units at pos.y-1.2, with a stroked ring to its right. The bowl
 * path is not closed, but a fill joins it back to its first point.
 */
private fun HeartAnimation.drawHatch(pos: Offset, scope: DrawScope) {
    val hatch = Path().apply {
        moveTo(pos.x - 2, pos.y - 1.2f)
        lineTo(pos.x + 2, pos.y - 1.2f)
        quadraticTo(pos.x, pos.y + 3.6f, pos.x - 2, pos.y - 1.2f)
    }
    scope.drawPath(hatch, stage2.railDark)
    scope.drawPath(
        circlePath(Offset(pos.x + 2.4f, pos.y - 0.2f), 0.9f),
        stage2.railDark,
        style = Stroke(0.5f),
    )
}

/**
 * Paints a line from just right of the ship (getShipX()+0.6, 49 above baseY) to xAt(0.63), 10
 * units higher, with nine bulbs hanging from it. The line and the bulbs both use curvePoint with
 * the same controlY, so the bulbs sit on the drawn curve.
 */
fun HeartAnimation.drawWakeBubbles(scope: DrawScope) {
    val start = Offset(getShipX() + 0.6f, baseY - 49)
    val end = Offset(xAt(0.63f), baseY - 59)
    // The sag depth swings between 4.5 and 5.5 over time.
    val controlY = 5 + sin(time * 0.9f) * 0.5f

    val wakePath = Path().apply {
        moveTo(start.x, start.y)
        // The polyline has 25 points: the start, plus i = 1..24 at t = i/24, so the last point is
        // exactly end.
        for (i in 1 until 25) {
            val pt = curvePoint(start, end, controlY, i / 24f)
            lineTo(pt.x, pt.y)
        }
    }
    scope.drawPath(wakePath, stage2.bubble, style = Stroke(0.5f))

    // Bulbs sit at t = 0.1..0.9, leaving out both ends. Each hangs 2.4 below the curve and swings
    // sideways by up to 0.6, with its own phase.
    for (i in 1 until 10) {
        val t = i.toFloat()
        val base = curvePoint(start, end, controlY, t / 10)
        val offsetX = sin(time * 1.8f + t * 0.9f) * 0.6f
        val center = Offset(base.x + offsetX, base.y + 2.4f)
        // Colours cycle through stage2.flags by index; with 4 entries, bulbs 1 to 9 use entries 1,
        // 2, 3, 0, 1 and so on. flags must not be empty, because i % 0 throws ArithmeticException.
        val score = stage2.flags[i % stage2.flags.size]
        val teardrop = Path().apply {
            moveTo(base.x, base.y)
            lineTo(center.x, center.y - 1.2f)
        }
        scope.drawPath(teardrop, stage2.bubble, style = Stroke(0.4f))
        if (isNight) {
            // flicker ranges from 0.3 to 1.0. Its phase shifts by 0.8 per bulb, so the glow
            // ripples along the string.
            val flicker = sin(time * 2.6f - t * 0.8f) * 0.35f + 0.65f
            drawGlow(scope, center, 6.5f, score, flicker * 0.55f)
            scope.drawPath(circlePath(center, 1.3f), score)
            scope.drawPath(circlePath(Offset(center.x - 0.3f, center.y - 0.3f), 0.5f), Color.White.sa(flicker))
        } else {
            scope.drawPath(circlePath(center, 1.3f), score.sa(0.9f))
            scope.drawPath(circlePath(Offset(center.x - 0.4f, center.y - 0.4f), 0.45f), Color.White.sa(0.8f))
        }
        scope.drawPath(
            rectPath(center.x - 0.6f, center.y - 1.8f, 1.2f, 0.8f),
            stage2.bubble,
        )
    }
}

// Point on the straight line from start to end, lifted by a parabolic sag of height controlY
private fun curvePoint(start: Offset, end: Offset, controlY: Float, t: Float): Offset {
    // The added term 4·controlY·t·(1−t) is zero at both ends and equals controlY at t = 0.5. For
    // example, controlY 5 adds 5 at t 0.5 and 1.8 at t 0.1. DrawScope y grows downward, so a
    // positive controlY makes the line droop.
    return Offset(
        start.x + (end.x - start.x) * t,
        start.y + (end.y - start.y) * t + 4 * controlY * t * (1 - t),
    )
}

/**
 * Paints two lanterns at headY-1.6: the first is 8.4 right of getBobOffset() and the second 8 left
 * of it. Each Triple holds x, tilt and the isLeft flag. The rotation pivots on Offset.Zero after
 * the translate, so each lantern turns about its own anchor. The first entry is drawn in eyeOpen
 * and the second in eyeClosed.
 */
private fun HeartAnimation.drawLanterns(scope: DrawScope) {
    listOf(
        Triple(getBobOffset() + 8.4f, -0.35f, true),
        Triple(getBobOffset() - 8, 0.2f, false),
    ).forEach { (xAnchor, tilt, isLeft) ->
        scope.withTransform({
            translate(xAnchor, headY - 1.6f)
            rotate(degrees(tilt), Offset.Zero)
        }) {
            // The body is 5.6 wide and centred on the anchor. The V-shaped handle runs from its
            // top corners down to 0.2 below its centre.
            val body = Rect(-2.8f, -2.0f, 2.8f, 1.8f)
            scope.drawPath(
                lowerPath(body, 0.3f),
                if (isLeft) stage2.eyeOpen else stage2.eyeClosed,
            )
            val handle = Path().apply {
                moveTo(body.left, body.top)
                lineTo(body.center.x, body.center.y + 0.2f)
                lineTo(body.right, body.top)
            }
            scope.drawPath(handle, stage2.mouth, style = Stroke(0.4f))
            scope.drawPath(lowerPathFromWidth(body.center, 1.6f), stage2.bloom)
        }
    }
}

/**
 * Paints a foam ellipse and the lanterns, then a rocking group built in a frame whose origin is
 * (getBobOffset(), headY). Inside that group y is measured from headY, so railTop and planeY
 * subtract headY from world positions.
 */
fun HeartAnimation.drawScene(scope: DrawScope) {
    // shake scales both this rocking and the flex in drawWindows, so when shake is 0 both stay
    // still.
    val shake = bezierBell(phaseOffset(1.6), 0.1f, 0.2f, 1.1f)
    val bobWave = 0.06f * shake * sin(time * 40)

    val bobX = getBobOffset()
    scope.drawPath(
        ellipsePath(Offset(1 + bobX, headY + 0.4f), 16f, 2.6f),
        stage2.foam.sa(0.7f),
    )

    drawLanterns(scope)

    scope.withTransform({
        translate(bobX, headY)
        rotate(degrees(bobWave), Offset.Zero)
    }) {
        // This is negative when the arch top lies above headY. For example, baseY 100 and headY
        // 120 give 97 - 9 - 120 = -32.
        val railTop = getWaterline() - 9 - headY
        // Both sides run from y = -2.5 up to railTop+2 at x = ±5.6. The quadratic control point is
        // 5 above railTop, which puts the arch's peak 1.5 above railTop.
        val rail = Path().apply {
            moveTo(-5.6f, -2.5f)
            lineTo(-5.6f, railTop + 2f)
            quadraticTo(0f, railTop - 5, 5.6f, railTop + 2f)
            lineTo(5.6f, -2.5f)
            close()
        }
        val hullTopColor = stage2.railing
        scope.drawPath(rail, hullTopColor)

        scope.clipPath(rail, ClipOp.Intersect) {
            val shade = 6f
            // This rect runs from 6 above railTop down to y = 0. That is higher than the arch
            // peak, and the clip trims it to the arch.
            scope.drawPath(
                rectPath(2.6f, railTop - shade, 4f, shade + -railTop),
                stage2.wheelDark.sa(0.55f),
            )
            // The height -railTop is positive only when railTop < 0. The strip then runs from
            // railTop down to the origin.
            scope.drawPath(
                rectPath(-4.2f, railTop, 1.6f, -railTop),
                stage2.wheelLight.sa(0.6f),
            )
        }
        scope.drawPath(roundRectPath(-6.4f, -3.0f, 12.8f, 3.0f, 0.8f), stage2.wheelDark)
        scope.drawPath(roundRectPath(-6.2f, railTop + 1.6f, 12.4f, 1.6f, 0.6f), stage2.trimLight)

        // planeY is 9 below railTop, because both come from the same waterline.
        val planeY = getWaterline() - headY

        scope.drawPath(roundRectPath(-4.2f, planeY - 1.7f, 8.4f, 1.0f, 0.5f), stage2.wheelDark)

        scope.drawPath(roundRectPath(-3.6f, planeY - 0.7f, 7.2f, 1.6f, 0.8f), stage2.plank)

        // The windows are drawn between the plank and the railing strip, so the strip drawn next
        // overlaps their bottom edge.
        drawWindows(planeY, shake, scope)

        scope.drawPath(
            rectPath(-4.0f, planeY + 0.7f, 8.0f, 1.4f),
            stage2.railing,
        )

        scope.drawPath(
            lowerPathFromWidth(Offset(0f, 6.4f + planeY), 4.2f),
            stage2.trimLight.sa(0.95f),
        )

        scope.drawPath(
            roundRectPath(-2.4f, planeY + 10.4f, 4.8f, 3.0f, 0.6f),
            stage2.wheelLight.sa(0.7f),
        )
    }
}

/**
 * By day the lamp is only a thin outline, and the function returns early. At night it adds a glow,
 * a wide coloured stroke and a thin white stroke on top, all scaled by one flicker factor.
 */
private fun HeartAnimation.drawLamp(pos: Offset, scope: DrawScope) {
    val lamp = lowerPathFromWidth(pos, 9f)
    if (!isNight) {
        scope.drawPath(
            lamp,
            stage2.lamp.sa(0.55f),
            style = Stroke(0.9f, join = StrokeJoin.Round),
        )
        return
    }
    // Brief flicker near the end of every 9-unit cycle
    val flicker = if (wrap(time, 9f) > 8.6f && sin(time * 60) > 0f) 0.35f else 1f
    // During a flicker the factor is 0.35 instead of 1, so the glow strength drops from 0.5 to
    // 0.175. The sin(time*60) test turns the dimming on and off rapidly inside that window.
    drawGlow(scope, pos, 14f, stage2.lamp, flicker * 0.5f)
    scope.drawPath(
        lamp,
        stage2.lamp.sa(flicker),
        style = Stroke(2.4f, join = StrokeJoin.Round),
    )
    scope.drawPath(
        lamp,
        Color.White.sa(flicker * 0.85f),
        style = Stroke(0.8f, join = StrokeJoin.Round),
    )
}

/**
 * Paints a small boat at stemX = xAt(0.89) and draws the hull last, so it covers everything else
 * below bowTopY. Before the hull come the foam, nine swaying slats, five beads and a pole topped
 * by a bobbing block.
 */
fun HeartAnimation.drawHull(scope: DrawScope) {
    val stemX = xAt(0.89f)
    val bowTopY = headY - 8

    val bowY = headY + 0.4f
    scope.drawPath(
        ellipsePath(Offset(stemX, bowY), 30f, 2.6f),
        stage2.foam.sa(0.7f),
    )

    val stripCount = 9
    for (i in 0 until stripCount) {
        val t = i.toFloat()
        // Slats sit at stemX-11 + 2.75t for t = 0..8, spanning stemX-11 to stemX+11. Each has its
        // own sway phase of 0.7t.
        val xPos = stemX - 11 + 2.75f * t
        val dy = sin(time * 1.2f + t * 0.7f) * 0.5f
        // The height comes from noise keyed by the slat index with 95, and the tilt from noise
        // keyed with 96.
        val hStripe = 5 + 4 * noise(i, 95)

        scope.withTransform({
            // Raising the centre by half of hStripe lifts taller slats higher above bowTopY.
            translate(xPos + dy, bowTopY - hStripe * 0.5f)
            rotate(degrees((noise(i, 96) - 0.5f) * 1.2f), Offset.Zero)
        }) {
            scope.drawPath(
                ellipsePath(Offset.Zero, 2.6f, hStripe),
                if (i % 2 == 0) stage2.sparkle else stage2.sparkleAlt,
            )
        }
    }

    val sparkleCount = 5
    for (i in 0 until sparkleCount) {
        val t = i.toFloat()
        // Beads run from stemX-9 to stemX+9 in steps of 4.5, at least 6 above bowTopY, and each
        // sways by up to 0.6.
        val sx = stemX - 9 + 4.5f * t + sin(time * 1.3f + t) * 0.6f
        val sy = bowTopY - 6 - 3 * noise(i, 97)
        val point = circlePath(Offset(sx, sy), 1.9f)
        val huePick = if (i % 2 == 0) stage2.lanternGlow else stage2.accent
        scope.drawPath(point, huePick)
        scope.drawPath(
            circlePath(Offset(sx - 0.3f, sy - 0.3f), 0.8f),
            if (i % 2 == 0) stage2.lanternHot else stage2.lanternCool,
        )
    }

    // stem is both the pole height above bowTopY and the half-width of the hull top. The hull
    // bottom is narrower, at ±11.
    val stem = 13f

    val mastTopX = stemX + 7
    val mastTopY = bowTopY - stem
    scope.drawPath(
        Path().apply {
            moveTo(mastTopX, mastTopY + 2)
            lineTo(mastTopX, bowTopY)
        },
        stage2.pole,
        style = Stroke(0.6f),
    )
    drawBlock(scope, Offset(mastTopX, mastTopY + sin(time * 1.5f) * 0.4f), 5f)

    // The hull is a trapezoid: 26 wide at bowTopY and 22 wide at headY.
    val hull = Path().apply {
        moveTo(stemX - stem, bowTopY)
        lineTo(stemX + stem, bowTopY)
        lineTo(stemX + 11, headY)
        lineTo(stemX - 11, headY)
        close()
    }
    scope.drawPath(hull, stage2.wood)
    // This strip spans ±13.6, reaching 0.6 past the hull's top corners, and starts 0.6 above the
    // hull's top edge.
    scope.drawPath(rectPath(stemX - 13.6f, bowTopY - 0.6f, 27.2f, 1.8f), stage2.woodDark)
    // The shade covers stemX+4 to stemX+11, from 1.2 below the hull top down to headY.
    scope.drawPath(
        rectPath(stemX + 4, bowTopY + 1.2f, 7f, headY - bowTopY - 1.2f),
        stage2.woodDark.sa(0.45f),
    )
}

/**
 * Paints a figure standing on anchor. A curved neck stroke leads up to a head 13 above the anchor,
 * with a tilted ellipse beside it, a body over the base, then the head parts. The head sways by up
 * to 0.6, and the side ellipse moves 0.4 of that, so the top moves more than the middle.
 */
private fun HeartAnimation.drawFigurehead(anchor: Offset, scope: DrawScope) {
    val sway = sin(time * 1.1f) * 0.6f
    val neck = Offset(anchor.x + 0.4f + sway, anchor.y - 13)
    val jowls = Path().apply {
        moveTo(anchor.x, anchor.y - 4)
        quadraticTo(anchor.x - 0.8f, anchor.y - 9, neck.x, neck.y)
    }
    scope.drawPath(jowls, stage2.sparkleAlt, style = Stroke(0.7f))

    scope.withTransform({
        translate(anchor.x - 0.3f + sway * 0.4f, anchor.y - 8.4f)
        rotate(degrees(-0.7f), Offset.Zero)
    }) {
        scope.drawPath(
            ellipsePath(Offset(-1.6f, 0f), 3.4f, 1.5f),
            stage2.sparkle,
        )
    }
    // The body is 1.6 wide at anchor.y-6 and 2.8 wide at the base, with sides that curve outward.
    val keel = Path().apply {
        moveTo(anchor.x - 0.8f, anchor.y - 6)
        lineTo(anchor.x + 0.8f, anchor.y - 6)
        quadraticTo(anchor.x + 2.2f, anchor.y - 2.4f, anchor.x + 1.4f, anchor.y)
        lineTo(anchor.x - 1.4f, anchor.y)
        quadraticTo(anchor.x - 2.2f, anchor.y - 2.4f, anchor.x - 0.8f, anchor.y - 6)
        close()
    }
    scope.drawPath(keel, stage2.lampDark.sa(0.75f))
    scope.drawPath(rectPath(anchor.x - 0.9f, anchor.y - 4.6f, 0.5f, 3.6f), Color.White.sa(0.7f))

    scope.drawPath(ellipsePath(Offset(neck.x, neck.y + 0.6f), 4.4f, 3.6f), stage2.lanternHot)

    scope.drawPath(circlePath(neck, 1.9f), stage2.lanternGlow)
    val headHair = Path().apply {
        moveTo(neck.x - 1, neck.y)
        quadraticTo(neck.x, neck.y + 1.4f, neck.x + 1, neck.y - 0.2f)
        quadraticTo(neck.x + 0.8f, neck.y - 1.4f, neck.x - 0.2f, neck.y - 1)
    }
    scope.drawPath(headHair, stage2.lanternHot, style = Stroke(0.45f))
}

/**
 * At night the glow goes first so the body covers it, and the body fill switches with isNight. The
 * base, the outline and the cap always use stage2.mast.
 */
private fun HeartAnimation.drawTillerPost(pos: Offset, scope: DrawScope) {
    if (isNight) {
        drawGlow(scope, pos, 12f, stage2.glow, 0.55f)
    }

    scope.drawPath(
        roundRectPath(pos.x - 0.6f, pos.y - 1, 2.4f, 1.2f, 0.4f),
        stage2.mast,
    )

    val body = roundRectPath(pos.x - 1.6f, pos.y - 4, 3.2f, 4.4f, 1.2f)
    scope.drawPath(
        body,
        if (isNight) stage2.lampLit else stage2.sailCloth,
    )
    scope.drawPath(
        body,
        stage2.mast, style = Stroke(0.5f),
    )

    scope.drawPath(
        roundRectPath(pos.x - 2, pos.y - 4.8f, 4.0f, 1.1f, 0.5f),
        stage2.mast,
    )
}

/**
 * Paints two wavy rising lines above anchor, 0.8 left and 0.8 right of it. Each line has 11 points
 * with f from 0 to 1, climbs 9 units, and is pushed up a further 3·phase as phase advances.
 */
private fun HeartAnimation.drawSwell(anchor: Offset, seed: Int, scope: DrawScope) {
    repeat(2) { ring ->
        val phase = wrap(time * 0.45f + ring * 0.5f + seed * 0.3f, 1f)
        val spread = (ring - 0.5f) * 1.6f
        val arc = Path().apply {
            val segs = 11
            repeat(segs) { s ->
                val f = s / 10f
                val yy = anchor.y - 1 - 9 * f - 3 * phase
                val xx = anchor.x + spread + sin(f * 5 + time * 2.2f + (ring + seed)) * 1.3f
                if (s == 0) moveTo(xx, yy) else lineTo(xx, yy)
            }
        }
        // The alpha value is 0 at phase 0, peaks at 0.5 at phase 0.5 and returns to 0 at phase 1.
        // For example, phase 0.25 gives about 0.35.
        val alpha = sin(phase * PI.toFloat()) * 0.5f
        scope.drawPath(arc, stage2.swellTint.sa(alpha), style = Stroke(0.8f, cap = StrokeCap.Round))
    }
}

/**
 * Draws only while progress lies strictly between 0 and 1; outside that window it returns at once.
 * Over the window the shape rises 9 units, grows from 5 to 8 through easeOutCubic and wobbles up
 * to 0.8 sideways. Its alpha is 0.85·sin(π·progress), highest at progress 0.5.
 */
private fun HeartAnimation.drawSplash(anchor: Offset, scope: DrawScope) {
    val progress = phaseOffset(23.8) / 1.8f
    if (progress <= 0f || progress >= 1f) return

    val x = anchor.x + sin(progress * 6) * 0.8f
    val y = anchor.y - 6 - 9 * progress
    val height = 5 + 3 * easeOutCubic(progress)
    scope.drawPath(
        lowerPathFromWidth(Offset(x, y), height),
        stage2.swellTint.sa(sin(progress * PI.toFloat()) * 0.85f),
        style = Stroke(0.9f, cap = StrokeCap.Round, join = StrokeJoin.Round),
    )
}

/**
 * Paints three faces at x = -2.2, 0.4 and 2.6 inside drawScene's frame, and only the middle one is
 * lit. Each face has a fixed tilt plus flex, which is 0.25·shake·sin with a phase step of 2 per
 * face, so the faces jiggle out of step.
 */
private fun HeartAnimation.drawWindows(anchorY: Float, shake: Float, scope: DrawScope) {
    listOf(
        Triple(-2.2f, -0.5f, false),
        Triple(0.4f, 0.15f, true),
        Triple(2.6f, 0.55f, false),
    ).forEachIndexed { idx, (xOff, tilt, lit) ->
        val flex = 0.25f * shake * sin(time * 34 + idx * 2f)
        scope.withTransform({
            translate(xOff, anchorY)
            rotate(degrees(tilt + flex), Offset.Zero)
        }) {
            // The face spans y from -3.4 to 0.8. The V line runs from its top corners to its
            // centre, and the glow shape sits 1.7 below its top.
            val outer = Rect(-2.2f, -3.4f, 2.2f, 0.8f)
            val path = lowerPath(outer, 0.3f)
            scope.drawPath(path, if (lit) stage2.eyeOpen else stage2.eyeClosed)
            val smile = Path().apply {
                moveTo(outer.left, outer.top)
                lineTo(outer.center.x, outer.center.y)
                lineTo(outer.right, outer.top)
            }
            scope.drawPath(smile, stage2.mouth, style = Stroke(0.35f))

            val glow = lowerPathFromWidth(Offset(outer.center.x, outer.top + 1.7f), 1.4f)
            scope.drawPath(glow, stage2.bloom)
        }
    }
}

/**
 * Paints a structure placed relative to packedTop. It draws a post down to headY-2, a curved stay
 * at headY, foam and a two-layer oval top, then the figurehead, two cannons, two swells and a
 * splash. Left-side parts sit about 8.6 left of packedTop.x and right-side parts about 8.4 right
 * of it.
 */
fun HeartAnimation.drawHullAndRigging(scope: DrawScope) {
    val arcTop = packedTop
    val midY = (arcTop.y + headY) / 2
    // The post is 1.8 wide at both ends and bulges to about 4 wide at midY, halfway between
    // packedTop.y and headY.
    val post = Path().apply {
        moveTo(arcTop.x - 0.9f, arcTop.y + 2)
        quadraticTo(arcTop.x - 2, midY, arcTop.x - 0.9f, headY - 2)
        lineTo(arcTop.x + 0.9f, headY - 2)
        quadraticTo(arcTop.x + 2, midY, arcTop.x + 0.9f, arcTop.y + 2)
        close()
    }
    scope.drawPath(post, stage2.mast)

    // The stay touches headY at ±6.5 and rises to 3 above headY at the centre.
    val stay = Path().apply {
        moveTo(arcTop.x - 6.5f, headY)
        quadraticTo(arcTop.x - 3, headY - 3, arcTop.x, headY - 3)
        quadraticTo(arcTop.x + 3, headY - 3, arcTop.x + 6.5f, headY)
    }
    scope.drawPath(stay, stage2.mast, style = Stroke(1.2f, cap = StrokeCap.Round))

    scope.drawPath(
        ellipsePath(Offset(arcTop.x, headY + 0.6f), 16f, 2.2f),
        stage2.foam.sa(0.6f),
    )

    // The dark oval sits 1.4 lower and is drawn first, then the deckTop oval covers it, leaving a
    // dark lip along the bottom.
    scope.drawPath(
        ellipsePath(Offset(arcTop.x, arcTop.y + 1.4f), 30f, 6.4f),
        stage2.cannonMetal,
    )

    scope.drawPath(
        ellipsePath(Offset(arcTop.x, arcTop.y), 30f, 6.4f),
        stage2.deckTop,
    )

    scope.drawPath(
        ellipsePath(Offset(arcTop.x - 5, arcTop.y - 1), 10f, 1.8f),
        Color.White.sa(0.5f),
    )

    drawFigurehead(Offset(arcTop.x - 1.5f, arcTop.y - 1.4f), scope)

    drawCannon(Offset(arcTop.x - 8.6f, arcTop.y + 0.4f), isLeft = true, scope)
    drawCannon(Offset(arcTop.x + 8.4f, arcTop.y + 0.6f), isLeft = false, scope)

    // Each swell sits just above its cannon, with seeds 0 and 1. The splash is drawn only over the
    // left cannon.
    drawSwell(Offset(arcTop.x - 8.6f, arcTop.y - 5.6f), 0, scope)
    drawSwell(Offset(arcTop.x + 8.4f, arcTop.y - 5.4f), 1, scope)

    drawSplash(Offset(arcTop.x - 8.6f, arcTop.y - 6), scope)
}

/**
 * Paints the sea: a band at horizonY, a fill below it, a grid of rows that get taller going down
 * with some cells filled, a gradient starting 14 below headY, and glows at night.
 */
fun HeartAnimation.drawSea(scope: DrawScope) {
    val w = size.width
    val h = size.height
    val skyBottom = horizonY
    val coastBottom = skyBottom + 3.4f

    scope.drawPath(rectPath(0f, skyBottom, w, 3.4f), stage2.skyLow)
    scope.drawPath(rectPath(0f, skyBottom - 0.6f, w, 1.6f), stage2.trim)
    scope.drawPath(rectPath(0f, coastBottom, w, h - coastBottom), stage2.seaLight)

    // Grid lines and filled cells are collected into two paths, so the loop makes no draw calls.
    // The cells are drawn first so the grid lines lie over them.
    val gridLines = Path()
    val waveLines = Path()
    var rowH = 3f
    var y = coastBottom
    var rowIndex = 0
    // Row heights grow by 1.16 per row up to a cap of 7.5: 3, 3.48, 4.04, 4.68, 5.43, 6.30, 7.31,
    // 7.5, 7.5 and so on. rowH never drops below 3, so y always advances and the loop ends once it
    // reaches h.
    while (y < h) {
        gridLines.moveTo(0f, y)
        gridLines.lineTo(w, y)

        // A cell is 3.2 times the row height. Odd rows start half a cell further left, which gives
        // a brick pattern.
        val cell = 3.2f * rowH
        val shift = if (rowIndex % 2 == 0) 0f else -cell / 2
        // Taking xAt(0.26) modulo cell keeps the column shift within one cell of 0.
        val offX = xAt(0.26f) % cell
        var x = shift + offX
        var cellIdx = 0
        while (x < w) {
            gridLines.moveTo(x, y)
            gridLines.lineTo(x, y + rowH)
            // A cell is filled when noise keyed by rowIndex*17 + cellIdx with 91 is below 0.22.
            // The fill is inset 0.5 on each side; for example, row height 3 and cell 9.6 give an
            // 8.6 by 2 box.
            if (noise(rowIndex * 17 + cellIdx, 91) < 0.22f) {
                val left = x + 0.5f
                val top = y + 0.5f
                waveLines.addRect(Rect(left, top, cell - 1 + left, rowH - 1 + top))
            }
            x += cell
            cellIdx++
        }
        y += rowH
        rowH = min(rowH * 1.16f, 7.5f)
        rowIndex++
    }
    scope.drawPath(waveLines, stage2.seaTop.sa(0.7f))
    scope.drawPath(gridLines, stage2.foam, style = Stroke(0.5f))

    // The gradient changes over the 50 units below depthY. Brush.linearGradient clamps by default,
    // so its last colour fills the rest down to h.
    val depthY = headY + 14
    scope.drawPath(
        rectPath(0f, depthY, w, h - depthY),
        Brush.linearGradient(
            listOf(stage2.seaLight.sa(0f), stage2.seaLight.sa(0.8f)),
            start = Offset(0f, depthY),
            end = Offset(0f, depthY + 50),
        ),
    )
    // At night two glows are added: one near the horizon at xAt(0.06) and one at packedTop, the
    // same point drawHullAndRigging builds on.
    if (isNight) {
        drawGlow(
            scope,
            Offset(xAt(0.06f), coastBottom + 10), 34f,
            stage2.glow, 0.26f,
        )
        drawGlow(scope, packedTop, 26f, stage2.glow, 0.16f)
    }
}

/**
 * This is the right edge of the ship body; drawShipSuperstructure, drawDeckRail and
 * drawWakeBubbles all measure from it.
 */
fun HeartAnimation.getShipX(): Float = xAt(0.16f)

/**
 * This is the x anchor that drawScene and drawLanterns both build on.
 */
fun HeartAnimation.getBobOffset(): Float = xAt(0.06f)

/**
 * The waterline sits 3 above baseY; drawScene derives both railTop and planeY from it.
 */
fun HeartAnimation.getWaterline(): Float = baseY - 3
