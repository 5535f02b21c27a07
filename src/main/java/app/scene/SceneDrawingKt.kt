/*
 * Draws the animated pieces of a HeartAnimation scene from its clock: drifting sparkles, a
 * boat-like sprite with wings and a sail, a travelling puff that bursts into hearts, and falling
 * petals. Points move between functions as a Long holding two floats' raw bits, written by
 * offsetOf and read back by offsetX and offsetY. computePose maps the timeline from getTime2 to a
 * Sprite, or to null outside its window, and drawBoat draws that result. computeAnchor and
 * quadraticBezier supply geometry that several of the drawing functions and computePose share.
 */
package app.scene

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

// Packs two floats into an offset value, x in the high 32 bits and y in the low 32 bits.
private fun offsetOf(x: Float, y: Float): Long =
    (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)

/**
 * Shifting right 32 bits and truncating with toInt keeps only the x bits, and Float.fromBits
 * reinterprets them exactly, so offsetX(offsetOf(3.5f, y)) returns 3.5f with no rounding.
 */
private fun offsetX(packed: Long): Float = Float.fromBits((packed shr 32).toInt())

/**
 * The mask keeps only the low 32 bits. offsetOf masks the same way when packing, because a
 * negative y's raw bits would otherwise sign-extend into the x half.
 */
private fun offsetY(packed: Long): Float = Float.fromBits((packed and 0xffffffffL).toInt())

/**
 * Draws nothing unless getActive() is true. Otherwise it draws six sparkles at fixed fractions of
 * the width and fixed offsets from height(), each drifting on sine waves of seconds.
 */
fun HeartAnimation.drawSparkles(scope: DrawScope) {
    if (!this.getActive()) {
        return
    }
    val list = listOf(
        offsetOf(this.xFraction(0.86f), this.height() - 2),
        offsetOf(this.xFraction(0.95f), this.height() + 4),
        offsetOf(this.xFraction(0.42f), this.height() - 34),
        offsetOf(this.xFraction(0.5f), this.height() - 40),
        offsetOf(this.xFraction(0.8f), this.height() + 8),
        offsetOf(this.xFraction(0.68f), this.height() + 2),
    )
    // The index doubles as a phase, so the sparkles drift out of step. Sparkle 0 follows
    // sin(seconds*0.5), while sparkle 1 follows sin(seconds*0.5+2).
    list.forEachIndexed { i, packedValue ->
        val f = i.toFloat()
        val position = offsetOf(
            offsetX(packedValue) + 6f * sin(this.seconds * 0.5f + f * 2),
            offsetY(packedValue) + sin(this.seconds * 0.7f + f) * 4
        )
        // Clamping the negative half of the sine to zero keeps the glow alpha in the range 0..0.7
        // and switches the glow off for half of each cycle.
        val max = max(sin(this.seconds * 1.6f + f * 1.9f), 0.0f)
        val glowColor = this.stage2.glowColor()
        val alpha = max * 0.7f
        drawGlow(scope, position, 5.0f, glowColor, alpha)
        // The core adds 0.3 to the glow's alpha, so it stays faintly visible while the glow is
        // off. At a sine peak the value reaches 1.0.
        scope.drawPath(scaleAround(position, 0.7f), scaleAlpha(this.stage2.glowColor(), alpha + 0.3f))
    }
}

/**
 * Draws nothing when computePose returns null, which happens before 2.5 on getTime2 and after the
 * exit flight ends.
 */
