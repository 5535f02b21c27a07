/*
 * Renders an animated sky scene onto a Compose DrawScope in layers, choosing a night or day
 * palette once, when the object is built. drawScene is the entry point. It calls this class's
 * private layer methods and several helper renderers in a fixed back-to-front order. It then adds
 * either twinkling stars at night or an animated bird and sun by day. Each animated layer
 * recomputes positions from time on every call instead of keeping motion state, and fixed layout
 * values live in the companion object.
 */
package app.scene

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.sin

// Offsets are packed into a Long: x in the high 32 bits, y in the low 32 bits.
class SkyScene2(stage: TopicStage) : SceneRenderer2(stage) {

    /**
     * Fixed for the object's lifetime: stage.isNight is read only here, and every later day/night
     * branch tests palette.isNight instead.
     */
    val palette: OnboardingCascadeStyle =
        if (stage.isNight) OnboardingCascadeStyle.night() else OnboardingCascadeStyle.day()

    /**
     * Call order is paint order, so each call paints over the ones before it. At night the method
     * returns right after drawStars, which skips the animated bird and the sun. By day drawStars
     * is never reached.
     */
    fun DrawScope.drawScene() {
        drawHills(this)
        BirdSceneRenderer.drawClouds(this@SkyScene2, this)
        drawSparks(this)
        drawShootingStar(this)
        drawBirds(this)
        for (banner in getBanners()) {
            HouseRenderer.drawHouse(this@SkyScene2, this, banner)
        }
        HouseRenderer.drawScene(this@SkyScene2, this)
        BirdSceneRenderer.drawGrass(this@SkyScene2, this)
        MascotRenderer.drawSparks(this@SkyScene2, this)
        MascotRenderer.drawGround(this@SkyScene2, this)
        BirdSceneRenderer.drawBush(this@SkyScene2, this)
        MascotRenderer.drawHighlights(this@SkyScene2, this)
        MascotRenderer.drawBodyOutline(this@SkyScene2, this)
        MascotRenderer.drawDetails(this@SkyScene2, this)
        BirdSceneRenderer.drawScenery(this@SkyScene2, this)
        BirdSceneRenderer.drawForeground(this@SkyScene2, this)

        if (palette.isNight) {
            drawStars(this)
            return
        }

        BirdSceneRenderer.drawAnimatedBird(this@SkyScene2, this)
        BirdSceneRenderer.drawSun(this@SkyScene2, this)
    }

    private fun drawHills(canvasState: DrawScope) {
        // createRect takes a height, so passing 206 minus the top puts the sky's bottom edge at y
        // = 206 wherever the top is.
        val skyRect = createRect(bounds.i(), bounds.l(), bounds.j() - bounds.i(), 206f - bounds.l())
        val skyPath = framePath(skyRect)
        val skyTop = skyRect.l()
        val skyBottom = skyRect.f()
        // The two brush offsets share x = 0 and run from skyTop to skyBottom, which places
        // skyTopColor at the top edge and skyBottomColor at the bottom.
        canvasState.drawPath(skyPath, u1.j1_2.a_2.g(
                u1.j1_2.b,
                listOf(u1.t1_2.k(palette.skyTopColor), u1.t1_2.k(palette.skyBottomColor)),
                Offset(0f, skyTop),
                Offset(0f, skyBottom),
                0, 8, null
            ))

        // Night gets the star field, streak and moon; day gets the rays and the sun.
        if (palette.isNight) {
            drawSunAndClouds(canvasState)
        } else {
            drawSunRays(canvasState)
        }

        // Each drifter's x comes from wrap over a span 120 wider than the bounds, offset 60 before
        // them, and index * 150 staggers the three drifters. Its y is originX plus a ±1.5 bob, so
        // the first drifter stays between 20.5 and 23.5.
        sparkles.forEachIndexed { index, drifter ->
            val span = bounds.j() - bounds.i() + 120
            val x = bounds.i() - 60 + wrap((time * drifter.speed).toFloat() + index * 150f, span)
            val bob = sin(time * 0.7 + index * 2.0).toFloat() * 1.5f
            val y = drifter.originX + bob
            canvasState.drawCloud(
                Offset(x, y),
                drifter.scale
            )
        }
    }

