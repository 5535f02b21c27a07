/*
 * Draws an animated outdoor scene as extension functions on PanelsScene, each painting one element
 * straight into a Compose DrawScope with paths and palette colours. Each public draw function
 * draws its own element, and private helpers draw sub-parts. Nearly all motion is derived from the
 * shared time value, either as sine waves or through cycleTime, envelope and pulse. A few shared
 * points tie the pieces together: anchorPoint sits under drawHero and drawGrass, offsetPoint joins
 * the kettle spout in drawBoat to the puffs in drawBushes, and originPoint places the gate and the
 * starburst.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.PathMeasure
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * Each spec supplies an offset, width, height and sway speed for one flame-like shape in
 * drawTrees. The list index also matters there, because index 2 is painted in fireGlow.
 */
private val cloudPositions = listOf(
    CloudSpec(-3f, 9f, 4.6f, 9f),
    CloudSpec(2.6f, 11f, 5f, 11f),
    CloudSpec(0f, 13f, 6f, 8f),
)

/**
 * Layers run back to front: glow, A-frame, crossbar, flames, stones, then the hanging pot. The
 * apex at c.y - 24 matches the top point that drawBoat hangs its chain from.
 */
fun PanelsScene.drawHero(scope: DrawScope) {
    val c = anchorPoint()
    // At night the glow is larger and stronger: radius 34 and alpha 0.45, against 18 and 0.22 by
    // day.
    drawGlow(scope, Offset(c.x, c.y - 5), if (isNight) 34f else 18f, palette.fireGlow, if (isNight) 0.45f else 0.22f)
    val poster = Path().apply {
        moveTo(c.x - 9, c.y + 2); lineTo(c.x, c.y - 24); lineTo(c.x + 9, c.y + 2)
    }
    scope.drawPath(poster, palette.woodDark, style = Stroke(width = 1.1f, cap = StrokeCap.Round))
    // The darker bar is drawn rotated about the anchor and sits under the level bar drawn next,
    // which gives a crossed-log look.
    scope.withTransform({ translate(c.x, c.y); rotate(degrees(0.45f), Offset.Zero) }) {
        drawPath(roundRectPath(-7f, -1.5f, 14f, 3f, 1.5f), palette.woodDark)
    }
    scope.drawPath(roundRectPath(c.x - 8, c.y - 1.6f, 16f, 3f, 1.5f), palette.wood)
    drawTrees(c, scope)
    val tones = listOf(-10f to 3.2f, -6f to 2.6f, 6.5f to 2.8f, 10.5f to 3.4f, -1f to 2.4f)
    for ((dx, r) in tones) {
        // Only the stone at dx = -1 is pushed 1.4 lower, so the ring does not look uniform.
        val bob = if (dx == -1f) 1.4f else 0f
        val cc = Offset(c.x + dx, c.y + 2.6f + bob)
        // The oval is 1.4 times as wide as it is tall; for r = 3.2 the stone is drawn with 6.4 and
        // 4.48.
        val rx = 1.4f * r
        scope.drawPath(ovalPath(cc, r * 2, rx), palette.stone)
        scope.drawPath(ovalPath(Offset(cc.x + 0.5f, cc.y + 0.4f), rx, r * 0.7f), palette.stoneHighlight)
    }
    drawBoat(scope)
}

fun PanelsScene.drawWaterRipples(scope: DrawScope) {
    // The function returns early by day, so these lights appear only when isNight is set.
    if (!isNight) return
    // The seven points spread across xAt fractions 0.32 to 0.86 in steps of 0.09. Each one drifts
    // ±6 horizontally and ±4 vertically, with a fixed per-index height taken from noise.
    repeat(7) { i ->
        val x = xAt(0.32f + 0.09f * i) + sin(time * 0.7f + i * 1.9f) * 6f
        val y = groundY - 2 - noise(i, 71) * 14f + sin(time * 1.1f + i) * 4f
        // |sin| * 0.65 + 0.35 keeps the alpha between 0.35 and 1.0, so a point never fully
        // disappears. The glow behind it uses half of that alpha.
        val a = (abs(sin(time * 1.6 + i * 1.3)) * 0.65 + 0.35).toFloat()
        drawGlow(scope, Offset(x, y), 5f, palette.firefly, a * 0.5f)
        scope.drawPath(circlePath(Offset(x, y), 0.8f), scaleAlpha(palette.firefly, a))
    }
}

