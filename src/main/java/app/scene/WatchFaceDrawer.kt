/*
 * Draws a stylized scene as Compose DrawScope paths through extension functions on SkyScene5. Each
 * function paints one layer: the clouds, the main face, the bezel steps, the clock and bell block,
 * or the two side gauges. Private helpers build shapes that recur: top-rounded panels, swaying
 * tabs, a beaded wave and clock hands. They take the scene to reach its palette, time() and path
 * builders. Most geometry is fixed coordinates anchored on SkyScene5's sunBounds, moonBounds,
 * skyPoint and x lists. Animation comes from time() and pulse(), while the hands read the wall
 * clock; within each function, later draws paint over earlier ones.
 */
package app.scene

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import java.util.Calendar
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * X offsets from each tree's x where drawFace draws its thin trunk-colored lines.
 */
private val tickOffsets = floatArrayOf(-3f, 0f)
/**
 * Top y of the two rows of panels in drawSideGauges; each row's rect runs from y to y + 26.
 */
private val subdialCenters = floatArrayOf(118f, 156f)

// Only the two top corners are rounded; the bottom stays square.
private fun createDialPath(rect: Rect, radius: Float): Path =
    Path().also { path ->
        path.addRoundRect(
            RoundRect(
                rect,
                CornerRadius(radius, radius),
                CornerRadius(radius, radius),
            ),
        )
    }

/**
 * Draws one swaying pennant with a top highlight, four level bars that light up as the pulse
 * rises, and a flickering dot once the count passes the last bar.
 */
private fun drawPulseTab(scene: SkyScene5, scope: DrawScope, x: Float, color: Color, time: Double) {
    // Sway is a sine of time scaled to ±1.2; only the lower points and the bars use it, so the top
    // edge stays fixed.
    val sway = sin(time * 1.1).toFloat() * 1.2f
    val outer =
        Path().apply {
            moveTo(x - 12f, 74f)
            lineTo(x + 12f, 74f)
            lineTo(x + 12f + sway, 146f)
            // The bottom edge rises to 137, 9 above its corners, cutting a notch between two
            // tails.
            lineTo(x + sway, 146f - 9f)
            lineTo(x - 12f + sway, 146f)
            close()
        }
    scope.drawPath(outer, color)
    // The highlight is 26 wide, one unit past each side of the 24-wide top, and does not sway.
    scope.drawPath(scene.rectPath(x - 13, 73f, 26f, 4f), scene.palette.highlight)

    val phase = scene.pulse((time / 5f).toFloat(), 1f)
    // Lit-bar count: for example, phase 0.5 gives 3, so bars 0 to 2 glow at full strength and bar
    // 3 is dimmed.
    val active = (phase * 6).toInt()
    repeat(4) { index ->
        val h = 6f + index * 5f
        // Bars sit at x − 9, −4, +1 and +6 with heights 6, 11, 16 and 21; top = 126 − h keeps
        // every bottom at 126. They follow 0.6 of the sway.
        val rail = scene.roundedRectPath(0.6f * sway + (x - 9f + index * 5f), 126 - h, 3.6f, h, 1f)
        scope.drawPath(rail, if (index < active) scene.palette.glow else scene.palette.glow.scaleAlpha(0.3f))
    }
    // With only four bars, an active count of 5 or more draws the dot instead of a fifth bar; its
    // radius pulses between 3.5 and 6.5.
    if (active >= 5) {
        scope.drawPath(
            scene.circlePath(Offset(x + sway * 0.4f, 90f), 5f + sin(time * 8.0).toFloat() * 1.5f),
            scene.palette.accent,
        )
    }
}

/**
 * Draws a sagging line under the roof across the sun's width and hangs 16 small triangles along
 * it.
 */
