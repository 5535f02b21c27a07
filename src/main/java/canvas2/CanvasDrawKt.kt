/*
 * A drawing surface bound to an Android2DController: the controller supplies the pointer position,
 * image, cursor radius and paint, and receives size updates and tap or drag positions. The first
 * non-zero layout size pushes the size and holder image to the controller and then runs setup
 * once. Each frame draws the caller's content clipped to the bounds, then the image and/or cursor
 * circle at the current position, then the optional overlay. A disposable effect collects
 * controller events into onCollect and calls release when it leaves composition.
 */
package canvas2

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun Canvas(
  modifier: Modifier,
  controller: Android2DController,
  holder: ImageBitmap? = null,
  onDrawOver: (DrawScope.() -> Unit)? = null,
  drawDefault: Boolean = holder == null && onDrawOver == null,
  onCollect: (CanvasEvent) -> Unit = {},
  onSize: (IntSize) -> Unit = {},
  setup: Android2DController.() -> Unit,
  draw: Canvas.(Size) -> Unit
) {
  var initialized by remember { mutableStateOf(false) }
  val sessionId = controller.sessionId
  // Keyed on controller and sessionId, so a new session disposes the old effect, which releases
  // the controller, and starts a new collection; a null sessionId collects session 0.
  DisposableEffect(controller, sessionId) {
    controller.scope.launch(Dispatchers.Main) {
      controller.events(sessionId ?: 0L).collect { onCollect(it) }
    }
    onDispose { controller.release() }
  }
  Canvas(
    modifier
      .onSizeChanged { size ->
        // Ignore layout passes that have not produced a real size yet
        if (size.width != 0 && size.height != 0) {
          onSize(size)
          controller.updateSize(size.toSize())
          // The remembered flag keeps setup to one run, while updateSize still runs on every later
          // non-zero resize.
          if (!initialized) {
            controller.updateImage(holder)
            controller.setup()
            initialized = true
          }
        }
      }
      .pointerInput(Unit) {
        // Taps and drags both report positions with the same true flag, so the controller cannot
        // tell them apart.
        detectTapGestures(onTap = { controller.updatePosition(it, true) })
      }
      .pointerInput(Unit) {
        detectDragGestures { change, _ -> controller.updatePosition(change.position, true) }
      }
  ) {
    val canvas = drawContext.canvas
    // Save and restore limit the clip to the caller's draw, so the layers and overlay below are
    // drawn unclipped.
    canvas.save()
    canvas.clipRect(0f, 0f, size.width, size.height)
    draw(canvas, size)
    canvas.restore()
    // With the default drawDefault, the cursor circle appears only when there is neither a holder
    // nor an overlay.
    drawLayers(
      canvas,
      controller.position.value,
      controller.image,
      drawDefault,
      controller.cursorRadius.toPx(),
      controller.cursorPaint
    )
    onDrawOver?.invoke(this)
    controller.drawSignal.read()
  }
}

private fun drawLayers(
  canvas: Canvas,
  position: Offset,
  holder: ImageBitmap?,
  drawDefault: Boolean,
  radius: Float,
  style: Paint
) {
  // The image is drawn before the circle, so when both are enabled the circle sits on top at the
  // same position.
  if (holder != null) {
    drawImageAt(canvas, holder, position)
  }
  if (drawDefault) {
    canvas.drawCircle(position, radius, style)
  }
}
