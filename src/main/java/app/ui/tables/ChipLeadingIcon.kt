package app.ui.tables

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource

/** The icon at the start of a choice chip: drawn in full while its chip is selected, dimmed else. */
@Composable
fun ChipLeadingIcon(resourceId: Int, isSelected: Boolean, modifier: Modifier = Modifier) {
    Image(
        painter = painterResource(resourceId),
        contentDescription = null,
        modifier = modifier.alpha(if (isSelected) 1f else 0.7f)
    )
}
