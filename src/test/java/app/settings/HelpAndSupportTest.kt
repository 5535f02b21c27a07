package app.settings

import android.content.Intent
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.motivation.R
import com.velmerel.view.Ui
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.settingsPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/** Settings' legal rows, as the app's "settings" link opens the page: the privacy policy and the terms open in the browser. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class HelpAndSupportTest {

    @Test
    fun privacyPolicyAndTermsOpenInTheBrowser() {
        ShadowChoreographer.setPaused(true)
        val app = RuntimeEnvironment.getApplication()
        val menu = Robolectric.buildActivity(MainMenuActivity::class.java, settingsPage(app)).setup().get()
        Ui.settle()
        Ui.click(menu, menu.getString(R.string.privacy_policy))
        val privacy = shadowOf(menu).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, privacy.action)
        assertEquals(menu.getString(R.string.privacy_policy_url), privacy.dataString)
        Ui.click(menu, menu.getString(R.string.terms))
        val terms = shadowOf(menu).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, terms.action)
        assertTrue(terms.dataString!!.startsWith("http"))
    }
}
