/*
 * Draws three dots in a glass bubble and fades each one between dim and full alpha. A single
 * infinite transition drives all three dots, and each dot is delayed more than the one before. The
 * row sits on the start side with the same padding as the chat's chip row. It keeps animating for
 * as long as it stays in the composition.
 */
package app.chat.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/**
 * The assistant's typing row while an answer loads: three dots fading in turn, in a bubble placed
 * as the assistant's.
 */
@Composable
fun TypingIndicator() {
    // One remembered transition runs every dot's animation, so the dots do not restart when this
    // recomposes.
    val transition = rememberInfiniteTransition(label = "typing")
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 64.dp, top = 4.dp, bottom = 4.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The small bottom-start corner, 4dp against 24dp on the others, points the bubble toward
        // the assistant's side.
        Row(
            modifier = ChatGlass.glassModifier(RoundedCornerShape(24.dp, 24.dp, 24.dp, 4.dp), AppTheme.colorScheme.glassTint)
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // The index sets each dot's delay: 0, 200 and 400 ms. Each pass waits that delay and
            // then fades over 600 ms between 0.3 and 1. RepeatMode.Reverse turns the direction
            // around on every pass.
            repeat(3) { index ->
                val alpha by transition.animateFloat(
                    initialValue = 0.3f,
                    targetValue = 1f,
                    animationSpec = infiniteRepeatable(tween(600, delayMillis = index * 200), RepeatMode.Reverse),
                    label = "dot$index",
                )
                // Alpha comes before the background, so it fades the dot's filled circle.
                Box(Modifier.size(8.dp).alpha(alpha).background(AppTheme.colorScheme.textColor, CircleShape))
            }
        }
    }
}
