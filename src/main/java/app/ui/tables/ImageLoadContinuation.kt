package app.ui.tables

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.widget2.StreakWidgetRenderer
import app.widget2.ToonStreakContent

@Suppress("NestedBlockDepth")
internal suspend fun loadStreakImage(
    width: Int,
    height: Int,
    context: Context,
    content: ToonStreakContent,
    outBitmap: MutableState<ImageBitmap?>
) {
    // A zero or negative width or height gives null instead of rendering. Otherwise the bitmap is
    // drawn inside withContext(Dispatchers.Default) and wrapped for Compose.
    outBitmap.value = if (width > 0 && height > 0) {
        withContext(Dispatchers.Default) {
            StreakWidgetRenderer.renderBitmap(context, width, height, content, 0f)
        }.asImageBitmap()
    } else {
        null
    }
}
