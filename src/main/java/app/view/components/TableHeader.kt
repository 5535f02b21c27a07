package app.view.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.content.ContextMenuAction
import app.content.ScreenSection
import app.ui.tables.menuSectionHeader

/**
 * A settings section over MenuItemProvider's items: the header, then a row per item with its icon
 * (position) and title (section); a tap hands the item's type to onClick.
 */
@Composable
fun tableHeader(title: String, items: List<ScreenSection>, onClick: (ContextMenuAction) -> Unit) {
    Column {
        menuSectionHeader(title)
        Column(modifier = Modifier.tableGroupElevation()) {
            items.forEachIndexed { index, item ->
                showTableRow(
                    title = item.section,
                    cardShape = shapeForIndex(items.indices, index),
                    leftContent = { Image(painterResource(item.position), contentDescription = null, modifier = Modifier.size(24.dp)) },
                    onClick = { onClick(item.type) },
                )
            }
        }
    }
}
