/*
 * Opens ToolkitActivity directly by intent and drives it with Compose clicks. Switching on staging
 * onboarding stores a flag in the environment prefs and fetches from a local server. The trial
 * switch changes the session limit only after the premium override is set to No. The Basic paywall
 * reached from the toolkit grants no premium when start is tapped. Only the first test starts a
 * server, and its finally block clears the property and stops the server even when an assertion
 * fails.
 */
package com.velmerel.view.dormero

import android.content.Context
import android.content.Intent
import backend.BackendServer
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.AppStateManager
import com.velmerel.managers.SettingsManager
import com.velmerel.motivation.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The QA toolkit, opened by its intent: a staging environment switched on is stored and its onboarding fetched. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class ToolkitJobTest {

    /**
     * Each of the three tests gets a freshly launched toolkit from here.
     */
    private fun openToolkit(): ToolkitActivity {
        val app = RuntimeEnvironment.getApplication()
        return ComposeScreen.launch(ToolkitActivity::class.java, Intent(app, ToolkitActivity::class.java))
    }

    @Test
    fun switchOnStagingOnboarding() {
        val server = BackendServer(0).start()
        System.setProperty("app.api.base_url", server.baseUrl())
        try {
            val activity = openToolkit()
            // The prefs are read through the activity's context, so the check sees the file the
            // toolkit wrote.
            val prefs = activity.getSharedPreferences("dormero_environments", Context.MODE_PRIVATE)
            ComposeScreen.click(activity, "Remote Onboarding STG")
            // Waits until no "Loading" text remains, meaning the fetch has ended either way,
            // before checking for a failure message.
            ComposeScreen.settle { "Loading" !in ComposeScreen.texts(activity).joinToString() }
            assertTrue(prefs.all.toString(), prefs.getBoolean("staging_onboarding_enabled", false))
            assertFalse(ComposeScreen.texts(activity).toString(), "Download failed" in ComposeScreen.texts(activity).joinToString())
        } finally {
            // Clearing the property keeps later tests in the same JVM from calling a stopped
            // server.
            System.clearProperty("app.api.base_url")
            server.stop()
        }
    }

    @Test
    fun trialSwitchNeedsPremiumOverrideNo() {
        val activity = openToolkit()
        ComposeScreen.click(activity, "Trial available")
        // Before No is chosen, the first tap must leave the override off.
        assertFalse(AppStateManager.isOverrideEnabled)
        ComposeScreen.click(activity, "No")
        ComposeScreen.click(activity, "Trial available")
        // 3 is the session limit expected once the trial switch takes effect with the override set
        // to No.
        assertEquals(3, AppStateManager.getSessionLimit())
    }

    @Test
    fun onboardingPaywallTakesNoPayment() {
        val toolkit = openToolkit()
        ComposeScreen.click(toolkit, "Subscription Screens")
        ComposeScreen.click(toolkit, "Basic")
        val paywall = ComposeScreen.follow(toolkit, DormeroOnboardingPaywallActivity::class.java)
        // Formatting with an empty argument and trimming leaves the fixed part of the button label
        // to search for.
        val start = paywall.getString(R.string.premium_start_button, "").trim()
        ComposeScreen.settle { ComposeScreen.texts(paywall).any { start in it } }
        ComposeScreen.click(paywall, start)
        // Three settles give any flow started by the tap time to run before the checks.
        repeat(3) { ComposeScreen.settle() }
        assertFalse(SettingsManager.isPremium())
        // The paywall is still open and premium is off, so the tap neither completed a purchase
        // nor closed the screen.
        assertFalse(paywall.isFinishing)
    }
}
