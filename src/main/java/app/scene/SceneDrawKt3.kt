/*
 * Draws the animated props of a sky scene as SkyScene extensions: a cable with a moving cabin, a
 * bobbing striped balloon, night sparks, timed burst, slash and trail effects, a tapering ribbon
 * with its base, and a group of buildings. Positions come from surfaceX, groundY and elapsed, and
 * from the curve helpers cubicPoint and quadraticPoint at the end, which several draw functions
 * sample. Points travel as Longs with the raw float bits of x in the high 32 bits and y in the low
 * 32 bits, unpacked with shr 32 and a 0xFFFFFFFF mask. The timed effects read offsetFromCycle and
 * return without drawing outside their window.
 */
package app.scene

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

/**
 * Building specs iterated by drawBuildings, which reads each entry's position (passed to
 * surfaceX), width and height.
 */
private val samples = listOf(
    Mountain(0.905f, 6.0f, 4.4f),
    Mountain(0.965f, 5.4f, 3.8f)
)

/**
 * Fill for the swaying lamp on the tall building in drawBuildings.
 */
private val color = Color(0xFFF2C24BL)

/**
 * Draws a cable from a tail anchor 3 above the surface to a head anchor at groundY-100, a block at
 * each end, and a cabin that shuttles along the cable.
 */
fun SkyScene.drawFigure(scope: DrawScope) {
    val tailX = surfaceX(0.985f)
    val tailY = getSurfaceY(tailX) - 3
    // The mask keeps a negative y from sign-extending over the x bits; the lines below read the
    // parts back with shr 32 and the same mask.
    val tail = Offset.e((tailX.toRawBits().toLong() shl 32) or (tailY.toRawBits().toLong() and 0xFFFFFFFFL))
    val headX = surfaceX(0.885f)
    val headY = groundY - 100
    val head = Offset.e((headX.toRawBits().toLong() shl 32) or (headY.toRawBits().toLong() and 0xFFFFFFFFL))
    val startX = Float.fromBits((tail shr 32).toInt())
    val startY = Float.fromBits((tail and 0xFFFFFFFFL).toInt())
    val endX = Float.fromBits((head shr 32).toInt())
    val endY = Float.fromBits((head and 0xFFFFFFFFL).toInt())
    // Control point of the quadratic curve from tail to head
    val controlX = (startX + endX) / 2.0f + 2.0f
    // The control point is offset 2 right and 4 below the chord midpoint (y grows downward in
    // DrawScope), so the cable sags slightly.
    val controlY = (startY + endY) / 2.0f + 4
    val curve = Path().apply {
        s(startX, startY)
        i(controlX, controlY, endX, endY)
    }

    val tailPoints = listOf(Offset.d(tail), Offset.d(head))
    scope.drawPath(curve, scaleAlpha(theme.cable, 0.85f), style = Stroke(width = 0.35f))
    tailPoints.forEach {
        val point = it.t()
        // Each end block is 3.2 wide and starts 1.6 left of the endpoint, so it is centred
        // horizontally, with its top 0.6 above the endpoint.
        val offsetX = Float.fromBits((point shr 32).toInt()) - 1.6f
        val offsetY = Float.fromBits((point and 0xFFFFFFFFL).toInt()) - 0.6f
        scope.drawPath(roundRectPath(offsetX, offsetY, 3.2f, 2.8f, 0.4f), theme.cable)
    }

    // t swings between 0 and 1: at elapsed 0 cos is 1, so t is 0 and the cabin sits at the tail;
    // when elapsed*0.22 reaches pi, t is 1 and it sits at the head.
    val t = 0.5f - cos(elapsed * 0.22f) * 0.5f
    val inverse = 1.0f - t
    // The same quadratic weights and control point as the drawn cable keep the cabin on the line;
    // at t 0.5 the weights are 0.25, 0.5 and 0.25.
    val balloonX =
        startX * (inverse * inverse) + controlX * (inverse * 2.0f * t) + endX * (t * t)
    val balloonY =
        (inverse * inverse) * startY + (inverse * 2.0f * t) * controlY + (t * t) * endY
    // A 1.8-long hanger runs straight down from the cable point to the cabin top.
    Path().apply {
        s(balloonX, balloonY)
        y(balloonX, balloonY + 1.8f)
        scope.drawPath(this, theme.cable, style = Stroke(width = 0.35f))
    }

    // The cabin box is 3.4 wide and 2.8 tall, hanging from the lower end of the hanger.
    val bounds = Rect(
        balloonX - 1.7f,
        balloonY + 1.8f,
        balloonX + 1.7f,
        balloonY + 4.6f
    )

    scope.drawPath(roundRectPathOf(bounds, 0.6f), theme.cabin)
    // A 0.9-tall strip inset 0.5 on each side and 0.6 from the top; it takes theme.window only
    // when theme.glow is positive.
    scope.drawPath(rectPath(bounds.i() + 0.5f, bounds.l() + 0.6f, bounds.j() - bounds.i() - 1.0f, 0.9f), if (theme.glow > 0.0f) theme.window else scaleAlpha(Color.b.i(), 0.75f))
}

