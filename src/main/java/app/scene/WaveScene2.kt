/*
 * Paints an animated outdoor scene in layers on a Compose DrawScope. The layers are hills with
 * trees, a walled deck, a tower, a runway with sweeping lamps, a waving flag, a container train, a
 * flying plane, cones, reeds with buoys, and a wheeled case with a flag sticker. drawState chooses
 * which layers to paint for a state index and paints them back to front. The private draw methods
 * read the shared size, groundY, time and isNight, plus the palette picked once from the stage, so
 * each call paints one frame. phase wraps elapsedTime to the 15-second span that ends the cues
 * list, and cueAt looks those cues up.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

/**
 * Most geometry is measured from groundY in pixels, and horizontal bands run from -10 to
 * size.width + 10 or further, so edges stay covered when content sways.
 */
class WaveScene2(stage: TopicStage) : SceneRenderer2(stage) {
    /**
     * The palette is chosen once, when the object is built. The draw methods still test isNight on
     * their own for colours and glows that the palette does not hold.
     */
    private val palette: AirportPalette = if (stage.isNight) AirportPalette.night else AirportPalette.day

    override fun getPalette(): TopicSkyColors = palette.sky

    /**
     * Inside each branch the calls run in painter's order, so later calls cover earlier ones. Any
     * index other than 0 to 4, negative ones included, paints only the reeds and buoys.
     */
    fun DrawScope.drawState(i: Int) {
        when (i) {
            0 -> draw(this)
            1 -> {
                drawSun(this)
                drawClouds(this)
                drawCloud(this)
            }
            2 -> {
                drawRain(this)
                drawFence(this)
                drawHouse(this)
                drawPass(this@WaveScene2, this)
            }
            3 -> {
                drawMountains(this)
                drawFlags(this)
                render(this@WaveScene2, this)
                drawHumidity(this)
            }
            4 -> {
                drawTemperature(this)
                drawMoon(this)
                drawSunIcons(this)
            }
            else -> drawWaves(this)
        }
    }

    /**
     * Wraps to [0, 15) for non-negative elapsedTime, matching the last cue time of 15.0. A
     * negative elapsedTime gives a negative result, because Kotlin's % keeps the sign of the
     * dividend.
     */
    val phase: Double get() = elapsedTime % 15.0
    /**
     * Together with topY this bounds the runway band drawn by drawMountains: it runs from groundY
     * - 21 to groundY - 9, which is 12 px tall.
     */
    val bottomY: Float get() = groundY - 9f
    val topY: Float get() = groundY - 21f
    val centerX: Float get() = lerpX(0.5f)
    val palette7: AirportPalette get() = palette

    /**
     * Gives the wavy top edge of the wall coping, which always lies between base - 7.4 and base -
     * 2.6. At x = 0 it is base - 5 - sin(0.6) * 2.4, which is about base - 6.36.
     */
    private fun wave(base: Float, x: Float): Float = base - 5f - sin(x / 15f + 0.6f) * 2.4f

    // Point on the waving flag: `along` runs from the pole outwards, `across` from -1 to 1 over the flag's height.
    private fun curvePoint(scene: WaveScene2, length: Float, baseX: Float, angle: Float, baseY: Float, along: Float, across: Float): Offset {
        // The wobble scales with `along`, so the edge at the pole (along = 0) never moves and the
        // free end moves most, by up to ±0.9.
        val wobble = sin(scene.time * 7f - along * 5f) * 0.9f * along
        val r = length * along
        val x = baseX + 1f + cos(angle.toDouble()).toFloat() * r
        // The half-height tapers from 3.2 at the pole to 1.8 at the tip. It is applied along the
        // normal (-sin, cos) of the flag's direction, so the flag keeps its width at any angle.
        // With angle 0, along 1 and across 1, the point is (baseX + 1 + length, baseY + 2.8 +
        // wobble).
        val h = across * (3.2f - 1.4f * along)
        val outX = x - sin(angle.toDouble()).toFloat() * h
        val outY = baseY + 1f + r * sin(angle.toDouble()).toFloat() + h * cos(angle.toDouble()).toFloat() + wobble
        return Offset(outX, outY)
    }

    /**
     * Builds a closed hill silhouette. It samples the top edge every 4 px from x = -6 past the
     * right edge, then closes down to size.height, so the fill reaches the bottom of the canvas.
     * `shift` moves the wave pattern sideways, which lets two ridges with the same formula differ.
     */
    private fun buildRidge(baseY: Float, amplitude: Float, wavelength: Float, shift: Float): Path {
        val path = Path()
        val bottom = size.height
        var x = -6f
        path.moveTo(x, bottom)
        while (x <= size.width + 6f) {
            val shifted = x + shift
            // The sum of the two sines lies within ±1.45, so lift runs from -0.125 to 1.325 times
            // amplitude. With amplitude 15, the ridge spans from about 1.9 px below baseY to about
            // 19.9 px above it.
            val lift = ((sin(shifted / wavelength) + sin(shifted / (wavelength * 0.43f) + 1.3f) * 0.45f) * 0.5f + 0.6f) * amplitude
            path.lineTo(x, baseY - lift)
            x += 4f
        }
        path.lineTo(size.width + 6f, size.height)
        path.close()
        return path
    }

