package com.velmerel.view.share

import androidx.compose.runtime.Composable
import app.content.ActionItem
import app.content.ContextMenuAction
import androidx.compose.foundation.lazy.LazyItemScope
import ui.ShareItem

/** Contenido de cada fila de la lista de acciones de compartir. */
internal fun ListItemContent(
    items: List<ActionItem>,
    onTap: (ContextMenuAction) -> Unit
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    val item = items[index]
    ShareItem(item, onShare = { onTap(it.type) })
}
