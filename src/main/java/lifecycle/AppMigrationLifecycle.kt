/*
 * Runs one-time startup work when an activity is created while no activity has been recorded yet.
 * First comes an optional data migration, gated by a stored version number. Then come remote
 * config, the widget refresh, first-open date stamps, open analytics, resets of the ad counters,
 * shortcuts, streak notifications and two background resource workers. The seenActivities set
 * decides whether a creation counts as the first, and clearSeenActivities reopens that gate.
 */
package lifecycle

import android.app.Activity
import android.os.Bundle
import android.util.Log
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.common.util.now
import app.lifecycle.AppLifecycleCallbacks
import app.migration.MigrationRunner
import app.wear.WearLanguageSender
import app.common.util.DateUtils
import app.util.IntentExtras
import app.util.Logger2
import cancelreasons.ui.CancelReasonHandler
import com.velmerel.content.worker.ContentSortingResourceWorker
import com.velmerel.managers.AbTestManager
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppStartManager
import com.velmerel.managers.QuoteSyncer
import com.velmerel.managers.RemoteConfigHelper
import com.velmerel.managers.SeasonalDataLoader
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ShortcutsManager
import com.velmerel.popups.worker.PopupsResourceWorker
import com.velmerel.receivers.WidgetReceiver
import com.tiktok.TikTokBusinessSdk
import com.tiktok.appevents.base.EventName
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.AdsFlags
import startup.ActivityInitializer
import streaks.StreaksManager

object AppMigrationLifecycle : AppLifecycleCallbacks {
  private const val TAG = "AppMigrationLifecycle"
  private const val MIGRATION_VERSION = 1000756
  /**
   * Holds the simple class names of activities created so far; it is empty only at startup or
   * after a clear, and activities with the same name share one entry.
   */
  private val seenActivities = mutableSetOf<String>()

  /**
   * True while the stored data version is below MIGRATION_VERSION. A stored 1000755 triggers the
   * migration, and once 1000756 is written back the check fails until the constant is raised.
   */
  private fun shouldMigrate(): Boolean = MIGRATION_VERSION > SeasonalDataLoader.getDataVersion()

  /**
   * After this, the next onActivityCreated repeats the migration check and the whole
   * first-activity block.
   */
  fun clearSeenActivities() {
    seenActivities.clear()
  }

  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    // The new version is saved only after runAll returns, so if runAll throws, the old version
    // stays stored.
    if (seenActivities.isEmpty() && shouldMigrate()) {
      Logger2.debug(TAG, "Should perform migration ${activity::class.java.simpleName}")
      MigrationRunner.runAll(activity)
      SeasonalDataLoader.setDataVersion(MIGRATION_VERSION)
    }

    // Inicialización solo en la primera actividad creada
    if (seenActivities.isEmpty()) {
      // runCatching turns an exception from the initializer into a Result handed to logFailure, so
      // the remaining steps still run.
      Logger2.logFailure(runCatching { ActivityInitializer.initialize(activity) })

      RemoteConfigHelper.fetchRemoteConfig {}

      WearLanguageSender.sendLanguage(SettingsManager.getLanguage())

      QuoteSyncer.markWidgetsSetup()

      if (QuoteSyncer.getWidgets().isNotEmpty()) {
        WidgetReceiver.updateWidgets(activity)
      }

      // Solo para el flavor "motivation", que no está en esta lista
      if (listOf("vocabulary", "zalrovia").contains("motivation")) {
        val registrationSent = SettingsManager.isTiktokRegistrationSent()
        if (!registrationSent && AppStartManager.isSetupDone()) {
          SettingsManager.setTiktokRegistrationSent(true)
          TikTokBusinessSdk.trackTTEvent(EventName.REGISTRATION)
        }
      }

      val firstAccess = SettingsManager.getDateAccessApp()
      // A missing first-access date marks the first open. The app, theme and category dates are
      // then all stamped with today as eight digits in year-month-day order.
      if (firstAccess == null) {
        val simpleDate = SimpleDateFormat("yyyyMMdd")
        SettingsManager.setDateAccessApp(simpleDate.format(Date()))
        SettingsManager.setDateAccessThemes(simpleDate.format(Date()))
        SettingsManager.setDateAccessCategories(simpleDate.format(Date()))
        Log.v(TAG, "Open App First Time")

        if (AppStartManager.isSetupDone()) {
          Analytics.logEvent("First App - Opened")
        }
      } else {
        // The source defaults to App. When the intent has the SOURCE extra, its string value
        // replaces the default, and that value is null if the extra is not a String.
        var source: String? = "App"
        if (activity.intent.hasExtra(IntentExtras.SOURCE)) {
          source = activity.intent.getStringExtra(IntentExtras.SOURCE)
        }

        Log.d(TAG, "Source -> $source")
        Log.d(TAG, "Screen -> ${activity::class.java.simpleName}")
        Analytics.trackEvent(
          "App - Opened",
          mapOf("Source" to source, "Screen" to activity::class.java.simpleName)
        )
      }

      // Fills in the theme and category dates when either one is missing; both are overwritten
      // even if only one is absent.
      if (SettingsManager.getDateAccessThemes() == null || SettingsManager.getDateAccessCategories() == null) {
        val simpleDate = SimpleDateFormat("yyyyMMdd")
        SettingsManager.setDateAccessThemes(simpleDate.format(Date()))
        SettingsManager.setDateAccessCategories(simpleDate.format(Date()))
      }

      SettingsManager.setQuotesReadSinceAd(0)
      SettingsManager.setActionsTriggeredSinceAd(0)
      ShortcutsManager.createShortcuts(activity)
      Analytics.trackAppOpened()

      AbTestManager.fireRetentionEvents()
      SettingsManager.setDateOpen(DateUtils.today())
      AdsFlags.setup(activity)
      if (listOf("vocabulary", "zalrovia").contains("motivation")) {
        GlobalScope.launch(block = MigrationCoroutine())
      }
      if (StreaksManager.isStreakActive) {
        StreaksManager.scheduleNotifications(activity)
      }

      CancelReasonHandler.check(activity)

      SettingsManager.setLastAppInteraction(now())

      // The two requests are enqueued without a unique name, so each pass through this block adds
      // a fresh pair, and neither request waits on the other.
      val workManager = WorkManager.getInstance(activity)
      val resourceRequests = listOf(
        OneTimeWorkRequest.Builder(ContentSortingResourceWorker::class.java).build(),
        OneTimeWorkRequest.Builder(PopupsResourceWorker::class.java).build()
      )
      workManager.enqueue(resourceRequests)
    }

    // The name is recorded only after the checks above, so this creation closes the gate for the
    // ones that follow.
    seenActivities.add(activity::class.java.simpleName)
  }

  override fun onActivityDestroyed(activity: Activity) {
    super.onActivityDestroyed(activity)
  }

  override fun onActivityPaused(activity: Activity) {
    super.onActivityPaused(activity)
  }

  override fun onActivityResumed(activity: Activity) {
    super.onActivityResumed(activity)
  }

  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    super.onActivitySaveInstanceState(activity, outState)
  }

  override fun onActivityStarted(activity: Activity) {
    super.onActivityStarted(activity)
  }

  override fun onActivityStopped(activity: Activity) {
    super.onActivityStopped(activity)
  }
}
