/*
 * Waits for the remote config defaults, then opens MainMenuActivity on its More page and checks
 * three entries by their localized labels. It opens Reminders, comes back with back, and opens
 * Settings. Each wait is a settle on the screen's texts, because the menu content appears only
 * after the config and composition catch up.
 */
package com.velmerel.view.menu

import android.content.Intent
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.RemoteConfigHelper
import com.velmerel.motivation.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The profile menu as the feed's profile button opens it: the More page lists its entries, one opens, and its gear opens Settings. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class MainMenuJobTest {

    @Test
    fun moreEntriesAndSettingsOpen() {
        val app = RuntimeEnvironment.getApplication()
        // the in-app remote config defaults are written in the background at start
        ComposeScreen.settle { RemoteConfigHelper.getString("profile_config_android").isNotEmpty() }
        val menu = Robolectric.buildActivity(MainMenuActivity::class.java, Intent(app, MainMenuActivity::class.java)).setup().get()
        val reminders = menu.getString(R.string.reminders)
        ComposeScreen.settle { ComposeScreen.texts(menu).contains(reminders) }
        val more = ComposeScreen.texts(menu)
        // containsAll allows other entries as well; on failure the message lists every text on
        // screen.
        assertTrue(more.toString(), more.containsAll(listOf(menu.getString(R.string.themes), reminders, menu.getString(R.string.favorites))))

        ComposeScreen.click(menu, reminders)
        // The reminders description showing in the same activity means the entry opened in place
        // rather than starting another activity.
        assertTrue(ComposeScreen.texts(menu).toString(), ComposeScreen.texts(menu).contains(menu.getString(R.string.reminders_description)))
        menu.onBackPressedDispatcher.onBackPressed()
        // Waits for the Reminders label to come back before Settings is clicked, so the click hits
        // the More page.
        ComposeScreen.settle { ComposeScreen.texts(menu).contains(reminders) }
        ComposeScreen.click(menu, menu.getString(R.string.settings))
        val settings = ComposeScreen.texts(menu)
        // Edit name sits on the Settings page, so finding it shows that page opened.
        assertTrue(settings.toString(), settings.contains(menu.getString(R.string.edit_name)))
    }
}
