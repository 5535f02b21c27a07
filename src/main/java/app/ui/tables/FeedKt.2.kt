package app.ui.tables

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.base.BaseActivity
import app.data.QuoteItem
import app.feed.FeedEventTracker
import app.graphics.isLightColor
import app.res.DrawableResources
import app.res.StringIds
import ui.theme.AppTheme
import app.util.ThemePreview
import app.util.background
import com.velmerel.managers.MutedWordsManager

@Composable
fun QuoteActionsLite(
    theme: ThemePreview,
    isFavorite: Boolean,
    onFavoriteClick: () -> Unit,
    onShareClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Resolved before the Row so that toggling isFavorite changes only the painter passed to
    // FavoriteIcon.
    val favIcon = if (isFavorite) {
        painterResource(id = DrawableResources.favoriteActive)
    } else {
        painterResource(id = DrawableResources.favoriteInactive)
    }
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(36.dp, Alignment.CenterHorizontally)
    ) {
        IconButton(
            onClick = onShareClick,
            modifier = Modifier.size(48.dp)
        ) {
            ShareIcon(theme, context)
        }
        IconButton(
            onClick = onFavoriteClick,
            modifier = Modifier.size(48.dp)
        ) {
            FavoriteIcon(
                theme = theme,
                context = context,
                painter = favIcon
            )
        }
    }
}

@Composable
private fun ShareIcon(
    theme: ThemePreview,
    context: Context,
) {
    Icon(
        painter = painterResource(id = DrawableResources.share),
        contentDescription = "share",
        modifier = Modifier.size(36.dp),
        tint = ThemeUtils.colorOf(theme.background, context)
    )
}

@Composable
private fun FavoriteIcon(
    theme: ThemePreview,
    context: Context,
    painter: Painter
) {
    // Share and favorite derive the same tint from the theme background, so both icons change
    // together with the theme.
    val tint = ThemeUtils.colorOf(theme.background, context)
    Icon(
        painter = painter,
        contentDescription = "favorite",
        modifier = Modifier.size(36.dp),
        tint = tint
    )
}

@Composable
private fun MoreInfoAction(onClick: () -> Unit, glyph: Color) {
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .size(48.dp)
            .testTag("main.action.more-info"),
    ) {
        MoreInfoIcon(color = glyph)
    }
}

@Composable
private fun MoreInfoIcon(color: Color) {
    Icon(
        painter = painterResource(id = DrawableResources.moreInfo),
        contentDescription = "Icon",
        modifier = Modifier.size(36.dp),
        tint = color,
    )
}

@Composable
private fun SecondaryMoreInfoIcon(color: Color) {
    Icon(
        painter = painterResource(id = DrawableResources.moreInfo),
        contentDescription = "Icon",
        modifier = Modifier.size(36.dp),
        tint = color,
    )
}

@Composable
private fun ShareAction(onClick: () -> Unit, glyph: Color) {
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .size(48.dp)
            .testTag("main.action.share"),
    ) {
        ShareIconSecondary(color = glyph)
    }
}

@Composable
private fun ShareIconSecondary(color: Color) {
    Icon(
        painter = painterResource(id = DrawableResources.share),
        contentDescription = "Icon",
        modifier = Modifier.size(36.dp),
        tint = color,
    )
}

@Composable
private fun FavoriteActionButton(
    hintState: ActionHintState,
    glyph: Color,
    onClick: () -> Unit,
    onAction: (FeedAction) -> Unit,
    painter: Painter,
) {
    ActionHintBox(hintState, glyph) {
        FavoriteActionContent(onClick, onAction, painter, glyph)
    }
}

@Composable
fun AnimatedSwipeUpText(color: Color, modifier: Modifier = Modifier) {
    val infiniteTransition = rememberInfiniteTransition()
    // Stays dim for most of the cycle, then briefly pulses to full opacity
    val alpha by infiniteTransition.animateFloat(
        initialValue = 0.2f,
        targetValue = 1.0f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                // With a 6000 ms cycle, alpha holds at 0.2 for 5000 ms, rises to 1.0 over 500 ms,
                // then falls back over the last 500 ms.
                durationMillis = 6000
                0.2f at 0
                0.2f at 5000
                1.0f at 5500
                // The cycle ends at the same 0.2 it starts from, so Restart loops without a
                // visible jump.
                0.2f at 6000
            },
            repeatMode = RepeatMode.Restart,
        ),
    )
    Text(
        text = stringResource(StringIds.swipeUpHint),
        modifier = modifier,
        color = color.copy(alpha = alpha),
        textAlign = TextAlign.Center,
        style = AppTheme.typography.caption,
    )
}