fun HeartAnimation.drawBoat(scope: DrawScope) {
    val computePose = computePose() ?: return

    // While phaseOffset(2.8) is positive and phaseOffset(5.0) is negative, three hearts trail
    // behind the sprite. Heart 1 sits 4.2 back at alpha 0.525, and heart 3 sits 12.6 back at alpha
    // 0.175. Their vertical offset flips direction halfway through the flight.
    if (this.phaseOffset(2.8) > 0.0f && this.phaseOffset(5.0) < 0.0f) {
        val progress = this.phaseOffset(2.8) / 2.2f
        for (i in 1 until 4) {
            val step = i.toFloat()
            val alpha = (1 - step / 4.0f) * 0.7f
            val x = offsetX(computePose.pos) - step * 4.2f
            val y = offsetY(computePose.pos) + step * 2.6f * (if (progress < 0.5f) 1 else -1)
            this.fillHeart(scope, offsetOf(x, y), 1.8f, alpha)
        }
    }

    // Draw with a temporary transform; canvas state and size are restored afterwards.
    val context = scope.D1()
    // The saved value is passed back in the finally block, so the canvas leaves this function as
    // it entered, even if a draw call throws.
    val previousSize = context.b()
    context.e().w()
    try {
        val transform = context.c()
        transform.d(offsetX(computePose.pos), offsetY(computePose.pos))
        transform.i(this.toRadians(computePose.angle), t1.f_2.b.c())
        // The hull is centred on the origin, so every shape after it is in sprite-local
        // coordinates around pos.
        val hull = Rect(-4.6f, -3.1f, 4.6f, 3.1f)

        // Wings appear only once flap exceeds 0.01. The wobble oscillates at 22 radians per second
        // and scales the wing tip's height.
        if (computePose.flap > 0.01f) {
            val wobble = sin(this.seconds * 22)
            // side mirrors one wing shape to both sides. The negative side is filled with
            // accentColor and the positive side with lightColor, and both get the same outline.
            for (side in listOf(-1.0f, 1.0f)) {
                val wing = Path()
                wing.s(2 * side, -1.4f)
                wing.y(
                    (computePose.flap * 4.4f + 4.6f) * side,
                    -1.6f - computePose.flap * (3 * wobble + 4.6f)
                )
                wing.y(side * 4.2f, 0.6f)
                wing.close()

                scope.drawPath(wing, if (side < 0.0f) this.stage2.accentColor() else this.stage2.lightColor())
                scope.drawPath(wing, this.stage2.accentColor(), style = Stroke(0.3f))
            }
        }

        // The scaled hull shape is drawn first, so the full hull drawn next paints over it.
        scope.drawPath(this.pointOn(hull.s(0.4f, 0.6f), 0.5f), this.stage2.accentColor())
        scope.drawPath(this.pointOn(hull, 0.5f), this.stage2.deepColor())

        val rim = Path()
        rim.s(hull.i(), hull.f())
        rim.y(0.0f, 0.6f)
        rim.y(hull.j(), hull.f())
        scope.drawPath(rim, this.stage2.accentColor(), style = Stroke(0.35f))

        // weight picks the sail shape. Above 0.5, the apex sits (weight-0.5)*7.2 on the negative
        // side of hull.l(), for example 3.6 at weight 1. At or below 0.5, the apex sits
        // (1-2*weight)*3.6 on the positive side, so both branches meet a flat sail at weight 0.5.
        val weight = computePose.weight
        if (weight > 0.5f) {
            val sail = Path()
            sail.s(hull.i(), hull.l())
            val rise = weight - 0.5f
            sail.y(0.0f, hull.l() - rise * 3.6f * 2)
            sail.y(hull.j(), hull.l())
            sail.close()

            scope.drawPath(sail, this.stage2.lightColor())
            scope.drawPath(sail, this.stage2.accentColor(), style = Stroke(0.35f))

            // top moves at 3.2 per unit of rise. Each of the two stripes below it sits 1.0 lower
            // and is 1.4 narrower than the one above.
            val top = hull.l() - rise * 1.6f * 2
            scope.drawPath(this.roundRect(-3.2f, top, 6.4f, 3.0f, 0.3f), this.stage2.lightColor())

            for (i in 0 until 2) {
                val row = i.toFloat()
                scope.drawPath(
                    this.rotatedEllipse(-2.2f, 0.8f + top + row * 1.0f, 4.4f - row * 1.4f, 0.35f),
                    this.stage2.accentColor()
                )
            }
        } else {
            val sail = Path()
            sail.s(hull.i(), hull.l())
            sail.y(0.0f, hull.l() + (1 - 2 * weight) * 3.6f)
            sail.y(hull.j(), hull.l())
            sail.close()

            scope.drawPath(sail, this.stage2.lightColor())
            scope.drawPath(sail, this.stage2.accentColor(), style = Stroke(0.35f))

            // computePose's settled branch sets weight to 0.6-2*settle, which drops below 0.1 once
            // settle passes 0.25 and turns the puff on.
            if (weight < 0.1f) {
                this.drawPuff(scope, offsetOf(0.0f, hull.l() + 3.4f), 2.6f)
            }
        }
    } finally {
        context.e().o()
        context.f(previousSize)
    }
}

