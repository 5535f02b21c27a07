package onboarding2

/** One option of an onboarding screen as shown: its resolved label, and whether it asks for text. */
data class OptionItem(
    val id: String,
    val label: String,
    val hasOpenText: Boolean,
    val placeholder: String,
)
