/*
 * Paints an animated park scene into a Compose DrawScope, with each element redrawn from time()
 * and the fixed tables in the companion object. The methods here keep no state between frames:
 * every Path is built fresh on each call, and every position, sway and alpha comes from sin/cos of
 * time() or from noise() with a fixed seed. draw() is the only entry point. It calls the private
 * helpers from back to front, sky first, then buildings, hedge, ground, path, trees, bench, lamp
 * and flower bed, and inherited front layers paint on top. It then splits on theme.isNight, so the
 * night and day extras never mix. Most coordinates are absolute design units placed around a
 * horizon at y = 180.
 */
package app.scene

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sin
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform

class SceneRenderer3(stage: TopicStage) : SceneRenderer2(stage) {
    /**
     * The palette is picked once, when the renderer is constructed. Every draw call then reads
     * this same theme, so a later change in useNight() does not switch palettes on an existing
     * instance.
     */
    val theme = if (useNight()) ParkPalette.night() else ParkPalette.day()

    /**
     * Builds one Path from every cloudPuffs oval, each scaled about center: a puff (x, y, s)
     * becomes the box from (x − s, y − s) to (x + s, y + s) times scale. With scale 0.75, the puff
     * (−4, −4, 12) spans 12 units left to 6 right of center.
     */
    private fun drawFlyer(scope: DrawScope, center: Offset, scale: Float) {
        val path = Path()
        cloudPuffs.forEach { (x, y, s) ->
            // Desenhar pufos de silhueta
            path.addOval(Rect(center.x + (x - s) * scale, center.y + (y - s) * scale, center.x + (x + s) * scale, center.y + (y + s) * scale))
        }
        // The squashPath copy is painted first in the cloud colour, and the unchanged path goes on
        // top in cloudShade, so the shade colour stays visible over the first fill.
        scope.drawPath(path.squashPath(0f, 2.4f), theme.cloud)
        scope.drawPath(path, theme.cloudShade)
    }

    /**
     * Draws a 96-unit post standing on groundY, with a base plate and a cap at its top. With
     * groundY 210, top is 114, the post runs from x 380 to 384, and the plate sits at y 204 to
     * 210.
     */
    private fun drawFlag(scope: DrawScope, groundY: Float) {
        val top = groundY - 96
        scope.drawPath(roundedRectPath(380f, top, 4f, groundY - top, 2f), theme.metal)
        scope.drawPath(roundedRectPath(376f, groundY - 6, 12f, 6f, 2f), theme.metal)
        if (theme.isNight) {
            // pulse swings between 0.8 and 1.0, so the night glow alpha below runs from 0.4 to
            // 0.5.
            val pulse = (sin(time() * 7) * 0.1 + 0.9).toFloat()
            // The glow is a 92-unit oval whose radial gradient has radius 46 and is centred at
            // (382, top + 6). The gradient reaches full transparency at the oval's edge.
            scope.drawPath(ovalPath(336f, top - 40, 92f, 92f), Brush.radialGradient(listOf(theme.lit.scaleAlpha(pulse * 0.5f), theme.lit.scaleAlpha(0f)), Offset(382f, top + 6), 46f))
            // Scaling y by 0.25 flattens the 100-unit circle into a 100 × 25 glow pool on the
            // ground, centred at (362, groundY + 4).
            scope.withTransform({ translate(362f, groundY + 4); scale(1f, 0.25f, Offset.Zero) }) {
                scope.drawPath(ovalPath(-50f, -50f, 100f, 100f), Brush.radialGradient(listOf(theme.lit.scaleAlpha(0.35f), theme.lit.scaleAlpha(0f)), Offset.Zero, 50f))
            }
        }
        // The cap window is drawn after the glow so that it stays opaque. It uses the lit colour
        // only at night.
        scope.drawPath(roundedRectPath(Rect(375f, top - 4, 389f, 10 + top), 4f), if (theme.isNight) theme.lit else theme.lampGlass)
        scope.drawPath(roundedRectPath(373f, top - 8, 18f, 5f, 2f), theme.metal)
    }

