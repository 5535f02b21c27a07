/*
 * Hosts OwnScreen and wires its callbacks to navigation. Close goes back through handleNavBack.
 * Add opens the plain add route under MenuItem.More. Edit opens that same route with the quote
 * passed as URI-encoded JSON. Selecting a quote calls IntentHelper.openQuotesHome. Any UserQuote
 * left under the "saved" key of the entry's saved state is handed to OwnScreen, together with an
 * OwnQuotesViewModel.
 */
package com.velmerel.view.menu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import android.net.Uri
import app.content.MenuItem
import app.menu.own.OwnQuotesViewModel
import app.menu.own.OwnScreen
import serialization.defaultGson
import com.velmerel.managers.IntentHelper
import com.velmerel.model.UserQuote

class QuoteOwnAddScreen(
    private val activity: MainMenuActivity,
    private val navController: NavHostController
) : NavigatableComposable {

    @Composable
    override fun renderContent(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // This is null when nothing has been stored under "saved" for this back stack entry.
        val savedUserQuote = entry.savedStateHandle?.get<UserQuote>("saved")
        // viewModel() takes the instance from the current ViewModelStoreOwner, so it is not
        // recreated on each recomposition.
        val ownQuotesViewModel: OwnQuotesViewModel = viewModel()
        val onClose = remember(activity, navController) { { navigateHome(activity, navController)} }
        val onAdd = remember(navController) { { navigateToOwnAdd(navController)} }
        val onEdit = remember(navController) { { it: UserQuote -> navigateToOwnAddWithQuote(navController, it) } }
        val onQuote = remember(activity) { { it: UserQuote -> openQuote(activity, it) } }
        OwnScreen(
            ownQuotesViewModel,
            savedUserQuote,
            onClose = onClose,
            onAdd = onAdd,
            onEdit = onEdit,
            onQuote = onQuote,
        )
    }

    private fun navigateHome(activity: MainMenuActivity, navController: NavHostController) {
        MainMenuActivity.handleNavBack(activity, navController)
    }

    private fun navigateToOwnAdd(navController: NavHostController) {
        navController.navigate(
            MenuItem.More.key + "/own/add",
        )
    }

    private fun navigateToOwnAddWithQuote(navController: NavHostController, userQuote: UserQuote) {
        // Gson turns the quote into JSON, whose quotes, braces and any & or ? would break the
        // query string. It is therefore URI-encoded before being appended as the quote parameter.
        val userQuoteJson = defaultGson.toJson(userQuote)
        val encodedUserQuote = Uri.encode(userQuoteJson)
        navController.navigate(
            MenuItem.More.key + "/own/add?quote=$encodedUserQuote"
        )
    }

    private fun openQuote(activity: MainMenuActivity, it: UserQuote) {
        IntentHelper.openQuotesHome(activity)
    }
}
