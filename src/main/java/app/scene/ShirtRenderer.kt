/*
 * Paints an avatar's upper-body garment in one of ten styles onto a Compose DrawScope, sized from
 * pose values read from the given AvatarView. At construction the renderer derives a fixed frame
 * from the anatomy: a shifted horizontal center, top, bottom, a middle line and the body height.
 * Most shapes are placed against that frame on a 240 by 300 canvas. draw picks a style routine,
 * which first fills the shared outline path and then layers prints, collars, stripes and hems
 * through private helpers, mostly inside clipPath blocks on the outline or the torso. The frame
 * and outline are fixed per instance, while the hoodie drawstrings read the anatomy's swing on
 * every call.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.translate
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Frame values are read from the anatomy once, here, so a later pose change is not reflected until
 * a new renderer is built.
 */
internal class ShirtRenderer(private val anatomy: AvatarView) {
    /**
     * Logical canvas size. Full-width bands and rows run from x 0 to canvasWidth, and buildClip
     * uses canvasHeight as its mask height.
     */
    private val canvasWidth = 240f
    private val canvasHeight = 300f

    /**
     * Kotlin's sin works in radians, so a torsoAngle of 0.1 moves the garment center about 7.39
     * units right of bodyCenterX.
     */
    private val centerX = anatomy.bodyCenterX + 74f * sin(anatomy.torsoAngle)
    /**
     * The garment starts 10 units above the shoulders and ends 12 units above the torso's lowest
     * point, so the rounded hem can bulge below bottomY without leaving the torso.
     */
    private val topY = anatomy.shoulderY - 10
    private val bottomY = anatomy.torsoPath.getBounds().bottom - 12
    /**
     * For example, topY 60 and bottomY 260 give bodyHeight 200 and midY 172, 56 percent of the way
     * down.
     */
    private val midY = topY + (bottomY - topY) * 0.56f
    private val bodyHeight = bottomY - topY

    /**
     * Built on first use, after all frame values above are set. Every style then reuses this same
     * Path object.
     */
    private val outline by lazy { buildBodyPath() }

    /**
     * Because this is a member extension, callers invoke it on a DrawScope from inside the
     * renderer's scope, for example with(renderer) { draw(style) }.
     */
    fun DrawScope.draw(style: ClothingStyle) {
        when (style) {
            ClothingStyle.Tee -> drawTee(this)
            ClothingStyle.Hoodie -> drawHoodie(this)
            ClothingStyle.Tuxedo -> drawTuxedo(this)
            ClothingStyle.Kimono -> drawKimono(this)
            // Mariniere stripes are 6 units thick with baselines 13 units apart.
            ClothingStyle.Mariniere -> drawStripes(this, ColorPalette.stripe, 6f, 13f)
            ClothingStyle.Hawaiian -> drawHawaiianPrint(this)
            ClothingStyle.Flamenco -> drawPolkaDots(this)
            ClothingStyle.Jersey -> drawJersey(this)
            ClothingStyle.Sweater -> drawSweater(this)
            ClothingStyle.Overalls -> drawOveralls(this)
        }
    }

    /**
     * Fill, collar shading, a clipped sparkle print at half body height, then the neckline hem
     * stroked 6 wide.
     */
    private fun drawTee(scope: DrawScope) {
        val path = outline
        val shirtColor = ColorPalette.shirtBody
        val neckColor = ColorPalette.shirtTrim

        scope.drawPath(path, shirtColor)
        drawCollar(scope, path, neckColor)

        // Chest Print
        val sparkCenter = Offset(centerX, topY + bodyHeight * 0.5f)
        val sparkPath = sparklePath(sparkCenter, 18f)
        fillClipped(
            scope,
            sparkPath,
            ColorPalette.pale,
            path
        )
        drawHem(scope, neckColor, 6f)
    }

