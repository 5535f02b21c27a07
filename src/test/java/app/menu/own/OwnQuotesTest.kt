package app.menu.own

import android.content.Intent
import app.menu.AppType
import app.util.IntentExtras
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.IntentHelper
import com.velmerel.managers.OwnQuotesManager
import com.velmerel.view.menu.MainMenuActivity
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

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class OwnQuotesTest {

    @Test
    fun writeOwnQuoteFromReminderAndSeeIt() {
        val app = RuntimeEnvironment.getApplication()
        val reminder = shadowOf(IntentHelper.pendingAddOwnQuote(app)).savedIntent
        val home = Robolectric.buildActivity(QuotesHomeActivity::class.java, reminder).setup().get()
        ComposeScreen.settle { shadowOf(home).peekNextStartedActivity() != null }
        val add = Robolectric.buildActivity(MainMenuActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        ComposeScreen.settle { ComposeScreen.texts(add).contains("Save") }

        // a blank quote is refused with the screen's message
        ComposeScreen.click(add, "Save")
        ComposeScreen.settle { ComposeScreen.texts(add).contains("Empty quote") }
        assertTrue(ComposeScreen.texts(add).toString(), ComposeScreen.texts(add).contains("Empty quote"))
        assertEquals(0, OwnQuotesManager.countQuotes())

        ComposeScreen.type(add, "Keep going")
        ComposeScreen.click(add, "Save")
        assertTrue(OwnQuotesManager.getAllQuotes().any { it.quote == "Keep going" })

        // the own quotes list shows it
        val own = Robolectric.buildActivity(MainMenuActivity::class.java,
            Intent(app, MainMenuActivity::class.java).putExtra(IntentExtras.SECTION, AppType.Own.name)).setup().get()
        ComposeScreen.settle { ComposeScreen.texts(own).any { "Keep going" in it } }
        assertTrue(ComposeScreen.texts(own).toString(), ComposeScreen.texts(own).any { "Keep going" in it })
    }
}