private fun drawBeaconWave(scene: SkyScene5, scope: DrawScope) {
    val from = Offset(SkyScene5.sunBounds.left - 6f, 76f)
    val to = Offset(SkyScene5.sunBounds.right + 6f, 76f)
    val curve = Path().apply {
        moveTo(from.x, from.y)
        // Placing the control point 24 below the ends makes the curve's midpoint sag 12, to y 88.
        quadraticTo((from.x + to.x) / 2f, from.y + 2f * 12f, to.x, to.y)
    }
    scope.drawPath(curve, scene.palette.pointer.scaleAlpha(0.4f), style = Stroke(0.8f))

    // Colors cycle by index % 5, and index starts at 1, so the first triangle is accent and tuft
    // first appears at index 5.
    val colors = listOf(scene.palette.tuft, scene.palette.accent, scene.palette.tertiary, scene.palette.dark, scene.palette.mutedAccent)
    // t runs from 1/17 to 16/17, so no triangle sits at either end of the line.
    for (index in 1 until 17) {
        val t = index / 17f
        val point = Offset(
            from.x + (to.x - from.x) * t,
            from.y + 4 * 12f * t * (1f - t),
        )
        // Adding index to the phase makes each triangle's tip swing out of step with its
        // neighbours.
        val wobble = sin(scene.time() * 2.6 + index).toFloat() * 1.2f
        scope.drawPath(
            Path().apply {
                moveTo(point.x - 5f, point.y)
                lineTo(point.x + 5f, point.y)
                lineTo(point.x + wobble, point.y + 10f)
                close()
            },
            colors[index % colors.size],
        )
    }
}

/**
 * Fraction is a share of a full turn. Subtracting π/2 puts 0 at the top, and y grows downward, so
 * the hand turns clockwise: 0.25 gives angle 0 and points right.
 */
private fun drawHand(scene: SkyScene5, scope: DrawScope, fraction: Double, length: Float, width: Float) {
    val angle = fraction * 2 * PI - PI / 2
    scope.drawPath(
        Path().apply {
            moveTo(SkyScene5.skyPoint.x, SkyScene5.skyPoint.y)
            lineTo(
                SkyScene5.skyPoint.x + cos(angle).toFloat() * length,
                SkyScene5.skyPoint.y + sin(angle).toFloat() * length,
            )
        },
        scene.palette.pointer,
        style = Stroke(width = width, cap = StrokeCap.Round),
    )
}

/**
 * Lays overlapping ovals from 10 left of bounds to 10 right of it. All of them go into one path
 * and are filled in a single draw, so overlaps are painted once.
 */
fun SkyScene5.drawClouds(scope: DrawScope) {
    val path = Path()
    var x = bounds.left - 10f
    var index = 0
    while (x < bounds.right + 10f) {
        val radius = 12 + 7 * random(index, 21)
        // Top is 98 − 1.2r and the height is 2.2r, so every oval's bottom is 98 + r: r = 12 gives
        // 83.6 to 110.
        val top = 98f - 1.2f * radius
        path.addOval(Rect(x - radius, top, x + radius, radius * 2.2f + top))
        // Steps at least 22 plus 10 times random(index, 23) before the next oval.
        x += 22 + random(index, 23) * 10f
        index++
    }
    scope.drawPath(path, palette.cloud)
}

