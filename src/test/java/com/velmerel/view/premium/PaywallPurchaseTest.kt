package com.velmerel.view.premium

import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.IntentFactory
import com.velmerel.managers.SettingsManager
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

/** The paywall as the app opens it offers the yearly and monthly plans; a purchase goes to the store, which takes no
 *  payment here (no billing service on the device): the paywall reports the failure and closes, the user stays free. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class PaywallPurchaseTest {

    @Test
    fun subscribeFromPaywall() {
        val intent = IntentFactory.getPremiumIntent(RuntimeEnvironment.getApplication())
        assertEquals(HtwPremiumActivity::class.java.name, intent.component!!.className)
        val paywall = Robolectric.buildActivity(HtwPremiumActivity::class.java, intent).setup().get()
        val purchase = paywall.getString(R.string.purchase)
        ComposeScreen.settle { purchase in ComposeScreen.texts(paywall) }
        val texts = ComposeScreen.texts(paywall)
        assertTrue(paywall.getString(R.string.ui_premium_billing_yearly) in texts && paywall.getString(R.string.premium_billing_monthly) in texts)

        ComposeScreen.click(paywall, purchase)
        repeat(6) { ComposeScreen.settle { paywall.isFinishing } }
        assertTrue(paywall.isFinishing)
        assertFalse(SettingsManager.isPremium())
    }
}
