package app.reminder.ui

import androidx.compose.runtime.Composable
import app.view.components.CommonComponents
import com.velmerel.managers.AnalyticsManager2

/**
 * Back navigation icon of the streak reminder top bar; tracks the click before navigating back.
 */
internal class StreakReminderActionContent(
    private val onClick: () -> Unit
) {
    @Composable
    fun renderContent() {
        CommonComponents.backNavigationIcon {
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
