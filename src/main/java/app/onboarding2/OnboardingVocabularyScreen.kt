/*
 * Shows a centered onboarding title and then a continue button that runs a callback. One coroutine
 * effect waits for the title and its container to be measured, which the layout's position
 * callbacks report through shared state holders. It then shifts the title to the vertical middle,
 * fades it in, and springs it back to its layout position. Two flags then reveal the lower content
 * and the button in order.
 */
package app.onboarding2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import androidx.compose.animation.core.FastOutSlowInEasing
import app.ui.tables.PrimaryButton
import com.velmerel.managers.Analytics
import com.velmerel.managers.AnalyticsManager2
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import onboarding2.OnboardingCommon
import app.theme.AppTheme
import app.resources.R

/**
 * Onboarding vocabulary screen (HTW Storytelling Fused).
 * The title first fades in at the vertical center of the screen and then springs back to its
 * place; the content below the title and the continue button fade in afterwards.
 * In inspection mode everything is shown right away without animation.
 */
@Composable
fun OnboardingVocabularyScreen(onContinue: () -> Unit) {
    // Under inspection this flag is true, so every state below starts at its final value and the
    // effect returns at once.
    val reduceMotion = LocalInspectionMode.current
    val titleAlpha = remember { Animatable(if (reduceMotion) 1f else 0f) }
    val titleTranslationY = remember { Animatable(0f) }
    val belowTitleContentVisible = remember { mutableStateOf(reduceMotion) }
    val showSuccessMessages = remember { mutableStateOf(reduceMotion) }
    val columnTopY = remember { mutableStateOf(0f) }
    val columnHeightPx = remember { mutableStateOf(0f) }
    // Minus one marks the title as not yet measured; the loop below and the title's position
    // callback both test for it.
    val titleCenterFromColumnTopPx = remember { mutableStateOf(-1f) }

    LaunchedEffect(Unit) {
        if (reduceMotion) return@LaunchedEffect
        // Wait a few frames until the layout has been measured.
        var attempts = 0
        val maxAttempts = 20
        // Polls every 16 ms, at most 20 times (about 320 ms), then goes on with whatever has been
        // measured.
        while ((columnHeightPx.value <= 0f || titleCenterFromColumnTopPx.value < 0f) && attempts < maxAttempts) {
            delay(16)
            attempts++
        }
        // With a container top of 0 and height of 2000 px and a title center at 300 px, the offset
        // is 1000 - 300 = 700 px, which puts the title's center on the container's middle.
        val screenCenterYPx = when {
            columnHeightPx.value > 0f && titleCenterFromColumnTopPx.value >= 0f ->
                (columnTopY.value + columnHeightPx.value / 2f) - titleCenterFromColumnTopPx.value
            // Without a title measurement the fallback is 28% of the height; with no measurement
            // at all it is 504 px.
            columnHeightPx.value > 0f -> columnHeightPx.value * 0.28f
            else -> 1800f * 0.28f
        }
        // The offset is set while alpha is still 0, so the title never shows at its final layout
        // position first.
        titleTranslationY.snapTo(screenCenterYPx)
        delay(300)
        titleAlpha.animateTo(1f, tween(durationMillis = 500, easing = FastOutSlowInEasing))
        delay(500)
        // Launched separately so the spring runs alongside the delays that follow; the content
        // flag flips 250 ms into the spring.
        launch { titleTranslationY.animateTo(0f, spring(dampingRatio = 0.9f, stiffness = 400f)) }
        delay(250)
        belowTitleContentVisible.value = true
        delay(700)
        showSuccessMessages.value = true
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .onGloballyPositioned { coordinates ->
                columnTopY.value = coordinates.positionInRoot().y
                // Both this and the title's center use root coordinates, so the subtraction above
                // compares like with like.
                columnHeightPx.value = coordinates.size.height.toFloat()
            }
    ) {
        Column(
            modifier = OnboardingCommon.columnPadding,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.onboarding_vocabulary_title),
                modifier = Modifier
                    .fillMaxWidth()
                    .onGloballyPositioned { coordinates ->
                        if (titleCenterFromColumnTopPx.value < 0f) {
                            // Only the first reading is kept. This modifier sits before
                            // graphicsLayer, so the animated translation does not move the
                            // recorded center.
                            titleCenterFromColumnTopPx.value = coordinates.positionInRoot().y + coordinates.size.height / 2f
                        }
                    }
                    .graphicsLayer {
                        // Reading the animated values inside the layer block updates drawing each
                        // frame without recomposing the Text.
                        translationY = titleTranslationY.value
                        alpha = titleAlpha.value
                    },
                color = AppTheme.colorScheme.primaryText,
                style = AppTheme.typography.headline,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(14.dp))
            AnimatedVisibility(
                visible = belowTitleContentVisible.value,
                enter = fadeIn(tween(300))
            ) {
            }
            // The weighted spacer takes up the leftover height, which pins the button to the
            // bottom of the column.
            Spacer(Modifier.weight(weight = 1.0f))
            AnimatedVisibility(
                visible = showSuccessMessages.value,
            enter = fadeIn(tween(300))
            ) {
                PrimaryButton(
                    text = stringResource(R.string.action_continue),
                        modifier = Modifier.fillMaxWidth(),
                        onClick = { AnalyticsManager2.trackEvent(Analytics.CtaEvents.ctaButtonEvent("Onboarding HTW Storytelling Fused Screen")); onContinue() }
                )
            }
        }
    }
}
