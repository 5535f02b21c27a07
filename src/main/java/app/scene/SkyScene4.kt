/*
 * Draws one of several layered scene groups into a Compose DrawScope, chosen by an index, using a
 * theme picked once from the stage's alternate flag. Fixed tables in the companion (cue timings,
 * hills, cloud puffs, trees) feed the drawing routines, which read groundY, time, canvasSize and
 * margin from the base renderer. Trees become filled outlines with a kind-specific top and a
 * window grid whose lighting depends on night and keyed random draws. Hills scroll across the
 * width, bob, swing legs and blink. Timing helpers map elapsed time onto a 30-second loop and onto
 * easing and fade curves, and skewPoint and skewMatrix apply the same shear about baseY.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

class SkyScene4(stage: TopicStage) : SceneRenderer2(stage) {
    /**
     * The theme is fixed at construction, and colorFor makes the same choice for a given flag
     * without needing an instance.
     */
    val theme = if (stage.isAlternate) Theme.alternate() else Theme.standard()

    companion object {
        private val defaultOutfit = MascotOutfit(glasses = EyeShape.Rosy)

        // Cue times rise from 1.2 to 30.0, the same length as the phaseNow loop; entries whose
        // flag is false carry no offset, and markerFor hands its seconds and this list to
        // TopicCue.cueAt.
        private val markers = listOf(
            TopicCue(false, null, 1.2),
            TopicCue(true, Offset(0.82f, -0.16f), 2.9),
            TopicCue(true, Offset(0.71f, -0.13f), 3.9, mood = MascotMood.Surprised),
            TopicCue(true, Offset(0.75f, -0.1f), 5.4),
            TopicCue(true, Offset(0.75f, -0.105f), 6.9, emphasize = true, mood = MascotMood.Happy),
            TopicCue(true, Offset(0.5f, -0.18f), 9.2),
            TopicCue(false, null, 10.6),
            TopicCue(true, Offset(0.92f, -0.13f), 11.9, mood = MascotMood.Surprised),
            TopicCue(true, Offset(0.66f, -0.13f), 13.0, mood = MascotMood.Surprised),
            TopicCue(true, Offset(0.4f, -0.15f), 14.1, mood = MascotMood.Happy),
            TopicCue(true, Offset(0.1f, -0.13f), 15.8, mood = MascotMood.Happy),
            TopicCue(false, null, 17.4),
            TopicCue(true, Offset(0.44f, 0.02f), 19.0),
            TopicCue(true, Offset(0.44f, 0f), 22.2, mood = MascotMood.Worried),
            TopicCue(true, Offset(0.44f, 0.02f), 23.099999999999998),
            TopicCue(false, null, 24.099999999999998),
            TopicCue(true, Offset(0.67f, -0.02f), 26.0, mood = MascotMood.Happy),
            TopicCue(false, null, 30.0)
        )

        // x is the start offset before scrolling, height lifts the figure above groundY, width is
        // used as the drawing scale, and flagged selects the flagged colour set; only the fourth
        // entry is flagged.
        private val hills = listOf(
            Hill(0f, 69f, 0.68f, false),
            Hill(58f, 63f, 0.78f, false),
            Hill(112f, 72f, 0.62f, false),
            Hill(166f, 66f, 0.86f, true),
            Hill(222f, 70f, 0.72f, false)
        )

        // Offsets and radii are in units of the radius passed to createEllipseSky; the entry at
        // index 2 is the one raised by lift.
        private val cloudPuffs = listOf(
            Puff(-7.6f, 0.8f, 4f),
            Puff(-4.2f, -2.8f, 4.4f),
            Puff(0.4f, -3.8f, 4.8f),
            Puff(5f, -2.4f, 4.3f),
            Puff(7.4f, 1f, 3.8f),
            Puff(3f, 2.6f, 4.3f),
            Puff(-2.6f, 2.8f, 4.3f)
        )

        // x goes through lerpX for the left edge, y is a fraction of the width between margins
        // used as the tree's width, size is the height above baseY, kind picks the top shape (kind
        // 1 falls to the else branch), and variant indexes theme.treeColors, so that list needs
        // indices 0 to 2.
        private val trees = listOf(
            Tree(-0.06f, 0.13f, 27f, 0, 0),
            Tree(0.06f, 0.1f, 24f, 2, 1),
            Tree(0.15f, 0.12f, 28f, 1, 2),
            Tree(0.24f, 0.11f, 38f, 0, 0),
            Tree(0.34f, 0.13f, 44f, 3, 1),
            Tree(0.47f, 0.1f, 40f, 0, 2),
            Tree(0.58f, 0.11f, 46f, 1, 0),
            Tree(0.7f, 0.14f, 40f, 0, 1),
            Tree(0.8f, 0.12f, 44f, 2, 2),
            Tree(0.92f, 0.14f, 40f, 0, 0)
        )

        fun colorFor(sky: Boolean) = (if (sky) Theme.alternate() else Theme.standard()).themeColor

        fun markerFor(seconds: Double) = TopicCue.cueAt(seconds, markers)

        fun defaultStyle() = defaultOutfit

        private class Tree(val x: Float, val y: Float, val size: Float, val kind: Int, val variant: Int)

        private class Puff(val x: Float, val y: Float, val radius: Float)

        private class Hill(val x: Float, val height: Float, val width: Float, val flagged: Boolean)
    }

    override val palette get() = theme.palette

    /**
     * Later calls paint over earlier ones; any index outside 0 to 4, negative ones included, draws
     * stars and hero.
     */
    fun DrawScope.draw(sceneIndex: Int) {
        when (sceneIndex) {
            0 -> drawSkyElements(this)
            1 -> {
                drawSunRays(this)
                drawHills(this)
            }
            2 -> drawTrees(this)
            3 -> {
                drawPond(this)
                drawWheel(this)
                drawRiver(this)
                drawPier(this)
                drawBoat(this)
                drawBoatWake(this)
            }
            4 -> {
                drawStreet(this)
                drawIntersection(this)
                drawTrafficLights(this)
                drawTrafficItems(this)
                drawPedestrians(this)
            }
            else -> {
                drawStars(this)
                drawHero(this)
            }
        }
    }

    /**
     * For example, an elapsedTime of 47.5 gives 17.5.
     */
    val phaseNow: Double
        get() = elapsedTime % 30.0

    val belowGroundY: Float
        get() = groundY + 17.5f

    /**
     * Trees stand on this line, and it is the pivot row that skewPoint and skewMatrix leave
     * unmoved.
     */
    val baseY: Float
        get() = groundY - 22

    /**
     * Each access builds a new House, and lerpX fractions outside 0 to 1, such as 1.12 or -0.08,
     * put an edge beyond that range.
     */
    val smallHouse: House
        get() = House(lerpX(0.86f), lerpX(1.12f), groundY - 58, -0.035f)

    val mediumHouse: House
        get() = House(lerpX(0.235f), lerpX(0.47f), groundY - 49, -0.07f)

    val tallHouse: House
        get() = House(lerpX(-0.08f), lerpX(0.215f), groundY - 47, 0.035f)

    val tallHouseTop: House
        get() = House(lerpX(0.53f), lerpX(0.8f), groundY - 72, 0.06f)

    private fun drawTrees(f: DrawScope) {
        trees.forEachIndexed { index, tree ->
            val baseX = lerpX(tree.x)
            // For example, with 400 px between the margins and y = 0.13, span is 52.
            val span = (canvasSize.width - margin * 2) * tree.y
            val top = baseY - tree.size
            val color = theme.treeColors[tree.variant]
            // Every shape is added to this one path, so a single drawPath fills the body and its
            // top in one colour.
            val outline = rectPath(baseX, top, span, tree.size + 2)

            // kind-specific top
            when (tree.kind) {
                0 -> {
                    // The roof overhangs the body by 1.4 on each side and peaks 0.42 times span
                    // above top; its base sits 0.4 below top so it overlaps the body.
                    val roofBase = 0.4f + top
                    outline.moveTo(baseX - 1.4f, roofBase)
                    outline.lineTo(baseX + 0.5f * span, top - 0.42f * span)
                    outline.lineTo(baseX + span + 1.4f, roofBase)
                    outline.close()
                }

                2 -> {
                    // The dome is 0.72 span wide, centred, and straddles top by 0.36 span; for
                    // span 40 it reaches top - 14.4, and the spire runs from top - 20 to top - 17.
                    val domeLeft = 0.14f * span + baseX
                    val domeTop = top - 0.36f * span
                    val domeSize = 0.72f * span
                    outline.addOval(Rect(domeLeft, domeTop, domeLeft + domeSize, domeSize + domeTop))
                    val spireLeft = 0.48f * span + baseX
                    val spireTop = top - 0.5f * span
                    outline.addRect(Rect(spireLeft, spireTop, spireLeft + 0.8f, 3 + spireTop))
                }

                3 -> {
                    // A 15-high triangle covers the middle 56 percent of the width, and the
                    // 2.2-wide ball is centred over the peak with its bottom 0.2 above it.
                    outline.moveTo(0.22f * span + baseX, top)
                    val peakX = baseX + 0.5f * span
                    outline.lineTo(peakX, top - 15)
                    outline.lineTo(0.78f * span + baseX, top)
                    outline.close()
                    val ballLeft = peakX - 1.1f
                    val ballTop = top - 17.4f
                    outline.addOval(Rect(ballLeft, ballTop, ballLeft + 2.2f, ballTop + 2.2f))
                }

                else -> {
                    // Kind 1 and any other value get a 2.2-tall ledge overhanging 0.8 per side and
                    // a 3 by 6 chimney at 66 percent of the width.
                    val ledgeLeft = baseX - 0.8f
                    val ledgeTop = top - 2
                    outline.addRect(Rect(ledgeLeft, ledgeTop, ledgeLeft + span + 1.6f, ledgeTop + 2.2f))
                    val chimneyLeft = 0.66f * span + baseX
                    val chimneyTop = top - 7
                    outline.addRect(Rect(chimneyLeft, chimneyTop, 3 + chimneyLeft, 6 + chimneyTop))
                }
            }
            f.drawPath(outline, color)
            // A 2-px shade strip runs down the right edge.
            f.drawPath(rectPath(baseX + span - 2, top, 2.0f, tree.size + 2), fade(theme.shadeColor, 0.7f))

            // lit and unlit windows
            val darkWindows = Path()
            val lights = Path()
            // For example, size 44 gives rows = 38 / 8 = 4, and span 52 gives cols = 7; windows
            // start 3 px in from the left, and rows sit 8 px apart from top + 4.
            val cols = max(1, (span / 7).toInt())
            val rows = max(1, ((tree.size - 6) / 8).toInt())
            for (row in 0 until rows) {
                for (col in 0 until cols) {
                    // The key combines tree index, row and column and feeds both isWindowLit and
                    // random.
                    val lightKey = index * 31 + row * 7 + col
                    val x = 2.4f + baseX + col * (span - 4.8f) / cols + 0.6f
                    val y = 4 + top + row * 8.0f
                    val cell = Rect(x, y, x + 2.2f, 3 + y)
                    // A window lights only if isWindowLit agrees, which never happens by day, and
                    // the random(key, 5) draw is below 0.6.
                    if (isWindowLit(lightKey) && random(lightKey, 5) < 0.6f) lights.addRect(cell)
                    else darkWindows.addRect(cell)
                }
            }
            // Unlit windows use a fainter fade at night than by day.
            f.drawPath(darkWindows, fade(theme.windowColor, if (isNight()) 0.18f else 0.55f))
            f.drawPath(lights, fade(theme.windowColor, 0.85f))
        }
    }

    private fun drawHills(f: DrawScope) {
        // With 40 px of slack subtracted below, the scroll range reaches 40 px past each canvas
        // edge.
        val travel = canvasSize.width + 80
        hills.forEachIndexed { index, hill ->
            val x = wrap(hill.x + time * 2.2f, travel) - 40
            // abs keeps the bob between 0 and 1.1 px upward, and the index * 1.3 phase keeps the
            // hills out of step.
            val bob = abs(sin(time * 1.9f + index * 1.3f)) * 1.1f
            val y = groundY - hill.height - bob
            drawHouse(f, Offset(x, y), hill.width, hill.flagged, index)
        }
    }

    private fun drawHouse(f: DrawScope, position: Offset, scale: Float, flagged: Boolean, index: Int) {
        val roofColor = if (flagged) theme.roofFlagged else theme.roof
        val wallColor = if (flagged) theme.wallFlagged else theme.wall
        val trimColor = if (flagged) theme.trimFlagged else theme.trim
        val puffAngle = time * 6 + index

        // legs, alternating swing
        val legs = Path()
        listOf(-5.0f, -2.2f, 2.6f, 5.4f).forEachIndexed { leg, legX ->
            val swing = sin((if (leg % 2 == 0) 0.0f else 3.1415927f) + puffAngle) * 0.8f
            val left = position.x + (legX + swing) * scale
            val radius = 0.8f * scale
            // The rect starts one radius left of left, which centres the leg there; it begins 3.6
            // times scale below the figure's centre.
            legs.addPath(roundRectPath(left - radius, position.y + scale * 3.6f, 1.6f * scale, 4.4f * scale, radius))
        }
        f.drawPath(legs, trimColor)

        // cuerpo
        val body = createEllipseSky(position, scale, sin(time * 1.1f + index) * 0.6f)
        f.drawPath(body, wallColor)

        // sobre la cuerpo
        f.clipPath(body, ClipOp.Intersect) {
            drawPath(shifted(body, -0.8f * scale, -1.6f * scale), roofColor)
        }

        val headSway = sin(time * 1.4f + index * 2) * 0.6f
        val head = Offset(position.x + 9.6f * scale, position.y - scale * 0.8f + headSway * scale)
        // These side ovals are drawn before the head oval, so the head covers their inner ends.
        for (side in listOf(-1f, 1f)) {
            f.withTransform({
                translate(head.x + 2.4f * side * scale, head.y - 2.2f * scale)
                // rotate takes degrees, so the radian angle of plus or minus 0.9 with a 0.2 wobble
                // is converted; Offset.Zero is the translated point.
                rotate(
                    Math.toDegrees((side * 0.9f + sin(time * 2 + index) * 0.2f).toDouble()).toFloat(),
                    Offset.Zero
                )
            }) {
                drawPath(ovalPath(Offset.Zero, 4.2f * scale, 1.8f * scale), trimColor)
            }
        }

        f.drawPath(ovalPath(head, scale * 5.4f, 6.4f * scale), trimColor)
        // The tuft moves left by tuftShift and the eyes move right by the same amount.
        val tuftShift = 0.4f * scale
        f.drawPath(
            createEllipseSky(Offset(head.x - tuftShift, head.y - scale * 3.6f), 0.36f * scale, 0.0f),
            roofColor
        )

        // eyes close briefly once per 3.7 s cycle
        val blinking = wrap(time + index * 0.7f, 3.7f) < 0.14f
        for (side in listOf(-1f, 1f)) {
            val eyeCenter = Offset(head.x + side * 1.3f * scale + tuftShift, head.y - scale * 0.2f)
            val eyeHeight = (if (blinking) 0.3f else 1.3f) * scale
            f.drawPath(ovalPath(eyeCenter, 1.2f * scale, eyeHeight), fade(Color.White, 0.95f))
        }
    }

    /**
     * Builds an oval 18r wide running from cy - 4.4r to cy + 5.2r, so it reaches further below the
     * centre than above, then adds one circle per cloudPuffs entry.
     */
    private fun createEllipseSky(center: Offset, radius: Float, lift: Float): Path {
        val body = Path()
        val halfWidth = 9 * radius
        val halfHeight = 4.4f * radius
        body.addOval(
            Rect(
                center.x - halfWidth,
                center.y - halfHeight,
                center.x - halfWidth + 18 * radius,
                center.y - halfHeight + 9.6f * radius
            )
        )
        cloudPuffs.forEachIndexed { index, puff ->
            val puffY = if (index == 2) puff.y - lift else puff.y
            val puffCenter = Offset(center.x + puff.x * radius, center.y + puffY * radius)
            body.addOval(
                Rect(
                    puffCenter.x - puff.radius * radius,
                    puffCenter.y - puff.radius * radius,
                    puffCenter.x + puff.radius * radius,
                    puffCenter.y + puff.radius * radius
                )
            )
        }
        return body
    }

    /**
     * For example, t = 0.5 gives 1 - 0.125 = 0.875.
     */
    fun easeOutCubic(t: Float): Float {
        val clamped = min(max(t, 0.0f), 1.0f)
        val inverse = 1f - clamped
        return 1f - inverse * inverse * inverse
    }

    /**
     * By day no window is lit; at night random(key, 31) < 0.66 gives the base state, and flicker
     * inverts it.
     */
    fun isWindowLit(key: Int): Boolean {
        if (!isNight()) {
            return false
        }
        // some windows toggle every 15 seconds
        val flicker = key % 3 == 1 && ((elapsedTime + key * 4.7) / 15).toInt() % 2 == 0
        return (random(key, 31) < 0.66f) != flicker
    }

    /**
     * Each point moves by (baseY - y) times skew; with skew 0.06, a point 50 above baseY shifts 3
     * px right, and points on baseY stay put.
     */
    fun skewPoint(house: House, point: Offset): Offset =
        Offset(point.x + (baseY - point.y) * house.skew, point.y)

    /**
     * t = 0 gives 0 and t = 1 gives 1, while t = 0.8 gives 1 + 0.04 * 0.92 = 1.0368, overshooting
     * before it settles.
     */
    fun easeOutBack(t: Float): Float {
        val clamped = min(max(t, 0.0f), 1.0f)
        val offset = clamped - 1f
        return 1f + offset * offset * (offset * 2.4f + 1.4f)
    }

    /**
     * Outside the open interval from 0 to duration this returns 0; with fadeIn 1, fadeOut 2 and
     * duration 10, t = 0.5 gives 0.5 and t = 9 gives 0.5.
     */
    fun fadeWindow(t: Float, fadeIn: Float, fadeOut: Float, duration: Float): Float {
        if (t > 0.0f && t < duration) {
            return min(clamp01(t / fadeIn), 1 - clamp01((t - duration + fadeOut) / fadeOut))
        }
        return 0.0f
    }

    /**
     * start is measured inside the 30 s loop, so the result is 0 before start and 1 from start +
     * duration on.
     */
    fun progress(start: Double, duration: Double): Float =
        clamp01(((phaseNow - start) / duration).toFloat())

    // shears x in proportion to the distance above baseY
    fun skewMatrix(house: House): Matrix {
        // Matrix() starts as identity, and values are column-major: index 4 adds y into x and
        // index 12 translates x, so x' = x - skew * y + skew * baseY, matching skewPoint.
        val matrix = Matrix()
        matrix.values[4] = -house.skew
        matrix.values[12] = house.skew * baseY
        return matrix
    }

    /**
     * This is negative before start, and it is not clamped.
     */
    fun timeSince(start: Double): Float = (phaseNow - start).toFloat()

    /**
     * left and right are x edges, top is a y value, and skew is the shear factor used by skewPoint
     * and skewMatrix.
     */
    class House(val left: Float, val right: Float, val top: Float, val skew: Float) {
        val center: Float
            get() = (left + right) / 2
    }
}
