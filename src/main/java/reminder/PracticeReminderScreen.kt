/*
 * Presents a practice reminder for confirmation, from top to bottom: a header image, an
 * explanatory text, a summary row of the given routine and a save button at the bottom. The screen
 * holds no state of its own. The edit, back and save actions go straight to the caller's
 * callbacks, and all three default to no-ops.
 */
package reminder

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.reminder.ui.RoutineItem
import app.reminders.models.RoutineDataModel
import app.theme.AppTheme
import app.ui.tables.PrimaryButton

/**
 * A screen component that allows users to create a reminder to practice.
 */

@Composable
fun PracticeReminderScreen(routine: RoutineDataModel, onBack: () -> Unit = {}, onEdit: () -> Unit = {}, onSave: () -> Unit = {}) {
    // The top bar is left empty and no BackHandler is registered. As a result, onBack is reached
    // only through the routine row's reset button.
    Scaffold(
        topBar = {},
        containerColor = AppTheme.colorScheme.background
    ) {
        // spacedBy(24.dp) puts a fixed gap between every pair of children, including on both sides
        // of the weighted spacer.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(it)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            //Icon
            Image(
                painter = painterResource(res.app.R.drawable.reminder_header),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth()
            )

            Text(
                text = stringResource(res.app.R.string.it_is_very_important_to),
                color = AppTheme.colorScheme.onBackground,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.titleLarge
            )

            // The row's reset button carries the edit label but calls onBack. showEditCounter
            // turns on the separate onEdit path. isSelected follows whether the routine is
            // enabled.
            RoutineItem(
                name = routine.name,
                counter = routine.counter,
                initDate = routine.startDate,
                finishDate = routine.endDate,
                isSelected = routine.enabled,
                disableResetButton = stringResource(res.app.R.string.edit),
                onResetButtonClicked = onBack,
                showEditCounter = true,
                onEdit = onEdit
            )

            // The spacer takes all remaining height, which pushes the save button to the bottom.
            // This works only because the column fills the screen.
            Spacer(modifier = Modifier.weight(1f))

            //Save button
            PrimaryButton(text = stringResource(res.app.R.string.save), modifier = Modifier.fillMaxWidth(), onClick = { onSave() })
        }
    }
}
