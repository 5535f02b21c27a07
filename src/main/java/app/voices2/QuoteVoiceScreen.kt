/*
 * Shows the list of voices the user can preview and pick. The chosen voice's id is saved through
 * SettingsManager, and locked voices send the user to the premium screen. All screen state lives
 * in remembered Compose state: the selected name, the name of the voice playing, the premium and
 * offer flags, and the one MediaPlayer. Row taps go through the selection rule and
 * playVoicePreview, which toggles playback and swaps players. A result from the premium activity
 * can unlock every voice and hide the unlock button. Both back paths stop and release the player
 * before navigating away.
 */
package app.voices2

import android.app.Activity
import android.media.MediaPlayer
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.lifecycle.deviceVolumeState
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.IntentFactory
import com.velmerel.managers.ProductPreferences
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SnackbarManager
import com.velmerel.managers.VoiceManager
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.PrimaryButton
import app.ui.tables.BackHandlerTracker
import app.ui.tables.ScreenViewedEffect
import java.util.Locale
import kotlinx.coroutines.launch
import resources.R
import ui.theme.AppTheme
import app.util.IntentExtras
import app.common.util.getRawIdByName
import app.util.AppInstallChecker

// Apps that show the subtitle above the voice list.
private val appsWithVoicesSubtitle = setOf("vocabulary", "zalrovia", "iam")

