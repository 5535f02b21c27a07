/*
 * Paints a layered, animated outdoor scene (sky with stars or sun, mountains, rolling hills with
 * trees, ground, a path strip, plants, clouds and small flying or hopping creatures) into a
 * Compose DrawScope. Each public draw method paints one layer from the constructor's size, time,
 * horizon, palette and tilt plus the internal scrollOffset and dayPhase, and later calls paint
 * over earlier ones. Repeating scenery is tiled: a layer scales scrollOffset by its own parallax
 * factor and turns it into a range of integer tile indices covering the viewport plus a margin.
 * The noise hash, keyed on each tile index, picks jitter, size and style, so a tile looks the same
 * on every frame while it slides. Motion comes from sine terms of time, and no per-frame state is
 * stored. The draw methods are member extensions of DrawScope, so they are called where a
 * Landscape instance is in scope as a receiver.
 */
package app.scene

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.sin
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.withTransform
import app.scene.SceneColors.SceneColorRole

/**
 * Procedural parallax scenery: sky, sun, mountains, hills, trees, ground, path and small animated creatures.
 */
class Landscape(
    /** Scene size from which positions and screen-relative composition are determined. */
    private val sceneSize: Size,
    private val time: Float,
    private val horizon: Float,
    private val palette: ToneLookup = SceneColors.skyGradient,
    private val tilt: Float = 0f,
) {
    /**
     * Horizontal scroll in pixels, starting at 0. Each layer multiplies it by its own parallax
     * factor: 0.07 for the flock, 0.08 for mountains, 0.2 for far hills, 0.45 for the midground,
     * 1.0 for ground, path and foreground, and 1.55 for the bush band. wave and groundY also read
     * it.
     */
    private var scrollOffset = 0f
    /**
     * Drives the sun's place, size and halo strength. At its starting value of 0 the sun sits at
     * 84% of the width and 37% of the height, with radius 23.
     */
    private var dayPhase = 0f

    /**
     * Recomputed on each read, so drawDaySky and drawSunRaysAll centre on the same point. Raising
     * dayPhase moves the sun left and down: at 1 it sits at 74% of the width and 57% of the
     * height.
     */
    private val sunPosition: Offset
        get() {
            val width = sceneSize.width * (0.84f - dayPhase * 0.1f)
            val height = sceneSize.height * (dayPhase * 0.2f + 0.37f)
            return Offset(width, height)
        }

    /**
     * Grows linearly from 23 at dayPhase 0 to 31 at dayPhase 1.
     */
    private val sunRadius: Float
        get() = 23 + 8 * dayPhase

    /**
     * One mountain inside a 460-px repeating block: its left offset in the block, its base width
     * and its peak height above the base line.
     */
    private class Hill(val x: Float, val width: Float, val height: Float)

    /**
     * x is the starting left edge and drift is the fraction of the scene height used as the
     * vertical position. speed is pixels per time unit. drawClouds uses alpha as the cloud's
     * scroll parallax factor, not as an opacity.
     */
    private class CloudSpec(
        val x: Float,
        val drift: Float,
        val scale: Float,
        val speed: Float,
        val alpha: Float,
    )

    /**
     * Four clouds with differing speeds and parallax factors, so they overtake one another as time
     * and scroll advance.
     */
    private val clouds = listOf(
        CloudSpec(x = 30f, drift = 0.20f, scale = 1.00f, speed = 6.0f, alpha = 0.10f),
        CloudSpec(x = 250f, drift = 0.34f, scale = 0.68f, speed = 3.8f, alpha = 0.06f),
        CloudSpec(x = 470f, drift = 0.13f, scale = 0.84f, speed = 5.0f, alpha = 0.08f),
        CloudSpec(x = 640f, drift = 0.42f, scale = 0.52f, speed = 3.0f, alpha = 0.05f),
    )

    /** Deterministic hash of two integers into [0, 1). */
    private fun noise(seed: Int, salt: Int): Float {
        /**
         * Classic sine hash: the salt picks an independent stream, so one index can yield
         * unrelated values for x, y, size and style.
         */
        val value = sin(seed * 12.9898 + salt * 78.233) * 43758.5453
        /**
         * Subtracting the floor keeps the result in [0, 1) even when the sine product is negative.
         */
        return (value - floor(value)).toFloat()
    }

    /** Remainder of [value] by [period], always non-negative. */
    private fun wrap(value: Float, period: Float): Float {
        // Kotlin's % keeps the sign of the dividend, so negative remainders are shifted up by one
        // period. For example, wrap(-30, 100) gives rest -30 and returns 70.
        val rest = value % period
        return if (rest < 0f) rest + period else rest
    }

    // ── path helpers ───────────────────────────────────────────────────────

    private fun addOval(path: Path, center: Offset, w: Float, h: Float) {
        // w and h are the full width and height of the oval, centred on center.
        val hw = w / 2f; val hh = h / 2f
        path.addOval(Rect(center.x - hw, center.y - hh, center.x + hw, center.y + hh))
    }

    /**
     * Builds a path from a top-left corner plus width and height, with one uniform corner radius.
     */
    private fun roundRectPath(xx: Float, yy: Float, w: Float, h: Float, r: Float): Path =
        Path().also { p ->
            p.addRoundRect(
                RoundRect(
                    xx, yy, xx + w, yy + h, CornerRadius(r),
                ),
            )
        }

    private fun ovalPath(center: Offset, w: Float, h: Float): Path =
        Path().also { p -> addOval(p, center, w, h) }

    private fun circlePath(center: Offset, r: Float): Path =
        Path().also { p -> addCircle(p, center, r) }

    private fun addCircle(path: Path, center: Offset, r: Float) {
        path.addOval(Rect(center.x - r, center.y - r, center.x + r, center.y + r))
    }

    // ── hills terrain ─────────────────────────────────────────────────────

    fun hillHeight(x: Float, base: Float, amp: Float, freq: Float, scroll: Float): Float {
        // Returns a screen y value, where smaller means higher. The bracket ranges from -0.125 to
        // 1.325, so the curve spans from 1.325·amp above base to 0.125·amp below it; with amp 22
        // the crests rise up to 29.15 px. It is public and deterministic, so drawHills and
        // drawMidground can plant trees exactly on the ridge that hillPath draws, by passing the
        // same arguments.
        val sx = x + scroll
        return base - amp * ((sin(sx / freq) + sin(sx / (freq * 0.43f) + 1.3f) * 0.45f) * 0.5f + 0.6f)
    }

    /**
     * Three peaks per 460-px block. The last one reaches to x = 500, so it overlaps the next
     * block.
     */
    private val hills = listOf(
        Hill(x = 0f, width = 180f, height = 74f),
        Hill(x = 130f, width = 230f, height = 106f),
        Hill(x = 330f, width = 170f, height = 62f),
    )

    /**
     * layer chooses the drawing in drawMidground: 0 gives drawOakCanopy, 1 gives drawPineTree, and
     * any other value gives drawOakTree.
     */
    private class Tree(val x: Float, val layer: Int, val scale: Float)

    /**
     * Seven trees per 610-px block of the midground.
     */
    private val trees = listOf(
        Tree(x = 40f, layer = 0, scale = 1.00f),
        Tree(x = 128f, layer = 2, scale = 0.90f),
        Tree(x = 212f, layer = 1, scale = 1.05f),
        Tree(x = 300f, layer = 0, scale = 0.76f),
        Tree(x = 372f, layer = 1, scale = 0.80f),
        Tree(x = 455f, layer = 0, scale = 1.15f),
        Tree(x = 540f, layer = 2, scale = 1.10f),
    )

    /**
     * Builds a filled shape: it starts at the bottom-left, samples the curve every 6 px until x
     * passes width + 6 so the right edge is covered, then drops to the bottom-right and closes.
     */
    private fun hillPath(base: Float, amp: Float, freq: Float, scroll: Float): Path =
        Path().apply {
            moveTo(0f, sceneSize.height)
            var x = 0f
            while (x <= sceneSize.width + 6) {
                lineTo(x, hillHeight(x, base, amp, freq, scroll))
                x += 6
            }
            lineTo(sceneSize.width, sceneSize.height)
            close()
        }

    /**
     * Adds the whole path to a fresh Path, shifted by (tx, ty); the source path is not modified.
     */
    private fun translatedPath(path: Path, tx: Float, ty: Float): Path =
        Path().also {
            it.addPath(path, Offset(tx, ty))
        }

    // ── groundline + texture ───────────────────────────────────────────────

    private fun groundY(x: Float): Float = horizon - 5 + sin((x + scrollOffset) / 23) * 1.8f

    /**
     * Night variant of the sky. The gradient runs from SkyTop at y = 0 to SkyLow at the horizon,
     * and below the horizon it clamps to SkyLow. Star positions come from noise, so only their
     * brightness changes over time.
     */
    fun DrawScope.drawSky() {
        drawRect(
            brush = Brush.verticalGradient(
                listOf(palette.baseColor(SceneColorRole.SkyTop), palette.baseColor(SceneColorRole.SkyLow)),
                startY = 0f,
                endY = horizon,
            ),
            size = sceneSize,
        )
        // Stars are confined to the top 0.66 × 0.9, that is 59.4%, of the scene height.
        val starField = sceneSize.height * 0.66f
        for (i in 0 until 64) {
            val sx = noise(i, 1) * sceneSize.width
            val sy = noise(i, 2) * starField * 0.9f
            val star = Offset(sx, sy)
            // abs(sin) lies in [0, 1], so the alpha stays in [0.35, 1]. Each star has its own
            // speed between 0.6 and 2.2 and a phase offset of i, so the stars do not blink
            // together.
            val twinkle = abs(sin(time * (noise(i, 3) * 1.6f + 0.6f) + i)) * 0.65f + 0.35f
            // Indices 0, 7, …, 63 make 10 stars that go through sparklePath with a size between 5
            // and 10.
            if (i % 7 == 0) {
                val sparkle = 5f
                drawPath(sparklePath(star, sparkle + noise(i, 4) * sparkle), Color.White.copy(alpha = twinkle))
            } else {
                // The other 54 stars are dots of radius 0.9 to 2.4, at 90% of the twinkle alpha.
                drawPath(
                    path = circlePath(star, noise(i, 4) * 1.5f + 0.9f),
                    color = Color.White.copy(alpha = twinkle * 0.9f),
                )
            }
        }
        // A shooting star crosses during the first 11% of every 6.5-unit cycle.
        val cycle = time / 6.5f
        // The fractional part of the cycle locates the current time inside its 6.5-unit window.
        // For time 13.3, cycle is 2.046, x is 0.046 and t is 0.42, so the head is 80 px right and
        // 34 px down from the start. Seed 2 chooses the start point.
        val x = cycle - floor(cycle)
        if (x >= 0.11f) return
        val t = x / 0.11f
        val seed = floor(cycle).toInt()
        // The streak starts between 15% and 65% of the width, and between 6% and 26% of the star
        // field's height.
        val baseX = sceneSize.width * (noise(seed, 41) * 0.5f + 0.15f)
        val startY = starField * (noise(seed, 42) * 0.2f + 0.06f)
        val startPoint = Offset(baseX, startY)
        // The head travels 190 px right and 80 px down over one streak. The tail trails it by a
        // fixed (70, 29.5), nearly the same direction, so the line keeps a constant length of
        // about 76 px.
        val endPoint = Offset(startPoint.x + 190 * t, startPoint.y + 80 * t)
        val tail = Offset(endPoint.x - 70, endPoint.y - 29.5f)
        // Goes linearly from 1 to 0 over the streak, so the head and the streak vanish as t
        // reaches 1.
        val fade = 1 - t
        // The gradient runs from transparent at the tail to bright at the head, along the same
        // segment the line covers.
        drawLine(
            brush = Brush.linearGradient(
                colors = listOf(
                    Color.White.copy(alpha = 0f),
                    Color.White.copy(alpha = fade * 0.9f),
                ),
                start = tail,
                end = endPoint,
            ),
            start = tail,
            end = endPoint,
            strokeWidth = 2.5f,
            cap = StrokeCap.Round,
        )
        drawPath(circlePath(endPoint, 2.6f), Color.White.copy(alpha = fade))
    }

    /**
     * Day variant of the sky. It uses the same base gradient, then a radial glow centred on the
     * sun spanning 60% of the width, then two translucent discs.
     */
    fun DrawScope.drawDaySky() {
        drawRect(
            brush = Brush.verticalGradient(
                listOf(palette.baseColor(SceneColorRole.SkyTop), palette.baseColor(SceneColorRole.SkyLow)),
                startY = 0f,
                endY = horizon,
            ),
            size = sceneSize,
        )
        // The glow blends from the SunRim tone requested at 0.3 + 0.25·dayPhase out to the same
        // tone requested at 0.
        drawRect(
            brush = Brush.radialGradient(
                listOf(
                    palette.colorFor(SceneColorRole.SunRim, dayPhase * 0.25f + 0.3f),
                    palette.colorFor(SceneColorRole.SunRim, 0f),
                ),
                center = sunPosition,
                radius = sceneSize.width * 0.6f,
            ),
            size = sceneSize,
        )
        // Scales both discs by ±4%, with a period of 2π/1.5, about 4.19 time units.
        val pulse = 1 + sin(time * 1.5f) * 0.04f
        drawPath(circlePath(sunPosition, sunRadius * 2.1f * pulse), palette.colorFor(SceneColorRole.Sun, 0.12f))
        drawPath(circlePath(sunPosition, sunRadius * 1.55f * pulse), palette.colorFor(SceneColorRole.Sun, 0.2f))
    }

    /**
     * Ten rays are drawn first and the sun disc last, so the disc covers anything that reaches
     * inward. Each ray is built in a frame rotated about the sun centre, so one vertical bar
     * definition serves every angle.
     */
    fun DrawScope.drawSunRaysAll() {
        val sunAt = sunPosition
        val radius = sunRadius
        val ray = 10
        for (i in 0 until ray) {
            val step = i.toFloat()
            // Length swings between 0.22 and 0.62 radius, and odd rays are cut to 62%. At radius
            // 23, even rays run 5.1 to 14.3 px and odd rays 3.1 to 8.8 px, each with its own
            // phase.
            val length = (sin(time * 2.4f + 2.2f * step) * 0.2f + 0.42f) * radius * if (i % 2 == 0) 1f else 0.62f
            // The step is π/5 (36°), so ten rays close the circle, and the whole ring turns 0.14
            // rad per time unit.
            val angle = step * PI.toFloat() / 5 + time * 0.14f
            withTransform({
                translate(sunAt.x, sunAt.y)
                // DrawScope rotate expects degrees, hence the conversion from radians.
                rotate(Math.toDegrees(angle.toDouble()).toFloat(), Offset.Zero)
            }) {
                // The bar spans from 1.32·radius − length up to 1.32·radius out from the centre.
                // Its inner end leaves a gap of 0.32·radius (7.4 px at radius 23) outside the
                // disc, and it grows outward only.
                drawPath(
                    roundRectPath(-3.2f, -radius * 1.32f - length, 6.4f, length, 3.2f),
                    palette.colorFor(SceneColorRole.Sun, 0.92f),
                )
            }
        }
        // The gradient centre is shifted up and to the left, so the lit side faces that way.
        val coreCenter = Offset(
            sunAt.x - 0.3f * radius,
            sunAt.y - 0.35f * radius,
        )
        // The three colour stops are evenly spaced. The fill stays pure Sun out to 0.75·radius
        // from the shifted centre and then blends to SunRim, which lands on the lower-right edge,
        // the part farthest from that centre.
        drawPath(
            circlePath(sunAt, radius),
            Brush.radialGradient(
                listOf(
                    palette.baseColor(SceneColorRole.Sun),
                    palette.baseColor(SceneColorRole.Sun),
                    palette.baseColor(SceneColorRole.SunRim),
                ),
                coreCenter,
                radius * 1.5f,
            ),
        )
        // A white oval, 0.6·radius wide, placed up and to the left as a glossy highlight.
        val highlight = Offset(sunAt.x - 0.34f * radius, sunAt.y - 0.5f * radius)
        drawPath(
            ovalPath(highlight, 0.6f * radius, radius * 0.36f),
            Color.White.copy(alpha = 0.55f),
        )
    }

    /**
     * The mountains repeat every 460 px. The 470-px margin covers blocks whose last peak (up to x
     * = 500) still reaches into view. For scroll 1000 and width 400, parallax is 80, so blocks −1
     * through 3 are drawn.
     */
    fun DrawScope.drawRangeLayers() {
        val base = horizon - 16
        val parallax = scrollOffset * 0.08f
        val spacing = 460f
        val viewportMargin = 470f
        val firstBlock = floor((parallax - viewportMargin) / spacing).toInt()
        val lastBlock = ceil((sceneSize.width + parallax + viewportMargin) / spacing).toInt()
        for (block in firstBlock..lastBlock) {
            val blockBase = block * spacing - parallax
            hills.forEach { h ->
                drawMountainPeak(this, blockBase + h.x, h.width, h.height, base)
            }
        }
    }

    /**
     * Culls peaks wholly to the right or left of the view. It then draws the silhouette and,
     * clipped to it, a shaded flank and a snow cap, so neither overlay can spill outside the
     * mountain outline.
     */
    private fun drawMountainPeak(scope: DrawScope, x: Float, width: Float, height: Float, base: Float) {
        if (x >= sceneSize.width) return
        val startX = x
        val endX = x + width
        if (endX <= 0f) return
        val centerX = startX + width / 2f
        val peakY = base - height

        // Mountain silhouette standing on the base line.
        val silhouette = Path().also { p ->
            p.moveTo(startX, base)
            // The two cubics meet at the peak with horizontal tangents (control points level with
            // peakY), which rounds the summit. Their lower controls sit at 22% of the height,
            // giving concave slopes.
            p.cubicTo(startX + 0.24f * width, base - 0.22f * height, centerX - 0.12f * width, peakY, centerX, peakY)
            p.cubicTo(centerX + 0.12f * width, peakY, startX + 0.76f * width, base - 0.22f * height, endX, base)
            p.close()
        }
        scope.drawPath(silhouette, palette.baseColor(SceneColorRole.Peak))

        // ── Effects clipped to the silhouette ───────────────────────────
        scope.clipPath(silhouette) {
            // Four px above the peak, so the shade and snow shapes fully cover the summit before
            // clipping.
            val top = peakY - 4

            // Shaded flank: from the peak down to the right-hand base
            val shadow = Path().also { p ->
                p.moveTo(centerX + 2, top)
                // The shadow zig-zags down from just right of the peak (0.1 width right at 40% of
                // the height, 0.02 width left at 62%, base at 0.14 width right) and closes along
                // the right edge. Clipping trims its square right side to the slope.
                p.lineTo(centerX + 0.1f * width, 0.4f * height + peakY)
                p.lineTo(centerX - 0.02f * width, 0.62f * height + peakY)
                p.lineTo(centerX + 0.14f * width, base)
                p.lineTo(endX, base)
                p.lineTo(endX, top)
                p.close()
            }
            drawPath(shadow, palette.baseColor(SceneColorRole.PeakShade))

            // Snow cap with a jagged lower edge
            val snowLine = peakY + height * 0.3f
            val snow = Path().also { p ->
                p.moveTo(startX, top)
                p.lineTo(endX, top)
                p.lineTo(endX, snowLine)
                // Seven points run right to left from centre + 0.3·width to centre − 0.3·width,
                // alternating between snowLine and 9 px below it. With width 180 they fall every
                // 18 px from centre + 54 to centre − 54.
                for (i in 0 until 7) {
                    val one = 1f
                    p.lineTo(centerX + width * 0.3f * ((one - i / 6.0f) * 2 - one), (if (i % 2 == 0) 0f else 9f) + snowLine)
                }
                p.lineTo(startX, snowLine)
                p.close()
            }
            // Tinted with the Cloud role at 0.85, over the base colour and shade already drawn.
            drawPath(snow, palette.colorFor(SceneColorRole.Cloud, 0.85f))
        }
    }

    /**
     * Foreground band of grass fans and flowers. It scrolls at 1.55 times the scroll, faster than
     * the ground, so it reads as closest to the viewer. It tiles every 132 px with a 90-px margin.
     */
    fun DrawScope.drawBushes() {
        val petalColors = listOf(
            SceneColors.PetalSecondary,
            Color.White,
            SceneColors.Accent,
            SceneColors.PetalPrimary,
        )
        // Six px below the bottom edge, so the blade bases are hidden.
        val ground = sceneSize.height + 6
        val base = scrollOffset * 1.55f
        val month = 132f
        // For scroll 100 and width 400, base is 155, so tiles 0 through 5 are drawn.
        val startI = floor((base - 90f) / month).toInt()
        val endI = ceil((base + sceneSize.width + 90f) / month).toInt()
        for (i in startI..endI) {
            val x = i * month - base + 50 * noise(i, 61)
            val inset = 3f
            // Truncation gives 0, 1 or 2 extra blades, so each tile has 5 to 7 blades.
            val extra = (noise(i, 62) * inset).toInt()
            for (v in 0 until extra + 5) {
                // Blades are spaced 8 px apart and centred on x. With extra = 0 the offsets are
                // −16, −8, 0, 8 and 16.
                val sway = x + (v - (extra + 4) / 2.0f) * 8
                // The blade height runs from 20 to 40 px. The i * 9 + v seed gives each blade its
                // own value.
                val h = 20 + noise(i * 9 + v, 63) * 20
                // The tip shifts by the animated wave scaled to the height, plus 35% of the
                // blade's distance from the tile centre, so the outer blades lean outward into a
                // fan.
                val curl = wave(sway, (i + v).toFloat()) * h / 11 + (sway - x) * 0.35f
                val blade = Path().also { p ->
                    p.moveTo(sway - 4.5f, ground)
                    p.quadraticBezierTo(sway - inset, ground - 0.6f * h, sway + curl, ground - h)
                    p.quadraticBezierTo(4 + sway + curl * 0.4f, ground - h * 0.45f, sway + 4.5f, ground)
                    p.close()
                }
                // Alternates Blade and LeafDeep so neighbouring blades stay distinguishable.
                val color = if (v % 2 == 0) SceneColorRole.Blade else SceneColorRole.LeafDeep
                drawPath(blade, palette.baseColor(color))
            }
            // Even tiles get a 1.5-scale flower. Seed i + 100 keeps it distinct from drawTrees'
            // flowers. Kotlin division truncates toward zero and abs avoids a negative list index,
            // so i = −6 gives index 3.
            if (i % 2 == 0) {
                val bushX = x + 34
                drawFlower(this, Offset(bushX, ground - 4), i + 100, 1.5f, petalColors[abs(i / 2) % petalColors.size])
            }
        }
    }

    /**
     * Clouds move with time at their own speed and against the scroll by their own factor. The
     * 280-px period, shifted 140 left, lets each cloud leave 140 px past one edge before it
     * re-enters at the other.
     */
    fun DrawScope.drawClouds() {
        val cycle = sceneSize.width + 280
        clouds.forEachIndexed { idx, cloud ->
            val order = idx.toFloat()
            // For width 400 the period is 680. The first cloud at time 10 with no scroll gets
            // wrap(90, 680) − 140, so its left edge is at −50.
            val x = wrap(cloud.x + time * cloud.speed - scrollOffset * cloud.alpha, cycle) - 140
            // Sits at a fixed fraction of the height and bobs ±2.5 px.
            val y = sceneSize.height * cloud.drift + sin(time * 0.6f + 1.7f * order) * 2.5f
            val cloudPath = cloudPath(Offset(x, y), cloud.scale, sin(time * 0.9f + order * 2.3f) * 1.4f)
            // The whole cloud is filled in the shade colour. The lit colour is then drawn shifted
            // up by 4.5·scale and clipped to the cloud, so only a strip of shade remains along the
            // bottom.
            drawPath(cloudPath, palette.baseColor(SceneColorRole.CloudShade))
            clipPath(cloudPath) {
                drawPath(translatedPath(cloudPath, 0f, cloud.scale * -4.5f), palette.baseColor(SceneColorRole.Cloud))
            }
        }
    }

    private fun cloudPath(center: Offset, scale: Float, wobble: Float): Path = Path().apply {
        val cx = center.x; val cy = center.y
        // A rounded base bar, 92 by 22 units at scale 1, with three ovals on top. Only the middle
        // oval moves, by the ±1.4 wobble, which makes the top billow.
        addRoundRect(RoundRect(cx, cy + 16 * scale, cx + 92 * scale, cy + 38 * scale, CornerRadius(11 * scale)))
        addOval(Rect(cx + 10 * scale, cy + 4 * scale, cx + 44 * scale, cy + 36 * scale))
        addOval(Rect(cx + 32 * scale, cy - 4 * scale - wobble, cx + 70 * scale, cy + 34 * scale - wobble))
        addOval(Rect(cx + 58 * scale, cy + 8 * scale, cx + 84 * scale, cy + 34 * scale))
    }

    /**
     * Three V-shaped strokes. Their speeds are 11, 14 and 17 px per time unit, and they start 150
     * px apart.
     */
    fun DrawScope.drawBirdFlock() {
        val cycle = sceneSize.width + 180
        val stroke = Stroke(width = 1.7f, cap = StrokeCap.Round, join = StrokeJoin.Round)
        for (i in 0 until 3) {
            val order = i.toFloat()
            // The wrap period is width + 180, shifted 60 left, so each bird enters at x = −60 and
            // leaves at width + 120.
            val x = wrap(time * (11 + 3 * order) + 150 * order - scrollOffset * 0.07f, cycle) - 60
            // The birds fly at 25%, 30% and 35% of the scene height, each bobbing ±5 px.
            val y = sceneSize.height * (0.05f * order + 0.25f) + 5 * sin(time * 0.9f + order * 2)
            // Flap moves the wing tips ±3 px and the control points ±2 px, so the V opens and
            // closes.
            val flap = sin(time * 7 + order * 1.3f)
            val bird = Path()
            val wingTipY = y - 3 * flap
            bird.moveTo(x - 6.5f, wingTipY)
            val controlY = y - 4 - 2 * flap
            bird.quadraticBezierTo(x - 3.25f, controlY, x, y)
            bird.quadraticBezierTo(3.25f + x, controlY, x + 6.5f, wingTipY)
            drawPath(bird, palette.colorFor(SceneColorRole.PeakShade, 0.95f), style = stroke)
        }
    }

    /**
     * Far ridge plus small round trees standing on it.
     */
    fun DrawScope.drawHills() {
        // The extra 40 only shifts the ridge's phase. The trees below reuse this same value, which
        // keeps them on the curve.
        val farParallax = scrollOffset * 0.2f + 40
        val farBase = horizon - 18
        drawPath(
            hillPath(farBase, 22f, 150f, farParallax),
            palette.baseColor(SceneColorRole.Far),
        )

        // Tree slots every 58 px move at 0.2 times the scroll, the same rate as the ridge, so they
        // do not slide along it.
        val spacing = 58f
        val parallax = 0.2f * scrollOffset
        val startI = floor((parallax - 20f) / spacing).toInt()
        val endI = ceil((sceneSize.width + parallax + 20f) / spacing).toInt()
        for (i in startI..endI) {
            val x = i * spacing - parallax
            // About 65% of the slots get a tree.
            if (noise(i, 5) > 0.35f) {
                // Samples the ridge at the tree's screen x with identical arguments, then sinks
                // the tree 2 px so it does not float.
                val y = hillHeight(x, farBase, 22f, 150f, farParallax) + 2
                val scale = noise(i, 6) * 0.5f + 0.7f
                drawPath(
                    roundRectPath(x - 0.9f, y - 7 * scale, 1.8f, 8 * scale, 0.9f),
                    palette.baseColor(SceneColorRole.MidShade),
                )
                drawPath(
                    circlePath(Offset(x, y - 10 * scale), 5 * scale),
                    palette.baseColor(SceneColorRole.Mid),
                )
            }
        }
    }

    /**
     * progress drives a gust of seven leaves and draws nothing outside (0, 3.4). Each leaf starts
     * 0.2 later than the one before, so leaf 6 appears only after progress 1.2.
     */
    fun DrawScope.drawFallingLeaves(progress: Float) {
        if (progress <= 0f || progress >= 3.4f) return
        val tones = listOf(
            palette.baseColor(SceneColorRole.Leaf),
            palette.baseColor(SceneColorRole.LeafLight),
            palette.baseColor(SceneColorRole.LeafDeep),
        )
        // The leaf and vein shapes are built once around the origin, then placed by each leaf's
        // transform.
        val leaf = Path()
        leaf.moveTo(-2.6f, 0f)
        leaf.quadraticBezierTo(0f, -2.2f, 2.6f, 0f)
        leaf.quadraticBezierTo(0f, 2.2f, -2.6f, 0f)
        leaf.close()
        val vein = Path()
        vein.moveTo(-2.2f, 0f)
        vein.lineTo(2.2f, 0f)
        for (i in 0 until 7) {
            val delay = i.toFloat()
            val t = progress - 0.2f * delay
            if (t <= 0f) continue
            // The leaf enters at width + 10 and moves left 118 to 164 px per progress unit. If
            // noise gives 0.5, it is 465 px left of its start at t = 3.3. Leaves past −12 are
            // skipped.
            val x = sceneSize.width + 10 - (118 + 46 * noise(i, 81)) * t
            if (x <= -12f) continue
            val drift = 7f
            val sink = drift * t
            // The leaf starts between 62 and 0 px above the horizon level minus 4, sways ±7 px and
            // sinks 7 px per unit.
            val y = horizon - 62 + 66 * noise(i, 82) + sin(4 * t + delay) * drift + sink
            withTransform({
                translate(x, y)
                rotate(Math.toDegrees((t * (5 + 3 * noise(i, 83))).toDouble()).toFloat(), Offset.Zero)
                // Horizontal scale by cosine passes through zero and goes negative, which narrows
                // and mirrors the leaf so it appears to tumble.
                scale(cos(sink + delay), 1f, Offset.Zero)
            }) {
                drawPath(leaf, tones[i % tones.size])
                drawPath(vein, palette.colorFor(SceneColorRole.LeafDeep, 0.6f), style = Stroke(width = 0.3f))
            }
        }
    }

    /**
     * Ground in three passes: a grass band along groundY, thin clumps every 7 px on that line,
     * then a darker band near horizon + 31 drawn over the lower part.
     */
    fun DrawScope.drawGround() {
        // ── solid ground plane below curve ────────────────────────────────
        val grassBand = Path().also { p ->
            p.moveTo(0f, sceneSize.height)
            var x = 0f
            while (x <= sceneSize.width + 6) {
                p.lineTo(x, groundY(x))
                x += 6
            }
            p.lineTo(sceneSize.width, sceneSize.height)
            p.close()
        }
        drawPath(grassBand, palette.baseColor(SceneColorRole.Ground))

        // ── underbrush clumps ──────────────────────────────────────────────
        val count = 7f
        val parallax = scrollOffset * 1.0f
        // Clump slots are 7 px apart and move 1:1 with the scroll, matching groundY, with an 8-px
        // margin. A 400-px view draws about 60 clumps.
        val startI = floor((parallax - 8f) / count).toInt()
        val endI = ceil((parallax + sceneSize.width + 8f) / count).toInt()
        for (i in startI..endI) {
            val step = i.toFloat()
            val x = step * count - parallax
            val span = 4 + noise(i, 3) * 6
            val sway = wave(x, step) * 0.5f
            val yy = groundY(x) + 1.5f
            val clump = Path().also { p ->
                p.moveTo(x - 2.4f, yy)
                p.quadraticBezierTo(x - 1, yy - 0.6f * span, sway + x, yy - span)
                p.quadraticBezierTo(1.4f + x, yy - span * 0.5f, x + 2.4f, yy)
                p.close()
            }
            // Every third clump is light and the rest match the ground, so only a scattering of
            // them stands out.
            val clumpColor = if (i % 3 == 0) SceneColorRole.LeafLight else SceneColorRole.Ground
            drawPath(clump, palette.baseColor(clumpColor))
        }

        // ── darker band under the grassline ────────────────────────────────
        val deepGround = Path().also { p ->
            p.moveTo(0f, sceneSize.height)
            // The lower band's edge sits 28.6 to 33.4 px below the horizon, with a wavelength of
            // 2π·31 ≈ 195 px, so it never covers the clumps near the grass line.
            var x = 0f
            while (x <= sceneSize.width + 6) {
                p.lineTo(x, horizon + 31 + sin((scrollOffset + x) / 31 + 1) * 2.4f)
                x += 6
            }
            p.lineTo(sceneSize.width, sceneSize.height)
            p.close()
        }
        drawPath(deepGround, palette.baseColor(SceneColorRole.GroundDeep))
    }

    /**
     * Draws a horizontal path strip with scattered stones, not rays. Both bars extend 20 px past
     * each edge, so their rounded ends stay hidden.
     */
    fun DrawScope.drawSunRays() {
        val y = horizon + 3
        val pathWidth = 21f

        // The darker bar sits 3 px lower than the main bar drawn next, leaving a 3-px PathDeep lip
        // along the bottom.
        drawPath(
            roundRectPath(-20f, y, sceneSize.width + 40, pathWidth, 10f),
            palette.baseColor(SceneColorRole.PathDeep),
        )

        drawPath(
            roundRectPath(-20f, horizon, sceneSize.width + 40, pathWidth, 10f),
            palette.baseColor(SceneColorRole.Path),
        )

        // A 2.5-px white sheen near the strip's top edge.
        drawPath(
            roundRectPath(-20f, horizon + 2.5f, sceneSize.width + 40, 2.5f, 1.2f),
            Color.White.copy(alpha = 0.4f),
        )

        val spacing = 74f
        val parallax = scrollOffset * 1.0f
        val start = floor((parallax - 40f) / spacing).toInt()
        val end = ceil((sceneSize.width + parallax + 40f) / spacing).toInt()
        for (i in start..end) {
            val x = i * spacing - parallax
            val w = 8 + 6 * noise(i, 10)
            val dapple = x + 30 * noise(i, 11)
            // Stone tops fall 7 to 14 px below the horizon, and their height is 0.42 of a width of
            // 8 to 14 px. Every stone therefore ends above the strip's bottom at horizon + 21.
            val top = horizon + 7 + 7 * noise(i, 9)
            val stone = Path()
            stone.addOval(Rect(dapple, top, dapple + w, w * 0.42f + top))
            drawPath(stone, palette.colorFor(SceneColorRole.PathDeep, 0.85f))
        }
    }

    /**
     * Scatters grass tufts, flowers and bushes over the ground below the path, one item per 58-px
     * slot, moving 1:1 with the scroll.
     */
    fun DrawScope.drawTrees() {
        val petalColors = listOf(
            SceneColors.Accent,
            SceneColors.PetalPrimary,
            SceneColors.PetalSecondary,
            Color.White,
            SceneColors.PetalTertiary,
        )

        // Vertical room for scattering. With height 800 and horizon 500 it is 248, so y runs from
        // 538 to 786.
        val floorY = sceneSize.height - horizon - 52
        // The 6-px floor keeps the spread positive when the scene below the horizon is shorter
        // than 52 px.
        val maxScatter = max(floorY, 6f)
        val borderNear = 1.0f
        val parallax = scrollOffset * borderNear
        val spacing = 58f
        val startI = floor((parallax - 50f) / spacing).toInt()
        val endI = ceil((sceneSize.width + parallax + 50f) / spacing).toInt()
        for (i in startI..endI) {
            // Up to 40 px of jitter makes neighbouring slots overlap irregularly.
            val x = i * spacing - parallax + 40 * noise(i, 13)
            val y = horizon + 38 + noise(i, 14) * maxScatter
            val base = Offset(x, y)
            // The thresholds split the slots into roughly 40% grass, 46% flowers and 14% bushes.
            val style = noise(i, 15)
            when {
                style < 0.40f -> drawGrassBlades(this, base, i, 12f, palette.baseColor(SceneColorRole.LeafLight))
                // abs keeps the petal index non-negative for slots left of zero, where Kotlin's %
                // would return a negative index.
                style < 0.86f -> drawFlower(this, base, i, 1.0f, petalColors[abs(i) % petalColors.size])
                else -> drawBush(this, base, i)
            }
        }
    }

    /**
     * Four blades at offsets −4.5, −1.5, 1.5 and 4.5 px. Each is 4 px wide at the base, and its
     * height is 0.7 to 1.0 times size.
     */
    private fun drawGrassBlades(scope: DrawScope, base: Offset, index: Int, size: Float, color: Color) {
        for (i in 0 until 4) {
            val spread = (i - 1.5f) * 3
            val x = base.x + spread
            val height = (noise(index, i + 30) * 0.3f + 0.7f) * size
            // Adding the spread to the tip offset leans the outer blades outward. The wave part
            // scales with height, so taller blades bend more.
            val sway = wave(base.x, (index + i).toFloat()) * height / 14 + spread
            val blade = Path()
            val half = 2f
            blade.moveTo(x - half, base.y)
            blade.quadraticBezierTo(x - 1.5f, base.y - 0.55f * height, x + sway, base.y - height)
            blade.quadraticBezierTo(sway * 0.35f + (x + half), base.y - height * 0.45f, x + half, base.y)
            blade.close()
            scope.drawPath(blade, color)
        }
    }

    /**
     * Draws the stem first, then the leaf, the five petals and the centre last, so the centre
     * covers where the petals overlap.
     */
    private fun drawFlower(scope: DrawScope, base: Offset, index: Int, size: Float, petal: Color) {
        val spread = 6f
        // Stem length is 13 to 19 times size, which makes 19.5 to 28.5 px for the 1.5-size flowers
        // in drawBushes.
        val stem = (13 + noise(index, 17) * spread) * size
        val bend = wave(base.x, index.toFloat()) * 0.9f * size
        val top = Offset(base.x + bend, base.y - stem)
        val blade = Path()
        blade.moveTo(base.x, base.y)
        // The control point sits directly above the base, so the stem leaves the ground vertically
        // and bends only toward the top.
        blade.quadraticBezierTo(base.x, base.y - 0.6f * stem, top.x, top.y)
        scope.drawPath(
            blade,
            palette.baseColor(SceneColorRole.Blade),
            style = Stroke(width = 2f * size, cap = StrokeCap.Round),
        )
        // The leaf is an oval 6·size by 3·size, 40% up the stem and offset right. It follows 30%
        // of the stem's bend.
        val leaf = Offset(base.x + 3.5f * size + 0.3f * bend, base.y - stem * 0.4f)
        val petalRadius = 3 * size
        scope.drawPath(ovalPath(leaf, spread * size, petalRadius), palette.baseColor(SceneColorRole.Blade))
        // Petal ring rotation: a small tilt from the bend plus a ±0.15 rad sway with its own phase
        // per index.
        val disk = bend * 0.04f + sin(time * 1.1f + index) * 0.15f
        for (i in 0 until 5) {
            val angle = i / 5.0f * 2f * PI.toFloat() + disk
            val px = top.x + cos(angle) * 3.6f * size
            val py = top.y + sin(angle) * 3.6f * size
            scope.drawPath(circlePath(Offset(px, py), petalRadius), petal)
        }
        // Radius 2.3·size, against a petal ring of radius 3.6·size with petals of radius 3·size,
        // so it hides the petals' inner overlaps.
        scope.drawPath(circlePath(top, 2.3f * size), SceneColors.FlowerCenter)
    }

    /**
     * Scale runs from 0.8 to 1.2. The shapes are a 6-by-10 rounded stem, a dome and two white
     * dots.
     */
    private fun drawBush(scope: DrawScope, base: Offset, index: Int) {
        val scale = noise(index, 18) * 0.4f + 0.8f
        val x = base.x
        val y = base.y
        scope.drawPath(
            roundRectPath(x - 3 * scale, y - 9 * scale, 6 * scale, 10 * scale, 3 * scale),
            SceneColors.Stem,
        )
        // A quadratic from x − 9 to x + 9 with its control 25 units up. Its apex is at y −
        // 16·scale, the average of start, twice the control, and end.
        scope.drawPath(
            Path().also { p ->
                p.moveTo(x - 9 * scale, y - 7 * scale)
                p.quadraticBezierTo(x, y - 25 * scale, x + 9 * scale, y - 7 * scale)
                p.close()
            },
            SceneColors.Accent,
        )
        scope.drawPath(
            circlePath(Offset(x - 3 * scale, y - 11 * scale), 1.5f * scale),
            Color.White,
        )
        scope.drawPath(
            circlePath(Offset(x + 3.5f * scale, y - 10 * scale), scale * 1.2f),
            Color.White,
        )
    }

    /**
     * Canopy-only tree made of three overlapping ovals that sway with 35% of sway and squash
     * vertically by ±3%.
     */
    private fun drawOakTree(scope: DrawScope, base: Offset, size: Float, index: Int) {
        val j = sway(index, size) * 0.35f
        val bob = 1 + sin(time * 1.4f + index) * 0.03f
        val path = Path().also { p ->
            addOval(p, Offset(base.x - 13 * size + j * 0.5f, base.y - 7 * size), 24 * size, 20 * size * bob)
            addOval(p, Offset(base.x + j, base.y - 12 * size), 28 * size, 27 * size * bob)
            addOval(p, Offset(base.x + 14 * size + j * 0.5f, base.y - 7 * size), 24 * size, 20 * size * bob)
        }
        // The same outline is filled with Leaf, then overlaid with LeafDeep requested at 0.6,
        // which darkens it.
        scope.drawPath(path, palette.baseColor(SceneColorRole.Leaf))
        scope.drawPath(path, palette.colorFor(SceneColorRole.LeafDeep, 0.6f))
        // Each lifted oval moves up by lift and loses 2·lift in height, so it keeps the original
        // top edge. Repainting Leaf then leaves the darker tone only as an 8·size band along the
        // bottom and thin side rims.
        val lift = size * 4.0f
        scope.drawPath(
            Path().also { p ->
                addOval(p, Offset(base.x - 13 * size + j * 0.5f, base.y - 7 * size - lift), 23 * size, 20 * size * bob - lift * 2)
                addOval(p, Offset(base.x + j, base.y - 12 * size - lift), 27 * size, 27 * size * bob - lift * 2)
                addOval(p, Offset(base.x + 14 * size + j * 0.5f, base.y - 7 * size - lift), 23 * size, 20 * size * bob - lift * 2)
            },
            palette.baseColor(SceneColorRole.Leaf),
        )
        scope.drawPath(
            ovalPath(Offset(base.x - 5 * size + j, base.y - 18 * size), 15 * size, 11 * size),
            palette.baseColor(SceneColorRole.LeafLight),
        )
        // Three Accent dots, 11·size apart, at heights chosen by noise.
        for (i in 0 until 3) {
            scope.drawPath(
                circlePath(
                    Offset(
                        base.x + (i - 1) * 11 * size + j,
                        base.y - (7 + 4 * noise(index, i + 70)) * size,
                    ),
                    2.1f * size,
                ),
                SceneColors.Accent,
            )
        }
    }

    /**
     * Trunk plus three stacked tiers. Each tier is filled, then has an Overlay shape painted over
     * its right side.
     */
    private fun drawPineTree(scope: DrawScope, base: Offset, size: Float, index: Int) {
        // Takes 80% of the sway, more than the oak's 35%, for a livelier sway.
        val j = sway(index, size) * 0.8f
        val half = 2f
        scope.drawPath(
            roundRectPath(
                base.x - 2.6f * size,
                base.y - 12 * size,
                5.2f * size,
                13 * size,
                half * size,
            ),
            palette.baseColor(SceneColorRole.Trunk),
        )
        val tones = listOf(
            palette.baseColor(SceneColorRole.LeafDeep),
            palette.baseColor(SceneColorRole.Leaf),
            palette.baseColor(SceneColorRole.LeafLight),
        )
        for (i in 0 until 3) {
            val tierIndex = i.toFloat()
            // Tier widths are 36, 27 and 18 times size. The tier bases sit 8, 23 and 38 times size
            // above the base, and each apex rises 25·size above its tier base.
            val width = (36 - 9 * tierIndex) * size
            val y = base.y - (8 + 15 * tierIndex) * size
            // Skew grows from 0.3 to 1.0 times j going upward, so the tips sway more than the
            // lower tiers.
            val skew = (tierIndex * 0.35f + 0.3f) * j
            val apex = Offset(base.x + 1.35f * skew, y - 25 * size)
            val bl = Offset(base.x - width / half + 0.6f * skew, y)
            val br = Offset(base.x + width / half + 0.6f * skew, y)
            val shoulder = 0.14f * width
            val shoulderY = y - 10 * size
            val inner = Offset(base.x + shoulder + skew, shoulderY)
            val notch = Offset(base.x + 0.6f * skew, y + 6 * size)
            val tier = Path().also { p ->
                p.moveTo(bl.x, bl.y)
                p.quadraticBezierTo(base.x - shoulder + skew, shoulderY, apex.x, apex.y)
                p.quadraticBezierTo(inner.x, inner.y, br.x, br.y)
                p.quadraticBezierTo(notch.x, notch.y, bl.x, bl.y)
                p.close()
            }
            scope.drawPath(tier, tones[i])
            // The overlay runs from the apex down the right edge to the bottom-right corner. It
            // then curves to (notch.x, y + 3·size), halfway between the tier's bottom centre and
            // the notch, and closes back up.
            scope.drawPath(
                Path().also { p ->
                    p.moveTo(apex.x, apex.y)
                    p.quadraticBezierTo(inner.x, inner.y, br.x, br.y)
                    p.quadraticBezierTo(
                        (br.x + notch.x) / half,
                        (br.y + notch.y) / half,
                        (bl.x + br.x) / 4 + notch.x / half,
                        (bl.y + br.y) / 4 + notch.y / half,
                    )
                    p.close()
                },
                SceneColors.Overlay,
            )
        }
    }

    /**
     * Two small winged figures hover around the sky above the horizon. Their wings are four
     * rectangles that beat fast, and a thin body sits between them.
     */
    fun DrawScope.drawDistantBirds() {
        val birds = 2
        val toneColor = listOf(
            SceneColors.PetalPrimary,
            SceneColors.PetalSecondary,
        )
        for (i in 0 until birds) {
            val offset = i * 3.7f
            // Centre drift is 56% of the width ±30%, plus a ±18-px jitter. tilt shifts both
            // figures 34 px per unit.
            val x = sceneSize.width * (sin(time * 0.23f + offset) * 0.3f + 0.56f) + 18 * sin(time * 1.3f + offset) - tilt * 34
            val doubled = 2 * offset
            val y = horizon - 30 + 24 * sin(time * 0.61f + doubled) + 5 * sin(time * 3.1f + offset)
            // abs(sin) makes the wing width pulse from 1.5 to 7.5 px at a high rate.
            val span = 6 * abs(sin(time * 13 + offset)) + 1.5f
            val color = toneColor[i]
            withTransform({
                translate(x, y)
                // Banking follows the cosine of the main vertical term's phase, which is that
                // term's derivative. The figure tilts by up to 0.3 rad as it climbs or dips.
                rotate(Math.toDegrees((cos(time * 0.61f + doubled) * 0.3f).toDouble()).toFloat(), Offset.Zero)
            }) {
                // Upper wings are 8 px tall. The lower pair is 75% as wide, 5.5 px tall and at 85%
                // opacity. Each wing starts 0.6 px off the body axis.
                drawRect(color, topLeft = Offset(0.6f, -7f), size = Size(span, 8f))
                drawRect(color, topLeft = Offset(-0.6f - span, -7f), size = Size(span, 8f))
                val lower = span * 0.75f
                drawRect(color.copy(alpha = 0.85f), topLeft = Offset(0.6f, 0f), size = Size(lower, 5.5f))
                drawRect(color.copy(alpha = 0.85f), topLeft = Offset(-0.6f - lower, 0f), size = Size(lower, 5.5f))
                drawPath(roundRectPath(-0.9f, -6f, 1.8f, 11f, 0.9f), SceneColors.InsectBody)
            }
        }
    }

    /**
     * Two midground ridges at 0.45 times the scroll, with a row of trees rooted on the upper
     * ridge.
     */
    fun DrawScope.drawMidground() {
        val back = scrollOffset * 0.45f + 10
        val drop = 4f
        drawPath(
            hillPath(horizon - drop, 17f, 96f, back),
            palette.baseColor(SceneColorRole.Mid),
        )
        // The lower ridge sits 11 px below the first, offset 31 px in phase, and is tinted with
        // MidShade requested at 0.55.
        val ridge = 31 + back
        drawPath(
            hillPath(horizon + 7, 12f, 70f, ridge),
            palette.colorFor(SceneColorRole.MidShade, 0.55f),
        )

        // Trees repeat every 610 px. The 620-px margin exceeds the block width, so a block
        // starting left of the screen is still visited. For scroll 1000 and width 400, blocks −1
        // through 3 are drawn.
        val spacing = 610f
        val parallax = scrollOffset * 0.45f
        val startI = floor((parallax - 620f) / spacing).toInt()
        val endI = ceil((sceneSize.width + parallax + 620f) / spacing).toInt()
        for (i in startI..endI) {
            val x0 = i * spacing - parallax
            trees.forEachIndexed { index, tree ->
                val x = tree.x + x0
                // Skips trees more than 60 px beyond either edge.
                if (!(x <= -60f) && !(x >= sceneSize.width + 60)) {
                    // Samples the upper ridge with the arguments hillPath received, then adds
                    // drop, which sinks the trunk base 4 px below the ridge line.
                    val treeBase = hillHeight(x, horizon - drop, 17f, 96f, back)
                    val center = Offset(x, treeBase + drop)
                    // A unique number per tree across blocks, which gives each tree its own sway
                    // phase.
                    val layer = i * 7 + index
                    when (tree.layer) {
                        0 -> drawOakCanopy(this, center, tree.scale, layer)
                        1 -> drawPineTree(this, center, tree.scale, layer)
                        else -> drawOakTree(this, center, tree.scale, layer)
                    }
                }
            }
        }
    }

    /**
     * Sway offset for plants: a fast wave that varies with position and depth (±1.7) plus a slow
     * broad one (±1.3), giving ±3.0 in total. Positive tilt pushes everything left by 8 px per
     * unit. The scroll term ties the pattern to world position.
     */
    private fun wave(x: Float, depth: Float): Float {
        val sx = x + scrollOffset
        return sin(time * 2.1f + 0.045f * sx + depth) * 1.7f + sin(time * 0.9f + sx * 0.011f) * 1.3f - tilt * 8
    }

    /**
     * Per-tree sway of up to ±3.7·size with a phase per index. tilt leans the tree 10·size per
     * unit.
     */
    private fun sway(index: Int, size: Float): Float {
        val phase = index * 1.9f
        return (sin(time * 1.25f + phase) * 2.6f + sin(time * 2.7f + phase * 0.6f) * 1.1f - tilt * 10) * size
    }

    /**
     * Oak with a visible trunk. The crown moves by the full sway, while the trunk's bend points
     * move only by a quarter of it, so the trunk curves.
     */
    private fun drawOakCanopy(scope: DrawScope, base: Offset, size: Float, index: Int) {
        val scale = size
        // The trunk top is 14·scale below the crown centre, so it ends inside the leaves. The
        // trunk narrows from 8·scale at the ground to 5·scale there.
        val trunkHeight = 46 * scale
        val j = sway(index, scale)
        val crown = Offset(base.x + j, base.y - trunkHeight)
        val top = crown.y + 14 * scale
        val midY = base.y - trunkHeight * 0.5f
        val trunk = Path().also { p ->
            p.moveTo(base.x - 4 * scale, base.y)
            p.quadraticBezierTo(base.x - 3 * scale + j * 0.25f, midY, crown.x - 2.5f * scale, top)
            p.lineTo(crown.x + 2.5f * scale, top)
            p.quadraticBezierTo(base.x + 3 * scale + j * 0.25f, midY, base.x + 4 * scale, base.y)
            p.close()
        }
        scope.drawPath(trunk, palette.baseColor(SceneColorRole.Trunk))
        val leaves = Path().also { p ->
            addOval(p, crown, 38 * scale, 40 * scale)
            addOval(p, Offset(crown.x - 15 * scale, crown.y + 9 * scale), 26 * scale, 24 * scale)
            addOval(p, Offset(crown.x + 15 * scale, crown.y + 8 * scale), 26 * scale, 24 * scale)
        }
        scope.drawPath(leaves, palette.baseColor(SceneColorRole.Leaf))
        scope.drawPath(leaves, palette.colorFor(SceneColorRole.LeafDeep, 0.6f))
        // The same lifting trick as drawOakTree, here with a 10·scale dark band along the bottom.
        val lift = scale * 5.0f
        val canopyShade = Path().also { p ->
            addOval(p, Offset(crown.x, crown.y - lift), 37 * scale, 40 * scale - lift * 2)
            addOval(p, Offset(crown.x - 15 * scale, crown.y + 9 * scale - lift), 25 * scale, 24 * scale - lift * 2)
            addOval(p, Offset(crown.x + 15 * scale, crown.y + 8 * scale - lift), 25 * scale, 24 * scale - lift * 2)
        }
        scope.drawPath(canopyShade, palette.baseColor(SceneColorRole.Leaf))
        // The two small highlights shift by ±1.6·scale in opposite directions, so the crown
        // appears to ruffle.
        val fluff = sin(time * 3.1f + index) * 1.6f * scale
        val left = ovalPath(Offset(crown.x - 7 * scale, crown.y - 9 * scale), 20 * scale, 17 * scale)
        val right = ovalPath(Offset(crown.x + 9 * scale + fluff, crown.y - 1 * scale), 9 * scale, 8 * scale)
        val soft = ovalPath(Offset(crown.x - 14 * scale - fluff, crown.y + 6 * scale), 7 * scale, 6 * scale)
        scope.drawPath(left, palette.baseColor(SceneColorRole.LeafLight))
        scope.drawPath(right, palette.colorFor(SceneColorRole.LeafLight, 0.85f))
        scope.drawPath(soft, palette.colorFor(SceneColorRole.LeafLight, 0.7f))
    }

    /**
     * A small bird that swoops down to [perch], hops about and flies off again;
     * while it hops, a [takeOff] above 0.02 lifts it up with beating wings.
     */
    fun DrawScope.drawVisitorBird(perch: Offset, takeOff: Float) {
        // The visit repeats every 24 time units and lasts from 9 to 22.05.
        val t = wrap(time, 24f)
        // Phases are: swoop from 9 to 10.4, hop from 10.4 to 20.15, fly away from 20.15 to 22.05.
        // Outside them nothing is drawn.
        if (t <= 9f || t >= 22.05f) return
        var position: Offset
        // null means the bird is standing. It selects folded wing, legs and peck tilt instead of a
        // beating wing.
        val flap: Float?
        var bob: Float
        val facing: Float
        if (t < 10.4f) {
            // Swoop in
            val p = (t - 9f) / (10.4f - 9f)
            val remaining = 1 - p
            position = Offset(
                perch.x + 84 * remaining * remaining,
                perch.y - 64 * remaining * remaining - 6 * sin(p * PI.toFloat()),
            )
            // Wing beat frequency drops from 36 to 22 in the last 20% of the swoop, as the bird
            // lands.
            flap = sin(t * if (p > 0.8f) 22 else 36)
            bob = 0f
            // −1 mirrors the drawing, whose beak points toward +x, so the bird faces left while it
            // comes in from the right.
            facing = -1f
        } else if (t < 20.15f) {
            // Hop along the ground and peck
            val local = t - 10.4f
            // shift accumulates the horizontal hop offsets and lift is the arc of the hop in
            // progress.
            var shift = 0f
            var lift = 0f
            // Each hop lasts 0.32 units. Finished hops add their full distance, and the current
            // one adds a fraction plus a 3-px arc. At local time 6.0, shift is −4 + 0.625 × 5 =
            // −0.875 with a lift of about 2.8. After all hops the bird rests 2 px left of the
            // perch.
            for ((start, distance) in HopSchedule) {
                val k = (local - start) / 0.32f
                if (k >= 1f) {
                    shift += distance
                    continue
                }
                if (k > 0f) {
                    shift += distance * k
                    lift = 3 * sin(k * PI.toFloat())
                }
            }
            position = Offset(perch.x + shift, perch.y - lift)
            // facing is 1 while local time is in (5.8, 7.4), which covers the rightward hop.
            // Everywhere else the bird is mirrored to face left.
            facing = if (local > 5.8f && local < 7.4f) 1f else -1f
            // Every 1.7 units the last 0.5 of the cycle is a peck. bob rises from 0 to 1 and back,
            // which lowers and advances the head and tips the body.
            val peck = local % 1.7f
            bob = if (peck > 1.2f) sin((peck - 1.2f) / 0.5f * PI.toFloat()) else 0f
            // takeOff is supplied by the caller. At 1 it lifts the bird 22 px up and 8 px right
            // with beating wings, overriding the peck.
            if (takeOff > 0.02f) {
                position = Offset(position.x + 8 * takeOff, position.y - 22 * takeOff)
                flap = sin(t * 36)
                bob = 0f
            } else {
                flap = null
            }
        } else {
            // Fly away
            val p = (t - 20.15f) / (22.05f - 20.15f)
            // Over 1.9 units the bird moves 162 px left and 82 px up, accelerating leftward.
            position = Offset(perch.x - 12 * p - 150 * p * p, perch.y - 90 * p + 8 * p * p)
            flap = sin(t * 42)
            bob = 0f
            facing = -1f
        }

        // Ground shadow shrinks and fades with altitude
        val altitude = perch.y - position.y
        drawPath(
            ovalPath(
                Offset(position.x, perch.y + 0.6f),
                max(6 - 0.08f * altitude, 1.5f),
                max(1.4f - altitude * 0.02f, 0.4f),
            ),
            Color.Black.copy(alpha = max(0.16f - altitude * 0.003f, 0f)),
        )

        withTransform({
            // The 4-px lift puts the legs' ends (local y = 4) exactly on the perch line.
            translate(position.x, position.y - 4)
            scale(facing, 1f, Offset.Zero)
            // While standing, the body tips by up to 0.3 rad as the bird pecks. In flight it keeps
            // a fixed −0.12 rad pitch.
            rotate(Math.toDegrees((if (flap == null) bob * 0.3f else -0.12f).toDouble()).toFloat(), Offset.Zero)
        }) {
            val tail = Path()
            tail.moveTo(-3.2f, -0.2f)
            tail.lineTo(-6.2f, -1.8f)
            tail.lineTo(-6.0f, 0.4f)
            tail.lineTo(-3.0f, 0.9f)
            tail.close()
            drawPath(tail, BirdWing)
            // Legs are drawn before the body so the body covers their tops.
            if (flap == null) {
                val legs = Path()
                legs.moveTo(-0.5f, 2.2f)
                legs.lineTo(-0.7f, 4.0f)
                legs.moveTo(0.7f, 2.2f)
                legs.lineTo(0.9f, 4.0f)
                drawPath(legs, BirdWing, style = Stroke(width = 0.45f, cap = StrokeCap.Round))
            }
            drawPath(ovalPath(Offset.Zero, 7.2f, 5.0f), BirdBody)
            drawPath(ovalPath(Offset(0.6f, 1.1f), 5.4f, 2.8f), BirdBelly)
            // bob moves the head 0.8 px forward and 2.2 px down, into the pecking pose.
            val head = Offset(bob * 0.8f + 3.1f, bob * 2.2f - 2.2f)
            drawPath(circlePath(head, 2.1f), BirdBody)
            drawPath(ovalPath(Offset(head.x - 0.2f, head.y - 1.3f), 3.6f, 1.6f), BirdWing)
            val beak = Path()
            beak.moveTo(head.x + 1.8f, head.y - 0.3f)
            beak.lineTo(head.x + 3.2f, head.y + 0.3f)
            beak.lineTo(head.x + 1.7f, head.y + 0.7f)
            beak.close()
            drawPath(beak, BirdBeak)
            drawPath(circlePath(Offset(head.x + 0.8f, head.y - 0.4f), 0.45f), BirdEye)
            drawPath(circlePath(Offset(head.x + 0.95f, head.y - 0.55f), 0.15f), Color.White)
            if (flap == null) {
                // Folded wing with two feather lines
                drawPath(ovalPath(Offset(-0.8f, -0.4f), 4.6f, 2.6f), BirdWing)
                val feathers = Path()
                feathers.moveTo(-2.6f, -0.4f)
                feathers.lineTo(0.6f, -0.6f)
                feathers.moveTo(-2.2f, 0.4f)
                feathers.lineTo(0.4f, 0.2f)
                drawPath(feathers, BirdBody.copy(alpha = 0.8f), style = Stroke(width = 0.3f))
            } else {
                // Beating wing; never flattened below a minimum thickness
                var wingScale = 0.15f
                // Keeps the wing's vertical scale at least 0.15 in size and keeps its sign. A flap
                // of exactly 0 counts as positive, so scale 0 never occurs.
                if (abs(flap) < 0.15f) {
                    if (flap < 0f) {
                        wingScale = -0.15f
                    }
                } else {
                    wingScale = flap
                }
                withTransform({
                    translate(-0.4f, -1.2f)
                    // A negative scale flips the wing below the shoulder, so a flap cycling
                    // between −1 and 1 beats the wing up and down.
                    scale(1f, wingScale, Offset.Zero)
                }) {
                    val wing = Path()
                    wing.moveTo(0f, 0f)
                    wing.quadraticBezierTo(2.2f, -4.2f, -1.6f, -6.2f)
                    wing.quadraticBezierTo(-3.0f, -2.4f, 0f, 0f)
                    wing.close()
                    drawPath(wing, BirdWing)
                }
            }
        }
    }

    private companion object {
        /** Start times and horizontal distances of the visiting bird's hops. */
        private val HopSchedule = listOf(2.2f to -4.0f, 5.8f to 5.0f, 7.4f to -3.0f)
        /**
         * Fixed bird colours, independent of the palette.
         */
        private val BirdBody = Color(0xFF9A7052)
        private val BirdWing = Color(0xFF6A4A36)
        private val BirdBelly = Color(0xFFEAD7B6)
        private val BirdBeak = Color(0xFFF2B544)
        private val BirdEye = Color(0xFF23180F)
    }
}
