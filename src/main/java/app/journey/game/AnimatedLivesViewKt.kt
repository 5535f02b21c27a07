/*
 * Draws a row of heart slots for a lives counter and plays a shatter animation when the count
 * drops. AnimatedLivesView keeps its own displayed count and a marked slot. On a drop it pulses
 * and marks the last filled heart, calls the sound hook, empties the heart, pulses again, and
 * clears the mark about a second later. While a slot is marked, HeartShatterBurst animates a
 * progress value from 0 to 1 that drawShatterBurst turns into shards and a widening ring.
 */
package app.journey.game

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import journey.JourneySounds
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.theme.AppTheme

/**
 * Shows [maxLives] heart slots, the first displayed lives of them filled. When [lives] drops,
 * the last displayed heart is animated and bursts into shards before the count catches up.
 */
@Composable
fun AnimatedLivesView(
    lives: Int,
    maxLives: Int,
    style: JourneySounds?,
    modifier: Modifier = Modifier,
    shimmerColor: Color = AppTheme.colorScheme.accent,
    content: @Composable (filled: Boolean, Modifier) -> Unit =
        AnimatedLivesComposables.animatedLivesContent,
) {
    // Lags behind lives during a drop, so the lost heart stays filled until the burst is under
    // way; this count, not lives, decides which slots are filled.
    val displayedLives = remember { mutableIntStateOf(lives) }
    val shatteringHeart = remember { mutableStateOf<Int?>(null) }
    // Passed as the burst key; bumping it on every drop restarts the burst even when the same slot
    // shatters twice.
    val shatterBurstIndex = remember { mutableIntStateOf(0) }
    val pulseScale = remember { Animatable(1f) }

    // Keyed on lives, so a new value cancels a running sequence along with its launched pulses. A
    // rise or an equal value only syncs the display, while a drop of any size shatters one heart
    // and then jumps straight to the new count.
    LaunchedEffect(lives) {
        if (lives >= displayedLives.getLives()) {
            displayedLives.setLives(lives)
            shatteringHeart.setSelected(null)
            return@LaunchedEffect
        }
        // The last filled slot: with 3 displayed and lives falling to 2, slot 2 shatters.
        val heartToShatter = displayedLives.getLives() - 1
        shatteringHeart.setSelected(heartToShatter)
        shatterBurstIndex.updateLives { it + 1 }
        launch {
            pulseScale.snapTo(1.4f)
            pulseScale.animateTo(
                targetValue = 1f,
                animationSpec = spring(
                    dampingRatio = Spring.DampingRatioHighBouncy,
                    stiffness = Spring.StiffnessMedium,
                ),
            )
        }
        // The sound fires at 120 ms and the heart empties at 180 ms. The mark lasts until 1000 ms,
        // past the 550 ms burst, so the burst sits fully faded before it is removed.
        delay(120)
        style?.onLifeLost()
        delay(60)
        displayedLives.setLives(lives)
        launch {
            pulseScale.snapTo(0.3f)
            pulseScale.animateTo(
                targetValue = 1f,
                animationSpec = spring(
                    dampingRatio = Spring.DampingRatioLowBouncy,
                    stiffness = Spring.StiffnessLow,
                ),
            )
        }
        delay(820)
        shatteringHeart.setSelected(null)
    }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        repeat(maxLives) { index ->
            val isShattering = shatteringHeart.getSelected() == index
            // The shattering heart is drawn above its neighbours so the burst can overlap them.
            Box(
                modifier = Modifier
                    .size(18.dp)
                    .zIndex(if (isShattering) 1f else 0f),
                contentAlignment = Alignment.Center,
            ) {
                // Filled while its index is below the displayed count.
                content(
                    displayedLives.getLives() > index,
                    Modifier
                        .size(18.dp)
                        .graphicsLayer {
                            // Reading the pulse inside the layer block updates the scale each
                            // frame without recomposing the row; other hearts stay pinned at 1.
                            if (isShattering) {
                                scaleX = pulseScale.value
                                scaleY = pulseScale.value
                            } else {
                                scaleX = 1f
                                scaleY = 1f
                            }
                        },
                )
                if (isShattering) {
                    HeartShatterBurst(
                        index = shatterBurstIndex.getLives(),
                        shimmerColor = shimmerColor,
                        modifier = Modifier.size(18.dp),
                    )
                }
            }
        }
    }
}

