/*
 * Drives the reframe thoughts screen against a local BackendServer. openPrompts points the API
 * base URL at the server, opens the feed and turns on premium. It also wraps remote config so that
 * assistant_enabled reads true, then reaches the screen through the topics screen and dismisses
 * its first dialog with Ok. reframeTheThought sends a long thought and waits for the screen to
 * finish. The three tests check, in turn: the stored prompt and new affirmation; the short-prompt
 * message followed by the backend-failure sheet; and that going back from the prompts returns to
 * the welcome-back sheet.
 */
package com.velmerel.view.reframe

import android.app.Activity
import android.content.Intent
import app.remoteconfig.RemoteConfigProvider
import app.remoteconfig.RemoteConfigSource
import backend.BackendServer
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.ReframePromptStore
import com.velmerel.managers.RemoteConfigHelper
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.assistant.AssistantManager
import com.velmerel.motivation.R
import com.velmerel.view.quotes.openFeed
import com.velmerel.view.quotes.openTopics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class ReframeThoughtsActivityTest {

    private val thought = "I always fail at everything I try and nobody cares about me"

    /**
     * A premium user (reframing is a premium feature), the assistant switched on as a fetched config would,
     * taps the reframe-thoughts topic on the topics screen that the feed opens and reads its information.
     */
    private fun openPrompts(backend: BackendServer): Activity {
        System.setProperty("app.api.base_url", backend.baseUrl())
        val home = openFeed()
        SettingsManager.setPremium(true) // after the feed's start, which reads the store's answer: unpaid
        val firebase = RemoteConfigProvider(FirebaseRemoteConfig.getInstance())
        // Delegating by firebase keeps every other remote config answer unchanged. getBoolean
        // returns true for assistant_enabled and otherwise falls through to Firebase's value.
        RemoteConfigHelper.setRemoteConfigService(object : RemoteConfigSource by firebase {
            override fun getBoolean(key: String) = key == "assistant_enabled" || firebase.getBoolean(key)
        })
        val (topics, _) = openTopics(home)
        ComposeScreen.swipeUp(topics) // it stands below the first screenful
        ComposeScreen.click(topics, "Reframe thoughts")
        val activity = ComposeScreen.follow(topics, ReframeThoughtsActivity::class.java)
        ComposeScreen.click(activity, "Ok")
        return activity
    }

    /** The prompts opened with a working backend, and [thought] sent: the screen finishes once it is reframed. */
    private fun reframeTheThought(): Activity {
        val activity = openPrompts(BackendServer(0).start())
        ComposeScreen.type(activity, thought)
        ComposeScreen.click(activity, "Action continue")
        ComposeScreen.settle { activity.isFinishing }
        return activity
    }

    @Test
    fun reframeNegativeThought() {
        val activity = reframeTheThought()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(listOf(thought), ReframePromptStore.loadUserPrompts().map { it.prompt })
        assertEquals("It always seems impossible until it's done.", AssistantManager.allAffirmations.last().quote)
    }

    @Test
    fun tooShortThoughtThenBackendFailureShowsErrorDialog() {
        val backend = BackendServer(0).start()
        val activity = openPrompts(backend)
        ComposeScreen.type(activity, "I am sad")
        // The short thought is refused while the backend is still running. The check follows the
        // click with no settle in between.
        ComposeScreen.click(activity, "Action continue")
        assertTrue(ComposeScreen.texts(activity).contains("Reframe short prompt"))

        // With the server stopped, the next send must show the alert sheet, keep the screen open
        // and leave allAffirmations empty.
        backend.stop()
        ComposeScreen.type(activity, thought)
        ComposeScreen.click(activity, "Action continue")
        ComposeScreen.settle { ComposeScreen.texts(activity).contains("Reframing thoughts alert sheet") }

        assertTrue(ComposeScreen.texts(activity).contains("Reframing thoughts alert sheet"))
        assertFalse(activity.isFinishing)
        assertTrue(AssistantManager.allAffirmations.isEmpty())
    }

    @Test
    fun backFromNewThoughtsReturnsToTheWelcomeBack() {
        val first = reframeTheThought()

        // with affirmations waiting, the next visit opens on the welcome-back sheet
        val activity = ComposeScreen.launch(ReframeThoughtsActivity::class.java, Intent(first, ReframeThoughtsActivity::class.java))
        val newOnes = activity.getString(R.string.reframe_thoughts_quotes_new_affirmation)
        ComposeScreen.settle { newOnes in ComposeScreen.texts(activity) }
        ComposeScreen.click(activity, newOnes)
        val prompts = activity.getString(R.string.reframe_prompts_title)
        ComposeScreen.settle { prompts in ComposeScreen.texts(activity) }
        ComposeScreen.click(activity, "Close") // the prompts screen's back
        ComposeScreen.settle { newOnes in ComposeScreen.texts(activity) }

        // Back from the prompts stays inside the same activity: it neither finishes nor loses the
        // welcome-back sheet.
        assertFalse(activity.isFinishing)
        assertTrue(ComposeScreen.texts(activity).toString(), newOnes in ComposeScreen.texts(activity))
    }
}
