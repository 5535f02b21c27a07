/*
 * Draws a pill-shaped progress bar on a Canvas and drives its motion through Animatable values
 * remembered across recompositions. One effect reacts to progress: it either tweens the fill, or
 * snaps it and plays a short vertical bump and yellow flash when the value grew. A second effect
 * reacts to each version increase: it records the time, fades in a gradient overlay and slides the
 * bar back from a 4dp shift. drawProgressCanvas only reads the current Animatable values, so every
 * animation frame redraws from them. The recorded time is what lets the progress effect skip its
 * flash right after a version increase.
 */
package app.journey.game

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import ui.theme.AppTheme

/**
 * Horizontal progress bar that animates its fill when [progress] changes and
 * plays a highlight when [version] increases.
 */
@Composable
fun ReactiveProgressBar(
    progress: Float,
    version: Int,
    animate: Boolean,
    modifier: Modifier = Modifier,
) {
    val colors = AppTheme.colorScheme
    val trackColor = colors.progressTrack
    val focusedContainerColor = colors.progressFill
    val highlightedIndicatorColors = listOf(colors.progressHighlightStart, colors.progressHighlightEnd)
    val outlineVariant = colors.progressOutline

    // Holds the displayed fill fraction. It is seeded once from the first clamped progress and
    // later changed only by the progress effect, so recomposition never resets it.
    val clampedProgress = remember {
        Animatable(
            progress.coerceIn(0f, 1f),
        )
    }
    // Vertical scale of the whole bar. It rests at 1 and is snapped to 1.1 for the increase bump.
    val barScaleNumber = remember { Animatable(1f) }
    // Alpha of the yellow flash over the fill, 0 when idle.
    val justUpdatedNumber = remember { Animatable(0f) }
    // Alpha of the gradient overlay played on a version increase, 0 when idle.
    val updateAnimationNumber = remember { Animatable(0f) }
    // Horizontal shift in dp applied to the whole drawing. It is snapped to 4 on a version
    // increase and eased back to 0.
    val shaderOffsetNumber = remember { Animatable(0f) }

    // Time (ms) of the last version increase
    val barUpdateAnimState = remember { mutableLongStateOf(0L) }
    // Starts equal to the first version, so the initial composition does not count as an increase
    // and plays no highlight.
    val previousVersion = remember { mutableIntStateOf(version) }

    // Restarts whenever progress or animate changes. A restart cancels the previous run, including
    // any tween or pulse coroutines it launched.
    LaunchedEffect(progress, animate) {
        val newProgress = progress.coerceIn(0f, 1f)
        // Compared against the displayed value before it moves, with a 0.001 margin so tiny float
        // differences do not count as growth.
        val progressIncreased = newProgress > clampedProgress.value + 0.001f

        if (animate) {
            // Growth tweens over 200 ms and a drop or equal value over 100 ms. For example, 0.3 to
            // 0.6 takes 200 ms, and 0.6 to 0.2 takes 100 ms.
            clampedProgress.animateTo(
                newProgress,
                animationSpec = tween(
                    durationMillis = if (newProgress > clampedProgress.value) {
                        200
                    } else {
                        100
                    },
                    easing = FastOutSlowInEasing,
                ),
            )
        } else {
            // Snapping runs in its own child coroutine, so the pulse decision below goes ahead
            // without waiting on it.
            launch { clampedProgress.snapTo(newProgress) }
            // No increase pulse right after a version update
            val timeSinceBarUpdate = System.currentTimeMillis() - barUpdateAnimState.longValue
            // The pulse needs both growth and more than 250 ms since the last version increase.
            // barUpdateAnimState starts at 0, so before any version increase the elapsed time is
            // large and growth alone is enough.
            val justUpdated =
                progressIncreased &&
                    timeSinceBarUpdate > 250L
            if (justUpdated) {
                // Both pulses run in parallel child coroutines: the bar jumps to 110% height and
                // springs back while the flash fades from full alpha.
                launch {
                    barScaleNumber.snapTo(1.1f)
                    barScaleNumber.animateTo(1f)
                }
                launch {
                    justUpdatedNumber.snapTo(1f)
                    justUpdatedNumber.animateTo(0f)
                }
            }
        }
    }

    LaunchedEffect(version) {
        // Only a strictly larger version plays the highlight. An equal or smaller one just resyncs
        // the stored version below.
        val isNewVersion = version > previousVersion.intValue
        if (isNewVersion) {
            previousVersion.intValue = version
            // Stamped before the animations start, so the progress effect skips its increase pulse
            // for the next 250 ms.
            barUpdateAnimState.longValue = System.currentTimeMillis()
            launch {
                updateAnimationNumber.snapTo(1f)
                updateAnimationNumber.animateTo(0f)
            }
            launch {
                shaderOffsetNumber.snapTo(4f)
                shaderOffsetNumber.animateTo(0f)
            }
        } else {
            previousVersion.intValue = version
        }
    }

    // The draw area is 18dp tall minus 4dp padding on each side, leaving a 10dp bar whose outer
    // corner radius is half that height.
    Canvas(
        modifier = modifier
            .fillMaxWidth()
            .height(18.dp)
            .padding(4.dp)
    ) {
        drawProgressCanvas(
            offsetNumber = shaderOffsetNumber,
            barScaleNumber = barScaleNumber,
            trackColor = trackColor,
            clampedProgress = clampedProgress,
            focusedContainerColor = focusedContainerColor,
            justUpdatedNumber = justUpdatedNumber,
            updateAnimationNumber = updateAnimationNumber,
            highlightedIndicatorColors = highlightedIndicatorColors,
            outlineVariant = outlineVariant,
        )
    }
}

