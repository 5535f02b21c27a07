/*
 * Turns a position in a repeating timeline into a pose and paints an animated figure, the object
 * it holds and timed effects with Compose DrawScope. buildPose reads the scene's cycle and time
 * and fills a SceneState. poseAt rebuilds that state for another moment of the same loop, and
 * computeAngles, anchorPoint and the effect drawers use it for lag and fixed start points. toWorld
 * and headPoint repeat, point by point, the body and head canvas transforms that drawFrame
 * applies, so positions computed outside a transform line up with drawing done inside one. Between
 * cycle 6.2 and 11.1 drawSplash draws the held object instead of drawBody.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.DrawTransform
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.hypot
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

internal typealias Vec3 = OceanScene.Vec3
internal typealias SceneState = OceanScene.SceneState
internal typealias Timed = OceanScene.Timed

/**
 * Fields that are read before they are written (brow, body, height, spread, hop, mouth) start from
 * SceneState defaults. The locals f5, f6, f8 and f9 gather contributions from many timed phases
 * and become headOffset.y, headOffset.x, roll and yaw at the end.
 */
fun buildPose(e2_: OceanScene): SceneState {
    val e_ = SceneState()
    val d = e2_.cycle
    // visible is false only for cycle in [6.2, 11.1). In that span drawSplash draws the held
    // object and drawBody skips it.
    e_.visible = d < 6.2 || d >= 11.1
    // f1 is a slow two-frequency sway that stays in the yaw base. f2 is a bob added to the
    // vertical head offset.
    val f1 = sin(e2_.time * 0.5f) * 0.05f + sin(e2_.time * 1.3f) * 0.02f
    val f2 = sin(e2_.time * 2.2f) * 0.3f
    // A term keyed to 2.0 times one minus a term keyed to 3.4. tailPoint uses the result to carry
    // one limb toward the head.
    e_.lift = e2_.normalizedTime(2.0, 0.25) * (1f - e2_.normalizedTime(3.4, 0.3))
    // The sine has a half-period of 0.233. Taking timeSince as the time after 2.25, its positive
    // lobes fall near 0–0.233 and 0.466–0.699 of the 0.7 window, and the clamp drops the negative
    // lobe between them.
    val peak: Float = if (d >= 2.25 && d < 2.95) {
        maxOf(sin(e2_.timeSince(2.25) * PI.toFloat() / 0.233f), 0f)
    } else 0f
    val x = windowedSine(e2_, 2.95, 0.5)
    // At the top of the 2.95 pulse (x = 1), tailBase moves from (1.2, 1.4) to (2.7, -7.1).
    // tailPoint adds a fixed head-space offset to it.
    e_.tailBase = Offset(1.2f + 1.5f * x, 1.4f - 8.5f * x)
    e_.blink = peak * 0.5f
    var f5 = f2 + (e_.lift * 1.6f + peak * 0.9f)
    var f6 = -e_.lift * 1.2f
    var f7 = f1 - (e_.lift * 0.22f + 0.14f * x)
    e_.brow = maxOf(e_.brow, x * 0.9f)
    // The 11.1 test must come first because any cycle at or above 11.1 also passes the 6.2 test.
    // Between the two marks wiggle is held at 1.
    e_.wiggle = when {
        d >= 11.1 -> 1f - e2_.normalizedTime(11.4, 1.1)
        d >= 6.2 -> 1f
        else -> e2_.normalizedTime(4.6, 1.3) * 0.8f
    }
    // A 24-rad/s tremor scaled by wiggle. The PI phase makes it the negative of the sin(time * 24)
    // term in drawFrame's collar swing.
    var f8 = 0f + e_.wiggle * 0.035f * sin(e2_.time * 24 + PI.toFloat())
    var f9 = f7 + e2_.normalizedTime(4.85, 0.25) * 0.17f * (1f - e2_.normalizedTime(5.75, 0.2))
    // ripple is written only inside this window, so outside it keeps the SceneState default.
    // drawFrame raises an ellipse by it and adds dots when it is above 0.6.
    if (d >= 5.0 && d < 5.9) {
        e_.ripple = maxOf(sin(e2_.timeSince(5.0) * 26), 0f) * 1.3f *
            e2_.normalizedTime(5.0, 0.15) * (1f - e2_.normalizedTime(5.75, 0.15))
    }
    e_.blink = maxOf(e_.blink, windowedSine(e2_, 5.15, 0.45) * 0.8f)
    // chin is 0 from 6.3 on. drawBody passes maxOf(ear, chin) to the back leg.
    e_.chin = if (d < 6.3) e2_.normalizedTime(5.5, 0.18) * 0.6f else 0f

    // f10 squashes the body, shifts the head in x and turns it. When bounce is above 0.5, drawEars
    // switches to its curve form.
    val f10 = e2_.normalizedTime(5.88, 0.25) * (1f - e2_.normalizedTime(6.16, 0.06))
    e_.body -= f10 * 0.06f
    f6 += f10 * 1.4f
    f9 += 0.12f * f10
    e_.bounce = f10

    // The first entry of sizes weighs 1 and the others weigh 0.65. At the peak of the first
    // entry's 0.3 pulse, the head moves 2.6 back in x, yaw drops 0.08 and body grows 0.09. spread
    // keeps the largest weighted pulse, which switches drawTail to its open shape.
    for ((i, doubleValue) in OceanScene.sizes.withIndex()) {
        val f13 = if (i == 0) 1f else 0.65f
        val x1 = windowedSine(e2_, doubleValue, 0.3)
        e_.spread = maxOf(e_.spread, f13 * x1)
        f6 -= 2.6f * f13 * x1
        f9 -= 0.08f * f13 * x1
        e_.body += 0.09f * f13 * x1
    }

    // From 6.6 to 7.1, sparkle follows a half sine and adds a 32-rad/s jitter to yaw and, with a
    // phase of 1, to roll. drawEffects draws its arcs over the same window.
    if (d >= 6.6 && d < 7.1) {
        val f13 = sin(e2_.timeSince(6.6) * PI.toFloat() / 0.5f)
        e_.sparkle = f13
        f9 += 0.26f * f13 * sin(e2_.timeSince(6.6) * 32)
        f8 += 0.05f * f13 * sin(e2_.timeSince(6.6) * 32 + 1f)
    }

    // With t = timeSince(6.2), ear = 1 - cos(15t)·exp(-4.5t). It is 0 at t = 0, about 1.39 at t ≈
    // 0.209 where the cosine reaches -1, and then settles toward 1.
    if (d >= 6.2 && d < 11.1) {
        val f13 = e2_.timeSince(6.2)
        e_.ear = 1f - cos(15 * f13) * exp(-f13 * 4.5f)
        e_.blink = maxOf(e_.blink, e2_.normalizedTime(6.45, 0.12) * (1f - e2_.normalizedTime(10.75, 0.2)))
    }
    // tilt is 0 whenever visible. In the hidden span it takes the larger of a term falling after
    // 6.7 and a term rising after 10.42. drawEars grows by 35% per unit of tilt.
    e_.tilt = if (e_.visible) 0f else maxOf(1f - e2_.normalizedTime(6.7, 0.3), e2_.normalizedTime(10.42, 0.12))
    // lean turns roll back and raises the figure by 1.4 per unit, because negative height is up on
    // screen. tailPoint also slides the limb ends backward by lean.
    e_.lean = e2_.normalizedTime(7.05, 0.18) * (1f - e2_.normalizedTime(7.62, 0.2))
    f8 -= e_.lean * 0.36f
    e_.height -= e_.lean * 1.4f
    f9 += e_.lean * 0.3f
    e_.shake = e2_.normalizedTime(7.05, 0.2) * (1f - e2_.normalizedTime(9.55, 0.2))

    // From 7.9 to 9.55 the motion repeats every 0.55, three times in all (1.65 / 0.55). The first
    // 15% of each repeat squashes and opens the mouth. From 15% to 80% is a jump whose height
    // 22·u·(1-u) peaks at 5.5 when u = 0.5. The last 20% squashes again.
    if (d >= 7.9 && d < 9.55) {
        val f15 = (((d - 7.9) % 0.55) / 0.55).toFloat()
        if (f15 < 0.15f) {
            val f16 = sin(f15 * PI.toFloat() / 0.15f)
            e_.body += 0.1f * f16
            e_.mouth = f16
        } else if (f15 < 0.8f) {
            val f16 = (f15 - 0.15f) / 0.65f
            e_.height -= 22f * f16 * (1f - f16)
            e_.body -= sin(f16 * PI.toFloat()) * 0.06f
            e_.bend = sin(f16 * PI.toFloat())
            f9 += (0.5f - f16) * 0.06f
        } else {
            val f16 = sin((f15 - 0.8f) * PI.toFloat() / 0.2f)
            e_.body += 0.13f * f16
            e_.mouth = f16
        }
    }

    e_.smile = e2_.normalizedTime(7.05, 0.15) * (1f - e2_.normalizedTime(9.6, 0.15))
    // Between 9.9 and 11.15 the head turns further (yaw +0.34 per unit), rises 0.8 and rolls
    // slightly.
    val f15 = e2_.normalizedTime(9.9, 0.35) * (1f - e2_.normalizedTime(11.15, 0.4))
    f9 += 0.34f * f15
    f5 -= f15 * 0.8f
    f8 += f15 * 0.06f

    val x1 = windowedSine(e2_, 10.5, 0.6)
    e_.body += x1 * 0.05f

    // A half sine over 0.35 that pushes the head down by up to 1.4 and opens mouth and brow.
    if (d >= 11.1 && d < 11.45) {
        val f19 = sin(PI.toFloat() * e2_.timeSince(11.1) / 0.35f)
        e_.body += 0.1f * f19
        e_.mouth = maxOf(e_.mouth, f19)
        f5 += f19 * 1.4f
        e_.brow = maxOf(e_.brow, f19)
    }

    // puff reaches 0.6 per unit of f19. drawEars covers the upper part of each mark by that
    // amount.
    val f19 = e2_.normalizedTime(11.45, 0.3) * (1f - e2_.normalizedTime(12.6, 0.4))
    e_.body -= f19 * 0.05f
    f9 += 0.14f * f19
    f6 += f19 * 0.6f
    e_.puff = f19 * 0.6f

    // Four brow pulses and two hop pulses at fixed cycle marks. maxOf stops them from adding to
    // the other brow sources.
    for (number in listOf(1.1, 4.0, 13.0, 16.8)) {
        e_.brow = maxOf(e_.brow, windowedSine(e2_, number, 0.45))
    }

    for (number in listOf(0.6, 13.4)) {
        e_.hop = maxOf(e_.hop, windowedSine(e2_, number, 0.5))
    }

    // The sums become the head transform. drawFrame shifts the head group by headOffset (positive
    // y is down) and rotates it by yaw around offsetA, and applyPoseTransform rotates the whole
    // body by roll.
    e_.yaw = f9
    e_.headOffset = Offset(f6, f5)
    e_.roll = f8
    return e_
}

