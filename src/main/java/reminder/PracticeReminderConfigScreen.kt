/*
 * Shows a screen for shifting the practice reminder's start time in 15-minute steps and for
 * reaching its sound action. The screen never changes state itself. Each step parses
 * state.startDate as HH:mm, shifts it and passes the result's time to onTimeChange. The caller
 * must therefore supply an updated model for a change to appear here.
 */
package reminder

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.util.parseDate
import app.common.util.plusUnits
import app.reminder.ui.FeaturedReminderContent
import app.reminders.models.RoutineDataModel
import app.theme.AppTheme
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import app.view.components.showTableRow
import java.util.concurrent.TimeUnit

/**
 * onTimeChange and onAction default to no-ops, so only onBack must be supplied. Both the top bar
 * icon and the system back button call it.
 */
@Composable
fun PracticeReminderConfigScreen(
    state: RoutineDataModel,
    onTimeChange: (Long) -> Unit = {},
    onAction: () -> Unit = {},
    onBack: () -> Unit
) {
    Scaffold(
        topBar = { ScreenTopBar(title = stringResource(res.app.R.string.practice_reminder_config), navigationIcon = { BackNavigationIcon { onBack() } }) },
        containerColor = AppTheme.colorScheme.background
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(it)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            showTableRow(contentPadding = PaddingValues(0.dp)) {
               // The add and subtract handlers differ only in the sign of the 15-minute shift.
               FeaturedReminderContent(
                   routine = state,
                   onAddTime = {
                        state.startDate.parseDate("HH:mm")?.let { date ->

                            // Move the reminder 15 minutes later
                            val newDate = date.plusUnits(TimeUnit.MINUTES, 15 )

                            // A start of 08:00 is reported as 08:15. If startDate does not parse
                            // or the shift yields null, nothing is reported.
                            newDate?.let { onTimeChange(it.time) }
                        }
                   },
                   onSubstractTime = {
                        state.startDate.parseDate("HH:mm")?.let { date ->

                            // Move the reminder 15 minutes earlier
                            val newDate = date.plusUnits(TimeUnit.MINUTES, -15 )

                            // A start of 08:00 is reported as 07:45. The handler skips the
                            // callback when parsing or shifting gives null.
                            newDate?.let { onTimeChange(it.time) }
                        }
                   },
                   onSoundClicked = { onAction() }
               )
            }
        }
    }


    // The system back gesture on this screen calls the same onBack as the top bar icon, replacing
    // the default back handling.
    BackHandler { onBack() }
}
