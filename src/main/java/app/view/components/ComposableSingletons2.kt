/*
 * Holds fixed composable lambdas for slider slots and two reminder controls. They are stored as
 * properties of an object, so every caller reads the same lambda instances. The slider lambdas
 * take a SliderState but discard it. What they draw therefore does not change with the slider's
 * value through these lambdas.
 */
package app.view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterial3Api::class)
object ComposableSingletons2 {

    /**
     * Slider track slot. The state argument is dropped and CachiporraTrack is called with no
     * arguments.
     */
    val trackContent: @Composable (SliderState) -> Unit =
        { _ ->
            CachiporraTrack()
        }
    /**
     * Slider thumb slot, which also ignores the state. It draws a 28 dp circle with a 1 dp white
     * outline over a radial gradient that runs from the first listed color at the center toward
     * the second at the edge.
     */
    val thumbContent: @Composable (SliderState) -> Unit =
        { _ ->
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .border(1.dp, Color.White, CircleShape)
                    .background(
                        brush = Brush.radialGradient(
                            listOf(
                                Color(0xFF6F83A1),
                                Color(0xFF475162)
                            )
                        ),
                        shape = CircleShape
                    )
            )
        }
    private val counterContent: @Composable () -> Unit =
        {
            ReminderCounter(
                10,
                onValueChange = {}
            )
        }
    private val sliderContent: @Composable () -> Unit =
        {
            ReminderSlider(
                10,
                onValueChange = {}
            )
        }

}
