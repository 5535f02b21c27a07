/*
 * Checks that the reminder editor refuses a reminder whose start equals its end. The test opens
 * the first stored routine from the menu's reminders list by its start-time text. It steps the
 * start until it equals the routine's end. Leaving with back must then show the same-time error
 * while the editor stays open.
 */
package com.velmerel.view.menu.more.reminders

import android.content.Intent
import app.menu.AppType
import app.util.IntentExtras
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.RoutineManager
import com.velmerel.motivation.R
import com.velmerel.startApp
import com.velmerel.view.menu.MainMenuActivity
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
class SameReminderTimesTest {

    @Test
    fun aReminderStartingAtItsEndTimeIsRefused() {
        val app = RuntimeEnvironment.getApplication()
        // Called before any routine is read, so RoutineManager has reminders to load and the list
        // has one to show.
        startApp()
        val intent = Intent(app, MainMenuActivity::class.java).putExtra(IntentExtras.SECTION, AppType.Reminders.name)
        val menu = Robolectric.buildActivity(MainMenuActivity::class.java, intent).setup().get()
        val routine = RoutineManager.loadRoutines().first()
        // The menu shows the start time formatted for this context; the wait and the tap below
        // both match that same string.
        ComposeScreen.settle { ComposeScreen.texts(menu).any { it.contains(routine.getStartTime(menu)) } }
        ComposeScreen.click(menu, routine.getStartTime(menu))
        val editor = Robolectric.buildActivity(ReminderActivity::class.java, shadowOf(menu).nextStartedActivityForResult.intent).setup().get()
        ComposeScreen.settle { ComposeScreen.texts(editor).contains(app.getString(R.string.reminder_time)) }

        // the user moves the start back to the end time, 22:00, and leaves
        repeat(22) { ComposeScreen.clickAfter(editor, app.getString(R.string.reminder_time), 1) }
        // Waits until the stored start equals the stored end, so the back press checks the saved
        // same-time state and not an edit still being applied.
        ComposeScreen.settle { RoutineManager.findRoutine(routine.routineId)!!.startDate == routine.endDate }
        editor.onBackPressedDispatcher.onBackPressed()
        ComposeScreen.settle { app.getString(R.string.reminder_same_time_error) in ComposeScreen.texts(editor) }
        assertTrue(ComposeScreen.texts(editor).toString(), app.getString(R.string.reminder_same_time_error) in ComposeScreen.texts(editor))
        // Not finishing means the back press was refused and the user stays in the editor to
        // correct the times.
        assertFalse(editor.isFinishing)
    }
}