    /**
     * Paints the ground in front of the scene. It lays down a flat base, a wavy darker band, a
     * curved stroke running off the right edge, and a raised strip with shadow, highlight and
     * dashes, each layer over the one before.
     */
    private fun drawTemperature(scope: DrawScope) {
        // createRect takes a width and height here, not right and bottom. The base therefore
        // starts 12 px below groundY and reaches the bottom edge.
        scope.drawPath(createRect(-10f, groundY + 12f, size.width + 20f, size.height - groundY), palette.tarmac)
        val path = Path()
        path.moveTo(-10f, size.height + 10f)
        var x = -10f
        while (x <= size.width + 10f) {
            // The top of the darker band sits about 33 px below groundY and undulates by ±1.6,
            // sampled every 6 px.
            path.lineTo(x, groundY + 33f + sin((x / 29f) + 1f) * 1.6f)
            x += 6f
        }
        path.lineTo(size.width + 10f, size.height + 10f)
        path.close()
        scope.drawPath(path, palette.tarmacDeep)
        val path1 = Path()
        path1.moveTo(size.width * 0.58f, groundY + 26f)
        path1.cubicTo(size.width * 0.86f, groundY + 28f, size.width * 0.98f, groundY + 62f, size.width * 1.05f, groundY + 120f)
        scope.drawPath(path1, scaleAlpha(palette.hill, 0.85f), style = Stroke(1.8f, cap = StrokeCap.Round))
        // The strip spans groundY - 2 to groundY + 21. It is drawn first shifted 3 px down in the
        // blade colour, so only a 3 px shadow shows below the strip painted over it.
        val rect = Rect(-20f, groundY - 2f, size.width + 20f, (groundY - 2f) + 23f)
        scope.drawPath(createRoundRectFromRect(rect.translate(0f, 3f), 10f), palette.blade)
        scope.drawPath(createRoundRectFromRect(rect, 10f), palette.tree)
        scope.drawPath(createRoundRect(-20f, groundY + 0.5f, size.width + 40f, 2.4f, 1.2f), scaleAlpha(Color.White, if (isNight) 0.12f else 0.4f))
        val path3 = Path()
        // Dashes are 9 px long with a 15 px pitch, leaving 6 px gaps. All of them go into one path
        // so a single drawPath call paints them.
        var dashX = -6f
        while (dashX < size.width + 10f) {
            path3.addPath(createRoundRect(dashX, groundY + 13.5f, 9f, 2f, 1f))
            dashX += 15f
        }
        scope.drawPath(path3, palette.hill)
    }

