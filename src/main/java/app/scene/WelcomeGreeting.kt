/*
 * An immutable value that pairs an id with a word.
 */
package app.scene

data class WelcomeGreeting(
    val id: String,
    val word: String,
)
