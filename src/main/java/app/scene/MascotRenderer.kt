/*
 * Extension functions on SkyScene2 paint parts of a scene into a DrawScope, combining fixed
 * geometry held on SkyScene2 with colours from palette. Some of them read time so that foliage
 * sways and petals fall. Within each function, later paths paint over earlier ones. projectX
 * supplies the converging floor columns that drawGround uses.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.floor
import kotlin.math.sin

fun SkyScene2.drawBodyOutline(scope: DrawScope) {
    val b = SkyScene2.doorRect
    // An apex-up polyline over doorRect, rising 2 units above its top.
    val closed = Path().apply {
        moveTo(b.left + 2f, b.bottom)
        lineTo(b.center.x, b.top - 2f)
        lineTo(b.right - 2f, b.bottom)
    }
    scope.drawPath(
        closed,
        palette.frameDark,
        style = Stroke(2.4f, cap = StrokeCap.Round, join = StrokeJoin.Round),
    )
    // The hat curve and the book are positioned from r, which is derived from doorRect and shifted
    // up 1 unit.
    val r = b.inset(2f, 3f).translate(0f, -1f)
    val hat = Path().apply {
        moveTo(r.left + 4f, r.bottom - 5f)
        // The control point sits 3 units above the ends, so the curve bows upward and peaks at
        // r.bottom - 6.5.
        quadraticBezierTo(r.center.x, r.bottom - 8f, r.right - 4f, r.bottom - 5f)
    }
    scope.drawPath(r.inset(-1.6f, -1.6f).expand(2f), palette.frame)
    scope.drawPath(r.expand(1.5f), palette.framePanel)
    drawOpenBook(scope, Offset(r.center.x, r.center.y - 2f), 0.6f, palette.accent.scaleAlpha(0.85f))
    scope.drawPath(hat, palette.accent.scaleAlpha(0.7f), style = Stroke(0.8f))
    val shadow = ovalPath(b.left - 1f, b.bottom - 1.5f, b.width + 2f, 4f)
    scope.drawPath(shadow, Color.Black.scaleAlpha(0.08f))
}

fun SkyScene2.drawDetails(scope: DrawScope) {
    SkyScene2.lanternRects.forEachIndexed { i, r ->
        drawBookRow(scope, r.left + 3f, r.right - 3f, r.top + 6, 18f, 40 + i)
        scope.drawPath(rectPathOf(r), palette.frame)
        scope.drawPath(rectPath(r.right - 3f, r.top, 3f, r.height), palette.frameDark)
        scope.drawPath(rectPath(r.left, r.top, r.width, 1.6f), palette.frameHighlight)
        (1..2).forEach { j ->
            scope.drawPath(
                rectPath(r.left, r.top + r.height * j / 3f, r.width - 3f, .9f),
                palette.frameDark.scaleAlpha(.7f),
            )
        }
        listOf(r.left + 3f, r.right - 7f).forEach { x ->
            scope.drawPath(ovalPath(x, r.top + 4f, 1.6f, 1.6f), palette.frameDark)
        }
        scope.drawPath(
            ovalPath(r.left - 2f, r.bottom - 2f, r.width + 4f, 6f),
            Color.Black.scaleAlpha(.08f),
        )
    }
    // An extra tilted book above the first rect; translate runs before rotate, so it turns about
    // its own origin. This needs lanternRects to be non-empty.
    scope.withTransform({
        translate(SkyScene2.lanternRects[0].center.x - 4f, SkyScene2.lanternRects[0].top - 9f)
        rotate(-6f, Offset.Zero)
    }) {
        drawOpenBook(scope, Offset.Zero, 0.8f, palette.accent)
    }
}

fun SkyScene2.drawHighlights(scope: DrawScope) {
    val eaveY = 210f
    val anchor = Offset(SkyScene2.wallRect.left - 12f, eaveY)
    val lean = sin(time * 1.1).toFloat() * 0.8f
    SkyScene2.dropPoints.forEach { (x, y, r) ->
        // Higher leaves (smaller y) sway further.
        val dx = anchor.x + x + -y / 24 * lean - r
        val dy = anchor.y + y - r
        val s = r * 2
        scope.drawPath(
            ovalPath(dx, dy, s, s),
            if (x > 0f) palette.foliageLight else palette.foliageDark,
        )
    }
    // A 16 by 12 box centred on the anchor, its top 11 above it.
    val br = SkyScene2.rectOf(anchor.x - 8, anchor.y - 11, 16f, 12f)
    scope.drawPath(br.expand(3f), palette.planter.base)
    scope.drawPath(rectPath(br.right - 3f, br.top + 1f, 3f, br.height - 2f), palette.planter.shade)
    scope.drawPath(
        roundRectPath(br.left - 1.5f, br.top - 1.5f, br.width + 3f, 3.5f, 1.5f),
        palette.planter.shade,
    )
}

fun SkyScene2.drawGround(scope: DrawScope) {
    scope.drawPath(rectPath(floorRect.left, 206f, floorRect.width, 10f), palette.curb)
    val em = 16f
    scope.drawPath(
        Path().apply {
            // Snapping to a multiple of 16 keeps the ticks at fixed positions; left = -5 starts at
            // -16.
            var x = floor(floorRect.left / em) * em
            while (x < floorRect.right) {
                appendRect(x, 206f, 0.7f, 10f)
                x += em
            }
        },
        palette.groutLine.scaleAlpha(0.6f),
    )
    scope.drawPath(
        rectPath(floorRect.left, 216f, floorRect.width, floorRect.bottom - 216f),
        palette.paving,
    )
    // Row boundaries grow apart towards the viewer.
    val cracks = mutableListOf(216f)
    // Boundaries run 216, 225, 237.06, 253.22 and onward. The loop stops once one reaches
    // floorRect.bottom, so the last boundary can lie below it.
    var gap = 9f
    while (cracks.last() < floorRect.bottom) {
        cracks += cracks.last() + gap
        gap *= 1.34f
    }
    scope.drawPath(Path().apply {
        for (row in 0 until cracks.size - 1) {
            // Each tile spans column edges c and c + 1, so c covers 32 tiles. At y = 216 their
            // edges run from -302 (c = -16) to 722 (c = 16).
            for (c in -16 until 16) {
                if (rand(row * 37 + c, 5) > 0.72f) {
                    val top = cracks[row]
                    val bottom = cracks[row + 1]
                    moveTo(projectX(c, top), top)
                    lineTo(projectX(c + 1, top), top)
                    lineTo(projectX(c + 1, bottom), bottom)
                    lineTo(projectX(c, bottom), bottom)
                    close()
                }
            }
        }
    }, palette.pavingShade)
    // Painted after the shading so it covers the seam at 216.
    scope.drawPath(
        rectPath(floorRect.left, 214.4f, floorRect.width, 3f),
        palette.curbEdge,
    )
    scope.drawPath(Path().apply {
        for (c in -16..16) {
            moveTo(projectX(c, 216f), 216f)
            lineTo(projectX(c, floorRect.bottom), floorRect.bottom)
        }
    }, palette.groutLine, style = Stroke(0.9f))
    scope.drawPath(Path().apply {
        // Starts at 1 because cracks[0] lies under the curb edge.
        for (i in 1 until cracks.size) {
            appendRect(floorRect.left, cracks[i], floorRect.width, 0.9f)
        }
    }, palette.groutLine)
    if (palette.glowEnabled) {
        SkyScene2.pinRectList().forEach { pin ->
            val spot = Offset(pin.center.x, 222f)
            val rx = pin.width * .95f
            // A circle of radius rx is squashed to 0.28 of its height; a pin 10 wide gives an
            // ellipse of about 19 by 5.3.
            scope.withTransform({
                translate(spot.x, spot.y)
                scale(1f, .28f, Offset.Zero)
            }) {
                drawPath(
                    ovalPath(-rx, -rx, 2f * rx, 2f * rx),
                    glowBrush(palette.glow, .4f, Offset.Zero, rx),
                )
            }
        }
    }
    SkyScene2.xPositions.forEach { x -> drawStripes(scope, Offset(x, 207f)) }
    repeat(6) { i ->
        val sx = 150 + rand(i, 21) * 220
        val sy = rand(i, 23) * 60 + 224f
        scope.drawPath(
            ovalPath(sx - 1.6f, sy - 1f, 3.2f, 2f),
            palette.pebbles.base.scaleAlpha(.8f),
        )
    }
}

/**
 * Each (o, h) becomes a triangle 2 wide at the anchor with its apex h above. The apex is offset by
 * o × 1.4, so blades with larger o lean further outward.
 */
