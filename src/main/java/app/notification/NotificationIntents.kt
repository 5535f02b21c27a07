/*
 * Turns a Firebase RemoteMessage's data map into a NotificationPayload, then turns that payload
 * into the PendingIntent run when the notification is tapped. parseRemoteMessage picks the payload
 * kind by key precedence. createContentIntent then dispatches on the sealed type to one of three
 * builders. Each builder aims an explicit Intent at a different activity and copies the tracking
 * fields and the notificationType label into extras. Quote payloads also become a UserQuote, with
 * an optional date prefix and a name placeholder resolved.
 */
package app.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.common.util.DateUtils
import app.common.util.IntentKeys
import app.common.util.PendingIntentFlags
import com.google.firebase.messaging.RemoteMessage
import com.velmerel.managers.LanguageManager
import com.velmerel.managers.UsernameManager
import com.velmerel.model.Placeholder
import com.velmerel.model.UserQuote
import com.velmerel.view.deeplink.DeeplinkActivity
import com.velmerel.view.quotes.QuotesHomeActivity
import com.velmerel.view.share.ShareEventActivity
import quotetext.containsPlaceholder

/**
 * Quote is labelled "Push". The when covers every subtype of the sealed interface, so a new
 * payload kind fails to compile until it gets a label here.
 */
internal val NotificationPayload.notificationType: String
    get() = when (this) {
        is NotificationPayload.Deeplink -> "Deeplink"
        is NotificationPayload.Quote -> "Push"
        is NotificationPayload.ShareEvent -> "ShareEvent"
    }

internal fun NotificationPayload.createContentIntent(
    context: Context,
    firebaseMessage: RemoteMessage,
): PendingIntent = when (this) {
    is NotificationPayload.Deeplink -> buildDeeplinkIntent(context, firebaseMessage)
    is NotificationPayload.Quote -> buildQuoteIntent(context, firebaseMessage)
    is NotificationPayload.ShareEvent -> buildShareEventIntent(context)
}

/**
 * A data "id" equal to "share_event" wins, then a "deeplink" key, then a "quote" key, so a message
 * with both deeplink and quote becomes a Deeplink. Anything else throws
 * UnsupportedOperationException, which RemoteMessageNotification catches and replaces with a
 * default Quote. Missing tracking keys stay null.
 */
internal fun RemoteMessage.parseRemoteMessage(): NotificationPayload {
    val trackingEvent = data["tracking_event"]
    val trackingParams = data["tracking_params"]
    return when {
        // Missing title, message or image keys become empty strings instead of failing the parse.
        data["id"] == "share_event" ->
            NotificationPayload.ShareEvent(
                title = data["title"].orEmpty(),
                message = data["message"].orEmpty(),
                imageUrl = data["custom_image"].orEmpty(),
                trackingEvent = trackingEvent,
                trackingParams = trackingParams,
            )

        // The containsKey guard means getValue finds the key.
        data.containsKey("deeplink") ->
            NotificationPayload.Deeplink(
                deeplink = data.getValue("deeplink"),
                trackingEvent = trackingEvent,
                trackingParams = trackingParams,
            )

        data.containsKey("quote") ->
            NotificationPayload.Quote(
                quote = data.getValue("quote"),
                trackingEvent = trackingEvent,
                trackingParams = trackingParams,
            )

        else -> throw UnsupportedOperationException()
    }
}

private fun NotificationPayload.Deeplink.buildDeeplinkIntent(
    context: Context,
    firebaseMessage: RemoteMessage,
): PendingIntent {
    val intent = Intent(context, DeeplinkActivity::class.java).apply {
        action = "com.velmerel.view.deeplink.OPEN_APP_FROM_DEEPLINK_NOTIFICATION"
        // The link travels as the intent's data URI.
        data = Uri.parse(deeplink)
        putExtra("type", notificationType)
        // The body is read from the message's notification block, not the data map, so a data-only
        // message passes an empty string.
        putExtra("body", firebaseMessage.notification?.body.orEmpty())
        putExtra("share_tracking_event", trackingEvent)
        putExtra("share_tracking_params", trackingParams)
        putExtra("notified", true)
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }
    // The request code is the current time in milliseconds cut to an Int, so successive
    // notifications usually get distinct PendingIntents. Without that, FLAG_UPDATE_CURRENT would
    // overwrite the extras of an earlier notification's intent.
    return PendingIntent.getActivity(
        context,
        System.currentTimeMillis().toInt(),
        intent,
        PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT),
    )
}

