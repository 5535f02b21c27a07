package com.velmerel.quiz

import androidx.navigation.NavBackStackEntry
import model.ReminderSettings
import reminders.ReminderIntroViewModel

/**
 * Applies reminder settings handed back by the reminders screen under the "data" key.
 */
internal fun historyRouteEffect(entry: NavBackStackEntry, viewModel: ReminderIntroViewModel) {
    val settings = entry.savedStateHandle.get<ReminderSettings>("data")
    // When nothing has been handed back under "data", such as on the first visit, the settings
    // stay unchanged.
    if (settings != null) {
        viewModel.updateSettings(settings)
    }
}
