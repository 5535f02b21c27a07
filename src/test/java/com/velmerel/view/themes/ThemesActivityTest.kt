/*
 * Two tests of the themes screen. The first reaches the screen the way the main menu does, by
 * forwarding the Themes section to an activity it starts, and checks that the locked premium card
 * starts the premium options screen. The second points the app at a local backend through a system
 * property, then picks the last theme card and passes the ads gateway. It checks the stored
 * selection, the feed's current theme and a pixel of the drawn feed, all against the same theme
 * id.
 */
package com.velmerel.view.themes

import android.content.Intent
import app.menu.AppType
import app.util.IntentExtras
import backend.BackendServer
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.FeedManager
import com.velmerel.managers.ThemeManager
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.premium.OptionsPremiumActivity
import com.velmerel.view.quotes.openFeed
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import theme.ThemeSelection

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class ThemesActivityTest {

    @Test
    fun changeQuoteTheme() {
        val menuIntent = Intent(RuntimeEnvironment.getApplication(), MainMenuActivity::class.java)
            .putExtra(IntentExtras.SECTION, AppType.Themes.name)
        // setup() runs the menu through create, start and resume. The menu then starts the themes
        // screen on its own, and that intent is captured and replayed below rather than built by
        // hand.
        val menu = Robolectric.buildActivity(MainMenuActivity::class.java, menuIntent).setup().get()
        ComposeScreen.settle { shadowOf(menu).peekNextStartedActivity() != null }
        val intent = shadowOf(menu).nextStartedActivity
        val activity = Robolectric.buildActivity(ThemesActivity::class.java, intent).setup().get()
        // Waits until text reading Premium is on screen, because the locked card has to exist
        // before it can be clicked.
        ComposeScreen.settle { ComposeScreen.texts(activity).contains("Premium") }

        // a locked theme leads to the premium screen
        ComposeScreen.click(activity, "Premium card")
        ComposeScreen.settle { shadowOf(activity).peekNextStartedActivity() != null }
        // If no activity was started, checkNotNull fails with the visible texts as its message,
        // which shows what the screen held at that point.
        val gate = checkNotNull(shadowOf(activity).nextStartedActivity) { ComposeScreen.texts(activity).toString() }
        assertEquals(OptionsPremiumActivity::class.java.name, gate.component!!.className)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aFreeThemePickedFromTheListReachesTheFeed() {
        // Port 0 asks for any free port, so the real address is read from baseUrl() after start().
        val backend = BackendServer(0).start()
        System.setProperty("app.api.base_url", backend.baseUrl())
        val themes = ComposeScreen.launch(ThemesActivity::class.java)
        // the cards of the section, after the top bar's close: the current (default) theme, then the other one
        ComposeScreen.settle { ComposeScreen.iconButtons(themes).size == 3 }
        ComposeScreen.click(ComposeScreen.iconButtons(themes).last())

        // a free theme goes through the ads gateway
        ComposeScreen.throughAdsGateway(themes)
        assertEquals(ThemeSelection.Single(NIGHT_BLUE), ThemeManager.loadSelection())

        // the feed draws its quotes in that theme, over its picture
        val home = openFeed()
        ComposeScreen.settle { FeedManager.currentTheme().id == NIGHT_BLUE }
        assertEquals(NIGHT_BLUE, FeedManager.currentTheme().id)
        val screen = ComposeScreen.screenshot(home)
        // The pixel at x 4, halfway down the screenshot, is compared without its alpha byte.
        // Masking with 0xFFFFFF keeps only red, green and blue, so 0xFF1F3A5F would compare equal
        // to 0x1F3A5F.
        assertEquals(0x1F3A5F, screen.getPixel(4, screen.height / 2) and 0xFFFFFF)
        backend.stop()
    }

    private companion object {
        /**
         * The theme id the test expects to be picked. It is compared against both the stored
         * selection and the feed's current theme.
         */
        const val NIGHT_BLUE = "bd602274-a944-416e-87f4-c5e3bbd18fb1"
    }
}
