/*
 * Draws the foreground pieces of an animated scene onto a Compose DrawScope as SkyRenderer
 * extensions: a signpost pair, a character head with a swinging tag and steaming badge, a cart
 * with railing and signboard, planters, a flying note, a tiled plaza, and a street with lamp posts
 * and two passing vehicles. Every routine reads renderer state (horizonY, groundY3, size, time,
 * timeFraction, isNight, palette8) and changes none of it. Each element is painted back to front,
 * so the order of drawPath calls inside a routine decides what covers what. The bubble, van and
 * note appear only while timeFraction lies in their own open windows, (1.2, 4.6), (8.0, 11.2) and
 * (9.4, 12.4).
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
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
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Appends one closed polygon to path as a new subpath, so several polygons can be collected into a
 * single path and filled with one draw call, as drawPlaza does for its seams.
 */
private fun buildPolygonPath(path: Path, points: List<Offset>) {
    // The loop computes the shoelace sum, which is twice the signed area. For the square
    // (0,0),(1,0),(1,1),(0,1) it is 2, so the order is kept; the reverse order gives -2 and is
    // flipped. With the default non-zero fill, overlapping subpaths of opposite winding cancel and
    // leave holes where they cross, so matching the winding keeps crossings filled.
    var signedArea = 0f
    for (index in points.indices) {
        val point = points[index]
        val next = points[(index + 1) % points.size]
        signedArea += point.x * next.y - next.x * point.y
    }
    // Polygons with a negative signed area are reversed so all of them share one winding.
    val ordered = if (signedArea < 0f) points.reversed() else points
    // points must hold at least one entry; with an empty list ordered[0] throws.
    path.moveTo(ordered[0].x, ordered[0].y)
    for (index in 1 until ordered.size) {
        path.lineTo(ordered[index].x, ordered[index].y)
    }
    path.close()
}

/**
 * Draws two small posts at the x values lerpX returns for 0.60 and 0.67. The second sits 0.6
 * lower, and each is drawn as shadow, body, edge highlight and a coloured band that switches to
 * the lamp glow colour at night.
 */
internal fun SkyRenderer.drawSideIcons(scope: DrawScope) {
    listOf(0.60f, 0.67f).forEachIndexed { index, layer ->
        val twinkle = lerpX(layer)
        val y = horizonY + 9f + index * 0.6f
        scope.drawPath(
            makeOval(center = Offset(twinkle + 0.6f, y + 0.4f), rx = 6f, ry = 1.6f),
            Color.Black.scaleAlpha(if (isNight) 0.22f else 0.10f),
        )
        // The post is 3.6 wide starting 1.8 left of the lerpX value, so it is centred on it and
        // rises 8 above y.
        val sign = makeRect(twinkle - 1.8f, y - 8f, 3.6f, 8f)
        scope.drawPath(makeRoundRect(sign, 1.8f), palette8.woodDark)
        scope.drawPath(
            makeRectPath(sign.right - 1.2f, sign.top + 1.6f, 1.2f, sign.height - 1.6f),
            palette8.woodLight,
        )
        scope.drawPath(
            makeRectPath(sign.left, sign.top + 2.4f, sign.width, 1f),
            if (isNight) palette8.lampGlow else palette8.accentRed,
        )
    }
}

/**
 * Draws a boxy head whose horizontal centre is centerX + 31 and whose bottom edge sits at horizonY
 * + 15.5, then hangs an animated tag from its arch and places drawBadge to its right.
 */
internal fun SkyRenderer.drawCharacterHead(scope: DrawScope) {
    val left = centerX + 31f
    val top = horizonY + 15.5f
    val width = 20f
    val height = 13f
    // frame starts at left - 10 and is 20 wide, so left is its horizontal centre, not its left
    // edge; its bottom lies at top.
    val frame = makeRect(left - 10f, top - height, width, height)
    scope.drawPath(
        makeOval(center = Offset(left + 1f, top + 2.2f), rx = 25f, ry = 3.2f),
        Color.Black.scaleAlpha(if (isNight) 0.25f else 0.12f),
    )
    // The arch ends 0.4 below frame.top and is drawn before the frame, so the frame hides the
    // stroke's feet.
    val arch = Path().apply {
        moveTo(left - 4f, frame.top + 0.4f)
        lineTo(left - 3.4f, frame.top - 3f)
        quadraticBezierTo(left, frame.top - 4.6f, left + 3.4f, frame.top - 3f)
        lineTo(left + 4f, frame.top + 0.4f)
    }
    scope.drawPath(arch, palette8.railing, style = Stroke(width = 1.6f, cap = StrokeCap.Round, join = StrokeJoin.Round))
    // A copy of the frame shifted down 1.3 in the darker railing colour shows beneath the frame as
    // a lower rim.
    scope.drawPath(makeRoundRect(frame.translate(0f, 1.3f), 2.6f), palette8.railing)
    scope.drawPath(makeRoundRect(frame, 2.6f), palette8.postTop)
    scope.drawPath(
        makeRoundRectPath(frame.left, frame.top, frame.width, 4.6f, 2.6f),
        palette8.railing.scaleAlpha(0.45f),
    )
    scope.drawPath(
        makeRectPath(frame.left + 0.6f, frame.top + 4.4f, frame.width - 1.2f, 0.6f),
        palette8.railing,
    )
    listOf(-5.2f, 5.2f).forEach { offset ->
        val light = makeRect(offset + left - 1.4f, frame.top + 3.4f, 2.8f, 2.4f)
        scope.drawPath(makeRoundRect(light, 0.5f), Color(0xFFF6C445))
        scope.drawPath(
            makeRectPath(light.left + 0.5f, light.top + 0.4f, 0.8f, 1f),
            Color.White.scaleAlpha(0.6f),
        )
    }
    scope.drawPath(
        makeRoundRectPath(frame.left + 1.4f, frame.top + 0.9f, frame.width - 2.8f, 1f, 0.5f),
        Color.White.scaleAlpha(0.28f),
    )
    scope.drawPath(
        makeRoundRectPath(frame.left + 1.1f, frame.top + 5.8f, frame.width - 2.2f, frame.height - 6.9f, 1.4f),
        palette8.railing.scaleAlpha(0.7f),
        style = Stroke(width = 0.35f, pathEffect = PathEffect.dashPathEffect(floatArrayOf(0.9f, 0.7f))),
    )
    // Both feet are added to one path so they are filled with a single call.
    val postFeet = Path()
    listOf(
        Offset(frame.left, frame.bottom),
        Offset(frame.right, frame.bottom),
    ).forEach { cap ->
        val foot = makeRect(cap.x - 1.3f, cap.y - 2.2f, 2.6f, 2.6f)
        addRoundRect(postFeet, foot, 0.9f)
    }
    scope.drawPath(postFeet, Color(0xFFF6C445))

    // Swinging tag hung from the arch, rotated around its hook.
    scope.withTransform({
        translate(left + 3.6f, frame.top - 2.6f)
        // Rotation is in degrees and swings between 8 and 28. Because translate comes first,
        // Offset.Zero is the hook point, and every shape in the block is given relative to that
        // hook.
        rotate(sin(time * 2.2f) * 10f + 18f, Offset.Zero)
    }) {
        scope.drawPath(
            Path().apply {
                moveTo(0f, 0f)
                lineTo(0f, 3.4f)
            },
            palette8.railing,
            style = Stroke(width = 0.4f),
        )
        scope.drawPath(
            makeRoundRectPath(-1.5f, 3.2f, 3f, 4.2f, 0.8f),
            palette8.kioskRoof,
        )
        scope.drawPath(
            makeRectPath(-0.9f, 5.2f, 1.8f, 0.4f),
            palette8.accentBlue,
        )
        scope.drawPath(
            makeRectPath(-0.9f, 6.2f, 1.2f, 0.4f),
            palette8.accentBlue,
        )
        scope.drawPath(
            makeCircle(Offset(0f, 4f), 0.4f),
            palette8.railing,
        )
    }
    // The badge stands 4.6 right of the frame, 0.6 below the head's baseline.
    drawBadge(this, Offset(frame.right + 4.6f, top + 0.6f), scope)
}

