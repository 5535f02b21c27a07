package com.velmerel.ads

import ads.RewardTarget
import ads.reward.AdsGatewayContract
import ads.reward.RewardParams
import android.app.Activity
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A locked theme asks the ads gateway for a rewarded unlock, as the themes screen's launcher does: with no ad loaded
 *  (the ad stand-ins) it offers the other app instead, and taking that offer unlocks. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class RewardedUnlockTest {

    @Test
    fun rewardedUnlock() {
        val contract = AdsGatewayContract()
        val intent = contract.createIntent(RuntimeEnvironment.getApplication(), RewardParams(RewardTarget.Theme, null))
        val gateway = Robolectric.buildActivity(AdsGatewayActivity::class.java, intent).setup().get()
        ComposeScreen.settle()
        assertTrue(ComposeScreen.texts(gateway).contains("Download iam"))
        ComposeScreen.click(gateway, "Download")
        assertTrue(gateway.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(gateway).resultCode)
    }
}
