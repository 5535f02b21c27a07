/*
 * Runs at launch and either shows the Compose onboarding flow or forwards the user to the next
 * screen, and it completes Apple sign-in when an intent carries data. onCreate enqueues a worker,
 * applies the splash theme, handles any incoming intent and notification extras, and adjusts mode
 * settings. It then records the installer and seeds or reschedules routines before isSessionReady
 * picks a path. On a first run it shows OnboardingSplashScreen, which observes loginInProgress;
 * otherwise openNextScreen starts the premium screen or QuotesHomeActivity and finishes this
 * activity. onNewIntent feeds later intents into the same sign-in path, where runLoginFlow
 * migrates or populates data on the IO dispatcher before marking the session active.
 */
package com.velmerel.view.onboarding

import app.common.util.DateUtils
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import app.auth3.AuthProvider
import app.auth4.AuthRepository
import app.auth4.LoginState
import app.auth4.SupabaseAuthHelper
import app.auth4.SupabaseMigrationManager
import app.auth4.SupabaseSessionManager
import app.base.BaseActivity
import app.theme.OnboardingAppTheme
import app.util.AppInstallChecker
import app.common.util.isPremiumUser
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.BillingManager
import com.velmerel.managers.DeeplinkManager
import com.velmerel.managers.PremiumActivityLauncher
import com.velmerel.managers.ProfileKey
import com.velmerel.managers.RemindersManager
import com.velmerel.managers.RoutineManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.appupdates.InAppUpdateResourceWorker
import com.velmerel.onboarding.worker.OnboardingResourceWorker
import com.velmerel.supabase.worker.SyncPendingOperationsWorker
import com.velmerel.view.quotes.QuotesHomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import onboarding2.OnboardingSplashScreen
import resources.R
import timing.StartupTimer

class OnboardingSplashActivity : BaseActivity() {

    /**
     * Compose state handed to OnboardingSplashScreen; it is set to true only after an Apple login
     * passes through runLoginFlow and is never reset here.
     */
    private val loginInProgress = mutableStateOf(false)

    /**
     * Default routines are seeded only when none are stored; existing routines get their reminders
     * rescheduled instead, so a fresh install schedules no reminders in this call.
     */
    private fun ensureInitialSetup() {
        if (RoutineManager.loadRoutines().isEmpty()) {
            RoutineManager.seedDefaultRoutines()
        } else {
            RemindersManager.scheduleAllReminders(this)
        }
    }

    // Completes a successful sign-in: migrates or populates data, then marks the Supabase session active
    private fun runLoginFlow(provider: AuthProvider) {
        lifecycleScope.launch {

            AnalyticsManager2.trackEvent("Onboarding Login Screen - Login Succeded")

            // Migration runs only for a user who never logged in and whose Supabase flag is off;
            // every other state populates instead. The session updates below wait until this block
            // returns.
            withContext(Dispatchers.IO) {
                when {
                    SupabaseSessionManager.loginStatus == LoginState.NEVER_LOGGED
                            && !SupabaseSessionManager.isSupabaseEnabled() -> {
                        SupabaseMigrationManager.migrateAll()
                    }

                    else -> {
                        SupabaseMigrationManager.populate()
                    }
                }
            }

            SupabaseSessionManager.setSupabaseEnabled(true)
            SupabaseSessionManager.setLoginStatus(LoginState.LOGGED_ACTIVE)
            SupabaseSessionManager.supabaseUserId?.toString()?.let {
                AnalyticsManager2.addOnceProperties("Supabase UserId" to it)
            }
            SupabaseSessionManager.supabaseEmail?.let {
                AnalyticsManager2.addOnceProperties("Supabase Email" to it)
            }

            if (SupabaseSessionManager.loginStatus == LoginState.LOGGED_ACTIVE) {
                SyncPendingOperationsWorker.enqueue()
            }

            // Only Apple logins change loginInProgress; other providers leave the onboarding
            // screen state as it was.
            if (provider == AuthProvider.Apple)
                loginInProgress.value = true
        }
    }

    private fun handleIncomingIntent(intent: Intent) {
        // Returns early when the intent has neither data nor a data string, so intents without a
        // URI never reach Apple sign-in.
        intent.data?.toString() ?: intent.dataString ?: return

        lifecycleScope.launch {
            try {
                // A false result and a thrown exception are both reported as an "Apple Sign-In
                // Error" event, told apart by the Error field; neither case retries.
                val ok = SupabaseAuthHelper().signInWithAppleIntent(intent)
                if (ok) {
                    // runLoginFlow launches its own coroutine, so this call returns before
                    // migration or population finishes.
                    runLoginFlow(AuthProvider.Apple)
                } else {
                    AnalyticsManager2.registerAction(
                        "Apple Sign-In Error",
                        mapOf(
                            "Error" to "AppleLoginIntentFailure",
                            "Message" to "Apple login intent processing failed"
                        )
                    )
                }
            } catch (e: Exception) {
                AnalyticsManager2.registerAction(
                    "Apple Sign-In Error",
                    mapOf(
                        "Error" to "AppleIntentException (${e::class.java.simpleName})",
                        "Message" to e.message
                    )
                )
            }
        }
    }

