package com.velmerel.quiz

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import quizhome.QuizHomeState
import routes.QuizResultRoute

/**
 * Opens the result screen when the current state reports a completed quiz.
 */
internal fun quizRouteEffect(navController: NavHostController, uiState: State<QuizHomeState>) {
    // Does nothing while the quiz is incomplete. The result id is read from the same state value.
    if (uiState.value.isCompleted) {
        navController.navigate(QuizResultRoute(uiState.value.resultId))
    }
}