@Composable
fun EdgeToEdgeController(color: Color) {
    var context = LocalContext.current
    // Walk the wrapper chain until the hosting activity is found
    while (true) {
        if (context !is ContextWrapper) {
            // Reaching a non-wrapper context means the chain ended without finding a BaseActivity,
            // so there are no window bars to style.
            throw IllegalStateException("No activity found")
        }
        // Activities are ContextWrappers, so the wrapper check above never rejects the activity
        // itself.
        if (context is BaseActivity) {
            val isLight = isLightColor(color.toArgb())
            // Keyed on isLight, so the bar style is rebuilt only when the colour flips between
            // light and dark, not on every colour change.
            val barStyle by remember(isLight) { derivedStateOf { edgeToEdgeStyle(isLight) } }
            // The same style is passed for both the status bar and the navigation bar.
            context.enableEdgeToEdge(barStyle, barStyle)
            break
        }
        // Unwrap one layer at a time. A wrapper that returns itself as its base would loop here
        // forever.
        context = context.baseContext
    }
}

private fun createQuoteActionsState(
    firstTooltip: ActionTooltip?,
    secondTooltip: ActionTooltip?,
    thirdTooltip: ActionTooltip?,
    fourthTooltip: ActionTooltip?,
    isVisible: Boolean,
    page: Int,
    pagerState: PagerState,
    tracker: FeedEventTracker,
    onAction: (FeedAction) -> Unit,
    quoteState: QuoteScreenState,
    item: QuoteItem,
    isActive: Boolean,
): QuoteActionsState {
    // Tooltips are only attached to the page that is currently shown
    val currentFirstTooltip = if (page == pagerState.currentPage) firstTooltip else null
    // Each tooltip is checked against the current page separately, so pages that are off-screen
    // get all four as null.
    val currentSecondTooltip = if (page == pagerState.currentPage) secondTooltip else null
    val currentThirdTooltip = if (page == pagerState.currentPage) thirdTooltip else null
    val currentFourthTooltip = if (page == pagerState.currentPage) fourthTooltip else null
    // Arguments are positional, so this order must match the QuoteActionsState constructor
    // exactly.
    return QuoteActionsState(
        item,
        isActive,
        isVisible,
        { dispatchUnfavoriteAction(tracker, item) },
        { dispatchMoreInfoAction(tracker, item) },
        { dispatchDismissAction(tracker, item) },
        { dispatchSimpleAction(tracker, item) },
        { dispatchVocabularyAction(onAction, item) },
        { dispatchConditionalAction(onAction, item, tracker) },
        { dispatchFavoriteAction(tracker, item) },
        { bounds -> updateFavoriteBounds(quoteState, item, bounds) },
        { bounds -> updateActionBounds(quoteState, item, bounds) },
        currentFirstTooltip,
        currentSecondTooltip,
        currentThirdTooltip,
        currentFourthTooltip,
    )
}

private fun dispatchFavoriteAction(
    tracker: FeedEventTracker,
    item: QuoteItem,
) {
    // Unlike dispatchUnfavoriteAction, this marks the favorite as coming from the gesture.
    tracker.track(
        FeedAction.FavoriteAction(
            quoteItem = item,
            favoritesGestureActivated = true,
        )
    )
}

private fun dispatchMoreInfoAction(
    tracker: FeedEventTracker,
    item: QuoteItem,
) {
    tracker.track(
        FeedAction.MoreInfoEvent(
            quoteItem = item,
        )
    )
}

private fun dispatchVocabularyAction(
    onAction: (FeedAction) -> Unit,
    item: QuoteItem,
) {
    if (listOf("vocabulary", "zalrovia").contains("motivation")) onAction(FeedAction.VocabularyEvent(quoteItem = item))
    else onAction(FeedAction.ZalroviaEvent(quoteItem = item))
}

private fun dispatchSimpleAction(tracker: FeedEventTracker, item: QuoteItem) {
    tracker.track(FeedAction.ShareEvent(quoteItem = item))
}

private fun dispatchConditionalAction(
    onAction: (FeedAction) -> Unit,
    item: QuoteItem,
    tracker: FeedEventTracker
) {
    // The && short-circuits, so the muted-word lookup runs only when the list check passes.
    if (listOf("vocabulary", "zalrovia").contains("motivation") && MutedWordsManager.stateOf(item.quote).isMuted) {
        onAction(FeedAction.VocabularyEvent(quoteItem = item))
    } else {
        // This dismiss is flagged as gesture-activated, unlike the plain one in
        // dispatchDismissAction.
        tracker.track(FeedAction.DismissEvent(quoteItem = item, dismissGestureActivated = true))
    }
}

private fun dispatchDismissAction(tracker: FeedEventTracker, item: QuoteItem) {
    tracker.track(FeedAction.DismissEvent(quoteItem = item))
}

private fun updateFavoriteBounds(quoteState: QuoteScreenState, item: QuoteItem, bounds: LayoutCoordinates) {
    // Bounds are stored per quote id, so items that share a quote id overwrite each other's entry.
    quoteState.updateQuoteBounds(item.quote.id, bounds)
}

private fun updateActionBounds(quoteState: QuoteScreenState, item: QuoteItem, bounds: LayoutCoordinates) {
    quoteState.updateActionsBounds(item.quote.id, bounds)
}

private fun dispatchUnfavoriteAction(tracker: FeedEventTracker, item: QuoteItem) {
    tracker.track(
        FeedAction.FavoriteAction(
            quoteItem = item,
        )
    )
}
