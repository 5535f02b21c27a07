package app.appupdates

import app.inappupdate.InAppUpdateManager
import backend.BackendServer
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.view.quotes.openFeed
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The backend recommends 5.18.0 over the running 5.17.1 and Play has it: the home screen offers the update once. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class SoftUpdatePromptTest {

    @Test
    fun recommendedUpdateIsOfferedAndAcceptedThroughPlay() {
        val server = BackendServer(0).start()
        System.setProperty("app.api.base_url", server.baseUrl())
        try {
            val play = InAppUpdateManager.appUpdateManager as FakeAppUpdateManager
            play.setUpdateAvailable(51800)
            val home = openFeed()
            // the policy comes over the network while the looper runs: a few rounds of settling at most
            val offered = { "Soft update positive" in ComposeScreen.texts(home) }
            repeat(5) { if (!offered()) ComposeScreen.settle(offered) }

            ComposeScreen.click(home, "Soft update positive")
            assertTrue(play.isConfirmationDialogVisible)
            assertFalse("Soft update positive" in ComposeScreen.texts(home))

            // the user backs out of Play's dialog: this version counts as offered, the next home screen doesn't ask again
            play.userRejectsUpdate()
            val again = openFeed()
            ComposeScreen.settle()
            assertFalse("Soft update positive" in ComposeScreen.texts(again))
        } finally {
            System.clearProperty("app.api.base_url")
            server.stop()
        }
    }
}
