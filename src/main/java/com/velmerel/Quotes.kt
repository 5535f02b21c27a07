/*
 * Sets up the whole process once, in onCreate, when the app starts: logging, service providers,
 * CourseMigration, lifecycle observers, SDKs, ads consent, in-app purchases and night mode. The
 * singleton is stored near the start, so the companion's getInstance() and context work for the
 * steps after it. The ads SDK and the purchases SDK start on their own daemon threads, so onCreate
 * does not wait for them, and the values those threads need are read before each thread starts.
 * The companion also holds process-wide flags that other code sets and reads.
 */
package com.velmerel

import ads.ConsentManager
import android.app.Application
import android.content.Context
import android.app.job.JobScheduler
import android.util.Log
import android.webkit.WebView
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.WorkManager
import app.util.AppInstallChecker
import app.common.util.AppLifecycleObserver
import app.common.util.LoggerRegistry
import app.util.ConsoleLogger
import app.util.Logger2
import app.util.applyNightMode
import app.util.updateNightMode
import app.billing.ActivityLifecycleTracker
import app.billing2.BillingLifecycleObserver
import app.lifecycle.VolumeAudioLifecycle
import app.lifecycle.WorkersLifecycle
import com.google.android.gms.ads.MobileAds
import com.mixpanel.android.mpmetrics.MixpanelAPI
import app.res.StringIds
import com.velmerel.cheerleader.BuildConfig
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppStartManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SnackbarManager
import com.velmerel.managers.ThirdPartySdkManager
import com.velmerel.managers.muted.MutedManager
import com.revenuecat.purchases.LogLevel
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import app.api.ApiConfig
import core.ApplicationContext
import database.AppDatabase
import lifecycle.AppMigrationLifecycle
import lifecycle.DatabaseLifecycleCallbacks
import app.content.CourseMigration
import monitoring.ErrorMonitor
import app.qa.RevylQaManager
import rollout.PaywallVariant
import rollout.RolloutManager
import sdk.SdkInitializer
import tracking.AdvertisingId

class Quotes : Application() {

    override fun onCreate() {
        super.onCreate()

        // Logging is switched on only in debug builds, before the startup steps below run.
        LoggerRegistry.setEnabled(BuildConfig.DEBUG)
        LoggerRegistry.addLoggers(ConsoleLogger())
        // sInstance is lateinit, so getInstance() and context throw
        // UninitializedPropertyAccessException if they are reached before this assignment.
        sInstance = this

        logPendingJobs()

        ServiceLocator.registerProviders(this)

        CourseMigration.start(this)

        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleObserver())
        registerActivityLifecycleCallbacks(BillingLifecycleObserver(this))
        registerActivityLifecycleCallbacks(DatabaseLifecycleCallbacks(AppDatabase.getDatabase(this)))
        registerActivityLifecycleCallbacks(VolumeAudioLifecycle(this))
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
        registerActivityLifecycleCallbacks(AppMigrationLifecycle)
        registerActivityLifecycleCallbacks(WorkersLifecycle(WorkManager.getInstance(this)))
        registerActivityLifecycleCallbacks(SnackbarManager)
        ApplicationContext.attach(this)

        SdkInitializer.initialize(this)

        AppStartManager.initIfSetupDone(this)
        AppInfo.register(QuotesAnalyticsListener(AnalyticsManager))

        MutedManager.start()
        MutedManager.setListener(QuotesMutedListener(MutedManager))

        initAdsIfConsented()

        ErrorMonitor.start(this)
        ThirdPartySdkManager.enableTracking(this)

        startRevenueCatInit()

        // With isFirstTime() true and the mode still 999, the mode becomes 2 and the dark-mode
        // flag is not touched. Otherwise a mode of 2 refreshes the flag from
        // AppInstallChecker.isDarkModeEnabled on every start, and any other mode leaves it alone.
        if (SettingsManager.isFirstTime() && SettingsManager.getModeSelected() == 999) {
            SettingsManager.setModeSelected(2, this)
        } else if (SettingsManager.getModeSelected() == 2) {
            SettingsManager.setDarkMode(AppInstallChecker.isDarkModeEnabled(this))
        }

