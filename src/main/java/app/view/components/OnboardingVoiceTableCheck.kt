/*
 * Renders one voice row whose look comes only from two flags. isVoicePlaying sets the background,
 * text and icon colours, and isSelected picks the play or pause icon. The row keeps no state, so
 * the caller must change the flags after each click for it to update. The IconButton handles taps
 * on itself, and the rest of the row goes to the row's clickable.
 */
package app.view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import voices.VoiceItem

/**
 * A voice of the onboarding's voice list: the leading icon, its name and a play button. The chosen
 * voice ([isVoicePlaying]) stands on the selected colour; the one whose sample plays ([isSelected])
 * shows pause. A tap on the row calls onCellTypeClick, one on the button onPlayClick.
 */
@Composable
fun onboardingVoiceTableCheck(
    option: VoiceItem,
    isSelected: Boolean,
    isVoicePlaying: Boolean,
    leadingIcon: @Composable () -> Unit,
    onCellTypeClick: () -> Unit,
    onPlayClick: () -> Unit,
) {
    // One shape for clip and background keeps the ripple and the fill inside the same 16 dp
    // rounded corners.
    val shape = RoundedCornerShape(16.dp)
    // Padding comes after clickable, so the padded edge is still tappable. There is no end
    // padding, so the button sits at the row's end.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(if (isVoicePlaying) AppTheme.colors.chipSelected else AppTheme.colors.cardBackground, shape)
            .clickable(onClick = onCellTypeClick)
            .padding(start = 16.dp, top = 4.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        leadingIcon()
        // weight(1f) gives the name all the width left over and pushes the button to the end; a
        // long name wraps rather than squeezing the button.
        Text(
            text = option.name,
            modifier = Modifier.weight(1f),
            color = if (isVoicePlaying) AppTheme.colors.onAccent else AppTheme.colors.textPrimary,
            style = AppTheme.typography.bodyLarge,
        )
        IconButton(onClick = onPlayClick) {
            // The tint follows isVoicePlaying like the text, so both turn onAccent on the selected
            // background.
            Icon(
                imageVector = if (isSelected) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                contentDescription = null,
                tint = if (isVoicePlaying) AppTheme.colors.onAccent else AppTheme.colors.textPrimary,
            )
        }
    }
}
