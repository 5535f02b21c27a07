/*
 * Shows the onboarding list of AI voices, lets the user choose one and hear its sample, and hands
 * the chosen voice id on when Continue is pressed. Two pieces of state drive the rows:
 * currentLanguage holds the chosen voice id, seeded from and saved to SettingsManager, while
 * selectedVoiceId holds the id of the sample now playing, or null. playVoice owns one MediaPlayer
 * at a time and toggles it, and the DisposableEffect releases that player when the screen leaves
 * composition. Both row actions check premiumLevel first; at zero they only show an upgrade
 * snackbar.
 */
package app.onboarding2

import android.media.MediaPlayer
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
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
import app.logging.logDebug
import app.premium.currentPremiumLevel
import app.resources.R
import app.theme.AppTheme
import app.common.util.getRawIdByName
import app.view.components.MutableSnackbarHost
import app.ui.tables.onboardingHeader
import app.ui.tables.PrimaryButton
import app.view.components.onboardingVoiceTableCheck
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SnackbarController
import com.velmerel.managers.SnackbarItem
import com.velmerel.managers.VoiceManager
import kotlinx.coroutines.launch
import onboarding2.OnboardingCommon
import com.velmerel.view.components.ScreenTopBar

@Composable
fun OnboardingAiVoiceScreen(
    onVoiceSelected: (String) -> Unit
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val snackBarState = remember { SnackbarController(SnackbarHostState()) }
    val premiumLevel = currentPremiumLevel()
    // Null means no sample is playing; it also chooses whether a play tap is logged as play or
    // pause.
    var selectedVoiceId by remember { mutableStateOf<String?>(null) }
    var currentLanguage by remember { mutableStateOf(SettingsManager.getSelectedAiVoice()) }
    // Keyed on currentLanguage, so the list is fetched again each time the chosen voice changes
    // and kept across other recompositions.
    val voices = remember(currentLanguage) { VoiceManager.getVoices(context) }
    // Held in state so playVoice and onDispose reach the same player; playVoice releases the old
    // one before it assigns a new one.
    var currentPlayer by remember { mutableStateOf<MediaPlayer?>(null) }

    // The Unit key means the effect is set up once, and onDispose runs only when the screen leaves
    // composition, so a playing sample stops there.
    DisposableEffect(Unit) {
        onDispose {
            currentPlayer?.let {
                it.stop()
                it.release()
            }
            currentPlayer = null
        }
    }

    // Starts the sample of the voice at the given index, or stops it if it is already playing
    fun playVoice(index: Int) {
        coroutineScope.launch {
            // Toggle rule: for example, with voice A playing, tapping B stops and releases A and
            // starts B; tapping B again stops it and clears both fields.
            if (selectedVoiceId != voices[index].id) {
                currentPlayer?.let {
                    it.stop()
                    it.release()
                }

                val voiceId = voices[index].id.lowercase()
                // The raw resource name comes from the lowercased id, so an id "Nova" looks up
                // "voice_nova".
                val resId = context.getRawIdByName("voice_$voiceId")

                currentPlayer = MediaPlayer.create(context, resId).apply {
                    // This only clears the playing marker; the finished player stays in
                    // currentPlayer until the next playVoice or dispose releases it. The next tap
                    // on the same voice then sees null and starts a fresh player.
                    setOnCompletionListener {
                        selectedVoiceId = null
                    }
                    start()
                    // Set after start(), so a row reads as playing only once playback has begun.
                    selectedVoiceId = voices[index].id
                }
            } else {
                currentPlayer?.let {
                    it.stop()
                    it.release()
                }
                currentPlayer = null
                selectedVoiceId = null
            }
        }
    }

    Scaffold(
        topBar = { ScreenTopBar("") },
        snackbarHost = { MutableSnackbarHost(snackBarState) },
        containerColor = AppTheme.colors.windowBackground
    ) { innerPadding ->
        Column(
            modifier = OnboardingCommon.columnPadding
                .padding(innerPadding),
            horizontalAlignment = OnboardingCommon.horizontalAlignment
        ) {
            onboardingHeader(
                title = stringResource(R.string.onboardingVoicesHeading),
                subtitle = stringResource(R.string.onboardingVoicesDescription)
            )

            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(OnboardingCommon.itemPadding),
                verticalArrangement = OnboardingCommon.verticalSpacing
            ) {
                // isSelected follows the playing sample, while isVoicePlaying and the leading icon
                // follow the chosen voice in currentLanguage.
                voices.forEachIndexed { index, voice ->
                    onboardingVoiceTableCheck(
                        option = voice,
                        isSelected = voice.id == selectedVoiceId,
                        isVoicePlaying = voice.id == currentLanguage,
                        leadingIcon = {
                            Image(
                                painter = painterResource(
                                    if (voice.id == currentLanguage) R.drawable.icVoiceSelected
                                    else R.drawable.icVoiceUnselected
                                ),
                                contentDescription = null,
                                modifier = Modifier.size(30.dp)
                            )
                        },
                        onCellTypeClick = {
                            VoiceManager.trackVoiceEvent("Onboarding AI Voices Screen - Voice Cell Tapped",voices[index])
                            coroutineScope.launch {
                                // Without premium the chosen voice stays unchanged and nothing
                                // plays.
                                if(premiumLevel > 0) {
                                    currentLanguage = voices[index].id
                                    // Saved at once, so the choice persists even if Continue is
                                    // never pressed.
                                    SettingsManager.setSelectedAiVoice(currentLanguage)
                                    logDebug("Voice") { voices[index].name }
                                    // Because playVoice toggles, tapping the cell of the voice
                                    // whose sample is playing keeps it chosen but stops its
                                    // sample.
                                    playVoice(index)
                                } else {
                                    snackBarState.showSnackbar(
                                        SnackbarItem.TextItem(context.getString(R.string.onboardingUpgradeToUnlockCaption)))
                                }
                            }
                        },
                        onPlayClick = {
                            if(voice.id == selectedVoiceId)
                                VoiceManager.trackVoiceEvent("Onboarding AI Voices Screen - Pause Voice Button Tapped",voices[index])
                            else
                                VoiceManager.trackVoiceEvent("Onboarding AI Voices Screen - Play Voice Button Tapped",voices[index])

                            coroutineScope.launch {
                                // The play button only toggles the sample and never changes the
                                // chosen voice.
                                if (premiumLevel > 0) {
                                    playVoice(index)
                                } else {
                                    snackBarState.showSnackbar(
                                        SnackbarItem.TextItem(context.getString(R.string.onboardingUpgradeToUnlockCaption)))
                                }
                            }
                        }
                    )
                }
            }

            // The weight takes the leftover height, pushing the button to the bottom of the
            // column.
            Spacer(modifier = Modifier.weight(1f))

            PrimaryButton(
                text = stringResource(R.string.loginSubmit),
                modifier = Modifier.fillMaxWidth()
            ) {
                AnalyticsManager.trackEvent("Onboarding AI Voices Screen - Continue Button Tapped")
                // currentLanguage starts as the saved voice, so Continue passes a value even if no
                // cell was tapped, which is always the case without premium.
                onVoiceSelected(currentLanguage)
            }
        }
    }
}
