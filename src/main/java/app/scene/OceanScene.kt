/*
 * Draws an animated ocean scene for a topic stage in separate numbered layers. The palette is
 * picked once from the stage's night flag, and per-frame animation values live in a lazily created
 * SceneState. Most shapes are built as paths and then filled. Detail passes run inside a try block
 * whose finally runs the closing calls even if drawing throws. Positions are packed Long offsets
 * unpacked with bit shifts. All timing runs on a 20-second loop that matches the last cue in the
 * companion's cue list.
 */
package app.scene

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class OceanScene(stage: TopicStage) : SceneRenderer2(stage) {
    /**
     * Chosen once at construction, so the stage's night flag is read only at that point.
     */
    val palette = if (stage.isNight) Theme.night() else Theme.day()

    /**
     * LazyThreadSafetyMode.NONE skips synchronisation, so the first access and all later ones must
     * come from one thread.
     */
    val state: SceneState by lazy(LazyThreadSafetyMode.NONE) { createSceneState(this) }

    /**
     * Mutable per-frame animation values. Here only tailWag is read, by drawFins, to drive the
     * second fish's fin beat.
     */
    class SceneState {
        var swimX = 0f
        var swimY = 0f
        var bodyTilt = 0f
        var eyeOffset: Long = t1.f_2.b.c()
        var bodyScale = 0f
        var tailWag = 0f
        var finAngle = 0f
        var blink = 0f
        var mouthOpen = 0f
        var squashX = 0f
        var squashY = 0f
        var glow = 0f
        var bounce = 0f
        var hatTilt = 0f
        var lookOffset: Long = t1.f_2.b.c()
        var breath = 0f
        var wobble = 0f
        var bubbleTime = 0f
        var splashTime = 0f
        var jumpHeight = 0f
        var spin = 0f
        var fade = 0f
        var shake = 0f
        var sway = 0f
        var visible = true
    }

    class Span(val start: Float, val end: Float)

    class Dot(val center: t1.f_2, val radius: Float)

    class Blob(val dx: Float, val dy: Float, val scale: Float)

    class Mark(val center: t1.f_2, val width: Float, val height: Float, val angle: Float)

    override fun collectPalette() = palette.backdrop()

    // region Scene drawing
    fun DrawScope.drawLayer(layer: Int) {
        /**
         * Layers 0 to 4 each have their own group of draw calls, and any other number falls
         * through to the last group. Calls given this@OceanScene receive the scene as well as the
         * draw scope.
         */
        when (layer) {
            0 -> draw(this)
            1 -> {
                drawSun(this)
                drawClouds(this)
                drawForeground(this@OceanScene, this)
            }
            2 -> {
                drawPlants(this)
                drawScene(this@OceanScene, this)
            }
            3 -> {
                drawWaves(this)
                drawFins(this)
                drawWaterOverlay(this@OceanScene, this)
                drawCurve(this@OceanScene, this)
            }
            4 -> {
                drawSceneDetails(this@OceanScene, this)
                drawLandscape(this@OceanScene, this)
                drawFace(this@OceanScene, this)
                drawShadow(this@OceanScene, this)
                drawFrame(this@OceanScene, this)
            }
            else -> {
                drawSplash(this@OceanScene, this)
                drawEffects(this@OceanScene, this)
                drawForegroundDetails(this@OceanScene, this)
                drawParticles(this@OceanScene, this)
            }
        }
    }

    private fun drawPlants(scope: DrawScope) {
        // Each triple is (fraction of scene width, height above ground, width). Half the width
        // becomes the leaf radius, so the first plant has leaves of radius 13 rising from 40 above
        // the ground.
        val samples = listOf(
            Triple(0.02f, 40f, 26f),
            Triple(0.12f, 34f, 20f),
            Triple(0.20f, 44f, 28f),
            Triple(0.31f, 37f, 23f),
            Triple(0.40f, 42f, 26f),
            Triple(0.50f, 33f, 20f),
            Triple(0.58f, 39f, 24f),
        )
        val plants = Path()
        val shoots = Path()
        val berries = Path()
        val fronds = Path()
        for ((plantIndex, sample) in samples.withIndex()) {
            val (nx, h, width) = sample
            val baseX = lerpX(nx)
            // The phase offset of 1.4 per plant keeps neighbours out of step; the amplitude of 0.5
            // shifts every leaf and frond of that plant sideways together.
            val sway = sin(time * 0.6f + plantIndex * 1.4f) * 0.5f
            val leaf = width / 2f
            val baseY = groundY - h
            for ((dx, dy, scale) in listOf(
                Triple(0f, leaf, 1f),
                Triple(-leaf * 0.50f, leaf * 1.50f, 0.74f),
                Triple(leaf * 0.50f, leaf * 1.45f, 0.78f),
            )) {
                // Offsets are packed with x in the high and y in the low 32 bits.
                val p = Offset(baseX + dx + sway, baseY + dy)
                // Plant 4 sits at 0.40 of the width, the same fraction the flowers and hearts
                // below use, so its leaves go into the separately coloured berry path.
                if (plantIndex == 4) {
                    berries.u(createCircle(p, leaf * scale))
                } else {
                    plants.u(createCircle(p, leaf * scale))
                }
                // The x bits are in the upper 32 and y in the lower 32 of the packed offset. The
                // highlight sits up and to the left by 0.20 and 0.22 of the leaf radius, with 0.76
                // of the leaf's scale.
                val highlightX = Float.fromBits((p shr 32).toInt()) - leaf * 0.20f
                val highlightY = Float.fromBits((p and 0xffffffffL).toInt()) - leaf * 0.22f
                val highlight = Offset(highlightX, highlightY)
                shoots.u(createCircle(highlight, leaf * scale * 0.76f))
            }
            for (frondIndex in 0 until 9) {
                // Gives every frond across all plants a distinct first argument to random, e.g.
                // plant 2, frond 3 gives 21.
                val frondKey = plantIndex * 9 + frondIndex
                val frondX = baseX - leaf + random(frondKey, 61) * leaf * 2f + sway
                val frondY = baseY + 2f + random(frondKey, 62) * leaf * 1.6f
                fronds.g(Rect(frondX - 0.9f, frondY - 0.5f, frondX + 0.9f, frondY + 0.5f))
            }
        }
        // Adds a low band from x -12 to 0.66 of the width, between 22 and 2 above the ground, so
        // the bushes sit on a continuous hedge.
        plants.q(Rect(-12f, groundY - 22f, lerpX(0.66f), groundY - 2f))
        scope.drawPath(plants, palette.surface())
        val flamingoLike = if (isNight) Color(0xFF8E6E92) else Color(0xFFF7C6D6)
        scope.drawPath(berries, scaleAlpha(flamingoLike, 0.85f))

        // Highlights and fronds only inside the plant shapes.
        val plantsClipOp = u1.s1_2.a.b()
        // The value read before the try is passed back in the finally block, which runs whether or
        // not the drawing inside throws.
        val plantsContext = scope.D1()
        val plantsPreviousSize = plantsContext.b()
        plantsContext.e().w()
        try {
            plantsContext.c().e(plants, plantsClipOp)
            scope.drawPath(shoots, palette.shore())
            scope.drawPath(fronds, scaleAlpha(palette.surface(), 0.70f))
        } finally {
            plantsContext.e().o()
            plantsContext.f(plantsPreviousSize)
        }

        // Highlights and flowers only inside the berry bush.
        val berriesClipOp = u1.s1_2.a.b()
        val berriesContext = scope.D1()
        val berriesPreviousSize = berriesContext.b()
        berriesContext.e().w()
        try {
            berriesContext.c().e(berries, berriesClipOp)
            scope.drawPath(shoots, scaleAlpha(if (isNight) Color(0xFFA584A8) else Color(0xFFFDDCE6), 0.90f))
            val flowers = Path()
            // The 26 dots scatter over a 26 by 30 box centred on the berry bush, which the clip
            // already limits to the bush shape.
            for (flowerIndex in 0 until 26) {
                val flowerX = lerpX(0.40f) - 13f + random(flowerIndex, 63) * 26f
                val flowerY = groundY - 42f + random(flowerIndex, 64) * 30f
                val p = Offset(flowerX, flowerY)
                flowers.u(createCircle(p, 0.7f))
            }
            scope.drawPath(
                flowers,
                if (isNight) Color(0xFFC9A4C4) else Color.White,
            )
        } finally {
            berriesContext.e().o()
            berriesContext.f(berriesPreviousSize)
        }

        for (heartIndex in 0 until 2) {
            // Each heart loops every 7 seconds, and the second runs half a cycle behind the first.
            val progress = mod(time / 7f + heartIndex * 0.5f, 1f)
            val heartX = lerpX(0.40f) + 6f - progress * 16f + sin(progress * 12f + heartIndex) * 3f
            val heartY = groundY - 32f + progress * 14f
            val p = Offset(heartX, heartY)
            // Fades in over the first sixth of the cycle and out over the last fifth; at progress
            // 0.1 the alpha is min(0.6, 1) × min(4.5, 1) = 0.6.
            val alpha = min(progress * 6f, 1f) * min((1f - progress) * 5f, 1f)
            // The width swings between 0.4 and 2.0 while the height stays at 1.
            scope.drawPath(
                createEllipse(
                    p,
                    0.4f + abs(cos(progress * 14f)) * 1.6f,
                    1f,
                ),
                scaleAlpha(flamingoLike, alpha),
            )
        }
    }

    private fun drawWaves(scope: DrawScope) {
        val right = lerpX(0.60f)
        val top = groundY - 19f
        val surface = Path()
        // The bottom edge works out to groundY + 3, because the top terms cancel.
        surface.q(Rect(-12f, top + 3f, right, groundY - top + (top + 3f)))
        val lips = Path()
        var x = -10f
        var i = 0
        // Places one lip circle every 7.5 units from x = -10 until it comes within 2 of the right
        // edge. Each radius adds a random term scaled by 1.4 to 5.2.
        while (x < right - 2f) {
            val y = top + 3.5f - random(i, 4) * 1.6f
            val lip = Offset(x, y)
            lips.u(createCircle(lip, 5.2f + random(i, 3) * 1.4f))
            x += 7.5f
            i += 1
        }
        // A rounded cap on the right end of the water.
        lips.u(createRoundRect(right - 8f, top - 0.5f, 9f, groundY - top + 0.5f, 4.5f))
        surface.u(lips)
        scope.drawPath(surface, palette.base())

        // Everything below is drawn only inside the water surface.
        val clipOp = u1.s1_2.a.b()
        val context = scope.D1()
        val previousSize = context.b()
        context.e().w()
        try {
            context.c().e(surface, clipOp)
            scope.drawPath(translatePath(surface, -1.5f, -2.5f), palette.body())

            val surfaceLights = Path()
            val glints = Path()
            // Each light starts as a new 2.4 by 1.1 rectangle centred on the origin, because
            // rotatePath turns the given path and then moves it into place.
            for (i in 0 until 90) {
                val lightX = -8f + random(i, 5) * (right + 8f)
                val lightY = top - 1f + random(i, 6) * 18f
                val angle = (random(i, 7) - 0.5f) * 1.6f
                val flat = Path()
                flat.g(Rect(-1.2f, -0.55f, 1.2f, 0.55f))
                val target = rotatePath(flat, radians = angle, dx = lightX, dy = lightY)
                // Lights within 7 of the top, plus every third light by index, use the lighter
                // colour; the rest become glints.
                if (lightY < top + 7f || i % 3 == 0) {
                    surfaceLights.u(target)
                } else {
                    glints.u(target)
                }
            }
            scope.drawPath(surfaceLights, scaleAlpha(palette.light(), 0.75f))
            scope.drawPath(glints, scaleAlpha(palette.base(), 0.85f))

            val caustics = createRect(
                -12f,
                groundY - 4f,
                right + 14f,
                4f,
            )
            // The dark band at the water's bottom is stronger at night.
            val alpha = if (isNight) 0.12f else 0.07f
            scope.drawPath(caustics, scaleAlpha(u1.t1_2.b.a(), alpha))

            val foam = Path()
            val salt = Path()
            for (i in 0 until 9) {
                val foamX = -4f + random(i, 9) * (right - 4f)
                val foamY = top + 4f + random(i, 10) * 9f
                val p = Offset(foamX, foamY)
                // Foam is skipped within 22 units of 0.49 of the width. The position is computed
                // first because that test needs it.
                if (abs(foamX - lerpX(0.49f)) <= 22f) continue
                for (j in 0 until 3) {
                    // Three dots are spread about 2.1 radians apart around each foam point, with a
                    // random starting angle per point.
                    val angle = j * 2.1f + random(i, 11) * 3f
                    val centerX = foamX + cos(angle) * 0.9f
                    val centerY = foamY + sin(angle) * 0.8f
                    val center = Offset(centerX, centerY)
                    foam.u(createCircle(center, 0.62f))
                }
                salt.u(createCircle(p, 0.30f))
            }
            scope.drawPath(foam, palette.shade())
            scope.drawPath(salt, palette.foam())
        } finally {
            context.e().o()
            context.f(previousSize)
        }
    }

    private fun drawFins(scope: DrawScope) {
        // The left fish faces right with side fins and gets no tail value. The right fish is
        // mirrored with side = -1 and takes its beat from tailWag.
        val tail = state.tailWag
        val x0 = lerpX(0.065f)
        val y0 = groundY - 17f
        val p0 = Offset(x0, y0)
        drawFish(scope, p0, 1f, sideFin = true, tail = 0f)
        val x1 = lerpX(0.57f)
        val y1 = groundY - 17f
        val p1 = Offset(x1, y1)
        drawFish(scope, p1, -1f, sideFin = false, tail = tail)
    }

    /**
     * Builds a fish silhouette at the packed position p1 and fills it. It then shades it with
     * speckles inside its own outline, and draws the eye and the bow on top. side (1 or -1)
     * mirrors every horizontal offset, so one set of numbers serves both facings.
     */
    private fun drawFish(
        scope: DrawScope,
        p1: Long,
        side: Float,
        sideFin: Boolean, tail: Float,
    ) {
        val px = Float.fromBits((p1 shr 32).toInt())
        val py = Float.fromBits((p1 and 0xffffffffL).toInt())
        val body = Path()
        body.g(
            Rect(
                px - 6f,
                py - 11f,
                px + 6f,
                py + 1f,
            ),
        )
        val headX = px + 2.6f * side
        val headY = py - 14.5f
        val head = Offset(headX, headY)
        body.u(createCircle(head, 4.4f))
        // Side-fin fish get two mirrored triangles above the head; the other fish gets one ellipse
        // behind the head and one in front.
        if (sideFin) {
            listOf(-1f, 1f).forEach { direction ->
                body.u(
                    Path().apply {
                        s(headX + 1.2f * direction, headY - 3.2f)
                        y(headX + 3.6f * direction, headY - 8.4f)
                        y(headX + 4.4f * direction, headY - 1.8f)
                        close()
                    },
                )
            }
        } else {
            val backX = headX - 2.6f * side
            val backY = headY + 2.8f
            body.u(
                createEllipse(
                    Offset(backX, backY),
                    3.2f,
                    7f,
                ),
            )
            val frontX = headX + 4f * side
            val frontY = headY + 1.4f
            body.u(
                createEllipse(
                    Offset(frontX, frontY),
                    4.6f,
                    3.6f,
                ),
            )
        }
        val finRootX = px - 5f * side
        val finRootY = py - 4f
        // The side-fin fish only sways slowly by up to 0.12 radians. The other adds a fast flap of
        // 0.45 × tail at 24 radians per second, so a tailWag of 0 leaves only a 0.05 sway.
        val beat = if (sideFin) {
            sin(time * 0.9f) * 0.12f
        } else {
            0.45f * tail * sin(time * 24f) + sin(time * 0.8f) * 0.05f
        }
        val fin = Path().apply {
            s(0f, 0f)
            if (sideFin) i(-6f * side, -4f, -1.5f * side, -12f)
            else i(-4f * side, -1f, -4.5f * side, -8f)
        }
        // Multiplying by side mirrors the rotation along with the shape.
        rotatePath(fin, radians = beat * side, dx = finRootX, dy = finRootY)
        // The fin is stroked 2.6 wide with round caps before it is combined with the body.
        val fishSilhouette = u1.x2_2.a.a(u1.b3_2.a.d(), body, strokePath(fin, 2.6f))
        scope.drawPath(fishSilhouette, palette.base())

        // Shading and scale marks only inside the fish outline.
        val clipOp = u1.s1_2.a.b()
        val context = scope.D1()
        val previousSize = context.b()
        context.e().w()
        try {
            context.c().e(fishSilhouette, clipOp)
            scope.drawPath(translatePath(fishSilhouette, -1f, -1.5f), palette.body())
            val belly = Path()
            for (i in 0 until 24) {
                // The x seed includes the fish's x position, so the two fish get different
                // horizontal scatter but share the same vertical pattern.
                val markX = px - 10f + random(px.toInt() + i, 17) * 20f
                val markY = py - 25f + random(i, 18) * 24f
                val angle = (random(i, 19) - 0.5f) * 1.6f
                val flat = Path()
                flat.g(Rect(-1.1f, -0.5f, 1.1f, 0.5f))
                val mark = rotatePath(
                    flat,
                    radians = angle,
                    dx = markX,
                    dy = markY,
                )
                belly.u(mark)
            }
            scope.drawPath(belly, scaleAlpha(palette.light(), 0.80f))
        } finally {
            context.e().o()
            context.f(previousSize)
        }
        // The eye and the bow are drawn after the finally block, so they are not limited to the
        // fish outline.
        val eyeX = headX + 1.6f * side
        val eyeY = headY - 0.6f
        val eye = Offset(eyeX, eyeY)
        scope.drawPath(createCircle(eye, 0.7f), scaleAlpha(palette.deep(), if (isNight) 0.50f else 0.35f))
        val bowX = headX - 0.6f * side
        val bowY = headY + 4.2f
        val bowCenter = Offset(bowX, bowY)
        // For the fish without side fins this needs the palette's layers list to hold at least
        // five entries.
        val skin = if (sideFin) palette.glint() else palette.layers()[4]
        // Two triangles point away from the bow centre, and a small circle covers the knot where
        // they meet.
        listOf(-1f, 1f).forEach { direction ->
            val part = Path().apply {
                s(bowX, bowY)
                y(bowX + 2.4f * direction, bowY - 1.3f)
                y(bowX + 2.4f * direction, bowY + 1.3f)
                close()
            }
            scope.drawPath(part, skin)
        }
        scope.drawPath(createCircle(bowCenter, 0.7f), skin)
    }
    // endregion

    fun loopTime(): Double = elapsedTime % 20.0

    /**
     * loopTime wraps elapsed time to 20 seconds, e.g. 47.5 gives 7.5. Here start 3.6 with duration
     * 0.5 at loop time 3.85 gives 0.5 before it is passed through clampProgress.
     */
    fun normalizedTime(start: Double, duration: Double): Float =
        clampProgress(((loopTime() - start) / duration).toFloat())

    /**
     * Not clamped, so it is negative before start within the loop: start 5.3 at loop time 4.0
     * gives -1.3.
     */
    fun timeSince(start: Double): Float = (loopTime() - start).toFloat()

    /**
     * Unpacks both offsets, blends x and y separately and repacks them. The fraction is not
     * clamped, so (0,0) to (10,4) at 0.5 gives (5,2), and 1.5 overshoots to (15,6).
     */
    fun lerpOffset(start: Long, end: Long, fraction: Float): Long {
        val startX = Float.fromBits((start shr 32).toInt())
        val x = startX + (Float.fromBits((end shr 32).toInt()) - startX) * fraction
        val startY = Float.fromBits((start and 0xffffffffL).toInt())
        val y = startY + (Float.fromBits((end and 0xffffffffL).toInt()) - startY) * fraction
        return Offset(x, y)
    }

    // Converts the path into the filled outline of its round-capped stroke.
    fun strokePath(path: u1.x2_2, width: Float): u1.x2_2 {
        // With a stroke style and round caps, getFillPath writes the area the stroke would cover
        // into outline as a fillable path.
        val paint = Paint()
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = width
        paint.strokeCap = Paint.Cap.ROUND
        val outline = Path()
        // Only paths of type u1.q0_2 are accepted; any other path type throws
        // UnsupportedOperationException.
        if (path !is u1.q0_2) {
            throw UnsupportedOperationException("Unable to obtain android.graphics.Path")
        }
        paint.getFillPath(path.z(), outline)
        return u1.v0_2.c(outline)
    }

    // Rotates the path in place around the origin, then moves it by (dx, dy).
    fun rotatePath(path: u1.x2_2, radians: Float, dx: Float, dy: Float): u1.x2_2 {
        val matrix = Matrix()
        // Rotation is set first and the translation is applied after it, so shapes must be built
        // around the origin. For example, 0.5 radians becomes about 28.6 degrees.
        matrix.setRotate(Math.toDegrees(radians.toDouble()).toFloat())
        matrix.postTranslate(dx, dy)
        if (path !is u1.q0_2) {
            throw UnsupportedOperationException("Unable to obtain android.graphics.Path")
        }
        path.z().transform(matrix)
        return path
    }

    /**
     * Shared values for every instance; backgroundColor picks the same day or night theme as the
     * palette field without needing a scene.
     */
    companion object {
        val outfit = MascotOutfit(HatStyle.Party, neck = NeckAccessory.BowTie)
        val headOffset: Long =
            Offset(-3f, -17f)
        val tailOffset: Long =
            Offset(8f, -2f)
        val hatOffset: Long =
            Offset(-6f, -27f)
        val armOffset: Long =
            Offset(-6.5f, -10f)
        /**
         * About 0.576 radians, from the same 6.5 and 10 magnitudes used in armOffset.
         */
        val armAngle = atan2(6.5, 10.0).toFloat()
        val blinkTimes = listOf(6.2, 6.5)
        /**
         * Cue times rise from 1.9 to 20.0, and the final cue lands exactly at the end of the
         * 20-second loop.
         */
        val cues = listOf(
            TopicCue(false, null, 1.9),
            TopicCue(
                true,
                Offset(0.49f, -0.05f),
                3.6,
            ),
            TopicCue(false, null, 4.5),
            TopicCue(
                true,
                Offset(0.54f, -0.005f),
                5.3,
            ),
            TopicCue(
                true,
                Offset(0.48f, -0.05f),
                6.15,
            ),
            TopicCue(true, null, 8.8, mood = MascotMood.Surprised),
            TopicCue(
                true,
                Offset(0.48f, -0.09f),
                10.7,
            ),
            TopicCue(
                true,
                Offset(0.48f, -0.055f),
                12.4,
            ),
            TopicCue(false, null, 13.8),
            TopicCue(true, null, 14.5),
            TopicCue(
                true,
                Offset(0.88f, 0.005f),
                18.2,
            ),
            TopicCue(true, null, 18.9),
            TopicCue(false, null, 20.0),
        )

        fun backgroundColor(night: Boolean) = (if (night) Theme.night() else Theme.day()).background()

        /**
         * Lookup is handed to TopicCue.cueAt with this fixed list.
         */
        fun cueAt(time: Double): TopicCue = TopicCue.cueAt(time, cues)
    }
}
