/*
 * Hosts a single-destination Compose chat screen whose state lives in ChatViewModel, and routes
 * the screen's callbacks out to other activities. onCreate reads the origin extra. On a fresh
 * launch from a reminder action, it logs analytics and, for the prayer action, switches the view
 * model to prayer mode. It then hands back presses to the view model before setting the content.
 * Quote edits return through quoteLauncher, which reloads bookmarks, while the upgrade screen
 * returns through limitLauncher, whose result is ignored.
 */
package com.velmerel.view.chat

import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.IntentFactory
import app.chat2.ChatSource
import com.velmerel.model.UserQuote
import app.res.StringIds
import app.chat.ChatScreen
import app.chat.ChatViewModel
import com.velmerel.view.menu.more.collections.EditQuoteCollectionsActivity
import android.content.Intent
import keys.HostActivity
import app.theme.AppTheme
import app.util.AppInstallChecker
import app.util.IntentExtras
import app.common.util.addComposable as verticallyAnimationComposable

class BibleChatActivity : HostActivity() {
    private val viewModel: ChatViewModel by viewModels()
    /**
     * Starts as "Main Screen" and is replaced in onCreate by the origin extra, if there is one,
     * before ChatScreen receives it.
     */
    private var screenName = "Main Screen"

    /**
     * The result is discarded, but a launcher is still needed because AppInstallChecker.launch
     * takes one, and it must be registered as a field, before the activity starts.
     */
    private val limitLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { /* no-op */ }

    /**
     * Runs whenever the quote's collections screen returns, whatever its result code: the
     * favourite and bookmark marks are read again.
     */
    private val quoteLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { viewModel.loadBookmarks() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenName = intent.getStringExtra(EXTRA_ORIGIN) ?: "Main Screen"
        // Log open when launched from reminder
        if (savedInstanceState == null && intent.action == "com.velmerel.reminders.ACTION_OPEN_CHAT") {
            // The null savedInstanceState check keeps a recreated activity, for example after
            // rotation, from logging the same launch twice.
            AnalyticsManager.trackEvent(
                "Launched from reminder",
                mapOf("id" to "Daily_chat_reminder")
            )
        }
        // Opened via Prayer moments reminder: signal ViewModel to switch into Prayer mode
        if (savedInstanceState == null && intent.action == "com.velmerel.reminders.ACTION_OPEN_CHAT_PRAYER") {
            // Only the analytics event depends on the notification name, so prayer mode below is
            // set for every fresh launch with the prayer action.
            if (intent.getStringExtra(IntentExtras.NOTIFICATION_NAME) == "Notification Prayer Moments") {
                val fullQuote = getString(StringIds.prayer_moments_quote)
                AnalyticsManager.trackEvent(
                    "Launched from reminder",
                    mapOf(
                        "id" to "Prayer_moments_reminder",
                        "origin" to "Prayer moments",
                        "reminder_type" to "prayer_moments_reminder",
                        "deeplink" to "chat/prayer",
                        "Title" to getString(StringIds.prayer_moments_title),
                        "Quote" to fullQuote,
                        "Full quote" to fullQuote
                    )
                )
            }
            viewModel.setChatMode(ChatSource.PRAYER)
        }

        // This callback is enabled from the start, so the default back handling never runs while
        // it is registered and each back press goes only to the view model.
        onBackPressedDispatcher.addCallback {
            viewModel.onBackPressed()
        }

        setContent {
            AppTheme {
                val navController = rememberNavController()
                NavHost(navController, "chat") {
                    verticallyAnimationComposable("chat") {
                        // The callbacks are positional: close, upgrade, then open quote, and
                        // closeScreen is given the activity explicitly because plain this inside
                        // these lambdas would not refer to it.
                        ChatScreen(
                            viewModel,
                            screenName,
                            { closeScreen(this@BibleChatActivity) },
                            { launchUpgradeScreen() },
                            { quote -> launchQuote(quote) },
                        )
                    }
                }
            }
        }
    }

    private fun launchQuote(quote: UserQuote) {
        // The quote travels under the key "quote", which the collections screen must read with the
        // same key.
        quoteLauncher.launch(Intent(this, EditQuoteCollectionsActivity::class.java).putExtra("quote", quote))
    }

    private fun launchUpgradeScreen() {
        // The origin "Chat" and source "chat_limit_reached" extras tell the premium screen it was
        // opened because the chat limit was hit.
        val intent = IntentFactory.getPremiumIntent(this)
            .putExtra(IntentExtras.ORIGIN, "Chat")
            .putExtra(IntentExtras.SOURCE, "chat_limit_reached")
        AppInstallChecker.launch(limitLauncher, this, intent)
    }

    companion object {
        /**
         * Aliases the shared origin key, so onCreate reads the same extra that other screens
         * write.
         */
        private val EXTRA_ORIGIN = IntentExtras.ORIGIN
    }
}