    /**
     * Draws a swaying diamond tied by a curved line to lineEnd, with a tail hanging below it. Only
     * draw() calls this, and only in daytime, with lineEnd (308, 192).
     */
    private fun drawBird(scope: DrawScope, lineEnd: Offset) {
        // lineEnd = âncora da corda (ponta do fio)
        val anchor = Offset(
            birdOrigin.x + 12 * sin(time() * 0.7).toFloat(),
            birdOrigin.y + 8 * sin(time() * 1.1).toFloat()
        )
        // Desenhar a corda (curva em arco)
        val ropePath = Path()
        // The line, the tail and the bows all start 16 below the anchor, which is the bottom tip
        // of the 32-unit-tall diamond.
        ropePath.moveTo(anchor.x, anchor.y + 16)
        // The control point sits 10 right of the anchor and 30 below the midpoint, so the line
        // sags. With anchor.y 70 and lineEnd.y 192, the control y is 161.
        ropePath.quadraticBezierTo(
            anchor.x + 10,
            (anchor.y + lineEnd.y) / 2 + 30,
            lineEnd.x, lineEnd.y
        )
        // createStroke keeps these lines hairline thin at 0.8 units. The 0.35 alpha keeps the line
        // behind the body in visual weight.
        scope.drawPath(ropePath, theme.ink.scaleAlpha(0.35f), style = createStroke(0.8f))
        // cauda ondulante
        val tail = Path()
        tail.moveTo(anchor.x, anchor.y + 16)
        // Six segments step 7 units down each, so the tail ends 58 below the anchor. Each point
        // wiggles ±5 in x with a phase offset of i, which makes the wave travel down the tail.
        for (i in 1 until 7) {
            val y = anchor.y + 16 + i * 7
            tail.lineTo(anchor.x + 5 * sin(time() * 3 + i).toFloat(), y)
        }
        scope.drawPath(tail, theme.ink.scaleAlpha(0.5f), style = createStroke(0.9f))
        // laços da cauda
        for (i in 2..6 step 2) {
            // The bows sit at i = 2, 4 and 6, which is 30, 44 and 58 below the anchor. Each
            // follows the tail's x at that point, and the middle one (i == 4) is butter while the
            // other two are coral.
            val y = anchor.y + 16 + i * 7
            scope.drawPath(
                ovalPath(anchor.x + 5 * sin(time() * 3 + i).toFloat() - 3, y - 1.5f, 6f, 3f),
                if (i == 4) theme.butter else theme.coral
            )
        }
        // corpo em losango, em duas metades, com a cruz por cima
        scope.withTransform({
            // Translating first and then rotating by ±8 degrees pivots the diamond around its own
            // centre, not around the canvas origin.
            translate(anchor.x, anchor.y)
            rotate((8 * sin(time() * 0.9)).toFloat(), Offset.Zero)
        }) {
            // The left and right halves share the vertical axis from −16 to 16 and are 12 wide
            // each, so the two fills meet with no gap.
            val leftHalf = Path()
            leftHalf.moveTo(0f, -16f)
            leftHalf.lineTo(-12f, 0f)
            leftHalf.lineTo(0f, 16f)
            leftHalf.close()
            val rightHalf = Path()
            rightHalf.moveTo(0f, -16f)
            rightHalf.lineTo(12f, 0f)
            rightHalf.lineTo(0f, 16f)
            rightHalf.close()
            scope.drawPath(leftHalf, theme.coral)
            scope.drawPath(rightHalf, theme.lilac)
            // The cross is drawn last so its highlight stroke lies over both halves.
            val cross = Path()
            cross.moveTo(0f, -16f)
            cross.lineTo(0f, 16f)
            cross.moveTo(-12f, 0f)
            cross.lineTo(12f, 0f)
            scope.drawPath(cross, theme.highlight, style = createStroke(1f))
        }
    }

