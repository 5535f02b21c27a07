/*
 * Draws a row of shop fronts and the street around them onto a Compose DrawScope, as SeaScene
 * extensions that read its shared state: headerY, bottomY, footerY, palette, night, time and
 * random(index, seed). drawCakeHouses walks toneBands and paints each band's optional gable, its
 * wall and window rows, then one of three front designs chosen by list position. Separate
 * functions paint the backdrop wall, street, garland and lantern layers. Motion comes from time
 * and elapsedTime, and every shape is recomputed on each call. drawBasketPane and cornerPoint
 * supply shared geometry so that separate layers line up.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.max
import kotlin.math.sin

// Glass colour for a lit or an unlit pane.
fun SeaScene.tintFor(lit: Boolean): Color {
    val colors = palette
    if (lit) return colors.litPane
    return colors.darkPane
}

/**
 * Front for list index 2: an arched door 4 units in from house.start, then a shop window from
 * start + 14 to end − 6. For a 60-wide band the window spans start + 14 to start + 54.
 */
fun SeaScene.drawTierThree(house: SeaScene.WaveBand, scope: DrawScope) {
    val base = headerY
    val wL = 4f
    val wW = 7.4f
    val wH = 13.5f
    val wx = house.start + wL
    val pane = Rect(wx, base - wH, wx + wW, base)
    scope.drawPath(roundedRectPath(pane.inflate(0.9f), 4.6f), palette.trim)
    scope.drawPath(roundedRectPath(pane, 3.7f), palette.door)
    // Round glass in the upper door, wL below the door top; it uses the lit tint at night.
    scope.drawPath(createCircle(Offset(pane.center.x, pane.top + wL), 2f), tintFor(night))
    scope.drawPath(createCircle(Offset(pane.right - 1.5f, pane.center.y + 1.5f), 0.6f), palette.butter.wall)
    // Shop window with rows of pastries.
    val bh = 11f
    val by = base - 12.5f
    // The height is bh + by, so the window runs from 12.5 to 1.5 above the baseline.
    val lA = Rect(house.start + 14f, by, house.start + 14f + (house.end - house.start - 20f), bh + by)
    // The glow is painted first so the frame and glass cover its centre.
    if (night) drawGlow(scope, lA.center, 26f, palette.litPane, 0.34f)
    scope.drawPath(roundedRectFromRect(lA.inflate(1.1f), 2.6f), palette.trim)
    scope.drawPath(roundedRectFromRect(lA, 1.8f), tintFor(night))
    // The clip keeps shelf lines and pastries inside the rounded glass; the last pastry starts
    // while x < right − 2 and would otherwise spill past the edge.
    scope.clipPath(roundedRectFromRect(lA, 1.8f)) {
        for (r in 0 until 2) {
            // Two shelves 5 apart, the first 4.6 below the window top.
            val ry = lA.top + 4.6f + r * 5f
            scope.drawPath(createRect(lA.left, ry, lA.right - lA.left, 0.8f), palette.headerStripe.scaleAlpha(0.8f))
            var x = lA.left + 2.6f
            // i advances once per pastry, and its value % 3 picks the kind, so kinds cycle along
            // the shelf.
            var i = r * 3
            // At 5.4 spacing from left + 2.6, a 40-wide window gets pastries at 2.6, 8, 13.4,
            // 18.8, 24.2, 29.6 and 35, which is seven per shelf.
            while (x < lA.right - 2f) {
                drawPastry(i % 3, Offset(x, ry), scope)
                x += 5.4f
                i += 1
            }
        }
        if (!night) scope.drawPath(createRect(lA.left + wL, lA.top, 2.6f, lA.bottom - lA.top), Color.White.scaleAlpha(0.35f))
    }
    // Drawn last, so the awning and the bracket sign of drawSugarBowl paint over the wall above
    // the door and window.
    drawStripedAwning(scope, house.start + 1.6f, house.end - 3.4f, base - 19.5f, 4.6f, palette.butter, 13)
    drawSugarBowl(house, scope)
}

/**
 * Front for list index 0, placed with localX fractions instead of house.start: a narrow door, a
 * display window holding a cup and a cake stand, an awning, a potted topiary between door and
 * window, and a shelf above the awning.
 */
fun SeaScene.drawTierOne(house: SeaScene.WaveBand, scope: DrawScope) {
    val base = headerY
    val wW = 7f
    val wH = 13.5f
    val wx = localX(-0.005f)
    // The right edge repeats localX(-0.005f) + wW, so the door is 7 wide.
    val pane = Rect(wx, base - wH, localX(-0.005f) + wW, base)
    scope.drawPath(roundedRectFromRect(pane.inflate(0.9f), 1f), palette.trim)
    scope.drawPath(roundedRectFromRect(pane, 0.6f), palette.mint.shade)
    // Glass strip in the upper door, inset 1.4 on each side.
    scope.drawPath(createRoundRect(pane.left + 1.4f, pane.top + 1.6f, pane.right - pane.left - 2.8f, 5.4f, 0.6f), tintFor(night))
    val by = base - 12.5f
    // The window spans localX 0.055 to 0.165 and is 10.5 tall; its top is 12.5 above the baseline,
    // so its bottom sits 2 above it.
    val rA = Rect(localX(0.055f), by, localX(0.165f), 10.5f + by)
    if (night) drawGlow(scope, rA.center, 22f, palette.litPane, 0.30f)
    scope.drawPath(roundedRectFromRect(rA.inflate(1f), 1.4f), palette.trim)
    scope.drawPath(roundedRectFromRect(rA, 0.8f), tintFor(night))
    // Cup and cake stand in the window.
    drawCup(Offset(rA.center.x + 1.6f, rA.bottom - 1.6f), 0.8f, false, scope)
    drawCakeStand(Offset(rA.right - 4.6f, rA.bottom - 1.4f), scope)
    // Sill strip painted after the props, so it overlaps them where they meet the window bottom.
    scope.drawPath(createRect(rA.left, rA.bottom - 1.2f, rA.right - rA.left, 1.2f), palette.headerStripe.scaleAlpha(0.6f))
    if (!night) scope.drawPath(createRect(rA.left + 3f, rA.top, 2.4f, rA.bottom - rA.top - 2f), Color.White.scaleAlpha(0.45f))
    drawStripedAwning(scope, localX(-0.03f), localX(0.19f), base - 20f, 4.6f, palette.mint, 11)
    // The topiary stands on the baseline, halfway between the door's right edge and the window's
    // left edge.
    drawTopiary(Offset((pane.right + rA.left) / 2f, base), scope)
    // Shelf above the awning with another cup.
    val shy = base - 26.2f
    val shelf = Rect(localX(0.07f), shy, localX(0.07f) + 13f, 5f + shy)
    scope.drawPath(roundedRectFromRect(shelf, 2.5f), palette.headerStripe)
    scope.drawPath(roundedRectFromRect(shelf.deflate(0.7f), 2f), palette.stripeLight)
    drawCup(Offset(shelf.center.x - 0.6f, shelf.bottom - 1.2f), 0.62f, false, scope)
}

