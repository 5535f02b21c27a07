/*
 * Describes one titled toggle row with its on state and click action.
 */
package app.content

data class TrailingToggleItem(
    val title: String,
    val isOn: Boolean,
    val onClick: () -> Unit
)
