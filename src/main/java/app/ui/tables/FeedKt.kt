/*
 * Builds the quote feed's on-screen pieces with Jetpack Compose: rows of action buttons, the
 * favourite reaction animation, the first-swipe welcome page, a swipe-up hint, edge-to-edge bar
 * setup and a pose-driven SubcomposeLayout that sizes and places a quote and its actions. User
 * actions leave through small dispatch helpers, each of which wraps a page state, QuoteItem or
 * quote id in an event and hands it to a FeedEventTracker or an onAction callback. Measured
 * coordinates flow back into QuoteScreenState, keyed by quote id. The posed layout measures the
 * quote per font scale, keeping placeables in a map that lives for one measure pass and
 * ResultStores in a map that PosedFeed remembers across passes, so it can search for a fitting
 * scale before placing anything. The welcome page keeps two measured heights and two offsets in
 * composer slots, and its reveal logic runs only once both heights are positive.
 */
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
import android.content.Context
import android.content.ContextWrapper
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import app.base.BaseActivity
import app.data.QuoteItem
import app.graphics.isLightColor
import app.res.StringIds
import ui.theme.AppTheme
import app.util.ThemePreview
import app.util.background
import com.velmerel.managers.MutedWordsManager
import androidx.activity.SystemBarStyle
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Ease
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import com.velmerel.managers.SettingsManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import resources.R
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import com.velmerel.model.Quote
import state.QuotePageState
import a1.f2_2
import a1.l_2
import a1.n1_2
import a1.n4_2
import a1.o0_2
import a1.q1_2
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.compose.ui.graphics.c_2
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.o1_2
import androidx.compose.ui.platform.y3_2
import animations.DelayedAppearance
import colors.ThemeColors
import com.velmerel.managers.QuoteManager
import ez.p0_2
import ez.z0_2
import i3.h_2
import k2.s_2
import m2.g_2
import res.Raw
import rv.c1_2
import rv.v_2
import styles.ThemeStyles
import themes.Theme
import themes.Themes
import u1.v1_2
import w2.y0_2
import x0.t2_2
import app.content.AdType
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.SubcomposeLayout
import events.AdTappedAction
import events.DismissAction
import events.LikeAction
import events.OpenQuoteEvent
import events.OpenWordsEvent
import events.QuoteClickAction
import events.ShareEvent
import events.TapAction
import k0.c0_2
import placement.FitChecks
import placement.PoseLayout
import placement.QuoteMetrics
import poses.Pose
import poses.ThemeUtils
import quotes.QuoteId
import kotlin.math.max
import kotlin.math.min

/**
 * Category sets and both insets are declared here and again inside the FeedKt object below. The
 * two copies are separate private values, so changing one leaves the other as it is.
 */
private val basicCategories = setOf("motivation", "iam", "biblewidgets")
/**
 * The lambda calls one() on each invocation, not once when the property is initialised.
 */
private val defaultOnClick: () -> Float = { one() }

private val allCategories = setOf("biblewidgets", "vocabulary", "zalrovia", "iam", "motivation", "facts")

/**
 * measurePosedLayout uses this in expanded mode. It is subtracted from the actions' dock line to
 * get the lowest quote position, and in the free branch it is added below the quote to place the
 * actions.
 */
private val actionsInset: Dp = 40.0.dp

/**
 * In the rotated-box branch of measurePosedLayout, this is the gap between the lowest point of the
 * rotated quote and the top of the actions row.
 */
private val cardPaddingSmall: Dp = 24.0.dp

/**
 * Holds shared motion and spacing constants. Every spring here has a damping ratio below 1, so
 * each one overshoots before it settles; feedSpring has the lowest ratio (0.45) and bounces most.
 */
private object QuoteStyles {
    val actionSpacing: Dp = 88.0.dp
    val bottomOffset: Dp = 88.0.dp
    val bottomInset: Dp = 216.0.dp
    /**
     * Despite the name, this holds an easing curve and not a shape: a cubic bezier with control
     * points (0, 0) and (0.58, 1), which is the standard ease-out curve.
     */
    val cardShape = CubicBezierEasing(0.0f, 0.0f, 0.58f, 1.0f)
    val feedSpring: SpringSpec<Float> = spring(dampingRatio = 0.45f, stiffness = 816.0f)
    val snapSpring: SpringSpec<Float> = spring(dampingRatio = 0.62f, stiffness = 273.0f)
    val swipeUpBodyWeight: SpringSpec<Float> = spring(dampingRatio = 0.6f, stiffness = 632.0f)
    val swipeUpLabelWeight: SpringSpec<Float> = spring(dampingRatio = 0.72f, stiffness = 386.0f)
    val sectionTopPadding: Dp = 44.0.dp
}

/**
 * Centres the quote on (centerX, centerY) and centres the footer horizontally at footerY. For
 * example, a 400 px footer in a 1080 px container is placed at x = 340. The quote's half sizes are
 * computed as Float and rounded, while the footer uses integer division, so an odd leftover pixel
 * falls to the right.
 */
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
        // The quote goes on its own layer, so its alpha can change without measuring or placing it
        // again.
        quote.placeWithLayer(
            (centerX - quote.width / 2f).roundToInt(),
            (centerY - quote.height / 2f).roundToInt(),
            layerBlock = { setLayerAlpha(alpha, this) }
        )
        footer.place((containerWidth - footer.width) / 2, footerY.roundToInt())
    }
}

private fun storeQuoteBounds(f2: QuoteScreenState, pageState: LogTags, coords: LayoutCoordinates) {
    // Records the coordinates under pageState.item.id. storeQuotePosition further down makes the
    // same call.
    f2.updateQuoteCoordinates(pageState.item.id, coords)
}

private fun setLayerAlpha(f2: Float, layer: GraphicsLayerScope) {
    layer.alpha = f2
}

/**
 * Each emit helper wraps the page state in a single event type and hands it to the tracker. The
 * helpers differ only in the event class they build.
 */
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
    // Because the subcompose slot id is the font scale itself, looking it up in the placeables map
    // means each scale is subcomposed at most once per map. The ResultStore map may live longer
    // than that, so a store created for a scale stays available across calls.
    return placeables.getOrPut(fontScale) {
        val store = stores.getOrPut(fontScale) { ResultStore() }
        // minWidth and maxWidth are both quoteWidth and the height is left unbounded, so the
        // placeable's height is the value the fit check compares.
        val measurable = scope.subcompose(fontScale) { QuoteLayoutAt(fontScale, store, content) }.first()
        measurable.measure(Constraints(minWidth = quoteWidth, maxWidth = quoteWidth))
    }
}

private fun emitQuoteViewed(tracker: FeedEventTracker, pageState: LogTags) {
    tracker.track(QuoteViewedEvent(pageState))
}

