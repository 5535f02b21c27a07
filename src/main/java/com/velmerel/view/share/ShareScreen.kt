package com.velmerel.view.share

import android.util.Size
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.content.ActionItem
import app.res.R
import app.content.ContextMenuAction as ShareAction
import app.view.components.ThemeBackgroundForTheme
import app.view.components.ThemeText
import com.velmerel.managers.toQuote
import com.velmerel.model.UserQuote
import com.velmerel.view.components.CloseNavigationIcon
import positioning.QuotePlacement
import theme.ThemeDetail
import theme.composeColor
import ui.theme.AppTheme
import kotlin.math.abs
import kotlin.math.roundToInt

/** Where the quote starts: the centre of the card, not turned. */
private val CenteredPlacement = QuotePlacement(0.5f, 0.5f, 0f)

/** How close (as a fraction of the card) a dragged quote must come to its start on an axis to snap to it. */
private const val SNAP_DISTANCE = 0.03f

/** Whether [placement] is where the quote started ([initial]); with no start known it is not. */
fun isSamePlacement(placement: QuotePlacement, initial: QuotePlacement?): Boolean =
    initial != null && placement == initial

/** Whether a moved quote was snapped back onto its start's line on either axis. */
fun isSnappedPlacement(placement: QuotePlacement, initial: QuotePlacement?): Boolean =
    initial != null && !isSamePlacement(placement, initial) &&
        (placement.x == initial.x || placement.y == initial.y)

/** Snaps each axis of [placement] that ends near [initial]'s onto it. */
private fun snap(placement: QuotePlacement, initial: QuotePlacement): QuotePlacement = placement.copy(
    x = if (abs(placement.x - initial.x) < SNAP_DISTANCE) initial.x else placement.x,
    y = if (abs(placement.y - initial.y) < SNAP_DISTANCE) initial.y else placement.y
)

/**
 * The share screen: the card being shared over two rows, the share targets and then the other
 * actions; a tap on either hands its action and the theme to onShareAction. Without a [preview]
 * the card is drawn here from the theme and quote, and with drag enabled the quote can be moved on
 * it: the start placement is reported once, every move through onPlacementChange, and the end of a
 * drag (snapped near its start's lines) through onDragEnd. The drag hint is shown until the first
 * drag; its showing is reported once, and a drag that hides it is reported as a gesture.
 */
@Composable
fun ShareScreen(
    theme: ThemeDetail,
    quote: UserQuote,
    showWatermark: Boolean,
    shareActions: List<ActionItem>,
    shareTargets: List<ActionItem>,
    onShareAction: (ShareAction, ThemeDetail) -> Unit,
    onClose: () -> Unit,
    isDragEnabled: Boolean,
    renderSize: Size,
    placement: QuotePlacement?,
    onPlacementChange: (QuotePlacement) -> Unit,
    onInitialPlacement: (QuotePlacement) -> Unit,
    showDragHint: Boolean,
    onHintShown: () -> Unit,
    onDragEnd: (QuotePlacement, Boolean) -> Unit,
    onHintViewed: (Boolean) -> Unit,
    preview: (@Composable (Modifier) -> Unit)?
) {
    var hintVisible by remember { mutableStateOf(showDragHint && isDragEnabled && preview == null) }
    LaunchedEffect(Unit) {
        if (isDragEnabled) {
            onInitialPlacement(CenteredPlacement)
            if (placement == null) onPlacementChange(CenteredPlacement)
        }
        if (hintVisible) {
            onHintShown()
            onHintViewed(false)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colorScheme.background)
    ) {
        CloseNavigationIcon(onClick = onClose)
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(horizontal = 32.dp, vertical = 8.dp),
            contentAlignment = Alignment.Center
        ) {
            if (preview != null) {
                preview(Modifier)
            } else {
                ShareCard(
                    theme = theme,
                    quote = quote,
                    showWatermark = showWatermark,
                    renderSize = renderSize,
                    isDragEnabled = isDragEnabled,
                    placement = placement ?: CenteredPlacement,
                    onPlacementChange = onPlacementChange,
                    onDragStart = {
                        if (hintVisible) {
                            hintVisible = false
                            onHintViewed(true)
                        }
                    },
                    onDragEnd = { moved ->
                        val snapped = snap(moved, CenteredPlacement)
                        onPlacementChange(snapped)
                        onDragEnd(snapped, snapped != moved)
                    }
                )
            }
            if (hintVisible) {
                Text(
                    text = "\u2195 \u2194",
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(16.dp),
                    color = AppTheme.colorScheme.textPrimary,
                    style = AppTheme.typography.title
                )
            }
        }
        ShareItemsRow(shareTargets) { onShareAction(it.type, theme) }
        ShareItemsRow(shareActions) { onShareAction(it.type, theme) }
    }
}

// The card drawn from the theme: its background, the quote (moved and turned by its placement)
// and the watermark when shown.
@Composable
private fun ShareCard(
    theme: ThemeDetail,
    quote: UserQuote,
    showWatermark: Boolean,
    renderSize: Size,
    isDragEnabled: Boolean,
    placement: QuotePlacement,
    onPlacementChange: (QuotePlacement) -> Unit,
    onDragStart: () -> Unit,
    onDragEnd: (QuotePlacement) -> Unit
) {
    val current by rememberUpdatedState(placement)
    BoxWithConstraints(
        modifier = Modifier.aspectRatio(renderSize.width.toFloat() / renderSize.height),
        contentAlignment = Alignment.Center
    ) {
        val width = constraints.maxWidth.toFloat()
        val height = constraints.maxHeight.toFloat()
        ThemeBackgroundForTheme(theme, Modifier.fillMaxSize())
        ThemeText(
            quote.toQuote(),
            theme,
            Modifier
                .padding(24.dp)
                .offset {
                    IntOffset(
                        ((placement.x - 0.5f) * width).roundToInt(),
                        ((placement.y - 0.5f) * height).roundToInt()
                    )
                }
                .graphicsLayer { rotationZ = placement.rotation }
                .pointerInput(isDragEnabled) {
                    if (!isDragEnabled) return@pointerInput
                    detectDragGestures(
                        onDragStart = { onDragStart() },
                        onDragEnd = { onDragEnd(current) }
                    ) { change, dragAmount ->
                        change.consume()
                        onPlacementChange(
                            current.copy(
                                x = (current.x + dragAmount.x / width).coerceIn(0f, 1f),
                                y = (current.y + dragAmount.y / height).coerceIn(0f, 1f)
                            )
                        )
                    }
                }
        )
        if (showWatermark) {
            Text(
                text = stringResource(R.string.watermark),
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(16.dp),
                color = Color(theme.composeColor())
            )
        }
    }
}

// One row of share items: each its icon over its title; a tap hands the item back.
@Composable
private fun ShareItemsRow(items: List<ActionItem>, onClick: (ActionItem) -> Unit) {
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        items(items) { item ->
            Column(
                modifier = Modifier.clickable { onClick(item) },
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(item.icon),
                    contentDescription = null,
                    modifier = Modifier.size(40.dp)
                )
                Text(
                    text = item.title,
                    color = AppTheme.colorScheme.textPrimary,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    style = AppTheme.typography.caption
                )
            }
        }
    }
}
