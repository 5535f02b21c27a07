/*
 * Draws the mascot's flight for a WaveScene each frame. render asks computePose for the current
 * pose, then draws a ground shadow and, at night, a light beam in scene coordinates. It then moves
 * into a local frame and draws the body shapes and sparkles there. computePose derives everything
 * from phase: first it eases the figure in from the left to the centre, then it launches it up and
 * to the right. Once the pose comes back null, the figure is off-screen and nothing is drawn.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

/**
 * File-private fixed colors for the pieces that do not follow the scene palette.
 */
private val highlightColor: Color = Color(0xFFF7D774)
private val shadowColor: Color = Color(0xFFF7C948)
private val cheekColor: Color = Color(0xFF9FE6FF)
private val inkColor: Color = Color(0xFFFF5A4E)
private val mouthColor: Color = Color(0xFFFF8A80)

/**
 * Paints the figure in local units around the origin, so the caller must apply the pose transform
 * first. Shapes are drawn in order, and each later one covers earlier ones where they overlap.
 * strength scales the two eyes and comes from the pose height, which falls toward 0 during launch.
 */
private fun drawFaceFeatures(scene: WaveScene, strength: Float, scope: DrawScope) {
    // At or below 0.02 the eyes are skipped entirely rather than drawn as specks.
    if (strength > 0.02f) {
        listOf(-4.5f, 15f).forEach { eyeX ->
            val openHeight = 4.5f * strength
            scope.drawPath(
                path = scene.createRect(eyeX - 0.5f, 4f, 1f, openHeight),
                color = scene.palette.highlight
            )
            scope.drawPath(
                path = scene.createCircle(
                    center = Offset(eyeX, 4f + openHeight),
                    radius = 1.7f * strength
                ),
                color = WaveScene.lineColor
            )
        }
    }

    val leftArmPath = Path().apply {
        moveTo(-15f, -4.2f)
        lineTo(-24.5f, -16.5f)
        quadraticBezierTo(-27.0f, -17.6f, -28.6f, -16.0f)
        lineTo(-26.4f, -3.0f)
        close()
    }
    scope.drawPath(leftArmPath, scene.palette.trim)

    // Clipping to the arm outline keeps this inner stripe inside the arm's edges.
    scope.clipPath(leftArmPath) {
        val shellMouth = Path().apply {
            moveTo(-18f, -4f)
            lineTo(-26f, -14f)
            lineTo(-24f, -14f)
            lineTo(-15.4f, -4f)
            close()
        }
        scope.drawPath(shellMouth, highlightColor)
    }

    val hand = scene.createCircle(Offset(-23.6f, -10.4f), 2.1f)
    scope.drawPath(hand, withAlpha(Color.White, 0.95f))

    val handCenter = scene.createCircle(Offset(-23.6f, -10.4f), 1.1f)
    scope.drawPath(handCenter, shadowColor)

    val small1 = Path().apply {
        moveTo(-21f, -2.6f)
        lineTo(-27f, -6f)
        lineTo(-24.5f, -2.4f)
        close()
    }
    scope.drawPath(small1, scene.palette.rear)

    val bodyPath = Path().apply {
        moveTo(-28f, -3.4f)
        lineTo(14f, -4.8f)
        quadraticBezierTo(25.5f, -4.6f, 27f, 0.6f)
        quadraticBezierTo(25.5f, 5f, 14f, 5f)
        lineTo(-16f, 5f)
        quadraticBezierTo(-24f, 4f, -28f, -3.4f)
        close()
    }
    scope.drawPath(bodyPath, scene.palette.body)

    // The three bands are 60 wide, wider than the body, and the clip trims them to its outline;
    // the top band is fainter at night.
    scope.clipPath(bodyPath) {
        scope.drawPath(scene.createRect(-30f, 1.9f, 60f, 4f), scene.palette.rear)
        scope.drawPath(scene.createRect(-30f, 0.6f, 60f, 1.3f), scene.palette.trim)
        scope.drawPath(
            scene.createRect(-30f, -4.2f, 60f, 1.1f),
            withAlpha(Color.White, if (scene.isNight) 0.15f else 0.6f)
        )
    }

    // Collects every oval into one path so they are painted in a single call.
    val teeth = Path()
    var toothX = -14f
    // Steps of 2.9 from -14 while below 12 give nine ovals, the last centred at 9.2.
    while (toothX < 12f) {
        teeth.addPath(
            scene.createEllipse(
                center = Offset(toothX, -1.65f),
                radiusX = 1.5f,
                radiusY = 1.7f
            )
        )
        toothX += 2.9f
    }
    scope.drawPath(teeth, scene.palette.shade)

    val sideLeg = Path().apply {
        moveTo(19.2f, -3.6f)
        quadraticBezierTo(23f, -3.6f, 24.6f, -1.2f)
        lineTo(19.6f, -1.2f)
        close()
    }

    scope.drawPath(sideLeg, if (scene.isNight) cheekColor else scene.palette.shade)

    scope.drawPath(
        scene.createRoundRect(15.2f, -3.6f, 2f, 5.6f, 0.6f),
        scene.palette.rear,
        style = Stroke(width = 0.5f)
    )

    val belly = Path().apply {
        moveTo(-7f, 1.6f)
        lineTo(5f, 1.9f)
        lineTo(-7.5f, 10.6f)
        lineTo(-12f, 10.6f)
        close()
    }
    scope.drawPath(belly, scene.palette.rear)

    scope.drawPath(scene.createRect(-12.4f, 9.8f, 4.8f, 0.9f), scene.palette.trim)

    scope.drawPath(scene.createRoundRect(-6.5f, 4.4f, 11f, 4.6f, 2.3f), scene.palette.highlight)

    scope.drawPath(
        path = scene.createRoundRect(-5.5f, 5.0f, 9.0f, 1.0f, 0.5f),
        color = withAlpha(Color.White, 0.35f)
    )

    // 4.4 + 4.6/2 puts the centre at y 6.7, halfway down the span of the rounded rectangle drawn
    // just above at y 4.4 with height 4.6.
    val navel = scene.createEllipse(
        center = Offset(3.9f, 4.4f + 4.6f / 2f),
        radiusX = 1.6f,
        radiusY = 3.8f
    )
    scope.drawPath(navel, WaveScene.markerColor)

    val foot = Path().apply {
        moveTo(-21.5f, -1f)
        lineTo(-17.5f, -1f)
        lineTo(-24.2f, 3.4f)
        lineTo(-27.4f, 3.4f)
        close()
    }
    scope.drawPath(foot, scene.palette.rear)
}

