/*
 * A selectable widget time option with a display name and a numeric value.
 */
package app.content

data class WidgetTimeConfig(
    val name: String,
    val subtitle: String = "",
    val value: Int,
    val isSelected: Boolean = false
)