    /**
     * Paints a track bed and a train: two flat cars of containers following the engine at fixed
     * offsets, then the engine body, cab, lamps and wheels. The engine's x is worked out once and
     * every part is placed relative to it, so the whole train moves as one.
     */
    private fun drawHumidity(scope: DrawScope) {
        val bedTop = groundY - 7f
        val rect = Rect(-10f, bedTop, size.width + 10f, bedTop + 4.6f)
        scope.drawPath(createRect(rect.left, rect.top, (rect.right - rect.left), (rect.bottom - rect.top)), palette.tarmac)
        scope.drawPath(createRect(-10f, rect.top, size.width + 20f, 0.7f), palette.tarmacDeep)
        val step = time * 22f
        val span = size.width + 150f
        val end = size.width + 30f
        // Every part of the train, the cars included, is positioned from locomotive_x. Changing
        // this one expression changes how the whole train travels.
        val locomotive_x = end - smoothstep(step + 60f, span)
        val bayY = rect.center.y + 0.8f
        val steamBounce = sin(time * 9f) * 0.25f
        // Each car starts 16 px further from the engine: car 0 at locomotive_x + 16 and car 1 at
        // locomotive_x + 32, with its coupler 3 px ahead of the car's start.
        for (trainIdx in 0 until 2) {
            val trainStart = locomotive_x + 16f + trainIdx * 16f
            scope.drawPath(createRect(trainStart - 3f, bayY - 3.2f, 3.4f, 0.7f), palette.chassis)
            val bodyTop = bayY - 4f
            scope.drawPath(createRoundRect(trainStart, bodyTop, 13f, 2f, 0.8f), palette.chassis)
            for (j in 0 until 3) {
                // With two cars of three containers, the index runs from 0 to 5, so the six
                // containers take the six entries of colors in order. The modulo only matters if
                // the counts change.
                val wagonColor = colors[(trainIdx * 3 + j) % colors.size]
                // Container heights alternate between 3.6 and 5.0 by the parity of trainIdx + j,
                // which gives a staggered skyline across both cars.
                val capH = 3.6f + ((trainIdx + j) % 2) * 1.4f
                val capX = trainStart + 0.8f + j * 4f
                // steamBounce (±0.25) lifts the containers and the engine body together. The
                // wheels stay at bayY, so the loads bob above fixed wheels.
                val capRect = Rect(capX, bodyTop - capH + steamBounce, capX + 3.6f, bodyTop + steamBounce)
                scope.drawPath(createRoundRectFromRect(capRect, 0.9f), wagonColor)
                scope.drawPath(createRect(capRect.left + 1.2f, capRect.top - 0.8f, 1.2f, 0.8f), scaleAlpha(palette.highlight, 0.6f))
            }
            for (nx in listOf(trainStart + 2.5f, trainStart + 10.5f)) {
                scope.drawPath(createCircle(Offset(nx, bayY), 1.3f), highColor)
            }
        }
        val boilerDark = Color(if (isNight) 4291402298 else 4294232138)
        val boilerLight = Color(if (isNight) 4288311846 else 4292453681)
        val deckY = steamBounce + bayY
        val loco = Path()
        loco.moveTo(locomotive_x + 1f, deckY - 1.4f)
        loco.lineTo(locomotive_x + 0.2f, deckY - 4.4f)
        loco.quadraticTo(locomotive_x, deckY - 6f, locomotive_x + 1.8f, deckY - 6.2f)
        loco.lineTo(locomotive_x + 6.4f, deckY - 6.4f)
        loco.lineTo(locomotive_x + 7.2f, deckY - 10.8f)
        loco.quadraticTo(locomotive_x + 7.3f, deckY - 11.8f, locomotive_x + 8.4f, deckY - 11.8f)
        loco.lineTo(locomotive_x + 12.4f, deckY - 11.8f)
        loco.quadraticTo(locomotive_x + 13.5f, deckY - 11.8f, locomotive_x + 13.5f, deckY - 10.6f)
        loco.lineTo(locomotive_x + 13.8f, deckY - 1.4f)
        loco.quadraticTo(locomotive_x + 7.4f, deckY - 0.6f, locomotive_x + 1f, deckY - 1.4f)
        loco.close()
        scope.drawPath(createRect(locomotive_x + 13.4f, bayY - 2.8f, 3.2f, 0.9f), palette.chassis)
        scope.drawPath(loco, boilerDark)
        // The light band and the white sheen are clipped to the engine outline, so their plain
        // rectangles take its curved shape.
        scope.clipPath(loco) {
            scope.drawPath(createRect(locomotive_x - 1f, deckY - 3.4f, 16f, 3f), boilerLight)
            scope.drawPath(createRect(locomotive_x - 1f, deckY - 6.3f, 8f, 0.8f), scaleAlpha(Color.White, 0.35f))
        }
        val cab = Path()
        cab.moveTo(locomotive_x + 8f, deckY - 7.4f)
        cab.lineTo(locomotive_x + 8.6f, deckY - 10.6f)
        cab.lineTo(locomotive_x + 12.6f, deckY - 10.6f)
        cab.lineTo(locomotive_x + 12.6f, deckY - 7.4f)
        cab.close()
        scope.drawPath(cab, if (isNight) Color(4294960032) else palette.light)
        scope.drawPath(createRect(locomotive_x + 9.6f, deckY - 10.6f, 0.9f, 3.2f), scaleAlpha(Color.White, 0.45f))
        scope.drawPath(createRoundRect(locomotive_x - 0.5f, deckY - 3.6f, 1.6f, 2f, 0.5f), accentColor)
        val chimney = Offset(locomotive_x + 0.9f, deckY - 5.1f)
        val whistle = Offset(locomotive_x + 10.4f, deckY - 12.6f)
        // At night the whistle glow's alpha pulses between 0.4 and 0.8 with |sin(time * 6)|. The
        // chimney glow stays at 0.5. Both are drawn before the solid shapes so those sit on top.
        if (isNight) {
            drawGlow(scope, whistle, 4f, markColor, 0.4f + abs(sin(time * 6f)) * 0.4f)
            drawGlow(scope, chimney, 6f, palette.lamp, 0.5f)
        }
        scope.drawPath(createCircle(chimney, 0.8f), palette.lamp)
        scope.drawPath(createRoundRect(whistle.x - 1f, whistle.y - 0.6f, 2f, 1.4f, 0.6f), markColor)
        for (wx in listOf(locomotive_x + 3.2f, locomotive_x + 11f)) {
            scope.drawPath(createCircle(Offset(wx, bayY), 1.9f), highColor)
            scope.drawPath(createCircle(Offset(wx, bayY), 0.7f), palette.chassis)
        }
    }

