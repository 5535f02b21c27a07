/*
 * Paints an animated figure onto a Compose DrawScope. drawAll calls the part painters in
 * back-to-front order, and each painter recomputes its positions from the avatar on every call, so
 * no state is kept between calls. Positions chain from getAnchor to getCenter and the fixed head
 * radius. buildHeadPath makes a dome: a semicircle on top of a flat base ellipse. getPointOnCurve
 * runs quadratic curves from that base up to the dome's top, and drawArms, buildWave and drawStand
 * reuse them. getLimbPose blends animated angles into a direction that drives the tube's rotation,
 * length and cap widths. Every canvas clip or transform is wrapped in save and a finally-block
 * restore.
 */
package app.scene

import android.graphics.Matrix
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

// Rotates the path in place by the given angle in radians, then moves it to the pivot.
private fun rotatePath(path: Path, pivot: Offset, radians: Float): Path {
  // setRotate followed by postTranslate turns the path about its own origin first and only then
  // shifts it, so callers build shapes around (0, 0) and pass the on-screen pivot here.
  val matrix = Matrix()
  matrix.setRotate(Math.toDegrees(radians.toDouble()).toFloat())
  matrix.postTranslate(pivot.x, pivot.y)
  // internalPath is only reachable on AndroidPath, so any other Path implementation is rejected
  // instead of being left untransformed.
  if (path !is AndroidPath) {
    throw UnsupportedOperationException("Unable to obtain android.graphics.Path")
  }
  // The transform changes the caller's path object itself, and the same instance is returned.
  path.internalPath.transform(matrix)
  return path
}

// Upward-facing angle from one point to another, kept between 0.55 and PI - 0.5 radians.
private fun angleBetween(from: Offset, to: Offset): Float {
  // The y difference is flipped because screen y grows downward, so a target above the start gives
  // a positive angle.
  var angle = atan2(from.y - to.y, to.x - from.x)
  if (angle < 0f) {
    // A target below the start snaps to a horizontal angle on its side: to (10, 5) from the origin
    // gives 0, which the clamp then raises to 0.55.
    angle = if (to.x < from.x) PI.toFloat() else 0f
  }
  return angle.coerceIn(0.55f, 2.6415927f)
}

/**
 * Draws a thin upright bar and a crossbar rising from the top of the dome, with a fleck that
 * pulses above them.
 */
fun drawEyes(avatar: GraduateAvatar, scope: DrawScope) {
  val head = getCenter(avatar)
  val radius = getHeadRadius(avatar)
  val top = Offset(head.x, head.y - radius)
  val theme = avatar.theme
  scope.drawPath(avatar.roundRectPath(top.x - 0.35f, top.y - 7f, 0.7f, 7.0f), theme.scopeShade)
  scope.drawPath(avatar.roundRectPath(top.x - 2.4f, top.y - 4.6f, 4.8f, 0.5f), theme.scopeShade)
  // Clipping at zero leaves the fleck at its base level for half of each cycle, and each cycle
  // lasts 2π/3.2, about 1.96 time units.
  val flare = max(0f, sin(avatar.time * 3.2f))
  val fleckCenter = Offset(top.x, top.y - 7.4f)
  val fleckColor = theme.flag
  if (theme.glow > 0f) {
    avatar.drawHalo(scope, fleckCenter, 6f, fleckColor, flare * 0.8f)
  }
  // With glow on, the alpha runs from 0.35 to 1.0 as flare goes from 0 to 1. With glow off it
  // stays at 0.85 and no halo is drawn.
  scope.drawPath(avatar.circlePath(fleckCenter, 1f), scaleAlpha(fleckColor, if (theme.glow > 0f) flare * 0.65f + 0.35f else 0.85f))
}

fun drawMouth(avatar: GraduateAvatar, scope: DrawScope) {
  val anchor = getAnchor(avatar)
  val mouthX = anchor.x + 11.5f
  // This is 13 units above the anchor, one unit higher than the head centre's offset of 12.
  val mouthY = anchor.y - getBaseOffsetY(avatar) - 1f
  val theme = avatar.theme
  scope.drawPath(avatar.roundRectPath(mouthX - 0.35f, mouthY - 3f, 0.7f, 3.0f), theme.scopeShade)
  val drawContext = scope.drawContext
  val canvasSize = drawContext.size
  drawContext.canvas.save()
  try {
    // The frame moves one unit above the top of the 3-unit post, so the ellipse and its small mast
    // are drawn around a local origin.
    drawContext.transform.translate(mouthX, mouthY - 4.0f)
    // The angle swings between -0.7 and -0.5 radians, roughly -40° to -29°, as the sine of
    // time·0.5 oscillates.
    drawContext.transform.rotate(
      Math.toDegrees((sin(avatar.time * 0.5f) * 0.1f - 0.6f).toDouble()).toFloat(),
      Offset.Zero,
    )
    scope.drawPath(avatar.ellipsePath(Offset.Zero, 6.4f, 2.6f), theme.dome)
    scope.drawPath(avatar.ellipsePath(Offset.Zero, 6.4f, 2.6f), theme.domeShade, style = Stroke(width = 0.5f))
    scope.drawPath(avatar.roundRectPath(-0.3f, -3.0f, 0.6f, 3.0f), theme.scopeShade)
    scope.drawPath(avatar.circlePath(Offset(0.0f, -3.2f), 0.6f), theme.scopeShade)
  } finally {
    drawContext.canvas.restore()
    // The saved size is put back along with the canvas state, so later drawing sees the same size
    // as before the transform.
    drawContext.size = canvasSize
  }
}