    /**
     * Layers from bottom to top: body fill, collar, a translucent trapezoid, a lower band, the
     * neckline hem and two drawstrings.
     */
    private fun drawHoodie(scope: DrawScope) {
        val path = outline
        val shirtColor = ColorPalette.hoodieBody
        val detailColor = ColorPalette.hoodieTrim

        scope.drawPath(path, shirtColor)
        drawCollar(scope, path, detailColor)

        // The trapezoid is 60 wide at midY + 2 and widens to 80 at midY + 30.
        val hood = Path().apply {
            moveTo(centerX - 30f, midY + 2f)
            lineTo(centerX + 30f, midY + 2f)
            lineTo(centerX + 40f, midY + 30f)
            lineTo(centerX - 40f, midY + 30f)
            close()
        }
        fillClipped(scope, hood, detailColor.scaleAlpha(0.75f), path)

        // This band sits 8 above bottomY and is 24 tall, so it reaches past bottomY and is cut by
        // the outline clip.
        drawStripe(scope, bottomY - 8f, 24f, detailColor, detailColor, path)
        drawHem(scope, detailColor, 14f)

        // Drawstrings
        floatArrayOf(-1f, 1f).forEach { side ->
            scope.clipPath(path) {
                // Each string pivots about its top point, tilting 3 degrees outward plus 16
                // degrees per unit of swing. The left string is 25 long and its tip starts at topY
                // + 31; the right string is 35 long with its tip at topY + 41. Each tip overlaps
                // the last 4 units of its string. Inside clipPath and rotate the receiver is the
                // same DrawScope as scope, so the helper calls are clipped and rotated.
                rotate(side * 3f + anatomy.swing * 16f, Offset(centerX + side * 9f, topY + 10f)) {
                    // Strings
                    fillRoundedBox(scope, ColorPalette.pale, centerX + side * 9f - 2f, topY + 10f, 4f, 30f + side * 5f, 2f)
                    // Tips
                    fillRoundedBox(scope, ColorPalette.darkAccent, centerX + side * 9f - 3f, topY + 36f + side * 5f, 6f, 7f, 2f)
                }
            }
        }
    }

    /**
     * The shirt fill and buttons go down first, so the jacket panels paint over them wherever they
     * overlap.
     */
    private fun drawTuxedo(scope: DrawScope) {
        val path = outline
        val chestZone = midY + 6f
        val shirtColor = ColorPalette.pale
        val jacketColor = ColorPalette.tuxedoJacket
        val lapelColor = ColorPalette.tuxedoLapel

        scope.drawPath(path, shirtColor)
        // Three buttons centered at topY + 22, + 33 and + 44.
        drawButtonRow(scope, jacketColor, 3, topY + 22f, 11f, path)

        // Lapels
        floatArrayOf(-1f, 1f).forEach { side ->
            val lapel = Path().apply {
                // Each panel runs from the chest point up to the shoulder, out 240 units to the
                // canvas side, and down past the hem. It then returns on the opposite side of
                // center, so the two panels overlap in a 4-unit strip below chestZone. The shirt
                // shows only in the V above it.
                moveTo(centerX + side * 2f, chestZone)
                lineTo(centerX + side * 32f, topY - 20f)
                lineTo(centerX + side * 240f, topY - 20f)
                lineTo(centerX + side * 240f, bottomY + 30f)
                lineTo(centerX - side * 2f, bottomY + 30f)
                lineTo(centerX - side * 2f, chestZone)
                close()
            }
            // combinePaths with the outline keeps the oversized panel within the body shape.
            val clipped = combinePaths(lapel, path)
            scope.drawPath(clipped, ColorPalette.tuxedoJacket)

            // A triangle from the shoulder point down to the chest, in the lapel color.
            val innerLapel = Path().apply {
                moveTo(centerX + side * 32f, topY - 20f)
                lineTo(centerX + side * 2f, chestZone)
                lineTo(centerX + side * 27f, chestZone - 22f)
                close()
            }
            fillClipped(scope, innerLapel, lapelColor, path)
        }

        // The collar is drawn after the jacket so its shading and sheen lie over both shirt and
        // lapels.
        drawCollar(scope, path, ColorPalette.tuxedoCollar)

        // Bow tie
        fillClipped(
            scope,
            ovalPath(centerX - 4.4f, chestZone + 8f, 8.8f, 8.8f),
            ColorPalette.tuxedoLapel,
            path
        )
    }