    /**
     * Paints two cones at 88% and 95% of the width. Each cone has a base plate, a trapezoid body
     * and a white band clipped to the body.
     */
    private fun drawSunIcons(scope: DrawScope) {
        var idx = 0
        for (x in listOf(0.88f, 0.95f)) {
            val cx = lerpX(x)
            // The second cone sits 1.5 px higher and is 1 px shorter (7.5 against 8.5), so it
            // reads as farther away.
            val poleBase = groundY + 13f - idx * 1.5f
            val poleHeight = 8.5f - idx.toFloat()
            scope.drawPath(createRoundRect(cx - 4f, poleBase - 1.2f, 8f, 1.8f, 0.6f), Color(4292436522))
            val path = Path()
            path.moveTo(cx - 3f, poleBase - 1f)
            path.lineTo(cx - 0.8f, poleBase - poleHeight)
            path.lineTo(cx + 0.8f, poleBase - poleHeight)
            path.lineTo(cx + 3f, poleBase - 1f)
            path.close()
            scope.drawPath(path, lowColor)
            // The band is placed at 62% of the cone's height from its base. Clipping cuts it to
            // the cone's slanted sides.
            scope.clipPath(path) {
                scope.drawPath(createRect(cx - 4f, poleBase - poleHeight * 0.62f, 8f, 1.6f), scaleAlpha(Color.White, 0.95f))
            }
            idx++
        }
    }

    /**
     * Paints one flying object about 118 px above groundY, bobbing ±1.2 px. At night it is only a
     * blinking dot; by day it is a body with a fading trail.
     */
    private fun drawCloud(scope: DrawScope) {
        val end = size.width + 60f
        val cx = end - smoothstep(time * 6f, size.width + 160f)
        val cy = groundY - 118f + sin(time * 0.4f) * 1.2f
        // The dot is larger and fully opaque while sin(time * 5.2) > 0.6. A second white dot shows
        // only while sin(time * 3.1 + 1) > 0.92. The return skips the daytime trail and body.
        if (isNight) {
            val meteor = sin(time * 5.2f) > 0.6f
            scope.drawPath(createCircle(Offset(cx, cy), if (meteor) 1.3f else 0.7f), scaleAlpha(signalColor, if (meteor) 1f else 0.5f))
            if (sin(time * 3.1f + 1f) > 0.92f) {
                scope.drawPath(createCircle(Offset(cx + 3f, cy), 1.1f), Color.White)
            }
            return
        }
        // The trail runs from 4 to 70 px right of cx, falling 1.5 px. Its gradient goes from 0.85
        // alpha to fully transparent, so it fades out away from the body.
        val trail = Path()
        val trailStart = cx + 4f
        val trailEnd = cx + 70f
        trail.moveTo(trailStart, cy)
        trail.lineTo(trailEnd, cy + 1.5f)
        scope.drawPath(
            trail,
            Brush.linearGradient(listOf(scaleAlpha(Color.White, 0.85f), scaleAlpha(Color.White, 0.0f)), Offset(trailStart, cy), Offset(trailEnd, cy)),
            style = Stroke(1.6f, cap = StrokeCap.Round)
        )
        // The wing triangle is added to the same path as the fuselage, so one fill paints both.
        val plane = createRoundRect(cx - 4.5f, cy - 0.8f, 9f, 1.6f, 0.8f)
        plane.moveTo(cx - 0.5f, cy)
        plane.lineTo(cx + 2f, (cy - 3.4f))
        plane.lineTo(cx + 3f, (cy - 3.4f))
        plane.lineTo(cx + 1.8f, cy)
        plane.close()
        scope.drawPath(plane, scaleAlpha(Color.White, 0.95f))
    }

    /**
     * Paints clumps of five reed blades every 92 px from x = 18 while the clump start is left of
     * the right edge, each clump with a buoy on a post 22 px to its right. shore is 4 px below the
     * canvas, so the blade bases are hidden.
     */
    private fun drawWaves(scope: DrawScope) {
        val shore = size.height + 4f
        var idx = 0
        var top = 18f
        while (top < size.width) {
            // The clump height is 9 plus 8 times random(idx, 63), taken per clump index, so all
            // five blades in a clump share it.
            val h = 9f + random(idx, 63) * 8f
            for (k in 0 until 5) {
                val x = top + (k - 2) * 3.4f
                // The blades sit at -6.8, -3.4, 0, 3.4 and 6.8 px from the clump centre. The lean
                // term (x - top) * 0.35 splays the outer tips by ±2.38 px, and the sine adds ±1.2
                // px of sway.
                val tip = sin(time * 1.7f + x * 0.08f) * 1.2f + (x - top) * 0.35f
                val path = Path()
                path.moveTo(x - 2f, shore)
                path.quadraticTo(x - 1.4f, shore - 0.6f * h, tip + x, shore - h)
                path.quadraticTo(x + 1.8f, shore - 0.45f * h, x + 2f, shore)
                path.close()
                scope.drawPath(path, if (k % 2 == 0) palette.reed else palette.grass)
            }
            val buoy = Offset(top + 22f, shore - 9f)
            scope.drawPath(createRoundRect(buoy.x - 0.7f, buoy.y, 1.4f, 6f, 0.7f), palette.trim)
            if (isNight) drawGlow(scope, buoy, 6f, warnColor, 0.6f)
            scope.drawPath(createCircle(buoy, 1.7f), warnColor)
            top += 92f
            idx++
        }
    }