fun SkyScene5.drawFace(scope: DrawScope) {
    scope.drawPath(inset(SkyScene5.sunBounds), palette.sun)

    SkyScene5.bushXs.forEach { x ->
        val rect = Rect(x - 9f, 104f, x + 9f, 144f)
        // The frame is inflated by 2 and rounded at 11 = 9 + 2, so the border stays even around
        // the curve.
        scope.drawPath(createDialPath(rect.inflate(2f), 11f), palette.frame)
        scope.drawPath(createDialPath(rect, 9f), if (palette.isDay) palette.dayAccent else palette.nightAccent)
        scope.drawPath(rectPath(rect.left, rect.top + 18f, rect.right - rect.left, 1.2f), palette.frame)
    }

    // A radius of 20 on this 40-wide rect turns the whole top into a semicircle.
    val beamRect = Rect(175f, 128f, 215f, 200f)
    scope.drawPath(createDialPath(beamRect.inflate(3f), 20f), palette.frame)
    scope.drawPath(
        createDialPath(beamRect, 20f),
        if (palette.isDay) palette.dayAccent.scaleAlpha(0.85f) else palette.panel,
    )
    // The centered rail starts 14 below the top, below the curved part, and runs to the bottom.
    scope.drawPath(
        rectPath(
            beamRect.center.x - 0.8f,
            beamRect.top + 14f,
            1.6f,
            beamRect.bottom - beamRect.top - 14f,
        ),
        palette.rail,
    )

    SkyScene5.treeXs.forEach { x ->
        scope.drawPath(ovalPath(x - 11, 197f, 22f, 5f), Color.Black.scaleAlpha(0.08f))
        scope.drawPath(rectPath(x - 7, 78f, 14f, 116f), palette.leaf)
        scope.drawPath(rectPath(x + 3, 78f, 4f, 116f), palette.trunk)
        tickOffsets.forEach { offset ->
            scope.drawPath(rectPath(x + offset, 82f, 0.9f, 108f), palette.trunk.scaleAlpha(0.7f))
        }
        // Caps at 72 and 193 overlap the column's top and bottom ends.
        scope.drawPath(roundedRectPath(x - 10, 72f, 20f, 7f, 2.0f), palette.frame)
        scope.drawPath(roundedRectPath(x - 10, 193f, 20f, 7f, 2.0f), palette.frame)
    }

    SkyScene5.hillXs.forEachIndexed { index, x ->
        val color = if (index == 0) palette.tuft else palette.dark
        // The first tab is tuft and the rest are dark; the 1.4 time offset per index keeps the
        // tabs from swaying together.
        drawPulseTab(this, scope, x, color, time() + index * 1.4)
    }

    // The bar reaches 8 past the sun on each side and spans y 52 to 72, directly under the roof's
    // base.
    val barRect = Rect(SkyScene5.sunBounds.left - 8f, 52f, SkyScene5.sunBounds.right + 8f, 72f)
    scope.drawPath(inset(barRect), palette.frame)
    scope.drawPath(rectPath(barRect.left, barRect.bottom - 4f, barRect.right - barRect.left, 4f), palette.pillar)
    scope.drawPath(
        Path().apply {
            // Adds 5×4 blocks every 9 units, stopping before the last 4 units of the bar.
            var x = barRect.left + 2f
            while (x < barRect.right - 4f) {
                addRect(Rect(x, barRect.top + 4f, x + 5f, barRect.top + 8f))
                x += 9f
            }
        },
        palette.pillar,
    )

    scope.drawPath(
        Path().apply {
            moveTo(SkyScene5.sunBounds.left - 12f, 52f)
            lineTo(SkyScene5.sunBounds.center.x, 12f)
            lineTo(SkyScene5.sunBounds.right + 12f, 52f)
            close()
        },
        palette.frame,
    )
    // The inner triangle sits 16 inside at the base corners and 8 lower at the apex, leaving a
    // frame-colored border.
    scope.drawPath(
        Path().apply {
            moveTo(SkyScene5.sunBounds.left + 4f, 49f)
            lineTo(SkyScene5.sunBounds.center.x, 20f)
            lineTo(SkyScene5.sunBounds.right - 4f, 49f)
            close()
        },
        palette.sun,
    )

    // The 22-wide core oval and the smaller glow circle share one center at y 37 inside the roof.
    val coreCenter = Offset(SkyScene5.sunBounds.center.x, 37f)
    scope.drawPath(
        ovalPath(coreCenter.x - 11f, coreCenter.y - 11f, 22f, 22f),
        palette.sunCore,
    )
    scope.drawPath(circlePath(coreCenter, 6.5f), palette.glow)

    // The wave is drawn last, so it paints over the bar and roof.
    drawBeaconWave(this, scope)
}

fun SkyScene5.drawBezel(scope: DrawScope) {
    // Each step is 5.4 lower and 14 wider per side than the one above, and 5.6 tall, so steps
    // overlap by 0.2. Index 2 starts 40 left of the sun, 80 wider than it.
    repeat(3) { index ->
        val y = index * 5.4f + 200f
        val x = SkyScene5.sunBounds.left - 12f - index * 14f
        val width = SkyScene5.sunBounds.right - SkyScene5.sunBounds.left + 24f + index * 28f
        scope.drawPath(rectPath(x, y, width, 5.6f), palette.bezelDark)
        scope.drawPath(rectPath(x, y, width, 1.6f), palette.frame)
    }
}

/**
 * Paints the block under moonBounds, a bell that swings and rings on each pulse, a dome with a
 * flag, and a clock dial at skyPoint whose hands follow the device clock.
 */
