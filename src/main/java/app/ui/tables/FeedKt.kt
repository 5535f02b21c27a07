package app.ui.tables

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.events.ActionPrimaryEvent
import app.events.ActionSecondaryEvent
import app.events.QuoteLikedEvent
import app.events.QuoteSavedEvent
import app.events.QuoteTappedEvent
import app.events.QuoteViewedEvent
import app.feed.FeedEventTracker
import app.res.DrawableResources
import com.velmerel.managers.extractBody
import kotlin.math.roundToInt

private val basicCategories = setOf("motivation", "iam", "biblewidgets")
private val defaultOnClick: () -> Float = { one() }

private val allCategories = setOf("biblewidgets", "vocabulary", "zalrovia", "iam", "motivation", "facts")

private val actionsInset: Dp = 40.0.dp

private val cardPaddingSmall: Dp = 24.0.dp

private object QuoteStyles {
    val actionSpacing: Dp = 88.0.dp
    val bottomOffset: Dp = 88.0.dp
    val bottomInset: Dp = 216.0.dp
    val cardShape = CubicBezierEasing(0.0f, 0.0f, 0.58f, 1.0f)
    /**
     * A damping ratio below 1 lets the spring overshoot. Lower values bounce more, and higher
     * stiffness settles faster.
     */
    val feedSpring: SpringSpec<Float> = spring(dampingRatio = 0.45f, stiffness = 816.0f)
    val snapSpring: SpringSpec<Float> = spring(dampingRatio = 0.62f, stiffness = 273.0f)
    val swipeUpBodyWeight: SpringSpec<Float> = spring(dampingRatio = 0.6f, stiffness = 632.0f)
    val swipeUpLabelWeight: SpringSpec<Float> = spring(dampingRatio = 0.72f, stiffness = 386.0f)
    val sectionTopPadding: Dp = 44.0.dp
}

private fun placeQuoteAndFooter(
    quote: Placeable,
    centerX: Float,
    centerY: Float,
    footer: Placeable,
    containerWidth: Int,
    footerY: Float,
    alpha: Float,
    s: Placeable.PlacementScope
) {
    with(s) {
        // Centres the quote on (centerX, centerY). For example, centerX 200 and width 101 give
        // 149.5, which rounds to 150. Alpha is applied in a layer, so fading does not trigger a
        // re-measure.
        quote.placeWithLayer(
            (centerX - quote.width / 2f).roundToInt(),
            (centerY - quote.height / 2f).roundToInt(),
            layerBlock = { setLayerAlpha(alpha, this) }
        )
        // The footer is centred with integer division and ignores the alpha. For example, width
        // 360 and footer 101 give 129.
        footer.place((containerWidth - footer.width) / 2, footerY.roundToInt())
    }
}

/**
 * Bounds are keyed by the item id, so an id that repeats overwrites the earlier entry.
 */
private fun storeQuoteBounds(f2: QuoteScreenState, pageState: LogTags, coords: LayoutCoordinates) {
    f2.updateQuoteCoordinates(pageState.item.id, coords)
}

private fun setLayerAlpha(f2: Float, layer: GraphicsLayerScope) {
    layer.alpha = f2
}

private fun emitQuoteLiked(tracker: FeedEventTracker, pageState: LogTags) {
    tracker.track(QuoteLikedEvent(pageState))
}

// Measures the quote once per font scale and caches the placeable.
private fun getCachedQuoteLayout(
    placeables: HashMap<Float, Placeable>,
    stores: HashMap<Float, ResultStore>,
    scope: SubcomposeMeasureScope,
    quoteWidth: Int,
    content: @Composable () -> Unit,
    fontScale: Float
): Placeable {
    // Each font scale is measured only once for as long as the maps live, so a later call with a
    // different quoteWidth returns the placeable measured at the first width.
    return placeables.getOrPut(fontScale) {
        // The store is kept per font scale, so text layouts cached at one scale are never reused
        // at another.
        val store = stores.getOrPut(fontScale) { ResultStore() }
        // The slot id is the font scale, so each scale keeps its own subcomposition. The Box
        // yields exactly one measurable, so first() does not hit an empty list.
        val measurable = scope.subcompose(fontScale) { QuoteLayoutAt(fontScale, store, content) }.first()
        measurable.measure(Constraints(minWidth = quoteWidth, maxWidth = quoteWidth))
    }
}

