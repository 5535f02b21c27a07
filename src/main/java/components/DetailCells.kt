package components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.view.components.switchRow

/** A row with [title] and a switch (switchRow); taps reach [onClick] only while [enabled]. */
@Composable
fun switchDetailCell(title: String, checked: Boolean, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: () -> Unit) {
    switchRow(title, checked, modifier) { if (enabled) onClick() }
}
