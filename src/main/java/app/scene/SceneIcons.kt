/*
 * Extension functions on SkyScene3 draw small animated figures into a DrawScope: a hopping figure
 * with puffs, a drifting ribbon of strokes, a ray burst that throws off fireworks, a floating
 * dome-shaped orb and a night-only streak. Each one works out position, fade and shape from the
 * scene's time values, groundY, scale and isNight on every call. It builds fresh local Paths and
 * keeps no state between frames. Several return early outside their time window or on the wrong
 * half of the day, so callers can invoke all of them every frame without checks.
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
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Hop targets for drawSmokeTrail as (dx, dy) offsets, added to scale and to groundY minus 4; the
 * list length also sets the cycle length (4 × 2.3 = 9.2 time units).
 */
private val anchorPoints = listOf(
    28f to -3f,
    52f to 1.6f,
    82f to 0.2f,
    66f to 13f,
)

/**
 * Per-stroke (dx, dy) offsets for drawRibbon; each entry produces one V-shaped pair of curves.
 */
private val tailPoints = listOf(
    0f to 0f,
    -7f to 3.5f,
    -13f to -1.5f,
)

/**
 * Cycles through the anchors in 2.3-unit slots: each slot rests for 1.4 units, then hops to the
 * next anchor over 0.9 units. As visibility rises toward 1, the figure slides up to 70 right and
 * 55 up while its alpha falls, and nothing is drawn once visibility reaches 0.99.
 */
fun SkyScene3.drawSmokeTrail(scope: DrawScope) {
    if (isNight) return

    val fromDawn = window(8.4, 1.2)
    val beforeDusk = 1f - window(17.400000000000002, 1.4)
    val visibility = fromDawn * beforeDusk
    if (visibility < 0.99f) {
        val anchors = anchorPoints.map { (dx, dy) -> Offset(scale + dx, groundY + dy - 4f) }
        val chainTime = mod(time, anchors.size * 2.3f)
        // Clamps against float rounding at the end of the cycle, where chainTime / 2.3 could reach
        // anchors.size.
        val segment = min((chainTime / 2.3f).toInt(), anchors.size - 1)
        val fromPoint = anchors[segment]
        // Wraps to anchor 0 after the last one, so the loop closes.
        val toPoint = anchors[(segment + 1) % anchors.size]
        // The argument stays negative for the first 1.4 units of a slot and reaches 1 at its end.
        // For example, chainTime 4.0 is in segment 1 with local time 1.7, giving (1.7 - 1.4) / 0.9
        // ≈ 0.33.
        val travel = smoothstep((chainTime - segment * 2.3f - 1.4f) / 0.9f)
        val wave = sin(time * 7.5f) * 0.9f
        val sparkleWave = sin(time * 9.5f) * 0.7f
        val burstX = fromPoint.x + (toPoint.x - fromPoint.x) * travel + wave + 70f * visibility
        // The sine term lifts the figure into an arc during a hop, peaking 9 units above the
        // straight line at travel 0.5.
        val burstY = fromPoint.y + (toPoint.y - fromPoint.y) * travel - 9f * sin(PI.toFloat() * travel) + sparkleWave - 55f * visibility
        // Face the horizontal direction of travel; while resting, keep the direction of the last hop.
        val direction = if (travel > 0.01f && toPoint.x >= fromPoint.x) {
            1f
        } else if (travel > 0.01f) {
            -1f
        } else if (fromPoint.x >= anchors[(segment + anchors.size - 1) % anchors.size].x) {
            1f
        } else {
            -1f
        }

        // The horizontal scale of -1 mirrors every shape below, so all local coordinates are
        // written facing right.
        scope.withTransform({
            translate(burstX, burstY)
            scale(direction, 1f, Offset.Zero)
        }) {
            // Puff height factor oscillates between 0.35 and 1.0.
            val puff = 0.35f + abs(sin(time * 38f)) * 0.65f
            drawPath(
                createEllipse(Offset(-0.6f, -2.2f), 2.6f, 3f * puff),
                Color.White.withAlpha(0.75f * (1f - visibility)),
            )
            drawPath(
                createEllipse(Offset(0.8f, -2f), 2.2f, 2.6f * puff),
                Color.White.withAlpha(0.6f * (1f - visibility)),
            )
            val body = createEllipse(Offset.Zero, 4.6f, 3.2f)
            drawPath(
                body,
                (if (isNight) Color(0xFFD9B050) else Color(0xFFFFCE3A)).withAlpha(1f - visibility),
            )

            // Restricts the two stripes to the body ellipse, so their ends are trimmed to its
            // outline.
            clipPath(body, ClipOp.Intersect) {
                drawPath(createRect(-1.2f, -2f, 0.9f, 4f), palette9.ink.withAlpha(1f - visibility))
                drawPath(createRect(0.4f, -2f, 0.9f, 4f), palette9.ink.withAlpha(1f - visibility))
            }

            drawPath(createCircle(Offset(2.1f, -0.2f), 1.1f), palette9.ink.withAlpha(1f - visibility))
            drawPath(createCircle(Offset(2.4f, -0.5f), 0.3f), Color.White.withAlpha(1f - visibility))

            val tip = Path()
            tip.moveTo(-2.2f, -0.4f)
            tip.lineTo(-3.2f, 0.1f)
            tip.lineTo(-2.2f, 0.5f)
            drawPath(tip, palette9.ink.withAlpha(1f - visibility))

            // Wisps appear only mid-hop, not at the start or end of a hop or while resting.
            if (travel > 0.05f && travel < 0.95f) {
                val wisps = Path()
                repeat(3) { index ->
                    val step = (index + 1).toFloat()
                    // Each wisp bobs on its own phase (offset by step) and sits 0.3 above the sine
                    // centre.
                    val drift = sin(time * 6f + step) - 0.3f
                    // Wisps trail behind the body at 2.6-unit spacing: left edges at -5.0, -7.6
                    // and -10.2.
                    val left = -2.4f - step * 2.6f
                    wisps.addRect(Rect(left, drift, left + 1f, drift + 0.6f))
                }
                drawPath(wisps, palette9.ink.withAlpha((1f - visibility) * 0.35f))
            }
        }
    }
}

