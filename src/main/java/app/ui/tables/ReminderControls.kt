package app.ui.tables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.Surface
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.common.util.TimeOfDay
import app.theme.AppTheme
import com.velmerel.motivation.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A click handler that runs [onClick] in the composition's scope. A tap while the last run is
 * still going is dropped, so a slow save is not started twice.
 */
@Composable
fun rememberSuspendClick(onClick: suspend () -> Unit): () -> Unit {
    val scope = rememberCoroutineScope()
    val current by rememberUpdatedState(onClick)
    return remember(scope) {
        var running: Job? = null
        val click: () -> Unit = {
            if (running?.isActive != true) {
                running = scope.launch { current() }
            }
        }
        click
    }
}

/**
 * A plus or minus button of a stepper row. Accessibility reads [contentDescription] and the
 * current value as its state; a disabled button ignores taps and is drawn faded.
 */
@Composable
fun StepButton(
    icon: Int,
    enabled: Boolean,
    contentDescription: String,
    value: String,
    onClick: () -> Unit
) {
    IconButton(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier.semantics {
            this.contentDescription = contentDescription
            stateDescription = value
        }
    ) {
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            tint = if (enabled) AppTheme.colors.textPrimary else AppTheme.colors.textMuted
        )
    }
}

/**
 * The label of a toon row. The icon named by [iconAsset] comes from a skin's assets, which no skin
 * gives yet, so the label shows its text alone.
 */
@Composable
fun ToonRowLabel(label: String, modifier: Modifier = Modifier, iconAsset: String? = null) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Text(text = label, color = AppTheme.colors.textPrimary, style = AppTheme.typography.body)
    }
}

/** A dialog to pick a time of day, opening on [initialTime]; confirming hands the picked time on. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimePickerDialog(
    initialTime: TimeOfDay,
    onConfirm: (TimeOfDay) -> Unit,
    onDismiss: () -> Unit
) {
    val state = rememberTimePickerState(initialHour = initialTime.hour, initialMinute = initialTime.minute, is24Hour = true)
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(28.dp), color = AppTheme.colors.surface) {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                TimePicker(state = state)
                PrimaryButton(
                    text = stringResource(R.string.confirm),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { onConfirm(TimeOfDay(state.hour, state.minute)) }
                )
            }
        }
    }
}

/** A row of a reminder's settings: its label, and the time ("HH:mm") that opens the picker on a tap. */
@Composable
fun TimeSelectorRow(label: String, time: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).then(modifier),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = label, color = AppTheme.colors.textPrimary, style = AppTheme.typography.body)
        Text(text = time, color = AppTheme.colors.textSecondary, style = AppTheme.typography.body)
    }
}
