/*
 * Paints an animated ocean scene onto a Compose DrawScope, one extension function per layer on
 * OceanScene. drawScene fills a gradient backdrop below the horizon and then calls the layers in a
 * fixed order, so each later layer covers the earlier ones. drawForeground is separate: it draws
 * timed wave-crest bursts at night and rising buoys by day. Element positions come from random01
 * keyed by an index and a per-layer constant, while time() drives motion. getTideState yields a
 * passing tide mark that drawShoreline and waveHeight both read, so the white band and the sway
 * bulge travel together.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin

/** Three-blade tufts below the horizon plus a row of small spikes along it. */
private fun OceanScene.drawSeaWaves(scope: DrawScope) {
    val cfg = canvasSize()
    val back = Path()
    val mid = Path()
    val count = 44
    for (i in 0 until count) {
        val x = -6 + random01(i, 47) * (cfg.width + 12)
        val y = getHorizonY() + 3 + 44 * random01(i, 48)
        val crest = Offset(x, y)
        val gy = crest.y
        // Perspective size: a tuft 24 below the horizon gets unit 1.0 and one right at the horizon
        // gets 0.7, so blades deeper in the scene are wider and taller.
        val unit = waveScale(gy)
        for (k in 0 until 3) {
            // k - 1 gives -1, 0 and 1, placing the three blades 1.1 units left of, at, and right
            // of the crest.
            val cxp = crest.x + (k - 1) * 1.1f * unit
            val amp = (2f + random01(i * 3 + k, 49) * 1.6f) * unit
            // Only the tip is pushed by waveHeight, so the base stays planted while the blade
            // sways; the extra (k - 1) * 0.5 leans the side blades outward.
            val topX = waveHeight(cxp, amp) + cxp + (k - 1) * 0.5f
            val topPt = Offset(topX, gy - amp)
            val p = Path()
            p.moveTo(cxp - unit * 0.5f, gy)
            p.quadraticBezierTo(cxp - 0.2f, gy - amp * 0.6f, topPt.x, topPt.y)
            p.quadraticBezierTo(cxp + 0.3f, gy - amp * 0.5f, cxp + unit * 0.5f, gy)
            p.close()
            // The middle blade of each tuft gets its own, lighter layer.
            if (k == 1) mid.addPath(p) else back.addPath(p)
        }
    }
    val ridges = Path()
    var x = -10f
    var i = 0
    // Spikes run only from just left of the canvas to 62% of the width, each step being 1.7 plus a
    // random01 term.
    while (x < width(0.62f)) {
        val seg = 1.7f + random01(i, 51)
        val amp = 1.8f + random01(i, 50) * 1.6f
        // Each spike's tip stands amp - 0.6 above the horizon, and its base points sit 0.8 below
        // it.
        val pt = Offset(waveHeight(x, amp) + x, getHorizonY() - amp + 0.6f)
        ridges.moveTo(x - 0.6f, getHorizonY() + 0.8f)
        ridges.lineTo(pt.x, pt.y)
        ridges.lineTo(x + 0.6f, getHorizonY() + 0.8f)
        ridges.close()
        x += seg
        i++
    }
    // Side blades are drawn first, then the lighter middle blades, then the horizon spikes on top.
    scope.drawPath(back, scaleAlpha(palette().foliageDark(), 0.9f))
    scope.drawPath(mid, scaleAlpha(palette().foliage(), 0.95f))
    scope.drawPath(ridges, palette().foliage())
}

