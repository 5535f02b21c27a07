/*
 * Turns a Compose graphics layer into a shareable bitmap. The layer is rasterised and copied to
 * ARGB_8888, then drawn between two background-coloured padding bands. The padded result goes to
 * BitmapUtils.roundCorners.
 */
package app.quiz2

import android.graphics.Bitmap
import android.graphics.Canvas
import app.util.BitmapUtils
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

class NorsaTraRenderer {
    suspend fun renderShareImage(
        density: Density,
        contentLayer: GraphicsLayer,
        backgroundColor: Color,
        cornerRadiusDp: Float = 24f
    ): Bitmap {
        val renderedBitmap = contentLayer.toImageBitmap().asAndroidBitmap()
        // Copying to ARGB_8888 means the software Canvas below always receives a bitmap in a known
        // config, whatever config the layer was rasterised to.
        val softwareBitmap = renderedBitmap.copy(Bitmap.Config.ARGB_8888, false)

        val paddingPx = with(density) { 36.dp.toPx() }
        // Width stays the same and height grows by 36dp at the top and bottom. For example, at
        // density 2 a 1000px-tall render becomes 1000 + 144 = 1144px.
        val canvasBitmap = Bitmap.createBitmap(
            softwareBitmap.width,
            (softwareBitmap.height + 2 * paddingPx).roundToInt(),
            Bitmap.Config.ARGB_8888
        )

        Canvas(canvasBitmap).apply {
            // The fill must come first so the padding bands show the background. The content is
            // then drawn at y = paddingPx.
            drawColor(backgroundColor.toArgb())
            drawBitmap(softwareBitmap, 0f, paddingPx, null)
        }

        // cornerRadiusDp is passed through unchanged.
        return BitmapUtils.roundCorners(canvasBitmap, cornerRadiusDp)
    }
}
