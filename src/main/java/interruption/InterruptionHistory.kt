/*
 * Persists interruption history in a private SharedPreferences file: per-id show counts and
 * last-shown times, plus a global last-interruption time and a swipe counter. Unset keys read as
 * 0. recordShown updates the per-id data, while onInterruptionShown resets the global pair; these
 * are separate calls.
 */
package interruption

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.velmerel.managers.ServiceLocator

object InterruptionHistory {
    /**
     * Opened on first use, so ServiceLocator.context must be available before any read or write.
     */
    private val prefs: SharedPreferences by lazy {
        ServiceLocator.context.getSharedPreferences("interruption_history", Context.MODE_PRIVATE)
    }

    fun getLastInterruptionTimestamp(): Long = prefs.getLong("last_interruption_timestamp", 0L)

    fun getLastShownTimestamp(interruptionId: String): Long =
        prefs.getLong("last_shown_$interruptionId", 0L)

    fun getShownCount(interruptionId: String): Int =
        prefs.getInt("count_$interruptionId", 0)

    fun getSwipesSinceLastInterruption(): Int =
        prefs.getInt("swipes_since_last_interruption", 0)

    fun recordShown(interruptionId: String) {
        // The new count and the current time go into one edit; for example, a count of 2 is stored
        // as 3 with the same timestamp.
        val count = getShownCount(interruptionId)
        prefs.edit {
            putInt("count_$interruptionId", count + 1)
            putLong("last_shown_$interruptionId", System.currentTimeMillis())
        }
    }

    /**
     * Resets global tracking after showing any interruption.
     * Does NOT update per-interruption timestamps (use recordShown for that).
     */
    fun onInterruptionShown() {
        setLastInterruptionTimestamp(System.currentTimeMillis())
        setSwipesSinceLastInterruption(0)
    }

    fun setLastInterruptionTimestamp(timestamp: Long) =
        prefs.edit { putLong("last_interruption_timestamp", timestamp) }

    fun setSwipesSinceLastInterruption(swipes: Int) =
        prefs.edit { putInt("swipes_since_last_interruption", swipes) }

}
