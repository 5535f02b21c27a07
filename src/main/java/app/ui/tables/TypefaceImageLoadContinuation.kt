/*
 * Renders word-art content into an ImageBitmap for Compose and publishes it through a
 * MutableState.
 */
package app.ui.tables

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.widget2.Preset
import app.widget2.ToonWordContent
import app.widget2.ToonWordRenderer
import app.widget2.WidgetManager

@Suppress("LongParameterList")
internal suspend fun loadTypefaceImage(
    source: ToonWordContent?,
    width: Int,
    height: Int,
    fontSource: Preset,
    context: Context,
    showPresetTypeface: Boolean,
    imageBitmap: MutableState<ImageBitmap?>,
) {
    // Null content or a zero or negative width or height clears the state to null and skips
    // loading the typeface.
    val artSource = source.takeIf {
        it != null && width > 0 && height > 0
    }
    if (artSource == null) {
        imageBitmap.value = null
        return
    }
    // Loaded on the caller's dispatcher before the switch to Dispatchers.Default; only the bitmap
    // drawing runs there.
    val typefaceHolder = WidgetManager.loadTypeface(fontSource)
    val bitmap =
        withContext(Dispatchers.Default) {
            ToonWordRenderer.createBitmap(
                context,
                width,
                height,
                artSource,
                fontSource,
                showPresetTypeface,
                typefaceHolder,
                0f,
            )
        }.asImageBitmap()
    // Written after withContext returns, so the state changes on the caller's dispatcher.
    imageBitmap.value = bitmap
}