/**
 * Draws a striped balloon that drifts and bobs, with a highlight, two ropes and a basket.
 */
fun SkyScene.drawPlatform(scope: DrawScope) {
    // The horizontal drift is ±5 on a slow sine, and the vertical bob is ±1.6 on a faster one.
    val centerX = surfaceX(0.43f) + 5.0f * sin(elapsed * 0.06f)
    val centerY = groundY - 74 + sin(elapsed * 0.55f) * 1.6f
    val center = Offset.e((centerX.toRawBits().toLong() shl 32) or (centerY.toRawBits().toLong() and 0xFFFFFFFFL))

    // Every constant derives from radius 4.2: the bottom point sits 5.67 (4.2*1.35) below centre,
    // 1.89 and 4.62 are 0.45 and 1.1 times it, and the widest point, ±4.2, is at centre height.
    // Changing the radius means rescaling all of them.
    val outline = Path().apply {
        s(centerX, centerY + 5.67f)
        t(
            centerX - 1.8899999f,
            centerY + 4.62f,
            centerX - 4.2f,
            centerY + 2.1f,
            centerX - 4.2f,
            centerY
        )
        j(Rect(center, 4.2f), 180.0f, 180.0f, false)
        t(
            centerX + 4.2f,
            centerY + 2.1f,
            centerX + 1.8899999f,
            centerY + 4.62f,
            centerX,
            centerY + 5.67f
        )
        close()
    }
    val clipOp = ClipOp.a.b()
    val context = scope.D1()
    val mark = context.b()
    context.e().w()
    // Stripes and the highlight are clipped to the outline
    try {
        context.c().e(outline, clipOp)
        // The four strips are 2.1 wide, starting at centerX-4.2, and cover the full 8.4 width,
        // each overlapping the next by 0.2. Colours cycle by index % theme.balloon.size, which
        // throws if that list is empty.
        repeat(4) { index ->
            scope.drawPath(rectPath(
                    centerX - 4.2f + index * 4.2f / 2.0f,
                    centerY - 4.2f,
                    4.2f / 2.0f + 0.2f,
                    10.5f
                ), theme.balloon[index % theme.balloon.size].y())
        }
        // The highlight covers the same 8.4 by 10.5 area as the strips; the brush offset of 1.68
        // and the 7.56 value are 0.4 and 1.8 times the radius.
        val bounds = rectPath(centerX - 4.2f, centerY - 4.2f, 4.2f * 2.0f, 10.5f)
        scope.drawPath(bounds, Brush.Companion.k(
                Brush.b,
                listOf(
                    Color.k(scaleAlpha(Color.b.i(), 0.35f)),
                    Color.k(scaleAlpha(Color.b.i(), 0.0f)),
                    Color.k(scaleAlpha(Color.b.a(), 0.2f))
                ),
                Offset.e(
                    ((centerX - 1.68f).toRawBits().toLong() shl 32) or
                        ((centerY - 1.68f).toRawBits().toLong() and 0xFFFFFFFFL)
                ),
                7.5599995f,
                0,
                8,
                null
            ))
    } finally {
        // Runs even if drawing throws, pairing with the two context calls made before try.
        context.e().o()
        context.f(mark)
    }

    // Two ropes run from ±0.8 near the outline's bottom point down to ±1.0 at 7.67 below centre,
    // where the basket top sits.
    Path().apply {
        s(
            centerX - 0.8f,
            centerY + 5.4599996f
        )
        y(centerX - 1.0f, centerY + 5.67f + 2.0f)
        s(centerX + 0.8f, centerY + 5.4599996f)
        y(centerX + 1.0f, centerY + 5.67f + 2.0f)
        scope.drawPath(this, theme.cable, style = Stroke(width = 0.3f))
    }

    // The basket is 2.6 wide, centred on centerX, with its top at the rope ends.
    val leftTopX = centerX - 1.3f
    val leftTopY = centerY + 5.67f + 2.0f
    scope.drawPath(roundRectPath(leftTopX, leftTopY, 2.6f, 1.9f, 0.4f), theme.wood)
}

