package com.velmerel.managers

import android.content.Context
import app.util.AppInstallChecker

/**
 * Setup is done once the user has started the first onboarding (welcome screen). Until then the
 * first-open events are held back; a content database install report waits in AnalyticsManager.
 */
object AppStartManager {
    private const val KEY_SETUP_DONE = "app_start_setup_done"

    @Volatile
    private var setupDone = false

    fun isSetupDone(): Boolean = setupDone

    fun setupFirstLaunch(context: Context) {
        AppInstallChecker.getPreferences(context).edit().putBoolean(KEY_SETUP_DONE, true).apply()
        initIfSetupDone(context)
    }

    /** A report held back before the flag was read (an install during App Startup) is sent now. */
    fun initIfSetupDone(context: Context) {
        setupDone = AppInstallChecker.getPreferences(context).getBoolean(KEY_SETUP_DONE, false)
        if (setupDone) AnalyticsManager.flushPendingInstall()
    }
}
