/*
 * Opens the people screen from its intent in Robolectric and drives its Compose UI through the
 * ComposeScreen helpers. It waits for the Edit card and opens the name editor. It then checks save
 * with an empty name, saves a name, and checks the name in UsernameManager and on screen.
 */
package com.velmerel.view.people

import android.content.Intent
import app.common.util.IntentKeys
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.UsernameManager
import com.velmerel.motivation.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The people screen opens by its intent; the user's own name is edited: an empty name can't be saved, a saved name is stored and listed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class PeopleNamesTest {

    @Test
    fun nameYourself() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PeopleActivity::class.java)
            .putExtra(IntentKeys.routeDestination, "home")
            .putExtra(IntentKeys.startDestination, "home/people")
        val people = Robolectric.buildActivity(PeopleActivity::class.java, intent).setup().get()
        ComposeScreen.settle { "Edit" in ComposeScreen.texts(people) }
        ComposeScreen.click(people, "Edit") // the first card: the user's name
        val save = people.getString(R.string.save_button)
        // Settle runs three times, which gives the editor more rounds to show its save label
        // before any typing.
        repeat(3) { ComposeScreen.settle { save in ComposeScreen.texts(people) } }

        ComposeScreen.type(people, "")
        assertFalse(ComposeScreen.enabled(people, save))
        ComposeScreen.type(people, "Ana")
        ComposeScreen.click(people, save)
        // The stored name is checked right after the save click, before waiting for the editor to
        // close.
        assertEquals("Ana", UsernameManager.getStoredUsername())
        // Once the save label is gone the editor has closed, and only then is the screen checked
        // for the new name.
        repeat(3) { ComposeScreen.settle { save !in ComposeScreen.texts(people) } }
        assertTrue("Ana" in ComposeScreen.texts(people))
    }
}
