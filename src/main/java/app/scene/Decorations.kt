/*
 * Draws animated scene decorations as SceneRenderer3 extensions into a Compose DrawScope, placing
 * them around anchors read from SceneRenderer3 (headPoint, tailPoint, bounds, sides) and from
 * frame(). Every shape is rebuilt as a fresh Path on each call and moved by time(), so calling
 * these functions again redraws the decorations in their new positions, with no state kept between
 * calls. theme supplies most colors, and theme.isNight switches between alternate shapes.
 * drawCharacter is a private figure helper that only drawFrame uses.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * The shapes are authored around the origin; withTransform translates to position, then scales x
 * by flip * scale, so a flip of -1 mirrors the figure about that point and a scale of 0.7 shrinks
 * it.
 */
private fun SceneRenderer3.drawCharacter(scope: DrawScope, position: Offset, flip: Float, scale: Float, color: Color) {
    scope.withTransform({
        translate(position.x, position.y)
        this.scale(flip * scale, scale, Offset.Zero)
    }) {
        // The translucent base is drawn first, so the body painted next covers its upper part.
        scope.drawPath(ovalPath(-9f, 1f, 18f, 3f), alpha(Color.White, 0.3f))
        scope.drawPath(ovalPath(-8f, -6f, 16f, 8f), color)
        val leftEar = Path().apply {
            moveTo(-8f, -3f)
            lineTo(-11f, -7f)
            lineTo(-5f, -5f)
            close()
        }
        scope.drawPath(leftEar, color)
        scope.drawPath(ovalPath(3f, -13f, 8f, 8f), color)
        val rightEar = Path().apply {
            moveTo(10f, -10f)
            lineTo(14f, -8.6f)
            lineTo(10f, -7.6f)
            close()
        }
        // The right ear uses theme.coral, not the caller's color, so it keeps that color on every
        // figure.
        scope.drawPath(rightEar, theme.coral)
        scope.drawPath(ovalPath(7.4f, -11f, 1.6f, 1.6f), theme.ink)
        // This shape is painted last, so its faint dark fill darkens the shapes beneath it.
        scope.drawPath(ovalPath(-3f, -5f, 7f, 3.5f), alpha(Color.Black, 0.08f))
    }
}

// Horizontal offset and size factor of each entry
private val hillOffsets = listOf(-10f to 1f, 6f to 0.75f, 18f to 0.55f)
// Dot positions on top of each entry, in units of its size factor
private val dotOffsets = listOf(-4f to -15f, 3f to -18f, 6f to -13f)

fun SceneRenderer3.drawClouds(scope: DrawScope) {
    val p = SceneRenderer3.headPoint
    for ((dx, w) in hillOffsets) {
        val base = Offset(p.x + dx, p.y)
        // Trunk width is 6w and height is 12w, resting on base.y; for w = 0.75 that is 4.5 by 9.
        scope.drawPath(roundRectPath(base.x - 3 * w, base.y - 12 * w, 6 * w, 12 * w, 2f), theme.trim)
        scope.drawPath(Path().apply {
            moveTo(base.x - 11 * w, base.y - 10 * w)
            // The endpoints are 10w above the base and the control point is 30w above, so the
            // curve's midpoint peaks at (−10 − 60 − 10) / 4 = −20w. close() draws the flat
            // underside at −10w, 2w below the trunk top, so the cap overlaps the trunk.
            quadraticBezierTo(base.x, base.y - 30 * w, base.x + 11 * w, base.y - 10 * w)
            close()
        }, theme.coral)
        for ((ox, oy) in dotOffsets) {
            // The 2.6 dot size ignores w, so only the positions shrink on the smaller entries.
            scope.drawPath(ovalPath(base.x + ox * w - 1.3f, base.y + oy * w - 1.3f, 2.6f, 2.6f), theme.trim)
        }
    }
    for (i in 0 until 4) {
        // The stems sit 30, 39, 48 and 57 units right of the anchor, and their bases alternate
        // between 6 and 2 below it.
        val x = p.x + 30 + i * 9
        val y = p.y + 6 - (i % 2) * 4
        // Adding i shifts each stem's phase, so neighbours sway out of step by up to ±1.6.
        val sway = sin(time() * 1.5 + i).toFloat() * 1.6f
        scope.drawPath(Path().apply {
            moveTo(x, y)
            quadraticBezierTo(x - 1, y - 7, x + sway, y - 14)
        }, theme.leafDeep, style = createStroke(1.2f))
        val head = if (i % 2 == 0) theme.butter else theme.lilac
        for (d in 0 until 5) {
            // Five angles 72° apart place petals of radius 2.2 on a 2.6-radius ring. The ring is
            // centered one unit above the swayed stem tip, so the flower head follows the sway.
            val a = d / 5.0 * 2 * Math.PI
            scope.drawPath(ovalPath(x + sway + cos(a).toFloat() * 2.6f - 2.2f, y - 15 + sin(a).toFloat() * 2.6f - 2.2f, 4.4f, 4.4f), head)
        }
    }
}

