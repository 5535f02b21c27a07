/*
 * Renders ModeScreen for the Mode route: onDone returns through handleNavBack with the shared
 * controller, while onFinish calls openQuotesHomeOf with only the activity.
 */
package com.velmerel.view.menu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.menu.settings.ModeScreen

internal class ModeRouteContent(
    private val activity: MainMenuActivity,
    private val navController: NavHostController
) {
    /**
     * scope and entry are accepted to match the call in MainNavGraph but are not read here.
     */
    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ModeScreen(
            onDone = { returnFromMode(activity, navController) },
            onFinish = { returnToMenu(activity) }
        )
    }


    private fun returnFromMode(activity: MainMenuActivity, navController: NavHostController) {
        handleNavBack(activity, navController)
    }

    private fun returnToMenu(activity: MainMenuActivity) {
        openQuotesHomeOf(activity)
    }

}