/**
 * Reads each Animatable's current value while drawing, so the Canvas redraws as those values
 * animate. Layers go shadow, track, fill, flash, gradient overlay, then outline.
 */
private fun DrawScope.drawProgressCanvas(
    offsetNumber: Animatable<Float, AnimationVector1D>,
    barScaleNumber: Animatable<Float, AnimationVector1D>,
    trackColor: Color,
    clampedProgress: Animatable<Float, AnimationVector1D>,
    focusedContainerColor: Color,
    justUpdatedNumber: Animatable<Float, AnimationVector1D>,
    updateAnimationNumber: Animatable<Float, AnimationVector1D>,
    highlightedIndicatorColors: List<Color>,
    outlineVariant: Color,
) {
    val heightPx = size.height
    val outerRadius = CornerRadius(heightPx / 2f, heightPx / 2f)
    // offsetNumber is in dp. For example, 4f becomes 4dp in pixels, shifting every layer right.
    val currentOffsetPx = offsetNumber.value.dp.toPx()

    translate(left = currentOffsetPx) {
        // Scales vertically only, about the draw area's center, so the bump grows the bar up and
        // down equally.
        scale(scaleX = 1f, scaleY = barScaleNumber.value) {
            // Shadow below the track
            drawRoundRect(
                color = Color.Black,
                topLeft = Offset(0f, 2.dp.toPx()),
                size = Size(size.width, heightPx),
                cornerRadius = outerRadius,
            )
            drawRoundRect(
                color = trackColor,
                size = Size(size.width, heightPx),
                cornerRadius = outerRadius,
            )

            // The fill is inset 1dp on each side: its width is progress times bar width less 2dp,
            // clamped to [0, width − 2dp]. For example, at 1px per dp, 0.5 of 200px gives 98px,
            // and 0 gives −2, clamped to 0.
            val fillWidth = (clampedProgress.value * size.width - 2.dp.toPx())
                .coerceIn(0f, size.width - 2.dp.toPx())
            val fillHeight = heightPx - 2.dp.toPx()
            // Nothing is drawn at zero width, so an empty bar shows only the track, outline and
            // any overlay.
            if (fillWidth > 0f) {
                val fillRadius = fillHeight / 2f
                drawRoundRect(
                    color = focusedContainerColor,
                    topLeft = Offset(1.dp.toPx(), 1.dp.toPx()),
                    size = Size(fillWidth, fillHeight),
                    cornerRadius = CornerRadius(fillRadius, fillRadius),
                )
                // The flash reuses the fill's rectangle and fades with justUpdatedNumber as its
                // alpha.
                if (justUpdatedNumber.value > 0f) {
                    drawRoundRect(
                        color = Color.Yellow.copy(alpha = justUpdatedNumber.value),
                        topLeft = Offset(1.dp.toPx(), 1.dp.toPx()),
                        size = Size(fillWidth, fillHeight),
                        cornerRadius = CornerRadius(fillRadius, fillRadius),
                    )
                }
            }

            // The overlay spans the full track rather than just the fill, and fades with
            // updateAnimationNumber.
            if (updateAnimationNumber.value > 0f) {
                drawRoundRect(
                    brush = Brush.horizontalGradient(highlightedIndicatorColors),
                    size = Size(size.width, heightPx),
                    cornerRadius = outerRadius,
                    alpha = updateAnimationNumber.value,
                )
            }

            // Drawn last so the outline sits on top of the fill and overlay.
            drawRoundRect(
                color = outlineVariant,
                size = Size(size.width, heightPx),
                cornerRadius = outerRadius,
                style = Stroke(width = 1.dp.toPx()),
            )
        }
    }
}
