/*
 * Shows a labelled switch row for the trial reminder, bound to a MutableState<Boolean> that the
 * caller owns. The switch reads its checked value from that state through readWallpaperDialogOpen.
 * Every change goes to toggleTrialReminder, which writes the flipped value back with
 * writeWallpaperDialogOpen and then logs the resulting status. Because the state is shared,
 * anything else holding it sees the changes made by the switch.
 */
package app.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager2
import components.CommonComponents
import app.resources.ResourceIds
import app.theme.AppTheme

private class TrialReminderContent(
    private val state: MutableState<Boolean>
) {
    @Composable
    fun Content() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label takes all the width the switch leaves, with 16 dp between the two.
            Text(
                modifier = Modifier.weight(1f),
                text = stringResource(ResourceIds.resId2131886960),
                color = AppTheme.colorScheme.primaryText,
                style = AppTheme.typography.bodyMedium
            )
            // The checked position comes only from the state, so the switch moves only after
            // toggleTrialReminder writes to it.
            CommonComponents.showAppSwitch(
                checked = readWallpaperDialogOpen(state),
                onCheckedChange = { isEnabled ->
                    toggleTrialReminder(isEnabled)
                },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = AppTheme.colorScheme.switchCheckedThumb,
                    checkedTrackColor = AppTheme.colorScheme.switchCheckedTrack,
                    checkedBorderColor = AppTheme.colorScheme.switchCheckedBorder,
                    uncheckedThumbColor = AppTheme.colorScheme.switchUncheckedThumb,
                    uncheckedTrackColor = AppTheme.colorScheme.switchUncheckedTrack,
                    uncheckedBorderColor = AppTheme.colorScheme.switchUncheckedBorder
                ),
                enabled = true
            )
        }
    }

    // Flips the stored value; the switch's reported value is not used.
    private fun toggleTrialReminder(isEnabled: Boolean) {
        writeWallpaperDialogOpen(state, !readWallpaperDialogOpen(state))

        // The status is read after the write, so a flip from false to true logs true.
        AnalyticsManager2.registerActionPair(
            "Onboarding Premium View - Trial Reminder Status Changed",
            "Trial Reminder" to readWallpaperDialogOpen(state)
        )
    }
}
