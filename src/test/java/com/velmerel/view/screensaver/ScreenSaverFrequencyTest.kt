/*
 * Checks that the refresh frequency picked for the screen saver is saved. The screen saver screen
 * is reached through the menu and activated by writing the app's dream into the secure settings
 * and resuming, after which its frequency row appears. That row starts ScreenSaverRefreshActivity
 * for a result. The test launches it from the request, picks five minutes and closes it with back.
 * The result is handed back, after which the saved saver's refreshTime must become FiveMinutes.
 */
package com.velmerel.view.screensaver

import android.content.ComponentName
import android.content.Intent
import android.provider.Settings
import android.service.dreams.DreamService
import app.menu.AppType
import app.resources.ResourceIds
import app.util.IntentExtras
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.ScreenSaverManager
import com.velmerel.model.ScreenSaverRefreshTime
import com.velmerel.motivation.R
import com.velmerel.view.menu.MainMenuActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class ScreenSaverFrequencyTest {

    @Test
    fun theFrequencyPickedForTheScreenSaverIsSaved() {
        val app = RuntimeEnvironment.getApplication()
        val menuIntent = Intent(app, MainMenuActivity::class.java).putExtra(IntentExtras.SECTION, AppType.ScreenSaver.name)
        val menu = Robolectric.buildActivity(MainMenuActivity::class.java, menuIntent).setup().get()
        ComposeScreen.settle { shadowOf(menu).peekNextStartedActivity() != null }
        val controller = Robolectric.buildActivity(ScreenSaverActivity::class.java, shadowOf(menu).nextStartedActivity).setup()
        val settings = controller.get()
        ComposeScreen.settle()
        // activated in the system's screen saver settings, as the introduction sends the user there
        ComposeScreen.click(settings, app.getString(ResourceIds.screenSaverIntroActivate))
        val dream = app.packageManager.queryIntentServices(Intent(DreamService.SERVICE_INTERFACE), 0).single().serviceInfo
        Settings.Secure.putInt(app.contentResolver, "screensaver_enabled", 1)
        Settings.Secure.putString(app.contentResolver, "screensaver_components", ComponentName(dream.packageName, dream.name).flattenToString())
        // The resume is where the screen sees its dream selected. The settle below waits for the
        // frequency row, which the test expects only after this point.
        controller.pause().resume()
        val row = app.getString(R.string.screen_saver_frequency)
        // any with contains is used because the row's text may hold more than the bare label.
        ComposeScreen.settle { ComposeScreen.texts(settings).any { row in it } }
        ComposeScreen.click(settings, row)

        val request = shadowOf(settings).nextStartedActivityForResult.intent
        val frequency = ComposeScreen.launch(ScreenSaverRefreshActivity::class.java, request)
        ComposeScreen.click(frequency, app.getString(R.string.screen_saver_five_minutes))
        // Back closes the picker with its result. Robolectric does not route results between
        // activities, so the result is read from the shadow and delivered to the settings screen
        // by hand.
        frequency.onBackPressedDispatcher.onBackPressed()
        shadowOf(settings).receiveResult(request, shadowOf(frequency).resultCode, shadowOf(frequency).resultIntent)

        ComposeScreen.settle { ScreenSaverManager.loadSaver()?.refreshTime == ScreenSaverRefreshTime.FiveMinutes }
        assertEquals(ScreenSaverRefreshTime.FiveMinutes, ScreenSaverManager.loadSaver()?.refreshTime)
    }
}