fun SkyScene5.drawClockHands(scope: DrawScope) {
    val originX = SkyScene5.moonBounds.center.x
    scope.drawPath(inset(SkyScene5.moonBounds), palette.moonShade)
    scope.drawPath(rectPath(SkyScene5.moonBounds.right - 6f, SkyScene5.moonBounds.top, 6f, SkyScene5.moonBounds.bottom - SkyScene5.moonBounds.top), palette.bezelDark)
    scope.drawPath(rectPath(SkyScene5.moonBounds.left - 3f, SkyScene5.moonBounds.top - 4f, SkyScene5.moonBounds.right - SkyScene5.moonBounds.left + 6f, 6f), palette.frame)

    // A radius of 10 on this 20-wide base gives it a semicircular top.
    val base = Rect(originX - 10f, SkyScene5.moonBounds.top + 6f, originX + 10f, SkyScene5.moonBounds.top + 28f)
    scope.drawPath(createDialPath(base, 10f), palette.rail)

    val beat = pulse((time() / 9.0).toFloat(), 1f)
    // For the first 0.18 of each beat, the swing is 22·sin(60·beat) degrees, fading linearly to 0.
    // Beat 0.09 gives about −17 × 0.5 ≈ −8.5°.
    val settle = if (beat < 0.18f) (22 * sin(beat * 60.0) * (1f - beat / 0.18f)).toFloat() else 0f
    // The bell swings around its hanging point while it rings.
    scope.withTransform({
        // Moving the origin to the hanging point first lets rotate pivot there around Offset.Zero,
        // and the bell is built around that origin.
        translate(base.center.x, base.top + 5f)
        rotate(settle, Offset.Zero)
    }) {
        val path = Path().apply {
            moveTo(-3f, 0f)
            quadraticTo(-6f, 2f, -7f, 13f)
            lineTo(7f, 13f)
            quadraticTo(6f, 2f, 3f, 0f)
            close()
        }
        scope.drawPath(path, palette.sunCore)
        // The clapper ball hangs just under the bell's rim at y 12.
        scope.drawPath(ovalPath(-1.6f, 12f, 3.2f, 3.2f), palette.highlight)
    }

    if (beat < 0.18f) {
        val flick = 0.18f
        // Over the same 0.18 window, two 60° arcs, one right and one left, grow from radius 18 to
        // 28 while their alpha falls to 0.
        val radius = 18f + 10f * beat / flick
        val arcRect = Rect(base.center.x - radius, base.center.y - radius, base.center.x + radius, base.center.y + radius)
        listOf(-1f, 1f).forEach { direction ->
            scope.drawPath(
                Path().apply {
                    // forceMoveTo starts each arc without a line from the empty path's origin.
                    arcTo(arcRect, if (direction > 0f) -30f else 150f, 60f, true)
                },
                palette.sunCore.scaleAlpha(1f - beat / flick),
                style = Stroke(1.2f),
            )
        }
    }

    scope.drawPath(
        Path().apply {
            moveTo(SkyScene5.moonBounds.left - 2f, SkyScene5.moonBounds.top - 4f)
            // The control point is 44 above the top and the ends are 4 above, so the dome's apex
            // is 24 above the top; close() adds the straight base.
            quadraticTo(originX, SkyScene5.moonBounds.top - 44f, SkyScene5.moonBounds.right + 2f, SkyScene5.moonBounds.top - 4f)
            close()
        },
        palette.lineLight,
    )
    scope.drawPath(ovalPath(originX - 9f, SkyScene5.moonBounds.top - 22f, 7f, 10f), Color.White.scaleAlpha(0.25f))
    // The 22-long pole ends exactly at the dome's apex, 24 above the top.
    val pole = Offset(originX, SkyScene5.moonBounds.top - 46f)
    scope.drawPath(
        rectPath(pole.x - 0.8f, pole.y, 1.6f, 22f),
        palette.pointer,
    )
    val flag = sin(time() * 3).toFloat() * 2.5f
    scope.drawPath(
        Path().apply {
            moveTo(pole.x, pole.y)
            // Flag moves the control point and tip in opposite directions, so the cloth ripples.
            quadraticTo(pole.x + 9f, pole.y - 2f - flag, pole.x + 18f, pole.y + 4f + flag)
            lineTo(pole.x, pole.y + 9f)
            close()
        },
        palette.tuft,
    )

    val hub = Rect(SkyScene5.skyPoint.x - 15f, SkyScene5.skyPoint.y - 15f, SkyScene5.skyPoint.x + 15f, SkyScene5.skyPoint.y + 15f)
    scope.drawPath(inscribedOval(hub.inflate(3f)), palette.sunCore)
    scope.drawPath(inscribedOval(hub), palette.glow)
    scope.drawPath(
        Path().apply {
            repeat(12) { index ->
                val theta = index / 12.0 * 2 * PI
                // Index 0 points right, and every third tick (the quarter positions) starts at
                // radius 10 instead of 11.5; all ticks end at 13.
                val inner = 15f - (if (index % 3 == 0) 5f else 3.5f)
                moveTo(SkyScene5.skyPoint.x + cos(theta).toFloat() * inner, SkyScene5.skyPoint.y + sin(theta).toFloat() * inner)
                lineTo(SkyScene5.skyPoint.x + cos(theta).toFloat() * 13f, SkyScene5.skyPoint.y + sin(theta).toFloat() * 13f)
            }
        },
        palette.pointer.scaleAlpha(0.7f),
        style = Stroke(1f),
    )

    val calendar = Calendar.getInstance()
    // Minutes include the seconds' fraction, so the minute hand moves smoothly. At 14:30:00, hour
    // is 2 and the hour fraction is (2 + 0.5)/12 ≈ 0.21.
    val minute = calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND) / 60.0
    val hour = (calendar.get(Calendar.HOUR_OF_DAY) % 12).toDouble()
    // Both hands are shorter than the tick ring at 13; the hour hand is shorter and thicker.
    drawHand(this, scope, (hour + minute / 60.0) / 12.0, 8.25f, 2.0f)
    drawHand(this, scope, minute / 60.0, 12.3f, 1.4f)
    scope.drawPath(ovalPath(SkyScene5.skyPoint.x - 1.8f, SkyScene5.skyPoint.y - 1.8f, 3.6f, 3.6f), palette.tuft)
}

