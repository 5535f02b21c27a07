package com.velmerel.view.quiz

import android.app.Activity
import android.content.Intent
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