fun SceneRenderer3.drawTrees(scope: DrawScope) {
    val root = SceneRenderer3.tailPoint
    val x = root.x
    val y = root.y
    scope.drawPath(roundRectPath(x - 14, 9 + y, 28f, 3.5f, 1.7f), theme.trunk)
    if (theme.isNight) {
        // The eyes are drawn as flat bars only while this wave value is below 0.05.
        val blink = wave((time() / 4).toFloat(), 1f) < 0.05f
        scope.drawPath(ovalPath(x - 8, y - 10, 16f, 20f), theme.trunkLight)
        for (side in SceneRenderer3.sides) {
            scope.drawPath(Path().apply {
                // The x offsets are multiplied by side, so each entry of sides places the ear and
                // eye at that signed distance from x.
                moveTo(x + 3 * side, y - 8)
                lineTo(x + 7 * side, y - 14)
                lineTo(x + side * 7.5f, y - 6)
                close()
            }, theme.trunkLight)
            val eye = Offset(x + side * 3.4f, y - 4)
            if (blink) {
                scope.drawPath(boxPath(eye.x - 2.4f, eye.y - 0.5f, 4.8f, 1f), theme.ink)
            } else {
                scope.drawPath(ovalPath(eye.x - 2.8f, eye.y - 2.8f, 5.6f, 5.6f), theme.lit)
                scope.drawPath(ovalPath(eye.x - 1.2f, eye.y - 1.2f, 2.4f, 2.4f), theme.ink)
            }
        }
        scope.drawPath(ovalPath(x - 5, y + 1, 10f, 8f), alpha(theme.trim, 0.35f))
        scope.drawPath(Path().apply {
            moveTo(x - 1.2f, y - 1.5f)
            lineTo(x + 1.2f, y - 1.5f)
            lineTo(x, y + 1)
            close()
        }, theme.butterDeep)
    } else {
        val sway = wave((time() / 5).toFloat(), 1f)
        // The first part of each cycle is spent hopping
        val hopping = sway < 0.4f
        // For example, sway = 0.05 gives |sin(1.5)| ≈ 0.997, which raises the body by about 1.2.
        val hop = if (hopping) abs(sin(sway * 30.0)).toFloat() * 1.2f else 0f
        val body = Offset(x, y + 2 - hop)
        scope.drawPath(ovalPath(body.x - 6, body.y - 5, 12f, 10f), theme.butter)
        scope.drawPath(ovalPath(body.x - 7, body.y - 11, 8f, 8f), theme.butter)
        scope.drawPath(Path().apply {
            moveTo(body.x - 6.5f, body.y - 8.5f)
            // The beak reaches one unit further while hopping.
            lineTo(body.x - (if (hopping) 10.5f else 9.5f), body.y - 7.5f)
            lineTo(body.x - 6.5f, body.y - 6.2f)
            close()
        }, theme.coral)
        scope.drawPath(ovalPath(body.x - 4.4f, body.y - 9.4f, 1.6f, 1.6f), theme.ink)
        scope.drawPath(Path().apply {
            moveTo(body.x + 5, body.y - 2)
            lineTo(body.x + 11, body.y - 6)
            lineTo(body.x + 10, body.y + 1)
            close()
        }, theme.butterDeep)
        if (hopping) {
            for (k in 0 until 2) {
                // With k * 0.5 added, the two notes run half a cycle apart.
                val rise = wave(sway / 0.4f + k * 0.5f, 1f)
                val note = Offset(body.x - 12 - 10 * rise, body.y - 14 - 18 * rise)
                // The alpha goes 0 → 0.6 → 0 as rise goes 0 → 0.5 → 1, while the note climbs up
                // and to the left.
                val fade = sin(rise * Math.PI).toFloat() * 0.6f
                scope.drawPath(ovalPath(note.x - 2.2f, note.y - 1.6f, 4.4f, 3.2f), alpha(theme.ink, fade))
                scope.drawPath(boxPath(note.x + 1.4f, note.y - 8, 0.9f, 8f), alpha(theme.ink, fade))
            }
        }
    }
}

