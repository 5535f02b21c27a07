/*
 * Runs one conversation through a local BackendServer. A typed message is sent and the reply is
 * shown. Then, with the stored daily count raised to 4, a further send leads to the paywall. The
 * server URL goes into a system property before each test and the server is stopped after it, so
 * the chat talks only to this backend.
 */
package com.velmerel.view.chat

import android.content.Intent
import app.common.util.appPreferences
import app.util.IntentExtras
import backend.BackendServer
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class ChatJobTest {
    private val backend = BackendServer(0).start()

    @Before
    fun pointAtBackend() {
        System.setProperty("app.api.base_url", backend.baseUrl())
    }

    @After
    fun stopBackend() = backend.stop()

    @Test
    fun askTheAssistant() {
        val app = RuntimeEnvironment.getApplication()
        // as the home screen opens the chat
        val chat = ComposeScreen.launch(
            BibleChatActivity::class.java,
            Intent(app, BibleChatActivity::class.java).putExtra(IntentExtras.ORIGIN, "Main Screen")
        )
        // The full expected reply, which quotes the message typed below, so finding it also shows
        // the message's text was used for the answer.
        val answer = "You wrote: I feel stuck at work. Take one small step with it today."
        ComposeScreen.settle { ComposeScreen.layout(chat); "What is on your mind today?" in ComposeScreen.texts(chat) }

        ComposeScreen.type(chat, "I feel stuck at work")
        ComposeScreen.click(chat, "Send")
        // The reply arrives after the send returns, so layout is repeated until the answer text
        // shows.
        ComposeScreen.settle { ComposeScreen.layout(chat); answer in ComposeScreen.texts(chat) }

        val texts = ComposeScreen.texts(chat)
        assertTrue(texts.toString(), "I feel stuck at work" in texts)
        assertTrue(texts.toString(), answer in texts)

        // past the day's free chats, a non-premium user is offered the paywall
        app.appPreferences.edit().putInt("bible_chat_count", 4).apply()
        ComposeScreen.type(chat, "And now?")
        ComposeScreen.click(chat, "Send")
        ComposeScreen.click(chat, "Unlock unlimited chat")
        // Waits until an activity has been queued to start. nextStartedActivity below reads it and
        // removes it from the queue.
        ComposeScreen.settle { shadowOf(chat).peekNextStartedActivity() != null }
        // The SOURCE extra carries where the paywall was opened from; chat_limit_reached is the
        // value expected for this path.
        assertEquals("chat_limit_reached", shadowOf(chat).nextStartedActivity?.getStringExtra(IntentExtras.SOURCE))
    }
}
