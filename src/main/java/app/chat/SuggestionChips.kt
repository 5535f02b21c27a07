/*
 * Lays the given chips out in a FlowRow, each one a Text styled from AppTheme on a ChatGlass
 * background, and passes a tapped chip back to the caller's callback. Nothing is kept here: the
 * list is drawn as it stands, and an empty list leaves only the padded row.
 */
package app.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.chat.components.ChatGlass
import app.chat2.ChatChip
import app.theme.AppTheme

/**
 * The suggestions of the latest assistant message, as glass chips that wrap onto more lines,
 * aligned to the assistant's side. A tap hands the chip on.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SuggestionChips(chips: List<ChatChip>, onChipTapped: (ChatChip) -> Unit) {
    // One shape is shared by every chip, so all chips get the same rounded glass outline.
    val shape = RoundedCornerShape(20.dp)
    // The 64dp end padding against 16dp at the start keeps the chips off the far side, as the
    // typing row does.
    FlowRow(
        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 64.dp, top = 4.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Order of modifiers matters: the glass is drawn first, clickable covers that area, and
        // the inner padding sits inside both, so the whole chip, padding included, takes the tap.
        chips.forEach { chip ->
            Text(
                text = chip.title,
                style = AppTheme.typography.bodyStyle,
                color = AppTheme.colorScheme.textColor,
                modifier = ChatGlass.glassModifier(shape, AppTheme.colorScheme.glassTint)
                    .clickable { onChipTapped(chip) }
                    .padding(horizontal = 16.dp, vertical = 10.dp),
            )
        }
    }
}
