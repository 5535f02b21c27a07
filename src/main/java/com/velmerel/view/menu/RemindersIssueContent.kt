/*
 * Shows the routines screen as a navigation destination backed by a RoutinesViewModel. invoke
 * passes through to renderContent, which gets the view model and gives it to RoutinesScreen. It
 * also wires back navigation and a link that opens the reminders issue section, both through the
 * activity and the held NavHostController.
 */
package com.velmerel.view.menu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.content.SectionType
import app.reminder.ui.RoutinesScreen
import app.reminder.ui.RoutinesViewModel

class RemindersIssueContent(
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
        // viewModel() returns the instance kept by the current ViewModelStoreOwner, so the same
        // view model comes back on recomposition instead of a new one.
        val vm = viewModel<RoutinesViewModel>()
        RoutinesScreen(
            vm = vm,

            onBackClicked = {
                activity.goBack(adTarget)
            },

            onOpenRemindersIssue = {
                activity.openSection(SectionType.RemindersIssue, adTarget)
            }
        )

    }

}
