package app.view.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.R
import app.theme.AppTheme

/**
 * A group of table rows: a soft shadow under the rounded table shape, the rows clipped to it.
 */
@Composable
fun Modifier.tableGroupElevation(): Modifier {
    val shape = AppTheme.shapes.tableRowShape
    return this.shadow(2.dp, shape).clip(shape)
}

/**
 * One table cell holding its content on the card background. A selectable cell is clipped to its
 * shape, so the press ripple of a clickable modifier stays inside it.
 */
@Composable
fun showTableRow(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    selectable: Boolean = false,
    shape: Shape = AppTheme.shapes.tableRowShape,
    elevation: Dp = 0.dp,
    content: @Composable () -> Unit,
) {
    Box(
        modifier = (if (selectable) Modifier.clip(shape) else Modifier)
            .then(modifier)
            .shadow(elevation, shape)
            .background(AppTheme.colors.cardBackground, shape)
            .padding(contentPadding)
    ) {
        content()
    }
}

/**
 * A tappable row: the leading content, the title, then the current value (actionTitle) and the
 * trailing content.
 */
@Composable
fun showTableRow(
    title: String,
    modifier: Modifier = Modifier,
    actionTitle: String? = null,
    selected: Boolean = false,
    cardShape: Shape = AppTheme.shapes.innerTableRowShape,
    leftContent: (@Composable () -> Unit)? = null,
    rightContent: (@Composable () -> Unit)? = null,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.colors.cardBackground, cardShape)
            .clip(cardShape)
            .selectable(selected = selected, onClick = onClick)
            .then(modifier),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        leftContent?.invoke()
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.body
        )
        if (actionTitle != null) {
            Text(text = actionTitle, color = AppTheme.colors.textSecondary, style = AppTheme.typography.body)
        }
        rightContent?.invoke()
    }
}

/**
 * What a list shows when it has nothing in it: an icon, a message and an optional line under it.
 */
@Composable
fun emptyState(message: String, subtitle: String? = null, iconRes: Int? = null) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp, vertical = 48.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        if (iconRes != null) {
            Image(painter = painterResource(iconRes), contentDescription = null, modifier = Modifier.size(96.dp))
        }
        Text(
            text = message,
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.title
        )
        if (subtitle != null) {
            Text(
                text = subtitle,
                color = AppTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.body
            )
        }
    }
}

/**
 * Where a row stands in its table: alone, first, last or between.
 */
fun rowPosition(indices: IntRange, index: Int): CardPosition = when {
    indices.first == indices.last -> CardPosition.Single
    index == indices.first -> CardPosition.Top
    index == indices.last -> CardPosition.Bottom
    else -> CardPosition.Inner
}

@JvmName("rowPositionIn")
fun IntRange.rowPosition(index: Int): CardPosition = rowPosition(this, index)

/**
 * The shape of the row at index in a table whose last row is lastIndex: rounded at the top of the
 * first row, at the bottom of the last, all round when it is alone, square between.
 */
@Composable
fun shapeForIndex(lastIndex: Int, index: Int): Shape = when (rowPosition(0..lastIndex, index)) {
    CardPosition.Single -> AppTheme.shapes.singleTableRowShape
    CardPosition.Top -> AppTheme.shapes.topTableRowShape
    CardPosition.Bottom -> AppTheme.shapes.bottomTableRowShape
    CardPosition.Inner -> AppTheme.shapes.innerTableRowShape
}

@Composable
fun shapeForIndex(indices: IntRange, index: Int): Shape = shapeForIndex(indices.last, index)

@Composable
@JvmName("shapeForIndexIn")
fun IntRange.shapeForIndex(index: Int): Shape = shapeForIndex(last, index)

/**
 * The check mark of a selected row; an unselected row keeps the same room empty.
 */
@Composable
fun oldCheckCheck(checked: Boolean, modifier: Modifier = Modifier) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        if (checked) {
            Icon(
                painter = painterResource(R.drawable.ic_check),
                contentDescription = null,
                tint = AppTheme.colors.accent
            )
        }
    }
}

/**
 * A row of a choice table: the leading content and title, and the check mark when it is the
 * chosen one (or the given trailing content).
 */
@Composable
fun tableCheck(
    text: String,
    onClick: () -> Unit,
    selected: Boolean,
    shape: Shape = AppTheme.shapes.innerTableRowShape,
    modifier: Modifier = Modifier,
    leadingContent: (@Composable () -> Unit)? = null,
    trailingContent: (@Composable () -> Unit)? = null,
) {
    showTableRow(
        title = text,
        modifier = modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        selected = selected,
        cardShape = shape,
        leftContent = leadingContent,
        rightContent = trailingContent ?: { oldCheckCheck(selected, Modifier.size(26.dp)) },
        onClick = onClick
    )
}

/**
 * A choice shown as a card of its own: the title with its subtitle under it, and the trailing
 * content (the check mark) at its end.
 */
@Composable
fun tableCheckCard(
    title: String,
    onClick: () -> Unit,
    subtitle: String? = null,
    selected: Boolean = false,
    trailingIcon: (@Composable () -> Unit)? = null,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(AppTheme.shapes.tableRowShape)
            .background(AppTheme.colors.cardBackground)
            .selectable(selected = selected, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, color = AppTheme.colors.textPrimary, style = AppTheme.typography.body)
            if (!subtitle.isNullOrEmpty()) {
                Text(text = subtitle, color = AppTheme.colors.textSecondary, style = AppTheme.typography.body)
            }
        }
        trailingIcon?.invoke()
    }
}
