package com.velmerel.view.menu.more

import android.content.Intent
import android.speech.tts.TextToSpeech
import androidx.lifecycle.ViewModelProvider
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.SettingsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowTextToSpeech
import practice.PracticeType
import practice.PracticeViewModel

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class ListenToQuoteTest {

    @Test
    fun practiceReadsTheQuotesAloud() {
        // the device's speech engine reports ready to the app's TextToSpeech (Robolectric leaves that to the test)
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        val app = RuntimeEnvironment.getApplication()
        val practice = ComposeScreen.launch(
            PracticeActivity::class.java,
            Intent(app, PracticeActivity::class.java).putExtra("practice_type", PracticeType.Regular)
        )
        val state = ViewModelProvider(practice)[PracticeViewModel::class.java].getUiState()
        ComposeScreen.settle { ComposeScreen.layout(practice); state.value.current != null }

        // the sound button, left of the settings in the bottom row
        ComposeScreen.click(ComposeScreen.iconButtons(practice)[2])
        assertTrue(SettingsManager.isPracticeSound())
        // the next quote comes after ten seconds and is read aloud; the progress bar steps on Compose's
        // delay, which runs on the real clock, not the looper's: each settle lasts 1 s or more of it
        repeat(20) { ComposeScreen.settle { tts.lastSpokenText != null } }

        assertEquals(state.value.current!!.quote.toShareFormat(), tts.lastSpokenText)
    }
}
