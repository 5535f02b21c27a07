/*
 * Launches CheckInActivity from the profile with the first-access date set eight days back, then
 * checks two paths. Tapping a mood stores it and marks the check-in done. Leaving with back shows
 * the not-saved toast. Both tests set the date before launch, since the check-in depends on it.
 */
package com.velmerel.view.checkin

import checkin.CheckInManager
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.SettingsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import app.res.StringIds
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class CheckInJobTest {

    @Test
    fun checkInTodaysMood() {
        // the check-in is offered from the eighth day after the first session
        SettingsManager.setDateAccessApp(LocalDate.now().minusDays(8).format(DateTimeFormatter.ofPattern("yyyyMMdd")))
        val app = RuntimeEnvironment.getApplication()
        val activity = ComposeScreen.launch(CheckInActivity::class.java, CheckInActivity.createIntent(app, "Profile"))

        ComposeScreen.click(activity, "Great")

        // The tapped label "Great" is expected to be stored as lower-case "great" under the mood
        // question.
        assertEquals(listOf("great"), CheckInManager.getAnswers("mood"))
        assertTrue(CheckInManager.hasCompletedCheckIn())
    }

    @Test
    fun leavingTheCheckInFromTheProfileSaysItWasNotSaved() {
        SettingsManager.setDateAccessApp(LocalDate.now().minusDays(8).format(DateTimeFormatter.ofPattern("yyyyMMdd")))
        val app = RuntimeEnvironment.getApplication()
        val activity = ComposeScreen.launch(CheckInActivity::class.java, CheckInActivity.createIntent(app, "Profile"))

        // Back goes through the dispatcher as a system back would, and settle lets the toast be
        // posted before it is read.
        activity.onBackPressedDispatcher.onBackPressed()
        ComposeScreen.settle()

        // Both sides come from the same string resource, so the check holds whatever locale the
        // test runs in.
        assertEquals(app.getString(StringIds.checkin_failed), ShadowToast.getTextOfLatestToast())
    }
}