private fun PanelsScene.drawSign(at: Offset, d: DrawScope) {
    val w = 24f; val h = 13f
    // The shadow is 8 wider than the banner and is shifted 2 to the right.
    d.drawPath(ovalPath(Offset(at.x + 2f, at.y + 0.6f), w + 8f, 3f), scaleAlpha(palette.shadow, 0.3f))
    val banner = Path().apply {
        // The quadratic control point at 2h above the base puts the curve's actual peak at h,
        // which is 13 above `at`.
        moveTo(at.x - w / 2, at.y); quadraticBezierTo(at.x, at.y - h * 2, at.x + w / 2, at.y); close()
    }
    d.drawPath(banner, Brush.linearGradient(
        listOf(palette.tentLight, palette.tentDark),
        Offset(at.x - 4, at.y - h), Offset(at.x + w / 2, at.y)))
    d.drawPath(Path().apply {
        moveTo(at.x - w * 0.3f, at.y); quadraticBezierTo(at.x, at.y - h * 1.9f, at.x + w * 0.3f, at.y)
    }, palette.tentDark, style = Stroke(width = 0.6f))
    d.drawPath(Path().apply { moveTo(at.x - 4, at.y); quadraticBezierTo(at.x, at.y - 12, at.x + 4, at.y); close() },
        scaleAlpha(palette.tentDoor, if (isNight) 1f else 0.8f))
}

fun PanelsScene.drawFace(scope: DrawScope) {
    // flip is ±1 from heroPosition. Scaling x by it mirrors the whole figure about its own centre.
    val (c, flip) = heroPosition()
    // sway is at most ±0.35, so the wingtip y values move by up to 1.4 (sway * 4) while the inner
    // control points move by up to 1.05.
    val sway = sin(time * 5f) * 0.35f
    scope.withTransform({ translate(c.x, c.y); scale(flip, 1f, Offset.Zero) }) {
        val brow = Path().apply {
            moveTo(-1f, 0f); quadraticBezierTo(-6f, -5f - sway * 3f, -12f, -3f - sway * 4f); quadraticBezierTo(-7f, 0f, -2f, 1.5f)
            moveTo(1f, 0f); quadraticBezierTo(6f, -5f - sway * 3f, 12f, -3f - sway * 4f); quadraticBezierTo(7f, 0f, 2f, 1.5f)
        }
        drawPath(brow, palette.wing)
        drawPath(ovalPath(Offset(0f, 0.6f), 7f, 3.4f), palette.body)
        drawPath(Path().apply { moveTo(-3f, 0.6f); lineTo(-6.5f, -0.6f); lineTo(-6.5f, 2.2f); close() }, palette.head)
        drawPath(circlePath(Offset(3.6f, -0.2f), 1.7f), palette.head)
        drawPath(Path().apply { moveTo(5f, -0.6f); lineTo(6.6f, 0f); lineTo(5f, 0.6f); close() }, palette.ember)
    }
}

private fun PanelsScene.drawTrees(base: Offset, d: DrawScope) {
    cloudPositions.forEachIndexed { i, spec ->
        val wind = sin(time * spec.speed + i * 1.7f) * 0.18f + 1f
        // shake moves only the apex sideways, by up to ±1.2, so the base stays fixed.
        val shake = sin(time * 3f + i.toFloat()) * 1.2f
        val apex = Offset(base.x + spec.offsetX + shake, base.y - 0.5f - spec.height * wind)
        d.drawPath(Path().apply {
            moveTo(base.x + spec.offsetX - spec.width / 2, base.y - 0.5f)
            quadraticBezierTo(base.x + spec.offsetX - spec.width * 0.7f, base.y - 0.5f - spec.height * 0.6f, apex.x, apex.y)
            quadraticBezierTo(base.x + spec.offsetX + spec.width * 0.7f, base.y - 0.5f - spec.height * 0.5f, base.x + spec.offsetX + spec.width / 2, base.y - 0.5f)
            close()
        }, if (i == 2) palette.fireGlow else palette.flame)
    }
    // A small central tongue is drawn last, on top. Its height 7 * (1 ± 0.15) flickers between
    // 5.95 and 8.05.
    d.drawPath(Path().apply {
        moveTo(base.x - 2, base.y - 0.5f)
        quadraticBezierTo(base.x - 2.6f, base.y - 4, base.x + sin(time * 5f) * 0.4f, base.y - 7 * (1f + sin(time * 10f) * 0.15f))
        quadraticBezierTo(base.x + 2.6f, base.y - 3.5f, base.x + 2, base.y - 0.5f); close()
    }, palette.ember)
}

