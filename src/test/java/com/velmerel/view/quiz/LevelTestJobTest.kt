/*
 * Runs the level test from its intent and answers every question with an option drawn from the
 * default quotes. It reads the outcome from the QuizStore held by ServiceLocator. On the first
 * question it also opens and dismisses the quit dialog. It collects each fill-in-the-gap sentence,
 * with the pick written into the blank. At the end it checks a full score in the store and on
 * screen, and that the gaps come from default quotes.
 */
package com.velmerel.view.quiz

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsNode
import app.util.IntentExtras
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.ServiceLocator
import com.velmerel.motivation.R
import com.velmerel.view.quotes.DEFAULT_QUOTES
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import quiz.GameType
import quiz.QuizStore

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class LevelTestJobTest {

    /**
     * The level test as the stats screen opens it: each question shows a quote (a fill-in-the-gap one its sentence with
     * the word blanked), the options are words of the quotes; a tap on close by mistake asks first, and the test goes on.
     */
    @Test
    fun takeTheLevelTest() {
        val app = RuntimeEnvironment.getApplication()
        val test = ComposeScreen.launch(
            TestFlowActivity::class.java,
            Intent(app, TestFlowActivity::class.java).putExtra(IntentExtras.TEST_TYPE, GameType.Test)
        )
        ComposeScreen.click(test, app.getString(R.string.res_id2131887020))
        val store = ServiceLocator.getProviders()[QuizStore::class]?.value as QuizStore
        var answered = 0
        val gaps = mutableListOf<String>()
        // The loop stops when the store holds a result, and otherwise after 40 answers, so a test
        // that never finishes cannot loop forever.
        while (store.getTestResult() == null && answered < 40) {
            var options = emptyList<Pair<String, SemanticsNode>>()
            // Settle waits until answer buttons show or the result is already set; in the second
            // case the next check leaves the loop without answering.
            ComposeScreen.settle {
                ComposeScreen.layout(test)
                options = ComposeScreen.textButtons(test)
                options.isNotEmpty() || store.getTestResult() != null
            }
            if (store.getTestResult() != null) break
            // The first question only: closing must ask first, and Continue must keep this
            // question in place, because the options read above are clicked next.
            if (answered == 0) {
                ComposeScreen.click(test, "Close")
                assertTrue(ComposeScreen.texts(test).contains(app.getString(R.string.quit_quiz_title)))
                ComposeScreen.click(test, app.getString(R.string.quit_quiz_continue))
            }
            // first throws if no option matches a default quote, which fails the test here.
            val pick = options.first { (text, _) -> isDefaultQuoteOption(text) }
            // a fill-in-the-gap page shows its quote's sentence with the word blanked
            ComposeScreen.texts(test).filter { "__" in it }.forEach { gaps += it.replace(Regex("_+"), pick.first) }
            ComposeScreen.click(pick.second)
            answered++
            ComposeScreen.settle { ComposeScreen.layout(test); pick.first !in ComposeScreen.texts(test) || store.getTestResult() != null }
        }
        // Waits for the full-score line, for example 12/12 after twelve answers; the last
        // assertion checks that it showed.
        ComposeScreen.settle { ComposeScreen.layout(test); ComposeScreen.texts(test).contains("$answered/$answered") }

        val result = store.getTestResult()!!
        // Every pick is an option drawn from the default quotes, so success and total both equal
        // the answer count.
        assertEquals(answered to answered, result.success to result.total)
        assertTrue(answered > 1)
        // At least one gap page must have appeared, and each filled sentence must begin with a
        // default quote, case ignored.
        assertTrue(gaps.toString(), gaps.isNotEmpty() && gaps.all { gap -> DEFAULT_QUOTES.any { gap.startsWith(it, ignoreCase = true) } })
        assertTrue(ComposeScreen.texts(test).toString(), ComposeScreen.texts(test).contains("$answered/$answered"))
    }
}
