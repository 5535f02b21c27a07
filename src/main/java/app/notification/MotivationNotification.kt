/*
 * Builds a routine's motivational quote reminder. The sound comes from the routine, and the
 * channel name embeds the routine id. splitQuoteText turns the short quote into a title and a
 * message, and tapping opens the full quote. When the remote flag reminder_actions_enabled is on,
 * addActions attaches snooze and comment buttons to the same builder before it is finished.
 */
package app.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.o_2
import androidx.core.app.r_2
import app.common.util.PendingIntentFlags
import app.common.util.getThemeColor
import app.notifications.NotificationChannels
import app.notifications.NotificationHelper
import app.resources.AppDrawables
import app.resources.ResourceIds
import com.velmerel.managers.IntentHelper
import com.velmerel.managers.RemoteConfigHelper
import com.velmerel.model.Routine
import com.velmerel.model.UserQuote
import com.velmerel.receivers.NotificationActionsService

class MotivationNotification(
    private val routine: Routine,
    private val routineHour: Int,
    private val quoteShort: String,
    private val quoteLarge: UserQuote
) : NotificationFactory {


    /**
     * Each PendingIntent uses the current time truncated to Int as its request code. The snooze
     * intent targets NotificationActionsService with the routine hour and the full quote, and
     * FLAG_ONE_SHOT lets it fire only once. Only snoozeAction and commentAction are passed to the
     * builder, after the theme's textColorPrimary is given to builder.i.
     */
    private fun addActions(builder: o_2.e_2, context: Context) {
        val snoozeAction = o_2.a_2.a_3(
            AppDrawables.snoozeIcon,
            context.getString(ResourceIds.reminderActionSnooze),
            PendingIntent.getService(
                context, System.currentTimeMillis().toInt(),
                NotificationActionsService.buildIntent(context, routineHour, quoteLarge),
                PendingIntentFlags.flags(PendingIntent.FLAG_ONE_SHOT)
            )
        ).c(false).a()
        val commentAction = o_2.a_2.a_3(
            AppDrawables.commentIcon,
            context.getString(ResourceIds.reminderActionComment),
            IntentHelper.pendingCommentQuote(
                context,
                System.currentTimeMillis().toInt(),
                quoteLarge
            )
        ).a()
        // Built but not added to the notification
        val shareAction = o_2.a_2.a_3(
            AppDrawables.shareIcon,
            context.getString(ResourceIds.reminderActionShare),
            IntentHelper.pendingShareQuote(
                context,
                System.currentTimeMillis().toInt(),
                quoteLarge
            )
        ).a()
        // Built but not added to the notification
        val favAction = o_2.a_2.a_3(
            AppDrawables.favoriteIcon,
            context.getString(ResourceIds.reminderActionFavorite),
            IntentHelper.pendingFavoriteQuote(
                context,
                System.currentTimeMillis().toInt(),
                quoteLarge
            )
        ).a()

        builder.i(getThemeColor(context, android.R.attr.textColorPrimary))
            .b(snoozeAction)
            .b(commentAction)
    }

    /**
     * Splits a quote into a title and a message.
     */
    private fun splitQuoteText(quoteShort: String, context: Context): Pair<String, String> {
        val default = context.resources.getString(ResourceIds.defaultQuoteTitle)
        val separators = listOf(". ", "; ", "! ", ": ", "? ")
        // The separators are escaped and joined into one alternation, so each match is a
        // punctuation mark followed by a space. A final period with nothing after it does not
        // count as a match.
        val regex = Regex(separators.joinToString("|") { Regex.escape(it) })

        // Quotes with 2 to 4 separators are broken into lines
        val matches = regex.findAll(quoteShort)
        val matchCount = matches.count()

        // Example: "Be bold. Be kind. Be you." has two matches, so the title is the default and
        // the message gets a line break after each ". ". A quote with one match, or with five or
        // more, takes the else branch.
        return if (matchCount in 2..4) {
            default to regex.replace(quoteShort) { "${it.value}\n" }
        } else {
            val idx = quoteShort.indexOf('.', 0)
            // Only a first period at index 0 to 35 splits the quote. "Stay calm. Keep going" gives
            // the title "Stay calm." and the message "Keep going". "Done." leaves an empty message
            // and falls back to the default title, as does a quote with no period (index -1).
            if (idx in 0..<36) {
                val title = quoteShort.substring(0, idx + 1).trim()
                val msg = quoteShort.substring(idx + 1).trim()

                if (msg.isNotEmpty()) title to msg else default to quoteShort
            } else {
                default to quoteShort
            }
        }
    }

    override fun buildNotification(
        context: Context,
        manager: r_2
    ): Notification {
        val soundUri = NotificationHelper.getRoutineSoundUri(context, routine)

        // The same sound uri is given to this channel and to the builder. Because the channel name
        // includes routineId, each routine gets its own channel name.
        val info = NotificationChannels.buildNotification(
            channelName = NotificationChannels.createRoutineChannel("routineReminder-${routine.routineId}"),
            manager = manager,
            sound = soundUri
        )

        val pending =
            IntentHelper.pendingOpenQuote(context, quoteLarge)

        val (title, message) = if (listOf("motivation", "iam").contains("motivation"))
            splitQuoteText(quoteShort, context)
        else
            context.resources.getString(ResourceIds.defaultQuoteTitle) to quoteShort


        return o_2.e_2(context, info.a())
            .y(soundUri)
            .x(AppDrawables.notificationIcon)
            .l(title)
            .j(pending)
            .f(true)
            // high priority
            .v(1)
            .z(o_2.c_2().h(message))
            .k(message)
            .apply {
                // Inside apply, this is the builder under construction, so addActions changes it
                // before the final c() call.
                if (RemoteConfigHelper.getBoolean("reminder_actions_enabled")) addActions(this, context)
            }
            .c()
    }
}
