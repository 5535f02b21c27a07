/*
 * Shows the name-editing screen as a navigation destination and pops back to whatever opened it,
 * whether the user goes back or continues.
 */
package com.velmerel.view.people

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import app.menu.settings.AddNameScreen

class NameEditDestination(private val activity: PeopleActivity) {

    @Composable
    fun NameEditContent(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        AddNameScreen(
            onBackClicked = { popBackOnBack(activity) },
            onContinue = { popBackOnSave(activity) }
        )
    }

    /**
     * Both callbacks pop one entry from the controller that PeopleNavContent stores on the
     * activity.
     */
    private fun popBackOnBack(activity: PeopleActivity) {
        activity.navController.popBackStack()
    }

    private fun popBackOnSave(activity: PeopleActivity) {
        activity.navController.popBackStack()
    }
}
