/*
 * Tells whether a text holds a placeholder key, such as "*name*".
 */
package quotetext

private val placeholderRegex = "\\*[a-z_]+\\*".toRegex()

fun String.containsPlaceholder(): Boolean = placeholderRegex.containsMatchIn(this)
