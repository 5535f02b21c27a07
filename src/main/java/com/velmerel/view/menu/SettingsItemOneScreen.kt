/*
 * Shows EarnPremiumScreen inside navigation with one close callback, which returns through
 * MainMenuActivity.handleNavBack.
 */
package com.velmerel.view.menu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.menu.settings.EarnPremiumScreen

class SettingsItemOneScreen(
    private val activity: MainMenuActivity,
    private val navController: NavHostController
) : NavigatableComposable {

    @Composable
    override fun renderContent(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The close lambda is remembered per activity and navController pair, so recomposition
        // reuses it instead of creating a fresh instance.
        val onClose = remember(activity, navController) { { navigateHome(activity, navController) } }
        EarnPremiumScreen(onClose)
    }

    private fun navigateHome(activity: MainMenuActivity, navController: NavHostController) {
        MainMenuActivity.handleNavBack(activity, navController)
    }
}
