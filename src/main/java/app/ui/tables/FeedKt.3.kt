package app.ui.tables

import androidx.activity.SystemBarStyle
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Ease
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import resources.R

// Part of the FeedKt object: the system bar style, the quote action buttons and the
// favourite reaction. Members used here but not declared here are in the other parts.
object FeedKt {
    private val basicCategories = setOf("motivation", "iam", "biblewidgets")
    private val defaultOnClick: () -> Float = { one() }
    private val allCategories = setOf(
        "biblewidgets", "vocabulary", "zalrovia", "iam", "motivation", "facts",
    )
    private val actionsInset = 40.dp
    private val cardPaddingSmall = 24.dp

    private fun systemBarStyle(isLight: Boolean): SystemBarStyle {
        if (!isLight) {
            Logger.debug("EdgeToEdgeController", "dark")
            return SystemBarStyle.dark(Color.Transparent.toArgb())
        }
        Logger.debug("EdgeToEdgeController", "light")
        return SystemBarStyle.light(Color.Transparent.toArgb(), Color.Transparent.toArgb())
    }

    @Composable
    private fun FavoriteActionButton(
        onClick: () -> Unit,
        onPositioned: ((LayoutCoordinates) -> Unit)?,
        icon: Painter,
        tint: Color,
    ) {
        IconButton(
            onClick = onClick,
            modifier = Modifier.size(48.dp).testTag("main.action.favorite")
                .onGloballyPositioned { onPositioned?.invoke(it) },
        ) {
            Icon(icon, "Icon", Modifier.size(36.dp), tint)
        }
    }

    private fun onActionDismissed() = AnalyticsManager.logEvent(
        AnalyticsManager.Events.actionDismissed(),
    )

    private fun onSaveClicked() = AnalyticsManager.logEvent(
        AnalyticsManager.Events.saveClicked(),
    )

    private fun onReactionSaved() {
        AnalyticsManager.logEvent(AnalyticsManager.Events.reactionSaved())
        // Reactions store their time, unlike the other analytics events here.
        SettingsManager.saveLastActionTime(System.currentTimeMillis())
    }

    @Composable
    fun FavoriteButtonReaction(
        favoriteToggle: FavoriteToggle?,
        background: Color,
        modifier: Modifier = Modifier,
        content: @Composable () -> Unit,
    ) {
        val scaleA = remember { Animatable(1f) }

        val reactionOffset = remember { Animatable(0f) }
        val reactionScale = remember { Animatable(0f) }

        var reactions by remember { mutableStateOf(emptyList<Offset>()) }

        val icon = painterResource(R.drawable.ic_favorite_reaction)

        // Keyed on the toggle id, so a new toggle cancels every animation coroutine still running
        // from the previous one and starts again from the current values.
        LaunchedEffect(favoriteToggle?.id) {
            // Lets the running reaction fly out to its end, then clears it.
            suspend fun completeReaction() {
                if (reactions.isEmpty()) return

                // The fly-out always takes 850 ms from start to end, so only the remaining part is
                // run. At progress 0.4 it gets 510 ms, at 0 it gets 850 ms, and at 1 it gets 0 ms.
                val duration = ((1f - reactionScale.value) * 850).toInt()
                reactionScale.animateTo(1f, tween(duration, easing = Ease))

                // Holds the final frame briefly before the reactions are dropped. At progress 1
                // they are already drawn at alpha 0.
                delay(50)

                reactions = emptyList()
            }

            // A null toggle settles the button back to rest and lets any reaction in flight finish
            // rather than cutting it off.
            if (favoriteToggle == null) {
                launch { scaleA.animateTo(1f) }
                launch { reactionOffset.animateTo(0f) }
                launch { completeReaction() }
            } else if (favoriteToggle.isAdding) {
                // Both coroutines drive the same Animatable. The delayed animateTo(1f) cancels the
                // climb to 1.2, so the pop lasts at most 100 ms.
                launch { scaleA.animateTo(1.2f) }
                launch {
                    delay(100)
                    scaleA.animateTo(1f)
                }

                launch { reactionOffset.animateTo(1f) }
                launch {
                    delay(100)
                    reactionOffset.animateTo(0f)
                }

                launch {
                    // Restarts the fly-out from its start, so an added favourite always gets the
                    // full 850 ms.
                    reactionScale.snapTo(0f)
                    completeReaction()
                }
            } else {
                // A removal shrinks the button to 0.8 instead of popping it, then returns it to 1
                // after 100 ms.
                launch { scaleA.animateTo(0.8f) }
                launch {
                    delay(100)
                    scaleA.animateTo(1f)
                }
                launch { reactionOffset.animateTo(0f) }
                launch { completeReaction() }
            }
        }

        Box(contentAlignment = Alignment.Center, modifier = modifier) {
            // The glow's alpha follows reactionOffset, which rises toward 1 and falls back to 0
            // after 100 ms. It is drawn only when there is a toggle and a usable colour.
            if (favoriteToggle != null && background != Color.Unspecified) {
                Box(
                    modifier = Modifier
                        .size(reactionGlowSize)
                        .graphicsLayer { alpha = reactionOffset.value }
                        .background(
                            Brush.radialGradient(
                                0f to background.copy(alpha = 0.55f),
                                0.5f to background.copy(alpha = 0.45f),
                                1f to background.copy(alpha = 0f),
                            ),
                            CircleShape,
                        ),
                )
            }
            Box(
                modifier = Modifier.graphicsLayer { scaleX = scaleA.value; scaleY = scaleA.value },
                contentAlignment = Alignment.Center,
            ) {
                content()
            }
            if (reactions.isNotEmpty() && background != Color.Unspecified) {
                Canvas(modifier = Modifier.matchParentSize()) {
                    // One progress value moves each icon toward its target and fades it out. At
                    // 0.5, a target of (40, -80) draws at (20, -40) with alpha 0.5.
                    val progress = reactionScale.value
                    reactions.forEach { target ->
                        translate(target.x * progress, target.y * progress) {
                            with(icon) {
                                draw(size, alpha = 1f - progress, colorFilter = ColorFilter.tint(background))
                            }
                        }
                    }
                }
            }
        }
    }

    @Composable
    private fun CollectionActionButton(
        onClick: () -> Unit,
        icon: Painter,
        tint: Color,
    ) {
        IconButton(
            onClick = onClick,
            modifier = Modifier.size(48.dp).testTag("main.action.collection"),
        ) {
            Icon(icon, "Icon", Modifier.size(36.dp), tint)
        }
    }
}