/**
 * Draws the canopy over the cart, centred on cart, from horizonY - 23 down to a scalloped edge
 * near horizonY - 17.6. It is filled, then striped inside a clip of the same outline, and at night
 * a row of flickering lamps hangs beneath it.
 */
private fun drawRailing(sky: SkyRenderer, cart: Float, scope: DrawScope) {
    val top = sky.horizonY - 23f
    val bottom = sky.horizonY - 17.6f
    val halfWidth = 13f
    val halfSpan = 17f
    val clipPath = Path().apply {
        moveTo(cart - halfWidth, top)
        lineTo(cart + halfWidth, top)
        // The outline runs from the right end of the lower edge towards the left in steps of 4.25.
        // A span of 34 gives exactly eight scallops: the 0.001 margin stops float drift from
        // admitting a ninth step once x has reached cart - 17.
        var x = cart + halfSpan
        lineTo(x, bottom)
        // Scalloped lower edge, gently waving over time.
        while (x > cart - halfSpan + 0.001f) {
            val step = 4.25f
            val nextX = x - step
            val valley = bottom + 2.4f + sin(sky.time * 3f + x * 0.35f) * 0.6f
            quadraticBezierTo(x - 2.1f, valley, nextX, bottom)
            x = nextX
        }
        close()
    }
    scope.drawPath(clipPath, sky.palette8.shade)
    // The slats and the band reach below the scallops, so the clip is what trims them to the wavy
    // edge.
    scope.clipPath(clipPath) {
        val slats = Path()
        for (index in 0 until 4) {
            // Slat bottoms start at cart - 12.75, -4.25, 4.25 and 12.75. Each top is pulled 24%
            // towards cart, so -12.75 becomes about -9.69 and the stripes lean inward towards the
            // top.
            val rightX = cart - halfSpan + 4.25f + index * 8.5f
            val leftX = (cart - rightX) * 0.24f + rightX
            slats.moveTo(leftX, top)
            slats.lineTo(leftX + 3.2f, top)
            slats.lineTo(rightX + 4.25f, bottom + 3f)
            slats.lineTo(rightX, bottom + 3f)
            slats.close()
        }
        scope.drawPath(slats, sky.palette8.accentRed)
        scope.drawPath(
            sky.makeRectPath(cart - 20f, bottom - 1.4f, 40f, 4f),
            sky.palette8.poleTone.scaleAlpha(0.25f),
        )
    }
    // The rod is 27.2 wide, slightly wider than the 26-wide top edge, so it caps the canopy's
    // upper corners.
    scope.drawPath(
        sky.makeRoundRectPath(cart - 13.6f, top - 1.2f, 27.2f, 1.8f, 0.9f),
        sky.palette8.poleTone,
    )
    if (sky.isNight) {
        // Nine lamps, 4 apart, span cart - 16 to cart + 16.
        for (lamp in 0 until 9) {
            val lampX = cart - 16f + lamp * 4f
            // sin is 0 for even lamps and 1 for odd ones, so the lamps alternate between 2.2 and
            // 3.4 below the edge.
            val lampY = bottom + 2.2f + sin((lamp % 2) * PI.toFloat() / 2f) * 1.2f
            val pos = Offset(lampX, lampY)
            // flicker runs from 0.4 to 1.0, so the value passed to drawHalo runs from 0.2 to 0.5
            // and each lamp is out of phase by 1.7 per index.
            val flicker = sin(sky.time * 3f + lamp * 1.7f) * 0.3f + 0.7f
            sky.drawHalo(scope, pos, 3.4f, sky.palette8.lampGlow, flicker * 0.5f)
            scope.drawPath(sky.makeCircle(pos, 0.8f), sky.palette8.lampGlow)
        }
    }
}

/**
 * Draws a standing board whose top is at horizonY - 1.4 and whose base is at horizonY + 10.4,
 * centred on anchorX.
 */
