/*
 * Builds a flat map from English labels to values describing user stats, subscription, mood,
 * streak, installed apps, device settings and reminders. collect fills a single map in a fixed
 * order, and the private helpers each write their group of entries into that same map. Most values
 * become text, with booleans turned into "Yes" or "No" by yesNo, though some counts stay numbers.
 * Data is read from app-wide singleton managers and from system services reached through the given
 * Context, and a later write to an existing label replaces the earlier value.
 */
package app.debug

import android.content.Context
import android.os.PowerManager
import android.provider.Settings
import android.util.DisplayMetrics
import androidx.core.app.NotificationManagerCompat
import app.common.util.checkPackageInstalled
import app.common.util.formatDateInEnglish
import app.common.util.recordException
import app.profile2.GenderPreferences
import app.profile2.toDisplayMap
import app.profile2.UserProfileStore
import app.streak.StreakManager
import com.velmerel.managers.MotivationPrefs
import com.velmerel.managers.MoodManager
import com.velmerel.managers.RemindersManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.TagsManager
import com.velmerel.managers.UsernameManager
import com.velmerel.managers.QuoteSyncer

class DebugInfoCollector {

    /**
     * buildMap preserves insertion order, so entries come out in the order they are put here. A
     * repeated key keeps its first position but takes the later value.
     */
    fun collect(context: Context): Map<String, Any?> = buildMap {
        val settings = SettingsManager

        // User stats
        put("Read Count",                settings.getQuotesRead())
        put("Number of Shares",          settings.getNumberQuotesShared())

        // Subscription
        addSubscriptionInfo(this)

        // Mood
        addMoodInfo(this)

        // Streak
        addStreakInfo(this)

        put("Premium",                   if (settings.isPremium()) "Yes" else "No")
        put("Gender",                    "${GenderPreferences.getGender()}")
        put("Name",                      UsernameManager.getStoredUsername().orEmpty())
        put("Preferred language",        settings.getLanguage())
        put("Days since Install",        settings.getDaysSinceAccess())
        // When getDateAccessAsDate() returns null, the template yields the text "null".
        put("First App Open Date",
            "${settings.getDateAccessAsDate()?.let {
                it.formatDateInEnglish("MM-dd-yyyy HH:mm")
            }}")

        // Packages
        addInstalledApps(this, context)

        // Notifications
        put("Notification Authorization Permissions",
            yesNo(NotificationManagerCompat.from(context).areNotificationsEnabled()))

        // Widgets
        put("Active Widgets",            QuoteSyncer.getWidgets().size)
        put("Paywalls Count",            settings.getPaywallsViewedCount())

        // Contextual Tags
        val userTags      = TagsManager.getImproveAreaTags()
        val premiumMatchingTags = TagsManager.getTagsWithSelection().toList()
        // Each user tag gets its own key, for example id 7 gives "Tag-7". It reads Yes only if a
        // selected tag has the same id, and null entries are skipped by the safe call.
        userTags.forEach { tag ->
            put("Tag-${tag.id}", yesNo(premiumMatchingTags.any { it?.id == tag.id }))
        }

        // Push Notification Token
        put("FirebaseMessagingToken", settings.getPushToken().orEmpty())
        put("Background Sound", settings.getSelectedBackgroundSound())
        put("Voice", settings.getSelectedAiVoice())
        addSource(this)

        addExperiments(this)

        addBatteryOptimization(this, context)

        addDeveloperMode(this, context)

        addTextScaling(this, context)

