/*
 * Paints costume headwear and a pair of glasses onto an avatar head, placing every shape from one
 * AvatarView's measurements. drawHat sends each HatStyle to one drawing routine. drawGlasses
 * places two lenses through lensPlacement and projectEye, builds their outlines with lensPath, and
 * has drawLens fill and rim each one. The hat routines all anchor on the shared origin and skew
 * their details by tilt, so turning the head slides peaks, badges, seams and highlights sideways.
 * Within a routine, later paths cover earlier ones, and several routines wrap all their drawing in
 * one rotation about origin driven by sway.
 */
package app.scene

import android.graphics.Matrix
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.asAndroidPath
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.translate
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Draws costume hats and glasses on top of an avatar head.
 */
private class HatRenderer(private val anatomy: AvatarView) {
    /**
     * tilt and origin are computed once, when the renderer is built, so they keep the angle and
     * pitch of that moment. Methods that read anatomy.size, sway, pitch or angle directly see the
     * values current when they run. tilt ranges from -1 to 1, and at angle 0 every tilt term drops
     * out.
     */
    private val tilt = sin(anatomy.angle)
    /**
     * Anchor at the top of the head where hats sit: shifted left by 8·sin(angle) as the head turns
     * and down 26 px per unit of pitch. Example: angle 0 and pitch 0.5 give (centerX, headTopY +
     * 13).
     */
    val origin = Offset(anatomy.centerX - 8 * sin(anatomy.angle), anatomy.headTopY + 26 * anatomy.pitch)

    /**
     * The crown comes from buildCapPath, 4 px narrower than the head and 0.48·size tall. The
     * stripes, cuff, ribs and apex ball are then layered over it in order, each covering what came
     * before.
     */
    private fun DrawScope.drawBeanie() {
        val size = anatomy.size
        val inset = 4f
        val crownHeight = 0.48f * size
        val cap = buildCapPath(size - inset, crownHeight)
        // The cuff reaches 2 px past the head on each side and runs from 15 px above origin to 6
        // px below, so it overlaps the crown's straight base.
        val cuff = Rect(origin.x - size / 2f - 2f, origin.y - 15f, origin.x + size / 2f + 2f, origin.y + 6f)
        drawPath(cap, ColorPalette.beanieFabric)
        // Each stripe is a 5 px bar twice the head width, starting 30 px above origin and stepping
        // 13 px higher per index. The clip keeps only the part inside the crown.
        clipPath(cap) {
            repeat(4) { index ->
                drawPath(
                    OutfitPainter.rectPath(origin.x - size, origin.y - 30 - index * 13, size * 2f, 5f),
                    scaleAlpha(ColorPalette.beanieStripe, 0.55f)
                )
            }
        }
        OutfitPainter.drawTassel(this, cap, origin.x - 0.22f * size - tilt * size * 0.25f, 16f, 0.12f)
        drawPath(
            OutfitPainter.roundRectPath(cuff.left, cuff.top, cuff.right - cuff.left, cuff.bottom - cuff.top, 9f),
            ColorPalette.trim
        )
        // Nine ribs spread evenly with 8 px margins, spaced (cuff width − 16)/8 apart. With size
        // 100 the cuff is 104 px wide, so ribs sit 11 px apart, and all of them slide 3·tilt px
        // with the turn.
        repeat(9) { index ->
            val x = cuff.left + 8f + index * (cuff.right - cuff.left - 16) / 8f - 1 + 3 * tilt
            drawPath(
                OutfitPainter.roundRectPath(x, cuff.top + inset, 2f, 13f, 1f),
                ColorPalette.chefFabric
            )
        }
        // The ball is centred on origin.x, with its top 15 px above the crown apex. The smaller
        // white oval after it shifts 5·tilt px left as a turning highlight.
        drawPath(
            OutfitPainter.ovalPath(origin.x - 12f, origin.y - crownHeight - 15f, 24f, 23f),
            ColorPalette.trim
        )
        drawPath(
            OutfitPainter.ovalPath(origin.x - 8f - tilt * 5f, origin.y - crownHeight - 12f, 9f, 7f),
            scaleAlpha(Color.White, 0.85f)
        )
    }

    /**
     * All beret parts are drawn inside one rotation of −9° plus 4° per unit of sway about origin,
     * so the puff, brim, stem and the ornament at its right end tilt together.
     */
    private fun DrawScope.drawBeret() {
        val size = anatomy.size
        // puffCenter leans 6 px right and follows the turn by 10·tilt. The puff oval around it is
        // 1.14·size wide and 40 px tall.
        val puffCenter = Offset(origin.x + 6f + tilt * 10f, origin.y - 15f)
        val puff = OutfitPainter.ovalPath(puffCenter.x - 0.57f * size, puffCenter.y - 21f, 1.14f * size, 40f)
        // The brim is a thin crescent. Its upper edge bows down to origin.y+3 and its lower edge
        // to origin.y+10, both bending toward origin.x+14·tilt, with ends 0.43·size and 0.41·size
        // from the centre.
        val brim = Path().apply {
            moveTo(origin.x - 0.43f * size, origin.y - 9f)
            quadraticTo(origin.x + tilt * 14f, origin.y + 3f, origin.x + 0.43f * size, origin.y - 9f)
            lineTo(origin.x + 0.41f * size, origin.y - 1f)
            quadraticTo(origin.x + tilt * 14f, origin.y + 10f, origin.x - 0.41f * size, origin.y - 1f)
            close()
        }
        // stalk marks the brim's right end, pushed 14·tilt with the turn. The leaves, stacked
        // ovals and curl below are all placed relative to it.
        val stalk = Offset(origin.x + 0.38f * size + 14f * tilt, origin.y - 9f)
        rotate(-9 + anatomy.sway * 4f, origin) {
            drawPath(brim, ColorPalette.beretShade)
            drawPath(puff, ColorPalette.beretFabric)
            OutfitPainter.fillShifted(this, puff, scaleAlpha(ColorPalette.beretShade, 0.7f), 4f, 14f)
            OutfitPainter.drawTassel(this, puff, puffCenter.x - 0.26f * size - tilt * 20f, 9f, 0.16f, 70f)
            drawPath(
                OutfitPainter.roundRectPath(puffCenter.x - 3f + 4f * tilt, puffCenter.y - 27f, 6f, 11f, 3f),
                ColorPalette.beretShade
            )
            // side −1 puts the darker oval up-left of stalk, rotated −30°. side 1 puts the lighter
            // one down-right, rotated 30°. Each pivots on its own centre.
            for (side in floatArrayOf(-1f, 1f)) {
                val dx = 11 * side
                val dy = 6 * side
                rotate(30 * side, Offset(stalk.x + dx, stalk.y + dy)) {
                    drawPath(
                        OutfitPainter.ovalPath(stalk.x - 9f + dx, stalk.y - 3.5f + dy, 18f, 8f),
                        if (side < 0f) ColorPalette.leafDark else ColorPalette.leafLight
                    )
                }
            }
            // Two stacked ovals, the second 3 px narrower on each side and 1 px lower at the top,
            // leave a ring of the first colour showing around the second.
            drawPath(OutfitPainter.ovalPath(stalk.x - 13f, stalk.y - 12f, 26f, 24f), ColorPalette.beanieStripe)
            drawPath(OutfitPainter.ovalPath(stalk.x - 10f, stalk.y - 11f, 20f, 18f), ColorPalette.beanieFabric)
            // The curl is three chained quadratic segments lying within about 6 px of stalk. It is
            // passed to strokeOutline with width 2 and a round cap, and a faint white oval follows
            // as a highlight.
            val curl = Path().apply {
                moveTo(stalk.x - 6f, stalk.y - 1f)
                quadraticTo(stalk.x, stalk.y + 7f, stalk.x + 5.5f, stalk.y - 2.5f)
                quadraticTo(stalk.x + 5f, stalk.y - 9.5f, stalk.x - 1f, stalk.y - 7f)
                quadraticTo(stalk.x - 2f, stalk.y - 2f, stalk.x + 1f, stalk.y - 2f)
            }
            OutfitPainter.strokeOutline(this, curl, ColorPalette.beanieStripe, 2f, StrokeCap.Round)
            drawPath(OutfitPainter.ovalPath(stalk.x - 6f, stalk.y - 8f, 5f, 3.5f), scaleAlpha(Color.White, 0.45f))
        }
    }

