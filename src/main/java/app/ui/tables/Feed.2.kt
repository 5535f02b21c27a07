package app.ui.tables

import actions.FeedActionHandler
import ads.AdsManager
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieAnimationState
import com.airbnb.lottie.compose.LottieCompositionResult
import com.airbnb.lottie.compose.LottieDynamicProperties
import com.velmerel.managers.EventTracker
import com.velmerel.managers.QuoteAccessManager
import com.velmerel.model.FirebaseAd
import com.velmerel.model.Quote
import common.AdEvent
import common.IdHelper
import items.FeedContent
import items.FeedItem
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import resources.R
import styles.QuoteStyle
import ui.theme.AppTheme

private val featuredFlavors = setOf("motivation", "iam", "biblewidgets")

// Used in place of the page action on pages that are not the current one.
private val inactivePageAction: () -> Unit = { ignorePageAction() }

private val extendedFlavors = setOf("biblewidgets", "vocabulary", "zalrovia", "iam", "motivation", "facts")

/**
 * size.height is in pixels; it is stored as a float, unscaled.
 */
private fun onQuoteCardPositioned(heightState: MutableFloatState, coordinates: LayoutCoordinates) {
    setQuoteCardHeight(heightState, coordinates.size.height.toFloat())
}

/**
 * The page index passed to FeedPagerPage goes straight into feed.items, so the pager's count must
 * stay equal to items.size.
 */
private fun pageCount(feed: FeedContent): Int = feed.items.size

private fun applyRevealLayer(
    alpha: Animatable<Float, AnimationVector1D>,
    offset: Animatable<Float, AnimationVector1D>,
    layer: GraphicsLayerScope,
) {
    // The Animatable values are read each time the layer block runs, not captured once.
    layer.alpha = alpha.value
    layer.translationY = offset.value
}

private fun currentFeedItem(state: MutableState<FeedItem?>): FeedItem? = state.value

@Composable
private fun FirstSwipeQuoteContent(
    item: FeedItem,
    quote: Quote,
    style: QuoteStyle,
    heightState: MutableFloatState,
) {
    QuoteCard(
        quote,
        style,
        Modifier
            .fillMaxWidth()
            .onGloballyPositioned { onFirstSwipeCardPositioned(heightState, it) },
        item.backgroundImage,
    )
}

private fun setCurrentFeedItem(state: MutableState<FeedItem?>, item: FeedItem?) {
    state.value = item
}

private fun onFirstSwipeCardPositioned(heightState: MutableFloatState, coordinates: LayoutCoordinates) {
    setQuoteCardHeight(heightState, coordinates.size.height.toFloat())
}

private fun stateFlag(state: State<Boolean>): Boolean = state.value

