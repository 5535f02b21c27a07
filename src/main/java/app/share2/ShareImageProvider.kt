/*
 * Renders a share card as a video. A quote-text layer and an optional watermark layer are drawn
 * onto a bitmap of the requested size on the Default dispatcher. The bitmap is passed to
 * ShareRenderer.saveShareImage, and that result, together with the theme's frame and background
 * file paths, feeds renderVideo. Each step after the layers runs inside runCatching or
 * mapCatching, so the first exception skips the later steps and comes back as a failed Result.
 */
package app.share2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import app.common.util.logFailure
import app.sharing.ShareMedia
import canvas.LayerDrawer
import canvas.QuoteTextLayer
import canvas.WatermarkLayer
import com.velmerel.managers.RenderVideoParams
import com.velmerel.managers.ShareRenderer
import com.velmerel.managers.ThemePaths
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import theme.ThemeDetail

class ShareImageProvider : ShareCardRenderer {

    override suspend fun render(context: Context, shareParams: ShareCardParams): Result<ShareMedia> =
        withContext(Dispatchers.Default) {
                // The watermark layer is kept only when showWatermark is true, because takeIf
                // yields null otherwise and listOfNotNull drops it. These layers are built outside
                // runCatching.
                val layers = listOfNotNull(
                    QuoteTextLayer(shareParams.quote, shareParams.theme, shareParams.darkMode, shareParams.placement),
                    WatermarkLayer(shareParams.theme).takeIf { shareParams.showWatermark }
                )

            val bitmapResult = runCatching {
                // ARGB_8888 takes four bytes per pixel, so 1080×1920 needs about 8.3 MB. A zero or
                // negative size throws, and that exception becomes a failed Result.
                val bitmap = Bitmap.createBitmap(
                    shareParams.size.width,
                    shareParams.size.height,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)

                LayerDrawer.drawLayers(layers, context, canvas)

                bitmap
            }

            val paramsResult = bitmapResult.mapCatching { bitmap ->
                val cacheFile = resolveCachePath(shareParams.theme, context)
                val imageFile = resolveImagePath(shareParams.theme, context)
                // Height is passed before width
                val bytes =
                    ShareRenderer.saveShareImage(bitmap, shareParams.size.height, shareParams.size.width, context)

                // The saveShareImage result goes into pathAudio, the frame path into pathVideo and
                // the background into pathImage.
                RenderVideoParams(
                    pathVideo = cacheFile,
                    pathAudio = bytes,
                    pathImage = imageFile
                )
            }

            // getOrThrow turns a failed inner Result into an exception that mapCatching catches,
            // flattening the nested Result.
            val videoResult = paramsResult.mapCatching { params ->
                ShareRenderer.renderVideo(context, params).getOrThrow()
            }

            videoResult
                .map { uri -> ShareMedia.VideoMedia(uri) }
                .logFailure()
        }

    /**
     * Each call reloads the theme details by id. A missing background file falls back to an empty
     * path instead of null, and resolveCachePath does the same for the frame.
     */
    private fun resolveImagePath(
        theme: ThemeDetail,
        context: Context
    ) = ThemePaths.loadThemeDetails(
        context,
        theme.id
    ).backgroundFile?.absolutePath.orEmpty()

    private fun resolveCachePath(
        theme: ThemeDetail,
        context: Context
    ) = ThemePaths.loadThemeDetails(
        context,
        theme.id
    ).frame?.absolutePath.orEmpty()
}