    /**
     * The crown uses buildCapPath at full head width and half its height. The peak, seams, panel
     * and sparkle are then laid over it.
     */
    private fun DrawScope.drawCap() {
        val size = anatomy.size
        val crownHeight = size * 0.5f
        val crown = buildCapPath(size, crownHeight)
        // The peak centre slides 46·tilt sideways and its width shrinks with the turn: 0.8·size at
        // tilt 0 and 0.56·size at tilt ±1.
        val peakTip = Offset(origin.x + 46 * tilt, origin.y + 3f)
        val peakWidth = size * (0.8f - abs(tilt) * 0.24f)
        // turn = cos(angle) scales the front panel oval drawn near the end, whose width is
        // 22·turn, so the panel narrows as the head turns away.
        val turn = cos(anatomy.angle)
        val peak = OutfitPainter.ovalPath(peakTip.x - peakWidth / 2, peakTip.y - 9f, peakWidth, 15f)
        drawPath(crown, ColorPalette.capFabric)
        OutfitPainter.fillShifted(this, crown, scaleAlpha(ColorPalette.capShade, 0.55f), 10f, 6f)
        OutfitPainter.drawTassel(this, crown, origin.x - 0.2f * size - tilt * size * 0.32f, 15f, 0.2f)
        for (side in floatArrayOf(-1f, 1f)) {
            val seam = Path().apply {
                moveTo(origin.x + 18 * tilt, origin.y - crownHeight)
                quadraticTo(
                    origin.x + 34 * tilt + 0.26f * (side * size),
                    origin.y - 0.36f * size,
                    peakTip.x + side * size * 0.3f,
                    origin.y
                )
            }
            OutfitPainter.strokeOutline(this, seam, scaleAlpha(ColorPalette.capShade, 0.6f), 1.5f, StrokeCap.Round)
        }
        // The underside oval sits 2 px lower and is 4 px taller than the peak. Once the peak is
        // drawn over it, only a shaded band shows along the lower edge.
        val underside = OutfitPainter.ovalPath(peakTip.x - peakWidth / 2, peakTip.y - 7f, peakWidth, 19f)
        drawPath(underside, ColorPalette.capShade)
        drawPath(peak, ColorPalette.capFabric)
        OutfitPainter.drawTassel(this, peak, peakTip.x - tilt * size * 0.3f - 10f, 20f, 0.22f, 60f)
        drawPath(
            OutfitPainter.ovalPath(origin.x + 16 * tilt - 4.5f, origin.y - crownHeight - 3f, 9f, 7f),
            ColorPalette.trim
        )
        // The front panel, and the sparkle after it, are handed the crown path as the last
        // argument to fillClipped, alongside their own shape and colour.
        OutfitPainter.fillClipped(
            this,
            OutfitPainter.ovalPath(peakTip.x - 11 * turn, origin.y - 30f, 22 * turn, 18f),
            ColorPalette.trim,
            crown
        )
        OutfitPainter.fillClipped(
            this,
            ShapePaths.sparklePath(Offset(peakTip.x, origin.y - 21f), 6f),
            ColorPalette.ornament,
            crown
        )
    }

    /**
     * One path collects three puff ovals plus a rounded block that joins them to the band, so a
     * single drawPath fills all the overlapping pieces in one colour.
     */
    private fun DrawScope.drawChef() {
        val size = anatomy.size
        val shift = 7 * tilt
        val band = OutfitPainter.roundRectPath(origin.x - 0.43f * size, origin.y - 26f, 0.86f * size, 29f, 9f)
        // puffBase is 50 px above origin and shifts 7·tilt. The side puffs are 0.56·size wide and
        // 40 px tall. The middle puff is 0.62·size wide and 50 px tall, starting 34 px above
        // puffBase, so it rises above the other two.
        val puffBase = Offset(origin.x + shift, origin.y - 50f)
        val sidePuffWidth = 0.56f * size
        val puffs = Path()
        puffs.addOval(
            Rect(
                puffBase.x - 0.6f * size,
                puffBase.y - 16f,
                puffBase.x - 0.6f * size + sidePuffWidth,
                puffBase.y - 16f + 40f
            )
        )
        puffs.addOval(
            Rect(
                puffBase.x - 0.31f * size,
                puffBase.y - 34f,
                puffBase.x - 0.31f * size + 0.62f * size,
                puffBase.y - 34f + 50f
            )
        )
        puffs.addOval(
            Rect(
                puffBase.x + 0.05f * size,
                puffBase.y - 18f,
                puffBase.x + 0.05f * size + sidePuffWidth,
                puffBase.y - 18f + 40f
            )
        )
        // The joining block runs from puffBase.y down to 22 px above origin and is 0.82·size wide,
        // filling the gap between the puffs and the band.
        val bandHalfWidth = 0.41f * size
        puffs.addRoundRect(
            RoundRect(origin.x - bandHalfWidth, puffBase.y, origin.x + bandHalfWidth, origin.y - 22f, CornerRadius(6f, 6f))
        )
        // The whole hat rotates −5° plus 6° per unit of sway about origin, so puffs, pleats, band
        // and rim swing as one.
        rotate(-5 + anatomy.sway * 6, origin) {
            drawPath(puffs, ColorPalette.chefFabric)
            OutfitPainter.fillShifted(this, puffs, ColorPalette.chefShade, -9f, -7f)
            // Each pleat curves from the band top, 0.14·size off centre, up to the puff base
            // 0.24·size to that side of puffBase.
            for (side in floatArrayOf(-1f, 1f)) {
                val offset = side * size
                val pleat = Path().apply {
                    moveTo(origin.x + 0.14f * offset, origin.y - 25f)
                    quadraticTo(
                        origin.x + 0.13f * offset,
                        puffBase.y + 8f,
                        puffBase.x + offset * 0.24f,
                        puffBase.y - 2f
                    )
                }
                OutfitPainter.strokeOutline(this, pleat, ColorPalette.chefFabric, 2.2f, StrokeCap.Round)
            }
            OutfitPainter.drawTassel(this, puffs, puffBase.x - 0.28f * size - tilt * 16f, 16f, 0.7f, 20f)
            drawPath(band, ColorPalette.chefFabric)
            OutfitPainter.fillShifted(this, band, ColorPalette.chefShade, -11f, 0f)
            // Six vertical lines, 0.128·size apart, start 0.32·size left of centre and shift
            // 10·tilt. The band clip trims their round caps to the band.
            clipPath(band) {
                repeat(6) { index ->
                    val x = origin.x - 0.32f * size + index * size * 0.128f + 10 * tilt
                    drawLine(
                        ColorPalette.chefFabric,
                        Offset(x, origin.y - 21f),
                        Offset(x, origin.y - 2f),
                        1.8f,
                        StrokeCap.Round
                    )
                }
            }
            // The rim is stroked last, so the curved line along the band's top edge lies over both
            // the band and the pleat ends.
            val rim = Path().apply {
                moveTo(origin.x - bandHalfWidth, origin.y - 25f)
                quadraticTo(origin.x, origin.y - 21f, origin.x + bandHalfWidth, origin.y - 25f)
            }
            OutfitPainter.strokeOutline(this, rim, ColorPalette.chefFabric, 2.6f, StrokeCap.Round)
        }
    }

