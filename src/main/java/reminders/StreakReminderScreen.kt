/*
 * Shows a screen for choosing the streak reminder sound. The stored sound is loaded from
 * StreaksManager into Compose state, and its display title comes from matching it against the
 * paired sound value and title resource arrays. Tapping the row opens SoundsRemindersActivity with
 * the current value. A returned choice updates both the state and StreaksManager. System back and
 * the top-bar back icon log different analytics events before both call onNavigationClick.
 */
package reminders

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
import app.res.StringIds
import app.ui.tables.TitleDetailCell
import com.velmerel.view.components.BackNavigationIcon
import app.view.components.MutableSnackbarHost
import com.velmerel.view.components.ScreenTopBar
import app.view.components.showTableRow as tableRow
import app.util.AppInstallChecker
import com.velmerel.managers.Accessory
import com.velmerel.managers.AnalyticsManager
import streaks.StreaksManager
import com.velmerel.view.menu.more.reminders.SoundsRemindersActivity
import ui.theme.AppTheme
import keys.HostActivity
import res.RemindersArrays

@Composable
fun StreakReminderScreen(onNavigationClick: () -> Unit) {
    val context = LocalContext.current
    val snackbarHostState = Accessory(SnackbarHostState())
    // The state is seeded from StreaksManager once, because remember has no key. After that it
    // changes only through the picker result, not by rereading the stored value.
    val selectedSound = remember { mutableStateOf(StreaksManager.getReminderSound()) }
    // Keyed on the selected value, so the title is recomputed after each pick. For example, if the
    // value equals the second entry of soundValues, the title is the second entry of soundTitles.
    // A value missing from soundValues gives an empty title.
    val soundTitle = remember(selectedSound.value) {
        loadSoundOptions(context).firstOrNull { it.first == selectedSound.value }?.second
            ?: ""
    }

    val soundPickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        result.data?.getStringExtra("selected")?.let { newSound ->
            selectedSound.value = newSound
            // This is reached only when the result carries a "selected" string extra. A result
            // with no data or no such extra leaves both the state and the stored sound unchanged.
            StreaksManager.setReminderSound(selectedSound.value)
        }
    }

    // Keyed on Unit, so the screen view is logged once each time the screen enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        AnalyticsManager.logScreenView("Edit Reminder View")
    }

    Scaffold(
        topBar = { TopBarContent(onNavigationClick) },
        snackbarHost = { ReminderList(snackbarHostState) },
        containerColor = AppTheme.getColorScheme().screenBackground(),
        content = {
            ReminderContent(
                soundTitle,
                context,
                soundPickerLauncher,
                selectedSound,
                it
            )
        }
    )

    // Intercepts system back so it logs a back-press event, which differs from the
    // back-button-click event logged for the top-bar icon.
    BackHandler(onBack = { onBackClicked(onNavigationClick) })
}

@Composable
private fun TopBarContent(onNavigationClick: () -> Unit) {
    ScreenTopBar(
        title = stringResource(StringIds.streakReminderTitle),
        navigationIcon = { ActionButton(onNavigationClick) }
    )
}

@Composable
private fun ActionButton(onNavigationClick: () -> Unit) {
    BackNavigationIcon(
        onClicked = { trackEditAndNavigate(onNavigationClick) }
    )
}

@Composable
private fun ReminderList(snackbarHostState: Accessory) {
    MutableSnackbarHost(snackbarHostState)
}

@Composable
private fun ReminderContent(
    soundTitle: String,
    context: Context,
    soundPickerLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    selectedSound: MutableState<String>,
    padding: PaddingValues
) {
    // The Scaffold's inner padding is applied first so the content clears the top bar, and then a
    // further 16dp is added inside it.
    Column(modifier = Modifier.padding(padding).padding(16.dp)) {
        // The row gets zero content padding, so the cell's own 16dp horizontal and 12dp vertical
        // modifier padding sets the inner spacing.
        tableRow(contentPadding = PaddingValues(0.dp)) {
            ReminderSoundButton(
                soundTitle,
                context,
                soundPickerLauncher,
                selectedSound
            )
        }
    }
}

@Composable
private fun ReminderSoundButton(
    soundTitle: String,
    context: Context,
    soundPickerLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    selectedSound: MutableState<String>
) {
    TitleDetailCell(
        title = stringResource(StringIds.reminderSoundLabel),
        value = soundTitle,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        onClick = { onSoundPickerClick(context, soundPickerLauncher, selectedSound) }
    )
}

private fun onBackClicked(onNavigationClick: () -> Unit) {
    AnalyticsManager.logBackPressed("Edit Reminder Screen")
    onNavigationClick()
}

private fun trackEditAndNavigate(onNavigationClick: () -> Unit) {
    AnalyticsManager.logBackButtonClick("Edit Reminder Screen")
    onNavigationClick()
}

private fun getSelectedSound(selectedSound: MutableState<String>) = selectedSound.value

// Walks the context wrappers up to the hosting activity and opens the sound picker from it.
private fun onSoundPickerClick(
    context: Context,
    soundPickerLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    selectedSound: MutableState<String>
) {
    var currentContext = context
    // Each step unwraps one layer through baseContext. A context that is neither HostActivity nor
    // ContextWrapper ends the loop and reaches the throw.
    while (currentContext is ContextWrapper) {
        if (currentContext is HostActivity) {
            val intent = Intent(currentContext, SoundsRemindersActivity::class.java)
            // Sends the current value under the same "selected" key that the launcher's result
            // callback reads back.
            intent.putExtra("selected", getSelectedSound(selectedSound))
            AppInstallChecker.launchActivity(
                soundPickerLauncher,
                currentContext,
                intent
            )
            return
        }
        currentContext = currentContext.baseContext
    }
    // This is reached only when no HostActivity exists anywhere in the wrapper chain, so the click
    // fails instead of silently doing nothing.
    throw IllegalStateException("No activity found")
}

// Pairs each sound value with its display title, matched by position.
private fun loadSoundOptions(context: Context): List<Pair<String, String>> =
    context.resources.getStringArray(RemindersArrays.soundTitles).toList().let { files ->
        context.resources.getStringArray(RemindersArrays.soundValues).toList().mapIndexed { index, elem ->
            Pair(elem, files[index])
        }
    }