/**
 * Draws eight wandering, twinkling sparks, and only when isNight is set.
 */
fun SkyScene.drawSparks(scope: DrawScope) {
    if (!isNight) {
        return
    }

    repeat(8) { index ->
        val t = index.toFloat()
        // Each random input combines the spark index with its own salt, 91 to 95, and the index
        // also shifts the phase. x wanders ±10 around its base and y ±6.
        val x = surfaceX(hashRandom(index, 91) * 0.62f + 0.34f) +
            10.0f * sin(elapsed * (hashRandom(index, 92) * 0.3f + 0.4f) + t)
        val y = groundY - 6.0f - 42 * hashRandom(index, 93) +
            6.0f * sin(elapsed * (hashRandom(index, 94) * 0.4f + 0.7f) + 2 * t)
        // max clamps negative sine values to zero, so a spark is dark for part of each cycle;
        // below 0.05 nothing is drawn, and the glow uses 0.55 of the dot's alpha.
        val alpha = max(0.0f, sin(elapsed * (hashRandom(index, 95) + 1.2f) + t * 1.7f))
        if (!(alpha <= 0.05f)) {
            drawGlow(scope, Offset.e(((x.toRawBits()).toLong() shl 32) or ((y.toRawBits()).toLong() and 0xFFFFFFFFL)), 5.0f, theme.firefly, alpha * 0.55f)
            scope.drawPath(circlePath(Offset.e(((x.toRawBits()).toLong() shl 32) or ((y.toRawBits()).toLong() and 0xFFFFFFFFL)), 0.8f), scaleAlpha(theme.firefly, alpha))
        }
    }
}

/**
 * Fans four particles out from a point 5 units along the character's tilt from its tip, during a
 * 0.9-long window.
 */
fun SkyScene.drawBurst(scope: DrawScope) {
    var time = offsetFromCycle(11.650000000000002)
    if (!(time > 0.0f && time < 0.9f)) {
        return
    }
    // Normalises the window to 0..1, so an offset of 0.45 becomes 0.5 and fade below is 0.5.
    time /= 0.9f
    val tip = CharacterRenderer.tipPosition(this)
    val anchorX = Float.fromBits((tip shr 32).toInt()) + cos(CharacterRenderer.tiltAngle(this)) * 5.0f
    val anchorY = Float.fromBits((tip and 0xFFFFFFFFL).toInt()) + 5.0f * sin(CharacterRenderer.tiltAngle(this))
    val anchor = Offset.e((anchorX.toRawBits().toLong() shl 32) or (anchorY.toRawBits().toLong() and 0xFFFFFFFFL))

    repeat(4) { index ->
        val radius = 3.0f + 8.0f * easeOutCubic(time)
        val burstX = Float.fromBits((anchor shr 32).toInt()) + 1.5f
        // Angles step by 0.75 radians around a common base: index 0 is 1.125 before it and index 3
        // is 1.125 after, a symmetric spread around a centre 1.5 right of the anchor.
        val point = ((index - 1.5f) * 0.75f + -1.5707964f).toDouble()
        val px = burstX + cos(point).toFloat() * radius
        val py = Float.fromBits((anchor and 0xFFFFFFFFL).toInt()) + sin(point).toFloat() * radius
        val particle = Offset.e(
            (((px.toRawBits().toLong()) shl 32) or (py.toRawBits().toLong() and 0xFFFFFFFFL))
        )
        // Size and alpha shrink together with fade and reach zero as the window ends.
        val fade = 1.0f - time
        scope.drawPath(sparkPath(particle, 2.2f * fade), scaleAlpha(theme.sparkle, fade))
    }
}