    /**
     * Flowers on the base color, then collar, a tilted ornament bar, two crossing trims, a waist
     * band, a thin ornament line and a round clasp with a highlight.
     */
    private fun drawKimono(scope: DrawScope) {
        val path = outline
        val rightSleeve = Offset(centerX + 5f, topY + 40f)

        // Offsets from (centerX, topY), one flower per entry.
        val sleeveOrigins = listOf(
            Offset(-50f, 24f),
            Offset(-30f, 82f),
            Offset(46f, 20f),
            Offset(52f, 80f),
            Offset(-62f, 94f),
            Offset(8f, 92f),
            Offset(28f, 96f),
            Offset(-4f, 76f)
        )

        val baseColor = ColorPalette.kimonoBody

        scope.drawPath(path, baseColor)
        scope.clipPath(path) {
            sleeveOrigins.forEachIndexed { index, origin ->
                val ox = centerX + origin.x
                val oy = topY + origin.y
                val center = Offset(ox, oy)
                // Entries 0, 3 and 6 get radius 11; the rest get 8.
                scope.drawFlower(center, if (index % 3 == 0) 11f else 8f)
            }
        }
        drawCollar(scope, path, ColorPalette.kimonoTrim)
        scope.clipPath(path) {
            // The 8-by-32 bar is tilted 14 degrees about a point at midY, 22 right of center.
            rotate(14f, Offset(centerX + 22f, midY)) {
                fillRoundedBox(scope, ColorPalette.ornament, centerX + 18f, midY - 32f, 8f, 32f, 2.5f)
            }
        }

        scope.clipPath(path) {
            // Two diagonal trims cross the body. The first runs from upper left to rightSleeve,
            // and the second from upper right down to just left of center.
            drawTrim(scope, Offset(centerX - 58f, topY - 12f), rightSleeve, ColorPalette.kimonoSash)
            val sash = Offset(centerX + 62f, topY - 12f)
            val sashBack = Offset(centerX - 10f, topY + 50f)
            drawTrim(scope, sash, sashBack, ColorPalette.kimonoSash)
        }
        // The band starts 6 above midY and is 26 tall, using the flamenco colors.
        drawStripe(scope, midY - 6f, 26f, ColorPalette.flamencoBody, ColorPalette.flamencoTrim, path)

        scope.clipPath(path) {
            drawPath(
                rectPath(0f, midY + 5f, canvasWidth, 3.4f),
                ColorPalette.ornament
            )
        }
        // The clasp is 14 by 13 at midY, with a smaller translucent white highlight inset 3 right
        // and 2 down from its corner.
        fillEllipse(scope, ColorPalette.ornament, centerX - 7f, midY, 14f, 13f)
        fillEllipse(scope, Color.White.scaleAlpha(0.7f), centerX - 4f, midY + 2f, 5f, 4f)
    }