// 반짝이 그리기
private fun drawSparkles(scene: WaveScene, scope: DrawScope) {
    // sin(time * 6.2) repeats about every 1.01 time units and stays above 0.4 for roughly 37% of
    // each cycle, so the centre light blinks.
    if (sin(scene.time * 6.2f) > 0.4f) {
        scene.drawGlow(scope, Offset(0f, -5.2f), 5f, inkColor, 0.8f)
        scope.drawPath(scene.createCircle(Offset(0f, -5.2f), 1f), mouthColor)
    }
    // A brief white flash at two points during the first 0.09 of every 1.3 units of time.
    if ((scene.time % 1.3f) < 0.09f) {
        scene.drawGlow(scope, Offset(-28.4f, -16.2f), 7f, Color.White, 0.95f)
        scene.drawGlow(scope, Offset(-11.8f, 10.4f), 7f, Color.White, 0.95f)
    }
    // This point always gets a small dot and soft glow at night; the periodic flash above is added
    // on top.
    scope.drawPath(scene.createCircle(Offset(-11.8f, 10.4f), 0.9f), inkColor)
    scene.drawGlow(scope, Offset(-11.8f, 10.4f), 3.5f, inkColor, 0.5f)
}
// 그림자와 본체 그리기
fun WaveScene.render(scope: DrawScope) {
    val style = computePose() ?: return
    // opacity serves as the lift above the ground, and the shadow shrinks linearly with it: a lift
    // of 17 gives fade 0.5 and a half-width of 23, and from 34 up the fade is 0 and the shadow is
    // skipped.
    val fade = max(0f, 1f - style.opacity / 34f)

    val columnHalfWidth = 46f * fade
    if (columnHalfWidth > 0f) {
        scope.drawPath(
            path = createEllipse(Offset(style.color.x + 3f, getCenterY() + 1.6f), columnHalfWidth, 3.6f * fade),
            color = withAlpha(Color.Black, if (isNight) 0.20f else 0.13f)
        )
    }

    // The beam only shows while the figure is within 6 units of the ground, and it is drawn before
    // the body so the body covers its start.
    if (isNight && style.opacity < 6f) {
        val beamOrigin = Offset(style.color.x + 26f, style.color.y + 1f)
        val beam = Path().apply {
            moveTo(beamOrigin.x, beamOrigin.y)
            lineTo(beamOrigin.x + 70f, getCenterY() - 4f)
            lineTo(beamOrigin.x + 70f, getCenterY() + 4f)
            close()
        }
        scope.drawPath(
            path = beam,
            brush = Brush.linearGradient(
                colors = listOf(
                    withAlpha(palette.glow, 0.55f),
                    withAlpha(palette.glow, 0f)
                ),
                start = beamOrigin,
                end = Offset(beamOrigin.x + 70f, beamOrigin.y)
            )
        )
    }

    // Translates to the pose point raised by 9 times the scale, then rotates and scales about that
    // point, so the local shapes land around it.
    scope.withTransform({
        translate(style.color.x, style.color.y - 9f * style.width)
        rotate(style.depth, Offset.Zero)
        scale(style.width, style.width, Offset.Zero)
    }) {
        drawFaceFeatures(this@render, style.height, scope)
        if (isNight) drawSparkles(this@render, scope)
    }
}