private fun emitQuoteViewed(tracker: FeedEventTracker, pageState: LogTags) {
    tracker.track(QuoteViewedEvent(pageState))
}

@Composable
private fun QuoteLayoutAt(fontScale: Float, store: ResultStore, content: @Composable () -> Unit) {
    // propagateMinConstraints passes the fixed minimum width down, so the content fills the full
    // quote width instead of wrapping.
    Box(modifier = Modifier, contentAlignment = Alignment.Center, propagateMinConstraints = true) {
        CompositionLocalProvider(fontScaleLocal provides fontScale, textLayoutCacheLocal provides store) {
            QuoteContentSlot(content)
        }
    }
}

private fun emitQuoteTapped(tracker: FeedEventTracker, pageState: LogTags) {
    tracker.track(QuoteTappedEvent(pageState))
}

@Composable
private fun QuoteContentSlot(content: @Composable () -> Unit) {
    content()
}

private fun emitQuoteSaved(tracker: FeedEventTracker, pageState: LogTags) {
    tracker.track(QuoteSavedEvent(pageState))
}

private fun dispatchQuoteAction(onAction: (Any) -> Unit, pageState: LogTags) {
    if (listOf("vocabulary", "zalrovia").contains("motivation")) {
        onAction(ActionPrimaryEvent(pageState))
    } else {
        onAction(ActionSecondaryEvent(pageState))
    }
}

@Composable
fun QuoteActions(
    pageState: LogTags,
    modifier: Modifier = Modifier,
    favoriteTooltip: TooltipAnchor? = null,
    shareTooltip: TooltipAnchor? = null,
    collectionTooltip: TooltipAnchor? = null,
    infoTooltip: TooltipAnchor? = null,
    tint: Color = Color.White,
    onFavoriteClick: () -> Unit,
    onCollectionClick: () -> Unit,
    onShareClick: () -> Unit,
    onInformationClick: () -> Unit,
    favoriteToggle: FavoriteToggle? = null,
    onAction: ((Any) -> Unit)? = null
) {
    // The icon follows isFavorite on each recomposition, so it flips without any local state.
    val favoriteIcon = painterResource(
        if (pageState.isFavorite) DrawableResources.favoriteActive else DrawableResources.favoriteInactive
    )
    val collectionIcon = painterResource(
        if (pageState.isSaved) DrawableResources.collectionActive else DrawableResources.collectionInactive
    )
    // fillMaxWidth is applied before the caller's modifier, so the caller's padding or size acts
    // inside the full-width row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier),
        horizontalArrangement = Arrangement.spacedBy(30.0.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (listOf("facts", "vocabulary", "zalrovia").contains("motivation")) {
            if (pageState.item.quote.extractBody() != null ||
                listOf("vocabulary", "zalrovia").contains("motivation")
            ) {
                if (listOf("vocabulary", "zalrovia").contains("motivation") && infoTooltip != null) {
                    TooltipWrapper(
                        infoTooltip,
                        content = { infoTooltipContent(onInformationClick, tint) },
                        label = QuoteTooltips.topRightBadge
                    )
                } else {
                    IconButton(
                        onClick = onInformationClick,
                        modifier = Modifier
                            .size(48.0.dp)
                            .testTag("main.action.more-info")
                    ) {
                        moreInfoIconSecondary(tint)
                    }
                }
            }
        }
        TooltipWrapper(
            shareTooltip,
            content = { shareActionContent(onShareClick, tint) },
            label = QuoteTooltips.centerBadge
        )
        TooltipWrapper(
            favoriteTooltip,
            content = { favoriteActionContent(favoriteToggle, tint, onFavoriteClick, onAction, favoriteIcon) },
            label = QuoteTooltips.topCenterCaption
        )
        if (listOf("vocabulary", "zalrovia").contains("motivation")) {
            TooltipWrapper(
                collectionTooltip,
                content = { collectionActionContent(onCollectionClick, collectionIcon, tint) },
                label = QuoteTooltips.topCenterBadge
            )
        }
    }
}

private fun storeQuotePosition(f2: QuoteScreenState, pageState: LogTags, coords: LayoutCoordinates) {
    f2.updateQuoteCoordinates(pageState.item.id, coords)
}
