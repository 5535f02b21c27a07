/*
 * Draws one app icon as a square clipped to the theme's icon shape and reports its tap as a
 * radio-button choice.
 */
package app.view.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import ui.theme.AppTheme

/** One app icon of the icon grid, ringed in the accent colour while it is the selected one. */
@Composable
fun appIconChip(icon: Int, isSelected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The same shape serves the clip and the border, so the ring follows the icon's outline.
    val shape = AppTheme.shapes.appIconShape
    // The border is always drawn, transparent when not selected. clip comes before clickable, so
    // the press ripple stays inside the shape.
    Image(
        painter = painterResource(icon),
        contentDescription = null,
        modifier = modifier
            .aspectRatio(1f)
            .clip(shape)
            .border(2.dp, if (isSelected) AppTheme.colors.accent else Color.Transparent, shape)
            .clickable(role = Role.RadioButton, onClick = onClick)
    )
}
