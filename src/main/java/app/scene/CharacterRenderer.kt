/*
 * Draws an animated figure for a SkyScene into a Compose DrawScope. The figure is a post with four
 * turning blades, a head assembly on top of the post, and a separate body holding a tool.
 * drawLayers paints the post figure in depth order; drawBody paints the second figure at
 * basePoint. Pose helpers such as angleAt, flapAngle, beatHop and bobOffset turn offsetFromCycle
 * and time into angles. Anchor helpers such as centerPoint, basePoint and headFrame place the
 * geometry from xAt and groundY. Every draw call recomputes these values, and no state is kept
 * between frames.
 */
package app.scene

import android.graphics.Matrix
import android.graphics.Paint
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.asAndroidPath
import androidx.compose.ui.graphics.asComposePath
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.lerp
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.min
import kotlin.math.sin

/**
 * Each entry's position is the index that drawLimb, angleAt, theme.colors and strokePath use, and
 * index 0 and 1 get special motion. The double column is read as delay and grows by 0.08 per
 * entry, so the blades start one after another.
 */
private val marks =
  listOf(
    MarkGeometry(44f, 0.34f, 24f, 0f, 0.0),
    MarkGeometry(36f, 2.7615929f, 23f, 0.9f, 0.08),
    MarkGeometry(28f, 0.2f, 22f, 0.7f, 0.16),
    MarkGeometry(20f, 3.3815928f, 21f, 0.8f, 0.24),
  )

/**
 * Draws two strokes from the post to the head pivot, then draws the head parts in local
 * coordinates around bodyOffset, rotated by bobOffset. The glow and the screen appear only when
 * theme.intensity is positive.
 */
fun SkyScene.drawHead(scope: DrawScope) {
  val bodyPoint = bodyOffset()
  // Sits 1.8 left of the post center, which is half of the 3.6 post width in drawFeathers, so the
  // strokes start at the post's left edge.
  val maskLeft = centerPoint().x - 1.8f

  val mask = Path()
  mask.moveTo(maskLeft, bodyPoint.y)
  mask.lineTo(bodyPoint.x - 0.4f, bodyPoint.y)
  mask.quadraticBezierTo(bodyPoint.x - 2f, bodyPoint.y, bodyPoint.x - 1.6f, bodyPoint.y + 1.4f)
  scope.drawPath(mask, theme.primary, style = Stroke(width = 0.9f, cap = StrokeCap.Round))

  val face = Path()
  face.moveTo(maskLeft, bodyPoint.y + 4.2f)
  face.quadraticBezierTo(maskLeft - 2.4f, bodyPoint.y + 0.6f, bodyPoint.x + 2.4f, bodyPoint.y)
  scope.drawPath(face, theme.primary, style = Stroke(width = 0.55f))

  scope.withTransform({
    translate(bodyPoint.x, bodyPoint.y)
    // bobOffset is in radians but rotate takes degrees.
    rotate(Math.toDegrees(bobOffset().toDouble()).toFloat(), Offset.Zero)
  }) {
    val night = theme.intensity > 0f
    if (night) {
      drawGlow(
        scope,
        Offset(0f, 6.4f),
        24f,
        theme.glow,
        theme.intensity * (sin(time * 9) * 0.14f + 0.86f),
      )
    }

    val stem = Path()
    stem.moveTo(0f, 0f)
    stem.lineTo(0f, 2.2f)
    scope.drawPath(stem, theme.primary, style = Stroke(width = 0.5f))

    val hook = Path()
    hook.moveTo(-2.7f, 3.9f)
    hook.lineTo(0f, 2f)
    hook.lineTo(2.7f, 3.9f)
    hook.close()
    scope.drawPath(hook, theme.primary)

    // The fill is drawn here and the same path is stroked again after the divider, so the outline
    // sits on top of both.
    val stand = createRoundRect(-1.9f, 3.9f, 3.8f, 4.8f, 0.6f)
    scope.drawPath(
      stand,
      if (night) theme.glow else theme.glow.scaleAlpha(0.8f),
    )
    if (night) {
      val screen =
        createEllipse(
          Offset(0f, sin(time * 11) * 0.15f + 6.7f),
          1.1f,
          2f,
        )
      scope.drawPath(
        screen,
        Color.White.scaleAlpha(0.95f),
      )
    }
    val divider = createRect(-0.3f, 3.9f, 0.6f, 4.8f)
    scope.drawPath(
      divider,
      theme.primary.scaleAlpha(0.7f),
    )
    scope.drawPath(stand, theme.primary, style = Stroke(width = 0.6f))

    val pupil =
      createEllipse(
        Offset(-1f, 5.4f),
        0.7f,
        2f,
      )
    scope.drawPath(pupil, Color.White.scaleAlpha(0.55f))

    val beak = createRoundRect(-2.3f, 8.6f, 4.6f, 1.2f, 0.5f)
    scope.drawPath(beak, theme.primary)
  }
}

