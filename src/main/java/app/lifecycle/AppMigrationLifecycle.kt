/*
 * On the first activity creation while its set is empty, runs data migrations if the stored
 * seasonal data version is below 1000704. It then performs once-per-session startup work:
 * lapsed-user tracking, wear language, widgets, first-open dates and analytics, ad counters,
 * shortcuts, streak reminders, and two one-time resource workers. The createdActivities set is the
 * only state here. Its emptiness gates both blocks, and each created activity's simple class name
 * is added afterwards, so later activities skip them. reset() clears the set, so the next created
 * activity reruns the whole sequence.
 */
package app.lifecycle

import android.app.Activity
import android.os.Bundle
import android.util.Log
import app.common.util.DateUtils
import app.common.util.IntentKeys
import app.common.util.logWithTag
import app.migration.MigrationRunner
import app.streak.StreakManager
import app.wear.WearLanguageSender
import com.velmerel.content.worker.CategoriesResourceWorker
import com.velmerel.managers.AbTestManager
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.LapsedUserTracker
import com.velmerel.managers.SeasonalDataLoader
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ShortcutsManager
import com.velmerel.managers.WidgetManager
import com.velmerel.popups.worker.PopupsResourceWorker
import com.velmerel.receivers.WidgetReceiver
import java.text.SimpleDateFormat
import java.util.Date
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import subscription.cancel.SubscriptionCancelManager

object AppMigrationLifecycle : AppLifecycleCallbacks {
    /**
     * Stores simple class names, so two instances of one activity class make a single entry; only
     * emptiness is ever read.
     */
    private val createdActivities = mutableSetOf<String>()

    /**
     * True when the stored version is below 1000704; for example, a stored 1000600 gives true, and
     * once the migration step stores 1000704 this returns false.
     */
    private fun needsMigration(): Boolean {
        val seasonalData = SeasonalDataLoader.dataVersion
        val runMigrationVersion = 1000704
        return runMigrationVersion > seasonalData
    }

    fun reset() {
        createdActivities.clear()
    }

    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?,
    ) {
        if (createdActivities.isEmpty()) {
            if (needsMigration()) {
                logWithTag("AppMigrationLifecycle", "Should perform migration ${activity.javaClass.simpleName}")
                // The version is written only after runAll returns, so if it throws, neither the
                // version nor the set changes and the next created activity retries the migration.
                MigrationRunner.runAll(activity)
                SeasonalDataLoader.dataVersion = 1000704
            }
        }
        if (createdActivities.isEmpty()) {
            LapsedUserTracker.updateLapsedState()
            WearLanguageSender.sendLanguage(SettingsManager.getLanguage())
            WidgetManager.initialize()
            if (WidgetManager.widgetIds().isNotEmpty()) {
                WidgetReceiver.updateWidgets(activity)
            }

            // A missing app-access date marks the first open, so all three access dates are
            // stamped with today as an eight-digit year-month-day string.
            if (SettingsManager.getDateAccessApp() == null) {
                val df = SimpleDateFormat("yyyyMMdd")
                df.format(Date()).let {
                    SettingsManager.setDateAccessApp(it)
                    SettingsManager.setDateAccessThemes(it)
                    SettingsManager.setDateAccessCategories(it)
                }
                Log.v("AppMigrationLifecycle", "Open App First Time")
                AnalyticsManager2.trackEvent("First App - Opened")
            } else {
                // Falls back to "App" when the launching intent carries no source extra.
                val source = if (activity.intent.hasExtra(IntentKeys.source)) {
                    activity.intent.getStringExtra(IntentKeys.source)
                } else {
                    "App"
                }
                Log.d("AppMigrationLifecycle", "Source -> $source")
                Log.d("AppMigrationLifecycle", "Screen -> ${activity.javaClass.simpleName}")
                AnalyticsManager2.registerAction(
                    "App - Opened",
                    mutableMapOf(
                        "Source" to source,
                        "Screen" to activity.javaClass.simpleName,
                    ),
                )
            }
            // Backfills the theme and category dates when either is missing, overwriting both; on
            // a first open they were just set, so this does nothing then.
            if (SettingsManager.getDateAccessThemes() == null || SettingsManager.getDateAccessCategories() == null) {
                val df = SimpleDateFormat("yyyyMMdd")
                df.format(Date()).let { date ->
                    SettingsManager.setDateAccessThemes(date)
                    SettingsManager.setDateAccessCategories(date)
                }
            }
            // Both ad counters restart at zero on each session start.
            SettingsManager.setQuotesReadSinceAd(0)
            SettingsManager.setActionsTriggeredSinceAd(0)
            ShortcutsManager.createShortcuts(activity)
            AnalyticsManager2.trackAppOpened()
            AbTestManager.fireRetentionEvents()
            SettingsManager.setDateOpen(DateUtils.today())
            // Refreshes widgets only when needsRefresh() returns true; otherwise takeIf yields
            // null and the call is skipped.
            WidgetManager
                .takeIf { it.needsRefresh() }
                ?.refreshWidgets(activity)
            StreakManager
                .takeIf { it.isStreakPromptEnabled() }
                ?.scheduleReminders(activity)
            SubscriptionCancelManager.handleActivity(activity)

            SettingsManager.lastAppInteraction = DateUtils.now()
            val wm = WorkManager.getInstance(activity)
            // Neither request has a unique name, so each session start enqueues fresh instances of
            // both workers.
            wm.enqueue(
                listOf(
                    OneTimeWorkRequest
                        .Builder(
                            CategoriesResourceWorker::class.java,
                        ).build(),
                    OneTimeWorkRequest
                        .Builder(
                            PopupsResourceWorker::class.java,
                        ).build(),
                ),
            )
        }
        // Added after the startup block so that block ran only because the set was empty on entry.
        createdActivities += activity.javaClass.simpleName
    }
}