/**
 * Draws a blade flying along cubicPoint, with a ground shadow and a short dotted trail.
 */
fun SkyScene.drawSlash(scope: DrawScope) {
    // Dividing by 2.2 maps the window to 0..1; outside it nothing is drawn.
    val time = offsetFromCycle(9.4) / 2.2f
    if (!(time > 0.0f && time < 1.0f)) {
        return
    }

    val tip = cubicPoint(time)
    // A second sample 0.01 further on gives the direction of travel; min keeps its parameter at
    // most 1.
    val after = cubicPoint(min(0.01f + time, 1.0f))
    val tipX = Float.fromBits((tip shr 32).toInt())
    val tipY = Float.fromBits((tip and 0xFFFFFFFFL).toInt())
    val angle = atan2(
        Float.fromBits((after and 0xFFFFFFFFL).toInt()) - tipY,
        Float.fromBits((after shr 32).toInt()) - tipX
    )
    // The first factor grows from 0.62 toward 1.02. The ramp argument is negative before time 0.88
    // and reaches 1 at time 1.
    val slashScale = (0.62f + time * 0.4f) * (1.0f - ramp((time - 0.88f) / 0.12f))
    val clearance = groundY - tipY
    // The shadow appears only within 44 of the ground and darkens as the tip descends (clearance
    // 22 gives alpha 0.08); it sits at groundY+2 below the tip.
    if (clearance < 44.0f) {
        val amount = (1.0f - clearance / 44.0f) * 0.16f
        val shadowY = groundY + 2
        scope.drawPath(ovalPath(
                Offset.e(
                    (tipX.toRawBits().toLong() shl 32) or
                        (shadowY.toRawBits().toLong() and 0xFFFFFFFFL)
                ),
                9.0f * slashScale,
                1.8f * slashScale
            ), scaleAlpha(theme.ink, amount))
    }

    val trailPath = Path()
    // Up to five dots trail behind at steps of 0.018. Samples at or below zero are skipped, so at
    // time 0.05 only 0.032 and 0.014 are drawn.
    repeat(5) { index ->
        val sample = time - (index + 1) * 0.018f
        if (sample <= 0.0f) {
            return@repeat
        }
        val histPoint = cubicPoint(sample)
        val histX = Float.fromBits((histPoint shr 32).toInt())
        val histY = Float.fromBits((histPoint and 0xFFFFFFFFL).toInt())
        Path.g(trailPath, Rect(
            histX - 0.4f,
            histY - 0.4f,
            histX + 0.4f,
            histY + 0.4f
        ), null, 2, null)
    }
    scope.drawPath(trailPath, scaleAlpha(theme.streak, 0.7f))

    val context = scope.D1()
    val mark = context.b()
    context.e().w()
    // The blade is drawn in a frame turned along the direction of motion
    try {
        val transform = context.c()
        transform.d(tipX, tipY)
        transform.i(Math.toDegrees(angle.toDouble()).toFloat(), Offset.b.c())
        // The angle is converted to degrees. The second factor turns negative exactly when
        // cos(angle) is negative, that is when the next sample lies left of the tip; both factors
        // scale with slashScale.
        transform.h(slashScale * 1.35f, (if (cos(angle) < 0.0f) -1.35f else 1.35f) * slashScale, Offset.b.c())
        // The shapes use local coordinates with the point at (6,0). Grip and guard share the edge
        // from (6,0) to (-3.4,0.3), and the guard is drawn first so the grip covers it.
        val grip = Path().apply {
            s(6.0f, 0.0f)
            y(-5.0f, -3.6f)
            y(-3.4f, 0.3f)
            close()
        }
        val guard = Path().apply {
            s(6.0f, 0.0f)
            y(-3.4f, 0.3f)
            y(-4.4f, 2.3f)
            close()
        }
        scope.drawPath(guard, theme.sunYellow)
        scope.drawPath(grip, theme.edge)

        // Four marks lie along the grip edge from (-5,-3.6) to (-3.4,0.3), whose deltas are 1.6
        // and 3.9. They start at 0, 0.25, 0.5 and 0.75 of the edge, each spans 0.16, and they
        // alternate between stripes[0] and stripes[1].
        repeat(4) { index ->
            val start = index / 4.0f
            val end = start + 0.16f
            val fang = Path()
            fang.s(
                -5.0f + start * 1.6f,
                -3.6f + start * 3.9f
            )
            fang.y(
                -5.0f + end * 1.6f,
                -3.6f + end * 3.9f
            )
            scope.drawPath(fang, theme.stripes[index % 2].y(), style = Stroke(width = 0.7f, cap = StrokeCap.a.b()))
        }
        // A thin outline of the grip is drawn last, over the marks.
        scope.drawPath(grip, scaleAlpha(theme.ink, 0.2f), style = Stroke(width = 0.35f))
    } finally {
        context.e().o()
        context.f(mark)
    }
}

