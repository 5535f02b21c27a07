/*
 * Draws a looping outdoor scene: sky, a snow-capped mountain, two rolling hill bands with trees, a
 * meadow with a footpath and grass, and timed effects on top of them. These effects are ripple
 * arcs, a paper plane that flies a loop, fireflies or butterflies, and a sparkle burst. drawLayer
 * is the single entry point. It maps a layer index to a fixed group of draw calls, and inside each
 * group later calls paint over earlier ones. Timed effects read loopTime, so they repeat every 16
 * seconds, while swaying and flapping read the unbounded time. Colours come from a day or night
 * BeginnerTheme, which is picked once when the scene is built.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

class MotivationScene(stage: TopicStage) : SceneRenderer2(stage) {

    companion object {
        /**
         * Cue list handed to TopicCue.cueAt by createHill. Its times rise from 1.7 to 16.0,
         * matching the 16-second loop, and the first and last entries carry false with no offset.
         */
        private val hills = listOf(
            TopicCue(false, null, 1.7),
            TopicCue(true, Offset(0.79f, -0.07f), 2.5, emotion = MascotMood.Surprised),
            TopicCue(true, Offset(0.79f, -0.07f), 4.3),
            TopicCue(true, Offset(0.92f, -0.14f), 5.6),
            TopicCue(true, Offset(0.66f, -0.15f), 6.6),
            TopicCue(true, Offset(0.44f, -0.16f), 7.6),
            TopicCue(true, Offset(0.18f, -0.13f), 9.3),
            TopicCue(true, Offset(0.53f, -0.05f), 10.0, emotion = MascotMood.Surprised),
            TopicCue(true, Offset(0.47f, 0.02f), 11.4, emotion = MascotMood.Surprised),
            TopicCue(true, Offset(0.38f, -0.03f), 11.6),
            TopicCue(true, Offset(0.38f, -0.03f), 13.8),
            TopicCue(false, null, 16.0),
        )
        val defaultStyle = MascotOutfit(hat = HatStyle.Sprout, top = ClothingStyle.Overalls)

        /**
         * Picks the night or day theme the same way the theme property does, but returns only its
         * lawnDeep colour, so callers can get it without building a scene.
         */
        fun themeFor(night: Boolean): Color {
            val t = if (night) BeginnerTheme.night() else BeginnerTheme.day()
            return t.lawnDeep
        }

        fun createHill(d: Double): TopicCue = TopicCue.cueAt(d, hills)
    }

    /**
     * Fixed at construction from stage.isNight; changing the stage's night flag later does not
     * swap this palette.
     */
    val theme: BeginnerTheme = if (stage.isNight) BeginnerTheme.night() else BeginnerTheme.day()

    // Scene time, looping every 16 seconds.
    val loopTime: Double
        get() = elapsedTime % 16.0

    /**
     * Any index outside 0 to 4, including negatives, falls to the overlay group. Within each group
     * the call order is the paint order, so for example drawGround must run before
     * drawGroundDetails or the ground fill would hide them.
     */
    fun DrawScope.drawLayer(layer: Int) {
        when (layer) {
            0 -> drawSky()
            1 -> {
                drawBackdrop()
                drawMountain(this)
                drawBackdropOverlay()
                drawDistantDetails(this)
            }
            2 -> drawHills(this)
            3 -> {
                drawMidgroundBack(this)
                drawMidgroundProps(this)
                drawMidgroundFigures(this)
                drawMidgroundFront(this)
            }
            4 -> {
                drawGround(this)
                drawGroundDetails(this)
                drawGroundProps(this)
                drawGroundFigures(this)
                drawGroundFront(this)
            }
            else -> {
                drawOverlayBack(this)
                drawFar(this)
                drawFace(this)
                drawOverlayProps(this)
                drawOverlayFigures(this)
                drawWaves(this)
                drawOverlayFront(this)
                drawRays(this)
            }
        }
    }

    // Flight path of the paper plane; between 40% and 57% it flies a loop.
    private fun anchorPoint(p: Float): Offset {
        // The plane starts 24 px past the right edge and ends at -26, so it enters and leaves off
        // screen. For example, p=0 gives x=width+24 and p=1 gives x=-26.
        val startX = size.width + 24f
        var x = startX + (-26f - startX) * p
        var y = groundY - 72f + 7f * sin(p * PI.toFloat() * 2.2f)
        if (p > 0.4f && p < 0.57f) {
            // The loop runs over p from 0.4 to 0.57. At p=0.4425 the angle is π/2, so x shifts by
            // +12 and y rises by 12. At p=0.485 the angle is π, so x shifts by 0 and y rises by
            // the full 24.
            val arcAngle = (p - 0.4f) / 0.17f * 2f * PI.toFloat()
            x += sin(arcAngle) * 12f
            y -= 12f * (1f - cos(arcAngle))
        }
        return Offset(x, y)
    }

    /**
     * Two summed sines give a near ridge between about groundY-14.7 and groundY-1.3; drawHills
     * aims its gradient and tree bases at this range.
     */
    internal fun nearHillTop(x: Float): Float = groundY - 8f - 4.5f * sin(0.031f * x + 2.1f) - 2.2f * sin(0.08f * x)
    /**
     * The far ridge sits higher and swings wider, between about groundY-28.5 and groundY-9.5, so
     * drawHills starts the far gradient at groundY-28.
     */
    internal fun farHillTop(x: Float): Float = groundY - 19f - 6f * sin(0.024f * x + 0.6f) - 3.5f * sin(0.061f * x + 1.3f)

    /**
     * The cubic in t=v-1 gives 0 at v=0 and 1 at v=1, but overshoots in between. For example,
     * v=0.5 gives t=-0.5 and a result of 1+0.25×0.2=1.05, so values ease slightly past 1 and
     * settle back.
     */
    fun easeOut(v: Float): Float { val t = v.coerceIn(0f, 1f) - 1f; return 1f + t * t * (t * 2.4f + 1.4f) }
    /**
     * Non-zero only for 0<t<end. The rise feeds t/start into smooth, and the fall feeds
     * (t-end+len)/len, which runs from 0 at t=end-len up to 1 at t=end. The smaller of the two is
     * returned.
     */
    fun pulse(t: Float, start: Float, len: Float, end: Float): Float { if (t > 0f && t < end) return min(smooth(t / start), 1f - smooth((t - end + len) / len)); return 0f }

    /**
     * The fraction is not clamped here before smooth, so before start it is negative and after
     * start+duration it exceeds 1.
     */
    fun progress(start: Double, duration: Double): Float = smooth(((loopTime - start) / duration).toFloat())

    /**
     * Negative before start; every caller here checks for a positive value before drawing.
     */
    fun timeSince(start: Double): Float = (loopTime - start).toFloat()

    /**
     * Compose arc and rotate calls take degrees, while the trig here works in radians.
     */
    fun degrees(radians: Float): Float = Math.toDegrees(radians.toDouble()).toFloat()

    fun buildStar(c: Offset, r: Float): Path {
        // Ten vertices alternate between radius r and 0.45r, 36° apart, starting at -π/2, which is
        // straight up because y grows downward.
        val p = Path(); repeat(10) { i -> val rr = if (i % 2 == 0) r else r * 0.45f; val a = -PI.toFloat() / 2f + PI.toFloat() * i / 5f; val pt = Offset(c.x + cos(a) * rr, c.y + sin(a) * rr); if (i == 0) p.moveTo(pt.x, pt.y) else p.lineTo(pt.x, pt.y) }
        p.close(); return p
    }

    fun buildArrow(c: Offset, len: Float): Path {
        // Builds a heart-like outline. A curve runs from the bottom tip at c.y+0.9h up the left
        // side, two half-circle lobes of radius h/2 follow, and a mirrored curve returns to the
        // tip.
        val p = Path(); val h = len / 2f
        p.moveTo(c.x, c.y + h * 0.9f)
        p.cubicTo(c.x - h * 0.3f, c.y + h * 0.6f, c.x - h, c.y + h * 0.3f, c.x - h, c.y - h * 0.2f)
        // Start 180 and end 0 give a sweep of +180 after normalising, so each lobe goes from its
        // left point over the top to its right point.
        p.addSwiftArc(Offset(c.x - h * 0.5f, c.y - h * 0.25f), h * 0.5f, 180f, 0f)
        p.addSwiftArc(Offset(c.x + h * 0.5f, c.y - h * 0.25f), h * 0.5f, 180f, 0f)
        p.cubicTo(c.x + h, c.y + h * 0.3f, c.x + h * 0.3f, c.y + h * 0.6f, c.x, c.y + h * 0.9f)
        p.close()
        return p
    }

    /**
     * The meadow edge wobbles 1.2 px around groundY-1; drawGround samples it to form its top
     * outline.
     */
    fun swayAt(x: Float): Float = groundY - 1f + sin(x * 0.05f + 0.7f) * 1.2f

    // Arc from startDeg to endDeg, always turning one way (counter-clockwise when reverse is set).
    fun Path.addSwiftArc(center: Offset, radius: Float, startDeg: Float, endDeg: Float, reverse: Boolean = false, forceMoveTo: Boolean = false) {
        // Normalises the sweep into one direction. For example, start 350 and end 10 give -340,
        // which becomes +20; with reverse set, start 10 and end 350 give 340, which becomes -20.
        // Equal angles give a zero sweep, not a full circle.
        var sweep = endDeg - startDeg
        if (reverse) {
            while (sweep > 0f) sweep -= 360f
        } else {
            while (sweep < 0f) sweep += 360f
        }
        arcTo(Rect(center.x - radius, center.y - radius, center.x + radius, center.y + radius), startDeg, sweep, forceMoveTo)
    }

    /**
     * Samples top(x) every 4 px from -10 past the right edge, then closes down to bottom so the
     * shape has a solid fill. If the last step falls short of width+10, the closing lineTo reaches
     * the edge.
     */
    private fun hillPath(top: (Float) -> Float, bottom: Float): Path {
        val path = Path()
        var x = -10f
        path.moveTo(-10f, bottom)
        while (x <= size.width + 10f) {
            path.lineTo(x, top(x))
            x += 4f
        }
        path.lineTo(size.width + 10f, bottom)
        path.close()
        return path
    }

    private fun drawFar(scope: DrawScope) {
        // Runs from loopTime 1.8 to about 5.2. Five rings start 0.45 s apart and each lives 1 s,
        // so ring 4 starts at 1.8 s and ends by 2.8 s.
        val t = timeSince(1.8)
        if (t > 0f && t < 3.3999999f) {
            val c = ringCenter
            for (i in 0 until 5) {
                val st = i * 0.45f
                val fp = (t - st) / 1.0f
                if (fp > 0f && fp < 1f && st < 2.6f) {
                    // Over each ring's second its radius grows from 6 to 21 while its alpha falls
                    // from 0.85 to 0.
                    val r = 6f + 15f * fp
                    val a = (1f - fp) * 0.85f
                    // Each ring is two arcs of ±0.55 rad centred on angle 0 and π, one on the
                    // right side and one on the left. forceMoveTo stops a stray line being drawn
                    // from the path origin.
                    for (base in listOf(0f, PI.toFloat())) {
                        val p1 = Path()
                        p1.addSwiftArc(c, r, degrees(base - 0.55f), degrees(base + 0.55f), forceMoveTo = true)
                        scope.drawPath(p1, theme.ripple.withAlpha(a), style = Stroke(1.1f, cap = StrokeCap.Round))
                    }
                }
            }
        }
    }

    private fun drawHills(scope: DrawScope) {
        // The far band is drawn first so the lower near band covers its base.
        val farP = hillPath(::farHillTop, groundY + 4f)
        scope.drawPath(farP, Brush.linearGradient(listOf(theme.hill, theme.hillShade), Offset(0f, groundY - 28f), Offset(0f, groundY)))

        val nearP = hillPath(::nearHillTop, groundY + 6f)
        scope.drawPath(nearP, Brush.linearGradient(listOf(theme.nearHill, theme.nearHillShade), Offset(0f, groundY - 14f), Offset(0f, groundY + 2f)))

        // Each pair is a horizontal fraction and a crown radius. With h=6, the crown centre sits
        // 6.6 px above the near ridge and the trunk is 7.2 px tall, so the trunk reaches 0.6 px
        // below the ridge line.
        listOf(0.03f to 6f, 0.12f to 4.4f, 0.33f to 3.8f, 0.62f to 4.6f, 0.97f to 5.4f).forEachIndexed { i, pair ->
            val x = xAt(pair.first)
            val h = pair.second
            val sway = sin(time * 0.6f + i) * 0.4f
            val top = Offset(sway + x, nearHillTop(x) - 1.1f * h)
            scope.drawPath(rectPath(top.x - 0.6f, top.y, 1.2f, h * 1.2f), theme.trunk)
            // An offset dark circle is painted under the crown as a shadow. Crowns then alternate
            // between the two grove colours, and a small white highlight goes at the upper left,
            // dimmer at night.
            scope.drawPath(circlePath(Offset(top.x + 0.8f, top.y + 0.8f), h), theme.groveDeep)
            val grove = if (i % 2 == 0) theme.grove else theme.groveDeep
            scope.drawPath(circlePath(top, h), grove)
            val shift = 0.3f * h
            scope.drawPath(circlePath(Offset(top.x - shift, top.y - shift), h * 0.45f), Color.White.withAlpha(if (isNight) 0.05f else 0.16f))
        }
    }

    // Fireflies at night, butterflies by day.
    private fun drawWaves(scope: DrawScope) {
        if (isNight) {
            for (i in 0 until 8) {
                val fi = i.toFloat()
                // Eight fireflies are spread from the 0.28 to the 0.91 width fraction, each
                // drifting ±7 px horizontally, with a fixed per-index height taken from noise.
                val x = xAt(0.09f * fi + 0.28f) + 7f * sin(time * 0.7f + 1.9f * fi)
                val y = groundY - 4f - 16f * noise(i, 61) + 4f * sin(time * 1.1f + fi)
                val p = Offset(x, y)
                // Alpha stays between 0.35 and 1; the glow uses half of it so the core dot stays
                // brighter than its halo.
                val a = (abs(sin(time * 1.6 + i * 1.3)) * 0.65 + 0.35).toFloat()
                scope.drawGlow(p, 5f, theme.firefly, a * 0.5f)
                scope.drawPath(circlePath(p, 0.8f), theme.firefly.withAlpha(a))
            }
        } else {
            for (i in 0 until 2) {
                val fi = i.toFloat()
                val phase = 2.3f * fi
                val x = flyerBaseX - 12f + fi * 30f + 14f * sin(time * 0.45f + phase)
                val y = groundY - 10f + 7f * sin(time * 0.9f + 1.3f * phase)
                val p = Offset(x, y)
                // The wing scale on x runs from 0.35 to 1. The scale is about the translated
                // origin, so the wings fold toward the body centre.
                val flap = abs(sin(time * 11f + phase)) * 0.65f + 0.35f
                val wing = theme.butterflyWings[i % theme.butterflyWings.size]
                scope.withTransform({
                    translate(p.x, p.y)
                    scale(flap, 1f, Offset.Zero)
                }) {
                    drawPath(ovalPath(Offset(-1.4f, -0.6f), 2.8f, 2.2f), wing)
                    drawPath(ovalPath(Offset(1.4f, -0.6f), 2.8f, 2.2f), wing)
                    drawPath(ovalPath(Offset(-1.0f, 0.9f), 1.8f, 1.4f), wing.withAlpha(0.85f))
                    drawPath(ovalPath(Offset(1.0f, 0.9f), 1.8f, 1.4f), wing.withAlpha(0.85f))
                }
                // The body is drawn outside the transform so the flap scale does not narrow it.
                scope.drawPath(rectPath(p.x - 0.25f, p.y - 1.4f, 0.5f, 2.6f), theme.ink.withAlpha(0.7f))
            }
        }
    }

    private fun drawGround(scope: DrawScope) {
        val ground = Path()
        var x = -10f
        ground.moveTo(-10f, size.height)
        while (x <= size.width + 10f) {
            ground.lineTo(x, swayAt(x))
            x += 4f
        }
        ground.lineTo(size.width + 10f, size.height)
        ground.close()
        scope.drawPath(
            ground, Brush.linearGradient(
                listOf(theme.meadow, theme.lawn, theme.lawnDeep),
                start = Offset(0f, groundY - 2f), end = Offset(0f, groundY + 60f),
            )
        )
        // The footpath is painted after the meadow fill but before the grass blades, so blades
        // show over the path.
        drawTrail(scope)

        val blades = Path()
        // There are 26 tufts of three blades at noise-chosen spots within 34 px below the ground
        // line. Blade height is 2.4 px for even j and 3.4 px for j=1.
        for (i in 0 until 26) {
            val bx = size.width * noise(i, 41)
            val by = groundY + 3f + 34f * noise(i, 42)
            val sway = sin(time * 1.2f + i) * 0.6f
            for (j in 0 until 3) {
                val spread = (j - 1) * 1.1f
                blades.moveTo(bx + spread, by)
                blades.lineTo(spread * 1.6f + bx + sway, by - 2.4f - j % 2)
            }
        }
        scope.drawPath(blades, theme.grassBlade.withAlpha(0.8f), style = Stroke(0.6f, cap = StrokeCap.Round))
    }

    // Paper plane with a dotted trail behind it.
    private fun drawFace(scope: DrawScope) {
        // The flight lasts from loopTime 4.4 to 9.2, as p runs from 0 to 1 over 4.8 s.
        val p = timeSince(4.4) / 4.8f
        if (p > 0f && p < 1f) {
            val trail = Path()
            // Six dots lag behind the plane at steps of 0.012 in p; dots that would fall before
            // the start of the flight are skipped.
            for (i in 1 until 7) {
                val tp = p - i * 0.012f
                if (!(tp <= 0f)) {
                    val pt = anchorPoint(tp)
                    trail.addRect(Rect(pt.x - 0.45f, pt.y - 0.45f, pt.x + 0.45f, pt.y + 0.45f))
                }
            }
            scope.drawPath(trail, theme.plane.withAlpha(0.7f))
            val pos = anchorPoint(p)
            val ahead = anchorPoint(p + 0.004f)
            // Heading comes from a point 0.004 ahead on the same curve, so the nose turns with the
            // loop. The plane's nose points along +x, which is what the rotation expects.
            val heading = atan2(ahead.y - pos.y, ahead.x - pos.x)
            scope.withTransform({
                translate(pos.x, pos.y)
                rotate(degrees(heading), Offset.Zero)
                scale(1.5f, 1.5f, Offset.Zero)
            }) {
                val upper = Path()
                upper.moveTo(7f, 0f)
                upper.lineTo(-6f, -4.2f)
                upper.lineTo(-4f, 0.4f)
                upper.close()
                val lower = Path()
                lower.moveTo(7f, 0f)
                lower.lineTo(-4f, 0.4f)
                lower.lineTo(-5.2f, 2.6f)
                lower.close()
                // The lower wing is painted first so the upper wing overlaps it, and the outlines
                // go on after both fills.
                drawPath(lower, theme.planeShade)
                drawPath(upper, theme.plane)
                drawPath(upper, theme.ink.withAlpha(0.18f), style = Stroke(0.4f))
                drawPath(lower, theme.ink.withAlpha(0.18f), style = Stroke(0.4f))
                val crease = Path()
                crease.moveTo(7f, 0f)
                crease.lineTo(-5f, -1.6f)
                drawPath(crease, theme.planeShade, style = Stroke(0.5f))
            }
        }
    }

    private fun drawMountain(scope: DrawScope) {
        val peakX = xAt(0.63f)
        val peakY = groundY - 76f
        val leftX = xAt(0.34f)
        val rightX = xAt(0.97f)
        val baseY = groundY - 6f

        val mountain = Path()
        mountain.moveTo(leftX, baseY)
        // The outline runs from the left base up a curved slope to a rounded peak and down the
        // right side. The peak is 76 px above groundY, between the 0.34 and 0.97 width fractions.
        mountain.quadraticTo(peakX - 32f, baseY - 26f, peakX - 13f, 26f + peakY)
        mountain.lineTo(peakX - 3f, peakY + 3f)
        mountain.quadraticTo(peakX, peakY - 1f, peakX + 3f, 2f + peakY)
        mountain.lineTo(17f + peakX, 28f + peakY)
        mountain.quadraticTo(38f + peakX, baseY - 24f, rightX, baseY)
        mountain.close()
        scope.drawPath(mountain, Brush.linearGradient(listOf(theme.mountain, theme.mountainShade), Offset(0f, peakY), Offset(0f, baseY)))

        // The shaded right face reuses the mountain's right edge and returns by a curve back up to
        // the peak.
        val shade = Path()
        shade.moveTo(peakX + 3f, 2f + peakY)
        shade.lineTo(17f + peakX, 28f + peakY)
        shade.quadraticTo(38f + peakX, baseY - 24f, rightX, baseY)
        shade.lineTo(peakX + 9f, baseY)
        shade.quadraticTo(peakX + 1f, peakY + 32f, peakX + 3f, 2f + peakY)
        shade.close()
        scope.drawPath(shade, theme.mountainShade.withAlpha(0.8f))

        // The snow cap follows the same rounded peak, then zigzags along its lower edge.
        val snow = Path()
        snow.moveTo(peakX - 9.5f, peakY + 18f)
        snow.lineTo(peakX - 3f, peakY + 3f)
        snow.quadraticTo(peakX, peakY - 1f, peakX + 3f, 2f + peakY)
        snow.lineTo(11.5f + peakX, peakY + 19f)
        snow.lineTo(7.5f + peakX, peakY + 16f)
        snow.lineTo(4.5f + peakX, peakY + 20.5f)
        snow.lineTo(peakX + 1f, peakY + 15f)
        snow.lineTo(peakX - 2.5f, peakY + 19.5f)
        snow.lineTo(peakX - 5.5f, peakY + 15.5f)
        snow.close()
        scope.drawPath(snow, theme.snow)
        // Shaded side of the snow cap.
        scope.clipPath(snow, ClipOp.Intersect) {
            drawPath(shade, theme.snowShade)
        }

        // A dashed switchback line climbs from near the base to just under the peak.
        val trail = Path()
        trail.moveTo(peakX - 24f, baseY - 3f)
        trail.lineTo(8f + peakX, baseY - 15f)
        trail.lineTo(peakX - 11f, peakY + 36f)
        trail.lineTo(5f + peakX, peakY + 24f)
        trail.lineTo(peakX - 1f, peakY + 9f)
        scope.drawPath(
            trail, theme.trail.withAlpha(0.85f),
            style = Stroke(0.8f, cap = StrokeCap.Round, pathEffect = PathEffect.dashPathEffect(floatArrayOf(1.6f, 1.8f))),
        )
        // A horizon-coloured wash over the whole mountain, drawn after its details, fades it
        // toward the sky; it is stronger by day (0.26) than at night (0.1).
        scope.drawPath(mountain, palette.horizon.withAlpha(if (isNight) 0.1f else 0.26f))

        // The pole and flag are drawn after the wash so they keep full colour. The flag's tip and
        // edges move ±0.8 px with time.
        val poleTop = Offset(peakX, peakY + 1f)
        scope.drawPath(rectPath(poleTop.x - 0.35f, poleTop.y - 9f, 0.7f, 9f), theme.ink.withAlpha(0.7f))
        val wave = sin(time * 3f) * 0.8f
        val flag = Path()
        flag.moveTo(poleTop.x + 0.35f, poleTop.y - 9f)
        flag.quadraticTo(poleTop.x + 3.4f, poleTop.y - 9.6f - wave, poleTop.x + 6.5f, poleTop.y - 7.2f + wave)
        flag.quadraticTo(poleTop.x + 3.4f, poleTop.y - 5.6f + wave, poleTop.x + 0.35f, poleTop.y - 5.2f)
        flag.close()
        scope.drawPath(flag, theme.flag)
    }

    private fun drawTrail(scope: DrawScope) {
        // The footpath widens from 7 px at the top point to a 32 px base 56 px below groundY, with
        // curved sides.
        val start = Offset(trailTopX, trailTopY)
        val leftEnd = Offset(baseX + 52f, groundY + 56f)
        val rightEnd = Offset(baseX + 84f, groundY + 56f)
        val path = Path()
        path.moveTo(start.x - 3.5f, start.y)
        path.cubicTo(start.x - 5f, groundY + 16f, leftEnd.x + 24f, groundY + 30f, leftEnd.x, leftEnd.y)
        path.lineTo(rightEnd.x, rightEnd.y)
        path.cubicTo(rightEnd.x + 22f, groundY + 30f, start.x + 6f, groundY + 16f, start.x + 3.5f, start.y)
        path.close()
        scope.drawPath(path, Brush.linearGradient(listOf(theme.trail, theme.trailShade), Offset(0f, groundY), Offset(0f, groundY + 56f)))

        val stones = Path()
        for (i in 0 until 5) {
            val fi = i.toFloat()
            // Stones sit at t from about 0.11 to 0.85 along the left part of the path, each
            // shifted sideways by a sine of its index. Their width grows from 5.2 toward 9.2 px
            // and their height from 1.8 toward 3 px as t rises.
            val t = (fi + 0.6f) / 5.4f
            val p = Offset(
                start.x + (leftEnd.x + 16f - start.x) * t + 3f * sin(fi * 1.7f),
                start.y + (leftEnd.y - start.y) * t,
            )
            val dx = 2f * t
            val dy = 0.6f * t
            stones.addRect(
                Rect(
                    p.x - 2.6f - dx, p.y - 0.9f - dy,
                    p.x - 2.6f - dx + 5.2f + 4f * t, p.y - 0.9f - dy + 1.8f + t * 1.2f,
                )
            )
        }
        scope.drawPath(stones, theme.trailShade.withAlpha(0.9f))
    }

    private fun drawRays(scope: DrawScope) {
        // Active from loopTime 11.6 until 15.0. Over the first 0.6 s the five sparkle points move
        // out from radius 7 to 10, placed like star points starting straight up.
        val t = timeSince(11.6)
        if (t > 0f && loopTime < 15.0) {
            val c = burstCenter
            for (i in 0 until 5) {
                val s = 7f + 3f * min(t / 0.6f, 1f)
                val ideal = i * 2 * PI.toFloat() / 5 - PI.toFloat() / 2f
                val tip = Offset(c.x + cos(ideal) * s, c.y + sin(ideal) * s)
                // The first term is a short flash that ends by t=0.9; after 1.2 s a staggered sine
                // twinkle takes over. For example, at t=1.5 and i=0 the value is
                // sin(0.78)×0.6×2.6≈1.1. Values of 0.2 or less are skipped.
                val a = max(
                    pulse(t, 0.18f, 0.5f, 0.9f),
                    if (t > 1.2f) max(0f, sin((t - 1.2f) * 2.6f - i * 1.4f)) * 0.6f else 0f,
                ) * 2.6f
                if (!(a <= 0.2f)) {
                    scope.drawPath(sparklePath(tip, a), theme.sparkle)
                }
            }
        }
    }

    /**
     * Sky colours follow the same day or night choice as theme; drawMountain also reads their
     * horizon for its wash.
     */
    override val palette: TopicSkyColors
        get() = theme.sky

    class ArcParams(val c: Offset, val scale: Float, val start: Float, val sweep: Float)
}
