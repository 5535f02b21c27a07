/*
 * Extension functions on MotivationScene that paint small animated props into a Compose DrawScope,
 * each rebuilding its shapes from the scene clock on every call. Positions come from scene values
 * such as groundY, centerX(), swing and base anchors, and colours from theme. Several draws return
 * early at night or outside a time window from timeSince. drawSignboard and drawStars both place
 * their shapes from computeAnchor. Later paths paint over earlier ones, both inside a function and
 * across the order in which the scene calls these.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Draws only by day and while recency lies strictly between 0 and 2.3; lead blends head toward
 * body over the first unit, and trail then blends that point toward the tail over the next 1.3.
 */
fun MotivationScene.drawSwayingSerpent(scope: DrawScope) {
  if (isNight()) return
  val recency = timeSince(12.5)
  // The negated form also returns when recency is NaN, because both comparisons are then false.
  if (!(recency > 0f && recency < 2.3f)) return
  val swing = swingPoint()
  val headAnchor = swing + Offset(48f, -24f)
  val tailAnchor = swing + Offset(-44f, -36f)
  val bodyAnchor =
    Offset(swing.x + sin(recency * 2.3f) * 7f, swing.y - 6f + 3f * sin(recency * 2.3f * 2f))
  // At recency 1.65 lead is fed 1.65 and trail is fed 0.5, so the body-to-tail leg is half way
  // through its input.
  val lead = easeInOut(recency / 1.0f)
  val trail = easeInOut((recency - 1.0f) / 1.3f)
  // Glide from the head anchor toward the body, then on toward the tail.
  val midway =
    Offset(
      headAnchor.x + (bodyAnchor.x - headAnchor.x) * lead,
      headAnchor.y + (bodyAnchor.y - headAnchor.y) * lead,
    )
  val head =
    Offset(
      midway.x + (tailAnchor.x - midway.x) * trail,
      midway.y + (tailAnchor.y - midway.y) * trail,
    )
  // The shape faces +1 only once lead has finished (at least 0.95), trail has barely started (at
  // most 0.05) and cos is non-negative; every other case mirrors it.
  val orientation =
    if (!(trail > 0.05f) && !(lead < 0.95f) && cos(recency * 2.3f) >= 0f) 1f else -1f
  // abs(sin) keeps glint in 0..1, so the two highlight heights range over 0.4..2.8 and 0.4..2.4.
  val glint = abs(sin(time * 42f))

  // Translating first and then scaling about Offset.Zero mirrors the shapes about the head point
  // itself, with a vertical bob of at most 0.4.
  scope.withTransform({
    translate(head.x, head.y + sin(time * 9f) * 0.4f)
    scale(orientation, 1f, Offset.Zero)
  }) {
    drawPath(
      ellipse(Offset(-0.5f, -1.6f), 2.4f, 0.4f + 2.4f * glint),
      Color.White.scaleAlpha(0.75f),
    )
    drawPath(
      ellipse(Offset(0.6f, -1.5f), 2.0f, 0.4f + 2.0f * glint),
      Color.White.scaleAlpha(0.6f),
    )
    drawPath(ellipse(Offset.Zero, 3.8f, 2.6f), theme.accent)
    drawPath(rect(-0.7f, -1.2f, 0.6f, 2.4f), theme.shadow)
    drawPath(rect(0.5f, -1.1f, 0.5f, 2.2f), theme.shadow)
    drawPath(circle(Offset(1.9f, -0.1f), 0.9f), theme.shadow)
  }
}

/**
 * Three ripple strokes drift right, each with its own phase; span is width plus 80 and 40 is
 * subtracted, so for width 320 the wrapped x can run from -40 up to 360.
 */
fun MotivationScene.drawRipples(scope: DrawScope) {
  if (isNight()) return
  val span = size.width + 80f
  repeat(3) { index ->
    val offset = index.toFloat()
    val leftX = mod(time * 7f + 13f * offset, span) - 40f
    val baseY = groundY - 94f + offset * 5f + sin(time * 0.8f + offset) * 2f
    val bob = sin(time * 7f + offset * 1.3f) * 2.2f
    // Two quadratic curves meet at (leftX, baseY); the outer ends sit 3 to each side and move by
    // half of bob, at most 1.1.
    val ripple =
      Path().apply {
        moveTo(leftX - 3f, baseY - 1f - bob * 0.5f)
        quadraticBezierTo(leftX - 1.6f, baseY - 1.6f, leftX, baseY)
        quadraticBezierTo(leftX + 1.6f, baseY - 1.6f, leftX + 3f, baseY - 1f - bob * 0.5f)
      }
    scope.drawPath(
      ripple,
      theme.shadow.scaleAlpha(0.5f),
      style = Stroke(width = 0.7f, cap = StrokeCap.Round),
    )
  }
}

/**
 * The card is 5.2 wide and 18 tall, hanging below computeAnchor.
 */