    /**
     * Paints the far ridge, then the nearer ridge over it, then five trees whose fixed positions
     * and size factors (0.8 to 1.1) scale the trunk, the crown and the crown highlight.
     */
    private fun drawRain(scope: DrawScope) {
        scope.drawPath(buildRidge(groundY - 30f, 15f, 46f, 30f), palette.farHills)
        scope.drawPath(buildRidge(groundY - 24f, 9f, 32f, 90f), palette.nearHills)
        for ((index, entry) in listOf(0.03f to 1f, 0.13f to 0.8f, 0.21f to 1.1f, 0.39f to 0.85f, 0.44f to 1f).withIndex()) {
            val x = entry.first
            val depth = entry.second
            val origin = Offset(size.width * x, groundY - 27f)
            // Each tree's phase is offset by index * 1.9, so neighbouring trees do not sway in
            // step. Only the crown moves, by ±0.8 px; the trunk stays still.
            val sway = sin(time * 1.2f + index * 1.9f) * 0.8f
            scope.drawPath(createRoundRect(origin.x - 0.8f, origin.y - 6f * depth, 1.6f, 7f * depth, 0.8f), palette.wood)
            val cloud = Offset(origin.x + sway, origin.y - 9f * depth)
            scope.drawPath(createCircle(cloud, 5f * depth), palette.foliage)
            scope.drawPath(createCircle(Offset(cloud.x - 1.4f * depth, cloud.y - 1.6f * depth), 2.6f * depth), scaleAlpha(palette.grass, 0.8f))
        }
    }

    /**
     * Paints the runway band with edge stripes and centre dashes, then two rows of lamps along its
     * edges, then a grass verge with blades below it.
     */
    private fun drawMountains(scope: DrawScope) {
        val camp = topY
        val runway = bottomY
        scope.drawPath(createRect(-10f, camp, size.width + 20f, runway - camp), palette.runway)
        scope.drawPath(createRect(-10f, camp + 1.2f, size.width + 20f, 0.6f), scaleAlpha(palette.marking, 0.7f))
        scope.drawPath(createRect(-10f, runway - 1.8f, size.width + 20f, 0.6f), scaleAlpha(palette.marking, 0.7f))

        val centerDash = Path()
        var x = -4f
        while (x < size.width + 10f) {
            centerDash.addPath(createRoundRect(x, (camp + runway) / 2f - 0.6f, 7f, 1.2f, 0.6f))
            x += 13f
        }
        scope.drawPath(centerDash, palette.marking)

        // scan is the x position the lamp highlight follows. Each lamp brightens by how close it
        // is to this value.
        val scan = smoothstep(time * 150f, size.width + 160f) - 80f
        for (y in listOf(camp, runway)) {
            // Lamps sit every 13 px from x = 4. The count is floor(width / 13) + 2, so the last
            // lamp lands at or past the right edge.
            for (lampIdx in 0..(size.width / 13f).toInt() + 1) {
                val lamp = Offset(4f + lampIdx * 13f, y)
                // near is 1 directly under scan and falls linearly to 0 at 14 px away. A lamp 7 px
                // away gets near = 0.5, which at night gives a glow of radius 5.45 and alpha
                // 0.605.
                val near = max(0f, 1f - abs(lamp.x - scan) / 14f)
                if (isNight) {
                    drawGlow(scope, lamp, 4.2f + near * 2.5f, palette.lamp, 0.38f + near * 0.45f)
                } else {
                    scope.drawPath(createCircle(lamp, 1.35f), scaleAlpha(palette.runway, 0.8f))
                }
                scope.drawPath(createCircle(lamp, 0.95f + near * 0.4f), scaleAlpha(palette.lamp, if (isNight) 1f else 0.7f + near * 0.3f))
            }
        }

        // The verge fills from the runway's lower edge to 2 px below groundY. The blades are
        // rooted 1 px into it.
        scope.drawPath(createRect(-10f, runway, size.width + 20f, groundY - runway + 2f), palette.verge)
        val blades = Path()
        var bladeIdx = 0
        var bx = -4f
        while (bx < size.width + 6f) {
            // Blade heights range from 2.2 to 4.8 px when random returns values in [0, 1]. Each
            // blade's tip moves sideways by ±0.8 px, with the phase changing along x so the grass
            // ripples.
            val tall = 2.2f + random(bladeIdx, 3) * 2.6f
            val windY = sin(time * 2f + bx * 0.05f) * 0.8f
            blades.moveTo(bx - 1.6f, runway + 1f)
            blades.quadraticTo(bx - 0.8f, runway + 1f - tall * 0.6f, bx + windY, runway + 1f - tall)
            blades.quadraticTo(bx + 1f, runway + 1f - tall * 0.5f, bx + 1.6f, runway + 1f)
            blades.close()
            bx += 4.5f
            bladeIdx++
        }
        scope.drawPath(blades, palette.grass)
    }

