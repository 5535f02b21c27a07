/*
 * Renders the more screen as a navigation destination and maps its three callbacks onto the
 * activity. Back goes to goBack, a chosen section goes to openSection, and the button menu
 * settings entry goes to openScreen. invoke simply forwards to renderContent.
 */
package com.velmerel.view.menu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.icon.MoreScreen

class VerticalAnimationContent(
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
        MoreScreen(
            onBackClicked = {
                activity.goBack(adTarget)
            },

            onSectionSelected = { sectionType ->
                activity.openSection(sectionType, adTarget)
            },

            onOpenButtonMenuSettings = {
                activity.openScreen()
            }
        )

    }

}
