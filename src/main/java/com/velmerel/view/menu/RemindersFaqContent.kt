/*
 * Renders the reminders issues screen as one navigation destination. invoke forwards to
 * renderContent, whose callbacks call into the activity. Back goes to goBack, and the FAQ link
 * calls openSection with SectionType.RemindersFaq, both using the NavHostController given at
 * construction.
 */
package com.velmerel.view.menu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.content.SectionType
import app.reminder.ui.RemindersIssuesScreen

class RemindersFaqContent(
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
        RemindersIssuesScreen(
            onBackClicked = {
                activity.goBack(adTarget)
            },
            onOpenRemindersFaq = {
                activity.openSection(SectionType.RemindersFaq, adTarget)
            }
        )

    }

}