/**
 * Sends three staggered arcs from near the left edge toward a point 20 left of and 27 above the
 * character's body centre.
 */
fun SkyScene.drawTrail(scope: DrawScope) {
    val time = offsetFromCycle(6.72)
    if (!(time > 0.0f && time < 0.68f)) {
        return
    }
    val fromX = leftX + 2
    val fromY = groundY - 18
    val toX = Float.fromBits((CharacterRenderer.bodyCenter(this) shr 32).toInt()) - 20
    val toY = Float.fromBits((CharacterRenderer.bodyCenter(this) and 0xFFFFFFFFL).toInt()) - 27

    repeat(3) { index ->
        val releaseTime = time / 0.43f - index * 0.16f
        if (!(releaseTime > 0.0f && releaseTime < 1.25f)) {
            return@repeat
        }
        // Position stops at the target once releaseTime passes 1, while the alpha argument keeps
        // rising until 1.25.
        val rise = easeOutCubic(min(releaseTime, 1.0f))
        val startX = fromX + (toX - fromX) * rise
        // The sine term is zero at rise 0 and 1 and lifts the arc by up to 4 at rise 0.5.
        val startY = fromY + (toY - fromY) * rise - 4.0f * sin(rise * 3.1415927f)
        val start = Offset.e((startX.toRawBits().toLong() shl 32) or (startY.toRawBits().toLong() and 0xFFFFFFFFL))
        val alpha = 1.0f - ramp((releaseTime - 0.6f) / 0.65f)
        val trail = Path().apply {
            // Radii are 3, 4.6 and 6.2 by index; the -55 and 110 values are symmetric about zero.
            j(Rect(start, 3.0f + index * 1.6f), -55.0f, 110.0f, true)
        }
        scope.drawPath(trail, scaleAlpha(theme.streak, alpha * 0.85f), style = Stroke(width = 1.0f, cap = StrokeCap.a.b()))
    }
}

/**
 * Draws a tapering ribbon along quadraticPoint, with a PathDeep copy beneath and four ovals on
 * top.
 */