    // drawTree com suporte a sway
    private fun drawTree(scope: DrawScope, x: Float, groundY: Float, scale: Float, index: Int) {
        // The trunk is 10 × scale wide, centred on x, and 70 × scale tall, ending at groundY. With
        // scale 1.15 and groundY 202, it is 11.5 wide and its top is at 121.5.
        val trunkWidth = 5f * scale
        val trunkHeight = 70f * scale
        val trunkTop = groundY - trunkHeight
        val trunkRect = Rect(x - trunkWidth, trunkTop, trunkWidth + x, groundY)
        
        scope.drawPath(ovalPath(x - 26 * scale, groundY - 5f, 52 * scale, 10f), Color.Black.scaleAlpha(0.08f))
        scope.drawPath(roundedRectPath(trunkRect, 3f), theme.trunk)
        scope.drawPath(rectPath(trunkRect.left + 2f, trunkRect.top, 2f, trunkRect.bottom - trunkRect.top), theme.trunkLight)
        
        // SWAY nas folhas!
        val swayX = sin(time() * 0.9 + x).toFloat() * 1.5f
        
        // Each canopy blob is a circle of radius × scale, placed at (x + spec.x × scale, groundY +
        // spec.y × scale) and shifted by swayX. swayX is ±1.5 and uses x as its phase, so trees at
        // different positions sway out of step.
        treeSpecs.forEach { spec ->
            val circleRect = Rect(
                (spec.x - spec.radius) * scale + x + swayX,
                (spec.y - spec.radius) * scale + groundY,
                (spec.x - spec.radius) * scale + x + swayX + spec.radius * 2f * scale,
                (spec.y - spec.radius) * scale + groundY + spec.radius * 2f * scale
            )
            // A variant of 0 uses the main leaf pair, and any other index uses the alt pair. The
            // flag picks the deep shade.
            val fill = if (index == 0) {
                if (spec.flag) theme.leafDeep else theme.leaf
            } else {
                if (spec.flag) theme.leafAltDeep else theme.leafAlt
            }
            scope.drawPath(circlePath(circleRect), fill)
            
            // Only blobs without the flag get the highlight oval. It sits 22% in from the left and
            // 14% down from the top, and is 30% × 20% of the blob's box. Its alpha drops from 0.18
            // by day to 0.06 at night.
            if (!spec.flag) {
                scope.drawPath(
                    ovalPath(
                        circleRect.left + 0.22f * (circleRect.right - circleRect.left),
                        circleRect.top + 0.14f * (circleRect.bottom - circleRect.top),
                        0.30f * (circleRect.right - circleRect.left),
                        0.20f * (circleRect.bottom - circleRect.top)
                    ),
                    Color.White.scaleAlpha(if (theme.isNight) 0.06f else 0.18f)
                )
            }
        }
        
        // Two leaves fall per tree, but only in daytime. The i / 2 term offsets them by half a
        // cycle, and noise seeded by x desynchronises different trees.
        if (!theme.isNight) {
            // folhas a cair
            repeat(2) { i ->
                val cycle = wrapPhase((time() / 7).toFloat() + i / 2f + noise(x.toInt(), 3), 1f)
                // As cycle goes from 0 to 1, a leaf descends 80 × scale from the trunk top and
                // drifts ±14 in x around x + 10 × scale.
                scope.withTransform(
                    {
                        translate(
                            10f * scale + x + 14f * sin(8.0 * cycle + i).toFloat(),
                            cycle * 80f * scale + trunkTop
                        )
                        // A leaf turns 540 degrees over each cycle, which is one and a half turns.
                        rotate(cycle * 540f, Offset.Zero)
                    }
                ) {
                    // Alpha is sin(cycle × π), so the leaf fades in from 0, reaches full opacity
                    // at cycle 0.5, and fades back to 0 at the end.
                    val alpha = sin(cycle * PI).toFloat()
                    scope.drawPath(
                        ovalPath(-3f, -1.6f, 6f, 3.2f),
                        (if (i == 0) theme.leaf else theme.butter).scaleAlpha(alpha)
                    )
                }
            }
        }
    }

    private fun drawFlowerBed(scope: DrawScope) {
        flowerSpots.forEachIndexed { i, (x, y) ->
            val base = Offset(x, y + 180f)
            // Each flower sits 180 below its table y: the spot (30, 26) stands at (30, 206). The
            // stem rises 9 units, and its top sways ±1.5, with a phase set by the index.
            val sway = sin(time() * 1.4 + i).toFloat() * 1.5f
            val stem = Path()
            stem.moveTo(base.x, base.y)
            stem.quadraticBezierTo(base.x - 1, base.y - 4, base.x + sway, base.y - 9)
            scope.drawPath(stem, theme.leafDeep, style = createStroke(1.1f))
            // Colours cycle coral, butter, lilac by index, so spots 0 and 3 are coral.
            val petalColor = when (i % 3) {
                0 -> theme.coral
                1 -> theme.butter
                else -> theme.lilac
            }
            // cinco pétalas à volta do miolo
            for (p in 0 until 5) {
                // The five petals are spaced 72 degrees apart on a 2.4-unit ring around (base.x +
                // sway, base.y − 10). The centre dot drawn after them is centred on the same
                // point.
                val angle = p / 5.0 * 2 * PI
                val petal = Offset(
                    base.x + sway + cos(angle).toFloat() * 2.4f,
                    base.y - 10 + sin(angle).toFloat() * 2.4f
                )
                scope.drawPath(ovalPath(petal.x - 2, petal.y - 2, 4f, 4f), petalColor)
            }
            scope.drawPath(ovalPath(base.x + sway - 1.3f, base.y - 11.3f, 2.6f, 2.6f), theme.flowerCenter)
        }
    }

