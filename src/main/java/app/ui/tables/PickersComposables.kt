/*
 * Holds design-time previews for the picker composables, plus three composable lambdas kept as
 * plain values. Each private preview function builds its own placeholder inputs (fixed times,
 * no-op callbacks, a fresh picker state) and renders one picker piece. None of them share state or
 * depend on the order they are rendered in.
 */
package app.ui.tables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import app.res.StringIds
import app.skin.Appearance
import app.skin.Persona
import ui.theme.AppTheme

/** Composable lambdas shared by the pickers and their previews. */
object PickersComposables {
    /**
     * Draws nothing when invoked.
     */
    val pickerPreview: @Composable () -> Unit = {}
    /**
     * The only one of the three lambdas with content; it renders the skin palette swatches.
     */
    val sliderPreview: @Composable () -> Unit = { showSkinPaletteSwatches() }
    /**
     * Ignores the persona it receives and draws nothing.
     */
    val sectionPreview: @Composable (Persona) -> Unit = {}

    @Composable
    @Preview(showBackground = true)
    private fun AppearanceRowPreview() {
        skinAppearanceRow(
            appearance = Appearance.AUTO,
            onAppearanceChange = {},
            modifier = Modifier.padding(16.dp),
        )
    }

    /** The skin picker with a full-size action under the swatches. */
    @Composable
    @Preview(showBackground = true)
    private fun SkinPickerPreview() {
        // Starts from the minimalist persona with automatic appearance; this same state object is
        // handed to the picker below.
        val state = rememberSkinPickerState(
            initialPersona    = Persona.MINIMALIST,
            initialAppearance = Appearance.AUTO
        )
        // The trailing lambda ignores its argument and fills the slot with an action button that
        // takes all of its space.
        skinPicker(
            state,
            modifier          = Modifier.fillMaxWidth(),
            swatchRowModifier = Modifier.padding(24.dp)
        ) { _ ->
            actionButton(
                stringResource(StringIds.picker_action),
                Modifier.fillMaxSize(),
                onClick = {},
            )
        }
    }

    @Composable
    @Preview(showBackground = true)
    private fun TimePickerPreview() {
        timePickerRow(label = "Start at", time = "10:00", onEdit = {})
    }

    /**
     * rememberTimePickerState is an experimental Material 3 API, so this opt-in is needed for the
     * function to compile.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    @Preview(showBackground = true)
    private fun TimePickerDialogPreview() {
        // 24-hour mode, so hours run from 0 to 23 with no AM/PM choice.
        val state = rememberTimePickerState(is24Hour = true)
        timePickerDialogContent(
            state = state,
            onDismiss = {},
        )
    }

    @Composable
    @Preview(showBackground = true)
    private fun StartTimeRowPreview() {
        // Paints the theme background behind the field and centres it inside 16dp of padding.
        Box(
            modifier         = Modifier
                .background(AppTheme.colorScheme.background)
                .padding(16.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Hour 21 with minute 5 shows a two-digit hour next to a single-digit minute.
            toonTimeField(
                hour      = 21,
                minute    = 5,
                label     = "Start time",
                onClick   = {},
            )
        }
    }
}