/**
 * Draws only while phaseOffset(5.8) lies strictly between 0 and 3.3. Before time 2 a puff flies
 * from the anchor to landing; from time 2 on, a heart burst plays at landing.
 */
fun HeartAnimation.drawWaves(scope: DrawScope) {
    val time = this.phaseOffset(5.8)
    if (time > 0.0f && time < 3.3f) {
        val start = offsetOf(offsetX(computeAnchor()), offsetY(computeAnchor()) - 3)
        val peak = offsetOf(offsetX(computeAnchor()) - 2, this.height() - 22)
        val landing = offsetOf(this.baseX() + 23, this.height() - 31)
        val fall = time - 2.0f
        if (fall < 0.0f) {
            val lift = this.easeOutCubic(time / 0.7f)
            val arc = this.smoothstep((time - 0.7f) / 1.3f)
            // The inner lerp rises toward peak using time/0.7, and the outer lerp blends toward
            // landing using (time-0.7)/1.3, whose input reaches 1 exactly at time 2.0, where the
            // burst branch begins.
            val point = this.lerpPoint(this.lerpPoint(start, peak, lift), landing, arc)
            val center = offsetOf(
                offsetX(point) + sin(5 * time) * 0.8f,
                offsetY(point) - 4f * sin(arc * 3.1415927f)
            )

            // pulse stays between 1.0 and 1.12, so size varies by up to 12 percent.
            val pulse = max(sin(time * 9), 0.0f) * 0.12f + 1
            val size = 8 * this.popScale(time / 0.45f) * pulse
            // During the first 0.6 of time, six sparks spaced 60 degrees apart spread from radius
            // 3 to radius 12 and fade as 1-spread.
            if (time < 0.6f) {
                for (i in 0 until 6) {
                    val spread = time / 0.6f
                    val radius = 3 + this.easeOutCubic(spread) * 9
                    val angle = i * 3.1415927f / 3
                    val x = offsetX(start) + cos(angle) * radius
                    val y = offsetY(start) + radius * sin(angle)
                    scope.drawPath(
                        this.circleAt(offsetOf(x, y), 1.4f),
                        scaleAlpha(this.stage2.sparkColor(), 1 - spread)
                    )
                }
            }

            this.drawGlow(scope, center, 10.0f, this.stage2.shadowColor(), 0.5f)
            this.drawPuff(scope, center, size)
            // Returning here keeps the burst from also drawing in the same frame.
            return
        }

        // The central heart fades out and grows over 0.3. For example, at fall 0.15 the alpha is
        // 0.5 and the size is 8*1.3=10.4.
        val fade = max(1 - fall / 0.3f, 0.0f)
        if (fade > 0.0f) {
            this.fillHeart(scope, landing, 8 * (1 + 0.6f * fall / 0.3f), fade)
        }
        val spreadOut = this.easeOutCubic(fall / 1.3f)
        // Eight hearts sit 45 degrees apart, rotated by -pi/2+0.3, and move out from radius 5 to
        // 23. Their vertical offsets are squashed by 0.8 and lifted by 6*spreadOut. Hearts 0, 3
        // and 6 also get a white dot offset by (+2,-2).
        for (i in 0 until 8) {
            val radius = 5 + 18 * spreadOut
            val angle = i * 3.1415927f / 4 - 1.5707964f + 0.3f
            val position = offsetOf(
                offsetX(landing) + cos(angle) * radius,
                offsetY(landing) + radius * sin(angle) * 0.8f - 6 * spreadOut
            )
            val alpha = 1 - spreadOut

            this.fillHeart(scope, position, if (i % 2 == 0) 4.6f else 3.4f, alpha)

            if (i % 3 == 0) {
                scope.drawPath(
                    this.circleAt(offsetOf(offsetX(position) + 2, offsetY(position) - 2), 1.2f),
                    scaleAlpha(Color.White, alpha)
                )
            }
        }
    }
}

