/*
 * Display kinds of an interruption, each tied to its exact wire string.
 */
package app.interruption

enum class InterruptionType(val value: String) {
	Tooltip("tooltip"),
	Alert("alert"),
	BadgeButton("badgeButton"),
	TallBottomSheet("tallBottomSheet"),
	Dynamic("dynamic"),
	FullscreenModal("fullscreenModal"),
	BottomSheet("bottomSheet"),
	Toast("toast");

	companion object {
		/**
		 * Exact, case-sensitive match, so "Tooltip" returns null and the mapper drops that
		 * interruption.
		 */
		fun fromValue(raw: String): InterruptionType? =
			InterruptionType.entries.find { it.value == raw }
	}
}
