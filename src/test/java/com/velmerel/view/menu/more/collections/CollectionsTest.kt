/*
 * Walks a user through collections. The menu's collections section starts the collections
 * activity, and its New button starts the add screen for a result. Each started activity is built
 * by hand from the intent the shadow recorded, and results are passed back with receiveResult. A
 * quote is then put into the new collection from a separately opened edit screen and checked in
 * CollectionsManager. Finally the browse screen, started from the collections list, must show the
 * quote.
 */
package com.velmerel.view.menu.more.collections

import android.app.Activity
import android.content.Intent
import app.collections.CollectionsManager
import app.menu.AppType
import app.util.IntentExtras
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.model.UserQuote
import com.velmerel.view.menu.MainMenuActivity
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
class CollectionsTest {

    /**
     * Runs the activity through setup to the resumed state, then lets the Compose content settle
     * before the caller touches it.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { ComposeScreen.settle() }

    @Test
    fun createCollectionAddQuoteAndBrowse() {
        val app = RuntimeEnvironment.getApplication()
        val menu = open(MainMenuActivity::class.java,
            Intent(app, MainMenuActivity::class.java).putExtra(IntentExtras.SECTION, AppType.Collections.name))
        // The menu hands the collections section to another activity. The wait lasts until that
        // start is recorded, and nextStartedActivity then takes it off the queue.
        ComposeScreen.settle { shadowOf(menu).peekNextStartedActivity() != null }
        val collections = open(CollectionsActivity::class.java, shadowOf(menu).nextStartedActivity)

        // a new collection
        ComposeScreen.click(collections, "New")
        val addRequest = shadowOf(collections).nextStartedActivityForResult
        val add = open(AddCollectionActivity::class.java, addRequest.intent)
        ComposeScreen.type(add, "Calm")
        ComposeScreen.click(add, "Save")
        assertTrue(add.isFinishing)
        // The new collection appears in the list only after the add screen's result is delivered
        // back here.
        shadowOf(collections).receiveResult(addRequest.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        ComposeScreen.settle { ComposeScreen.texts(collections).contains("Calm") }
        assertTrue(ComposeScreen.texts(collections).toString(), ComposeScreen.texts(collections).contains("Calm"))

        // a quote goes into it from the "add to collection" screen
        val quote = UserQuote(quote = "Still waters run deep @ -Proverb", id = "q1")
        // The edit screen is opened straight from an intent carrying the quote, not through the
        // list.
        val edit = open(EditQuoteCollectionsActivity::class.java,
            Intent(app, EditQuoteCollectionsActivity::class.java).putExtra("quote", quote))
        ComposeScreen.click(edit, "Calm")
        // The check reads CollectionsManager rather than the screen, so it verifies the stored
        // collection; exactly one quote is expected in it.
        ComposeScreen.settle { CollectionsManager.getCollectionByName("Calm")?.quotes()?.isNotEmpty() == true }
        assertEquals(1, CollectionsManager.getCollectionByName("Calm")!!.quotes().size)

        // browsing the collection shows the quote
        ComposeScreen.click(collections, "Calm")
        // Tapping the collection's name starts the browse screen for a result, and the test builds
        // it from that recorded intent.
        val browse = open(CollectionsQuotesActivity::class.java, shadowOf(collections).nextStartedActivityForResult.intent)
        ComposeScreen.settle { ComposeScreen.texts(browse).any { "Still waters run deep" in it } }
        assertTrue(ComposeScreen.texts(browse).toString(), ComposeScreen.texts(browse).any { "Still waters run deep" in it })
    }
}