private fun SkyScene2.drawStripes(scope: DrawScope, anchor: Offset) {
    scope.drawPath(Path().apply {
        SkyScene2.lampRects.forEach { (o, h) ->
            moveTo(anchor.x + o - 1f, anchor.y)
            lineTo(anchor.x + o * 1.4f, anchor.y - h)
            lineTo(anchor.x + o + 1f, anchor.y)
            close()
        }
    }, palette.foliageDark)
}

fun SkyScene2.drawSparks(scope: DrawScope) {
    scope.drawPath(SkyScene2.pinRect.expand(2f), palette.frameDark)
    scope.drawPath(
        rectPath(SkyScene2.pinRect.left + 1.5f, SkyScene2.pinRect.top, 1.5f, SkyScene2.pinRect.height),
        palette.frame,
    )
    val tip = Offset(SkyScene2.pinRect.center.x, SkyScene2.pinRect.top)
    val lean = sin(time * .9).toFloat() * 1.4f
    // Puffs above the tip (p.y < 0) lean 1.4 times as far as the others.
    SkyScene2.puffs.forEach { p ->
        val r = SkyScene2.rectOf(
            tip.x + p.x + (if (p.y < 0f) 1.4f else 1f) * lean - p.size,
            tip.y + p.y - p.size,
            2f * p.size,
            2f * p.size,
        )
        scope.drawPath(ovalPathOf(r), if (p.flipped) palette.foliageDark else palette.foliageLight)
        if (!p.flipped) {
            scope.drawPath(
                ovalPath(
                    r.left + r.width * .22f,
                    r.top + r.height * .14f,
                    r.width * .3f,
                    r.height * .2f,
                ),
                Color.White.scaleAlpha(.18f),
            )
        }
    }
    repeat(4) {
        // The four petals are a quarter period apart. As p goes from 0 to 1, oy falls from tip.y +
        // 10 to 250, the petal turns 540 degrees, and alpha sin(πp) fades in and back out.
        val p = pulse((time / 6).toFloat() + it * .25f, 1f)
        val ox = tip.x + 18 + it * 12 + sin(p.toDouble() * 9 + it).toFloat() * 10f
        val oy = tip.y + 10 + (206f - tip.y + 34) * p
        val c = if (it % 2 == 0) palette.foliageLight else palette.petals.base
        scope.withTransform({
            translate(ox, oy)
            rotate(p * 540f, Offset.Zero)
        }) {
            drawPath(
                ovalPath(-3.5f, -1.8f, 7f, 3.6f),
                c.scaleAlpha(sin(p * 3.141592653589793).toFloat()),
            )
        }
    }
}

/** X of floor column [oX] at height [y], converging towards [SkyScene2.windPos]. */
fun SkyScene2.projectX(oX: Int, y: Float): Float {
    // At y = 216 the result is p0, and at y = windPos.y it is windPos.x. With windPos at (210,
    // 100) and oX = 1, p0 = 242, and y = 274 gives 242 + 32 × 58 / 116 = 258.
    val p0 = 210 + oX * 32f
    return p0 + (p0 - SkyScene2.windPos.x) * (y - 216f) / (216f - SkyScene2.windPos.y)
}
