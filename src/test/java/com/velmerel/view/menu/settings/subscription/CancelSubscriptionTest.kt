/*
 * Drives the subscription screens with no purchase made. The manage screen must show its
 * no-premium title. The cancel-reasons screen, opened directly, takes a typed reason and sends the
 * user to the Play Store subscriptions page, finishing itself.
 */
package com.velmerel.view.menu.settings.subscription

import android.content.Intent
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.motivation.R
import com.velmerel.view.premium.HtwPremiumActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Manage the subscription: with no plan it offers premium; the cancel form takes a reason and leads to the store's subscriptions. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class CancelSubscriptionTest {

    @Test
    fun manageAndCancelSubscription() {
        val manage = Robolectric.buildActivity(ManageSubscriptionActivity::class.java).setup().get()
        ComposeScreen.settle()
        // No plan has been bought in this test, so the manage screen falls back to offering
        // premium.
        assertTrue(ComposeScreen.texts(manage).contains(manage.getString(R.string.no_premium_title)))

        // The reasons screen is built on its own rather than reached by a tap from the manage
        // screen.
        val cancel = Robolectric.buildActivity(
            CancelSubscriptionReasonsActivity::class.java,
            Intent(manage, CancelSubscriptionReasonsActivity::class.java)
        ).setup().get()
        ComposeScreen.settle()
        // The typed reason fills the screen's text field before Continue is pressed.
        ComposeScreen.type(cancel, "Too expensive")
        ComposeScreen.click(cancel, cancel.getString(R.string.reason_continue))

        // Robolectric records the intent that the Continue tap started, without starting it, so it
        // can be inspected here.
        val store = shadowOf(cancel).nextStartedActivity
        assertEquals("https://play.google.com/store/account/subscriptions", store.dataString)
        // Leaving for the store also closes the reasons screen.
        assertTrue(cancel.isFinishing)
    }
}
