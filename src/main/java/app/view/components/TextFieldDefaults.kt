package app.view.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

object TextFieldDefaults {
    /**
     * Both shapes are built once, with radii of 10 and 28 dp; every read returns the same instance.
     */
    val smallShape: Shape = RoundedCornerShape(10.dp)
    val largeShape: Shape = RoundedCornerShape(28.dp)

    /**
     * Both style slots receive the body typography.
     */
    @Composable
    fun textFieldStyles(): TextFieldStyles =
        TextFieldStyles(AppTheme.typography.body, AppTheme.typography.body)
}