/**
 * Draws the second figure: a ground shadow, a pole, an extruded tombstone-shaped body, a collar, a
 * dot, and a tool rotated at the hand.
 */
fun SkyScene.drawBody(scope: DrawScope) {
  val basePoint = basePoint()
  val headRect = headFrame()
  val lift = offset()
  val ground =
    createEllipse(
      Offset(basePoint.x + 2f, basePoint.y + 0.8f),
      14f,
      2.8f,
    )
  // The shadow is denser at night (alpha 0.3) than by day (alpha 0.14).
  scope.drawPath(ground, theme.accent.scaleAlpha(if (isNight) 0.3f else 0.14f))
  // Pole from the bottom of the body down to the base point.
  val food =
    Rect(
      basePoint.x - 1.3f,
      headRect.bottom - 0.5f,
      basePoint.x + 1.3f,
      basePoint.y + 0.5f,
    )
  // The gradient spans only the pole's width, so the pole looks round from left to right.
  scope.drawRect(
    Brush.horizontalGradient(
      listOf(theme.skyTop, theme.skyMiddle, theme.skyBottom),
      food.left,
      food.right,
    ),
    topLeft = food.topLeft,
    size = food.size,
  )
  val body = basePath(headRect)
  val shadowSteps = 8
  // Paints eight copies shifted by t = 1, 0.875 … 0.125 of the lift vector. With offset() (5.2,
  // -2.2), the farthest copy sits at (5.2, -2.2) and the nearest at (0.65, -0.275), which smears a
  // solid side. The gradient face drawn later covers the unshifted copy.
  for (index in shadowSteps downTo 1) {
    val t = index / 8f
    scope.drawPath(translatedPath(body, lift.x * t, lift.y * t), theme.highlight)
  }
  // The stem follows the same lift vector as the extrusion, so it traces the body's top back edge.
  val stemTop =
    Offset(
      x = headRect.center.x - 1.4f,
      y = headRect.top + 0.5f,
    )
  val stem = Path()
  stem.moveTo(stemTop.x, stemTop.y)
  stem.lineTo(stemTop.x + lift.x, stemTop.y + lift.y)
  scope.drawPath(stem, theme.outline.scaleAlpha(0.85f), style = Stroke(width = 1.1f, cap = StrokeCap.Round))
  scope.drawPath(
    body,
    Brush.linearGradient(
      listOf(theme.outline, theme.secondary),
      headRect.topLeft,
      headRect.bottomRight,
    ),
  )
  // Inset by 1 on every side so the highlight line stays inside the gradient face.
  val highlight = basePath(headRect.deflate(1f))
  scope.drawPath(
    highlight,
    theme.highlight.scaleAlpha(0.7f),
    style = Stroke(width = 0.4f),
  )
  val focus = focusPoint()
  val collar =
    createRoundRect(
      focus.x - 2.4f,
      focus.y - 0.5f,
      4.8f,
      1.0f,
      0.5f,
    )
  scope.drawPath(collar, theme.accent.scaleAlpha(0.75f))
  scope.drawPath(
    createCircle(
      Offset(headRect.right - 1.8f, headRect.bottom - 2.4f),
      0.6f,
    ),
    theme.primary,
  )

  // Both the tool and the joint circle are anchored at handPosition, so they move together.
  val hand = handPosition()
  scope.withTransform({
    translate(hand.x, hand.y)
    rotate(Math.toDegrees(tiltAngle().toDouble()).toFloat(), Offset.Zero)
  }) {
    // The rim runs from x -0.4 to 6.0 and the head from 3.6 to 6.4, so the head overlaps the rim's
    // far end.
    val rim = createRoundRect(-0.4f, -0.35f, 6.4f, 0.7f, 0.35f)
    scope.drawPath(rim, theme.primary)
    val head = createRoundRect(3.6f, -0.35f, 2.8f, 2.4f, 0.4f)
    scope.drawPath(head, theme.detail)
  }
  // Drawn outside the transform, on top of the tool, to cover the pivot.
  scope.drawPath(
    createCircle(hand, 0.55f),
    theme.primary,
  )
}

