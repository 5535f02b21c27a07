/*
 * Renders LanguageScreen for the Language route and turns its two callbacks into navigation:
 * onBack goes through handleNavBack with the shared controller, and onDone through openStoreOf
 * with only the activity.
 */
package com.velmerel.view.menu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.menu.settings.LanguageScreen

internal class LanguageRouteContent(
    private val activity: MainMenuActivity,
    private val navController: NavHostController
) {
    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        LanguageScreen(
            onBack = { returnFromLanguage(activity, navController) },
            onDone = { returnToMenu(activity) }
        )
    }

    private fun returnFromLanguage(activity: MainMenuActivity, navController: NavHostController) {
        handleNavBack(activity, navController)
    }

    /**
     * This path receives no controller, unlike the back path.
     */
    private fun returnToMenu(activity: MainMenuActivity) {
        openStoreOf(activity)
    }

}
