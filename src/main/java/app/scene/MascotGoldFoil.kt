package app.scene

import android.os.Build
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.offset
import app.onboarding.rememberReduceMotion

/**
 * Remembers the mascot's gold foil. Unless reduced motion is on, the foil's time is advanced on
 * every frame.
 *
 * On Android 13+ the foil rides a render effect from its shader; older versions draw the content
 * into a layer with the foil's paint via [drawWithContent].
 */
@Composable
internal fun rememberMascotGoldFoil(): MascotGlow {
  val progress = remember { MascotGlow() }

  if (!rememberReduceMotion()) {
    // Keyed on the remembered object, so the loop lives as long as the composition. It is
    // cancelled once reduced motion turns on.
    LaunchedEffect(progress) {
      // The first frame sets the zero point, so progress starts at 0.
      val start = withFrameNanos { it }
      while (true) withFrameNanos { frameTime ->
        /* Seconds since the first frame, wrapped every 100 s. */
        progress.progressState.floatValue = ((frameTime - start) / 1_000_000_000.0 % 100.0).toFloat()
      }
    }
  }
  return progress
}

/**
 * Gilds the mascot. The content is measured larger by a margin of 0.2333 × [amount] on each side
 * and placed back over that margin; the result is padded by the same margin.
 */
internal fun Modifier.mascotGoldFoil(foil: MascotGlow, amount: Dp): Modifier {
  // For 30 dp this gives a margin of 7 dp.
  val margin = amount * 0.23333333f
  val measured =
    layout { measurable, constraints ->
      val pad = margin.roundToPx()
      // Raising the constraints by twice the margin lets the content measure larger than the slot.
      val padded =
        constraints.offset(horizontal = pad * 2, vertical = pad * 2)
      measurable.measure(padded).run {
        // Reporting the size less the margin and placing at -pad lets the gilded content spill
        // into the margin. The padding below adds it back.
        layout(width - pad * 2, height - pad * 2) { place(-pad, -pad) }
      }
    }
  val gilded =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      val shader = foil.renderEffect as GlintShader
      // The state is read inside the layer block, so each frame updates only the layer, without
      // recomposition.
      measured.graphicsLayer {
        compositingStrategy = CompositingStrategy.Offscreen
        // For 30 dp at density 2 the scale is 60 / 300 = 0.2.
        renderEffect = shader.createEffect(foil.progressState.floatValue, amount.toPx() / 300f)
      }
    } else {
      measured
        .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
        .drawWithContent {
          val canvas = drawContext.canvas
          // The foil's paint is applied when this layer is composited at restore.
          canvas.saveLayer(sizeRect(size), foil.painter)
          drawContent()
          canvas.restore()
        }
    }
  return gilded.padding(margin)
}

internal fun Modifier.applyGoldFoil(foil: MascotGlow): Modifier =
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    val shader = foil.renderEffect as GlintShader
    graphicsLayer {
      compositingStrategy = CompositingStrategy.Offscreen
      renderEffect = shader.createEffect(foil.progressState.floatValue, density)
    }
  } else {
    /**
     * The content is drawn into a layer painted with the foil's paint, bounded by the draw size.
     */
    graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
      .drawWithContent {
        val canvas = drawContext.canvas
        canvas.saveLayer(sizeRect(size), foil.painter)
        drawContent()
        canvas.restore()
      }
  }

/** A rect at the origin covering [size]. */
private fun sizeRect(size: Size): Rect = Rect(0f, 0f, size.width, size.height)
