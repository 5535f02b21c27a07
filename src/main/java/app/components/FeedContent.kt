package app.components

import android.graphics.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.snapshotFlow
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
import app.feed2.FeedState
import app.feed2.QuotePageState
import app.view.components.QuoteThemeState
import canvas.QuoteTextLayer
import canvas.ThemeBackgroundLayer
import canvas.drawAll
import com.velmerel.managers.extractBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import theme.toColor

/**
 * The home feed: one quote page a screen, swiped vertically, each drawn in its theme (background,
 * then the quote text, rendered once per page size off the main thread) with its actions at the
 * bottom end (favourite, collection, share, and the source page where the quote has one). Settling
 * on a page reports it as read and makes its quote and theme the current ones of themeState. A
 * tooltip the feed does not show is dismissed at once.
 */
@Composable
fun FeedContent(
    state: FeedState,
    themeState: QuoteThemeState,
    tooltipId: String?,
    onTooltipDismiss: () -> Unit,
    onEvent: (FeedEvent) -> Unit,
) {
    val pages = state.quotePageState
    val pagerState = rememberPagerState(initialPage = state.initialIndex) { pages.size }

    LaunchedEffect(tooltipId) {
        if (tooltipId != null) onTooltipDismiss()
    }

    LaunchedEffect(pages) {
        snapshotFlow { pagerState.settledPage }.collect { page ->
            val item = pages.getOrNull(page) ?: return@collect
            themeState.updateUserQuote(item.quote)
            themeState.updateTheme(item.theme)
            onEvent(FeedEvent.Read(item, page, page == pages.lastIndex))
        }
    }

    VerticalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
        QuotePage(pages[page], onEvent)
    }
}

@Composable
private fun QuotePage(item: QuotePageState, onEvent: (FeedEvent) -> Unit) {
    val context = LocalContext.current
    val tint = item.theme.toColor().toColor(context)
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        val width = constraints.maxWidth
        val height = constraints.maxHeight
        // Nothing is drawn before the page has a size.
        val page by produceState<ImageBitmap?>(null, item, width, height) {
            if (width > 0 && height > 0) value = withContext(Dispatchers.Default) {
                createBitmap(width, height).also { bitmap ->
                    listOf(ThemeBackgroundLayer(item.theme), QuoteTextLayer(item.quote, item.theme, false))
                        .drawAll(context, Canvas(bitmap))
                }.asImageBitmap()
            }
        }
        page?.let { Image(bitmap = it, contentDescription = null, modifier = Modifier.fillMaxSize()) }
        Column(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .navigationBarsPadding()
                .padding(bottom = 96.dp, end = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            IconButton(onClick = { onEvent(FeedEvent.Favorite(item)) }) {
                val icon = if (item.isFavorite) R.drawable.ic_favorite_filled else R.drawable.ic_favorite
                Icon(painterResource(icon), contentDescription = null, tint = tint)
            }
            IconButton(onClick = { onEvent(FeedEvent.AddToCollection(item)) }) {
                val icon = if (item.isInCollection) R.drawable.ic_collection_full else R.drawable.ic_collection
                Icon(painterResource(icon), contentDescription = null, tint = tint)
            }
            IconButton(onClick = { onEvent(FeedEvent.Share(item)) }) {
                Icon(painterResource(R.drawable.ic_share), contentDescription = null, tint = tint)
            }
            // A quote with a source page (the part after " @@ ") can be looked up.
            if (item.quote.quote.extractBody() != null) {
                IconButton(onClick = { onEvent(FeedEvent.Link(item)) }) {
                    Icon(painterResource(R.drawable.more_info), contentDescription = null, tint = tint)
                }
            }
        }
    }
}