fun MotivationScene.drawSignboard(scope: DrawScope) {
  val anchor = computeAnchor()
  val card =
    Rect(anchor.x - 2.6f, anchor.y, anchor.x + 2.6f, anchor.y + 18f)
  scope.drawPath(
    rect(card.left, card.top, card.width, card.height),
    theme.frame,
  )
  scope.drawPath(
    rect(card.right - 1.6f, card.top, 1.6f, card.height),
    theme.wood.scaleAlpha(0.35f),
  )
  val grain =
    Path().apply {
      // Grain lines fall at top+3, 6.4, 9.8 and 13.2.
      repeat(4) { row ->
        val y = card.top + 3f + row * 3.4f
        moveTo(card.left, y)
        lineTo(card.right, y)
      }
    }
  scope.drawPath(grain, theme.wood.scaleAlpha(0.3f), style = Stroke(0.4f))
  // The 6.8-wide cap spans anchor.y-1.6 to anchor.y+0.4 and is drawn last, so it covers the card's
  // top edge.
  scope.drawPath(
    roundRect(anchor.x - 3.4f, anchor.y - 1.6f, 6.8f, 2f, 0.6f),
    theme.knot,
  )
}

/**
 * Twelve flowers are placed across the width by random(index, 81); any within 20 of pivotX or 9 of
 * the swing anchor's x is skipped.
 */
fun MotivationScene.drawBubbles(scope: DrawScope) {
  repeat(12) { index ->
    val x = size.width * random(index, 81)
    if (abs(x - pivotX) > 20f) {
      if (abs(x - swingAnchor().x) > 9f) {
        val baseY = groundY + 8f + random(index, 82) * 32f
        val nose = Offset(sin(time * 1.4f + index) * 0.8f + x, baseY - 3.6f)
        val trail =
          Path().apply {
            moveTo(x, baseY)
            quadraticBezierTo(x - 0.6f, baseY - 1.8f, nose.x, nose.y)
          }
        scope.drawPath(trail, theme.paper, style = Stroke(0.5f))
        repeat(5) { petalIndex ->
          val angle = PI.toFloat() * 2f * petalIndex / 5f + 0.3f
          val offset = Offset(
            nose.x + cos(angle) * 1.1f,
            nose.y + sin(angle) * 1.1f,
          )
          scope.drawPath(
            circle(offset, 0.75f),
            Color.White.scaleAlpha(if (isNight()) 0.55f else 0.95f),
          )
        }
        // The centre dot is drawn after the petals so it sits over them.
        scope.drawPath(circle(nose, 0.6f), theme.accent)
      }
    }
  }
}

/**
 * Three pieces staggered by 0.2 fall at 15 per unit of age until endY, with fade from
 * progress(15.0, 0.4) and nothing drawn once fade is at most 0.01.
 */
fun MotivationScene.drawSparks(scope: DrawScope) {
  val age = timeSince(9.6)
  if (age <= 0f) return
  val fade = 1f - progress(15.0, 0.4)
  if (fade <= 0.01f) return
  repeat(3) { index ->
    val childAge = age - index * 0.2f
    // return@repeat skips only this piece; later indices are still drawn.
    if (childAge <= 0f) return@repeat
    val start =
      Offset(
        x = centerX() + 3f + index * 6f,
        y = groundY - 27f + index * 3f,
      )
    // For index 0 the fall is 33 long (groundY-27 to groundY+6), so duration is 2.2.
    val endY = groundY + 6f + 3.5f * index
    val duration = (endY - start.y) / 15f
    // Clamping to duration freezes the sideways drift once the piece lands.
    val drop = minOf(childAge, duration)
    val point =
      Offset(
        x = start.x + sin(drop * 3.1f + index) * 6f - drop * 3f,
        y = minOf(start.y + childAge * 15f, endY),
      )
    // While falling the piece rocks with sin; after landing it rests at a fixed 1.4 + 0.4·index
    // rad.
    val angle =
      if (childAge < duration) sin(drop * 3.1f + index + 1.2f) * 0.8f else 1.4f + index * 0.4f
    scope.withTransform({
      translate(point.x, point.y)
      // Compose rotate takes degrees, hence toDegrees on the radian angle.
      rotate(toDegrees(angle), Offset.Zero)
    }) {
      drawPath(
        ellipse(Offset.Zero, 3.6f, 1.7f),
        theme.wire.scaleAlpha(fade),
      )
      val hairline =
        Path().apply {
          moveTo(-1.6f, 0f)
          lineTo(1.6f, 0f)
        }
      drawPath(
        hairline,
        theme.wireHighlight.scaleAlpha(fade),
        style = Stroke(0.3f),
      )
    }
  }
}

/**
 * The stand is 1 wider than frame on each side, 0.8 below it and 1.8 tall.
 */
