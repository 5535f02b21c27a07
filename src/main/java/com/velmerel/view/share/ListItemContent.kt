package com.velmerel.view.share

import androidx.compose.runtime.Composable
import em.ActionItem
import em.ActionType
import androidx.compose.foundation.lazy.LazyItemScope
import app.ui.tables.ShareItem

/** Contenido de cada fila de la lista de acciones de compartir. */
internal fun ListItemContent(
    items: List<ActionItem>,
    onTap: (ActionType) -> Unit
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    val item = items[index]
    ShareItem(item, onTap = onTap)
}
