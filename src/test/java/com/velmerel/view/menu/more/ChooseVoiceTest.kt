package com.velmerel.view.menu.more

import android.content.Intent
import android.media.MediaPlayer
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.RemoteConfigHelper
import com.velmerel.managers.SettingsManager
import com.velmerel.view.menu.MainMenuActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class ChooseVoiceTest {

    /** Opens the menu's Voices and taps Camille's preview. */
    private fun playCamillesPreview(): MainMenuActivity {
        // the device plays the voices' previews, each a minute long (Robolectric's media player knows no media until told)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val app = RuntimeEnvironment.getApplication()
        ComposeScreen.settle { RemoteConfigHelper.getString("profile_config_android").isNotEmpty() }
        val menu = ComposeScreen.launch(MainMenuActivity::class.java, Intent(app, MainMenuActivity::class.java))
        ComposeScreen.settle { "Voices" in ComposeScreen.texts(menu) }

        ComposeScreen.click(menu, "Voices")
        ComposeScreen.click(menu, "Camille")
        return menu
    }

    @Test
    fun chooseTheVoiceThatReadsTheQuotes() {
        val menu = playCamillesPreview()
        ComposeScreen.layout(menu)

        // the preview plays, and the feed's voice is the one chosen
        assertTrue(ComposeScreen.texts(menu).toString(), "Pause" in ComposeScreen.texts(menu))
        assertEquals("tjaf42xLLWP9idK3u0Vt", SettingsManager.getSelectedAiVoice())
    }

    @Test
    fun leavingTheVoicesByTheSystemBackStopsThePreview() {
        val players = mutableListOf<Pair<MediaPlayer, ShadowMediaPlayer>>()
        ShadowMediaPlayer.setCreateListener { player, shadow -> players += player to shadow }
        val menu = playCamillesPreview()
        assertTrue(players.toString(), players.any { it.second.state == ShadowMediaPlayer.State.STARTED })

        // the user leaves the voices with the system back gesture while the minute-long preview plays
        menu.onBackPressedDispatcher.onBackPressed()
        ComposeScreen.settle()

        // the preview does not go on playing behind the menu
        assertFalse(players.map { it.second.state }.toString(), players.any { it.second.state == ShadowMediaPlayer.State.STARTED })
    }
}
