/*
 * Draws an undersea scene in Compose, choosing a day or night palette once from the stage and
 * routing each numbered layer to its own set of drawing routines. Any layer number outside the
 * five constants draws the repeating rows along the bottom edge. Vertical anchors are fixed
 * offsets above groundY, and the five wave bands are placed as fractions of the scene width. The
 * path helpers return Path objects that the drawing routines fill or clip to. The companion holds
 * the layer numbers, a static background colour lookup and a cue timeline over a 12-second loop.
 */
package app.scene

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.sin

class SeaScene(stage: TopicStage) : SceneRenderer2(stage) {

  /**
   * Chosen once at construction, so a later change to the stage's night flag does not swap the
   * palette.
   */
  val palette: MarketPalette = if (stage.isNight) MarketPalette.night
  else MarketPalette.day

  override val palette5: TopicSkyColors get() = palette.sky
  /**
   * Each branch draws in the listed order, so later calls paint over earlier ones within the same
   * layer.
   */
  fun DrawScope.draw(layer: Int) = when (layer) {
    LAYER_BACKDROP -> drawBackdrop(this)
    LAYER_CELESTIAL -> {
      drawSun(this)
      drawClouds(this)
    }
    LAYER_SEA_FLOOR -> {
      drawSeaFloor(this)
      drawVents(this)
      drawProps(this)
    }
    LAYER_DECOR -> {
      drawCoral(this)
      drawAnemones(this)
      drawShipwreck(this)
      drawStarfish(this)
      drawGlowingJelly(this)
      drawDigestiveFooter(this)
    }
    LAYER_WATER_COLUMN -> {
      drawMascotShape(this)
      drawBubbles(this)
      drawFish(this)
      drawHeadline(this)
    }
    else -> drawWaveRows()
  }

  /**
   * Compose y grows downward, so subtracting from groundY places these anchors above the ground
   * line: the header sits 23 px up and the footer 1 px up.
   */
  val footerY: Float get() = groundY - 1f
  val headerY: Float get() = groundY - 23f
  val shelfY: Float get() = groundY - 19f
  val baseY: Float get() = groundY - 4f
  /**
   * Wraps elapsed into the 12-second loop, for example 25.5 becomes 1.5.
   */
  val phaseAngle: Double get() = elapsed % 12.0

  /**
   * Built anew on every read. The five bands tile from -0.08 to 1.08 of the width, each band's
   * right edge being the next one's left, so the outer two overhang both sides of the scene.
   */
  val bands: List<WaveBand>
    get() = listOf(
      WaveBand(xAt(-0.08f), xAt(0.205f), 27f, 0, 0f),
      WaveBand(xAt(0.205f), xAt(0.365f), 44f, 1, 10f),
      WaveBand(xAt(0.365f), xAt(0.6f), 38f, 2, 9f),
      WaveBand(xAt(0.6f), xAt(0.82f), 44f, 3, 10f),
      WaveBand(xAt(0.82f), xAt(1.08f), 41f, 4, 0f),
    )

  val middleBand: WaveBand get() = bands[2]

  // Repeats every 104px along the bottom edge: a fan of five swaying leaves over a
  // trapezoid with a rim; every other one also gets three two-tone dots.
  private fun DrawScope.drawWaveRows() {
    // Rows sit 3 px below the scene's bottom edge and are 9 px tall. Steps of 104 from 26 on a
    // 300-wide scene give rows at 26, 130 and 234, and rows 0 and 2 get dots.
    val rowY = sceneSize.height + 3f
    var xCursor = 26f
    var row = 0
    while (xCursor < sceneSize.width) {
      val anchorX = xCursor - 6f
      val rowRect = Rect(anchorX, rowY - 9f, 12f + anchorX, rowY)
      val shimmerNear = Color(if (night) 0xFF8C5A4C else 0xFFD98466)
      for (i in 0 until 5) {
        // Leaves fan at -0.64, -0.32, 0, 0.32 and 0.64 radians, about ±37° at the ends, plus a
        // sway of at most 0.06 that is phase-shifted per row and leaf.
        val curl = ((i - 2) * 0.32f) + sin(t * 1.4f + (row + i)) * 0.06f
        withTransform({
          translate(xCursor, rowRect.top + 1f)
          rotate(degrees(curl), Offset.Zero)
        }) {
          drawPath(
            ovalPath(Offset(0f, -6f), 3.6f, 11f),
            if (i % 2 == 0) palette.foliage.primary else palette.foliage.secondary,
          )
        }
      }
      if (row % 2 == 0) {
        for (i in 0 until 3) {
          // Dots fall at xCursor-4, xCursor and xCursor+4, with the middle one 3 px higher.
          val droplet = Offset(xCursor - 4f + i * 4f, rowRect.top - 8f - (i % 2) * 3f)
          drawPath(circlePath(droplet, 1.8f), palette.blossom.secondary)
          drawPath(circlePath(droplet, 0.7f), palette.blossom.primary)
        }
      }
      // Drawn after the leaves, so the trapezoid covers their bases. It narrows by 1.6 on each
      // side toward the bottom.
      drawPath(
        Path().apply {
          moveTo(rowRect.left, rowRect.top)
          lineTo(rowRect.right, rowRect.top)
          lineTo(rowRect.right - 1.6f, rowRect.bottom)
          lineTo(rowRect.left + 1.6f, rowRect.bottom)
          close()
        },
        shimmerNear,
      )
      // The rim overhangs each side of the row by 0.8.
      drawPath(
        roundRectPath(rowRect.left - 0.8f, rowRect.top - 1f, 1.6f + (rowRect.right - rowRect.left), 2.6f, 1f),
        shimmerNear.scaleColor(0.85f),
      )
      xCursor += 104f
      row++
    }
  }

