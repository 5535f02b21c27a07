/*
 * Renders AddNameScreen for the Username route; both onBack and onDone lead to handleNavBack with
 * the same activity and controller, so finishing an edit and backing out navigate the same way.
 */
package com.velmerel.view.menu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.menu.settings.AddNameScreen

internal class UsernameRouteContent(
    private val activity: MainMenuActivity,
    private val navController: NavHostController
) {
    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        AddNameScreen(
            onBack = { returnFromUsername(activity, navController) },
            onDone = { returnFromUsernameEdit(activity, navController) },
        )
    }

    private fun returnFromUsername(activity: MainMenuActivity, navController: NavHostController) {
        handleNavBack(activity, navController)
    }

    /**
     * Identical to returnFromUsername; different behaviour after a finished edit would go here
     * without changing the back path.
     */
    private fun returnFromUsernameEdit(activity: MainMenuActivity, navController: NavHostController) {
        handleNavBack(activity, navController)
    }

}
