/*
 * Handles notification button taps in a started, unbound service. createMarkFavoriteIntent builds
 * the intent that a notification action sends, and onStartCommand routes its action to
 * handleMarkFavorite. That method reads the quote, logs an analytics event, adds the quote to
 * favorites if it is not one already, and then dismisses the notification the tap came from.
 */
package com.velmerel.receivers

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.IntentCompat
import app.common.util.IntentKeys
import app.common.util.logWithTag
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.FavoriteQuoteManager
import com.velmerel.managers.addQuote
import com.velmerel.model.UserQuote

class NotificationActionsService : Service() {

    override fun onBind(intent: Intent): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        logWithTag("NotificationActionsServ", "onStartCommand intent=$intent, flags=$flags, startId=$startId")
        when (intent?.action) {
            "com.velmerel.ACTION_MARK_FAVORITE" -> handleMarkFavorite(intent)
        }
        // START_NOT_STICKY means the system does not recreate the service for this one-shot tap if
        // the process is killed.
        return START_NOT_STICKY
    }

    private fun handleMarkFavorite(intent: Intent?) {
        if (intent != null) {
            val quote = IntentCompat.getParcelableExtra(intent, IntentKeys.EXTRA_QUOTE, UserQuote::class.java)
            if (quote != null) {
                // -1 stands for a missing id, so no notification is cancelled in that case.
                val notificationId = intent.getIntExtra("notification_id", -1)
                AnalyticsManager2.logEvent(
                    "Reminder - Add To Favorites Tapped",
                    mapOf(
                        "Quote" to quote.quote,
                        "Quote Id" to quote.id,
                    ),
                )
                // Only quotes that are not already favorites are added, so a repeated tap adds
                // nothing further.
                if (!FavoriteQuoteManager.isFavorite(quote)) {
                    addQuote(quote)
                }
                if (notificationId != -1) {
                    NotificationManagerCompat.from(this).cancel(notificationId)
                }
            }
        }
    }

    companion object {
        /**
         * The action string and extra keys must match the ones onStartCommand and
         * handleMarkFavorite read, or the tap is ignored.
         */
        fun createMarkFavoriteIntent(context: Context, notificationId: Int, quote: UserQuote): Intent {
            return Intent(context, NotificationActionsService::class.java)
                .setAction("com.velmerel.ACTION_MARK_FAVORITE")
                .putExtra("notification_id", notificationId)
                .putExtra(IntentKeys.EXTRA_QUOTE, quote)
        }
    }
}
