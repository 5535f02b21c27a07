/*
 * Builds the entrance, press and selection animations for onboarding screens as Compose modifiers,
 * and applies them only when the onboardingAnimationsEnabled check passes. Each animated modifier
 * keeps an Animatable, drives it from a LaunchedEffect keyed on its inputs, and reads the value
 * inside graphicsLayer. rememberReduceMotion is shared by every modifier and makes it jump
 * straight to its end state. AnimatedOnboardingHeader stacks two cascade entrances with
 * consecutive indices.
 */
package app.onboarding

import android.provider.Settings
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import app.ui.tables.onboardingSubtitle
import app.ui.tables.onboardingTitle
import kotlinx.coroutines.delay
import ui.theme.AppTheme
import ui.theme.OnboardingCascadeStyle

// Onboarding animations are only enabled for the apps in this list.
private val onboardingAnimationsEnabled =
    listOf("motivation", "iam", "vocabulary", "zalrovia", "biblewidgets", "facts").contains("motivation")

/**
 * Treats a global animator duration scale of exactly 0 as a request for reduced motion. If the
 * setting is missing it defaults to 1, and any exception also gives false, so animations stay on.
 */
@Composable
fun rememberReduceMotion(): Boolean {
    val context = LocalContext.current
    // The result is cached per context, so a settings change made while this stays composed is not
    // seen.
    return remember(context) {
        runCatching {
            Settings.Global.getFloat(
                context.contentResolver,
                Settings.Global.ANIMATOR_DURATION_SCALE,
                1f,
            ) == 0f
        }.getOrDefault(false)
    }
}

/**
 * In previews this returns true right away. Otherwise the first composition gets false, and true
 * follows after delayMillis.
 */
@Composable
fun rememberOnboardingAppeared(delayMillis: Long = 0L): Boolean {
    if (LocalInspectionMode.current) return true
    var appeared by remember { mutableStateOf(false) }
    // Keyed on Unit, so the effect runs once per entry into composition, and a later change of
    // delayMillis is ignored.
    LaunchedEffect(Unit) {
        if (delayMillis > 0L) {
            delay(delayMillis)
        }
        appeared = true
    }
    return appeared
}

@Composable
fun Modifier.onboardingTitleIn(
    visible: Boolean,
    index: Int = 0,
    step: Int = 1,
    kind: TextRole = TextRole.Title,
): Modifier {
    if (!onboardingAnimationsEnabled) return this

    val reduceMotion = rememberReduceMotion()
    // The start value equals visible, so content that is already visible on first composition
    // shows without animating.
    val alpha = remember { Animatable(if (visible) 1f else 0f) }
    val durationMs = if (kind == TextRole.Title) {
        900
    } else {
        800
    }
    val distanceNear = if (kind == TextRole.Title) {
        OnboardingMotion.TitleDistanceNear
    } else {
        OnboardingMotion.SubtitleDistanceNear
    }
    val distanceFar = if (kind == TextRole.Title) {
        OnboardingMotion.TitleDistanceFar
    } else {
        OnboardingMotion.SubtitleDistanceFar
    }

    // A change of either key cancels the running animation. Hiding snaps to 0, so showing again
    // replays the entrance.
    LaunchedEffect(visible, reduceMotion) {
        when {
            !visible -> alpha.snapTo(0f)
            reduceMotion -> alpha.snapTo(1f)
            else -> alpha.animateTo(
                targetValue = 1f,
                animationSpec = tween(
                    durationMillis = durationMs,
                    delayMillis = OnboardingMotion.delayForIndex(index, step),
                    easing = OnboardingMotion.TextEasing,
                ),
            )
        }
    }

    // At alpha 0.25 the offset is 0.75, so the text is blurred by 0.75 of distanceNear and shifted
    // down by 0.75 of distanceFar. At alpha 1 both reach zero.
    val verticalOffset = 1f - alpha.value
    // alpha.value is read here during composition to size the blur, so the caller recomposes on
    // every animation frame.
    return blur(distanceNear * verticalOffset, BlurredEdgeTreatment.Unbounded).graphicsLayer {
        this.alpha = alpha.value
        translationY = verticalOffset * distanceFar.toPx()
    }
}