private fun toRadians(f1: Float): Float = Math.toRadians(f1.toDouble()).toFloat()

/**
 * Maps a body-space point to canvas space using the same steps as applyPoseTransform, innermost
 * first: scale by (1 + 0.5·body, 1 - body), shift by -offsetB, rotate by roll, then move to
 * originPoint plus offsetB and height. Callers use it to place limb ends and effects that are
 * drawn without the body transform. For example, with body 0.2 a point at x = 10 scales to 11
 * before the shift.
 */
fun toWorld(e2_: OceanScene, l: Offset, pose: SceneState): Offset {
    val v = Offset(
        l.x * (1f + 0.5f * pose.body) - OceanScene.offsetB.x,
        l.y * (1f - pose.body) - OceanScene.offsetB.y
    )
    val l2 = rotatePoint(e2_, v, pose.roll)
    val q = originPoint(e2_)
    return Offset(
        q.x + OceanScene.offsetB.x + l2.x,
        q.y + pose.height + OceanScene.offsetB.y + l2.y
    )
}


/**
 * A standard 2-D rotation by f1 radians. Because y points down, a positive angle turns clockwise
 * on screen, which matches DrawTransform.rotate for the same angle.
 */
private fun rotatePoint(e2_: OceanScene, l: Offset, f1: Float): Offset {
    return Offset(
        l.x * cos(f1) - l.y * sin(f1),
        l.x * sin(f1) + l.y * cos(f1)
    )
}

/**
 * Quadratic Bézier at parameter f1: (1-t)²·P0 + 2(1-t)t·P1 + t²·P2. At t = 0.5 the result is a
 * quarter of each end plus half the control point.
 */
private fun bezierPoint(e2_: OceanScene, l: Offset, l1: Offset, l2: Offset, f1: Float): Offset {
    val v = 1f - f1
    return Offset(
        x = v * v * l.x + 2 * v * f1 * l1.x + f1 * f1 * l2.x,
        y = v * v * l.y + 2 * v * f1 * l1.y + f1 * f1 * l2.y
    )
}


/**
 * DrawTransform calls act on drawn points in reverse order, so the scale applies first and the
 * first translate last. That is the same order toWorld follows by hand.
 */
private fun applyPoseTransform(e2_: OceanScene, h_: DrawTransform, e_: SceneState) {
    val q = originPoint(e2_)
    h_.translate(q.x + OceanScene.offsetB.x, q.y + e_.height + OceanScene.offsetB.y)
    h_.rotate(toDegrees(e_.roll), Offset.Zero)
    h_.translate(-OceanScene.offsetB.x, -OceanScene.offsetB.y)
    h_.scale(1f + 0.5f * e_.body, 1f - e_.body, Offset.Zero)
}


/**
 * Draws three timed overlays in canvas space. Each is placed with toWorld(headPoint(...)) on a
 * pose, so it follows the head without being inside the head transform.
 */
fun drawEffects(e2_: OceanScene, scope: DrawScope) {
    val d = e2_.cycle

    // A burst during the first 0.55 after 6.2, anchored to the pose frozen at 6.2. Six marks at
    // 60° steps (offset 0.3 rad) sit on a ring of radius 6 + 12t, flattened to 80% in y, with
    // alpha 1 - t/0.55. At t = 0.275 the radius is 9.3 and the alpha 0.5. Even indices draw a
    // shrinking ink bubble; odd indices draw a growing white circle.
    val f1 = e2_.timeSince(6.2)
    if (f1 >= 0f && f1 < 0.55f) {
        val e_ = poseAt(e2_, 6.2)
        val l = Offset(-5f, -30f)
        val l1 = toWorld(e2_, headPoint(e2_, l, e_), e_)
        val f2 = 1f
        val f3 = f2 - f1 / 0.55f
        for (i in 0 until 6) {
            val f4 = 6f + 12f * f1
            val d1 = i * PI.toFloat() / 3f + 0.3f
            val e = Offset(
                l1.x + cos(d1) * f4,
                l1.y + sin(d1) * f4 * 0.8f
            )
            if (i % 2 == 0) {
                scope.drawPath(e2_.bubble(e, 2.4f * (1f - f1)), e2_.palette.ink.withAlpha(f3))
            } else {
                scope.drawPath(
                    e2_.createCircle(e, 1.6f + 2f * f1),
                    Color.White.withAlpha(f3 * 0.8f)
                )
            }
        }
    }

    // Two arcs per side, with radii 11 and 13.2, around the current head point. Each side's angles
    // are jittered by sin(time·32). z is true only for the first arc, so only that arc passes
    // forceMoveTo = true. Alpha follows sparkle.
    if (d >= 6.6 && d < 7.1) {
        val e_ = poseAt(e2_, d)
        val l = toWorld(e2_, headPoint(e2_, Offset(-5f, -25f), e_), e_)
        val x2_ = Path()
        var z = true
        for (floatValue in listOf(-1f, 1f)) {
            var i = 0
            while (i < 2) {
                val f2 = sin(e2_.time * 32 + floatValue) * 0.25f
                addArc(
                    x2_,
                    l,
                    11f + i * 2.2f,
                    if (floatValue < 0f) 2.7915928f + f2 else -0.35f + f2,
                    if (floatValue < 0f) 3.4915926f + f2 else 0.35f + f2,
                    z
                )
                i++
                z = false
            }
        }
        scope.drawPath(
            x2_,
            (if (e2_.isNight()) Color.White else e2_.palette.dayGlow).withAlpha(e_.sparkle * 0.35f),
            style = Stroke(width = 0.6f, cap = StrokeCap.Round)
        )
    }
    // For 0.5 after each sizes mark, draws three arcs from 150° to 210° around the head point of
    // the pose at that mark. The radii grow by 7 over the window while alpha falls from 0.75 to 0.
    for (doubleValue in OceanScene.sizes) {
        if (d < doubleValue || d >= doubleValue + 0.5) continue
        val e_ = poseAt(e2_, doubleValue)
        val l = toWorld(e2_, headPoint(e2_, Offset(-15f, -21f), e_), e_)
        val f2 = ((d - doubleValue) / 0.5).toFloat()
        val x2_ = Path()
        for (i in 0 until 3) {
            addArc(x2_, l, 2.5f + i * 2.6f + 7f * f2, toRadians(150f), toRadians(210f), i == 0)
        }
        scope.drawPath(
            x2_,
            (if (e2_.isNight()) Color.White else e2_.palette.dayGlow).withAlpha((1f - f2) * 0.75f),
            style = Stroke(width = 1.1f, cap = StrokeCap.Round)
        )
    }
}