private fun drawSignboard(sky: SkyRenderer, anchorX: Float, scope: DrawScope) {
    val anchorY = sky.horizonY - 1.4f
    val baseY = sky.horizonY + 10.4f
    scope.drawPath(
        sky.makeOval(center = Offset(anchorX + 0.6f, baseY + 0.3f), rx = 9f, ry = 1.6f),
        Color.Black.scaleAlpha(if (sky.isNight) 0.22f else 0.10f),
    )
    // The slanted leg is stroked before the body so the trapezoid covers its upper part and only
    // its lower end shows.
    scope.drawPath(
        Path().apply {
            moveTo(anchorX + 1.2f, anchorY)
            lineTo(anchorX + 4.6f, baseY)
        },
        sky.palette8.eaveBrown,
        style = Stroke(width = 0.9f, cap = StrokeCap.Round),
    )
    val rod = Path().apply {
        moveTo(anchorX - 2.6f, anchorY)
        lineTo(anchorX + 2.6f, anchorY)
        lineTo(anchorX + 3.6f, baseY)
        lineTo(anchorX - 3.6f, baseY)
        close()
    }
    scope.drawPath(rod, sky.palette8.eaveTan)
    val roof = Path().apply {
        moveTo(anchorX - 1.8f, anchorY + 1f)
        lineTo(anchorX + 1.8f, anchorY + 1f)
        lineTo(anchorX + 2.6f, baseY - 1.2f)
        lineTo(anchorX - 2.6f, baseY - 1.2f)
        close()
    }
    scope.drawPath(roof, Color(0xFF34403E))
    val inkTone = Color.White.scaleAlpha(if (sky.isNight) 0.75f else 0.9f)
    val board = Path()
    // The rounded rect and the small oval share one path and are outlined together in the ink
    // tone.
    sky.addRoundRect(board, sky.makeRect(anchorX - 1.4f, anchorY + 2.6f, 2.4f, 2.2f), 0.5f)
    board.addOval(sky.makeRect(anchorX + 0.9f, anchorY + 3.1f, 1f, 1f))
    scope.drawPath(
        board,
        inkTone,
        style = Stroke(width = 0.4f),
    )
    scope.drawPath(
        Path().apply {
            moveTo(anchorX - 0.4f, anchorY + 2.2f)
            quadraticBezierTo(anchorX + 0.3f, anchorY + 1.7f, anchorX - 0.2f, anchorY + 1.2f)
        },
        inkTone,
        style = Stroke(width = 0.35f),
    )
    scope.drawPath(
        Path().apply {
            sky.addRect(this, anchorX - 1.7f, anchorY + 6.2f, 3.4f, 0.4f)
            sky.addRect(this, anchorX - 1.3f, anchorY + 7.6f, 2.6f, 0.4f)
        },
        inkTone.scaleAlpha(0.7f),
    )
    scope.drawPath(
        sky.makeCircle(Offset(anchorX + 1.6f, anchorY + 7.8f), 0.4f),
        Color(0xFFFFD84D),
    )
}

/**
 * Draws the cart at the x lerpX returns for 0.85: its shadow, corner posts, goods, body and
 * wheels, followed by drawRailing above it and drawSignboard 22 to its left.
 */
internal fun SkyRenderer.drawCart(scope: DrawScope) {
    val cart = lerpX(0.85f)
    val wheelY = horizonY + 11.5f
    scope.drawPath(
        makeOval(center = Offset(cart + 1f, wheelY + 0.6f), rx = 34f, ry = 2.6f),
        Color.Black.scaleAlpha(if (isNight) 0.25f else 0.12f),
    )
    val deckTop = horizonY - 3f
    val wheelPath = Path()
    listOf(-13.5f, 13.5f).forEach { wx ->
        addRect(wheelPath, wx + cart - 0.5f, horizonY - 19f, 1f, deckTop - horizonY + 19f)
    }
    scope.drawPath(wheelPath, palette8.woodLight)
    if (isNight) {
        drawHalo(scope, Offset(cart, deckTop - 4f), 22f, palette8.lampGlow, 0.35f)
    }
    val box = makeRect(cart - 10f, deckTop - 6.4f, 7.4f, 6.4f)
    scope.drawPath(makeRoundRect(box, 1f), palette8.woodDark)
    scope.drawPath(
        makeRectPath(box.left + 0.8f, box.top + 0.8f, box.width - 1.6f, 1.2f),
        palette8.signFace,
    )
    scope.drawPath(
        makeRectPath(box.center.x - 0.6f, box.bottom - 3f, 1.2f, 1.4f),
        palette8.woodLight,
    )
    // Steam rises from the top centre of the box; seed 250 gives it a wobble phase different from
    // the badge's.
    drawWaves(this, Offset(box.center.x, box.top), 9f, 1.4f, 250, scope)
    // Three blocks step up by 2.2 and right by 0.2 each, coloured red, shade, red.
    listOf(palette8.accentRed, palette8.shade, palette8.accentRed).forEachIndexed { index, color ->
        val slatX = 5f + cart + 0.2f * index
        val slatY = deckTop - 2.4f - index * 2.2f
        val slat = makeRect(slatX, slatY, 3.6f, 2.4f)
        scope.drawPath(makeRoundRect(slat, 0.6f), color)
    }
    val frame = makeRect(cart - 15f, deckTop, 30f, 10f)
    // A lampRed copy shifted down 1.2 shows below the blue body as its lower rim.
    scope.drawPath(makeRoundRect(frame.translate(0f, 1.2f), 2.2f), palette8.lampRed)
    scope.drawPath(makeRoundRect(frame, 2.2f), palette8.bannerBlue)
    scope.drawPath(
        makeRoundRectPath(frame.left - 1f, frame.top - 1f, 2f + frame.width, 1.8f, 0.9f),
        palette8.accentRed,
    )
    val gearAt = Offset(cart, frame.center.y + 0.6f)
    scope.drawPath(makeCircle(gearAt, 3.2f), palette8.accentRed)
    scope.drawPath(
        makeRoundRectPath(gearAt.x - 1.5f, gearAt.y - 1f, 3f, 2.6f, 0.6f),
        palette8.railing,
    )
    scope.drawPath(
        makeCircle(Offset(gearAt.x + 1.8f, gearAt.y + 0.2f), 0.8f),
        palette8.railing,
        style = Stroke(width = 0.5f),
    )
    listOf(cart - 9.5f, 9.5f + cart).forEach { wheelX ->
        val hub = Offset(wheelX, wheelY - 2.6f)
        scope.drawPath(makeCircle(hub, 2.8f), Color(0xFF2F3540))
        scope.drawPath(makeCircle(hub, 1.6f), palette8.woodDark)
        scope.drawPath(makeCircle(hub, 0.6f), Color(0xFF2F3540))
    }
    // The canopy and signboard come last, so they sit on top of the cart's posts and body.
    drawRailing(this, cart, scope)
    drawSignboard(this, cart - 22f, scope)
}

