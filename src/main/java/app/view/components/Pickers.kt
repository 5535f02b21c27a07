/*
 * Builds themed pieces for choosing a time: a Material 3 TimePicker colored from AppTheme, a
 * dialog body that stacks that picker above a confirm button, and a row that shows a label beside
 * a tappable time value. The caller owns the TimePickerState and decides what a confirm or a row
 * tap does. These composables only render and pass clicks on, so the chosen hour and minute are
 * read back from the caller's own state.
 */
package app.view.components

import app.ui.tables.PrimaryButton
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerState
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.resources.ResourceIds
import app.theme.AppTheme
import app.theme.timePickerColors
import app.theme.timePickerRowColors

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThemedTimePicker(state: TimePickerState) {
    TimePicker(state = state, colors = timePickerColors(AppTheme.colors))
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimePickerDialogContent(state: TimePickerState, onConfirm: () -> Unit) {
    // IntrinsicSize.Max sizes the column to its widest child's maximum intrinsic width. The
    // fillMaxWidth button then matches the picker's width instead of stretching to the whole
    // dialog.
    Column(
        modifier = Modifier.width(IntrinsicSize.Max).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ThemedTimePicker(state)
        // onConfirm gets no time value. The caller must read the selection from the same state
        // object it passed in.
        PrimaryButton(
            text = stringResource(ResourceIds.confirm),
            modifier = Modifier.fillMaxWidth(),
            onClick = onConfirm
        )
    }
}

/**
 * colors defaults to values derived from AppTheme.colors. A caller can pass its own
 * TimePickerRowColors to restyle a single row.
 */
@Composable
fun TimePickerRow(
    title: String,
    value: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: TimePickerRowColors = timePickerRowColors(AppTheme.colors)
) {
    Row(
        modifier = Modifier.fillMaxWidth().then(modifier),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = title, color = colors.titleColor, style = AppTheme.typography.body)
        // The background is painted with AppShapes.rounded before the clip, and the clip covers
        // the clickable ripple, so the ripple stays inside the same rounded shape. The 6 dp
        // padding comes last and sits inside the clickable area, which makes the tap target larger
        // than the text itself.
        Text(
            text = value,
            modifier = Modifier
                .background(colors.timeBackgroundColor, AppShapes.rounded)
                .clip(AppShapes.rounded)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(color = colors.rippleColor),
                    role = Role.Button,
                    onClick = onClick
                )
                .padding(6.dp),
            color = colors.timeColor,
            style = AppTheme.typography.subtitle
        )
    }
}