/**
 * A head-space neck piece: a stroked curve with a faint copy 0.5 above it, then a small pendant
 * pivoted at (-5.2, -16.9) and rotated by f1 radians. The extra bubble appears only when the swing
 * is beyond 0.35 rad either way.
 */
private fun drawCollar(e2_: OceanScene, scope: DrawScope, f1: Float) {
    val x2_ = Path()
    x2_.moveTo(-9.6f, -18.6f)
    x2_.quadraticBezierTo(-4f, -15.6f, 2.4f, -18.8f)
    scope.drawPath(x2_, e2_.palette.hull, style = Stroke(width = 1.8f, cap = StrokeCap.Round))
    
    val x2_1 = e2_.translatePath(x2_, 0f, -0.5f)
    scope.drawPath(x2_1, Color.White.withAlpha(0.25f), style = Stroke(width = 0.4f, cap = StrokeCap.Round))
    
    // Follows the same steps as DrawScope.withTransform: remember the size, save, change the
    // transform and draw, then restore and put the size back in finally so an exception cannot
    // leave the canvas transformed. Every other transform block in this file repeats this pattern.
    val d_ = scope.drawContext
    val b1 = d_.size
    d_.canvas.save()
    try {
        val h_ = d_.transform
        h_.translate(-5.2f, -16.9f)
        h_.rotate(toDegrees(f1), Offset.Zero)
        
        scope.drawPath(e2_.createCircle(Offset(0f, 1.3f), 1.5f), e2_.palette.ink)
        scope.drawPath(e2_.createRect(-0.9f, 1.5f, 1.8f, 0.35f), e2_.palette.inkSoft)
        scope.drawPath(e2_.createCircle(Offset(0f, 2.4f), 0.35f), e2_.palette.inkSoft)
        scope.drawPath(e2_.createCircle(Offset(-0.5f, 0.8f), 0.4f), Color.White.withAlpha(0.8f))
        
        if (abs(f1) > 0.35f) {
            scope.drawPath(e2_.bubble(Offset(2.4f, 0.2f), 1.1f), e2_.palette.sail.withAlpha(0.9f))
        }
    } finally {
        d_.canvas.restore()
        d_.size = b1
    }
}

/**
 * Draws a leg hanging down from pivot l in its own frame. f1 is the side sign (drawBody passes -1
 * for the back leg and 1 for the front), and f2 is the extension. Nothing is drawn at or below
 * 0.02. The length is 12·(0.45 + 0.55·min(f2, 1)), from 5.4 folded to 12 fully out.
 */
private fun drawLeg(e2_: OceanScene, scope: DrawScope, l: Offset, f1: Float, f2: Float, d_: Vec3) {
    if (f2 <= 0.02f) return
    val f3 = 12f * (0.45f + 0.55f * minOf(f2, 1f))
    // A nearly folded leg turns by close to 2.8 rad against its side. The lag vector from
    // computeAngles adds swing in proportion to the extension. For example, f1 = 1, f2 = 1 and
    // zero lag give -0.3 rad.
    val f4 = -f1 * (0.3f + 2.5f * (1f - f2) + d_.y * minOf(f2, 1f)) + d_.x * minOf(f2, 1f)
    val d_1 = scope.drawContext
    val b = d_1.size
    d_1.canvas.save()
    try {
        val h_ = d_1.transform
        h_.translate(l.x, l.y)
        h_.rotate(toDegrees(f4), Offset.Zero)
        val x2_ = Path()
        x2_.moveTo(-2.2f, 0f)
        x2_.cubicTo(-3.6f, f3 * 0.45f, -3.2f, f3 * 0.98f, 0f, f3)
        x2_.cubicTo(3.2f, f3 * 0.98f, 3.6f, f3 * 0.45f, 2.2f, 0f)
        x2_.close()
        scope.drawPath(x2_, e2_.palette.foam)
        
        // The copy shifted by 0.8·f1 sideways and 0.6 up is painted over the base in a darker
        // colour. Only the uncovered edge of the base stays light.
        val x2_1 = e2_.translatePath(x2_, f1 * 0.8f, -0.6f)
        scope.drawPath(x2_1, e2_.palette.sailShade)
        
        val x2_3 = Path()
        x2_3.moveTo(0.6f * f1, 1.5f)
        x2_3.quadraticBezierTo(1.6f * f1, f3 * 0.45f, f1 * 0.2f, f3 * 0.8f)
        scope.drawPath(x2_3, e2_.palette.foam, style = Stroke(width = 0.6f, cap = StrokeCap.Round))
    } finally {
        d_1.canvas.restore()
        d_1.size = b
    }
}

private fun drawEars(e2_: OceanScene, scope: DrawScope, e_: SceneState) {
    // Two marks sit at offsetC ± 3 in x, and the second is 12.5% larger than the first.
    for ((i, t) in arrayOf(Offset(OceanScene.offsetC.x - 3f, OceanScene.offsetC.y + 0.1f), Offset(OceanScene.offsetC.x + 3f, OceanScene.offsetC.y)).withIndex()) {
        val f7 = (if (i == 0) 1.2f else 1.35f) * (1f + 0.35f * e_.tilt)
        // When bounce is above 0.5, the curve sags below its ends. Otherwise, a smile above 0.5
        // while the object is away gives a curve bowing above its ends. Either curve replaces the
        // filled shape.
        val up = e_.bounce > 0.5f
        if (up || (e_.smile > 0.5f && !e_.visible)) {
            val x2_ = Path()
            x2_.moveTo(t.x - 1.5f, t.y + if (up) -0.4f else 0.5f)
            x2_.quadraticBezierTo(t.x, t.y + if (up) 1.2f else -1.6f, t.x + 1.5f, t.y + if (up) -0.4f else 0.5f)
            scope.drawPath(x2_, e2_.palette.mist, style = Stroke(width = 0.8f, cap = StrokeCap.Round))
        } else {
            // Height is scaled by 1 - brow but never below 12%, so a full brow pulse flattens the
            // mark without removing it. The white highlight shows only when the mark is more than
            // half open.
            val f9 = maxOf(1f - e_.brow, 0.12f)
            scope.drawPath(e2_.createEllipse(t, 2f * f7, 2f * f7 * f9), e2_.palette.mist)
            if (f9 > 0.5f) {
                scope.drawPath(e2_.createCircle(Offset(t.x - f7 * 0.35f, t.y - f7 * 0.4f), 0.38f * f7), Color.White.withAlpha(0.9f))
            }
            // The puff rectangle spans the mark's width and grows down from its top by puff, with
            // a light line along its lower edge.
            if (e_.puff > 0.05f) {
                val h_ = Rect(t.x - f7 - 0.3f, t.y - f7 - 0.3f, t.x - f7 - 0.3f + 2f * f7 + 0.6f, t.y - f7 - 0.3f + (2f * f7 + 0.3f) * e_.puff)
                scope.drawPath(e2_.createRect(h_.left, h_.top, h_.right - h_.left, h_.bottom - h_.top), e2_.palette.wave)
                scope.drawPath(e2_.createRect(h_.left, h_.bottom - 0.35f, h_.right - h_.left, 0.4f), e2_.palette.mist)
            }
        }
    }
}

