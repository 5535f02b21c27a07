/*
 * Pairs a drawable resource id with a rule's display text.
 */
package app.quiz.ui

data class TestRule(
    val icon: Int,
    val text: String
)
