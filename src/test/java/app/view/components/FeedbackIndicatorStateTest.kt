/*
 * Runs showIndicator in a child coroutine and checks the bookmark icon shows while it runs and is
 * cleared once it ends.
 */
package app.view.components

import app.quoteinfo.QuoteAction
import app.resources.AppDrawables
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class FeedbackIndicatorStateTest {

    @Test
    fun aFlashShowsTheActionsIconAndClearsItself() = runBlocking {
        val state = FeedbackIndicatorState()
        val flash = launch { state.showIndicator(QuoteAction.Bookmark) }
        // yield lets the launched coroutine start and set the indicator before the check, as
        // runBlocking runs both on one thread.
        yield()
        assertEquals(AppDrawables.ic_bookmark, state.indicator?.iconRes)
        flash.join()
        assertNull(state.indicator)
    }
}
