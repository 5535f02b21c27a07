package app.ui.tables

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A chip of a list; with showClose it stands chosen and carries a close mark, a tap removes it. */
@Composable
fun AppChip(text: String, showClose: Boolean, onClick: () -> Unit) {
    multipleSelectionChip(title = text, isSelected = showClose, onClick = onClick) {
        if (showClose) {
            Icon(Icons.Default.Close, contentDescription = null, modifier = Modifier.size(16.dp))
        }
    }
}
