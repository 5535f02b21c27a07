package com.velmerel.view.quiz

import android.app.Activity
import android.content.Intent
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.SettingsManager
import com.velmerel.motivation.R
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.quotes.openFeed
import com.velmerel.view.stats.StatsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class ChallengeJobTest {

    /** A premium user picks the challenge titled [title] on the games screen and starts it; its options show. */
    private fun startChallenge(title: Int): Activity {
        val app = RuntimeEnvironment.getApplication()
        SettingsManager.setPremium(true)
        val games = ComposeScreen.launch(GamesActivity::class.java, Intent(app, GamesActivity::class.java))
        ComposeScreen.click(games, app.getString(title))
        val challenge = ComposeScreen.follow(games, ChallengeFlowActivity::class.java)
        ComposeScreen.click(challenge, app.getString(R.string.start_challenge))
        ComposeScreen.settle { ComposeScreen.layout(challenge); ComposeScreen.textButtons(challenge).isNotEmpty() }
        return challenge
    }

    /** A premium user picks the Sprint challenge on the games screen, answers, and when its minute runs out the result shows. */
    @Test
    fun playTheSprintChallenge() {
        val app = RuntimeEnvironment.getApplication()
        val challenge = startChallenge(R.string.sprint_title)
        ComposeScreen.click(ComposeScreen.textButtons(challenge).first().second)

        val result = app.getString(R.string.default_result_title)
        repeat(15) { ComposeScreen.settle { ComposeScreen.layout(challenge); result in ComposeScreen.texts(challenge) } }
        assertTrue(ComposeScreen.texts(challenge).toString(), result in ComposeScreen.texts(challenge))
    }

    /** A premium user picks the Perfection challenge on the games screen: a wrong answer costs one of its three lives. */
    @Test
    fun loseALifeInThePerfectionChallenge() {
        val challenge = startChallenge(R.string.perfection_title)
        assertTrue(ComposeScreen.texts(challenge).toString(), "♥ 3" in ComposeScreen.texts(challenge))

        ComposeScreen.click(ComposeScreen.textButtons(challenge).first { (text, _) -> !isDefaultQuoteOption(text) }.second)
        ComposeScreen.settle { ComposeScreen.layout(challenge); "♥ 2" in ComposeScreen.texts(challenge) }
        assertTrue(ComposeScreen.texts(challenge).toString(), "♥ 2" in ComposeScreen.texts(challenge))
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
        SettingsManager.setPremium(true) // after the feed, whose start checks the purchases (the stand-in answers unpaid)
        val stats = ComposeScreen.launch(StatsActivity::class.java, Intent(app, StatsActivity::class.java))
        ComposeScreen.click(stats, app.getString(R.string.stats_play_games))
        val games = ComposeScreen.follow(stats, GamesActivity::class.java)
        ComposeScreen.click(games, app.getString(R.string.sprint_title))
        val challenge = ComposeScreen.follow(games, ChallengeFlowActivity::class.java)
        ComposeScreen.click(challenge, app.getString(R.string.start_challenge))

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