    /**
     * Fills a strip that starts narrow near the horizon and widens downward. computeCurveY gives
     * the strip's centre x for a depth y, and computeCurveHeight gives its width.
     */
    private fun drawHill(scope: DrawScope) {
        // depth is the distance from the horizon at 180 to 10 units past the frame bottom, so the
        // strip runs off the bottom edge.
        val depth = frame().bottom + 10 - 180f
        val segments = 48
        val hillPath = Path()
        
        // caminho que se estreita em perspectiva
        for (i in 0..segments) {
            // The 1.6 power packs samples near the top, where the strip bends most. i = 0 gives y
            // = 1, and i = 48 gives depth + 1.
            val y = (i / segments.toFloat()).pow(1.6f) * depth + 1
            // The first loop walks the left edge downward, and the second loop walks the right
            // edge back up, so close() joins them into one outline. At y = 100 the centre is 113
            // and the width is 129, so the edges are at 48.5 and 177.5.
            val topPointScreen = computeCurveY(y) - computeCurveHeight(y) / 2f
            val yValue = y + 180f
            if (i == 0) hillPath.moveTo(topPointScreen, yValue) else hillPath.lineTo(topPointScreen, yValue)
        }
        
        for (i in segments downTo 0) {
            val y = (i / segments.toFloat()).pow(1.6f) * depth + 1
            val bottomPointScreen = computeCurveY(y) + computeCurveHeight(y) / 2f
            val yValue = y + 180f
            hillPath.lineTo(bottomPointScreen, yValue)
        }
        
        hillPath.close()
        
        scope.drawPath(hillPath, theme.treeFar)
        scope.drawPath(hillPath, theme.hillFar, style = createStroke(1.4f))
        
        // Fifteen dots are placed at depth (i / 16)^1.4 × 240. Each is shifted from the strip
        // centre by (noise − 0.5) × 0.7 of the local width.
        for (i in 1 until 16) {
            val y = (i / 16f).pow(1.4f) * 240f
            val x = computeCurveY(y) + (noise(i, 7) - 0.5f) * computeCurveHeight(y) * 0.7f
            // The size grows linearly with depth, from 1 at y = 0 to 5 at y = 240. This makes the
            // dots look nearer as they go down.
            val size = 4 * y / 240f + 1
            scope.drawPath(
                ovalPath(x - size, y + 180f - 0.5f * size, size * 2f, size),
                theme.hillFar.scaleAlpha(0.60f)
            )
        }
    }

    /**
     * Quadratic in the depth value it is passed. At 0 it returns 14, and at 100 it returns 113.
     */
    private fun computeCurveY(x: Float): Float {
        return 14f + 1.15f * x - 0.0016f * x * x
    }

    /**
     * The strip width grows linearly from 4, so at a depth of 200 it is 254.
     */
    private fun computeCurveHeight(x: Float): Float {
        return 4f + 1.25f * x
    }

    /**
     * Fills everything below the horizon with a vertical gradient from y 180 to 420. It then
     * paints stripes over the gradient and scatters small tufts on top.
     */
    private fun drawSunburst(scope: DrawScope) {
        val width = frame().width
        scope.drawPath(
            rectPath(frame().left, 180f, width, frame().bottom - 180f),
            Brush.linearGradient(
                listOf(theme.sun, theme.sunGlow),
                Offset(0f, 180f),
                Offset(0f, 420f)
            )
        )
        // origin is the vanishing point. Each stripe's edges are lines from it, extended from the
        // horizon down to the frame bottom.
        val origin = Offset(195f, 20f)
        val rayPath = Path()
        // i runs −12, −10, …, 12, which gives 13 stripes, each 30 wide at the horizon and with a
        // 30-unit gap between stripes. Despite their names, startAngle and endAngle are x
        // positions.
        for (i in -12..12 step 2) {
            val startAngle = origin.x + i * 30f
            val endAngle = origin.x + (i + 1) * 30f
            // factor scales an edge's horizon offset from origin.x to its offset at the bottom.
            // With a bottom of 420 it is 1.5, so the stripe i = 0 spans 195–225 at the horizon and
            // 195–270 at the bottom.
            val factor = (frame().bottom - 180f) / (180f - origin.y)
            rayPath.moveTo(startAngle, 180f)
            rayPath.lineTo(endAngle, 180f)
            rayPath.lineTo(endAngle + (endAngle - origin.x) * factor, frame().bottom)
            rayPath.lineTo(startAngle + (startAngle - origin.x) * factor, frame().bottom)
            rayPath.close()
        }
        scope.drawPath(rayPath, theme.stripe)
        val waveRays = Path()
        // Sixty thin triangles are placed by noise() with fixed seeds 41 and 43, so the same tufts
        // appear on every frame.
        for (i in 0 until 60) {
            val x = frame().left + noise(i, 41) * frame().width
            val y = noise(i, 43) * 230f + 190f
            // The tuft height grows with depth: y = 190 gives about 3.2, and y = 420 gives 8.
            val length = 3 + 5 * (y - 180f) / 240f
            waveRays.moveTo(x - 1f, y)
            waveRays.lineTo(x, y - length)
            waveRays.lineTo(x + 1f, y)
            waveRays.close()
        }
        scope.drawPath(waveRays, theme.grass)
    }

