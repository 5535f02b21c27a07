package com.velmerel.view.people

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import app.content.ReactionType
import people.PeopleScreen

class PeopleListDestination(private val activity: PeopleActivity) {

    @Composable
    fun PeopleListContent(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        PeopleScreen(
            onBackNavigation = { closeActivity(activity) },
            onNavigateToNameEdit = { navigateToNameEdit(activity) },
            onNavigateToPeopleEdit = { reaction -> navigateToPeopleEdit(activity, reaction) },
        )
    }

    /**
     * Leaves the whole activity instead of popping the back stack.
     */
    private fun closeActivity(activity: PeopleActivity) {
        activity.finishWithTransition(activity)
    }

    private fun navigateToNameEdit(activity: PeopleActivity) {
        activity.navController.navigate("home/name-edit")
    }

    private fun navigateToPeopleEdit(activity: PeopleActivity, reactionType: ReactionType) {
        // Sends the enum constant name, which PeopleEditDestination turns back into a ReactionType
        // with fromName.
        activity.navController.navigate("home/people-edit/${reactionType.name}")
    }
}