    /**
     * Draws 26 noise-placed stars, a periodic streak, and the moon with its glow, crescent and
     * craters. noise receives only i and a constant, never time. The constants 31, 37, 41 and 43
     * give each star property its own noise value for the same index.
     */
    private fun drawSunAndClouds(canvasState: DrawScope) {
        for (i in 0 until 26) {
            val x = bounds.i() + noise(i, 31) * (bounds.j() - bounds.i())
            val y = bounds.l() + noise(i, 37) * (130 - bounds.l())
            val point = Offset(x, y)
            // Distance between the star and the moon centre, after unpacking both packed offsets;
            // stars within 30 of the moon centre are not drawn.
            val distance = hypot(
                Float.fromBits((point shr 32).toInt()) - Float.fromBits((moonPos shr 32).toInt()),
                Float.fromBits((point and 0xffffffffL).toInt()) - Float.fromBits((moonPos and 0xffffffffL).toInt())
            )
            if (distance > 30f) {
                val radius = noise(i, 41) * 1.8f + 1.2f
                // |sin| lies in 0..1, so alpha stays within 0.35..1.0 and a star never fades out
                // completely.
                val alpha = abs(sin(time * (noise(i, 43) + 0.6) + i)) * 0.65 + 0.35
                canvasState.drawPath(circlePath(point, radius), scaleAlpha(palette.starColor, alpha.toFloat()))
            }
        }

        // The streak appears only while phase is under 0.1, a tenth of each wrap(time / 11) cycle.
        val phase = wrap((time / 11.0).toFloat(), 1f)
        if (phase < 0.1f) {
            val fraction = phase / 0.1f
            // The head travels from (40, -20) at fraction 0 to (240, 50) at fraction 1; at 0.5 it
            // is at (140, 15).
            val headX = 200 * fraction + 40
            val headY = -20 + 70 * fraction
            val head = Offset(headX, headY)
            // The tail sits 40 left of and 14 above the head, so the streak keeps one length and
            // slope throughout.
            val tailX = Float.fromBits((head shr 32).toInt()) - 40
            val tailY = Float.fromBits((head and 0xffffffffL).toInt()) - 14
            val tail = Offset(tailX, tailY)
            val streak = Path()
            streak.s(Float.fromBits((head shr 32).toInt()), Float.fromBits((head and 0xffffffffL).toInt()))
            streak.y(Float.fromBits((tail shr 32).toInt()), Float.fromBits((tail and 0xffffffffL).toInt()))
            // Alpha is 0.9 × (1 − fraction) at the head and 0 at the tail, so the streak fades
            // along its length and also as it travels; at fraction 0.5 the head alpha is 0.45.
            val brush = u1.j1_2.a_2.g(
                u1.j1_2.b,
                listOf(
                    u1.t1_2.k(scaleAlpha(palette.starColor, (1 - fraction) * 0.9f)),
                    u1.t1_2.k(scaleAlpha(palette.starColor, 0f))
                ),
                head,
                tail,
                0, 8, null
            )
            canvasState.drawPath(streak, brush, style = Stroke(width = 1.6f, cap = u1.r3_2.a.b()))
        }

        val moonX = Float.fromBits((moonPos shr 32).toInt())
        val moonY = Float.fromBits((moonPos and 0xffffffffL).toInt())
        // A 112-wide oval centred on moonPos carries a gradient whose 56 radius is half that
        // width. The crescent below combines a 30-wide disc centred on the moon with a second one
        // shifted 9 right and 4 up.
        canvasState.drawPath(ovalPath(moonX - 56, moonY - 56, 112f, 112f), createGradient(palette.glowColor, 0.35f, moonPos, 56f))
        // Crescent made by combining two discs.
        canvasState.drawPath(u1.x2_2.a.a(
                u1.b3_2.a.a(),
                ovalPath(moonX - 15, moonY - 15, 30f, 30f),
                ovalPath(moonX - 6, moonY - 19, 30f, 30f)
            ), palette.orbColor)

        // Crater centres are relative to the moon, at 7 left and 3 down and at 3 left and 8 down.
        // Each is drawn as a 3.2-wide dot at half glow alpha.
        val craters = listOf(
            Offset(moonX - 7, moonY + 3),
            Offset(moonX - 3, moonY + 8)
        )
        for (crater in craters) {
            val position = crater.t()
            canvasState.drawPath(ovalPath(
                    Float.fromBits((position shr 32).toInt()) - 1.6f,
                    Float.fromBits((position and 0xffffffffL).toInt()) - 1.6f,
                    3.2f, 3.2f
                ), scaleAlpha(palette.glowColor, 0.5f))
        }
    }

