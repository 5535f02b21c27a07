/*
 * Shows the reminder intro and keeps its view model in step with settings that the reminders
 * screen hands back under "data" in this entry's saved state. From here the user can toggle
 * reminders, open the reminders screen with the current settings, or close the quiz activity.
 */
package com.velmerel.quiz

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import reminders.ReminderIntroScreen
import reminders.ReminderIntroViewModel
import routes.QuizRemindersRoute

/**
 * Reminder intro shown after practice; leads to the reminders screen.
 */
@Composable
internal fun HistoryRouteContent(
    navController: NavHostController,
    activity: QuizFlowActivity,
    entry: NavBackStackEntry,
) {
    val viewModel: ReminderIntroViewModel = viewModel()
    // This value only keys the effect, so it is read untyped; it is null on the first visit, and
    // historyRouteEffect then does nothing.
    val returnedSettings = entry.savedStateHandle.get<Any>("data")
    LaunchedEffect(returnedSettings) {
        historyRouteEffect(entry, viewModel)
    }
    ReminderIntroScreen(
        viewModel.settings,
        { viewModel.toggleReminders() },
        { navController.navigate(QuizRemindersRoute(viewModel.settings)) },
        { activity.closeScreen(activity) },
    )
}
