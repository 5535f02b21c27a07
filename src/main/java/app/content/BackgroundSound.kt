/*
 * Pairs a background sound's id with its display name.
 */
package app.content

data class BackgroundSound(
    val id: String,
    val name: String
)
