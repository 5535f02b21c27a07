/*
 * App sections an interruption can target.
 */
package app.interruption

enum class Section(val value: String) {
	Main("main"),
	Reminders("reminders");

	companion object {
		/**
		 * Never null: an unmatched string such as "settings" falls back to Main.
		 */
		fun fromValue(raw: String): Section {
			return Section.entries.find { it.value == raw } ?: Main
		}
	}
}