    /**
     * Reached only at night. Each fixed starPoint drifts within ±14 horizontally and ±9
     * vertically, with index-scaled phases so neighbouring stars move out of step.
     */
    private fun drawStars(canvasState: DrawScope) {
        starPoints.forEachIndexed { index, point ->
            val base = point.t()
            val step = index.toDouble()
            val x = Float.fromBits((base shr 32).toInt()) + 14f * sin(time * 0.6 + 1.3 * step).toFloat()
            val y = Float.fromBits((base and 0xffffffffL).toInt()) + 9f * sin(time * 0.9 + 2.1 * step).toFloat()
            val posDown = Offset(x, y)
            // max clamps the negative half of the sine, so twinkle rests at 0.25 for half of each
            // cycle and peaks at 1.0.
            val twinkle = (max(0.0, sin(time * 1.7 + step * 1.9)) * 0.75 + 0.25).toFloat()
            val starX = Float.fromBits((posDown shr 32).toInt())
            val starY = Float.fromBits((posDown and 0xffffffffL).toInt())
            // A 14-wide glow whose strength follows twinkle, then a 2.6-wide core painted on top
            // of it.
            canvasState.drawPath(ovalPath(starX - 7, starY - 7, 14f, 14f), createGradient(palette.starGlowColor, 0.6f * twinkle, posDown, 7f))
            canvasState.drawPath(ovalPath(starX - 1.3f, starY - 1.3f, 2.6f, 2.6f), scaleAlpha(palette.starColor, twinkle))
        }
    }

    /**
     * By day only, during the first 45% of each wrap(time / 14) cycle, moves three V-shaped wing
     * strokes across the top of the scene.
     */
    private fun drawSparks(canvasState: DrawScope) {
        if (palette.isNight) return
        val phase = wrap((time / 14.0).toFloat(), 1f)
        if (phase >= 0.45f) return
        val progress = phase / 0.45f
        val startX = bounds.j() + 20
        // Starts at bounds.j() + 20 and moves left by the bounds width plus 40, ending at
        // bounds.i() − 20. Meanwhile y goes from 58 to 44.
        val flockX = startX - (bounds.j() - bounds.i() + 40) * progress
        val flockY = 58 - 14 * progress
        val flock = Offset(flockX, flockY)
        dotPoints.forEachIndexed { index, point ->
            val offset = point.t()
            // A fast sine per bird, phase-shifted by index, drives the flap: the wing tips move by
            // 2.5 × twinkle and the middle points by 3 + 2 × twinkle.
            val twinkle = sin(time * 9 + index * 1.7).toFloat()
            val x = Float.fromBits((flock shr 32).toInt()) + Float.fromBits((offset shr 32).toInt())
            val y = Float.fromBits((flock and 0xffffffffL).toInt()) + Float.fromBits((offset and 0xffffffffL).toInt())
            val posDown = Offset(x, y)
            val posX = Float.fromBits((posDown shr 32).toInt())
            val posY = Float.fromBits((posDown and 0xffffffffL).toInt())
            val wing = Path()
            // The path runs from 5 left of the bird, through its position, to 5 right, so each
            // bird is one stroked V.
            wing.s(posX - 5, posY - twinkle * 2.5f)
            wing.i(posX - 2.5f, posY - 3 - 2 * twinkle, posX, posY)
            wing.i(posX + 2.5f, posY - 3 - 2 * twinkle, posX + 5, posY - twinkle * 2.5f)
            canvasState.drawPath(wing, scaleAlpha(palette.birdColor, 0.75f), style = Stroke(width = 1.3f, cap = u1.r3_2.a.b(), join = u1.s3_2.a.c()))
        }
    }