/**
 * Fills the dome with a radial highlight, then clips to the dome to draw meridian lines, a band
 * and its edges. Finally it adds an unclipped halo and a gloss spot.
 */
fun drawArms(avatar: GraduateAvatar, scope: DrawScope) {
  val head = getCenter(avatar)
  val radius = getHeadRadius(avatar)
  val shape = buildHeadPath(avatar)
  val stops = listOf(
    Color.White,
    avatar.theme.dome,
    avatar.theme.domeShade,
  )
  // With radius 12.5, the gradient centre sits 4.75 left of and 6.875 above the head centre, and
  // the gradient reaches 20 units.
  val origin = Offset(head.x - 0.38f * radius, head.y - 0.55f * radius)
  scope.drawPath(shape, Brush.radialGradient(stops, origin, radius * 1.6f))
  val staffAngle = getLimbPose(avatar).angle
  val drawContext = scope.drawContext
  val canvasSize = drawContext.size
  drawContext.canvas.save()
  try {
    drawContext.transform.clipPath(shape, ClipOp.Intersect)
    val nettle = Path()
    for (index in -4..4) {
      // Nine angles spaced π/4 apart cover a full turn and sit half a step (π/8) away from
      // staffAngle, so no meridian lands on the band's centre line.
      val blade = (index.toFloat() * (PI.toFloat() / 4f) + staffAngle) + (PI.toFloat() / 8f)
      // A positive cosine puts the curve's start on the lower half of the base ellipse, which is
      // the side facing the viewer. Meridians starting on the far half are skipped.
      if (cos(blade) <= 0.05f) {
        continue
      }
      val start = getPointOnCurve(avatar, blade, 0.0f)
      nettle.moveTo(start.x, start.y)
      for (step in 1..10) {
        // The meridians stop at t = 0.97 so they do not all meet in one point at the dome's top.
        val point = getPointOnCurve(avatar, blade, (step / 10.0f) * 0.97f)
        nettle.lineTo(point.x, point.y)
      }
    }
    // forceMoveTo starts a separate contour. Sweeping 0° to 180° in screen coordinates passes
    // through the bottom, so this draws the near half of a ring 1.72·radius wide at half the
    // dome's height.
    nettle.arcTo(
      Rect(
        left = head.x - 0.86f * radius,
        top = (head.y - radius * 0.5f) - 2.2f,
        right = head.x + 0.86f * radius,
        bottom = (head.y - radius * 0.5f) + 2.2f,
      ),
      startAngleDegrees = 0.0f,
      sweepAngleDegrees = 180.0f,
      forceMoveTo = true,
    )
    scope.drawPath(nettle, scaleAlpha(avatar.theme.domeShade, 0.6f), style = Stroke(width = 0.45f))
    // The band and its edges are drawn only while the staff angle faces mostly forward, using the
    // same cos > 0.1 test as the halo below.
    if (cos(staffAngle) > 0.1f) {
      val base = getPhaseScale(avatar)
      val bloom = buildWave(avatar, staffAngle)
      if (avatar.theme.glow > 0f) {
        scope.drawPath(bloom, avatar.theme.domeSlit)
      } else {
        val fillStops = listOf(
          avatar.theme.domeSlit,
          scaleAlpha(avatar.theme.ink, 0.9f),
        )
        scope.drawPath(bloom, Brush.linearGradient(fillStops, Offset(head.x, head.y - radius), head))
      }
      val spokes = Path()
      // The two edge curves use offsets of -base and +base and stop at t = 0.93, the same curves
      // buildWave uses, so the strokes trace the band's outline.
      for (direction in listOf(-1.0f, 1.0f)) {
        val spoke = direction * base + staffAngle
        val start = getPointOnCurve(avatar, spoke, 0.0f)
        spokes.moveTo(start.x, start.y)
        for (step in 1..10) {
          val point = getPointOnCurve(avatar, spoke, (step / 10.0f) * 0.93f)
          spokes.lineTo(point.x, point.y)
        }
      }
      scope.drawPath(spokes, avatar.theme.domeShade, style = Stroke(width = 1.1f))
    }
  } finally {
    drawContext.canvas.restore()
    drawContext.size = canvasSize
  }
  // The halo is drawn after the clip is restored, so it can spread past the dome's outline.
  if (avatar.theme.glow > 0f && cos(staffAngle) > 0.1f) {
    avatar.drawHalo(scope, getPointOnCurve(avatar, staffAngle, 0.45f), 14f, avatar.theme.domeSlit, avatar.theme.glow * 0.45f)
  }
  // The gloss spot sits up and to the left: with radius 12.5 it is centred 5.625 left and 7.75 up,
  // with radii 5.25 by 3.
  scope.drawPath(
    avatar.ellipsePath(
      Offset(
        head.x - radius * 0.45f,
        head.y - radius * 0.62f,
      ),
      radius * 0.42f,
      0.24f * radius,
    ),
    scaleAlpha(Color.White, 0.5f),
  )
}