fun HeartAnimation.drawFlowers(scope: DrawScope) {
    for (i in 0 until 11) {
        // Each petal uses its own seeds (101 to 106) for period, start offset, origin and drift,
        // so the eleven petals move independently.
        val period = 7 + 3 * this.random(i, 101)
        // mod wraps progress back to 0, so each petal loops forever. random(i,102) staggers where
        // each petal starts in its cycle.
        val progress = this.mod(this.seconds / period + this.random(i, 102), 1.0f)
        val origin = offsetOf(
            this.xFraction(this.random(i, 103) * 0.14f + 0.38f),
            this.height() - 62 + 16 * this.random(i, 104)
        )
        val phase = i.toFloat()
        val x = offsetX(origin) - (55 + 70 * this.random(i, 105)) * progress + 4f * sin(9 * progress + phase)
        val y = offsetY(origin) + (48 + 30 * this.random(i, 106)) * progress + 2f * sin(13 * progress)
        // Alpha ramps in over the first 0.1 of progress and out over the last 0.15. Progress 0.05
        // and progress 0.925 both give 0.5, and everything between those ramps gives 1.
        val alpha = min(progress / 0.1f, 1.0f) * min((1 - progress) / 0.15f, 1.0f)

        // Draw with a temporary transform; canvas state and size are restored afterwards.
        val context = scope.D1()
        val previousSize = context.b()
        context.e().w()
        try {
            val transform = context.c()
            transform.d(x, y)
            transform.i(this.toRadians(12 * progress + phase), t1.f_2.b.c())
            // The vertical scale swings between 0.4 and 1.0 through abs(sin), which makes the
            // petal flutter.
            transform.h(1.0f, abs(sin(progress * 8 + phase)) * 0.6f + 0.4f, t1.f_2.b.c())
            scope.drawPath(
                this.ellipseAt(t1.f_2.b.c(), 2.4f, 1.5f),
                scaleAlpha(
                    if (i % 3 == 0) this.stage2.petalColorA() else this.stage2.petalColorB(),
                    alpha * 0.95f
                )
            )
        } finally {
            context.e().o()
            context.f(previousSize)
        }
    }
}

/**
 * The pose is chosen by the time band of getTime2. Before 2.5 it is null. From 2.5 to 2.8 the
 * sprite launches, from 2.8 to 5.0 it follows a curve to the anchor, and from 5.0 to 26.4 it stays
 * at the anchor. After that it flies out for two units of phaseOffset, and then the pose is null
 * again.
 */
