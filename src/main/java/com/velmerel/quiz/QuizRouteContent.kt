/*
 * Shows the quiz home screen and navigates to the result once the view model reports the quiz as
 * completed.
 */
package com.velmerel.quiz

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import quizhome.QuizHomeScreen
import quizhome.QuizHomeViewModel

/**
 * Start screen of the quiz; moves on to the result screen once the quiz is completed.
 */
@Composable
internal fun QuizRouteContent(
    navController: NavHostController,
    activity: QuizFlowActivity,
) {
    val viewModel: QuizHomeViewModel = viewModel()
    val uiState = viewModel.uiState.collectAsState()
    // Keyed on isCompleted, this runs once on first composition, doing nothing while the flag is
    // false, and again whenever the flag changes. When it is true, it navigates with the state's
    // resultId.
    LaunchedEffect(uiState.value.isCompleted) {
        quizRouteEffect(navController, uiState)
    }
    QuizHomeScreen(
        uiState.value,
        { index: Int -> viewModel.onOptionClick(index) },
        { viewModel.onContinueClick() },
        { activity.closeScreen(activity) },
    )
}