/**
 * Daytime only, for launchAge strictly between 0 and 11. The group moves right at 25 units per
 * unit of launchAge from xAt(-0.08).
 */
fun SkyScene3.drawRibbon(scope: DrawScope) {
    if (isNight) return

    val launchAge = timeSince(2.0)
    if (!(launchAge > 0f && launchAge < 11f)) return

    val ribbon = Path()
    tailPoints.forEachIndexed { index, (dx, dy) ->
        val anchorX = xAt(-0.08f) + 25f * launchAge + dx
        // Index added to the phase keeps the three strokes from bobbing in unison.
        val anchorY = groundY - 54f + dy + 2f * sin(1.3f * launchAge + index)
        // Strokes narrow along the list: half-widths 2.6, 2.3 and 2.0.
        val spread = 2.6f - index * 0.3f
        val sway = sin(time * 9f + 1.4f * index)
        val bend = sway * 1.2f
        // Each stroke is two quadratic curves meeting at the centre point 0.4 below the anchor.
        // Both outer ends rise and fall together with sway.
        ribbon.moveTo(anchorX - spread, anchorY - bend)
        ribbon.quadraticBezierTo(
            anchorX - spread * 0.45f,
            anchorY - 1.2f - sway * 0.6f,
            anchorX,
            anchorY + 0.4f,
        )
        ribbon.quadraticBezierTo(
            anchorX + spread * 0.45f,
            anchorY - 1.2f - sway * 0.6f,
            anchorX + spread,
            anchorY - bend,
        )
    }

    scope.drawPath(
        ribbon,
        palette9.ink.withAlpha(0.55f),
        style = Stroke(width = 0.7f, cap = StrokeCap.Round, join = StrokeJoin.Round),
    )
}

/**
 * Draws a stem from the point returned by cycleLength up to a launch point 13 above it, a pair of
 * mirrored wing polygons at the base, and 14 rays around the launch point. At burstDelay, the
 * first six rays vanish and are replaced by six drifting firework shapes that fade out over 5 time
 * units.
 */