@Composable
private fun QuoteLayoutAt(fontScale: Float, store: ResultStore, content: @Composable () -> Unit) {
    // propagateMinConstraints passes the fixed width down to the content. The two locals give the
    // content the font scale under test and the ResultStore for that scale, which fitsWithinHeight
    // queries later.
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

/**
 * Lays out the page's action buttons in one row, centred and 30 dp apart. The favourite and
 * collection icons are picked from pageState.isFavorite and pageState.isSaved, so they change only
 * when a new pageState arrives.
 */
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
    val favoriteIcon = painterResource(
        if (pageState.isFavorite) DrawableResources.favoriteActive else DrawableResources.favoriteInactive
    )
    val collectionIcon = painterResource(
        if (pageState.isSaved) DrawableResources.collectionActive else DrawableResources.collectionInactive
    )
    // fillMaxWidth is applied before the caller's modifier, so any padding or size the caller
    // passes acts inside the full-width constraint.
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
        // Share and favourite are emitted on every call. Each goes through TooltipWrapper, which
        // receives its anchor even when that anchor is null.
        TooltipWrapper(
            shareTooltip,
            content = { shareActionContent(onShareClick, tint) },
            label = QuoteTooltips.centerBadge
        )
        // Only the favourite button receives favoriteToggle, onAction and the icon chosen above
        // from isFavorite.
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

/**
 * A two-button variant with no tooltips: share first, then favourite, 36 dp apart. Both icons are
 * tinted with the colour ThemeUtils resolves from the theme preview's background and the current
 * context.
 */
@Composable
fun QuoteActionsLite(
    theme: ThemePreview,
    isFavorite: Boolean,
    onFavoriteClick: () -> Unit,
    onShareClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Only one painterResource call runs per composition, and isFavorite decides which one.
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
    val tint = ThemeUtils.colorOf(theme.background, context)
    Icon(
        painter = painter,
        contentDescription = "favorite",
        modifier = Modifier.size(36.dp),
        tint = tint
    )
}

/**
 * A 48 dp touch target around a 36 dp icon, the same sizing the other buttons in this file use.
 * The test tag lets UI tests locate the button.
 */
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

/**
 * Same layout as MoreInfoAction, with its own test tag and the share drawable.
 */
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

/**
 * glyph goes to both the hint box and the content, so the hint and the icon share one tint.
 */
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
    // The transition is created with rememberInfiniteTransition, so it keeps running for as long
    // as the text stays in composition.
    val infiniteTransition = rememberInfiniteTransition()
    // Stays dim for most of the cycle, then briefly pulses to full opacity
    val alpha by infiniteTransition.animateFloat(
        initialValue = 0.2f,
        targetValue = 1.0f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                // Declared keyframes hold 0.2 from 0 ms to 5000 ms, rise to 1.0 at 5500 ms and
                // fall back to 0.2 at 6000 ms. The bright phase therefore takes one second of each
                // six-second cycle.
                durationMillis = 6000
                0.2f at 0
                0.2f at 5000
                1.0f at 5500
                0.2f at 6000
            },
            repeatMode = RepeatMode.Restart,
        ),
    )
    // copy(alpha = alpha) replaces the caller colour's own alpha, so a translucent colour passed
    // in is still drawn at the animated opacity.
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
        // An activity is itself a ContextWrapper, so this check fails only when the chain ends in
        // a plain Context before any BaseActivity is reached, and in that case it throws.
        if (context !is ContextWrapper) {
            throw IllegalStateException("No activity found")
        }
        if (context is BaseActivity) {
            val isLight = isLightColor(color.toArgb())
            // remember is keyed by isLight, so the style object is rebuilt only when the colour
            // flips between light and dark. enableEdgeToEdge still runs on each composition of
            // this function, with the same style for both the status bar and the navigation bar.
            val barStyle by remember(isLight) { derivedStateOf { edgeToEdgeStyle(isLight) } }
            context.enableEdgeToEdge(barStyle, barStyle)
            break
        }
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
    val currentSecondTooltip = if (page == pagerState.currentPage) secondTooltip else null
    val currentThirdTooltip = if (page == pagerState.currentPage) thirdTooltip else null
    val currentFourthTooltip = if (page == pagerState.currentPage) fourthTooltip else null
    // The arguments are positional, so their order must match QuoteActionsState's constructor: the
    // item and two flags, then seven action callbacks, then two coordinate callbacks, then the
    // four tooltips. Each lambda captures the tracker, onAction, quoteState and item given to this
    // call and keeps using those values.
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

/**
 * Marks the favourite event as coming from the gesture. dispatchUnfavoriteAction sends the same
 * event type without setting that flag.
 */
