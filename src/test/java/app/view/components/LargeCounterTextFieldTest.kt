/*
 * Hosts LargeCounterTextField in a bare ComponentActivity with two characters against a limit of
 * three. It checks that the screen shows both the 2/3 counter and the minimum-characters hint.
 */
package app.view.components

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.theme.AppTheme
import com.velmerel.ComposeScreen
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LargeCounterTextFieldTest {

    @Test
    fun theCounterAndTheMinimumHintShow() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            AppTheme {
                // The text lives in remembered state that onValueChange writes back, so the field
                // behaves as a hoisted one would.
                var text by remember { mutableStateOf("ab") }
                LargeCounterTextField(
                    value = text,
                    onValueChange = { text = it },
                    maxLength = 3,
                    hint = HintType.MinCharactersHint(3),
                    autoFocus = false,
                )
            }
        }
        ComposeScreen.settle()
        val texts = ComposeScreen.texts(activity)
        // The message argument prints every text read, so a failure shows what the screen held
        // instead.
        assertTrue(texts.toString(), texts.any { it.contains("2/3") } && texts.any { it.contains("Minimum 3 characters") })
    }
}
