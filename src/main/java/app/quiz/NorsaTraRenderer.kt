/*
 * Turns a Compose graphics layer into a bitmap with bands of the background color above and below
 * it, then rounds its corners through BitmapUtils.
 */
package app.quiz

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.core.graphics.createBitmap
import kotlin.math.roundToInt
import app.util.BitmapUtils

class NorsaTraRenderer {
    suspend fun renderBitmap(
        density: Density,
        imageSource: GraphicsLayer,
        background: Color,
        radius: Float = 24f,
    ): Bitmap {
        val originalBitmap = imageSource.toImageBitmap().asAndroidBitmap()
        val bitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, false)
        val padding = with(density) { 36.dp.toPx() }

        // Padding of 36dp is added at both the top and the bottom; at density 2 that is 72px, so a
        // 1000px-tall snapshot gives a 1144px-tall bitmap of the same width.
        val bitmapWithSpace = createBitmap(
            width = bitmap.width,
            height = (bitmap.height + padding * 2).roundToInt(),
        )
        val canvas = Canvas(bitmapWithSpace)
        canvas.drawColor(background.toArgb())
        canvas.drawBitmap(bitmap, 0f, padding, null)

        return BitmapUtils.roundCorners(bitmapWithSpace, radius)
    }
}
