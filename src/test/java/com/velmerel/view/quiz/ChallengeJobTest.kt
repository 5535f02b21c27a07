package com.velmerel.view.quiz

import android.app.Activity
import android.content.Intent
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.FeedManager
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.SettingsManager
import com.velmerel.motivation.R
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.quotes.DEFAULT_QUOTES
import com.velmerel.view.quotes.openFeed
import com.velmerel.view.stats.StatsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The quotes a user reads in the default feed, its first page and the ten it swipes to, with any other the app counts
 * read (its read list, whose last entries may still be on their way), as [DEFAULT_QUOTES] begins them.
 */
fun readTheFeed(): List<String> {
    val home = openFeed()
    val shown = List(11) { if (it > 0) ComposeScreen.swipeUp(home); DEFAULT_QUOTES.first { q -> FeedManager.currentQuote()!!.quote.startsWith(q) } }
    return (shown + QuoteActionsManager.getReadQuotes().mapNotNull { text -> DEFAULT_QUOTES.firstOrNull { text.startsWith(it) } }).distinct()
}

/** The games screen as Stats → "Stats play games" opens it for a premium user. */
fun openGames(): Activity {
    val app = RuntimeEnvironment.getApplication()
    SettingsManager.setPremium(true)
    val stats = ComposeScreen.launch(StatsActivity::class.java, Intent(app, StatsActivity::class.java))
    ComposeScreen.click(stats, app.getString(R.string.stats_play_games))
    return ComposeScreen.follow(stats, GamesActivity::class.java)
}

/** A premium user picks the challenge titled [title] on the games screen and starts it; its options show. */
private fun startChallenge(title: Int, games: Activity): Activity {
    val app = RuntimeEnvironment.getApplication()
    ComposeScreen.click(games, app.getString(title))
    val challenge = ComposeScreen.follow(games, ChallengeFlowActivity::class.java)
    ComposeScreen.click(challenge, app.getString(R.string.start_challenge))
    ComposeScreen.settle { ComposeScreen.layout(challenge); ComposeScreen.textButtons(challenge).isNotEmpty() }
    return challenge
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class ChallengeJobTest {

    /**
     * A premium user reads the feed, then plays Sprint: it asks ten questions and more, each with three different options,
     * and when its minute runs out the result shows. Perfection then shows a word, and a wrong answer (a quote without it)
     * costs one of its three lives.
     */
    @Test
    fun playTheSprintAndPerfectionChallenges() {
        val app = RuntimeEnvironment.getApplication()
        readTheFeed()
        val games = openGames()
        val challenge = startChallenge(R.string.sprint_title, games)
        var asked = emptyList<String>()
        repeat(10) {
            var options = emptyList<String>()
            ComposeScreen.settle {
                ComposeScreen.layout(challenge)
                options = ComposeScreen.textButtons(challenge).map { o -> o.first }
                options.size == 3 && options.none { o -> o in asked }
            }
            assertEquals("question ${it + 1}: $options", 3, options.toSet().size)
            asked = options
            ComposeScreen.click(challenge, options.first())
        }

        val result = app.getString(R.string.default_result_title)
        repeat(15) { ComposeScreen.settle { ComposeScreen.layout(challenge); result in ComposeScreen.texts(challenge) } }
        assertTrue(ComposeScreen.texts(challenge).toString(), result in ComposeScreen.texts(challenge))

        val perfection = startChallenge(R.string.perfection_title, games)
        assertTrue(ComposeScreen.texts(perfection).toString(), "♥ 3" in ComposeScreen.texts(perfection))
        val options = ComposeScreen.textButtons(perfection)
        val question = ComposeScreen.texts(perfection) - options.map { it.first }.toSet()
        ComposeScreen.click(options.first { (text, _) -> question.none { Regex("\\b${Regex.escape(it)}\\b", RegexOption.IGNORE_CASE) in text } }.second)
        ComposeScreen.settle { ComposeScreen.layout(perfection); "♥ 2" in ComposeScreen.texts(perfection) }
        assertTrue(ComposeScreen.texts(perfection).toString(), "♥ 2" in ComposeScreen.texts(perfection))
    }
}

/** A class of its own, so a JVM of its own: the language it sets would carry over to other tests (the app's singletons do). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class SpanishChallengeJobTest {

    /**
     * A Spanish user (Settings → Language → Spanish) swipes the feed five times, then plays Sprint from Stats → "Stats
     * play games": each question it asks, till the last, has three different options.
     */
    @Test
    fun aSpanishUserPlaysSprintAfterFiveSwipes() {
        val app = RuntimeEnvironment.getApplication()
        val menu = ComposeScreen.launch(MainMenuActivity::class.java, ComposeScreen.settingsPage(app))
        ComposeScreen.click(menu, app.getString(R.string.language))
        ComposeScreen.click(menu, app.getString(R.string.language_spanish))
        val home = openFeed()
        repeat(5) { ComposeScreen.swipeUp(home) }
        val games = openGames() // premium after the feed, whose start checks the purchases (the stand-in answers unpaid)
        val challenge = startChallenge(R.string.sprint_title, games)

        val result = app.getString(R.string.default_result_title)
        var asked = emptyList<String>()
        var questions = 0
        while (true) {
            ComposeScreen.settle {
                ComposeScreen.layout(challenge)
                ComposeScreen.textButtons(challenge).map { it.first }.let { it.isNotEmpty() && it != asked } ||
                    result in ComposeScreen.texts(challenge)
            }
            if (result in ComposeScreen.texts(challenge)) break
            val options = ComposeScreen.textButtons(challenge)
            assertEquals("question ${++questions}: $options", 3, options.map { it.first }.toSet().size)
            asked = options.map { it.first }
            ComposeScreen.click(options.first().second)
        }
        assertTrue("$questions questions", questions >= 5)
    }
}