fun SkyScene3.drawSunBurst(scope: DrawScope) {
    val cycle = cycleLength()
    // The launch point sways sideways, using waveBump at the base x plus a slow sine.
    val launchedFromX = cycle.x + (waveBump(cycle.x) * 2.2f + sin(time * 1.2f) * 0.6f)
    val launchedFromY = cycle.y - 13f
    val launchPoint = Offset(launchedFromX, launchedFromY)

    val trail = Path()
    trail.moveTo(cycle.x, cycle.y)
    trail.quadraticBezierTo(
        cycle.x,
        cycle.y - 7f,
        launchPoint.x,
        launchPoint.y,
    )
    scope.drawPath(trail, palette9.mist, style = Stroke(width = 0.8f))

    val diamonds = Path()
    val wings = listOf(-1f, 1f)
    // flip -1 and 1 draw the same closed outline on the left and right.
    wings.forEach { flip ->
        diamonds.moveTo(cycle.x, cycle.y)
        diamonds.lineTo(cycle.x + flip * 2.4f, cycle.y - 1.6f)
        diamonds.lineTo(cycle.x + flip * 2.2f, cycle.y - 0.6f)
        diamonds.lineTo(cycle.x + flip * 4.6f, cycle.y - 2.6f)
        diamonds.lineTo(cycle.x + flip * 3.4f, cycle.y + 0.2f)
        diamonds.close()
    }
    scope.drawPath(diamonds, palette9.shade)

    // Rays grow over the first 1.6 units of cycleTime and then stay at full length.
    val burstReady = if (cycleTime < 1.6) smoothstep((cycleTime / 1.6).toFloat()) else 1f
    val orbs = Path()
    val glyphs = Path()
    repeat(14) { index ->
        // The first six rays are hidden once they have burst away.
        val burstOut = when {
            index < 6 && cycleTime > burstDelay() -> 0f
            index < 6 -> burstReady
            else -> 1f
        }
        // Near-zero rays are skipped, so no degenerate segments or squares are added.
        if (burstOut > 0.05f) {
            val vector = 4.2f * burstOut
            // 14 rays evenly spaced, 2π/14 apart, each up to 4.2 long with a 1.4-wide square at
            // its tip.
            val angle = index / 14f * 2f * PI.toFloat()
            val end = Offset(
                launchPoint.x + cos(angle) * vector,
                launchPoint.y + sin(angle) * vector,
            )
            orbs.moveTo(launchPoint.x, launchPoint.y)
            orbs.lineTo(end.x, end.y)
            glyphs.addRect(Rect(end.x - 0.7f, end.y - 0.7f, end.x + 0.7f, end.y + 0.7f))
        }
    }

    scope.drawPath(
        orbs,
        Color.White.withAlpha(if (isNight) 0.45f else 0.85f),
        style = Stroke(width = 0.3f),
    )
    scope.drawPath(glyphs, Color.White.withAlpha(if (isNight) 0.55f else 0.9f))
    scope.drawPath(createCircle(launchPoint, 1.0f), palette9.accent)

    // Starts at the same burstDelay that hides the first six rays, so the fireworks take over from
    // them.
    val explosionAge = timeSince(burstDelay())
    if (explosionAge > 0f && explosionAge < 5f) {
        val fireworks = Path()
        repeat(6) { index ->
            val ray = index / 14f * 2f * PI.toFloat()
            // Each firework starts 0.12 later than the previous one; index 5 waits 0.6.
            val launchAgeObj = explosionAge - index * 0.12f
            if (launchAgeObj > 0f) {
                val vector = 4.2f
                val peak = Offset(
                    launchPoint.x + cos(ray) * vector,
                    launchPoint.y + sin(ray) * vector,
                )
                // Drifts up and to the left at 24 and 13 units per time unit, with a wobble of ±3
                // and ±2 phased by index.
                val lift = Offset(
                    peak.x - launchAgeObj * 24f + sin(launchAgeObj * 2.4f + index) * 3f,
                    peak.y - launchAgeObj * 13f + sin(launchAgeObj * 3.1f + index) * 2f,
                )
                fireworks.moveTo(lift.x, lift.y)
                fireworks.lineTo(lift.x, lift.y + 2.2f)

                // Five 1.4-long spokes fan from -0.9 to 0.9 radians around straight up (-π/2 in
                // y-down coordinates), in steps of 0.45.
                repeat(5) { depth ->
                    val branch = depth / 4f * 1.8f - 0.9f
                    fireworks.moveTo(lift.x, lift.y)
                    fireworks.lineTo(
                        lift.x + cos(branch - PI.toFloat() / 2f) * 1.4f,
                        lift.y + sin(branch - PI.toFloat() / 2f) * 1.4f,
                    )
                }
            }
        }

        // Fade runs from explosionAge 3.6 to 5.0, matching the window's upper bound, so the shapes
        // reach zero alpha as they stop being drawn.
        val fadeOut = 1f - smoothstep((explosionAge - 3.6f) / 1.4f)
        scope.drawPath(
            fireworks,
            Color.White.withAlpha((if (isNight) 0.6f else 0.95f) * fadeOut),
            style = Stroke(width = 0.35f),
        )
    }
}

/**
 * age runs over a 116-unit loop at 2.4 per time unit. The orb is drawn for the first 96 units and
 * hidden for the remaining 20. It fades in over ages 0–8 and out over 88–96, travelling right by
 * one unit of x per unit of age.
 */
