package com.velmerel.view.quotes

import android.content.Intent
import androidx.work.WorkManager
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.FeedManager
import com.velmerel.managers.SettingsManager
import com.velmerel.migrations.content.ContentMigrationWorker
import com.velmerel.view.topics.TopicsActivity
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/** The default category's quotes as the app ships them in its content database (assets/content.db). */
val DEFAULT_QUOTES = listOf(
    "The journey of a thousand miles", "Well done is better", "Whatever you are", "The only way out",
    "The unexamined life", "Little strokes fell great oaks", "Lost time", "A little learning is a dangerous",
    "Fools rush in where angels", "Character is destiny", "Nothing endures",
    "What does not destroy me makes me stronger", "Experience is the name", "I can resist everything except temptation",
    "Slow but steady", "Our life is frittered away by detail", "Hitch your wagon", "The die is cast", "I came",
    "Cowards die", "To thine", "Action is eloquence", "Our doubts", "The quality of mercy",
    "Love looks not with the eyes", "The child", "Speak softly and carry a big stick", "Man is by nature a political",
    "Man is the measure", "Wise men profit",
)

/** The home feed as a returning user (or a new one, its first page the first-swipe hint) opens it, once its first page has a quote. */
fun openFeed(returning: Boolean = true): QuotesHomeActivity {
    SettingsManager.setQuoteSwiped(returning)
    // the feed loaded as the home screen loads it, before the screen is drawn: the pager here
    // takes no pages that arrive after its first frame
    FeedManager.reloadFeed()
    ComposeScreen.settle { FeedManager.currentQuote() != null }
    ShadowChoreographer.setPaused(true)
    val home = Robolectric.buildActivity(QuotesHomeActivity::class.java).setup().get()
    // the first screen's content migration (WorkersLifecycle) has moved the reading lists into Room
    ComposeScreen.settle { WorkManager.getInstance(home).getWorkInfosByTag(ContentMigrationWorker::class.java.name).get().any { it.state.isFinished } }
    // the screen's own reload (its view model's) has ended, and its pages are laid out: Robolectric lays out
    // the pages that arrive after a frame only when asked
    ComposeScreen.settle { !FeedManager.state.value.isLoading && FeedManager.currentQuote() != null }
    ComposeScreen.settle()
    ComposeScreen.layout(home)
    return home
}

/** The current page's action buttons, top to bottom: favourite, collection, share and, for a quote with a source, info. */
fun pageButtons(home: QuotesHomeActivity) = ComposeScreen.iconButtons(home).let { all ->
    all.filter { it.boundsInRoot.top < 390 }.groupBy { it.boundsInRoot.left }.values.maxByOrNull { it.size }
        ?: error("icon buttons: " + all.map { it.boundsInRoot })
}

/** The topics screen as the feed's categories button opens it (the bottom bar's first), and the request it came with. */
fun openTopics(home: QuotesHomeActivity): Pair<TopicsActivity, Intent> {
    ComposeScreen.click(ComposeScreen.iconButtons(home).filter { it.boundsInRoot.top > 390 }.minBy { it.boundsInRoot.left })
    val request = shadowOf(home).nextStartedActivityForResult.intent
    return ComposeScreen.launch(TopicsActivity::class.java, request) to request
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class FeedBrowseTest {
    @Test
    fun feedShowsTheShippedQuotesAndSwipesToTheNext() {
        val home = openFeed()
        val first = FeedManager.currentQuote()!!.quote
        assertTrue(first, DEFAULT_QUOTES.any { first.startsWith(it) })

        ComposeScreen.swipeUp(home)
        val next = FeedManager.currentQuote()!!.quote
        assertNotEquals(first, next)
        assertTrue(next, DEFAULT_QUOTES.any { next.startsWith(it) })
    }
}
