/*
 * Shows a sound settings screen with one volume slider, saving each change at once and sending
 * analytics only after the value settles. SoundsScreen keeps the volume in Compose float state,
 * starting from SettingsManager. Slider changes pass up through SoundsList and SoundsScreenContent
 * to a callback that updates both that state and the stored setting. A LaunchedEffect watches the
 * state and sends one analytics event per settled value. SoundsList picks a card or a table row
 * depending on device type.
 */
package app.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.StringIds
import ui.theme.AppTheme
import ui.theme.DeviceTypes
import app.ui.tables.BackHandlerTracker
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.introductionTitle
import app.ui.tables.menuSectionHeader
import app.view.components.showTableRow
import com.velmerel.view.components.ScreenTopBar
import app.view.components.SoundSlider
import app.ui.tables.toonTableCard
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop

@Composable
fun SoundsScreen(onBackClicked: () -> Unit) {
    // remember keeps this state across recompositions, so the stored volume is read only on first
    // composition; the state holds a Float while the slider works in Int.
    val volume = remember { mutableFloatStateOf(SettingsManager.getThemeSoundVolume()) }

    // Debounce volume changes while the slider is being dragged
    LaunchedEffect(Unit) {
        // drop(1) skips the value snapshotFlow emits at start, so opening the screen reports
        // nothing. debounce(300) then sends only the last value after 300 ms without change:
        // dragging 40, 41, 42 quickly reports just 42, as the string "42.0".
        snapshotFlow { volume.getVolume() }
            .drop(1)
            .distinctUntilChanged()
            .debounce(300)
            .collect { value ->
                AnalyticsManager.trackConfigChange(
                    "theme_sound_volume", value.toString(), "Sound Settings Screen"
                )
            }
    }

    // toInt truncates the float for the slider. The callback writes the local state first so the
    // slider redraws, then saves every step; only analytics is debounced.
    SoundsScreenContent(
        volume = volume.getVolume().toInt(),
        onChangeThemeSoundValue = {
            volume.setVolume(it.toFloat())
            SettingsManager.setThemeSoundVolume(it.toFloat())
        },
        onClose = onBackClicked
    )
}

/**
 * These helpers read and write the state's value, which is what snapshotFlow observes and what
 * triggers recomposition.
 */
private fun MutableFloatState.getVolume() = value
private fun MutableFloatState.setVolume(newValue: Float) {
    value = newValue
}

@Composable
fun SoundsScreenContent(
    volume: Int,
    onChangeThemeSoundValue: (Int) -> Unit,
    onClose: () -> Unit
) {
    ScreenViewedEffect("Sound Settings Screen - Viewed")

    Scaffold(
        topBar = { SoundsScreenContentBody(onClose) },
        containerColor = AppTheme.colorScheme.background,
    ) { padding ->
        SoundsList(
            volume = volume,
            onChangeThemeSoundValue = onChangeThemeSoundValue,
            paddingValues = padding
        )
    }

    // System back reaches onClose through this handler, while the top-bar icon goes through
    // BackButton, which logs its own tap event.
    BackHandlerTracker(
        screenName = "Sound Settings Screen",
        onBack = onClose
    )
}

@Composable
private fun SoundsScreenContentBody(onClose: () -> Unit) {
    ScreenTopBar(
        title = stringResource(StringIds.soundsScreenTitle),
        navigationIcon = { BackButton(onClose) }
    )
}

@Composable
private fun BackButton(onClose: () -> Unit) {
    BackNavigationIcon(
        onClick = {
            AnalyticsManager.trackBackButtonTapped("Sound Settings Screen")
            onClose()
        }
    )
}

@Composable
private fun SoundsList(
    volume: Int,
    onChangeThemeSoundValue: (Int) -> Unit,
    paddingValues: PaddingValues
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        introductionTitle(stringResource(StringIds.soundsIntroduction))
        menuSectionHeader(text = stringResource(StringIds.soundsSectionHeader), modifier = Modifier.padding(top = 24.dp))
        // Tablets get a full-width card; other devices get a table row with the same 12/8 dp
        // padding, and both wrap the same SoundOption.
        if (DeviceTypes.isTablet(AppTheme.styles)) {
            Box(
                modifier =
                    Modifier.fillMaxWidth().toonTableCard().padding(horizontal = 12.dp, vertical = 8.dp)
            ) {
                SoundOption(
                    volume = volume,
                    onChangeThemeSoundValue = onChangeThemeSoundValue
                )
            }
        } else {
            showTableRow(
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                content = {
                    SoundOption(
                        volume = volume,
                        onChangeThemeSoundValue = onChangeThemeSoundValue
                    )
                }
            )
        }
    }
}

@Composable
private fun SoundOption(
    volume: Int,
    onChangeThemeSoundValue: (Int) -> Unit
) {
    // Each slider step is passed straight to the callback with no local buffering.
    SoundSlider(value = volume, onValueChange = onChangeThemeSoundValue)
}
