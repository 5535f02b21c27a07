/*
 * Renders one table row for the reminder sound, with a resource title and the soundName fixed at
 * construction as its detail text. The lambda passed to TitleDetailCell hands the context,
 * launcher and shared selectedSound state to launchSoundsReminders. That call starts the picker
 * with the current key, and the launcher's callback writes the chosen key back into the same
 * state. That state change makes the owning screen recompose with a new soundName.
 */
package app.reminder.ui

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.ui.tables.TitleDetailCell

/**
 * Table cell showing the selected reminder sound; opens the sound picker on click.
 */
internal class SoundsPickerButton(
    private val soundName: String,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val selectedSound: MutableState<String>
) {
    @Composable
    fun renderContent() {
        val title = stringResource(R.string.reminder_sound)
        val modifier = Modifier.padding(16.dp, 12.dp)
        
        TitleDetailCell(title, soundName, modifier) {
            openSounds(context, launcher, selectedSound)
        }
    }

    private fun openSounds(context: Context, launcher: ManagedActivityResultLauncher<Intent, ActivityResult>, selectedSound: MutableState<String>) {
        launchSoundsReminders(context, launcher, selectedSound)
    }
}