    // Kind 0 is a tulip bud, 2 a daisy, the rest five-petal blossoms.
    private fun DrawScope.drawBlossom(center: Offset, radius: Float, kind: Int, alpha: Float) {
        // kind % 4 picks the shape. Indices 0–6 from drawFlower map to 0,1,2,3,0,1,2, so cases 1
        // and 3 share the five-petal branch with different colours. A negative kind gives a
        // negative remainder and also falls into the else branch. alpha scales every colour used.
        when (kind % 4) {
            0 -> {
                // The bud outline starts at a tip 0.45·radius above centre, runs down the left
                // side to a point 0.85·radius below, then mirrors up the right side back to the
                // tip.
                val bud = Path()
                val tipOffset = radius * 0.45f
                bud.moveTo(center.x, center.y - tipOffset)
                val innerX = radius * 0.4f
                val innerY = radius * 1.25f
                val outerX = radius * 1.35f
                val outerY = radius * 0.05f
                bud.cubicTo(
                    center.x - innerX, center.y - innerY,
                    center.x - outerX, center.y + outerY,
                    center.x, 0.85f * radius + center.y
                )
                bud.cubicTo(
                    center.x + outerX, center.y + outerY,
                    center.x + innerX, center.y - innerY,
                    center.x, center.y - tipOffset
                )
                bud.close()
                drawPath(bud, scaleAlpha(ColorPalette.beretShade, alpha))
                OutfitPainter.fillShifted(this, bud, scaleAlpha(ColorPalette.beretFabric, alpha), -1.2f, -1.4f)
                drawPath(
                    OutfitPainter.ovalPath(center.x - 0.55f * radius, center.y - tipOffset, 0.36f * radius, 0.24f * radius),
                    scaleAlpha(Color.White, alpha * 0.7f)
                )
            }
            2 -> {
                // Seven petals, each an oval from 0.2·radius to 1.15·radius out from centre. They
                // are rotated about centre in steps of 360/7°, starting at −90° so the first
                // points straight up.
                repeat(7) { index ->
                    val degrees = Math.toDegrees(index * 2 * PI / 7 - PI / 2).toFloat()
                    rotate(degrees, center) {
                        drawPath(
                            OutfitPainter.ovalPath(
                                center.x + radius * 0.2f,
                                center.y - radius * 0.22f,
                                0.95f * radius,
                                0.44f * radius
                            ),
                            scaleAlpha(ColorPalette.chefShade, alpha)
                        )
                    }
                }
                val heartRadius = 0.32f * radius
                val heartSize = 0.64f * radius
                drawPath(
                    OutfitPainter.ovalPath(center.x - heartRadius, center.y - heartRadius, heartSize, heartSize),
                    scaleAlpha(ColorPalette.ornament, alpha)
                )
            }
            else -> {
                val petalColor = if (kind % 4 == 1) ColorPalette.petalPrimary else ColorPalette.petalSecondary
                val heartColor = if (kind % 4 == 1) ColorPalette.beretFabric else ColorPalette.flowerCenter
                // Petal circles of radius 0.48·radius sit 0.52·radius from centre, the first
                // straight up. For radius 10, their centres are 5.2 px out and each is 9.6 px
                // across, so neighbours overlap and cover the middle.
                repeat(5) { index ->
                    val angle = index * 2 * PI / 5 - PI / 2
                    val reach = 0.52f * radius
                    val petalCenter = Offset(
                        center.x + cos(angle).toFloat() * reach,
                        center.y + reach * sin(angle).toFloat()
                    )
                    val petalRadius = 0.48f * radius
                    val petalSize = 0.96f * radius
                    drawPath(
                        OutfitPainter.ovalPath(petalCenter.x - petalRadius, petalCenter.y - petalRadius, petalSize, petalSize),
                        scaleAlpha(petalColor, alpha)
                    )
                }
                val heartRadius = 0.3f * radius
                val heartSize = 0.6f * radius
                drawPath(
                    OutfitPainter.ovalPath(center.x - heartRadius, center.y - heartRadius, heartSize, heartSize),
                    scaleAlpha(heartColor, alpha)
                )
                val glintHeight = radius * 0.2f
                drawPath(
                    OutfitPainter.ovalPath(center.x - 0.16f * radius, center.y - glintHeight, radius * 0.22f, glintHeight),
                    scaleAlpha(Color.White, alpha * 0.75f)
                )
            }
        }
    }

    /**
     * Builds the closed dome shared by the beanie, cap and mortarboard: two mirrored cubics rise
     * from base corners at origin.y to an apex crownHeight above origin, and close() joins the
     * base straight. For width 100 and crownHeight 50, the left curve runs from (x−50, y) through
     * controls (x−50, y−36) and (x−30, y−50) to (x, y−50).
     */
    private fun buildCapPath(width: Float, crownHeight: Float): Path {
        val top = origin.y - crownHeight
        return Path().apply {
            moveTo(origin.x - width / 2f, origin.y)
            cubicTo(
                origin.x - width / 2f,
                origin.y - crownHeight * 0.72f,
                origin.x - width * 0.3f,
                top,
                origin.x,
                top
            )
            cubicTo(
                origin.x + width * 0.3f,
                top,
                origin.x + width / 2f,
                origin.y - crownHeight * 0.72f,
                origin.x + width / 2f,
                origin.y
            )
            close()
        }
    }