/** Rising bubbles that pop into a short ring at the end of their cycle. */
private fun OceanScene.drawBuoys(scope: DrawScope) {
    val cfg = canvasSize()
    for (i in 0 until 5) {
        val cycle = 7f
        // Each buoy's cycle is shifted by 1.4, and 5 × 1.4 equals the 7 cycle length, so the five
        // buoys are spread evenly over one cycle.
        val local = positiveMod(time() + i * 1.4f, cycle) / cycle
        // Buoys start 4 past the right edge, between 28 and 34 above the waterline.
        val anchor = Offset(cfg.width + 4, waterlineY() - 28 - 6 * random01(i, 52))
        // Over one cycle a buoy drifts left by 38% to 50% of the width and rises 34.
        val rise = Offset(-(cfg.width * (random01(i, 53) * 0.12f + 0.38f)) * local, -34 * local)
        val sway = sin(time() * 1.7f + i * 2) * 2.4f
        val bob = Offset(anchor.x + rise.x + sway, anchor.y + rise.y)
        val r = 2 + random01(i, 54) * 1.3f
        // The last 7% of each cycle is spent on the pop instead of the bubble.
        if (local > 0.93f) {
            // Pop: an expanding ring of short spokes.
            val t = (local - 0.93f) / 0.07f
            val ring = Path()
            for (k in 0 until 6) {
                // Six spokes spaced π/3 (60°) apart.
                val a = k * PI.toFloat() / 3
                // As t goes from 0 to 1, the inner end moves from 0.8r to 1.8r and the outer end
                // from 1.3r to 2.7r, so the ring grows outward while its alpha drops from 0.7 to
                // 0.
                val inner = 0.8f + t
                ring.moveTo(bob.x + cos(a) * r * inner, bob.y + sin(a) * r * inner)
                val outer = t * 1.4f + 1.3f
                ring.lineTo(bob.x + cos(a) * r * outer, bob.y + sin(a) * r * outer)
            }
            scope.drawPath(ring, scaleAlpha(Color.White, (1 - t) * 0.7f), style = Stroke(0.4f))
        } else {
            // Fades in over the first eighth of the cycle; for example, local 0.05 gives fade 0.4.
            val fade = min(local * 8, 1f)
            val bubble = circlePath(bob, r)
            scope.drawPath(bubble, scaleAlpha(Color.White, 0.12f * fade))
            val buoyColors = listOf(
                Color(0xFFFFB3D9),
                Color(0xFF9EE6FF),
                Color(0xFFFFF1A8),
            )
            scope.drawPath(
                bubble,
                Brush.linearGradient(buoyColors, Offset(bob.x - r, bob.y - r), Offset(bob.x + r, bob.y + r)),
                style = Stroke(0.45f),
            )
            // A small oval up and to the left of centre acts as the bubble's highlight.
            scope.drawPath(
                ovalPath(Offset(bob.x - 0.4f * r, bob.y - 0.45f * r), 0.55f * r, r * 0.32f),
                scaleAlpha(Color.White, fade * 0.75f),
            )
        }
    }
}

private fun OceanScene.drawShoreline(scope: DrawScope) {
    // A soft white band that follows the passing tide.
    val mark = getTideState()
    // getTideState returns y 0 while the tide is off-screen, so nothing is drawn then.
    if (mark.y <= 0f) return
    val w = 44f
    // The band is 88 wide, centred on the tide's x, and reaches 54 below the horizon.
    val bounds = Rect(mark.x - w, getHorizonY(), mark.x - w + 88, getHorizonY() + 54)
    val fill = scaleAlpha(Color.White, (if (isNight()) 0.05f else 0.13f) * mark.y)
    val region = rectPath(bounds.left, bounds.top, bounds.right - bounds.left, bounds.bottom - bounds.top)
    // The gradient runs clear, then fill, then clear across the band, so it is brightest at the
    // tide position and fades at both sides.
    scope.drawPath(
        region,
        Brush.linearGradient(
            listOf(scaleAlpha(Color.White, 0f), fill, scaleAlpha(Color.White, 0f)),
            Offset(bounds.left, 0f),
            Offset(bounds.right, 0f),
        ),
    )
}

fun OceanScene.drawScene(scope: DrawScope) {
    val cfg = canvasSize()
    // The sea runs 10 past the canvas bottom, and the backdrop overhangs 12 at each side, so the
    // edges stay covered.
    val seaBottom = cfg.height + 10
    val backdrop = rectPath(-12f, getHorizonY(), cfg.width + 24, seaBottom - getHorizonY())
    scope.drawPath(
        backdrop,
        Brush.linearGradient(
            listOf(palette().foliage(), palette().groundShadow()),
            Offset(0f, getHorizonY()),
            Offset(0f, waterlineY() + 60),
        ),
    )
    // Order matters: the grid lies on the backdrop, and each following layer paints over those
    // before it, ending with the boat.
    drawGrid(scope, seaBottom)
    drawShoreline(scope)
    drawSun(scope)
    drawSeaSpray(scope)
    drawSeaweed(scope)
    drawSeaWaves(scope)
    drawReflections(scope)
    drawLayeredWaves(scope)
    drawBoat(scope, Offset(width(0.7f), waterlineY() + 31))
}