/**
 * Draws a cup that is 5 wide at y - 7 and narrows to 3.8 at its base y, with a band, two lids and
 * steam. anchor is the centre of the cup's base.
 */
private fun drawBadge(sky: SkyRenderer, anchor: Offset, scope: DrawScope) {
    val x = anchor.x
    val y = anchor.y
    val cup = Path().apply {
        moveTo(x - 1.9f, y)
        lineTo(x - 2.5f, y - 7f)
        lineTo(x + 2.5f, y - 7f)
        lineTo(x + 1.9f, y)
        close()
    }
    // The shadow is filled before the cup even though the cup path is built first, so the cup
    // covers it.
    scope.drawPath(
        sky.makeOval(center = Offset(x + 0.4f, y + 0.4f), rx = 6f, ry = 1.4f),
        Color.Black.scaleAlpha(if (sky.isNight) 0.25f else 0.12f),
    )
    scope.drawPath(cup, Color(0xFFFFFDF8))
    scope.drawPath(
        sky.makeRectPath(x - 2.4f, y - 5f, 4.8f, 2.4f),
        sky.palette8.eaveTan,
    )
    scope.drawPath(sky.makeRoundRectPath(x - 2.9f, y - 8.2f, 5.8f, 1.5f, 0.7f), sky.palette8.accentRed)
    scope.drawPath(
        sky.makeRoundRectPath(x - 1.8f, y - 9f, 3.6f, 1f, 0.5f),
        sky.palette8.accentRed,
    )
    drawWaves(sky, Offset(x, y - 9.4f), 8f, 1.1f, 260, scope)
}

/**
 * Draws a small vehicle that crosses the street from right to left while timeFraction lies in
 * (1.2, 4.6), with a forward beam and tail halo at night.
 */
private fun drawBubble(sky: SkyRenderer, scope: DrawScope) {
    val progress = ((sky.timeFraction - 1.2) / 3.4).toFloat()
    // The negated range test also returns when progress is NaN, since both comparisons are then
    // false.
    if (!(progress > 0f && progress < 1f)) return
    // fromX, the front end, moves from width + 10 at progress 0 to -34 at progress 1. The body is
    // 18 long, so it starts wholly past the right edge and ends with its tail at -16, past the
    // left edge.
    val fromX = sky.size.width + 10f - (sky.size.width + 44f) * progress
    val frontY = sky.groundY3 + 9.4f
    val tailX = fromX + 18f
    // pop bobs the body by up to 0.15 up or down.
    val pop = sin(sky.time * 12f) * 0.15f

    if (sky.isNight) {
        // The beam points left, the direction of travel, and its gradient fades to zero alpha 22
        // units ahead.
        val beam = Path().apply {
            moveTo(fromX, frontY - 3.6f)
            lineTo(fromX - 22f, frontY - 6f)
            lineTo(fromX - 22f, frontY + 0.4f)
            close()
        }
        scope.drawPath(
            beam,
            Brush.linearGradient(
                listOf(
                    sky.palette8.lampGlow.scaleAlpha(0.35f),
                    sky.palette8.lampGlow.scaleAlpha(0f),
                ),
                Offset(fromX, frontY),
                Offset(fromX - 22f, frontY),
            ),
        )
        sky.drawHalo(scope, Offset(tailX - 0.4f, frontY - 3.6f), 4f, SkyRenderer.paintDark, 0.55f)
    }
    val bubble = sky.makeRect(fromX, frontY - 6.2f + pop, 18f, 4.4f)
    scope.drawPath(Path().apply {
        moveTo(fromX + 4f, bubble.top + 0.4f)
        quadraticBezierTo(fromX + 5f, bubble.top - 3.6f, fromX + 8f, bubble.top - 4f)
        lineTo(fromX + 12.6f, bubble.top - 4f)
        quadraticBezierTo(fromX + 15f, bubble.top - 3.6f, fromX + 15.4f, bubble.top + 0.4f)
        close()
    }, sky.palette8.leaf)
    scope.drawPath(Path().apply {
        moveTo(fromX + 5.6f, bubble.top)
        quadraticBezierTo(fromX + 6.4f, bubble.top - 2.8f, fromX + 8.4f, bubble.top - 3f)
        lineTo(fromX + 12.2f, bubble.top - 3f)
        lineTo(fromX + 13.6f, bubble.top)
        close()
    }, if (sky.isNight) sky.palette8.hedge.scaleAlpha(0.6f) else sky.palette8.awning)
    scope.drawPath(
        sky.makeRectPath(fromX + 10.2f, bubble.top - 3f, 0.7f, 3f),
        sky.palette8.leaf,
    )
    scope.drawPath(sky.makeRoundRect(bubble, 2f), sky.palette8.leaf)
    scope.drawPath(
        sky.makeRectPath(bubble.left + 1f, bubble.bottom - 1.4f, bubble.width - 2f, 1.4f),
        sky.palette8.ribbon,
    )
    scope.drawPath(
        sky.makeRectPath(bubble.left + 2f, bubble.top + 0.4f, bubble.width - 4f, 0.5f),
        Color.White.scaleAlpha(0.35f),
    )
    // The headlight sits at the leading (left) end; the dark marker at tailX marks the rear.
    scope.drawPath(
        sky.makeCircle(Offset(fromX + 0.6f, bubble.top + 1.6f), 0.8f),
        sky.palette8.lampGlow,
    )
    scope.drawPath(
        sky.makeRoundRectPath(tailX - 1f, bubble.top + 1f, 1f, 1.6f, 0.4f),
        SkyRenderer.paintDark,
    )
    // Wheel spin is distance over radius in radians, so the wheels turn in step with travel. It
    // falls as fromX decreases, so the wheels turn anticlockwise.
    listOf(fromX + 4.4f, tailX - 4.4f).forEach { cx ->
        drawSpokedWheel(sky, Offset(cx, frontY - 1.8f), 1.8f, fromX / 1.8f, scope)
    }
}

