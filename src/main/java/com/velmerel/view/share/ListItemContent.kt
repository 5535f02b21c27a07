package com.velmerel.view.share

import a1.Composable
import em.ActionItem
import em.ActionType
import h0.LazyItemScope
import app.ui.tables.ShareItem

/** Contenido de cada fila de la lista de acciones de compartir. */
internal fun ListItemContent(
    items: List<ActionItem>,
    onTap: (ActionType) -> Unit
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    val item = items[index]
    ShareItem(item, onTap = onTap)
}
