/*
 * Paints a layered scene onto a Compose DrawScope: a striped backdrop above `top`, a floor with
 * fanned lines and a horizon band, soft glows, a row of nine markers, a curtain on each side, then
 * a dark upper band with hanging arches and four blobs. drawScene is the entry point and calls
 * drawScenery once with -1 and once with 1; drawScenery mirrors every horizontal position through
 * its local sideX. Draw order sets what shows, because each layer paints over earlier ones, so the
 * band above `darkness` covers the backdrop and curtain tops drawn before it.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.withTransform

/**
 * The fan loop runs from -8 to 8, which draws 17 lines.
 */
internal const val sceneHorizonLines: Int = 8

/**
 * Gives the bounds of a square with side 2 * halfSize centred on this point, so an arc drawn in it
 * is circular; for example, (10, 10) with 3 gives (7, 7, 13, 13).
 */
internal fun Offset.squareAround(halfSize: Float): Rect =
    Rect(left = x - halfSize, top = y - halfSize, right = x + halfSize, bottom = y + halfSize)

private fun ChalkScene.drawScenery(scope: DrawScope, side: Float) {
    // Measures a horizontal fraction from the left edge, mirrored for the right-hand side.
    fun sideX(fraction: Float): Float {
        // A side of -1 measures from the left and any other value from the right; with width 400
        // and fraction 0.25, that is 100 on the left and 300 on the right.
        if (side < 0f) {
            return width * fraction
        }
        return width * (1 - fraction)
    }

    val highlightColor = colors.highlight
    val outlineColor = colors.outline
    val accentColor = colors.accent
    val tieY = offsetUp(104f)
    val hemY = yAt(16f)

    // Builds an open edge from the top of the canvas, through the tie height, down to hemY. Spread
    // sets how far the top and hem sit from the outer edge, and gather = 0.5 + spread / 2 keeps
    // the waist near the tie: spread 1 gives 0.28, 0.14 and 0.26, while spread 0.22 gives about
    // 0.062, 0.085 and 0.057.
    fun curtainEdgePath(spread: Float): Path {
        val path = Path()
        val topFraction = 0.28f * spread
        path.moveTo(sideX(topFraction), 0f)
        val controlX = sideX(topFraction)
        val controlY = offsetUp(176f)
        val gather = spread * 0.5f + 0.5f
        path.quadraticTo(controlX, controlY, sideX(0.14f * gather), tieY)
        path.quadraticTo(sideX(gather * 0.13f), offsetUp(40f), sideX(spread * 0.26f), hemY)
        return path
    }

    val curtainShape = curtainEdgePath(1f)
    // Closing at -0.02 puts the outer edge just past the canvas border, so no strip is left
    // unfilled there.
    curtainShape.lineTo(sideX(-0.02f), hemY)
    curtainShape.lineTo(sideX(-0.02f), 0f)
    curtainShape.close()
    scope.drawPath(curtainShape, colors.fill)

    // The clip keeps the fold strokes inside the curtain, and spread + 0.1 sets each faint white
    // line just inward of its highlight fold.
    scope.clipPath(curtainShape) {
        for (spread in floatArrayOf(0.22f, 0.48f, 0.74f)) {
            drawPath(
                curtainEdgePath(spread),
                scaleAlpha(highlightColor, 0.75f),
                style = Stroke(width = scaled(6f), cap = StrokeCap.Round)
            )
            drawPath(
                curtainEdgePath(spread + 0.1f),
                Color.White.copy(alpha = 0.13f),
                style = Stroke(width = scaled(3f), cap = StrokeCap.Round)
            )
        }
        // This edge lies on the clip boundary, so only the inner half of its stroke shows.
        drawPath(
            curtainEdgePath(1f),
            scaleAlpha(highlightColor, 0.6f),
            style = Stroke(width = scaled(4f))
        )
    }

    val tiePoint = Offset(sideX(0.075f), tieY)
    // Translating before rotating about the origin turns the tie around tiePoint: -18 degrees on
    // the left and +18 on the right.
    scope.withTransform({
        translate(tiePoint.x, tiePoint.y)
        rotate(18 * side, Offset.Zero)
    }) {
        val tie = Rect(Offset(-scaled(26f), -scaled(5f)), Size(scaled(52f), scaled(10f)))
        // The accent copy is drawn first and shifted down, so the outline-coloured tie drawn over
        // it leaves an accent lip along its lower edge.
        fillRoundRect(scope, tie.translate(0f, scaled(2f)), scaled(5f), accentColor)
        fillRoundRect(scope, tie, scaled(5f), outlineColor)
        var stripeX = tie.left + scaled(6f)
        // With the tie spanning -26 to 26 before scaling, stripes start at -20 and step 7 while
        // below 24, which gives seven slanted stripes.
        while (stripeX < tie.right - scaled(2f)) {
            drawLine(
                color = scaleAlpha(accentColor, 0.8f),
                start = Offset(stripeX, tie.top + scaled(1.5f)),
                end = Offset(stripeX - scaled(4f), tie.bottom - scaled(1.5f)),
                strokeWidth = scaled(1.4f),
                cap = StrokeCap.Round
            )
            stripeX += scaled(7f)
        }
    }

    // Sits just below the tie, at 0.15, close to the curtain's waist at 0.14.
    val tassel = Offset(sideX(0.15f), tieY + scaled(6f))
    drawOverlappingGradient(scope, tassel.x - scaled(5f), tassel.y, scaled(10f), scaled(10f), outlineColor)
    // A trapezoid that widens from 8 to 14 across, between 8 and 26 below the tassel point.
    val tasselPath = Path().apply {
        moveTo(tassel.x - scaled(4f), tassel.y + scaled(8f))
        lineTo(tassel.x + scaled(4f), tassel.y + scaled(8f))
        lineTo(tassel.x + scaled(7f), tassel.y + scaled(26f))
        lineTo(tassel.x - scaled(7f), tassel.y + scaled(26f))
        close()
    }
    scope.drawPath(tasselPath, accentColor)
}

