/*
 * Hosts MutedScreen inside navigation and turns its two callbacks into navigation. Closing goes
 * back through MainMenuActivity.handleNavBack and, only when the Boolean is true, also calls
 * FeedManager.reloadFeed. Adding opens the add-mute route under MenuItem.Settings with the word
 * carried in the muteWord query parameter.
 */
package com.velmerel.view.menu

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.content.MenuItem
import app.settings.mute.MutedScreen
import com.velmerel.managers.FeedManager

class MuteWordInputScreen(
    private val activity: MainMenuActivity,
    private val navController: NavHostController
) : NavigatableComposable {

    @Composable
    override fun renderContent(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Remembering with activity and navController as keys gives MutedScreen the same lambda
        // across recompositions until either key changes.
        val onClose = remember(activity, navController) { { it: Boolean -> onMuteConfirmed(activity, navController, it)} }
        val onAdd = remember(navController) { { word: String? ->
            navigateToAddMute(navController, word)
        } }
        MutedScreen(
            onClose = onClose,
            onAdd = onAdd
        )
    }

    private fun onMuteConfirmed(activity: MainMenuActivity, navController: NavHostController, confirmed: Boolean) {
        MainMenuActivity.handleNavBack(activity, navController)
        if (confirmed) FeedManager.reloadFeed()
    }

    private fun navigateToAddMute(navController: NavHostController, word: String?) {
        // A null word becomes an empty string and Uri.encode escapes the rest, so "a b" is sent as
        // muteWord=a%20b.
        navController.navigate(
            MenuItem.Settings.key + "/mute/add-mute?muteWord=${Uri.encode(word ?: "")}"
        )
    }
}
