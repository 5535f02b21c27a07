/*
 * Opens the stats screen from a plain intent and checks that its rendered text holds the title and
 * the read label. Both strings are looked up from resources, so the check follows whatever strings
 * the resources currently give.
 */
package com.velmerel.view.stats

import android.content.Intent
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.motivation.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class StatsJobTest {

    @Test
    fun seeStats() {
        val app = RuntimeEnvironment.getApplication()
        val activity = ComposeScreen.launch(StatsActivity::class.java, Intent(app, StatsActivity::class.java))

        // The list of texts is joined into one string so that each contains check can match
        // anywhere on screen, and so that a failure message shows everything that was displayed.
        val text = ComposeScreen.texts(activity).toString()
        assertTrue(text, text.contains(app.getString(R.string.stats_title)))
        assertTrue(text, text.contains(app.getString(R.string.stats_read)))
    }
}