@Composable
private fun HeartShatterBurst(
    index: Int,
    shimmerColor: Color,
    modifier: Modifier = Modifier,
) {
    // Keyed on index together with the effect, so each new burst starts again from progress 0.
    val animationProgress = remember(index) { Animatable(0f) }
    LaunchedEffect(index) {
        animationProgress.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = 550),
        )
    }
    Canvas(modifier = modifier) {
        drawShatterBurst(animationProgress, shimmerColor)
    }
}

private fun DrawScope.drawShatterBurst(
    animationProgress: Animatable<Float, *>,
    shimmerColor: Color,
) {
    val progress = animationProgress.value
    val center = this.center
    val shardCount = 8

    // Eight shards 45 degrees apart. At full progress, even-numbered shards reach 32 dp and
    // odd-numbered ones 22 dp, each plus a 2 dp start offset. At progress 0.5 they sit 18 dp and
    // 13 dp out, shifted 5 dp down by the gravity term.
    repeat(shardCount) { index ->
        val angle = (index.toFloat() / shardCount) * 2f * PI.toFloat()
        val direction = Offset(cos(angle), sin(angle))
        val distance = ((if (index % 2 == 0) 32f else 22f) * progress + 2f).dp.toPx()
        val gravity = 10.dp.toPx() * progress
        val endPoint = Offset(
            center.x + direction.x * distance,
            center.y + direction.y * distance + gravity,
        )
        val alpha = (1f - progress).coerceIn(0f, 1f)
        // Spin spans -120 to 119 degrees at full progress, so shard 1 ends at -23 and shard 2 at
        // 74. Turning about the shard's own point only visibly changes the heart shards.
        val rotation = ((index * 97) % 240 - 120) * progress
        rotate(rotation, endPoint) {
            // Every third shard is a small heart, the others are dots.
            if (index % 3 == 0) {
                drawPath(
                    path = heartPath(
                        center = endPoint,
                        size = 7.dp.toPx(),
                    ),
                    color = shimmerColor.copy(alpha = alpha),
                )
            } else {
                drawCircle(
                    color = shimmerColor.copy(alpha = alpha),
                    radius = 2.dp.toPx(),
                    center = endPoint,
                )
            }
        }
    }

    // The ring's radius grows from 5 dp to 20 dp while its alpha falls from 0.63 to 0 and its
    // stroke thins from 2 dp to 0.5 dp.
    val crackRadius = (30f * progress + 10f).dp.toPx() / 2f
    drawCircle(
        color = shimmerColor.copy(alpha = ((1f - progress) * 0.63f).coerceIn(0f, 1f)),
        radius = crackRadius,
        center = center,
        style = Stroke(width = (2f - progress * 1.5f).dp.toPx()),
    )
}

/**
 * Fills a size-by-size square centred on center. The path starts at the bottom tip and curves up
 * the left side to a lobe at 0.1 of the height. It dips to a notch at 0.3 in the middle, mirrors
 * on the right and closes back at the tip.
 */
private fun heartPath(
    center: Offset,
    size: Float,
): Path {
    val half = size / 2f
    val left = center.x - half
    val top = center.y - half
    val path = Path()
    path.moveTo(left + half, top + size)
    path.cubicTo(left, top + size * 0.6f, left, top + size * 0.1f, left + size / 4f, top + size * 0.1f)
    path.cubicTo(left + size * 0.4f, top + size * 0.1f, left + half, top + size * 0.3f, left + half, top + size * 0.3f)
    path.cubicTo(left + half, top + size * 0.3f, left + size * 0.6f, top + size * 0.1f, left + size * 0.75f, top + size * 0.1f)
    path.cubicTo(left + size, top + size * 0.1f, left + size, top + size * 0.6f, left + half, top + size)
    path.close()
    return path
}

/**
 * The Int helpers serve both the displayed count and the burst counter.
 */
private fun MutableIntState.getLives(): Int = intValue

private fun MutableIntState.setLives(value: Int) {
    intValue = value
}

private fun MutableState<Int?>.getSelected(): Int? = value

private fun MutableState<Int?>.setSelected(value: Int?) {
    this.value = value
}

private fun MutableIntState.updateLives(transform: (Int) -> Int) {
    intValue = transform(intValue)
}
