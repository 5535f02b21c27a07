package com.velmerel.view.quiz

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.SettingsManager
import com.velmerel.motivation.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class QuizJobTest {

    /** A premium user opens a category game on the games screen (as the stats screen opens it) and plays it to its result. */
    @Test
    fun playACategoryGame() {
        val app = RuntimeEnvironment.getApplication()
        SettingsManager.setPremium(true)
        val games = ComposeScreen.launch(GamesActivity::class.java, Intent(app, GamesActivity::class.java))
        ComposeScreen.swipeUp(games) // below the challenges and the history games
        ComposeScreen.click(games, "Emotions")
        val quiz = ComposeScreen.follow(games, QuizFlowActivity::class.java)
        val correct = app.getString(R.string.quiz_answer_correct)
        var pages = 0
        while (pages < 20) {
            var option: androidx.compose.ui.semantics.SemanticsNode? = null
            ComposeScreen.settle {
                ComposeScreen.layout(quiz)
                option = ComposeScreen.nodes(quiz).firstOrNull {
                    SemanticsActions.OnClick in it.config && !it.config.getOrNull(SemanticsProperties.Text).isNullOrEmpty()
                }
                option != null
            }
            ComposeScreen.click(option!!)
            ComposeScreen.settle { ComposeScreen.layout(quiz); correct in ComposeScreen.texts(quiz) }
            pages++
            if (app.getString(R.string.quiz_finish) in ComposeScreen.texts(quiz)) break
            ComposeScreen.click(quiz, app.getString(R.string.quiz_next))
            ComposeScreen.settle { ComposeScreen.layout(quiz); correct !in ComposeScreen.texts(quiz) }
        }
        ComposeScreen.click(quiz, app.getString(R.string.quiz_finish))
        ComposeScreen.settle { ComposeScreen.layout(quiz); "$pages/$pages" in ComposeScreen.texts(quiz) }

        assertTrue(pages > 1)
        assertTrue(ComposeScreen.texts(quiz).toString(), "$pages/$pages" in ComposeScreen.texts(quiz))
    }
}
