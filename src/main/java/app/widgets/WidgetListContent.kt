/*
 * Lays out the available widget definitions as a padded, spaced lazy column with one gallery card
 * per definition. Every card is built from the same screen state and click callback.
 */
package app.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class WidgetListContent(
    private val state: WidgetsScreenState,
    private val onWidgetClicked: (WidgetDefinition) -> Unit
) {
    private fun LazyListScope.buildList() {
        val widgetItems = state.availableWidgets
        // Rows come straight from state, so an empty definition list gives an empty column; each
        // row creates its own item renderer.
        items(widgetItems) { definition ->
            WidgetItemContent(state, onWidgetClicked).renderItem(definition)
        }
    }

    @Composable
    fun renderContent(showPlaceholder: Boolean) {
        // The caller passes its loading flag here, so nothing is drawn until loading ends.
        if (showPlaceholder) return

        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            contentPadding = PaddingValues(top = 8.dp, bottom = 16.dp)
        ) {
            buildList()
        }
    }
}
