package com.velmerel.receivers

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.FeedManager
import com.velmerel.managers.RoutineManager
import com.velmerel.managers.SettingsManager
import com.velmerel.startApp
import com.velmerel.view.quotes.QuotesHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class ActOnNotificationTest {

    @Test
    fun aReminderOpensItsQuoteFirstInTheFeedAndItsShareButtonShares() {
        val app = RuntimeEnvironment.getApplication()
        startApp() // seeds the default reminders
        SettingsManager.setFirstTimeApp(false) // a returning user, who has swiped the feed before
        SettingsManager.setQuoteSwiped(true)
        // the app goes to the background (the reminder shows only then)
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager).setProcesses(listOf(
            android.app.ActivityManager.RunningAppProcessInfo(app.packageName, android.os.Process.myPid(), null)
                .apply { importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED }))
        val routine = RoutineManager.loadRoutines().first { it.isActive }
        AlarmReceiver().onReceive(app, Intent(app, AlarmReceiver::class.java).putExtra("extra_routine_id", routine.routineId))
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        ComposeScreen.settle { notifications.allNotifications.isNotEmpty() }
        val notification = notifications.allNotifications.first()

        // a tap opens the app on the quote
        val tap = shadowOf(notification.contentIntent).savedIntent
        Robolectric.buildActivity(QuotesHomeActivity::class.java, tap).setup()
        val text = notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString()
        // the feed loads more than once as the screen opens; the quote comes first once the tap's load is in
        ComposeScreen.settle { FeedManager.state.value.quotePageState.firstOrNull()?.quote?.quote?.take(20) == text.take(20) }
        assertEquals(text.take(20), FeedManager.state.value.quotePageState.first().quote.quote.take(20))

        // the share button opens the share sheet for it
        val share = shadowOf(notification.actions.first().actionIntent).savedIntent
        shadowOf(app).clearNextStartedActivities()
        val home = Robolectric.buildActivity(QuotesHomeActivity::class.java, share).setup().get()
        ComposeScreen.settle { shadowOf(home).peekNextStartedActivity() != null }
        assertNotNull(shadowOf(home).nextStartedActivity)
    }
}