private fun dispatchFavoriteAction(
    tracker: FeedEventTracker,
    item: QuoteItem,
) {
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

/**
 * Sends a vocabulary event through onAction only when the word-mode test passes and
 * MutedWordsManager reports the quote as muted. Otherwise it tracks a dismiss with
 * dismissGestureActivated set, unlike dispatchDismissAction, which leaves that flag unset.
 */
private fun dispatchConditionalAction(
    onAction: (FeedAction) -> Unit,
    item: QuoteItem,
    tracker: FeedEventTracker
) {
    if (listOf("vocabulary", "zalrovia").contains("motivation") && MutedWordsManager.stateOf(item.quote).isMuted) {
        onAction(FeedAction.VocabularyEvent(quoteItem = item))
    } else {
        tracker.track(FeedAction.DismissEvent(quoteItem = item, dismissGestureActivated = true))
    }
}

private fun dispatchDismissAction(tracker: FeedEventTracker, item: QuoteItem) {
    tracker.track(FeedAction.DismissEvent(quoteItem = item))
}

/**
 * Both bounds helpers key by item.quote.id. One forwards to updateQuoteBounds and the other to
 * updateActionsBounds on the same QuoteScreenState.
 */
private fun updateFavoriteBounds(quoteState: QuoteScreenState, item: QuoteItem, bounds: LayoutCoordinates) {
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

// Part of the FeedKt object: the system bar style, the quote action buttons and the
// favourite reaction. Members used here but not declared here are in the other parts.
object FeedKt {
    /**
     * These private copies shadow the file-level values of the same names for code inside this
     * object.
     */
    private val basicCategories = setOf("motivation", "iam", "biblewidgets")
    private val defaultOnClick: () -> Float = { one() }
    private val allCategories = setOf(
        "biblewidgets", "vocabulary", "zalrovia", "iam", "motivation", "facts",
    )
    private val actionsInset = 40.dp
    private val cardPaddingSmall = 24.dp

    /**
     * Both styles use transparent colours, so content is drawn behind the bars. A dark background
     * gets SystemBarStyle.dark, which means light bar icons. A light background gets
     * SystemBarStyle.light, whose two arguments are the scrims for light and dark mode. The debug
     * log records which style was chosen.
     */
    private fun systemBarStyle(isLight: Boolean): SystemBarStyle {
        if (!isLight) {
            Logger.debug("EdgeToEdgeController", "dark")
            return SystemBarStyle.dark(Color.Transparent.toArgb())
        }
        Logger.debug("EdgeToEdgeController", "light")
        return SystemBarStyle.light(Color.Transparent.toArgb(), Color.Transparent.toArgb())
    }

    @Composable
    private fun FavoriteActionButton(
        onClick: () -> Unit,
        onPositioned: ((LayoutCoordinates) -> Unit)?,
        icon: Painter,
        tint: Color,
    ) {
        // onGloballyPositioned reports the button's coordinates after each layout change, so a
        // caller can follow where the favourite button sits. A null onPositioned skips the report.
        IconButton(
            onClick = onClick,
            modifier = Modifier.size(48.dp).testTag("main.action.favorite")
                .onGloballyPositioned { onPositioned?.invoke(it) },
        ) {
            Icon(icon, "Icon", Modifier.size(36.dp), tint)
        }
    }

    private fun onActionDismissed() = Analytics.logEvent(
        AnalyticsManager.Events.actionDismissed(),
    )

    private fun onSaveClicked() = Analytics.logEvent(
        AnalyticsManager.Events.saveClicked(),
    )

    /**
     * Logs the analytics event first, then stores the current wall-clock time in milliseconds as
     * the last action time.
     */
    private fun onReactionSaved() {
        Analytics.logEvent(AnalyticsManager.Events.reactionSaved())
        SettingsManager.saveLastActionTime(System.currentTimeMillis())
    }

    @Composable
    fun FavoriteButtonReaction(
        favoriteToggle: FavoriteToggle?,
        background: Color,
        modifier: Modifier = Modifier,
        content: @Composable () -> Unit,
    ) {
        // scaleA drives the content's scale, reactionOffset drives the glow's alpha, and
        // reactionScale drives how far the reaction icons have flown. All three start at rest and
        // are remembered across recompositions.
        val scaleA = remember { Animatable(1f) }

        val reactionOffset = remember { Animatable(0f) }
        val reactionScale = remember { Animatable(0f) }

        var reactions by remember { mutableStateOf(emptyList<Offset>()) }

        val icon = painterResource(R.drawable.ic_favorite_reaction)

        // The effect is keyed on the toggle's id. A new id cancels the running effect, including
        // every coroutine it launched, and then starts the matching branch. The launches inside
        // each branch run concurrently.
        LaunchedEffect(favoriteToggle?.id) {
            // Lets the running reaction fly out to its end, then clears it.
            suspend fun completeReaction() {
                if (reactions.isEmpty()) return

                // The remaining time scales with the remaining progress. At 0.4 the flight gets (1
                // - 0.4) * 850 = 510 ms, and starting from 0 it gets the full 850 ms.
                val duration = ((1f - reactionScale.value) * 850).toInt()
                reactionScale.animateTo(1f, tween(duration, easing = Ease))

                // After the flight ends there is a 50 ms pause before reactions is cleared, which
                // removes the Canvas layer below.
                delay(50)

                reactions = emptyList()
            }

            // A null toggle returns every value to rest without a bump and finishes any reaction
            // still in flight.
            if (favoriteToggle == null) {
                launch { scaleA.animateTo(1f) }
                launch { reactionOffset.animateTo(0f) }
                launch { completeReaction() }
            } else if (favoriteToggle.isAdding) {
                // After 100 ms the second launch calls animateTo on the same Animatable. An
                // Animatable runs one animation at a time, so this cancels the bump towards 1.2
                // and turns the scale back towards 1, possibly before it reaches 1.2.
                launch { scaleA.animateTo(1.2f) }
                launch {
                    delay(100)
                    scaleA.animateTo(1f)
                }

                launch { reactionOffset.animateTo(1f) }
                launch {
                    delay(100)
                    reactionOffset.animateTo(0f)
                }

                // Snapping to 0 first gives each new add the full 850 ms flight, even if an
                // earlier flight was part-way through.
                launch {
                    reactionScale.snapTo(0f)
                    completeReaction()
                }
            } else {
                // Removing a favourite shrinks the content to 0.8 and back instead, and fades the
                // glow out rather than lighting it.
                launch { scaleA.animateTo(0.8f) }
                launch {
                    delay(100)
                    scaleA.animateTo(1f)
                }
                launch { reactionOffset.animateTo(0f) }
                launch { completeReaction() }
            }
        }

        Box(contentAlignment = Alignment.Center, modifier = modifier) {
            // The glow is drawn only when there is a toggle and the background colour is
            // specified. Its radial gradient runs from 55% opacity at the centre to 45% halfway
            // out and to transparent at the edge, and the whole box's alpha follows
            // reactionOffset.
            if (favoriteToggle != null && background != Color.Unspecified) {
                Box(
                    modifier = Modifier
                        .size(reactionGlowSize)
                        .graphicsLayer { alpha = reactionOffset.value }
                        .background(
                            Brush.radialGradient(
                                0f to background.copy(alpha = 0.55f),
                                0.5f to background.copy(alpha = 0.45f),
                                1f to background.copy(alpha = 0f),
                            ),
                            CircleShape,
                        ),
                )
            }
            Box(
                modifier = Modifier.graphicsLayer { scaleX = scaleA.value; scaleY = scaleA.value },
                contentAlignment = Alignment.Center,
            ) {
                content()
            }
            // Each reaction is drawn at target * progress with alpha 1 - progress. At progress
            // 0.5, a target of (40, -80) is drawn at (20, -40) at half opacity. The icon is tinted
            // with background.
            if (reactions.isNotEmpty() && background != Color.Unspecified) {
                Canvas(modifier = Modifier.matchParentSize()) {
                    val progress = reactionScale.value
                    reactions.forEach { target ->
                        translate(target.x * progress, target.y * progress) {
                            with(icon) {
                                draw(size, alpha = 1f - progress, colorFilter = ColorFilter.tint(background))
                            }
                        }
                    }
                }
            }
        }
    }

    @Composable
    private fun CollectionActionButton(
        onClick: () -> Unit,
        icon: Painter,
        tint: Color,
    ) {
        IconButton(
            onClick = onClick,
            modifier = Modifier.size(48.dp).testTag("main.action.collection"),
        ) {
            Icon(icon, "Icon", Modifier.size(36.dp), tint)
        }
    }
}

@Composable
private fun quoteContent(
    scaleProvider: () -> Float,
    state: QuotePageState,
    quote: Quote,
    onClick: () -> Unit,
    horizontalPadding: Dp
) {
    Column(
        modifier = Modifier
            .graphicsLayer {
                // The scale is read inside the layer block, so new values apply at the layer stage
                // without recomposing the column.
                applyScale(scaleProvider, this)
            },
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ThemeQuoteText(
            quote = quote,
            themePreview = state.themePreview,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = horizontalPadding)
                .testTag("main.text.quote"),
            text = state.text,
            onClick = onClick,
            enabled = state.enabled
        )
    }
}

private fun applyScale(scaleProvider: () -> Float, graphicsLayer: GraphicsLayerScope) {
    val scale = scaleProvider()
    graphicsLayer.scaleX = scale
    graphicsLayer.scaleY = scale
}

/**
 * Renders the first-swipe welcome page through explicit composer calls. It fills default
 * parameters, prepares and caches the quote, reads the bar insets, keeps measured heights and
 * offsets, then emits a page box holding one of three content bodies plus the tinted swipe
 * animation. The effect that centres the content and then starts the reveal is recreated only when
 * the offset holders change.
 */
@Suppress("UNCHECKED_CAST")
fun showFirstSwipeQuotePage(
    quotePageState: QuotePageState,
    modifier: Modifier?,
    isSecondaryLanguage: Boolean,
    parentComposer: l_2,
    changed: Int,
    defaults: Int,
) {
    // dirty starts as a copy of changed. For each parameter whose bits are still unset in changed,
    // it gains one of two values from a composer check: 4 or 2 for quotePageState, 32 or 16 for
    // the modifier, and 256 or 128 for the language flag.
    var dirty = changed
    var secondaryLanguage = isSecondaryLanguage
    val composer = parentComposer.i(1766336800)
    if ((changed and 6) == 0) {
        dirty = (if (if ((changed and 8) == 0) composer.W(quotePageState) else composer.E(quotePageState)) 4 else 2) or changed
    }
    // A set bit in defaults means the argument was omitted: bit value 2 for the modifier and 4 for
    // the language flag. Their dirty bits are then forced to 0x30 or 0x180, and inside the body
    // the values become Modifier and false.
    val modifierDefault = defaults and 2
    var currentModifier: Modifier?
    if (modifierDefault != 0) {
        dirty = dirty or 0x30
        currentModifier = modifier
    } else if ((changed and 0x30) == 0) {
        currentModifier = modifier
        dirty = dirty or if (composer.W(modifier)) 32 else 16
    } else {
        currentModifier = modifier
    }
    val languageDefault = defaults and 4
    if (languageDefault != 0) {
        dirty = dirty or 0x180
    } else if ((changed and 0x180) == 0) {
        dirty = dirty or if (composer.a(secondaryLanguage)) 256 else 128
    }
    // The body runs when composer.o returns true for the test (dirty and 0x93) != 146; otherwise
    // composer.M is called. The value 146 is 2 + 16 + 128, the lower value of each parameter's
    // pair.
    if (composer.o((dirty and 0x93) != 146, dirty and 1)) {
        currentModifier = if (modifierDefault != 0) Modifier else currentModifier
        if (languageDefault != 0) {
            secondaryLanguage = false
        }
        if (a1.o_2.J()) {
            a1.o_2.R(1766336800, dirty, -1, "com.velmerel.view.components.FirstSwipeQuotePage (Feed.kt:1165)")
        }
        val context = composer.s(LocalContext) as Context
        // rememberedQuote is rebuilt with QuoteManager.prepareQuote only when quoteChanged is true
        // or the slot still equals l_2.a.a(). Otherwise the earlier prepared quote is reused, so
        // preparation does not repeat for an unchanged quote.
        val quoteChanged = composer.W(quotePageState.quote)
        var rememberedQuote = composer.C()
        if (quoteChanged || rememberedQuote == l_2.a.a()) {
            rememberedQuote = QuoteManager.prepareQuote(quotePageState.quote, 0, false, 3, null)
            composer.t(rememberedQuote)
        }
        val quote = rememberedQuote as Quote

        composer.X(937592177)
        // The navigation bar and status bar heights are read in two separate groups.
        // navigationBarHeight later feeds the bottom padding of the themed content, and
        // statusBarHeight its top padding.
        val bottomDensity = composer.s(o1_2.g()) as i3.d_2
        val insets = f0.o0_2.a
        val navigationBarHeight = bottomDensity.D(f0.u0_2.c(insets, composer, 6).d(bottomDensity))
        composer.R()
        composer.X(937595530)
        val topDensity = composer.s(o1_2.g()) as i3.d_2
        val statusBarHeight = topDensity.D(f0.u0_2.e(insets, composer, 6).c(topDensity))
        composer.R()

        // Each of the next four values is built only when its slot equals the empty marker: two
        // float holders for the measured top and bottom heights, and two offset holders that both
        // start at 0.
        val empty = l_2.a
        var rememberedTopHeight = composer.C()
        if (rememberedTopHeight == empty.a()) {
            rememberedTopHeight = f2_2.a(0.0f)
            composer.t(rememberedTopHeight)
        }
        val topContentHeightPx = rememberedTopHeight as n1_2
        var rememberedBottomHeight = composer.C()
        if (rememberedBottomHeight == empty.a()) {
            rememberedBottomHeight = f2_2.a(0.0f)
            composer.t(rememberedBottomHeight)
        }
        val bottomContentHeightPx = rememberedBottomHeight as n1_2
        var rememberedTopOffset = composer.C()
        if (rememberedTopOffset == empty.a()) {
            rememberedTopOffset = y.b_2.b(0.0f, 0.0f, 2, null)
            composer.t(rememberedTopOffset)
        }
        val animatedTopContentOffset = rememberedTopOffset as y.a_2<Float, *>
        var rememberedBottomOffset = composer.C()
        if (rememberedBottomOffset == empty.a()) {
            rememberedBottomOffset = y.b_2.b(0.0f, 0.0f, 2, null)
            composer.t(rememberedBottomOffset)
        }
        val animatedBottomContentOffset = rememberedBottomOffset as y.a_2<Float, *>

        val compositionResult = u9.q_2.r(
            u9.m_2.a_2.a(u9.m_2.a_2.b(Raw.swipeAnimation)), null, null, null, null, null, composer, 0, 62,
        )
        val progress = u9.a_2.c(
            compositionOf(compositionResult), false, false, false, null, 0.0f, Int.MAX_VALUE, null, false, false,
            composer, 1572864, 958,
        )
        // The text colour depends on the language flag. For the secondary language it is the app
        // theme's primary content colour; otherwise it is the page theme's text colour, resolved
        // with the context.
        val theme = quotePageState.theme
        val themeStyle = ThemeStyles.styleOf(theme, null, 1, null)
        val textColor: Long
        if (secondaryLanguage) {
            composer.X(-998496944)
            textColor = AppTheme.colors(composer, 6).contentPrimary()
            composer.R()
        } else {
            composer.X(-998441144)
            composer.R()
            textColor = ThemeColors.resolve(Themes.textColor(theme), context)
        }
        // The same colour tints the swipe animation through an SRC_ATOP filter, which keeps the
        // animation's own alpha and replaces its colour.
        val colorFilter = PorterDuffColorFilter(v1_2.k(textColor), PorterDuff.Mode.SRC_ATOP)
        val dynamicProperties = u9.o_2.b(
            arrayOf(u9.o_2.c(q9.y_2.K, colorFilter, arrayOf("color", "**"), composer, 6)),
            composer,
            u9.p_2.d,
        )

        val topHeight = topContentHeight(topContentHeightPx)
        val bottomHeight = bottomContentHeight(bottomContentHeightPx)
        val offsetsChanged = composer.E(animatedTopContentOffset) or composer.E(animatedBottomContentOffset)
        var rememberedEffect = composer.C()
        if (offsetsChanged || rememberedEffect == empty.a()) {
            // Once both heights are known, centers the content and then starts the reveal.
            val effect: suspend p0_2.() -> Unit = {
                if (accessTopContentHeight(topContentHeightPx) > 0.0f && accessBottomContentHeight(bottomContentHeightPx) > 0.0f) {
                    // With a top height of 600 px and a bottom height of 200 px, the top offset
                    // starts at 200 and the bottom offset at 0. The two later launches then move
                    // them to targets 0 and 1 in parallel.
                    val offset = (accessTopContentHeight(topContentHeightPx) - accessBottomContentHeight(bottomContentHeightPx)) / 2
                    animatedTopContentOffset.t(offset)
                    animatedBottomContentOffset.t(0.0f)
                    z0_2.b(250L)
                    ez.i_2.d(this, null, null, { animatedTopContentOffset.t(0.0f) }, 3, null)
                    ez.i_2.d(this, null, null, { animatedBottomContentOffset.t(1.0f) }, 3, null)
                }
            }
            rememberedEffect = effect
            composer.t(rememberedEffect)
        }
        o0_2.f(topHeight, bottomHeight, rememberedEffect as suspend p0_2.() -> Unit, composer, 0)

        val taggedModifier = y3_2.a(androidx.compose.foundation.layout.j0_2.f(currentModifier, 0.0f, 1, null), "main.welcome")
        var rememberedPageMeasure = composer.C()
        if (rememberedPageMeasure == empty.a()) {
            // The page box reports its coordinates to onPageMeasured along with
            // topContentHeightPx. The inner body reports along with bottomContentHeightPx, and the
            // reveal runs only once both heights are positive.
            val onMeasured: (s_2) -> Unit = { coordinates -> onPageMeasured(topContentHeightPx, coordinates) }
            rememberedPageMeasure = onMeasured
            composer.t(rememberedPageMeasure)
        }
        val pageModifier = androidx.compose.ui.layout.c_2.a(taggedModifier, rememberedPageMeasure as (s_2) -> Unit)
        val alignments = n1.e_2.a
        val pagePolicy = androidx.compose.foundation.layout.h_2.g(alignments.e(), false)
        val pageHash = a1.h_2.a(composer, 0)
        val pageLocals = composer.q()
        val pageContent = androidx.compose.ui.c_2.e(composer, pageModifier)
        val nodes = g_2.v
        val pageNode = nodes.a()
        if (composer.k() == null) {
            a1.h_2.c()
        }
        composer.I()
        if (composer.g()) {
            composer.K(pageNode)
        } else {
            composer.r()
        }
        val pageUpdater = n4_2.a(composer)
        n4_2.b(pageUpdater, pagePolicy, nodes.c())
        n4_2.b(pageUpdater, pageLocals, nodes.e())
        val setPageHash = nodes.b()
        if (pageUpdater.g() || pageUpdater.C() != pageHash) {
            pageUpdater.t(pageHash)
            pageUpdater.Q(pageHash, setPageHash)
        }
        n4_2.b(pageUpdater, pageContent, nodes.d())
        val boxScope = androidx.compose.foundation.layout.j_2.a

        // Exactly one of three bodies is emitted: a word list for the secondary language, plain
        // quote text when the theme has no style, or the themed content otherwise. Each body gets
        // a graphics layer driven by both offsets and reports its coordinates with
        // bottomContentHeightPx.
        if (secondaryLanguage) {
            composer.X(-1391483551)
            val wordSpacing = androidx.compose.foundation.layout.d_2.a.o(h_2.m(8.0f))
            val wordsBase = androidx.compose.foundation.layout.d0_2.k(
                androidx.compose.foundation.layout.j0_2.h(Modifier, 0.0f, 1, null), h_2.m(20.0f), 0.0f, 2, null,
            )
            val wordsLayerChanged = composer.E(animatedTopContentOffset) or composer.E(animatedBottomContentOffset)
            var rememberedWordsLayer = composer.C()
            if (wordsLayerChanged || rememberedWordsLayer == empty.a()) {
                val layer: (c_2) -> Unit = { scope -> wordsLayer(animatedTopContentOffset, animatedBottomContentOffset, scope) }
                rememberedWordsLayer = layer
                composer.t(rememberedWordsLayer)
            }
            val wordsLayered = androidx.compose.ui.graphics.b_2.a(wordsBase, rememberedWordsLayer as (c_2) -> Unit)
            var rememberedWordsMeasure = composer.C()
            if (rememberedWordsMeasure == empty.a()) {
                val onMeasured: (s_2) -> Unit = { coordinates -> onWordsMeasured(bottomContentHeightPx, coordinates) }
                rememberedWordsMeasure = onMeasured
                composer.t(rememberedWordsMeasure)
            }
            val wordsModifier = androidx.compose.ui.layout.c_2.a(wordsLayered, rememberedWordsMeasure as (s_2) -> Unit)
            val columnPolicy = androidx.compose.foundation.layout.k_2.a(wordSpacing, alignments.k(), composer, 6)
            val columnHash = a1.h_2.a(composer, 0)
            val columnLocals = composer.q()
            val columnContent = androidx.compose.ui.c_2.e(composer, wordsModifier)
            val columnNode = nodes.a()
            if (composer.k() == null) {
                a1.h_2.c()
            }
            composer.I()
            if (composer.g()) {
                composer.K(columnNode)
            } else {
                composer.r()
            }
            val columnUpdater = n4_2.a(composer)
            n4_2.b(columnUpdater, columnPolicy, nodes.c())
            n4_2.b(columnUpdater, columnLocals, nodes.e())
            val setColumnHash = nodes.b()
            if (columnUpdater.g() || columnUpdater.C() != columnHash) {
                columnUpdater.t(columnHash)
                columnUpdater.Q(columnHash, setColumnHash)
            }
            n4_2.b(columnUpdater, columnContent, nodes.d())
            composer.X(-634220285)
            val lines = ArrayList<Any?>()
            // Lines are built from quote.word followed by quote.text, and only entries that
            // az.s_2.m0 rejects are dropped. If the word is dropped, the text becomes index 0 and
            // takes the title style and highlight colour.
            for (line in v_2.r(arrayOf(quote.word, quote.text)) as Iterable<*>) {
                if (!az.s_2.m0(line as String)) {
                    lines.add(line)
                }
            }
            lines.forEachIndexed { index, line ->
                val lineText = az.s_2.o1(line as String).toString()
                val style: y0_2
                if (index == 0) {
                    composer.X(1554618947)
                    style = AppTheme.typography(composer, 6).title()
                } else {
                    composer.X(1554619970)
                    style = AppTheme.typography(composer, 6).body()
                }
                composer.R()
                val lineColor: Long
                if (index == 0) {
                    composer.X(1554622407)
                    lineColor = AppTheme.colors(composer, 6).contentHighlight()
                } else {
                    composer.X(1554623594)
                    lineColor = AppTheme.colors(composer, 6).contentPrimary()
                }
                composer.R()
                // Each line fills the width and uses the style and colour chosen from its index
                // just above.
                t2_2.b(
                    lineText, androidx.compose.foundation.layout.j0_2.h(Modifier, 0.0f, 1, null),
                    lineColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style, composer, 48, 0, 65528,
                )
            }
            composer.R()
            composer.v()
            composer.R()
        } else if (themeStyle == null) {
            composer.X(-1390378990)
            val text = quotePageState.text
            // The plain quote text gets 16 dp of horizontal padding, against 20 dp for the word
            // list.
            val textBase = androidx.compose.foundation.layout.d0_2.k(
                androidx.compose.foundation.layout.j0_2.h(Modifier, 0.0f, 1, null), h_2.m(16.0f), 0.0f, 2, null,
            )
            val textLayerChanged = composer.E(animatedTopContentOffset) or composer.E(animatedBottomContentOffset)
            var rememberedTextLayer = composer.C()
            if (textLayerChanged || rememberedTextLayer == empty.a()) {
                val layer: (c_2) -> Unit = { scope -> quoteTextLayer(animatedTopContentOffset, animatedBottomContentOffset, scope) }
                rememberedTextLayer = layer
                composer.t(rememberedTextLayer)
            }
            val textLayered = androidx.compose.ui.graphics.b_2.a(textBase, rememberedTextLayer as (c_2) -> Unit)
            var rememberedTextMeasure = composer.C()
            if (rememberedTextMeasure == empty.a()) {
                val onMeasured: (s_2) -> Unit = { coordinates -> onQuoteTextMeasured(bottomContentHeightPx, coordinates) }
                rememberedTextMeasure = onMeasured
                composer.t(rememberedTextMeasure)
            }
            QuoteViews.quoteText(
                quote, theme, androidx.compose.ui.layout.c_2.a(textLayered, rememberedTextMeasure as (s_2) -> Unit),
                text, null, false, composer, 0, 48,
            )
            composer.R()
        } else {
            composer.X(-1389829515)
            val styleProgress = ThemeStyles.progressOf(theme)
            val styledBase = androidx.compose.foundation.layout.j0_2.f(Modifier, 0.0f, 1, null)
            val styledLayerChanged = composer.E(animatedTopContentOffset) or composer.E(animatedBottomContentOffset)
            var rememberedStyledLayer = composer.C()
            if (styledLayerChanged || rememberedStyledLayer == empty.a()) {
                val layer: (c_2) -> Unit = { scope -> themedContentLayer(animatedTopContentOffset, animatedBottomContentOffset, scope) }
                rememberedStyledLayer = layer
                composer.t(rememberedStyledLayer)
            }
            val styledModifier = androidx.compose.ui.graphics.b_2.a(styledBase, rememberedStyledLayer as (c_2) -> Unit)
            // Top padding is statusBarHeight plus actionSpacing, and bottom padding is bottomInset
            // plus navigationBarHeight. This keeps the themed content clear of both bars and of
            // the space reserved at the bottom.
            val contentPadding = androidx.compose.foundation.layout.d0_2.e(
                0.0f, h_2.m(statusBarHeight + actionSpacing), 0.0f, h_2.m(bottomInset + navigationBarHeight), 5, null,
            )
            QuoteViews.themedContent(
                themeStyle, styleProgress, styledModifier, contentPadding, 0.0f, null,
                i1.d_2.e(
                    1823280797, true,
                    { innerComposer: l_2, innerChanged: Int ->
                        themedContentBody(quotePageState, quote, theme, bottomContentHeightPx, innerComposer, innerChanged)
                    },
                    composer, 54,
                ),
                composer, 1572864, 48,
            )
            composer.R()
        }

        val bottomAlignments = n1.e_2.a
        // The animation box is aligned inside the page box by bottomAlignments.b() and is handed
        // to DelayedAppearance.show with 2500L and 1000 as its first two arguments.
        val animationModifier = boxScope.a(Modifier, bottomAlignments.b())
        val animationPolicy = androidx.compose.foundation.layout.h_2.g(bottomAlignments.o(), false)
        val animationHash = a1.h_2.a(composer, 0)
        val animationLocals = composer.q()
        val animationContent = androidx.compose.ui.c_2.e(composer, animationModifier)
        val animationNodes = g_2.v
        val animationNode = animationNodes.a()
        if (composer.k() == null) {
            a1.h_2.c()
        }
        composer.I()
        if (composer.g()) {
            composer.K(animationNode)
        } else {
            composer.r()
        }
        val animationUpdater = n4_2.a(composer)
        n4_2.b(animationUpdater, animationPolicy, animationNodes.c())
        n4_2.b(animationUpdater, animationLocals, animationNodes.e())
        val setAnimationHash = animationNodes.b()
        if (animationUpdater.g() || animationUpdater.C() != animationHash) {
            animationUpdater.t(animationHash)
            animationUpdater.Q(animationHash, setAnimationHash)
        }
        n4_2.b(animationUpdater, animationContent, animationNodes.d())
        DelayedAppearance.show(
            2500L, 1000, null,
            i1.d_2.e(
                -1186152971, true,
                { innerComposer: l_2, innerChanged: Int ->
                    swipeAnimation(progress, dynamicProperties, textColor, compositionResult, innerComposer, innerChanged)
                },
                composer, 54,
            ),
            composer, 3126, 4,
        )
        composer.v()
        composer.v()
        if (a1.o_2.J()) {
            a1.o_2.Q()
        }
    } else {
        composer.M()
    }
    // If composer.l() returns a scope, that scope gets a lambda calling restartFirstSwipeQuotePage
    // with the original changed and defaults values, plus the modifier and language flag resolved
    // in this call.
    val updateScope = composer.l()
    if (updateScope != null) {
        val restartModifier = currentModifier
        val restartLanguage = secondaryLanguage
        updateScope.a { innerComposer: l_2, innerChanged: Int ->
            restartFirstSwipeQuotePage(
                quotePageState, restartModifier, restartLanguage, changed, defaults, innerComposer, innerChanged,
            )
        }
    }
}

private fun quotePageActions(
    theme: Theme,
    quotePageState: QuotePageState,
    firstAction: ActionItem,
    secondAction: ActionItem,
    thirdAction: ActionItem,
    fourthAction: ActionItem,
    onFirstAction: Function0<*>,
    onSecondAction: Function0<*>,
    onThirdAction: Function0<*>,
    onFourthAction: Function0<*>,
    actionsStyle: ActionsStyle,
    onAction: Function1<*, *>,
    actionsModifier: Modifier,
    composer: l_2,
    changed: Int,
) {
    var dirty = changed
    if ((changed and 6) == 0) {
        dirty = dirty or if (composer.W(actionsModifier)) 4 else 2
    }
    // The body runs when composer.o returns true for (dirty and 0x13) != 18; otherwise composer.M
    // is called. Only actionsModifier contributes tracked bits here.
    if (composer.o((dirty and 0x13) != 18, dirty and 1)) {
        if (a1.o_2.J()) {
            a1.o_2.R(1327584440, dirty, -1, "com.velmerel.view.components.QuotePage.<anonymous>.<anonymous> (Feed.kt:933)")
        }
        // The actions are tinted with Themes.contentColor for the page theme. The modifier's dirty
        // bits are shifted left by 3 and masked with 0x70, so a dirty value of 4 becomes 32.
        QuoteActions(
            quotePageState, actionsModifier, firstAction, secondAction, thirdAction, fourthAction,
            Themes.contentColor(theme, composer, 0), onFirstAction, onSecondAction, onThirdAction, onFourthAction,
            actionsStyle, onAction, composer, (dirty shl 3) and 0x70, 0, 0,
        )
        if (a1.o_2.J()) {
            a1.o_2.Q()
        }
    } else {
        composer.M()
    }
}

fun accessBottomContentHeight(state: n1_2): Float {
    return bottomContentHeight(state)
}

fun onPageMeasured(state: n1_2, coordinates: s_2) {
    measurePage(state, coordinates)
}

private fun compositionOf(result: u9.k_2): q9.i_2? {
    return result.value as q9.i_2?
}

private fun quotePageSlot(content: Function3<h_2, l_2, Int, *>, composer: l_2, changed: Int) {
    if (composer.o((changed and 3) != 2, changed and 1)) {
        if (a1.o_2.J()) {
            a1.o_2.R(-536224056, changed, -1, "com.velmerel.view.components.QuotePage.<anonymous>.<anonymous> (Feed.kt:983)")
        }
        // content receives an offset built from h_2.m(0.0f), with 54 as its changed value.
        content.invoke(h_2.i(h_2.m(0.0f)), composer, 54)
        if (a1.o_2.J()) {
            a1.o_2.Q()
        }
    } else {
        composer.M()
    }
}

fun accessCurrentPageState(state: q1_2): QuotePageState {
    return currentPageState(state)
}

fun onQuotePageMeasured(positions: PagePositions, quotePageState: QuotePageState, coordinates: s_2) {
    measureQuotePage(positions, quotePageState, coordinates)
}

fun quotePageContent(
    primaryAction: Function0<*>,
    quotePageState: QuotePageState,
    quote: Quote,
    secondaryAction: Function0<*>,
    offset: h_2,
    composer: l_2,
    changed: Int,
) {
    renderQuotePageContent(primaryAction, quotePageState, quote, secondaryAction, offset, composer, changed)
}

/**
 * Fades in over the first 15% of progress, holds at 1, then fades out after 70%. For example,
 * 0.075 gives 0.5 and 0.85 gives (1 - 0.85) / 0.3 = 0.5. Both pieces equal 1 at their boundaries,
 * so the curve has no jumps.
 */
private fun fadeAlpha(progress: Float) = when {
    progress < 0.15f -> progress / 0.15f
    progress > 0.70f -> maxOf(0f, (1f - progress) / 0.3f)
    else -> 1f
}

private fun applyProgress(state: MutableFloatState, progress: Float) {
    state.floatValue = progress
}

/**
 * Grows from 0 to 1.25 over the first quarter of progress, then falls linearly to 0.75 at 1. For
 * example, 0.1 gives 0.5 and 0.625 gives 1.25 - 0.5 * 0.5 = 1.0.
 */
private fun pulseScale(progress: Float) = when {
    progress < 0.25f -> progress / 0.25f * 1.25f
    else -> 1.25f - 0.5f * ((progress - 0.25f) / 0.75f)
}

// Measures the actions and quote slots; a pose with a box fits the quote into it, otherwise the quote is placed freely.
private fun measurePosedLayout(
    pose: Pose,
    bottomOffset: Float,
    expanded: Boolean,
    fraction: Float?,
    topInset: Float,
    actions: @Composable () -> Unit,
    boundsCache: HashMap<Float, ResultStore>,
    quote: @Composable () -> Unit,
    layoutScope: SubcomposeMeasureScope,
    incoming: Constraints
): MeasureResult {
    // An unbounded axis falls back to its minimum constraint, so the layout reports a finite size
    // on both axes.
    val width = if (incoming.hasBoundedWidth) incoming.maxWidth else incoming.minWidth
    val height = if (incoming.hasBoundedHeight) incoming.maxHeight else incoming.minHeight
    val widthPx = width.toFloat()
    val heightPx = height.toFloat()
    val themeConfig = ThemeUtils.configFor(pose)
    // A pose whose config is null has no action box and takes the free placement branch below.
    val actionBox = themeConfig?.let { PoseLayout.measureBoxSize(it, fraction, width, height) }

    // With an action box, the actions are measured with unbounded width, so the row may be wider
    // than the screen. actionX is clamped when it is placed.
    val childConstraints = Constraints(
        maxWidth = if (actionBox != null) Constraints.Infinity else width,
        maxHeight = height
    )
    val actionsPlaceable = layoutScope.subcompose("actions") {
        actions()
    }.first().measure(childConstraints)
    val controlsBottomPx = with(layoutScope) { bottomOffset.dp.toPx() }
    // For example, a height of 2000 px, a bottomOffset that converts to 264 px and actions 144 px
    // tall put the dock line at 1592 px.
    val actionsDockTarget =
        heightPx - controlsBottomPx - actionsPlaceable.height

    val actionRevealOffsetForLayout = with(layoutScope) { actionsInset.toPx() }
    val dragEndBoundOffsetForLayout = with(layoutScope) { 2.dp.toPx() }
    // Expanded mode raises the limit by actionsInset minus 2 dp. At density 3, that turns 1592
    // into 1592 - 120 + 6 = 1478 px.
    val layoutQuoteMaxDragEndY =
        if (expanded) {
            actionsDockTarget - actionRevealOffsetForLayout + dragEndBoundOffsetForLayout
        } else {
            actionsDockTarget
        }

    val topPadding = with(layoutScope) { topInset.dp.toPx() }
    // The pose frame is limited to the area between topPadding and the lowest quote position,
    // across the full width.
    val baseFrame =
        PoseLayout.frameFor(fraction, widthPx, heightPx).withInsets(
            0f,
            topPadding,
            widthPx,
            layoutQuoteMaxDragEndY
        )

    if (actionBox != null) {
        // The width is at least 1 px, so even a tiny box gives valid constraints.
        val quoteWidth = max(actionBox.first.roundToInt(), 1)
        val maxAllowed = actionBox.second
        // This map is new for each measure pass and is shared by the fit predicate and the final
        // lookup. The placeable returned below is therefore the one already measured for the
        // chosen scale, and no scale is subcomposed twice in the pass.
        val quotesMeasureCache = HashMap<Float, Placeable>()
        val quotePlaceable = getCachedQuoteLayout(
            quotesMeasureCache,
            boundsCache,
            layoutScope,
            quoteWidth,
            quote,
            FitChecks.fitFraction { fitsWithinHeight(maxAllowed, boundsCache, quotesMeasureCache, layoutScope, quoteWidth, quote, it) }
        )

        val quoteHeight = quotePlaceable.height.toFloat()
        // Throws IllegalStateException with the message "pose has a box" if poseBox returns null
        // even though an action box exists.
        val bounds = checkNotNull(
            PoseLayout.poseBox(pose, fraction, widthPx, heightPx, quoteHeight, baseFrame, dragEndBoundOffsetForLayout)
        ) { "pose has a box" }
        // The quote's corners are given relative to its centre, together with the box rotation.
        // maxY of the result, added to the box centre, sets where the actions can start.
        val flipInfo = PoseLayout.rectAround(
            -quotePlaceable.width / 2f,
            -quotePlaceable.height / 2f,
            quotePlaceable.width / 2f,
            quotePlaceable.height / 2f,
            bounds.rotation()
        )
        // For example, a box centre at 900, a maxY of 250 and a 24 dp gap at density 3 give 1222.
        // That is below a dock line of 1592, so 1222 is used; a larger sum is capped at the dock
        // line.
        val actionLayoutTrailingOffsetForSpacing = if (expanded) {
            min(
                bounds.centerY() + flipInfo.maxY() + with(layoutScope) { cardPaddingSmall.toPx() },
                actionsDockTarget
            )
        } else {
            actionsDockTarget
        }
        // For example, a width of 1080, actions 600 wide and a box centre at 900 give x = 600,
        // which is clamped down to 480. Actions wider than the screen are placed at 0.
        val actionX = (bounds.centerX() - actionsPlaceable.width / 2f)
            .coerceIn(0f, max(width - actionsPlaceable.width, 0).toFloat())

        return layoutScope.layout(width, height) {
            val qx = (bounds.centerX() - quotePlaceable.width / 2f).roundToInt()
            val qy = (bounds.centerY() - quotePlaceable.height / 2f).roundToInt()
            // The rotation is applied on the quote's layer around its centre, so the measured size
            // and the placement position stay unrotated.
            quotePlaceable.placeWithLayer(qx, qy) {
                rotationZ = bounds.rotation()
            }
            actionsPlaceable.place(actionX.roundToInt(), actionLayoutTrailingOffsetForSpacing.roundToInt())
        }
    } else {
        // Both side paddings come off the width. max with 0 keeps a narrow container from
        // producing negative constraints.
        val quoteWidth = max(width - with(layoutScope) { QuoteTextFactory.getPadding().roundToPx() } * 2, 0)
        val quotePlaceable = layoutScope.subcompose("quote") {
            quote()
        }.first().measure(
            Constraints(
                minWidth = quoteWidth,
                maxWidth = quoteWidth,
                maxHeight = height
            )
        )

        val plaquePoint = PoseLayout.quoteFrame(pose, fraction, widthPx, heightPx)
        // plaqueBounds is a scale factor and not a rectangle. fittedOffset returns the factor
        // later used as both scaleX and scaleY.
        var plaqueBounds = QuoteMetrics.fittedOffset(
            quotePlaceable.width,
            quotePlaceable.height,
            plaquePoint.scale(),
            widthPx,
            layoutQuoteMaxDragEndY - topPadding,
            dragEndBoundOffsetForLayout
        )
        // fittedSize gives the scaled width and height as a pair. placeQuote receives the pose
        // point in pixels, that size, the edges of baseFrame and the 2 dp bound, and returns the
        // position.
        val clampedPlaquePX = QuoteMetrics.fittedSize(quotePlaceable.width, quotePlaceable.height, plaqueBounds)
        val placedCoords = PoseLayout.placeQuote(
            plaquePoint.xFraction() * widthPx,
            plaquePoint.yFraction() * heightPx,
            clampedPlaquePX.first,
            clampedPlaquePX.second,
            baseFrame.left(),
            baseFrame.top(),
            baseFrame.right(),
            baseFrame.bottom(),
            dragEndBoundOffsetForLayout
        )
        val px = placedCoords.first
        val py = placedCoords.second
        // In expanded mode the actions go actionsInset below py plus half the scaled height, but
        // never below the dock line.
        val actionLayoutTrailingOffsetForSpacing = if (expanded) min(
            py + clampedPlaquePX.second / 2f + actionRevealOffsetForLayout,
            actionsDockTarget
        ) else {
            actionsDockTarget
        }

        return layoutScope.layout(width, height) {
            // The scale is applied on the layer around the placeable's centre, while px and py
            // position the unscaled placeable.
            quotePlaceable.placeWithLayer(px.roundToInt(), py.roundToInt()) {
                scaleX = plaqueBounds
                scaleY = plaqueBounds
            }
            // In this branch the actions start at x 0; they were measured with maxWidth equal to
            // the container width.
            actionsPlaceable.place(0, actionLayoutTrailingOffsetForSpacing.roundToInt())
        }
    }
}

// A fraction fits when the measured quote is no taller than the box and no stored result rejects it.
private fun fitsWithinHeight(
    maxHeight: Float,
    boundsCache: HashMap<Float, ResultStore>,
    quotesMeasureCache: HashMap<Float, Placeable>,
    layoutScope: SubcomposeMeasureScope,
    quoteWidth: Int,
    quote: @Composable () -> Unit,
    fraction: Float
): Boolean {
    val placeable = getCachedQuoteLayout(quotesMeasureCache, boundsCache, layoutScope, quoteWidth, quote, fraction)
    // The comparison is != true, so a missing store and a false answer both pass.
    // getCachedQuoteLayout has just created the store for this fraction if none existed.
    return placeable.height <= maxHeight && boundsCache[fraction]?.hasMatchingResult() != true
}

/**
 * The tapped value it is not used; every tap reports the same placement label.
 */
private fun onAdTapped(onAction: (QuoteScreenAction) -> Unit, it: String) =
    onAction(AdTappedAction("Ad Native Main"))

// Word-based flavors open the words screen, all others the quote screen.
private fun openForMode(onOpen: (QuoteScreenEvent) -> Unit, quoteId: QuoteId) {
    if ("motivation" in listOf("vocabulary", "zalrovia")) {
        onOpen(OpenWordsEvent(quoteId))
    } else {
        onOpen(OpenQuoteEvent(quoteId))
    }
}

@Composable
fun PosedFeed(
    pose: Pose,
    fraction: Float?,
    topInset: Float,
    bottomOffset: Float,
    expanded: Boolean,
    modifier: Modifier = Modifier,
    quote: @Composable () -> Unit,
    actions: @Composable () -> Unit
) {
    // boundsCache is remembered, so each ResultStore per font scale outlives individual measure
    // passes, unlike the placeable map created inside measurePosedLayout.
    val boundsCache = remember { HashMap<Float, ResultStore>() }
    // Every measurement is handed to measurePosedLayout together with the incoming constraints and
    // this SubcomposeMeasureScope.
    SubcomposeLayout(modifier) { incoming ->
        measurePosedLayout(
            pose,
            bottomOffset,
            expanded,
            fraction,
            topInset,
            actions,
            boundsCache,
            quote,
            this,
            incoming
        )
    }
}

/**
 * The four tracker helpers below each wrap the quote id in one event type and pass it to
 * eventTracker. None of them returns a value.
 */
private fun shareBlock(eventTracker: FeedEventTracker, quoteId: QuoteId) {
    eventTracker.track(ShareEvent(quoteId))
}

private fun dispatchTap(eventTracker: FeedEventTracker, quoteId: QuoteId) {
    eventTracker.track(TapAction(quoteId))
}

private fun dispatchLike(eventTracker: FeedEventTracker, quoteId: QuoteId) {
    eventTracker.track(LikeAction(quoteId))
}

private fun dispatchDismiss(eventTracker: FeedEventTracker, quoteId: QuoteId) {
    eventTracker.track(DismissAction(quoteId))
}

/**
 * Only the press position is forwarded; the rest of the PressEvent is dropped.
 */
private fun forwardClick(onClick: (QuoteScreenAction) -> Unit, point: PressEvent) {
    onClick(QuoteClickAction(point.position()))
}

private fun placeWhenSelected(
    pagerState: c0_2,
    index: Int,
    adState: MutableState<AdType>,
    ad: AdType
) {
    // Stores the ad only when pagerState.v() equals this page's index. For any other page, adState
    // keeps its previous value.
    if (pagerState.v() == index) {
        storeAd(adState, ad)
    }
}
