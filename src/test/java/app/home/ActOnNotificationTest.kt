package app.home

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.content.IntentCompat
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.FeedManager
import com.velmerel.managers.RoutineManager
import com.velmerel.model.UserQuote
import com.velmerel.receivers.AlarmReceiver
import com.velmerel.view.onboarding.OnboardingSplashActivity
import com.velmerel.view.quotes.QuotesHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import reminders.forgetStarted
import reminders.settle
import reminders.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class ActOnNotificationTest {

    @Test
    fun tappingAReminderOpensItsQuoteFirstInTheFeed() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(OnboardingSplashActivity::class.java).setup()
        settle()
        forgetStarted()
        val routine = RoutineManager.loadRoutines().first { it.isActive }
        AlarmReceiver().onReceive(app, Intent(app, AlarmReceiver::class.java).putExtra("extra_routine_id", routine.routineId))
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitFor("the reminder") { notifications.allNotifications.isNotEmpty() }

        val tap = shadowOf(notifications.allNotifications.first().contentIntent).savedIntent
        val quote = IntentCompat.getParcelableExtra(tap, "notification_message", UserQuote::class.java)!!
        Robolectric.buildActivity(QuotesHomeActivity::class.java, tap).setup()
        waitFor("the quote in the feed") { FeedManager.state.value.quotePageState.firstOrNull()?.quote?.quote == quote.quote }
        assertEquals(quote.quote, FeedManager.state.value.quotePageState.first().quote.quote)
    }
}
