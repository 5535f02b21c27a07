/*
 * Renders SoundsScreen for the Sounds route; its only callback, onBack, is routed to handleNavBack
 * with the activity and the shared controller.
 */
package com.velmerel.view.menu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.menu.settings.SoundsScreen

internal class SoundsRouteContent(
    private val activity: MainMenuActivity,
    private val navController: NavHostController
) {
    /**
     * Neither scope nor entry is read, so this route takes nothing from the back stack entry.
     */
    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        SoundsScreen(
            onBack = { returnFromSounds(activity, navController) },
        )
    }

    private fun returnFromSounds(activity: MainMenuActivity, navController: NavHostController) {
        handleNavBack(activity, navController)
    }
}
