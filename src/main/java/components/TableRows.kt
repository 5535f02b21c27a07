package components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Icon
import androidx.compose.ui.res.painterResource
import app.res.DrawableResources
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.view.components.CardPosition

/** A row of a shared table card: the title, then what trails it (a switch, a count, a button). */
@Composable
fun ToonTableRow(
    title: String,
    modifier: Modifier = Modifier,
    trailing: @Composable () -> Unit,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 52.dp)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.body,
        )
        trailing()
    }
}

/**
 * A row that is its own card, shaped by where it stands in its table (rounded at the table's top
 * and bottom edges, all round when alone).
 */
@Composable
fun ToonTableActionRow(
    title: String,
    modifier: Modifier = Modifier,
    position: CardPosition = CardPosition.Single,
    trailing: @Composable () -> Unit,
) {
    val shape = when (position) {
        CardPosition.Single -> AppTheme.shapes.singleTableRowShape
        CardPosition.Top -> AppTheme.shapes.topTableRowShape
        CardPosition.Bottom -> AppTheme.shapes.bottomTableRowShape
        CardPosition.Inner -> AppTheme.shapes.innerTableRowShape
    }
    ToonTableRow(
        title = title,
        modifier = Modifier
            .clip(shape)
            .background(AppTheme.colors.cardBackground, shape)
            .then(modifier),
        trailing = trailing,
    )
}

/** The hairline between the rows of a shared table card. */
@Composable
fun ToonTableSeparator() {
    HorizontalDivider(
        modifier = Modifier.padding(horizontal = 16.dp),
        thickness = 1.dp,
        color = AppTheme.colors.border,
    )
}

/** The gap between rows that are cards of their own. */
@Composable
fun ListItemSpacer() {
    Spacer(modifier = Modifier.height(2.dp))
}

/**
 * A row that can be chosen, a card shaped by its position in its table: a tap calls onClick, the
 * trailing content shows the choice, and a locked row carries the lock before it.
 */
@Composable
fun SelectableCard(
    title: String,
    isSelected: Boolean,
    isLocked: Boolean,
    position: CardPosition,
    onClick: () -> Unit,
    trailingContent: @Composable () -> Unit,
) {
    ToonTableActionRow(
        title = title,
        modifier = Modifier.selectable(selected = isSelected, onClick = onClick),
        position = position,
    ) {
        if (isLocked) {
            Icon(
                painter = painterResource(DrawableResources.lockIcon),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = AppTheme.colors.textSecondary,
            )
        }
        trailingContent()
    }
}
