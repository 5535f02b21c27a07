package com.velmerel.view.quiz

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsNode
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.SettingsManager
import com.velmerel.motivation.R
import com.velmerel.view.quotes.DEFAULT_QUOTES
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Whether a quiz option is one of the default category's quotes (the feed's) or a word of theirs: the quizzes, the level
 * test and the challenges ask those quotes, and take their other options elsewhere.
 */
fun isDefaultQuoteOption(text: String) =
    DEFAULT_QUOTES.any { it in text || Regex("\\b${Regex.escape(text)}\\b", RegexOption.IGNORE_CASE) in it }

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class QuizJobTest {

    /**
     * A premium user opens a category game on the games screen (as the stats screen opens it) and plays it to its result:
     * each question offers other quotes' options beside its own, and the first one, answered with another's, counts as wrong.
     */
    @Test
    fun playACategoryGame() {
        val app = RuntimeEnvironment.getApplication()
        SettingsManager.setPremium(true)
        val games = ComposeScreen.launch(GamesActivity::class.java, Intent(app, GamesActivity::class.java))
        ComposeScreen.swipeUp(games) // below the challenges and the history games
        ComposeScreen.click(games, "Emotions")
        val quiz = ComposeScreen.follow(games, QuizFlowActivity::class.java)
        val correct = app.getString(R.string.quiz_answer_correct)
        val wrong = app.getString(R.string.quiz_answer_wrong)
        var pages = 0
        while (pages < 20) {
            var options = emptyList<Pair<String, SemanticsNode>>()
            ComposeScreen.settle { ComposeScreen.layout(quiz); options = ComposeScreen.textButtons(quiz); options.isNotEmpty() }
            assertTrue(options.toString(), options.size > 1)
            val (own, others) = options.partition { (text, _) -> isDefaultQuoteOption(text) }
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

        assertTrue(pages > 1)
        assertTrue(ComposeScreen.texts(quiz).toString(), "${pages - 1}/$pages" in ComposeScreen.texts(quiz))
    }
}