    /**
     * A shirt with a denim bib below bodySeam, shoulder straps, an upper bib panel with a stitched
     * pocket outline, strap buttons and a waist line.
     */
    private fun drawOveralls(scope: DrawScope) {
        val path = outline
        val bodySeam = midY - 4f
        // Everything in the outline from bodySeam down.
        val bibPath = buildClip(bodySeam, path)
        // The panel spans topY + 26 to midY + 8, 56 wide and centered.
        val strapLayer = roundRectPath(
            centerX - 28f,
            topY + 26f,
            56f,
            midY - topY - 18f,
            7f
        )

        scope.drawPath(path, ColorPalette.overallsShirt)
        drawCollar(scope, path, ColorPalette.overallsCollar)
        scope.drawPath(bibPath, ColorPalette.denim)
        fillShifted(scope, bibPath, ColorPalette.denimStitch.scaleAlpha(0.55f), 14f, 6f)

        scope.clipPath(path) {
            floatArrayOf(-1f, 1f).forEach { side ->
                val color = ColorPalette.denim
                // The straps run from 38 units either side of center at topY - 10 inward to 21
                // units at topY + 32, 11 wide.
                drawLine(
                    color,
                    Offset(centerX + side * 38f, topY - 10f),
                    Offset(centerX + side * 21f, topY + 32f),
                    11f
                )
            }

            drawPath(strapLayer, ColorPalette.denim)
            drawPath(
                roundRectPath(centerX - 14f, topY + 40f, 28f, 17f, 5f),
                ColorPalette.denimStitch,
                style = Stroke(width = 2.4f)
            )

            // Each button is 8.8 wide starting 4.4 left of x and at topY + 28, so it is centered
            // on its strap's lower end at centerX ± 21.
            floatArrayOf(-1f, 1f).forEach { side ->
                fillEllipse(scope, ColorPalette.ornament, centerX + side * 21f - 4.4f, topY + 28f, 8.8f, 8.8f)
            }
        }

        // The waist line is clipped to the bib, not the whole outline.
        fillClipped(
            scope,
            rectPath(0f, midY - 1f, canvasWidth, 2.4f),
            ColorPalette.ornament.scaleAlpha(0.8f),
            bibPath
        )
    }

    /**
     * Two stacked bands, collar, a clipped two-part ornament mark near a quarter of the body
     * height, then a pale hem.
     */
    private fun drawJersey(scope: DrawScope) {
        val path = outline
        val shirtColor = ColorPalette.jerseyBody
        val trimColor = ColorPalette.pale
        val secondsColor = ColorPalette.darkAccent
        val accentColor = ColorPalette.jerseyTrim

        scope.drawPath(path, shirtColor)
        // Bands start at 30 percent of bodyHeight and 26 units lower, each 13 tall with a darker
        // lower part.
        drawStripe(scope, topY + bodyHeight * 0.30f, 13f, trimColor, secondsColor, path)
        drawStripe(scope, topY + bodyHeight * 0.30f + 26f, 13f, trimColor, secondsColor, path)

        drawCollar(scope, path, accentColor)

        scope.clipPath(path) {
            val logo = ColorPalette.ornament
            // A 9-by-38 upright bar, plus a 12-by-8 bar rotated -38 degrees about a point 6 below
            // the upright bar's top.
            fillRoundedBox(scope, logo, centerX - 4f, topY + bodyHeight * 0.26f, 9f, 38f, 2.5f)
            rotate(-38f, Offset(centerX, topY + bodyHeight * 0.26f + 6f)) {
                fillRoundedBox(scope, ColorPalette.ornament, centerX - 12f, topY + bodyHeight * 0.26f + 4f, 12f, 8f, 2.5f)
            }
        }

        drawHem(scope, trimColor, 6f)
    }

    /**
     * A knit fill with one zigzag line, two rows of diamonds, then collar, a lower band and the
     * hem.
     */
    private fun drawSweater(scope: DrawScope) {
        val path = outline
        // Print positions shift with the torso angle, up to 60 units.
        val yarnShift = 60f * sin(anatomy.torsoAngle)
        val wavePath = Path().apply {
            val origin = topY + bodyHeight * 0.42f
            moveTo(-12f + yarnShift, origin)
            // Points alternate between the base line and 11 above it, 12 apart. With no shift they
            // run from x = -12 to 264, past both canvas edges, so the clip trims the ends.
            for (idx in 1 until 24) {
                lineTo(idx * 12 - 12 + yarnShift, origin + if (idx % 2 == 0) 0f else -11f)
            }
        }

        val knitColor = ColorPalette.flamencoBody

        scope.drawPath(path, knitColor)
        scope.clipPath(path) {
            drawPath(
                wavePath,
                ColorPalette.sweaterPattern,
                style = Stroke(width = 5f, cap = StrokeCap.Round, join = StrokeJoin.Round)
            )
        }

        // Two rows at 22 and 62 percent of bodyHeight, each with 12 squares 22 apart. Rotating a
        // square 45 degrees about its center turns it into a diamond.
        scope.clipPath(path) {
            floatArrayOf(0.22f, 0.62f).forEach { ratio ->
                repeat(12) { idx ->
                    val x = idx * 22f + yarnShift
                    val yPoint = topY + bodyHeight * ratio
                    val center = Offset(x, yPoint)
                    rotate(45f, center) {
                        val dot = rectPath(x - 3.4f, yPoint - 3.4f, 6.8f, 6.8f)
                        // The upper row uses the pattern color and the lower row the leaf color.
                        val dotColor = if (ratio < 0.4f) {
                            ColorPalette.sweaterPattern
                        } else {
                            ColorPalette.leaf
                        }
                        drawPath(dot, dotColor)
                    }
                }
            }
        }

        drawCollar(scope, path, ColorPalette.flamencoTrim)
        drawStripe(scope, bottomY - 8f, 24f, ColorPalette.flamencoTrim, ColorPalette.flamencoTrim, path)
        drawHem(scope, ColorPalette.flamencoTrim, 11f)
    }

