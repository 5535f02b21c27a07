/*
 * Shows a low- or high-volume alert as a snackbar, but only when it is due. Both public entry
 * points look up their message string and pass it to one private routine. That routine reads the
 * stored interval state and decides from it whether to show the alert. When it shows the alert, it
 * logs an analytics event, saves the new state and then queues the message.
 */
package app.alerts

import android.content.Context
import app.resources.ResourceIds
import app.schedule2.DateIntervalRule
import app.schedule2.DateIntervalState
import com.velmerel.managers.Analytics
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SnackbarValue
import com.velmerel.managers.ToastManager
import java.util.Date

object VolumeAlertTracker {
    fun recordLowVolumeViewed(context: Context, origin: String) {
        recordViewed(
            message = context.getString(ResourceIds.lowVolumeAlertMessage),
            origin = origin
        )
    }

    fun recordHighVolumeViewed(context: Context, origin: String) {
        recordViewed(
            message = context.getString(ResourceIds.highVolumeAlertMessage),
            origin = origin
        )
    }

    /**
     * Records a view only when none was stored yet or the stored interval is due,
     * then shows the alert message.
     */
    private fun recordViewed(message: String, origin: String) {
        val now = Date()
        val current = SettingsManager.getVolumeAlertShowDates()
        val updatedDates = if (current == null) {
            // On the first view, both dates are set to the same moment.
            DateIntervalState(now, now)
        } else if (DateIntervalRule.Fibonacci.evaluate(current)) {
            // Only lastSeen moves forward, so any other fields of the stored state are kept as
            // they were.
            current.copy(lastSeen = now)
        } else {
            // When the view is not due, nothing is logged, saved or shown, and the stored state
            // stays unchanged.
            null
        }

        if (updatedDates != null) {
            Analytics.registerActionPair("Volume Alert - Viewed", "Origin" to origin)
            SettingsManager.setVolumeAlertShowDates(updatedDates)
            ToastManager.addMessage(SnackbarValue(message = message))
        }
    }
}