fun SceneRenderer3.drawFrame(scope: DrawScope) {
    val frame = SceneRenderer3.bounds
    val padX = 6f
    val padY = 3f
    // The padded rectangle is shifted 1.5 down and drawn before the water, so it shows as a rim
    // that is thicker at the bottom.
    scope.drawPath(rectPath(Rect(frame.left - padX, frame.top - padY + 1.5f, frame.right + padX, frame.bottom + padY + 1.5f)), theme.pathEdge)
    scope.drawPath(
        rectPath(frame),
        Brush.linearGradient(listOf(theme.water, theme.waterDeep), Offset(frame.center.x, frame.top), Offset(frame.center.x, frame.bottom))
    )
    // Everything inside stays within the frame's outline
    scope.clipPath(rectPath(frame)) {
        if (!theme.isNight) {
            scope.drawPath(ovalPath(frame.left + 18, frame.top + 5, 46f, 7f), alpha(Color.White, 0.35f))
        } else {
            // At night the reflection sits 26 right of center, with a radial fade from 0.6 alpha
            // to transparent over radius 16.
            val moon = Offset(frame.center.x + 26, frame.center.y - 2)
            scope.drawPath(
                ovalPath(moon.x - 16, moon.y - padY, 32f, 6f),
                Brush.radialGradient(listOf(alpha(theme.lit, 0.6f), alpha(theme.lit, 0f)), moon, 16f)
            )
        }
        for (i in 0 until 2) {
            val phase = wave((time() / 3).toFloat() + i * 0.5f, 1f)
            val sx = frame.center.x - 20 + i * 44
            val sy = frame.center.y + padY
            // For example, phase 0.5 gives r = 28: an ellipse 28 by 6.72 at alpha 0.2. Rings grow
            // wider as they fade.
            val r = 8 + 40 * phase
            scope.drawPath(ovalPath(sx - r / 2, sy - 0.12f * r, r, 0.24f * r), alpha(Color.White, (1 - phase) * 0.4f), style = createStroke(0.9f))
        }
    }
    // These stems come after the clip block, so they can rise past the frame's top edge.
    for (i in 0 until 3) {
        val sx = frame.left + padX + i * 7
        val sy = frame.center.y + 2
        val sway = sin(time() * 1.2 + i).toFloat() * 1.4f
        // i % 2 * 6 evaluates as (i % 2) * 6, so the tips alternate between 22 and 28 above the
        // base.
        val seed = Offset(sx + sway, sy - 22 - i % 2 * 6)
        scope.drawPath(Path().apply {
            moveTo(sx, sy)
            quadraticBezierTo(sx - 1, (sy + seed.y) / 2, seed.x, seed.y)
        }, theme.leafDeep, style = createStroke(1.4f))
        scope.drawPath(roundRectPath(seed.x - 1.8f, seed.y, 3.6f, 8f, 1.8f), theme.trunk)
    }
    // Two characters circling around the frame's center
    for (i in 0 until 2) {
        val tt = time() * 0.22 + 2.6 * i
        // The motion in x is proportional to cos(tt), so the figure is mirrored whenever it moves
        // left.
        val face = if (cos(tt) >= 0.0) 1f else -1f
        val bob = sin(time() * 2.4 + i).toFloat() * 0.8f
        // The path is a flat ellipse 76 wide and 8 tall, and the second figure trails the first by
        // 2.6 radians.
        val x = frame.center.x + 38f * sin(tt).toFloat()
        val y = frame.center.y - 1 + 4f * cos(tt).toFloat()
        drawCharacter(scope, Offset(x, y + bob), face, if (i == 0) 1.0f else 0.7f, if (i == 0) theme.trim else theme.butter)
    }
}

fun SceneRenderer3.drawGrass(scope: DrawScope) {
    for (i in 0 until 6) {
        val left = frame().left
        val drift = (time() * (i + 7)).toFloat() + i * 83f
        val area = frame()
        // Each seed drifts at speed i + 7, starting at offset 83i, across the frame width plus 20;
        // the seed is then moved 10 left.
        val x = left + wave(drift, area.right - area.left + 20)
        val y = 40 + 120 * noise(i, 91) + 10f * sin(time() * 0.8 + i * 1.7).toFloat()
        val seed = Offset(x - 10f, y)
        val path = Path()
        // Fan of seven rays spread around straight up
        for (k in 0 until 7) {
            // The angle −π/2 points up in screen coordinates; k = 0 to 6 steps by 0.32, giving a
            // spread of ±0.96 rad.
            val a = (k - 3) * 0.32 - Math.PI / 2
            path.moveTo(seed.x, seed.y)
            path.lineTo(seed.x + cos(a).toFloat() * 4.5f, seed.y + sin(a).toFloat() * 4.5f)
        }
        // The stalk is a final sub-path in the same Path, so the whole seed is stroked in one draw
        // call.
        path.moveTo(seed.x, seed.y)
        path.lineTo(seed.x + 0.6f, seed.y + 5)
        scope.drawPath(path, alpha(theme.trim, 0.85f), style = createStroke(0.7f))
    }
}