  // Striped awning clipped to a trapezoid, with a scalloped valance below it.
  fun DrawScope.drawAwning(
    left: Float,
    right: Float,
    top: Float,
    height: Float,
    tone: MarketPalette.Tone,
    stripes: Int,
    lift: Float = 0.35f,
  ) {
    // The top edge is inset 1.6 on each side, so the stripes clip to a shape that flares toward
    // the bottom.
    val outline = Path()
    outline.moveTo(left + 1.6f, top)
    outline.lineTo(right - 1.6f, top)
    val bottom = top + height
    outline.lineTo(right, bottom)
    outline.lineTo(left, bottom)
    outline.close()
    val width = right - left
    clipPath(outline) {
      drawStripes(Rect(left, top, right, bottom), stripes, tone.secondary, palette.stripe)
      drawPath(boxPath(left, top, width, 0.32f * height), Color.Black.scaleColor(0.07f))
    }
    // One scallop per stripe. The valance stripes start 1 px above the bottom edge, so they
    // overlap the awning body.
    val valance = wavePath(left, right, bottom - 0.2f, 1.3f, stripes, lift)
    clipPath(valance) {
      val valanceTop = bottom - 1f
      drawStripes(
        Rect(left, valanceTop, right, 6f + valanceTop),
        stripes,
        tone.primary,
        palette.stripe.scaleColor(0.85f),
      )
    }
    // Drawn last so the thin bar covers the seam between the body and the valance.
    drawPath(boxPath(left, bottom - 0.6f, width, 0.8f), tone.primary)
  }

  /**
   * A 40-wide rect with 5 stripes gives stripes at offsets 0, 8, 16 and so on, each drawn 8.2 wide
   * so it overlaps its neighbour. Even indices use the first colour.
   */
  fun DrawScope.drawStripes(rect: Rect, count: Int, even: Color, odd: Color) {
    val stripeWidth = (rect.right - rect.left) / count
    for (i in 0 until count) {
      drawPath(
        boxPath(rect.left + i * stripeWidth, rect.top, 0.2f + stripeWidth, rect.bottom - rect.top),
        if (i % 2 == 0) even else odd,
      )
    }
  }

  fun degrees(radians: Float): Float = Math.toDegrees(radians.toDouble()).toFloat()

  // One quadratic bump per segment, swaying with time.
  fun wavePath(left: Float, right: Float, y: Float, depth: Float, segs: Int, lift: Float): Path {
    val cell = (right - left) / segs
    return Path().apply {
      moveTo(left, y)
      repeat(segs) { k ->
        val cx = left + k * cell
        val crest = sin(t * 2.1f + k * 0.9f) * lift
        // The control point sits 2·depth+crest below y, so each bump's lowest point reaches about
        // half of that, and crest also skews it sideways.
        quadraticBezierTo(cx + cell * 0.5f + crest * 0.6f, y + depth * 2f + crest, cx + cell, y)
      }
      // Closing draws a straight line back to (left, y), so the filled shape is the scallops under
      // that line.
      close()
    }
  }

  fun rectPath(left: Float, top: Float, width: Float, height: Float): Path =
    Path().apply { addRect(Rect(left, top, left + width, top + height)) }

  // Only the top corners are rounded.
  fun roundPath(rect: Rect, radius: Float): Path =
    Path().apply {
      // The radius applies on both axes of each top corner.
      val corner = CornerRadius(radius, radius)
      addRoundRect(RoundRect(rect, corner, corner, CornerRadius.Zero, CornerRadius.Zero))
    }

  companion object {
    const val LAYER_BACKDROP: Int = 0
    const val LAYER_CELESTIAL: Int = 1

    const val LAYER_SEA_FLOOR: Int = 2
    const val LAYER_DECOR: Int = 3
    const val LAYER_WATER_COLUMN: Int = 4

    // Cue timeline over a 12-second loop.
    private val PRESETS: List<TopicCue> = listOf(
      TopicCue(false, null, 0.40),
      TopicCue(true, null, 0.70),
      TopicCue(true, Offset(0.670f, -0.070f), 1.60),
      TopicCue(true, Offset(0.640f, -0.035f), 2.00),
      TopicCue(true, Offset(0.610f, 0.000f), 2.50),
      TopicCue(true, Offset(0.575f, 0.013f), 3.00),
      TopicCue(true, Offset(0.530f, 0.020f), 3.50),
      TopicCue(true, Offset(0.490f, 0.023f), 4.10),
      TopicCue(true, Offset(0.455f, 0.025f), 5.00),
      TopicCue(true, Offset(0.410f, 0.012f), 6.00),
      TopicCue(false, Offset(0.410f, 0.012f), 6.60),
      TopicCue(false, null, 10.70),
      TopicCue(true, null, 10.90),
      TopicCue(true, Offset(0.670f, -0.070f), 11.50),
      TopicCue(false, Offset(0.670f, -0.070f), 11.90),
      TopicCue(false, null, 12.00),
    )

    /**
     * Gives the background without an instance, using the same day and night split as the palette
     * property.
     */
    fun backgroundColor(night: Boolean): Color =
      (if (night) MarketPalette.night else MarketPalette.day).background

    fun cueFor(sec: Double): TopicCue = TopicCue.cueAt(sec, PRESETS)

    val DEFAULT_STYLE: MascotOutfit = MascotOutfit(HatStyle.Chef)
  }

  class Marker(val color: Color, val x: Float, val flipped: Boolean, val scale: Float = 1f)

  class WaveBand(val left: Float, val right: Float, val y: Float, val seed: Int, val lift: Float)

  class Spot(val color: Color, val x: Float, val radius: Float)

  class Patch(val color: Color, val x: Float, val y: Float, val size: Float)
}