    /**
     * Paints the sky down to y 190 and its day or night decorations, then draws the flyers over
     * either one.
     */
    private fun drawWheel(scope: DrawScope) {
        // The rect reaches y 190 while the gradient stops at 180, so the last 10 units take the
        // bottom colour. The layers drawn later cover this band.
        val rect = rectPath(frame().left, frame().top, frame().width, 190f - frame().top)
        scope.drawPath(rect, Brush.linearGradient(listOf(theme.skyTop, theme.skyBottom), Offset.Zero, Offset(0f, 180f)))
        
        // Daytime draws the turning wedges, the glow, the pulsing disc and the drifting marks.
        // Night draws blinking dots, a dimmer glow and a crescent.
        if (!theme.isNight) {
            scope.withTransform(
                {
                    translate(sunCenter.x, sunCenter.y)
                    rotate((time() * 4).toFloat(), Offset.Zero)
                }
            ) {
                val sweep = Path()
                // Twelve wedges, one every 30 degrees, each 0.16 radians wide and 80 long. The
                // transform turns the whole set by time() × 4 degrees.
                for (i in 0 until 12) {
                    val a0 = i / 12.0 * 2 * PI
                    val a1 = a0 - 0.08
                    val a2 = a0 + 0.08
                    sweep.moveTo(0f, 0f)
                    sweep.lineTo((cos(a1) * 80.0).toFloat(), (sin(a1) * 80.0).toFloat())
                    sweep.lineTo((cos(a2) * 80.0).toFloat(), (sin(a2) * 80.0).toFloat())
                    sweep.close()
                }
                // The gradient stops keep alpha at 0.22 for the inner 10 units (0.125 × 80) and
                // then fade it to 0 at the wedge tips.
                scope.drawPath(
                    sweep,
                    Brush.radialGradient(
                        0f to theme.glow.scaleAlpha(0.22f),
                        0.125f to theme.glow.scaleAlpha(0.22f),
                        1f to theme.glow.scaleAlpha(0f),
                        center = Offset.Zero,
                        radius = 80f
                    )
                )
            }
            
            scope.drawPath(
                ovalPath(sunCenter.x - 50f, sunCenter.y - 50f, 100f, 100f),
                Brush.radialGradient(
                    listOf(theme.glow.scaleAlpha(0.45f), theme.glow.scaleAlpha(0f)),
                    sunCenter,
                    50f
                )
            )
            
            // The disc radius pulses by ±4%, between 15.36 and 16.64.
            val hubScale = 1 + sin(time() * 1.6).toFloat() * 0.04f
            val hubSize = 16f * hubScale
            scope.drawPath(ovalPath(sunCenter.x - hubSize, sunCenter.y - hubSize, hubSize * 2f, hubSize * 2f), theme.trim)
            // drawSmoke is called only here, so those marks never appear at night.
            drawSmoke(scope)
        } else {
            // The 36 dots fall between the frame top and y 110. Each one's speed and phase come
            // from noise seed 13 and its index, so the dots blink independently.
            for (i in 0 until 36) {
                val x = frame().left + noise(i, 5) * frame().width
                val y = frame().top + noise(i, 9) * (110f - frame().top)
                val p = Offset(x, y)
                // abs(sin) × 0.65 + 0.35 keeps alpha between 0.35 and 1.0, so no dot ever fully
                // disappears.
                val alpha = abs(sin(time() * (noise(i, 13) + 0.5) + i)) * 0.65 + 0.35
                scope.drawPath(circlePath(p, noise(i, 17) * 1.6f + 1.2f), theme.danger.scaleAlpha(alpha.toFloat()))
            }
            
            // The night glow uses alpha 0.35 instead of the 0.45 used by day. The crescent after
            // it removes, from a radius-14 circle at sunCenter, an equal circle shifted 8 right
            // and 4 up.
            scope.drawPath(
                ovalPath(sunCenter.x - 50f, sunCenter.y - 50f, 100f, 100f),
                Brush.radialGradient(
                    listOf(theme.glow.scaleAlpha(0.35f), theme.glow.scaleAlpha(0f)),
                    sunCenter,
                    50f
                )
            )
            
            // lua em crescente: círculo menos círculo deslocado
            scope.drawPath(
                Path.combine(
                    PathOperation.Difference,
                    ovalPath(sunCenter.x - 14f, sunCenter.y - 14f, 28f, 28f),
                    ovalPath(sunCenter.x - 6f, sunCenter.y - 18f, 28f, 28f)
                ),
                theme.trim
            )
        }
        
        // Flyers are drawn by both branches.
        flyingItems.forEachIndexed { index, data ->
            val trackWidth = frame().width + 120
            // The track is the frame width plus 120, so a flyer enters 60 units before the left
            // edge and leaves 60 past the right edge. index × 150 staggers the flyers along the
            // same loop.
            val x = frame().left - 60f + wrapPhase((time() * data.speed).toFloat() + index * 150f, trackWidth)
            val y = data.altitude + sin(time() * 0.7 + index).toFloat() * 1.5f
            drawFlyer(scope, Offset(x, y), data.scale)
        }
    }

