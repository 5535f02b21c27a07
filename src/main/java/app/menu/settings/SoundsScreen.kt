/*
 * Lets the user set the theme sound volume with a slider and records analytics for the screen.
 * SoundsScreen keeps the volume in a remembered float state seeded from SettingsManager and passes
 * it down as an Int. On each slider change it writes both that state and SettingsManager. A
 * coroutine started once watches the state and logs an edit after changes pause.
 * SoundsScreenContent holds no state: it draws the top bar, intro text, section header and slider
 * row, and sends both the back icon and system back to onClose.
 */
package app.menu.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import app.resources.ResourceIds
import app.theme.AppTheme
import app.view.components.BackHandlerTracker
import app.view.components.ScreenViewedEffect
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.introductionTitle
import app.ui.tables.menuSectionHeader
import app.view.components.oldAppTableRow
import com.velmerel.view.components.ScreenTopBar
import app.view.components.SoundSlider
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.SettingsManager
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop

@Composable
fun SoundsScreen(onBackClicked: () -> Unit) {
    // SettingsManager is read only on first composition, so a volume changed elsewhere while this
    // screen is shown is not picked up.
    val soundValue = remember { mutableFloatStateOf(SettingsManager.getThemeSoundVolume()) }

    // Logs a slider edit once the value settles, skipping the initial value
    LaunchedEffect(Unit) {
        // With debounce(300), dragging 10 to 20 to 30 with gaps under 300 ms logs once, after the
        // value stays at 30 for 300 ms.
        snapshotFlow { soundValue.getSoundValue() }
            .drop(1)
            .distinctUntilChanged()
            .debounce(300)
            .collect {
                AnalyticsManager2.logEvent("Sound Settings Screen - Theme Sound Slider Edited")
            }
    }

    // toInt truncates, so a stored 42.7 shows as 42. Later writes come from Int slider values, so
    // the state then holds whole numbers.
    SoundsScreenContent(
        volume = soundValue.getSoundValue().toInt(),
        onChangeThemeSoundValue = { value ->
            soundValue.setSoundValue(value.toFloat())
            SettingsManager.setThemeSoundVolume(value.toFloat())
        },
        onClose = onBackClicked
    )
}

@Composable
fun SoundsScreenContent(volume: Int, onChangeThemeSoundValue: (Int) -> Unit, onClose: () -> Unit) {
    ScreenViewedEffect("Sound Settings Screen - Viewed")

    Scaffold(
        topBar = {
            ScreenTopBar(
                stringResource(ResourceIds.settings_sound_title),
                leadingContent = {
                    BackNavigationIcon {
                        // The back event is logged before onClose runs.
                        AnalyticsManager2.trackBackButton("Sound Settings Screen")
                        onClose()
                    }
                }
            )
        },
        containerColor = AppTheme.palette.background,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            introductionTitle(stringResource(ResourceIds.settings_sound_intro))
            menuSectionHeader(
                title = stringResource(ResourceIds.menu_sound_theme_title),
                modifier = Modifier.padding(top = 24.dp)
            )
            oldAppTableRow(
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
            ) {
                SoundSlider(
                    value = volume,
                    onValueChange = onChangeThemeSoundValue,
                )
            }
        }
    }

    // System back reaches the same onClose as the top-bar icon.
    BackHandlerTracker(screenName = "Sound Settings Screen", onBack = onClose)
}

/**
 * These private accessors only read and write value, so they are used in this file only.
 */
private fun MutableFloatState.getSoundValue() = value
private fun MutableFloatState.setSoundValue(float: Float) {
    value = float
}
