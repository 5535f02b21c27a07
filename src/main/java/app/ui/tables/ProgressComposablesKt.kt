/*
 * Compose pieces for showing progress: a segmented bar drawn on a Canvas, a row of pager dots, an
 * animated single bar, and dialogs that show a spinner or a series of loading steps. The
 * multi-step dialog passes its holder's current state to AnimatedContent, which animates between
 * whatever the caller's content lambda draws for each state. The loading, finished and error
 * columns below share one centred icon-plus-text layout. Several of them read text and background
 * colours from Android theme attributes through LocalContext, so they take their look from the
 * hosting Context's theme.
 */
package app.ui.tables

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.progressSemantics
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.res.ColorResources
import app.res.DrawableResources
import ui.theme.AppTheme
import app.util.resolveColorAttribute
import app.view.components.LoadState as LoadingState

/**
 * Progress is counted in segments, not as a fraction: with segments = 4 and progress = 2.5, two
 * segments are full, the third is half filled and the fourth shows only its faded track.
 */
@Composable
fun SegmentedProgressBar(
    segments: Int,
    progress: Float,
    modifier: Modifier = Modifier,
    spacing: Dp = 4.dp,
    color: Color = AppTheme.colorScheme.segmentedProgress
) {
    // The semantics range is 0..segments to match that unit, and the caller's modifier is chained
    // after it so it keeps that semantics.
    Canvas(modifier = Modifier.progressSemantics(progress, 0f..segments.toFloat()).then(modifier)) {
        // Gaps are taken off before the width is split; for a 100px canvas, 4px spacing and 4
        // segments this leaves 88px, so each segment is 22px wide.
        val totalWidth = size.width - spacing.toPx() * (segments - 1)
        val segW = totalWidth / segments
        val segH = 4.dp.toPx()
        for (i in 0 until segments) {
            // Each segment starts after i widths plus i gaps; with the numbers above, segment 2
            // starts at 2 * (4 + 22) = 52px.
            val startX = i * (spacing.toPx() + segW)
            // background segment
            drawRoundRect(
                color = color.copy(alpha = 0.3f),
                topLeft = Offset(
                    startX,
                    0f
                ),
                size = Size(
                    segW,
                    segH
                ),
                cornerRadius = CornerRadius(30f, 30f)
            )
        }
        // draw filled segments according to progress
        for (i in 0 until segments) {
            val startX = i * (spacing.toPx() + segW)
            // How much of this segment the progress reaches, capped at a full segment: progress
            // 2.5 gives 0.5 * 22 = 11px for i = 2, while i = 0 gives 55px, capped to 22.
            val filledPortion = ((progress - i) * segW).coerceAtMost(segW)
            // For segments past the progress the portion is zero or negative, so they are skipped;
            // progress exactly equal to i also draws nothing.
            if (progress > i) {
                drawRoundRect(
                    color = color,
                    topLeft = Offset(
                        startX,
                        0f
                    ),
                    size = Size(
                        filledPortion,
                        4.dp.toPx()
                    ),
                    cornerRadius = CornerRadius(30f, 30f)
                )
            }
        }
    }
}

@Composable
fun rememberSegmentedProgress(pageCount: Int): SegmentedProgress {
    // Keyed on the segment count, so the same instance lasts across recompositions and a new one
    // is made only when the count changes.
    return remember(pageCount) { SegmentedProgress(pageCount) }
}

@Composable
fun BoxedProgressDialog(onDismiss: () -> Unit) {
    // Uses the default DialogProperties, so back press and outside taps can still call onDismiss.
    Dialog(
        onDismissRequest = onDismiss,
        content = ProgressComposableSingletons.`lambda-2`
    )
}

/**
 * A spinner with an optional message in a dialog. Back press and outside taps call
 * onDismissRequest; the caller stops showing it when loading ends.
 */
@Composable
fun LoadingDialog(message: String? = null, onDismissRequest: () -> Unit = {}) {
    Dialog(onDismissRequest = onDismissRequest) {
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .background(AppTheme.colorScheme.surface)
                .padding(24.dp),
            contentAlignment = Alignment.Center
        ) {
            ProgressLoading(message)
        }
    }
}

