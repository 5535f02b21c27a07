package com.velmerel.view.quiz

import android.app.Activity
import android.content.Intent
import android.media.AudioManager
import androidx.compose.ui.semantics.SemanticsNode
import app.base.RoomProvider
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.SettingsManager
import com.velmerel.motivation.R
import com.velmerel.view.quotes.DEFAULT_QUOTES
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Whether a quiz option is one of [quotes], by default the default category's (the feed's), or a word of theirs: the
 * quizzes, the level test and the challenges ask those quotes, and take their other options elsewhere.
 */
fun isDefaultQuoteOption(text: String, quotes: List<String> = DEFAULT_QUOTES) =
    quotes.any { text.contains(it, ignoreCase = true) || Regex("\\b${Regex.escape(text)}\\b", RegexOption.IGNORE_CASE) in it }

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class QuizJobTest {

    /** The catalogue's work quotes (a part of each). */
    private val work = listOf(
        "Pleasure in the job puts perfection in the work", "Well begun is half done", "Genius is one percent",
        "Work is love made visible", "The reward of a thing", "achieved without enthusiasm", "best prize that",
        "Labor disgraces no man", "Absence of occupation", "To business that we love", "physics pain",
        "a night's repose", "by sudden flight", "the grand cure", "waste one hour", "off till tomorrow", "never to be idle",
        "Many hands make", "search for pearls", "the snail reached", "require new clothes", "Neither a borrower",
        "money in thy purse", "superior of capital", "The busy bee", "a lovely face", "us mortals without",
        "burial of a living", "it fascinates me", "you divide it",
    )

    /**
     * A premium user opens a category game on the games screen (as the stats screen opens it) and plays it to its result:
     * each question offers two other quotes' options beside its own, and the first one, answered with another's, counts as
     * wrong (the catalogue holds no emotions quotes, so the game asks the default ones).
     */
    @Test
    fun playACategoryGame() {
        assertTrue(playCategoryGame("Emotions", DEFAULT_QUOTES).size > 1)
    }

    /** After a read of the feed (eleven quotes), "Your history" asks ten of the quotes read, each with two others. */
    @Test
    fun yourHistoryAsksTheQuotesRead() {
        val read = readTheFeed()
        assertEquals(10, playCategoryGame("Your history", read, below = false).size)
    }

    /**
     * The "Work & money" game asks ten of the catalogue's work quotes, each with two other work quotes' options; after five
     * of them missed, the games screen's "Your mistakes" asks them: each of its ten questions offers one of the missed
     * quotes as its answer beside two others.
     */
    @Test
    fun yourMistakesAsksTheMissedQuotes() {
        // The user database outlives a test in the process: the other tests' games left their mistakes in it.
        RoomProvider.userDatabase.openHelper.writableDatabase.execSQL("DELETE FROM game_sessions")
        val asked = playCategoryGame("Work & money", work, wrong = 5)
        assertEquals(10, asked.size)
        val missed = asked.take(5)
        assertEquals(10, playCategoryGame("Your mistakes", missed, wrong = 0, below = false).size)
    }

    /** With the media volume at zero, the sound button of an answer's card says the sound is muted, and Ok closes that. */
    @Test
    fun theMutedSoundMessageCloses() {
        val app = RuntimeEnvironment.getApplication()
        app.getSystemService(AudioManager::class.java)!!.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
        SettingsManager.setPremium(true)
        val games = ComposeScreen.launch(GamesActivity::class.java, Intent(app, GamesActivity::class.java))
        ComposeScreen.swipeUp(games)
        ComposeScreen.click(games, "Emotions")
        val quiz = ComposeScreen.follow(games, QuizFlowActivity::class.java)
        var options = emptyList<Pair<String, SemanticsNode>>()
        ComposeScreen.settle { ComposeScreen.layout(quiz); options = ComposeScreen.textButtons(quiz); options.isNotEmpty() }
        ComposeScreen.click(options.first().second)
        ComposeScreen.settle { ComposeScreen.layout(quiz); "🔊" in ComposeScreen.texts(quiz) }
        ComposeScreen.click(quiz, "🔊")
        val muted = app.getString(R.string.sound_muted_message)
        ComposeScreen.settle { muted in ComposeScreen.texts(quiz) }
        assertTrue(ComposeScreen.texts(quiz).toString(), muted in ComposeScreen.texts(quiz))
        ComposeScreen.click(quiz, app.getString(R.string.ok))
        ComposeScreen.settle { muted !in ComposeScreen.texts(quiz) }
        assertFalse(ComposeScreen.texts(quiz).toString(), muted in ComposeScreen.texts(quiz))
    }

    /**
     * Opens the game of [category] on the games screen ([below] the challenges and the history games) as a premium user
     * and [play]s it.
     */
    private fun playCategoryGame(category: String, quotes: List<String>, wrong: Int = 1, below: Boolean = true): List<String> {
        SettingsManager.setPremium(true)
        val games = ComposeScreen.launch(GamesActivity::class.java, Intent(RuntimeEnvironment.getApplication(), GamesActivity::class.java))
        if (below) ComposeScreen.swipeUp(games)
        ComposeScreen.click(games, category)
        return play(ComposeScreen.follow(games, QuizFlowActivity::class.java), quotes, wrong)
    }

    /**
     * Answers each question of [quiz] (three options) with its option of [quotes], the one naming the quote its question
     * names (or fills its gap), the first [wrong] with another's, each answer shown right (those wrong), and finishes:
     * gives the quote of [quotes] each question asked.
     */
    private fun play(quiz: Activity, quotes: List<String>, wrong: Int): List<String> {
        val app = RuntimeEnvironment.getApplication()
        val correct = app.getString(R.string.quiz_answer_correct)
        val wrongShown = app.getString(R.string.quiz_answer_wrong)
        val asked = mutableListOf<String>()
        while (asked.size < 20) {
            var options = emptyList<Pair<String, SemanticsNode>>()
            ComposeScreen.settle { ComposeScreen.layout(quiz); options = ComposeScreen.textButtons(quiz); options.isNotEmpty() }
            assertEquals(options.toString(), 3, options.size)
            val question = ComposeScreen.texts(quiz) - options.map { it.first }.toSet()
            fun named(text: String) = quotes.firstOrNull { q ->
                isDefaultQuoteOption(text, listOf(q)) && question.any { isDefaultQuoteOption(it.replace(Regex("_+"), text), listOf(q)) }
            }
            // a wrong word can fill the gap into a shorter quote's part too ("Man is the child" holds "The child"):
            // the answer names the longest
            val answer = options.filter { named(it.first) != null }.maxBy { named(it.first)!!.length }
            ComposeScreen.click(if (asked.size < wrong) (options - answer).first().second else answer.second)
            val shown = if (asked.size < wrong) wrongShown else correct
            asked += named(answer.first)!!
            ComposeScreen.settle { ComposeScreen.layout(quiz); shown in ComposeScreen.texts(quiz) }
            assertTrue(ComposeScreen.texts(quiz).toString(), shown in ComposeScreen.texts(quiz))
            if (app.getString(R.string.quiz_finish) in ComposeScreen.texts(quiz)) break
            ComposeScreen.click(quiz, app.getString(R.string.quiz_next))
            ComposeScreen.settle { ComposeScreen.layout(quiz); shown !in ComposeScreen.texts(quiz) }
        }
        val result = "${asked.size - wrong}/${asked.size}"
        ComposeScreen.click(quiz, app.getString(R.string.quiz_finish))
        ComposeScreen.settle { ComposeScreen.layout(quiz); result in ComposeScreen.texts(quiz) }
        assertTrue(ComposeScreen.texts(quiz).toString(), result in ComposeScreen.texts(quiz))
        return asked
    }
}