/**
 * Draws the held object while visible is false. Until 6.85 it flies on a quadratic curve from
 * anchorPoint(6.2), where drawBody last drew it, to the start of curvePoint. It then follows
 * curvePoint, and from 10.6 it curves back to anchorPoint(11.1), so drawBody takes over at the
 * same place.
 */
fun drawSplash(e2_: OceanScene, scope: DrawScope) {
    val d = e2_.cycle
    if (d < 6.2 || d >= 11.1) return
    val c_: Timed
    if (d < 6.85) {
        val c_1 = anchorPoint(e2_, 6.2)
        val c_3 = curvePoint(e2_, 6.85)
        // f1 runs from 0 to 1 across the 6.2–6.85 phase. The angle gains an extra 2π over the
        // phase, one full spin that ends on curvePoint's angle.
        val f1 = ((d - 6.2) / 0.6499999999999995).toFloat()
        val a1 = positionAt(e2_, 0.8f)
        c_ = Timed(bezierPoint(e2_, c_1.packed, a1 + Offset(5f, -28f), c_3.packed, f1), c_1.weight + (c_3.weight + 2f * PI.toFloat() - c_1.weight) * f1)
    } else if (d < 10.6) {
        c_ = curvePoint(e2_, d)
    } else {
        val c_1 = curvePoint(e2_, 10.6)
        val c_3 = anchorPoint(e2_, 11.1)
        val f1 = ((d - 10.6) / 0.5).toFloat()
        // In the return phase the angle eases with smoothstep, while the position moves along the
        // curve linearly in f1.
        c_ = Timed(bezierPoint(e2_, c_1.packed, c_1.packed + Offset(-1f, -6f), c_3.packed, f1), c_1.weight + (c_3.weight - c_1.weight) * e2_.smoothstep(f1))
    }
    
    if (d < 6.85) {
        val x2_ = Path()
        for (i in 0 until 2) {
            addArc(x2_, c_.packed, 11.5f, c_.weight + (0.6f + i) * PI.toFloat(), c_.weight + (0.6f + i) * PI.toFloat() + 0.9f, i == 0)
        }
        scope.drawPath(x2_, (if (e2_.isNight()) Color.White else e2_.palette.dayGlow).withAlpha((1f - e2_.timeSince(6.2) / 0.65f) * 0.45f), style = Stroke(width = 0.7f, cap = StrokeCap.Round))
    }
    
    // drawGround draws around its own origin, so translating to the Timed point and rotating by
    // its angle places it.
    val d_ = scope.drawContext
    val b = d_.size
    d_.canvas.save()
    try {
        val h_ = d_.transform
        h_.translate(c_.packed.x, c_.packed.y)
        h_.rotate(toDegrees(c_.weight), Offset.Zero)
        drawGround(e2_, scope)
    } finally {
        d_.canvas.restore()
        d_.size = b
    }
}

/**
 * Paints the head group in head space, back to front: back leg, head shapes with clipped shading,
 * patch, tail, bell, marks, front leg, then the held object when visible. Changing the order of
 * these calls changes which parts cover others.
 */
private fun drawBody(e2_: OceanScene, scope: DrawScope, e_: SceneState, d_: Vec3) {
    drawLeg(e2_, scope, Offset(-10.6f, -30.4f), -1f, maxOf(e_.ear, e_.chin), d_)
    
    val x2_ = Path()
    x2_.addPath(e2_.createCircle(Offset(-5f, -25.2f), 7.8f))
    x2_.addPath(e2_.createEllipse(Offset(-6.4f, -22.4f), 15f, 10f))
    scope.drawPath(x2_, e2_.palette.wave)
    
    val clipOp = ClipOp.Intersect
    val d_1 = scope.drawContext
    val b1 = d_1.size
    d_1.canvas.save()
    try {
        // Clipping to the head outline keeps both shading ellipses inside it.
        d_1.transform.clipPath(x2_, clipOp)
        scope.drawPath(e2_.createEllipse(Offset(2.4f, -24f), 8f, 15f), e2_.palette.waveShade.withAlpha(0.8f))
        scope.drawPath(e2_.createEllipse(Offset(0.4f, -32.2f), 7f, 4.6f), e2_.palette.sailShade)
    } finally {
        d_1.canvas.restore()
        d_1.size = b1
    }

    // The patch slides down 0.8 and grows 1.2 taller per unit of spread.
    val f1 = -21.6f + e_.spread * 0.8f
    
    scope.drawPath(
        e2_.createEllipse(Offset(-10f, f1), 9.6f, 6.6f + e_.spread * 1.2f),
        Color.White.withAlpha(if (e2_.isNight()) 0.25f else 0.7f)
    )
    
    if (!e_.visible) {
        val x2_1 = Path()
        for (i in 0 until 3) {
            x2_1.addPath(e2_.createCircle(Offset(-11.4f + i * 1.2f, -21.4f + (i % 2) * 0.7f), 0.28f))
        }
        scope.drawPath(x2_1, e2_.palette.foam.withAlpha(0.55f))
    }
    
    if (e_.smile > 0.05f) {
        scope.drawPath(e2_.createEllipse(Offset(-4f, -22.6f), 3f, 1.6f), e2_.palette.trim.withAlpha(e_.smile * 0.55f))
    }
    
    drawTail(e2_, scope, e_, d_)
    
    val e = Offset(-13.4f, -23.1f)
    scope.drawPath(e2_.createEllipse(e, 3.8f + e_.bounce * 0.4f, 2.7f), e2_.palette.bell)
    scope.drawPath(e2_.createEllipse(e - Offset(0.5f, 0.6f), 1.3f, 0.7f), Color.White.withAlpha(0.6f))
    
    drawEars(e2_, scope, e_)
    drawLeg(e2_, scope, Offset(0.4f, -31.2f), 1f, e_.ear, d_)
    
    // Two raised curves above the marks, lifted a further 0.9 per unit of tilt.
    if (e_.ear > 0.4f && !e_.visible) {
        val f4 = e_.tilt * 0.9f
        val x2_2 = Path()
        x2_2.moveTo(-10.8f, -30.6f - f4)
        x2_2.quadraticBezierTo(-9f, -32f - f4, -7.4f, -31f - f4)
        x2_2.moveTo(-4.6f, -31.2f - f4)
        x2_2.quadraticBezierTo(-3f, -32.2f - f4, -1.4f, -30.6f - f4)
        scope.drawPath(x2_2, e2_.palette.foam, style = Stroke(width = 0.7f, cap = StrokeCap.Round))
    }
    
    // The held object is drawn at offsetC in head space only while visible. anchorPoint computes
    // the same spot in canvas space for drawSplash's hand-off.
    if (!e_.visible) return
    
    val d_3 = scope.drawContext
    val b2 = d_3.size
    d_3.canvas.save()
    try {
        val h_ = d_3.transform
        h_.translate(OceanScene.offsetC.x, OceanScene.offsetC.y)
        drawGround(e2_, scope)
    } finally {
        d_3.canvas.restore()
        d_3.size = b2
    }
}

/**
 * Draws a limb from l to l1 as a curve bowed to one side, then a foot ellipse and two toe lines at
 * l1. peak is the distance between the ends, floored at 0.01 so the normal below never divides by
 * zero.
 */