    private fun drawBuildings(scope: DrawScope) {
        buildingSpecs.forEachIndexed { i, spec ->
            val rect = Rect(spec.first, 180f - spec.third, spec.first + spec.second, 186f)
            // Every building's bottom is at 186 and its top is at 180 minus its height. The two
            // building colours alternate by index.
            scope.drawPath(rectPath(rect), if (i % 2 == 0) theme.cityA else theme.cityB)
            
            val windowPath = Path()
            // Window rows start 6 below the roof and repeat every 9 while y < 174. Columns start 4
            // in and repeat every 7 while x < right − 6. The building (34, 26, 64) gets 6 rows of
            // 3.
            var y = rect.top + 6f
            var row = 0
            // The row limit is the fixed y 174, not the building's bottom. A building too short to
            // start a row before 174 therefore gets no windows.
            while (y < 174f) {
                var x = rect.left + 4f
                var col = 0
                while (x < rect.right - 6f) {
                    val on = theme.isNight
                    // By day every window is added. At night only those whose noise at the seed i
                    // × 31 + row × 7 + col exceeds 0.45 are added, and the fixed seed keeps the
                    // same windows lit on every frame.
                    if (!on || noise(i * 31 + row * 7 + col, 3) > 0.45f) {
                        windowPath.addRect(Rect(x, y, x + 3f, y + 4f))
                    }
                    x += 7f
                    col++
                }
                y += 9f
                row++
            }
            scope.drawPath(
                windowPath,
                if (theme.isNight) theme.lit.scaleAlpha(0.85f) else theme.cityWindow
            )
        }
    }

    /**
     * Builds one closed shape: a top edge of 55-wide bumps from 20 left of the frame, then a flat
     * bottom at y 210. Circles go on top of it.
     */
    private fun drawRailing(scope: DrawScope) {
        val railingTop = 190f
        val railingBottom = 210f
        val railing = Path()
        railing.moveTo(frame().left - 20f, railingTop)
        
        // With a frame width of 390, this is 7, and 0..7 gives 8 bumps reaching 440 past the
        // start. That is beyond right + 20, where the outline then turns down.
        val segmentCount = ((frame().width + 40f) / 55f).toInt()
        for (i in 0..segmentCount) {
            val x = frame().left - 20f + i * 55f
            // Each bump's control point sits at its middle and is raised by up to 8 × noise. The
            // end of each bump is at y 184.
            railing.quadraticBezierTo(27f + x, 162f - 8f * noise(i, 4), x + 55f, 184f)
        }
        
        // These two lines close the shape along y 210 back to the starting x, so the fill covers
        // the band below the bumps.
        railing.lineTo(frame().right + 20f, railingBottom)
        railing.lineTo(frame().left - 20f, railingBottom)
        railing.close()
        
        scope.drawPath(railing, theme.hedge)
        
        // One circle is drawn per 40 units of width, jittered right by 8 × noise. Each one's top
        // sits 1.4 radii above 178, so the circles poke above the bumps.
        val postCount = (frame().width / 40f).toInt()
        for (i in 0 until postCount) {
            val x = frame().left + 18f + i * 40f + 8f * noise(i, 21)
            val r = 9f + 5f * noise(i, 23)
            scope.drawPath(ovalPath(x - r, 178f - 1.4f * r, r * 2f, r * 2f), theme.star)
        }
    }

    /**
     * Lays out a structure on baseRect's x range (300 to 374): two slats, two posts, a deck, legs
     * and a small shape drawn on top.
     */
    private fun drawCart(scope: DrawScope, groundY: Float) {
        val y = groundY - 18f
        val deckHeight = 6f
        // With groundY 214 the deck spans y 196 to 202. Its width is the whole baseRect width of
        // 74.
        val deckRect = Rect(baseRect.left, y, baseRect.left + (baseRect.right - baseRect.left), y + deckHeight)
        scope.drawPath(ovalPath(deckRect.left - 4f, groundY - 3f, deckRect.right - deckRect.left + 8f, 7f), Color.Black.scaleAlpha(0.10f))
        
        // Legs are at x 306 (left plus deckHeight) and x 364, and run from the deck bottom down to
        // the ground, which is 12 units here.
        for (wheelX in listOf(deckRect.left + deckHeight, deckRect.right - 10f)) {
            scope.drawPath(rectPath(wheelX, deckRect.bottom, 4f, groundY - deckRect.bottom), theme.metal)
        }
        
        // The slats sit at 18 and 10 units above the deck top, at y 178 and 186 when groundY is
        // 214.
        for (i in 0 until 2) {
            scope.drawPath(
                roundedRectPath(deckRect.left, deckRect.top - 18f + i * 8f, deckRect.right - deckRect.left, 5f, 2f),
                theme.benchWood
            )
        }
        
        // The posts start at the top slat and are 20 tall, so they reach 2 units into the deck.
        // The deck is drawn after them and covers that overlap.
        scope.drawPath(rectPath(deckRect.left + 4f, deckRect.top - 18f, 3f, 20f), theme.metal)
        scope.drawPath(rectPath(deckRect.right - 7f, deckRect.top - 18f, 3f, 20f), theme.metal)
        scope.drawPath(roundedRectPath(deckRect, 2f), theme.benchWood)
        scope.drawPath(rectPath(deckRect.left, deckRect.top, deckRect.right - deckRect.left, 1.4f), Color.White.scaleAlpha(0.25f))
        
        scope.withTransform(
            {
                // The small shape is placed 22 in from the deck's left edge, 1 unit above the
                // deck, and tilted 6 degrees counter-clockwise.
                translate(deckRect.left + 22f, deckRect.top - 1f)
                rotate(-6f, Offset.Zero)
            }
        ) {
            // The outline is symmetric about x = 0 and spans −10 to 10. The squashPath copy is
            // painted coral first, and the outline itself goes on top in the highlight colour.
            val fish = Path().apply {
                moveTo(0f, -2f); quadraticBezierTo(-5f, -6f, -10f, -4f); lineTo(-10f, 0f)
                quadraticBezierTo(-5f, -1f, 0f, 1f); quadraticBezierTo(5f, -1f, 10f, 0f); lineTo(10f, -4f)
                quadraticBezierTo(5f, -6f, 0f, -2f); close()
            }
            scope.drawPath(fish.squashPath(0f, 1.4f), theme.coral)
            scope.drawPath(fish, theme.highlight)
        }
    }

