/*
 * Drives the menu's Mute words section through Compose. It opens the add dialog, tries a word that
 * is too short and then a valid one. After each try it checks what MutedManager holds.
 */
package muted

import android.content.Intent
import app.menu.AppType
import app.util.IntentExtras
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.muted.MutedManager
import com.velmerel.view.menu.MainMenuActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class MuteWordsTest {

    @Test
    fun muteWordTooShortThenValid() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainMenuActivity::class.java)
            .putExtra(IntentExtras.SECTION, AppType.MuteWords.name)
        val menu = Robolectric.buildActivity(MainMenuActivity::class.java, intent).setup().get()
        // Waits until "Add" is on screen before clicking it.
        ComposeScreen.settle { ComposeScreen.texts(menu).contains("Add") }
        ComposeScreen.click(menu, "Add")

        // a two-letter word is refused with the length message
        ComposeScreen.type(menu, "ox")
        ComposeScreen.click(menu, "Add mute")
        ComposeScreen.settle { ComposeScreen.texts(menu).any { it.startsWith("Add mute length error") } }
        assertTrue(ComposeScreen.texts(menu).toString(), ComposeScreen.texts(menu).any { it.startsWith("Add mute length error") })
        // The refused word is not stored, so the muted list is still empty.
        assertEquals(emptyList<String>(), MutedManager.getMutedWords())

        ComposeScreen.type(menu, "hate")
        ComposeScreen.click(menu, "Add mute")
        // Waits on the manager's list rather than the screen, because the check is that the word
        // is stored.
        ComposeScreen.settle { MutedManager.getMutedWords().isNotEmpty() }
        // Only "hate" is stored; the earlier "ox" never reached the list.
        assertEquals(listOf("hate"), MutedManager.getMutedWords())
    }
}
