package app.settings

/**
 * One choice of a profile field screen: the value stored and compared with the selection, and the
 * label shown on its chip.
 */
data class LanguageOption(val value: String, val label: String)