/**
 * tip is the foot of the stand. A 3.4-tall stem rises to the plate, and the cake box runs from 7.4
 * to 3.6 above tip with a top layer, a middle band and a cherry.
 */
fun SeaScene.drawCakeStand(tip: Offset, scope: DrawScope) {
    val (cx, topY) = tip
    val sh = 3.4f
    scope.drawPath(createRect(cx - 0.3f, topY - sh, 0.6f, sh), palette.trim)
    // Foot.
    scope.drawPath(createEllipse(Offset(cx, topY - 0.2f), 4.6f, 0.9f), palette.trim)
    // Plate.
    scope.drawPath(createEllipse(Offset(cx, topY - sh), 7.6f, 1.1f), palette.trim)
    val tH = 3.8f
    val tBox = Rect(cx - 2.8f, topY - 7.4f, cx - 2.8f + 5.6f, topY - 7.4f + tH)
    scope.drawPath(roundedRectFromRect(tBox, 0.9f), palette.blossom.wall)
    scope.drawPath(createRoundRect(tBox.left, tBox.top, tBox.right - tBox.left, 1.3f, 0.6f), palette.cloth)
    scope.drawPath(createRect(tBox.left, tBox.center.y + 0.4f, tBox.right - tBox.left, 0.5f), palette.cloth.scaleAlpha(0.8f))
    scope.drawPath(createCircle(Offset(cx, tBox.top - 0.6f), 0.75f), palette.cherry.wall)
}

/**
 * Fills everything below footerY with cobble, lays brick rows down to scroll + 64, then fills
 * below a wavy line at that depth with streetDeep. Rows are laid while y < bottom, so the last row
 * can hang past bottom; the wavy fill painted afterwards hides that overhang.
 */
fun SeaScene.drawAwning(scope: DrawScope) {
    val top = footerY
    // The lower edge depends on scroll, so it moves when scroll changes.
    val bottom = scroll + 64f
    // Fills extend 10 past each side so the canvas edges stay covered.
    val spanX = -10f
    scope.drawPath(createRect(spanX, top, size.width + 20f, size.height - top + 10f), palette.cobble)
    // Staggered brick rows, growing taller row by row.
    var y = 1.2f + top
    var row = 0
    while (y < bottom) {
        val r = row.toFloat()
        // Row height grows by 0.5 per row: row 0 is 3.4 tall and row 4 is 5.4. Base width grows by
        // 0.4 per row.
        val bh = 0.5f * r + 3.4f
        // Odd rows start 3.6 further right to stagger the joints.
        var x = (if (row % 2 == 0) 0f else 3.6f) + spanX
        var col = 0
        while (x < size.width + 10f) {
            // The seed index is distinct for each cell while a row has fewer than 50 bricks.
            val idx = row * 50 + col
            val bw = 0.4f * r + 5.8f + random(idx, 53) * 2.4f
            // A brick takes the accent colour when random(idx, 54) is below 0.07.
            val accent = random(idx, 54) < 0.07f
            // The corner radius is 0.45 of the height, which nearly rounds the brick ends.
            val path = createRoundRect(x, y, bw, bh, 0.45f * bh)
            scope.drawPath(path, if (accent) palette.brickAccent else palette.brick)
            col += 1
            x += bw + 1.1f
        }
        y += bh + 1.1f
        row += 1
    }
    // Mortar line along the top edge, painted over the first row.
    scope.drawPath(createRect(spanX, top, size.width + 20f, 1.4f), palette.mortar.scaleAlpha(0.7f))
    // Wavy lower edge.
    val p = Path()
    p.moveTo(spanX, size.height + 10f)
    var x = spanX
    while (x <= size.width + 10f) {
        // The edge sways 1.6 either side of bottom and is sampled every 6 units.
        p.lineTo(x, sin(x / 29f + 1f) * 1.6f + bottom)
        x += 6f
    }
    // The path closes down to size.height + 10 so the fill reaches below the canvas.
    p.lineTo(size.width + 10f, size.height + 10f)
    p.close()
    scope.drawPath(p, palette.streetDeep)
}

/**
 * Cup on a saucer in local coordinates: tp is the saucer centre and factor scales every part
 * around it, so 0.5 halves all sizes. The body spans x −2.8 to 2.8 and y −4.6 to −0.4, with a
 * stroked handle at x 2 to 4.6 and a crust band across the rim.
 */
fun SeaScene.drawCup(tp: Offset, factor: Float, steaming: Boolean, scope: DrawScope) {
    // The scale pivot Offset.Zero is the already translated origin, so scaling happens about tp.
    scope.withTransform({
        translate(tp.x, tp.y)
        scale(factor, factor, Offset.Zero)
    }) {
        // Saucer.
        scope.drawPath(createEllipse(Offset(0f, 0f), 7.4f, 1.6f), palette.trim)
        // Cup.
        val cup = Path()
        cup.moveTo(-2.8f, -4.6f); cup.lineTo(2.8f, -4.6f)
        cup.quadraticTo(2.6f, -0.4f, 0f, -0.4f)
        cup.quadraticTo(-2.6f, -0.4f, -2.8f, -4.6f); cup.close()
        scope.drawPath(cup, Color.White)
        // rectPath is stroked, so only the handle outline shows.
        scope.drawPath(rectPath(2f, -4f, 2.6f, 2.4f), Color.White, style = Stroke(width = 0.8f))
        scope.drawPath(createRect(-2.6f, -4.6f, 5.2f, 0.8f), palette.crust.shade)
        // Steam.
        if (steaming) {
            for (i in 0 until 2) {
                // The second wisp runs half a cycle behind the first.
                val ph = wrap(time * 0.5f + 0.5f * i, 1f)
                // i = 0 gives x −1 and i = 1 gives x 1.
                val sx = i * 2f - 1f
                val path = Path()
                // The start rises 2 per unit of phase and the end rises 4, so a wisp stretches as
                // it climbs; at ph 0.5 it spans y −6.4 to −13.
                path.moveTo(sx, -5.4f - 2 * ph)
                path.cubicTo(sx + 1.8f, -7.4f - 3 * ph, sx - 1.8f, -9 - 3 * ph, sx, -11 - 4 * ph)
                // The (1 − ph) factor makes alpha 0 at ph = 1, so a wisp has faded out when its
                // phase wraps back to the start.
                val a = smoothstep(4 * ph) * (1f - ph)
                scope.drawPath(path, palette.smoke.scaleAlpha(a * 0.95f), style = Stroke(width = 1.1f, cap = StrokeCap.Round))
            }
        }
    }
}