    /**
     * The ring is an ellipse with radii 46 and 10 just below origin. ringPoint puts sin on x and
     * cos on y, so angle 0 is the lowest point, nearest the viewer, and cos(angle) serves as
     * depth. Rear arc and flowers are drawn first, then front leaves, arc and flowers over them.
     */
    private fun DrawScope.drawFlower() {
        // Point on the elliptical ring around the head.
        fun ringPoint(base: Offset, radiusX: Float, centerY: Float, radiusY: Float, angle: Float): Offset {
            return Offset(base.x + radiusX * sin(angle), centerY + radiusY * cos(angle))
        }

        // Builds 25 points, the start plus 24 equal angle steps from `from` to `to`, and joins
        // them with straight segments.
        fun arcPath(base: Offset, radiusX: Float, centerY: Float, radiusY: Float, from: Float, to: Float): Path {
            val path = Path()
            val start = ringPoint(base, radiusX, centerY, radiusY, from)
            path.moveTo(start.x, start.y)
            for (step in 1 until 25) {
                val point = ringPoint(base, radiusX, centerY, radiusY, from + (to - from) * step / 24)
                path.lineTo(point.x, point.y)
            }
            return path
        }

        val ringY = origin.y + 1
        // Seven flowers spaced 2π/7 apart, offset by anatomy.angle so they travel round the ring
        // as the head turns. Each keeps its angle, its depth cos(angle) and its index, which picks
        // the blossom kind.
        val flowers = (0 until 7).map { index ->
            val angle = index * 6.2831855f / 7 + anatomy.angle
            Triple(angle, cos(angle), index)
        }
        rotate(anatomy.sway * 4, Offset(origin.x, ringY)) {
            // The rear half of the ring, angles π/2 to 3π/2 where cos ≤ 0, is stroked first in the
            // darker leaf colour so the front half and front flowers can cover it.
            OutfitPainter.strokeOutline(
                this,
                arcPath(origin, 46f, ringY, 10f, 1.5707964f, 3 * 1.5707964f),
                ColorPalette.leafDark,
                5.5f,
                StrokeCap.Round
            )
            // Rear flowers have depth in [−1, 0], giving radii from 8 to 10.5 and alpha 0.92, so
            // they read smaller and slightly faded.
            for ((angle, depth, index) in flowers.filter { it.second <= 0f }) {
                drawBlossom(ringPoint(origin, 46f, ringY, 10f, angle), depth * 2.5f + 10.5f, index, 0.92f)
            }
            OutfitPainter.strokeOutline(
                this,
                arcPath(origin, 46f, ringY, 10f, -1.5707964f, 1.5707964f),
                ColorPalette.leafLight,
                6f,
                StrokeCap.Round
            )
            // Leaves sit halfway between flowers and are skipped when cos(angle) ≤ −0.2, which
            // hides most of the rear ones. Each leaf is turned to the ring's tangent, the atan2 of
            // the derivative (46·cos, −10·sin), then tipped ±0.5 rad alternately by index.
            for (index in 0 until 7) {
                val angle = (index + 0.5f) * 6.2831855f / 7 + anatomy.angle
                if (cos(angle) > -0.2f) {
                    val leaf = ringPoint(origin, 46f, ringY, 10f, angle)
                    val degrees = Math.toDegrees(
                        (atan2(-10f * sin(angle), cos(angle) * 46f) + if (index % 2 == 0) 0.5f else -0.5f).toDouble()
                    ).toFloat()
                    rotate(degrees, leaf) {
                        drawPath(
                            OutfitPainter.ovalPath(leaf.x - 9f, leaf.y - 3.8f, 18f, 7.6f),
                            ColorPalette.leafLight
                        )
                    }
                }
            }
            // Front flowers are sorted by depth so nearer ones paint last. Radius is 13 + 3·depth,
            // or 15.5 + 3·depth for index 0, reaching 18.5 at the very front.
            for ((angle, depth, index) in flowers.filter { it.second > 0f }.sortedBy { it.second }) {
                drawBlossom(
                    ringPoint(origin, 46f, ringY, 10f, angle),
                    (if (index == 0) 15.5f else 13f) + 3 * depth,
                    index,
                    1f
                )
            }
        }
    }

    /**
     * Fills the inner lens outline per style. The Shades gradient ends a quarter lens height below
     * the bottom, so the last colour is only partly reached inside the lens. Cinema picks its
     * colour by which side of midX the lens centre lies on, giving the two lenses different tints.
     */
    private fun DrawScope.fillLens(style: EyeShape, lens: Path, bounds: Rect, alpha: Float, midX: Float) {
        when (style) {
            EyeShape.Shades -> drawPath(
                lens,
                Brush.verticalGradient(
                    listOf(ColorPalette.shadesTop, ColorPalette.shadesMiddle, ColorPalette.shadesBottom),
                    bounds.top,
                    bounds.bottom + (bounds.bottom - bounds.top) * 0.25f
                ),
                alpha
            )
            EyeShape.Round -> drawPath(lens, scaleAlpha(ColorPalette.roundLensTint, 0.34f * alpha))
            EyeShape.Hearts -> drawPath(
                lens,
                Brush.verticalGradient(
                    listOf(ColorPalette.heartsLensTop, ColorPalette.heartsLensBottom),
                    bounds.top,
                    bounds.bottom
                ),
                alpha
            )
            EyeShape.Cinema -> drawPath(
                lens,
                scaleAlpha(
                    if (bounds.center.x < midX) ColorPalette.cinemaLensLeft else ColorPalette.cinemaLensRight,
                    0.62f * alpha
                )
            )
            EyeShape.Rosy -> drawPath(
                lens,
                Brush.verticalGradient(
                    listOf(
                        scaleAlpha(ColorPalette.rosyLensTop, 0.58f),
                        scaleAlpha(ColorPalette.rosyLensBottom, 0.4f)
                    ),
                    bounds.top,
                    bounds.bottom
                ),
                alpha
            )
        }
    }

    /**
     * The centre's y does not depend on side, so both lenses always share one height; drawGlasses
     * relies on this when it takes the bridge height from the left lens alone. x and widthScale
     * come from projectEye.
     */
    private fun lensPlacement(side: Float): LensPlacement {
        val (offsetX, widthScale) = projectEye(anatomy.eyeSpacing * side)
        val center = Offset(
            anatomy.centerX + offsetX,
            anatomy.eyeBaseY + anatomy.eyeOffsetY + anatomy.eyePitchShift * anatomy.pitch
        )
        return LensPlacement(center, widthScale, side)
    }

