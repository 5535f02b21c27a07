/*
 * Builds an image from the result layer recorded by ChallengeStatsScreen and hands it with a
 * promotional message to ShareManager.
 */
package quiz.summary

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.unit.Density
import com.velmerel.managers.ShareManager
import app.quiz.NorsaTraRenderer
import res.R
import app.sharing.ShareMedia

/**
 * Renders the recorded result layer to a bitmap and shares it together with the app's share text.
 */
internal suspend fun ShareResultTask(
    context: Context,
    density: Density,
    graphicsLayer: GraphicsLayer,
    backgroundColor: Color,
) {
    val wordBitmap = NorsaTraRenderer().renderBitmap(density, graphicsLayer, backgroundColor)
    val shareResource = ShareMedia.ImageMedia(wordBitmap)
    // The message joins share_message, app_name, the literal " app: " and store_link. Its wording
    // is fixed in English around those resources.
    ShareManager.shareTextWithImage(
        context,
        shareResource,
        context.getString(R.string.share_message) + " " + context.getString(R.string.app_name) + " app: " + context.getString(R.string.store_link)
    )
}