/**
 * Front for every list index other than 0 and 2: an arched door at 22% of the band width and one
 * pane centred at 60%. For a 50-wide band the door spans start + 11 to start + 18 and the pane
 * spans start + 26 to start + 34.
 */
fun SeaScene.drawTierTwo(house: SeaScene.WaveBand, index: Int, scope: DrawScope) {
    val base = headerY
    val w = house.end - house.start
    val wL = 0.22f * w
    val wH = 13f
    val wW = 7f
    val win = Rect(house.start + wL, base - wH, house.start + wL + wW, base)
    scope.drawPath(roundedRectPath(win.inflate(0.9f), 4.4f), palette.trim)
    scope.drawPath(roundedRectPath(win, 3.5f), palette.door)
    scope.drawPath(createCircle(Offset(win.right - 1.6f, win.center.y + 1f), 0.6f), palette.butter.wall)
    val bx = w * 0.6f
    val by = base - 12f
    // The pane is lit only at night and never for list index 4. It has no window box, and its seed
    // is index × 7. band.index picks only the colours.
    drawPane(Rect(house.start + bx - 4f, by, house.start + bx - 4f + 8f, by + wW),
        palette.facades[house.index], night && index != 4, false, index * 7, scope)
}

/**
 * Paints toneBands in list order, then the kerb, night glows and paving joints. For each band: the
 * gable when offset > 0, the wall from base − top to one unit below the baseline, a 2.4-wide shade
 * strip at the right edge, the cornice, window rows and the front design.
 */
fun SeaScene.drawCakeHouses(scope: DrawScope) {
    val base = headerY
    toneBands.forEachIndexed { index, band ->
        val color = palette.facades[band.index]
        // band.top is the wall height above the baseline; top 40 puts the wall top at base − 40.
        val y = base - band.top
        val w = band.end - band.start
        // The gable goes first so the wall covers the roof eave that dips 0.6 below y.
        if (band.offset > 0f) drawHouseBase(band, y, index, scope)
        scope.drawPath(createRect(band.start, y, w, band.top + 1f), color.wall)
        scope.drawPath(createRect(band.end - 2.4f, y, 2.4f, band.top + 1f), color.shade)
        // Cornice + strip at the top.
        scope.drawPath(createRoundRect(band.start - 0.8f, y - 1.2f, 1.6f + w, 2.6f, 0.9f), palette.trim)
        scope.drawPath(createRect(band.start, y + 1.4f, w, 0.8f), color.shade)
        drawCakeRow(band, index, scope)
        // The list position, not band.index, picks the front design.
        when (index) {
            0 -> drawTierOne(band, scope)
            2 -> drawTierThree(band, scope)
            else -> drawTierTwo(band, index, scope)
        }
    }
    // Kerb slab + paving joints.
    scope.drawPath(createRect(-10f, base, size.width + 20f, bottomY - base + 1f), palette.kerb)
    if (night) {
        // Flattened warm glows on the pavement.
        for (gx in listOf(localX(0.11f), (accentTone.start + accentTone.end) / 2f + 4f)) {
            scope.withTransform({
                translate(gx, base + 2f)
                // Scaling y by 0.22 flattens the round glow onto the pavement; a radius of 26
                // becomes about 5.7 tall.
                scale(1f, 0.22f, Offset.Zero)
            }) {
                drawGlow(scope, Offset.Zero, 26f, palette.litPane, 0.40f)
            }
        }
    }
    // Joints are 0.5 wide and every 9 units.
    val step = 9f
    var x = -6f
    val paving = Path()
    while (x < size.width + 10f) {
        val top = base + 0.6f
        // The height is bottomY − base − 0.6 from a top of base + 0.6, so every joint ends exactly
        // at bottomY.
        paving.addRect(Rect(x, top, 0.5f + x, bottomY - base - 0.6f + top)); x += step
    }
    scope.drawPath(paving, palette.pavement.scaleAlpha(0.55f))
}

/**
 * Hanging basket hooked at tip, swinging up to 4 degrees either way with time. It draws two hanger
 * lines, four hanging leaves, six blossoms, and then the bowl over their upper parts.
 */
fun SeaScene.drawFlowerBasket(tip: Offset, scope: DrawScope) {
    scope.withTransform({
        translate(tip.x, tip.y)
        rotate(sin(time * 1.1f + 0.6f) * 4f, Offset.Zero)
    }) {
        // Hanger lines.
        val h = Path()
        h.moveTo(0f, 0f); h.lineTo(-3.6f, 4.6f); h.moveTo(0f, 0f); h.lineTo(3.6f, 4.6f)
        scope.drawPath(h, palette.metal, style = Stroke(width = 0.4f))
        for (i in 0 until 4) {
            // The leaf length is keyed by i and seed 61 only, not by tip.
            val fh = 4f + random(i, 61) * 2.4f
            scope.drawPath(createEllipse(Offset(i * 2.4f + -3.6f, fh / 2 + 6.4f), 1.6f, fh),
                if (i % 2 == 0) palette.leaf.shade else palette.leaf.wall)
        }
        for (i in 0 until 6) {
            // Blossom heights repeat 3.8, 3.0 and 2.2.
            val fy = 3.8f - i % 3 * 0.8f
            scope.drawPath(createCircle(Offset(-4 + i * 1.6f, fy), 1.35f),
                if (i % 3 == 0) palette.blossom.shade else palette.blossom.wall)
        }
        val rimPath = Path()
        rimPath.moveTo(-4.6f, 4.4f); rimPath.lineTo(4.6f, 4.4f)
        // The rim is straight at 4.4 and the quadratic control is at 10.4, so the bowl's lowest
        // point is (4.4 + 2 × 10.4 + 4.4) / 4 = 7.4.
        rimPath.quadraticTo(0f, 10.4f, -4.6f, 4.4f); rimPath.close()
        scope.drawPath(rimPath, palette.wicker.wall)
        // A rect of near-zero height stroked at width 0.5 reads as a single line.
        scope.drawPath(createRect(-4.6f, 5.4f, 9.2f, 0.01f), palette.wicker.shade, style = Stroke(width = 0.5f))
    }
}

