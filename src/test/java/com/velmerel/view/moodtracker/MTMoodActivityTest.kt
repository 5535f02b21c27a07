package com.velmerel.view.moodtracker

import android.app.Activity
import android.content.Intent
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.FeedManager
import com.velmerel.managers.MoodCategoryManager
import com.velmerel.managers.MoodManager
import com.velmerel.managers.MoodRepository
import com.velmerel.view.quotes.openFeed
import com.velmerel.view.quotes.openTopics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The general mood category's quotes as content.db ships them. */
private val MOOD_QUOTES = listOf(
    "There is nothing either good or bad", "Our life is what our thoughts", "Very little is needed",
    "Hope is the thing with feathers", "Happiness depends upon ourselves",
)

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class MTMoodActivityTest {

    @Test
    fun trackMoodWithItsReasons() {
        // the mood topic on the topics screen that the feed opens leads to the mood check
        val home = openFeed()
        val (topics, request) = openTopics(home)
        ComposeScreen.swipeUp(topics) // it stands below the first screenful
        ComposeScreen.click(topics, "Mood")
        val activity = ComposeScreen.follow(topics, MTMoodActivity::class.java)

        ComposeScreen.click(activity, "Bad")
        ComposeScreen.click(activity, "Confirm")
        ComposeScreen.click(activity, "Health")
        ComposeScreen.click(activity, "Work")
        ComposeScreen.click(activity, "Continue")
        ComposeScreen.settle { activity.isFinishing }

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val saved = MoodManager.getCurrentUser()!!
        assertEquals("Bad", saved.mood)
        assertEquals(listOf("Health", "Work"), saved.reasons)

        // the check done, the topics screen hands the mood category to the feed, which shows it
        shadowOf(topics).receiveResult(activity.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        ComposeScreen.settle { topics.isFinishing }
        shadowOf(home).receiveResult(request, shadowOf(topics).resultCode, shadowOf(topics).resultIntent)
        val mood = MoodCategoryManager.getMoodCategory(home).name
        ComposeScreen.settle { FeedManager.state.value.categoryName == mood }
        assertEquals(mood, FeedManager.state.value.categoryName)
        // its quotes are the general mood category's (mood-general in content.db), no mood or reason having its own
        val pages = { FeedManager.state.value.quotePageState.map { it.quote.quote } }
        val moodPages = { pages().isNotEmpty() && pages().all { q -> MOOD_QUOTES.any { q.startsWith(it) } } }
        ComposeScreen.settle(moodPages)
        assertTrue(pages().toString(), moodPages())
    }

    @Test
    fun closeTheReasonsOfAMoodPickedInThePopup() {
        // a mood picked in the popup opens the check at its reasons, with a close icon
        val app = RuntimeEnvironment.getApplication()
        val mood = MoodRepository.getMoods(app).first()
        val activity = ComposeScreen.launch(
            MTMoodActivity::class.java,
            Intent(app, MTMoodActivity::class.java).putExtra("type", MoodScreen.PopupScreen(mood))
        )
        ComposeScreen.click(activity, "Close")
        ComposeScreen.settle { activity.isFinishing }

        assertTrue(ComposeScreen.texts(activity).toString(), activity.isFinishing)
    }

    @Test
    fun continueWithNoReasonPickedNeitherSavesNorCloses() {
        // Continue, hidden while no reason is picked, keeps the check open and saves no mood when tapped
        val app = RuntimeEnvironment.getApplication()
        val mood = MoodRepository.getMoods(app).first()
        val activity = ComposeScreen.launch(
            MTMoodActivity::class.java,
            Intent(app, MTMoodActivity::class.java).putExtra("type", MoodScreen.PopupScreen(mood))
        )
        ComposeScreen.click(activity, "Continue")

        assertFalse(activity.isFinishing)
        assertNull(MoodManager.getCurrentUser())
        assertTrue(ComposeScreen.texts(activity).toString(), "Continue" in ComposeScreen.texts(activity))
    }
}
