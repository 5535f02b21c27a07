/*
 * Holds composable lambdas created once: two previews that draw Counter and SliderCounter at 10
 * seconds, and two slider thumbs shaped as (SliderState) -> Unit for a slider's thumb slot.
 */
package app.ui.tables

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import ui.theme.AppTheme

object CountersComposableSingletons {
    /**
     * The callback does nothing, so the previewed value stays at 10.
     */
    private val counterPreview: @Composable () -> Unit = {
        Counter(
            seconds = 10,
            onSeconds = { }
        )
    }

    private val sliderCounterPreview: @Composable () -> Unit = {
        SliderCounter(
            seconds = 10,
            onSeconds = { }
        )
    }

    /**
     * Ignores the slider state, so it looks the same at every position: a 28dp circle with a 1dp
     * theme border and a radial fill between two theme colors.
     */
    val gradientThumb: @Composable (SliderState) -> Unit = {
        Box(
            modifier = Modifier
                .size(28.dp)
                .border(1.dp, AppTheme.colorScheme.sliderThumbBorder, CircleShape)
                .background(
                    Brush.radialGradient(
                        listOf(
                            AppTheme.colorScheme.sliderThumbGradientStart,
                            AppTheme.colorScheme.sliderThumbGradientEnd
                        )
                    ),
                    CircleShape
                )
        )
    }

    /**
     * Receives the state but passes nothing on to SliderThumb.
     */
    val plainThumb: @Composable (SliderState) -> Unit = { sliderState ->
        SliderThumb()
    }
}
