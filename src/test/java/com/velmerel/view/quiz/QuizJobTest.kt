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
    quotes.any { it in text || Regex("\\b${Regex.escape(text)}\\b", RegexOption.IGNORE_CASE) in it }

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class QuizJobTest {

    /**
     * A premium user opens a category game on the games screen (as the stats screen opens it) and plays it to its result:
     * each question offers other quotes' options beside its own, and the first one, answered with another's, counts as wrong
     * (the catalogue holds no emotions quotes, so the game asks the default ones).
     */
    @Test
    fun playACategoryGame() {
        val app = RuntimeEnvironment.getApplication()
        val (quiz, pages) = playCategoryGame("Emotions", DEFAULT_QUOTES, firstWrong = true)
        ComposeScreen.click(quiz, app.getString(R.string.quiz_finish))
        ComposeScreen.settle { ComposeScreen.layout(quiz); "${pages - 1}/$pages" in ComposeScreen.texts(quiz) }

        assertTrue(pages > 1)
        assertTrue(ComposeScreen.texts(quiz).toString(), "${pages - 1}/$pages" in ComposeScreen.texts(quiz))
    }

    /** The "Work & money" game asks the catalogue's work quotes, each once, and no other quote. */
    @Test
    fun aCategoryGameAsksItsCategorysQuotes() {
        val work = listOf("Pleasure in the job puts perfection in the work", "Well begun is half done", "Genius is one percent")
        assertEquals(work.size, playCategoryGame("Work & money", work, firstWrong = false).second)
    }

    /**
     * Opens the game of [category] on the games screen as a premium user and answers each question with its option of
     * [quotes] (the first, when [firstWrong], with another's), each answer shown right (or wrong); gives the game and the
     * number of its questions.
     */
    private fun playCategoryGame(category: String, quotes: List<String>, firstWrong: Boolean): Pair<QuizFlowActivity, Int> {
        val app = RuntimeEnvironment.getApplication()
        SettingsManager.setPremium(true)
        val games = ComposeScreen.launch(GamesActivity::class.java, Intent(app, GamesActivity::class.java))
        ComposeScreen.swipeUp(games) // below the challenges and the history games
        ComposeScreen.click(games, category)
        val quiz = ComposeScreen.follow(games, QuizFlowActivity::class.java)
        val correct = app.getString(R.string.quiz_answer_correct)
        val wrong = app.getString(R.string.quiz_answer_wrong)
        var pages = 0
        while (pages < 20) {
            var options = emptyList<Pair<String, SemanticsNode>>()
            ComposeScreen.settle { ComposeScreen.layout(quiz); options = ComposeScreen.textButtons(quiz); options.isNotEmpty() }
            assertTrue(options.toString(), !firstWrong || options.size > 1)
            val (own, others) = options.partition { (text, _) -> isDefaultQuoteOption(text, quotes) }
            ComposeScreen.click(if (pages == 0 && firstWrong) others.first().second else own.single().second)
            val shown = if (pages == 0 && firstWrong) wrong else correct
            ComposeScreen.settle { ComposeScreen.layout(quiz); shown in ComposeScreen.texts(quiz) }
            assertTrue(ComposeScreen.texts(quiz).toString(), shown in ComposeScreen.texts(quiz))
            pages++
            if (app.getString(R.string.quiz_finish) in ComposeScreen.texts(quiz)) break
            ComposeScreen.click(quiz, app.getString(R.string.quiz_next))
            ComposeScreen.settle { ComposeScreen.layout(quiz); shown !in ComposeScreen.texts(quiz) }
        }
        return quiz to pages
    }
}
