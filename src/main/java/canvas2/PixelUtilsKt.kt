/*
 * Reads one pixel through a single-element readPixels buffer and wraps that int as a Color; the
 * IntOffset overload and the size property delegate to it and the bitmap dimensions.
 */
package canvas2

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

fun ImageBitmap.getPixel(x: Int, y: Int): Color {
  val buffer = IntArray(1)
  readPixels(buffer, x, y, 1, 1)
  return Color(buffer[0])
}

fun ImageBitmap.getPixel(offset: IntOffset): Color = getPixel(offset.x, offset.y)

val ImageBitmap.size: IntSize
  get() = IntSize(width, height)
