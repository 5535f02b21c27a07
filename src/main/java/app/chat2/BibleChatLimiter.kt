package app.chat2

import android.content.SharedPreferences
import app.common.util.appPreferences
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 4 kostenlose Bible-Chat Starts PRO Tag.
 * Premium -> immer erlaubt.
 */
object BibleChatLimiter {

    /**
     * This is the device's local date, so the quota resets at local midnight. Locale.US keeps the
     * digits ASCII.
     */
    private fun todayKey(): String {
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
    }

    /**
     * Gibt true zurück, wenn der Start erlaubt ist.
     * Zählt nur, wenn NICHT Premium.
     */
    fun tryConsume(): Boolean {
        // Premium -> unlimitiert
        if (SettingsManager.isPremium()) return true

        val prefs: SharedPreferences =
            ServiceLocator.context.appPreferences

        val today = todayKey()
        val lastDay = prefs.getString("bible_chat_date", null)

        // A stored date other than today means a new day, so the count restarts at zero.
        val used = if (lastDay == today) {
            prefs.getInt("bible_chat_count", 0)
        } else {
            0
        }

        // Counts 0 to 3 allow a start and 4 refuses it; a refusal writes nothing.
        if (used >= 4) return false

        prefs.edit()
            .putString("bible_chat_date", today)
            .putInt("bible_chat_count", used + 1)
            .apply()

        return true
    }

}
