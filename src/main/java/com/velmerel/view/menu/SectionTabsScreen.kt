/*
 * Hosts SettingsScreen and turns its callbacks into navigation. Closing goes back through
 * MainMenuActivity.handleNavBack. Picking a section hands the chosen SectionType to
 * MainMenuActivity.navigateSectionOf, together with the activity and the nav controller.
 */
package com.velmerel.view.menu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.content.SectionType
import app.menu.settings.SettingsScreen

class SectionTabsScreen(
    private val activity: MainMenuActivity,
    private val navController: NavHostController
) : NavigatableComposable {

    @Composable
    override fun renderContent(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val onClose = remember(activity, navController) { { navigateHome(activity, navController) } }
        // The explicit function type lets the lambda parameter be inferred as SectionType.
        // remember keeps the same instance while activity and navController stay unchanged, so
        // SettingsScreen is not handed a new callback on every recomposition.
        val onNavigateToSection: (SectionType) -> Unit = remember(activity, navController) { { sectionType -> navigateToSection(activity, navController, sectionType) } }
        SettingsScreen(
            onClose = onClose,
            navigateToSection = onNavigateToSection
        )
    }

    private fun navigateHome(activity: MainMenuActivity, navController: NavHostController) {
        MainMenuActivity.handleNavBack(activity, navController)
    }

    private fun navigateToSection(activity: MainMenuActivity, navController: NavHostController, type: SectionType) {
        MainMenuActivity.navigateSectionOf(activity, type, navController)
    }
}