fun SkyScene.drawRibbon(scope: DrawScope) {
    val left = ArrayList<Offset>()
    val right = ArrayList<Offset>()

    repeat(15) { index ->
        val t = index / 14.0f
        val point = quadraticPoint(t)
        val width = (1 - t) * 6.5f + t * 0.8f
        val pointX = Float.fromBits((point shr 32).toInt())
        val pointY = Float.fromBits((point and 0xFFFFFFFFL).toInt())
        left.add(Offset.d(Offset.e((((pointX - width).toRawBits().toLong()) shl 32) or (pointY.toRawBits().toLong() and 0xFFFFFFFFL))))
        right.add(Offset.d(Offset.e((((pointX + width).toRawBits().toLong()) shl 32) or (pointY.toRawBits().toLong() and 0xFFFFFFFFL))))
    }

    // Down the left edge, then back up the right edge
    val ribbonPath = Path().apply {
        val first = left[0].t()
        s(Float.fromBits((first shr 32).toInt()), Float.fromBits((first and 0xFFFFFFFFL).toInt()))
        left.drop(1).forEach {
            val point = it.t()
            y(Float.fromBits((point shr 32).toInt()), Float.fromBits((point and 0xFFFFFFFFL).toInt()))
        }
        right.reversed().forEach {
            val point = it.t()
            y(Float.fromBits((point shr 32).toInt()), Float.fromBits((point and 0xFFFFFFFFL).toInt()))
        }
        close()
    }

    // The shifted copy is drawn first, so the main ribbon lies over it.
    scope.drawPath(shiftedPath(ribbonPath, 0.6f, 0.8f), palette3.colorOf(SceneColorRole.PathDeep))
    scope.drawPath(ribbonPath, palette3.colorOf(SceneColorRole.Path))

    repeat(4) { index ->
        val t = index * 0.2f + 0.15f
        val anchor = quadraticPoint(t)
        val sway = (1.0f - t) * 6.5f * (hashRandom(index, 71) - 0.5f)
        val anchorX = Float.fromBits((anchor shr 32).toInt()) + sway
        val anchorY = Float.fromBits((anchor and 0xFFFFFFFFL).toInt()) + 0.4f
        val size = 1.0f - t * 0.6f
        scope.drawPath(ovalPath(
                Offset.e((anchorX.toRawBits().toLong() shl 32) or
                    (anchorY.toRawBits().toLong() and 0xFFFFFFFFL)),
                2.2f * size,
                size * 0.9f
            ), palette3.fadedColorOf(SceneColorRole.PathDeep, 0.8f))
    }
}

/**
 * Fills a trapezoid under the ribbon's start. quadraticPoint(0) is point0, so the top edge sits at
 * groundY-6 and is 13.2 wide, just wider than the ribbon's 13, widening to 18 at groundY+2.
 */
fun SkyScene.drawBanner(scope: DrawScope) {
    val point = quadraticPoint(0.0f)
    val pointX = Float.fromBits((point shr 32).toInt())
    val pointY = Float.fromBits((point and 0xFFFFFFFFL).toInt())
    val anchor = Path().apply {
        s(
            pointX - 6.6f,
            pointY - 1.0f
        )
        y(
            pointX + 6.6f,
            pointY - 1.0f
        )
        y(
            pointX + 9.0f,
            groundY + 2.0f
        )
        y(
            pointX - 9.0f,
            groundY + 2.0f
        )
        close()
    }
    scope.drawPath(anchor, palette3.colorOf(SceneColorRole.Path))
}

/**
 * Draws the buildings from samples, then one taller building with a lamp and a two-tone roof;
 * windows get a glow only when theme.glow is positive.
 */