private fun OceanScene.drawSeaweed(scope: DrawScope) {
    // Thin stems, each topped by either a single blossom or a ring of petals.
    val cfg = canvasSize()
    for (i in 0 until 14) {
        val fx = cfg.width * random01(i, 45)
        val fy = getHorizonY() + 7 + 42 * random01(i, 46)
        val root = Offset(fx, fy)
        val gy = root.y
        val unit = waveScale(gy)
        // The tip is offset by waveHeight at the stem's x, so the stems sway with the shared wave
        // and tide.
        val sway = waveHeight(fx, 2.4f)
        val tip = Offset(root.x + sway, gy - 2.4f * unit)
        val stem = Path().also {
            it.moveTo(root.x, gy)
            it.lineTo(tip.x, tip.y)
        }
        scope.drawPath(stem, palette().foliageDark(), style = Stroke(0.4f))
        // Indices 0, 3, 6, 9 and 12 get a single disc; the other nine stems get a ring of five
        // buds.
        when (i % 3) {
            0 -> {
                val blade = circlePath(tip, unit * 0.7f)
                val lcfg = palette()
                scope.drawPath(blade, scaleAlpha(lcfg.flowerCenter(), if (isNight()) 0.6f else 1f))
            }
            else -> {
                val buds = Path()
                for (k in 0 until 5) {
                    // 0.4π (72°) apart, on an ellipse 0.7 units wide and 0.6 units tall around the
                    // tip.
                    val a = k * PI.toFloat() * 0.4f
                    buds.addPath(
                        circlePath(
                            Offset(tip.x + cos(a) * 0.7f * unit, tip.y + sin(a) * 0.6f * unit),
                            0.5f * unit,
                        ),
                    )
                }
                scope.drawPath(buds, scaleAlpha(palette().petals(), if (isNight()) 0.55f else 0.95f))
                scope.drawPath(circlePath(tip, unit * 0.35f), palette().flowerCenter())
            }
        }
    }
}

private fun OceanScene.drawSeaSpray(scope: DrawScope) {
    val cfg = canvasSize()
    val spray = Path()
    // Nine clusters of four drops with three circles each gives 108 circles, all gathered into one
    // path and filled with one draw call.
    for (i in 0 until 9) {
        val fx = cfg.width * random01(i, 41)
        val fy = getHorizonY() + 8 + 40 * random01(i, 42)
        val base = Offset(fx, fy)
        val unit = waveScale(base.y)
        for (k in 0 until 4) {
            // Drops scatter up to ±5 units horizontally and ±1.5 vertically around the cluster
            // base.
            val drop = Offset(
                base.x + (random01(i * 4 + k, 43) - 0.5f) * 10 * unit,
                base.y + (random01(i * 4 + k, 44) - 0.5f) * 3,
            )
            for (j in 0 until 3) {
                // Angle steps of 2.1 rad (about 120°) place three overlapping lobes around each
                // drop.
                val local = Offset(
                    drop.x + cos(j * 2.1f - 1.6f) * 0.75f * unit,
                    drop.y + sin(j * 2.1f - 1.6f) * 0.55f * unit,
                )
                spray.addPath(circlePath(local, 0.62f * unit))
            }
        }
    }
    scope.drawPath(spray, scaleAlpha(palette().foliageDark(), if (isNight()) 0.6f else 0.75f))
}

private fun OceanScene.drawReflections(scope: DrawScope) {
    // Small rotated flecks, each fourth one drawn as a dot instead.
    val cfg = canvasSize()
    repeat(36) { i ->
        val fx = -4 + random01(i, 14) * (cfg.width + 8)
        val fy = getHorizonY() + 5 + random01(i, 15) * 42
        val base = Offset(fx, fy)
        val unit = waveScale(base.y)
        // Colours cycle through the accent list by index.
        val color = palette().accents()[i % palette().accents().size]
        scope.withTransform({
            translate(base.x, base.y)
            // The random01 term times π is an angle in radians, converted to degrees for rotate.
            rotate(Math.toDegrees((random01(i, 16) * PI.toFloat()).toDouble()).toFloat(), Offset.Zero)
            // Translate, rotate and scale make the unit-sized shapes below sit at base, flattened
            // to 70% of their height.
            scale(unit, 0.7f * unit, Offset.Zero)
        }) {
            if (i % 4 == 0) {
                scope.drawPath(circlePath(Offset.Zero, 0.8f), color)
            } else {
                // A 2.2 by 1 fleck centred on the origin, with a thin white strip across its top
                // edge.
                scope.drawPath(rectPath(-1.1f, -0.5f, 2.2f, 1f), color)
                scope.drawPath(
                    rectPath(-1.1f, -0.5f, 2.2f, 0.35f),
                    scaleAlpha(Color.White, if (isNight()) 0.12f else 0.4f),
                )
            }
        }
    }
}

