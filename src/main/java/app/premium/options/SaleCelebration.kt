/*
 * ShockwaveRing draws a 120dp circular border that grows and fades once each time animate becomes
 * true. A LaunchedEffect keyed on animate restarts an Animatable from 0 to 1 over 700 ms, and
 * composition reads its value to set scale and alpha.
 */
package app.premium.options

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import y.F_2

private val ringColor = Color(0xFFFFC65A)
private val glowColor = Color(0xFFFFB1B1)

@Composable
fun ShockwaveRing(
    animate: Boolean,
    color: Color,
    modifier: Modifier = Modifier
) {
    val wave = remember { Animatable(0f) }

    LaunchedEffect(animate) {
        if (!animate) return@LaunchedEffect
        wave.snapTo(0f)
        wave.animateTo(
            1f,
            tween(
                durationMillis = 700,
                easing = F_2.f()
            )
        )
    }

    val p = wave.value

    // Outside the open interval (0, 1) nothing is composed, so the ring is absent before the run
    // starts and disappears when it finishes.
    if (!animate || p <= 0f || p >= 1f) return

    // For example p = 0.5 gives scale 1.7 (about 204dp across) and a drawn alpha of 0.5 × 0.7 =
    // 0.35.
    val expand = 0.4f + (p * 2.6f) // scale
    val ringAlpha = 1f - p // alpha decay

    Box(
        modifier
            .size(120.dp)
            .graphicsLayer {
                scaleX = expand
                scaleY = expand
                alpha = ringAlpha * 0.7f
            }
            .border(
                width = 3.dp,
                color = color,
                shape = CircleShape
            )
    )
}
