/*
 * Taps Settings rows that change app-wide preferences and checks both what SettingsManager then
 * holds and which screen is started next. The mode and language steps each build their own
 * Settings activity, settle until the row shows, tap it, then tap an option. Content preferences
 * uses launch instead and checks the stored tag list.
 */
package app.settings

import android.content.Intent
import androidx.appcompat.app.AppCompatDelegate
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.SettingsManager
import com.velmerel.motivation.R
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.onboarding.OnboardingSplashActivity
import com.velmerel.view.quotes.QuotesHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Settings' preferences: Mode turns the app dark and returns to the feed; Language stores the new language and restarts
 * the app in it; Content preferences lists the areas by name and follows the one tapped.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class LanguageAndModeTest {

    @Test
    fun darkModeAndSpanish() {
        val app = RuntimeEnvironment.getApplication()
        val menu = Robolectric.buildActivity(MainMenuActivity::class.java, ComposeScreen.settingsPage(app)).setup().get()
        val modes = app.resources.getStringArray(R.array.Modes)
        ComposeScreen.settle { ComposeScreen.texts(menu).contains(menu.getString(R.string.mode)) }
        ComposeScreen.click(menu, menu.getString(R.string.mode))
        // Index 1 of the Modes array is the option that the assertions below expect to switch the
        // app to night mode.
        ComposeScreen.click(menu, modes[1])
        assertTrue(SettingsManager.isDarkMode())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(QuotesHomeActivity::class.java.name, shadowOf(menu).nextStartedActivity.component!!.className)

        // A second Settings activity is built for the language step, since the mode change has
        // already started the feed from the first.
        val menu2 = Robolectric.buildActivity(MainMenuActivity::class.java, ComposeScreen.settingsPage(app)).setup().get()
        ComposeScreen.settle { ComposeScreen.texts(menu2).contains(menu2.getString(R.string.language)) }
        ComposeScreen.click(menu2, menu2.getString(R.string.language))
        ComposeScreen.click(menu2, menu2.getString(R.string.language_spanish))
        assertEquals("es", SettingsManager.getLanguage())
        val restart = shadowOf(menu2).nextStartedActivity
        assertEquals(OnboardingSplashActivity::class.java.name, restart.component!!.className)
        // A bitwise and is used because the restart intent may carry other flags beside
        // FLAG_ACTIVITY_CLEAR_TASK.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun contentPreferencesFollowsATappedArea() {
        val app = RuntimeEnvironment.getApplication()
        val menu = ComposeScreen.launch(MainMenuActivity::class.java, ComposeScreen.settingsPage(app))
        ComposeScreen.click(menu, menu.getString(R.string.content_preferences))
        ComposeScreen.click(menu, menu.getString(R.string.onboarding_improve_areas_faith))
        // The stored tags and each tag's id are nullable, hence !! and ?.; after the tap exactly
        // one tag, spiritual, must remain.
        assertEquals(listOf("spiritual"), SettingsManager.getTags()!!.map { it?.id })
    }
}