/**
 * Gable over a band: a triangle from 2.2 outside each wall at base + 0.6 up to peakY = base −
 * offset at the centre, a lighter copy shifted up 1.4, shingle outlines clipped to that copy, and
 * a round window. For list index 2 it first paints the block from drawBasketPane, so the roof
 * covers its lower part.
 */
fun SeaScene.drawHouseBase(house: SeaScene.WaveBand, base: Float, index: Int, scope: DrawScope) {
    val cx = (house.start + house.end) / 2f
    val peakY = base - house.offset
    if (index == 2) {
        // The block comes from accentTone's geometry rather than house, and lines up with the
        // drawFrostingSwirls puffs.
        val box = drawBasketPane()
        scope.drawPath(createRect(box.left, box.top, box.right - box.left, box.bottom - box.top),
            palette.facades[house.index].shade)
        scope.drawPath(createRect(box.left + 1f, box.top + 2.4f, 1.4f, box.bottom - box.top - 2.4f),
            Color.White.scaleAlpha(if (night) 0.08f else 0.25f))
        scope.drawPath(createRoundRect(box.left - 1f, box.top - 0.6f, box.right - box.left + 2f, 2.4f, 0.8f), palette.roof)
    }
    // Gable roof.
    val roofPath = Path()
    val eaveY = base + 0.6f
    roofPath.moveTo(house.start - 2.2f, eaveY)
    roofPath.lineTo(cx, peakY)
    roofPath.lineTo(house.end + 2.2f, eaveY)
    roofPath.close()
    scope.drawPath(roofPath, palette.roof)
    // The lighter copy leaves a 1.4-unit band of the darker roof showing along the eave and the
    // slopes.
    scope.drawPath(shifted(roofPath, 0f, -1.4f), palette.roofInner)
    // Staggered shingle outlines clipped to the roof.
    scope.clipPath(shifted(roofPath, 0f, -1.4f)) {
        val shingles = Path()
        var sy = peakY + 3.2f
        while (sy < base) {
            // Rows are 3.2 apart, so sy % 6.4 alternates between two values half a period apart
            // and every other row shifts 2.2 to stagger. Which rows shift depends on peakY.
            var sx = house.start - 2f + (if (sy % 6.4f < 3.2f) 0f else 2.2f)
            while (sx < house.end + 2f) {
                // Shingles are ovals 4.4 wide and 2.4 tall, laid end to end.
                val next = 4.4f + sx
                shingles.addOval(Rect(sx, sy - 1.1f, next, sy - 1.1f + 2.4f))
                sx = next
            }
            sy += 3.2f
        }
        scope.drawPath(shingles, palette.roof.scaleAlpha(0.45f), style = Stroke(width = 0.5f))
    }
    // Round gable window with a centre bar.
    val badge = Offset(cx, peakY + house.offset * 0.55f)
    scope.drawPath(createCircle(badge, 2.9f), palette.trim)
    // Lit at night except for list index 3.
    scope.drawPath(createCircle(badge, 2.1f), tintFor(night && index != 3))
    scope.drawPath(createRect(badge.x - 0.25f, badge.y - 2.1f, 0.5f, 4.2f), palette.trim)
}

/**
 * Hangs a rope with flags between each pair of consecutive basketOffsets points, which gives three
 * spans for four anchors. The flag counter keeps running across spans, so the colour cycle and the
 * sway phases continue from one span to the next.
 */
fun SeaScene.drawGarland(scope: DrawScope) {
    val baskets = basketOffsets()
    val bunting = listOf(palette.carrot, palette.ribbon.wall, palette.butter.wall, palette.mint.wall)
    var flag = 0
    for (i in 0 until baskets.size - 1) {
        val a = baskets[i]; val b = baskets[i + 1]
        val span = b.x - a.x
        // Sag is 8.5% of the span plus a sway of up to 0.5; a 40-wide span sags 3.4 ± 0.5.
        val sag = 0.085f * span + sin(time * 0.9f + i) * 0.5f
        val curve: (Float) -> Offset = { u -> curvePoint(a, span, b, sag, u) }
        // The rope.
        val rope = Path()
        // A control point centred at 2 × sag below the chord midpoint puts the curve's midpoint
        // exactly sag below the chord, matching curvePoint.
        rope.moveTo(a.x, a.y); rope.quadraticTo((a.x + b.x) / 2f, (a.y + b.y) / 2f + sag * 2f, b.x, b.y)
        scope.drawPath(rope, palette.metal.scaleAlpha(0.8f), style = Stroke(width = 0.55f))
        // Flags.
        val flags = max(2, (span / 7f).toInt())
        for (fi in 1 until flags) {
            val pt = curve(fi.toFloat() / flags)
            val tint = bunting[flag % bunting.size]
            val sway = sin(time * 1.8f + flag * 0.9f) * 0.5f
            val hang = Offset(sway + pt.x, pt.y + 2f)
            // max clamps the negative half of the sine, so fl ranges from 0.55 to 1 and stays at
            // 0.55 for half of each cycle.
            val fl = (max(0.0, sin(time * 2.4 - flag * 0.55)) * 0.45 + 0.55).toFloat()
            if (night) drawGlow(scope, hang, 7.5f, tint, fl * 0.8f)
            scope.drawPath(createRect(pt.x - 0.5f, pt.y, 1f, 1.1f), palette.metal)
            // At night the flag alpha is 0.75 + 0.25 × fl.
            scope.drawPath(createEllipse(hang, 2.2f, 2.8f), if (night) tint.scaleAlpha(0.25f * fl + 0.75f) else tint)
            scope.drawPath(createCircle(Offset(hang.x - 0.4f, hang.y - 0.5f), 0.45f), Color.White.scaleAlpha(0.85f))
            flag++
        }
    }
}