    private fun DrawScope.drawLens(
        style: EyeShape,
        lens: LensPlacement,
        colors: GlassesColors,
        alpha: Float,
        midX: Float
    ) {
        // Round frames get a thinner rim. The same width is the inset for the inner outline, so
        // the band between outer and inner is exactly the rim.
        val isRound = style == EyeShape.Round
        val rimWidth = if (isRound) 3.4f else 4.2f
        val outer = lensPath(style, lens, 0f)
        val inner = lensPath(style, lens, rimWidth)
        val bounds = inner.getBounds()
        // The glint shifts move highlights against the turn by 0.62 lens widths per unit of tilt,
        // plus a 4% push by side. They also move them up or down by half a lens height per unit of
        // pitch.
        val glintShiftX = -tilt * (bounds.right - bounds.left) * 0.62f -
            lens.side * (bounds.right - bounds.left) * 0.04f
        val glintShiftY = -anatomy.pitch * (bounds.bottom - bounds.top) * 0.5f
        // Even-odd fill leaves only the ring between the outer and inner outlines.
        val rim = Path()
        rim.fillType = PathFillType.EvenOdd
        rim.addPath(outer)
        rim.addPath(inner)
        // Layering order: glass fill inside the inner outline, then the rim in the frame colour,
        // then a shine gradient over a fixed 120 by 150 px span from the lens's top-left corner,
        // then highlights clipped to the inner outline.
        fillLens(style, inner, bounds, alpha, midX)
        drawPath(rim, scaleAlpha(colors.frame, alpha))
        drawPath(
            rim,
            Brush.linearGradient(
                listOf(colors.shine, colors.shine.copy(alpha = 0f)),
                Offset(bounds.left, bounds.top),
                Offset(bounds.left + 120f, bounds.top + 150f)
            ),
            alpha
        )
        clipPath(inner) {
            // Two streaks are rotated 24° about the lens centre. Each starts one lens height above
            // the top and is three heights long, so it still crosses the whole lens after
            // rotation. Round lenses get brighter streaks.
            rotate(24f, bounds.center) {
                drawRect(
                    scaleAlpha(Color.White, (if (isRound) 0.5f else 0.3f) * alpha),
                    Offset(
                        bounds.center.x - (bounds.right - bounds.left) * 0.36f + glintShiftX,
                        bounds.top - (bounds.bottom - bounds.top) + glintShiftY
                    ),
                    Size((bounds.right - bounds.left) * 0.24f, (bounds.bottom - bounds.top) * 3)
                )
                drawRect(
                    scaleAlpha(Color.White, (if (isRound) 0.4f else 0.22f) * alpha),
                    Offset(
                        bounds.center.x - (bounds.right - bounds.left) * 0.02f + glintShiftX,
                        bounds.top - (bounds.bottom - bounds.top) + glintShiftY
                    ),
                    Size((bounds.right - bounds.left) * 0.08f, (bounds.bottom - bounds.top) * 3)
                )
            }
            // A soft band across the lower quarter is 1.2 lens widths wide and starts 10% left of
            // the lens; the clip trims it to the lens shape.
            fillOval(
                this,
                scaleAlpha(Color.White, (if (isRound) 0.1f else 0.14f) * alpha),
                bounds.left - (bounds.right - bounds.left) * 0.1f,
                bounds.bottom - (bounds.bottom - bounds.top) * 0.26f,
                1.2f * (bounds.right - bounds.left),
                (bounds.bottom - bounds.top) * 0.5f
            )
            drawPath(
                ShapePaths.sparklePath(
                    Offset(
                        bounds.left + (bounds.right - bounds.left) * 0.24f + glintShiftX * 0.5f,
                        bounds.top + (bounds.bottom - bounds.top) * 0.26f + glintShiftY * 0.4f
                    ),
                    2 * abs(tilt) + 3.4f
                ),
                scaleAlpha(Color.White, 0.95f * alpha)
            )
        }
    }

    /**
     * The cap is narrower (size − 10) and flatter (0.32·size) than the other domes. The board sits
     * 4 px above its apex, and everything is tilted by a fixed −4° about origin.
     */
    private fun DrawScope.drawMortarboard() {
        val size = anatomy.size
        val skew = 10f
        val crownHeight = 0.32f * size
        val cap = buildCapPath(size - skew, crownHeight)
        val boardY = origin.y - crownHeight - 4f
        // A diamond 132 px wide and 32 px tall. Its back and front points shift by ±tilt·skew to
        // show the turn.
        val board = Path().apply {
            moveTo(origin.x - 66f, boardY)
            lineTo(origin.x + tilt * skew, boardY - 16f)
            lineTo(origin.x + 66f, boardY)
            lineTo(origin.x - tilt * skew, 16f + boardY)
            close()
        }
        val button = Offset(origin.x, boardY)
        // The cord anchor is the board's right corner pulled 10 px inward. The cord curves there
        // from the button, then drops 30 px almost straight.
        val cordEnd = Offset(origin.x + 66f - skew, boardY + 2f)
        val cord = Path().apply {
            moveTo(button.x, button.y)
            quadraticTo(origin.x + 33f, boardY + 6f, cordEnd.x, cordEnd.y)
            lineTo(cordEnd.x + 2f, cordEnd.y + 30f)
        }
        rotate(-4f, origin) {
            drawPath(cap, ColorPalette.pilotFabric)
            OutfitPainter.drawTassel(this, cap, origin.x - 0.2f * size - tilt * size * 0.25f, 14f, 0.14f)
            // The board is first filled in the shade colour 6 px lower, then again in place,
            // leaving a 6 px lower edge that reads as thickness.
            translate(top = 6f) {
                drawPath(board, ColorPalette.pilotShade)
            }
            drawPath(board, ColorPalette.pilotFabric)
            OutfitPainter.drawTassel(this, board, origin.x - 18f - tilt * 30f, 16f, 0.16f, 60f)
            // The cord and its end pieces rotate 30° per unit of sway around cordEnd, so they
            // swing from the board corner while the board keeps only the fixed −4°.
            rotate(anatomy.sway * 30f, cordEnd) {
                drawPath(
                    cord,
                    ColorPalette.ornament,
                    style = Stroke(3f, cap = StrokeCap.Round, join = StrokeJoin.Round)
                )
                drawPath(
                    OutfitPainter.roundRectPath(cordEnd.x - 4f, cordEnd.y + 26f, 12f, 20f, 5f),
                    ColorPalette.ornament
                )
                drawPath(
                    OutfitPainter.roundRectPath(cordEnd.x - 4f, cordEnd.y + 26f, 12f, 5f, 2f),
                    ColorPalette.ornamentShade
                )
            }
            // The button is drawn last so it covers the start of the cord.
            drawPath(OutfitPainter.ovalPath(button.x - 6f, button.y - 4f, 12f, 8f), ColorPalette.ornament)
        }
    }

    /**
     * inset shrinks the box by that amount on every side; drawLens calls this once with 0 and once
     * with the rim width. Before the style-specific shaping, the box is 1.16 eye widths times
     * widthScale wide and 0.9 eye heights tall.
     */
    private fun lensPath(style: EyeShape, lens: LensPlacement, inset: Float): Path {
        val eyeSize = anatomy.eyeSize
        val doubleInset = inset * 2
        val width = eyeSize.width * 1.16f * lens.widthScale - doubleInset
        val height = eyeSize.height * 0.9f - doubleInset
        val left = lens.center.x - width / 2
        val top = lens.center.y - height / 2
        val right = left + width
        val bottom = top + height
        return when (style) {
            EyeShape.Shades -> {
                val path = Path()
                // The top corners are cut 20% of the width in, and the sides curve down to a
                // shoulder 24% down. The bottom curve controls move by lens.side·0.04·height, so
                // the left and right lenses come out mirrored.
                val sag = 0.1f * height
                val corner = 0.2f * width
                path.moveTo(left + corner, top)
                path.lineTo(right - corner, top)
                val shoulder = height * 0.24f + top
                path.quadraticTo(right, top, right, shoulder)
                val base = width * 0.26f
                path.quadraticTo(lens.side * sag * 0.4f + right, bottom, right - base, bottom)
                path.lineTo(base + left, bottom)
                path.quadraticTo(lens.side * sag * 0.4f + left, bottom, left, shoulder)
                path.quadraticTo(left, top, left + corner, top)
                path.close()
                path
            }
            EyeShape.Round -> {
                // The diameter is the smaller of 1.1 eye widths (less both insets) and the lens
                // height. Only the horizontal axis is then multiplied by widthScale.
                val diameter = min(eyeSize.width * 1.1f - doubleInset, height)
                OutfitPainter.ovalPath(
                    lens.center.x - lens.widthScale * diameter / 2,
                    lens.center.y - diameter / 2,
                    lens.widthScale * diameter,
                    diameter
                )
            }
            EyeShape.Hearts -> {
                // The heart is centred 0.13 eye heights above the lens centre, and its size
                // subtracts inset once. asAndroidPath on an Android-backed Path exposes the same
                // underlying path, so the matrix reshapes the Path that is returned. The y factor
                // of 1 leaves heights unchanged.
                val path = ShapePaths.heartPath(
                    Offset(lens.center.x, lens.center.y - eyeSize.height * 0.13f),
                    eyeSize.height * 0.56f - inset
                )
                val androidPath = path.asAndroidPath()
                val matrix = Matrix()
                matrix.setScale(lens.widthScale, 1f, lens.center.x, 0f)
                androidPath.transform(matrix)
                path
            }
            EyeShape.Cinema -> OutfitPainter.roundRectPath(left, top, width, height, min(width, height) * 0.22f)
            EyeShape.Rosy -> {
                // Same construction as Round, but with a slightly larger cap on the diameter: 1.16
                // eye widths or 1.04 lens heights.
                val diameter = min(eyeSize.width * 1.16f - doubleInset, height * 1.04f)
                OutfitPainter.ovalPath(
                    lens.center.x - lens.widthScale * diameter / 2,
                    lens.center.y - diameter / 2,
                    lens.widthScale * diameter,
                    diameter
                )
            }
        }
    }

