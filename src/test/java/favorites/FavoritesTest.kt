/*
 * Checks end to end that a quote marked favourite through NotificationActionsService shows on the
 * main menu's Favorites section. The service handles the mark-favourite intent before
 * MainMenuActivity is built on that section. The screen's Compose texts are then polled until the
 * quote appears.
 */
package favorites

import android.content.Intent
import app.menu.AppType
import app.util.IntentExtras
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.model.UserQuote
import com.velmerel.receivers.NotificationActionsService
import com.velmerel.view.menu.MainMenuActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A quote marked favourite from its reminder's button is listed on the menu's Favorites screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class FavoritesTest {

    @Test
    fun favouriteFromReminderIsListed() {
        val app = RuntimeEnvironment.getApplication()
        val quote = UserQuote(quote = "Fortune favours the bold. @ -Virgil", id = "ea53310a-c2ea-53c8-a929-3248f8b6e28c")
        // Started with flags 0 and start id 1. This runs before the menu is built, so the
        // favourite is sent first.
        Robolectric.buildService(NotificationActionsService::class.java,
            NotificationActionsService.createMarkFavoriteIntent(app, 7, quote)).create().startCommand(0, 1)
        val menu = Robolectric.buildActivity(MainMenuActivity::class.java,
            Intent(app, MainMenuActivity::class.java).putExtra(IntentExtras.SECTION, AppType.Favorites.name)).setup().get()
        // A substring match is used, since the stored text also holds " @ -Virgil" after the
        // phrase.
        ComposeScreen.settle { ComposeScreen.texts(menu).any { "Fortune favours the bold" in it } }
        // The screen's texts are the failure message, so a miss shows what was there.
        assertTrue(ComposeScreen.texts(menu).toString(), ComposeScreen.texts(menu).any { "Fortune favours the bold" in it })
    }
}