/**
 * Tiles planters along the bottom edge every 96 units from x = 22 while the centre is below width
 * + 20. With width 400 that gives centres at 22, 118, 214, 310 and 406. baseY lies 4 below the
 * bottom, so the lower part of each box is cut off.
 */
internal fun SkyRenderer.drawPlanters(scope: DrawScope) {
    val baseY = size.height + 4f
    var boxX = 22f
    var index = 0
    while (boxX < size.width + 20f) {
        val box = makeRect(boxX - 20f, baseY - 8f, 40f, 10f)
        if (isNight) {
            drawHalo(scope, Offset(boxX, baseY - 10f), 18f, palette8.lampGlow, 0.25f)
        }
        val bush = makeRoundRectPath(1.5f + box.left, baseY - 19f, box.width - 3f, 13f, 6f)
        scope.drawPath(bush, palette8.bush)
        scope.drawPath(offsetPath(bush, 0f, -1.2f), palette8.bushLight)
        for (leaf in 0 until 5) {
            val leafX = box.left + 6f + leaf * 7f
            // noise receives box-dependent arguments (index times 5 or 3 plus the item), so leaf
            // and flower heights differ from box to box.
            val leafY = baseY - 16f + noise(index * 5 + leaf, 270) * 1.2f
            scope.drawPath(makeCircle(Offset(leafX, leafY), 2f), palette8.bushShade.scaleAlpha(0.7f))
        }
        for (flower in 0 until 3) {
            // Each flower sways up to 0.5 sideways, with its phase shifted by flower + index.
            val sway = sin(time * 1.8f + (flower + index)) * 0.5f
            val flowerX = box.left + 9f + flower * 11f + sway
            val flowerY = baseY - 20.4f + noise(index * 3 + flower, 271) * 2
            scope.drawPath(
                makeCircle(Offset(flowerX, flowerY), 1.3f),
                if (flower % 2 == 0) palette8.shade else Color(0xFFFFD84D),
            )
        }
        // The box is filled after the bush, which ends at baseY - 6, so its top 2 units are hidden
        // behind the box.
        scope.drawPath(makeRoundRect(box, 1.6f), palette8.pavement)
        scope.drawPath(makeRectPath(box.left, box.top, box.width, 1.4f), palette8.signFace)
        boxX += 96f
        index++
    }
}

/**
 * Draws a pole from horizonY - 40 down to groundY3 + 3, with a fluttering pennant near the top and
 * a lamp on a curved arm; at night it adds a light cone and halo.
 */
private fun drawLampPost(sky: SkyRenderer, x: Float, bannerColor: Color, scope: DrawScope) {
    val groundY = sky.groundY3 + 3f
    val topY = sky.horizonY - 40f
    scope.drawPath(sky.makeRoundRectPath(x - 0.7f, topY, 1.4f, groundY - topY, 0.7f), sky.palette8.woodLight)
    // flutter swings up to 0.7, and the 0.07 * x phase term keeps posts at different x out of
    // step.
    val flutter = sin(sky.time * 2.6f + 0.07f * x) * 0.7f
    val flagLeft = x + 0.6f
    val flagTop = 5f + topY
    val flagRight = 4.4f + x
    val flagBottom = 12.4f + topY
    val notchX = 2.5f + x
    val banner = Path().apply {
        moveTo(flagLeft, flagTop)
        lineTo(flagRight, 0.3f * flutter + flagTop)
        lineTo(flagRight + flutter, flagBottom)
        // The notch point is 1.2 above the bottom corners, giving the pennant a swallowtail.
        lineTo(flutter * 0.8f + notchX, 11.2f + topY)
        lineTo(flagLeft, flagBottom)
        close()
    }
    scope.drawPath(banner, bannerColor)
    scope.drawPath(sky.makeRectPath(flagLeft, flagTop, 3.8f, 0.7f), sky.palette8.woodLight)
    scope.drawPath(
        sky.makeCircle(Offset(notchX + flutter * 0.4f, 8.2f + topY), 0.9f),
        sky.palette8.accentRed.scaleAlpha(0.85f),
    )
    val arm = Path().apply {
        moveTo(x, topY + 1f)
        quadraticBezierTo(1f + x, topY - 2f, 4.6f + x, 1.6f + topY)
    }
    scope.drawPath(arm, sky.palette8.woodLight, style = Stroke(width = 1.1f, cap = StrokeCap.Round))
    val lamp = Offset(4.8f + x, topY + 2.2f)
    if (sky.isNight) {
        // Light cone falling from the lamp down to the ground.
        val cone = Path().apply {
            moveTo(lamp.x - 1.4f, lamp.y)
            lineTo(lamp.x - 7f, groundY)
            lineTo(lamp.x + 7f, groundY)
            lineTo(lamp.x + 1.4f, lamp.y)
            close()
        }
        // The gradient runs from the lamp straight down to the ground, so the cone fades from 0.35
        // to 0.04 alpha along its height.
        scope.drawPath(
            cone,
            Brush.linearGradient(
                listOf(
                    sky.palette8.lampGlow.scaleAlpha(0.35f),
                    sky.palette8.lampGlow.scaleAlpha(0.04f),
                ),
                lamp,
                Offset(lamp.x, groundY),
            ),
        )
        sky.drawHalo(scope, lamp, 8f, sky.palette8.lampGlow, 0.6f)
    }
    scope.drawPath(sky.makeRoundRectPath(lamp.x - 2.2f, lamp.y - 1.2f, 4.4f, 1.6f, 0.8f), sky.palette8.woodLight)
    scope.drawPath(
        sky.makeOval(center = Offset(lamp.x, lamp.y + 0.6f), rx = 3f, ry = 1.2f),
        sky.palette8.lampGlow.scaleAlpha(if (sky.isNight) 1f else 0.8f),
    )
}

/**
 * Animates a note that flies from the character head towards the x lerpX returns for 1.06 while
 * timeFraction lies in (9.4, 12.4), tumbling and hopping, with a ground shadow that shrinks as it
 * climbs.
 */