/**
 * Draws a 24-wide, 12-tall block directly under the head centre, with a seam, a wider base strip,
 * an arched window and a round knob.
 */
fun drawHat(avatar: GraduateAvatar, scope: DrawScope) {
  val anchor = getAnchor(avatar)
  val ink = anchor.x
  val top = anchor.y
  val theme = avatar.theme
  // The block's top edge equals getCenter's y, because both subtract getBaseOffsetY from the
  // anchor.
  val bounds = Rect(ink - 12.0f, top - getBaseOffsetY(avatar), ink + 12.0f, top)
  val fabric = Brush.linearGradient(
    0.0f to theme.domeShade,
    0.35f to theme.dome,
    1.0f to theme.domeShade,
    start = Offset(bounds.left, 0.0f),
    end = Offset(bounds.right, 0.0f),
  )
  scope.drawPath(
    avatar.roundRectPath(bounds.left, bounds.top, bounds.right - bounds.left, bounds.bottom - bounds.top),
    fabric,
  )
  val seam = Path()
  seam.moveTo(bounds.left, bounds.top + 4f)
  seam.lineTo(bounds.right, bounds.top + 4f)
  scope.drawPath(seam, scaleAlpha(theme.domeShade, 0.7f), style = Stroke(width = 0.4f))
  scope.drawPath(avatar.roundRectPath(bounds.left - 1f, bounds.bottom - 2.4f, (bounds.right - bounds.left) + 2.0f, 2.4f), theme.rock)
  val fleck = theme.glow > 0f
  // The plate is 4.6 wide and 6 tall. Its lower 3.7 is a rounded rectangle, and the top 2.3 is
  // capped below by the half-circle.
  val plate = Rect(ink - 8.0f, top - 8.0f, (ink - 8.0f) + 4.6f, top - 2.0f)
  val plateShape = Path()
  plateShape.addPath(avatar.roundRectPath(plate.left, plate.top + 2.3f, plate.right - plate.left, (plate.bottom - plate.top) - 2.3f))
  val curve = (plate.right - plate.left) / 2.0f
  // The radius equals half the plate width (2.3). Sweeping 180° to 360° goes through the top, so
  // the half-circle's chord lines up with the rectangle's upper edge.
  plateShape.arcTo(
    Rect(
      left = plate.center.x - curve,
      top = (plate.top + 2.3f) - curve,
      right = plate.center.x + curve,
      bottom = (plate.top + 2.3f) + curve,
    ),
    startAngleDegrees = 180.0f,
    sweepAngleDegrees = 180.0f,
    forceMoveTo = true,
  )
  if (fleck) {
    avatar.drawHalo(scope, plate.center, 8f, theme.domeSlit, theme.glow * 0.5f)
  }
  scope.drawPath(plateShape, if (fleck) theme.domeSlit else scaleAlpha(theme.ink, 0.75f))
  val knot = Offset(ink + 5.0f, top - 6.4f)
  scope.drawPath(avatar.circlePath(knot, 2.1f), theme.domeShade)
  scope.drawPath(avatar.circlePath(knot, 1.5f), if (fleck) theme.domeSlit else theme.scope)
  scope.drawPath(avatar.circlePath(Offset(knot.x - 0.5f, knot.y - 0.5f), 0.5f), scaleAlpha(Color.White, 0.6f))
}

/**
 * Later calls paint over earlier ones. The back half of the ring goes before the dome so the dome
 * hides it, and the front half goes after so it overlaps.
 */
fun drawAll(avatar: GraduateAvatar, scope: DrawScope) {
  drawHair(avatar, scope)
  drawMoon(avatar, scope)
  drawHat(avatar, scope)
  drawEar(avatar, scope, false)
  drawArms(avatar, scope)
  drawEyes(avatar, scope)
  drawStand(avatar, scope)
  drawEar(avatar, scope, true)
  drawMouth(avatar, scope)
}