    /**
     * Buttons are stacked downward from startY, each 9.2 wide and centered on centerX. Each has a
     * small translucent highlight up and to the left of its center.
     */
    private fun drawButtonRow(scope: DrawScope, color: Color, count: Int, startY: Float, spacing: Float, path: Path) {
        scope.clipPath(path) {
            repeat(count) { idx ->
                val cy = startY + idx * spacing
                fillEllipse(scope, color, centerX - 4.6f, cy - 4.6f, 9.2f, 9.2f)
                fillEllipse(scope, Color.White.scaleAlpha(0.55f), centerX - 2.6f, cy - 3.2f, 2.6f, 2.2f)
            }
        }
    }

    /**
     * A 2.8-wide vertical strip centered on centerX, from topY down to 20 past bodyHeight, clipped
     * to path.
     */
    private fun drawPocket(scope: DrawScope, color: Color, path: Path) {
        scope.clipPath(path) {
            drawPath(
                rectPath(centerX - 1.4f, topY, 2.8f, bodyHeight + 20f),
                color
            )
        }
    }

    // A row of twelve dots along a parabola across the width, each with an offset shadow
    private fun drawZigzagStripe(scope: DrawScope, baseY: Float, amplitude: Float, size: Float, color: Color, color2: Color, path: Path) {
        scope.clipPath(path) {
            repeat(12) { idx ->
                val t = idx.toFloat() / 11f
                // Dots spread evenly from x 18 to canvasWidth - 18. The curve's dip is 0 at both
                // ends and about 0.99 × amplitude for the two middle dots, since t never hits 0.5
                // exactly. The size is subtracted so that x and y are the dot's center.
                val x = 18f + (canvasWidth - 36f) * t - size
                val y = baseY + 4f * amplitude * t * (1f - t) - size
                // The backing dot is 3 larger and shifted 1.5 left and down of the front dot's
                // corner.
                fillEllipse(scope, color2, x - 1.5f, y + 1.5f, size * 2f + 3f, size * 2f + 3f)
                fillEllipse(scope, color, x, y, size * 2f, size * 2f)
            }
        }
    }

    private fun drawTrim(scope: DrawScope, start: Offset, end: Offset, color: Color) {
        scope.translate(0f, -6f) {
            drawLine(ColorPalette.pale, start, end, 11f, StrokeCap.Round)
        }
        scope.drawLine(color, start, end, 11f, StrokeCap.Round)
    }

    // Shaded outline plus a tilted sheen band on the left side
    private fun drawCollar(scope: DrawScope, path: Path, color: Color) {
        // fillShifted is called with offsets 14 and 6.
        fillShifted(scope, path, color.scaleAlpha(0.32f), 14f, 6f)
        scope.clipPath(path) {
            // The sheen band runs from 10 above topY to 20 below bottomY, long enough to cross the
            // whole garment, and is tilted 8 degrees.
            rotate(8f, Offset(centerX - 38f, topY)) {
                fillRoundedBox(scope, Color.White.scaleAlpha(0.16f), centerX - 44f, topY - 10f, 13f, bottomY - topY + 30f, 6.5f)
            }
        }
    }