private fun drawLimb(e2_: OceanScene, scope: DrawScope, l: Offset, l1: Offset, l2: Color) {
    val e = l1 - l
    val peak = maxOf(hypot(e.x.toDouble(), e.y.toDouble()).toFloat(), 0.01f)
    // Bends the limb as an arc of radius 5.3 through both ends; straight once they are too far apart
    val f4 = if (peak < 5.3f * 2f) sqrt(28.090002f - peak * peak / 4f) else 0f
    
    // e1 is the unit normal to the l→l1 direction, and e3 lies f4 along it from the midpoint. For
    // example, ends 6 apart give f4 = sqrt(28.09 - 9) ≈ 4.37.
    val e1 = Offset(e.y / peak, -e.x / peak)
    val e3 = l + e / 2f + e1 * f4
    
    val x2_ = Path()
    x2_.moveTo(l.x, l.y)
    // Setting the control point to 2·e3 - midpoint makes the curve pass through e3 at t = 0.5,
    // since the curve's midpoint is (P0 + P2)/4 + control/2.
    x2_.quadraticBezierTo(2f * e3.x - (l.x + l1.x) / 2f, 2f * e3.y - (l.y + l1.y) / 2f, l1.x, l1.y)
    // The wider dark stroke goes first and the narrower fill on top, leaving a 0.3 outline on each
    // side.
    scope.drawPath(x2_, e2_.palette.waveShade, style = Stroke(width = 3.9f, cap = StrokeCap.Round))
    scope.drawPath(x2_, l2, style = Stroke(width = 3.3f, cap = StrokeCap.Round))
    
    val x2_1 = e2_.createEllipse(Offset(l1.x - 0.6f, l1.y + 0.2f), 4.8f, 2.8f)
    scope.drawPath(x2_1, l2)
    scope.drawPath(x2_1, e2_.palette.waveShade, style = Stroke(width = 0.45f))
    
    val x2_3 = Path()
    for (fv in listOf(-1.6f, 0.2f)) {
        x2_3.moveTo(l1.x + fv, l1.y - 0.9f)
        x2_3.lineTo(l1.x + fv, l1.y + 0.5f)
    }
    scope.drawPath(x2_3, e2_.palette.waveShade, style = Stroke(width = 0.4f))
}


/**
 * Draws the held object around its own origin; drawBody and drawSplash supply its placement. Two
 * stroked strands sway with sin(time·8 + i·1.4).
 */
private fun drawGround(e2_: OceanScene, scope: DrawScope) {
    val x2_ = Path()
    for (i in 0 until 2) {
        val e = Offset(9f, -2.4f + i * 1.2f)
        val e1 = Offset(11.4f + i * 1.2f, 4.6f + i * 1.4f + 0.3f * (sin(e2_.time * 8 + i * 1.4f) * 1.6f))
        x2_.moveTo(e.x, e.y)
        x2_.cubicTo(11.6f, -0.6f + sin(e2_.time * 8 + i * 1.4f) * 1.6f, 10f + sin(e2_.time * 8 + i * 1.4f) * 1.6f, 2.4f, e1.x, e1.y)
    }
    scope.drawPath(x2_, e2_.palette.trim, style = Stroke(width = 0.9f, cap = StrokeCap.Round))

    val x2_1 = Path()
    val x2_3 = Path()
    // Two closed flaps, each with an inner triangle whose corners come from lerpPoint between the
    // base midpoint, the corners and the tip.
    for ((t, t2, t3) in listOf(
        Triple(Offset(-8f, -1.6f), Offset(-6.5f, -10f), Offset(-2.6f, -3.2f)),
        Triple(Offset(2.2f, -3.3f), Offset(5.8f, -10.4f), Offset(7.6f, -1.8f))
    )) {
        x2_1.moveTo(t.x, t.y)
        x2_1.quadraticBezierTo(t.x - 0.3f, t.y - 5f, t2.x, t2.y)
        x2_1.quadraticBezierTo(t3.x + 0.3f, t3.y - 5f, t3.x, t3.y)
        x2_1.close()
        
        val e = Offset((t.x + t3.x) / 2f, (t.y + t3.y) / 2f)
        val l1 = e2_.lerpPoint(e, t, 0.55f)
        val l2 = e2_.lerpPoint(t2, e, 0.25f)
        val l3 = e2_.lerpPoint(e, t3, 0.55f)
        x2_3.moveTo(l1.x, l1.y)
        x2_3.lineTo(l2.x, l2.y)
        x2_3.lineTo(l3.x, l3.y)
        x2_3.close()
    }
    scope.drawPath(x2_1, e2_.palette.accent)
    scope.drawPath(x2_3, e2_.palette.trim)

    val x2_4 = Path()
    x2_4.moveTo(-9.6f, -3.2f)
    x2_4.quadraticBezierTo(-5f, -5.2f, 0f, -3.8f)
    x2_4.quadraticBezierTo(5f, -5.2f, 9.4f, -3f)
    x2_4.quadraticBezierTo(9.2f, 1.4f, 6.6f, 2.8f)
    x2_4.quadraticBezierTo(3f, 3.4f, 0f, 1.2f)
    x2_4.quadraticBezierTo(-3f, 3.4f, -6.8f, 2.8f)
    x2_4.quadraticBezierTo(-9.6f, 1.4f, -9.6f, -3.2f)
    x2_4.close()

    val x2_5 = Path()
    for (t in listOf(Offset(-3f, 0.1f), Offset(3f, 0f))) {
        x2_5.moveTo(t.x - 2.4f, t.y + 0.3f)
        x2_5.quadraticBezierTo(t.x, t.y - 2.6f, t.x + 2.4f, t.y - 0.6f)
        x2_5.quadraticBezierTo(t.x + 0.2f, t.y + 2.2f, t.x - 2.4f, t.y + 0.3f)
        x2_5.close()
    }
    
    // With the EvenOdd fill type, the two closed inner contours inside the outer outline become
    // holes in the accent fill.
    val x2_6 = Path()
    x2_6.addPath(x2_4)
    x2_6.addPath(x2_5)
    x2_6.fillType = PathFillType.EvenOdd
    scope.drawPath(x2_6, e2_.palette.accent)
    
    // The outer outlines are stroked only at night. The inner shapes are outlined in both modes.
    if (e2_.isNight()) {
        scope.drawPath(x2_4, e2_.palette.accentStroke, style = Stroke(width = 0.5f))
        scope.drawPath(x2_1, e2_.palette.accentStroke, style = Stroke(width = 0.5f))
    }
    scope.drawPath(x2_5, e2_.palette.ink, style = Stroke(width = 0.5f))
    
    val x2_7 = Path()
    x2_7.moveTo(-7.6f, -3.2f)
    x2_7.quadraticBezierTo(-4.4f, -4.6f, -1.4f, -3.7f)
    scope.drawPath(x2_7, e2_.palette.accentStroke, style = Stroke(width = 0.7f, cap = StrokeCap.Round))
    scope.drawPath(e2_.createCircle(Offset(0f, -2.6f), 0.8f), e2_.palette.ink)
    
    // Three strands per side fan out from each lower corner, mirrored by the side sign.
    val x2_8 = Path()
    for (floatValue in listOf(-1f, 1f)) {
        val e = if (floatValue < 0f) Offset(-7.4f, 2.2f) else Offset(6.8f, 2.2f)
        for (i in 0 until 3) {
            val f1 = -0.9f + i * 1.3f
            x2_8.moveTo(e.x, e.y)
            x2_8.quadraticBezierTo(e.x + 3.2f * floatValue, e.y + f1 * 0.4f - 0.6f, e.x + 6.4f * floatValue, e.y + f1 * 1.6f)
        }
    }
    scope.drawPath(x2_8, e2_.palette.lily.withAlpha(0.85f), style = Stroke(width = 0.45f, cap = StrokeCap.Round))
}

/**
 * The tail takes one of three exclusive forms, chosen by early returns: spread above 0.05 wins,
 * then blink above 0.05, and otherwise a small stroked curve.
 */
