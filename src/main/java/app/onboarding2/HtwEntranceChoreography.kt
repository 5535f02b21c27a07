/*
 * Draws a card that reveals itself from the top down to a pixel height, and supplies modifiers
 * that fade, slide, scale and blur the parts of an entrance sequence. Each modifier reads its own
 * progress value from a shared EntranceChoreography. rememberHtwEntranceChoreography creates that
 * state once per visible period and starts either the full timeline with haptics or the reduced
 * one. limitByRowBottoms keeps a row's bottom from going past a bound taken from the row above.
 */
package app.onboarding2

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import motion.rememberReduceMotion
import ui.theme.AppTheme
import theme.onboardingSurfaceColors

/**
 * Here progress is a height in pixels, not a fraction, and is clamped to the measured height. For
 * example, with a 200px card and progress 80, only the top 80px of fill, content and border are
 * drawn. The measured height is reported through onSizeMeasured, so the caller can animate
 * progress toward it.
 */
@Composable
fun HtwGrowingCard(
    progress: Float,
    modifier: Modifier = Modifier,
    onSizeMeasured: (Float) -> Unit,
    content: @Composable () -> Unit,
) {
    val densityForFlash = LocalDensity.current
    val flashCornerPx = with(densityForFlash) { 18.dp.toPx() }
    val flashShape = CornerRadius(flashCornerPx, flashCornerPx)
    // A specified surface color gives a plain fill with no border; an unspecified one falls back
    // to the theme card fill with a gradient border.
    val colors = onboardingSurfaceColors(AppTheme.colorScheme, Color.h())
    val hasSurface = colors.color != Color.Unspecified
    val fillColor = if (hasSurface) colors.color else AppTheme.colorScheme.cardFill
    val border = if (hasSurface) {
        null
    } else {
        Brush.linearGradient(
            colors = listOf(
                AppTheme.colorScheme.cardBorderStart,
                AppTheme.colorScheme.cardBorderEnd
            )
        )
    }
    val strokeWidthPx = with(densityForFlash) { 1.5.dp.toPx() }

    // Fill, content and border are all cut off at the current progress height.
    val cardModifier = Modifier
        .onSizeChanged { onSizeMeasured(it.height.toFloat()) }
        .drawWithContent {
            // Values below zero draw nothing, and values above the height draw the whole card.
            val clipHeight = progress.coerceIn(0f, size.height)
            drawRoundRect(
                color = fillColor,
                size = Size(size.width, clipHeight),
                cornerRadius = flashShape
            )
            // Only right and bottom are set, so the clip starts at the top-left corner.
            clipRect(right = size.width, bottom = clipHeight) {
                drawContent()
            }
            // The border is stroked at the clipped height too, so its lower edge moves down with
            // the reveal.
            if (border != null) {
                drawRoundRect(
                    brush = border,
                    size = Size(size.width, clipHeight),
                    cornerRadius = flashShape,
                    style = Stroke(width = strokeWidthPx)
                )
            }
        }
        .then(modifier)

    Box(
        modifier = cardModifier,
        contentAlignment = Alignment.o(),
    ) {
        content()
    }
}

// ── EntranceChoreography ──────────────────────────────────────────────────────

@Composable
fun Modifier.htwBottomEntrance(state: EntranceChoreography): Modifier {
    val progress = state.bottomProgress.value
    return graphicsLayer {
        alpha = progress
        // At progress 0 the part sits lineWidthEnd lower and is fully transparent. At progress 1
        // it is in place and opaque.
        translationY = (1f - progress) * TrialTimelineSpacing.lineWidthEnd.toPx()
    }
}

/** Limits the proposed bottom of a row by the bottom of the row above, or by an estimate of it. */
fun limitByRowBottoms(
    row: Int,
    rowBottoms: Map<Int, Float>,
    proposed: Float,
    density: Density
): Float {
    // Rows 4 and above, and a proposed value of 0, are returned unchanged.
    if (row >= 4) return proposed
    if (proposed == 0f) return proposed
    with(density) {
        val icon = TrialTimelineSpacing.iconSize.toPx()
        val bar = TrialTimelineSpacing.barHeight.toPx()
        val above = row - 1
        val neighbor = rowBottoms[above]
        // With a known bottom for the row above, the bound is icon + that bottom + bar. Otherwise
        // it is estimated, for example row 2 gives 2·labelOffset + 1·iconSizeLarge + barHeight.
        val floorMax = if (neighbor != null) {
            icon + neighbor + bar
        } else {
            val gap = TrialTimelineSpacing.iconSizeLarge.toPx()
            val labelH = TrialTimelineSpacing.labelOffset.toPx()
            row * labelH + above * gap + bar
        }
        // The result can only lower the proposed value, never raise it.
        return minOf(floorMax, proposed)
    }
}

@Composable
fun Modifier.htwCtaEntrance(state: EntranceChoreography): Modifier {
    val progress = state.ctaProgress.value
    return graphicsLayer {
        // Scale grows linearly from 0.85 to 1; progress 0.5 gives 0.925.
        val scale = 0.85f + (1f - 0.85f) * progress
        scaleX = scale
        scaleY = scale
        alpha = progress
    }
}

@Composable
fun Modifier.htwHeroEntrance(state: EntranceChoreography, translation: Dp): Modifier {
    val progress = state.heroProgress.value
    val imp = state.heroLift.value
    // The blur radius shrinks to zero as progress reaches 1.
    return blur(TrialTimelineSpacing.blurRadius * (1f - progress), BlurredEdgeTreatment.b())
        .graphicsLayer {
            val scale = 0.86f + (1f - 0.86f) * progress
            scaleX = scale
            scaleY = scale
            alpha = progress
            // The lift offset scales with heroLift, and the entrance slide of tileHeight fades out
            // with progress; both offsets are added together.
            translationY = imp * translation.toPx() +
                (1f - progress) * TrialTimelineSpacing.tileHeight.toPx()
        }
}

@Composable
fun Modifier.htwSubtitleEntrance(state: EntranceChoreography): Modifier {
    val progress = state.subtitleProgress.value
    return graphicsLayer {
        alpha = progress
        translationY = (1f - progress) * TrialTimelineSpacing.tileInset.toPx()
    }
}
// ── Composition helpers ───────────────────────────────────────────────────────

@Composable
fun rememberHtwEntranceChoreography(visible: Boolean): EntranceChoreography? {
    // Returning before any remember drops the state when visibility turns false, so becoming
    // visible again builds fresh state and replays.
    if (!visible) return null
    val reduceMotion = rememberReduceMotion()
    val inspectionMode = LocalInspectionMode.current
    // reduceMotion is captured only at creation and is not a remember key.
    val state = remember { EntranceChoreography(reduceMotion) }
    val haptics = rememberHtwHaptics()
    val scope = rememberCoroutineScope()
    // The full timeline runs only outside inspection mode and without reduced motion.
    LaunchedEffect(Unit) {
        if (!inspectionMode && !reduceMotion) state.runEntrance(haptics, scope)
        else state.runReduced()
    }
    return state
}

// ── Haptics ───────────────────────────────────────────────────────────────────

@Composable
fun rememberHtwHaptics(): HtwHaptics {
    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current
    val inspectionMode = LocalInspectionMode.current
    // A new instance is built whenever the context, the feedback object or inspection mode
    // changes.
    return remember(context, haptic, inspectionMode) {
        HtwHaptics(
            context = context,
            hapticFeedback = haptic,
            muted = inspectionMode
        )
    }
}
