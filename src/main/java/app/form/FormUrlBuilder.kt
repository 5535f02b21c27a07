/*
 * Appends device, app and account state as query parameters to form URLs that match a prefix list
 * and leaves other URLs unchanged. resolveFormUrl logs the URL through every registered logger
 * before and after the change, and calls buildUrl only when isTypeformUrl matches. buildUrl drops
 * all existing query parameters and adds a fixed set read from settings, theme, categories and
 * system services; the three status helpers each turn one system check into a short string.
 */
package app.form

import android.app.AlarmManager
import android.content.Context
import android.os.Build
import android.os.PowerManager
import androidx.core.app.NotificationManagerCompat
import app.common.util.deviceName
import app.common.util.LoggerRegistry
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ThemeManager
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

object FormUrlBuilder {

    fun resolveFormUrl(context: Context, baseUrl: String): String {
        var url = baseUrl

        LoggerRegistry.loggers.forEach { it.setKey("FormUrlBuilder", "URL --> $url") }

        if (isTypeformUrl(url)) {
            url = buildUrl(url, context)
        }

        LoggerRegistry.loggers.forEach { it.setKey("FormUrlBuilder", "POST URL --> $url") }

        return url
    }

    private fun isTypeformUrl(url: String): Boolean {
        val typeformPrefixes = listOf(
            "https://form.typeform.com/",
            "https://forms.example"
        )
        // contains, not startsWith, so a listed string found anywhere in the URL counts as a
        // match.
        return typeformPrefixes.any { url.contains(it) }
    }

    private fun buildUrl(url: String, context: Context): String {
        // toHttpUrl throws for a string that is not a well-formed http or https URL, so a matching
        // but malformed URL makes resolveFormUrl fail.
        val httpUrl = url.toHttpUrl()
        val cleanedBuilder = httpUrl.newBuilder().apply {
            // Every incoming key is removed, so caller values can neither duplicate nor shadow the
            // appended ones; path and fragment are kept, e.g. ?a=1&a=2 loses both a values.
            httpUrl.queryParameterNames.forEach { key -> removeAllQueryParameters(key) }
        }

        // mapOf keeps insertion order, so parameters appear in this order; mixed value types such
        // as the Int codeversion are turned into text by toString below.
        val parameters = mapOf(
            "platform" to "Android",
            "app" to "motivation",
            "version" to "5.5.1 (1000704)",
            "nameversion" to "5.5.1",
            "codeversion" to 1000704,
            "osversion" to Build.VERSION.RELEASE,
            "device" to "${deviceName()}_${Build.DEVICE}",
            "language" to SettingsManager.getLanguage(),
            "currentheme" to ThemeManager.loadCurrentTheme().name.orEmpty(),
            "subscription" to SettingsManager.getSubscriptionStatus(),
            "tier" to SettingsManager.getPremiumTier(),
            "autorenewal" to SettingsManager.getSubscriptionAutorenewalStatus(),
            "premium" to if (SettingsManager.isPremium()) "YES" else "NO",
            "mode" to if (SettingsManager.isDarkMode()) "DARK" else "LIGHT",
            "categories" to CategoryManager.getOwnMixCategories()
                .joinToString(",") { it },
            "battery" to getBatteryStatus(context),
            "alarm" to getAlarmStatus(context),
            "notifications" to getNotificationsStatus(context),
            "distinct_id" to SettingsManager.getMixpanelDistinctId()
        )

        val newBuilder: HttpUrl.Builder = cleanedBuilder

        return newBuilder.apply {
            parameters.forEach { (key, value) ->
                addQueryParameter(key, value.toString())
            }
        }.build().toString()
    }

    private fun getNotificationsStatus(context: Context): String {
        val notificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
        return if (notificationsEnabled) {
            "enabled"
        } else {
            "disabled"
        }
    }

    private fun getAlarmStatus(context: Context): String {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // canScheduleExactAlarms exists only from API level S, so older versions report a fixed
        // string without querying.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (alarmManager.canScheduleExactAlarms()) {
                "enabled"
            } else {
                "disabled"
            }
        } else {
            "unkown"
        }
    }

    private fun getBatteryStatus(context: Context): String {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // The result is inverted: an exempted package yields "notOptimized"; the check uses a
        // fixed package name rather than the context's.
        return if (!powerManager.isIgnoringBatteryOptimizations("com.velmerel.motivation")) "optimized" else "notOptimized"
    }

}