private fun drawTail(e2_: OceanScene, scope: DrawScope, e_: SceneState, d_: Vec3) {
    val e = Offset(-12.2f, -20.4f)
    if (e_.spread > 0.05f) {
        val a1 = e_.spread
        
        val x2_ = Path()
        x2_.moveTo(e.x - 3.2f, e.y - 1f)
        x2_.quadraticBezierTo(e.x - 0.4f, e.y - 1.6f, e.x + 2.4f, e.y - 0.6f)
        x2_.quadraticBezierTo(e.x - 0.2f, e.y + 5.6f * a1, e.x - 2.8f, e.y - 0.6f)
        x2_.close()
        scope.drawPath(x2_, e2_.palette.bell)
        
        val d_1 = scope.drawContext
        val b1 = d_1.size
        d_1.canvas.save()
        try {
            d_1.transform.clipPath(x2_, ClipOp.Intersect)
            scope.drawPath(e2_.createEllipse(e + Offset(-0.2f, 2.8f * a1), 4f, a1 * 2.2f), e2_.palette.skin)
        } finally {
            d_1.canvas.restore()
            d_1.size = b1
        }
        scope.drawPath(e2_.createRect(e.x - 2.2f, e.y - 1.1f, 0.8f, 0.9f), Color.White.withAlpha(0.9f))
        return
    }
    
    // The strip's length is 4.8·blink plus a 16-rad/s wobble, never below 0.5. It is rotated by z
    // of the lag vector from computeAngles.
    if (e_.blink > 0.05f) {
        val v = e_.blink
        val f1 = sin(e2_.time * 16) * 0.6f * v
        
        scope.drawPath(e2_.createEllipse(e + Offset(0.6f, 0.6f * v), 5.6f, 3.2f * v), e2_.palette.bell)
        val peak = maxOf(4.8f * v + f1, 0.5f)
        
        val d_1 = scope.drawContext
        val b = d_1.size
        d_1.canvas.save()
        try {
            val h_ = d_1.transform
            h_.translate(e.x + 0.7f, e.y)
            h_.rotate(toDegrees(d_.z), Offset.Zero)
            scope.drawPath(e2_.createRoundRect(-1.7f, 0f, 3.4f, peak, 1.7f), e2_.palette.skin)
            scope.drawPath(e2_.createRect(-0.1f, 0.4f, 0.4f, maxOf(peak - 1.6f, 0f)), e2_.palette.bell.withAlpha(0.25f))
        } finally {
            d_1.canvas.restore()
            d_1.size = b
        }
        return
    }
    
    val x2_ = Path()
    x2_.moveTo(e.x - 2.4f, e.y - 0.4f)
    x2_.quadraticBezierTo(e.x - 1.4f, e.y + 1.2f, e.x - 0.4f, e.y - 0.2f)
    x2_.quadraticBezierTo(e.x + 0.6f, e.y + 1.2f, e.x + 1.6f, e.y - 0.6f)
    scope.drawPath(x2_, e2_.palette.bell, style = Stroke(width = 0.6f, cap = StrokeCap.Round))
}

/**
 * Draws the base at originPoint shifted by (1.5, 0.4): two feet, a 34-wide body with straight 7.6
 * sides and a curved bottom, clipped stripes, a top ellipse, outlines and two swinging pendants.
 * It reads e2_.state directly rather than a passed pose.
 */
fun drawShadow(e2_: OceanScene, scope: DrawScope) {
    val e = Offset(originPoint(e2_).x + 1.5f, originPoint(e2_).y + 0.4f)

    for (floatValue in listOf(-11.5f, 11.5f)) {
        scope.drawPath(e2_.createRoundRect(e.x + floatValue - 1.3f, e.y + 7.6f, 2.6f, 2.2f, 0.6f), e2_.palette.ring)
    }

    val x2_ = Path()
    val f4 = 34f / 2f
    x2_.moveTo(e.x - f4, e.y)
    x2_.lineTo(e.x - f4, e.y + 7.6f)
    x2_.quadraticBezierTo(e.x, e.y + 7.6f + 7f, e.x + f4, e.y + 7.6f)
    x2_.lineTo(e.x + f4, e.y)
    x2_.close()
    
    // The gradient runs vertically from the top edge to half the bottom curve's control depth.
    // Below that, the clamped end colour continues.
    scope.drawPath(
        x2_,
        Brush.linearGradient(
            colors = listOf(e2_.palette.hull, e2_.palette.hullShade),
            start = Offset(0f, e.y),
            end = Offset(0f, e.y + 7.6f + 7f / 2f)
        )
    )

    val d_ = scope.drawContext
    val b2 = d_.size
    d_.canvas.save()
    try {
        d_.transform.clipPath(x2_, ClipOp.Intersect)
        
        val x2_1 = Path()
        // Six stripes at equal 34/6 spacing, each leaning outward by 6% of its distance from the
        // centre; the clip trims them to the body. For example, the first starts at e.x - 14.17
        // and ends 0.85 further left.
        for (i2 in 0 until 6) {
            val f6 = e.x - f4 + (i2 + 0.5f) * 34f / 6f
            x2_1.moveTo(f6, e.y + 2f)
            x2_1.lineTo(f6 + (f6 - e.x) * 0.06f, e.y + 7.6f + 7f)
        }
        scope.drawPath(x2_1, e2_.palette.hullShade, style = Stroke(width = 0.6f))
        scope.drawPath(e2_.createRect(e.x + 9.52f, e.y, 8.16f, 14.6f), Color.Black.withAlpha(0.07f))
    } finally {
        d_.canvas.restore()
        d_.size = b2
    }

    // mouth adds 0.9 per unit to the top ellipse's height and lowers its centre by 0.4 of that
    // amount. shake adds a faster 9-rad/s swing of up to 1.2 to the pendants, on top of their slow
    // ±0.4 sway.
    val i2 = e2_.state.shake
    val f6 = e2_.state.mouth * 0.9f
    val x2_1 = e2_.createEllipse(Offset(e.x, e.y + f6 * 0.4f), 34f, f6 + 7f)
    
    scope.drawPath(x2_1, e2_.palette.deck)
    
    val d_1 = scope.drawContext
    val b4 = d_1.size
    d_1.canvas.save()
    try {
        d_1.transform.clipPath(x2_1, ClipOp.Intersect)
        
        val x2_3 = Path()
        for (floatValue in listOf(-11f, -5.5f, 5.5f, 11f)) {
            x2_3.addPath(e2_.createCircle(Offset(e.x + floatValue, e.y + abs(floatValue) * 0.05f), 0.6f))
        }
        scope.drawPath(x2_3, e2_.palette.hullShade)
        
        scope.drawPath(
            e2_.createEllipse(Offset(e.x - 6f, e.y - 1.6f), 16f, 2f),
            Color.White.withAlpha(if (e2_.isNight()) 0.1f else 0.3f)
        )
    } finally {
        d_1.canvas.restore()
        d_1.size = b4
    }
    
    scope.drawPath(x2_1, e2_.palette.ink, style = Stroke(width = 0.9f))
    
    val x2_3 = Path()
    x2_3.moveTo(e.x - f4, e.y + 7.6f)
    x2_3.quadraticBezierTo(e.x, e.y + 7.6f + 7f, e.x + f4, e.y + 7.6f)
    scope.drawPath(x2_3, e2_.palette.ink, style = Stroke(width = 0.7f))

    for (floatValue in listOf(-1f, 1f)) {
        val e3 = Offset(e.x + floatValue * (f4 - 1.5f), e.y + 1.6f)
        val f10 = sin(e2_.time * 1.6f + floatValue) * 0.4f + 1.2f * i2 * sin(e2_.time * 9 + floatValue)
        
        val x2_4 = Path()
        x2_4.moveTo(e3.x, e3.y)
        x2_4.lineTo(e3.x - 1.3f + f10, e3.y + 5f)
        x2_4.lineTo(e3.x + 1.3f + f10, e3.y + 5f)
        x2_4.close()
        
        scope.drawPath(x2_4, e2_.palette.inkSoft)
        scope.drawPath(e2_.createCircle(e3, 0.9f), e2_.palette.ink)
    }
}

/**
 * Draws fixed props beside the base. These are a ground shadow that is darker at night, and a bar
 * with four end circles rotated -0.35 rad to the right of originPoint. To the left is a striped
 * circle with a trailing curve.
 */