    /**
     * Each cloudShapes entry becomes a square of side 2 × size × scale centred at center + (x, y)
     * × scale. For example, Cloud(-4, -4, 12) at scale 1 spans −16..8 on both axes. All squares
     * share one path, drawn first through offsetPath(path, 0f, 2.4f) in shadeColor and then in
     * place in cloudColor.
     */
    fun DrawScope.drawCloud(center: Long, scale: Float) {
        val path = Path()
        for (cloud in cloudShapes) {
            val x = Float.fromBits((center shr 32).toInt()) + (cloud.x - cloud.size) * scale
            val y = Float.fromBits((center and 0xffffffffL).toInt()) + (cloud.y - cloud.size) * scale
            path.addRectOutline(x, y, cloud.size * 2 * scale, cloud.size * 2 * scale)
        }
        this.drawPath(offsetPath(path, 0f, 2.4f), palette.shadeColor)
        this.drawPath(path, palette.cloudColor)
        // A small 10 × 5 white highlight, 9 left and 12 up of center, scaled with the cloud.
        this.drawPath(ovalPath(
                Float.fromBits((center shr 32).toInt()) - 9 * scale,
                Float.fromBits((center and 0xffffffffL).toInt()) - 12 * scale,
                10 * scale, 5 * scale
            ), scaleAlpha(Color.White, 0.9f))
    }

    /**
     * Twelve wedges 30 degrees apart, each spanning ±0.08 rad at length 90, are built around (0,
     * 0). They are drawn after transform.d receives the sun's position and transform.i receives
     * time × 4.
     */
    private fun drawSunRays(canvasState: DrawScope) {
        val rays = Path()
        for (i in 0 until 12) {
            val angle = i / 12.0 * 2 * PI
            rays.s(0f, 0f)
            val from = angle - 0.08
            val length = 90.0
            rays.y((cos(from) * length).toFloat(), (sin(from) * length).toFloat())
            val to = angle + 0.08
            rays.y((cos(to) * length).toFloat(), (sin(to) * length).toFloat())
            rays.close()
        }
        // e().w() before the try pairs with e().o() and f(previousSize) in finally, so the restore
        // runs even if drawing throws. The sun glow and disc below are drawn after it.
        val drawContext = canvasState.D1()
        val previousSize = drawContext.b()
        drawContext.e().w()
        try {
            val transform = drawContext.c()
            transform.d(Float.fromBits((sunPos shr 32).toInt()), Float.fromBits((sunPos and 0xffffffffL).toInt()))
            transform.i((time * 4).toFloat(), t1.f_2.b.c())
            // The stops hold 0.22 alpha from 0 to 0.11111111, then fall to 0 at 1. With the 90f
            // radius, 0.11111111 × 90 = 10, matching the 90 ray length.
            canvasState.drawPath(rays, u1.j1_2.a_2.l(
                    u1.j1_2.b,
                    arrayOf(
                        0f to u1.t1_2.k(scaleAlpha(palette.glowColor, 0.22f)),
                        0.11111111f to u1.t1_2.k(scaleAlpha(palette.glowColor, 0.22f)),
                        1f to u1.t1_2.k(scaleAlpha(palette.glowColor, 0f))
                    ),
                    t1.f_2.b.c(),
                    90f,
                    0, 8, null
                ))
        } finally {
            drawContext.e().o()
            drawContext.f(previousSize)
        }

        val sunX = Float.fromBits((sunPos shr 32).toInt())
        val sunY = Float.fromBits((sunPos and 0xffffffffL).toInt())
        canvasState.drawPath(ovalPath(sunX - 60, sunY - 60, 120f, 120f), createGradient(palette.glowColor, 0.5f, sunPos, 60f))
        // pulse stays within 0.96..1.04, so the disc radius varies between 16.32 and 17.68.
        val pulse = 1 + sin(time * 1.6).toFloat() * 0.04f
        val radius = 17 * pulse
        val diameter = 34 * pulse
        canvasState.drawPath(ovalPath(sunX - radius, sunY - radius, diameter, diameter), palette.orbColor)
    }