private fun PanelsScene.drawBoat(d: DrawScope) {
    // top is the same point as the A-frame apex in drawHero, so the chain hangs from the frame
    // tip.
    val top = Offset(anchorPoint().x, anchorPoint().y - 24)
    // bob is scaled by waveAmount, so the lid rattles only while that envelope is non-zero, by at
    // most 0.8.
    val bob = waveAmount() * 0.8f * sin(time * 48f)
    val boat = Offset(top.x, top.y + 9.5f)
    // The chain runs from top down to boat.y - 5, which is 4.5 below top and ends at the handle
    // arc.
    d.drawPath(Path().apply { moveTo(top.x, top.y); lineTo(boat.x, boat.y - 5) },
        palette.woodDark, style = Stroke(width = 0.5f))
    val sail = Path(); sail.appendArc(Offset(boat.x, boat.y - 2f), 3.2f, 200f, 340f, startNew = true)
    d.drawPath(sail, palette.kettle, style = Stroke(width = 0.7f))
    // The spout curve ends exactly at offsetPoint(), the point drawBushes uses as the origin for
    // steam.
    d.drawPath(Path().apply { moveTo(boat.x + 3, boat.y + 0.5f); quadraticBezierTo(boat.x + 5.5f, boat.y + 0.8f, offsetPoint().x, offsetPoint().y) },
        palette.kettle, style = Stroke(width = 1.6f, cap = StrokeCap.Round))
    d.drawPath(ovalPath(boat, 9f, 7.4f), Brush.linearGradient(
        listOf(palette.kettleHighlight, palette.kettle),
        Offset(boat.x - 4, boat.y - 3), Offset(boat.x + 4, boat.y + 3)))
    d.drawPath(ovalPath(Offset(boat.x - 1.6f, boat.y - 1.4f), 2.4f, 1.4f), scaleAlpha(Color.White, 0.5f))
    // abs(bob) only ever lifts the lid, so it hops upward and never sinks into the pot.
    val lid = Offset(boat.x, boat.y - 3.6f - abs(bob))
    d.drawPath(ovalPath(lid, 5f, 1.6f), palette.kettle)
    d.drawPath(circlePath(Offset(lid.x, lid.y - 1f), 0.8f), palette.kettle)
}

