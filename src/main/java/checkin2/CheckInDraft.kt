package checkin2

/**
 * User-entered values on one check-in question.
 */
data class CheckInDraft(
    val selection: List<String> = emptyList(),
    val text: String = "",
)
