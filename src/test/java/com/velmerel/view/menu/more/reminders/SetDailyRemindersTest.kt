/*
 * Tests the daily reminder path from editing to notification. It moves the first stored reminder's
 * time in its editor, and the menu must reschedule alarms once the editor returns. Firing the
 * alarm through AlarmReceiver must then post a notification with a quote. openReminder opens the
 * menu's reminders section, finds the first routine by its formatted start time, and builds the
 * editor from the intent the menu started for a result. The alarm is fired while the process is
 * reported as cached.
 */
package com.velmerel.view.menu.more.reminders

import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.menu.AppType
import app.util.IntentExtras
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.RoutineManager
import com.velmerel.motivation.R
import com.velmerel.receivers.AlarmReceiver
import com.velmerel.startApp
import com.velmerel.view.menu.MainMenuActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

    /** The reminders screen of the menu, then the editor of the first (free, active) reminder. */
    private fun openReminder(): Pair<MainMenuActivity, ReminderActivity> {
        val app = RuntimeEnvironment.getApplication()
        startApp() // the first launch seeds the default reminders
        val intent = Intent(app, MainMenuActivity::class.java).putExtra(IntentExtras.SECTION, AppType.Reminders.name)
        val menu = Robolectric.buildActivity(MainMenuActivity::class.java, intent).setup().get()
        val start = RoutineManager.loadRoutines().first().getStartTime(menu)
        ComposeScreen.settle { ComposeScreen.texts(menu).any { it.contains(start) } }
        ComposeScreen.click(menu, start)
        // The peek leaves the recorded start in the queue, so the test can take it again with
        // nextStartedActivityForResult after the editor closes. If no start was recorded, the
        // failure message lists the screen's texts.
        val editorIntent = checkNotNull(shadowOf(menu).peekNextStartedActivityForResult()) { ComposeScreen.texts(menu).toString() }.intent
        val editor = Robolectric.buildActivity(ReminderActivity::class.java, editorIntent).setup().get()
        ComposeScreen.settle { ComposeScreen.texts(editor).contains(app.getString(R.string.reminder_time)) }
        return menu to editor
    }

    @Test
    fun aReminderMovedLaterIsScheduledAndItsAlarmPostsAQuote() {
        val app = RuntimeEnvironment.getApplication()
        val (menu, editor) = openReminder()
        val id = RoutineManager.loadRoutines().first().routineId
        // the editor names the reminder's sound
        val sounds = app.resources.getStringArray(R.array.reminder_sound_values).toList()
        // The stored sound value is turned into its display name by position, so both resource
        // arrays must list the sounds in the same order. A value missing from the values array
        // gives index -1, and the lookup throws.
        val sound = app.resources.getStringArray(R.array.reminder_sound_names)[sounds.indexOf(RoutineManager.findRoutine(id)!!.sound)]
        assertTrue(ComposeScreen.texts(editor).toString(), sound in ComposeScreen.texts(editor))
        ComposeScreen.clickAfter(editor, app.getString(R.string.reminder_time), 2) // the plus beside the time
        ComposeScreen.settle { RoutineManager.findRoutine(id)!!.startDate == "09:30" }
        // A single tap of the plus moves the start to exactly 09:30.
        assertEquals("09:30", RoutineManager.findRoutine(id)!!.startDate)

        // back in the list, the editor's result reschedules the reminders
        editor.onBackPressedDispatcher.onBackPressed()
        val request = shadowOf(menu).nextStartedActivityForResult
        // The result comes back cancelled and with no data, yet the alarms checked below must
        // still be scheduled.
        shadowOf(menu).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        ComposeScreen.settle { alarms.scheduledAlarms.isNotEmpty() }
        // When several alarms are scheduled, the earliest one is the one checked and then fired.
        val first = alarms.scheduledAlarms.minBy { it.triggerAtTime }
        // The HH:mm strings compare in time order because both are zero-padded, e.g. "09:30" <
        // "10:00". The trigger is formatted in the default time zone.
        assertTrue(java.text.SimpleDateFormat("HH:mm").format(first.triggerAtTime) >= "09:30")

        // the alarm comes due with the app in the background
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager).setProcesses(listOf(
            android.app.ActivityManager.RunningAppProcessInfo(app.packageName, android.os.Process.myPid(), null)
                .apply { importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED }))
        // The test delivers the alarm itself by calling the receiver with the intent saved in the
        // alarm's PendingIntent.
        AlarmReceiver().onReceive(app, shadowOf(first.operation).savedIntent)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        ComposeScreen.settle { notifications.allNotifications.isNotEmpty() }
        val text = notifications.allNotifications.first().extras.getCharSequence(NotificationCompat.EXTRA_TEXT)
        // Only checks that the text is present and not blank, not which quote it is.
        assertFalse("the notification shows a quote", text.isNullOrBlank())
    }
}