/**
 * Draws the post from 56 above centerPoint to 0.5 below it, then grain, a pointed cap, one bracket
 * per mark, and soft shapes at the foot.
 */
fun SkyScene.drawFeathers(scope: DrawScope) {
  val center = centerPoint()
  val riserTop = center.y - 56
  val halfWidth = 3.6f / 2
  val riser =
    Rect(
      center.x - halfWidth,
      riserTop,
      center.x + halfWidth,
      center.y + 0.5f,
    )
  scope.drawRect(
    Brush.horizontalGradient(
      listOf(theme.skyTop, theme.skyMiddle, theme.skyBottom),
      riser.left,
      riser.right,
    ),
    topLeft = riser.topLeft,
    size = riser.size,
  )

  // Vertical grain lines within the post.
  val grain = Path()
  for (i in 0 until 3) {
    // Puts the three lines at 0.9, 1.8 and 2.7 inside the 3.6-wide post.
    val x = riser.left + 0.9f + i * 0.9f
    // rand gets fixed arguments per line index, so each line's start and length depend only on i
    // and the seeds 61 and 62.
    val top = riserTop + 4 + 9 * rand(i, 61)
    grain.moveTo(x, top)
    grain.lineTo(x, top + 7 + 6 * rand(i, 62))
  }
  scope.drawPath(
    grain,
    theme.skyBottom.scaleAlpha(0.5f),
    style = Stroke(width = 0.3f),
  )

  // Pointed cap on top of the post.
  val bar = Path()
  // The cap reaches 0.7 past each post edge and peaks 3.2 above the post top.
  bar.moveTo(riser.left - 0.7f, riserTop + 0.4f)
  bar.lineTo(center.x, riserTop - 3.2f)
  bar.lineTo(riser.right + 0.7f, riserTop + 0.4f)
  bar.close()
  scope.drawPath(bar, theme.skyBottom)
  val cut =
    createRoundRect(
      riser.left - 0.7f,
      riserTop,
      5f,
      1.2f,
      0.4f,
    )
  scope.drawPath(cut, theme.skyMiddle)

  // One bracket per mark at the mark's height.
  marks.forEach { mark ->
    val baseY = center.y - mark.height
    val feather =
      createRoundRect(
        riser.left - 0.3f,
        baseY - 1.3f,
        4.2f,
        2.6f,
        0.5f,
      )
    scope.drawPath(feather, theme.primary.scaleAlpha(0.85f))
    val shaft = createRect(riser.left, baseY - 0.9f, 0.8f, 1.8f)
    scope.drawPath(shaft, Color.White.scaleAlpha(0.25f))
  }

  scope.drawPath(
    createEllipse(Offset(center.x - 2.8f, center.y + 0.4f), 4.4f, 2.4f),
    theme.soft,
  )
  scope.drawPath(
    createEllipse(Offset(center.x + 2.6f, center.y + 0.8f), 3.4f, 1.9f),
    lerp(
      theme.soft,
      theme.accent,
      0.15f,
    ),
  )
  scope.drawPath(
    createEllipse(Offset(center.x - 3.2f, center.y - 0.2f), 1.6f, 0.7f),
    Color.White.scaleAlpha(0.35f),
  )
}

/**
 * Projects a flat blade onto a circle around the post. The matrix maps local (x, y) to (cos·x +
 * pivot.x, 0.2·sin·x − y + pivot.y), so the tip traces an ellipse squashed to 0.2 vertically, and
 * local y is flipped.
 */