/**
 * Paints a large tapered backdrop from 10 units above baseY down to 44 below it. It adds a darker
 * right-hand face, four short slanted strokes, a light strip along the flat top and five stepped
 * ledges.
 */
fun drawHair(avatar: GraduateAvatar, scope: DrawScope) {
  val anchor = getAnchor(avatar)
  val left = anchor.x
  val top = anchor.y
  val theme = avatar.theme
  val shell = Path().apply {
    // The outline's top vertices at left-15 and left+16 match the light strip drawn later, which
    // is 31 wide starting at left-15.
    moveTo(left - 27f, avatar.baseY + 44.0f)
    lineTo(left - 21f, top + 9f)
    lineTo(left - 15f, top + 1f)
    lineTo(left + 16f, top)
    lineTo(left + 22f, top + 8f)
    lineTo(left + 29f, avatar.baseY + 44.0f)
    close()
  }
  // This vertical gradient ends at baseY+36, so the last 8 units of the shape take the darkest
  // colour.
  val braid = Brush.linearGradient(
    listOf(
      theme.rockLight,
      theme.rock,
      theme.rockShade,
    ),
    start = anchor,
    end = Offset(left, avatar.baseY + 36.0f),
  )
  scope.drawPath(shell, braid)
  val shadowShell = Path().apply {
    moveTo(left + 5f, top + 0.5f)
    lineTo(left + 16f, top)
    lineTo(left + 22f, top + 8f)
    lineTo(left + 29f, avatar.baseY + 44.0f)
    lineTo(left + 8f, avatar.baseY + 44.0f)
    close()
  }
  scope.drawPath(shadowShell, scaleAlpha(theme.rockShade, 0.75f))
  val cornrows = Path()
  // The four strokes sit 7 apart starting 12 below the top, and each starts 0.6 further right and
  // ends 1 further right than the one above.
  repeat(4) { step ->
    val row = top + 12.0f + step * 7f
    cornrows.moveTo((left - 18f) + 0.6f * step, row)
    cornrows.lineTo(left - 8f + step, row - 1.4f)
  }
  scope.drawPath(cornrows, scaleAlpha(theme.rockShade, 0.6f), style = Stroke(width = 0.6f))
  scope.drawPath(avatar.roundRectPath(left - 15f, top - 1.2f, 31f, 1.8f), scaleAlpha(theme.snow, 0.85f))
  // Each ledge is 5.6 by 1.6 and steps 1.4 right and 4.4 down from the one before, with a 0.9-tall
  // dark strip under it.
  repeat(5) { step ->
    val tuft = Rect(
      left = (left - 22f) + 1.4f * step,
      top = top + 4f + 4.4f * step,
      right = ((left - 22f) + 1.4f * step) + 5.6f,
      bottom = (top + 4f + 4.4f * step) + 1.6f,
    )
    scope.drawPath(avatar.rectPath(tuft, 0.5f), theme.rockLight)
    scope.drawPath(avatar.roundRectPath(tuft.left, tuft.bottom, tuft.right - tuft.left, 0.9f), theme.rockShade)
  }
}

/**
 * Draws a capped tube that pivots at the 0.4 point of the staff curve. First comes a clipped
 * shadow on the dome. Then the tube is drawn in a local frame rotated to the limb direction,
 * clipped to the band plus the area in front of the pivot.
 */
