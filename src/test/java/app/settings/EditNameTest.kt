/*
 * Drives the Settings page of MainMenuActivity through ComposeScreen. It opens the Edit name row,
 * types into the text field, and checks both the Save button's enabled state and what
 * UsernameManager has stored.
 */
package app.settings

import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.UsernameManager
import com.velmerel.motivation.R
import com.velmerel.view.menu.MainMenuActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Settings' "Edit name": a blank name can't be saved (Save stays off), a real one is stored in the profile. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class EditNameTest {

    @Test
    fun blankNameIsRefusedAndANameIsSaved() {
        val menu = Robolectric.buildActivity(MainMenuActivity::class.java, ComposeScreen.settingsPage(RuntimeEnvironment.getApplication())).setup().get()
        val editName = menu.getString(R.string.edit_name)
        // The page may still be composing when setup returns, so settle waits until the Edit name
        // row shows.
        ComposeScreen.settle { ComposeScreen.texts(menu).contains(editName) }
        ComposeScreen.click(menu, editName)
        val save = menu.getString(R.string.save_button)

        ComposeScreen.type(menu, "   ")
        assertFalse(ComposeScreen.texts(menu).toString(), ComposeScreen.enabled(menu, save))
        assertNull(UsernameManager.getStoredUsername())

        // type sets the field's whole text through SetText, so "Ana" replaces the spaces rather
        // than being appended to them.
        ComposeScreen.type(menu, "Ana")
        ComposeScreen.click(menu, save)
        assertEquals("Ana", UsernameManager.getStoredUsername())
    }
}