private fun OceanScene.drawWaveCrest(scope: DrawScope, at: Double, origin: Offset, variant: Int) {
    val age = timeSince(at)
    // The effect lasts 2.2 after at: a 0.5 approach, then a 1.7 burst.
    if (age < 0f || age >= 2.2f) return
    val crestLine = palette().burstLines()[variant % palette().burstLines().size]
    val crestFill = palette().burstFills()[variant % palette().burstFills().size]
    if (age < 0.5f) {
        // Approach: a short streak travels up to the origin.
        val u0 = age / 0.5f
        val appear = easeOut(u0)
        val start = Offset(origin.x + 5, waterlineY() - 34)
        val tail = lerpPoint(start, origin, appear)
        // The streak's tail trails 0.3 behind the eased head, clamped so it never starts before
        // the start point.
        val tailOld = lerpPoint(start, origin, max(appear - 0.3f, 0f))
        val streak = Path()
        streak.moveTo(tailOld.x, tailOld.y)
        streak.lineTo(tail.x, tail.y)
        scope.drawPath(streak, scaleAlpha(palette().sparkle(), 0.6f), style = Stroke(0.6f, cap = StrokeCap.Round))
        scope.drawPath(circlePath(tail, 0.8f), palette().sparkle())
        return
    }
    // Burst: spokes and dots expanding outward while sinking.
    val local = (age - 0.5f) / 1.7f
    // Cubic ease-out reaching the full 14 at local 0.625 and holding there; for example, local 0.3
    // gives 1 - 0.52³ ≈ 0.86, a radius of about 12.
    val radius = 14f * (1f - (1f - min(local * 1.6f, 1f)).pow(3f))
    val life = 1f - local
    // During the first quarter of the burst a glow fades from 0.5 to 0.
    if (local < 0.25f) drawGlow(scope, origin, 16f, crestFill, (1f - local / 0.25f) * 0.5f)
    val waves = Path()
    val splash = Path()
    val seg = 14
    for (s in 0 until seg) {
        // The quadratic sink reaches 5 at the end of the burst; the inner spoke ends sink only 60%
        // as far.
        val lift = 5f * local * local
        // Adding variant (in radians) rotates the spoke pattern so each crest looks different.
        val a = s * PI.toFloat() * 2 / seg + variant
        val near = Offset(origin.x + cos(a) * radius, origin.y + sin(a) * radius + lift)
        val far = Offset(origin.x + cos(a) * radius * 0.62f, origin.y + sin(a) * radius * 0.62f + lift * 0.6f)
        waves.moveTo(far.x, far.y)
        waves.lineTo(near.x, near.y)
        splash.addPath(circlePath(near, 0.7f))
    }
    scope.drawPath(waves, scaleAlpha(crestLine, life * 0.8f), style = Stroke(0.7f, cap = StrokeCap.Round))
    scope.drawPath(splash, scaleAlpha(crestFill, life))
    // Sparkles appear only in the later part of the burst. Each flickers between 0 and 1 with its
    // own phase, scaled down by the fading life.
    if (local > 0.4f) {
        repeat(6) { p ->
            val a = p * 1.05f + 0.4f
            val spark = Offset(
                origin.x + cos(a) * radius * 0.8f,
                origin.y + sin(a) * radius * 0.8f + 7f * local * local,
            )
            val fl = sin(time() * 18 + p * 2) * 0.5f + 0.5f
            scope.drawPath(sparklePath(spark, 1.4f), scaleAlpha(palette().sparkle(), fl * life))
        }
    }
}

