package app.ui.tables

import androidx.compose.foundation.selection.selectable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.view.components.CardPosition
import components.ToonTableActionRow

/** A row of a list where one entry is chosen: a tap chooses it, the trailing mark shows it. */
@Composable
fun ToonCheckRow(
    title: String,
    checked: Boolean,
    onClick: () -> Unit,
    position: CardPosition,
    trailing: @Composable () -> Unit,
) {
    ToonTableActionRow(
        title = title,
        modifier = Modifier.selectable(selected = checked, onClick = onClick),
        position = position,
        trailing = trailing,
    )
}