@Composable
fun CirclePagerIndicator(pagerState: PagerState) {
    Row(
        Modifier.wrapContentHeight().fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(
            2.dp,
            Alignment.CenterHorizontally
        ),
        verticalAlignment = Alignment.Top
    ) {
        // One dot per page, and only the current page is highlighted; the 2dp row spacing plus 2dp
        // padding on each side leaves 6dp between the 8dp circles.
        repeat(pagerState.pageCount) { iteration ->
            val color = if (pagerState.currentPage == iteration) {
                AppTheme.colorScheme.pagerIndicatorSelected
            } else {
                AppTheme.colorScheme.pagerIndicatorUnselected
            }
            Box(
                Modifier
                    .padding(2.dp)
                    .clip(CircleShape)
                    .background(color)
                    .size(8.dp),
            )
        }
    }
}

@Composable
fun MultiStepProgressDialog(
    onDismissRequest: () -> Unit,
    progressState: LoadingStateHolder,
    content: @Composable (step: LoadingState) -> Unit
) {
    // Back press and outside taps are turned off, so the user cannot close the dialog that way and
    // the caller has to stop showing it when loading ends.
    Dialog(
        onDismissRequest,
        DialogProperties(
            dismissOnBackPress = false, dismissOnClickOutside = false
        )
    ) {
        multiStepProgressDialogContent(progressState) { content(it) }
    }
}

@Composable
private fun multiStepProgressDialogContent(
    progressState: LoadingStateHolder,
    content: @Composable (step: LoadingState) -> Unit
) {
    // The state read here becomes the AnimatedContent target, and each new value triggers a
    // transition to the content drawn for it.
    val loadingState = progressState.loadingState
    // The box is 200dp wide and at least 200dp tall, with a rounded background taken from the
    // theme's windowBackground attribute rather than from AppTheme.
    AnimatedContent(
        targetState = loadingState,
        modifier = Modifier
            .width(200.dp)
            .heightIn(min = 200.dp)
            .background(
                color = Color(
                    LocalContext.current.resolveColorAttribute(android.R.attr.windowBackground)
                ),
                shape = RoundedCornerShape(48.dp)
            )
            .padding(
                horizontal = 12.dp, vertical = 20.dp
            ),
        label = "progress"
    ) {
        content(it)
    }
}

@Composable
fun ProgressError(message: String) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
    ) {
        // Decorative icon with an empty content description, tinted with the theme's error colour.
        Image(
            painterResource(DrawableResources.iconError), "",
            Modifier.size(48.dp),
            colorFilter = ColorFilter.tint(AppTheme.colorScheme.errorIcon)
        )
        Text(
            message,
            style = AppTheme.typography.body,
            color = Color(
                LocalContext.current.resolveColorAttribute(android.R.attr.textColorPrimary)
            ),
            textAlign = TextAlign.Center
        )
    }
}

@Composable
fun ProgressFinished(message: String) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
    ) {
        // Unlike the error icon, this one has no tint and keeps the drawable's own colours.
        Image(
            painterResource(DrawableResources.iconFinished), "", Modifier.size(48.dp)
        )
        Text(
            message,
            style = AppTheme.typography.body,
            color = Color(
                LocalContext.current.resolveColorAttribute(android.R.attr.textColorPrimary)
            ),
            textAlign = TextAlign.Center
        )
    }
}

@Composable
fun ProgressLoading(message: String? = null) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(48.dp),
            color = AppTheme.colorScheme.loadingIndicator.takeOrElse {
                colorResource(ColorResources.progressIndicator)
            }
        )
        // With a null message only the spinner is shown.
        if (message != null) {
            Text(
                message,
                style = AppTheme.typography.body,
                color = Color(
                    LocalContext.current.resolveColorAttribute(android.R.attr.textColorPrimary)
                ),
                textAlign = TextAlign.Center
            )
        }
    }
}

@Composable
fun QuizProgressBarBible(progress: Float, modifier: Modifier = Modifier) {
    // The target is clamped to 0..1 so fillMaxWidth always gets a valid fraction (1.3 becomes 1),
    // and each change animates over 200ms.
    val animatedProgress by animateFloatAsState(
        targetValue = progress.coerceIn(
            0f, 1f
        ),
        animationSpec = tween(durationMillis = 200),
        label = "quiz_" + "progress_bible"
    )
    // A 7dp track, clipped to the theme's progress bar shape so the fill cannot draw past its
    // corners.
    Box(
        modifier = modifier
            .height(7.dp)
            .clip(AppTheme.shapes.progressBar)
            .background(AppTheme.colorScheme.progressTrack)
    ) {
        // The fill takes the animated fraction of the track's width, so 0.25 covers the left
        // quarter.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(animatedProgress)
                .clip(AppTheme.shapes.progressBar)
                .background(AppTheme.colorScheme.progressFill),
        )
    }
}