/**
 * Point at fraction u along a span: x is linear, and y is linear plus 4·sag·u(1 − u). This equals
 * the rope's quadratic Bézier, whose control point is centred; at u = 0.5 the drop is sag.
 */
private fun curvePoint(a: Offset, span: Float, b: Offset, sag: Float, u: Float) =
    Offset(a.x + span * u, a.y + (b.y - a.y) * u + sag * 4f * u * (1f - u))

// Anchor points the garland hangs between.
fun SeaScene.basketOffsets(): List<Offset> {
    // The second anchor is cornerPoint, the lantern centre, so two spans meet at the lantern.
    return listOf(Offset(localX(0.205f), headerY - 41f), cornerPoint(), Offset(localX(0.820f), headerY - 44f),
        Offset(localX(1.060f), headerY - 40f))
}

// Lantern on an iron bracket.
fun SeaScene.drawMascot(scope: DrawScope) {
    // sx is the post's x; the lantern body centres on cornerPoint, which shares that x and sits 48
    // above bottomY.
    val sx = baseline()
    val pivotY = bottomY + 0.6f
    val (cx, cy) = cornerPoint()
    scope.drawPath(createRoundRect(sx - 2.2f, pivotY - 3.4f, 4.4f, 3.4f, 0.8f), palette.metal)
    // The post runs from 4 below the lantern centre to pivotY − 2, ending inside the 3.4-tall
    // foot.
    scope.drawPath(createRect(sx - 0.75f, cy + 4f, 1.5f, pivotY - cy - 6f), palette.metal)
    scope.drawPath(createRoundRect(sx - 1.4f, pivotY - 14f, 2.8f, 1.4f, 0.6f), palette.metal)
    // The bracket tip is 14 below the lantern centre; the arm reaches 8 left, and the basket hangs
    // 7 left.
    val tip = Offset(sx, cy + 14f)
    // Side arm with the hanging basket.
    val ty = Path()
    ty.moveTo(tip.x, tip.y); ty.lineTo(tip.x - 8f, tip.y)
    ty.moveTo(tip.x, tip.y + 3.2f)
    ty.quadraticTo(tip.x - 4f, tip.y + 3f, tip.x - 4.6f, tip.y)
    scope.drawPath(ty, palette.metal, style = Stroke(width = 0.8f, cap = StrokeCap.Round))
    drawFlowerBasket(Offset(tip.x - 7f, tip.y), scope)
    val lamp = Rect(cx - 3f, cy - 5f, cx - 3f + 6f, cy - 5f + 8f)
    if (night) {
        scope.withTransform({
            // Ground glow 3 below the foot, flattened to 0.28 of its height.
            translate(sx, pivotY + 3f)
            scale(1f, 0.28f, Offset.Zero)
        }) {
            drawGlow(scope, Offset.Zero, 34f, palette.litPane, 0.45f)
        }
        drawGlow(scope, Offset(cx, cy - 1f), 26f, palette.litPane, 0.42f)
        // The product of the sines stays within ±1, so flicker stays within 0.72 ± 0.08.
        val flicker = sin(time * 13) * 0.08f * sin(time * 3.1f) + 0.72f
        drawGlow(scope, Offset(cx, cy - 1f), 9f, palette.carrot, flicker)
    }
    val glass = Path()
    // Trapezoid glass, narrowed by 1 on each side at the bottom.
    glass.moveTo(lamp.left, lamp.top)
    glass.lineTo(lamp.right, lamp.top)
    glass.lineTo(lamp.right - 1f, lamp.bottom)
    glass.lineTo(lamp.left + 1f, lamp.bottom)
    glass.close()
    // The glass is filled first, then the centre bar, then the outline is stroked over both.
    scope.drawPath(glass, if (night) palette.carrot else palette.darkPane)
    scope.drawPath(createRect(cx - 0.3f, lamp.top, 0.6f, lamp.bottom - lamp.top), palette.metal.scaleAlpha(0.8f))
    scope.drawPath(glass, palette.metal, style = Stroke(width = 0.7f))
    val hood = Path()
    hood.moveTo(lamp.left - 1.6f, lamp.top + 0.4f)
    hood.lineTo(cx, lamp.top - 3.4f)
    hood.lineTo(lamp.right + 1.6f, lamp.top + 0.4f)
    hood.close()
    scope.drawPath(hood, palette.metal)
    scope.drawPath(createCircle(Offset(cx, lamp.top - 4f), 0.9f), palette.metal)
    scope.drawPath(createRoundRect(lamp.left + 0.4f, lamp.bottom - 0.2f, lamp.right - lamp.left - 0.8f, 1.4f, 0.5f), palette.metal)
    drawLanternFinial(Offset(cx + 0.4f, lamp.top - 4.6f), scope)
    // The flame is painted last, so it sits on top of the glass.
    drawLanternFlame(Offset(cx, cy - 1f), scope)
}

/**
 * The post x, shared by drawMascot and cornerPoint.
 */
fun SeaScene.baseline(): Float = localX(0.605f)

fun SeaScene.cornerPoint(): Offset = Offset(baseline(), bottomY - 48f)

/**
 * Returns, without drawing, a rect 5.4 wide whose left edge is 15 in from accentTone's right end.
 * Its top is 6 above that band's gable peak and its bottom is headerY − band.top − 2, which is 2
 * above the wall top. drawHouseBase fills it and drawFrostingSwirls starts puffs above it.
 */
fun SeaScene.drawBasketPane(): Rect {
    val band = accentTone; val top = headerY - band.top - band.offset - 6f; val sx = band.end - 15f
    return Rect(sx, top, sx + 5.4f, band.offset + top + 4f)
}

