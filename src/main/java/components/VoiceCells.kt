package components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.view.components.oldCheckCheck
import com.velmerel.motivation.R
import voices.VoiceItem

/**
 * A voice of the list on a phone: its play button (pause while its sample plays), its name over
 * its accent and gender, and the trailing content given. A tap on the row picks the voice.
 */
@Composable
fun PhoneVoiceCell(
    voice: VoiceItem,
    isPlaying: Boolean,
    trailing: @Composable () -> Unit,
    onClick: () -> Unit,
    onPlay: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        IconButton(onClick = onPlay) {
            Icon(
                imageVector = if (isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                contentDescription = null,
                tint = AppTheme.colors.textPrimary,
            )
        }
        Column(modifier = Modifier.weight(1f)) {
            Text(text = voice.name, color = AppTheme.colors.textPrimary, style = AppTheme.typography.body)
            Text(text = "${voice.accent} \u00b7 ${voice.gender}", color = AppTheme.colors.textSecondary, style = AppTheme.typography.caption)
        }
        trailing()
    }
}

/** A voice of the list on a tablet: as on a phone, ending in a lock while locked, else its check. */
@Composable
fun TabletVoiceCell(
    voice: VoiceItem,
    isPlaying: Boolean,
    isSelected: Boolean,
    isLocked: Boolean,
    onClick: () -> Unit,
    onPlay: () -> Unit,
) {
    PhoneVoiceCell(
        voice,
        isPlaying,
        {
            if (isLocked) {
                Icon(painterResource(R.drawable.ic_lock), null, Modifier.size(26.dp), AppTheme.colors.textSecondary)
            } else {
                oldCheckCheck(isSelected, Modifier.size(26.dp))
            }
        },
        onClick,
        onPlay,
    )
}
