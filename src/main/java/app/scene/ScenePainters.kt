/*
 * Extension painters on GraduateAvatar, each adding one animated detail to a DrawScope: a flame at
 * a packed head point, gliding tick shapes, two sagging strings of swinging triangles, ground dots
 * and fanned light wedges. Positions come from the avatar's time, sceneSize and ground values, so
 * calling the painters each frame animates them. They keep no state between calls and draw
 * straight into the scope. Colours come from theme, and drawTicks and drawRipples draw nothing at
 * night.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

fun GraduateAvatar.drawBurner(scope: DrawScope, head: Long) {
    val show = jsin(2.0) > 0f && jsin(8.4) < 0f
    val cycle = wrap(time, 1.1f)
    // When show is false, the pulse uses smaller parameters and is then cut to a quarter.
    val glow = if (show) pulse(cycle, .06f, .25f, .4f) else pulse(cycle, .06f, .2f, .3f) * .25f
    // A glow of 0.02 or less draws nothing.
    if (glow <= .02f) return
    // Head packs two Float bit patterns into one Long, with x in the high 32 bits and y in the low
    // 32.
    val hx = Float.fromBits((head shr 32).toInt()); val hy = Float.fromBits((head and 0xFFFFFFFFL).toInt())
    drawGlow(scope, Offset(hx, hy - 3f), 9f, theme.halo[1], glow * .6f)
    val flame=Path().apply {
        moveTo(hx - 1.4f, hy)
        // Flame height scales with glow; at glow 1 the tip sits 5.5 above hy.
        quadraticTo(hx - 1.8f, hy - 3f * glow, hx, hy - 5.5f * glow)
        quadraticTo(hx + 1.8f, hy - 2.6f * glow, hx + 1.4f, hy)
        close()
    }
    scope.drawPath(flame, theme.halo[0])
    val lf = circlePath(Offset(hx, hy - glow * 1.4f), 1.4f, glow * 2.4f)
    scope.drawPath(lf, theme.sundrops)
}
fun GraduateAvatar.drawTicks(scope: DrawScope) {
    if (isNight) return
    val span = sceneSize.width + 90
    repeat(4) {
        // Span is 90 wider than the scene and the start is width+45, which leaves 45 of travel
        // room beyond each side.
        val x = sceneSize.width + 45 - wrap(time * 6 + it * 11, span)
        val top = groundY - 34 + it * 4 + sin(time * .9f + it) * 1.6f
        val tail = 2f * sin(time * 6.5f + it * 1.4f)
        // The wing ends move with tail, so each tick flaps while it drifts.
        val edge = top - 1 - tail * .5f
        val tk = Path().apply { moveTo(x - 3f, edge); quadraticTo(x - 1.6f, top - 1.6f, x, top); quadraticTo(1.6f + x, top - 1.6f, x + 3f, edge) }
        scope.drawPath(tk, theme.outline.withAlpha(.45f), style = Stroke(.7f, cap = StrokeCap.Round))
    }
}
fun GraduateAvatar.drawSegments(scope: DrawScope) {
    // Each curve hangs from 14.5 above anchor to near topY, one on each side of centerX.
    val startY = anchor.y - 7.5f - 7
    val endY = topY
    val plugs = listOf(
        Offset(centerX - 9.5f, startY) to Offset(centerX - 21, endY - 9.5f),
        Offset(centerX + 9.5f, startY) to Offset(centerX + 21.5f, endY - 6.5f)
    )
    plugs.forEachIndexed { idx, (s, e) ->
        val ctrl = Offset((s.x + e.x) / 2, maxOf(s.y, e.y) + 3f)
        val path = Path().apply { moveTo(s.x, s.y); quadraticTo(ctrl.x, ctrl.y, e.x, e.y) }
        scope.drawPath(path, theme.outline.withAlpha(.4f), style = Stroke(.4f))
        repeat(4) { i ->
            val t = (i + .6f) / 4.4f
            // Point on the quadratic curve at t
            val u = 1 - t
            val uu = u * u
            val ut2 = 2 * u * t
            val tt = t * t
            // This is the quadratic Bezier u²·s + 2ut·ctrl + t²·e.
            val p = Offset(s.x * uu + ctrl.x * ut2 + e.x * tt, uu * s.y + ut2 * ctrl.y + tt * e.y)
            // Each triangle swings up to ±0.25 rad, with its phase offset by idx*4+i.
            val a = sin(time * 3f + (idx * 4 + i)) * .25f
            scope.withTransform({
                translate(p.x, p.y)
                rotate((Math.toDegrees(a.toDouble())).toFloat(), Offset.Zero)
            }) {
                val r = Path().apply { moveTo(-1.5f, 0f); lineTo(1.5f, 0f); lineTo(0f, 3.2f); close() }
                // The colour index cycles through the palette; for example, idx 1 and i 3 give
                // index 5 modulo its size.
                scope.drawPath(r, theme.galaxy[(idx * 2 + i) % theme.galaxy.size])
            }
        }
    }
}
fun GraduateAvatar.drawDrops(scope: DrawScope) {
    repeat(9) { i ->
        val x = xAt(.07f * i + .02f) + 4 * unit(i, 41)
        // Dots within 14 units of headX are skipped.
        if (abs(x - headX) <= 14f) return@repeat
        val y = groundAt(x) + 1 + unit(i, 42) * 1.6f
        // Negative sine values clamp to 0, so each dot stays hidden for part of its cycle.
        // Squaring gives a radius of up to 1.8.
        val size = max(0f, sin(time * (unit(i, 43) + 1.4f) + i * 2.1f))
        val r = 1.8f * size * size
        if (r <= .2f) return@repeat
        scope.drawPath(dotPath(Offset(x, y), r), Color.i.withAlpha(if (isNight) .7f else .95f))
    }
}
fun GraduateAvatar.drawRipples(scope: DrawScope) {
    if (isNight) return
    val o = lightSource
    val R = sceneSize.width * 1.2f
    repeat(5) { i ->
        val a = .17f * i + .18f + sin(time * .5f + i) * .02f
        // The wedge half-width alternates between 0.03 and 0.04 rad.
        val h = i % 2 * .01f + .03f
        val wedge = Path().apply { moveTo(o.x, o.y); lineTo(o.x + (R * cos((a - h).toDouble())).toFloat(), o.y + (R * sin((a - h).toDouble())).toFloat()); lineTo(o.x + (R * cos((a + h).toDouble())).toFloat(), o.y + (R * sin((a + h).toDouble())).toFloat()); close() }
        // Alpha varies between 0.05 and 0.15, fading to 0 along the wedge centre. The wedge length
        // of 1.2 times the scene width lets it extend beyond the scene.
        val fade = sin(time * .8f + i * 1.7f) * .05f + .1f
        scope.drawPath(
            wedge,
            Brush.linearGradient(listOf(theme.beam.withAlpha(fade), theme.beam.withAlpha(0f)), o, Offset(o.x + (R * cos(a.toDouble())).toFloat(), o.y + (R * sin(a.toDouble())).toFloat()))
        )
    }
}