fun OceanScene.getTideState(): OceanScene.Vec2 {
    // A 10-unit repeating cycle. The tide is on screen only for the first 3.6 of it, while phase
    // stays below 1.
    val phase = (preciseTime() % 10 / 3.6).toFloat()
    // The off-screen result has y 0, which makes drawShoreline skip and cancels the tide bulge in
    // waveHeight.
    if (phase >= 1f) return OceanScene.Vec2(-300f, 0f)
    val cfg = canvasSize()
    // x sweeps from width + 60 down to -60 as phase goes from 0 to 1.
    val tx = cfg.width + 60 - (cfg.width + 120) * phase
    // Strength rises from 0 to 1 at mid-pass, then falls back to 0.
    val ty = sin(phase * PI.toFloat())
    return OceanScene.Vec2(tx, ty)
}

private fun OceanScene.drawSun(scope: DrawScope) {
    val sunW = width(0.6f)
    // A 2.2-high shadow strip along the horizon, covering the left 60% of the width.
    val sunH = 2.2f
    scope.drawPath(
        rectPath(-12f, getHorizonY(), sunW + 12, sunH),
        scaleAlpha(palette().groundShadow(), if (isNight()) 0.5f else 0.55f),
    )
    // At night a faint glow oval lies on the water; by day a flat shadow oval sits just below the
    // horizon.
    if (isNight()) {
        val mist = Offset(width(0.82f), waterlineY() + 2)
        scope.drawPath(
            ovalPath(mist, 130f, 26f),
            Brush.radialGradient(
                listOf(scaleAlpha(palette().glow(), 0.3f), scaleAlpha(palette().glow(), 0f)),
                mist,
                64f,
            ),
        )
    } else {
        scope.drawPath(
            ovalPath(Offset(width(0.83f), getHorizonY() + 3), 76f, 6f),
            scaleAlpha(palette().groundShadow(), 0.45f),
        )
    }
}

/** X where the line from [vanishingPoint] to ([x], [bottom]) reaches height [y]. */
private fun interpolateY(vanishingPoint: Offset, bottom: Float, x: Float, y: Float): Float =
    vanishingPoint.x + (x - vanishingPoint.x) * (y - vanishingPoint.y) / (bottom - vanishingPoint.y)

private fun OceanScene.drawBoat(scope: DrawScope, p: Offset) {
    scope.withTransform({
        translate(p.x, p.y)
        // Tilts the boat by -0.35 rad (about -20°) around p, so the hull coordinates below are
        // relative to p.
        rotate(Math.toDegrees(-0.35).toFloat(), Offset.Zero)
    }) {
        // Hull with stripes clipped to its outline.
        val hull = Path().also {
            it.moveTo(-5f, -0.4f)
            it.lineTo(3f, -2.2f)
            it.lineTo(3f, 2.2f)
            it.close()
        }
        scope.drawPath(hull, palette().hull())
        // Clipping to the hull keeps the three stripes, at x -3.6, -1.0 and 1.6, inside the
        // triangle.
        scope.withTransform({ clipPath(hull, ClipOp.Intersect) }) {
            val stripe = Path()
            for (s in 0 until 3) {
                val sx = s * 2.6f + -3.6f
                stripe.addRect(Rect(sx, -3f, sx + 1.1f, 3f))
            }
            scope.drawPath(stripe, palette().hullStripe())
        }
        scope.drawPath(
            ovalPath(Offset(3f, 0f), 1.2f, 4.4f),
            palette().cabin(),
        )
        // Three curved lines fanning out from the stern.
        val wake = Path()
        for (i in 0 until 3) {
            // side is -1, 0 or 1, fanning the wake lines up, straight, and down.
            val side = (i - 1).toFloat()
            val oy = side * 1.2f
            wake.moveTo(3.4f, oy)
            val a = 0.5f * side
            // Each curve ends 8 from the stern point, in the direction 0.5 × side radians.
            wake.cubicTo(
                6f,
                oy - 2,
                cos(a) * 3f + 6.6f,
                3f * sin(a) + 2.4f,
                cos(a) * 8f + 3.4f,
                8f * sin(a) + 1,
            )
        }
        scope.drawPath(wake, palette().accents()[1], style = Stroke(0.6f, cap = StrokeCap.Round))
    }
}