fun SkyScene.drawBuildings(scope: DrawScope) {
    val hasGlow = theme.glow > 0.0f

    samples.forEach { building ->
        val x = surfaceX(building.position)
        // The base sits 1.6 below the surface at x, and the box reaches 0.6 further down, so the
        // wall bottom is buried.
        val baseY = getSurfaceY(x) + 1.6f
        val box = Rect(
            x - building.width / 2.0f,
            baseY - building.height,
            x + building.width / 2.0f,
            baseY + 0.6f
        )
        scope.drawPath(rectPath(box.i(), box.l(), box.j() - box.i(), box.f() - box.l()), theme.wall)
        // A 1.6-wide shaded strip along the right side of the wall.
        scope.drawPath(rectPath(box.j() - 1.6f, box.l(), 1.6f, box.f() - box.l()), theme.wallShade)

        // The roof overhangs 0.8 on each side, starts 0.2 below the wall top and peaks 3 above it
        // at x.
        val roof = Path().apply {
            s(
                box.i() - 0.8f,
                box.l() + 0.2f
            )
            y(
                x,
                box.l() - 3.0f
            )
            y(
                box.j() + 0.8f,
                box.l() + 0.2f
            )
            close()
        }
        scope.drawPath(roof, theme.roof)

        // The window is 1.5 by 1.3, placed 1.2 below the wall top with its left edge 1.4 left of
        // x.
        val windowX = x - 1.4f
        val window = Rect(
            windowX,
            box.l() + 1.2f,
            windowX + 1.5f,
            box.l() + 1.2f + 1.3f
        )
        if (hasGlow) {
            drawGlow(scope, window.h(), 4.0f, theme.window, 0.5f)
        }
        scope.drawPath(rectPath(window.i(), window.l(), window.j() - window.i(), window.f() - window.l()), theme.window)
    }

    val tallX = surfaceX(0.935f)
    val tallBaseY = getSurfaceY(tallX) + 1.6f
    // The tall building is 3.8 wide and rises 11 above its base.
    val tall = Rect(
        tallX - 1.9f,
        tallBaseY - 11.0f,
        tallX + 1.9f,
        tallBaseY + 0.6f
    )
    scope.drawPath(rectPath(tall.i(), tall.l(), tall.j() - tall.i(), tall.f() - tall.l()), theme.wall)
    scope.drawPath(rectPath(tall.j() - 1.2f, tall.l(), 1.2f, tall.f() - tall.l()), theme.wallShade)

    // Both pieces are 1.8 wide and centred on tallX: a box from 1.8 to 3.4 below the top, and a
    // shape on a radius-0.9 Rect centred at the box's top edge.
    val rib = Path().apply {
        Path.q(this, Rect(
            tallX - 0.9f,
            tall.l() + 1.8f,
            tallX + 0.9f,
            tall.l() + 3.4f
        ), null, 2, null)
        s(tallX - 0.9f, tall.l() + 1.8f)
        j(
            Rect(Offset.e((tallX.toRawBits().toLong() shl 32) or
                ((tall.l() + 1.8f).toRawBits().toLong() and 0xFFFFFFFFL)), 0.9f),
            180.0f,
            180.0f,
            false
        )
        close()
    }
    scope.drawPath(rib, if (hasGlow) theme.window else scaleAlpha(theme.ink, 0.7f))

    // The lamp sways ±0.35 around tallX, 2.7 below the top, inside the span of the box above.
    val center = tallX + sin((elapsed * 2.4f)) * 0.35f
    val lampY = tall.l() + 2.7f
    scope.drawPath(circlePath(Offset.e(((center.toRawBits()).toLong() shl 32) or (lampY.toRawBits().toLong() and 0xFFFFFFFFL)), 0.6f), color)

    val leftRoof = Path().apply {
        s(
            tall.i() - 0.7f,
            tall.l() + 0.3f
        )
        y(
            tallX,
            tall.l() - 4.4f
        )
        y(
            tall.j() + 0.7f,
            tall.l() + 0.3f
        )
        close()
    }
    scope.drawPath(leftRoof, theme.roof)

    // Shades only a right-hand slice of the roof, from the peak to the right eave and back to 0.4
    // right of centre, drawn over the full roof.
    val rightRoof = Path().apply {
        s(
            tallX,
            tall.l() - 4.4f
        )
        y(
            tall.j() + 0.7f,
            tall.l() + 0.3f
        )
        y(
            tallX + 0.4f,
            tall.l() + 0.3f
        )
        close()
    }
    scope.drawPath(rightRoof, theme.roof_shade)
}

