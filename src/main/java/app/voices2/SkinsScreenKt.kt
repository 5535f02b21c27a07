/*
 * Shows a skin and appearance picker. SkinsScreen reads the saved skin name and display mode once,
 * turns them into a Persona and an Appearance, and seeds the picker state with them. It then
 * supplies callbacks that report each choice to analytics and persist it. SkinsScreenContent holds
 * no state of its own: it lays out the picker under a transparent top bar and routes both the
 * top-bar back button and system back to onClose.
 */
package app.voices2

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.R
import app.skin.Appearance
import app.skin.Persona
import app.skin.SkinManager
import app.ui.tables.SkinPickerState
import app.ui.tables.ScreenViewedEffect
import app.ui.tables.rememberSkinPickerState
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.SkinPicker
import app.ui.tables.BackHandlerTracker
import app.util.updateNightMode
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager

@Composable
fun SkinsScreen(onClose: () -> Unit) {
    // Captured during composition because setModeSelected is later called from a callback, where
    // LocalContext cannot be read.
    val context = LocalContext.current
    // Without keys, remember reads the settings only when the screen first enters composition;
    // later changes to the stored values do not reset the starting selection.
    val persona = remember { Persona.of(SettingsManager.getSkinName()) }
    val appearance = remember { Appearance.of(SettingsManager.getModeSelected()) }
    // The remembered persona and appearance are the starting values for the picker state, and the
    // same state object is handed to SkinsScreenContent.
    val state = rememberSkinPickerState(persona, appearance)

    // Each selection goes to analytics twice, as a named event and as a user property, before
    // it is applied. For appearance, the mode is stored before updateNightMode runs.
    SkinsScreenContent(
        state = state,
        onPersonaSelected = { persona ->
            AnalyticsManager.trackEventWithPair("Skins Screen - Skin Selected", "Skin" to persona.id)
            AnalyticsManager.setUserProperty("Skin" to persona.id)

            SkinManager.setSkin(persona.name)
        },
        onAppearanceSelected = { appearance ->
            AnalyticsManager.trackEventWithPair("Skins Screen - Appearance Selected", "Appearance" to appearance.id)
            AnalyticsManager.setUserProperty("Appearance" to appearance.id)

            SettingsManager.setModeSelected(appearance.value, context)
            updateNightMode()
        },
        onClose = onClose
    )
}

@Composable
fun SkinsScreenContent(
    state: SkinPickerState,
    onPersonaSelected: (Persona) -> Unit,
    onAppearanceSelected: (Appearance) -> Unit,
    onClose: () -> Unit
) {
    // The event name is passed on every composition; how often the event is actually sent depends
    // on ScreenViewedEffect.
    ScreenViewedEffect("Skins Screen - Viewed")

    // The picker fills the screen, while its content is inset above the navigation bar plus 24dp
    // at the bottom, with 24dp of horizontal padding.
    SkinPicker(
        state = state,
        modifier = Modifier.fillMaxSize(),
        contentModifier = Modifier.navigationBarsPadding().padding(bottom = 24.dp),
        horizontalPadding = 24.dp,
        onPersonaSelected = onPersonaSelected,
        onAppearanceSelected = onAppearanceSelected,
        header = {
            ScreenTopBar(
                title = stringResource(R.string.skins_title),
                navigationIcon = {
                    BackNavigationIcon(
                        remember(onClose) {
                            {
                                // The click lambda is remembered against onClose, so
                                // BackNavigationIcon gets the same instance across recompositions
                                // until onClose changes. The tap is tracked before onClose runs,
                                // so the event is recorded before the screen closes.
                                AnalyticsManager.trackBackButtonTapped("Skins Screen")
                                onClose()
                            }
                        }
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
            )
        }
    )

    // System back also goes to onClose through BackHandlerTracker, separately from the top-bar
    // button's tracking.
    BackHandlerTracker("Skins Screen", onClose)
}
