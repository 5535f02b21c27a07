/*
 * First-time practice-reminder variant that fixes its tracking source and texts and always plays
 * the system default notification sound, narrowing getSoundUri to a non-null Uri.
 */
package app.notification

import android.content.Context
import android.media.RingtoneManager
import android.net.Uri

class PracticeFirstTimeNotification : PracticeReminderNotification() {
    override val trackingSource get() = "Practice_first_time_reminder"
    override val titleRes get() = app.resources.ResourceIds.practiceFirstTimeReminderTitle
    override val contentTextRes get() = app.resources.ResourceIds.practiceFirstTimeReminderText

    override fun getSoundUri(context: Context): Uri =
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
}
