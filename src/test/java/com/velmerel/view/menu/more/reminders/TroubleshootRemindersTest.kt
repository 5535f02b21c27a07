/*
 * Checks the reminders troubleshooting flow when the app's notifications are switched off. The
 * menu opens straight on its reminders section. The FAQ entry lists the battery and notification
 * issues. The notification button starts the system's details page for this app. The battery FAQ
 * button replaces the issue list with the FAQ inside the same menu activity.
 */
package com.velmerel.view.menu.more.reminders

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import app.menu.AppType
import app.util.IntentExtras
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.motivation.R
import com.velmerel.view.menu.MainMenuActivity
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
class TroubleshootRemindersTest {

    @Test
    fun withNotificationsOffTheTroubleshootingLeadsToTheAppSettingsAndTheFaq() {
        val app = RuntimeEnvironment.getApplication()
        // Set before the menu is built, so the reminders screen starts with notifications already
        // reported off.
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        val intent = Intent(app, MainMenuActivity::class.java).putExtra(IntentExtras.SECTION, AppType.Reminders.name)
        val menu = Robolectric.buildActivity(MainMenuActivity::class.java, intent).setup().get()
        ComposeScreen.settle { app.getString(R.string.reminders_faq) in ComposeScreen.texts(menu) }

        ComposeScreen.click(menu, app.getString(R.string.reminders_faq))
        // The issue titles are read right after the click, with no settle in between.
        val shown = ComposeScreen.texts(menu)
        assertTrue(shown.toString(), app.getString(R.string.title_reminders_issue_battery_checks) in shown)
        assertTrue(shown.toString(), app.getString(R.string.title_reminders_issue_notifications) in shown)

        ComposeScreen.click(menu, app.getString(R.string.button_reminders_issue_notifications))
        val settings = shadowOf(menu).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The data URI is expected to be package:<name>, whose scheme-specific part is just the
        // package name.
        assertEquals(app.packageName, settings.data?.schemeSpecificPart)

        ComposeScreen.click(menu, app.getString(R.string.button_reminders_issue_battery_faq))
        val faq = ComposeScreen.texts(menu)
        // The FAQ title is shown and the battery issue title is gone, so the FAQ has replaced the
        // issue list instead of being added below it.
        assertTrue(faq.toString(), app.getString(R.string.reminders_faq_title) in faq && app.getString(R.string.title_reminders_issue_battery_checks) !in faq)
    }
}
