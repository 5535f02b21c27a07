package app.reminder.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.theme.AppTheme
import app.view.components.settingsCard
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp

/**
 * A reminder as a card: its name, how many times a day ("3x") and between which times, marked
 * off while not selected. The button labelled disableResetButton calls onResetButtonClicked; with
 * showEditCounter a tap on the card calls onEdit.
 */
@Composable
fun RoutineItem(
    name: String,
    counter: Int,
    initDate: String,
    finishDate: String,
    isSelected: Boolean,
    disableResetButton: String,
    onResetButtonClicked: () -> Unit,
    showEditCounter: Boolean,
    onEdit: () -> Unit,
) {
    // A single daily reminder, or one without an end time, shows only its start time.
    val times = if (counter > 1 && finishDate.isNotEmpty()) "$initDate - $finishDate" else initDate
    settingsCard(
        modifier = if (showEditCounter) Modifier.clickable(onClick = onEdit) else Modifier,
        contentPadding = PaddingValues(16.dp),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
                text = name,
                color = if (isSelected) AppTheme.colors.textPrimary else AppTheme.colors.textSecondary,
                style = AppTheme.typography.body,
            )
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "${counter}x  $times",
                    modifier = Modifier.weight(1f),
                    color = AppTheme.colors.textSecondary,
                    style = AppTheme.typography.body,
                )
                TextButton(onClick = onResetButtonClicked) {
                    Text(text = disableResetButton, color = AppTheme.colors.accent)
                }
            }
        }
    }
}
