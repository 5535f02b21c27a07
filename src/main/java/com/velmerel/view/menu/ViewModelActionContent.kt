/*
 * Shows the past quotes screen as a navigation destination. invoke forwards to renderContent,
 * which fetches a PastQuotesViewModel and passes it to PastScreen. It connects back navigation
 * through the activity and the held NavHostController, plus an action that calls
 * IntentHelper.runManagerAction with the activity.
 */
package com.velmerel.view.menu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.past.PastQuotesViewModel
import app.past.PastScreen
import com.velmerel.managers.IntentHelper

class ViewModelActionContent(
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
        // The view model is looked up from the current ViewModelStoreOwner, so it survives
        // recomposition and is reused by later calls within the same owner.
        val vm = viewModel<PastQuotesViewModel>()

        PastScreen(
            viewModel = vm,

            onBackClicked = {
                activity.goBack(adTarget)
            },

            onActionExecuted = {
                IntentHelper.runManagerAction(activity)
            }
        )

    }

}
