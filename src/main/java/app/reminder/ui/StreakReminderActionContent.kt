package app.reminder.ui

import com.velmerel.view.components.BackNavigationIcon
import androidx.compose.runtime.Composable
import com.velmerel.managers.AnalyticsManager2

/**
 * Back navigation icon of the streak reminder top bar; tracks the click before navigating back.
 */
internal class StreakReminderActionContent(
    private val onClick: () -> Unit
) {
    @Composable
    fun renderContent() {
        BackNavigationIcon {
            trackAndInvoke(onClick)
        }
    }

    /**
     * The click is tracked before onClick runs, so the event is logged before navigation happens.
     */
    private fun trackAndInvoke(onClick: () -> Unit) {
        AnalyticsManager2.logEvent("Edit Reminder Screen")
        onClick()
    }
}
