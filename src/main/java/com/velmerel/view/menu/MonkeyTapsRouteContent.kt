/*
 * Renders MonkeyTapsScreen for the MonkeyTaps route and wires its single onBack callback to
 * handleNavBack, using the activity and the controller passed in from MainNavGraph.
 */
package com.velmerel.view.menu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.menu.settings.MonkeyTapsScreen

internal class MonkeyTapsRouteContent(
    private val activity: MainMenuActivity,
    private val navController: NavHostController
) {
    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        MonkeyTapsScreen(
            onBack = { returnFromMonkeyTaps(activity, navController) }
        )
    }

    /**
     * Uses this instance's fields, so back acts on the controller shared with every other
     * destination.
     */
    private fun returnFromMonkeyTaps(activity: MainMenuActivity, navController: NavHostController) {
        handleNavBack(activity, navController)
    }

}