    /**
     * The cone runs from base corners 30 px either side of origin up to a rounded tip 80 px above.
     * Its bottom edge sags through origin.y+12. The whole hat leans 9° plus 10° per unit of tilt.
     */
    private fun DrawScope.drawPartyHat() {
        val tip = Offset(origin.x + 3f, origin.y - 80f)
        val cone = Path().apply {
            moveTo(origin.x - 30f, origin.y + 2f)
            lineTo(tip.x - 4f, tip.y + 5f)
            quadraticTo(tip.x, tip.y - 4f, tip.x + 4f, tip.y + 5f)
            lineTo(origin.x + 30f, origin.y + 2f)
            quadraticTo(origin.x, origin.y + 12f, origin.x - 30f, origin.y + 2f)
            close()
        }
        rotate(9 + tilt * 10f, origin) {
            drawPath(cone, ColorPalette.beretFabric)
            clipPath(cone) {
                // Five 8 px stripes step 19 px upward and shift 16·tilt. Each is rotated −22°
                // about a point 40 px above origin, and the clip keeps them inside the cone.
                repeat(5) { index ->
                    rotate(-22f, Offset(origin.x, origin.y - 40f)) {
                        drawPath(
                            OutfitPainter.rectPath(origin.x - 60f, origin.y - 12f - index * 19 + 16 * tilt, 120f, 8f),
                            ColorPalette.ornament
                        )
                    }
                }
            }
            OutfitPainter.fillShifted(this, cone, scaleAlpha(ColorPalette.beretShade, 0.35f), 16f, 0f)
            OutfitPainter.drawTassel(this, cone, origin.x - 8f - tilt * 16f, 7f, 0.38f, 19f)
            // Six ovals 11 px apart start at origin.x−33. The y offset 4·sin(index·π/5) is 0 at
            // both ends and about 3.8 px at indices 2 and 3, following the sagging base.
            repeat(6) { index ->
                drawPath(
                    OutfitPainter.ovalPath(
                        origin.x - 33f + index * 11,
                        origin.y - 3f + 4 * sin(index * 3.1415927f / 5),
                        12f,
                        11f
                    ),
                    ColorPalette.trim
                )
            }
            drawPath(OutfitPainter.ovalPath(tip.x - 10f, tip.y - 10f, 20f, 20f), ColorPalette.trim)
            drawPath(
                OutfitPainter.ovalPath(tip.x - 6f - tilt * 4f, tip.y - 7f, 7f, 6f),
                scaleAlpha(Color.White, 0.85f)
            )
        }
    }

    /**
     * The crown is a trapezoid widening from 0.44·size each side at the base to the top oval's
     * edges less 4 px. The top oval is 1.2·size wide and 26 px tall, centred 36 px above origin
     * and shifted 6·tilt.
     */
    private fun DrawScope.drawPilotCap() {
        val size = anatomy.size
        val topCenter = Offset(origin.x + tilt * 6f, origin.y - 36f)
        val crownTop = Rect(topCenter.x - size * 0.6f, topCenter.y - 13f, topCenter.x + size * 0.6f, topCenter.y + 13f)
        val crownHalfWidth = 0.44f * size
        val crown = Path().apply {
            moveTo(origin.x - crownHalfWidth, origin.y)
            lineTo(crownTop.left + 4f, topCenter.y)
            lineTo(crownTop.right - 4f, topCenter.y)
            lineTo(origin.x + crownHalfWidth, origin.y)
            close()
        }
        val band = OutfitPainter.roundRectPath(origin.x - 0.45f * size, origin.y - 16f, size * 0.9f, 18f, 6f)
        val visorCenter = Offset(origin.x + 30 * tilt, origin.y + 1f)
        val visorWidth = (0.82f - abs(tilt) * 0.22f) * size
        val visor = Path().apply {
            moveTo(visorCenter.x - visorWidth / 2, visorCenter.y - 2f)
            quadraticTo(visorCenter.x, visorCenter.y + 22f, visorCenter.x + visorWidth / 2, visorCenter.y - 2f)
            close()
        }
        val badge = Offset(origin.x + 16 * tilt, origin.y - 24f)
        val topPath = Path()
        topPath.addOval(crownTop)
        drawPath(crown, ColorPalette.pilotFabric)
        OutfitPainter.fillShifted(this, crown, scaleAlpha(ColorPalette.pilotShade, 0.6f), 12f, 0f)
        // A copy of the top oval, 4 px lower in the shade colour, is drawn before the top, leaving
        // a dark lip under it.
        val topShadow = Path()
        topShadow.addOval(crownTop.translate(0f, 4f))
        drawPath(topShadow, ColorPalette.pilotShade)
        drawPath(topPath, ColorPalette.pilotTop)
        OutfitPainter.drawTassel(this, topPath, topCenter.x - 0.26f * size - tilt * 18f, 18f, 0.16f, 62f)
        drawPath(band, ColorPalette.pilotShade)
        val braidHalfWidth = 0.42f * size
        drawLine(
            ColorPalette.ornament,
            Offset(origin.x - braidHalfWidth, origin.y - 3f),
            Offset(origin.x + braidHalfWidth, origin.y - 3f),
            3f,
            StrokeCap.Round
        )
        // The two badge wings sit 11 px out on each side and are rotated ∓10° about the badge
        // centre. The ring, disc and highlight drawn after them cover their inner ends.
        for (side in floatArrayOf(-1f, 1f)) {
            rotate(-10 * side, badge) {
                drawPath(
                    OutfitPainter.ovalPath(badge.x + side * 11 - 9f, badge.y - 3.5f, 18f, 7f),
                    ColorPalette.ornament
                )
            }
        }
        drawPath(OutfitPainter.ovalPath(badge.x - 6.5f, badge.y - 6.5f, 13f, 13f), ColorPalette.ornamentShade)
        drawPath(OutfitPainter.ovalPath(badge.x - 5f, badge.y - 6f, 10f, 10f), ColorPalette.ornament)
        drawPath(
            OutfitPainter.ovalPath(badge.x - 3f - tilt * 1.5f, badge.y - 4.5f, 3.5f, 3f),
            scaleAlpha(Color.White, 0.9f)
        )
        // The visor is drawn last, over the band and braid. It bows from visorCenter.y−2 down to
        // about 10 px lower. Its width is 0.82·size at tilt 0 and 0.6·size at tilt ±1.
        drawPath(visor, ColorPalette.pilotShade)
        OutfitPainter.drawTassel(this, visor, visorCenter.x - visorWidth * 0.18f - tilt * 10f, 14f, 0.28f, 64f)
    }

