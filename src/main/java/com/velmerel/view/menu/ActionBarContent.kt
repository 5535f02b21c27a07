/*
 * Supplies the body of one navigation destination as a callable object. invoke forwards to
 * renderContent, which shows the reminders FAQ screen and sends its back action to the activity's
 * goBack with the NavHostController held here.
 */
package com.velmerel.view.menu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.reminder.ui.remindersFaqScreen

/**
 * The activity and controller are kept so the back lambda can reach them when the user taps back.
 */
class ActionBarContent(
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
        remindersFaqScreen(
            onBackClicked = {
                activity.goBack(adTarget)
            }
        )

    }

}