/**
 * Surface height at x, used to seat the cable tail and the buildings.
 */
fun SkyScene.getSurfaceY(x: Float): Float {
    return terrain.ridgeY(x, groundY - 18, 22.0f, 150.0f, 40.0f)
}

/**
 * A cubic Bezier whose four weights always sum to 1: t 0 returns point0, t 1 returns the
 * character's anchorPoint, and t 0.5 uses 0.125, 0.375, 0.375 and 0.125. Only the end point
 * follows the character; the rest depend on origin, surfaceX and groundY.
 */
fun SkyScene.cubicPoint(t: Float): Long {
    val startX = Float.fromBits((origin shr 32).toInt()) + 14
    val point0 = Offset.e(
        (startX.toRawBits().toLong() shl 32) or
            ((groundY - 92.0f).toRawBits().toLong() and 0xFFFFFFFFL)
    )
    val point1 = Offset.e(
        ((surfaceX(0.88f).toRawBits().toLong()) shl 32) or
            ((groundY - 100.0f).toRawBits().toLong() and 0xFFFFFFFFL)
    )
    val point2 = Offset.e(
        ((surfaceX(0.87f).toRawBits().toLong()) shl 32) or
            ((groundY - 30.0f).toRawBits().toLong() and 0xFFFFFFFFL)
    )
    val anchor = CharacterRenderer.anchorPoint(this)
    val inverse = 1.0f - t
    val a = inverse * inverse * inverse
    val b = 3.0f * inverse * inverse * t
    val c = 3.0f * inverse * t * t
    val d = t * t * t
    val x = Float.fromBits((point0 shr 32).toInt()) * a + Float.fromBits((point1 shr 32).toInt()) * b +
        Float.fromBits((point2 shr 32).toInt()) * c + Float.fromBits((anchor shr 32).toInt()) * d
    val y = a * Float.fromBits((point0 and 0xFFFFFFFFL).toInt()) + b * Float.fromBits((point1 and 0xFFFFFFFFL).toInt()) +
        c * Float.fromBits((point2 and 0xFFFFFFFFL).toInt()) + d * Float.fromBits((anchor and 0xFFFFFFFFL).toInt())
    return Offset.e(((x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFFFFFFL)))
}

/**
 * A quadratic Bezier rising from groundY-5 at t 0 to groundY-21.5 at t 1, with its control point
 * at groundY-14, returned packed like the other points.
 */
fun SkyScene.quadraticPoint(t: Float): Long {
    val point0 = Offset.e(
        ((surfaceX(0.665f).toRawBits().toLong()) shl 32) or
            ((groundY - 5.0f).toRawBits().toLong() and 0xFFFFFFFFL)
    )
    val point1 = Offset.e(
        ((surfaceX(0.69f).toRawBits().toLong()) shl 32) or
            ((groundY - 14.0f).toRawBits().toLong() and 0xFFFFFFFFL)
    )
    val point2 = Offset.e(
        ((surfaceX(0.79f).toRawBits().toLong()) shl 32) or
            ((groundY - 21.5f).toRawBits().toLong() and 0xFFFFFFFFL)
    )
    val inverse = 1.0f - t
    val x =
        Float.fromBits((point0 shr 32).toInt()) * (inverse * inverse) +
            Float.fromBits((point1 shr 32).toInt()) * (2.0f * inverse * t) +
            Float.fromBits((point2 shr 32).toInt()) * (t * t)
    val y =
        inverse * inverse * Float.fromBits((point0 and 0xFFFFFFFFL).toInt()) +
            2.0f * inverse * t * Float.fromBits((point1 and 0xFFFFFFFFL).toInt()) +
            t * t * Float.fromBits((point2 and 0xFFFFFFFFL).toInt())
    return Offset.e(((x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFFFFFFL)))
}
