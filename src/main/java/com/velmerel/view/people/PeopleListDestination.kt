/*
 * Shows the people list and turns its callbacks into navigation. Back closes the activity, while
 * the edit actions push the name-edit route or the people-edit route for one reaction type onto
 * the shared controller.
 */
package com.velmerel.view.people

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import app.content.ReactionType2 as ReactionType
import people.PeopleScreen

class PeopleListDestination(private val activity: PeopleActivity) {

    @Composable
    fun PeopleListContent(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        PeopleScreen(
            onBackClicked = { closeActivity(activity) },
            onEditNameClicked = { navigateToNameEdit(activity) },
            onEditClicked = { reaction -> navigateToPeopleEdit(activity, reaction) },
        )
    }

    private fun closeActivity(activity: PeopleActivity) {
        activity.closeScreen(activity)
    }

    private fun navigateToNameEdit(activity: PeopleActivity) {
        activity.navController.navigate("home/name-edit")
    }

    private fun navigateToPeopleEdit(activity: PeopleActivity, reactionType: ReactionType) {
        // The enum's name fills the {peopleType} placeholder, and PeopleEditDestination maps it
        // back with fromName.
        activity.navController.navigate("home/people-edit/${reactionType.name}")
    }
}
