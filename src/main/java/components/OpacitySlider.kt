package components

import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Constraints

/**
 * The theme editor's text opacity slider, standing upright (the top end is opaque); [modifier]'s
 * width is its length.
 */
@Composable
fun OpacitySlider(value: Float, onValueChange: (Float) -> Unit, modifier: Modifier = Modifier) {
    Slider(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .graphicsLayer { rotationZ = -90f }
            .layout { measurable, constraints ->
                // Measured lying down, then placed in the swapped box so the layout sees it upright.
                val placeable = measurable.measure(
                    Constraints(maxWidth = constraints.maxHeight, maxHeight = constraints.maxWidth)
                )
                layout(placeable.height, placeable.width) {
                    placeable.place(
                        (placeable.height - placeable.width) / 2,
                        (placeable.width - placeable.height) / 2
                    )
                }
            }
            .then(modifier),
        colors = SliderDefaults.colors(
            thumbColor = Color.White,
            activeTrackColor = Color.White,
            inactiveTrackColor = Color.White.copy(alpha = 0.3f)
        )
    )
}
