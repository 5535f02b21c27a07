/*
 * Opens Settings with ComposeScreen.launch and taps the privacy policy and terms rows. It checks
 * that each tap started an ACTION_VIEW intent: the privacy one at the app's privacy URL, the terms
 * one at any address that starts with http.
 */
package app.settings

import android.content.Intent
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.motivation.R
import com.velmerel.view.menu.MainMenuActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Settings' legal rows, as the app's "settings" link opens the page: the privacy policy and the terms open in the browser. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class HelpAndSupportTest {

    @Test
    fun privacyPolicyAndTermsOpenInTheBrowser() {
        val app = RuntimeEnvironment.getApplication()
        val menu = ComposeScreen.launch(MainMenuActivity::class.java, ComposeScreen.settingsPage(app))
        ComposeScreen.click(menu, menu.getString(R.string.privacy_policy))
        // nextStartedActivity takes the intent off Robolectric's queue of started activities, so
        // the later read at the terms step sees only what that tap started.
        val privacy = shadowOf(menu).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, privacy.action)
        assertEquals(menu.getString(R.string.privacy_policy_url), privacy.dataString)
        ComposeScreen.click(menu, menu.getString(R.string.terms))
        val terms = shadowOf(menu).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, terms.action)
        assertTrue(terms.dataString!!.startsWith("http"))
    }
}
