/*
 * Paints a layered room scene onto a Compose DrawScope in fixed world coordinates, using colours
 * from a day or night SceneTheme chosen by stage.isNight. drawScene is the single entry point: it
 * calls each layer in back-to-front order, so every later call paints over the earlier ones. Most
 * shapes are placed relative to the companion constants baseRect, houseRect, wheelCenter and
 * pivot, so moving one of these moves every shape built from it. Motion comes from `time`, fed
 * into sines and into wrapped phases. Per-item variation comes from random(index, n), with a
 * different second argument for each property.
 */
package app.scene

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin

class StageScene(
    stage: HouseLab,
) : SceneRenderer2(stage) {
    /**
     * Evaluated once at construction, so a later change to stage.isNight does not switch the
     * palette of an existing StageScene.
     */
    val theme: SceneTheme = if (stage.isNight) SceneTheme.night() else SceneTheme.day()

    /**
     * Painter's order matters. For example, drawPeople runs after drawHouse so its deck covers the
     * house's lower edge. drawTrees runs after drawBridge so the oval sits on the floor instead of
     * under it.
     */
    fun DrawScope.drawScene() {
        drawBackdrop()
        drawWallDecor(this)
        drawWallFixtures(this)
        drawHouse()
        drawPeople()
        drawWheel()
        drawWallItems(this)
        drawBridge()
        drawFloorDetails(this)
        drawTrees()
        drawRugItems(this)
        drawGround()
        drawForeground(this)
        drawForegroundDetails(this)
        drawOverlay(this)
        drawFinalOverlay(this)
    }

    /**
     * Horizontal bands, top to bottom: ceiling down to y=-262, wall from -262 to 200, trim and
     * ruler and shadow just below -262, panel from 128 to 200, and baseboard from 191 to 200,
     * which meets the floor line at 200.
     */
    private fun DrawScope.drawBackdrop() {
        drawPath(
            rectPath(bounds.left, bounds.top, bounds.right - bounds.left, -262F - bounds.top),
            theme.ceiling,
        )

        drawPath(
            rectPath(bounds.left, -262F, bounds.right - bounds.left, 462F),
            theme.wall,
        )

        val grid = Path()
        val dots = Path()
        // Snaps the first stripe to a multiple of 28 so the pattern stays fixed in world space
        // while bounds scroll. For example, bounds.left=-50 gives floor(-1.79)=-2, so x starts at
        // -56.
        var x = floor(bounds.left / 28F) * 28F
        while (x < bounds.right) {
            // Stripes are 14 wide every 28 and 390 tall, ending at y=128 where the panel begins.
            // Dots sit at x+21, centred in the gap between stripes.
            grid.addRect(x, -262F, 14F, 390F)
            var y = -252F
            // Rows run from -252 in steps of 14 while below 122, so the last row is at 112, giving
            // 27 dots per column.
            while (y < 122F) {
                dots.addEllipse(x + 21F - 1.4F, y - 1.4F, 2.8F, 2.8F)
                y += 14F
            }
            x += 28F
        }

        drawPath(grid, theme.wallStripe)
        drawPath(dots, theme.wallDot)
        drawPath(
            rectPath(bounds.left, -262F, bounds.right - bounds.left, 9F),
            theme.trim,
        )

        val ruler = Path()
        // Ticks are 6 wide every 10, placed between -253 and -248, right under the 9-high trim
        // strip that starts at -262.
        var mark = floor(bounds.left / 10F) * 10F
        while (mark < bounds.right) {
            ruler.addRect(mark, -253F, 6F, 5F)
            mark += 10F
        }
        drawPath(ruler, theme.trim)

        // A 6-high band fading from 12% black to clear, just under the ruler.
        drawPath(
            rectPath(bounds.left, -248F, bounds.right - bounds.left, 6F),
            Brush.linearGradient(
                listOf(
                    Color.Black.withAlpha(0.12F),
                    Color.Black.withAlpha(0F),
                ),
                start = Offset(0F, -248F),
                end = Offset(0F, -242F),
            ),
        )

        drawPath(
            rectPath(bounds.left, 128F, bounds.right - bounds.left, 72F),
            theme.panel,
        )

        // The +8 offset leaves 8 units on each side of every 48-wide outline inside its 64-wide
        // slot. The outlines span y 142 to 184, inside the panel.
        var bx = floor(bounds.left / 64F) * 64F + 8F
        while (bx < bounds.right) {
            drawPath(
                roundRectPath(bx, 142F, 48F, 42F, 3F),
                theme.panelLine,
                style = Stroke(width = 1.6F),
            )
            bx += 64F
        }

        // This rail spans y 125 to 132, so it overlaps the top edge of the panel drawn at 128.
        drawPath(
            roundRectPath(bounds.left, 125F, bounds.right - bounds.left, 7F, 2F),
            theme.trim,
        )

        drawPath(
            rectPath(bounds.left, 191F, bounds.right - bounds.left, 9F),
            theme.baseboard,
        )
    }

    private fun DrawScope.drawTrees() {
        val roof = Path()
        // Places 28 small 14x7 ellipses evenly on the boundary of the ellipse inscribed in
        // houseRect. With houseRect at (40,238)-(350,290), the centre is (195,264) and the
        // half-axes are 155 and 26, which gives a scalloped rim.
        repeat(28) { index ->
            val angle = index.toDouble() / 28 * 2 * PI
            val point = Offset(
                x = houseRect.center.x + cos(angle).toFloat() * (houseRect.right - houseRect.left) / 2F,
                y = houseRect.center.y + sin(angle).toFloat() * (houseRect.bottom - houseRect.top) / 2F,
            )
            roof.addEllipse(point.x - 7F, point.y - 3.5F, 14F, 7F)
        }

        // Both shadow copies are drawn 2 units lower before the fills, so only the bottom edge of
        // each shadow stays visible.
        drawPath(shifted(roof, 0F, 2F), theme.rugShadow)
        drawPath(ellipsePath(houseRect.translate(0F, 2F)), theme.rugShadow)
        drawPath(roof, theme.rug)
        drawPath(ellipsePath(houseRect), theme.rug)

        // Two inner rings. The first is inset 16 horizontally and 6 vertically with a solid 2-wide
        // stroke. The second is inset 24 and 9, dashed 3 on and 3 off.
        drawPath(
            ovalPath(
                houseRect.left + 16F,
                houseRect.top + 6F,
                houseRect.right - houseRect.left - 32F,
                houseRect.bottom - houseRect.top - 12F,
            ),
            theme.rugShadow.withAlpha(0.7F),
            style = Stroke(width = 2F),
        )

        drawPath(
            ovalPath(
                houseRect.left + 24F,
                houseRect.top + 9F,
                houseRect.right - houseRect.left - 48F,
                houseRect.bottom - houseRect.top - 18F,
            ),
            theme.trim.withAlpha(0.6F),
            style = Stroke(
                width = 1.2F,
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(3F, 3F), 0F),
            ),
        )
    }

    private fun DrawScope.drawBridge() {
        drawPath(
            rectPath(bounds.left, 200F, bounds.right - bounds.left, bounds.bottom - 200F),
            theme.floor,
        )

        // Floor tiles converge towards the vanishing point
        val apart = (bounds.bottom - 200F) / (200F - pivot.y)
        val path = Path()
        // Steps of 2 over -14..13 give 14 strips, at blocks -14, -12 up to 12. Each strip is 26
        // wide and every other board gets the faint tint.
        for (block in -14..13 step 2) {
            val left = pivot.x + block * 26
            val right = 26F + left
            path.moveTo(left, 200F)
            path.lineTo(right, 200F)
            path.lineTo(right + (right - pivot.x) * apart, bounds.bottom)
            path.lineTo(left + (left - pivot.x) * apart, bounds.bottom)
            path.close()
        }
        drawPath(path, theme.floorLine.withAlpha(0.14F))

        // A 40-high shadow where floor meets wall, fading from 10% black at y=200.
        drawPath(
            rectPath(bounds.left, 200F, bounds.right - bounds.left, 40F),
            Brush.linearGradient(
                listOf(
                    Color.Black.withAlpha(0.1F),
                    Color.Black.withAlpha(0F),
                ),
                start = Offset(0F, 200F),
                end = Offset(0F, 240F),
            ),
        )

        val boards = Path()
        var line = -14
        // 29 board edges from -14 to 14, using the same convergence as the strips above. along
        // equals apart and is recomputed on each pass.
        while (line < 15) {
            val left = pivot.x + line * 26
            val along = (bounds.bottom - 200F) / (200F - pivot.y)
            boards.moveTo(left, 200F)
            boards.lineTo(left + (left - pivot.x) * along, bounds.bottom)
            line += 1
        }
        drawPath(boards, theme.floorLine, style = Stroke(width = 0.9F))

        val cross = Path()
        var gap = 10F
        var index = 0
        // Cross joints start at y=210. The step grows by 1.3 each row, 13 and then 16.9 and so on,
        // so rows spread apart towards the viewer.
        var y = 210F
        while (y < bounds.bottom) {
            val step = index % 3
            // Each row shifts the starting block by index % 3, so joints on neighbouring rows
            // stagger across the boards. Each row has one joint on every third board.
            for (block in (step - 14)..14 step 3) {
                val left = pivot.x + block * 26
                // The x position and the width both use the perspective factor for depth y. At
                // y=200 the width is 26, and it grows as y increases.
                cross.addRect(
                    left + (left - pivot.x) * (y - 200F) / (200F - pivot.y),
                    y,
                    26 * (y - pivot.y) / (200F - pivot.y),
                    0.9F,
                )
            }
            gap *= 1.3F
            y += gap
            index += 1
        }
        drawPath(cross, theme.floorLine)

        drawPath(
            rectPath(bounds.left, 200F, bounds.right - bounds.left, 3F),
            theme.floorLine.withAlpha(0.7F),
        )
    }

    private fun DrawScope.drawPeople() {
        // The deck is baseRect widened by 2 on each side and 14 high, sitting 16 above
        // baseRect.bottom. With baseRect (-56,-50,76,126) it spans x -58 to 78 and y 110 to 124.
        val deck = rectOf(
            baseRect.left - 2F,
            baseRect.bottom - 16F,
            baseRect.right - baseRect.left + 4F,
            14F,
        )
        val people = listOf(
            theme.balloon,
            theme.accent,
            theme.rug,
            theme.petal,
            theme.accent,
            theme.balloon,
        )

        people.forEachIndexed { index, color ->
            val bodyX = deck.left + 12F + index * (deck.right - deck.left - 24F) / (people.size - 1)
            val bodyTop = Offset(bodyX, deck.top + 2F)
            // The index*0.9 phase offset keeps neighbours from swaying in step. Only the top point
            // moves, by up to 1.5 each way.
            val sway = sin(time * 1.3 + index * 0.9).toFloat() * 1.5F
            val head = Offset(bodyTop.x + sway, bodyTop.y - 14F - random(index, 5) * 6F)
            val legs = Path().apply {
                moveTo(bodyTop.x, bodyTop.y)
                quadraticTo(
                    bodyTop.x - 2F,
                    (bodyTop.y + head.y) / 2F,
                    head.x,
                    head.y,
                )
            }
            drawPath(legs, theme.stem, style = Stroke(width = 1.4F))
            drawPath(
                ovalPath(bodyTop.x - 6F, bodyTop.y - 8F, 7F, 4F),
                theme.leaf,
            )
            // Five 5.2-wide ovals on a radius-3 circle around the top point, turning slowly as
            // time grows, with a trim-coloured centre dot drawn over them.
            repeat(5) { point ->
                val angle = point.toDouble() / 5 * 2 * PI + time * 0.2
                drawPath(
                    ovalPath(
                        head.x + cos(angle).toFloat() * 3F - 2.6F,
                        head.y + sin(angle).toFloat() * 3F - 2.6F,
                        5.2F,
                        5.2F,
                    ),
                    color,
                )
            }
            drawPath(
                ovalPath(head.x - 1.8F, head.y - 1.8F, 3.6F, 3.6F),
                theme.trim,
            )
        }

        // The deck is drawn after all stems so it covers their bottom ends, which start 2 units
        // inside its top edge.
        drawPath(roundedPath(deck.translate(0F, 2F), 3F), theme.planterShadow)
        drawPath(roundedPath(deck, 3F), theme.planter)
        drawPath(
            rectPath(deck.left + 4F, deck.top + 5F, deck.right - deck.left - 8F, 1.4F),
            theme.planterShadow.withAlpha(0.6F),
        )
    }

    private fun DrawScope.drawWheel() {
        // Concentric layers around wheelCenter: a shadow disc of radius 100 shifted 3 down, a
        // frame of radius 100, then glass of radius 92 with a diagonal gradient.
        drawPath(
            ovalPath(wheelCenter.x - 100F, wheelCenter.y - 100F + 3F, 200F, 200F),
            theme.mirrorShadow,
        )
        drawPath(
            ovalPath(wheelCenter.x - 100F, wheelCenter.y - 100F, 200F, 200F),
            theme.mirrorFrame,
        )
        val glass = ovalPath(wheelCenter.x - 92F, wheelCenter.y - 92F, 184F, 184F)
        drawPath(
            glass,
            Brush.linearGradient(
                listOf(theme.glassTop, theme.glassBottom),
                start = Offset(wheelCenter.x - 92F, wheelCenter.y - 92F),
                end = Offset(wheelCenter.x + 92F, wheelCenter.y + 92F),
            ),
        )

        clipPath(glass) {
            // Each pair is (horizontal offset, band width). Each pair draws a slanted band of that
            // width, running from dx-60 at the bottom of the glass to dx+60 at the top. The clip
            // keeps the bands inside the glass.
            pairs.forEach { (dx, dy) ->
                drawPath(
                    Path().apply {
                        moveTo(wheelCenter.x + dx - 60F, wheelCenter.y + 100F)
                        lineTo(wheelCenter.x + dx + 60F, wheelCenter.y - 100F)
                        lineTo(wheelCenter.x + dx + 60F + dy, wheelCenter.y - 100F)
                        lineTo(wheelCenter.x + dx - 60F + dy, wheelCenter.y + 100F)
                        close()
                    },
                    Color.White.withAlpha(0.22F),
                )
            }
            val flash = wrap((time / 6).toFloat(), 1F)
            // The glint only shows while the wrapped phase is below 0.35. During that window
            // startX moves linearly from wheelCenter.x-160 to +160, so a phase of 0.175 puts it at
            // the centre.
            if (flash < 0.35F) {
                val startX = wheelCenter.x - 160F + 320F * flash / 0.35F
                drawPath(
                    Path().apply {
                        moveTo(startX - 50F, wheelCenter.y + 100F)
                        lineTo(50F + startX, wheelCenter.y - 100F)
                        lineTo(80F + startX, wheelCenter.y - 100F)
                        lineTo(startX - 20F, wheelCenter.y + 100F)
                        close()
                    },
                    Color.White.withAlpha(0.3F),
                )
            }
        }

        // Placed 4 units above the top of the 100-radius frame.
        drawBow(Offset(wheelCenter.x, wheelCenter.y - 100F - 4F), 1F, this)

        // Advances 4 indices per unit of time. The bulb at blink and the one 7 places away, on the
        // opposite side, are lit. For example, time=2.6 gives 10, which lights bulbs 10 and 3.
        val blink = (time * 4).toInt() % 14
        repeat(14) { index ->
            val angle = index.toDouble() / 14 * 2 * PI - PI / 2
            val position = Offset(
                wheelCenter.x + cos(angle).toFloat() * 96F,
                wheelCenter.y + sin(angle).toFloat() * 96F,
            )
            // At night every bulb counts as lit. Unlit bulbs use alpha 0.55, giving a core opacity
            // of 0.55*0.45+0.55, about 0.80, against 1 for lit ones.
            val glow = theme.isDark || index == blink || index == ((blink + 7) % 14)
            val alpha = if (glow) 1F else 0.55F

            drawPath(
                ovalPath(position.x - 12F, position.y - 12F, 24F, 24F),
                Brush.radialGradient(
                    listOf(
                        theme.bulbGlow.withAlpha(alpha * 0.55F),
                        theme.bulbGlow.withAlpha(0F),
                    ),
                    center = position,
                    radius = 12F,
                ),
            )
            drawPath(
                ovalPath(position.x - 4.2F, position.y - 4.2F, 8.4F, 8.4F),
                theme.bulb.withAlpha(alpha * 0.45F + 0.55F),
            )
            drawPath(
                ovalPath(position.x - 1.6F, position.y - 2.6F, 2.2F, 2.2F),
                Color.White.withAlpha(0.8F),
            )
        }
    }

    private fun DrawScope.drawHouse() {
        // The shadow arch is 12 wider and 12 taller than baseRect, while the trim is only 9 wider
        // and 6 taller. This leaves 3 units of shadow showing on the right and 6 below.
        drawPath(
            archPath(
                baseRect.left - 6F,
                baseRect.top - 6F,
                baseRect.right - baseRect.left + 12F,
                baseRect.bottom - baseRect.top + 12F,
            ),
            theme.frameShadow,
        )
        drawPath(
            archPath(
                baseRect.left - 6F,
                baseRect.top - 6F,
                baseRect.right - baseRect.left + 9F,
                baseRect.bottom - baseRect.top + 6F,
            ),
            theme.trim,
        )

        val body = archPath(
            baseRect.left,
            baseRect.top,
            baseRect.right - baseRect.left,
            baseRect.bottom - baseRect.top,
        )

        // Everything up to the glare gradient is clipped to the arch, so clouds, stars, the
        // balloon-like shape and the bubble cluster never spill past the frame.
        clipPath(body) {
            drawPath(
                boxPath(baseRect),
                Brush.linearGradient(
                    listOf(theme.skyTop, theme.skyBottom),
                    start = Offset(0F, baseRect.top),
                    end = Offset(0F, baseRect.bottom),
                ),
            )

            if (theme.isDark) {
                repeat(9) { index ->
                    val windowX = baseRect.left + 10F + random(index, 3) * (baseRect.right - baseRect.left - 20F)
                    val windowY = baseRect.top + 10F + random(index, 7) * 60F
                    // abs(sin) keeps each star's alpha between 0.4 and 1.0. The +index phase
                    // desynchronises the stars.
                    val alpha = (abs(sin(time * 0.9 + index)) * 0.6 + 0.4).toFloat()
                    drawPath(
                        circlePath(Offset(windowX, windowY), random(index, 9) + 1.4F),
                        theme.moon.withAlpha(alpha),
                    )
                }
                val moon = Offset(baseRect.left + 32F, baseRect.top + 34F)
                drawPath(ovalPath(moon.x - 10F, moon.y - 10F, 20F, 20F), theme.moon)
                // Painting a skyTop disc shifted 6 right and 3 up over the moon disc leaves a
                // crescent.
                drawPath(ovalPath(moon.x - 4F, moon.y - 13F, 20F, 20F), theme.skyTop)
            } else {
                // The cloud starts 30 units left of baseRect and wraps 30 units past the right
                // edge. With a width of 132 the wrap length is 192.
                val drift = baseRect.left - 30F + wrap((time * 3).toFloat(), baseRect.right - baseRect.left + 60F)
                drawCloud(Offset(drift, baseRect.top + 34F), 0.8F)
                // These run before the lower building is painted, so the rising shape and the
                // stroke pass behind it when they are low.
                drawSmoke()
                drawSun()
            }

            // Covers the arch from 84 below its top, at y=34, down to the bottom. It is widened by
            // 4 on each side, which the clip trims back.
            val lower = rectOf(
                baseRect.left - 4F,
                baseRect.top + 84F,
                baseRect.right - baseRect.left + 8F,
                baseRect.bottom - baseRect.top - 84F,
            )
            drawPath(boxPath(lower), theme.building)

            // Windows start at lower.left+16, which is -44, and repeat every 42: -44, -2 and 40.
            // Each is 22x30, with a frame inflated by 2 drawn behind it.
            repeat(3) { index ->
                val window = rectOf(
                    lower.left + 16F + index * 42,
                    lower.top + 34F,
                    22F,
                    30F,
                )
                drawPath(roundedPath(window.inflate(2F), 1.5F), theme.trim)
                drawPath(
                    boxPath(window),
                    if (theme.isDark) {
                        theme.lampLight
                    } else {
                        theme.darkWindow
                    },
                )
            }

            if (theme.isDark) {
                repeat(8) { index ->
                    val ratio = index / 7F
                    val riseX = lower.left + 6F + (lower.right - lower.left - 12F) * ratio
                    val riseY = lower.top + 3F + 36F * ratio * (1F - ratio)
                    // Varies between 0.1 and 1.0, offset by 1.3 per bulb.
                    val pulse = (sin(time * 2 + index * 1.3) * 0.45 + 0.55).toFloat()
                    drawPath(
                        ovalPath(riseX - 6F, riseY - 6F, 12F, 12F),
                        Brush.radialGradient(
                            listOf(
                                theme.lampLight.withAlpha(pulse * 0.6F),
                                theme.lampLight.withAlpha(0F),
                            ),
                            center = Offset(riseX, riseY),
                            radius = 6F,
                        ),
                    )
                    drawPath(
                        ovalPath(riseX - 1.8F, riseY - 1.8F, 3.6F, 3.6F),
                        theme.lampLight,
                    )
                }
            }

            // Scalloped awning in alternating stripes
            var column = lower.left
            var block = 0
            // Each 11-wide stripe is a rect from +10 to +22 plus an 11-wide circle from +16 to
            // +27, so the rounded bottom hangs 5 below the rect. Stripes continue until they pass
            // lower.right. The last one overshoots and is clipped.
            while (column < lower.right) {
                val stripe = if (block % 2 == 0) theme.accent else theme.trim
                drawPath(rectPath(column, lower.top + 10F, 11F, 12F), stripe)
                drawPath(ovalPath(column, lower.top + 16F, 11F, 11F), stripe)
                column += 11F
                block += 1
            }

            val vent = Offset(baseRect.right - 14F, lower.top - 4F)
            val puff = sin(time * 0.9).toFloat() * 1.2F
            // Three large circles around (baseRect.right-14, lower.top-4) swing together
            // horizontally by up to 1.2. Only the circle with positive dx gets the leaf colour.
            for (bubble in bubbles) {
                val ventX = vent.x + bubble.dx + puff - bubble.radius
                val ventY = vent.y + bubble.dy - bubble.radius
                drawPath(
                    ovalPath(ventX, ventY, bubble.radius * 2F, bubble.radius * 2F),
                    if (bubble.dx > 0F) theme.leaf else theme.stem,
                )
            }

            // A diagonal glare over the whole arch, weaker at night (4% white) than by day (18%).
            drawPath(
                boxPath(baseRect),
                Brush.linearGradient(
                    listOf(
                        Color.White.withAlpha(if (theme.isDark) 0.04F else 0.18F),
                        Color.White.withAlpha(0F),
                    ),
                    start = Offset(baseRect.left, baseRect.top),
                    end = Offset(baseRect.right, baseRect.bottom),
                ),
            )
        }

        // The cross bars are drawn after the clip, so they cross the trim. The horizontal bar sits
        // at 52% of the height: 0.52*176 is about 91.5, giving y about 41.5.
        drawPath(
            rectPath(baseRect.center.x - 2.5F, baseRect.top, 5F, baseRect.bottom - baseRect.top),
            theme.trim,
        )
        drawPath(
            rectPath(
                baseRect.left,
                baseRect.top + (baseRect.bottom - baseRect.top) * 0.52F,
                baseRect.right - baseRect.left,
                5F,
            ),
            theme.trim,
        )

        // The sill extends 12 past each side and its shadow is offset 2 down, the same
        // shadow-then-fill pattern used elsewhere.
        val shadow = rectOf(
            baseRect.left - 12F,
            baseRect.bottom - 2F,
            baseRect.right - baseRect.left + 24F,
            8F,
        )
        drawPath(roundedPath(shadow.translate(0F, 2F), 2.5F), theme.frameShadow)
        drawPath(roundedPath(shadow, 2.5F), theme.trim)
    }

    private fun DrawScope.drawGround() {
        // The trapezoid runs from just below the arch at y=132 down to 10 past the oval, at y=300.
        // Its bottom edge spans x 14 to 196, so it leans to the right.
        val top = baseRect.bottom + 6F
        val bottom = houseRect.bottom + 10F
        val ground = Path().apply {
            moveTo(baseRect.left + 8F, top)
            lineTo(baseRect.right - 8F, top)
            lineTo(baseRect.right + 120F, bottom)
            lineTo(baseRect.left + 70F, bottom)
            close()
        }
        drawPath(
            path = ground,
            brush = Brush.linearGradient(
                listOf(
                    theme.beam.withAlpha(if (theme.isDark) 0.12F else 0.28F),
                    theme.beam.withAlpha(0F),
                ),
                start = Offset(baseRect.center.x, top),
                end = Offset(baseRect.center.x + 80F, bottom),
            ),
        )

        if (!theme.isDark) {
            repeat(7) { index ->
                val phase = wrap((time * 0.05).toFloat() + random(index, 11), 1F)
                // left and right follow the trapezoid's sides for the current height. At phase 0
                // they are 14 and 196, the bottom edge. At phase 1 they are baseRect.left+8 and
                // baseRect.right-8, the top edge. This keeps motes inside the beam.
                val left = baseRect.left + 8F + 62F * (1F - phase)
                val right = baseRect.right - 8F + 128F * (1F - phase)
                val driftX = left + (right - left) * random(index, 13) + 3F * sin(time * 0.8 + index).toFloat()
                val driftY = (bottom - top) * (1F - phase) + top
                // sin(phase*PI) is 0 at both ends of the cycle and peaks at 0.85 halfway, so motes
                // fade in and out rather than popping when the phase wraps.
                drawPath(
                    ovalPath(driftX - 1.2F, driftY - 1.2F, 2.4F, 2.4F),
                    theme.beam.withAlpha(sin(phase * PI.toFloat()) * 0.85F),
                )
            }
        }
    }

    private fun DrawScope.drawCloud(center: Offset, scale: Float) {
        val path = Path()
        for (blob in blobs) {
            // (dx - radius, dy - radius) converts each blob centre into the top-left corner of its
            // oval. All values are multiplied by scale, so 0.8 shrinks both the spacing and the
            // size.
            val x = center.x + (blob.dx - blob.radius) * scale
            val y = center.y + (blob.dy - blob.radius) * scale
            path.addEllipse(x, y, blob.radius * 2F * scale, blob.radius * 2F * scale)
        }
        drawPath(shifted(path, 0F, 2F), theme.cloudShadow)
        drawPath(path, theme.cloud)
    }

    private fun DrawScope.drawSun() {
        // The +0.4 shifts the cycle start. The shape only exists while the wrapped phase is below
        // 0.4, and ease maps that window onto 0 to 1.
        val phase = wrap((time / 16.0).toFloat() + 0.4F, 1F)
        if (phase >= 0.4F) return

        val ease = phase / 0.4F
        // x wobbles 14 units around baseRect.left+44. y rises by the arch height plus 60. With
        // height 176, it starts at 146, which is clipped below the frame, and ends at -90, 40
        // units above the arch top.
        val sun = Offset(
            x = baseRect.left + 44F + 14F * sin(6 * ease),
            y = baseRect.bottom + 20F - (baseRect.bottom - baseRect.top + 60F) * ease,
        )
        // A curved line hanging 10 to 30 units below the oval.
        val rays = Path().apply {
            moveTo(sun.x, sun.y + 10F)
            quadraticTo(sun.x + 5F, sun.y + 20F, sun.x - 3F, sun.y + 30F)
        }
        drawPath(
            path = rays,
            color = theme.skyInk.withAlpha(0.4F),
            style = Stroke(width = 0.8F),
        )
        drawPath(
            ovalPath(sun.x - 8F, sun.y - 10F, 16F, 20F),
            theme.balloon,
        )
        drawPath(
            ovalPath(sun.x - 5F, sun.y - 7F, 4F, 6F),
            Color.White.withAlpha(0.5F),
        )
    }

    private fun DrawScope.drawSmoke() {
        // Visible only for the first 30% of each wrapped cycle. During that window the shape
        // crosses from 10 right of baseRect to 10 left of it, along an arc that lifts 10 units at
        // mid-crossing.
        val phase = wrap((time / 12.0).toFloat(), 1F)
        if (phase >= 0.3F) return

        val ease = phase / 0.3F
        val smoke = Offset(
            x = baseRect.right + 10F - (baseRect.right - baseRect.left + 20F) * ease,
            y = baseRect.top + 62F - 10F * sin(ease * PI.toFloat()),
        )
        // Oscillates quickly. Both curve ends move up and down by 2.5*trail while the middle stays
        // at smoke.
        val trail = sin(time * 10).toFloat()
        val path = Path().apply {
            moveTo(smoke.x - 5F, smoke.y - trail * 2.5F)
            quadraticTo(
                smoke.x - 2.5F,
                smoke.y - 3F - 2F * trail,
                smoke.x,
                smoke.y,
            )
            quadraticTo(
                smoke.x + 2.5F,
                smoke.y - 3F - 2F * trail,
                smoke.x + 5F,
                smoke.y - trail * 2.5F,
            )
        }
        drawPath(
            path = path,
            color = theme.skyInk.withAlpha(0.7F),
            style = Stroke(width = 1.3F, cap = StrokeCap.Round, join = StrokeJoin.Round),
        )
    }

    // Rounded top corners with a radius of half the width, square bottom corners
    private fun archPath(left: Float, top: Float, width: Float, height: Float): Path {
        val path = Path()
        // With a radius of width/2 on both top corners, the top is a full semicircle whenever
        // height is at least width/2. For baseRect, 176 is at least 66.
        val radius = CornerRadius(width / 2, width / 2)
        path.addRoundRect(
            RoundRect(
                Rect(left, top, left + width, top + height),
                radius,
                radius,
                CornerRadius.Zero,
                CornerRadius.Zero,
            ),
        )
        return path
    }

    /**
     * Takes the top-left corner plus width and height, instead of Rect's four edges.
     */
    fun Path.addEllipse(x: Float, y: Float, width: Float, height: Float) {
        addOval(Rect(x, y, width + x, height + y))
    }

    /**
     * The one-argument call resolves to Path's own addRect(Rect), not back to this four-argument
     * extension, so it does not recurse.
     */
    fun Path.addRect(x: Float, y: Float, width: Float, height: Float) {
        addRect(Rect(x, y, width + x, height + y))
    }

    fun rectOf(left: Float, top: Float, width: Float, height: Float): Rect {
        return Rect(left, top, width + left, height + top)
    }

    class Marker(val pos: Offset, val size: Float)
    /**
     * Describes a circle placed dx, dy from a centre, with the given radius. It is used for both
     * the cloud blobs and the circles near the vent.
     */
    class Bubble(val dx: Float, val dy: Float, val radius: Float)

    companion object {
        /**
         * The frame of the arch. The deck, the beam top, the balloon-like shape and the stroke
         * crossing are all placed relative to it.
         */
        private val baseRect = Rect(-56F, -50F, 76F, 126F)
        private val houseRect = Rect(40F, 238F, 350F, 290F)
        private val wheelCenter = Offset(195F, 58F)
        val signRect = Rect(300F, -46F, 470F, 200F)
        val topPos = Offset(34F, 228F)
        val bottomPos = Offset(195F, -214F)
        /**
         * The floor's vanishing point, 290 above the floor line at y=200. That distance is the
         * divisor in every perspective ratio in drawBridge.
         */
        private val pivot = Offset(195F, -90F)
        val xRange = floatArrayOf(88F, 302F)
        val scaleRange = floatArrayOf(-1F, 1F)
        val yRange = floatArrayOf(438F, 460F)
        val points = listOf(
            Offset(24F, 318F),
            Offset(70F, 334F),
            Offset(112F, 314F),
            Offset(156F, 326F),
        )
        val markers = listOf(
            Marker(Offset(4F, -212F), -3F),
            Marker(Offset(386F, -210F), 2.5F),
        )
        val doorRects = listOf(
            Rect(352F, 186F, 392F, 202F),
            Rect(356F, 172F, 390F, 186F),
        )
        val windowRects = listOf(
            Rect(306F, 170F, 334F, 202F),
            Rect(326F, 178F, 348F, 204F),
        )
        val cloudPoints = listOf(
            Offset(-46F, -14F),
            Offset(44F, 12F),
            Offset(40F, -22F),
        )
        /**
         * Offsets are relative to the cloud centre and are scaled at draw time. Together the
         * overlapping circles form one cloud outline.
         */
        private val blobs = listOf(
            Bubble(-14F, 3F, 8F),
            Bubble(-3F, -3F, 11F),
            Bubble(10F, 1F, 8.5F),
            Bubble(2F, 5F, 8F),
        )
        /**
         * Offsets are relative to the vent point.
         */
        private val bubbles = listOf(
            Bubble(-10F, 4F, 15F),
            Bubble(8F, -6F, 17F),
            Bubble(0F, 10F, 13F),
        )
        /**
         * Pairs of (horizontal offset, band width) for the static streaks on the glass.
         */
        private val pairs = listOf(
            -40F to 18F,
            -12F to 8F,
        )
    }
}
