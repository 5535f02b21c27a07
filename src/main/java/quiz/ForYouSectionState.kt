/*
 * Holds two independent display flags, both false unless set.
 */
package quiz

data class ForYouSectionState(
    val showHistory: Boolean = false,
    val showMistakes: Boolean = false,
)
