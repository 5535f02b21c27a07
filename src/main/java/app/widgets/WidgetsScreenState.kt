/*
 * Holds the widgets screen data, and its defaults describe the loading state before any data
 * arrives.
 */
package app.widgets

data class WidgetsScreenState(
    val availableWidgets: List<WidgetConfig> = emptyList(),
    val installedWidgetTypes: Set<String> = emptySet(),
    val widgetThemes: Map<String, Map<String, String>> = emptyMap(),
    val streakCount: Int = 1,
    val isLoading: Boolean = true,
)