    /**
     * By day only, during the first 55% of each wrap(time / 9) cycle, moves a two-triangle shape
     * along pointAt's arc with a dotted trail behind it.
     */
    private fun drawShootingStar(canvasState: DrawScope) {
        // Point on the arc across the sky for a progress in 0..1.
        fun pointAt(progress: Float): Long {
            val startX = bounds.i() - 20
            val x = startX + (bounds.j() - bounds.i() + 40) * progress
            val t = progress.toDouble()
            // y starts at 40, dips by up to 18 mid-flight and adds a 4-unit wobble. At progress
            // 0.5 it is about 24.6, and at 1 about 44.
            val y = (40 - 18 * sin(PI * t) + 4 * sin(t * 14.0)).toFloat()
            return Offset(x, y)
        }

        if (palette.isNight) return
        val phase = wrap((time / 9.0).toFloat(), 1f)
        if (phase >= 0.55f) return
        val fraction = phase / 0.55f
        val trail = Path()
        // Up to six trail dots sit 0.03 of progress apart behind the head, shrinking from radius
        // 1.08 to 0.48. The loop stops at the first phase that is not above zero, so at fraction
        // 0.1 only three dots are drawn.
        for (i in 1 until 7) {
            val step = i.toFloat()
            val trailPhase = fraction - 0.03f * step
            if (!(trailPhase > 0f)) break
            val trailPos = pointAt(trailPhase)
            val trailRadius = 1.2f - step * 0.12f
            val trailSize = 2 * trailRadius
            trail.addRectOutline(
                Float.fromBits((trailPos shr 32).toInt()) - trailRadius,
                Float.fromBits((trailPos and 0xffffffffL).toInt()) - trailRadius,
                trailSize, trailSize
            )
        }
        canvasState.drawPath(trail, scaleAlpha(palette.planeColor, 0.85f))
        val headPos = pointAt(fraction)
        // Uses the same save-and-restore pairing as drawSunRays. The shape is built around (0, 0),
        // then headPos and −8 + 10 cos(14 × fraction) are applied; that value swings between −18
        // and 2.
        val drawContext = canvasState.D1()
        val previousSize = drawContext.b()
        drawContext.e().w()
        try {
            val transform = drawContext.c()
            transform.d(Float.fromBits((headPos shr 32).toInt()), Float.fromBits((headPos and 0xffffffffL).toInt()))
            transform.i((-8 + 10 * cos(fraction * 14.0)).toFloat(), t1.f_2.b.c())
            val wingUp = Path()
            wingUp.s(9f, 0f)
            wingUp.y(-8f, -5f)
            wingUp.y(-4f, 0f)
            wingUp.close()
            val wingDown = Path()
            wingDown.s(9f, 0f)
            wingDown.y(-4f, 0f)
            wingDown.y(-7f, 3.5f)
            wingDown.close()
            // wingUp lies on the negative-y side of the shared edge from (9, 0) to (−4, 0) and
            // wingDown on the positive side, in shadeColor.
            canvasState.drawPath(wingDown, palette.shadeColor)
            canvasState.drawPath(wingUp, palette.planeColor)
        } finally {
            drawContext.e().o()
            drawContext.f(previousSize)
        }
    }

