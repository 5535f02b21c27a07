package com.velmerel.view.menu.settings.login

import android.content.Intent
import androidx.credentials.CredentialManager
import androidx.work.WorkManager
import app.menu.AppType
import app.util.IntentExtras
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.FavoriteQuoteManager
import com.velmerel.managers.OwnQuotesManager
import com.velmerel.migrations.content.ContentMigrationWorker
import com.velmerel.model.UserQuote
import com.velmerel.motivation.R
import com.velmerel.supabase.worker.SyncPendingOperationsWorker
import com.velmerel.view.menu.MainMenuActivity
import java.util.UUID
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A user whose account already has rows on the backend (signed in on another device) signs in from Settings on this
 *  one: the favourite and own quote kept here before are still listed, and the account's own quote is listed once
 *  the sync work the sign-in queues has run; signed out and in again, the favourites are listed again, that one and
 *  one liked while signed in; one unliked from Favourites leaves the backend. Its own class: SignInTest's first
 *  sign-in makes the account. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class SignInItemsTest {

    @Test
    fun itemsKeptHereAndTheAccountsAreListedAfterSignIn() {
        val account = UUID.nameUUIDFromBytes("google:${CredentialManager.ACCOUNT_ID}".toByteArray()) // as the stand-in names it
        SignInTest.server.rest("POST", "user_app", "", "", """{"id":7,"user_id":"$account","app_id":1}""")
        SignInTest.server.rest("POST", "user_own_quote", "", "", """{"id":"${UUID.randomUUID()}","content":"Every day is a fresh start","user_app_id":7}""")
        val app = RuntimeEnvironment.getApplication()
        val menu = SignInTest.openSettings().get()
        val work = WorkManager.getInstance(app)
        // the first screen's content migration has moved the reading lists into Room
        ComposeScreen.settle { work.getWorkInfosByTag(ContentMigrationWorker::class.java.name).get().any { it.state.isFinished } }
        // an own quote with the new id the add screen gives it, and a quote of the feed liked
        OwnQuotesManager.addQuote(UserQuote("Patience turns small efforts into big results", id = UUID.randomUUID().toString()))
        FavoriteQuoteManager.addFavorite(UserQuote("Well done is better than well said. @ -Benjamin Franklin", id = "f8a449d5-9eb9-53df-a0c0-d76742ac970a"))

        SignInTest.signIn(menu)
        // the sync work the sign-in queues runs, the device's network being up
        ComposeScreen.settle { work.getWorkInfosForUniqueWork("syncPendingOperations").get().any { it.state.isFinished } }
        val listed = { section: AppType -> ComposeScreen.texts(Robolectric.buildActivity(MainMenuActivity::class.java,
            Intent(app, MainMenuActivity::class.java).putExtra(IntentExtras.SECTION, section.name)).setup().get().also { ComposeScreen.settle() }) }
        val own = listed(AppType.Own)
        assertTrue(own.toString(), listOf("Patience turns small efforts", "Every day is a fresh start").all { quote -> own.any { quote in it } })
        val favourites = listed(AppType.Favorites)
        assertTrue(favourites.toString(), favourites.any { "Well done is better than well said." in it })

        // a quote of the feed liked while signed in, sent by the sync run the app's next start queues
        val runs = { work.getWorkInfosForUniqueWork("syncPendingOperations").get().map { it.id to it.state.isFinished } }
        // what the step queues, until a sync run that had not finished before it has finished
        val synced = { step: () -> Unit -> val ran = runs(); step(); ComposeScreen.settle { runs().any { it.second && it !in ran } } }
        FavoriteQuoteManager.addFavorite(UserQuote("The only way out is through. @ -Robert Frost", id = "7a7f9910-8fa8-5b36-95d9-7fe29991e9ca"))
        synced { SyncPendingOperationsWorker.enqueue() }
        // signed out from Settings' account screen, then signed in again: the sync work brings both favourites back
        val settings = ComposeScreen.launch(MainMenuActivity::class.java, ComposeScreen.settingsPage(app))
        ComposeScreen.click(settings, settings.getString(R.string.account))
        val accountScreen = ComposeScreen.follow(settings, AccountSupabaseActivity::class.java)
        ComposeScreen.click(accountScreen, accountScreen.getString(R.string.acc_sign_out))
        ComposeScreen.click(accountScreen, accountScreen.getString(R.string.sign_out))
        ComposeScreen.settle { accountScreen.isFinishing }
        synced { SignInTest.signIn(ComposeScreen.launch(MainMenuActivity::class.java, ComposeScreen.settingsPage(app))) }
        val again = listed(AppType.Favorites)
        assertTrue(again.toString(), listOf("Well done is better", "The only way out is through.").all { quote -> again.any { quote in it } })

        // unliked from Favourites while signed in: the next sync run deletes its row on the server, the other's stays
        ComposeScreen.clickAfter(ComposeScreen.launch(MainMenuActivity::class.java, Intent(app, MainMenuActivity::class.java)
            .putExtra(IntentExtras.SECTION, AppType.Favorites.name)), "The only way out is through.")
        synced { SyncPendingOperationsWorker.enqueue() }
        val rows = SignInTest.server.rest("GET", "user_quote_favorite_v2", "", "", "").map { it.asJsonObject["user_quote_id"].asString }
        assertEquals(listOf("F8A449D5-9EB9-53DF-A0C0-D76742AC970A_7"), rows)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() = SignInTest.startBackend()

        @JvmStatic
        @AfterClass
        fun stopBackend() = SignInTest.stopBackend()
    }
}
