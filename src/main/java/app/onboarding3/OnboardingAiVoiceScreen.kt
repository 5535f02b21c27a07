/*
 * Shows the onboarding step where the user picks an AI voice from a list, hears a sample of it and
 * continues. The composable keeps the selected voice, the voice now playing and one MediaPlayer in
 * remembered state. It passes getter and setter lambdas to the private handlers, so code running
 * later in coroutines reads current values rather than ones captured at composition. A cell tap
 * selects, saves and toggles playback, while the play button only toggles playback. Both show a
 * snackbar instead when device volume is zero, and Continue passes the selected id to the caller.
 */
package app.onboarding3

import app.ui.tables.PrimaryButton
import android.content.Context
import android.media.MediaPlayer
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AiVoicesTracker
import com.velmerel.managers.Analytics
import com.velmerel.managers.GameSearchState
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SnackbarMessage
import components.SnackbarComponents
import components.VoiceComponents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import lifecycle.VolumeAudioLifecycle
import logging.logDebug
import app.onboarding.CommonKt
import app.onboarding.onboardingCtaEntrance
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.onboardingCascadeIn
import app.onboarding.rememberOnboardingAppeared
import res.R
import ui.theme.AppTheme
import theme.windowBackground
import app.util.AppInstallChecker
import voices.VoiceItem

@Composable
fun OnboardingAiVoiceScreen(onVoiceSelected: (voiceId: String) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbarHost = remember { GameSearchState(SnackbarHostState()) }
    // Read during composition and passed by value to the handlers, so a tap checks the volume from
    // the most recent recomposition.
    val deviceVolume = VolumeAudioLifecycle.deviceVolumeState()

    // Id of the voice whose sample is playing, or null when nothing plays; it drives the cell's
    // playing flag and the play/pause toggle in startPlayback.
    var currentVoiceId by remember { mutableStateOf<String?>(null) }
    // Starts from the persisted choice and is typed as a non-null String, so Continue always has
    // an id to report.
    var selectedVoiceId by remember { mutableStateOf(SettingsManager.getSelectedAiVoice()) }
    // Keyed on selectedVoiceId, so the list is reloaded from AiVoicesTracker each time the
    // selection changes.
    val voices = remember(selectedVoiceId) { AiVoicesTracker.loadVoices(context) }

    // Kept in a MutableState rather than a plain local so the handlers' getMediaPlayer reads the
    // player set by an earlier tap.
    val mediaPlayer = remember { mutableStateOf<MediaPlayer?>(null) }
    // Keyed on Unit, so it runs once per entry into composition; onDispose stops and releases any
    // player left over, so audio does not continue after leaving the screen.
    DisposableEffect(Unit) {
        onDispose {
            mediaPlayer.value?.apply {
                stop()
                release()
            }
            mediaPlayer.value = null
        }
    }
    val appeared = rememberOnboardingAppeared()
    // Animation slots are counted as the voices plus three others. With 4 voices, itemCount is 7,
    // the voices take cascade positions 2 to 5 and the Continue button takes 6.
    val itemCount = voices.size + 3

    Scaffold(
        topBar = {},
        snackbarHost = { SnackbarComponents.SnackBarHost(hostState = snackbarHost) },
        containerColor = AppTheme.colorScheme.windowBackground
    ) { paddingValues ->
        Column(
            modifier = CommonKt.getContentModifier().padding(paddingValues),
            horizontalAlignment = CommonKt.getAlignment()
        ) {
            AnimatedOnboardingHeader(
                visible = appeared,
                title = stringResource(R.string.onboarding_ai_voice_title),
                subtitle = stringResource(R.string.onboarding_ai_voice_subtitle),
                itemCount
            )

            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(CommonKt.getPaddingValues()),
                verticalArrangement = CommonKt.getVerticalArrangement()
            ) {
                // Cascade position is 2 + index, so voice 0 animates at slot 2 and voice n at n +
                // 2, after the positions the voices leave free.
                voices.forEachIndexed { index, voice ->
                    val voiceShiftModifier =
                        Modifier.onboardingCascadeIn(appeared, 2 + index, itemCount)

                    Box(modifier = voiceShiftModifier) {
                        VoiceComponents.VoiceCell(
                            voice,
                            voice.id == currentVoiceId,
                            {
                                Image(
                                    painter = if (voice.id == selectedVoiceId) painterResource(
                                        R.mipmap.voice_selected
                                    ) else painterResource(R.mipmap.voice_deselected),
                                    contentDescription = null,
                                    modifier = Modifier.size(30.dp)
                                )
                            },
                            {
                                // Hands over setters as lambdas so the handler can change this
                                // composable's state from a coroutine after the click returns.
                                onVoiceCellTapped(
                                    voices, index, deviceVolume, scope, context, snackbarHost,
                                    setSelectedVoiceId = { selectedVoiceId = it },
                                    getSelectedVoiceId = { selectedVoiceId },
                                    getCurrentVoiceId = { currentVoiceId },
                                    setCurrentVoiceId = { currentVoiceId = it },
                                    getMediaPlayer = { mediaPlayer.value },
                                    setMediaPlayer = { mediaPlayer.value = it }
                                )
                            },
                            {
                                onPlayButtonTapped(
                                    voices, index, scope, context, snackbarHost,
                                    getCurrentVoiceId = { currentVoiceId },
                                    setCurrentVoiceId = { currentVoiceId = it },
                                    getMediaPlayer = { mediaPlayer.value },
                                    setMediaPlayer = { mediaPlayer.value = it },
                                    deviceVolume = deviceVolume
                                )
                            },
                            voice.id == selectedVoiceId
                        )
                    }
                }
            }

            // Weighted spacer takes the leftover height so the Continue button sits at the bottom
            // when the list is short.
            Box(Modifier.weight(1f))

            val continueModifier = Modifier.fillMaxWidth().onboardingCtaEntrance(
                visible = appeared,
                itemCount - 1,
                itemCount
            )
            PrimaryButton(
                text = stringResource(R.string.onboarding_continue),
                modifier = continueModifier,
                onClick = {
                    onContinueTapped(onVoiceSelected, selectedVoiceId)
                }
            )
        }
    }
}

