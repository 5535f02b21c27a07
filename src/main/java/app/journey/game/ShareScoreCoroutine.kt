/*
 * Turns the recorded score layer into an image with NorsaTraRenderer, passing the density and the
 * theme background colour, and shares it together with a message built from three string
 * resources. run suspends, so it must be called from a coroutine, and it reads the layer as it
 * stands at that moment.
 */
package app.journey.game

import androidx.compose.ui.graphics.layer.GraphicsLayer
import com.velmerel.managers.ShareManager
import app.quiz.NorsaTraRenderer
import app.res.StringIds
import app.sharing.ShareMedia
import app.theme.Colors

internal class ShareScoreCoroutine(
    private val context: android.content.Context,
    private val density: androidx.compose.ui.unit.Density,
    private val colors: Colors,
    private val graphicsLayer: GraphicsLayer,
) {

    suspend fun run() {
        val shareImageRenderer = NorsaTraRenderer()
        val image = shareImageRenderer.renderBitmap(
            density,
            graphicsLayer,
            colors.background,
        )
        val imageResource = ShareMedia.ImageMedia(image)
        // Joins the share message, app name and URL with spaces and the literal word app.
        val text =
            "${context.getString(StringIds.shareMessage)} ${context.getString(StringIds.appName)} app: ${context.getString(StringIds.appUrl)}"
        ShareManager.shareTextWithImage(context, imageResource, text)
    }
}
