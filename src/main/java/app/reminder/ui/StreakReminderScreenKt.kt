/*
 * Builds the streak reminder settings screen around a remembered MutableState holding the chosen
 * sound key. The shown name is derived from that key through the paired label and value string
 * arrays. Clicking the row goes through launchSoundsReminders, which starts the picker with the
 * current key. onSoundSelected writes a returned key into the state and then into StreakManager,
 * and the state change recomposes the row with the new name. Both the top-bar back icon and the
 * system back press log analytics before calling onNavigationClick.
 */
package app.reminder.ui

import com.velmerel.view.components.ScreenTopBar
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.base.BaseActivity
import app.common.util.launchHorizontalSplit
import app.streak.StreakManager
import app.theme.AppTheme
import app.view.components.MutableSnackbarHost
import app.view.components.showTableRow
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.SnackbarController
import com.velmerel.view.menu.more.reminders.SoundsRemindersActivity

/**
 * Streak reminder screen: shows the selected reminder sound and opens the sound picker.
 */
@Composable
fun StreakReminderScreen(
    onNavigationClick: () -> Unit
) {
    val context = LocalContext.current
    val snackbarController = SnackbarController(SnackbarHostState())
    // StreakManager is read only for the initial value; after that, the screen reflects only
    // changes made through onSoundSelected.
    val selectedSound = remember { mutableStateOf(StreakManager.reminderSound) }

    // Display name of the selected sound, looked up by its key
    val soundName = remember(readSelectedSound(selectedSound)) {
        // The first label whose value equals the key wins. An unknown key yields an empty name
        // instead of failing.
        getSoundOptions(context).find { it.second == readSelectedSound(selectedSound) }?.first.orEmpty()
    }

    // The launcher must be registered during composition, so it is created here and handed down to
    // the row.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onSoundSelected(selectedSound, result)
    }

    LaunchedEffect(Unit) {
        AnalyticsManager2.trackScreen("Edit Reminder View")
    }

    Scaffold(
        snackbarHost = { MutableSnackbarHost(snackbarController) },
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.streak_reminder_title),
                navigationIcon = { StreakReminderActionContent(onNavigationClick).renderContent() }
            )
        },
        containerColor = AppTheme.colors.background
    ) { paddingValues ->
        Column(Modifier.padding(paddingValues).padding(16.dp)) {
            showTableRow(contentPadding = PaddingValues(0.dp)) {
                SoundsPickerButton(
                    soundName = soundName,
                    context = context,
                    launcher = launcher,
                    selectedSound = selectedSound
                ).renderContent()
            }
        }
    }

    // Intercepts the system back press while this screen is composed. The top-bar icon logs its
    // own event through StreakReminderActionContent.
    BackHandler { trackAndGoBack(onNavigationClick) }
}

private fun readSelectedSound(selectedSound: MutableState<String>): String = selectedSound.value

// Tracks the system back press, then navigates back
private fun trackAndGoBack(onNavigationClick: () -> Unit) {
    AnalyticsManager2.trackBackButton("Edit Reminder Screen")
    onNavigationClick()
}

private fun setSelectedSound(selectedSound: MutableState<String>, value: String) {
    selectedSound.value = value
}

// Stores the sound returned by the picker, if any
private fun onSoundSelected(selectedSound: MutableState<String>, result: ActivityResult) {
    // When the picker returns no intent or no "selected" extra, neither the state nor
    // StreakManager changes. The state is set first, and StreakManager then receives the value
    // read back from it.
    result.data?.getStringExtra("selected")?.let { 
        setSelectedSound(selectedSound, it)
        StreakManager.setReminderSound(readSelectedSound(selectedSound))
    }
}

fun getSelectedSound(selectedSound: MutableState<String>): String = readSelectedSound(selectedSound)

// Opens the sound picker from the nearest BaseActivity, passing the current selection
private fun openSoundsReminders(context: Context, launcher: ManagedActivityResultLauncher<Intent, ActivityResult>, selectedSound: MutableState<String>) {
    // Walks baseContext links starting at the given context, stopping at the first BaseActivity.
    // The sequence ends at a non-ContextWrapper, and if no BaseActivity was found, error throws
    // IllegalStateException.
    val baseActivity = generateSequence(context) { (it as? ContextWrapper)?.baseContext }
        .filterIsInstance<BaseActivity>()
        .firstOrNull() ?: error("No activity found")
    val intent = Intent(baseActivity, SoundsRemindersActivity::class.java).apply {
        // Same "selected" key that onSoundSelected reads from the result.
        putExtra("selected", getSelectedSound(selectedSound))
    }
    launcher.launchHorizontalSplit(baseActivity, intent)
}

fun launchSoundsReminders(context: Context, launcher: ManagedActivityResultLauncher<Intent, ActivityResult>, selectedSound: MutableState<String>) = openSoundsReminders(context, launcher, selectedSound)

// Pairs each entry of the first array with the entry at the same index of the second
private fun getSoundOptions(context: Context): List<Pair<String, String>> {
    val values = context.resources.getStringArray(R.array.sound_values).toList()
    val labels = context.resources.getStringArray(R.array.sound_labels).toList()
    // The values array must have at least as many entries as the labels array, or values[i]
    // throws. For example, labels [A, B] with values [a, b] gives [(A, a), (B, b)].
    return labels.mapIndexed { i, label -> label to values[i] }
}
