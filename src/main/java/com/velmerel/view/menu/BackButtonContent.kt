/*
 * Provides a navigation destination body that draws the widgets screen. invoke hands the scope and
 * back-stack entry to renderContent, and the screen's back click calls the activity's goBack with
 * the stored NavHostController.
 */
package com.velmerel.view.menu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.widgets.WidgetsScreen

class BackButtonContent(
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
        // The back lambda reads only the two constructor fields, so it acts on whichever
        // controller this object was built with.
        WidgetsScreen(
            onBackClicked = {
                activity.goBack(adTarget)
            }
        )

    }

}
