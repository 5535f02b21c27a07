/*
 * Groups the title, time, time container and ripple colors as one value.
 */
package app.view.components

import androidx.compose.ui.graphics.Color

data class TimePickerRowColors(
    val titleColor: Color,
    val timeColor: Color,
    val timeContainerColor: Color,
    val rippleColor: Color,
)