/**
 * Unlike the deeplink and share-event intents, this intent sets no "notified" extra. It hands the
 * parsed quote to the quotes home screen instead.
 */
private fun NotificationPayload.Quote.buildQuoteIntent(
    context: Context,
    firebaseMessage: RemoteMessage,
): PendingIntent {
    val intent = Intent(context, QuotesHomeActivity::class.java).apply {
        action = "com.velmerel.reminder.ACTION_VIEW_REMOTE_QUOTE"
        // The quote text is parsed when the intent is built, so the date parsing and username
        // lookup happen when the notification is created, not when it is tapped.
        putExtra(IntentKeys.notificationMessageKey, buildQuotePayload())
        putExtra(IntentKeys.source, "Notification")
        putExtra("type", notificationType)
        putExtra("body", firebaseMessage.notification?.body.orEmpty())
        putExtra("share_tracking_event", trackingEvent)
        putExtra("share_tracking_params", trackingParams)
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }
    return PendingIntent.getActivity(
        context,
        System.currentTimeMillis().toInt(),
        intent,
        PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT),
    )
}

/**
 * This builder needs no RemoteMessage, because every value comes from the payload. "body" repeats
 * the message text.
 */
private fun NotificationPayload.ShareEvent.buildShareEventIntent(context: Context): PendingIntent {
    val intent = Intent(context, ShareEventActivity::class.java).apply {
        action = "com.velmerel.share.ACTION_OPEN_SHARE_EVENT"
        putExtra("type", notificationType)
        putExtra("share_title", title)
        putExtra("share_message", message)
        putExtra("share_image_url", imageUrl)
        putExtra("share_tracking_event", trackingEvent)
        putExtra("share_tracking_params", trackingParams)
        putExtra("body", message)
        putExtra("notified", true)
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }
    return PendingIntent.getActivity(
        context,
        System.currentTimeMillis().toInt(),
        intent,
        PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT),
    )
}

// The remote quote may be prefixed with a date ("date %% text") and may mark a name as *[Name]*.
private fun NotificationPayload.Quote.buildQuotePayload(): UserQuote {
    // Splitting "X %% Y" gives ["X", "Y"]. Text without the separator gives a single element
    // holding the whole text.
    val splitText = quote.split(" %% ")
    // Only text with a separator has its first piece parsed, with the app's locales and the
    // pattern below. A null result leads to a date of 0L further down.
    val timestamp = if (splitText.size > 1) {
        DateUtils.parseDateInLocales(
            splitText.first(),
            LanguageManager.getLocales(),
            "EEE, d MMMM yyyy",
        )
    } else {
        null
    }
    // With more than one separator, middle pieces are dropped: "a %% b %% c" takes its date from
    // "a" and its text from "c".
    val text = splitText.last()
    // Matches either delimiter, "*[" or "]*", so both can be stripped from the marker to leave the
    // bare name.
    val nameRegex = Regex("(\\*\\[|]\\*)")
    // The lazy .*? makes the first marker end at the nearest "]*" rather than at the last one in
    // the text.
    val fullNameRegex = Regex("\\*\\[(.*?)]\\*")
    return when {
        fullNameRegex.containsMatchIn(text) -> {
            // For "Thanks *[Sam]* today" the marker is "*[Sam]*", the quote becomes "Thanks *name*
            // today" and the placeholder value is "Sam". Only the first marker's name is captured,
            // and only that exact marker is replaced.
            val fullName = fullNameRegex.find(text)?.value.orEmpty()
            UserQuote(
                quote = text.replace(fullName, "*name*"),
                placeholder = listOf(Placeholder("*name*", nameRegex.replace(fullName, ""))),
                date = timestamp?.time ?: 0L,
            )
        }

        // When the text already carries a placeholder, the stored username fills *name*. An empty
        // username leaves the placeholder list empty.
        text.containsPlaceholder() -> {
            val username = UsernameManager.getUsernameOrEmpty()
            UserQuote(
                quote = text,
                placeholder = if (username.isNotEmpty()) {
                    listOf(Placeholder("*name*", username))
                } else {
                    emptyList()
                },
                date = timestamp?.time ?: 0L,
            )
        }

        else -> UserQuote(quote = text, date = timestamp?.time ?: 0L)
    }
}
