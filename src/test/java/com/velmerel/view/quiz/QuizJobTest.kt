package com.velmerel.view.quiz

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsNode
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.SettingsManager
import com.velmerel.motivation.R
import com.velmerel.view.quotes.DEFAULT_QUOTES
import org.junit.Assert.assertEquals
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

    /**
     * A premium user opens a category game on the games screen (as the stats screen opens it) and plays it to its result:
     * each question offers two other quotes' options beside its own, and the first one, answered with another's, counts as
     * wrong (the catalogue holds no emotions quotes, so the game asks the default ones).
     */
    @Test
    fun playACategoryGame() {
        assertTrue(playCategoryGame("Emotions", DEFAULT_QUOTES) > 1)
    }

    /** The "Work & money" game asks ten of the catalogue's work quotes, each with two other work quotes' options. */
    @Test
    fun aCategoryGameAsksItsCategorysQuotes() {
        val work = listOf(
            "Pleasure in the job puts perfection in the work", "Well begun is half done", "Genius is one percent",
            "Work is love made visible", "The reward of a thing", "achieved without enthusiasm", "best prize that",
            "Labor disgraces no man", "Absence of occupation", "To business that we love", "physics pain",
            "a night's repose", "by sudden flight", "the grand cure", "waste one hour", "off till tomorrow", "never to be idle",
            "Many hands make", "search for pearls", "the snail reached", "require new clothes", "Neither a borrower",
            "money in thy purse", "superior of capital", "The busy bee", "a lovely face", "us mortals without",
            "burial of a living", "it fascinates me", "you divide it",
        )
        assertEquals(10, playCategoryGame("Work & money", work))
    }

    /** After a read of the feed (eleven quotes), "Your history" asks ten of the quotes read, each with two others. */
    @Test
    fun yourHistoryAsksTheQuotesRead() {
        val read = readTheFeed()
        assertEquals(10, playCategoryGame("Your history", read, below = false))
    }

    /**
     * Opens the game of [category] on the games screen ([below] the challenges and the history games) as a premium user
     * and answers each question (three options) with its option of [quotes], the one naming the quote its question names
     * (or fills its gap), the first with another's, each answer shown right (the first wrong), and finishes: gives the
     * number of questions, one fewer right.
     */
    private fun playCategoryGame(category: String, quotes: List<String>, below: Boolean = true): Int {
        val app = RuntimeEnvironment.getApplication()
        SettingsManager.setPremium(true)
        val games = ComposeScreen.launch(GamesActivity::class.java, Intent(app, GamesActivity::class.java))
        if (below) ComposeScreen.swipeUp(games)
        ComposeScreen.click(games, category)
        val quiz = ComposeScreen.follow(games, QuizFlowActivity::class.java)
        val correct = app.getString(R.string.quiz_answer_correct)
        val wrong = app.getString(R.string.quiz_answer_wrong)
        var pages = 0
        while (pages < 20) {
            var options = emptyList<Pair<String, SemanticsNode>>()
            ComposeScreen.settle { ComposeScreen.layout(quiz); options = ComposeScreen.textButtons(quiz); options.isNotEmpty() }
            assertEquals(options.toString(), 3, options.size)
            val asked = ComposeScreen.texts(quiz) - options.map { it.first }.toSet()
            val (own, others) = options.partition { (text, _) ->
                quotes.any { q ->
                    isDefaultQuoteOption(text, listOf(q)) && asked.any { isDefaultQuoteOption(it.replace(Regex("_+"), text), listOf(q)) }
                }
            }
            ComposeScreen.click(if (pages == 0) others.first().second else own.single().second)
            val shown = if (pages == 0) wrong else correct
            ComposeScreen.settle { ComposeScreen.layout(quiz); shown in ComposeScreen.texts(quiz) }
            assertTrue(ComposeScreen.texts(quiz).toString(), shown in ComposeScreen.texts(quiz))
            pages++
            if (app.getString(R.string.quiz_finish) in ComposeScreen.texts(quiz)) break
            ComposeScreen.click(quiz, app.getString(R.string.quiz_next))
            ComposeScreen.settle { ComposeScreen.layout(quiz); shown !in ComposeScreen.texts(quiz) }
        }
        ComposeScreen.click(quiz, app.getString(R.string.quiz_finish))
        ComposeScreen.settle { ComposeScreen.layout(quiz); "${pages - 1}/$pages" in ComposeScreen.texts(quiz) }
        assertTrue(ComposeScreen.texts(quiz).toString(), "${pages - 1}/$pages" in ComposeScreen.texts(quiz))
        return pages
    }
}
