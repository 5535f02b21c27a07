/*
 * Builds the quiz navigation graph. Home is the start, followed by result, practice, reminder
 * intro and reminders, and each is rendered by its route content with the shared nav controller
 * and activity. Home uses a plain destination, result slides vertically, and the other three slide
 * horizontally.
 */
package com.velmerel.quiz

import androidx.compose.runtime.Composable
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import model.ReminderSettings
import model.reminderSettingsNavType
import routes.QuizHomeRoute
import routes.QuizPracticeRoute
import routes.QuizReminderIntroRoute
import routes.QuizRemindersRoute
import routes.QuizResultRoute
import app.common.util.addSlideComposable as horizontallyAnimationComposable
import utils.verticallyAnimationComposable
import kotlin.reflect.typeOf

/**
 * Navigation graph of the quiz flow, starting at [QuizHomeRoute].
 */
@Composable
internal fun QuizNavHostContent(
    navController: NavHostController,
    activity: QuizFlowActivity,
) {
    NavHost(
        navController = navController,
        startDestination = QuizHomeRoute,
    ) {
        navHost(navController, activity, this)
    }
}

/**
 * Registers the destinations on the builder that NavHost's lambda hands over.
 */
private fun navHost(navController: NavHostController, activity: QuizFlowActivity, navHost: NavGraphBuilder) {
    navHost.composable<QuizHomeRoute> {
        QuizRouteContent(navController, activity)
    }
    navHost.verticallyAnimationComposable<QuizResultRoute> {
        // `it` is the back stack entry, and the result screen decodes its resultId from it.
        ResultRouteContent(navController, activity, it)
    }
    navHost.horizontallyAnimationComposable<QuizPracticeRoute> {
        PracticeRouteContent(navController, activity)
    }
    navHost.horizontallyAnimationComposable<QuizReminderIntroRoute> {
        // The entry is passed so the intro can read the settings that the reminders screen stores
        // in its saved state.
        HistoryRouteContent(navController, activity, it)
    }
    // Reminder settings travel as a route argument and need their own NavType
    navHost.horizontallyAnimationComposable<QuizRemindersRoute>(
        typeMap = mapOf(typeOf<ReminderSettings>() to reminderSettingsNavType()),
    ) {
        RemindersRouteContent(activity, navController)
    }
}
