package com.velmerel.view.topics.minimian

import android.content.Intent
import android.media.MediaPlayer
import androidx.lifecycle.ViewModelProvider
import app.evnonix.EvnoNixViewModel
import app.util.IntentExtras
import backend.BackendServer
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.SettingsManager
import com.velmerel.view.search.QuotesSearchActivity
import java.io.File
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class ListenInFeedTest {

    @Test
    fun theFeedsSoundButtonPlaysTheQuotesVoice() {
        val backend = BackendServer(0).start()
        System.setProperty("app.api.base_url", backend.baseUrl())
        // the device plays what it is given, for a minute (Robolectric's media player knows no media until told)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        var player: MediaPlayer? = null
        ShadowMediaPlayer.setCreateListener { created, _ -> player = created }
        SettingsManager.setPremium(true) // AI voices are for premium users
        val app = RuntimeEnvironment.getApplication()
        val search = ComposeScreen.launch(QuotesSearchActivity::class.java,
            Intent(app, QuotesSearchActivity::class.java).putExtra(IntentExtras.SEARCH_TEXT, "Franklin"))
        ComposeScreen.settle { ComposeScreen.layout(search); ComposeScreen.texts(search).any { "Well done is better" in it } }
        ComposeScreen.clickText(search, "Well done is better")
        val feed = ComposeScreen.follow(search, EvnoNixActivity::class.java)
        val pages = ViewModelProvider(feed)[EvnoNixViewModel::class.java].getStateFlow()
        ComposeScreen.settle { ComposeScreen.layout(feed); pages.value.quotes.isNotEmpty() }

        // the page, then its buttons: favourite, share, sound, copy, more
        ComposeScreen.click(ComposeScreen.iconButtons(feed)[3])
        val voices = File(app.filesDir, "voices/${SettingsManager.getSelectedAiVoice()}")
        ComposeScreen.settle { voices.list().orEmpty().isNotEmpty() }

        // the quote's voice came from the backend, is kept on the device and played without an error
        assertTrue(voices.list().orEmpty().isNotEmpty())
        assertNull(ShadowToast.getTextOfLatestToast())
        assertTrue(player!!.isPlaying)
        backend.stop()
    }
}
