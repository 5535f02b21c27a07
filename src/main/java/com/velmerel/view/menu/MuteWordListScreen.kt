/*
 * Hosts AddMuteScreen for one mute word and returns through MainMenuActivity.handleNavBack whether
 * the screen is dismissed or confirmed. Only confirming also calls FeedManager.reloadFeed.
 */
package com.velmerel.view.menu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.settings.mute.AddMuteScreen
import com.velmerel.managers.FeedManager

class MuteWordListScreen(
    private val activity: MainMenuActivity,
    private val navController: NavHostController
) : NavigatableComposable {

    @Composable
    override fun renderContent(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Reads the muteWord query value, the same key MuteWordInputScreen puts in its route. A
        // missing value or a null arguments bundle both give an empty string.
        val muteWord = entry.arguments?.getString("muteWord") ?: ""
        val onBack = remember(activity, navController) { { navigateHome(activity, navController) } }
        val onConfirm = remember(activity, navController) { { clearMutesAndNavigateHome(activity, navController) } }
        AddMuteScreen(muteWord, onBack, onConfirm)
    }

    private fun navigateHome(activity: MainMenuActivity, navController: NavHostController) {
        MainMenuActivity.handleNavBack(activity, navController)
    }

    private fun clearMutesAndNavigateHome(activity: MainMenuActivity, navController: NavHostController) {
        // The reload is requested before the back navigation, and the onBack path skips it
        // entirely.
        FeedManager.reloadFeed()
        MainMenuActivity.handleNavBack(activity, navController)
    }
}