/**
 * Handles a tap on a whole cell: records the tap, then, unless volume is muted, makes this voice
 * the selection, saves it and toggles its sample through startPlayback.
 */
private fun onVoiceCellTapped(
    voices: List<VoiceItem>,
    index: Int,
    deviceVolume: Int,
    scope: CoroutineScope,
    context: Context,
    snackbarHost: GameSearchState,
    setSelectedVoiceId: (String) -> Unit,
    getSelectedVoiceId: () -> String,
    getCurrentVoiceId: () -> String?,
    setCurrentVoiceId: (String?) -> Unit,
    getMediaPlayer: () -> MediaPlayer?,
    setMediaPlayer: (MediaPlayer?) -> Unit
) {
    // Logged before the volume check, so the event is recorded even when the tap only brings up
    // the muted snackbar.
    AiVoicesTracker.trackVoiceEvent(
        eventName = "Onboarding AI Voices Screen - Voice Cell Tapped",
        voice = voices[index]
    )

    scope.launch {
        // When muted, the selection is left unchanged as well as the sample being skipped.
        if (deviceVolume <= 0) {
            snackbarHost.showSnackbar(SnackbarMessage.TitleItem(context.getString(R.string.volume_muted_message)))
        } else {
            setSelectedVoiceId(voices[index].id)
            // Reads the value back through the getter after setting it, so the value saved is the
            // one just put into state.
            SettingsManager.setSelectedAiVoice(getSelectedVoiceId())
            logDebug("Voice") { voices[index].name }
            // Because startPlayback toggles, tapping the cell of the voice that is already playing
            // stops it instead of restarting it.
            startPlayback(
                scope = scope,
                voices = voices,
                index = index,
                context = context,
                getMediaPlayer = getMediaPlayer,
                setMediaPlayer = setMediaPlayer,
                getCurrentVoiceId = getCurrentVoiceId,
                setCurrentVoiceId = setCurrentVoiceId
            )
        }
    }
}

