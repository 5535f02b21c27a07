/*
 * Opens BibleChatActivity against a local BackendServer, types only spaces and presses Send. It
 * then checks that the screen holds nothing new and that the daily chat counter in app preferences
 * is still 0. The server starts with the test instance, its URL goes into a system property before
 * each test, and it is stopped after.
 */
package com.velmerel.view.chat

import android.content.Intent
import app.common.util.appPreferences
import backend.BackendServer
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class ChatBlankMessageTest {
    /**
     * The server is started when the test instance is built, before the Before method reads its
     * URL.
     */
    private val backend = BackendServer(0).start()

    @Before
    fun pointAtBackend() {
        // The property is set before any activity is launched in the test, so the chat is pointed
        // at this server.
        System.setProperty("app.api.base_url", backend.baseUrl())
    }

    @After
    fun stopBackend() = backend.stop()

    @Test
    fun aBlankMessageIsNotSent() {
        val app = RuntimeEnvironment.getApplication()
        val chat = ComposeScreen.launch(BibleChatActivity::class.java, Intent(app, BibleChatActivity::class.java))
        // settle repeats layout until the greeting appears, because the first screen state comes
        // in after launch.
        ComposeScreen.settle { ComposeScreen.layout(chat); "What is on your mind today?" in ComposeScreen.texts(chat) }

        ComposeScreen.type(chat, "   ")
        ComposeScreen.click(chat, "Send")
        ComposeScreen.layout(chat)

        // nothing reaches the assistant, and none of the day's free chats is used
        assertEquals(listOf("What is on your mind today?", "   ", "Send", "Close"), ComposeScreen.texts(chat))
        assertEquals(0, app.appPreferences.getInt("bible_chat_count", 0))
    }
}
