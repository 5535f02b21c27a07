/*
 * Shows a settings screen with two streak switches: one to show the streak and one for its
 * reminder, with the second visible only while the first is on. Each switch flips local Compose
 * state and writes the new value to StreakManager straight away. The screen reports a view event
 * on entry, and the top bar back icon calls onBackClicked.
 */
package app.menu.settings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.R
import app.streak.StreakManager
import app.theme.AppTheme
import app.view.components.BackHandlerTracker
import app.view.components.ScreenViewedEffect
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.introductionTitle
import com.velmerel.view.components.ScreenTopBar
import app.view.components.titleSwitchRow
import com.velmerel.managers.AnalyticsManager

@Composable
fun StreaksScreen(onBackClicked: () -> Unit) {

    // Both flags are read from StreakManager only on first composition and then live in local
    // state; remindersEnabled holds the value from isShowEnabled and drives the show switch.
    var remindersEnabled by remember { mutableStateOf(StreakManager.isShowEnabled()) }
    var reminderEnabled by remember { mutableStateOf(StreakManager.isReminderEnabled()) }

    ScreenViewedEffect("Streaks Screen - Viewed")

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.streaks_title),
                navigationIcon = {
                    BackNavigationIcon {
                        // The back tap is recorded before navigation is handed to the caller.
                        AnalyticsManager.trackBackClicked("Streaks Screen")
                        onBackClicked() }
                },
            )

        }, containerColor = AppTheme.colorScheme.background
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(it)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            introductionTitle(stringResource(R.string.streaks_description))
            titleSwitchRow(stringResource(R.string.streaks_show_label), remindersEnabled, {
                remindersEnabled = !remindersEnabled
                StreakManager.setShowEnabled(remindersEnabled)
                // Turning the streak on also switches its reminder on
                if(remindersEnabled){
                    StreakManager.setReminderEnabled(true)
                    reminderEnabled = true
                }
            })
            // Turning show off leaves the reminder setting unchanged and only fades out its row.
            // For example, with both on, switching show off hides the reminder row while
            // StreakManager still holds the reminder as enabled; switching show back on sets it to
            // true again.
            AnimatedVisibility(visible = remindersEnabled, enter = fadeIn(), exit = fadeOut()) {
                titleSwitchRow(stringResource(R.string.streaks_reminder_label), reminderEnabled ,{
                    reminderEnabled = !reminderEnabled
                    StreakManager.setReminderEnabled(reminderEnabled)
                })
            }
        }
    }

    // Gives BackHandlerTracker the same screen name and onBackClicked for the system back path.
    BackHandlerTracker(
        screenName = "Streaks Screen",
        onBack = onBackClicked
    )
}
