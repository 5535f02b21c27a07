/*
 * Drives the own quotes screens under Robolectric. It adds a quote from the reminder's intent
 * through the home and menu screens, edits one whose author holds a hyphen, and removes one after
 * a search is closed. Quotes are seeded and checked through OwnQuotesManager, and each test's
 * quotes are removed afterwards so the next test starts empty.
 */
package app.menu.own

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.motivation.R
import app.menu.AppType
import app.util.IntentExtras
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.IntentHelper
import com.velmerel.managers.OwnQuotesManager
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.menu.own.AddOwnActivity
import com.velmerel.view.menu.own.OwnActivity
import com.velmerel.view.quotes.QuotesHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class OwnQuotesTest {

    /**
     * Runs after each test so a quote left by one test does not count in another's assertions,
     * such as countQuotes being 0.
     */
    @After
    fun removeOwnQuotes() = OwnQuotesManager.getAllQuotes().forEach(OwnQuotesManager::removeQuote)

    @Test
    fun writeOwnQuoteFromReminderAndSeeIt() {
        val app = RuntimeEnvironment.getApplication()
        // The saved intent of the reminder's pending intent opens the home screen as the reminder
        // would.
        val reminder = shadowOf(IntentHelper.pendingAddOwnQuote(app)).savedIntent
        val home = Robolectric.buildActivity(QuotesHomeActivity::class.java, reminder).setup().get()
        // The home screen starts the next activity itself; settling waits until that start is
        // recorded, and that intent then opens the menu screen.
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

    private fun openOwnQuotes(): OwnActivity =
        ComposeScreen.launch(OwnActivity::class.java, Intent(RuntimeEnvironment.getApplication(), OwnActivity::class.java))

    /** Taps the own quotes row that shows [text], then entry [item] of the options it opens. */
    private fun pickOption(own: OwnActivity, text: String, item: Int) {
        val list = own.requireViewById<RecyclerView>(R.id.listOwnQuotes)
        // Waits for the list to lay out its rows before reading them.
        ComposeScreen.settle { list.childCount > 0 }
        // Each row is a TextView; the first whose text contains the given text is the one tapped.
        val row = (0 until list.childCount).map { list.getChildAt(it) as TextView }
            .first { text in it.text.toString() }
        row.performClick()
        // clickOnItem acts on the latest dialog shown, which is the one the row's tap opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item)
        ComposeScreen.settle()
    }

    @Test
    fun editOwnQuoteKeepsHyphenatedAuthor() {
        // The stored form puts the author after " @ -", and the author's own hyphen must not be
        // taken for that mark.
        OwnQuotesManager.add("Be kind. @ -Jean-Paul Sartre")
        val own = openOwnQuotes()
        pickOption(own, "Be kind.", 0)
        // Option 0 starts the edit screen for a result, and its intent opens AddOwnActivity with
        // the quote.
        val edit = ComposeScreen.launch(AddOwnActivity::class.java, shadowOf(own).nextStartedActivityForResult.intent)

        assertEquals("Jean-Paul Sartre", edit.requireViewById<EditText>(R.id.editAuthor).text.toString())
        edit.requireViewById<android.view.View>(R.id.btnSave).performClick()
        // Saving unchanged must keep the whole quote; endsWith allows for any prefix the stored
        // text puts in front of it.
        assertTrue(OwnQuotesManager.quotes.toString(), OwnQuotesManager.quotes.any { it.endsWith("Be kind. @ -Jean-Paul Sartre") })
    }

    @Test
    fun removeOwnQuoteAfterClosingSearch() {
        OwnQuotesManager.add("Alpha comes first")
        OwnQuotesManager.add("Bravo comes next")
        val own = openOwnQuotes()

        // search for one quote, then close the search with its clear button
        own.requireViewById<android.view.View>(R.id.imgSearch).performClick()
        own.requireViewById<EditText>(R.id.editSearch).setText("Bravo")
        ComposeScreen.settle()
        // With the search closed, the row tapped must still be Bravo's, and option 1 must remove
        // that quote and not the other one.
        own.requireViewById<android.view.View>(R.id.imgClearSearch).performClick()
        ComposeScreen.settle()

        // remove the quote shown as "Bravo"
        pickOption(own, "Bravo", 1)
        val left = OwnQuotesManager.quotes
        assertFalse(left.toString(), left.any { "Bravo" in it })
        assertTrue(left.toString(), left.any { "Alpha" in it })
    }
}
