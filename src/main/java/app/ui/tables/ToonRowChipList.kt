/*
 * A padded, vertically scrolling FlowRow wraps one rounded chip per item onto as many rows as the
 * width needs. Selection and labels are read from the caller's lambdas on each composition, so the
 * chips reflect whatever state those lambdas read.
 */
package app.ui.tables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ui.theme.AppTheme

/**
 * The toon style's option list: every item as a chip, wrapped in rows; a tap hands the item back.
 */
@Composable
fun <T> ToonRowChipList(
    items: List<T>,
    itemLabel: (T) -> String,
    isSelected: (T) -> Boolean,
    onItemClick: (T) -> Unit,
    modifier: Modifier = Modifier,
    horizontalSpacing: Dp = 20.dp,
) {
    // Padding comes after verticalScroll, so it scrolls with the chips. horizontalSpacing sets the
    // gap between chips in a row, and 12 dp separates the rows.
    FlowRow(
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(horizontalSpacing),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Each chip is at least 36 dp tall and 44 dp wide. The clip comes before the background
        // and clickable, so both the fill and the ripple are rounded. Padding comes after
        // clickable, so taps on the padding still count.
        items.forEach { item ->
            Box(
                modifier = Modifier
                    .heightIn(min = 36.dp)
                    .defaultMinSize(minWidth = 44.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (isSelected(item)) AppTheme.colors.chipSelected else AppTheme.colors.chipBackground)
                    .clickable { onItemClick(item) }
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The Box centres the label, which matters when the label is narrower than the 44
                // dp minimum.
                Text(text = itemLabel(item), color = AppTheme.colors.contentPrimary, style = AppTheme.typography.label)
            }
        }
    }
}