fun SeaScene.drawPastry(kind: Int, p: Offset, scope: DrawScope) {
    val (x, y) = p
    // p is the pastry's bottom centre; kind 0 and kind 1 have their own shapes, and every other
    // value draws the last one.
    when (kind) {
        0 -> { // donut
            scope.drawPath(createEllipse(Offset(x, y - 1.4f), 4.4f, 2.8f), palette.crust.wall)
            scope.drawPath(createRect(x - 1f, y - 2.4f, 0.5f, 1.4f), palette.crust.shade)
            scope.drawPath(createRect(x + 0.6f, y - 2.4f, 0.5f, 1.4f), palette.crust.shade)
        }
        1 -> { // twist bread
            val twist = Path()
            // The upper curve's control is 4.6 above and the lower one's is 1.4 above, which
            // leaves a crescent between them.
            twist.moveTo(x - 2.4f, y); twist.quadraticTo(x, y - 4.6f, x + 2.4f, y)
            twist.quadraticTo(x, y - 1.4f, x - 2.4f, y)
            scope.drawPath(twist, palette.butter.shade)
        }
        else -> { // macaron
            scope.drawPath(createRoundRect(x - 2f, y - 2.8f, 4f, 2.8f, 0.8f), palette.blossom.wall)
            scope.drawPath(createRoundRect(x - 2f, y - 3.3f, 4f, 1.2f, 0.6f), palette.cloth)
        }
    }
}

// Hanging sign on an iron bracket above the house, swinging with time.
fun SeaScene.drawSugarBowl(house: SeaScene.WaveBand, scope: DrawScope) {
    // The bracket starts 1 right of house.start and 30 above the baseline: a straight arm 10.4
    // long and a curved brace. The sign hangs 6 along the arm and swings up to 5 degrees either
    // way.
    val base = headerY
    val tip = Offset(house.start + 1f, base - 30f)
    val armEnd = Offset(tip.x + 9f, tip.y)
    val arm = Path()
    arm.moveTo(tip.x, tip.y)
    arm.lineTo(armEnd.x + 1.4f, armEnd.y)
    arm.moveTo(tip.x, tip.y + 3.4f)
    arm.quadraticTo(tip.x + 4.6f, tip.y + 3f, tip.x + 5.6f, tip.y)
    scope.drawPath(arm, palette.metal, style = Stroke(width = 0.9f, cap = StrokeCap.Round))
    scope.drawPath(rectPath(tip.x + 1.4f, tip.y + 0.4f, 2.2f, 2.2f), palette.metal, style = Stroke(width = 0.6f))
    scope.withTransform({
        translate(armEnd.x - 3f, armEnd.y)
        rotate(5f * sin(time * 1.3f), Offset.Zero)
    }) {
        // Chains.
        val chains = Path()
        chains.moveTo(-1.8f, 0f)
        chains.lineTo(-1.8f, 2.2f)
        chains.moveTo(1.8f, 0f)
        chains.lineTo(1.8f, 2.2f)
        scope.drawPath(chains, palette.metal, style = Stroke(width = 0.5f))
        // The sign's centre is 6.4 below the pivot; the two strokes mirror each other about x = 0.
        val swirlCenter = Offset(0f, 6.4f)
        val cy = swirlCenter.y
        val swirl = Path()
        swirl.moveTo(-1f, cy + 3.6f)
        swirl.cubicTo(-6f, cy + 3f, -6.4f, cy - 3.6f, -3f, cy - 3.4f)
        swirl.cubicTo(0.2f, cy - 3.2f, 1.6f, cy - 1.4f, 1.2f, cy + 1.2f)
        swirl.moveTo(1f, cy + 3.6f)
        swirl.cubicTo(6f, cy + 3f, 6.4f, cy - 3.6f, 3f, cy - 3.4f)
        swirl.cubicTo(-0.2f, cy - 3.2f, -1.6f, cy - 1.4f, -1.2f, cy + 1.2f)
        if (night) drawGlow(scope, swirlCenter, 9f, palette.litPane, 0.2f)
        // A wide dark stroke with a narrower light one on top leaves an outline.
        scope.drawPath(swirl, palette.crust.shade, style = Stroke(width = 2.6f, cap = StrokeCap.Round))
        scope.drawPath(swirl, palette.crust.wall, style = Stroke(width = 1.7f, cap = StrokeCap.Round))
        for (i in 0 until 5) {
            val dx = swirlCenter.x - 3.4f + i * 1.7f
            // Five dots 1.7 apart, alternating between cy − 2 and cy + 1.2.
            val dy = cy - 2 + i % 2 * 3.2f
            scope.drawPath(createCircle(Offset(dx, dy), 0.32f), Color.White)
        }
    }
}

// Puffs drifting up from the top of the pane rect, growing and fading.
fun SeaScene.drawFrostingSwirls(scope: DrawScope) {
    // Five puffs at phases 0.2 apart start 1 above drawBasketPane's top. As ph runs from 0 to 1,
    // each drifts 16 right with a 2.2 wobble, climbs 30, and grows in radius from 1.6 to 6.
    val pane = drawBasketPane()
    val x = pane.center.x
    val y = pane.top - 1f
    for (i in 0 until 5) {
        val ph = wrap(time * 0.16f + i / 5f, 1f)
        val p = Offset(x + (16 * ph + sin(7 * ph + i) * 2.2f), y - 30 * ph)
        val r = 4.4f * ph + 1.6f
        // Alpha reaches 0 at ph = 1, so a puff is invisible when it wraps back to the start; night
        // scales it to 0.32 instead of 0.7.
        val a = smoothstep(5 * ph) * (1f - ph) * (if (night) 0.32f else 0.7f)
        // Three overlapping ovals + a highlight.
        val swirl = Path()
        swirl.addOval(Rect(p.x - r, p.y - 0.8f * r, p.x + r, p.y + 0.8f * r))
        swirl.addOval(Rect(p.x - 1.3f * r, p.y - 0.2f * r, p.x, p.y + 0.8f * r))
        swirl.addOval(Rect(p.x + 0.1f * r, p.y - 0.1f * r, p.x + 1.3f * r, p.y + 0.8f * r))
        scope.drawPath(swirl, palette.smoke.scaleAlpha(a))
        scope.drawPath(createCircle(Offset(p.x - 0.35f * r, p.y - 0.35f * r), 0.4f * r), Color.White.scaleAlpha(a * 0.5f))
    }
}

/**
 * Wall from bottomY to 3 past footerY: a cobble fill, a pavement ledge with a top highlight, and
 * brick courses. The layout matches drawAwning's, with smaller rows (2.6 + 0.32 per row), a 3-unit
 * stagger, seeds 51 and 52, and cells keyed by row × 40 + col.
 */
