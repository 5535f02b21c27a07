package app.menu.own

import android.content.Intent
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.click
import com.velmerel.follow
import com.velmerel.launch
import com.velmerel.SYNCED
import com.velmerel.syncedQuotes
import com.velmerel.managers.OwnQuotesManager
import com.velmerel.texts
import com.velmerel.typeInto
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.quotes.QuotesHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class OwnQuotesTest {
    @Test
    fun writeOwnQuoteFromReminder() {
        syncedQuotes(*SYNCED)
        val app = RuntimeEnvironment.getApplication()
        val home = launch(
            QuotesHomeActivity::class.java,
            Intent(app, QuotesHomeActivity::class.java).setAction("com.velmerel.reminders.ACTION_WRITE_QUOTE"),
        )
        val add = home.follow(MainMenuActivity::class.java)
        // a blank quote is refused with the screen's message
        add.click("Save")
        assertTrue(add.texts().any { "Empty quote" in it })
        assertEquals(0, OwnQuotesManager.countQuotes())
        add.typeInto(0, "Keep going")
        add.typeInto(1, "Anon")
        add.click("Save")
        assertTrue(OwnQuotesManager.getAllQuotes().any { it.quote == "Keep going @ -Anon" })
    }
}
