/*
 * Renders StreaksScreen for the Streaks route and forwards its onBack callback to handleNavBack
 * with the activity and the shared controller.
 */
package com.velmerel.view.menu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.menu.settings.StreaksScreen

internal class StreaksRouteContent(
    private val activity: MainMenuActivity,
    private val navController: NavHostController
) {
    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        StreaksScreen(
            onBack = { returnFromStreaks(activity, navController) },
        )
    }

    /**
     * The expression body returns whatever handleNavBack returns, and the onBack lambda ignores
     * that value.
     */
    private fun returnFromStreaks(activity: MainMenuActivity, navController: NavHostController) =
        handleNavBack(activity, navController)

}
