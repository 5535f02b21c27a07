/*
 * Shows a card pinned to the bottom of a dimmed full-screen backdrop, with a label, a drifting
 * illustration, a title, a description and a start button. Five Animatable values start at 0 and
 * are driven to 1 by coroutines launched once, each after its own delay, so the elements appear
 * one after another. Each element reads its own value in graphicsLayer to derive alpha, offset and
 * scale. Tapping the backdrop calls onClose, while taps on the card itself are consumed.
 */
package app.journey

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import androidx.compose.material3.Text
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import motion.springStiffness
import app.ui.tables.LocalTabBarInsetBottom as LocalTabBarInset
import app.ui.tables.PrimaryButton
import ui.theme.AppTheme
import kotlin.math.sin

@Composable
fun FloatingIllustration(illustration: Int, modifier: Modifier = Modifier) {
    // Both sines read the same phase but with different multipliers (1.6 and 1.1), so the vertical
    // and horizontal drift fall out of step instead of tracing a straight line.
    val phase = rememberWobblePhase()
    Image(
        painter = painterResource(illustration),
        contentDescription = null,
        modifier = modifier
            .size(110.dp)
            .graphicsLayer {
                // Vertical drift is ±4dp converted to pixels, while the horizontal drift below is
                // a raw ±1.5 pixels that does not scale with density.
                translationY = sin(phase * 1.6f) * 4.dp.toPx()
                translationX = sin(phase * 1.1f) * 1.5f
            },
    )
}

@Composable
fun JourneyGameInfoCard(
    display: GameInfoCardModel,
    onStart: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = AppTheme.colorScheme

    // One entrance animation per element, started with a staggered delay
    val shown = remember { List(5) { Animatable(0f) } }
    // With a Unit key this runs once while the card stays in composition, and recomposition does
    // not replay the entrance. List index i drives shown[i]: 0 label, 1 illustration, 2 title, 3
    // description, 4 button.
    LaunchedEffect(Unit) {
        listOf(
            50L to tween<Float>(300),
            100L to spring<Float>(
                dampingRatio = 0.6f,
                stiffness = springStiffness(0.5f),
            ),
            220L to spring<Float>(
                dampingRatio = 0.75f,
                stiffness = springStiffness(0.45f),
            ),
            300L to spring<Float>(
                dampingRatio = 0.75f,
                stiffness = springStiffness(0.45f),
            ),
            380L to spring<Float>(
                dampingRatio = 0.75f,
                stiffness = springStiffness(0.45f),
            ),
        ).forEachIndexed { idx, (delayMillis, spec) ->
            launch {
                // Each launch is a separate child coroutine, so the delays run in parallel from
                // the effect's start rather than adding up. The button begins at 380ms, not at the
                // 1050ms sum.
                delay(delayMillis)
                // The springs have a damping ratio below 1, so they can overshoot past 1 before
                // settling. That is why the later elements clamp their alpha.
                shown[idx].animateTo(1f, spec)
            }
        }
    }

    // The backdrop fills the screen and closes on any tap outside the card; indication = null
    // suppresses the ripple.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.25f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClose,
            ),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // The bottom padding adds the tab bar inset to 24dp so the card sits above the tab bar.
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(bottom = 24.dp + LocalTabBarInset.current)
                .fillMaxWidth()
                .background(
                    colors.dockSurface,
                    RoundedCornerShape(24.dp),
                )
                .border(
                    JourneyMetrics.lineWidth,
                    colors.dockBorder,
                    RoundedCornerShape(24.dp),
                )
                // Swallows taps on the card so they don't reach the closing backdrop
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {},
                )
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                display.label,
                color = colors.textPrimary.copy(alpha = 0.55f),
                style = AppTheme.typography.caption.copy(
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 2.5.sp,
                ),
                modifier = Modifier.graphicsLayer {
                    // The label uses a tween, which stays within 0..1, so alpha needs no clamp
                    // here. The offset eases from 8dp to 0; at a value of 0.5 it is 4dp.
                    alpha = shown[0].value
                    translationY = 8.dp.toPx() * (1f - shown[0].value)
                },
            )

            FloatingIllustration(
                illustration = display.illustration,
                modifier = Modifier.graphicsLayer {
                    alpha = shown[1].value.coerceIn(0f, 1f)
                    // Scale grows from 0.4 to 1.0. A spring overshoot to 1.1 gives 1.06 before it
                    // settles back.
                    val scale = 0.4f + 0.6f * shown[1].value
                    scaleX = scale; scaleY = scale
                    // The horizontal slide-in is a raw -7 pixels at the start, shrinking to 0.
                    translationX = -7f * (1f - shown[1].value)
                },
            )

            Column(
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    display.title,
                    color = colors.textPrimary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.headline,
                    modifier = Modifier.graphicsLayer {
                        alpha = shown[2].value.coerceIn(0f, 1f)
                        // If the spring overshoots past 1, this offset briefly turns negative and
                        // the title rises above its resting spot.
                        translationY = 14.dp.toPx() * (1f - shown[2].value)
                    },
                )
                Text(
                    display.description,
                    color = colors.textPrimary.copy(alpha = 0.65f),
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.body,
                    modifier = Modifier.graphicsLayer {
                        alpha = shown[3].value.coerceIn(0f, 1f)
                        translationY = 10.dp.toPx() * (1f - shown[3].value)
                    },
                )
            }

            PrimaryButton(
                text = display.startLabel,

                modifier = Modifier
                    .padding(top = 6.dp)
                    .fillMaxWidth()
                    .testTag("journey.info.start")
                    .graphicsLayer {
                        alpha = shown[4].value.coerceIn(0f, 1f)
                        // The button slides up from the largest offset (16dp), and it is the last
                        // element to start animating.
                        translationY = 16.dp.toPx() * (1f - shown[4].value)
                    },
                onClick = onStart,
            )
        }

    }
}