fun OceanScene.drawForeground(scope: DrawScope) {
    if (isNight()) {
        // Each crest draws only while its timeSince(at) is in [0, 2.2).
        listOf(
            Triple(0.3, Offset(width(0.72f), waterlineY() - 70), 0),
            Triple(0.85, Offset(width(0.44f), waterlineY() - 66), 2),
            Triple(12.7, Offset(width(0.7f), waterlineY() - 72), 3),
        ).forEach { (at, origin, variant) -> drawWaveCrest(scope, at, origin, variant) }
    } else {
        drawBuoys(scope)
    }
}

private fun OceanScene.drawLayeredWaves(scope: DrawScope) {
    // Wavy ribbons, each with its own start, length and accent color.
    for (ribbon in listOf(
        Ribbon(0.37f, 33f, 16f, 0),
        Ribbon(0.6f, 27f, 14f, 3),
        Ribbon(0.86f, 35f, 18f, 2),
    )) {
        val start = Offset(width(ribbon.xFraction), waterlineY() + ribbon.yOffset)
        val unit = waveScale(start.y)
        val path = Path()
        // 41 samples give t from 0 to 1 inclusive. a spans 5π, which makes 2.5 sine periods along
        // the ribbon.
        for (s in 0 until 41) {
            val t = s / 40f
            val a = PI.toFloat() * t * 5
            // x advances by length × unit with a sine wiggle added. y drifts by up to 2.2 over the
            // ribbon, in a direction fixed by xFraction.
            val point = Offset(
                start.x + ribbon.length * t * unit + sin(a) * 1.8f * unit,
                start.y + cos(a) * 1.1f * unit + t * 2.2f * sin(ribbon.xFraction * 9),
            )
            if (s == 0) path.moveTo(point.x, point.y) else path.lineTo(point.x, point.y)
        }
        scope.drawPath(
            path,
            palette().accents()[ribbon.colorIndex],
            style = Stroke(unit * 0.75f, cap = StrokeCap.Round, join = StrokeJoin.Round),
        )
    }
}

/**
 * The horizon sits 3 above the waterline.
 */
fun OceanScene.getHorizonY(): Float = waterlineY() - 3

/** Horizontal sway at [x], scaled by [amplitude], including the swell of the passing tide. */
fun OceanScene.waveHeight(x: Float, amplitude: Float): Float {
    val tide = getTideState()
    val d = (x - tide.x) / 34
    // A travelling sine plus a Gaussian dip about 34 wide, centred on the tide, scaled by
    // amplitude / 3. For example, at the tide's x with tide.y 1, the dip alone gives -0.5 ×
    // amplitude.
    return (sin(time() * 1.4f + x * 0.09f) * 0.3f - tide.y * 1.5f * exp(-d * d)) * amplitude / 3
}

/** Perspective scale for an element at height [y] below the horizon. */
fun OceanScene.waveScale(y: Float): Float {
    // Depth below the horizon is clamped to 0..48 and mapped linearly to a scale of 0.7..1.3; for
    // example, 24 below gives 1.0.
    val t = min(max((y - getHorizonY()) / 48f, 0f), 1f)
    return 0.7f + t * 0.6f
}

private fun OceanScene.drawGrid(scope: DrawScope, seaBottom: Float) {
    // Stripes converging on a vanishing point above the horizon.
    val vanishingPoint = Offset(width(0.62f), waterlineY() - 90)
    val grid = Path()
    // Bands are 52 wide with 52-wide gaps, spanning 480 past each canvas edge so the converging
    // bands still cover the corners.
    val step = 52f
    var x = -480f
    while (x < canvasSize().width + 480) {
        // The top corners are where the lines from the vanishing point to each bottom x cross the
        // horizon, so each band narrows toward the vanishing point.
        grid.moveTo(interpolateY(vanishingPoint, seaBottom, x, getHorizonY()), getHorizonY())
        val next = step + x
        grid.lineTo(interpolateY(vanishingPoint, seaBottom, next, getHorizonY()), getHorizonY())
        grid.lineTo(next, seaBottom)
        grid.lineTo(x, seaBottom)
        grid.close()
        x += step * 2f
    }
    scope.drawPath(grid, scaleAlpha(palette().gridLine(), 0.9f))
}
