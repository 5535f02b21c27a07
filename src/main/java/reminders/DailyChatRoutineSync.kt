package reminders

import com.velmerel.managers.RoutinesManager
import com.velmerel.model.Routine
import chat.BibleChatReminder
import java.util.Calendar

/**
 * For the "daily-chat" routine, moves the stored start hour to the hour returned by
 * [BibleChatReminder.clampHour] when the two differ; then hands the routine to
 * [RoutinesManager.updateRoutine].
 */
fun Routine.syncLocalReminderIfNeeded() {
    if (routineId == "daily-chat") {
        // A null start skips the clamp. The start is rewritten only when clampHour moves the hour.
        start?.let { storedStart ->
            val calendar = Calendar.getInstance()
            calendar.time = storedStart
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val clamped = BibleChatReminder.INSTANCE.clampHour(hour)
            if (clamped != hour) updateStartDate(clamped, 0)
        }
    }
    // Runs for every routine, changed or not.
    RoutinesManager.updateRoutine(this, isActive)
}