fun ChalkScene.drawScene(scope: DrawScope) {
    val fillColor = colors.fill
    val highlightColor = colors.highlight
    val outlineColor = colors.outline
    val glowColor = colors.glow

    drawVerticalGradient(
        scope,
        left = 0f,
        top = 0f,
        right = width,
        bottom = top,
        startColor = colors.backdropTop,
        endColor = colors.backdropBottom
    )

    // Starting at -6 lets the first stripe run off the left edge; stripes 11 wide repeat every 26
    // while their start is left of width.
    var x = scaled(-6f)
    while (x < width) {
        fillRect(
            scope,
            x = x,
            y = 0f,
            width = scaled(11f),
            height = top,
            color = colors.backdropStripe
        )
        x += scaled(26f)
    }

    drawFloor(
        scope,
        centerColor = colors.floorCenter,
        midColor = colors.floorMid,
        edgeColor = colors.floorEdge
    )

    for (index in -sceneHorizonLines..sceneHorizonLines) {
        val reach = scaleAlpha(colors.floorEdge, 0.45f)
        // Spacing is 28 at `top` and 60 at `height`, so the lines fan out downward; index 0 is the
        // vertical centre line.
        scope.drawLine(
            color = reach,
            start = Offset(halfWidth + index * scaled(28f), top),
            end = Offset(halfWidth + index * scaled(60f), height),
            strokeWidth = scaled(1.4f)
        )
    }

    // The band spans top - 4 to top + 2 and covers the upper ends of the fan lines.
    fillRect(
        scope,
        x = 0f,
        y = top - scaled(4f),
        width = width,
        height = scaled(6f),
        color = colors.horizon
    )

    val boardTop = halfWidth - scaled(30f)
    val boardTopRight = halfWidth + scaled(30f)
    val boardBottomRight = halfWidth + scaled(132f)
    val boardBottomLeft = halfWidth - scaled(132f)
    // A trapezoid 60 wide at y 0 that widens to 264 at yAt(28), centred on halfWidth.
    val board = Path().apply {
        moveTo(boardTop, 0f)
        lineTo(boardTopRight, 0f)
        lineTo(boardBottomRight, yAt(28f))
        lineTo(boardBottomLeft, yAt(28f))
        close()
    }
    // The alpha rises from 0.06 to glowAlpha between offsetUp(240) and `top`; outside that span
    // the gradient clamps to its end colours.
    scope.drawPath(
        path = board,
        brush = Brush.verticalGradient(
            colors = listOf(
                scaleAlpha(glowColor, 0.06f),
                scaleAlpha(glowColor, colors.glowAlpha)
            ),
            startY = offsetUp(240f),
            endY = top
        )
    )

    // The rectangle is 280 by 52, centred horizontally and vertically on yAt(30).
    val mapTopLeft = Offset(halfWidth - scaled(140f), yAt(30f) - scaled(26f))
    val map = Rect(mapTopLeft, Size(scaled(280f), scaled(52f)))
    val mapClip = Path().apply { addRect(map) }

    // The radial glow has radius 140, but the 52-tall clip keeps only its middle, which leaves a
    // flat glowing band.
    scope.clipPath(mapClip) {
        val mapColors = listOf(
            scaleAlpha(glowColor, 0.75f),
            scaleAlpha(glowColor, 0f)
        )
        drawCircle(
            brush = Brush.radialGradient(mapColors, map.center, (map.right - map.left) / 2),
            radius = (map.right - map.left) / 2,
            center = map.center
        )
    }

    for (index in 0..8) {
        // Centres each marker in one of nine equal columns; the 9 is half the marker width. With
        // width 900, index 0 starts at 41.
        val markerX = width * (index + 0.5f) / 9f - scaled(9f)
        val markerY = yAt(62f)
        val markerOrigin = Offset(markerX, markerY)
        val marker = Rect(markerOrigin, Size(scaled(18f), scaled(9f)))
        val markerMist = Path().apply {
            addRect(
                Rect(
                    left = marker.left - scaled(16f),
                    top = marker.top - scaled(12f),
                    right = marker.right + scaled(16f),
                    bottom = marker.bottom + scaled(12f)
                )
            )
        }
        // The clip reaches only 16.5 above and below the centre, less than the glow radius of 22,
        // so the glow is cut flat at top and bottom.
        scope.clipPath(markerMist) {
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(
                        scaleAlpha(glowColor, 0.50f),
                        scaleAlpha(glowColor, 0f)
                    ),
                    center = marker.center,
                    radius = scaled(22f)
                ),
                radius = scaled(22f),
                center = marker.center
            )
        }

        val markerArc = Path().apply {
            // The arc sweeps 180 from 180 degrees through 270, which is up in y-down coordinates,
            // so it closes into a dome resting on the marker's bottom edge.
            arcTo(
                Offset(marker.center.x, marker.bottom).squareAround((marker.right - marker.left) / 2),
                180f,
                180f,
                true
            )
            close()
        }
        scope.drawPath(markerArc, outlineColor)
    }

    for (side in floatArrayOf(-1f, 1f)) {
        drawScenery(scope, side)
    }

    // The shadow fades to transparent over the 20 units below this line.
    val darkness = offsetUp(194f)
    scope.drawRect(
        brush = Brush.verticalGradient(
            colors = listOf(
                colors.shadow,
                Color.Black.copy(alpha = 0f)
            ),
            startY = darkness,
            endY = darkness + scaled(20f)
        ),
        topLeft = Offset(0f, darkness),
        size = Size(width, scaled(20f))
    )

    fillRect(
        scope,
        x = 0f,
        y = 0f,
        width = width,
        height = darkness,
        color = fillColor
    )

    val brickWidth = scaled(26f)
    var archX = -brickWidth / 2f
    // Arch centres step by twice the radius, so neighbouring half-disks touch. The loop runs to
    // width + brickWidth so the right edge is covered.
    while (archX < width + brickWidth) {
        val archCenter = Offset(archX, darkness)
        val arch = Path().apply {
            // Sweeping 0 to 180 passes through 90, which is down, so each arch hangs below
            // `darkness`.
            arcTo(archCenter.squareAround(brickWidth), 0f, 180f, true)
            close()
        }
        scope.drawPath(arch, fillColor)
        val highlightArc = Path().apply {
            // The highlight is raised 4, has radius 0.72 times the arch, and stops 20 degrees
            // short of each end.
            arcTo(Offset(archX, darkness - scaled(4f)).squareAround(0.72f * brickWidth), 20f, 140f, true)
        }
        scope.drawPath(
            highlightArc,
            scaleAlpha(highlightColor, 0.7f),
            style = Stroke(width = scaled(3f), cap = StrokeCap.Round)
        )
        val outlineArc = Path().apply {
            arcTo(archCenter.squareAround(brickWidth), 8f, 164f, true)
        }
        scope.drawPath(
            outlineArc,
            outlineColor,
            style = Stroke(width = scaled(3.5f), cap = StrokeCap.Round)
        )
        // Placed at the gap on the left of each arch, whose left edge is archX - brickWidth.
        drawOverlappingGradient(scope, archX - brickWidth - scaled(4f), darkness - scaled(2f), scaled(8f), scaled(11f), outlineColor)
        archX += brickWidth * 2f
    }

    // Each entry is a width fraction, a height passed to offsetUp, and a size; the second size
    // given to blobPath is 0.32 of the first.
    for (spot in listOf(
        Triple(0.36f, 176f, 7f),
        Triple(0.64f, 186f, 9f),
        Triple(0.31f, 128f, 5f),
        Triple(0.70f, 118f, 6f),
    )) {
        val plasterX = width * spot.first
        val plasterY = offsetUp(spot.second)
        scope.drawPath(
            blobPath(Offset(plasterX, plasterY), scaled(spot.third), scaled(spot.third * 0.32f), 4),
            scaleAlpha(glowColor, 0.9f)
        )
    }
}