    /**
     * Draws two small figures, around x 120 and x 300, drifting ±30 units sideways and ±14 units
     * vertically about y 170.
     */
    private fun drawFlowers(scope: DrawScope) {
        repeat(2) { i ->
            val baseX = if (i == 0) 120f else 300f
            val x = baseX + 30f * sin(time() * 0.4 + 2.0 * i).toFloat()
            val y = 14f * sin(time() * 0.7 + i).toFloat() + 170f
            val p = Offset(x, y)
            // flap is abs(sin) at a fast rate, so the side ovals open and close between 1.5 and
            // 4.5 units from the centre.
            val flap = abs(sin(time() * 11 + i).toFloat())
            val petalSize = 3f * flap + 1.5f
            val color = if (i == 0) theme.lilac else theme.butter
            // waveOffsets holds −1 and 1, giving one oval on each side of the centre. The thin
            // body is drawn after them, on top.
            for (off in waveOffsets) {
                scope.drawPath(ovalPath(p.x + off * petalSize - 2.4f, p.y - 4f, 4.8f, 4.6f), color)
            }
            scope.drawPath(roundedRectPath(p.x - 0.5f, p.y - 3.5f, 1.0f, 6.0f, 0.5f), theme.ink)
        }
    }

    /**
     * Night-only glowing dots: eight of them, 48 units apart starting at x 20. Each wanders ±14 in
     * x and ±10 in y from its base.
     */
    private fun drawCoins(scope: DrawScope) {
        repeat(8) { i ->
            val y = 30f * noise(i, 31) + 186f
            // The base y is 186 plus 30 × noise with seed 31, so each dot has its own fixed
            // height.
            val basePos = Offset(20f + i * 48f, y)
            val x = basePos.x + 14f * sin(time() * 0.6 + 1.3 * i).toFloat()
            val yy = basePos.y + 10f * sin(time() * 0.9 + 2.1 * i).toFloat()
            val p = Offset(x, yy)
            // max(0, sin) keeps alpha at 0.25 during the negative half of the wave. During the
            // positive half it rises to 1.0.
            val alpha = (max(0.0, sin(time() * 1.7 + i * 1.9)) * 0.75 + 0.25).toFloat()
            val r = 7f
            scope.drawPath(
                ovalPath(p.x - r, p.y - r, r * 2f, r * 2f),
                Brush.radialGradient(
                    listOf(theme.lit.scaleAlpha(0.6f * alpha), theme.lit.scaleAlpha(0f)),
                    p,
                    r
                )
            )
            scope.drawPath(ovalPath(p.x - 1.3f, p.y - 1.3f, 2.6f, 2.6f), theme.danger.scaleAlpha(alpha))
        }
    }

    /**
     * Draws three drifting V-shaped marks crossing the sky from right to left. They appear only
     * during the first 45% of each cycle.
     */
    private fun drawSmoke(scope: DrawScope) {
        val cycle = wrapPhase((time() / 13).toFloat(), 1f)
        // For the remaining 55% of the cycle nothing is drawn.
        if (cycle >= 0.45f) return
        val t = cycle / 0.45f
        // t rescales the visible part to 0..1. Over it, the group moves from 20 right of the frame
        // to 20 left of it, rising from y 110 to 90.
        val p = Offset(frame().right + 20f - (frame().width + 40f) * t, 110f - 20f * t)
        
        smokeOffsets.forEachIndexed { i, offset ->
            val wobble = sin(time() * 9 + i * 1.7).toFloat()
            // smokeOffsets spreads the three marks around the moving point, for example 12 right
            // and 5 up for the second mark.
            val endPoint = Offset(p.x + offset.first, p.y + offset.second)
            val path = Path()
            // Each mark is two curves meeting at endPoint. wobble (±1) raises and lowers both
            // outer tips together and shifts the control points with them.
            path.moveTo(endPoint.x - 5f, endPoint.y - wobble * 2.5f)
            path.quadraticBezierTo(endPoint.x - 2.5f, endPoint.y - 3f - 2f * wobble, endPoint.x, endPoint.y)
            path.quadraticBezierTo(endPoint.x + 2.5f, endPoint.y - 3f - 2f * wobble, endPoint.x + 5f, endPoint.y - wobble * 2.5f)
            scope.drawPath(
                path,
                theme.ink.scaleAlpha(0.70f),
                style = Stroke(1.3f, cap = StrokeCap.Round, join = StrokeJoin.Round)
            )
        }
    }

