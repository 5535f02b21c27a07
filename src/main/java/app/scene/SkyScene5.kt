/*
 * Renders one animated scene into a Compose DrawScope and picks a day or night palette once, when
 * the object is built. drawScene is the entry point and paints back to front, so later calls cover
 * earlier ones: the sky layer from drawCelestial, the spinners, the building methods, the tiled
 * foreground from drawWaves2, then trees, posts and, by day only, the lanterns. Each animated part
 * reads elapsedTime() on every call and works out its pose from it, so no per-frame state is kept
 * in fields. Shapes are placed from fixed coordinates in the companion object, and palette.isNight
 * chooses between the night and day branches.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin

// Scene drawn with a day or a night palette: sky gradient, sun or moon, stars and bursts
// at night, drifting clusters, trees and lamp posts over a tiled foreground with reflections.
class SkyScene5(stage: TopicStage) : SceneRenderer2(stage) {
    /**
     * Chosen once in the initializer, after the superclass constructor has run, and never
     * reassigned, so a scene built as day stays day for the life of this object.
     */
    val palette: Palette =
        if (isNightScene()) Palette.night()
        else Palette.day()

    private fun drawLanterns2(scope: DrawScope) {
        // Lantern index 0 is drawn as given and every later one is mirrored. Index times 0.5
        // offsets the pulse input so the two lanterns do not animate in step.
        lanterns.forEachIndexed { index, lantern ->
            val glow = pulse((elapsedTime() / 3.4).toFloat() + index * 0.5f, 1f)
            // The flare is non-zero only while glow is below 0.3. Over that window the sine runs
            // through a full turn, and the abs makes two humps from 0 to 1 and back. For example,
            // glow 0.075 gives sin(pi/2), so flare is 1 and the head drops by fall = 4.
            val flare = if (glow < 0.3f) abs(sin(glow / 0.3 * 2 * PI)).toFloat() else 0f
            val flip = if (index == 0) 1f else -1f

            // The translation moves the origin to the lantern's anchor, and scaling x by flip
            // mirrors every shape below around that anchor.
            scope.withTransform({
                translate(lantern.x, lantern.y)
                scale(flip, 1f, Offset.Zero)
            }) {
                drawPath(
                    circlePath(-7f, -1f, 14f, 3f),
                    Color.Black.withAlpha(0.1f)
                )
                drawPath(
                    circlePath(-7f, -9f, 13f, 9f),
                    palette.lanternDim
                )
                // fall and 2 * flare shift only the head parts down, so the body and feet stay put
                // while the flare is active.
                val fall = 4f * flare
                drawPath(
                    circlePath(2f, -14f + fall, 7f, 7f),
                    palette.lanternDim
                )
                drawPath(
                    circlePath(2f, -8f + 2f * flare, 5f, 4f),
                    palette.accent.withAlpha(0.7f)
                )
                drawPath(
                    Path().apply {
                        moveTo(8.5f, -11f + fall)
                        lineTo(11.5f, -10f + fall)
                        lineTo(8.5f, -9f + fall)
                        close()
                    },
                    palette.lanternLit
                )
                drawPath(
                    circlePath(5.6f, -12f + fall, 1.6f, 1.6f),
                    palette.highlight
                )
                drawPath(
                    rectPath(-2f, 0f, 1f, 2.5f),
                    palette.lanternLit
                )
                drawPath(
                    rectPath(1f, 0f, 1f, 2.5f),
                    palette.lanternLit
                )
            }
        }
    }

    private fun drawPost(scope: DrawScope, phase: Float) {
        // Everything is measured from deckY. shoulderY = 140 is 104 units above it, which is
        // exactly the height of the shaft rectangle.
        val deckY = 244f
        val shoulderY = deckY - 104f

        scope.drawPath(
            circlePath(phase - 9f, deckY - 3f, 18f, 6f),
            Color.Black.withAlpha(0.1f)
        )
        scope.drawPath(
            roundedRectPath(phase - 2f, shoulderY, 4f, deckY - shoulderY, 2f),
            palette.ink
        )
        scope.drawPath(
            roundedRectPath(phase - 6f, deckY - 7f, 12f, 7f, 2f),
            palette.ink
        )
        if (palette.isNight) {
            // Since 0.9 + 0.1 * sin stays between 0.8 and 1.0, the halo alpha of pulse * 0.5 moves
            // between 0.4 and 0.5. Adding phase to the sine argument keeps posts at different x
            // from pulsing together.
            val pulse = (0.9 + 0.1 * sin(elapsedTime() * 7 + phase)).toFloat()
            // The 88-wide box whose corner is at phase - 44, shoulderY - 40 shares its centre with
            // the gradient centre (phase, shoulderY + 4), and the gradient radius 44 reaches its
            // edge.
            scope.drawPath(
                path = circlePath(phase - 44f, shoulderY - 40f, 88f, 88f),
                brush = Brush.radialGradient(
                    colors = listOf(
                        palette.glow.withAlpha(pulse * 0.5f),
                        palette.glow.withAlpha(0f)
                    ),
                    center = Offset(phase, shoulderY + 4f),
                    radius = 44f
                )
            )
        }
        // The lamp head is filled with the glow colour at night and the shadow colour by day. It
        // is drawn after the halo so it sits on top of it.
        scope.drawPath(
            roundedRectPath(phase - 7f, shoulderY - 12f, 14f, 15f, 4f),
            if (palette.isNight) palette.glow else palette.shadow
        )
        scope.drawPath(
            roundedRectPath(phase - 9f, shoulderY - 16f, 18f, 5f, 2f),
            palette.ink
        )
        scope.drawPath(
            roundedRectPath(phase - 8f, shoulderY + 2f, 16f, 3f, 1.5f),
            palette.ink
        )
    }

    private fun drawSpinners(scope: DrawScope) {
        val duration = 1f
        // The spinners appear only while phase is below 0.5, and that half is stretched to a
        // progress value from 0 to 1.
        val phase = pulse((elapsedTime() / 7f).toFloat(), 1f)
        if (phase >= 0.5f) return

        val progress = phase / 0.5f

        for (i in 0 until 3) {
            val delay = i * 0.06f
            // Each spinner starts 0.06 later than the previous one, and its window is rescaled to
            // end at progress 1. For i = 1 at progress 0.53, local = 0.47 / 0.94 = 0.5.
            val local = ((progress - delay) / (duration - delay)).coerceIn(0f, 1f)
            // A spinner is skipped at exactly 0 or 1, so one that has not started or has finished
            // draws nothing.
            if (local <= 0f || local >= 1f) continue

            val origin = Offset(120f + 76f * i, 210f)
            // Spinner 0 drifts left, spinner 1 goes straight up and spinner 2 drifts right, each
            // moving up to 46 units sideways.
            val x = origin.x + (i - 1) * 46f * local
            // This is a parabola that is zero at both ends and peaks at local 0.5, rising 1000 *
            // 0.25 = 250 units, so y goes from 210 up to -40 and back.
            val y = origin.y - 1000f * local * (duration - local)

            scope.withTransform({
                translate(x, y)
                // Each spinner turns one and a half times over its flight. Even indices rotate
                // positively and index 1 rotates the opposite way.
                rotate((local * 540f * if (i % 2 == 0) 1 else -1).toFloat(), Offset.Zero)
            }) {
                drawPath(
                    roundedRectPath(-6f, 0f, 12f, 6f, 2f),
                    palette.spinnerBody
                )
                drawPath(
                    Path().apply {
                        moveTo(-13f, 0f)
                        lineTo(0f, -5f)
                        lineTo(13f, 0f)
                        lineTo(0f, 5f)
                        close()
                    },
                    palette.spinnerBody
                )
                drawPath(
                    Path().apply {
                        moveTo(0f, 0f)
                        lineTo(9f, 4f)
                        lineTo(9f, 10f)
                    },
                    palette.detail,
                    style = Stroke(1.2f)
                )
                drawPath(
                    roundedRectPath(7.6f, 9f, 3f, 4f, 1f),
                    palette.detail
                )
            }
        }
    }

    private fun drawCelestial(scope: DrawScope) {
        // The sky rectangle runs from the top of the bounds down to y = 216, the same line where
        // drawWaves2 starts the foreground.
        val horizon = 216f

        scope.drawPath(
            path = rectPath(bounds().left, bounds().top, bounds().width, horizon - bounds().top),
            brush = Brush.linearGradient(
                colors = listOf(palette.skyTop, palette.skyBottom),
                start = Offset(0f, -220f),
                end = Offset(0f, 200f)
            )
        )

        if (palette.isNight) {
            // The 34 stars use the same index i with different second arguments to random, giving
            // each star its own position, speed and size values.
            for (i in 0 until 34) {
                val x = bounds().left + random(i, 5) * bounds().width
                val y = bounds().top + random(i, 9) * (60f - bounds().top)
                val point = Offset(x, y)
                // Twinkle alpha stays between 0.35 and 1.0. Each star's own speed factor and the +
                // i offset keep the stars from flashing in step.
                val twinkle = 0.35 + 0.65 * abs(sin(elapsedTime() * (random(i, 13) + 0.5) + i))
                val size = random(i, 17) * 1.8f + 1.2f
                scope.drawPath(
                    circleAt(point, size),
                    palette.starTint.withAlpha(twinkle.toFloat())
                )
            }

            val halo = 54f
            val gradient = Brush.radialGradient(
                colors = listOf(
                    palette.moonTint.withAlpha(0.35f),
                    palette.moonTint.withAlpha(0f)
                ),
                center = sunpoint,
                radius = halo
            )

            // The 108 size is twice halo, so the box encloses the whole radial fade around
            // sunpoint.
            scope.drawPath(
                path = circlePath(
                    sunpoint.x - halo,
                    sunpoint.y - halo,
                    108f,
                    108f
                ),
                brush = gradient
            )

            // Subtracting the second circle leaves a crescent: the first circle has radius 16 and
            // is centred on sunpoint, while the cut-out circle's centre is 10 right and 5 up from
            // it.
            val body = Path.combine(
                PathOperation.Difference,
                circlePath(
                    sunpoint.x - 16f,
                    sunpoint.y - 16f,
                    32f,
                    32f
                ),
                circlePath(
                    sunpoint.x - 6f,
                    sunpoint.y - 21f,
                    32f,
                    32f
                )
            )
            scope.drawPath(body, palette.sunGlow)
            // The fireworks are drawn inside the night branch only, after the crescent, so they
            // paint over it.
            drawFireworks(scope)
        } else {
            scope.withTransform({
                translate(moonpoint.x, moonpoint.y)
                // The whole ray fan turns about moonpoint by elapsedTime() * 4 degrees, because
                // the rays are built around the translated origin.
                rotate((elapsedTime() * 4).toFloat(), Offset.Zero)
            }) {
                val beam = Path()
                val rays = 12
                val radius = 96f
                val halfAngle = 0.08
                // Each of the 12 rays is a thin closed wedge from the centre to radius 96,
                // spanning 0.08 radians on either side of its angle. The rays are spaced 30
                // degrees apart.
                for (i in 0 until rays) {
                    val angle = i / rays.toDouble() * 2 * PI
                    beam.moveTo(0f, 0f)
                    beam.lineTo(
                        (radius * cos(angle - halfAngle)).toFloat(),
                        (radius * sin(angle - halfAngle)).toFloat()
                    )
                    beam.lineTo(
                        (radius * cos(angle + halfAngle)).toFloat(),
                        (radius * sin(angle + halfAngle)).toFloat()
                    )
                    beam.close()
                }

                // The stop at 0.104166664 is 10 of the 96 units, so the rays keep full 0.22 alpha
                // for their first 10 units and then fade to clear at the tips.
                drawPath(
                    path = beam,
                    brush = Brush.radialGradient(
                        0f to palette.moonTint.withAlpha(0.22f),
                        0.104166664f to palette.moonTint.withAlpha(0.22f),
                        1f to palette.moonTint.withAlpha(0f),
                        center = Offset.Zero,
                        radius = radius
                    )
                )
            }

            val halo = 60f
            val glow = Brush.radialGradient(
                colors = listOf(
                    palette.moonTint.withAlpha(0.5f),
                    palette.moonTint.withAlpha(0f)
                ),
                center = moonpoint,
                radius = halo
            )
            scope.drawPath(
                path = circlePath(
                    moonpoint.x - halo,
                    moonpoint.y - halo,
                    halo * 2f,
                    halo * 2f
                ),
                brush = glow
            )
            // The pulse stays between 0.96 and 1.04. Shifting the corner by 18 * pulse keeps the
            // disc centred: at 1.04 the width is 37.44 and the offset is 18.72.
            val pulse = 1f + (sin(elapsedTime() * 1.6).toFloat() * 0.04f)
            val width = 36f * pulse
            scope.drawPath(
                circlePath(
                    moonpoint.x - 18f * pulse,
                    moonpoint.y - 18f * pulse,
                    width,
                    width
                ),
                palette.sunGlow
            )
        }

        // The stars list holds Drifter values, and each one is drawn as a bubble cluster.
        stars.forEachIndexed { index, cloud ->
            val span = bounds().width + 140f
            // The span is 140 wider than the bounds and starts 70 to the left, so a cluster can be
            // placed fully outside either edge. index * 170 spaces the clusters apart.
            val x = bounds().left - 70f + pulse((elapsedTime() * cloud.speed).toFloat() + index * 170f, span)
            // The Drifter radius field is used as the base y, and a sine adds a bob of at most 1.5
            // units.
            val y = cloud.radius + sin(elapsedTime() * 0.6 + index).toFloat() * 1.5f
            val anchor = Offset(x, y)

            drawBubbles(scope, anchor, cloud.scale)
        }
    }

    private fun drawTree(scope: DrawScope, x: Float, scale: Float) {
        // Trees stand on y = 230. Foliage offsets are relative to the trunk base at (x, ground).
        val ground = 230f

        scope.drawPath(
            circlePath(x - 26f * scale, ground - 5f, 52f * scale, 10f),
            Color.Black.withAlpha(0.08f)
        )
        val trunkHeight = 74f * scale
        scope.drawPath(
            roundedRectPath(x - 5f * scale, ground - trunkHeight, 10f * scale, trunkHeight, 3f),
            palette.trunk
        )
        // Only the foliage sways, by up to 1.5 units. Adding x to the sine argument makes trees at
        // different x sway out of step.
        val sway = sin(elapsedTime() * 0.9 + x).toFloat() * 1.5f
        for (leaf in foliage) {
            // The leaf offset and its diameter are both multiplied by scale, so the crown grows
            // about the trunk base. For leaf (0, -96, 34) at x = -52 and scale 1.1, left is -89.4
            // plus sway and top is 87.
            val left = (leaf.x - leaf.radius) * scale + x + sway
            val top = (leaf.y - leaf.radius) * scale + ground
            scope.drawPath(
                circlePath(left, top, leaf.radius * 2f * scale, leaf.radius * 2f * scale),
                if (leaf.light) palette.leafLight else palette.leafDark
            )
        }
    }

    private fun drawBubbles(scope: DrawScope, origin: Offset, scale: Float) {
        // All ovals go into one path, so the edge and the fill are each drawn in a single call.
        val cluster = Path()

        for (bubble in bubbles) {
            // Offsets and diameters use the same scale, so the cluster grows about origin without
            // changing shape.
            val x = origin.x + (bubble.x - bubble.radius) * scale
            val y = origin.y + (bubble.y - bubble.radius) * scale
            val diameter = bubble.radius * 2f * scale
            cluster.addOval(Rect(x, y, x + diameter, y + diameter))
        }

        // A lowered copy of the cluster goes underneath as its edge.
        scope.drawPath(shifted(cluster, 0f, 2.4f), palette.bubbleEdge)
        // The fill is drawn after the shifted copy, so only a 2.4-unit rim of the edge colour
        // shows along the bottom.
        scope.drawPath(cluster, palette.bubbleFill)
    }

    private fun drawFireworks(scope: DrawScope) {
        val colors = listOf(palette.lanternLit, palette.sparkle, palette.accent, palette.ember)
        for (i in 0 until 2) {
            // The two shells are half a cycle apart, and each cycle lasts 4.6 time units.
            val time = elapsedTime() / 4.6 + i * 0.5
            // The whole cycle number stays fixed for one shell's flight. It seeds random and picks
            // the colour, so each new cycle gives a new burst position and the next colour in
            // turn.
            val cycle = floor(time).toInt()
            val progress = (time - floor(time)).toFloat()
            // The burst x is the left edge plus 70 plus a random fraction of width - 140, and its
            // y is -210 plus 90 times a random value.
            val x = bounds().left + 70 + random(cycle * 7 + i, 3) * (bounds().width - 140)
            val y = -210 + 90 * random(cycle * 5 + i, 11)
            val burst = Offset(x, y)
            val color = colors[(cycle + i) % colors.size]
            if (progress < 0.22f) {
                // Rising shell with a short trail.
                val head = Offset(burst.x, 40 + (burst.y - 40) * (progress / 0.22f))
                scope.drawPath(
                    circlePath(head.x - 1.6f, head.y - 1.6f, 3.2f, 3.2f),
                    color
                )
                scope.drawPath(
                    rectPath(head.x - 0.5f, head.y, 1f, 14f),
                    color.withAlpha(0.4f)
                )
            } else {
                // The remaining 78 percent is rescaled to a spread from 0 to 1.
                val spread = (progress - 0.22f) / 0.78f
                val fade = 1 - spread
                // Using 1 - fade squared makes the burst open fast and then slow down. At spread
                // 0.5, fade is 0.5, the radius is 25.5 and the sparks have dropped 10 * 0.25 =
                // 2.5.
                val radius = 34 * (1 - fade * fade)
                // The 12 sparks are spaced 30 degrees apart, and each one fades with fade.
                for (j in 0 until 12) {
                    val angle = j / 12.0 * 2 * PI
                    val spark = Offset(
                        burst.x + cos(angle).toFloat() * radius,
                        burst.y + sin(angle).toFloat() * radius + 10 * spread * spread
                    )
                    scope.drawPath(
                        circlePath(spark.x - 1.8f, spark.y - 1.8f, 3.6f, 3.6f),
                        color.withAlpha(fade)
                    )
                }
                val glowRadius = radius * 0.6f
                // At the first frame of the burst the radius is 0, and the glow is skipped so no
                // zero-radius gradient is built.
                if (glowRadius > 0f) {
                    // radius * 1.2 equals twice glowRadius, so this is the diameter of the glow
                    // circle.
                    val diameter = radius * 1.2f
                    scope.drawPath(
                        path = circlePath(burst.x - glowRadius, burst.y - glowRadius, diameter, diameter),
                        brush = Brush.radialGradient(
                            colors = listOf(
                                color.withAlpha(fade * 0.35f),
                                color.withAlpha(0f)
                            ),
                            center = burst,
                            radius = glowRadius
                        )
                    )
                }
            }
        }
    }

    private fun drawWaves2(scope: DrawScope) {
        val shore = 216f

        scope.drawPath(
            rectPath(bounds().left, shore, bounds().width, bounds().bottom - shore),
            palette.deckBase
        )

        // Row lines start at the shore. Each gap is 1.3 times the previous one (216, 224, 234.4,
        // 247.92 and so on), so the rows look closer together near the horizon.
        val rows = mutableListOf(shore)
        var spacing = 8f
        val growth = 1.3f
        val columns = 24

        // The loop stops once a row reaches or passes the bottom, so the last row can lie below
        // the bounds. If the bottom is not below 216, only one row exists and no tiles are drawn.
        while (rows.last() < bounds().bottom) {
            rows.add(rows.last() + spacing)
            spacing *= growth
        }

        val waves = Path()
        for (row in 0 until rows.size - 1) {
            for (col in -columns until columns) {
                // This keeps every other tile to make a checkerboard. In Kotlin a negative odd sum
                // gives -1 here, which is still non-zero, so columns left of zero follow the same
                // pattern.
                if ((row + col) % 2 != 0) continue
                val upper = rows[row]
                val lower = rows[row + 1]
                // Each tile is a closed quadrilateral between two row lines, with its sides taken
                // from gridX at the upper and lower depths.
                waves.moveTo(gridX(col, upper), upper)
                waves.lineTo(gridX(col + 1, upper), upper)
                waves.lineTo(gridX(col + 1, lower), lower)
                waves.lineTo(gridX(col, lower), lower)
                waves.close()
            }
        }

        scope.drawPath(
            path = waves,
            color = palette.accentDeep
        )
        // An 18-unit band just below the shore fades from a light black tint to clear.
        scope.drawPath(
            path = rectPath(bounds().left, shore, bounds().width, 18f),
            brush = Brush.linearGradient(
                colors = listOf(
                    Color.Black.withAlpha(0.08f),
                    Color.Black.withAlpha(0f)
                ),
                start = Offset(0f, shore),
                end = Offset(0f, shore + 18f)
            )
        )

        val sun = cloudBounds

        // inset with negative values grows the rectangle, so this glow ring extends 6 units past
        // cloudBounds on each side and 2 units above and below.
        scope.drawPath(ovalPath(inset(sun, -6f, -2f)), palette.glowTint)
        scope.drawPath(ovalPath(sun), palette.accentDeep)
        // With insets 22 by 5, the solid ring covers 102 to 288 horizontally and 251 to 283
        // vertically. The dashed ring inside it alternates 3 units drawn and 3 units skipped.
        scope.drawPath(
            ovalPath(inset(sun, 22f, 5f)),
            palette.detail.withAlpha(0.7f),
            style = Stroke(width = 1.6f)
        )
        scope.drawPath(
            ovalPath(inset(sun, 42f, 9f)),
            palette.glowTint,
            style = Stroke(width = 1f, pathEffect = PathEffect.dashPathEffect(floatArrayOf(3f, 3f), 0f))
        )

        if (palette.isNight) {
            // The 180-unit circle is scaled vertically by 0.3 into a 180 by 54 ellipse. It is
            // centred at x 195 (the middle of sunBounds) and y 222.
            scope.withTransform({
                translate(sunBounds.center.x, shore + 6f)
                scale(1f, 0.3f, Offset.Zero)
            }) {
                drawPath(
                    path = circlePath(-90f, -90f, 180f, 180f),
                    brush = Brush.radialGradient(
                        colors = listOf(
                            palette.glow.withAlpha(0.35f),
                            palette.glow.withAlpha(0f)
                        ),
                        center = Offset.Zero,
                        radius = 90f
                    )
                )
            }
        }
    }

    /**
     * Positive dx and dy shrink the rectangle from both sides. Negative values enlarge it.
     */
    private fun inset(rect: Rect, dx: Float, dy: Float): Rect =
        Rect(rect.left + dx, rect.top + dy, rect.right - dx, rect.bottom - dy)

    // Tile column edge at depth y, spreading away from the horizon point.
    private fun gridX(index: Int, y: Float): Float {
        val x = horizonPoint.x + index * 24
        // The offset from the horizon point's x grows linearly below y = 216, over a depth of 256.
        // For index 2 at y = 344, x is 243 plus 48 * 128 / 256 = 24, giving 267.
        return x + (x - horizonPoint.x) * (y - 216f) / (216f - horizonPoint.y)
    }

    fun DrawScope.drawScene() {
        // Paint order sets what covers what: the sky first, then the spinners and building parts,
        // then the foreground, with trees, posts and lanterns last.
        drawCelestial(this)
        drawSpinners(this)
        drawBuilding(this)
        drawFacade(this)
        drawRoof(this)
        drawTower(this)
        drawEntrance(this)
        drawWaves2(this)
        for (hill in hills) {
            drawTree(this, hill.cx, hill.scale)
        }
        for (x in cloudXs) {
            drawPost(this, x)
        }
        // The lanterns are drawn by day only, while fireworks appear only in the night branch of
        // drawCelestial.
        if (!palette.isNight) {
            drawLanterns2(this)
        }
    }

    /**
     * Used for foliage blobs: x and y are offsets from the trunk base, and light picks the leaf
     * colour.
     */
    private class Cloud(val x: Float, val y: Float, val radius: Float, val light: Boolean)

    /**
     * radius is used as a base y, speed scales elapsedTime() for horizontal drift, and scale sizes
     * the bubble cluster.
     */
    private class Drifter(val radius: Float, val speed: Double, val scale: Float)

    private class Bubble(val x: Float, val y: Float, val radius: Float)

    private class HillSpec(val cx: Float, val scale: Float)

    companion object {
        /**
         * Only the centre x of sunBounds is read here, for the night reflection ellipse.
         */
        val sunBounds =
            Rect(52f, 66f, 338f, 200f)
        val moonBounds =
            Rect(172f, -96f, 218f, 20f)
        val skyPoint =
            Offset(195f, -50f)
        val treeXs = floatArrayOf(72f, 112f, 152f, 238f, 278f, 318f)
        val bushXs = floatArrayOf(132f, 258f)
        val hillXs = floatArrayOf(92f, 298f)
        /**
         * These are the x positions passed to drawPost as phase.
         */
        private val cloudXs = floatArrayOf(22f, 368f)
        private val hills = listOf(HillSpec(cx = -52f, scale = 1.1f), HillSpec(cx = 442f, scale = 1.05f))
        /**
         * This is the oval area drawn with rings in the foreground.
         */
        private val cloudBounds =
            Rect(80f, 246f, 310f, 288f)
        /**
         * gridX spreads the tile columns out from this point's x, and its y of -40 sets the depth
         * span 216 - (-40) = 256.
         */
        private val horizonPoint =
            Offset(195f, -40f)
        /**
         * By day the rotating rays, the glow and the pulsing disc are centred here.
         */
        private val moonpoint =
            Offset(352f, -150f)
        /**
         * At night the star-field glow and the crescent are centred here.
         */
        private val sunpoint =
            Offset(40f, -150f)
        private val stars = listOf(
            Drifter(-232f, 1.1, 1.1f),
            Drifter(-170f, 1.8, 0.8f),
            Drifter(-96f, 1.4, 0.7f),
            Drifter(-20f, 2.2, 0.9f)
        )
        /**
         * Each bubble's offset is measured from the cluster origin before it is scaled.
         */
        private val bubbles = listOf(
            Bubble(-16f, 3f, 9f),
            Bubble(-4f, -4f, 12f),
            Bubble(11f, 1f, 9.5f),
            Bubble(2f, 6f, 9f),
            Bubble(20f, 5f, 6f)
        )
        private val foliage = listOf(
            Cloud(0f, -96f, 34f, light = true),
            Cloud(-26f, -76f, 26f, light = true),
            Cloud(26f, -74f, 25f, light = false),
            Cloud(0f, -80f, 30f, light = false),
            Cloud(10f, -108f, 20f, light = false)
        )
        /**
         * Lantern anchors. The second one is drawn mirrored.
         */
        private val lanterns = listOf(
            Offset(64f, 213f),
            Offset(330f, 214f)
        )
    }
}
