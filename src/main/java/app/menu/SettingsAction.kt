package app.menu

/**
 * The button at the end of a menu section's header: its label, whether the thing it toggles is on
 * (isEditing), and what a tap does.
 */
data class SettingsAction(val label: String, val isEditing: Boolean, val onClick: () -> Unit)