fun SkyScene.drawLimb(
  index: Int,
  scope: DrawScope,
) {
  val spec = marks[index]
  val angle = angleAt(index)
  val flap = if (index == 1) flapAngle() else 0f
  // The sign of cos picks the side that the sweep and the lighting face; cos of exactly 0 counts
  // as +1.
  val side = if (cos(angle) >= 0f) 1f else -1f
  val pivot1 = centerPoint()
  val pivot2 = Offset(pivot1.x, pivot1.y - spec.height)

  // Squashes the horizontal axis by the rotation angle to fake a turn around the post.
  val mirror =
    Matrix().apply {
      setValues(
        floatArrayOf(
          cos(angle),
          0f,
          pivot2.x,
          sin(angle) * 0.2f,
          -1f,
          pivot2.y,
          0f,
          0f,
          1f,
        ),
      )
      // These pre-operations rotate the blade by flap around its hinge end at local (1.6, 0)
      // before projection. Only index 1 has a nonzero flap.
      preTranslate(1.6f, 0f)
      preRotate(Math.toDegrees(flap.toDouble()).toFloat())
      preTranslate(-1.6f, 0f)
    }

  // The body runs from x 1.6 to size - 4.5 with half-height 3.5, then narrows to a point at size.
  val blade = Path()
  blade.moveTo(1.6f, -3.5f)
  blade.lineTo(spec.size - 4.5f, -3.5f)
  blade.lineTo(spec.size, 0f)
  blade.lineTo(spec.size - 4.5f, 3.5f)
  blade.lineTo(1.6f, 3.5f)
  blade.close()
  val local = transformPath(blade, mirror)

  val base = theme.colors[index]
  val limb = lerp(base, theme.accent, 0.4f)
  val sweep = Offset(side * 1.7f * sin(angle), -1.7f * abs(cos(angle)) * 0.2f)
  // Three copies at 1, 2/3 and 1/3 of the sweep give the blade thickness. The face drawn later
  // covers them.
  for (layer in 3 downTo 1) {
    val mix = layer / 3f
    scope.drawPath(
      translatedPath(local, sweep.x * mix, sweep.y * mix),
      limb,
    )
  }
  // Positive values blend toward white by 0.18 × inward. Negative values blend toward accent
  // because the negative amount times the negative inward is positive. For example, side 1 and
  // angle 0 give inward 0.8, which is 14.4% white.
  val inward = side * (sin(angle) * 0.55f + cos(angle) * 0.8f)
  val shade: Color
  val amount: Float
  if (inward > 0f) {
    shade = Color.White
    amount = 0.18f
  } else {
    shade = theme.accent
    amount = -0.28f
  }
  scope.drawPath(
    local,
    lerp(
      base,
      shade,
      amount * inward,
    ),
  )

  val rail = Path()
  rail.moveTo(3f, 1.7f)
  rail.lineTo(spec.size - 6.5f, 1.7f)
  rail.moveTo(5.1f, -1.9f)
  rail.lineTo(spec.size - 8.0f, -1.9f)
  scope.drawPath(
    transformPath(rail, mirror),
    limb.scaleAlpha(0.3f),
    style = Stroke(width = 0.3f),
  )

  val foot = Path()
  foot.moveTo(1.6f, 3.15f)
  foot.lineTo(spec.size - 4.6f, 3.15f)
  scope.drawPath(
    transformPath(foot, mirror),
    Color.White.scaleAlpha(0.3f),
    style = Stroke(width = 0.4f),
  )

  // Fades the glyph when the blade is edge-on: |cos| 0.2 gives alpha 0.6, and anything from 1/3
  // upward gives full alpha.
  val edge = theme.edge.scaleAlpha(min(abs(cos(angle)) * 3, 1f))
  // The midpoint of the blade body between 1.6 and size - 4.5, nudged by 0.4. For size 44 this is
  // 20.95.
  val numeralCenter = (spec.size + 1.6f - 4.5f) / 2 + 0.4f
  val numeralMirror =
    Matrix(mirror).apply {
      preTranslate(numeralCenter, 0f)
      preScale(1f, -1f)
    }
  strokePath(index).forEach { glyph -> scope.drawPath(transformPath(glyph, numeralMirror), edge) }

  // This equals mirror applied to local (1.6, 0): 0.2 × 1.6 gives the 0.32 factor, so the nail
  // sits at the hinge. flap is not applied here.
  val nail =
    createCircle(
      Offset(
        pivot2.x + 1.6f * cos(angle),
        pivot2.y + 0.32000002f * sin(angle),
      ),
      0.5f,
    )
  scope.drawPath(nail, theme.primary)
}

/**
 * Paints in depth order. Blades with negative sin are painted before the post and head, and the
 * rest after them. Within each group, lower sin is painted first.
 */
fun SkyScene.drawLayers(scope: DrawScope) {
  val center = centerPoint()
  val shadow = createEllipse(Offset(center.x + 1f, center.y + 1f), 18f, 3.4f)
  scope.drawPath(shadow, theme.accent.scaleAlpha(if (isNight) 0.3f else 0.14f))
  // Marks turned away are drawn behind the post, the others in front of it.
  val order =
    marks.indices.sortedBy { index -> sin(angleAt(index)) }
  order.forEach { index ->
    if (sin(angleAt(index)) < 0f) drawLimb(index, scope)
  }
  drawFeathers(scope)
  drawHead(scope)
  order.forEach { index ->
    if (sin(angleAt(index)) >= 0f) drawLimb(index, scope)
  }
}

