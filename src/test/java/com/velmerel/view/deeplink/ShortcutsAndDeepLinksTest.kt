package com.velmerel.view.deeplink

import android.app.Activity
import android.content.Intent
import androidx.core.content.pm.ShortcutManagerCompat
import app.menu.AppType
import app.util.IntentExtras
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.SettingsManager
import com.velmerel.view.menu.MainMenuActivity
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

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class ShortcutsAndDeepLinksTest {

    @Test
    fun theRemindersShortcutOpensTheRemindersSection() {
        val app = RuntimeEnvironment.getApplication()
        SettingsManager.setFirstTimeApp(false) // onboarding is done: the app opens with its shortcuts
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<out Activity>, launch).setup()
        settle()
        forgetStarted()
        val shortcut = ShortcutManagerCompat.getDynamicShortcuts(app).first { it.id == "shortcut_reminders" }

        // the launcher hands the shortcut's link to the activity that takes it
        val link = shortcut.intent
        val target = app.packageManager.resolveActivity(link, 0)!!.activityInfo.name
        assertEquals(DeeplinkActivity::class.java.name, target)
        var activity: Activity = Robolectric.buildActivity(DeeplinkActivity::class.java, link).setup().get()
        var next: Intent? = shadowOf(activity).nextStartedActivity
        // the app opens and the home screen routes the link
        repeat(3) {
            if (next == null || next!!.component?.className == MainMenuActivity::class.java.name) return@repeat
            activity = Robolectric.buildActivity(Class.forName(next!!.component!!.className) as Class<out Activity>, next).setup().get()
            settle()
            next = shadowOf(activity).nextStartedActivity
        }
        assertEquals(MainMenuActivity::class.java.name, next?.component?.className)
        assertEquals(AppType.Reminders.name, next!!.getStringExtra(IntentExtras.SECTION))
    }
}