/**
 * Fills the spans on both sides of the sun with a gauge body, a top band, an edge strip facing the
 * sun, and columns of two panels each.
 */
fun SkyScene5.drawSideGauges(scope: DrawScope) {
    listOf(
        bounds.left - 20f to SkyScene5.sunBounds.left - 4f,
        SkyScene5.sunBounds.right + 4f to bounds.right + 20f,
    ).forEach { (start, end) ->
        val leftSide = start < SkyScene5.sunBounds.left
        val width = end - start
        scope.drawPath(rectPath(start, 104f, width, 96f), palette.gauge)
        scope.drawPath(rectPath(start, 96f, width, 9f), palette.frame)
        scope.drawPath(rectPath(start, 105f, width, 4f), palette.gaugeTick.scaleAlpha(0.6f))
        scope.drawPath(rectPath(if (leftSide) end - 6f else start, 104f, 6f, 96f), palette.gaugeTick)

        // Columns start near the sun and step 34 outward: the left side goes left while x > start,
        // the right side goes right while x < end − 18.
        var x = if (leftSide) end - 40f else start + 22f
        var slot = 0
        while (if (leftSide) x > start else x < end - 18f) {
            subdialCenters.forEachIndexed { row, y ->
                val rect = Rect(x, y, x + 16f, y + 26f)
                scope.drawPath(createDialPath(rect.inflate(2f), 9.5f), palette.frame)
                // Only in day mode does random(slot·3 + row, 29) above 0.38 choose the day accent;
                // at night every panel uses the night accent.
                val accent = if (palette.isDay && random(slot * 3 + row, 29) > 0.38f) {
                    palette.dayAccent
                } else {
                    palette.nightAccent
                }
                scope.drawPath(createDialPath(rect, 8f), accent)
                scope.drawPath(rectPath(rect.center.x - 0.6f, rect.top + 4f, 1.2f, rect.bottom - rect.top - 4f), palette.frame.scaleAlpha(0.8f))
            }
            x += if (leftSide) -34f else 34f
            // Slot restarts at 0 for each side, so both sides pass the same random arguments
            // column by column.
            slot += 1
        }
    }
}