fun drawStand(avatar: GraduateAvatar, scope: DrawScope) {
  val limb = getLimbPose(avatar)
  val stroke = getPointOnCurve(avatar, limb.angle, 0.4f)
  val gripX = limb.tip.x
  val gripY = limb.tip.y
  // The tube's length scales with reach, the projected length of the unit direction, so a
  // foreshortened pose draws a shorter tube.
  val reach = hypot(gripX, gripY)
  val yaw = atan2(gripY, gripX)
  val tilt = yaw.toDouble()
  val thickness = max(limb.thickness, 0.15f)
  // At reach 1 the tube runs from -5 to 16.5, with the wider front section starting at 12.
  val length = 16.5f * reach
  val tail = -5 * reach
  val breadth = 12 * reach
  // tabDown picks which side of the tube gets the light edge of the gradients, and tabDirection
  // picks which side the small posts and the lower tube sit on. Both flip as the tilt turns.
  val tabDown = if (cos(tilt).toFloat() * 0.8f - sin(tilt).toFloat() * 0.6f > 0f) -1f else 1f
  val tabDirection = if (cos(tilt).toFloat() < 0f) 1f else -1f
  val theme = avatar.theme
  // The shadow reuses the tube's outline from 0 to length, rotated to yaw and moved to the pivot.
  val shaftBody = rotatePath(buildBottomArc(0.0f, length, 2.95f, thickness), stroke, yaw)
  val brow = buildHeadPath(avatar)
  val drawContext = scope.drawContext
  val canvasSize = drawContext.size
  drawContext.canvas.save()
  try {
    drawContext.transform.clipPath(brow, ClipOp.Intersect)
    scope.drawPath(avatar.scalePath(shaftBody, 1.8f, 2.2f), scaleAlpha(theme.ink, if (avatar.isNight) 0.3f else 0.16f))
  } finally {
    drawContext.canvas.restore()
    drawContext.size = canvasSize
  }
  // Area right of the eyepiece; joined with the dome slit it limits where the telescope shows.
  val shaft = Path().apply {
    moveTo(0.0f, -40.0f)
    lineTo(60.0f, -40.0f)
    lineTo(60.0f, 40.0f)
    lineTo(0.0f, 40.0f)
    lineTo(0.0f, 2.5f)
    // With forceMoveTo false, the arc from 90° through 180° bulges left, following the rounded
    // back cap of the tube before the path closes.
    arcTo(Rect(left = -2.5f * thickness, top = -2.5f, right = thickness * 2.5f, bottom = 2.5f), 90.0f, 180.0f, false)
    close()
  }
  val shaftShade = lerp(theme.scopeShade, theme.ink, 0.35f)
  // A point is drawn if it lies in the band or in the region in front of the tube's back cap.
  val shaftShape = Path.combine(PathOperation.Union, buildWave(avatar, limb.angle), rotatePath(shaft, stroke, yaw))
  val shaftContext = scope.drawContext
  val shaftSize = shaftContext.size
  shaftContext.canvas.save()
  try {
    shaftContext.transform.clipPath(shaftShape, ClipOp.Intersect)
    val seam = Path()
    seam.moveTo(stroke.x, stroke.y)
    val edge = getPointOnCurve(avatar, limb.angle, 0.08f)
    seam.lineTo(edge.x, edge.y)
    scope.drawPath(
      seam,
      scaleAlpha(theme.ink, 0.55f),
      style = Stroke(width = 2.0f, cap = StrokeCap.Round),
    )
    val iconContext = scope.drawContext
    val iconSize = iconContext.size
    iconContext.canvas.save()
    try {
      // From here on, x runs along the tube from the pivot and y runs across it, so every shape
      // below is built around the axis.
      iconContext.transform.translate(stroke.x, stroke.y)
      iconContext.transform.rotate(Math.toDegrees(tilt).toFloat(), Offset.Zero)
      val shade = buildBottomArc(tail, breadth, 2.5f, thickness)
      // If tabDown is -1, the gradient runs from y = -2.5 to y = 2.5, lightest at the top. If
      // tabDown is 1, it runs the other way.
      val tabTop = tabDown * 2.5f
      val tabBottom = -tabDown
      val texture = Brush.linearGradient(
        0.0f to lerp(theme.scope, Color.White, 0.15f),
        0.2f to lerp(theme.scope, Color.White, 0.4f),
        0.48f to theme.scope,
        0.82f to theme.scopeShade,
        1.0f to shaftShade,
        start = Offset(0.0f, tabTop),
        end = Offset(0.0f, tabBottom * 2.5f),
      )
      scope.drawPath(shade, texture)
      // The highlight sits halfway toward the lit edge and is inset one unit from each end of the
      // rear section.
      scope.drawPath(avatar.roundRectPath(tail + 1f, tabTop * 0.5f - 0.25f, breadth - tail - 2f, 0.5f), scaleAlpha(Color.White, 0.5f))
      // The ridges use a half-height of 2.7, slightly more than the rear section's 2.5, so they
      // stand out from its edge.
      for (ridge in listOf(2.5f, 8.0f)) {
        val ridgeX = ridge * reach
        scope.drawPath(buildSemiArc(ridgeX, 2.7f, thickness), shaftShade, style = Stroke(width = 1.0f))
        scope.drawPath(buildSemiArc(ridgeX - 0.6f, 2.6f, thickness), scaleAlpha(Color.White, 0.35f), style = Stroke(width = 0.35f))
      }
      val ties = 3.8f * tabDirection
      // Each post spans from 2.0 to 3.8 units off the axis on the tabDirection side, so its height
      // is 1.8.
      for (tie in listOf(4.6f, 7.8f)) {
        val tether = tabDirection * 2.5f * 0.8f
        scope.drawPath(avatar.roundRectPath((tie * reach) - 0.4f, min(ties, tether), 0.8f, abs(ties - tether)), shaftShade)
      }
      val soleEnd = 9 * reach
      val soleCurve = avatar.scalePath(buildBottomArc(reach * 3.6f, soleEnd, 0.85f, thickness), 0.0f, ties)
      val soleSpread = tabDown * 0.85f
      val soleTexture = Brush.linearGradient(
        listOf(
          lerp(theme.scope, Color.White, 0.35f),
          theme.scopeShade,
        ),
        start = Offset(0.0f, ties + soleSpread),
        end = Offset(0.0f, ties - soleSpread),
      )
      scope.drawPath(soleCurve, soleTexture)
      scope.drawPath(avatar.ellipsePath(Offset(soleEnd, ties), thickness * 1.7f, 1.7f), scaleAlpha(theme.ink, 0.85f))
      val bellyTexture = Brush.linearGradient(
        listOf(
          lerp(theme.scopeShade, Color.White, 0.3f),
          theme.scopeShade,
          shaftShade,
        ),
        start = Offset(0.0f, tabDown * 2.95f),
        end = Offset(0.0f, tabBottom * 2.95f),
      )
      scope.drawPath(buildBottomArc(breadth, length, 2.95f, thickness), bellyTexture)
      scope.drawPath(buildSemiArc(breadth, 2.75f, thickness), scaleAlpha(Color.White, 0.4f), style = Stroke(width = 0.5f))
      val pointsAt = Offset(length, 0.0f)
      // The lens-rim ellipse's half-height is 5.9, twice the front section's half-height of 2.95.
      // The dark inner ellipse uses 4.425, 1.5 times it.
      val lensRadius = 2f * 2.95f
      scope.drawPath(avatar.ellipsePath(pointsAt, lensRadius * thickness, lensRadius), theme.dome)
      val cutaway = Brush.linearGradient(
        listOf(
          lerp(theme.ink, theme.scopeShade, 0.3f),
          theme.ink,
        ),
        start = Offset(length, -2.95f),
        end = Offset(length, 2.95f),
      )
      scope.drawPath(avatar.ellipsePath(pointsAt, 4.425f * thickness, 4.425f), cutaway)
      val flap = thickness * 2.95f * 0.5f
      val opening = Path()
      // The 200° to 260° sweep is the upper-left part of a small ellipse on the lens, which is
      // stroked as a glint.
      opening.arcTo(
        Rect(
          left = length - flap,
          top = -1.475f,
          right = length + flap,
          bottom = 1.475f,
        ),
        startAngleDegrees = 200.0f,
        sweepAngleDegrees = 60.0f,
        forceMoveTo = true,
      )
      scope.drawPath(
        opening,
        if (avatar.isNight) theme.domeSlit else scaleAlpha(Color.White, 0.75f),
        style = Stroke(width = 0.6f, cap = StrokeCap.Round),
      )
      // The width floor of 0.5 keeps the back cap visible when the depth value is small.
      scope.drawPath(avatar.ellipsePath(Offset.Zero, max(thickness, 0.5f) * 2.6f, 2.6f), shaftShade)
      scope.drawPath(
        avatar.ellipsePath(
          Offset(-0.2f, -0.3f),
          max(thickness, 0.5f) * 1.0f,
          1.0f,
        ),
        lerp(theme.scope, Color.White, 0.45f),
      )
      val spark = avatar.pulse(avatar.phaseOffset(10.85), 0.1f, 0.5f, 0.7f)
      // The star is skipped while the pulse is near zero.
      if (spark > 0.02f) {
        scope.drawPath(
          avatar.starPath(Offset(length + 0.6f, -1.1800001f), 3 * spark),
          theme.sparkle,
        )
      }
    } finally {
      iconContext.canvas.restore()
      iconContext.size = iconSize
    }
  } finally {
    shaftContext.canvas.restore()
    shaftContext.size = shaftSize
  }
}

