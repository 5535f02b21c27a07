/*
 * Paints a bird-like mascot with a beak, wings, crest, tail and feet into a Compose DrawScope,
 * from a Pose, a MascotPalette and a MascotOutfit. At construction it turns pose values into
 * clamped Float parameters, and the private draw helpers read these parameters. The public draw()
 * is the only entry point. It layers the shadow, tail, feet, body, face and wings in a fixed
 * back-to-front order under nested withTransform blocks. The head is not flat: project() and
 * projectFeature() shift and squash points as if the head turned by headTilt. Held items are drawn
 * from drawWing for the right wing and follow the same hand point and lift.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/** Draws the mascot avatar. */
class AvatarRenderer(
    private val pose: Pose,
    private val palette: MascotPalette,
    private val outfit: MascotOutfit,
) {

    /**
     * Lazy because the initializer reads headTilt, shoulderOffset, breathWave and armSwing, which
     * are declared below. Kotlin runs property initializers in declaration order, so an eager
     * initializer would capture 0f for each of them. The eye constants 33, 116 and 52×56 are the
     * same values drawEye uses, so they must stay in step.
     */
    private val view: AvatarView by lazy {
        AvatarView(
            33f, 116f, Size(52f, 56f), 66f, 74f, 178f, BODY_PATH,
            headTilt, shoulderOffset, breathWave, armSwing,
            pose.accessoryShiftX.toFloat(), pose.accessoryShiftY.toFloat(),
            pose.accessoryTilt.toFloat(), pose.accessoryBounce.toFloat(),
            pose.accessoryScaleX.toFloat(), pose.accessoryScaleY.toFloat(),
            headTop = 104f,
        )
    }

    /**
     * headTilt is used as an angle in radians by cos and sin. Clamping the lean to ±1 limits it to
     * ±0.52 rad, roughly ±30°.
     */
    private val bodyLean: Float = pose.leanRaw.coerceIn(-1.0, 1.0).toFloat()
    private val headTilt: Float = bodyLean * 0.52f
    /**
     * The lag pulls the torso behind the head. For example, leanRaw 0.5 with lagAmount 1 gives 0.5
     * − 0.85 = −0.35, so the torso leans the other way.
     */
    private val torsoLean: Float = (pose.leanRaw - pose.lagAmount * 0.85).coerceIn(-1.0, 1.0).toFloat()
    /**
     * This is used as an angle in radians for the tail base, the belly shift and the footwear. It
     * combines 0.286 × torsoLean with 0.32 × bounce.
     */
    private val shoulderOffset: Float = 0.52f * torsoLean * 0.55f + pose.bounce.toFloat() * 0.32f
    /**
     * Multiplied by 6, this gives the pixel shift shared by the wings, the grip and the held
     * items. drawWing and drawWingBack also use it to pick the wing stretch.
     */
    private val hipOffset: Float = torsoLean + pose.bounce.toFloat() * 0.8f
    /**
     * Blinking starts only when energy passes 0.55 and is full at about 1.0. For example, energy
     * 0.8 gives 0.25 × 2.2 = 0.55.
     */
    private val blinkAmount: Float = ((pose.energy - 0.55) * 2.2).coerceIn(0.0, 1.0).toFloat()
    private val eyeScale: Float = 0.5248f
    private val gazeX: Float = pose.headYaw.coerceIn(-1.0, 1.0).toFloat()
    private val blush: Float = pose.gazeAmount.coerceIn(0.0, 1.0).toFloat()
    /**
     * Takes the larger of the head turn and the blush. It flattens the upper lid arch and thickens
     * the upper lid outline in drawEyeDetails.
     */
    private val expression: Float = min(max(abs(gazeX), blush), 1f)
    private val breath: Float = pose.armMotion.coerceIn(-1.0, 1.0).toFloat()
    /**
     * The sine keeps this within about ±0.3. It then scales vertical shifts: depth × breathWave in
     * project, 66 × breathWave for the eyes and 42 × breathWave for the cheeks.
     */
    private val breathWave: Float = sin(breath * 0.3f)
    /**
     * A vertical pixel offset applied to the whole face group (cheeks, eyes, beak) and to the eye
     * effects.
     */
    private val armSwing: Float = (pose.wobble + pose.cheer * 2.5).toFloat()
    /**
     * A wing raised past 0.02 moves from behind the face to in front of it in draw().
     */
    private val leftWaving: Boolean = pose.leftRaise > 0.02
    private val rightWaving: Boolean = pose.rightRaise > 0.02
    private val handSpread: Float = pose.sway.coerceIn(-1.0, 1.0).toFloat()
    private val fingerCurl: Float = pose.curl.coerceIn(-1.0, 1.0).toFloat()
    private val wristTwist: Float = pose.twist.coerceIn(-1.0, 1.0).toFloat()
    /**
     * Ranges from 0 to 19.8. It is passed as the y lift to project for the lower mouth points, so
     * it drops the jaw while the top edge moves only by the 20% damped value.
     */
    private val hairSway: Float = pose.breath.coerceIn(0.0, 1.1).toFloat() * 18f
    private val hairSwayDamp: Float = hairSway * 0.2f
    /**
     * Falls from 1 to 0 as pose.breath goes from 0 to 0.1. drawBeak uses 1 − ribbonFade as the
     * mouth opening, so breath 0.05 gives a half-open mouth.
     */
    private val ribbonFade: Float = 1f - (pose.breath.toFloat() / 0.1f).coerceIn(0f, 1f)
    /**
     * Used as the width factor for mouth points. handSpread 1 widens it to 1.2; handSpread −1
     * narrows it to 0.58.
     */
    private val ribbonScale: Float = 1f + handSpread * (if (handSpread > 0f) 0.2f else 0.42f)
    /**
     * Positive twist widens the mouth and brow start by up to 7%; negative twist narrows them by
     * up to 10%.
     */
    private val scarfWave: Float = 1f + max(wristTwist, 0f) * 0.07f - max(-wristTwist, 0f) * 0.1f
    private val faceFlush: Float = pose.blinkLeft.coerceIn(0.0, 1.0).toFloat()
    /**
     * Lerps from the rest hand point to the raised one by blinkRight. It adds a vertical tremble
     * of up to 4 × tremble px at 5.5 cycles per unit of phase. This point is on the left side;
     * users mirror it with 240 − x.
     */
    private val shoulderPoint: Offset = run {
        val raise = pose.blinkRight.coerceIn(0.0, 1.0).toFloat()
        Offset(
            HAND_REST.x + (HAND_RAISED.x - HAND_REST.x) * raise,
            HAND_REST.y + (HAND_RAISED.y - HAND_REST.y) * raise +
                4f * pose.tremble.toFloat() * sin(pose.phase * 2 * PI * 5.5).toFloat(),
        )
    }
    private val handPoint: Offset = HandAnchors.handPosition(pose)

    private fun DrawScope.drawHeldSign(sign: HeldSign) {
        val angle = sign.angle.toFloat()
        // Mirrors shoulderPoint across x = 120, to the right wing's side.
        val grip = Offset(240f - shoulderPoint.x, shoulderPoint.y)
        // The sign scales in from the grip point. It grows with faceFlush and with the eased
        // right-wing raise, and is skipped entirely at zero.
        val lift = faceFlush * smoothStep(pose.rightRaise.toFloat())
        if (lift <= 0f) return
        // Canvas order: the sign is rotated first, then scaled about the grip, then shifted by the
        // same hipOffset × 6 as the wing.
        withTransform({
            translate(hipOffset * 6, 0f)
            scale(lift, lift, grip)
            rotate(angle, grip)
        }) {
            val left = grip.x - 22f
            val top = grip.y - 7.5f
            translate(left, top) {
                SignGraphic.draw(this)
            }
        }
    }

    /**
     * Builds the closed mouth outline at a given inset. drawBeak draws it at 0 for the full shape,
     * at 1.4 for the depth layer and at 3.2 for the inner clip. A larger inset narrows the half
     * width, raises the bottom by 1.6 per unit and lowers the top by 0.4 per unit.
     */
    private fun mouthPath(inset: Float): Path {
        val halfWidth = 13 * scarfWave - inset
        val spread = max(handSpread, 0f)
        val pinch = max(-handSpread, 0f)
        // In a neutral pose with breath 0, the bottom sits at 177 − 6 = 171 and the dip at 164.
        // Opening the mouth (ribbonFade → 0) lowers both by up to 6 and 4.
        val lowerY = 177 - 1.6f * inset + max(wristTwist, 0f) * 2 - max(-wristTwist, 0f) * 2.5f -
            spread * 5 + 1.5f * pinch - 6 * ribbonFade
        val topY = 146 + 0.4f * inset - 3 * max(wristTwist, 0f) + 2 * max(-wristTwist, 0f)
        val dipY = 168 + pinch * 4 - 4 * ribbonFade
        val shift = 5 * fingerCurl / ribbonScale
        // The local cubicTo extension takes the end point first. Each curve therefore runs from
        // the top-right corner to the bottom centre and then back to the top-left corner. The top
        // edge uses the damped lift; the lower points use the full lift.
        return Path().apply {
            moveTo(project(Point3(-halfWidth + 0.3f * shift, topY, 74f), ribbonScale, hairSwayDamp))
            lineTo(project(Point3(0.3f * shift + halfWidth, topY, 74f), ribbonScale, hairSwayDamp))
            cubicTo(
                project(Point3(shift, lowerY, 93f), ribbonScale, hairSway),
                project(Point3(halfWidth + shift * 0.5f, dipY, 82f), ribbonScale, hairSway * 0.75f),
                project(Point3(halfWidth * 0.6f + shift, lowerY, 93f), ribbonScale, hairSway),
            )
            cubicTo(
                project(Point3(-halfWidth + 0.3f * shift, topY, 74f), ribbonScale, hairSwayDamp),
                project(Point3(0.6f * -halfWidth + shift, lowerY, 93f), ribbonScale, hairSway),
                project(Point3(-halfWidth + shift * 0.5f, dipY, 82f), ribbonScale, hairSway * 0.75f),
            )
            close()
        }
    }

    /**
     * Takes the strongest of squint, smile and, for the right eye only, winkRight, with a floor of
     * 0 and a cap of 1. For example, with squint 0.2, smile 0.6 and winkRight 0.9, the right eye
     * gets 0.9 and the left eye 0.6.
     */
    private fun eyeSquint(side: Float): Float =
        maxOf(pose.squint, pose.smile, if (side > 0f) pose.winkRight else 0.0, 0.0)
            .coerceAtMost(1.0).toFloat()

    /**
     * Returns a quadratic curve spanning 28 px either side of the eye centre, 2 px past the 26 px
     * eye oval. The gaze tilts the two corners unequally, with the far corner at 70% in the
     * opposite direction. Squint reduces the tilt by up to 60%.
     */
    private fun eyelidCurve(center: Offset, side: Float, upper: Boolean): EyelidCurve {
        val squint = eyeSquint(side)
        val droop = blinkAmount
        val open = 1 - squint
        val sleepy = droop * open
        val smileLift = 42f * pose.smile.coerceIn(0.0, 1.0).toFloat()
        val tilt = 15 * gazeX * (1 - 0.6f * squint)
        val leftTilt = if (side < 0f) -tilt * 0.7f else tilt
        val rightTilt = if (side < 0f) tilt else -tilt * 0.7f
        // The lower lid rises with squint and with sleepiness; sleepiness is blink amount times
        // openness. A smile pulls its middle up by up to 42 px.
        if (!upper) {
            val edgeY = center.y + 30 - 20 * squint - 16 * sleepy
            val start = Offset(center.x - 28, edgeY + leftTilt * squint)
            val control = Offset(
                center.x,
                center.y + 34 - 10 * squint - 50 * sleepy - smileLift + (leftTilt + rightTilt) / 2 * squint,
            )
            val end = Offset(center.x + 28, edgeY + rightTilt * squint)
            return EyelidCurve(start, control, end)
        }
        // At rest, the upper curve runs from cy − 20 at the corners to a mid-point of cy − 33,
        // above the oval top at cy − 28. At squint 1 both lids meet at cy + 10 at the corners with
        // the control at cy + 24, so the two masks close the eye.
        val edgeY = center.y - 20 + 30 * squint + 26 * blush * open
        val midY = center.y - 46 + 70 * squint - smileLift
        val midTilt = (leftTilt + rightTilt) / 2
        val baseMidY = midY + midTilt * squint
        val start = Offset(center.x - 28, leftTilt + edgeY)
        // As expression grows, the control moves from the arch toward just above the corners,
        // flattening the lid. Openness scales this, so a full squint cancels it.
        val control = Offset(center.x, baseMidY + (midTilt + edgeY - 3 - baseMidY) * expression * open)
        val end = Offset(center.x + 28, edgeY + rightTilt)
        return EyelidCurve(start, control, end)
    }

    private fun eyelidStroke(center: Offset, side: Float, upper: Boolean): Path {
        val curve = eyelidCurve(center, side, upper)
        val path = Path()
        path.moveTo(curve.start.x, curve.start.y)
        path.quadraticBezierTo(curve.control.x, curve.control.y, curve.end.x, curve.end.y)
        return path
    }

    // Area covered by the eyelid, reaching well past the eye on the lid's side.
    private fun eyelidMask(center: Offset, side: Float, upper: Boolean): Path {
        // The mask's outer edge sits 60 px from the eye centre. The corners are pushed 4 px
        // outward so the fill covers the ends of the curve.
        val curve = eyelidCurve(center, side, upper)
        val edgeY = if (upper) center.y - 60 else center.y + 60
        val path = Path()
        path.moveTo(curve.start.x, curve.start.y)
        path.quadraticBezierTo(curve.control.x, curve.control.y, curve.end.x, curve.end.y)
        path.lineTo(curve.end.x + 4, edgeY)
        path.lineTo(curve.start.x - 4, edgeY)
        path.close()
        return path
    }

    private fun Path.lineTo(point: Offset) {
        lineTo(point.x, point.y)
    }

    /**
     * A trapezoid between model y 142 and 149. The top is limited to 13 / ribbonScale, so after
     * projection its width never exceeds 26 model units. The bottom takes the damped jaw lift.
     */
    private fun mouthGapPath(): Path {
        val halfWidth = 13 * scarfWave
        val innerHalf = min(halfWidth, 13 / ribbonScale)
        return Path().apply {
            moveTo(project(Point3(-innerHalf, 142f, 74f), ribbonScale))
            lineTo(project(Point3(innerHalf, 142f, 74f), ribbonScale))
            lineTo(project(Point3(halfWidth, 149f, 74f), ribbonScale, hairSwayDamp))
            lineTo(project(Point3(-halfWidth, 149f, 74f), ribbonScale, hairSwayDamp))
            close()
        }
    }

    private fun Path.moveTo(point: Offset) {
        moveTo(point.x, point.y)
    }

    // Projects a point of the head model onto the canvas for the current head turn.
    private fun project(point: Point3, widthScale: Float = 1f, lift: Float = 0f): Offset {
        // Depth compresses z toward 70 by 0.55. Turning rotates x by cos and adds sin × depth, and
        // y is halved around 126, plus depth × breathWave. For example, (0, 106, 76) gives depth
        // 73.3 and lands at (120, 116) with no turn. With headTilt 0.2 the x becomes about 134.6.
        val depth = 70 + (point.z - 70) * 0.55f
        val x = point.x * 0.56f * widthScale * cos(headTilt) + 120f + sin(headTilt) * depth
        val y = (point.y + lift - 126f) * 0.5f + 126f + depth * breathWave
        return Offset(x, y)
    }

    private fun Path.quadTo(end: Offset, control: Offset) {
        quadraticBezierTo(control.x, control.y, end.x, end.y)
    }

    /**
     * Strokes one brow from an inner point at 12 × side toward an outer tip. The end point comes
     * first in quadTo, so the first projected point is the tip. Positive sway lifts and widens the
     * tip. Negative twist drops it by 11 per unit and pushes it outward.
     */
    private fun browPath(side: Float): Path {
        val raise = max(pose.sway.toFloat(), 0f)
        val twistDown = max(-wristTwist, 0f)
        val twistUp = max(wristTwist, 0f)
        return Path().apply {
            moveTo(project(Point3(12 * side * scarfWave, 147f, 70f), ribbonScale))
            quadTo(
                project(
                    Point3(
                        (16 + raise + 2.5f * twistDown + 4 * max(-handSpread, 0f)) * side,
                        143 - raise * 1.5f - blinkAmount * 1.5f - twistUp * 1.5f + 11 * twistDown,
                        64f,
                    ),
                    ribbonScale,
                ),
                project(Point3((2 * twistDown + 15.5f) * side, 147.5f - twistDown * 3, 67f), ribbonScale),
            )
        }
    }

    // Horizontal position and width squash of a feature on a sphere turned by the given angle.
    private fun projectFeature(offset: Float, radius: Float, turn: Float, maxScale: Float = 1.12f): ProjectedFeature {
        // The feature is placed on a sphere; the hidden depth is turned into x by the turn angle.
        // The width scale is the foreshortening after the turn divided by that before, clamped to
        // 0.22..maxScale. For example, offset 33, radius 74 and turn 0.2 move the eye to x 45.5
        // with scale 0.88.
        val depth = sqrt(max(radius * radius - offset * offset, 0f))
        val x = cos(turn) * offset + depth * sin(turn)
        val restRatio = offset / radius
        val restWidth = sqrt(max(1 - restRatio * restRatio, 0.04f))
        val turnedRatio = x / radius
        val turnedWidth = sqrt(max(1 - turnedRatio * turnedRatio, 0.02f))
        return ProjectedFeature(x, min(max(turnedWidth / restWidth, 0.22f), maxScale))
    }

    private fun DrawScope.drawTail() {
        // The tail base swings around the body's centre line as shoulderOffset changes. At zero it
        // sits at x 146, y 236.
        val base = Offset(26f * cos(shoulderOffset) + 120f - 88f * sin(shoulderOffset), 236f)
        // The three feathers fan at 101°, 112° and 123°, taking 100%, 75% and 50% of the swing.
        // The first one drawn lies underneath.
        val swing = (pose.tailSwish + pose.tailLift).toFloat() - torsoLean * 8
        drawTailFeather(base, palette.wingPrimary, palette.wingSecondary, 101 + swing)
        drawTailFeather(base, palette.wingSecondary, palette.wingCovert, 112 + 0.75f * swing)
        drawTailFeather(base, palette.wingCovert, palette.tailTip, 123 + swing * 0.5f)
    }

    private fun DrawScope.drawTailFeather(base: Offset, color: Color, tipColor: Color, angle: Float) {
        // A 16 px wide feather reaching 86 px above the base, with a rounded top. The bottom is
        // closed by a half circle of radius 8 centred 4 px above the base.
        val top = base.y - 86
        val path = Path()
        path.moveTo(base.x - 8f, base.y - 4)
        path.lineTo(base.x - 8f, 30 + top)
        path.cubicTo(base.x - 8f, 10 + top, base.x - 7.5f, top, base.x, top)
        path.cubicTo(base.x + 7.5f, top, base.x + 8f, 10 + top, base.x + 8f, 30 + top)
        path.lineTo(base.x + 8f, base.y - 4)
        // Sweeping 0° to 180° passes through 90°, which points down in Compose's y-down space, so
        // the arc bulges below.
        path.arcTo(Rect(Offset(base.x, base.y - 4), 8f), 0f, 180f, false)
        path.close()
        // The rotation has an upper limit of 132° and no lower limit. The tip colour fills the top
        // 30 px, clipped to the feather, and a faint 2 px shaft runs down from 12 px below the
        // top.
        withTransform({ rotate(min(angle, 132f), base) }) {
            drawPath(path, color)
            clipPath(path) {
                drawRect(tipColor, Offset(base.x - 8f, top), Size(16f, 30f))
            }
            fillRoundRect(palette.shadow.withAlpha(0.14f), base.x - 1, top + 12, 2f, 50f, 1f)
        }
    }

    private fun DrawScope.drawBody() {
        val body = BODY_PATH
        // The shaded fill comes first. The crescent is then clipped to the body so that only its
        // inner half shows.
        drawShaded(body, palette.body, palette.outline)
        clipPath(body) {
            drawPath(BODY_SHADOW_PATH, palette.bodyShade.withAlpha(0.55f))
        }
    }

    private fun beakPath(): Path = Path().apply {
        // Symmetric about x = 0 in model space. Each cubicTo lists its end point first: (24, 130),
        // then the bottom (0, 177), then (−24, 130), then back to the top.
        moveTo(project(Point3(0f, 106f, 76f)))
        cubicTo(
            project(Point3(24f, 130f, 68f)),
            project(Point3(13f, 106f, 78f)),
            project(Point3(24f, 115f, 72f)),
        )
        cubicTo(
            project(Point3(0f, 177f, 94f)),
            project(Point3(25f, 152f, 80f)),
            project(Point3(8f, 166f, 101f)),
        )
        cubicTo(
            project(Point3(-24f, 130f, 68f)),
            project(Point3(-8f, 166f, 101f)),
            project(Point3(-25f, 152f, 80f)),
        )
        cubicTo(
            project(Point3(0f, 106f, 76f)),
            project(Point3(-24f, 115f, 72f)),
            project(Point3(-13f, 106f, 78f)),
        )
        close()
    }

    /**
     * Closes the wavy line down to 34 px below the eye centre, so everything under the waterline
     * is filled. The eye clip trims it to the oval.
     */
    private fun tearFillPath(center: Offset, amount: Float): Path {
        val path = tearLinePath(center, amount)
        path.lineTo(center.x + 28, center.y + 34)
        path.lineTo(center.x - 28, center.y + 34)
        path.close()
        return path
    }

    private fun tearLinePath(center: Offset, amount: Float): Path {
        // Nine points, 7 px apart, span the 56 px eye width. A 1.6 px wave moves with phase. tears
        // 1 lifts the waterline to cy + 11; at 0 it sits at cy + 30, below the eye.
        val baseY = center.y + 30 - 19 * amount
        val path = Path()
        for (i in 0 until 9) {
            val x = center.x - 28 + i * 7
            val y = sin(pose.phase.toFloat() * 5.5f + i * 0.9f) * 1.6f + baseY
            if (i == 0) {
                path.moveTo(x, y)
            } else {
                path.lineTo(x, y)
            }
        }
        return path
    }

    private fun DrawScope.drawWing(right: Boolean) {
        val fold = wingFold(right)
        // The wing is stretched about its own pivot: by 12% per unit when leaning outward and by
        // 30% per unit when leaning inward. For example, hipOffset 0.5 gives 0.85 for the right
        // wing and 1.06 for the left.
        val lean = -(if (right) 1f else -1f) * hipOffset
        val stretch = (if (lean > 0f) 0.12f else 0.3f) * lean + 1
        val pivotX = if (right) 240f - WING_PIVOT.x else WING_PIVOT.x
        val raise = (if (right) pose.rightRaise else pose.leftRaise).toFloat()
        // Past a raise of 1, lift keeps growing linearly and over-rotates the wing, while reach
        // stays capped at 1.
        val lift = smoothStep(raise) + max(raise - 1, 0f)
        // Only the right wing grips. faceFlush moves its target from handPoint to the mirrored
        // shoulderPoint and drops the tuck offset.
        val grip = if (right) faceFlush else 0f
        val targetX = handPoint.x + (shoulderPoint.x - handPoint.x) * grip
        val targetY = handPoint.y + (shoulderPoint.y - handPoint.y) * grip
        val tuckX = WING_TUCK.x * (1 - grip)
        val tuckY = WING_TUCK.y * (1 - grip)
        val reach = min(lift, 1f)
        val dx = targetX - WING_PIVOT.x - tuckX
        val dy = (targetY - WING_PIVOT.y - tuckY).toDouble()
        // The direction from the pivot to the target, in degrees clockwise from straight down, to
        // match Compose's rotate. The length is relative to a 90 px reach; a target 90 px straight
        // below gives angle 0 and length 1.
        val angle = atan2(-dx.toDouble(), dy).toFloat() * 180 / 3.1415927f
        val length = hypot(dx.toDouble(), dy).toFloat() / 90f
        // Geometry is built for the left wing and mirrored about x = 120 for the right. In content
        // order, feathers resting at 21° are turned to straight down, stretched to the target
        // length, then turned by a blend of 21° and the target angle. At lift 0 the net turn is
        // zero.
        withTransform({
            translate(hipOffset * 6, 0f)
            scale(stretch, 1f, Offset(pivotX, WING_PIVOT.y))
            scale(if (right) -1f else 1f, 1f, Offset(120f, 150f))
            translate(tuckX * reach, tuckY * reach)
            rotate((angle - 21f) * lift + 21f, WING_PIVOT)
            scale(1f, 1 + (length - 1) * reach, WING_PIVOT)
            rotate(-21f, WING_PIVOT)
        }) {
            drawFeathers(PRIMARY_FEATHERS, palette.wingPrimary, fold)
            drawFeathers(SECONDARY_FEATHERS, palette.wingSecondary, fold)
            drawFeathers(COVERT_FEATHERS, palette.wingCovert, fold)
            drawWingBase(fold.base, palette.body)
        }
        // Held items and the grip are drawn after the wing and outside its transform. Each applies
        // its own hipOffset shift and lift scale.
        if (right && faceFlush > 0.02f) {
            val heldProp = outfit.heldProp
            if (heldProp != null) {
                drawHeldProp(heldProp)
            }
            val heldSign = outfit.heldSign
            if (heldSign != null) {
                drawHeldSign(heldSign)
            }
            drawGrip()
        }
    }

    private fun wingFold(right: Boolean): WingFold {
        // Raising a wing unfolds it: the fold values are multiplied by 1 − raise, so a full raise
        // gives fold 0. The left wing adds one leftWingFold to both base and tip.
        val open = 1 - (if (right) pose.rightRaise else pose.leftRaise).coerceIn(0.0, 1.0)
        if (right) {
            return WingFold(
                ((pose.wingFoldBase + pose.rightWingFoldBase) * open).toFloat(),
                ((pose.wingFoldTip + pose.rightWingFoldTip) * open).toFloat(),
            )
        }
        return WingFold(
            ((pose.wingFoldBase + pose.leftWingFold) * open).toFloat(),
            ((pose.wingFoldTip + pose.leftWingFold) * open).toFloat(),
        )
    }

    /**
     * Repeats drawWing's transform in a single back colour, without the wing base. Any change to
     * drawWing's transform must be copied here, or the back silhouette drifts from the wing.
     */
    private fun DrawScope.drawWingBack(right: Boolean) {
        val fold = wingFold(right)
        val shift = if (right) -4f else 4f
        // Shifts each back 4 px toward the centre line and 5 px down, outside the wing's own
        // transform.
        withTransform({ translate(shift, 5f) }) {
            val lean = -(if (right) 1f else -1f) * hipOffset
            val stretch = (if (lean > 0f) 0.12f else 0.3f) * lean + 1
            val pivotX = if (right) 240f - WING_PIVOT.x else WING_PIVOT.x
            val raise = (if (right) pose.rightRaise else pose.leftRaise).toFloat()
            val lift = smoothStep(raise) + max(raise - 1, 0f)
            val grip = if (right) faceFlush else 0f
            val targetX = handPoint.x + (shoulderPoint.x - handPoint.x) * grip
            val targetY = handPoint.y + (shoulderPoint.y - handPoint.y) * grip
            val tuckX = WING_TUCK.x * (1 - grip)
            val tuckY = WING_TUCK.y * (1 - grip)
            val reach = min(lift, 1f)
            val dx = targetX - WING_PIVOT.x - tuckX
            val dy = (targetY - WING_PIVOT.y - tuckY).toDouble()
            val angle = atan2(-dx.toDouble(), dy).toFloat() * 180 / 3.1415927f
            val length = hypot(dx.toDouble(), dy).toFloat() / 90f
            withTransform({
                translate(6 * hipOffset, 0f)
                scale(stretch, 1f, Offset(pivotX, WING_PIVOT.y))
                scale(if (right) -1f else 1f, 1f, Offset(120f, 150f))
                translate(tuckX * reach, tuckY * reach)
                rotate((angle - 21f) * lift + 21f, WING_PIVOT)
                scale(1f, 1 + (length - 1) * reach, WING_PIVOT)
                rotate(-21f, WING_PIVOT)
            }) {
                drawFeathers(PRIMARY_FEATHERS, palette.wingBack, fold)
                drawFeathers(SECONDARY_FEATHERS, palette.wingBack, fold)
                drawFeathers(COVERT_FEATHERS, palette.wingBack, fold)
            }
        }
    }

    private fun DrawScope.drawWingBacks() {
        // The clip keeps the back shapes inside the body, so they show only where the wings
        // overlap it.
        clipPath(BODY_PATH) {
            drawWingBack(false)
            drawWingBack(true)
        }
    }

    /**
     * Maps fold 0 to 21° and fold 1 to 100°; drawFeathers and drawWingBase share this angle.
     */
    private fun foldAngle(fold: Float): Float = fold * 79f + 21f

    /**
     * The order is fixed: mouth gap, brows, mouth, open interior, then the beak on top. All of it
     * moves with armSwing, like the cheeks and eyes.
     */
    private fun DrawScope.drawBeak() {
        val beak = beakPath()
        val mouthLine = mouthPath(3.2f)
        // Uses the full jaw lift, like the lower mouth points, so the tongue drops with the jaw.
        // beakOpen raises it by 9 per unit.
        val tongueCenter = project(
            Point3(fingerCurl * 4, 170 - pose.beakOpen.toFloat() * 9 - 3 * max(handSpread, 0f), 87f),
            lift = hairSway,
        )
        val throat = project(Point3(0f, 152f, 80f), lift = 0.5f * hairSway)
        val highlight = project(Point3(0f, 110f, 77f))
        val ridge = Path().apply {
            moveTo(project(Point3(-8f, 114f, 84f)))
            quadTo(project(Point3(-11f, 130f, 92f)), project(Point3(-12f, 121f, 90f)))
        }
        // Every interior layer uses this as its alpha, so a closed mouth (breath 0) draws only the
        // gap-free outline.
        val open = 1 - ribbonFade
        val browStroke = Stroke(width = 2 + abs(wristTwist) * 0.4f, cap = StrokeCap.Round)
        withTransform({ translate(0f, armSwing) }) {
            if (open > 0f) {
                drawPath(mouthGapPath(), palette.mouthInside.withAlpha(open))
            }
            drawPath(browPath(-1f), palette.outline, style = browStroke)
            drawPath(browPath(1f), palette.outline, style = browStroke)
            val mouth = mouthPath(0f)
            drawPath(mouth, palette.beakShadow)
            if (open > 0f) {
                drawPath(mouth, palette.mouthShade.withAlpha(open))
                drawPath(mouthPath(1.4f), palette.mouthDepth.withAlpha(open))
                clipPath(mouthLine) {
                    drawPath(mouthLine, palette.mouthInside.withAlpha(open))
                    fillOval(palette.shadow.withAlpha(0.28f * open), throat.x - 6, throat.y - 3.5f, 12f, 8f)
                    fillOval(
                        palette.pink.withAlpha(open),
                        tongueCenter.x - ribbonScale * 6.5f,
                        tongueCenter.y - 4,
                        13 * ribbonScale,
                        10f,
                    )
                    fillOval(
                        palette.highlight.withAlpha(open * 0.4f),
                        tongueCenter.x - 3.5f,
                        tongueCenter.y - 2.5f,
                        4f,
                        2.2f,
                    )
                }
            }
            // Tilts the beak about its highlight by fingerCurl × −2.6°. It squashes the beak
            // vertically by up to 4% for twist and about 5.5% at the maximum jaw lift, and raises
            // it by up to 3.2 px.
            withTransform({
                rotate(fingerCurl * -2.6f, highlight)
                scale(
                    1f,
                    1 - max(wristTwist, 0f) * 0.04f + max(-wristTwist, 0f) * 0.04f - hairSway * 0.0028f,
                    highlight,
                )
                translate(0f, -hairSway * 0.16f)
            }) {
                drawShaded(beak, palette.beak, palette.beakShadow)
                clipPath(beak) {
                    fillOval(palette.beakHighlight, highlight.x - 15, highlight.y - 8, 30f, 14f)
                }
                drawPath(
                    ridge,
                    palette.beakLine.withAlpha(0.8f),
                    style = Stroke(width = 2.6f, cap = StrokeCap.Round),
                )
                for (side in NOSTRIL_SIDES) {
                    val nostril = project(Point3(side * 8.5f, 124f, 79f))
                    fillOval(palette.beakShadow, nostril.x - 1.1f, nostril.y - 1.1f, 2.2f, 2.2f)
                }
            }
        }
    }

    private fun DrawScope.drawBelly() {
        // The clip is set before the shift, so it stays on the body outline while the belly slides
        // sideways by 70 × sin(shoulderOffset).
        withTransform({
            clipPath(BODY_PATH)
            translate(70f * sin(shoulderOffset), 0f)
        }) {
            drawPath(BELLY_SCALLOP_PATH, palette.belly)
            clipPath(BELLY_PATH) {
                drawPath(BELLY_RIM_PATH, palette.bellyRim)
            }
        }
    }

    // Fills the path with the shadow colour, then the main colour shifted up-left inside it.
    private fun DrawScope.drawShaded(path: Path, color: Color, shadowColor: Color) {
        // Because the main fill moves up-left by (9, 7) inside the clip, the shadow colour remains
        // only as a strip along the lower-right edge.
        drawPath(path, shadowColor)
        withTransform({
            clipPath(path)
            translate(SHADE_OFFSET.x, SHADE_OFFSET.y)
        }) {
            drawPath(path, color)
        }
    }

    private fun DrawScope.drawCheek(side: Float) {
        val offset = 64f * side
        // Cheeks sit 64 px out on a 76 px sphere, with width growth limited to 6%. Positive sway
        // and blinking each raise them by 2.5 px per unit.
        val projected = projectFeature(offset, 76f, headTilt, 1.06f)
        val x = 120f + offset
        val lift = max(pose.sway.toFloat(), 0f) * 2.5f + blinkAmount * 2.5f
        val flush = pose.blushAmount.coerceIn(0.0, 1.0).toFloat()
        val pivot = Offset(x, 150f)
        withTransform({
            translate(projected.x - offset, 42 * breathWave - lift)
            scale(projected.widthScale, 1f, pivot)
            // Blush enlarges the cheek by up to 30% about its centre. It also lays pink over the
            // cheek at up to 80% alpha.
            val grow = 1 + 0.3f * flush
            scale(grow, grow, pivot)
        }) {
            val color = palette.bodyShade
            val left = x - 12
            fillOval(color, left, 140f, 24f, 20f)
            if (flush > 0f) {
                fillOval(palette.pink.withAlpha(flush * 0.8f), left, 140f, 24f, 20f)
            }
        }
    }

    private fun DrawScope.drawWingBase(fold: Float, color: Color) {
        // The rounded oval turns with the fold angle. A 26 px wide capped line then extends along
        // the same direction as drawFeathers, by up to 30 px at full fold.
        val radians = foldAngle(fold) * 3.1415927f / 180
        val length = 30 * smoothStep(fold)
        withTransform({ rotate(foldAngle(fold), WING_PIVOT) }) {
            fillOval(color, WING_PIVOT.x - 23, WING_PIVOT.y - 19, 46f, 47f)
        }
        // With almost no length, a radius-13 circle stands in for the line, matching half its
        // width.
        if (length < 0.01f) {
            drawCircle(color, 13f, WING_PIVOT)
            return
        }
        val end = Offset(WING_PIVOT.x - sin(radians) * length, WING_PIVOT.y + length * cos(radians))
        drawLine(color, WING_PIVOT, end, 26f, StrokeCap.Round)
    }

    private fun DrawScope.drawCrest() {
        val pivot = Offset(124f, 60f)
        // This is zero when headTilt is 0 and moves the crest sideways as the head turns. breath
        // shifts it by 8 px and scales it by 16% per unit about the crest pivot.
        val shift = cos(headTilt) * 8 - 16f * sin(headTilt) - 8
        val raise = max(pose.crestRaise.toFloat(), 0f)
        val lower = max(-pose.crestRaise.toFloat(), 0f)
        withTransform({
            translate(shift, 8 * breath)
            scale(breath * 0.16f + 1, 1 + breath * 0.16f, pivot)
        }) {
            drawCrestFeather(pivot, 52f, 18f, palette.crest, 1.5f, raise, lower)
            drawCrestFeather(pivot, 26f, 27f, palette.crestAlt, 1.25f, raise, lower)
            drawCrestFeather(pivot, 2f, 21f, palette.crest, 1f, raise, lower)
        }
    }

    private fun DrawScope.drawCrestFeather(
        center: Offset,
        angle: Float,
        length: Float,
        color: Color,
        flutterWeight: Float,
        raise: Float,
        lower: Float,
    ) {
        // Raising pulls each feather toward a smaller angle, and lowering swings it toward 95°.
        // For example, the 52° feather at lower 1 ends at 52 + 43 × 0.75 ≈ 84.3°, shrunk to 80%.
        val baseAngle = (1 - raise * 0.2f) * angle - 10 * raise + (95 - angle) * lower * 0.75f
        val size = 1 + 0.3f * raise - 0.2f * lower
        // Flutter is weighted per feather at 1.5, 1.25 and 1, so the first feather drawn moves
        // most.
        val wobble = (pose.rockAngle * 1.2 - pose.energy * 9 - bodyLean * 9 + pose.crestFlutter * flutterWeight).toFloat()
        withTransform({
            rotate(baseAngle + wobble, center)
            scale(size, size, center)
        }) {
            drawPath(PathShapes.teardrop(center, length, 9f), color)
        }
    }

    private fun Path.cubicTo(end: Offset, control1: Offset, control2: Offset) {
        cubicTo(control1.x, control1.y, control2.x, control2.y, end.x, end.y)
    }

    /**
     * Clamps to 0..1 and eases as 3t² − 2t³. For example, 0.25 maps to 0.156 and 0.5 stays 0.5.
     */
    private fun smoothStep(value: Float): Float {
        val t = min(max(value, 0f), 1f)
        return t * t * (3 - 2 * t)
    }

    private fun DrawScope.drawEye(side: Float) {
        // Eyes are centred 33 px either side of x 120 at y 116, on a 74 px sphere. They are drawn
        // at a 52×56 size and shrunk by eyeScale, about 27 px wide.
        val offset = side * 33f
        val projected = projectFeature(offset, 74f, headTilt)
        val center = Offset(120f + offset, 116f)
        val squint = eyeSquint(side)
        val widen = pose.eyeWiden.toFloat() * 0.14f + 1
        // All scales act about the eye centre. Squint widens the eye by up to 3% and flattens it
        // by 6%. Breath flattens it by up to 7%, and eyeWiden enlarges it by 14% per unit.
        withTransform({
            translate(projected.x - offset, breathWave * 66f)
            scale(
                projected.widthScale * (0.03f * squint + 1),
                (1 - squint * 0.06f) * (1 - abs(breath) * 0.07f),
                center,
            )
            scale(widen, widen, center)
            scale(eyeScale, eyeScale, center)
        }) {
            drawEyeDetails(center, side)
        }
    }

    /**
     * Draws from back to front: the white, then the glint, iris and tears clipped to the oval,
     * then the lid fills and finally the outlines.
     */
    private fun DrawScope.drawEyeDetails(center: Offset, side: Float) {
        val eyeBounds = Rect(center.x - 26, center.y - 28, center.x + 26, center.y + 28)
        val eyePath = Path()
        eyePath.addOval(eyeBounds)
        val irisScale = pose.irisScale.coerceIn(0.45, 1.3).toFloat()
        val iris = pose.irisAmount.coerceIn(0.0, 1.15).toFloat()
        val tears = pose.tears.coerceIn(0.0, 1.0).toFloat()
        val lookX = pose.lookX.toFloat()
        val lookY = pose.cheer.toFloat()
        // The pupil sits 2 px toward the centre line for each side and moves up to 7 px across and
        // 5 px down with the look values.
        val pupil = Offset(center.x - side * 2 + lookX * 7, center.y + 3 + lookY * 5)
        val glint = Offset(
            center.x - 8 + lookX * 6 - pose.highlightShiftX.toFloat() * 6,
            center.y - 10 + lookY * 5 - pose.highlightShiftY.toFloat() * 6,
        )
        val glintSize = 17 * (1 + 0.35f * tears)
        val irisCenter = Offset(pupil.x, pupil.y - 1)
        val squint = eyeSquint(side)
        val hasLowerLid = squint > 0.02f || blinkAmount > 0.02f
        drawPath(eyePath, palette.eyeWhite)
        clipPath(eyePath) {
            // The loose glint fades as the iris grows and is gone from iris 0.625. For example,
            // iris 0.3 leaves it at 52% alpha.
            val glintAlpha = 1 - min(1.6f * iris, 1f)
            if (glintAlpha > 0f) {
                val half = glintSize / 2
                fillOval(palette.highlight.withAlpha(glintAlpha), glint.x - half, glint.y - half, glintSize, glintSize)
            }
            if (iris > 0.02f) {
                drawPath(irisPath(irisCenter, 17 * irisScale * iris), palette.iris)
                fillOval(
                    palette.highlight.withAlpha(0.85f),
                    irisCenter.x - 10 * iris,
                    irisCenter.y - 11 * iris,
                    7 * iris,
                    iris * 5.5f,
                )
            }
            if (tears > 0.02f) {
                drawPath(tearFillPath(center, tears), palette.tear.withAlpha(0.62f))
                drawPath(
                    tearLinePath(center, tears),
                    palette.highlight.withAlpha(0.9f),
                    style = Stroke(width = 1.8f, cap = StrokeCap.Round),
                )
            }
        }
        // The upper lid fill is drawn every time; at rest its curve clears the top of the eye. The
        // lower lid only appears once squint or blink passes 0.02.
        clipPath(eyelidMask(center, side, true)) {
            drawPath(eyePath, palette.eyelid)
        }
        if (hasLowerLid) {
            clipPath(eyelidMask(center, side, false)) {
                drawPath(eyePath, palette.eyelid)
            }
        }
        // The lower lid line shows while blinking, but not when the squint exceeds 0.5.
        if (blinkAmount > 0.02f && squint < 0.5f) {
            drawPath(
                eyelidStroke(center, side, false),
                palette.outline,
                style = Stroke(width = 3.6f, cap = StrokeCap.Round),
            )
        }
        // The upper outline appears only when the squint or the expression is noticeable.
        if (!(squint > 0.04f) && !(expression > 0.05f)) {
            return
        }
        // The clip is the oval's box grown by 3 px on each side. It trims the ends of the 28 px
        // curve and its round caps.
        clipPath(
            PathShapes.rectPath(
                eyeBounds.left - 3,
                eyeBounds.top - 3,
                eyeBounds.right - eyeBounds.left + 6,
                eyeBounds.bottom - eyeBounds.top + 6,
            ),
        ) {
            drawPath(
                eyelidStroke(center, side, true),
                palette.outline,
                style = Stroke(width = expression * 1.2f + 4.2f, cap = StrokeCap.Round),
            )
        }
    }

    /**
     * Cheeks are drawn before eyes so that the eyes overlap them. Both are clipped to the body and
     * moved by armSwing.
     */
    private fun DrawScope.drawCheeksAndEyes() {
        withTransform({
            clipPath(BODY_PATH)
            translate(0f, armSwing)
        }) {
            drawCheek(-1f)
            drawCheek(1f)
            drawEye(-1f)
            drawEye(1f)
        }
    }

    private fun DrawScope.drawFeathers(feathers: List<FeatherSpec>, color: Color, fold: WingFold) {
        // Three feathers per layer are laid along the fold-base direction from the wing pivot. The
        // unit vectors here point along the wing and across it.
        val angle = foldAngle(fold.base) * 3.1415927f / 180
        val alongX = -sin(angle)
        val alongY = cos(angle)
        val acrossX = cos(angle)
        val acrossY = sin(angle)
        for (feather in feathers) {
            // Each feather's curl blends base to tip by its weight, floored at −0.1. Position uses
            // the eased curl, so a negative curl leaves the feather at rest.
            val curl = max(fold.base + (fold.tip - fold.base) * feather.curlWeight, -0.1f)
            val eased = smoothStep(curl)
            val distance = feather.restDistance + (feather.curledDistance - feather.restDistance) * eased
            val lateral = feather.lateralOffset * (1 - eased) + 3 * eased
            val position = Offset(
                WING_PIVOT.x + alongX * distance + acrossX * lateral,
                WING_PIVOT.y + distance * alongY + lateral * acrossY,
            )
            // Rotation blends linearly, not eased, from the rest angle plus the 21° base toward
            // the curled angle.
            val startAngle = feather.restAngle + 21f
            val rotation = startAngle + (feather.curledAngle - startAngle) * curl
            withTransform({ rotate(rotation, position) }) {
                // The rounded rect's cap is centred on the feather position, and it extends its
                // length down before the rotation.
                fillRoundRect(
                    color,
                    position.x - feather.width / 2,
                    position.y - feather.width / 2,
                    feather.width,
                    feather.length,
                    feather.width / 2,
                )
            }
        }
    }

    private fun DrawScope.drawFeet() {
        // Uses the torso part of shoulderOffset without the bounce, so the feet move by at most 30
        // × sin(0.286) ≈ 8.5 px.
        withTransform({ translate(30f * sin(torsoLean * 0.52f * 0.55f), 0f) }) {
            drawFoot(94f, -1f)
            drawFoot(146f, 1f)
        }
    }

    /**
     * A 34×30 oval with three 12×14 ovals, 11 px apart, along its top. Two thin dark bars sit
     * between them, and a rounded bar sits near the bottom. It uses the same lift and shift as the
     * held items, so it appears under them when raised.
     */
    private fun DrawScope.drawGrip() {
        val grip = Offset(240f - shoulderPoint.x, shoulderPoint.y)
        val lift = faceFlush * smoothStep(pose.rightRaise.toFloat())
        if (lift <= 0f) {
            return
        }
        val path = Path()
        path.addOval(Rect(grip.x - 17, grip.y - 14, grip.x + 17, grip.y + 16))
        for (i in 0 until 3) {
            val left = grip.x - 17 + i * 11
            path.addOval(Rect(left, grip.y - 20, 12 + left, grip.y - 6))
        }
        withTransform({
            translate(hipOffset * 6, 0f)
            scale(lift, lift, grip)
            rotate(16f, grip)
        }) {
            drawPath(path, palette.wingPrimary)
            for (i in 1 until 3) {
                fillRoundRect(
                    palette.shadow.withAlpha(0.22f),
                    grip.x - 17.8f + i * 11,
                    grip.y - 14,
                    1.8f,
                    10f,
                    0.9f,
                )
            }
            fillRoundRect(palette.wingSecondary, grip.x - 16, grip.y + 1, 21f, 11f, 5.5f)
        }
    }

    private fun DrawScope.drawGlow() {
        // The gradient fades from 66% alpha at y 60 to clear at y 166 across the body. Below that
        // the clamped end colour is fully transparent.
        val glow = pose.glow.coerceIn(0.0, 1.0).toFloat()
        if (glow <= 0.01f) {
            return
        }
        drawPath(
            BODY_PATH,
            Brush.linearGradient(
                listOf(palette.glow.withAlpha(glow * 0.66f), palette.glow.withAlpha(0f)),
                Offset(120f, 60f),
                Offset(120f, 166f),
            ),
        )
    }

    private fun DrawScope.drawFoot(x: Float, side: Float) {
        val spread = pose.footSpread.toFloat()
        val legExtra = pose.legLength.coerceIn(0.0, 12.0).toFloat()
        // Toe fan grows with compression and with positive spread. For example, spread 1 gives
        // 1.45, putting the side toes at ±52°.
        val fan = 1 + max(-pose.stretch.toFloat(), 0f) * 0.3f + max(spread, 0f) * 0.45f
        // Spread pushes each foot 7 px outward and turns it by 30° about its hip point.
        withTransform({
            translate(side * spread * 7, 0f)
            rotate(-side * spread * 30, Offset(x, 254f))
        }) {
            fillRoundRect(palette.leg, x - 6.5f, 258f, 13f, 20 + legExtra, 6.5f)
            val footwear = outfit.footwear
            if (footwear != null) {
                withTransform({ translate(0f, legExtra) }) {
                    drawFootwear(footwear, x, sin(shoulderOffset))
                }
            } else {
                // Side toes go first and the centre toe last, so the opaque centre toe lies on top
                // of the 92% side toes.
                for (toe in TOE_DIRECTIONS) {
                    withTransform({
                        translate(0f, legExtra)
                        rotate(-toe * 36 * fan, Offset(x, 268f))
                    }) {
                        fillOval(palette.toeTip, x - 3.2f, 286.5f, 6.4f, 6f)
                        fillRoundRect(
                            if (toe == 0f) palette.toe else palette.toe.withAlpha(0.92f),
                            x - 6.8f,
                            266f,
                            13.6f,
                            24f,
                            6.8f,
                        )
                        fillRoundRect(palette.highlight.withAlpha(0.2f), x - 3.4f, 270f, 3.6f, 8f, 1.8f)
                    }
                }
            }
        }
    }

    private fun DrawScope.drawShadow() {
        val hop = pose.hop.toFloat()
        // The shadow shrinks by 35% over the first 46 px of hop and by another 15% over the next
        // 40 px. For example, hop 46 gives 0.65 and hop 86 or more gives 0.5, which also lowers
        // its alpha.
        val shrink = 1 - min(hop / 46, 1f) * 0.35f - min(max((hop - 46) / 40, 0f), 1f) * 0.15f
        withTransform({
            // The shadow follows driftX but not offsetX or the hop lift, so it stays on the ground
            // line.
            translate(pose.driftX.toFloat(), 0f)
            scale(shrink, shrink, Offset(120f, 285f))
        }) {
            fillOval(
                palette.shadow.withAlpha(shrink * 0.1f * (1 - pose.shadowFade.toFloat())),
                54f,
                278f,
                132f,
                14f,
            )
        }
    }

    private fun DrawScope.drawFloatingProp(prop: FloatingProp) {
        // The prop's size and the 44-based value both scale with prop.scale, and its centre comes
        // from HandAnchors.
        val scale = prop.scale.toFloat()
        val anchors = HandAnchors
        val center = anchors.floatingPropPosition(pose)
        val width = anchors.floatingPropSize.width * scale
        val height = anchors.floatingPropSize.height * scale
        drawFloatingPropAt(center, scale * 44f, Size(width, height))
    }

    /**
     * Placed like the held sign: scaled from the mirrored grip by lift, rotated by the prop's
     * angle and offset by heldPropOffset from the grip.
     */
    private fun DrawScope.drawHeldProp(prop: HeldProp) {
        val angle = prop.angle.toFloat()
        val grip = Offset(240f - shoulderPoint.x, shoulderPoint.y)
        val lift = faceFlush * smoothStep(pose.rightRaise.toFloat())
        if (lift <= 0f) return
        withTransform({
            translate(hipOffset * 6, 0f)
            scale(lift, lift, grip)
            rotate(angle, grip)
        }) {
            val anchors = HandAnchors
            val left = grip.x + anchors.heldPropOffset.x - 52f
            val top = grip.y + anchors.heldPropOffset.y - 38f
            translate(left, top) {
                HeldPropGraphic.draw(this, prop.level.toFloat())
            }
        }
    }

    /**
     * Paints the whole mascot; later calls cover earlier ones. The shadow is drawn first and stays
     * outside the body transforms.
     */
    fun DrawScope.draw() {
        drawShadow()
        withTransform({
            // Moves the mascot sideways and up by hop, and stretches it about its foot line.
            // stretch 1 gives 0.9 width and 1.12 height.
            translate((pose.offsetX + pose.driftX).toFloat(), -pose.hop.toFloat())
            scale(1 - pose.stretch.toFloat() * 0.1f, pose.stretch.toFloat() * 0.12f + 1, Offset(120f, 286f))
        }) {
            // The tail takes only the body rotation, and the feet take neither the rotation nor
            // the rock.
            withTransform({ rotate(pose.bodyRotation.toFloat(), BODY_PIVOT) }) {
                drawTail()
            }
            drawFeet()
            // Everything from the crest to the raised wings squashes, rocks and rotates together.
            // The rock pivots at (120, 262) and the body rotation at (120, 100).
            withTransform({
                scale(1 + pose.squash.toFloat() * 0.008f, 1 + pose.squash.toFloat() * 0.014f, Offset(120f, 280f))
                rotate((pose.rockAngle * 0.9 + pose.tiltAngle).toFloat(), Offset(120f, 262f))
                rotate(pose.bodyRotation.toFloat(), BODY_PIVOT)
            }) {
                // The crest is skipped when headwear is present. It goes before the body so the
                // body covers its base.
                if (outfit.headwear == null) {
                    drawCrest()
                }
                drawBody()
                drawGlow()
                drawWingBacks()
                drawBelly()
                val faceAccessory = outfit.faceAccessory
                if (faceAccessory != null) {
                    drawFaceAccessory(view, faceAccessory)
                }
                val headAccessory = outfit.headAccessory
                if (headAccessory != null) {
                    drawHeadAccessory(view, headAccessory)
                }
                // Lowered wings go behind the face, raised ones are drawn over it further down.
                if (!leftWaving) {
                    drawWing(false)
                }
                if (!rightWaving) {
                    drawWing(true)
                }
                drawCheeksAndEyes()
                drawBeak()
                drawOutfit(view, outfit)
                // Given the eye constants and the same vertical offset as the eyes, armSwing plus
                // 66 × breathWave. The eye scale passed in is floored at 0.6.
                val effects = EyeEffects(
                    pose,
                    palette,
                    headTilt,
                    armSwing + breathWave * 66f,
                    max(eyeScale, 0.6f),
                    33f,
                    116f,
                    Size(52 * eyeScale, 56 * eyeScale),
                )
                effects.drawUnder(this)
                val floatingProp = outfit.floatingProp
                if (floatingProp != null) {
                    drawFloatingProp(floatingProp)
                }
                if (leftWaving) {
                    drawWing(false)
                }
                if (rightWaving) {
                    drawWing(true)
                }
                effects.drawOver(this)
            }
        }
    }

    companion object {
        /**
         * drawShaded moves the main colour by this amount, and BELLY_RIM_PATH repeats the same
         * (−9, −7) shift.
         */
        private val SHADE_OFFSET = Offset(-9f, -7f)
        private val BODY_PIVOT = Offset(120f, 100f)
        /**
         * Wing geometry is defined for the left wing around this pivot and mirrored for the right.
         */
        private val WING_PIVOT = Offset(68f, 174f)
        private val WING_TUCK = Offset(-6f, 34f)
        private val HAND_REST: Offset = HandAnchors.restPosition
        private val HAND_RAISED: Offset = HandAnchors.raisedPosition
        /**
         * Centre toe last so it is drawn over the side toes.
         */
        private val TOE_DIRECTIONS = floatArrayOf(-1f, 1f, 0f)
        private val NOSTRIL_SIDES = floatArrayOf(-1f, 1f)
        private val PRIMARY_FEATHERS = listOf(
            FeatherSpec(60f, 23f, 36f, -9f, 5f, 34f, 100f, 1f),
            FeatherSpec(63f, 23f, 37f, 0f, 0f, 31f, 72f, 0.85f),
            FeatherSpec(60f, 23f, 36f, 9f, -5f, 27f, 46f, 0.7f),
        )
        private val SECONDARY_FEATHERS = listOf(
            FeatherSpec(45f, 25f, 30f, -11f, 6f, 22f, 28f, 0.5f),
            FeatherSpec(47f, 25f, 31f, 0f, 0f, 14f, 18f, 0.4f),
            FeatherSpec(45f, 25f, 30f, 11f, -6f, 6f, 8f, 0.25f),
        )
        private val COVERT_FEATHERS = listOf(
            FeatherSpec(31f, 26f, 20f, -12f, 8f, 30f, 68f, 0.55f),
            FeatherSpec(33f, 26f, 21f, 0f, 0f, 18f, 30f, 0.3f),
            FeatherSpec(31f, 26f, 20f, 12f, -8f, 6f, 8f, 0.15f),
        )
        /**
         * The outline is symmetric about x = 120, spanning y 54 to 280. It is used as the clip for
         * the wing backs, the belly, the face group and the glow.
         */
        private val BODY_PATH: Path = Path().apply {
            moveTo(120f, 54f)
            cubicTo(162f, 54f, 188f, 84f, 188f, 120f)
            cubicTo(188f, 152f, 200f, 178f, 198f, 214f)
            cubicTo(196f, 256f, 164f, 280f, 120f, 280f)
            cubicTo(76f, 280f, 44f, 256f, 42f, 214f)
            cubicTo(40f, 178f, 52f, 152f, 52f, 120f)
            cubicTo(52f, 84f, 78f, 54f, 120f, 54f)
            close()
        }

        // Even-odd fill of the body and a shifted copy leaves a crescent along the upper-left edge.
        private val BODY_SHADOW_PATH: Path = Path().apply {
            // The even-odd rule also leaves a lower-right crescent outside the body. The clip in
            // drawBody removes it.
            fillType = PathFillType.EvenOdd
            addPath(BODY_PATH)
            addPath(BODY_PATH, Offset(7f, 8f))
        }
        private val BELLY_BOUNDS = Rect(66f, 186f, 174f, 296f)
        private val BELLY_PATH: Path = Path().apply {
            addOval(BELLY_BOUNDS)
        }
        private val BELLY_RIM_PATH: Path = Path().apply {
            fillType = PathFillType.EvenOdd
            addOval(BELLY_BOUNDS)
            // The even-odd rule between the belly oval and a copy moved up-left leaves crescents.
            // Clipped to BELLY_PATH, only the one along the lower-right edge remains.
            addOval(BELLY_BOUNDS.translate(-9f, -7f))
        }
        /**
         * Three 36 px circles, centred at x 94, 120 and 146, are unioned onto the top of the belly
         * oval to form a scalloped edge.
         */
        private val BELLY_SCALLOP_PATH: Path = Path().apply {
            addOval(BELLY_BOUNDS)
            addOval(Rect(76f, 184f, 112f, 220f))
            addOval(Rect(102f, 180f, 138f, 216f))
            addOval(Rect(128f, 184f, 164f, 220f))
        }
    }
}
