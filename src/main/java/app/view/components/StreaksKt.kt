/*
 * Draws a goal's progress as a rounded, clickable pill, and a popup celebrating a reached goal.
 * GoalProgressBar turns the goal's progress over total into a fraction and animates the bar toward
 * it. It also fixes the width of the count text so the bar does not shift as the count grows.
 * StreaksReached logs an analytics event when it enters composition, then stacks a translucent
 * message card under a Lottie animation that plays once.
 */
package app.view.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.common.util.isDarkColor
import app.resources.AppDrawables
import app.resources.ImageRes
import app.resources.ResourceIds
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import goals.Goal
import goals.GoalType
import com.velmerel.managers.AnalyticsManager

/**
 * The default trackColor depends on the bar colour: a dark colour gets the surface colour meant
 * for dark content, and a light one gets the surface colour meant for light content.
 */
@Composable
fun GoalProgressBar(
    modifier: Modifier = Modifier,
    streakGoal: Goal,
    onProgressClick: () -> Unit,
    color: Color,
    trackColor: Color = if (isDarkColor(color.toArgb()))
        AppTheme.colorScheme.surfaceForDarkContent else AppTheme.colorScheme.surfaceForLightContent
) {
    val shape = RoundedCornerShape(12.dp)

    // Animate progress smoothly when it changes
    val targetProgress by remember(streakGoal) {
        // Keyed on the goal, so a new goal value recomputes the fraction. For example, progress 3
        // of total 4 gives 0.75, and the bar animates from its last value to that.
        mutableFloatStateOf(streakGoal.progress.toFloat() / streakGoal.total)
    }
    val animatedProgress by animateFloatAsState(
        targetValue = targetProgress,
        animationSpec = ProgressIndicatorDefaults.ProgressAnimationSpec
    )

    val icon = when (streakGoal.type) {
        GoalType.Favorites -> AppDrawables.ic_goal_favorites
        GoalType.Collections -> AppDrawables.ic_goal_collections
        // Reads goals have no icon, so their row shows only the count and the bar.
        GoalType.Reads -> null
    }
    val textStyle = AppTheme.typography.caption

    val textMeasurer = rememberTextMeasurer()

    // Find the longest text width
    val maxTextWidth = remember(streakGoal.total) {
        (0..streakGoal.total).maxOfOrNull { count ->
            val text = "$count/${streakGoal.total}"
            // Measures every count from 0 up to total and keeps the widest. For total 10 that
            // means "0/10" through "10/10". The text slot then keeps one width as progress rises.
            // The range is empty only for a negative total, which gives null.
            textMeasurer.measure(text, style = textStyle).size.width
        }
    }

    // The clip comes before background and clickable so the ripple stays inside the rounded shape.
    // Padding comes after clickable, so the padded edges also react to taps.
    Row(
        modifier = modifier
            .height(24.dp)
            .clip(shape)
            .background(trackColor, shape)
            .clickable { onProgressClick() }
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Companion.CenterVertically
    ) {
        icon?.let {
            Icon(
                painter = painterResource(it),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = color
            )
        }

        Text(
            text = stringResource(ResourceIds.goal_progress_count, streakGoal.progress, streakGoal.total),
            style = textStyle,
            color = color,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .then(
                    if (maxTextWidth != null) Modifier.width(with(LocalDensity.current) { maxTextWidth.toDp() })
                    else Modifier
                )
        )
        // Weight 1 gives the bar all the width left after the icon and the text. This Box paints
        // the visible track at 30% of the bar colour.
        Box(
            modifier = Modifier
                .weight(1f)
                .height(6.dp)
                .background(
                    color = color.copy(alpha = 0.3f),
                    shape = RoundedCornerShape(3.dp)
                )
        ){
            // The indicator's own track is transparent and its stop dot is suppressed, so only the
            // filled part draws over the Box background.
            LinearProgressIndicator(
                progress = { animatedProgress },
                modifier = Modifier.fillMaxWidth(),
                color = color,
                trackColor = Color.Transparent,
                drawStopIndicator = {}
            )
        }
    }
}

@Composable
fun StreaksReached(
    modifier: Modifier = Modifier,
){
    // Keyed on Unit, the effect runs once each time the popup enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit){
        AnalyticsManager.trackEvent("Goal Achieved Popup - Viewed")
    }
    Box(
        modifier = modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        val shape = RoundedCornerShape(16.dp)
        val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(ImageRes.goal_reached))
        // With one iteration, the animation plays through once and stays on its last frame.
        val progress by animateLottieCompositionAsState(composition, iterations = 1)
            Box(
                modifier = Modifier
                    .clip(shape)
                    .background(Color.White.copy(alpha = 0.6f))
                    .border(BorderStroke(1.dp, Color.White), shape)
            ){
                Text(
                    text = "You reached your goal today.\nKeep it up!",
                    style = AppTheme.typography.caption,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .padding(16.dp)
                        .widthIn(min = 48.dp)
                )
            }
        // It is placed after the message card in the same centred Box, so it draws on top of the
        // card.
        LottieAnimation(
            composition = composition,
            progress = { progress }
        )
    }
}