    /**
     * A full-width band whose lower 38 percent is overlaid with color2 at 55 percent alpha. For
     * height 24, the overlay starts 14.88 down and is 9.12 tall.
     */
    private fun drawStripe(scope: DrawScope, top: Float, height: Float, color: Color, color2: Color, path: Path) {
        scope.clipPath(path) {
            drawPath(
                rectPath(0f, top, canvasWidth, height),
                color
            )
            drawPath(
                rectPath(0f, top + height * 0.62f, canvasWidth, height * 0.38f),
                color2.scaleAlpha(0.55f)
            )
        }
    }

    /**
     * Ten curved stripes on a pale fill, with baselines from topY + 15 down in steps of spacing.
     * At spacing 13 the last one is at topY + 132.
     */
    private fun drawStripes(scope: DrawScope, color: Color, width: Float, spacing: Float) {
        val path = outline
        val backdrop = ColorPalette.pale
        scope.drawPath(path, backdrop)
        scope.clipPath(path) {
            repeat(10) { idx ->
                val baseLine = topY + 15f + idx * spacing
                val stripePath = Path().apply {
                    moveTo(0f, baseLine)
                    // With the control point 12 below the ends, the curve's deepest point is 6
                    // below its baseline.
                    quadraticBezierTo(centerX, baseLine + 12f, canvasWidth, baseLine)
                }
                strokeOutline(scope, stripePath, color, width)
            }
        }
        drawCollar(scope, path, ColorPalette.darkAccent)
        drawHem(scope, color, 5f)
    }

    /**
     * Flowers with tilted leaves, then collar, a center strip, three pale buttons and two wing
     * triangles.
     */
    private fun drawHawaiianPrint(scope: DrawScope) {
        val path = outline
        val shirtColor = ColorPalette.shirtBody

        // x is a horizontal offset, y a fraction of the body height
        val offsets = listOf(
            Offset(-42f, 0.20f),
            Offset(38f, 0.26f),
            Offset(-18f, 0.52f),
            Offset(52f, 0.62f),
            Offset(-58f, 0.70f),
            Offset(22f, 0.88f),
            Offset(-26f, 0.94f)
        )

        scope.drawPath(path, shirtColor)

        scope.clipPath(path) {
            offsets.forEachIndexed { index, offsetValue ->
                val baseX = offsetValue.x
                val baseY = offsetValue.y
                val center = Offset(centerX + baseX, topY + bodyHeight * baseY)
                // Leaves tilt +30 degrees on even entries and -30 on odd ones, about the flower
                // center. Each leaf ellipse starts 6 right of and 5 below the center.
                val flowerTilt = if (index % 2 == 0) 30f else -30f
                rotate(flowerTilt, center) {
                    val leafCenter = Offset(center.x + 6f, center.y + 5f)
                    fillEllipse(scope, ColorPalette.leaf, leafCenter.x, leafCenter.y, 16f, 8f)
                }
                // The flower comes after its leaf, so the petals cover the leaf's base.
                val petalSize = if (index % 2 == 0) 12f else 9f
                scope.drawFlower(center, petalSize)
            }
        }

        val lapelColor = ColorPalette.shirtTrim

        drawCollar(scope, path, lapelColor)
        drawPocket(scope, lapelColor, path)
        // Buttons at topY + 32, + 54 and + 76.
        drawButtonRow(scope, ColorPalette.pale, 3, topY + 32f, 22f, path)

        // wing lapels
        floatArrayOf(-1f, 1f).forEach { side ->
            val wing = Path().apply {
                // The wings are triangles from a point 20 below topY, flaring outward and above
                // the neckline.
                moveTo(centerX, topY + 20f)
                lineTo(centerX + side * 30f, topY - 6f)
                lineTo(centerX + side * 24f, topY + 24f)
                close()
            }
            fillClipped(scope, wing, ColorPalette.shirtTrim, path)
        }
    }