@Composable
fun Modifier.onboardingCascadeIn(
    visible: Boolean,
    index: Int,
    step: Int = 1,
): Modifier {
    if (!onboardingAnimationsEnabled) return this

    val reduceMotion = rememberReduceMotion()
    val cascadeStyle = AppTheme.styles.onboardingCascade
    val progress = remember { Animatable(if (visible) 1f else 0f) }

    // The effect restarts when visible or reduceMotion changes. Each restart either snaps or
    // animates from the current progress.
    LaunchedEffect(visible, reduceMotion) {
        if (!visible) {
            progress.snapTo(0f)
            return@LaunchedEffect
        }
        if (reduceMotion) {
            progress.snapTo(1f)
            return@LaunchedEffect
        }
        when (cascadeStyle) {
            OnboardingCascadeStyle.Rise -> {
                // When the item has already fully risen, a restart returns without waiting for the
                // per-index delay.
                if (progress.value >= 1f) return@LaunchedEffect
                // This delay uses only index, not step. The tween branch passes both to
                // delayForIndex.
                delay(OnboardingMotion.copyFreeRiseDelayFor(index))
                // A spring has no fixed duration, and with damping below 1 it can pass 1 before it
                // settles.
                progress.animateTo(
                    targetValue = 1f,
                    animationSpec = spring(
                        dampingRatio = 0.74f,
                        stiffness = 130.5f,
                    ),
                )
            }
            else -> {
                progress.animateTo(
                    targetValue = 1f,
                    animationSpec = tween(
                        durationMillis = 340,
                        delayMillis = OnboardingMotion.delayForIndex(index, step),
                        easing = OnboardingMotion.TextEasing,
                    ),
                )
            }
        }
    }

    return graphicsLayer {
        val fraction = progress.value
        when (cascadeStyle) {
            OnboardingCascadeStyle.Rise -> {
                // Clamped because the spring can overshoot. Translation and scale are not clamped,
                // so they briefly pass their rest values.
                alpha = fraction.coerceIn(0f, 1f)
                translationY = (1f - fraction) * OnboardingMotion.RiseOffsetY.toPx()
                // Scales from 0.95 up to 1 as the item rises in.
                val scale = 0.95f + (1f - 0.95f) * fraction
                scaleX = scale
                scaleY = scale
            }
            else -> {
                alpha = fraction
                // The item slides in horizontally from SlideOffsetX toward its resting position.
                translationX = (1f - fraction) * OnboardingMotion.SlideOffsetX.toPx()
            }
        }
        // Offscreen compositing applies alpha to the whole layer as one image, not to each drawing
        // step separately.
        compositingStrategy = CompositingStrategy.Offscreen
    }
}

/**
 * Cascade runs first and the press layer second, so the press scale multiplies the entrance scale.
 */
@Composable
fun Modifier.onboardingCtaEntrance(
    visible: Boolean,
    index: Int,
    step: Int,
    pressable: Boolean = true,
): Modifier = onboardingCascadeIn(
    visible = visible,
    index = index,
    step = step,
).onboardingPressableCta(enabled = pressable)

@Composable
fun Modifier.onboardingIllustrationReveal(
    visible: Boolean,
    delayMs: Int = 80,
): Modifier {
    if (!onboardingAnimationsEnabled) return this

    val reduceMotion = rememberReduceMotion()
    val progress = remember { Animatable(if (visible) 1f else 0f) }

    LaunchedEffect(visible, reduceMotion) {
        when {
            !visible -> progress.snapTo(0f)
            reduceMotion -> progress.snapTo(1f)
            else -> progress.animateTo(
                targetValue = 1f,
                animationSpec = tween(
                    durationMillis = 750,
                    delayMillis = delayMs,
                    easing = OnboardingMotion.TextEasing,
                ),
            )
        }
    }

    return graphicsLayer {
        // Shrinks from 1.04 down to 1 while fading in.
        val scale = 1.04f + (1f - 1.04f) * progress.value
        alpha = progress.value
        scaleX = scale
        scaleY = scale
    }
}

