/*
 * Opens MainMenuActivity with a section extra and builds the activity it starts, then works that
 * screen. Activating an icon leaves one launcher entry, an alias. Choosing the dark appearance in
 * skins stores mode 1. openFromMenu is shared, so both screens are reached the way the menu routes
 * to them.
 */
package com.velmerel.view.menu.more

import android.content.Intent
import app.menu.AppType
import app.res.StringIds
import app.util.IntentExtras
import com.velmerel.ComposeScreen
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

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class AppIconActivityTest {

    private fun openFromMenu(section: AppType): Intent {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainMenuActivity::class.java)
            .putExtra(IntentExtras.SECTION, section.name)
        val menu = Robolectric.buildActivity(MainMenuActivity::class.java, intent).setup().get()
        // The menu starts the section's screen only after composing, so settle waits until an
        // activity is queued; on failure the message lists the menu's texts.
        ComposeScreen.settle { shadowOf(menu).peekNextStartedActivity() != null }
        return checkNotNull(shadowOf(menu).nextStartedActivity) { ComposeScreen.texts(menu).toString() }
    }

    @Test
    fun changeAppIconAndSkin() {
        val app = RuntimeEnvironment.getApplication()
        val icons = Robolectric.buildActivity(AppIconActivity::class.java, openFromMenu(AppType.IconApp)).setup().get()
        ComposeScreen.settle { ComposeScreen.texts(icons).isNotEmpty() }
        ComposeScreen.click(icons, app.getString(com.velmerel.motivation.R.string.common_activate))
        // the launcher entry moves to the icon's alias
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Exactly one entry is expected: the activated alias, so the previous launcher entry is no
        // longer listed.
        assertEquals(listOf("com.velmerel.view.onboarding.SplashScreenActivity_appicon0"),
            app.packageManager.queryIntentActivities(launcher, 0).map { it.activityInfo.name })

        val skins = Robolectric.buildActivity(SkinsActivity::class.java, openFromMenu(AppType.Skins)).setup().get()
        ComposeScreen.settle { ComposeScreen.texts(skins).isNotEmpty() }
        ComposeScreen.click(skins, app.getString(StringIds.appearanceDark))
        // Choosing the dark appearance is expected to store mode 1.
        assertEquals(1, SettingsManager.getModeSelected())
    }
}