fun PanelsScene.drawGate(scope: DrawScope) {
    val origin = originPoint(); val o = Offset(origin.x, origin.y); val w = 13f
    // The board spans 26 wide and 17 tall, with its bottom edge 1 above the origin.
    val r = Rect(o.x - w, o.y - 18f, o.x + w, o.y - 1f)
    val gy = groundY + 15
    scope.drawPath(ovalPath(Offset(o.x + 2, gy), 30f, 3f), scaleAlpha(palette.shadow, 0.32f))
    for (post in listOf(-9f, 9f)) {
        // Each post runs from 2 inside the board down to gy. With r.bottom = groundY + 3 and gy =
        // groundY + 15, that makes each post 14 tall.
        scope.drawPath(rectPath(o.x + post - 1, r.bottom - 2, 2f, gy - r.bottom + 2), palette.frame)
    }
    // The frame copy is offset by 1.2 and drawn before the board, so it shows as a drop edge on
    // the bottom right.
    scope.drawPath(roundedRect(r.translate(1.2f, 1.2f), 2f), palette.frame)
    scope.drawPath(roundedRect(r, 2f), palette.board)
    val arch = Path().apply {
        moveTo(r.left - 2.5f, r.top + 0.5f)
        lineTo(o.x, r.top - 5f); lineTo(r.right + 2.5f, r.top + 0.5f); close()
    }
    scope.drawPath(arch, palette.frame)
    // The inner face is inset 2.2 horizontally and 2 vertically from the board.
    val lintel = Rect(r.left + 2.2f, r.top + 2f, r.right - 2.2f, r.bottom - 2f)
    scope.drawPath(roundedRect(lintel, 1f), palette.boardFace)
    val rune = Path().apply {
        moveTo(lintel.left + 2, lintel.bottom - 2); quadraticBezierTo(lintel.left + 8, lintel.bottom - 1, lintel.center.x, lintel.center.y); quadraticBezierTo(lintel.center.x + 6, lintel.center.y + 3, lintel.right - 3, lintel.top + 2.5f)
    }
    // The glow factor is the product of one pulse and the complement of a second, so fading the
    // second pulse toward 1 also fades the glow.
    val glow = pulse(11.25, 0.9) * (1f - pulse(14.8, 0.8))
    // The faint dashed rune always shows. The brighter copy below traces over it.
    scope.drawPath(rune, scaleAlpha(palette.chalk, 0.35f), style = Stroke(width = 0.6f, pathEffect = PathEffect.dashPathEffect(floatArrayOf(1.2f, 1f))))
    if (glow > 0.01f) {
        val m = PathMeasure().apply { setPath(rune, false) }
        // Only the first glow fraction of the rune's length is drawn, so glow = 0.5 traces the
        // first half of the stroke.
        val sub = Path(); m.getSegment(0f, m.length * glow, sub, true)
        scope.drawPath(sub, palette.chalkGlow, style = Stroke(width = 0.8f, cap = StrokeCap.Round,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(1.4f, 1f))))
    }
    scope.drawPath(Path().apply {
        moveTo(lintel.right - 7, lintel.top + 6); lineTo(lintel.right - 3.5f, lintel.top + 1.6f); lineTo(lintel.right - 0.8f, lintel.top + 6); close()
    }, palette.chalk)
    drawRoof(lintel, scope)
    // The gem sits at (lintel.right - 3, lintel.top + 2.5), which is the rune's end point, and
    // appears only once the trace is nearly complete. Its halo pulses in radius from 0.4 to 2.0
    // and in alpha from 0 to 0.35.
    if (glow > 0.98f) {
        val pu = sin(time * 6f) * 0.5f + 0.5f
        val gem = Offset(lintel.right - 3, lintel.top + 2.5f)
        scope.drawPath(circlePath(gem, 0.4f + 1.6f * pu), scaleAlpha(palette.chalkGlow, 0.35f * pu))
        scope.drawPath(circlePath(gem, 0.8f), palette.chalkGlow)
    }
}

private fun PanelsScene.drawRoof(r: Rect, d: DrawScope) {
    val tw = 6.4f
    val apex = Offset(r.center.x - tw - 0.4f, r.center.y - tw / 2 + 0.6f)
    // open is ease(cycleTime(10.1) / 0.9).
    val open = ease(cycleTime(10.1) / 0.9f)
    // sky comes from the same pulse(14.8, 0.8) that dims the rune glow in drawGate. It slides the
    // slab away and fades it out at the same time.
    val sky = pulse(14.8, 0.8)
    val shutW = 9f
    val roofF = envelope(cycleTime(11.0), 0.06f, 0.35f, 0.45f)
    val cloak = buildPanel(apex, tw, true)
    d.drawPath(shiftedPath(cloak, 0.5f, 0.6f), palette.pieceShadow)
    d.drawPath(cloak, palette.piece)
    // The x offset is (1 - open) * 9 + 9 * sky. With open = 1 and sky = 0 the slab sits just 0.1
    // right of the panel edge; with open = 0 it is 9 further out. roofF can also lift it by up to
    // 1.6.
    val slabAt = Offset(apex.x + tw + 0.1f + ((1f - open) * shutW + shutW * sky), apex.y - roofF * 1.6f)
    val slab = Path().apply {
        moveTo(slabAt.x, slabAt.y)
        // These numbers repeat buildPanel's right-edge arc for width 6.4: 6.4 * 0.32 = 2.048,
        // depth 1.408, centre 0.8448 across and 3.2 down. The slab's left edge therefore matches
        // the panel's right edge when the slab sits against it.
        lineTo(slabAt.x, slabAt.y + 2.048f)
        appendArc(Offset(slabAt.x + 0.84480006f, slabAt.y + 3.2f), 1.408f, -120f, 120f)
        lineTo(slabAt.x, slabAt.y + tw)
        lineTo(slabAt.x + tw, slabAt.y + tw)
        lineTo(slabAt.x + tw, slabAt.y)
        close()
    }
    // The slab and its shadow share the alpha 1 - sky, so both vanish together when sky reaches 1.
    val sweep = 1f - sky
    d.drawPath(shiftedPath(slab, 0.5f, 0.6f), scaleAlpha(palette.glowShadow, sweep))
    d.drawPath(slab, scaleAlpha(palette.chalkGlow, sweep))
}

