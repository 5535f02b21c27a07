package com.velmerel.view.people

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.common.util.IntentKeys
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.UsernameManager
import com.velmerel.motivation.R
import com.velmerel.view.premium.click
import com.velmerel.view.premium.nodes
import com.velmerel.view.premium.settle
import com.velmerel.view.premium.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The people screen opens by its intent; the user's own name is edited: an empty name can't be saved, a name is stored. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class PeopleNamesTest {

    @Test
    fun nameYourself() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PeopleActivity::class.java)
            .putExtra(IntentKeys.routeDestination, "home")
            .putExtra(IntentKeys.startDestination, "home/people")
        val people = Robolectric.buildActivity(PeopleActivity::class.java, intent).setup().get()
        people.settle()
        people.click("Edit") // the first card: the user's name
        repeat(30) { if (people.nodes().none { SemanticsActions.SetText in it.config }) { Thread.sleep(100); people.settle() } }

        val save = people.getString(R.string.save_button)
        people.type("")
        val saveButton = people.nodes().first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == save } == true }
        assertTrue(SemanticsProperties.Disabled in saveButton.config)

        people.type("Ana")
        people.click(save)
        assertEquals("Ana", UsernameManager.getStoredUsername())
    }
}