fun WaveScene.getCenterX(): Float = lerpX(0.46f)

/**
 * Ground line for the figure, 14 units above groundY.
 */
fun WaveScene.getCenterY(): Float = groundY - 14f

/**
 * Up to phase 3.2 the figure slides in along the ground; after that it lifts off along a launch
 * path. The Style is built from position, tilt, eye strength, scale and lift, in that order.
 */
fun WaveScene.computePose(): WaveScene.Style? {
    // 3.2초가 액션
    val jumpDuration = 3.2f
    val elapsed = phase.toFloat()
    val travelY = jumpDuration
    val baseY = -70f
    // Launch speed comes from the approach distance: if getCenterX() were 130, the distance from
    // -70 is 200 and verticalSpeed is 2 * 200 / 3.2 = 125.
    val verticalSpeed = 2f * (getCenterX() - baseY) / travelY

    val x: Float
    val y: Float
    val angle: Float
    val height: Float
    val width: Float
    val opacity: Float

    if (elapsed < jumpDuration) {
        // n runs from 0 to 1, and squaring it gives an ease-in: at elapsed 1.6, n is 0.5 and x has
        // covered a quarter of the way from -70.
        val n = elapsed / jumpDuration
        x  = baseY + (getCenterX() - baseY) * n * n // 수평 이동
        y  = getCenterY() // 수직 위치

        // The smoothstep argument goes from 0 at elapsed 2.75 to 1 at 3.2, so the tilt builds
        // toward -6 just before launch, where the launch tilt starts.
        angle  = -6f * smoothstep((elapsed - jumpDuration + 0.45f) / 0.45f) // 기울기
        height = 1f
        width  = 1f // 스케일
        opacity = 0f
    } else {
        val t = elapsed - jumpDuration
        val launchAngle = 0.29f
        // Lift grows roughly linearly once t passes 0.4: with verticalSpeed 125, t = 1 gives 125 *
        // sin(0.29) / 1.4, about 25.5, which also brings the shadow fade down to 0.25.
        opacity = verticalSpeed * sin(launchAngle) * t * t / (0.4f + t)
        // Horizontal travel adds a 16t² acceleration on top of the launch speed, projected by
        // cos(0.29).
        x = getCenterX() + (verticalSpeed * t + 16f * t * t) * cos(launchAngle)
        y = getCenterY() - opacity

        angle   = -6f - 10f * smoothstep(t / 0.45f)
        // Eyes close between t 0.35 and 0.85, while the scale grows toward 1.16 over the first
        // 1.4.
        height  = 1f - smoothstep((t - 0.35f) / 0.5f)
        width   = 1f + 0.16f * smoothstep(t / 1.4f)
    }


    // Once the figure is 80 units past the right edge, the pose ends and render draws nothing.
    if (x >= size.width + 80f) return null
    return WaveScene.Style(Offset(x, y), angle, height, width, opacity)
}
