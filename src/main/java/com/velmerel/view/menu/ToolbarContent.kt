/*
 * Supplies the voice screen as a navigation destination body. invoke hands off to renderContent,
 * and the screen's one callback, back, goes to the activity's goBack with the NavHostController
 * passed in at construction.
 */
package com.velmerel.view.menu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.icon.VoiceScreen

class ToolbarContent(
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
        // goBack runs only when the back click fires, not while the screen is composed.
        VoiceScreen(
            onBackClicked = {
                activity.goBack(adTarget)
            }
        )

    }

}
