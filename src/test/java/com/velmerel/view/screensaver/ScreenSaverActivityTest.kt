package com.velmerel.view.screensaver

import android.content.Intent
import android.provider.Settings
import app.menu.AppType
import app.util.IntentExtras
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.ScreenSaverManager
import app.resources.ResourceIds
import com.velmerel.view.menu.MainMenuActivity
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
class ScreenSaverActivityTest {

    @Test
    fun activateQuoteScreenSaver() {
        val app = RuntimeEnvironment.getApplication()
        val menuIntent = Intent(app, MainMenuActivity::class.java).putExtra(IntentExtras.SECTION, AppType.ScreenSaver.name)
        val menu = Robolectric.buildActivity(MainMenuActivity::class.java, menuIntent).setup().get()
        ComposeScreen.settle { shadowOf(menu).peekNextStartedActivity() != null }
        val intent = shadowOf(menu).nextStartedActivity
        val controller = Robolectric.buildActivity(ScreenSaverActivity::class.java, intent).setup()
        val activity = controller.get()
        ComposeScreen.settle()
        val texts = ComposeScreen.texts(activity)

        // the introduction's button sends the user to the system's screen saver settings
        ComposeScreen.click(activity, app.getString(ResourceIds.screenSaverIntroActivate))
        assertEquals(Settings.ACTION_DREAM_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        // there the user picks the app's screen saver and comes back
        Settings.Secure.putInt(app.contentResolver, "screensaver_enabled", 1)
        Settings.Secure.putString(app.contentResolver, "screensaver_components", app.packageName + "/.ScreenSaver")
        controller.pause().resume()
        ComposeScreen.settle { ScreenSaverManager.loadSaver() != null }
        assertNotNull(texts.toString(), ScreenSaverManager.loadSaver())
    }
}