fun HeartAnimation.computePose(): HeartAnimation.Sprite? {
    val dock = offsetOf(this.getBobOffset(), this.getWaterline() - 2)
    val launch = offsetOf(this.getBobOffset() + 1, this.getWaterline() - 11)

    val time = this.getTime2()
    if (time < 2.5) {
        return null
    }
    if (time < 2.8) {
        val t = this.easeOutCubic(this.phaseOffset(2.5) / 0.3f)
        return HeartAnimation.Sprite(this.lerpPoint(dock, launch, t), t * 0.3f + -0.3f, t, 0.0f)
    }
    if (time < 5.0) {
        val progress = this.phaseOffset(2.8) / 2.2f
        // The path parameter blends 70 percent smoothstep with 30 percent linear progress, so the
        // sprite keeps some speed at both ends.
        val t = this.smoothstep(progress) * 0.7f + progress * 0.3f
        val control = offsetOf(this.xFraction(0.22f), this.height() - 104)
        val curve = quadraticBezier(launch, control, this.computeAnchor(), t)
        val position = offsetOf(
            offsetX(curve),
            offsetY(curve) + sin(18 * progress) * 1.6f * (1 - progress)
        )
        // A second point 0.02 further along the curve gives the heading. At t=1 that point equals
        // the current position, and atan2(0,0) returns 0.
        val ahead = quadraticBezier(launch, control, this.computeAnchor(), min(t + 0.02f, 1.0f))
        val angle = atan2(
            offsetY(ahead) - offsetY(position),
            offsetX(ahead) - offsetX(position)
        ) * 0.3f + sin(14 * progress) * 0.12f
        return HeartAnimation.Sprite(
            position, angle, 1 - this.smoothstep((progress - 0.85f) / 0.15f) * 0.4f,
            0.0f
        )
    }
    if (time < 26.4) {
        val settle = this.phaseOffset(5.0)
        // The sprite dips for the first 0.4 of settling. At t=0.5 the dip is
        // abs(sin(pi/2))*-1.6*0.5, which is -0.8.
        val dip = if (settle < 0.4f) {
            val t = settle / 0.4f
            abs(sin(3.1415927f * t)) * -1.6f * (1 - t)
        } else {
            0.0f
        }
        val flap = this.phaseEase(5.4, 0.3) * (1 - this.phaseEase(26.0, 0.3))
        val weight = max(0.6f - settle * 2, 0.0f)
        return HeartAnimation.Sprite(
            offsetOf(offsetX(this.computeAnchor()), offsetY(this.computeAnchor()) + dip),
            -0.16f, weight, flap
        )
    }

    // The exit takes 2 units of phaseOffset, and the pose becomes null once progress reaches 1.
    val progress = this.phaseOffset(26.4) / 2
    if (progress >= 1.0f) {
        return null
    }

    val fadeIn = this.smoothstep(progress / 0.15f)
    // Movement starts only after progress 0.12, so the fade-in from fadeIn can begin before the
    // sprite moves.
    val t = this.smoothstep((progress - 0.12f) / 0.88f)
    val control = offsetOf(this.xFraction(0.66f), this.height() - 20)
    val target = offsetOf(this.xFraction(1.16f), this.height() - 92)
    val curve = quadraticBezier(this.computeAnchor(), control, target, t)
    val position = offsetOf(offsetX(curve), offsetY(curve) + sin(20 * progress) * 1.4f * t)
    return HeartAnimation.Sprite(
        position, t * 0.4f * sin(progress * 9) + -0.16f, fadeIn,
        0.0f
    )
}

/**
 * Offsets getAnchor() by (+2.2, -2.6). computePose, drawWaves and the boat drawing all use this
 * shifted point.
 */
fun HeartAnimation.computeAnchor(): Long {
    return offsetOf(
        offsetX(this.getAnchor()) + 2.2f,
        offsetY(this.getAnchor()) - 2.6f
    )
}

/**
 * This is a quadratic Bezier. At t=0.5 the weights are 0.25, 0.5 and 0.25, so start (0,0), control
 * (10,10) and end (20,0) give (10,5).
 */
private fun quadraticBezier(start: Long, control: Long, end: Long, t: Float): Long {
    val inverse = 1 - t
    return offsetOf(
        inverse * inverse * offsetX(start) + 2 * inverse * t * offsetX(control) + t * t * offsetX(end),
        inverse * inverse * offsetY(start) + 2 * inverse * t * offsetY(control) + t * t * offsetY(end)
    )
}
