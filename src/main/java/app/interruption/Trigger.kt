/*
 * Events that can fire an interruption, matched by exact wire string.
 */
package app.interruption

enum class Trigger(val value: String) {
	AppOpen("appOpen"),
	Swipe("swipe"),
	ChangedTheme("changedTheme"),
	QuoteFavorited("quoteFavorited"),
	PronounceTapped("pronounceTapped"),
	QuoteSaved("quoteSaved");

	companion object {
		/**
		 * An unmatched string such as "appopen" returns null, and the mapper then drops the
		 * interruption.
		 */
		fun fromValue(raw: String): Trigger? =
			Trigger.entries.find { it.value == raw }
	}
}
