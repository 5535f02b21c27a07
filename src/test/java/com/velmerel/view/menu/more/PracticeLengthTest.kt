/*
 * Changes a practice run's length through three activities. The practice starts the configuration
 * screen for a result, and that screen starts the length screen for a result. Robolectric launches
 * none of these by itself, so the test takes each started intent from the shadow and launches it
 * by hand. It hands each result back with receiveResult before the caller goes on. At the end it
 * waits for the practice's view-model state to switch to the expert type with a quote showing.
 */
package com.velmerel.view.menu.more

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.view.menu.more.practice.PracticeConfigurationActivity
import com.velmerel.view.menu.more.practice.PracticeLengthActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import practice.PracticeType
import practice.PracticeViewModel

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class PracticeLengthTest {

    @Test
    fun aLengthChosenInThePracticeSettingsStartsARunOfThatLength() {
        // Launched with no practice_type extra; the assertion below expects this default launch to
        // be a quick run.
        val practice = ComposeScreen.launch(PracticeActivity::class.java)
        val state = ViewModelProvider(practice)[PracticeViewModel::class.java].getUiState()
        ComposeScreen.settle { ComposeScreen.layout(practice); state.value.current != null }
        assertEquals(PracticeType.Quick, state.value.type)

        // the settings button at the bottom right, then the switch to customize and the length row
        ComposeScreen.click(ComposeScreen.iconButtons(practice).last())
        // The intent is kept because receiveResult must later be matched against the same request.
        val settingsRequest = shadowOf(practice).nextStartedActivityForResult.intent
        val settings = ComposeScreen.launch(PracticeConfigurationActivity::class.java, settingsRequest)
        ComposeScreen.clickAfter(settings, "Customize practice")
        ComposeScreen.clickText(settings, "Practice length")
        val lengthRequest = shadowOf(settings).nextStartedActivityForResult.intent
        val length = ComposeScreen.launch(PracticeLengthActivity::class.java, lengthRequest)
        ComposeScreen.clickText(length, "Practice length expert")
        // Leaving the length screen with back sets the result that the next line copies into the
        // settings screen.
        length.onBackPressedDispatcher.onBackPressed()
        // The chosen length reaches the settings screen only through this call; without it the
        // settings would act on the old length.
        shadowOf(settings).receiveResult(lengthRequest, shadowOf(length).resultCode, shadowOf(length).resultIntent)
        ComposeScreen.settle()
        settings.onBackPressedDispatcher.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)

        // back in the practice, the changed settings start a new run of the chosen length
        shadowOf(practice).receiveResult(settingsRequest, shadowOf(settings).resultCode, shadowOf(settings).resultIntent)
        // The wait checks both the new type and a loaded quote, so the assertion runs on a run
        // that has started.
        ComposeScreen.settle { state.value.type == PracticeType.Expert && state.value.current != null }
        assertEquals(PracticeType.Expert, state.value.type)
    }
}
