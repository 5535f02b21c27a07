package app.ui.tables

import ads.AdType
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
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
import app.feed.FeedEventTracker
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

private val actionsInset = 40.dp

private val cardPaddingSmall = 24.dp

/**
 * Fades in over the first 15% and out over the last 30%, holding at 1 in between. For example,
 * 0.075 gives 0.5 and 0.85 gives (1 - 0.85) / 0.3 = 0.5. maxOf keeps anything past 1 at 0.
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
 * Grows to 1.25 by 0.25, then shrinks linearly to 0.75 at 1. For example, 0.625 gives 1.25 - 0.5 *
 * 0.5 = 1.0.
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
    // An unbounded dimension falls back to its minimum.
    val width = if (incoming.hasBoundedWidth) incoming.maxWidth else incoming.minWidth
    val height = if (incoming.hasBoundedHeight) incoming.maxHeight else incoming.minHeight
    val widthPx = width.toFloat()
    val heightPx = height.toFloat()
    val themeConfig = ThemeUtils.configFor(pose)
    val actionBox = themeConfig?.let { PoseLayout.measureBoxSize(it, fraction, width, height) }

    // With a pose box the actions may measure wider than the layout; the clamp on actionX keeps
    // them from starting left of 0.
    val childConstraints = Constraints(
        maxWidth = if (actionBox != null) Constraints.Infinity else width,
        maxHeight = height
    )
    val actionsPlaceable = layoutScope.subcompose("actions") {
        actions()
    }.first().measure(childConstraints)
    val controlsBottomPx = with(layoutScope) { bottomOffset.dp.toPx() }
    val actionsDockTarget =
        heightPx - controlsBottomPx - actionsPlaceable.height

    val actionRevealOffsetForLayout = with(layoutScope) { actionsInset.toPx() }
    val dragEndBoundOffsetForLayout = with(layoutScope) { 2.dp.toPx() }
    // When expanded, the quote's lower bound rises by the reveal inset minus 2 dp, so it ends 38
    // dp above the dock target.
    val layoutQuoteMaxDragEndY =
        if (expanded) {
            actionsDockTarget - actionRevealOffsetForLayout + dragEndBoundOffsetForLayout
        } else {
            actionsDockTarget
        }

    val topPadding = with(layoutScope) { topInset.dp.toPx() }
    val baseFrame =
        PoseLayout.frameFor(fraction, widthPx, heightPx).withInsets(
            0f,
            topPadding,
            widthPx,
            layoutQuoteMaxDragEndY
        )

    if (actionBox != null) {
        // Rounded, and never below 1 px.
        val quoteWidth = max(actionBox.first.roundToInt(), 1)
        val maxAllowed = actionBox.second
        // Made fresh on every measure pass, unlike boundsCache, which is remembered across
        // recompositions.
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
        // Reached only when the theme config yields a box size. A null box throws
        // IllegalStateException here.
        val bounds = checkNotNull(
            PoseLayout.poseBox(pose, fraction, widthPx, heightPx, quoteHeight, baseFrame, dragEndBoundOffsetForLayout)
        ) { "pose has a box" }
        // The quote's rect is rotated about its own centre, so maxY is the lowest point of the
        // rotated quote below that centre.
        val flipInfo = PoseLayout.rectAround(
            -quotePlaceable.width / 2f,
            -quotePlaceable.height / 2f,
            quotePlaceable.width / 2f,
            quotePlaceable.height / 2f,
            bounds.rotation()
        )
        // When expanded, the actions sit 24 dp under the rotated quote but never lower than the
        // dock target.
        val actionLayoutTrailingOffsetForSpacing = if (expanded) {
            min(
                bounds.centerY() + flipInfo.maxY() + with(layoutScope) { cardPaddingSmall.toPx() },
                actionsDockTarget
            )
        } else {
            actionsDockTarget
        }
        // The quote's centre is clamped so the actions stay inside the layout. max(..., 0) keeps
        // the range valid when the actions are wider than the layout, since coerceIn throws if min
        // > max.
        val actionX = (bounds.centerX() - actionsPlaceable.width / 2f)
            .coerceIn(0f, max(width - actionsPlaceable.width, 0).toFloat())

        return layoutScope.layout(width, height) {
            val qx = (bounds.centerX() - quotePlaceable.width / 2f).roundToInt()
            val qy = (bounds.centerY() - quotePlaceable.height / 2f).roundToInt()
            quotePlaceable.placeWithLayer(qx, qy) {
                rotationZ = bounds.rotation()
            }
            actionsPlaceable.place(actionX.roundToInt(), actionLayoutTrailingOffsetForSpacing.roundToInt())
        }
    } else {
        // Padding is taken off both sides, floored at 0. For example, 1080 - 2 * 48 = 984 px.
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
        // The scale fitted to the width and to the height between the top padding and the quote's
        // lower bound. It is applied as a layer scale, not by re-measuring.
        var plaqueBounds = QuoteMetrics.fittedOffset(
            quotePlaceable.width,
            quotePlaceable.height,
            plaquePoint.scale(),
            widthPx,
            layoutQuoteMaxDragEndY - topPadding,
            dragEndBoundOffsetForLayout
        )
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
        // When expanded, the actions follow the scaled quote plus the reveal inset, capped at the
        // dock target.
        val actionLayoutTrailingOffsetForSpacing = if (expanded) min(
            py + clampedPlaquePX.second / 2f + actionRevealOffsetForLayout,
            actionsDockTarget
        ) else {
            actionsDockTarget
        }

        return layoutScope.layout(width, height) {
            quotePlaceable.placeWithLayer(px.roundToInt(), py.roundToInt()) {
                scaleX = plaqueBounds
                scaleY = plaqueBounds
            }
            // In free placement the actions always start at x = 0.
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
    // A null entry in boundsCache counts as not rejected.
    return placeable.height <= maxHeight && boundsCache[fraction]?.hasMatchingResult() != true
}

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
    // Kept across recompositions so fit results per fraction are reused between measure passes.
    val boundsCache = remember { HashMap<Float, ResultStore>() }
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

private fun forwardClick(onClick: (QuoteScreenAction) -> Unit, point: PressEvent) {
    onClick(QuoteClickAction(point.position()))
}

private fun placeWhenSelected(
    pagerState: c0_2,
    index: Int,
    adState: MutableState<AdType>,
    ad: AdType
) {
    // Only the page at index stores the ad.
    if (pagerState.v() == index) {
        storeAd(adState, ad)
    }
}
