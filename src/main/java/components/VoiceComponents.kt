/*
 * Draws one row of a voice list: a play or pause button, the voice's name over its details, then a
 * slot the caller fills. The play button and the row take separate callbacks, so a tap on the
 * button calls onPlayClick and a tap anywhere else calls onClick. Playing and selection are both
 * passed in by the caller, so the row keeps no state of its own.
 */
package components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import voices.VoiceItem

/** The rows of the AI voice lists. */
object VoiceComponents {
    /**
     * A voice's row: its play button (a pause button while [isPlaying]), its name over its accent
     * and gender, then [trailing] (the selection mark or a lock). Tapping the row is [onClick];
     * the row is tinted while [isSelected].
     */
    @Composable
    fun VoiceCell(
        voice: VoiceItem,
        isPlaying: Boolean,
        trailing: @Composable () -> Unit,
        onClick: () -> Unit,
        onPlayClick: () -> Unit,
        isSelected: Boolean = false,
    ) {
        // A selected row is filled with the primary colour at 12% alpha and an unselected one with
        // the surface colour, both in the medium shape.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    if (isSelected) AppTheme.colorScheme.primary.copy(alpha = 0.12f) else AppTheme.colorScheme.surface,
                    AppTheme.shapes.medium
                )
                .clickable(onClick = onClick)
                .padding(horizontal = 8.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            IconButton(onClick = onPlayClick) {
                // Both the icon and its content description follow isPlaying, so a screen reader
                // announces the action a tap will take.
                Icon(
                    imageVector = if (isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                    contentDescription = if (isPlaying) "Pause" else "Play",
                    tint = AppTheme.colorScheme.primary
                )
            }
            // weight(1f) gives the text column all the width left after the button and the
            // trailing slot, which pushes the trailing content to the end of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = voice.name, color = AppTheme.colorScheme.onSurface, style = AppTheme.typography.bodyLarge)
                // The accent and gender are joined by a middle dot; for example, accent "British"
                // and gender "Female" read "British · Female".
                Text(
                    text = "${voice.accent} \u00b7 ${voice.gender}",
                    color = AppTheme.colorScheme.onSurfaceVariant,
                    style = AppTheme.typography.bodySmall
                )
            }
            // The caller's content, such as a lock or a check, sits at the row's end.
            trailing()
        }
    }
}
