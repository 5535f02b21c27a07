/*
 * Immutable record pairing an option's id and text with an open-text flag and a placeholder.
 */
package checkin2

internal data class ResolvedCheckInOption(
    val id: String,
    val text: String,
    val openText: Boolean,
    val placeholder: String
)