/**
 * A beatHop of 0 gives -0.18 rad, and 1 gives -1.5707964 rad, a quarter turn.
 */
fun SkyScene.tiltAngle(): Float = -1.3907964f * beatHop() + -0.18f

/**
 * Returns 0 until the first offset is positive. It then returns a damped oscillation 1 −
 * e^(−6b)·cos(11b), which starts at 0 and settles at 1. Once the second offset is positive, that
 * value is multiplied by 1 − lerpX(release/0.7).
 */
fun SkyScene.beatHop(): Float {
  val beat = offsetFromCycle(11.600000000000001)
  if (beat <= 0f) {
    return 0f
  }
  val rise = 1 - exp(-6 * beat) * cos(11 * beat)
  val release = offsetFromCycle(15.0)
  if (release <= 0f) {
    return rise
  }
  return rise * (1 - lerpX(release / 0.7f))
}

/**
 * Lies 45% of the way along the lift vector from headFrame's top-right plus 5.4 down. With (5.2,
 * -2.2), that is (+2.34, +4.41).
 */
fun SkyScene.handPosition(): Offset {
  val pivot = headFrame()
  val base = offset()
  return Offset(
    pivot.right + base.x * 0.45f,
    pivot.top + 5.4f + base.y * 0.45f,
  )
}

/**
 * Sits 7.5 left of the post and 54 above centerPoint, which is 2 below the post top in
 * drawFeathers.
 */
fun SkyScene.bodyOffset(): Offset {
  val center = centerPoint()
  return Offset(center.x - 7.5f, center.y - 54)
}

fun SkyScene.bobOffset(): Float {
  val swing = offsetFromCycle(5.0)
  val wobble = if (swing > 0f) exp(-1.3f * swing) * 0.16f * sin(swing * 4.2f) else 0f
  // Combines the lean with a decaying wobble of amplitude 0.16 and a steady sway of ±0.03 rad.
  return lean * 0.42f + wobble + sin(time * 1.7f) * 0.03f
}

fun SkyScene.focusPoint(): Offset {
  val frame = headFrame()
  return Offset(frame.center.x, frame.top + 4.4f)
}

fun SkyScene.offset(): Offset = Offset(5.2f, -2.2f)

/**
 * Both anchors sit 1 above groundY. Only the xAt fraction (0.735 here, 0.6 for the post) differs.
 */
fun SkyScene.basePoint(): Offset = Offset(xAt(0.735f), groundY - 1)

/**
 * An 8.4 × 9 frame whose left edge is 5.2 left of the base point and whose bottom is 12.5 above
 * it.
 */
fun SkyScene.headFrame(): Rect {
  val foot = basePoint()
  return Rect(
    foot.x - 5.2f,
    foot.y - 21.5f,
    foot.x - 5.2f + 8.4f,
    foot.y - 21.5f + 9.0f,
  )
}

fun SkyScene.centerPoint(): Offset = Offset(xAt(0.6f), groundY - 1)

/**
 * The pop branch is checked first and overrides settle. It starts at -0.55 and rings down to 0.
 * Settle rises from 0 toward -0.55. With neither offset positive, the result is 0.
 */
fun SkyScene.flapAngle(): Float {
  val pop = offsetFromCycle(7.1499999999999995)
  if (pop > 0f) {
    return exp(-4.5f * pop) * -0.55f * cos(9 * pop)
  }
  val settle = offsetFromCycle(3.4)
  if (settle <= 0f) {
    return 0f
  }
  return (1 - exp(-7 * settle) * cos(10 * settle)) * -0.55f
}

/**
 * Before delay + 3.15 the blade holds its angle. Indices other than 0 then wobble by rotation with
 * decay e^(−1.4dt). Index 0 makes one full 2π turn over 1.6 through lerpX, then adds a decaying
 * bounce of amplitude 0.22.
 */
fun SkyScene.angleAt(index: Int): Float {
  val spec = marks[index]
  val dt = offsetFromCycle(spec.delay + 3.15)
  var bounce = 0f
  if (dt <= 0f) return spec.angle
  if (index != 0) {
    return spec.angle + spec.rotation * exp(-1.4f * dt) * sin(dt * 5.2f)
  }
  if (dt > 1.6f) {
    val late = dt - 1.6f
    bounce = exp(-3 * late) * 0.22f * sin(9 * late)
  }
  return spec.angle + lerpX(dt / 1.6f) * 6.2831855f + bounce
}

