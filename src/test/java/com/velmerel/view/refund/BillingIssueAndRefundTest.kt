package com.velmerel.view.refund

import backend.BackendServer
import billing.BillingHoldType
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.IntentFactory
import com.velmerel.managers.SettingsManager
import com.velmerel.motivation.R
import com.velmerel.view.premium.BillingIssueActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController

/** A subscription on account hold: the paywall route opens the billing issue screen, whose fix button leads to the store;
 *  the refund screen (the `refund` link) sends its request to the backend stand-in and shows the success sheet. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class BillingIssueAndRefundTest {

    @Test
    fun fixBillingIssueAndAskForRefund() {
        // the store's answer for a subscription on account hold
        SettingsManager.setBillingIssueState(BillingHoldType.AccountHold.key)
        val intent = IntentFactory.getPremiumIntent(RuntimeEnvironment.getApplication())
        assertEquals(BillingIssueActivity::class.java.name, intent.component!!.className)
        val issue = Robolectric.buildActivity(BillingIssueActivity::class.java, intent).setup().get()
        val title = issue.getString(R.string.account_hold_title)
        ComposeScreen.settle { title in ComposeScreen.texts(issue) }
        assertTrue(title in ComposeScreen.texts(issue))
        ComposeScreen.click(issue, issue.getString(R.string.fix_payment_button))
        assertEquals("https://play.google.com/store/account/subscriptions", shadowOf(issue).nextStartedActivity.dataString)

        requestRefund()
    }

    /** Opens the refund screen against the backend stand-in, requests a refund and finds the success sheet; then runs
     *  [then] with the screen and the sheet's title. */
    private fun requestRefund(then: (ActivityController<RefundActivity>, String) -> Unit = { _, _ -> }) {
        val server = BackendServer(0).start()
        System.setProperty("app.api.base_url", server.baseUrl())
        try {
            val controller = Robolectric.buildActivity(RefundActivity::class.java).setup()
            val refund = controller.get()
            val button = refund.getString(R.string.request_refund_button)
            ComposeScreen.settle { button in ComposeScreen.texts(refund) }
            ComposeScreen.click(refund, button)
            val success = refund.getString(R.string.refund_success_title)
            repeat(5) { ComposeScreen.settle { success in ComposeScreen.texts(refund) } }
            assertTrue(success in ComposeScreen.texts(refund))
            then(controller, success)
        } finally {
            System.clearProperty("app.api.base_url")
            server.stop()
        }
    }

    @Test
    fun theRefundSuccessSheetStaysWhenTheScreenTurns() = requestRefund { controller, success ->
        // the device turns: the activity is made again from its saved state
        controller.recreate()
        val turned = controller.get()
        repeat(5) { ComposeScreen.settle { success in ComposeScreen.texts(turned) } }
        assertTrue(ComposeScreen.texts(turned).toString(), success in ComposeScreen.texts(turned))
    }
}
