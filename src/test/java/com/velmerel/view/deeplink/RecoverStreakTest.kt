/*
 * Sets up a 12-day streak whose last day was two days ago and delivers an FCM message carrying the
 * recoverstreak link to FcmListenerService. It then opens DeeplinkActivity with the intent from
 * the one notification posted. The tests check that the streak is back at 12 days dated today,
 * that the splash activity is started, and that an earlier streak of 5 is kept. The helper holds
 * the shared setup, so both tests reach the same state before their checks.
 */
package com.velmerel.view.deeplink

import android.app.NotificationManager
import android.content.Context
import app.common.util.DateUtils
import app.streak.Streak
import app.streak.StreakManager
import app.streak.StreakStatus
import com.google.firebase.messaging.RemoteMessage
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.fcm.FcmListenerService
import com.velmerel.motivation.R
import com.velmerel.view.onboarding.OnboardingSplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class RecoverStreakTest {

    @Test
    fun theRecoverStreakNotificationRestoresAStreakWithAMissedDay() {
        // previousStreak 0 means there is no earlier streak to keep.
        val tapped = recoverAStreakWithAMissedDay(previousStreak = 0)
        val streak = StreakManager.streak
        // The 12 days are kept rather than reset, even though yesterday was missed.
        assertEquals(12, streak.totalStreakDays())
        assertTrue("the streak goes on from today", DateUtils.isSameDay(streak.date, Date()))
        // The next activity started by DeeplinkActivity is expected to be the splash screen.
        assertEquals(OnboardingSplashActivity::class.java.name, shadowOf(tapped).nextStartedActivity.component!!.className) // the app opens
    }

    @Test
    fun theRecoverStreakNotificationKeepsThePreviousStreakLength() {
        // an earlier streak of 5 days was lost before this one
        recoverAStreakWithAMissedDay(previousStreak = 5)
        assertEquals(12, StreakManager.streak.totalStreakDays())
        assertEquals(5, StreakManager.previousStreak)
    }

    private fun recoverAStreakWithAMissedDay(previousStreak: Int): DeeplinkActivity {
        val app = RuntimeEnvironment.getApplication()
        // a 12-day streak whose last day was the day before yesterday: yesterday was missed
        StreakManager.streak = Streak(12, List(12) { StreakStatus.Completed }, date = Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)), previousStreak = previousStreak)

        // the push that offers the recovery, with the app's recover-streak link
        val link = "${app.getString(R.string.deeplink_scheme)}://${app.getString(R.string.deeplink_host)}/recoverstreak?streak=12"
        // setupService builds the service through its lifecycle, so onMessageReceived runs on a
        // created service.
        Robolectric.setupService(FcmListenerService::class.java)
            .onMessageReceived(RemoteMessage.Builder("app").addData("deeplink", link).build())
        // single() fails the test if no notification or more than one was posted.
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()

        // the user taps it
        return Robolectric.buildActivity(DeeplinkActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup().get()
    }
}
