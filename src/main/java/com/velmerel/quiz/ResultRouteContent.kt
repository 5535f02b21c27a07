/*
 * Shows the quiz result from QuizResultViewModel and offers two exits: on to practice for the same
 * result, or closing the activity.
 */
package com.velmerel.quiz

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import result.QuizResultScreen
import result.QuizResultViewModel
import routes.QuizPracticeRoute
import routes.QuizResultRoute

/**
 * Result of the quiz; continues to the practice screen for the same result.
 */
@Composable
internal fun ResultRouteContent(
    navController: NavHostController,
    activity: QuizFlowActivity,
    entry: NavBackStackEntry,
) {
    val viewModel: QuizResultViewModel = viewModel()
    val uiState by viewModel.uiState.collectAsState()
    // Decoded from this entry's typed route, this is the id that quiz home passed when navigating
    // here, and it is reused for the practice route.
    val resultId = entry.toRoute<QuizResultRoute>().resultId
    QuizResultScreen(
        uiState,
        { navController.navigate(QuizPracticeRoute(resultId)) },
        { activity.closeScreen(activity) },
    )
}