internal fun SkyRenderer.drawFlyingNote(scope: DrawScope) {
    val progress = ((timeFraction - 9.4) / 3.0).toFloat()
    if (!(progress > 0f && progress < 1f)) return
    // start.x equals the head's centre in drawCharacterHead, so the note leaves from the head.
    val start = Offset(centerX + 31f, horizonY + 2f)
    val target = lerpX(1.06f)
    val remaining = 1f - progress
    // Ease-out on x: the factor 1 - (1 - p)^2 is 0.75 at p = 0.5, so three quarters of the
    // distance is covered by mid-flight.
    val noteX = start.x + (target - start.x) * (1f - remaining * remaining)
    // Because progress is strictly inside (0, 1), arc lies in (0, π) and sin(arc) is positive,
    // which keeps the fractional pow defined.
    val arc = PI.toFloat() * progress
    // Hops along the way, damped towards the end of the flight.
    val lift = 15 * sin(arc).pow(0.8f) + 3 * abs(sin(arc * 5)) * remaining
    // At p = 0.5 the lift is 15 + 3 * 1 * 0.5 = 16.5, so noteY = horizonY + 2 + 5 - 16.5 =
    // horizonY - 9.5. At the end the lift goes to 0 and the note lands 10 below its start.
    val noteY = start.y + 10 * progress - lift
    // altitude is the height above horizonY + 14. At mid-flight it is 23.5, so the shadow rx is 6
    // * max(0.3, 0.02) = 1.8; near the end it is 2, so rx is 5.5.
    val altitude = max(horizonY + 14 - noteY, 0f)
    val shadowY = horizonY + 14.5f
    scope.drawPath(
        makeOval(center = Offset(noteX, shadowY), rx = 6 * max(0.3f, 1f - altitude / 24), ry = 1.2f),
        Color.Black.scaleAlpha(if (isNight) 0.18f else 0.08f),
    )
    // spin is in radians and is converted to degrees for rotate.
    val spin = 9 * progress + sin(20 * progress) * 0.4f
    scope.withTransform({
        translate(noteX, noteY)
        rotate(Math.toDegrees(spin.toDouble()).toFloat(), Offset.Zero)
        // The x scale follows |cos(13p)| to fake a flip; the 0.15 floor keeps the card from
        // collapsing to zero width.
        scale(max(0.15f, abs(cos(progress * 13))), 1f, Offset.Zero)
    }) {
        scope.drawPath(makeRoundRectPath(-2.3f, -2.9f, 4.6f, 5.8f, 0.4f), Color(0xFFFFFDF8))
        val lines = Path()
        for (line in 0 until 3) {
            val lineY = -1.8f + line * 1.3f
            val lineWidth = if (line == 2) 2f else 3f
            addRect(lines, -1.5f, lineY, lineWidth, 0.4f)
        }
        scope.drawPath(lines, palette8.woodDark.scaleAlpha(0.8f))
        scope.drawPath(makeRectPath(-1.5f, 2f, 1.6f, 0.5f), SkyRenderer.paintMark)
    }
}

/**
 * Paints the plaza floor from horizonY - 2 down past the bottom edge. It adds horizontal seams and
 * perspective joints gathered into one path, then a lawn with a wavy top edge and a light lip
 * along the floor's top.
 */
internal fun SkyRenderer.drawPlaza(scope: DrawScope) {
    val floorTop = horizonY - 2f
    val floorWidth = size.width + 24f
    val floorDepth = size.height - floorTop
    val overscan = 12f
    // The floor extends 12 past each side and 12 below the bottom, so edges never show at the
    // frame border.
    val floor = makeRect(-12f, floorTop, floorWidth, floorDepth + overscan)
    scope.drawPath(makeRectPath(floor.left, floor.top, floor.width, floor.height), palette8.plazaFloor)
    val seams = Path()
    // Four horizontal seams, each 0.6 tall, at horizonY + 5, 13.5, 24 and 37; they cross the
    // joints added below, which is why buildPolygonPath equalises winding.
    for (offset in listOf(5f, 13.5f, 24f, 37f)) {
        val seamY = horizonY + offset
        buildPolygonPath(
            seams,
            listOf(
                Offset(floor.left, seamY),
                Offset(floor.right, seamY),
                Offset(floor.right, seamY + 0.6f),
                Offset(floor.left, seamY + 0.6f),
            ),
        )
    }
    // Floor joints converge on a vanishing point above the horizon.
    val vanishing = Offset(lerpX(0.5f), horizonY - 70f)
    var lineX = -60f
    while (lineX < size.width + 60f) {
        // floorTop - vanishing.y is always 68, so slope is the x change per unit of y. A joint
        // starting 68 right of the vanishing point has slope 1 and ends 60 further right at
        // floorTop + 60.
        val slope = (lineX - vanishing.x) / (floorTop - vanishing.y)
        val lineTop = Offset(lineX, floorTop)
        val lineBottom = Offset(slope * 60 + lineX, 60 + floorTop)
        val length = sqrt(
            (lineBottom.x - lineTop.x) * (lineBottom.x - lineTop.x) +
                (lineBottom.y - lineTop.y) * (lineBottom.y - lineTop.y),
        )
        // normal is the unit perpendicular scaled to 0.3, so each joint becomes a strip 0.6 wide.
        // length cannot be zero because the y span is always 60.
        val normal = Offset(
            -(lineBottom.y - lineTop.y) / length * 0.3f,
            (lineBottom.x - lineTop.x) / length * 0.3f,
        )
        buildPolygonPath(seams, listOf(lineTop - normal, lineBottom - normal, lineBottom + normal, lineTop + normal))
        lineX += 17f
    }
    scope.drawPath(seams, palette8.plazaLine.scaleAlpha(0.75f))
    // The lawn top is sampled every 6 units at horizonY + 44 with a 1.6 sine ripple; the path then
    // drops to below the bottom edge on both sides so the fill covers the rest of the floor.
    val lawn = Path()
    lawn.moveTo(floor.left, size.height + overscan)
    var edgeX = floor.left
    while (edgeX <= floor.right) {
        lawn.lineTo(edgeX, horizonY + 44 + sin(edgeX / 29 + 1) * 1.6f)
        edgeX += 6f
    }
    lawn.lineTo(floor.right, size.height + overscan)
    lawn.close()
    scope.drawPath(lawn, palette8.lawn)
    scope.drawPath(
        makeRectPath(floor.left, floorTop, floor.width, 1.4f),
        Color.White.scaleAlpha(if (isNight) 0.12f else 0.45f),
    )
}