/**
 * Draws half of a 29-by-6.4 ring around the head just below its centre, with a fainter copy and
 * nine upward ticks. front chooses the lower half, drawn after the dome, or the upper half, drawn
 * before it.
 */
fun drawEar(avatar: GraduateAvatar, scope: DrawScope, front: Boolean) {
  val head = getCenter(avatar)
  val hinge = Offset(head.x, head.y + 0.5f)
  val hingeX = hinge.x
  val hingeY = hinge.y
  val outline = Path()
  // In screen coordinates, a sweep from 0° passes through the bottom and a sweep from 180° passes
  // through the top.
  outline.arcTo(
    Rect(
      left = hingeX - 14.5f,
      top = hingeY - 3.2f,
      right = hingeX + 14.5f,
      bottom = hingeY + 3.2f,
    ),
    startAngleDegrees = if (front) 0.0f else 180.0f,
    sweepAngleDegrees = 180.0f,
    forceMoveTo = true,
  )
  val theme = avatar.theme
  scope.drawPath(outline, theme.rockShade, style = Stroke(width = 1.2f))
  val creases = scaleAlpha(theme.scopeShade, if (front) 0.9f else 0.5f)
  scope.drawPath(avatar.scalePath(outline, 0.0f, -3.0f), creases, style = Stroke(width = 0.55f))
  val picks = Path()
  for (index in 0..8) {
    // The tick angles step by π/8 across the same half as the arc, so each tick starts on the
    // stroked edge.
    val pick = (if (front) 0.0f else PI.toFloat()) + (index / 8.0f) * PI.toFloat()
    val tipX = hingeX + cos(pick) * 14.5f
    val tipY = hingeY + sin(pick) * 3.2f
    picks.moveTo(tipX, tipY)
    picks.lineTo(tipX, tipY - 3f)
  }
  scope.drawPath(picks, creases, style = Stroke(width = 0.45f))
}

