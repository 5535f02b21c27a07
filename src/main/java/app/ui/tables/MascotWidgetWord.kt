/*
 * Pairs a word with its meaning as plain immutable data.
 */
package app.ui.tables

data class MascotWidgetWord(
    val word: String,
    val meaning: String
)
