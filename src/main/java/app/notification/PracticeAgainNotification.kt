/*
 * Practice-reminder variant with its own tracking source and texts. Its sound comes from the
 * routine through NotificationHelper and may be null; the base class passes that value to both the
 * channel and the builder.
 */
package app.notification

import android.content.Context
import android.net.Uri
import app.notifications.NotificationHelper
import app.resources.ResourceIds
import com.velmerel.model.Routine

class PracticeAgainNotification(
    private val routine: Routine,
) : PracticeReminderNotification() {
    override val trackingSource get() = "Practice_again_reminder"
    override val titleRes get() = ResourceIds.practiceAgainReminderTitle
    override val contentTextRes get() = ResourceIds.practiceAgainReminderText

    override fun getSoundUri(context: Context): Uri? =
        NotificationHelper.getRoutineSoundUri(context, routine)
}