    /**
     * Paints a case 15 px wide and 19 px tall centred 31 px right of anchorX. It has a ground
     * shadow, a handle, two castors, a back panel, ribs, a sheen, a round tag with a mark, a
     * rotated flag sticker and a small label.
     */
    private fun drawMoon(scope: DrawScope) {
        val core = anchorX + 31f
        val orbitY = groundY + 15.5f
        val halfWidth = 15f / 2f
        val rod = Rect(core - halfWidth, orbitY - 19f, core + halfWidth, orbitY)
        val frame = Color(if (isNight) 4291059791 else 4293953133)
        val panel = Color(if (isNight) 4287381301 else 4291649353)
        scope.drawPath(createOval(Offset(core + 1f, orbitY + 2.4f), 20f, 3.4f), scaleAlpha(Color.Black, if (isNight) 0.25f else 0.12f))
        val handle = Color(4285495175)
        scope.drawPath(createRect(core - 4f, rod.top - 8f, 1.2f, 8f), handle)
        scope.drawPath(createRect(core + 2.8f, rod.top - 8f, 1.2f, 8f), handle)
        scope.drawPath(createRoundRect(core - 5f, rod.top - 9.6f, 10f, 2.4f, 1.2f), accentColor)
        // The castors sit 5.1 px either side of the centre, which is halfWidth minus 2.4.
        for (side in listOf(-1f, 1f)) {
            scope.drawPath(createCircle(Offset(side * (halfWidth - 2.4f) + core, orbitY + 0.8f), 1.6f), highColor)
        }
        scope.drawPath(createRoundRectFromRect(rod.translate(0f, 1.4f), 3.4f), panel)
        scope.drawPath(createRoundRectFromRect(rod, 3.4f), frame)
        for (wingOffset in listOf(-3.4f, 3.4f)) {
            scope.drawPath(createRoundRect(core + wingOffset - 0.6f, rod.top + 2.5f, 1.2f, 14f, 0.6f), scaleAlpha(panel, 0.45f))
        }
        // The sheen starts 1.4 px inside the left edge and is 12.2 px wide, which leaves the same
        // 1.4 px margin on the right.
        scope.drawPath(createRoundRect(rod.left + 1.4f, rod.top + 1.2f, 12.2f, 1.6f, 0.8f), scaleAlpha(Color.White, 0.3f))
        val tag = Offset(core - 3.2f, rod.top + 6.2f)
        scope.drawPath(createCircle(tag, 2.9f), Color(4294432628))
        scope.drawPath(createMark(tag, 1.9f), Color.White)
        // The translate is applied before the rotate, so the sticker turns 9 degrees about its own
        // centre. The banner Rect is centred on the origin, and its 0.5 px inflated white copy
        // gives it a border.
        scope.withTransform({
            translate(left = core + 3.1f, top = rod.top + 12.6f)
            rotate(9f, Offset.Zero)
        }) {
            val banner = Rect(-2.8f, -2f, 2.8f, 2f)
            scope.drawPath(createRoundRectFromRect(banner.inflate(0.5f), 0.8f), Color.White)
            drawFlag(this@WaveScene2, "es", banner, scope)
        }
        scope.drawPath(createRoundRect(core - 5.6f, rod.top + 12.4f, 4.2f, 2.6f, 1.3f), Color(4287615926))
    }