    /**
     * Four puffs share one wrap(time / 4.5) cycle, offset by quarters. As phase goes from 0 to 1,
     * a puff grows from radius 3 to 10 and moves 22 left and 38 up with a ±3 sway. Its alpha, 0.75
     * × sin(phase × π), is 0 at both ends, so it vanishes before restarting.
     */
    private fun drawBirds(canvasState: DrawScope) {
        for (i in 0 until 4) {
            val phase = wrap((time / 4.5).toFloat() + i / 4.0f, 1f)
            val size = 7 * phase + 3
            val rect = pinRect
            val x = Float.fromBits((rect.h() shr 32).toInt()) - 22 * phase + 3 * sin(time + i).toFloat()
            val y = rect.l() - 4 - 38 * phase
            val posDown = Offset(x, y)
            val diameter = size * 2
            canvasState.drawPath(ovalPath(
                    Float.fromBits((posDown shr 32).toInt()) - size,
                    Float.fromBits((posDown and 0xffffffffL).toInt()) - size,
                    diameter, diameter
                ), scaleAlpha(palette.smokeColor, sin(phase * PI).toFloat() * 0.75f))
        }
    }

    /**
     * Converts x, y, width and height into the edge form that Rect's constructor expects before
     * passing it on.
     */
    fun u1.x2_2.addRect(x: Float, y: Float, width: Float, height: Float) {
        u1.x2_2.q(this, Rect(x, y, width + x, height + y), null, 2, null)
    }

    fun u1.x2_2.addRectOutline(x: Float, y: Float, width: Float, height: Float) {
        u1.x2_2.g(this, Rect(x, y, width + x, height + y), null, 2, null)
    }

    /**
     * Builds a new list on each call and reads palette.houseTones at indices 0 and 1, so
     * houseTones needs at least two entries. drawScene draws one house per banner in this order.
     */
    fun getBanners(): List<Banner> = listOf(
        Banner(-110f, 70f, 64f, 28f, palette.houseTones[0], palette.leftCurtain),
        Banner(362f, 490f, 72f, 24f, palette.houseTones[1], palette.rightCurtain)
    )

    /**
     * The glow used for the moon, the stars and the sun: color at strength alpha at point, fading
     * to fully transparent at radius.
     */
    fun createGradient(color: Long, strength: Float, point: Long, radius: Float): u1.j1_2 {
        return u1.j1_2.a_2.k(
            u1.j1_2.b,
            listOf(
                u1.t1_2.k(scaleAlpha(color, strength)),
                u1.t1_2.k(scaleAlpha(color, 0f))
            ),
            point,
            radius,
            0, 8, null
        )
    }

    /**
     * Moves each pair of opposite edges inward by the given inset. A negative inset grows the
     * rect, and an inset above half the size leaves that edge pair crossed.
     */
    fun Rect.inset(horizontalInset: Float, verticalInset: Float): Rect {
        return Rect(
            i() + horizontalInset,
            l() + verticalInset,
            j() - horizontalInset,
            f() - verticalInset
        )
    }

    class Cloud(val x: Float, val y: Float, val size: Float, val flipped: Boolean = false)

    /**
     * In drawHills, originX is used as the vertical baseline, speed scales time for horizontal
     * travel, and scale sizes the cloud.
     */
    class Drifter(val originX: Float, val speed: Double, val scale: Float)

    class Band(val start: Float, val end: Float, val highlighted: Boolean)

    class Banner(
        val fromX: Float,
        val toX: Float,
        val width: Float,
        val height: Float,
        val tone: OnboardingCascadeStyle.Tone,
        val curtain: OnboardingCascadeStyle.Curtain
    )