fun SeaScene.drawBackdrop(scope: DrawScope) {
    val base = bottomY
    // Town wall.
    scope.drawPath(createRect(-10f, base, size.width + 20f, footerY - base + 3f), palette.cobble)
    scope.drawPath(createRect(-10f, base - 0.4f, size.width + 20f, 2f), palette.pavement)
    scope.drawPath(createRect(-10f, base - 0.4f, size.width + 20f, 0.6f), Color.White.scaleAlpha(if (night) 0.12f else 0.45f))
    // Brick courses with staggered joints.
    var y = base + 2.4f
    var row = 0
    while (y < footerY + 1f) {
        val bh = row * 0.32f + 2.6f
        var x = (if (row % 2 == 0) 0f else 3f) + -8f
        var col = 0
        while (x < size.width + 8f) {
            val idx = row * 40 + col
            val bw = random(idx, 51) * 1.6f + 4.6f
            // Accent bricks are those where random(idx, 52) is below 0.18.
            val accent = random(idx, 52) < 0.18f
            val path = createRoundRect(x, y, bw, bh, 0.42f * bh)
            scope.drawPath(path, if (accent) palette.brickAccent else palette.brick)
            col += 1
            x += bw + 0.9f
        }
        y += bh + 0.8f
        row += 1
    }
}

/**
 * Mirrored ironwork with mint panels on either side of a centre post at localX(0.075), topped by a
 * board holding a steaming cup and a vase.
 */
fun SeaScene.drawBanner(scope: DrawScope) {
    val cx = localX(0.075f)
    val by = bottomY - 0.4f
    // Mirrored on both sides of the centre post.
    for (s in listOf(-1f, 1f)) {
        // s flips every x offset; near is 7.6 from the centre and far is 2.4 further out.
        val near = cx + 7.6f * s
        val far = near + 2.4f * s
        val frame = Path()
        frame.moveTo(near - s * 2.6f, by); frame.lineTo(near - 1.8f * s, by - 5f)
        frame.moveTo(far + 0.6f * s, by); frame.lineTo(far, by - 5f)
        frame.quadraticTo(far - 0.2f * s, by - 9f, 0.9f * s + far, by - 11.4f)
        frame.moveTo(near - 2.3f * s, by - 2.2f); frame.lineTo(far + s * 0.3f, by - 2.2f)
        scope.drawPath(frame, palette.metal, style = Stroke(width = 0.7f, cap = StrokeCap.Round, join = StrokeJoin.Round))
        val shade = Path()
        shade.moveTo(far - s * 0.3f, by - 6.4f)
        shade.quadraticTo(far - 1.1f * s, by - 9f, far + s * 0.4f, by - 11.2f)
        shade.lineTo(far + s * 1.6f, by - 11.2f)
        shade.quadraticTo(far + s * 0.4f, by - 9f, far + 1.1f * s, by - 6.4f)
        shade.close()
        scope.drawPath(shade, palette.mint.wall)
        scope.drawPath(shade, palette.mint.shade, style = Stroke(width = 0.5f))
        scope.drawPath(createRoundRect(near - 3f, by - 5.8f, 6f, 1.5f, 0.75f), palette.mint.shade)
        scope.drawPath(createRoundRect(near - 2.6f, by - 5.8f, 5.2f, 0.6f, 0.3f), palette.mint.wall)
    }
    // Centre post + foot.
    scope.drawPath(createRect(cx - 0.4f, by - 7.4f, 0.8f, 7.4f), palette.metal)
    scope.drawPath(createEllipse(Offset(cx, by - 0.2f), 4.4f, 1f), palette.metal)
    // Table top with a steaming cup and a small vase.
    val signTop = by - 8.2f
    scope.drawPath(createRoundRect(cx - 4.6f, signTop, 9.2f, 1.4f, 0.7f), palette.cloth)
    // Half-scale cup with steam on, standing on the board.
    drawCup(Offset(cx - 1.4f, signTop), 0.5f, true, scope)
    scope.drawPath(createRoundRect(cx + 2.2f, by - 10.4f, 1.4f, 2.2f, 0.5f), palette.mint.wall)
    val vx = 2.9f + cx
    // A zero-width rect stroked at 0.4 forms the stem line.
    scope.drawPath(createRect(vx, by - 13f, 0.01f, 2.6f), palette.leaf.shade, style = Stroke(width = 0.4f))
    scope.drawPath(createCircle(Offset(vx, by - 13.2f), 0.9f), palette.blossom.wall)
    if (night) {
        drawGlow(scope, Offset(cx + 0.6f, by - 9.4f), 5f, palette.litPane, 0.6f)
        scope.drawPath(createRoundRect(cx + 0.2f, by - 9.8f, 0.9f, 1.6f, 0.4f), palette.cloth)
    }
}

/**
 * Potted plant standing on tip; the head sways 0.3 either way with time while the stem and pot
 * stay fixed.
 */
fun SeaScene.drawTopiary(tip: Offset, scope: DrawScope) {
    // The pot switches between two literal colours for night and day.
    val pot = Color(if (night) 0xFF8C5A4C else 0xFFD98466)
    val wHead = sin(time * 1.3f) * 0.3f
    val (cx, cy) = tip
    // Stem.
    scope.drawPath(createRect(cx - 0.3f, cy - 8f, 0.6f, 5f), palette.headerStripe)
    // Swaying leafy head.
    scope.drawPath(createCircle(Offset(cx + wHead, cy - 9.4f), 2.8f), palette.leaf.shade)
    scope.drawPath(createCircle(Offset(cx - 0.6f + wHead, cy - 10f), 1.8f), palette.leaf.wall)
    // Pot.
    val potPath = Path()
    potPath.moveTo(cx - 2.2f, cy - 3.4f)
    potPath.lineTo(cx + 2.2f, cy - 3.4f)
    potPath.lineTo(cx + 1.6f, cy)
    potPath.lineTo(cx - 1.6f, cy)
    potPath.close()
    scope.drawPath(potPath, pot)
}

