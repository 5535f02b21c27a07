package app.ui.tables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.menu.AppType
import app.menu.SettingsAction
import app.res.DrawableResources
import ui.theme.AppTheme
import app.view.components.shapeForIndex
import app.view.components.tableGroupElevation
import app.view.components.showTableRow
import items.ItemScope
import theme.toonAsset

/**
 * A section of a settings menu: its header (with the section's action button, if any), then a
 * row per item. A row shows the item's icon, or the toon art iconPath names for it in a toon
 * style, its title and the arrow; a tap hands the item's type to onItemClick.
 */
@Composable
fun tableViewMenu(
    headerTitle: String,
    items: List<ItemScope>,
    onItemClick: (AppType) -> Unit,
    action: SettingsAction? = null,
    iconPath: (AppType) -> String? = { null },
) {
    MenuSection(headerTitle, items, onItemClick, action, iconPath) { null }
}

/** The same section, with a line of detail (subtitle) at the end of each row that has one. */
@Composable
fun tableViewMenu(
    title: String,
    items: List<ItemScope>,
    onClick: (AppType) -> Unit,
    subtitle: (AppType) -> String?,
) {
    MenuSection(title, items, onClick, null, { null }, subtitle)
}

@Composable
private fun MenuSection(
    title: String,
    items: List<ItemScope>,
    onClick: (AppType) -> Unit,
    action: SettingsAction?,
    iconPath: (AppType) -> String?,
    subtitle: (AppType) -> String?,
) {
    Column(verticalArrangement = Arrangement.spacedBy(0.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            menuSectionHeader(title, Modifier.weight(1f))
            if (action != null) {
                TextButton(onClick = action.onClick) {
                    Text(
                        text = action.label,
                        color = if (action.isEditing) AppTheme.colors.textSecondary else AppTheme.colors.accent,
                    )
                }
            }
        }
        Column(modifier = Modifier.tableGroupElevation()) {
            items.forEachIndexed { index, item ->
                val path = iconPath(item.appType)
                val art = if (path != null) AppTheme.styles.toonAsset(path) else null
                showTableRow(
                    title = item.title,
                    actionTitle = subtitle(item.appType),
                    cardShape = shapeForIndex(items.indices, index),
                    leftContent = {
                        Image(painter = painterResource(art ?: item.image), contentDescription = null, modifier = Modifier.size(24.dp))
                    },
                    rightContent = if (item.hasRightArrow) {
                        {
                            Icon(
                                painter = painterResource(DrawableResources.navigationChevron),
                                contentDescription = null,
                                tint = AppTheme.colors.textSecondary,
                            )
                        }
                    } else null,
                    onClick = { onClick(item.appType) },
                )
            }
        }
    }
}