@Composable
private fun FirstSwipeHint(
    animationState: LottieAnimationState,
    dynamicProperties: LottieDynamicProperties,
    textColor: Color,
    compositionResult: LottieCompositionResult,
) {
    Column(
        modifier = Modifier.padding(bottom = 64.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        LottieAnimation(
            composition = lottieComposition(compositionResult),
            progress = { currentLottieProgress(animationState) },
            modifier = Modifier.size(120.dp),
            dynamicProperties = dynamicProperties,
        )
        Text(
            text = stringResource(R.string.first_swipe_hint),
            color = textColor,
            style = AppTheme.typography.body,
        )
    }
}

private fun animatedValue(animatable: Animatable<Float, AnimationVector1D>): Float = animatable.value

// Uniform value between the two bounds.
private fun Random.nextFloatBetween(from: Float, until: Float): Float = from + nextFloat() * (until - from)

private fun currentLottieProgress(state: LottieAnimationState): Float = lottieProgress(state)

private fun trackFavoriteDialog() {
    EventTracker.logEvent("Feed Favorite Dialog")
}

private fun selectCurrentQuote(
    pagerState: PagerState,
    feed: FeedContent,
    onAction: (FeedAction) -> Unit,
    actionHandler: FeedActionHandler,
) {
    val currentPage = pagerState.currentPage
    // currentPage can point past the end when the feed shrinks or is empty; the tap is then
    // dropped quietly.
    val item = feed.items.getOrNull(currentPage) ?: return
    // Placeholder items have nothing to select, so they produce no action at all.
    if (!IdHelper.isPlaceholder(item.userQuote)) {
        // Locked quotes are only routed to the callback in these flavors.
        if (listOf("vocabulary", "zalrovia").contains("motivation") &&
            QuoteAccessManager.accessFor(item.userQuote).isLocked
        ) {
            // Restricted goes to the caller's callback, not to the action handler that receives
            // Select.
            onAction(FeedAction.Restricted(item))
        } else {
            actionHandler.dispatch(FeedAction.Select(item, true))
        }
    }
}

/**
 * The flavor is a fixed literal, so this gives the same answer on every call.
 */
private fun isFeaturedFlavor(): Boolean = featuredFlavors.contains("motivation")

private fun readQuoteHeight(state: MutableFloatState): Float = state.floatValue

private fun openCurrentQuote(pagerState: PagerState, feed: FeedContent, actionHandler: FeedActionHandler) {
    val currentPage = pagerState.currentPage
    // Same guard as in selectCurrentQuote: an out-of-range page or a placeholder opens nothing.
    val item = feed.items.getOrNull(currentPage) ?: return
    if (!IdHelper.isPlaceholder(item.userQuote)) {
        actionHandler.dispatch(FeedAction.Open(item, true))
    }
}

private fun isExtendedFlavor(): Boolean = extendedFlavors.contains("motivation")

private fun writeHintHeight(state: MutableFloatState, height: Float) {
    state.floatValue = height
}

private fun launchPageAnimation(
    scope: CoroutineScope,
    pagerState: PagerState,
    feed: FeedContent,
    animatable: Animatable<Float, AnimationVector1D>,
    actionHandler: FeedActionHandler,
    animationSpec: AnimationSpec<Float>,
) {
    scope.launch {
        // The page is read when the coroutine starts, not when launchPageAnimation is called.
        val item = feed.items.getOrNull(pagerState.currentPage) ?: return@launch
        // Restart from zero even if an earlier run stopped midway. snapTo also cancels an
        // animateTo still running on this Animatable, so that earlier launch never reaches its
        // Select.
        animatable.snapTo(0f)
        animatable.animateTo(1f, animationSpec)
        // Select is sent only after the animation completes; a cancelled run sends nothing.
        actionHandler.dispatch(FeedAction.Select(item, true))
    }
}

/**
 * No keys, so the same FeedState lasts as long as this call stays in the composition.
 */
@Composable
fun rememberFeedState(): FeedState = remember { FeedState() }

private fun readHintHeight(state: MutableFloatState): Float = state.floatValue

@Composable
private fun PagerScope.FeedPagerPage(
    feed: FeedContent,
    pagerState: PagerState,
    onAction: (FeedAction) -> Unit,
    feedState: FeedState,
    pageContent: (@Composable (FeedPageParams) -> Unit)?,
    onCurrentPageAction: () -> Unit,
    firstSignal: PageSignal,
    secondSignal: PageSignal,
    thirdSignal: PageSignal,
    fourthSignal: PageSignal,
    isInteractive: Boolean,
    placeholderContent: (@Composable (FeedItem) -> Unit)?,
    overlayContent: (@Composable () -> Unit)?,
    adEventState: MutableState<AdEvent?>,
    currentItemState: MutableState<FeedItem?>,
    actionHandler: FeedActionHandler,
    page: Int,
) {
    val context = LocalContext.current
    // Indexes directly and throws if page is out of range; relies on pageCount.
    val item = feed.items[page]
    val currentPage = pagerState.currentPage
    // Only the current page clears the ad event and records itself as the current item. This is a
    // write during composition, so it repeats on every recomposition of that page.
    if (currentPage == page) {
        setAdEvent(adEventState, null)
        setCurrentFeedItem(currentItemState, item)
    }
    if (IdHelper.isAd(item.userQuote)) {
        // Keyed on the page index, so the ad is requested once per page and kept across
        // recompositions. A null result falls back to showing the quote.
        val ad: FirebaseAd? = remember(page) { AdsManager.feedAd(context) }
        if (ad != null) {
            FeedAdPage(
                ad,
                { adAction: AdAction -> onAdAction(onAction, adAction) },
                { link: String -> onAdLink(onAction, link) },
                { event: AdEvent -> onAdEvent(pagerState, page, adEventState, event) },
            )
        } else {
            // Without a loaded ad the slot shows the quote with the ad marker stripped.
            val adItem = item.copy(
                userQuote = item.userQuote.copy(quote = item.userQuote.quote.removePrefix("SHOW AD #")),
            )
            val isCurrent = pagerState.currentPage == page
            if (isCurrent) {
                // Only the current page sets the theme, so off-screen pages cannot override it.
                feedState.updateTheme(adItem.theme)
            }
            if (pageContent != null) {
                pageContent(
                    feedPageParams(
                        firstSignal, secondSignal, thirdSignal, fourthSignal, isInteractive, page, pagerState,
                        actionHandler, onAction, feedState, adItem, isCurrent,
                    ),
                )
            } else {
                // Pages other than the current one get a no-op instead of the real page action.
                val onPageAction = if (isCurrent) onCurrentPageAction else inactivePageAction
                var pendingEvent = feedState.pendingEvent
                // A pending event reaches a page only if that page is current and its quote id
                // matches. Otherwise that page receives nothing, but feedState still holds the
                // event.
                if (pendingEvent == null || !isCurrent || pendingEvent.quoteId != adItem.userQuote.id) {
                    pendingEvent = null
                }
                // Signals go only to the current page; the others get null.
                val pageFirstSignal = if (page == pagerState.currentPage) firstSignal else null
                val pageSecondSignal = if (page == pagerState.currentPage) secondSignal else null
                val pageThirdSignal = if (page == pagerState.currentPage) thirdSignal else null
                val pageFourthSignal = if (page == pagerState.currentPage) fourthSignal else null
                QuotePage(
                    adItem,
                    Modifier.fillMaxSize(),
                    isCurrent,
                    isInteractive,
                    onPageAction,
                    { likeAdQuote(actionHandler, adItem) },
                    { shareAdQuote(actionHandler, adItem) },
                    { favoriteAdQuote(actionHandler, adItem) },
                    { collectAdQuote(actionHandler, adItem) },
                    { openAdQuoteMenu(onAction, adItem) },
                    pageFirstSignal,
                    pageSecondSignal,
                    pageThirdSignal,
                    pageFourthSignal,
                    pendingEvent,
                    { coordinates: LayoutCoordinates -> onAdQuotePositioned(feedState, adItem, coordinates) },
                )
            }
        }
    } else {
        // A placeholder uses the caller's placeholderContent when one is given, and the built-in
        // page otherwise.
        if (IdHelper.isPlaceholder(item.userQuote)) {
            if (placeholderContent != null) {
                placeholderContent(item)
            } else {
                // The built-in placeholder is told whether overlay content exists, even though it
                // does not draw that content itself.
                PlaceholderQuotePage(item = item, hasOverlay = overlayContent != null)
            }
        } else {
            val isCurrent = pagerState.currentPage == page
            if (isCurrent) {
                // Same rule as the ad fallback: only the current page updates the theme.
                feedState.updateTheme(item.theme)
            }
            if (pageContent != null) {
                pageContent(
                    feedPageParams(
                        firstSignal, secondSignal, thirdSignal, fourthSignal, isInteractive, page, pagerState,
                        actionHandler, onAction, feedState, item, isCurrent,
                    ),
                )
            } else {
                val onPageAction = if (isCurrent) onCurrentPageAction else inactivePageAction
                var pendingEvent = feedState.pendingEvent
                // Same rule as the ad fallback: the event is passed only to the current page whose
                // quote id matches.
                if (pendingEvent == null || !isCurrent || pendingEvent.quoteId != item.userQuote.id) {
                    pendingEvent = null
                }
                val pageFirstSignal = if (page == pagerState.currentPage) firstSignal else null
                val pageSecondSignal = if (page == pagerState.currentPage) secondSignal else null
                val pageThirdSignal = if (page == pagerState.currentPage) thirdSignal else null
                val pageFourthSignal = if (page == pagerState.currentPage) fourthSignal else null
                QuotePage(
                    item,
                    Modifier.fillMaxSize(),
                    isCurrent,
                    isInteractive,
                    onPageAction,
                    { likeQuote(actionHandler, item) },
                    { shareQuote(actionHandler, item) },
                    { addToFavorites(actionHandler, item) },
                    { addToCollection(actionHandler, item) },
                    { openQuoteMenu(onAction, item) },
                    pageFirstSignal,
                    pageSecondSignal,
                    pageThirdSignal,
                    pageFourthSignal,
                    pendingEvent,
                    { coordinates: LayoutCoordinates -> onQuotePositioned(feedState, item, coordinates) },
                )
            }
        }
    }
}
