package com.velmerel.view.menu.more

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.FavoriteQuoteManager
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import practice.PracticeType
import practice.PracticeViewModel

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class PracticeJobTest {

    @Test
    fun practiceAndKeepAQuote() {
        val app = RuntimeEnvironment.getApplication()
        // as the practice deep link opens it
        val practice = ComposeScreen.launch(
            PracticeActivity::class.java,
            Intent(app, PracticeActivity::class.java).putExtra("practice_type", PracticeType.Regular)
        )
        val state = ViewModelProvider(practice)[PracticeViewModel::class.java].getUiState()
        ComposeScreen.settle { ComposeScreen.layout(practice); state.value.current != null }
        val shown = state.value.current!!.quote
        val firstWords = shown.quote.substringBefore(",").substringBefore(" @")
        assertTrue(ComposeScreen.texts(practice).toString(), ComposeScreen.texts(practice).any { firstWords in it })

        // the heart above the share button
        ComposeScreen.click(ComposeScreen.iconButtons(practice).first())
        ComposeScreen.settle { FavoriteQuoteManager.isFavorite(shown) }

        assertTrue(FavoriteQuoteManager.isFavorite(shown))
    }
}
