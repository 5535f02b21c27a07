/*
 * Lays out rows of a settings-style list. listItemPosition turns a row's index in its group into a
 * ListItemPosition, and SelectableListItem uses that position to decide whether to draw a divider
 * under itself. ListGroup stacks the rows in a full-width padded column. SelectionIndicator draws
 * a radio mark that can serve as a row's leading content, and sectionStyle gives a section the
 * card look.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import ui.theme.AppTheme

/**
 * Where a row stands in its group; only the last row draws no divider under it.
 */
enum class ListItemPosition {
    Single,
    First,
    Middle,
    Last,
}

/**
 * Single is checked first, so a one-row group (lastIndex 0, index 0) is Single, not First. For
 * lastIndex 2, index 0 is First, 1 is Middle and 2 is Last; an index past lastIndex, such as 5,
 * falls through to Middle.
 */
fun listItemPosition(lastIndex: Int, index: Int): ListItemPosition = when {
    lastIndex == 0 -> ListItemPosition.Single
    index == 0 -> ListItemPosition.First
    index == lastIndex -> ListItemPosition.Last
    else -> ListItemPosition.Middle
}

/**
 * The card look of a settings section.
 */
@Composable
fun Modifier.sectionStyle(): Modifier =
    clip(AppTheme.shapes.card).background(AppTheme.colors.cardBackground)

/**
 * The column fills the width before contentPadding is applied, so the padding insets the rows
 * inside the group.
 */
@Composable
fun ListGroup(contentPadding: PaddingValues = PaddingValues(0.dp), content: @Composable () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().padding(contentPadding)) {
        content()
    }
}

/**
 * A row that selects on tap, with its leading content (an indicator) before the title.
 */
@Composable
fun SelectableListItem(
    title: String,
    selected: Boolean,
    onClick: () -> Unit,
    itemState: ListItemPosition,
    leadingContent: @Composable () -> Unit,
) {
    Column {
        // clickable comes before padding, so the whole row reacts to a tap, its 16 dp and 14 dp
        // margins included.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            leadingContent()
            // selected only tints the title with the accent colour; any indicator state comes from
            // the caller's leadingContent.
            Text(
                text = title,
                color = if (selected) AppTheme.colors.accent else AppTheme.colors.textPrimary,
                style = AppTheme.typography.body,
            )
        }
        // Only First and Middle rows draw a divider, so neither a Single row nor a Last row has a
        // line under it.
        if (itemState == ListItemPosition.First || itemState == ListItemPosition.Middle) {
            HorizontalDivider(color = AppTheme.colors.divider)
        }
    }
}

/**
 * A round radio mark, filled with the accent colour when checked.
 */
@Composable
fun SelectionIndicator(checked: Boolean, modifier: Modifier = Modifier) {
    // The caller's modifier sets the size; the 2 dp ring is drawn in CircleShape, and a checked
    // mark centres a 12 dp accent dot inside it.
    Box(
        modifier = modifier
            .clip(CircleShape)
            .border(2.dp, if (checked) AppTheme.colors.accent else AppTheme.colors.border, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        if (checked) {
            Box(modifier = Modifier.size(12.dp).clip(CircleShape).background(AppTheme.colors.accent))
        }
    }
}