/**
 * Draws two rising wisps above origin. Each is a five-point polyline whose x wobbles by up to sway
 * and whose total height is 0.64 * rise; seed shifts the wobble so separate callers differ.
 */
private fun drawWaves(sky: SkyRenderer, origin: Offset, rise: Float, sway: Float, seed: Int, scope: DrawScope) {
    for (strand in 0 until 2) {
        val strandF = strand.toFloat()
        // The two strands feed wrap inputs 0.5 apart, and phase both lifts the start by rise *
        // phase and sets the strand's alpha.
        val phase = sky.wrap(sky.time * 0.45f + 0.5f * strandF, 1f)
        // Strand 0 starts sway / 2 left of origin and strand 1 sway / 2 right of it.
        val start = Offset(origin.x + strandF * sway - sway / 2, origin.y - rise * phase)
        val path = Path()
        path.moveTo(start.x, start.y)
        for (step in 1 until 5) {
            val stepF = step.toFloat()
            path.lineTo(
                start.x + sin(stepF * 1.4f + sky.time * 2 + (seed + strand)) * sway,
                start.y - stepF * rise * 0.16f,
            )
        }
        // Fades in and out over one rise cycle.
        val alpha = sin(phase * PI.toFloat()) * (if (sky.isNight) 0.45f else 0.8f)
        scope.drawPath(
            path,
            Color.White.scaleAlpha(alpha),
            style = Stroke(width = 1.1f, cap = StrokeCap.Round, join = StrokeJoin.Round),
        )
    }
}

/**
 * Draws the street band below groundY3: the curb, three lamp posts, the road with centre dashes
 * and a crossing, the two timed vehicles, then the sidewalk up to horizonY + 1.
 */
internal fun SkyRenderer.drawStreet(scope: DrawScope) {
    val streetWidth = size.width + 24f
    scope.drawPath(makeRectPath(-12f, groundY3, streetWidth, 3.8f), palette8.pavement)
    scope.drawPath(makeRectPath(-12f, groundY3 + 3.2f, streetWidth, 0.8f), palette8.signFace)
    listOf(0.07f, 0.395f, 0.99f).forEachIndexed { index, position ->
        drawLampPost(this, lerpX(position), if (index % 2 == 0) palette8.kioskRoof else palette8.shade, scope)
    }
    val road = makeRect(-12f, groundY3 + 4f, streetWidth, 11.4f)
    scope.drawPath(makeRectPath(road.left, road.top, road.width, road.height), palette8.road)
    val markings = Path()
    var dashX = -6f
    while (dashX < size.width + 10f) {
        addRoundRect(markings, makeRect(dashX, road.center.y - 0.5f, 6f, 1f), 0.5f)
        dashX += 12f
    }
    // Crossing stripes widen towards the viewer.
    val crossingX = anchorRect.center.x + 3.7f
    // Stripe y is road.top + 0.9 + 2.8k and its width is 13 + 6 * (y - road.top) / 11.4, so the
    // first stripe is about 13.47 wide and the fourth about 17.89. Each is centred on crossingX.
    for (stripe in 0 until 4) {
        val stripeY = stripe * 2.8f + (road.top + 0.9f)
        val stripeWidth = 6 * (stripeY - road.top) / road.height + 13
        addRect(markings, crossingX - stripeWidth / 2, stripeY, stripeWidth, 1.6f)
    }
    scope.drawPath(markings, palette8.roadMarking)
    // The vehicles are drawn after the markings so they sit on them, and the sidewalk comes after
    // both, so it covers anything drawn below road.bottom.
    drawBubble(this, scope)
    drawVan(this, scope)
    val sidewalk = makeRect(-12f, road.bottom, streetWidth, horizonY - road.bottom + 1)
    scope.drawPath(makeRectPath(sidewalk.left, sidewalk.top, sidewalk.width, sidewalk.height), palette8.pavement)
    scope.drawPath(makeRectPath(-12f, sidewalk.top, streetWidth, 1f), palette8.signFace)
}

/**
 * Animates a van that crosses the road from left to right while timeFraction lies in (8.0, 11.2),
 * with a headlight beam, tail and roof glow at night, and a short honk in mid-crossing.
 */