    /**
     * Paints a wall from 37 to 21 px above groundY with a window deck, wooden seams, a base rail
     * and a wavy stone coping. Night and day differ only in how the deck glass is lit.
     */
    private fun drawFence(scope: DrawScope) {
        val end = size.width + 10f
        val seaLine = end + 10f
        val quay = groundY - 21f
        val beaconY = groundY - 37f
        val ridge: (Float) -> Float = { x -> wave(beaconY, x) }
        val wallHeight = quay - beaconY
        scope.drawPath(createRect(-10f, beaconY, seaLine, wallHeight), palette.wall)

        val deckTop = beaconY + 3.2f
        // The deck spans beaconY + 3.2 to beaconY + 11.7, which is 8.5 px of the wall's 16 px
        // height.
        val deckBottom = wallHeight - 7.5f + deckTop
        val deckRect = Rect(-10f, deckTop, end, deckBottom)
        scope.drawPath(createRect(deckRect.left, deckRect.top, deckRect.right - deckRect.left, deckRect.bottom - deckRect.top), palette.deck)
        if (isNight) {
            // At night the panes are 6.5 px wide on the same grid as the seams below, both
            // starting at x = -10. A pane is lit when random(idx, 70) < 0.55, and random(idx, 71)
            // sets its brightness.
            for (idx in 0..(seaLine / 6.5f).toInt()) {
                if (random(idx, 70) < 0.55f) {
                    scope.drawPath(createRect(idx * 6.5f + -10f, deckTop, 6.5f, deckBottom - deckTop), scaleAlpha(palette.windowGlow, 0.55f + random(idx, 71) * 0.45f))
                }
            }
            drawGlow(scope, Offset(size.width * 0.5f, deckRect.center.y), size.width * 0.7f, palette.windowGlow, 0.12f)
        } else {
            // By day, nine slanted reflections 34 px apart are painted instead, starting at x =
            // -4.
            for (idx in 0 until 9) {
                val lx = idx * 34 + -10f + 6f
                val tile = Path()
                tile.moveTo(lx, deckBottom)
                tile.lineTo(lx + 6f, deckTop)
                tile.lineTo(lx + 10f, deckTop)
                tile.lineTo(lx + 4f, deckBottom)
                tile.close()
                scope.drawPath(tile, scaleAlpha(palette.windowGlow, 0.45f))
            }
        }
        val seams = Path()
        var seamX = -10f
        while (seamX < end) {
            seams.addRect(Rect(seamX, deckTop, seamX + 0.7f, deckBottom))
            seamX += 6.5f
        }
        scope.drawPath(seams, palette.wood)
        scope.drawPath(createRect(-10f, quay - 3f, seaLine, 3f), palette.wood)

        // The coping follows wave() from the left end to `end` in 3 px steps and closes along
        // beaconY + 1.5. A copy shifted 1.6 px up is then painted in the shade colour over it.
        val coping = Path()
        coping.moveTo(-10f, beaconY + 1.5f)
        var wave = -10f
        while (wave <= end) {
            coping.lineTo(wave, ridge(wave))
            wave += 3f
        }
        coping.lineTo(end, beaconY + 1.5f)
        coping.close()
        scope.drawPath(coping, palette.stone)
        scope.drawPath(coping.translatePath(0f, -1.6f), palette.stoneShade)
        scope.drawPath(createRect(-10f, beaconY, seaLine, 1.5f), palette.stone)
    }

    /**
     * Paints a tower centred on the canvas. It has a tapering shaft with a clipped side shade and
     * three windows, a gallery, a lantern room that flares outward, a cap, and a mast with a
     * blinking light.
     */
    private fun drawHouse(scope: DrawScope) {
        val px = centerX
        val shore = groundY - 21f
        val roof = groundY - 52f

        val towerPath = Path()
        towerPath.moveTo(px - 5.5f, shore)
        towerPath.lineTo(px - 3.6f, roof)
        towerPath.lineTo(px + 3.6f, roof)
        towerPath.lineTo(px + 5.5f, shore)
        towerPath.close()
        scope.drawPath(towerPath, palette.tower)
        // The shade is clipped to the tapered shaft, so its right-hand strip follows the slanted
        // edge.
        scope.clipPath(towerPath) {
            scope.drawPath(createRect(px + 1f, roof, 8f, shore - roof), palette.trim)
        }

        // The windows sit 9, 19 and 29 px below the roof line. The last one ends 33 px down,
        // inside the 31 px shaft only because it starts at roof and the shaft runs to shore.
        for (col in 0 until 3) {
            scope.drawPath(createRoundRect(px - 1f, roof + 9f + col * 10f, 2f, 4f, 1f), if (isNight) palette.windowGlow else scaleAlpha(palette.light, 0.7f))
        }

        val galleryY = roof - 2.2f
        scope.drawPath(createRoundRect(px - 8f, galleryY, 16f, 2.6f, 1.2f), palette.trim)

        val mast = Path()
        // The lantern room is 17 px wide at the gallery and 22 px at its top, 10.3 px higher, so
        // it widens upward.
        val tipY = roof - 12.5f
        mast.moveTo(px - 8.5f, galleryY)
        mast.lineTo(px - 11f, tipY)
        mast.lineTo(px + 11f, tipY)
        mast.lineTo(px + 8.5f, galleryY)
        mast.close()
        if (isNight) drawGlow(scope, Offset(px, (tipY + galleryY) / 2f), 22f, palette.light, 0.28f)
        scope.drawPath(mast, palette.light)
        scope.clipPath(mast) {
            for (lip in listOf(-5.5f, 0f, 5.5f)) {
                scope.drawPath(createRect(px + lip - 0.4f, tipY, 0.8f, (galleryY - tipY)), scaleAlpha(palette.trim, 0.9f))
            }
            val hi = Path()
            hi.moveTo(px - 9f, galleryY)
            hi.lineTo(px - 5f, tipY)
            hi.lineTo(px - 2f, tipY)
            hi.lineTo(px - 6f, galleryY)
            hi.close()
            scope.drawPath(hi, scaleAlpha(Color.White, if (isNight) 0.25f else 0.4f))
        }

        scope.drawPath(createRoundRect(px - 12.5f, tipY - 3f, 25f, 3.2f, 1.6f), palette.stone)
        scope.drawPath(createRoundRect(px - 4f, tipY - 5.2f, 8f, 2.4f, 1.2f), palette.trim)

        scope.drawPath(createRect(px - 0.4f, tipY - 12f, 0.8f, 7f), palette.trim)
        val spark = Offset(px, tipY - 12.5f)
        val pulse = sin(time * 3.2f)
        // At night the light switches colour each half-period of sin(time * 1.6), about every 1.96
        // s. Its glow radius swells from 9 to 12 with |sin(time * 3.2)|. By day it shows one fixed
        // colour with no glow.
        val on = sin(time * 1.6f) > 0f
        val blink = if (isNight) {
            if (on) Color(4286378664) else Color.White
        } else Color(4294075995)
        if (isNight) drawGlow(scope, spark, 9f + abs(pulse) * 3f, blink, 0.55f)
        scope.drawPath(createCircle(spark, 1.5f), blink)
    }