private fun PanelsScene.drawSpire(at: Offset, d: DrawScope) {
    d.drawPath(ovalPath(Offset(at.x + 4, at.y + 0.6f), 40f, 3.4f), scaleAlpha(palette.shadow, 0.3f))
    // The shaded side face is drawn first, so the front triangle covers its left part.
    d.drawPath(Path().apply {
        moveTo(at.x, at.y - 17f); lineTo(at.x + 9f, at.y - 17f - 3f)
        lineTo(at.x + 13f + 9f, at.y - 3f); lineTo(at.x + 13f, at.y); close()
    }, palette.tentShade)
    d.drawPath(Path().apply { moveTo(at.x - 13f, at.y); lineTo(at.x, at.y - 17f); lineTo(at.x + 13f, at.y); close() },
        palette.tentFace)
    val flag = sin(time * 1.6f) * 0.6f
    // flag moves only the door's right corner, by ±0.6.
    val door = Path().apply { moveTo(at.x - 4.5f, at.y); lineTo(at.x, at.y - 10.54f); lineTo(at.x + 4.5f + flag, at.y); close() }
    if (palette.doorGlow > 0f) drawGlow(d, Offset(at.x, at.y - 4), 14f, palette.tentDoor, 0.7f * palette.doorGlow)
    d.drawPath(door, palette.tentDoor)
    d.drawPath(Path().apply { moveTo(at.x, at.y - 17f); lineTo(at.x - 13f - 6, at.y + 1) },
        scaleAlpha(palette.rope, 0.35f), style = Stroke(width = 0.4f))
    d.drawPath(circlePath(Offset(at.x, at.y - 17f - 0.6f), 0.9f), palette.tentShade)
}

fun PanelsScene.drawStarburst(scope: DrawScope) {
    // The starburst is drawn only while the 11.0 cycle value lies strictly between 0 and 1.4.
    val b = cycleTime(11.0); if (!(b > 0f && b < 1.4f)) return
    val origin = originPoint(); val o = Offset(origin.x, origin.y - 10)
    repeat(5) { i ->
        val ray = 12f + 6f * min(b / 0.5f, 1f)
        // The five rays sit 72° apart starting at -90°, and their vertical reach is squashed to
        // 0.7.
        val ang = i * 2f * PI.toFloat() / 5f - PI.toFloat() / 2f
        val tip = o + Offset(cos(ang) * ray, sin(ang) * ray * 0.7f)
        val op = envelope(b, 0.15f, 0.6f, 1.3f) * 2.8f
        // Stars whose scaled envelope is 0.2 or below are skipped rather than drawn tiny.
        if (op <= 0.2f) return@repeat
        scope.drawPath(starPath(tip, op), palette.star)
    }
}

fun PanelsScene.drawGrass(scope: DrawScope) {
    repeat(6) { i ->
        val ph = wrap(time * 0.7f + i * 0.17f, 1.0f)
        val x = anchorPoint().x - 3 + i + sin(time * 1.7f + i * 2f) * 4f
        val rise = ph * 20f; val y = anchorPoint().y - 8 - rise
        scope.drawPath(circlePath(Offset(x, y), 0.6f), scaleAlpha(palette.ember, 1f - ph))
    }
}

fun PanelsScene.drawBushes(scope: DrawScope) {
    val origin = offsetPoint()
    // Four slow puffs always drift up and right from the spout, growing from radius 1.4 to 4.0 as
    // they fade.
    repeat(4) { i ->
        val ph = wrap(time * 0.5f + i * 0.25f, 1.0f)
        val x = origin.x + 3 + ph * 6f + sin(time * 2f + i) * 1.5f
        val y = origin.y - 2 - ph * 14f
        scope.drawPath(circlePath(Offset(x, y), 1.4f + ph * 2.6f), scaleAlpha(palette.steam, 0.45f * (1f - ph)))
    }
    val w = waveAmount()
    // The jet and the arcs below are skipped while waveAmount is at most 0.02. Above that, their
    // size and alpha scale with it.
    if (w <= 0.02f) return
    repeat(7) { i ->
        val ph = wrap(time * 2.6f + i * 0.14f, 1.0f)
        val x = origin.x + 2 + ph * 18f
        val lift = ph * 3f
        // The jet path climbs faster toward its end: dy = -1 - 7ph - 3ph². At ph = 1 a puff is 18
        // right and 11 up from the spout, with radius 4.2 * w.
        val y = origin.y - 1 - ph * 7f - lift * ph
        scope.drawPath(circlePath(Offset(x, y), (lift + 1.2f) * w), scaleAlpha(palette.steam, 0.75f * (1f - ph) * w))
    }
    repeat(3) { i ->
        val radius = 5f + i * 3f + sin(time * 20f + i) * 1.5f
        val p = Path(); p.appendArc(origin, radius, degrees(-1.2f), degrees(-0.3f), startNew = true)
        scope.drawPath(p, scaleAlpha(palette.steam, 0.8f * w), style = Stroke(width = 0.8f, cap = StrokeCap.Round))
    }
}