    /**
     * Order is z-order: every call paints over the ones before it. At night the method returns
     * right after drawCoins, so drawDaytimeExtras, drawBird and drawFlowers run only in daytime.
     */
    fun DrawScope.draw() {
        drawWheel(this)
        drawBuildings(this)
        drawRailing(this)
        drawSunburst(this)
        drawHill(this)
        // All trees share groundY 202, which is just below the horizon band. The bench uses 214
        // and the lamp uses 210.
        for (spot in treeSpots) {
            drawTree(this, spot.x, 202f, spot.scale, spot.variant)
        }
        drawCart(this, 214f)
        drawFlag(this, 210f)
        drawFlowerBed(this)
        // The three front passes receive this renderer as well as the scope.
        drawFrontLayer(this@SceneRenderer3, this)
        drawFrontDetails(this@SceneRenderer3, this)
        drawFrontOverlay(this@SceneRenderer3, this)
        if (theme.isNight) {
            drawCoins(this)
            return
        }
        drawDaytimeExtras(this@SceneRenderer3, this)
        drawBird(this, Offset(baseRect.left + 8, 192f))
        drawFlowers(this)
    }

    /**
     * The second argument is the miter limit. All callers in this class use it only for thin
     * lines.
     */
    fun createStroke(width: Float): Stroke = Stroke(width, 10f)

    companion object {
        val lowerRightRect = Rect(292f, 334f, 420f, 368f)
        val upperRightPoint = Offset(366f, 150f)
        val lowerLeftPoint = Offset(14f, 330f)

        // centro do sol / da lua
        private val sunCenter = Offset(330f, 40f)
        private val birdOrigin = Offset(250f, 70f)
        private val baseRect = Rect(300f, 0f, 374f, 30f)
        // Each spot supplies the x, scale and variant that draw() passes to drawTree.
        private val treeSpots = listOf(
            TreeSpot(10f, 1.15f, 0),
            TreeSpot(62f, 0.8f, 1),
            TreeSpot(338f, 0.95f, 1)
        )
        private val flowerSpots = listOf(
            30f to 26f,
            88f to 40f,
            150f to 18f,
            226f to 34f,
            296f to 48f,
            360f to 22f
        )
        // draw() does not use these values directly; drawWheel reads each entry's speed, altitude
        // and scale to move and size one flyer.
        private val flyingItems = listOf(
            FlyerTrack(56f, 2.4, 1f),
            FlyerTrack(92f, 1.6, 0.75f),
            FlyerTrack(30f, 1.1, 0.6f),
            FlyerTrack(-46f, 1.9, 0.9f)
        )
        // (x, y, raio) de cada pufo
        private val cloudPuffs = listOf(
            Triple(-16f, 3f, 9f),
            Triple(-4f, -4f, 12f),
            Triple(11f, 1f, 9.5f),
            Triple(2f, 6f, 9f),
            Triple(20f, 5f, 6f)
        )
        private val smokeOffsets = listOf(
            0f to 0f,
            12f to -5f,
            20f to 4f
        )
        // (x, largura, altura) de cada prédio
        private val buildingSpecs = listOf(
            Triple(-52f, 44f, 56f),
            Triple(-10f, 40f, 46f),
            Triple(34f, 26f, 64f),
            Triple(64f, 34f, 38f),
            Triple(104f, 22f, 78f),
            Triple(130f, 38f, 50f),
            Triple(176f, 30f, 62f),
            Triple(210f, 44f, 42f),
            Triple(258f, 24f, 70f),
            Triple(286f, 36f, 48f),
            Triple(326f, 30f, 58f),
            Triple(360f, 40f, 40f),
            Triple(398f, 46f, 60f)
        )
        private val treeSpecs = listOf(
            CanopyBlob(0f, -92f, 34f, true),
            CanopyBlob(-26f, -72f, 26f, true),
            CanopyBlob(26f, -70f, 25f, false),
            CanopyBlob(0f, -76f, 30f, false),
            CanopyBlob(10f, -104f, 20f, false)
        )
        // drawFlowers multiplies each offset by petalSize, placing one oval on each side of the
        // figure's centre.
        val waveOffsets = floatArrayOf(-1f, 1f)
    }
}
