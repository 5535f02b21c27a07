package com.velmerel.view.menu.more

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.FavoriteQuoteManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import practice.PracticeType
import practice.PracticeViewModel
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class PracticeJobTest {

    companion object {
        // the run's ticks (delay in a Compose effect) then wait on the main looper's clock, which the test moves
        @BeforeClass @JvmStatic
        fun delaysOnTheLooperClock() {
            System.setProperty("kotlinx.coroutines.main.delay", "true")
        }
    }

    /** The practice of [type] as its deep link opens it, once its first quote shows. */
    private fun startPractice(type: PracticeType): PracticeActivity {
        val app = RuntimeEnvironment.getApplication()
        val practice = ComposeScreen.launch(
            PracticeActivity::class.java,
            Intent(app, PracticeActivity::class.java).putExtra("practice_type", type)
        )
        val state = ViewModelProvider(practice)[PracticeViewModel::class.java].getUiState()
        ComposeScreen.settle { ComposeScreen.layout(practice); state.value.current != null }
        return practice
    }

    @Test
    fun practiceAndKeepAQuote() {
        val practice = startPractice(PracticeType.Regular)
        val state = ViewModelProvider(practice)[PracticeViewModel::class.java].getUiState()
        val shown = state.value.current!!.quote
        val firstWords = shown.quote.substringBefore(",").substringBefore(" @")
        // the screen may break the line after a clause ("stick; \nyou"), so spaces and breaks count alike
        val texts = ComposeScreen.texts(practice).map { it.replace(Regex("\\s+"), " ") }
        assertTrue(texts.toString(), texts.any { firstWords in it })

        // the heart above the share button
        ComposeScreen.click(ComposeScreen.iconButtons(practice).first())
        ComposeScreen.settle { FavoriteQuoteManager.isFavorite(shown) }

        assertTrue(FavoriteQuoteManager.isFavorite(shown))
    }

    @Test
    fun aQuickRunLeftToPlayEndsByItself() {
        val practice = startPractice(PracticeType.Quick)

        // six quotes of ten seconds each, then the finished step
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65))
        ComposeScreen.settle { practice.isFinishing }

        assertTrue(practice.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(practice).resultCode)
    }
}