fun MotivationScene.drawPlatform(
  frame: Rect,
  scope: DrawScope,
) {
  val stand =
    Rect(
      left = frame.left - 1f,
      top = frame.bottom + 0.8f,
      right = frame.right + 1f,
      bottom = frame.bottom + 0.8f + 1.8f,
    )
  // Reading palette[0] needs a non-empty palette.
  val studs = listOf(theme.sky, theme.accent, theme.palette[0])
  repeat(4) { index ->
    val x = stand.left + 1.2f + index * (stand.width - 2.4f) / 3f
    scope.drawPath(circle(Offset(x, stand.top - 0.4f), 0.75f), theme.wire)
    scope.drawPath(
      circle(Offset(x, stand.top - 1f), 0.7f),
      studs[index % studs.size],
    )
  }
  // The outline is drawn last, over the lower parts of the studs.
  scope.drawPath(
    roundRectFromRect(stand, 0.5f),
    theme.outline,
  )
}

fun MotivationScene.drawDrips(scope: DrawScope) {
  // Time a drop needs to fall from the rim down to the landing height.
  val fall = sqrt(2f * (landingY() - (groundY - 21f)) / 250f)
  val age = timeSince(9.6) - fall
  if (!(age > 0f && age < 0.5f)) return
  val progress = age / 0.5f
  val origin = Offset(centerX() + 11f, landingY() + ropeLength() * 0.9f)
  // Four drops, two mirrored per side; index 0 travels 3 and index 1 travels 6, growing from
  // radius 1.1 to 2.6 while alpha falls from 0.7 to 0.
  listOf(-1f, 1f).forEach { side ->
    repeat(2) { index ->
      val drop =
        Offset(
          x = origin.x + (3f + 3f * index) * progress * side,
          y = origin.y - 1.4f * progress - index * 0.5f,
        )
      scope.drawPath(
        circle(drop, 1.1f + 1.5f * progress),
        theme.drip.scaleAlpha(0.7f * (1f - progress)),
      )
    }
  }
}

fun MotivationScene.drawPennant(
  pole: Offset,
  scope: DrawScope,
) {
  scope.drawPath(
    rect(pole.x - 0.3f, pole.y - 7f, 0.6f, 7f),
    theme.wood,
  )
  // Flutter of ±0.9 raises the upper control point while lowering the tip and lower control point,
  // so the flag's edges move against each other.
  val flutter = sin(time * 3.4f) * 0.9f
  scope.drawPath(
    Path().apply {
      moveTo(pole.x + 0.3f, pole.y - 7f)
      quadraticBezierTo(pole.x + 3.4f, pole.y - 7.8f - flutter, pole.x + 6.5f, pole.y - 5.4f + flutter)
      quadraticBezierTo(pole.x + 3.4f, pole.y - 4f + flutter, pole.x + 0.3f, pole.y - 3.6f)
      close()
    },
    theme.flag,
  )
}

/**
 * Six glows, spaced by index/6 in phase, rise 26 and drift 18 per cycle, growing from radius 1.4
 * to 5.8. Alpha reaches 0 at the end of a cycle, so the jump back is not seen.
 */
fun MotivationScene.drawStars(scope: DrawScope) {
  val anchor = computeAnchor()
  repeat(6) { index ->
    val offset = mod(time * 0.3f + index / 6f, 1f)
    val center =
      Offset(
        x = anchor.x + 1f + offset * 18f + sin(time * 0.9f + index) * 2f,
        y = anchor.y - 2f - offset * 26f,
      )
    scope.drawPath(
      circle(center, 1.4f + offset * 4.4f),
      theme.glow.scaleAlpha((if (isNight()) 0.3f else 0.6f) * (1f - offset)),
    )
  }
}

fun MotivationScene.drawLantern(scope: DrawScope) {
  val post =
    Offset(
      x = centerX() - 12f + sin(time * 0.7f) * 0.6f,
      y = groundY - 19f,
    )
  // The two sines sum to at most ±0.2 rad.
  val tilt = sin(time * 1.7f) * 0.15f + sin(time * 0.6f + 1f) * 0.05f
  scope.withTransform({
    translate(post.x, post.y)
    rotate(toDegrees(tilt), Offset.Zero)
  }) {
    drawPath(
      rect(-0.3f, -2f, 0.6f, 2f + 15f),
      theme.wood,
    )
    val lamp =
      Path().apply {
        fillType = PathFillType.NonZero
        addRect(Rect(-4.2f, 14.6f, 4.2f, 22f))
        addRect(Rect(-1.9f, 16.6f, 1.9f, 19.8f))
      }
    drawPath(lamp, theme.shadow.scaleAlpha(0.85f))
    val handle = Path()
    // The handle's arc is centred at y 18.3, midway between the lamp's 14.6 and 22.
    handle.arcTo2(Offset(0f, 18.3f), 3.2f, 200f, 260f, false, true)
    drawPath(
      handle,
      Color.White.scaleAlpha(0.35f),
      style = Stroke(0.6f),
    )
  }
}

/**
 * Shared by drawSignboard and drawStars so the sign and the rising glows start from one point: 15
 * right of baseX and 43 above baseY.
 */
fun MotivationScene.computeAnchor(): Offset =
  Offset(
    x = baseX() + 15f,
    y = baseY() - 43f,
  )