fun drawFace(e2_: OceanScene, scope: DrawScope) {
    val f1 = e2_.baseY + 16.5f
    val q = originPoint(e2_)
    
    scope.drawPath(
        e2_.createEllipse(Offset(q.x + 1.5f, f1 + 0.6f), 40f, 5f),
        Color.Black.withAlpha(if (e2_.isNight()) 0.2f else 0.1f)
    )

    val d_ = scope.drawContext
    val b = d_.size
    d_.canvas.save()
    try {
        val h_ = d_.transform
        h_.translate(q.x + 18.5f, f1 - 3.2f)
        h_.rotate(toDegrees(-0.35f), Offset.Zero)
        
        val x2_ = e2_.createRoundRect(-4.5f, -1f, 9f, 2f, 1f)
        for (floatValue in listOf(-4.4f, 4.4f)) {
            x2_.addPath(e2_.createCircle(Offset(floatValue, -1f), 1.5f))
            x2_.addPath(e2_.createCircle(Offset(floatValue, 1f), 1.5f))
        }
        scope.drawPath(x2_, e2_.palette.fin)
        scope.drawPath(e2_.createRect(-4.5f, 0.4f, 9f, 0.6f), e2_.palette.sheen)
    } finally {
        d_.canvas.restore()
        d_.size = b
    }

    val e = Offset(q.x - 22f, f1 - 2.6f)
    
    val x2_ = Path()
    x2_.moveTo(e.x - 2.6f, e.y + 2f)
    x2_.cubicTo(e.x - 4f, e.y + 5f, e.x - 9f, e.y + 1f, e.x - 9f, e.y + 4.2f)
    scope.drawPath(x2_, e2_.palette.mistDark, style = Stroke(width = 0.7f, cap = StrokeCap.Round))

    val x2_1 = e2_.createCircle(e, 3.8f)
    scope.drawPath(x2_1, e2_.palette.mistDark)

    val d_1 = scope.drawContext
    val b2 = d_1.size
    d_1.canvas.save()
    try {
        d_1.transform.clipPath(x2_1, ClipOp.Intersect)
        
        val x2_3 = Path()
        for (i2 in 0 until 4) {
            val f6 = -2.8f + i2 * 1.9f
            x2_3.moveTo(e.x - 4f, e.y + f6 - 1.2f)
            x2_3.quadraticBezierTo(e.x, e.y + f6 - 2.6f, e.x + 4f, e.y + f6 + 1.4f)
        }
        scope.drawPath(x2_3, e2_.palette.rim, style = Stroke(width = 0.5f))
        scope.drawPath(e2_.createCircle(e + Offset(1.6f, 1.6f), 3.4f), Color.Black.withAlpha(0.08f))
    } finally {
        d_1.canvas.restore()
        d_1.size = b2
    }
}

/**
 * Per-frame entry for the figure. It draws, back to front, the feet under the body transform, the
 * back limb, the body shapes, one limb placement, the head group and the other limb placement.
 * computeAngles runs first because drawBody needs the lag vector for legs and tail.
 */
fun drawFrame(e2_: OceanScene, scope: DrawScope) {
    val e_ = e2_.state
    val d_ = computeAngles(e2_, e_)
    
    val d_1 = scope.drawContext
    val b = d_1.size
    d_1.canvas.save()
    try {
        applyPoseTransform(e2_, d_1.transform, e_)
        drawFeet(e2_, scope, e_)
    } finally {
        d_1.canvas.restore()
        d_1.size = b
    }
    
    drawLimb(e2_, scope, toWorld(e2_, Offset(-5.4f, -11f), e_), tailPoint(e2_, false, e_), e2_.palette.waveShade)
    
    val d_3 = scope.drawContext
    val b1 = d_3.size
    d_3.canvas.save()
    try {
        applyPoseTransform(e2_, d_3.transform, e_)
        
        val x2_ = Path()
        x2_.addPath(e2_.createEllipse(Offset(-1.5f, -11f), 15f, 21f))
        x2_.addPath(e2_.createEllipse(Offset(4.8f, -6.6f), 17f, 13f))
        scope.drawPath(x2_, e2_.palette.wave)
        
        val d_4 = scope.drawContext
        val b3 = d_4.size
        d_4.canvas.save()
        try {
            d_4.transform.clipPath(x2_, ClipOp.Intersect)
            scope.drawPath(e2_.createEllipse(Offset(7.5f, -12.5f), 13f, 10f), e2_.palette.sailShade)
            scope.drawPath(e2_.createEllipse(Offset(10f, -4f), 10f, 12f), e2_.palette.waveShade.withAlpha(0.7f))
        } finally {
            d_4.canvas.restore()
            d_4.size = b3
        }

        val x2_3 = Path()
        addArc(x2_3, Offset(5.5f, -5f), 5.2f, toRadians(200f), toRadians(330f), true)
        scope.drawPath(x2_3, e2_.palette.waveShade, style = Stroke(width = 0.8f, cap = StrokeCap.Round))

        val f1 = -0.9f - e_.ripple
        var e3 = Offset(10.5f, f1)
        
        scope.drawPath(e2_.createEllipse(e3, 7.4f, 2.8f), e2_.palette.wave)
        scope.drawPath(e2_.createEllipse(e3, 7.4f, 2.8f), e2_.palette.waveShade, style = Stroke(width = 0.5f))
        
        if (e_.ripple > 0.6f) {
            val x2_4 = Path()
            for (i in 0 until 2) {
                x2_4.addPath(e2_.createCircle(Offset(15f + i * 2f, -0.4f + -1f * i), 0.7f))
            }
            scope.drawPath(x2_4, Color.White.withAlpha(0.6f))
        }

        val x2_5 = Path()
        x2_5.moveTo(-8.4f, -15f)
        for (i in 0 until 4) {
            x2_5.lineTo(-7.6f + i * 1.3f, if (i % 2 == 0) -12f else -13.6f)
        }
        x2_5.lineTo(-3.6f, -15.4f)
        x2_5.close()
        scope.drawPath(x2_5, Color.White.withAlpha(if (e2_.isNight()) 0.25f else 0.75f))
    } finally {
        d_3.canvas.restore()
        d_3.size = b1
    }
    
    // The front limb is drawn before the head while lift is under 0.05 and after it otherwise, so
    // a raised limb covers the head. Exactly one of the two calls runs each frame.
    if (e_.lift < 0.05f) {
        drawLimb(e2_, scope, toWorld(e2_, Offset(-1f, -11f), e_), tailPoint(e2_, true, e_), e2_.palette.wave)
    }
    
    val d_5 = scope.drawContext
    val b4 = d_5.size
    d_5.canvas.save()
    try {
        val h_ = d_5.transform
        applyPoseTransform(e2_, h_, e_)
        // The head transform moves to offsetA plus headOffset, rotates by yaw and moves back by
        // offsetA. headPoint applies the same steps to single points.
        h_.translate(OceanScene.offsetA.x + e_.headOffset.x, OceanScene.offsetA.y + e_.headOffset.y)
        h_.rotate(toDegrees(e_.yaw), Offset.Zero)
        h_.translate(-OceanScene.offsetA.x, -OceanScene.offsetA.y)
        
        // The neck pendant swing is three sines at 9, 24 and 32 rad/s, weighted by shake, wiggle
        // and sparkle.
        drawCollar(e2_, scope, e_.shake * 0.5f * sin(e2_.time * 9) + e_.wiggle * 0.15f * sin(e2_.time * 24) + e_.sparkle * 0.4f * sin(e2_.time * 32))
        drawBody(e2_, scope, e_, d_)
    } finally {
        d_5.canvas.restore()
        d_5.size = b4
    }
    
    if (e_.lift >= 0.05f) {
        drawLimb(e2_, scope, toWorld(e2_, Offset(-1f, -11f), e_), tailPoint(e2_, true, e_), e2_.palette.wave)
    }
}

/**
 * Draws a chain of seven segments from (10.5, -6.5) in body space. Each segment's absolute angle
 * blends a resting curl (f4) toward a fast wag (f5) by min = min(1.3·wiggle, 1). As min rises,
 * segments shorten from 2.6 to 1.8 and the stroke thickens.
 */