        addReminderInfo(this, context)
    }

    private fun addSource(map: MutableMap<String, Any?>) {
        map["Source"] = MotivationPrefs.getMotivation()
    }

    private fun addSubscriptionInfo(map: MutableMap<String, Any?>) {
        // Each value goes through a string template, so a null status, tier or renewal state is
        // stored as the text "null".
        map["Subscription Status"]       = "${SettingsManager.getSubscriptionStatus()}"
        map["Tier"]                      = "${SettingsManager.getPremiumTier()}"
        map["Autorenewal Status"]        = "${SettingsManager.getSubscriptionAutorenewalStatus()}"
    }

    private fun addMoodInfo(map: MutableMap<String, Any?>) {
        val mood = MoodManager.getCurrentUser()
        map["Mood"] = "${mood?.mood}"
        map["Mood Reason"] = MoodManager.getReasonsSummary().toString()
        map["Moods Registered"] = "${MoodManager.getMoodHistory().size}"
    }

    private fun addStreakInfo(map: MutableMap<String, Any?>) {
        val streakManager = StreakManager
        map["Streak"] = "${streakManager.streak.streak}"
        map["Max Streak Reached"] = "${streakManager.maxStreakReached}"
    }

    /**
     * putAll copies every profile entry, so any profile key equal to an earlier label overwrites
     * that earlier value.
     */
    private fun addExperiments(map: MutableMap<String, Any?>) {
        val options = UserProfileStore.loadProfile()
        val summary = options.toDisplayMap()
        map.putAll(summary)
    }

    private fun addReminderInfo(map: MutableMap<String, Any?>, context: Context) {
        val pairs = listOf(
            "Total Reminders Count" to "${RemindersManager.countScheduledReminders()}",
            "Content Reminders Count" to "${RemindersManager.getTotalReminderCount()}",
            "Streaks Reminders" to yesNo(StreakManager.isShowEnabled)
        )
        // The three entries are written in list order, and both counts are stored as text rather
        // than numbers.
        pairs.forEach { (label, value) ->
            map[label] = value
        }
    }

    private fun addBatteryOptimization(map: MutableMap<String, Any?>, context: Context) {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // The check uses this fixed package name, not context.packageName, so it reports on that
        // package whichever app runs this code.
        val packageName: String = "com.velmerel.motivation"
        val isIgnoring = powerManager.isIgnoringBatteryOptimizations(packageName)
        map["Ignoring Battery Optimization"] = yesNo(isIgnoring)
    }

    private fun addDeveloperMode(map: MutableMap<String, Any?>, context: Context) {
        // getInt with a default of 0 yields 0 when the setting is absent, and the entry holds that
        // Int. On any exception the key is left out and the error is recorded.
        try {
            map["Developer Mode Enabled"] = Settings.Secure.getInt(
                context.contentResolver,
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED,
                0
            )
        } catch (e: Exception) {
            e.recordException()
        }
    }

    /**
     * Each label maps to Yes or No depending on whether its package is installed, so adding an app
     * only needs a new pair here.
     */
    private fun addInstalledApps(map: MutableMap<String, Any?>, context: Context) {
        val installedApps = mapOf(
            "Installed-IAm"        to "com.velmerel.iam",
            "Installed-Motivation" to "com.velmerel.motivation",
            "Installed-Vocabulary" to "com.velmerel.vocabulary",
            "Installed-Facts"      to "com.velmerel.facts",
        )

        installedApps.forEach { entry ->
            map[entry.key] = installedLabel(context, entry.value)
        }
    }

    private fun addTextScaling(map: MutableMap<String, Any?>, context: Context){
        val config = context.resources.configuration
        val fontScale = config.fontScale
        // Only a fontScale of exactly 1.0 counts as unscaled. Any other value, such as 1.15, gives
        // "true".
        map["Scaled Text"] = "${fontScale != 1.0f}"
        // A current density that differs from the device's stable density, as after a display size
        // change, gives "true". Both scaling entries are "true"/"false" text, not Yes/No.
        map["Scaled UI"] = "${config.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE}"
    }

    private fun installedLabel(context: Context, pkg: String): String =
        yesNo(context.checkPackageInstalled(pkg))

    private fun yesNo(value: Boolean): String = if (value) "Yes" else "No"
}