fun getBobOffset(avatar: GraduateAvatar): Float {
  return avatar.pulse(avatar.phaseOffset(1.4), 1.2f, 1.4f, 9.8f)
}

fun getCenter(avatar: GraduateAvatar): Offset {
  val anchor = getAnchor(avatar)
  return Offset(anchor.x, anchor.y - getBaseOffsetY(avatar))
}

/**
 * Builds two contours. The first is the top semicircle of the given radius, filled up to its
 * chord. The second, started by forceMoveTo, is the lower half of a flat ellipse 3 units deep. The
 * result is a dome with a shallow lip, used both as a fill and as a clip.
 */
fun buildHeadPath(avatar: GraduateAvatar): Path {
  val center = getCenter(avatar)
  val radius = getHeadRadius(avatar)
  return Path().apply {
    moveTo(center.x - radius, center.y)
    arcTo(
      Rect(
        left = center.x - radius,
        top = center.y - radius,
        right = center.x + radius,
        bottom = center.y + radius,
      ),
      startAngleDegrees = 180.0f,
      sweepAngleDegrees = 180.0f,
      forceMoveTo = false,
    )
    arcTo(
      Rect(
        left = center.x - radius,
        top = center.y - 3f,
        right = center.x + radius,
        bottom = center.y + 3f,
      ),
      startAngleDegrees = 0.0f,
      sweepAngleDegrees = 180.0f,
      forceMoveTo = true,
    )
    close()
  }
}

/**
 * A constant that ignores the avatar. The start points in getPointOnCurve assume this radius for
 * the base ellipse.
 */
fun getHeadRadius(avatar: GraduateAvatar): Float {
  return 12.5f
}

fun getBaseOffsetY(avatar: GraduateAvatar): Float {
  return 12.0f
}

fun getAnchor(avatar: GraduateAvatar): Offset {
  return Offset(avatar.xAt(0.86f), avatar.baseY - 10.0f)
}

/**
 * Builds a unit direction from a horizontal angle bow and a vertical part dip. It tilts that
 * direction by the angle whose sine is 0.24 and converts it to a clamped yaw and pitch. It then
 * re-projects it, returning the yaw as angle, the screen-plane part as tip and the depth part as
 * thickness.
 */
fun getLimbPose(avatar: GraduateAvatar): AuthRepository {
  val head = getCenter(avatar)
  val headCenter = Offset(head.x, head.y - getHeadRadius(avatar) * 0.5f)
  val curvePhase = GraduateAvatar.stops[0]
  val extendPhase = GraduateAvatar.stops[1]
  // holdBlend is the eased form of (phase - 1) / 0.8.
  val holdBlend = avatar.easeIn((avatar.phaseOffset(10.4) - 1f) / 0.8f)
  val idleYaw = angleBetween(headCenter, Offset(avatar.xAt(curvePhase.opacity), avatar.baseY - curvePhase.size))
  val aimYaw = idleYaw + (angleBetween(headCenter, Offset(avatar.xAt(extendPhase.opacity), avatar.baseY - extendPhase.size)) - idleYaw) * holdBlend
  val guideYaw = sin(avatar.time * 0.42f) * 0.7f + 1.75f
  val tracking = getBobOffset(avatar)
  val coupling = getSway(avatar)
  val aligned = guideYaw + (angleBetween(headCenter, avatar.headPosition) - guideYaw) * tracking
  val idleDip = sin(avatar.time * 0.55f + 1f) * 0.2f + 0.42f
  val dip = idleDip + (holdBlend * 0.2f * coupling + 0.36f - idleDip) * max(tracking, coupling)
  // 0.24² is 0.0576, so raise is the matching cosine, about 0.9708, and the pair forms a rotation.
  val raise = sqrt(1f - 0.0576f)
  // dip must stay within -1 to 1 for the square root to be defined.
  val drop = sqrt(1f - dip * dip)
  val bow = aligned + (aimYaw - aligned) * coupling
  val tipX = sin(bow) * drop * raise + dip * 0.24f
  val tipY = dip * raise - sin(bow) * drop * 0.24f
  // The yaw is clamped to ±1.2 radians and the pitch to 0.3–1.3.
  val elbowYaw = atan2(drop * cos(bow), tipY).coerceIn(-1.2f, 1.2f)
  val elbowPitch = asin(tipX.coerceIn(-1.0f, 1.0f)).coerceIn(0.3f, 1.3f)
  val pitchSin = sin(elbowPitch)
  val forward = cos(elbowPitch) * cos(elbowYaw)
  // With yaw 0 and pitch 0.3, tip is (0, 0.229 - 0.287) = (0, -0.058) and thickness is about
  // 0.998, so the tube is drawn short with nearly round caps.
  return AuthRepository(
    angle = elbowYaw,
    tip = Offset(cos(elbowPitch) * sin(elbowYaw), forward * 0.24f - pitchSin * raise),
    thickness = pitchSin * 0.24f + forward * raise,
  )
}

