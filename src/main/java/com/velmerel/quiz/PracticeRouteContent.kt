/*
 * Renders the practice list from PracticeViewModel and wires up its actions: selecting an item,
 * toggling a quote's favorite state, sharing its text, going back and finishing. Favorite changes
 * go through an activity-result launcher that calls viewModel.refresh() on return, so the list
 * reloads once the favorites flow ends. Finishing either moves on to the reminder intro or closes
 * the activity, depending on the current shouldShowReminderIntro flag.
 */
package com.velmerel.quiz

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.velmerel.managers.ShareManager
import com.velmerel.managers.addToFavorites
import com.velmerel.managers.removeFromFavorites
import practice.PracticeItem
import practice.PracticeScreen
import practice.PracticeViewModel
import routes.QuizReminderIntroRoute

/**
 * Practice screen; afterwards either opens the reminder intro or closes the flow.
 */
@Composable
internal fun PracticeRouteContent(
    navController: NavHostController,
    activity: QuizFlowActivity,
) {
    val context = LocalContext.current
    val viewModel: PracticeViewModel = viewModel()
    // Reloads the state when the launched screen returns
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.refresh()
    }
    // Because this is delegated, the lambdas below read the latest collected state when they are
    // invoked, not the value from composition.
    val uiState by viewModel.uiState.collectAsState()
    PracticeScreen(
        uiState,
        { item: PracticeItem -> viewModel.onItemSelected(item) },
        { item: PracticeItem ->
            if (item.quote.isFavorite) {
                // The current isFavorite flag picks removal or addition, and both get the launcher
                // so that the refresh above runs when they return.
                removeFromFavorites(item.quote.text, context, launcher)
            } else {
                addToFavorites(item.quote.text, context, launcher)
            }
        },
        { item: PracticeItem -> ShareManager.share(context, item.quote.text, "Practice Screen %d") },
        { navController.navigateUp() },
        {
            if (uiState.shouldShowReminderIntro) {
                navController.navigate(QuizReminderIntroRoute)
            } else {
                activity.closeScreen(activity)
            }
        },
    )
}