    /**
     * Paints a pole at 6% of the width, 36 px tall, with a flag 17 px long hanging from its top.
     * The flag is built from five quads whose corners come from curvePoint.
     */
    private fun drawFlags(scope: DrawScope) {
        val pole = lerpX(0.06f)
        val lower = groundY - 4f
        val upper = groundY - 40f

        scope.drawPath(createRoundRect(pole - 0.75f, upper, 1.5f, lower - upper, 0.75f), palette.trim)
        scope.drawPath(createCircle(Offset(pole, upper), 1.4f), if (isNight) signalColor else palette.trim)
        if (isNight) drawGlow(scope, Offset(pole, upper), 5f, signalColor, 0.5f)

        // The flag's angle in radians swings between 0.12 and 0.32, so it tilts downward from the
        // pole top by a varying amount.
        val hemCurve = 0.22f + sin(time * 1.3f) * 0.10f
        val ripplePoint: (along: Float, across: Float) -> Offset = { along, across -> curvePoint(this, 17f, pole, hemCurve, upper, along, across) }

        // Neighbouring segments share the corners at the same u, so the five quads meet without
        // gaps even while the flag wobbles. Segment colours alternate, starting with lowColor at
        // the pole.
        for (i in 0 until 5) {
            val u0 = i / 5f
            val u1 = (i + 1) / 5f
            val ribbon = Path()
            val a0 = ripplePoint(u0, -1f)
            ribbon.moveTo(a0.x, a0.y)
            val a1 = ripplePoint(u1, -1f)
            ribbon.lineTo(a1.x, a1.y)
            val a2 = ripplePoint(u1, 1f)
            ribbon.lineTo(a2.x, a2.y)
            val a3 = ripplePoint(u0, 1f)
            ribbon.lineTo(a3.x, a3.y)
            ribbon.close()
            val tint = if (i % 2 == 0) lowColor else scaleAlpha(Color.White, if (isNight) 0.75f else 1f)
            scope.drawPath(ribbon, tint)
        }
    }

    class LightSpec(
        val color: Color,
        val size: Float,
        val offset: Float,
        val width: Float,
        val alpha: Float,
    )

    companion object {
        /**
         * Cue times are in seconds and listed in ascending order, ending at 15.0, which is the
         * period that phase wraps at.
         */
        private val cues = listOf(
            TopicCue(true, null, 1.5),
            TopicCue(true, Offset(0.52f, -0.035f), 3.1),
            TopicCue(true, Offset(0.95f, -0.2f), 4.8),
            TopicCue(true, null, 5.9),
            TopicCue(false, null, 10.0),
            TopicCue(true, null, 10.9),
            TopicCue(false, null, 15.0),
        )
        /**
         * Six colours in a fixed order; the train containers index into them with modulo
         * colors.size.
         */
        private val colors = listOf(
            Color(4286563298),
            Color(4289125317),
            Color(4294159515),
            Color(4291740138),
            Color(4294235006),
            Color(4286563298),
        )
        val highColor = Color(4281283904)
        val accentColor = Color(4282336853)
        private val lowColor = Color(4294937149)
        private val signalColor = Color(4294929246)
        private val markColor = Color(4294947655)
        private val warnColor = Color(4285510399)

        /**
         * Delegates to TopicCue.cueAt with this scene's cue list.
         */
        fun cueAt(time: Double): TopicCue = TopicCue.cueAt(time, cues)
    }
}
