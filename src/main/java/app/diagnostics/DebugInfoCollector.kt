/*
 * Builds an ordered, flat map of labelled diagnostic values covering usage counters, subscription,
 * mood, streaks, settings and device state. buildDebugInfo reads shared singleton managers and
 * Android system services, and each private put helper writes its own group of keys into the same
 * map. The map keeps insertion order, so the order of calls in buildDebugInfo sets the order of
 * the output. Most values become strings, with booleans mostly shown as "Yes"/"No", but some stay
 * as numbers or raw objects.
 */
package app.diagnostics

import android.content.Context
import android.os.PowerManager
import android.provider.Settings
import android.util.DisplayMetrics
import androidx.core.app.NotificationManagerCompat
import app.content.ContentAccess
import app.preferences.GameArtStyle
import app.preferences.GenderPreferences
import app.preferences.LightColorScheme
import app.util.AppInstallChecker
import app.util.DateFormatter
import app.util.Logger2
import com.velmerel.managers.MotivationSourcePrefs
import com.velmerel.managers.MoodManager
import com.velmerel.managers.QuotesWidgetRepository
import com.velmerel.managers.RemindersManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.TagManager
import com.velmerel.managers.UsernameHistory
import streaks.StreaksManager

class DebugInfoCollector {

    fun buildDebugInfo(context: Context): MutableMap<String, Any?> {
        // LinkedHashMap keeps insertion order; a key written twice keeps its first position but
        // takes the later value, which matters where putAll merges maps from other sources.
        val info = LinkedHashMap<String, Any?>()

        // Read count
        info["Read Count"] = SettingsManager.getQuotesRead()

        // Number of quotes shared
        info["Number of Shares"] = SettingsManager.getNumberQuotesShared()

        // The three group helpers run right after the counters, so their keys appear near the top
        // of the result.
        putSubscriptionInfo(info)
        putMoodInfo(info)
        putStreakInfo(info)

        // Premium status
        info["Premium"] = if (SettingsManager.isPremium()) "Yes" else "No"
        info["Gender"] = GenderPreferences.getGender().toString()
        // A missing stored username is recorded as an empty string rather than null.
        info["Name"] = UsernameHistory.getStoredUsername() ?: ""

        // Locale
        info["Preferred language"] = SettingsManager.getLanguage()

        // Content specs
        if (ContentAccess.isAvailable()) {
            // Keys from contentMap are merged as they are; any that match a key already set
            // replace its value.
            info.putAll(ContentAccess.contentMap())
        }

        // Install days
        val settings = SettingsManager
        info["Days since Install"] = settings.getDaysSinceAccess()

        // First app open date
        info["First App Open Date"] = settings.dateAccessAsDate?.let {
            // When dateAccessAsDate is null the let is skipped and toString turns the null into
            // the text "null"; otherwise the date is formatted as month-day-year with 24-hour
            // time.
            DateFormatter.format(it, "MM-dd-yyyy HH:mm")
        }.toString()

        // Installed apps
        putInstalledApps(info, context)

        // Notification permissions
        val notificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
        info["Notification Authorization Permissions"] = notificationsEnabled.toYesNo()

        // Widgets
        info["Active Widgets"] = QuotesWidgetRepository.widgets.size

        // Paywalls
        info["Paywalls Count"] = SettingsManager.getPaywallsViewedCount()

        // Tags/areas
        val areas = TagManager.getImproveAreaTags()
        // toList takes a snapshot of the selected tags, so the per-area search below runs over a
        // fixed list.
        val selectedAreas = TagManager.getTagsWithSelection().toList()
        // Tags are matched by name, not by identity: with areas Focus and Sleep and only Sleep
        // selected, the map gets Tag-Focus = No and Tag-Sleep = Yes.
        areas.forEach { area ->
            info["Tag-${area.name}"] = selectedAreas.any { it.name == area.name }.toYesNo()
        }

        // Firebase token
        info["FirebaseMessagingToken"] = SettingsManager.getPushToken() ?: ""

        // Feed favorites fields, only for the vocabulary and zalrovia apps
        val isVocabularyFamily = "motivation" in listOf("vocabulary", "zalrovia")
        if (isVocabularyFamily) {
            info["Favorites In Feed"] = settings.isFavoritesInFeedEnabled
            info["Total Favorites Read In Feed"] = settings.favoritesInFeedReadCount
        }

        // Audio settings
        info["Background Sound"] = settings.selectedBackgroundSound
        info["Voice"] = settings.selectedAiVoice

        // Other fields
        putSourceInfo(info)
        putSpeechInfo(info)
        // These helpers need the Context for system services, settings and resources; the
        // developer mode helper may add no key at all if reading the setting fails.
        putBatteryOptimization(info, context)
        putDeveloperMode(info, context)
        putDisplayScaling(info, context)
        putReminderCounts(info, context)

        return info
    }

