/*
 * Builds the navigation graph for the people activity. NavHostContent creates a controller, stores
 * it on the activity so the destination classes can navigate, and starts a NavHost at the
 * activity's startRoute. Inside it, a nested graph routed "home" holds three destinations, and
 * homeStartRoute chooses which of them opens first. Each route builds a new destination object
 * around the activity and composes its screen.
 */
package com.velmerel.view.people

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.navigation
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import util.addComposableDefaults
import util.addSlideComposableDefaults

class PeopleNavContent(private val activity: PeopleActivity) {

    @Composable
    fun NavHostContent() {
        // rememberNavController returns the same controller across recompositions, so reassigning
        // the field on each composition stores that same instance.
        activity.navController = rememberNavController()
        NavHost(
            navController = activity.navController as NavHostController,
            startDestination = activity.startRoute,
            modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars)
        ) {
            buildRootGraph(this)
        }
    }

    private fun buildRootGraph(builder: NavGraphBuilder) {
        with(builder) {
            // homeStartRoute has to match one of the routes added in buildHomeGraph.
            navigation(startDestination = activity.homeStartRoute, route = "home") {
                buildHomeGraph(this)
            }
        }
    }

    private fun buildHomeGraph(builder: NavGraphBuilder) {
        with(builder) {
            addComposableDefaults(
                route = "home/people",
                content = { scope, entry ->
                    PeopleListDestination(activity).PeopleListContent(scope, entry)
                }
            )
            addSlideComposableDefaults(
                route = "home/name-edit",
                content = { scope, entry ->
                    NameEditDestination(activity).NameEditContent(scope, entry)
                }
            )
            addSlideComposableDefaults(
                route = "home/people-edit/{peopleType}",
                arguments = listOf(
                    navArgument("peopleType") {
                        type = NavType.StringType
                    }
                ),
                content = { scope, entry ->
                    PeopleEditDestination(activity).PeopleEditContent(scope, entry)
                }
            )
        }
    }
}