/**
 * Handles the play button: logs a play or pause event depending on whether this voice is playing,
 * then toggles its sample without changing the selection.
 */
private fun onPlayButtonTapped(
    voices: List<VoiceItem>,
    index: Int,
    scope: CoroutineScope,
    context: Context,
    snackbarHost: GameSearchState,
    getCurrentVoiceId: () -> String?,
    setCurrentVoiceId: (String?) -> Unit,
    getMediaPlayer: () -> MediaPlayer?,
    setMediaPlayer: (MediaPlayer?) -> Unit,
    deviceVolume: Int
) {
    // Compared before playback changes, so the event name describes the state at the moment of the
    // tap.
    if (getCurrentVoiceId() == voices[index].id) {
        AiVoicesTracker.trackVoiceEvent(
            eventName = "Onboarding AI Voices Screen - Pause Voice Button Tapped",
            voice = voices[index]
        )
    } else {
        AiVoicesTracker.trackVoiceEvent(
            eventName = "Onboarding AI Voices Screen - Play Voice Button Tapped",
            voice = voices[index]
        )
    }

    scope.launch {
        if (deviceVolume <= 0) {
            snackbarHost.showSnackbar(SnackbarMessage.TitleItem(context.getString(R.string.volume_muted_message)))
        } else {
            startPlayback(
                scope = scope,
                voices = voices,
                index = index,
                context = context,
                getMediaPlayer = getMediaPlayer,
                setMediaPlayer = setMediaPlayer,
                getCurrentVoiceId = getCurrentVoiceId,
                setCurrentVoiceId = setCurrentVoiceId
            )
        }
    }
}

/**
 * Logs the Continue event, then reports the currently selected id to the caller.
 */
private fun onContinueTapped(
    onVoiceSelected: (voiceId: String) -> Unit,
    selectedVoiceId: String
) {
    Analytics.logEvent(
        event = "Onboarding AI Voices Screen - Continue Button Tapped"
    )
    onVoiceSelected(selectedVoiceId)
}

// Toggles playback: a different voice starts playing, the voice already playing stops.
private fun startPlayback(
    scope: CoroutineScope,
    voices: List<VoiceItem>,
    index: Int,
    context: Context,
    getMediaPlayer: () -> MediaPlayer?,
    setMediaPlayer: (MediaPlayer?) -> Unit,
    getCurrentVoiceId: () -> String?,
    setCurrentVoiceId: (String?) -> Unit
) {
    // Runs in its own coroutine, inside the handler's already launched one, so the state changes
    // below happen after the caller's coroutine has moved on.
    scope.launch {
        // Case chosen by the playing id. If "A" plays and "B" is tapped, the A player is released
        // and B starts. If "A" is tapped again, the else branch stops it.
        if (getCurrentVoiceId() != voices[index].id) {
            // The previous player is stopped and released before a new one is created, so at most
            // one player is held in state.
            getMediaPlayer()?.apply {
                stop()
                release()
            }
            val sound = voices[index].id
            // The resource name is built from the id. An id "Ava" looks up "voice_ava".
            val voiceResource = AppInstallChecker.resolveVoice(context, "voice_" + sound.lowercase())
            val mediaPlayer = MediaPlayer.create(context, voiceResource)
            // On natural completion only the playing id is cleared. The finished player stays in
            // state until the next toggle or disposal releases it.
            mediaPlayer.setOnCompletionListener {
                setCurrentVoiceId(null)
            }
            mediaPlayer.start()
            // Playing id and player are stored only after start() returns, so a failure before
            // that leaves the old state in place.
            setCurrentVoiceId(voices[index].id)
            setMediaPlayer(mediaPlayer)
        } else {
            getMediaPlayer()?.apply {
                stop()
                release()
            }
            // Both are cleared after release so a later tap does not stop a player that has
            // already been released.
            setMediaPlayer(null)
            setCurrentVoiceId(null)
        }
    }
}