    /**
     * Shared conversion so most boolean flags read "Yes"/"No"; the display scaling entries use
     * "true"/"false" instead.
     */
    private fun Boolean.toYesNo(): String {
        return if (this) "Yes" else "No"
    }

    private fun putReminderCounts(info: MutableMap<String, Any?>, context: Context) {
        // All three values are turned into strings before being copied, in the listed order, into
        // the result.
        val reminderInfo = mapOf(
            "Total Reminders Count" to RemindersManager.countScheduledReminders().toString(),
            "Content Reminders Count" to RemindersManager.getTotalReminderCount().toString(),
            "Streaks Reminders" to StreaksManager.isStreaksShowEnabled.toYesNo(),
        )
        for ((key, value) in reminderInfo) {
            info[key] = value
        }
    }

    // "Yes" when the app with the given package name is installed
    private fun describeFlag(context: Context, packageName: String): String {
        val bool = AppInstallChecker.isInstalled(context, packageName)
        return bool.toYesNo()
    }

    private fun putDisplayScaling(info: MutableMap<String, Any?>, context: Context) {
        val configuration = context.resources.configuration
        // Any font scale other than exactly 1.0 counts as scaled, so 1.15 gives "true" and 1.0
        // gives "false".
        info["Scaled Text"] = (configuration.fontScale != 1.0f).toString()
        // The UI counts as scaled when the current density differs from the device's stable
        // density, as happens when the user changes the display size.
        val isScaledUi = configuration.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE
        info["Scaled UI"] = isScaledUi.toString()
    }

    private fun putDeveloperMode(info: MutableMap<String, Any?>, context: Context) {
        try {
            // The raw integer is stored, 0 when the setting is absent; on any exception the key is
            // left out and the exception is logged.
            val devEnabled = Settings.Secure.getInt(
                context.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0
            )
            info["Developer Mode Enabled"] = devEnabled
        } catch (ex: Exception) {
            Logger2.logException(ex)
        }
    }

    private fun putBatteryOptimization(info: MutableMap<String, Any?>, context: Context) {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // The check uses a fixed package name, not the package of the given context.
        val isIgnoringBatteryOptimization = powerManager.isIgnoringBatteryOptimizations("com.velmerel.motivation")
        info["Ignoring Battery Optimization"] = isIgnoringBatteryOptimization.toYesNo()
    }

    private fun putSpeechInfo(info: MutableMap<String, Any?>) {
        val speechInfo = LightColorScheme.getSpeechInfo()
        // toInfoMap turns the speech info into labelled entries that are merged directly into the
        // result.
        val map = GameArtStyle.toInfoMap(speechInfo)
        info.putAll(map)
    }

    private fun putSourceInfo(info: MutableMap<String, Any?>) {
        info["Source"] = MotivationSourcePrefs.getMotivationSource()
    }

    private fun putMoodInfo(info: MutableMap<String, Any?>) {
        val moodManager = MoodManager
        // With no current user the mood is null and is stored as the text "null".
        val currentUserMood = moodManager.getCurrentUser()?.mood
        info["Mood"] = currentUserMood.toString()
        info["Mood Reason"] = moodManager.getMoodReason().toString()
        info["Moods Registered"] = moodManager.getRegisteredMoods().size.toString()
    }

    private fun putInstalledApps(info: MutableMap<String, Any?>, context: Context) {
        // Each label becomes a key whose value is Yes or No, depending on whether the paired
        // package is installed.
        val apps = mapOf(
            "Installed-IAm" to "com.velmerel.iam",
            "Installed-Motivation" to "com.velmerel.motivation",
            "Installed-Vocabulary" to "com.velmerel.vocabulary",
            "Installed-Facts" to "com.velmerel.facts",
        )
        for ((key, packageName) in apps) {
            info[key] = describeFlag(context, packageName)
        }
    }

    private fun putStreakInfo(info: MutableMap<String, Any?>) {
        val streaksManager = StreaksManager
        // Stores how many elements getStreak returns, as a string.
        info["Streak"] = streaksManager.getStreak().count().toString()
        info["Max Streak Reached"] = streaksManager.streakMaxReached.toString()
    }

    private fun putSubscriptionInfo(info: MutableMap<String, Any?>) {
        // Each subscription value is stored as the text of its toString.
        info["Subscription Status"] = SettingsManager.getSubscriptionStatus().toString()
        info["Tier"] = SettingsManager.getSubscriptionTier().toString()
        info["Autorenewal Status"] = SettingsManager.getSubscriptionAutorenewalStatus().toString()
    }
}
