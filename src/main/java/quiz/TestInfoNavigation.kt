/*
 * A serializable singleton with no fields, so its serialized form carries no data at all.
 */
package quiz

import kotlinx.serialization.Serializable

@Serializable
data object TestInfoNavigation
