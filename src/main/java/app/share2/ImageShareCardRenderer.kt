/*
 * Renders a share card as a bitmap on the Default dispatcher. It lists a theme background, the
 * quote text and, when asked for, a watermark, then allocates an ARGB_8888 bitmap at the given
 * size. It draws the layers onto a canvas over that bitmap and returns the bitmap as image media.
 * Errors come back as a failed Result passed through logFailure instead of being thrown.
 */
package app.share2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import app.common.util.logFailure
import app.sharing.ShareMedia
import canvas.QuoteTextLayer
import canvas.ThemeBackgroundLayer
import canvas.WatermarkLayer
import canvas.drawAll
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageShareCardRenderer : ShareCardRenderer {

    @SuppressLint("UseKtx")
    override suspend fun render(context: Context, params: ShareCardParams): Result<ShareMedia> {
        return withContext(Dispatchers.Default) {
            val boundSize = params.size
            val theme = params.theme
            val layers = buildList {
                add(ThemeBackgroundLayer(theme = theme))
                add(
                    QuoteTextLayer(
                        quote = params.quote,
                        theme = theme,
                        darkText = params.darkMode,
                        placement = params.placement
                    )
                )
                if (params.showWatermark) {
                    add(WatermarkLayer(theme = theme))
                }
            }
            // createBitmap throws for a zero or negative width or height, and mapCatching also
            // catches errors from drawing, so either case ends as a failed Result.
            runCatching {
                val width = boundSize.width
                val height = boundSize.height
                Bitmap.createBitmap(
                    width,
                    height,
                    Bitmap.Config.ARGB_8888
                )
            }.mapCatching { bitmap ->
                val canvas = Canvas(bitmap)
                layers.drawAll(context, canvas)
                ShareMedia.ImageMedia(bitmap)
            }.logFailure()
        }
    }
}
