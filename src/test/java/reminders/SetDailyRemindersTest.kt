package reminders

import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.menu.AppType
import app.util.IntentExtras
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.RoutineManager
import com.velmerel.receivers.AlarmReceiver
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.menu.more.reminders.ReminderActivity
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

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class SetDailyRemindersTest {

    @Test
    fun aReminderSetInTheMenuIsScheduledAndItsAlarmPostsAQuote() {
        val app = RuntimeEnvironment.getApplication()
        // the first launch seeds the default routines
        Robolectric.buildActivity(OnboardingSplashActivity::class.java).setup()
        settle()
        forgetStarted()
        val routine = RoutineManager.loadRoutines().first { it.isActive && !it.isPremium }

        val menu = Robolectric.buildActivity(
            MainMenuActivity::class.java,
            Intent(app, MainMenuActivity::class.java).putExtra(IntentExtras.SECTION, AppType.Reminders.name),
        ).setup().get()
        settle()
        menu.tapText(routine.getTitle(menu))
        val editorIntent = shadowOf(menu).nextStartedActivityForResult
        assertEquals(ReminderActivity::class.java.name, editorIntent.intent.component?.className)

        val editor = Robolectric.buildActivity(ReminderActivity::class.java, editorIntent.intent).setup().get()
        settle()
        editor.tapAfter("${routine.count}x", 1) // the plus button beside the count
        waitFor("the new count to be stored") { RoutineManager.findRoutine(routine.routineId)?.count == routine.count + 1 }

        // back in the list, the editor's result reschedules the reminders
        shadowOf(menu).receiveResult(editorIntent.intent, Activity.RESULT_OK, Intent())
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        waitFor("the alarms") { alarms.scheduledAlarms.isNotEmpty() }

        // the first alarm comes due while the app is in the background
        val alarmIntent = shadowOf(alarms.scheduledAlarms.first().operation).savedIntent
        AlarmReceiver().onReceive(app, alarmIntent)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitFor("the quote notification") { notifications.allNotifications.isNotEmpty() }
        val text = notifications.allNotifications.first().extras.getCharSequence(NotificationCompat.EXTRA_TEXT)
        assertTrue("the notification shows a quote", !text.isNullOrBlank())
    }
}
