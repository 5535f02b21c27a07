/*
 * Runs the flashcards game for a premium user from the games screen. After Start it marks the
 * first card not known and every later card known. It stops when the see-results label appears,
 * opens the summary and checks its known and unknown counts against the cards answered.
 */
package com.velmerel.view.quiz.flashcards

import android.content.Intent
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.SettingsManager
import com.velmerel.motivation.R
import com.velmerel.view.quiz.GamesActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class FlashcardsJobTest {

    /** A premium user opens flashcards on the games screen, knows all cards but the first, and sees the summary. */
    @Test
    fun goThroughTheCards() {
        val app = RuntimeEnvironment.getApplication()
        SettingsManager.setPremium(true)
        val games = ComposeScreen.launch(GamesActivity::class.java, Intent(app, GamesActivity::class.java))
        ComposeScreen.click(games, "Flashcards")
        val cards = ComposeScreen.follow(games, FlashcardsActivity::class.java)
        ComposeScreen.click(cards, app.getString(R.string.start_button))
        val seeResults = app.getString(R.string.flashcards_see_results)
        var answered = 0
        // The 40 bounds the loop if the results label never comes.
        while (answered < 40) {
            // Waits until either the known button or the results label shows, so both a next card
            // and the end are caught.
            ComposeScreen.settle { ComposeScreen.layout(cards); app.getString(R.string.flashcards_known) in ComposeScreen.texts(cards) || seeResults in ComposeScreen.texts(cards) }
            if (seeResults in ComposeScreen.texts(cards)) break
            ComposeScreen.click(cards, app.getString(if (answered == 0) R.string.flashcards_not_known else R.string.flashcards_known))
            answered++
        }
        ComposeScreen.click(cards, seeResults)
        // The condition is never met, so settle waits as long as it allows and the summary has
        // time to compose before its texts are read.
        ComposeScreen.settle { ComposeScreen.layout(cards); false }

        val shown = ComposeScreen.texts(cards)
        assertTrue(answered > 1)
        // For example, 8 cards answered gives 7 known here and 1 unknown below.
        assertTrue(shown.toString(), app.getString(R.string.flashcards_done_known, answered - 1) in shown)
        assertTrue(shown.toString(), app.getString(R.string.flashcards_done_unknown, 1) in shown)
    }
}
