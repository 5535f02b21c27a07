/*
 * Four-level scale parsed from low, medium and high strings, falling back to none.
 */
package app.content

enum class ScaleLevel {
    none,
    small,
    medium,
    large;

    companion object {
        fun parse(value: String): ScaleLevel {
            // Matching is case-sensitive, so "High" or an empty string gives none.
            return when (value) {
                "low" -> small
                "medium" -> medium
                "high" -> large
                else -> none
            }
        }
    }
}
