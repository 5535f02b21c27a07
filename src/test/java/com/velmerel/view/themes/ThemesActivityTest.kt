package com.velmerel.view.themes

import android.content.Intent
import app.menu.AppType
import app.util.IntentExtras
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.premium.OptionsPremiumActivity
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
class ThemesActivityTest {

    @Test
    fun changeQuoteTheme() {
        val menuIntent = Intent(RuntimeEnvironment.getApplication(), MainMenuActivity::class.java)
            .putExtra(IntentExtras.SECTION, AppType.Themes.name)
        val menu = Robolectric.buildActivity(MainMenuActivity::class.java, menuIntent).setup().get()
        ComposeScreen.settle { shadowOf(menu).peekNextStartedActivity() != null }
        val intent = shadowOf(menu).nextStartedActivity
        val activity = Robolectric.buildActivity(ThemesActivity::class.java, intent).setup().get()
        ComposeScreen.settle { ComposeScreen.texts(activity).contains("Premium") }

        // a locked theme leads to the premium screen
        ComposeScreen.click(activity, "Premium card")
        ComposeScreen.settle { shadowOf(activity).peekNextStartedActivity() != null }
        val gate = checkNotNull(shadowOf(activity).nextStartedActivity) { ComposeScreen.texts(activity).toString() }
        assertEquals(OptionsPremiumActivity::class.java.name, gate.component!!.className)
    }
}
