/*
 * Binds one widget definition to the shared click callback.
 */
package app.widgets

internal class WidgetClickAction(
    private val onWidgetClicked: (WidgetDefinition) -> Unit,
    private val definition: WidgetDefinition
) {
    fun onClick() {
        onWidgetClicked(definition)
    }
}
