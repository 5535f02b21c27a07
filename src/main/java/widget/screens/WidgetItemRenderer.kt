/*
 * Renders one gallery card per list index. It looks up the card's preview theme, installed flag
 * and count in the shared screen state, and a tap reports the tapped definition back.
 */
package widget.screens

import androidx.compose.runtime.Composable
import app.ui.tables.WidgetGalleryCard
import app.themes.DefaultThemes
import app.widgets.WidgetDefinition

class WidgetItemRenderer(
    private val items: List<WidgetDefinition>,
    private val state: WidgetScreenState,
    private val onWidgetClicked: (WidgetDefinition) -> Unit,
) {

    @Composable
    operator fun invoke(i: Int) {
        // Types with no stored preview fall back to the default theme style.
        val theme = state.themes[items[i].type] ?: DefaultThemes.INSTANCE.defaultThemeStyle
        val isInstalled = state.installedTypes.contains(items[i].type)
        val maxWidgetsCount = state.maxWidgets

        WidgetGalleryCard(
            previewTheme = theme,
            isAdded = isInstalled,
            widgetType = items[i].type,
            streakCount = maxWidgetsCount,
            onClick = { onWidgetClicked(items[i]) },
        )
    }

}