fun getSway(avatar: GraduateAvatar): Float {
  return avatar.pulse(avatar.phaseOffset(9.5), 0.8f, 1.2f, 4.6f)
}

fun getSpread(avatar: GraduateAvatar): Float {
  // If both pulses are 0, this gives 0.55 and getPhaseScale gives 0.1745. If the larger pulse is
  // 1, this gives 1.0 and getPhaseScale gives 0.26.
  return max(getBobOffset(avatar), getSway(avatar)) * 0.45f + 0.55f
}

fun getPhaseScale(avatar: GraduateAvatar): Float {
  return getSpread(avatar) * 0.19f + 0.07f
}

// Point at t on a quadratic curve from the head's rim (at the given angle) toward the head's top.
fun getPointOnCurve(avatar: GraduateAvatar, curve: Float, t: Float): Offset {
  val head = getCenter(avatar)
  val ink = head.x
  val top = head.y
  val radius = getHeadRadius(avatar)
  // The start point lies on the base ellipse, whose half-widths are the radius and 3, so it
  // matches the lip of buildHeadPath. At curve 0 with t = 0.5, the point is (x, y - 7.25).
  val entry = Offset(ink + radius * sin(curve), top + 3f * cos(curve))
  val tip = Offset(ink, top - getHeadRadius(avatar))
  val bend = Offset(ink + getHeadRadius(avatar) * sin(curve) * 1.02f, top - getHeadRadius(avatar) * 0.78f)
  val fade = 1.0f - t
  return Offset(
    fade * fade * entry.x + 2.0f * fade * t * bend.x + t * t * tip.x,
    fade * fade * entry.y + 2.0f * fade * t * bend.y + t * t * tip.y,
  )
}

/**
 * Makes a capsule from left to right with half-height half. Its end caps are ellipses with
 * horizontal radius ratio·half: ratio 1 gives round caps, and smaller values flatten them.
 */
private fun buildBottomArc(left: Float, right: Float, half: Float, ratio: Float): Path {
  return Path().apply {
    moveTo(left, -half)
    lineTo(right, -half)
    arcTo(
      Rect(
        left = right - ratio * half,
        top = -half,
        right = right + ratio * half,
        bottom = half,
      ),
      startAngleDegrees = -90.0f,
      sweepAngleDegrees = 180.0f,
      forceMoveTo = false,
    )
    lineTo(left, half)
    arcTo(
      Rect(
        left = left - ratio * half,
        top = -half,
        right = left + ratio * half,
        bottom = half,
      ),
      startAngleDegrees = 90.0f,
      sweepAngleDegrees = 180.0f,
      forceMoveTo = false,
    )
    close()
  }
}

/**
 * An open left half of an ellipse in its own contour, meant to be stroked as a ring line.
 */
private fun buildSemiArc(centre: Float, half: Float, ratio: Float): Path {
  return Path().apply {
    arcTo(
      Rect(
        left = centre - ratio * half,
        top = -half,
        right = centre + ratio * half,
        bottom = half,
      ),
      startAngleDegrees = 90.0f,
      sweepAngleDegrees = 180.0f,
      forceMoveTo = true,
    )
  }
}

// Closed band between the two curves at curve - spread and curve + spread.
fun buildWave(avatar: GraduateAvatar, curve: Float): Path {
  val outline = Path()
  val sweep = getPhaseScale(avatar)
  val entry = getPointOnCurve(avatar, curve - sweep, 0.0f)
  outline.moveTo(entry.x, entry.y)
  for (step in 1..10) {
    val edge = getPointOnCurve(avatar, curve - sweep, (step / 10.0f) * 0.93f)
    outline.lineTo(edge.x, edge.y)
  }
  // The second edge is walked in reverse so the outline runs up one side and down the other
  // without crossing itself.
  for (step in 10 downTo 0) {
    val edge = getPointOnCurve(avatar, sweep + curve, (step / 10.0f) * 0.93f)
    outline.lineTo(edge.x, edge.y)
  }
  outline.close()
  return outline
}
