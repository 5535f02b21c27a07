/*
 * Exercises the screen saver setup, starting from the menu opened on its ScreenSaver section,
 * which itself starts ScreenSaverActivity. In the first test, the introduction's activate button
 * opens the system dream settings. A resume without the app's dream selected leaves
 * ScreenSaverManager with no saver, while writing the app's dream into the secure settings makes
 * the next resume save one. The dream service is then attached to a window and must show a shipped
 * quote as an image. The second test makes only the general settings resolvable and expects
 * activate to fall back to them.
 */
package com.velmerel.view.screensaver

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.service.dreams.DreamService
import android.view.ViewGroup
import android.widget.ImageView
import android.provider.Settings
import app.menu.AppType
import app.util.IntentExtras
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.dream.ScreenSaverDreamService
import com.velmerel.managers.ScreenSaverManager
import com.velmerel.view.quotes.DEFAULT_QUOTES
import app.resources.ResourceIds
import com.velmerel.view.menu.MainMenuActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class ScreenSaverActivityTest {

    @Test
    fun activateQuoteScreenSaver() {
        val app = RuntimeEnvironment.getApplication()
        val menuIntent = Intent(app, MainMenuActivity::class.java).putExtra(IntentExtras.SECTION, AppType.ScreenSaver.name)
        val menu = Robolectric.buildActivity(MainMenuActivity::class.java, menuIntent).setup().get()
        // The menu starts the screen saver screen on its own, so the test waits for that start and
        // then takes the intent off the queue to build the activity.
        ComposeScreen.settle { shadowOf(menu).peekNextStartedActivity() != null }
        val intent = shadowOf(menu).nextStartedActivity
        val controller = Robolectric.buildActivity(ScreenSaverActivity::class.java, intent).setup()
        val activity = controller.get()
        ComposeScreen.settle()
        val texts = ComposeScreen.texts(activity)

        // the introduction's button sends the user to the system's screen saver settings
        ComposeScreen.click(activity, app.getString(ResourceIds.screenSaverIntroActivate))
        assertEquals(Settings.ACTION_DREAM_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        // coming back without picking the app's screen saver there activates nothing
        controller.pause().resume()
        ComposeScreen.settle()
        assertNull(ScreenSaverManager.loadSaver())

        // there the user picks the app's screen saver among the installed dreams and comes back
        val dream = app.packageManager.queryIntentServices(Intent(DreamService.SERVICE_INTERFACE), 0).single().serviceInfo
        Settings.Secure.putInt(app.contentResolver, "screensaver_enabled", 1)
        Settings.Secure.putString(app.contentResolver, "screensaver_components", ComponentName(dream.packageName, dream.name).flattenToString())
        controller.pause().resume()
        ComposeScreen.settle { ScreenSaverManager.loadSaver() != null }
        assertNotNull(texts.toString(), ScreenSaverManager.loadSaver())

        // the device dreams: the system hands the dream its window, and a quote of the saved topic shows
        val service = Robolectric.buildService(ScreenSaverDreamService::class.java).create().get()
        val window = Robolectric.buildActivity(Activity::class.java).setup().get().window
        // The dream is not given a window here, so a plain activity's window is set into its
        // private field by reflection before onAttachedToWindow runs.
        ReflectionHelpers.setField(service, "mWindow", window)
        service.onAttachedToWindow()
        // The dream's view is expected to be the content's first child: an ImageView whose content
        // description holds the quote text.
        val shown = window.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ImageView
        ComposeScreen.settle { shown.drawable != null }
        assertTrue(shown.contentDescription.toString(), DEFAULT_QUOTES.any { shown.contentDescription.startsWith(it) })
    }

    @Test
    fun withoutScreenSaverSettingsActivateOpensTheSettings() {
        val app = RuntimeEnvironment.getApplication()
        val menuIntent = Intent(app, MainMenuActivity::class.java).putExtra(IntentExtras.SECTION, AppType.ScreenSaver.name)
        val menu = Robolectric.buildActivity(MainMenuActivity::class.java, menuIntent).setup().get()
        ComposeScreen.settle { shadowOf(menu).peekNextStartedActivity() != null }
        val activity = Robolectric.buildActivity(ScreenSaverActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
        ComposeScreen.settle()

        // the device has the system's settings, but no screen saver settings among them
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Settings.ACTION_SETTINGS), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "com.android.settings.Settings" }
        })
        // With checkActivities(true), starting an unresolvable intent fails. The dream settings
        // intent is therefore refused, and ACTION_SETTINGS, the only one registered, must be what
        // opens.
        shadowOf(app).checkActivities(true)
        ComposeScreen.click(activity, app.getString(ResourceIds.screenSaverIntroActivate))
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}
