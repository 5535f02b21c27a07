/*
 * Wraps a non-empty string as a Name placeholder; null or empty gives null.
 */
package app.content

import com.velmerel.model.Placeholder
import quotetext.PlaceholderType

fun String?.toPlaceholder(): Placeholder? {
   return if (isNullOrEmpty()) null else Placeholder(PlaceholderType.Name.key, this)
}