private fun drawVan(sky: SkyRenderer, scope: DrawScope) {
    val progress = ((sky.timeFraction - 8.0) / 3.2).toFloat()
    if (!(progress > 0f && progress < 1f)) return
    // frontX = (width + 60)(0.25p² + 0.75p) - 12 speeds up over the crossing: -12 at p = 0 and
    // width + 48 at p = 1. The body is 25 long, so it enters from wholly off the left and leaves
    // wholly off the right.
    val frontX = (sky.size.width + 60) * (progress * 0.25f * progress + 0.75f * progress) + -12f
    val baseY = sky.groundY3 + 13.2f
    val bounce = sin(sky.time * 14) * 0.2f
    val rearX = frontX - 25
    if (sky.isNight) {
        val beamEnd = 30 + frontX
        val beam = Path().apply {
            moveTo(frontX, baseY - 5.2f)
            lineTo(beamEnd, baseY - 8f)
            lineTo(beamEnd, baseY + 0.6f)
            close()
        }
        scope.drawPath(
            beam,
            Brush.linearGradient(
                listOf(
                    sky.palette8.lampGlow.scaleAlpha(0.45f),
                    sky.palette8.lampGlow.scaleAlpha(0f),
                ),
                Offset(frontX, baseY),
                Offset(beamEnd, baseY),
            ),
        )
        sky.drawHalo(scope, Offset(rearX + 0.4f, baseY - 5f), 5f, SkyRenderer.paintDark, 0.6f)
    }
    scope.drawPath(
        sky.makeOval(center = Offset(frontX - 12.5f, baseY + 0.4f), rx = 28f, ry = 2f),
        Color.Black.scaleAlpha(if (sky.isNight) 0.25f else 0.12f),
    )
    // bounce shifts the whole body by up to 0.2 up or down; the cabin, windows, rivets and roof
    // sign are placed from body.top, so they bounce with it.
    val body = sky.makeRect(rearX, baseY - 8.4f + bounce, 25f, 5.6f)
    val cabin = Path().apply {
        moveTo(rearX + 4.4f, body.top + 0.4f)
        lineTo(rearX + 8f, body.top - 4.6f)
        quadraticBezierTo(rearX + 8.4f, body.top - 5.4f, rearX + 9.4f, body.top - 5.4f)
        lineTo(rearX + 16.4f, body.top - 5.4f)
        quadraticBezierTo(rearX + 17.2f, body.top - 5.4f, rearX + 17.6f, body.top - 4.6f)
        lineTo(rearX + 21.2f, body.top + 0.4f)
        close()
    }
    scope.drawPath(cabin, sky.palette8.kioskRoof)
    val windows = Path().apply {
        moveTo(rearX + 6.4f, body.top)
        lineTo(rearX + 8.9f, body.top - 3.9f)
        lineTo(rearX + 12.4f, body.top - 3.9f)
        lineTo(rearX + 12.4f, body.top)
        close()
        moveTo(rearX + 13.6f, body.top)
        lineTo(rearX + 13.6f, body.top - 3.9f)
        lineTo(rearX + 16.6f, body.top - 3.9f)
        lineTo(rearX + 19.2f, body.top)
        close()
    }
    scope.drawPath(windows, if (sky.isNight) sky.palette8.hedge.scaleAlpha(0.7f) else sky.palette8.glass)
    // The body is filled after the cabin, whose base lies 0.4 below body.top, so the join is
    // hidden.
    scope.drawPath(sky.makeRoundRect(body, 2.2f), sky.palette8.kioskRoof)
    scope.drawPath(
        sky.makeRectPath(body.left + 1f, body.bottom - 1.8f, body.width - 2f, 1.8f),
        sky.palette8.accentBlue,
    )
    val rivets = Path()
    // Nine rivets 2 apart alternate between 1.4 and 2.4 below the top, forming a zigzag.
    for (rivet in 0 until 9) {
        val rivetX = body.left + 3.4f + rivet * 2f
        val rivetDrop = if (rivet % 2 != 0) 2.4f else 1.4f
        sky.addRect(rivets, rivetX, body.top + rivetDrop, 1f, 1f)
    }
    scope.drawPath(rivets, sky.palette8.wheel)
    scope.drawPath(
        sky.makeRectPath(body.left + 2f, body.top + 0.4f, body.width - 4f, 0.6f),
        Color.White.scaleAlpha(0.35f),
    )
    val roofSign = sky.makeRect(rearX + 10.4f, body.top - 7.4f, 5f, 2f)
    if (sky.isNight) {
        sky.drawHalo(scope, roofSign.center, 5f, SkyRenderer.paintGlow, 0.55f)
    }
    scope.drawPath(
        sky.makeRoundRect(roofSign, 0.7f),
        if (sky.isNight) Color(0xFFFFE7A3) else sky.palette8.accentRed,
    )
    scope.drawPath(
        sky.makeRectPath(roofSign.left + 1f, roofSign.center.y - 0.25f, roofSign.width - 2f, 0.5f),
        sky.palette8.accentBlue,
    )
    scope.drawPath(
        sky.makeCircle(Offset(frontX - 0.6f, body.top + 1.8f), 0.9f),
        sky.palette8.lampGlow,
    )
    scope.drawPath(
        sky.makeRoundRectPath(rearX - 0.2f, body.top + 1.2f, 1.1f, 1.8f, 0.4f),
        SkyRenderer.paintDark,
    )
    // As with the bubble, the spin is distance over radius, here frontX / 2.2, so it rises as the
    // van moves right.
    listOf(rearX + 5.4f, frontX - 5.6f).forEach { wheelX ->
        drawSpokedWheel(sky, Offset(wheelX, baseY - 2.2f), 2.2f, frontX / 2.2f, scope)
    }
    // The honk plays while progress is in (0.34, 0.50); fade follows sin(π * honk), rising from 0
    // to 1 and back, and the two arcs drift 1.4 forward over that window.
    val honk = (progress - 0.34f) / 0.16f
    if (honk > 0f && honk < 1f) {
        val fade = sin(PI.toFloat() * honk)
        for (ring in 0 until 2) {
            val ringF = ring.toFloat()
            val ringX = frontX + 1.6f + ringF * 1.8f + honk * 1.4f
            val wave = Path().apply {
                moveTo(ringX, body.top - 1.6f - ringF)
                quadraticBezierTo(1.6f + ringX + ringF * 0.6f, body.top + 0.5f, ringX, body.top + 2.6f + ringF)
            }
            scope.drawPath(
                wave,
                (if (sky.isNight) sky.palette8.lampGlow else sky.palette8.wheel).scaleAlpha(fade),
                style = Stroke(width = 0.7f, cap = StrokeCap.Round),
            )
        }
    }
}

/**
 * Draws a dark tyre of the given radius, a hub of 0.45 of it, and two crossing spokes at spin and
 * spin + π/2 radians. Each spoke spans the diameter out to 0.42 of the radius, just inside the
 * hub, giving a four-armed cross that turns with spin.
 */
private fun drawSpokedWheel(sky: SkyRenderer, centerPoint: Offset, radius: Float, spin: Float, scope: DrawScope) {
    scope.drawPath(sky.makeCircle(centerPoint, radius), Color(0xFF2F3540))
    scope.drawPath(sky.makeCircle(centerPoint, 0.45f * radius), sky.palette8.woodDark)
    val spokes = Path()
    for (index in 0 until 2) {
        val angle = spin + index * PI.toFloat() / 2f
        spokes.moveTo(
            centerPoint.x - cos(angle) * radius * 0.42f,
            centerPoint.y - sin(angle) * radius * 0.42f,
        )
        spokes.lineTo(
            centerPoint.x + cos(angle) * radius * 0.42f,
            centerPoint.y + sin(angle) * radius * 0.42f,
        )
    }
    scope.drawPath(spokes, Color(0xFF2F3540), style = Stroke(width = 0.35f))
}