    /**
     * The stem starts 6 px right of origin, shifted 10·tilt, and curves up to a tip 24 px higher
     * and 2 px left. Both leaves attach at the tip, and everything rotates 14° per unit of sway
     * about the stem base, so the sprout sways from its root.
     */
    private fun DrawScope.drawSprout() {
        val base = Offset(origin.x + 6 + 10 * tilt, origin.y - 15f)
        val tip = Offset(base.x - 2f, base.y - 24f)
        val stem = Path()
        stem.moveTo(base.x, base.y)
        stem.quadraticTo(base.x + 9f, base.y - 18f, tip.x, tip.y)
        rotate(anatomy.sway * 14, base) {
            OutfitPainter.strokeOutline(this, stem, ColorPalette.leafDark, 5f, StrokeCap.Round)
            drawLeaf(tip, -1f)
            drawLeaf(tip, 1f)
            drawPath(
                OutfitPainter.ovalPath(base.x - 9f, base.y - 3f, 18f, 8f),
                scaleAlpha(ColorPalette.leafDark, 0.35f)
            )
        }
    }

    /**
     * side's sign mirrors the leaf: side 1 reaches right and side −1 left. The tip lies 28 px out
     * and 8 px up. The upper edge bulges toward 18 px above the base and the lower edge dips
     * toward 6 px below. The vein runs to 0.8 of the reach.
     */
    private fun DrawScope.drawLeaf(base: Offset, side: Float) {
        val leaf = Path()
        leaf.moveTo(base.x, base.y)
        val reach = side * 28f
        val control = 0.45f * reach
        leaf.quadraticTo(base.x + control, base.y - 18f, base.x + reach, base.y - 8f)
        leaf.quadraticTo(base.x + 0.6f * reach, base.y + 6f, base.x, base.y)
        leaf.close()
        val vein = Path()
        vein.moveTo(base.x, base.y)
        vein.quadraticTo(base.x + control, base.y - 8f, base.x + 0.8f * reach, base.y - 12f)
        drawPath(leaf, ColorPalette.leafLight)
        OutfitPainter.fillShifted(this, leaf, scaleAlpha(ColorPalette.leafDark, 0.4f), 0f, 5f)
        OutfitPainter.strokeOutline(this, vein, scaleAlpha(ColorPalette.leafDark, 0.7f), 1.6f, StrokeCap.Round)
        OutfitPainter.drawTassel(this, leaf, base.x + reach * 0.35f, 5f, 0.4f, 40 * side)
    }

    // Projects a horizontal eye offset onto the turned head: screen offset and horizontal squash.
    private fun projectEye(offset: Float): Pair<Float, Float> {
        // Treats the head as a circle of radius headRadius seen from above. An eye at offset has
        // depth √(r²−o²), and turning by angle gives the screen offset cos·o + depth·sin. The
        // squash is the turned foreshortening √(1−(x/r)²) over the resting one, clamped to
        // 0.22–1.12. Example: r 50, offset 20 and sin 0.5 give offset 40.2 and squash 0.593/0.917
        // ≈ 0.65.
        val radius = anatomy.headRadius
        // Clamping to 0 keeps the root real when |offset| exceeds the radius. The 0.04 and 0.02
        // floors below keep both widths above zero, so the division always has a positive
        // denominator.
        val depth = sqrt(max(radius * radius - offset * offset, 0f))
        val projected = cos(anatomy.angle) * offset + depth * sin(anatomy.angle)
        val restRatio = offset / radius
        val restWidth = sqrt(max(1 - restRatio * restRatio, 0.04f))
        val turnedRatio = projected / radius
        val turnedWidth = sqrt(max(1 - turnedRatio * turnedRatio, 0.02f))
        return projected to min(max(turnedWidth / restWidth, 0.22f), 1.12f)
    }

    private fun DrawScope.drawSweatband() {
        // The half-width grows with the edge's y: top −3 gives about 44.1 px and bottom 15 gives
        // about 60.9 px, so the band flares downward. Both edges bow 14 px down through bulgeX.
        fun bandPath(base: Offset, bulgeX: Float, top: Float, bottom: Float): Path {
            val topHalfWidth = (top + 1) * 13 / 14 + 46
            val bottomHalfWidth = 46 + 13 * (1 + bottom) / 14
            val path = Path()
            path.moveTo(base.x - topHalfWidth, base.y + top)
            path.quadraticTo(bulgeX, base.y + top + 14, base.x + topHalfWidth, base.y + top)
            path.lineTo(base.x + bottomHalfWidth, base.y + bottom)
            path.quadraticTo(bulgeX, base.y + bottom + 14, base.x - bottomHalfWidth, base.y + bottom)
            path.close()
            return path
        }

        // The bulge follows the turn, 28 px per unit of tilt. The main band spans 3 px above
        // origin to 15 px below.
        val bulgeX = origin.x + 28 * tilt
        val band = bandPath(origin, bulgeX, -3f, 15f)
        drawPath(band, ColorPalette.beanieFabric)
        OutfitPainter.fillShifted(this, band, scaleAlpha(ColorPalette.beanieStripe, 0.7f), 0f, 8f)
        // A narrower stripe between 4.2 and 8.4 px below origin uses the same bowed shape.
        drawPath(bandPath(origin, bulgeX, 4.2f, 8.4f), ColorPalette.chefShade)
        clipPath(band) {
            // Seventeen dot columns 6.5 px apart run from origin.x−52 to origin.x+52. lift = 7·(1
            // − min(d/60, 1)²), where d is the distance from bulgeX: 7 px at the bulge, 5.25 at 30
            // px and 0 beyond 60, roughly matching the bowed edges. The second row sits 13 px
            // lower and 3 px right.
            repeat(17) { index ->
                val x = origin.x - 52 + index * 6.5f
                val lift = 7 * (1 - min(abs(x - bulgeX) / 60, 1f).pow(2))
                val left = x - 0.9f
                drawPath(
                    OutfitPainter.roundRectPath(left, origin.y + lift - 2.6f, 1.8f, 4.4f, 0.9f),
                    scaleAlpha(ColorPalette.beanieStripe, 0.35f)
                )
                drawPath(
                    OutfitPainter.roundRectPath(left + 3, origin.y + lift + 10.4f, 1.8f, 4.4f, 0.9f),
                    scaleAlpha(ColorPalette.beanieStripe, 0.35f)
                )
            }
        }
        OutfitPainter.drawTassel(this, band, origin.x - 26f - tilt * 24f, 12f, 0.24f, 24f)
    }

    /**
     * Returns a fixed colour triple per style, independent of tilt and alpha; drawGlasses and
     * drawLens apply alpha when they use it.
     */
    private fun glassesColors(style: EyeShape): GlassesColors = when (style) {
        EyeShape.Shades -> GlassesColors(ColorPalette.pilotShade, Color(0xFF4A5470), ColorPalette.ornament)
        EyeShape.Round -> GlassesColors(ColorPalette.roundFrame, Color(0xFFC99A6E), ColorPalette.ornament)
        EyeShape.Hearts -> GlassesColors(ColorPalette.beretShade, Color(0xFFFFB3CB), Color.White)
        EyeShape.Cinema -> GlassesColors(Color(0xFFF7F3EA), Color.White, Color(0xFFF7F3EA))
        EyeShape.Rosy -> GlassesColors(Color(0xFFD9667F), Color(0xFFFFC7D5), ColorPalette.ornament)
    }

