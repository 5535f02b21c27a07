/*
 * Builds the favorites destination as a callable object. invoke delegates to renderContent, which
 * shows FavoritesScreen with two callbacks: back navigation through the activity and the held
 * NavHostController, and an action that runs IntentHelper.runManagerAction with the activity.
 */
package com.velmerel.view.menu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velmerel.managers.IntentHelper
import favorites.FavoritesScreen

class ManagerActionContent(
    private val activity: MainMenuActivity,
    private val adTarget: NavHostController
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {

    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        callback: NavBackStackEntry,
        composer: Composer,
        changed: Int
    ) {
        scope.renderContent(callback)
    }

    @Composable
    fun AnimatedContentScope.renderContent(callback: NavBackStackEntry) {
        // The first parameter is left at its default value.
        FavoritesScreen(
            onBackClicked = {
                activity.goBack(adTarget)
            },

            onActionExecuted = {
                IntentHelper.runManagerAction(activity)
            }
        )

    }

}
