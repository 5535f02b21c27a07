/*
 * Renders the recorded screen layer on the given background colour into a bitmap, wraps it as
 * image media and shares it with a message built from three string resources. It suspends, so
 * callers launch it from a coroutine.
 */
package app.quiz.ui

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.unit.Density
import com.velmerel.managers.ShareManager
import app.quiz2.NorsaTraRenderer
import res.Strings
import app.sharing.ShareMedia

internal suspend fun shareStatsCoroutine(
    context: Context,
    density: Density,
    graphicsLayer: GraphicsLayer,
    container: Color,
) {
    val bitmap = NorsaTraRenderer().renderShareImage(density, graphicsLayer, container)
    val media = ShareMedia.ImageMedia(bitmap)
    val prefix = context.getString(Strings.shareTextPrefix)
    val middle = context.getString(Strings.shareTextMiddle)
    val suffix = context.getString(Strings.shareTextSuffix)
    // The message joins the prefix, the middle text, the literal "app:" and the suffix, separated
    // by spaces.
    val message = "$prefix $middle app: $suffix"
    ShareManager.shareTextWithImage(context, media, message)
}