    /**
     * Five petals start straight up, since the y axis points down, and are 72 degrees apart. For
     * radius 10, petal centers sit 6.2 from the center with diameter 9.6, and the core is 5.2
     * wide.
     */
    private fun DrawScope.drawFlower(center: Offset, radius: Float) {
        repeat(5) { index ->
            val petalColor = ColorPalette.petal
            val angle = index * 2 * PI.toFloat() / 5 - PI.toFloat() / 2
            val px = center.x + cos(angle) * radius * 0.62f
            val py = center.y + sin(angle) * radius * 0.62f
            fillEllipse(this, petalColor, px - radius * 0.48f, py - radius * 0.48f, radius * 0.96f, radius * 0.96f)
        }
        val coreColor = ColorPalette.ornament
        fillEllipse(this, coreColor, center.x - radius * 0.26f, center.y - radius * 0.26f, radius * 0.52f, radius * 0.52f)
    }

    /**
     * Staggered pale dots, collar, then three rows of dots along curves.
     */
    private fun drawPolkaDots(scope: DrawScope) {
        val path = outline
        val randIndex = 60f * sin(anatomy.torsoAngle)
        scope.drawPath(path, ColorPalette.flamencoBody)
        scope.clipPath(path) {
            repeat(7) { row ->
                repeat(13) { col ->
                    val x = col * 21f - 10f + (if (row % 2 == 0) 0f else 10.5f) + randIndex
                    // Seven rows 15 apart, starting 26 below topY. Odd rows shift 10.5 right, half
                    // the 21-unit column spacing.
                    val y = topY + 26f + row * 15f
                    fillEllipse(scope, ColorPalette.pale, x - 4.2f, y - 4.2f, 8.4f, 8.4f)
                }
            }
        }

        val collar = ColorPalette.flamencoTrim
        val leftButt = ColorPalette.pale

        drawCollar(scope, path, collar)
        drawZigzagStripe(scope, bottomY - 20f, 9f, 11f, collar, leftButt, path)
        drawZigzagStripe(scope, bottomY - 3f, 12f, 12f, ColorPalette.flamencoBody, leftButt, path)
        // This top row is clipped to the torso rather than the garment outline, so it can show
        // above the neckline.
        drawZigzagStripe(scope, topY + 3f, 16f, 9f, collar, leftButt, anatomy.torsoPath)
    }

    // Strokes the neckline curve, limited to the torso outline
    private fun drawHem(scope: DrawScope, color: Color, width: Float) {
        // createBase returns a new path on each call, so this stroke is unaffected by the lines
        // buildBodyPath appends to its own copy.
        val torso = anatomy.torsoPath
        scope.clipPath(torso) {
            strokeOutline(scope, createBase(), color, width, StrokeCap.Round)
        }
    }

    /**
     * The quadratic curve dips to 9 below topY at its middle, half the control point's 18-unit
     * offset.
     */
    private fun createBase(): Path {
        return Path().apply {
            moveTo(0f, topY)
            quadraticBezierTo(centerX, topY + 18f, canvasWidth, topY)
        }
    }

    /**
     * A rectangle from top, full canvas width and extending canvasHeight downward, combined with
     * childPath.
     */
    private fun buildClip(top: Float, childPath: Path): Path {
        return rectPath(0f, top, canvasWidth, canvasHeight).let { mask ->
            combinePaths(mask, childPath)
        }
    }

    // Neckline curve down to a rounded hem, limited to the torso outline
    private fun buildBodyPath(): Path {
        // The hem curves through a control point 14 below bottomY at bodyCenterX, rather than the
        // shifted centerX.
        val body = createBase().apply {
            lineTo(canvasWidth, bottomY)
            quadraticBezierTo(anatomy.bodyCenterX, bottomY + 14f, 0f, bottomY)
            close()
        }
        return combinePaths(body, anatomy.torsoPath)
    }

}