// Rows of window panes on a house front.
fun SeaScene.drawCakeRow(house: SeaScene.WaveBand, index: Int, scope: DrawScope) {
    val base = headerY
    val reach = base - house.top
    // Rows are 13 apart starting 5 below the wall top, and the count is (top − 21) / 13 truncated.
    // A 50-tall wall gets 2 rows and a wall under 34 gets none.
    val tierRows = max(0, ((house.top - 21f) / 13f).toInt())
    if (tierRows <= 0) return
    val w = house.end - house.start
    // Columns are (w − 4) / 15 truncated, at least 1, so a 40-wide band gets 2. List index 2
    // always gets two, at 44% and 70%.
    val cols = if (index == 2) 2 else max(1, ((w - 4f) / 15f).toInt())
    val tone = palette.facades[house.index]
    for (rowIndex in 0 until tierRows) {
        val py = 5f + reach + rowIndex * 13.0f
        for (col in 0 until cols) {
            val localX = if (index == 2) listOf(0.44f, 0.70f)[col] else (col + 0.5f) / cols
            // Centres a 6.8-wide pane at the fraction of the width left after the 2.4 shade strip.
            val left = house.start + (w - 2.4f) * localX - 3.4f
            val pane = Rect(left, py, left + 6.8f, py + 8.6f)
            // Seed for this pane, used for lighting, the window box and flower colours.
            val idx = index * 10 + rowIndex * 3 + col
            // List index 3, second column: no window box, and a hanging sign below the sill.
            val hanger = index == 3 && col == 1
            val litPane = shouldHighlight(idx)
            drawPane(pane, tone, litPane, !hanger && random(idx, 42) < 0.55f, idx, scope)
            if (hanger) drawHangingSign(Offset(pane.center.x, pane.bottom + 1.2f), scope)
        }
    }
}

// One window pane: shutters, glass, mullions, sill and an optional window box.
fun SeaScene.drawPane(
    pane: Rect, tone: Palette.Facade, lit: Boolean,
    underLight: Boolean, seedN: Int, scope: DrawScope,
) {
    // The glow is painted first so the shutters and glass sit on top.
    if (lit) drawGlow(scope, pane.center, 10f, palette.litPane, 0.22f)
    // Shutters at the side walls.
    for (side in listOf(-1f, 1f)) {
        // Shutters are 2.7 wide and leave a 0.9 gap, which the trim inflated by 0.9 fills.
        val my = if (side < 0f) pane.left - 3.6f else pane.right + 0.9f
        val mr = Rect(my, pane.top - 0.2f, 2.7f + my, pane.top - 0.2f + (pane.bottom - pane.top) + 0.4f)
        scope.drawPath(roundedRectFromRect(mr, 0.6f), tone.shade)
        val bonds = Path()
        var by0 = mr.top + 1.4f
        // Slats every 1.5, stopping 0.8 short of the shutter bottom.
        while (by0 < mr.bottom - 0.8f) {
            bonds.addRect(Rect(mr.left + 0.5f, by0, mr.left + 0.5f + (mr.right - mr.left - 1f), by0 + 0.4f))
            by0 += 1.5f
        }
        scope.drawPath(bonds, tone.wall.scaleAlpha(0.7f))
    }
    scope.drawPath(roundedRectFromRect(pane.inflate(0.9f), 1.2f), palette.trim)
    scope.drawPath(roundedRectFromRect(pane, 0.7f), tintFor(lit))
    // Lit panes get a tinted top band, unlit panes by day get a diagonal reflection, and unlit
    // panes at night stay plain.
    if (lit) {
        scope.drawPath(createRect(pane.left, pane.top, pane.right - pane.left, 2.2f), palette.blossom.wall.scaleAlpha(0.35f))
    } else if (!night) {
        scope.drawPath(Path().apply {
            moveTo(pane.left + 1f, pane.bottom); lineTo(pane.left + 3.6f, pane.top)
            lineTo(pane.left + 5f, pane.top); lineTo(pane.left + 2.4f, pane.bottom); close()
        }, Color.White.scaleAlpha(0.5f))
    }
    // Mullion cross at the horizontal centre and 42% of the way down.
    scope.drawPath(createRect(pane.center.x - 0.3f, pane.top, 0.6f, pane.bottom - pane.top), palette.trim)
    scope.drawPath(createRect(pane.left, pane.top + (pane.bottom - pane.top) * 0.42f, pane.right - pane.left, 0.6f), palette.trim)
    scope.drawPath(createRoundRect(pane.left - 1.6f, pane.bottom + 0.6f, pane.right - pane.left + 3.2f, 1.2f, 0.5f), palette.trim)
    // Panes without a window box end at the sill.
    if (!underLight) return
    // Window box under the sill.
    val tray = Rect(pane.left - 1f, pane.bottom + 1.6f, pane.left - 1f + (pane.right - pane.left) + 2f, pane.bottom + 1.6f + 2.4f)
    // Four leaves 2.2 apart along the box top.
    for (col in 0 until 4) {
        scope.drawPath(createEllipse(Offset(tray.left + 0.8f + col * 2.2f, tray.top - 0.6f), 2.6f, 2f), palette.leaf.wall)
    }
    for (col in 0 until 3) {
        // Each flower's colour is picked by random(seedN + col, 43).
        scope.drawPath(createCircle(Offset(tray.left + 1.6f + col * 2.8f, tray.top - 1.4f - col % 2 * 0.8f), 1.15f),
            if (random(seedN + col, 43) < 0.5f) palette.blossom.wall else palette.blossom.shade)
    }
    scope.drawPath(roundedRectFromRect(tray, 0.6f), palette.headerStripe)
    // Sprig trailing off the box end.
    scope.drawPath(createEllipse(Offset(tray.right - 1f, tray.bottom + 1.2f), 1.4f, 3f), palette.leaf.shade)
}

// Whether the pane with this index is lit at night.
fun SeaScene.shouldHighlight(index: Int): Boolean {
    // Panes are never lit by day. At night a base random pick decides, and for indices with index
    // % 3 == 1 the own flag inverts that pick in alternate 17-unit windows of elapsedTime, shifted
    // by index × 5.3 so panes flip at different moments. For index 1, own holds while elapsedTime
    // < 11.7, then clears until 28.7.
    if (!night) return false
    val own = index % 3 == 1 && ((elapsedTime + index * 5.3) / 17).toInt() % 2 == 0
    // != on two Booleans acts as exclusive or, so own flips the base result.
    return (random(index, 41) < 0.68f) != own
}