/**
 * Builds a tombstone shape: straight sides with a half-circle top of radius half the width. For
 * headFrame, the radius is 4.2, leaving 4.8 of straight side.
 */
fun SkyScene.basePath(frame: Rect): Path {
  val radius = (frame.right - frame.left) / 2
  val outline = Path()
  outline.moveTo(frame.left, frame.bottom)
  outline.lineTo(frame.left, frame.top + radius)
  outline.arcTo(
    Rect(Offset(frame.center.x, frame.top + radius), radius),
    180f,
    180f,
    false,
  )
  outline.lineTo(frame.right, frame.bottom)
  outline.close()
  return outline
}

/**
 * Returns the glyph paths near the origin, and drawLimb places them with numeralMirror. Index 0 is
 * a rounded bar plus two chevron polygons. Index 1 is a closed outline from two cubics and two top
 * arcs. Index 2 is two overlapping circles, a thin upright and a small rectangle. Every index of 3
 * or more uses the last branch.
 */
fun SkyScene.strokePath(index: Int): List<Path> =
  when (index) {
    0 -> {
      val tentacle = Path()
      tentacle.moveTo(0.7f, 0f)
      tentacle.lineTo(-0.9f, -2.7f)
      tentacle.lineTo(-1.8f, -2.7f)
      tentacle.lineTo(-1.0f, 0f)
      tentacle.lineTo(-1.8f, 2.7f)
      tentacle.lineTo(-0.9f, 2.7f)
      tentacle.close()
      val tip = Path()
      tip.moveTo(-2.3f, 0f)
      tip.lineTo(-3.0f, -1.3f)
      tip.lineTo(-3.5f, -1.3f)
      tip.lineTo(-3.0f, 0f)
      tip.lineTo(-3.5f, 1.3f)
      tip.lineTo(-3.0f, 1.3f)
      tip.close()
      listOf(createRoundRect(-3.2f, -0.6f, 6.2f, 1.2f, 0.6f), tentacle, tip)
    }

    1 -> {
      val heart = Path()
      heart.moveTo(0f, 2.3f)
      heart.cubicTo(-0.9f, 1.5f, -2.6f, 0.8f, -2.6f, -0.5f)
      heart.arcTo(Rect(Offset(-1.3f, -0.6f), 1.3f), 180f, 180f, false)
      heart.arcTo(Rect(Offset(1.3f, -0.6f), 1.3f), 180f, 180f, false)
      heart.cubicTo(2.6f, 0.8f, 0.9f, 1.5f, 0f, 2.3f)
      heart.close()
      listOf(heart)
    }

    2 -> {
      val spout = Path()
      spout.addRect(Rect(-0.9f, -0.45f, 0.9f, 0.45f))
      val mouth =
        Matrix().apply {
          // Rotates by -0.5 rad, about -28.6°, and then moves the rectangle to (1, -2.3).
          setRotate(Math.toDegrees(-0.5).toFloat())
          postTranslate(1f, -2.3f)
        }
      listOf(
        createCircle(Offset(-0.85f, 0.5f), 1.75f),
        createCircle(Offset(0.85f, 0.5f), 1.75f),
        createRoundRect(-0.22f, -2.5f, 0.44f, 1.4f, 0.2f),
        transformPath(spout, mouth),
      )
    }

    else -> {
      val handle = Path()
      handle.addRoundRect(RoundRect(-1.1f, -2.4f, 1.1f, -0.8f, CornerRadius(0.5f, 0.5f)))
      listOf(
        createRoundRect(-2.6f, -1.2f, 5.2f, 3.4f, 0.7f),
        strokeBar(handle, 0.55f),
      )
    }
  }

private fun transformPath(
  path: Path,
  matrix: Matrix,
): Path {
  // Builds a new Android path from the input so the caller's path is not transformed in place.
  val transformed = android.graphics.Path(path.asAndroidPath())
  transformed.transform(matrix)
  return transformed.asComposePath()
}

private fun strokeBar(
  path: Path,
  width: Float,
): Path {
  val stroke =
    Paint().apply {
      style = Paint.Style.STROKE
      strokeWidth = width
    }
  val line = android.graphics.Path()
  // getFillPath writes the area the stroke would cover into line, so the result can be filled
  // rather than stroked.
  stroke.getFillPath(path.asAndroidPath(), line)
  return line.asComposePath()
}