@Composable
fun Modifier.onboardingPressableCta(
    enabled: Boolean = true,
): Modifier {
    if (!onboardingAnimationsEnabled) return this

    val reduceMotion = rememberReduceMotion()
    // With reduced motion there is no press scaling at all, and no pointer listener is installed.
    if (reduceMotion) return this

    var pressed by remember { mutableStateOf(false) }
    val pressScale = remember { Animatable(1f) }

    // Clears pressed when the modifier is disabled mid-press, so the control does not stay shrunk.
    LaunchedEffect(enabled) {
        if (!enabled) pressed = false
    }

    // Each change of pressed restarts the spring from the current scale, so a quick release turns
    // the shrink around smoothly.
    LaunchedEffect(pressed) {
        pressScale.animateTo(
            targetValue = if (pressed) 0.96f else 1f,
            animationSpec = spring(
                dampingRatio = 0.6f,
                stiffness = 503f,
            ),
        )
    }

    // Keyed on enabled, so the gesture loop restarts on a toggle, and when disabled it installs no
    // loop.
    return pointerInput(enabled) {
        if (!enabled) return@pointerInput
        awaitPointerEventScope {
            while (true) {
                // With requireUnconsumed false, downs already consumed by a click handler still
                // register. The loop itself consumes nothing.
                awaitFirstDown(requireUnconsumed = false)
                pressed = true
                // The result is ignored: a lift and a cancel both end the pressed state.
                waitForUpOrCancellation()
                pressed = false
            }
        }
    }.graphicsLayer {
        scaleX = pressScale.value
        scaleY = pressScale.value
    }
}

@Composable
fun Modifier.onboardingMultiSelectFeedback(
    selected: Boolean,
): Modifier {
    if (!onboardingAnimationsEnabled) return this

    val reduceMotion = rememberReduceMotion()
    val pulse = remember { Animatable(1f) }
    var hasEntered by remember { mutableStateOf(false) }

    LaunchedEffect(selected, reduceMotion) {
        // Skips the first run so that initial composition does not pulse. Only later changes of
        // selected animate.
        if (!hasEntered) {
            hasEntered = true
            return@LaunchedEffect
        }
        if (reduceMotion) {
            pulse.snapTo(1f)
            return@LaunchedEffect
        }
        // Deselecting gives a small dip to 0.985 and back. Selecting gives a faster bump to 1.03
        // and back. Both steps run in sequence in one coroutine, and a new toggle cancels them and
        // starts from the current scale.
        if (!selected) {
            pulse.animateTo(
                targetValue = 0.985f,
                animationSpec = spring(
                    dampingRatio = 0.7f,
                    stiffness = 503f,
                ),
            )
            pulse.animateTo(
                targetValue = 1f,
                animationSpec = spring(
                    dampingRatio = 0.8f,
                    stiffness = 438f,
                ),
            )
        } else {
            pulse.animateTo(
                targetValue = 1.03f,
                animationSpec = spring(
                    dampingRatio = 0.55f,
                    stiffness = 1542f,
                ),
            )
            pulse.animateTo(
                targetValue = 1f,
                animationSpec = spring(
                    dampingRatio = 0.6f,
                    stiffness = 341f,
                ),
            )
        }
    }

    // A selected item draws above its siblings, so its enlarged bounds are not hidden by its
    // neighbours.
    return zIndex(if (selected) 1f else 0f).graphicsLayer {
        scaleX = pulse.value
        scaleY = pulse.value
    }
}

@Composable
fun AnimatedOnboardingHeader(
    visible: Boolean,
    title: String,
    subtitle: String,
    step: Int,
    index: Int = 0,
) {
    // The title uses index and the subtitle uses index + 1, so the subtitle enters one stagger
    // step after the title.
    Box(
        modifier = Modifier.onboardingCascadeIn(
            visible = visible,
            index = index,
            step = step,
        ),
    ) {
        onboardingTitle(title)
    }
    // The Boxes and Spacers are emitted straight into the caller's layout, so the caller decides
    // whether they stack vertically.
    Spacer(modifier = Modifier.size(8.dp))
    Box(
        modifier = Modifier.onboardingCascadeIn(
            visible = visible,
            index = index + 1,
            step = step,
        ),
    ) {
        onboardingSubtitle(subtitle)
    }
    Spacer(modifier = Modifier.size(24.dp))
}
