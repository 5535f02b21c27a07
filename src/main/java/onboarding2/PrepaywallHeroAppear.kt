package onboarding2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/**
 * One-shot fade + scale for prepaywall hero. No loop — runs once after [delayMillis].
 * Skips entirely when [enabled] == false.
 */
@Composable
fun Modifier.prepaywallHeroAppear(
    enabled: Boolean,
    delayMillis: Long = 0L,
): Modifier {
    if (!enabled) return this

    val progress = remember { Animatable(0f) }

    // Keyed on Unit, so it runs once per entry into composition; a later change to delayMillis
    // doesn't restart it.
    LaunchedEffect(Unit) {
        delay(delayMillis)
        progress.animateTo(
            targetValue = 1f,
            animationSpec = spring(dampingRatio = 0.9f, stiffness = 200f),
        )
    }

    return graphicsLayer {
        val fraction = progress.value
        alpha = fraction
        // Scale grows from 0.86 at fraction 0 to 1.0 at fraction 1.
        val scale = 0.86f + 0.14f * fraction
        scaleX = scale
        scaleY = scale
        // Starts 16dp lower and settles at 0.
        translationY = (1f - fraction) * 16.dp.toPx()
    }
}
