/*
 * A reminder sound option and whether it is currently selected.
 */
package app.content

data class ReminderSound(val id: String, val name: String, val isSelected: Boolean)
