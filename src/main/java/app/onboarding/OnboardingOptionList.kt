package app.onboarding

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.content.OnboardingCompanionScreen
import app.content.OnboardingEmojiMapper
import onboarding.StreakMessage
import app.ui.tables.EmojiPillBadge
import app.ui.tables.MascotGlanceArea
import app.ui.tables.SpeechBubble
import ui.theme.AppTheme
import ui.theme.ChipBadgesStyle
import ui.theme.OnboardingCompanionStyle

private val compactGap = 12.dp
private val regularGap = 16.dp

/**
 * Stacks the answer options.
 *
 * Non-Mascot styles lay [rows] out in a plain [Column] with [plainModifier]. Mascot places them in a
 * scrollable column inside the mascot area, followed by a [SpeechBubble] showing the companion lines
 * for [screenId]; [compact] picks the smaller bubble gap, and taps on the options are counted and
 * passed to the bubble.
 */
@Composable
fun ColumnScope.OnboardingOptionList(
    screenId: String,
    plainModifier: Modifier,
    compact: Boolean = false,
    rows: @Composable ColumnScope.() -> Unit,
) {
    if (AppTheme.styles.onboardingCompanion != OnboardingCompanionStyle.Mascot) {
        Column(plainModifier, verticalArrangement = spacedByArrangement) {
            rows()
        }
        return
    }
    val bubbleLines = rememberOnboardingCompanionLines(screenId)
    var tapCount by remember { mutableIntStateOf(0) }
    MascotGlanceArea(Modifier.weight(1f).fillMaxWidth()) {
        BoxWithConstraints(Modifier.fillMaxSize()) {
            val boxWidth =
                if (constraints.hasBoundedWidth) maxWidth else Dp.Unspecified
            val boxHeight =
                if (constraints.hasBoundedHeight) maxHeight else Dp.Unspecified
            Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).widthIn(min = boxWidth).heightIn(min = boxHeight)) {
                // Remembered so the same counter lambda survives recomposition; pointerInput(Unit)
                // never restarts and keeps the first one it got.
                val onOptionsTap = remember { { tapCount += 1 } }
                Column(Modifier.padding(paddingValues).onTapAnywhere(onOptionsTap), verticalArrangement = spacedByArrangement) {
                    rows()
                }
                // When the screen has no companion lines, the bubble gets null text and landmark.
                SpeechBubble(width = if (compact) compactGap else regularGap, bubbleLines?.text, bubbleLines?.landmark, tapCount = tapCount, modifier = Modifier.weight(1f).fillMaxWidth())
            }
        }
    }
}

private val overlapOffset = 6.dp
private val edgeInset = 2.dp

/**
 * Pulls the content left by [overlapOffset] and reports a width reduced by that offset and [edgeInset].
 */
private fun Modifier.withLayoutOffset() = layout { measurable, constraints ->
    val placeable = measurable.measure(constraints)
    val offsetPx = overlapOffset.roundToPx()
    val edgeInsetPx = edgeInset.roundToPx()
    layout(
        (placeable.width - offsetPx - edgeInsetPx).coerceAtLeast(0),
        placeable.height
    ) {
        // The negative x shifts the badge left so it overlaps the content to its left.
        placeable.place(-offsetPx, 0)
    }
}

/**
 * Calls [onTap] once per gesture, also when a child already consumed the down event.
 */
private fun Modifier.onTapAnywhere(onTap: () -> Unit): Modifier = pointerInput(Unit) {
    awaitEachGesture {
        // requireUnconsumed = false lets taps that an option row already consumed as a click still
        // count, so every gesture over the options reaches the bubble.
        awaitFirstDown(requireUnconsumed = false)
        onTap()
    }
}

/**
 * Badge for a quiz option, or null when the Tones chip-badge style is off or no emoji resource is
 * mapped to [optionId].
 */
@Composable
fun onboardingOptionBadge(optionId: String, color: Int, selected: Boolean): (@Composable () -> Unit)? {
    if (AppTheme.styles.chipBadges != ChipBadgesStyle.Tones) return null
    val context = LocalContext.current
    // Cached per option and context, so the emoji lookup does not rerun on every recomposition.
    val resId = remember(optionId, context) { OnboardingEmojiMapper.getEmojiResource(context, optionId) }
        ?: return null
    val isCorrect = OnboardingEmojiMapper.isCorrectAlias(optionId)
    return { EmojiPillBadge(resId, color, selected, Modifier.withLayoutOffset(), isCorrect) }
}

/**
 * Companion lines for [screenId], remembered per screen, context and configuration. Null for
 * non-Mascot styles or a screen with no companion copy.
 */
@Composable
fun rememberOnboardingCompanionLines(screenId: String): StreakMessage? {
    if (AppTheme.styles.onboardingCompanion != OnboardingCompanionStyle.Mascot) return null
    val context = LocalContext.current
    // The configuration is a remember key, so a configuration change such as a locale switch
    // reloads the lines.
    val languageKey = LocalConfiguration.current
    return remember(screenId, context, languageKey) { OnboardingCompanionScreen.fromId(screenId)?.lines(context) }
}