        updateNightMode()
        applyNightMode()
    }

    /**
     * Logs the number of pending JobScheduler jobs and each job's service. Any exception is logged
     * and swallowed, so it cannot abort onCreate.
     */
    private fun logPendingJobs() {
        try {
            val jobScheduler = getSystemService(JOB_SCHEDULER_SERVICE) as JobScheduler
            Logger2.debug("Quotes", "Pending jobs ${jobScheduler.allPendingJobs.size}")
            for (job in jobScheduler.allPendingJobs) {
                Logger2.debug("Quotes", "Pending job ${job.service}")
            }
        } catch (e: Exception) {
            Logger2.error(e)
        }
    }

    /**
     * Returns early when ads are off in settings, when QA automation is on, or when consent is
     * already recorded. Otherwise it requests consent and then initializes the ads SDK on a daemon
     * thread named mobileads-init.
     */
    private fun initAdsIfConsented() {
        // This runs before the early return, so the suffix is set on every start of a secondary
        // process. Android requires it before the first WebView in that process is created, and
        // the ads SDK may create one.
        setDataDirectorySuffixIfMultiprocess()

        val adsEnabled = SettingsManager.isAdsEnabled() && !RevylQaManager.isAutomationEnabled()
        if (!adsEnabled || ConsentManager.isConsentGiven) return

        ConsentManager.requestConsent()
        val app = applicationContext
        Thread {
            Log.v("AdsConsentManager", "MobileAds.initialize")
            MobileAds.initialize(app)
            // Ad audio plays at 0.1 of the device volume, set right after initialize on the same
            // thread.
            MobileAds.setAppVolume(0.1f)
        }.apply { name = "mobileads-init"; isDaemon = true }.start()
    }

    private fun setDataDirectorySuffixIfMultiprocess() {
        // In the main process the process name equals the package name, so no suffix is set and
        // WebView keeps its default directory.
        if (packageName == getProcessName()) return
        WebView.setDataDirectorySuffix(getProcessName())
    }

    /**
     * The key, user id and debug flag are read on the calling thread. For the CUSTOM paywall
     * variant the worker skips all setup, leaving Purchases unconfigured. Otherwise it sets the
     * log level and proxy URL, then configures, then sends device identifiers and the value from
     * AdvertisingId.provider.fetch as the anonymous ID.
     */
    private fun startRevenueCatInit() {
        val app = applicationContext
        val apiKey = getString(R.string.public_purchases_key)
        val userId = SettingsManager.getUniqueUserId()
        val debug = BuildConfig.DEBUG
        Thread {
            if (RolloutManager.paywallVariant() == PaywallVariant.CUSTOM) return@Thread

            Purchases.logLevel = if (debug) LogLevel.DEBUG else LogLevel.INFO
            Purchases.proxyURL = java.net.URL(ApiConfig.revenueCatUrl)
            Purchases.configure(
                PurchasesConfiguration.Builder(app, apiKey)
                    .appUserID(userId)
                    .build()
            )
            val sharedInstance = Purchases.sharedInstance
            sharedInstance.collectDeviceIdentifiers()
            sharedInstance.setFBAnonymousID(AdvertisingId.provider.fetch(app))
        }.apply { name = "revenuecat-init"; isDaemon = true }.start()
    }

    companion object {
        private lateinit var sInstance: Quotes
        var enabledFlag: Boolean = true
        var debugEnabled: Boolean = false
        private var inForeground = false
        private var ready = false

        @JvmStatic
        fun getInstance(): Quotes = sInstance

        val context: Context get() = sInstance.applicationContext

        fun isEnabled(): Boolean = enabledFlag

        /** The Mixpanel client of the app's token, the instance AnalyticsInitializer set up (MixpanelManager tracks through it). */
        @JvmStatic
        fun getMixpanelAPI(): MixpanelAPI = MixpanelAPI.getInstance(
            context, context.getString(StringIds.analytics_token), !SettingsManager.isTrackingConsentGranted(), true)

        /** The Facebook interstitial that the older views screens (ThemeActivity, CategoriesActivity) load and show after an unlock. */
        private val facebookInterstitial by lazy {
            com.facebook.ads.InterstitialAd(context, context.getString(com.velmerel.motivation.R.string.facebook_interstitial_id))
        }

        /**
         * Returns the same interstitial on every call. It is built on first use from the companion
         * context, so the first call must come after onCreate.
         */
        @JvmStatic
        fun getFacebookInterstitialAd(): com.facebook.ads.InterstitialAd = facebookInterstitial

        /** The reward of a watched ad in the older views screens: their locked content until the next start (the splash clears it). */
        @JvmStatic
        fun startTemporalPremium() = SettingsManager.setTemporalPremium(true)

        fun setInForeground(value: Boolean) { inForeground = value }

        /**
         * ready starts false and stays false until a caller passes true; onCreate never sets it.
         */
        fun setReady(value: Boolean) { ready = value }

        fun isReady(): Boolean = ready
    }
}
