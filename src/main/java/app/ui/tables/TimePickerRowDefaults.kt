package app.ui.tables

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * The shape of the time value box of TimePickerRow.
 */
object TimePickerRowDefaults {
    val valueShape: Shape = RoundedCornerShape(8.dp)
}
