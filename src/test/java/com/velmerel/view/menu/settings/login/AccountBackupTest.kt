/*
 * Exercises backup and restore on the account screen. openAccount marks the login active and wraps
 * the remote config so the file-backup flag lists this install's distinct id. It then launches the
 * account activity and waits for the restore row and the finished content migration. pick taps a
 * row, checks the document picker action it starts, and answers it with a file URI. The tests back
 * up quotes, delete them, restore them and compare. The cloud test points the app at a local
 * BackendServer through a system property, and another test feeds a file that is no backup.
 */
package com.velmerel.view.menu.settings.login

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.auth4.LoginState
import app.auth4.SupabaseSessionManager
import app.remoteconfig.RemoteConfigProvider
import app.remoteconfig.RemoteConfigSource
import androidx.work.WorkManager
import backend.BackendServer
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.FavoriteQuoteManager
import com.velmerel.managers.OwnQuotesManager
import com.velmerel.managers.RemoteConfigHelper
import com.velmerel.managers.SettingsManager
import com.velmerel.migrations.content.ContentMigrationWorker
import com.velmerel.model.UserQuote
import com.velmerel.motivation.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The account screen of a signed-in user whom the remote config allows file backups: own quotes and favourites
 *  go to a JSON file through the document picker and come back from it, or to the backend stand-in and back;
 *  a file that is no backup is refused. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class AccountBackupTest {

    /** The screen as the app's existing-account link opens it for an active login with no Supabase session stored. */
    private fun openAccount(): Activity {
        // Set before the launch, so the account screen is built for an active login.
        SupabaseSessionManager.setLoginStatus(LoginState.LOGGED_ACTIVE)
        // the remote config lists this user among those who may back up to files
        val config = RemoteConfigProvider(FirebaseRemoteConfig.getInstance())
        // Class delegation forwards every RemoteConfigSource call to the real provider except
        // getString, which is overridden below.
        RemoteConfigHelper.setRemoteConfigService(object : RemoteConfigSource by config {
            // For the one key the value is JSON whose ids array holds the current distinct id,
            // e.g. {"ids":["abc"]} for id abc, which puts this user on the list. Every other key
            // reads the real config.
            override fun getString(key: String) = if (key == "enabled_file_backup_and_restore")
                "{\"ids\":[\"${SettingsManager.getMixpanelDistinctId()}\"]}" else config.getString(key)
        })
        val account = ComposeScreen.launch(AccountActivity::class.java, Intent(RuntimeEnvironment.getApplication(), AccountActivity::class.java))
        // The restore row appearing shows that the screen has loaded its backup options before any
        // tap.
        ComposeScreen.settle { "Restore from file" in ComposeScreen.texts(account) }
        // the first screen's content migration (WorkersLifecycle) has moved the reading lists into Room
        ComposeScreen.settle { WorkManager.getInstance(account).getWorkInfosByTag(ContentMigrationWorker::class.java.name).get().any { it.state.isFinished } }
        return account
    }

    /** Taps [row] and answers the document picker it opens with [file]. */
    private fun pick(account: Activity, row: String, action: String, file: File) {
        ComposeScreen.click(account, row)
        val picker = shadowOf(account).nextStartedActivityForResult
        // Fails if the row started anything other than the create-document or open-document action
        // the caller expects.
        assertEquals(action, picker.intent.action)
        // The picker never appears. Its recorded intent is answered with RESULT_OK and a file URI,
        // as a chosen document would be.
        shadowOf(account).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun backUpToFileAndRestore() {
        val account = openAccount()
        val own = UserQuote("Small steps every day.")
        // a quote of the feed, with its content id
        val favourite = UserQuote("Well done is better than well said. @ -Benjamin Franklin", id = "f8a449d5-9eb9-53df-a0c0-d76742ac970a")
        OwnQuotesManager.addQuote(own)
        FavoriteQuoteManager.addFavorite(favourite)
        // The backup is written to this cache file through the URI handed back from the picker.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "backup.json")

        pick(account, "Backup to file", Intent.ACTION_CREATE_DOCUMENT, file)
        // A non-empty file is what the test takes as the end of the write.
        ComposeScreen.settle { file.length() > 0 }
        OwnQuotesManager.removeQuote(own)
        FavoriteQuoteManager.removeFavorite(favourite)
        // Both stores must be empty here, so whatever the restore brings back can only come from
        // the file.
        assertTrue(OwnQuotesManager.getAllQuotes().isEmpty() && FavoriteQuoteManager.getFavorites().isEmpty())

        pick(account, "Restore from file", Intent.ACTION_OPEN_DOCUMENT, file)
        val done = account.getString(R.string.str_account_import_restore_backup_success)
        ComposeScreen.settle { done in ComposeScreen.texts(account) }
        // Exactly one own quote and one favourite must come back, with no duplicates.
        assertEquals(listOf(own.quote), OwnQuotesManager.getAllQuotes().map { it.quote })
        assertEquals(listOf(favourite.quote), FavoriteQuoteManager.getFavorites().map { it.quote })
    }

    @Test
    fun anOwnQuoteWithItsAuthorComesBackUnchanged() {
        val account = openAccount()
        // This own quote carries an author after " @ ", and the check below expects the whole
        // text, author included, to survive the round trip.
        val own = UserQuote("Small steps every day. @ Ana")
        OwnQuotesManager.addQuote(own)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "backup.json")

        pick(account, "Backup to file", Intent.ACTION_CREATE_DOCUMENT, file)
        ComposeScreen.settle { file.length() > 0 }
        OwnQuotesManager.removeQuote(own)

        pick(account, "Restore from file", Intent.ACTION_OPEN_DOCUMENT, file)
        ComposeScreen.settle { account.getString(R.string.str_account_import_restore_backup_success) in ComposeScreen.texts(account) }
        val restored = OwnQuotesManager.getAllQuotes().map { it.quote }
        // Only membership is checked, so extra restored quotes do not fail this test.
        assertTrue(restored.toString(), own.quote in restored)
    }

    @Test
    fun backUpToTheCloudAndRestore() {
        // Port 0 lets the server take any free port; baseUrl reads back the address it actually
        // got.
        val server = BackendServer(0).start()
        // Set before the account screen opens, so the app's API calls go to the local server. The
        // finally block clears it and stops the server even when an assertion fails.
        System.setProperty("app.api.base_url", server.baseUrl())
        try {
            val own = UserQuote("Small steps every day.")
            OwnQuotesManager.addQuote(own)
            // The quote is added before the screen opens, so the cloud backup contains it.
            val account = openAccount()
            ComposeScreen.click(account, account.getString(R.string.backup_now))
            val saved = account.getString(R.string.str_account_import_backup_success)
            ComposeScreen.settle { saved in ComposeScreen.texts(account) }
            OwnQuotesManager.removeQuote(own)

            // Waits for the backup message to leave the screen before the restore starts.
            ComposeScreen.settle { saved !in ComposeScreen.texts(account) }
            ComposeScreen.click(account, account.getString(R.string.restore_backup))
            ComposeScreen.settle { account.getString(R.string.str_account_import_restore_backup_success) in ComposeScreen.texts(account) }
            assertEquals(listOf(own.quote), OwnQuotesManager.getAllQuotes().map { it.quote })
        } finally {
            System.clearProperty("app.api.base_url")
            server.stop()
        }
    }

    @Test
    fun aFileThatIsNoBackupIsRefused() {
        val account = openAccount()
        // Plain text that is not JSON, written before the picker hands it back.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "notes.json").apply { writeText("my notes") }
        pick(account, "Restore from file", Intent.ACTION_OPEN_DOCUMENT, file)
        // The screen must show the general error text when it refuses this file.
        val error = account.getString(R.string.str_error_general)
        ComposeScreen.settle { error in ComposeScreen.texts(account) }
        assertTrue(ComposeScreen.texts(account).toString(), error in ComposeScreen.texts(account))
    }
}