private fun drawFeet(e2_: OceanScene, scope: DrawScope, e_: SceneState) {
    val start = Offset(10.5f, -6.5f)
    var e = start
    val min = minOf(1.3f * e_.wiggle, 1f)
    val f1 = min * 0.8f
    val f2 = 2.6f - f1
    
    val x2_ = Path()
    x2_.moveTo(e.x, e.y)
    
    for (i2 in 0 until 7) {
        val f3 = i2.toFloat()
        // In the resting curl each step turns 0.42 rad further with a travelling ripple, and hop
        // curls the far end more, by (i/7)². At rest, segment 0 points at 0.35 rad plus the
        // ripple.
        val f4 = 0.35f - 0.42f * f3 + sin(e2_.time * 2.2f - f3 * 0.7f) * 0.12f -
            e_.hop * 0.7f * (f3 / 7).pow(2)
        
        val f5 = -1f - 0.05f * f3 + (0.55f + e_.lean * 0.1f) * e_.wiggle * sin(e2_.time * 24 - f3 * 0.45f)
        val f6 = f4 + (f5 - f4) * min
        
        e = Offset(
            e.x + cos(f6) * f2,
            e.y + sin(f6) * f2
        )
        x2_.lineTo(e.x, e.y)
    }
    
    scope.drawPath(
        x2_,
        e2_.palette.waveShade,
        style = Stroke(width = f1 + 3.1f, cap = StrokeCap.Round, join = StrokeJoin.Round)
    )
    scope.drawPath(
        x2_,
        e2_.palette.wave,
        style = Stroke(width = f1 + 2.5f, cap = StrokeCap.Round, join = StrokeJoin.Round)
    )
    
    scope.drawPath(e2_.createCircle(e, 1.4f + min * 0.4f), e2_.palette.sailShade)
    
    // Motion arcs appear only when wiggle is above 0.3. There is one per side at radius 15 around
    // the chain start, centred on -1.3 ± 0.62·wiggle rad, each spanning 0.32 rad back toward the
    // middle.
    if (e_.wiggle <= 0.3f) return
    
    val x2_1 = Path()
    for (floatValue in listOf(-1f, 1f)) {
        val f3 = -1.3f + 0.62f * floatValue * e_.wiggle
        val e3 = start + Offset(cos(f3) * 15f, sin(f3) * 15f)
        val e4 = start + Offset(cos(f3 - 0.32f * floatValue) * 15f, sin(f3 - 0.32f * floatValue) * 15f)
        
        x2_1.moveTo(e3.x, e3.y)
        val f9 = (e3.x + e4.x) / 2f + floatValue * 0.8f
        x2_1.quadraticBezierTo(f9, minOf(e3.y, e4.y) - 1f, e4.x, e4.y)
    }
    
    scope.drawPath(
        x2_1,
        e2_.palette.dayGlow.withAlpha(e_.wiggle * 0.35f),
        style = Stroke(0.6f, cap = StrokeCap.Round)
    )
}

/**
 * Gives where the held object sits in canvas space at cycle d while attached: offsetC passed
 * through the head and body mappings of poseAt(d). The angle is the pose's yaw alone.
 */
fun anchorPoint(e2_: OceanScene, d: Double): Timed {
    val e_ = poseAt(e2_, d)
    val e1 = headPoint(e2_, OceanScene.offsetC, e_)
    return Timed(toWorld(e2_, e1, e_), e_.yaw)
}

/**
 * The base point of the figure. The body transform, toWorld, tailPoint and the base and prop
 * drawers all start from it.
 */
fun originPoint(e2_: OceanScene): Offset {
    return Offset(
        e2_.sideX(0.49f),
        e2_.baseY + 8.5f
    )
}

/**
 * Angle of the object in the hidden span. It is tiltAngle plus a spring term that is 0 at 6.85 and
 * decays by exp(-0.8t), plus a slow sway tied to absolute time. After 9.9, smoothstep fades in a
 * 15-rad/s wobble. f2 is the elapsed time of cycle point d in the current loop.
 */
fun waveHeight(e2_: OceanScene, d: Double): Float {
    val f1 = (d - 6.85).toFloat()
    val f2 = (e2_.elapsedTime - e2_.cycle + d).toFloat()
    
    return OceanScene.tiltAngle +
            exp(-f1 * 0.8f) * 0.75f * sin(4.6f * f1) +
            sin(f2 * 1.4f) * 0.05f +
            e2_.smoothstep(((d).toFloat() - 9.9f) / 0.4f) * 0.2f * sin(f1 * 15)
}

/**
 * Hangs the object at -offsetD from the pivot positionAt(0.8), rotated by waveHeight(d), and
 * returns that point with the angle.
 */
fun curvePoint(e2_: OceanScene, d: Double): Timed {
    val a1 = positionAt(e2_, 0.8f)
    val r = waveHeight(e2_, d)
    
    val comp = OceanScene
    val l = rotatePoint(e2_, Offset(-comp.offsetD.x, -comp.offsetD.y), r)
    val e = a1 + l
    
    return Timed(e, r)
}


/**
 * Maps a head-space point into body space: subtract offsetA, rotate by yaw, then add offsetA and
 * headOffset. Chain it with toWorld to reach canvas space.
 */
fun headPoint(e2_: OceanScene, l: Offset, pose: SceneState): Offset {
    val comp = OceanScene
    val f2 = l.x - comp.offsetA.x
    val f3 = l.y - comp.offsetA.y
    
    val f4 = cos(pose.yaw)
    val f5 = sin(pose.yaw)
    
    return Offset(
        comp.offsetA.x + pose.headOffset.x + f2 * f4 - f3 * f5,
        comp.offsetA.y + pose.headOffset.y + f2 * f5 + f3 * f4
    )
}


/**
 * Builds the lag vector from the change between the current pose and the pose 0.05 earlier; poseAt
 * receives elapsedTime - 0.05 even across a loop boundary. x and z react to the total turn (yaw +
 * roll), and y to vertical motion; all three are clamped. A turn of 0.1 with no x motion gives x =
 * -0.3 and z = -0.26.
 */
fun computeAngles(e2_: OceanScene, pose: SceneState): Vec3 {
    val e_ = poseAt(e2_, e2_.cycle - 0.05)
    val f1 = pose.yaw + pose.roll - e_.yaw - e_.roll
    val f2 = pose.height + pose.headOffset.y - e_.height - e_.headOffset.y
    val f3 = pose.headOffset.x - e_.headOffset.x
    
    return Vec3(
        minOf(maxOf(3f * -f1, -0.7f), 0.7f),
        minOf(maxOf(0.32f * f2, -0.6f), 0.9f),
        minOf(maxOf(2.6f * -f1 + 0.25f * f3, -0.8f), 0.8f)
    )
}


/**
 * z picks the limb: true uses base x -2 and lean target -9.5, false uses -6.4 and -13. lean slides
 * the point between the two, bend moves it right and up, and height and lean move it vertically.
 * For z with lift above 0, the point is blended by lift toward a head point built from tailBase.
 */
fun tailPoint(e2_: OceanScene, z: Boolean, pose: SceneState): Offset {
    val e = originPoint(e2_) + Offset(if (z) -2f else -6.4f, -0.8f)
    val e1 = e2_.lerpPoint(e, originPoint(e2_) + Offset(if (z) -9.5f else -13f, -0.8f), pose.lean)
    
    val e3 = Offset(
        e1.x + 1.2f * pose.bend,
        e1.y + pose.height + 1.4f * pose.lean - 2.4f * pose.bend
    )
    
    return if (z && pose.lift > 0f) {
        e2_.lerpPoint(e3, toWorld(e2_, headPoint(e2_, pose.tailBase + Offset(-12.4f, -19.6f), pose), pose), pose.lift)
    } else {
        e3
    }
}

/**
 * Gives the pose at cycle point d of the current loop: a new OceanScene whose stage time is the
 * loop start (elapsedTime - cycle) plus d. Each call builds a new scene, and one frame makes
 * several such calls.
 */
fun poseAt(e2_: OceanScene, d: Double): SceneState {
    return OceanScene(e2_.stage.copy(time = (e2_.elapsedTime - e2_.cycle + d))).state
}

/**
 * Uses the half-open window [d, d + d1): outside it the result is 0, and inside it is
 * sin(timeSince(d)·π/d1). Taking timeSince as the time after d, with d1 = 0.5 the value is 1 at
 * 0.25 in and back to 0 at the end.
 */
fun windowedSine(e2_: OceanScene, d: Double, d1: Double): Float {
    return if (e2_.cycle < d || e2_.cycle >= d + d1) {
        0f
    } else {
        sin(e2_.timeSince(d) * PI.toFloat() / d1.toFloat())
    }
}

// Angles come in radians; Path.arcTo takes degrees
private fun addArc(x2_: Path, l: Offset, f1: Float, f2: Float, f3: Float, z: Boolean) {
    // The Rect is the bounding square of a circle of radius f1, and the sweep is the angle
    // difference. z is passed as forceMoveTo, which starts a new contour instead of joining the
    // arc to the path's last point with a line.
    x2_.arcTo(
        Rect(l.x - f1, l.y - f1, l.x + f1, l.y + f1),
        toDegrees(f2),
        toDegrees(f3 - f2),
        z
    )
}

private fun toDegrees(f1: Float): Float = Math.toDegrees(f1.toDouble()).toFloat()