@Composable
fun QuoteVoiceScreen(onBackClicked: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Used only to warn when the device volume is 0.
    val volume = deviceVolumeState()
    // Keyed on Unit, so it runs once when the screen first enters composition and marks the bottom
    // sheet flag as shown.
    LaunchedEffect(Unit) {
        SettingsManager.setAiVoicesBottomSheetShowed(true)
    }
    // Name of the voice whose preview is playing, or null; rows use it for their playing state and
    // playVoicePreview uses it to toggle.
    var playingVoice by remember { mutableStateOf<String?>(null) }
    var isPremium by remember { mutableStateOf(SettingsManager.isPremium()) }
    var hasOffer by remember { mutableStateOf(hasAvailableOffer()) }
    // RESULT_OK unlocks premium for this screen; the offer flag is rechecked for any result code,
    // so the button label follows the current trial time.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            isPremium = true
        }
        hasOffer = hasAvailableOffer()
    }
    // Holds the voice name, not its id: the stored id is mapped to a name, and the value stays
    // null when no voice has that id, so no row shows as selected.
    var selectedVoice by remember { mutableStateOf(VoiceManager.getVoices(context).find { it.id == SettingsManager.getSelectedAiVoice() }?.name) }
    // Keyed on selectedVoice, so the list is read again each time the selection changes.
    val voices = remember(selectedVoice) { VoiceManager.getVoices(context) }
    // The only live preview player; playVoicePreview replaces it and releases the old one.
    var player by remember { mutableStateOf<MediaPlayer?>(null) }

    fun openPremium() {
        val intent = IntentFactory.getPremiumIntent(context)
        intent.putExtra(IntentExtras.source, "Voices Screen")
        // Passing the launcher routes the activity result to the callback above.
        AppInstallChecker.launch(launcher, context, intent)
    }

    // Plays the preview of the voice at [index], or stops it when that voice is already playing.
    fun playVoicePreview(index: Int) {
        scope.launch {
            // A different name, or none playing, starts a new preview; the same name stops the
            // current one.
            if (playingVoice != voices[index].name) {
                // A muted device still plays the preview; the user only gets a warning.
                if (volume == 0) {
                    SnackbarManager.postMessage(context.getString(R.string.voice_volume_muted))
                }
                // The old player is stopped and released first, so two previews never overlap.
                player?.let { mediaPlayer ->
                    mediaPlayer.stop()
                    mediaPlayer.release()
                }
                // For example, a voice named "Nova" maps to the raw resource "voice_nova";
                // Locale.ROOT keeps the lowercasing the same on every device locale.
                val voiceName = voices[index].name.lowercase(Locale.ROOT)
                // When the resource can't be opened, the already released player is dropped and no
                // row shows as playing.
                val newPlayer = MediaPlayer.create(context, context.getRawIdByName("voice_$voiceName")) ?: run {
                    player = null
                    playingVoice = null
                    return@launch
                }
                // A preview that ends on its own clears only the indicator; the player is kept
                // until the next preview or leaving the screen.
                newPlayer.setOnCompletionListener { playingVoice = null }
                newPlayer.start()
                playingVoice = voices[index].name
                player = newPlayer
            } else {
                player?.let { mediaPlayer ->
                    mediaPlayer.stop()
                    mediaPlayer.release()
                }
                player = null
                playingVoice = null
            }
        }
    }

    ScreenViewedEffect("Voice Screen - Viewed")

    Scaffold(
        topBar = {
            ScreenTopBar(
                stringResource(R.string.voices_title),
                {
                    BackNavigationIcon {
                        // Stops and releases the player before tracking and navigating, so audio
                        // does not outlive the screen.
                        player?.let { mediaPlayer ->
                            mediaPlayer.stop()
                            mediaPlayer.release()
                        }
                        AnalyticsManager.trackBackButtonTapped("Voice Screen")
                        onBackClicked()
                    }
                },
            )
        },
        containerColor = AppTheme.colors.background,
    ) { padding ->
        Column(modifier = Modifier.padding(padding).padding(16.dp)) {
            if (appsWithVoicesSubtitle.contains("motivation")) {
                VoicesSubtitle()
            }
            LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(vertical = 4.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                itemsIndexed(voices) { index, voice ->
                    VoiceItemContent(
                        voice = voice,
                        playingVoice = playingVoice,
                        selectedVoice = selectedVoice,
                        isPremium = isPremium,
                        onClick = {
                            if (!isPremium && voice.isPremium && voice.name != selectedVoice) {
                                // A voice is locked only for a non-premium user when it is premium
                                // and not already selected, so a selected premium voice still
                                // takes taps.
                                openPremium()
                            } else {
                                selectedVoice = voice.name
                                SettingsManager.setSelectedAiVoice(voice.id)
                                // Because playVoicePreview toggles on the name, tapping the voice
                                // that is currently playing stops its preview.
                                playVoicePreview(index)
                            }
                        },
                        onPlay = { playVoicePreview(index) },
                    )
                }
            }
            // The button disappears once the launcher result sets isPremium.
            if (!isPremium) {
                Spacer(Modifier.height(24.dp))
                VoicesUnlockButton(
                    hasOffer,
                    Modifier.fillMaxWidth(),
                    onClick = {
                        AnalyticsManager.trackEvent("Voice Screen - Unlock All Voices Button Tapped")
                        openPremium()
                    },
                )
            }
        }
    }

    // System back does the same cleanup as the top bar icon and also clears the player reference
    // before navigating.
    BackHandlerTracker("Voice Screen", {
        player?.let { mediaPlayer ->
            mediaPlayer.stop()
            mediaPlayer.release()
        }
        player = null
        onBackClicked()
    })
}

/**
 * An offer counts as available only when the yearly trial product has trial time.
 */
private fun hasAvailableOffer(): Boolean =
    ProductPreferences.getTrialTime(ProductPreferences.yearlyTrialSku) > 0

@Composable
private fun VoicesSubtitle(modifier: Modifier = Modifier) {
    val text = stringResource(R.string.voices_subtitle)
    Text(
        text,
        modifier.fillMaxWidth().padding(bottom = 10.dp),
        color = AppTheme.colors.textSecondary,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.body,
    )
}

@Composable
private fun VoicesUnlockButton(hasOffer: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // Shows the offer label while the yearly trial product still has trial time, and the
    // unlock-all label otherwise.
    PrimaryButton(
        stringResource(if (hasOffer) R.string.voices_unlock_offer else R.string.voices_unlock_all),
        modifier,
        onClick = onClick,
    )
}
