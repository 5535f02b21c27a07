/*
 * Checks that a cloud backup the backend cannot take ends in the general error message on the
 * account screen. It starts a backend only to get an address for it, writes that address into the
 * system property the app reads for its API, and stops the server before the screen opens. The
 * test then marks the session active, opens the account screen and taps the backup button. It
 * waits until the error text is shown.
 */
package com.velmerel.view.menu.settings.login

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.auth4.LoginState
import app.auth4.SupabaseSessionManager
import backend.BackendServer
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

/** A signed-in user backs up to the cloud while the backend is down: the account screen reports the error. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class BackupFailureTest {

    @Test
    fun aBackupTheBackendCannotTakeIsReported() {
        // Stopping the server right after starting it leaves a real address where nothing answers,
        // so every backup request fails.
        val server = BackendServer(0).start()
        System.setProperty("app.api.base_url", server.baseUrl())
        server.stop()
        try {
            // Only the login status is set and no session is saved, so the screen treats the user
            // as signed in.
            SupabaseSessionManager.setLoginStatus(LoginState.LOGGED_ACTIVE)
            val account = ComposeScreen.launch(AccountActivity::class.java, Intent(RuntimeEnvironment.getApplication(), AccountActivity::class.java))
            // tapped without ComposeScreen.click's settling: the screen shows the outcome for a second
            val backup = account.getString(R.string.backup_now)
            // The node must both take clicks and show the backup label. If no node matches, first
            // throws and the test fails before it ever waits for the error.
            ComposeScreen.nodes(account).first { SemanticsActions.OnClick in it.config &&
                it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == backup } }
                .config[SemanticsActions.OnClick].action!!.invoke()
            val error = account.getString(R.string.str_error_general)
            // On failure the assertion message lists every text on the screen, so a different
            // outcome can be seen.
            ComposeScreen.settle { error in ComposeScreen.texts(account) }
            assertTrue(ComposeScreen.texts(account).toString(), error in ComposeScreen.texts(account))
        } finally {
            // The property is cleared even when an assertion fails, so later tests in the same
            // process do not inherit the dead address.
            System.clearProperty("app.api.base_url")
        }
    }
}
