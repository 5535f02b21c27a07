package widget.screens

import app.content.ContentCategory as WidgetType
import app.widgets.WidgetDefinition
import com.velmerel.model.themes.ThemePreview

/**
 * What the widgets screen shows: the widget types on offer, the ones already placed, a preview
 * theme per type and the streak count the streak card shows. A fresh state reads as loading.
 */
data class WidgetScreenState(
    val definitions: List<WidgetDefinition> = emptyList(),
    val installedTypes: Set<WidgetType> = emptySet(),
    val themes: Map<WidgetType, ThemePreview> = emptyMap(),
    val maxWidgets: Int = 1,
    val isLoading: Boolean = true,
    val showHeader: Boolean = false,
)