fun SkyScene3.drawFloatingOrb(scope: DrawScope) {
    val loop = 96f
    val age = mod(time * 2.4f, loop + 20f)
    if (!(age < loop)) return

    val fadeIn = smoothstep(age / 8f)
    val fadeOut = 1f - smoothstep((age - loop + 8f) / 8f)
    val glow = fadeIn * fadeOut
    val orbPosition = Offset(
        scale + 34f + age,
        groundY + 34.5f + sin(age * 0.25f) * 0.8f,
    )

    scope.withTransform({
        translate(orbPosition.x, orbPosition.y)
    }) {
        val trail = Path()
        // Three short strokes at x = -1, 0 and 1 below the body, each swinging its lower end by up
        // to ±0.5.
        repeat(3) { index ->
            val offset = -1f + index * 1f
            val wave = sin(time * 14f + index * 2f) * 0.5f
            trail.moveTo(offset, 0.8f)
            trail.lineTo(offset + wave, 1.9f)
        }
        drawPath(
            trail,
            palette9.ink.withAlpha(glow),
            style = Stroke(width = 0.35f),
        )

        val body = Path()
        // Starts at angle 180° and sweeps 180°, giving the upper half circle in y-down
        // coordinates. The two lines then drop to y = 0.8 and close a flat base.
        body.arcTo(Rect(-2.1f, -2.1f, 2.1f, 2.1f), 180f, 180f, forceMoveTo = true)
        body.lineTo(2.1f, 0.8f)
        body.lineTo(-2.1f, 0.8f)
        body.close()
        drawPath(body, (if (isNight) Color(0xFFC4463F) else Color(0xFFF0503F)).withAlpha(glow))

        drawPath(createRect(-0.15f, -2.1f, 0.3f, 2.9f), palette9.ink.withAlpha(glow))
        val charms = listOf(Offset(-1.1f, -0.9f), Offset(1.1f, -0.9f), Offset(-0.8f, 0.1f), Offset(0.9f, 0.1f))
        charms.forEach { charm ->
            drawPath(createCircle(charm, 0.38f), palette9.ink.withAlpha(glow))
        }

        drawPath(createCircle(Offset(2.3f, 0.1f), 0.95f), palette9.ink.withAlpha(glow))
        drawPath(createCircle(Offset(-0.9f, -1.4f), 0.4f), Color.White.withAlpha(glow * 0.6f))
    }
}

/**
 * Night only. launchAge is time since 3.5 divided by 0.9, so the 0–1.3 window lasts 1.17 time
 * units. The head moves from burst to wingBase and stops there once launchAge reaches 1.
 */
fun SkyScene3.drawSplash(scope: DrawScope) {
    if (!isNight) return

    val launchAge = timeSince(3.5) / 0.9f
    if (!(launchAge > 0f && launchAge < 1.3f)) return

    val burst = Offset(xAt(0.4f), groundY - 66f)
    val wingBase = Offset(xAt(0.74f), groundY - 42f)
    val settle = min(launchAge, 1f)
    val apex = Offset(
        burst.x + (wingBase.x - burst.x) * settle,
        burst.y + (wingBase.y - burst.y) * settle,
    )
    // The tail lags behind the head along the same line.
    val halo = Offset(
        burst.x + (wingBase.x - burst.x) * max(0f, launchAge - 0.3f),
        burst.y + (wingBase.y - burst.y) * max(0f, launchAge - 0.3f),
    )

    // Fade runs from launchAge 0.9 to 1.3.
    val fadeOut = 1f - smoothstep((launchAge - 0.9f) / 0.4f)
    val streak = Path()
    streak.moveTo(halo.x, halo.y)
    streak.lineTo(apex.x, apex.y)
    // Gradient goes from fully transparent at the tail to bright at the head.
    scope.drawPath(
        streak,
        Brush.linearGradient(
            listOf(Color.White.withAlpha(0f), Color.White.withAlpha(0.9f * fadeOut)),
            start = halo,
            end = apex,
        ),
        style = Stroke(width = 1.1f, cap = StrokeCap.Round),
    )

    drawGlow(scope, apex, 6f, palette9.glow, fadeOut * 0.6f)
    scope.drawPath(createStar(apex, 2.6f), Color.White.withAlpha(fadeOut))
}

/**
 * Base point for drawSunBurst, fixed relative to scale and groundY.
 */
fun SkyScene3.cycleLength(): Offset = Offset(scale + 124f, groundY + 31f)

/**
 * Shared by drawSunBurst for hiding the first six rays and for starting the fireworks, so both
 * switch at the same moment.
 */
fun SkyScene3.burstDelay(): Double = 18.2
