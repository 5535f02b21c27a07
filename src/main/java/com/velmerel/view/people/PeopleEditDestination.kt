/*
 * Shows the editor for one reaction type, read from the peopleType route argument, and pops back
 * to the previous destination on cancel or on continue.
 */
package com.velmerel.view.people

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import app.content.ReactionType2 as ReactionType
import people.PeopleEditScreen

class PeopleEditDestination(private val activity: PeopleActivity) {

    @Composable
    fun PeopleEditContent(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val type = entry.arguments?.getString("peopleType") ?: ""
        // If fromName returns null, !! throws NullPointerException, so the argument must be a name
        // it resolves, such as the enum name that PeopleListDestination puts into the route.
        val reactionType = ReactionType.fromName(type)!!
        PeopleEditScreen(
            onBackClicked = { popBackOnCancel(activity) },
            peopleType = reactionType,
            onContinue = { list -> popBackOnSelect(activity, list) }
        )
    }

    private fun popBackOnCancel(activity: PeopleActivity) {
        activity.navController.popBackStack()
    }

    private fun popBackOnSelect(activity: PeopleActivity, list: List<String>) {
        activity.navController.popBackStack()
    }
}