    /**
     * The body narrows from 70 px across near the top to 62 at the foot, under a curved crown. The
     * brim oval is drawn first so the body covers its back half, all rotated a fixed −6° about
     * origin.
     */
    private fun DrawScope.drawTopHat() {
        val body = Path().apply {
            moveTo(origin.x - 31f, origin.y - 2f)
            lineTo(origin.x - 35f, origin.y - 58f)
            quadraticTo(origin.x, origin.y - 70f, origin.x + 35f, origin.y - 58f)
            lineTo(origin.x + 31f, origin.y - 2f)
            close()
        }
        val band = OutfitPainter.rectPath(origin.x - 40f, origin.y - 19f, 80f, 13f)
        rotate(-6f, origin) {
            val brim = OutfitPainter.ovalPath(origin.x - 56f, origin.y - 9f, 112f, 20f)
            drawPath(brim, ColorPalette.pilotShade)
            drawPath(body, ColorPalette.topHatFabric)
            OutfitPainter.drawTassel(this, body, origin.x - 12f - tilt * 30f, 12f, 0.2f, 3f)
            OutfitPainter.drawTassel(this, body, origin.x + 4f - tilt * 30f, 3f, 0.16f, 3f)
            // The band and the outlined buckle, 12 by 17 px and shifted 26·tilt, are both kept
            // inside the body outline.
            OutfitPainter.fillClipped(this, band, ColorPalette.beanieFabric, body)
            clipPath(body) {
                drawRoundRect(
                    ColorPalette.ornament,
                    Offset(origin.x + 26 * tilt - 6f, origin.y - 21f),
                    Size(12f, 17f),
                    CornerRadius(3f, 3f),
                    style = Stroke(2.6f)
                )
            }
            // Redraws the front lip of the brim in the hat colour. The oval is clipped to a strip
            // starting 3 px above origin, so only its lower part covers the foot of the body.
            OutfitPainter.fillClipped(
                this,
                OutfitPainter.ovalPath(origin.x - 56f, origin.y - 12f, 112f, 17f),
                ColorPalette.topHatFabric,
                OutfitPainter.rectPath(origin.x - 60f, origin.y - 3f, 120f, 14f)
            )
            // A faint curved shine along the brim front, shifted 8·tilt, is stroked last over
            // everything.
            val shine = Path().apply {
                moveTo(origin.x - 44f - tilt * 8f, origin.y + 1f)
                quadraticTo(
                    origin.x - 28f - tilt * 8f,
                    origin.y + 4.5f,
                    origin.x - 8f - tilt * 8f,
                    origin.y + 4f
                )
            }
            OutfitPainter.strokeOutline(this, shine, scaleAlpha(Color.White, 0.22f), 2f, StrokeCap.Round)
        }
    }

    /**
     * Drawing order: arms first, so lens rims cover their inner ends, then the bridge, then both
     * lenses, then the pins on top.
     */
    fun DrawScope.drawGlasses(style: EyeShape, alpha: Float) {
        val left = lensPlacement(-1f)
        val right = lensPlacement(1f)
        val eyeSize = anatomy.eyeSize
        val colors = glassesColors(style)
        val armReach = anatomy.headRadius * 0.98f
        // The bridge height is taken from the left lens only, since both lenses share one centre
        // y. Hearts use 0.16 eye heights above centre instead of 0.24, so their bridge sits lower.
        val bridgeY = left.center.y - eyeSize.height * (if (style == EyeShape.Hearts) 0.16f else 0.24f)
        for (lens in listOf(left, right)) {
            val hinge = Offset(lens.center.x + lens.side * eyeSize.width * 0.57f * lens.widthScale, bridgeY + 2f)
            // Each ear point lies headRadius·0.98·cos(angle) to its side plus 30·tilt. As the head
            // turns, both ears slide and the distance from hinge to ear changes for each arm.
            val ear = Offset(
                anatomy.centerX + lens.side * armReach * cos(anatomy.angle) + 30 * tilt,
                bridgeY - 5f
            )
            val arm = Path()
            arm.moveTo(hinge.x, hinge.y)
            arm.quadraticTo((hinge.x + ear.x) / 2, bridgeY - 7f, ear.x, ear.y)
            OutfitPainter.strokeOutline(this, arm, scaleAlpha(colors.frame, alpha), 4.6f, StrokeCap.Round)
        }
        // The bridge runs from the inner edge of the left lens to the inner edge of the right,
        // arching through a control point 10 px above its ends.
        val bridgeLevel = bridgeY + 3f
        val bridge = Path()
        bridge.moveTo(left.center.x + eyeSize.width * 0.5f * left.widthScale, bridgeLevel)
        bridge.quadraticTo(
            (left.center.x + right.center.x) / 2,
            bridgeY - 7f,
            right.center.x - eyeSize.width * 0.5f * right.widthScale,
            bridgeLevel
        )
        OutfitPainter.strokeOutline(
            this,
            bridge,
            scaleAlpha(colors.frame, alpha),
            if (style == EyeShape.Round) 3.6f else 5.4f,
            StrokeCap.Round
        )
        // Both lenses get the midpoint of the two centres as midX, so Cinema's per-side colour is
        // decided by each lens centre.
        drawLens(style, left, colors, alpha, (left.center.x + right.center.x) / 2)
        drawLens(style, right, colors, alpha, (left.center.x + right.center.x) / 2)
        for (lens in listOf(left, right)) {
            // Each pin sits on the lens's outer edge, half a scaled eye width from its centre
            // along side, at bridge level. A small white dot on it shifts by tilt.
            val pin = Offset(lens.center.x + lens.side * eyeSize.width * 0.5f * lens.widthScale, bridgeLevel)
            fillOval(this, scaleAlpha(colors.pin, alpha), pin.x - 2.3f, pin.y - 2.3f, 4.6f, 4.6f)
            fillOval(
                this,
                scaleAlpha(Color.White, 0.9f * alpha),
                pin.x - 1.4f - tilt,
                pin.y - 1.6f,
                1.6f,
                1.6f
            )
        }
    }

    /**
     * Each HatStyle maps to one routine. Crown is handed to OutfitPainter.drawCrown with origin,
     * the head angle and tilt.
     */
    fun DrawScope.drawHat(style: HatStyle) {
        when (style) {
            HatStyle.Cap -> drawCap()
            HatStyle.Party -> drawPartyHat()
            HatStyle.Crown -> OutfitPainter.drawCrown(this, origin, anatomy.angle, tilt)
            HatStyle.Beanie -> drawBeanie()
            HatStyle.TopHat -> drawTopHat()
            HatStyle.Pilot -> drawPilotCap()
            HatStyle.Chef -> drawChef()
            HatStyle.Sweatband -> drawSweatband()
            HatStyle.FlowerCrown -> drawFlower()
            HatStyle.Beret -> drawBeret()
            HatStyle.Sprout -> drawSprout()
            HatStyle.Mortarboard -> drawMortarboard()
        }
    }
}