    private fun requestPermissionsIfNeeded() {
        // Mode values are applied as stored: a first run gets 2, a stored 999 becomes 1 for
        // premium users or 0 otherwise, and a stored 2 re-reads dark mode from AppInstallChecker
        // on each later launch.
        if (SettingsManager.isFirstTimeApp()) {
            SettingsManager.setModeSelected(2, this)
        } else if (SettingsManager.getModeSelected() == 999) {
            SettingsManager.setModeSelected(
                if (isPremiumUser) 1 else 0,
                this
            )
        } else if (SettingsManager.getModeSelected() == 2) {
            SettingsManager.setDarkMode(AppInstallChecker.isDarkModeEnabled(this))
        }
    }

    private fun openNextScreen() {
        // Example: a non-premium user whose stored open date is three days back gets the premium
        // intent and the date resets to today, so launches in the next three days go to
        // QuotesHomeActivity. The date is updated only on the premium path.
        val daysSinceLastOpen = DateUtils.daysSince(SettingsManager.getDateOpen())
        val shouldShowPremiumScreen =  daysSinceLastOpen >= 3
                && SettingsManager.isPremium().not()

        val intent = if (shouldShowPremiumScreen) {
            SettingsManager.setDateOpen(DateUtils.today())
            PremiumActivityLauncher.getPremiumIntent(this)
        } else {
            Intent(this, QuotesHomeActivity::class.java)
        }

        // Both targets get the from_splash extra, and finish removes this activity from the back
        // stack.
        intent.putExtra("from_splash", true)
        startActivity(intent)
        finish()
    }

    /** The way on that the older splash fragment (OnboardingSplashFragment) asks its host for: the next screen. */
    fun goToMain() = openNextScreen()

    private fun recordInstallSource() {
        val ctx = applicationContext
        val pm = ctx.packageManager

        // API 30 and later uses getInstallSourceInfo, while older versions use the deprecated
        // call. A thrown failure records nothing, and a null installer is recorded as "Unknown".
        val result = runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val info = pm.getInstallSourceInfo(ctx.packageName)
                info.installingPackageName
            } else {
                @Suppress("DEPRECATION")
                pm.getInstallerPackageName(ctx.packageName)
            }
        }

        if (result.isSuccess) {
            val market = result.getOrNull()
            if (market != null) {
                AnalyticsManager2.addOnceProperties("Market" to market)
            } else {
                AnalyticsManager2.addOnceProperties("Market" to "Unknown")
            }
        }
    }

    private fun isSessionReady(): Boolean {
        // First launch shows the onboarding; later launches go straight to the next screen
        return if (SettingsManager.isFirstTimeApp()) {
            true
        } else {
            if (SettingsManager.getDateOpen().isNullOrEmpty()) {
                // Just set the open date, do nothing else
                SettingsManager.setDateOpen(DateUtils.today())
            }
            // Sets a 200 ms delay on StartupTimer only on the path that forwards straight to the
            // next screen.
            StartupTimer.setDelay(200L)
            false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enqueued on every creation, before either launch path is chosen.
        WorkManager.getInstance(ServiceLocator.context).enqueue(
            listOf(OneTimeWorkRequestBuilder<InAppUpdateResourceWorker>().build())
        )

        // Android 12 and later use the splash screen API; older versions only get the theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            installSplashScreen()
        } else {
            setTheme(R.style.Theme_HowDoYou)
        }

        intent?.let {
            if (it.data != null || it.dataString != null) {
                handleIncomingIntent(it)
            }
        }
        // Notification extras are passed on whether or not the intent carried sign-in data.
        intent.extras?.let(DeeplinkManager::handleNotificationData)

        requestPermissionsIfNeeded()
        recordInstallSource()
        ensureInitialSetup()

        // Check for an existing auth session in the background
        lifecycleScope.launch {
            // The returned value is discarded, so only the call's own side effects matter here.
            AuthRepository.hasActiveSession()
        }

        if (isSessionReady()) {
            // First-run path: enables Supabase and tags the subscriber origin before the
            // onboarding UI is composed.
            SupabaseSessionManager.setSupabaseEnabled(true)
            BillingManager.setSubscriberAttributes(ProfileKey.Origin to "onboarding")
            WorkManager.getInstance(ServiceLocator.context).enqueue(
                OneTimeWorkRequestBuilder<OnboardingResourceWorker>().build()
            )
            setContent {
                OnboardingAppTheme {
                    OnboardingSplashScreen(loginInProgress)
                }
            }
        } else {
            openNextScreen()
        }

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later reads of intent see this one; intents without data return early
        // inside handleIncomingIntent.
        setIntent(intent)
        handleIncomingIntent(intent)
    }
}