    companion object {
        /**
         * Base positions that drawStars drifts around on each call.
         */
        private val starPoints: List<t1.f_2> = listOf(
            Offset(30f, 150f),
            Offset(62f, 186f),
            Offset(226f, 188f),
            Offset(250f, 168f),
            Offset(346f, 182f),
            Offset(150f, 196f)
        )
        /**
         * Spans (148, 46) to (362, 206), because createRect takes a width and height rather than
         * right and bottom edges.
         */
        val sunRect: Rect = createRect(148f, 46f, 214f, 160f)
        val moonRect: Rect = createRect(252f, 128f, 32f, 78f)
        val hillRects: List<Rect> = listOf(createRect(160f, 136f, 82f, 58f), createRect(294f, 136f, 58f, 58f))
        val lampRects: List<Rect> = listOf(createRect(182f, 76f, 20f, 26f), createRect(308f, 76f, 20f, 26f))
        val birdPoint: Long = Offset(374f, 128f)
        val bushRects: List<Rect> = listOf(createRect(284f, 192f, 46f, 28f), createRect(326f, 195f, 44f, 26f))
        val doorRect: Rect = createRect(206f, 180f, 24f, 28f)
        val leftPostRect: Rect = createRect(8f, 118f, 9f, 88f)
        val pinRect: Rect = createRect(376f, 40f, 10f, 22f)
        val pointA: Long = Offset(238f, 233f)
        /**
         * sunPos and moonPos are the centres that drawSunRays and drawSunAndClouds draw the sun
         * and moon around.
         */
        private val sunPos: Long = Offset(356f, 6f)
        private val moonPos: Long = Offset(236f, 12f)
        val windPos: Long = Offset(210f, -34f)
        val flagPos: Long = Offset(347f, 185f)
        val lightBands: List<Band> = listOf(
            Band(300f, 316f, false),
            Band(316f, 336f, true),
            Band(336f, 360f, false),
            Band(360f, 390f, true)
        )
        /**
         * Three drifters read by drawHills; their originX values 22, 48 and 10 become y positions.
         */
        private val sparkles: List<Drifter> = listOf(Drifter(22f, 2.6, 1.1f), Drifter(48f, 1.7, 0.8f), Drifter(10f, 1.2, 0.65f))
        val wisps: List<Drifter> = listOf(Drifter(-62f, 1.4, 0.9f), Drifter(-128f, 0.9, 1.2f))
        /**
         * Five squares merged into one cloud path by drawCloud, with their offsets multiplied by
         * its scale.
         */
        private val cloudShapes: List<Cloud> = listOf(
            Cloud(-16f, 3f, 9f),
            Cloud(-4f, -4f, 12f),
            Cloud(11f, 1f, 9.5f),
            Cloud(2f, 6f, 9f),
            Cloud(20f, 5f, 6f)
        )
        /**
         * Offsets of the three wing strokes from the moving flock position in drawSparks.
         */
        private val dotPoints: List<t1.f_2> = listOf(
            Offset(0f, 0f),
            Offset(12f, -5f),
            Offset(20f, 4f)
        )
        val protected: List<Cloud> = listOf(
            Cloud(4f, -14f, 30f, true),
            Cloud(-24f, 2f, 22f, true),
            Cloud(26f, 4f, 21f),
            Cloud(0f, -2f, 26f),
            Cloud(10f, -30f, 16f)
        )
        /**
         * Concatenation gives three rects, both hillRects followed by moonRect.
         */
        val shadowRects: List<Rect> = hillRects + moonRect
        val xPositions: FloatArray = floatArrayOf(150f, 244f, 286f, 364f)
        val pathVertices: List<Pair<Float, Float>> = listOf(-3f to 5f, 0f to 7f, 3f to 4.5f)
        val dropPoints: List<Triple<Float, Float, Float>> = listOf(
            Triple(-5f, -16f, 7f),
            Triple(4f, -19f, 8f),
            Triple(0f, -24f, 6.5f),
            Triple(7f, -12f, 5.5f)
        )
        val offsets: FloatArray = floatArrayOf(0f, 12f, 4f, -8f)

        /**
         * Converts a width and height into Rect's right and bottom edges: createRect(10f, 20f, 5f,
         * 5f) spans (10, 20) to (15, 25).
         */
        fun createRect(x: Float, y: Float, width: Float, height: Float): Rect {
            return Rect(x, y, width + x, height + y)
        }
    }
}
