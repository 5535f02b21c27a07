/*
 * Shows a Compose reminder screen chosen by the launching intent: onCreate reads an optional
 * Routine extra, then sets themed content that shows the routine's reminder screen when one is
 * present and the streak reminder screen otherwise; both screens' dismiss callbacks call
 * closeScreen.
 */
package com.velmerel.view.menu.more.reminders

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.content.IntentCompat
import app.base.BaseActivity
import com.velmerel.model.Routine
import app.theme.AppTheme
import app.reminder.ui.ReminderScreen
import app.reminder.ui.StreakReminderScreen
import app.common.util.IntentKeys

class ReminderActivity : BaseActivity() {

    private var routine: Routine? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // IntentCompat gives a typed parcelable lookup across API levels; a missing extra leaves
        // routine null.
        routine = IntentCompat.getParcelableExtra(intent, IntentKeys.EXTRA_ROUTINE, Routine::class.java)

        setContent {
            AppTheme {
                // Without a routine in the intent, the standalone reminder screen is shown
                routine?.let { activeRoutine ->
                    ReminderScreen(
                        reminderId = activeRoutine.routineId,
                        onNavigationClick = { closeScreen() }
                    )
                } ?: StreakReminderScreen {
                    closeScreen()
                }
            }
        }
    }
}
