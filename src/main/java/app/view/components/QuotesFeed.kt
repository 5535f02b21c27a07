/*
 * Shows one full-size page of a quote feed. The quote, and the theme's background when the page
 * asks for it, are drawn into a bitmap off the main thread once the page has a size. The action
 * buttons are added over the bitmap only while the page is the current one. Their tint is taken
 * from the page's theme.
 */
package app.view.components

import android.graphics.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.graphics.createBitmap
import app.R
import app.common.util.toColor
import app.feed2.QuotePageState
import canvas.CanvasLayer
import canvas.QuoteTextLayer
import canvas.ThemeBackgroundLayer
import canvas.drawAll
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import theme.toColor

/**
 * One quote page of a category feed: the quote drawn in its theme (over the theme's background
 * when the page draws its own), with its actions at the bottom end while it is the page shown.
 */
@Composable
fun QuotesFeed(
    item: QuotePageState,
    modifier: Modifier,
    isCurrent: Boolean,
    onFavoriteClick: () -> Unit,
    onOpenClick: () -> Unit,
    onShareClick: () -> Unit,
    onVoiceClick: () -> Unit,
    onCopyClick: () -> Unit,
) {
    val context = LocalContext.current
    // The icon tint comes from the page's theme, so the buttons stay legible over that theme's
    // colours.
    val tint = item.theme.toColor().toColor(context)
    BoxWithConstraints(modifier = modifier) {
        // The constraints are in pixels, so the bitmap matches the page's pixel size.
        val width = constraints.maxWidth
        val height = constraints.maxHeight
        // Nothing is drawn before the page has a size.
        val page by produceState<ImageBitmap?>(null, item, width, height) {
            // Drawing runs on Dispatchers.Default to keep bitmap work off the main thread. For
            // example, a 1080 by 2400 page gives an ARGB_8888 bitmap of 1080 × 2400 × 4 bytes,
            // about 10.4 MB.
            if (width > 0 && height > 0) value = withContext(Dispatchers.Default) {
                createBitmap(width, height).also { bitmap ->
                    val text = QuoteTextLayer(item.quote, item.theme, false)
                    // The background layer is listed before the text. Without renderBackground
                    // only the text is drawn, and the rest of the bitmap stays transparent, so
                    // whatever lies behind the page shows through.
                    val layers: List<CanvasLayer> = if (item.renderBackground) listOf(ThemeBackgroundLayer(item.theme), text) else listOf(text)
                    layers.drawAll(context, Canvas(bitmap))
                }.asImageBitmap()
            }
        }
        // Until the bitmap exists no image is shown, but the buttons below can still appear.
        page?.let { Image(bitmap = it, contentDescription = null, modifier = Modifier.fillMaxSize()) }
        // Only the current page gets buttons, so neighbouring pages in the feed show just the
        // quote.
        if (isCurrent) {
            Column(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .navigationBarsPadding()
                    .padding(bottom = 48.dp, end = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // From top to bottom the buttons are favourite, share, voice, copy and open. The
                // favourite icon switches to its filled form when item.isFavorite is true.
                IconButton(onClick = onFavoriteClick) {
                    val icon = if (item.isFavorite) R.drawable.ic_favorite_filled else R.drawable.ic_favorite
                    Icon(painterResource(icon), contentDescription = null, tint = tint)
                }
                IconButton(onClick = onShareClick) {
                    Icon(painterResource(R.drawable.ic_share), contentDescription = null, tint = tint)
                }
                IconButton(onClick = onVoiceClick) {
                    Icon(painterResource(R.drawable.ic_speaker), contentDescription = null, tint = tint)
                }
                IconButton(onClick = onCopyClick) {
                    Icon(painterResource(R.drawable.ic_copy), contentDescription = null, tint = tint)
                }
                IconButton(onClick = onOpenClick) {
                    Icon(painterResource(R.drawable.more_info), contentDescription = null, tint = tint)
                }
            }
        }
    }
}