fun PanelsScene.drawSparks(scope: DrawScope) {
    // Each triple is an xAt fraction, an offset added to groundY, and a stone radius.
    listOf(Triple(0.66f, 14f, 4f), Triple(0.70f, 18f, 2.6f), Triple(0.98f, 20f, 5f)).forEach { (xf, up, r) ->
        val x = xAt(xf); val y = groundY + up
        scope.drawPath(ovalPath(Offset(x + 1, y + r * 0.5f), r * 2.6f, r * 0.8f), scaleAlpha(palette.shadow, 0.3f))
        scope.drawPath(ovalPath(Offset(x, y), r * 2.2f, r * 1.5f), palette.stone)
        scope.drawPath(ovalPath(Offset(x + r * 0.3f, y + r * 0.25f), r * 1.4f, r * 0.8f), palette.stoneHighlight)
    }
}

/**
 * The spire is drawn first and the sign second, so the sign overlaps the spire where they meet.
 */
fun PanelsScene.drawFrontLayer(scope: DrawScope) {
    drawSpire(Offset(xAt(0.81f), groundY + 4), scope)
    drawSign(Offset(xAt(0.95f), groundY + 7), scope)
}

fun PanelsScene.heroPosition(): Pair<Offset, Float> {
    val base = Offset(xAt(0.5f), groundY - 82f)
    // The hero circles an ellipse 34 wide and 9 high around a point 82 above ground. dive can pull
    // it down by up to 40 * dive.
    val theta = time * 0.55f
    val dive = envelope(cycleTime(8.6), 0.7f, 0.9f, 1.8f)
    val pos = Offset(
        base.x + 34f * cos(theta),
        base.y + 9f * sin(theta) + 40f * dive,
    )
    // x changes as -34 sin θ, so flip is 1 while the hero moves right or is at a turning point,
    // and -1 while it moves left.
    val flip = if (-sin(theta) >= 0f) 1f else -1f
    return pos to flip
}

fun PanelsScene.originPoint(): Offset = Offset(baseX + 38, groundY + 4)

fun PanelsScene.anchorPoint(): Offset = Offset(xAt(0.56f), groundY + 9)

/**
 * This point is shared by the spout end in drawBoat and the steam origin in drawBushes.
 */
fun PanelsScene.offsetPoint(): Offset = anchorPoint() + Offset(6.2f, -17.5f)

fun PanelsScene.waveAmount(): Float = envelope(cycleTime(1.4), 0.15f, 0.6f, 2.2f)

// Square outline whose right edge carries a rounded arc, chosen by rightEdge.
private fun PanelsScene.buildPanel(p: Offset, width: Float, rightEdge: Boolean): Path {
    // depth sets the arc radius: for the width 6.4 used by drawRoof it is 1.408, and the arc
    // centre sits 0.6 * depth = 0.8448 from the right edge.
    val depth = width * 0.22f
    return Path().apply {
        moveTo(p.x, p.y)
        lineTo(p.x + width, p.y)
        lineTo(p.x + width, p.y + width * 0.32f)
        // With rightEdge the arc centre lies outside the edge; otherwise it lies inside and the
        // arc is appended reversed.
        if (rightEdge) appendArc(Offset(p.x + width + depth * 0.6f, p.y + width * 0.5f), depth, -120f, 120f)
        else appendArc(Offset(p.x + width - depth * 0.6f, p.y + width * 0.5f), depth, -60f, 60f, reverse = true)
        lineTo(p.x + width, p.y + width)
        lineTo(p.x, p.y + width); close()
    }
}
