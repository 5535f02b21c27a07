/*
 * Renders one gallery card from the screen state: its preview theme, install status, category and
 * the shared streak count, with the click bound to its definition.
 */
package app.widgets

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.view.components.widgetGalleryCard
import app.themes2.ThemeCatalog

internal class WidgetItemContent(
    private val state: WidgetsScreenState,
    private val onWidgetClicked: (WidgetDefinition) -> Unit
) {
    @Composable
    fun renderItem(definition: WidgetDefinition) {
        // Types with no stored preview use the catalog's default theme.
        val theme = state.widgetThemes[definition.type] ?: ThemeCatalog.defaultTheme()
        val installed = state.installedWidgetTypes.contains(definition.type)
        val category = definition.type
        val streak = state.streakCount
        // Remembered per callback and definition, so the click reference stays stable across
        // recompositions.
        val handleClick = remember(onWidgetClicked, definition) {
            WidgetClickAction(onWidgetClicked, definition)::onClick
        }

        widgetGalleryCard(
            widgetPreview = theme,
            status = installed,
            category = category,
            streakCount = streak,
            onClick = handleClick
        )
    }
}
